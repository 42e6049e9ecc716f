/*
 * Stores sales held at the hub in the HubSale tables and decides which POS may work on them
 * through HubSaleLock rows. A lock is taken with INSERT IGNORE and then read back, so the caller
 * learns which POS actually holds a table or sale and compares it with its own POS. setSalesLock
 * wraps several such locks in one transaction that is rolled back as soon as any sale turns out to
 * be held by another POS. Reads rebuild full Document objects: a header query first, then per sale
 * its lines, header taxes and payment means, with line taxes and serial numbers attached to lines
 * by LineNumber. Writes and deletes run on a Connection passed in by the caller, so the caller
 * controls the transaction; the query methods obtain their connections from the shared
 * ICloudConnection.
 */
package icg.webservice.hub.server.services;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.utilities.UuidUtils;
import icg.common.webservice.ICloudConnection;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentSerialNumber;
import icg.tpv.entities.document.DocumentSerialNumbers;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableState;
import icg.tpv.mappers.SaleHeaderMapper;
import icg.tpv.mappers.SaleLineMapper;
import icg.tpv.mappers.SaleLineTaxMapper;
import icg.tpv.mappers.SalePaymentMeanMapper;
import icg.tpv.mappers.SaleSerialNumberMapper;
import icg.tpv.mappers.SaleTaxMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps no state of its own besides the connection source. Methods that take a Connection
 * parameter run on it; the others obtain one from cloudConnection.
 */
public class SalesOnHoldInfoProviderDAO
{    
    /**
     * Supplies connections to every method that is not handed one; it is set once, in the
     * constructor.
     */
    private ICloudConnection cloudConnection;
   
    public SalesOnHoldInfoProviderDAO(ICloudConnection cloudConnection) 
    {
        this.cloudConnection = cloudConnection;
    }
    
    /**
     * Tries to claim a table for the POS and seller in lockInfo, and returns whoever holds the
     * table afterwards. A table lock row carries an empty SaleId, while sale locks store RoomId
     * and TableId as 0. If an existing row blocks the insert under a unique key, INSERT IGNORE
     * skips it without an error and the read-back returns the existing holder. Callers compare the
     * returned POS id with their own to learn whether the lock is theirs.
     */
    public LockInfo setTableLock(int shopId, final LockInfo lockInfo) throws ConnectionException
    {
        // The current time from new Date() becomes the LockDate of a newly inserted row.
        cloudConnection.getConnection().execute("INSERT IGNORE INTO HubSaleLock (SaleId, RoomId, TableId, ShopId, LockPosId, LockDate, LockSellerId) \n" + 
                                                " VALUES ('', ?, ?, ?, ?, ?, ?) ")
                                       .withParameters(lockInfo.getRoomId(), lockInfo.getTableId(), 
                                                       shopId, lockInfo.getPosId(), 
                                                       new Date(), lockInfo.getSellerId())
                                       .go();
        
        // The lock row is read back by the table key because an ignored insert gives no sign that
        // it was skipped.
        List<LockInfo> targetLockInfoList = cloudConnection.getConnection().query(
                                                                        "SELECT LockPosId, LockSellerId FROM HubSaleLock WHERE RoomId=? AND TableId=? AND ShopId=? ",  
                                                                        new RecordMapper<LockInfo>() 
                                                                        {
                                                                            @Override
                                                                            public LockInfo map(ResultSet resultSet) throws SQLException 
                                                                            {
                                                                                final LockInfo targetLockInfo = new LockInfo();
                                                                                targetLockInfo.setPosId(resultSet.getInt("LockPosId"));
                                                                                targetLockInfo.setSellerId(resultSet.getInt("LockSellerId"));
                                                                                // Room and table come from the request rather than
                                                                                // the row, since the query selects only the POS and
                                                                                // seller columns. lockInfo is final so this
                                                                                // anonymous mapper can capture it.
                                                                                targetLockInfo.setRoomId(lockInfo.getRoomId());
                                                                                targetLockInfo.setTableId(lockInfo.getTableId());
                                                                                
                                                                                return targetLockInfo;
                                                                            }
                                                                        }
                                                                       ).withParameters(lockInfo.getRoomId(), lockInfo.getTableId(), shopId)
                                                                        .go();
        // Only the first row is used; an empty result makes get(0) throw
        // IndexOutOfBoundsException.
        return targetLockInfoList.get(0);   
    }

    /**
     * Deletes the table's lock row whichever POS owns it, on a connection taken from
     * cloudConnection. deleteTableLock runs the same statement on a connection the caller
     * supplies.
     */
    public void unlockTable(int shopId, int roomId, int tableId) throws ConnectionException
    {
        cloudConnection.getConnection().execute("DELETE FROM HubSaleLock WHERE RoomId=? AND TableId=? AND ShopId=? ")
                                       .withParameters(roomId, tableId, shopId).go();
    }
    
    /**
     * Locks every sale in saleIdList as one unit inside a single transaction, stopping at the
     * first sale held by another POS. Example: for ids A, B, C, where B is held by POS 4 and the
     * caller is POS 2, A is locked, B reports POS 4, C is never tried, and the rollback drops the
     * new lock on A; the result names POS 4. When all sales match, the transaction commits and the
     * last sale's lock is returned. An empty list commits nothing and returns null.
     */
    public LockInfo setSalesLock(List<String> saleIdList, int shopId, LockInfo lockInfo) throws ConnectionException
    {
        LockInfo targetLockInfo = null;
        
        boolean result = true;        
        Connection con = cloudConnection.getConnection();
        con.transactionOpen();
        try
        {
            for (String saleId: saleIdList)
            {
                targetLockInfo = setSaleLock(con, shopId, saleId, lockInfo);
                // Only the POS id decides ownership, so a row held by the same POS under a
                // different seller still counts as a success.
                if (targetLockInfo.getPosId() == lockInfo.getPosId())
                    result = true;
                else result = false;
                
                if (!result)
                    break;
            }
        }
        catch (RuntimeException e)
        {
            // On any failure the transaction is rolled back before the exception is rethrown, so
            // locks inserted earlier in the loop are not kept.
            con.transactionRollback();
            throw e;
        }
        catch (ConnectionException e)
        {
            con.transactionRollback();
            throw e;                
        }
        
        // The commit happens only when every sale tried belonged to the caller's POS. Otherwise
        // the rollback also removes the locks this call took on earlier sales.
        if (result)
            con.transactionCommit();
        else
            con.transactionRollback();
                        
        return targetLockInfo;
    }
        
    /**
     * Uses the same claim-then-read-back scheme as setTableLock, keyed by SaleId, with RoomId and
     * TableId stored as 0 to mark a sale lock. The insert runs on the caller's connection and the
     * read-back uses a connection from cloudConnection. If a row for the sale already exists,
     * INSERT IGNORE does nothing and the query returns that row's holder.
     */
    private LockInfo setSaleLock(Connection con, int shopId, String saleId, LockInfo lockInfo) throws ConnectionException
    {
        con.execute(    "INSERT IGNORE INTO HubSaleLock (SaleId, RoomId, TableId, ShopId, LockPosId, LockDate, LockSellerId) \n" + 
                        " VALUES (?, 0, 0, ?, ?, ?, ?) ")
                        .withParameters(saleId, shopId, lockInfo.getPosId(),  
                                        new Date(), lockInfo.getSellerId())
                        .go();
        
        List<LockInfo> targetLockInfoList = cloudConnection.getConnection().query(  "SELECT LockPosId, LockSellerId FROM HubSaleLock WHERE SaleId=? AND ShopId=? ",  
                                                                                    new RecordMapper<LockInfo>() 
                                                                                    {
                                                                                        @Override
                                                                                        public LockInfo map(ResultSet resultSet) throws SQLException 
                                                                                        {
                                                                                            final LockInfo targetLockInfo = new LockInfo();
                                                                                            targetLockInfo.setPosId(resultSet.getInt("LockPosId"));
                                                                                            targetLockInfo.setSellerId(resultSet.getInt("LockSellerId"));                                                                                             
                                                                                            // saleId must be UUID text; otherwise
                                                                                            // UUID.fromString throws IllegalArgumentException.
                                                                                            targetLockInfo.setSaleId(UUID.fromString(saleId));
                                                                                            
                                                                                            return targetLockInfo;
                                                                                        }
                                                                                    }
                                                                                  ).withParameters(saleId, shopId)
                                                                                   .go();
        
        // Only the first row is returned; an empty result makes get(0) throw.
        return targetLockInfoList.get(0);
    }  
    
    /**
     * Releases a lock in the same form it was taken. A sale whose RoomId and TableId are both
     * positive is a table sale, and its table lock row is deleted only when unlockTable is true;
     * when unlockTable is false, nothing is deleted for it. Any other sale loses its own SaleId
     * lock row.
     */
    public void deleteSaleLock(Connection con, int shopId, final DocumentHeader header, boolean unlockTable) throws ConnectionException
    {                
        if (header.getRoomId() > 0 && header.getTableId() > 0)
        {
            if (unlockTable)
                deleteTableLock(con, shopId, header.getRoomId(), header.getTableId());
        }
        else deleteSaleLock(con, shopId, header.getDocumentId());
    }
    
    /**
     * Each id is parsed as a UUID in turn, so a malformed id throws IllegalArgumentException after
     * the earlier ids' locks have already been deleted on con.
     */
    public void deleteSalesLock(Connection con, int shopId, List<String> saleIdList) throws ConnectionException
    {
        for (String saleId: saleIdList)
            deleteSaleLock(con, shopId, UUID.fromString(saleId));
    }
    
    /**
     * Runs on the caller's connection, so the delete belongs to whatever transaction the caller
     * has open there.
     */
    public void deleteTableLock(Connection con, int shopId, int roomId, int tableId) throws ConnectionException
    {
        con.execute("DELETE FROM HubSaleLock WHERE RoomId=? AND TableId=? AND ShopId=? ")
           .withParameters(roomId, tableId, shopId)
           .go();
    }
    
    /**
     * Drops every lock held by the POS, table and sale locks alike. The filter has no ShopId, so
     * matching rows in any shop are removed.
     */
    public void deleteSalesLockOfPos(Connection con, int posId)throws ConnectionException
    {
        con.execute("DELETE FROM HubSaleLock WHERE LockPosId=? ")
           .withParameters(posId)
           .go();
    }
    
    /**
     * Removes one sale's lock row, matched by the UUID text and the shop.
     */
    public void deleteSaleLock(Connection con, int shopId, UUID documentId) throws ConnectionException
    {
        con.execute("DELETE FROM HubSaleLock WHERE SaleId=? AND ShopId=? ")
           .withParameters(documentId.toString(), shopId)
           .go();
    }    
    
    /**
     * Loads every held sale on one table in SplitNumber order, each expanded into a full Document
     * by getSalesOfSaleHeaders. Returns null when the table has no sales.
     */
    public List<Document> getSalesOfTable(int shopId, int roomId, int tableId) throws ConnectionException      
    {
        // The two constant columns give the HUB_INSTANCE mapper a NULL SourceSaleId and a false
        // IsSynchronized for every row.
        List<DocumentHeader> headers = cloudConnection.getConnection().query("SELECT *, NULL AS SourceSaleId, FALSE AS IsSynchronized FROM HubSale "
                                                                            + " WHERE RoomId=? AND TableId=? AND ShopId=?  ORDER BY SplitNumber ASC ", 
                                                                            SaleHeaderMapper.HUB_INSTANCE)
                                              .withParameters(roomId, tableId, shopId)
                                              .go();
        
        return getSalesOfSaleHeaders(headers);
    }
    
    /**
     * Loads the listed sales of one shop as full Documents, in SplitNumber order. A null or empty
     * list returns null without a query, and so does a list whose ids match no rows.
     */
    public List<Document> getSales(int shopId, List<String> saleIdList) throws ConnectionException      
    {
        // One placeholder per sale id, bound as parameters
        final StringBuilder saleIds = new StringBuilder();
        // Parameters are bound in placeholder order: shopId first for ShopId=?, then one entry per
        // sale id. Example: ids [a, b, c] give saleIds "?,?,?" and parameters [shopId, a, b, c].
        final List<Object> parameters = new ArrayList<>();
        parameters.add(shopId);
        if (saleIdList != null)
        {
            for (String saleId : saleIdList)
            {
                if (saleIds.length() > 0)
                    saleIds.append(",");
                saleIds.append("?");
                parameters.add(saleId);
            }
        }
        // MySQL rejects an empty IN (), so no query is sent here; the empty header list makes
        // getSalesOfSaleHeaders return null.
        if (saleIds.length() == 0)
            return getSalesOfSaleHeaders(new ArrayList<DocumentHeader>());

        List<DocumentHeader> headers = cloudConnection.getConnection().query("SELECT *, NULL AS SourceSaleId, FALSE AS IsSynchronized FROM HubSale  "
                                                                        + "WHERE ShopId=? AND SaleId IN (" + saleIds + ") "
                                                                        + " ORDER BY SplitNumber ASC ", 
                                                                        SaleHeaderMapper.HUB_INSTANCE)
                                       .withParameters(parameters.toArray())
                                       .go();
    
        return getSalesOfSaleHeaders(headers);
    }
    
    /**
     * Turns each header into a Document by running separate queries for its lines, taxes and
     * payment means, which is three to five queries per header. An empty header list returns null
     * rather than an empty list, and getSales and getSalesOfTable return that null unchanged.
     */
    private List<Document> getSalesOfSaleHeaders(List<DocumentHeader> headers) throws ConnectionException
    {
        if(!headers.isEmpty())
        {
            List<Document> list = new ArrayList<>();
        
            for(DocumentHeader header : headers)
            {
                Document sale = new Document();
                sale.setHeader(header);
                sale.setLines(getLinesOfSale(header.getDocumentId()));
                sale.setTaxes(getTaxesOfSale(header.getDocumentId()));
                sale.setPaymentMeans(getPaymentMeansOfSale(header.getDocumentId()));
                
                list.add(sale);
            }
        
            return list;
        }
        
        return null;
    }
    
    /**
     * Returns null instead of an empty DocumentTaxes when the sale has no tax rows; insertSale
     * skips a null taxes part.
     */
    private DocumentTaxes getTaxesOfSale(UUID documentId) throws ConnectionException
    {
        List<DocumentTax> taxes = cloudConnection.getConnection().query("SELECT * FROM HubSaleTax WHERE SaleId = ? ", 
                                                                        SaleTaxMapper.INSTANCE)
                                         .withParameters(documentId.toString())
                                         .go();

        return (!taxes.isEmpty()) ? new DocumentTaxes(taxes) : null;
    }
    
    private DocumentPaymentMeans getPaymentMeansOfSale(UUID documentId) throws ConnectionException
    {
        // Selects an empty Name column so the payment-mean mapper receives a value for it.
        List<DocumentPaymentMean> paymentMeans = cloudConnection.getConnection().query("SELECT *, '' AS Name FROM HubSalePaymentMean "
                                                                              + "WHERE SaleId = ? ", 
                                                                              SalePaymentMeanMapper.INSTANCE)
                                                       .withParameters(documentId.toString())
                                                       .go();

        // Returns null when the sale has no payment rows.
        return (!paymentMeans.isEmpty()) ? new DocumentPaymentMeans(paymentMeans) : null;
    }
    
    /**
     * Loads the sale's lines in LineNumber order. Only when lines exist does it load all line
     * taxes and all serial numbers of the sale, one query each, and hand them to their lines by
     * LineNumber. Returns null when the sale has no lines, and in that case line taxes and serial
     * numbers are not queried.
     */
    private DocumentLines getLinesOfSale(UUID documentId) throws ConnectionException
    {
        List<DocumentLine> saleLineList = cloudConnection.getConnection().query("SELECT * FROM HubSaleLine WHERE SaleId = ? ORDER BY LineNumber ASC", 
                                                                                SaleLineMapper.INSTANCE)
                                         .withParameters(documentId.toString())
                                         .go();
        
        if(!saleLineList.isEmpty())
        {
            List<DocumentLineTax> lineTaxList = getLineTaxesOfSale(documentId);
            List<DocumentSerialNumber> serialNumberList = getSerialNumbersOfSale(documentId);
            
            for (DocumentLine saleLine : saleLineList) 
            {                
                for (DocumentLineTax lineTax : lineTaxList) 
                {                                        
                    if (lineTax.getLineNumber() == saleLine.getLineNumber()) 
                    {
                        saleLine.getTaxes().add(lineTax);
                    }
                    else if (lineTax.getLineNumber() > saleLine.getLineNumber())
                    {
                        break;
                    }
                }
                
                // Serial numbers are matched the same way, which relies on their ORDER BY
                // LineNumber.
                for (DocumentSerialNumber serialNumber : serialNumberList) 
                {                    
                    if (serialNumber.getLineNumber() == saleLine.getLineNumber()) 
                    {
                        saleLine.getSerialNumbers().add(serialNumber);
                    }
                    else if (serialNumber.getLineNumber() > saleLine.getLineNumber())
                    {
                        break;
                    }
                }
            }
            
            return new DocumentLines(saleLineList);
        }
        
        return null;
    }
    
    /**
     * Returns the list as queried, possibly empty, in the LineNumber order that the early break in
     * getLinesOfSale depends on.
     */
    private List<DocumentSerialNumber> getSerialNumbersOfSale(UUID documentId) throws ConnectionException
    {
        List<DocumentSerialNumber> serialNumberList = cloudConnection.getConnection().query("SELECT * FROM HubSaleSerialNumber WHERE SaleId = ? ORDER BY LineNumber ASC ", 
                                                                                SaleSerialNumberMapper.INSTANCE)
                                         .withParameters(documentId.toString())
                                         .go();
        
        return serialNumberList;
    }
    
    /**
     * Ordered by LineNumber for the same early break in getLinesOfSale; the order of taxes within
     * one line is whatever the database returns.
     */
    private List<DocumentLineTax> getLineTaxesOfSale(UUID documentId) throws ConnectionException
    {
        List<DocumentLineTax> lineTaxList = cloudConnection.getConnection().query("SELECT * FROM HubSaleLineTax WHERE SaleId = ? ORDER BY LineNumber ASC ", 
                                                                                SaleLineTaxMapper.INSTANCE)
                                                            .withParameters(documentId.toString())
                                                            .go();
        
        return lineTaxList;
    }
    
    /**
     * Returns the ids of the sales sharing one split, in split order, as the stored strings
     * without parsing them.
     */
    public List<String> getSaleIdListBySplitId(String splitId) throws ConnectionException
    {
        return cloudConnection.getConnection().query(   " SELECT SaleId FROM HubSale "
                                                + "WHERE SplitId = ? ORDER BY SplitNumber ASC ", 
                                                new RecordMapper<String>()
                                                {
                                                    @Override
                                                    public String map(ResultSet resultSet) throws SQLException
                                                    {
                                                        return resultSet.getString("SaleId");
                                                    }
                                                })
                                                .withParameters(splitId)
                                                .go(); 
    }    
    
    // *************************** Save sales ***************************//
    
    public void insertSale(Connection con, Document sale, int posId) throws ConnectionException
    {
        // Writes the header first, then the lines together with their taxes and serial numbers,
        // then the sale taxes, then the payment means, all on the caller's connection so one
        // transaction can cover the whole sale. Null parts are skipped. The posId argument is
        // stored as OwnerPosId, separate from the header's own PosId, and getSaleGuids filters on
        // it.
        insertSaleHeader(con, sale.getHeader(), posId);

        if (sale.getLines() != null)        
            insertSaleLines(con, sale.getLines());  

        if (sale.getTaxes() != null)        
            insertSaleTaxes(con, sale.getTaxes());

        if (sale.getPaymentMeans() != null)        
            insertSalePaymentMeans(con, sale.getPaymentMeans());
    }
    
    /**
     * The 31 columns, 31 placeholders and 31 parameters line up by position, so adding a column
     * means changing all three. The split id is converted to text only when present and is
     * otherwise bound as NULL; the document id has no such check and must be non-null.
     */
    private void insertSaleHeader(Connection con, DocumentHeader header, int posId) throws ConnectionException 
    {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO HubSale \n");
        sb.append("( SaleId, OwnerPosId, DocumentTypeId, Alias, ShopId, PosId, Serie, Number, Z, StartDate, Date, Time, \n");
        sb.append("  CustomerId, CashierId, CurrencyId, ExchangeRate, IsTaxIncluded, IsSubTotalized, \n");
        sb.append("  PrintCount,TaxesAmount, NetAmount, DiscountPercentage, DiscountReasonId, ServiceChargePercentage, \n");
        sb.append("  ServiceChargeBeforeDiscounts, IsClosed, RoomId, TableId, SplitId, SplitNumber, CoverCount )\n");
        sb.append("VALUES  ");
        sb.append("( ?,?,?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?,?,? )");            
        
        con.execute(sb.toString())
           .withParameters( header.getDocumentId().toString(), posId, header.getDocumentTypeId(), header.getAlias(), header.getShopId(), header.getPosId(), header.getSerie(), header.getNumber(), header.getZ(), 
                            header.getStartDate(), header.getDate(), header.getTime(), header.getCustomerId(), header.getCashierId(), header.getCurrencyId(), header.getExchangeRate(), header.isTaxIncluded(), header.isSubTotalized(),
                            header.getPrintCount(), header.getTaxesAmount(), header.getNetAmount(), header.getDiscountPercentage(), header.getDiscountReasonId(), header.getServiceChargePercentage(), 
                            header.isServiceChargeBeforeDiscounts(), header.isClosed(), header.getRoomId(), header.getTableId(), (header.getSplitId() != null) ? header.getSplitId().toString() : null, header.getSplitNumber(), header.getCoverCount())
           .go();
    }
    
    /**
     * Runs one INSERT per payment mean with 13 columns in order. Each row takes its SaleId from
     * the payment mean's own document id, not from the header, and a null VoucherId is stored as
     * NULL.
     */
    private void insertSalePaymentMeans(Connection con, DocumentPaymentMeans paymentMeans) throws ConnectionException 
    {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO HubSalePaymentMean \n");
        sb.append("(SaleId, LineNumber, PaymentMeanId, Amount, NetAmount, \n");
        sb.append(" CurrencyId, ExchangeRate, TenderType, Type, RelatedLineNumber, \n");
        sb.append(" VoucherId, TransactionId, AuthorizationId) \n");
        sb.append("VALUES");
        sb.append("( ?,?,?,?,? ,?,?,?,?,? ,?,?,? )");
                
        for (DocumentPaymentMean paymentMean : paymentMeans)            
        {                
            con.execute(sb.toString())
               .withParameters( paymentMean.getDocumentId().toString(), paymentMean.getLineNumber(), paymentMean.getPaymentMeanId(), paymentMean.getAmount(), paymentMean.getNetAmount(),
                                paymentMean.getCurrencyId(), paymentMean.getExchangeRate(), paymentMean.getTenderType(), paymentMean.getType(), paymentMean.getRelatedLineNumber(),
                                (paymentMean.getVoucherId() != null) ? paymentMean.getVoucherId().toString() : null, paymentMean.getTransactionId(), paymentMean.getAuthorizationId())
               .go();
        }
    }
    
    /**
     * Runs one INSERT per sale tax with six columns; SaleId comes from each tax's own document id.
     */
    private void insertSaleTaxes(Connection con, DocumentTaxes taxes) throws ConnectionException 
	{
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO HubSaleTax \n");
		sb.append("(SaleId, LineNumber, TaxId, TaxBase , Percentage, TaxAmount ) \n");
		sb.append("VALUES");
		sb.append("( ?,?,?, ?,?,? )");

		for (DocumentTax tax : taxes)            
		{              
                    con.execute(sb.toString())
                       .withParameters( tax.getDocumentId().toString(), tax.getLineNumber(), tax.getTaxId(), tax.getTaxBase(), tax.getPercentage(), tax.getTaxAmount())
                       .go();          
		} 
	}
    
    /**
     * Inserts each line, with its 49 columns matched by position to 49 placeholders and 49
     * parameters, and then that line's taxes and serial numbers before moving on to the next line.
     * The nullable UUIDs (invoice, line, order, return sale and advance payment) become text or
     * NULL. The Name and Reference columns receive the product name and the product reference.
     */
    private void insertSaleLines(Connection con, DocumentLines lines) throws ConnectionException 
    {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO HubSaleLine \n");
        sb.append("(SaleId, LineNumber, InvoiceId, LineId, LineType, ProductId, ProductSizeId, Units, \n");
        sb.append(" Units1, Units2, Units3, Units4, ReturnedUnits, \n");
        sb.append(" IsGift, PriceListId, DefaultPrice, Price, SellerId, WarehouseId, \n");
        sb.append(" Discount, DiscountReasonId, DiscountAmount, DiscountAmountWithTaxes, BaseAmount, TaxesAmount, NetAmount, \n");
        sb.append(" ServiceTypeId, IsMenu, IsKit, ModifierGroupId, ModifierLevel, ModifierType, ModifierParentLineNumber, \n");
        sb.append(" PortionId, AggregateDiscount, AggregateDiscountWithTaxes, AggregateAmount, AggregateAmountWithTaxes, OrderId,  \n");
        sb.append(" OrderLineNumber, ReturnSaleId, ReturnLineNumber, AdvancePaymentId, LoyaltyCardId,\n");
        sb.append(" KitchenOrder, Name, Reference, SizeName, Description) \n");
        sb.append(" VALUES ");
        sb.append("( ?,?,?,?,?,?,?,?, ?,?,?,?,?,  ?,?,?,?,?,?, ?,?,?,?,?,?,?, ?,?,?,?,?,?,?,  ?,?,?,?,?,?,  ?,?,?,?,?,  ?,?,?,?,?)");

        for (DocumentLine line : lines)            
        {				
                con.execute(sb.toString())
                   .withParameters( line.getDocumentId().toString(), line.getLineNumber(), 
                                    (line.getInvoiceId() != null) ? line.getInvoiceId().toString() : null, 
                                    (line.getLineId() != null) ? line.getLineId().toString() : null, line.getLineType(), 
                                    line.getProductId(), line.getProductSizeId(), line.getUnits(), line.getUnits1(), line.getUnits2(), line.getUnits3(), line.getUnits4(), line.getReturnedUnits(),
                                    line.isGift(), line.getPriceListId(), line.getDefaultPrice(), line.getPrice(), line.getSellerId(), line.getWarehouseId(),
                                    line.getDiscount(), line.getDiscountReasonId(), line.getDiscountAmount(), line.getDiscountAmountWithTaxes(), line.getBaseAmount(), line.getTaxesAmount(), line.getNetAmount(),
                                    line.getServiceTypeId(), line.isMenu(), line.isKit(), line.getModifierGroupId(), line.getModifierLevel(), line.getModifierType(), line.getModifierParentLineNumber(),
                                    line.getPortionId(), line.getAggregateDiscount(), line.getAggregateDiscountWithTaxes(), line.getAggregateAmount(), line.getAggregateAmountWithTaxes(), 
                                    (line.getOrderId() != null) ? line.getOrderId().toString() : null, line.getOrderLineNumber(), 
                                    (line.getReturnSaleId() != null) ? line.getReturnSaleId().toString() : null, line.getReturnLineNumber(), 
                                    (line.getAdvancePaymentId() != null) ? line.getAdvancePaymentId().toString() : null, line.getLoyaltyCardId(),
                                    line.getKitchenOrder(), line.getProductName(), line.getProductReference(), line.getSizeName(), line.getDescription())
                   .go();
                
                // The line's taxes and serial numbers are written right after the line itself,
                // using the same connection.
                insertSaleLineTaxes(con, line.getTaxes());
                insertSaleLineSerialNumbers(con, line.getSerialNumbers());
        }                
    }

    /**
     * Runs one INSERT per line tax with nine columns. LineNumber ties each row to its sale line,
     * which is how getLinesOfSale reattaches it.
     */
    private void insertSaleLineTaxes(Connection con, DocumentLineTaxes taxes) throws ConnectionException 
    {            
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO HubSaleLineTax \n");
        sb.append("(SaleId, LineNumber, TaxLineNumber, TaxId, Percentage, IsAccumulated, IsCustomerTax, MinAmount, IncompatibleTaxId ) \n");
        sb.append("VALUES");
        sb.append("( ?,?,?,?,?,?,?,?,? )");

        for (DocumentLineTax tax : taxes)            
        {
                con.execute(sb.toString())
                   .withParameters( tax.getDocumentId().toString(), tax.getLineNumber(), tax.getTaxLineNumber(), tax.getTaxId(), tax.getPercentage(), tax.isAccumulated(), tax.isCustomerTax(), tax.getMinAmount(), tax.getIncompatibleTaxId())
                   .go();
        }
    }

    /**
     * Runs one INSERT per serial number with four columns. LineNumber is what getLinesOfSale uses
     * to reattach the row to its line.
     */
    private void insertSaleLineSerialNumbers(Connection con, DocumentSerialNumbers serialNumbers) throws ConnectionException 
    {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO HubSaleSerialNumber \n");
        sb.append("  ( SaleId, LineNumber, SerialLineNumber, SerialNumber) \n");
        sb.append("VALUES");
        sb.append("  ( ?,?,?, ?)");
        
        for (DocumentSerialNumber serialNumber : serialNumbers)            
        {        
            con.execute(sb.toString())
               .withParameters( serialNumber.getDocumentId().toString(), serialNumber.getLineNumber(), serialNumber.getSerialLineNumber(), serialNumber.getSerialNumber())
               .go();
        }                
    }
    
    /**
     * Deletes only the sale's HubSale row. This statement does not touch the sale's lines, taxes,
     * payment means, serial numbers or lock row.
     */
    public void deleteSale(Connection con, UUID documentId) throws ConnectionException
    {
        con.execute("DELETE FROM HubSale WHERE SaleId=? ")
           .withParameters(documentId.toString())
           .go();
    }
    
    /**
     * Returns all held sales of a shop, newest first by Date and then Time, with sales at the same
     * moment in split order.
     */
    public List<DocumentHeader> getSaleHeaders(int shopId) throws ConnectionException
    {
        return cloudConnection.getConnection().query("SELECT *, NULL AS SourceSaleId, FALSE AS IsSynchronized FROM HubSale WHERE ShopId=?  "
                + "ORDER BY Date DESC, Time DESC, SplitNumber ASC", SaleHeaderMapper.HUB_INSTANCE)
                .withParameters(shopId)
                .go();
    }
    
    /**
     * Returns only the ids of sales whose OwnerPosId matches the given POS, newest first;
     * UuidUtils.getUUID converts the stored text.
     */
    public List<DocumentGuid> getSaleGuids(int shopId, int posId) throws ConnectionException
    {
        return cloudConnection.getConnection().query("SELECT SaleId FROM HubSale WHERE ShopId=? AND OwnerPosId=?  "
                + "ORDER BY Date DESC, Time DESC, SplitNumber ASC", 
                new RecordMapper<DocumentGuid>()
                {    
                    @Override
                    public DocumentGuid map(ResultSet resultSet) throws SQLException, ConnectionException
                    {
                        DocumentGuid record = new DocumentGuid();
                        record.setDocumentId(UuidUtils.getUUID(resultSet, "SaleId"));
                        return record;
                    }
                })
                .withParameters(shopId, posId)
                .go();
    }
    
    /**
     * Returns the sales of a shop filed under one alias, in split order.
     */
    public List<DocumentHeader> getSaleHeaders(int shopId, String alias) throws ConnectionException
    {
        return cloudConnection.getConnection().query("SELECT *, NULL AS SourceSaleId, FALSE AS IsSynchronized FROM HubSale  "
                + "WHERE ShopId=? AND Alias=? ORDER BY SplitNumber ASC", SaleHeaderMapper.HUB_INSTANCE)
                .withParameters(shopId, alias)
                .go();
    }
    
    /**
     * Builds the set of lock codes for the whole shop, one per lock row, in the format of
     * getLockCodeOfSale, so callers can test a table or a sale with contains. A table lock maps to
     * room-table text and a sale lock maps to its UUID text. Duplicate codes collapse in the
     * HashSet.
     */
    public Set<String> getTableLockSet(int shopId) throws ConnectionException
    {
        List<String> lockList = cloudConnection.getConnection().query("SELECT * FROM HubSaleLock WHERE ShopId=? ", new RecordMapper<String>()
        {
            @Override
            public String map(ResultSet resultSet) throws SQLException
            {
                UUID saleId = null;
                // Table locks store an empty SaleId, which has no hyphen and is left as null
                // rather than parsed. UUID text from UUID.toString always contains hyphens.
                String saleIdStr = resultSet.getString("SaleId");
                if (saleIdStr.contains("-"))
                    saleId = UUID.fromString(saleIdStr);
                return getLockCodeOfSale(saleId, resultSet.getInt("TableId"), resultSet.getInt("RoomId"));
            }
        }).withParameters(shopId).go();
                
        // A null result from the query stays null instead of becoming an empty set.
        return (lockList != null) ? new HashSet<>(lockList) : null;
    }

    /**
     * Keys table sales by room and table and all other sales by document id. Example: room 3 and
     * table 12 give "3-12", while tableId 0 gives the document's UUID text, which then requires a
     * non-null documentId.
     */
    public String getLockCodeOfSale(UUID documentId, int tableId, int roomId)
    {
        return (tableId > 0) ? (roomId + "-" + tableId) : documentId.toString();
    }
    
    /**
     * Counts held sales per CashierId within the shop and reports each cashier id as the seller id
     * of a DocumentCount.
     */
    public List<DocumentCount> getSalesCountBySeller(int shopId) throws ConnectionException
    {
        return cloudConnection.getConnection().query(   "SELECT CashierId, COUNT(CashierId) AS SalesCount FROM HubSale "
                                                + "WHERE ShopId=? GROUP BY CashierId ", new RecordMapper<DocumentCount>()
                {
                    @Override
                    public DocumentCount map(ResultSet resultSet) throws SQLException
                    {
                        DocumentCount result = new DocumentCount();                        
                        result.setSellerId(resultSet.getInt("CashierId"));  
                        result.setCount(resultSet.getInt("SalesCount"));
                        return result;
                    }
                })
                .withParameters(shopId).go();        
    }            
    
    /**
     * Returns one entry per table of the room that has held sales, a lock, or both. The first
     * branch counts sales per table, the second adds one row per lock with Locked true and zero
     * counts, and the outer MAX folds them together. Example: table 5 with two sales by cashier 7,
     * one subtotalized, plus a lock row yields Locked true, NumberOfDocs 2, SellerId 7 and state
     * -100. When several cashiers share a table, the highest cashier id is reported.
     */
    public List<RoomElementState> getRoomState(int shopId, int roomId) throws ConnectionException
    {
        return cloudConnection.getConnection().query(  
        " SELECT RoomId, TableId, Max(Locked) AS Locked, Max(NumberOfDocs) AS NumberOfDocs, " +
        "        MAX(SellerId) AS SellerId, MAX(IsSubtotalized) AS IsSubtotalized FROM \n" + 
        " ( \n" + 
        "    SELECT RoomId, TableId, False AS Locked, COUNT(*) AS NumberOfDocs, \n" + 
        "           MAX(CashierId) AS SellerId, MAX(IsSubtotalized) AS IsSubtotalized  \n" + 
        "        FROM HubSale \n" + 
        "        WHERE ShopId=? AND RoomId=? \n" + 
        "        GROUP BY RoomId, TableId \n" + 
        "    UNION \n" + 
        "    SELECT RoomId, TableId, True AS Locked, 0 AS NumberOfDocs, \n" + 
        "            0 AS SellerId, False AS IsSubtotalized \n" + 
        "        FROM HubSaleLock \n" + 
        "        WHERE ShopId=? AND RoomId=? \n" + 
        " )X GROUP BY X.RoomId, X.TableId ", new RecordMapper<RoomElementState>()
        {
            @Override
            public RoomElementState map(ResultSet resultSet) throws SQLException
            {
                // Maps one folded row, with the table id used as the element id. The state is set
                // only for subtotalized tables; otherwise the RoomElementState default is kept.
                RoomElementState result = new RoomElementState();
                result.setRoomId(resultSet.getInt("RoomId"));
                result.setElementId(resultSet.getInt("TableId"));
                result.setLocked(resultSet.getBoolean("Locked"));
                result.setNumberOfDocuments(resultSet.getInt("NumberOfDocs"));
                result.setSellerId(resultSet.getInt("SellerId"));
                
                //In MySQL, 1 = True | 0 = False
                if (resultSet.getBoolean("IsSubtotalized"))
                    result.setState(-100);

                return result;
            }
        })
        .withParameters(shopId, roomId, shopId, roomId).go();
    }

    /**
     * Applies the same folding as getRoomState to a single table and adds who holds the lock. Sale
     * rows contribute -1 as LockPosId and LockSellerId, so MAX picks the lock row's values when a
     * lock row exists. Example: a sales row (-1, -1) and a lock row (POS 4, seller 9) give
     * LockPosId 4 and LockSellerId 9; with sales and no lock, both stay -1.
     */
    public TableState getTableState(int shopId, final int roomId, final int tableId) throws ConnectionException
    {        
        // The outer SELECT has no GROUP BY, so all rows of X fold into a single result row.
        List<TableState> tableStateList = cloudConnection.getConnection().query(  
        " SELECT Max(Locked) AS Locked, Max(NumberOfDocs) AS NumberOfDocs \n" +
        "   , Max(LockPosId) AS LockPosId, Max(LockSellerId) AS LockSellerId " +
        "   , MAX(SellerId) AS SellerId, MAX(IsSubtotalized) AS IsSubtotalized \n" +
        " FROM ( \n" + 
        "    SELECT False AS Locked, COUNT(*) AS NumberOfDocs, -1 AS LockPosId, -1 AS LockSellerId, \n" + 
        "           MAX(CashierId) AS SellerId, MAX(IsSubtotalized) AS IsSubtotalized \n" +                 
        "        FROM HubSale \n" + 
        "        WHERE ShopId=? AND RoomId=? AND TableId=? \n" + 
        "        GROUP BY RoomId, TableId \n" + 
        "    UNION \n" + 
        "    SELECT True AS Locked, 0 AS NumberOfDocs, LockPosId, LockSellerId, \n" + 
        "           0 AS SellerId, False AS IsSubtotalized \n" + 
        "        FROM HubSaleLock \n" + 
        "        WHERE ShopId=? AND RoomId=? AND TableId=? \n" + 
        " )X ", new RecordMapper<TableState>()
        {
            @Override
            public TableState map(ResultSet resultSet) throws SQLException
            {
                RoomElementState elementState = new RoomElementState();
                elementState.setRoomId(roomId);
                elementState.setElementId(tableId);
                elementState.setLocked(resultSet.getBoolean("Locked"));
                elementState.setNumberOfDocuments(resultSet.getInt("NumberOfDocs"));
                elementState.setSellerId(resultSet.getInt("SellerId"));
                
                //In MySQL, 1 = True | 0 = False
                if (resultSet.getBoolean("IsSubtotalized"))
                    elementState.setState(-100);

                // The lock info is always filled from the row, so it holds -1 for POS and seller
                // when only sale rows exist.
                LockInfo lockInfo = new LockInfo();
                lockInfo.setRoomId(roomId);
                lockInfo.setTableId(tableId);
                lockInfo.setPosId(resultSet.getInt("LockPosId"));
                lockInfo.setSellerId(resultSet.getInt("LockSellerId"));
                
                TableState result = new TableState(elementState, lockInfo);
                
                return result;
            }
        })
        .withParameters(shopId, roomId, tableId, shopId, roomId, tableId).go();                    
        
        TableState state;        
        // If the query returns no row, a default state with only the room and table set is
        // returned, together with null lock info.
        if (tableStateList.isEmpty())
        {
            state = new TableState(new RoomElementState(), null);
            state.getState().setRoomId(roomId);
            state.getState().setElementId(tableId);
        }
        else state = tableStateList.get(0);
        return state;
    }
}
