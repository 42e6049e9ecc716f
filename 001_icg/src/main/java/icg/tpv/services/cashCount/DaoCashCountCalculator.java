/*
 * Reads the point-of-sale database to gather the figures a cash count needs, and marks some cash
 * movements as already counted. The sale, cash-in, cash-out and order-ticket methods list the
 * documents still flagged IsCashCountAccounted=false. The per-document methods then give a header,
 * discount and charge totals, and breakdowns by tax, family, deposit product, payment mean and
 * currency for one document id. Every query runs through the connection that DaoBase supplies from
 * the injected transaction manager. Each call stands alone, keeps no state and needs no order,
 * except that per-document lookups need ids, such as those the listing methods return.
 */
package icg.tpv.services.cashCount;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.cashCount.CashCountByFamily;
import icg.tpv.entities.cashCount.CashCountByFamilyList;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByProductDeposit;
import icg.tpv.entities.cashCount.CashCountByTax;
import icg.tpv.entities.cashCount.CashCountCashdrawer;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountOverPayment;
import icg.tpv.entities.cashCount.CashCountPrintCopy;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.DaoBase;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DaoCashCountCalculator extends DaoBase {

    /**
     * Guice supplies the transaction manager, and DaoBase uses it to back every getConnection()
     * call in this class.
     */
    @Inject
    public DaoCashCountCalculator(ITransactionManager transactionManager) {
        super(transactionManager);
    }
    
    //Indica si hay ventas, entradas o salidas de caja no contabilizadas
    public boolean existsNotAccountedTransactions(int cashBoxId) {
        // Starts false so that, when all three lists come back empty, the method reports no
        // pending work.
        boolean existsNotAccountedTransactions = false;
        try {
            // The || short-circuits: the unaccounted-sales list is not filtered by cash box, so
            // any closed, unaccounted sale anywhere returns true before the cash-in and cash-out
            // queries run.
            existsNotAccountedTransactions = !getNotAccountedSales().isEmpty()
                    || !getNotAccountedCashIns(cashBoxId).isEmpty()
                    || !getNotAccountedCashOuts(cashBoxId).isEmpty();
        } catch (Exception ex) {
            //si falla alguna consulta se considera que hay transacciones pendientes
            existsNotAccountedTransactions = true;
        }
        // An exception from any of the three queries is caught above and gives true, so a failed
        // read is never taken as "nothing pending".
        return existsNotAccountedTransactions;
    }
    
    //Ventas no contabilizadas
    public List<DocumentGuid> getNotAccountedSales() throws ConnectionException {
        // Only sales with IsClosed=true count, so open tickets never block or feed a cash count.
        String sql = "SELECT SaleId " 
                   + "FROM Sale "
                   + "WHERE IsCashCountAccounted=false "
                   + "AND IsClosed=true";
                                        
        // Each row becomes a DocumentGuid that carries only the sale id, which is enough for later
        // per-sale lookups such as getSaleHeader.
        RecordMapper<DocumentGuid> mapper = new RecordMapper<DocumentGuid>() {
            @Override
            public DocumentGuid map(ResultSet rs) throws SQLException {
                DocumentGuid documentGuid = new DocumentGuid();
                documentGuid.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
                return documentGuid;
            }
        };

        List<DocumentGuid> list = getConnection().query(sql, mapper)
                .go();

        // A null result is replaced by an empty list, so callers such as
        // existsNotAccountedTransactions can call isEmpty() without a null check.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
    
    //Entradas de caja no contabilizadas 
    public List<DocumentGuid> getNotAccountedCashIns(int cashBoxId) throws ConnectionException {
        // Only the four listed CashType values whose TargetCashBoxId matches the parameter are
        // returned; cash-ins of other types or aimed at other boxes are left out.
        String sql = "SELECT CashInId " 
                   + "FROM CashIn "
                   +   "WHERE CashType IN (1,2,5,9) AND IsCashCountAccounted=false "
                   + "AND TargetCashBoxId=?";  
                                  
        RecordMapper<DocumentGuid> mapper = new RecordMapper<DocumentGuid>() {
            @Override
            public DocumentGuid map(ResultSet rs) throws SQLException {
                DocumentGuid documentGuid = new DocumentGuid();
                documentGuid.setDocumentId(UuidUtils.getUUID(rs, "CashInId"));
                return documentGuid;
            }
        };

        // The single ? in the SQL is bound to cashBoxId.
        List<DocumentGuid> list = getConnection().query(sql, mapper)
                .withParameters(cashBoxId)
                .go();

        // As in the other listing methods, null becomes an empty list so the isEmpty() check in
        // existsNotAccountedTransactions is always valid.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
    
    //Salidas de caja no contabilizadas
    public List<DocumentGuid> getNotAccountedCashOuts(int cashBoxId) throws ConnectionException {
        // Cash-outs are matched on SourceCashBoxId, the box the money leaves, whereas cash-ins are
        // matched on TargetCashBoxId, the box it enters.
        String sql = "SELECT CashOutId " 
                   + "FROM CashOut "
                   + "WHERE CashType IN (3, 4, 10, 12) AND IsCashCountAccounted=false " 
                   + "AND SourceCashBoxId=?";  
                                 
        RecordMapper<DocumentGuid> mapper = new  RecordMapper<DocumentGuid>() {
            @Override
            public DocumentGuid map(ResultSet rs) throws SQLException {
                DocumentGuid documentGuid = new DocumentGuid();
                documentGuid.setDocumentId(UuidUtils.getUUID(rs, "CashOutId"));
                return documentGuid;
            }
        };

        // The raw List holds the DocumentGuid objects built by the mapper and is returned as the
        // typed list.
        List list = getConnection().query(sql, mapper).withParameters(cashBoxId).go();

        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
    
    //Lista de TTRs no contabilizadas
    public List<DocumentGuid> getNotAccountedOrderTickets() throws ConnectionException {
        // No cash-box or closed filter applies here: every order ticket not yet accounted is
        // returned.
        String sql = "SELECT OrderTicketId " 
                   + "FROM OrderTicket "
                   + "WHERE IsCashCountAccounted=false";  
                                      
        RecordMapper<DocumentGuid> mapper = new RecordMapper<DocumentGuid>() {
            @Override
            public DocumentGuid map(ResultSet rs) throws SQLException {
                DocumentGuid documentGuid = new DocumentGuid();
                documentGuid.setDocumentId(UuidUtils.getUUID(rs, "OrderTicketId"));
                return documentGuid;
            }
        };

        List list = getConnection()
                .query(sql, mapper).go();

        // A null result becomes an empty list, so callers can iterate the result safely.
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }
    
    //Obtiene la cabecera del documento  
    public DocumentHeader getSaleHeader(UUID saleId) throws ConnectionException {
        // The LEFT JOIN keeps the sale even when no Seller row matches CashierId; COALESCE then
        // yields an empty cashier name instead of null.
        String sql = " SELECT S.Serie, S.Number, S.DocumentTypeId, S.NetAmount, S.CoverCount, S.CashierId, COALESCE(SE.Name,'') AS CashierName, S.SourceSaleId "
                   + "FROM Sale S " 
                   + " LEFT JOIN Seller SE ON (SE.SellerId=S.CashierId)"
                   + " WHERE S.SaleId = ? ";

        RecordMapper<DocumentHeader> mapper = new RecordMapper<DocumentHeader>() {
            @Override
            public DocumentHeader map(ResultSet rs) throws SQLException {
                // The document id is not set on this header, unlike getOrderTicketHeader, so
                // callers already hold it as the saleId argument.
                DocumentHeader header = new DocumentHeader();
                header.setSerie(rs.getString("Serie"));
                header.number = rs.getInt("Number");
                header.documentTypeId = rs.getInt("DocumentTypeId");
                header.setNetAmount(rs.getBigDecimal("NetAmount"));
                header.cashierId = rs.getInt("CashierId");
                header.seller = new Seller();
                header.seller.setName(rs.getString("CashierName"));
                // SourceSaleId is read through UuidUtils, the same helper used for every UUID
                // column in this class.
                header.sourceSaleId = UuidUtils.getUUID(rs, "SourceSaleId");
                header.coverCount = rs.getInt("CoverCount");
                return header;
            }
        };          
        
        // getEntity maps a single row for the sale id, passed as a string.
        return getConnection().getEntity(sql, mapper)
                .withParameters(saleId.toString())
                .go();
    }
    
    //Obtiene la cabecera del documento  (TTR)
    public DocumentHeader getOrderTicketHeader(UUID orderTicketId) throws ConnectionException {
        // Only Serie and Number are stored for an order ticket, so the mapper fills the remaining
        // header fields itself.
        String sql = " SELECT Serie, Number "
                   + " FROM OrderTicket WHERE OrderTicketId = ? ";

        RecordMapper<DocumentHeader> mapper = new RecordMapper<DocumentHeader>() {
            @Override
            public DocumentHeader map(ResultSet rs) throws SQLException {
                DocumentHeader documentHeader = new DocumentHeader();     
                
                // The id is not in the SELECT, so the mapper copies it from the method argument
                // captured by the anonymous class.
                documentHeader.setDocumentId(orderTicketId);
                documentHeader.setSerie(rs.getString("Serie"));
                documentHeader.number = rs.getInt("Number");        
                documentHeader.documentTypeId = 39; //tipo de documento fijo para TTR
                // A zero net amount lets order tickets be listed beside sales without adding to
                // sale totals.
                documentHeader.setNetAmount(BigDecimal.ZERO);
                
                return documentHeader;
            }
        };
        
        return getConnection().getEntity(sql, mapper).withParameters(orderTicketId.toString()).go();
    }
    
    //Obtiene el número de aperturas de cajón que aun no están contabilizadas
    public List<CashCountCashdrawer> getNotAccountedCashdrawerOpening(int posId) throws ConnectionException {
        // The result always holds exactly one element, which carries both counts, even when both
        // counts are zero.
        List<CashCountCashdrawer> list = new ArrayList<>();
        
        //Total de aperturas manuales (Caja)
        String sql = "SELECT COUNT(*) FROM CashdrawerControl WHERE PosId = ? AND IsCashCountAccounted=false AND OpenedManually=true";

        // Manual openings (OpenedManually=true) and openings triggered by a transaction (false)
        // are counted by two separate COUNT(*) queries on the same POS filter.
        int manualOpeningsCount = ((Number)getConnection().getNumber(sql, Integer.valueOf(0)).withParameters(posId).go()).intValue();
        
        //Total de aperturas realizadas por otra transacción (ventas, entradas de caja, salidas de caja)
        sql = "SELECT COUNT(*) FROM CashdrawerControl WHERE PosId = ? AND IsCashCountAccounted=false AND OpenedManually=false";
        
        int transactionOpeningsCount = ((Number)getConnection().getNumber(sql, Integer.valueOf(0)).withParameters(posId).go()).intValue();
        
        
        //Estructura
        CashCountCashdrawer cashCountCashdrawer = new CashCountCashdrawer();
        // Example: three unaccounted manual openings and five transaction openings on this POS
        // give openManuallyCount 3 and openByTransactionCount 5.
        cashCountCashdrawer.openManuallyCount = manualOpeningsCount;
        cashCountCashdrawer.openByTransactionCount = transactionOpeningsCount;
        list.add(cashCountCashdrawer);
        
        return list;
    }
        
    //Obtiene el número de originales y copias impresos que aun no están contabilizados,
    //junto con el importe de las copias
    public List<CashCountPrintCopy> getNotAccountedPrintCountRegister(int posId) throws ConnectionException {
        // Like the drawer method, this always returns a one-element list.
        List<CashCountPrintCopy> list = new ArrayList<>();
        BigDecimal netAmount;
        
        //Total de originales impresos
        String sql = "SELECT COUNT(*) FROM PrintCopyControl WHERE PosId = ? AND IsCashCountAccounted = false AND PrintCount = 1";
        // PrintCount=1 rows are counted as originals and PrintCount=2 rows as copies; rows with
        // any other PrintCount value fall into neither count.
        int impressionsCount = ((Number)getConnection().getNumber(sql, Integer.valueOf(0)).withParameters(posId).go()).intValue();
        
        sql = "SELECT COUNT(*) FROM PrintCopyControl WHERE PosId = ? AND IsCashCountAccounted = false AND PrintCount = 2";
        int copiesCount = ((Number)getConnection().getNumber(sql, Integer.valueOf(0)).withParameters(posId).go()).intValue();
        
        // Only copies contribute to the amount. Example: two copy rows with NetAmount 10 and 15
        // give 25; originals add nothing.
        sql = "SELECT SUM(NetAmount) FROM PrintCopyControl WHERE PosId = ? AND IsCashCountAccounted = false AND PrintCount = 2";
        
        // BigDecimal.valueOf(0) is passed as the second argument of getNumber, so the call is
        // typed to return a BigDecimal.
        netAmount = getConnection().getNumber(sql, BigDecimal.valueOf(0)).withParameters(posId).go();
        
        //estructura
        CashCountPrintCopy cashCountPrintCopy = new CashCountPrintCopy();
        cashCountPrintCopy.numberOfOriginals = impressionsCount;
        cashCountPrintCopy.numberOfCopies = copiesCount;
        cashCountPrintCopy.setNetAmount(netAmount);
        list.add(cashCountPrintCopy);        
        
        return list;
    }
    
                                                            
    //Obtiene el importe de descuentos generales (lineType=1)
    public BigDecimal getHeaderDiscountAmount(UUID saleId) throws ConnectionException {
        // Starts at zero so that a sale with no lineType=1 lines, where SUM gives null, returns 0.
        BigDecimal amount = BigDecimal.ZERO;
        
        String sql = "SELECT SUM(NetAmount) AS NetAmount FROM SaleLine WHERE SaleId = ? AND LineType = ?";
        // The sale id is bound as a string and 1 is bound as the line type.
        Number amnt = getConnection().getNumber(sql).withParameters(saleId.toString(), 1).go();
        if (amnt != null) {
            // The sum goes through double before becoming a BigDecimal, so precision beyond a
            // double's is lost; negating turns a stored discount of -5.00 into 5.00.
            amount = BigDecimal.valueOf(amnt.doubleValue());
            amount = amount.negate();
        }
        
        return amount;
    }
    
    //Obtiene el importe de recargos generales (lineType=2)
    public BigDecimal getHeaderServiceChargeAmount(UUID saleId) throws ConnectionException {
        // Zero is kept when the sale has no lineType=2 lines.
        BigDecimal amount = BigDecimal.ZERO;
        
        String sql = "SELECT SUM(NetAmount) AS NetAmount FROM SaleLine WHERE SaleId = ? AND LineType = ?";
        Number amnt = getConnection().getNumber(sql).withParameters(saleId.toString(), 2).go();
        if (amnt != null) {
            // The charge is kept with its stored sign, unlike the header discount, which is
            // negated.
            amount = BigDecimal.valueOf(amnt.doubleValue());
        }
        
        return amount;
    }    
    
    //Obtiene el descuento por los medios de pago (como línea de descuento, lineType = 3)
    public BigDecimal getPaymentMeansDiscountAmount(UUID saleId) throws ConnectionException {
        BigDecimal amount = BigDecimal.ZERO;
        
        // Only negative lineType=3 lines are summed here; the positive ones belong to
        // getPaymentMeansChargeAmount, so the two methods split the same lines by sign.
        String sql = "SELECT SUM(NetAmount) FROM SaleLine WHERE SaleId=? AND NetAmount<0 AND LineType=?";
        Number amnt = getConnection().getNumber(sql).withParameters(saleId.toString(), 3).go();
        if (amnt != null) {
            // Example: lineType=3 lines of -2 and -3 sum to -5, which is returned as 5.
            amount = BigDecimal.valueOf(amnt.doubleValue());
            amount = amount.negate(); //relativo a la venta
        }
        
        return amount;
    }
    
    //Obtiene el recargo por los medios de pago (como línea de recargo, lineType = 3)
    public BigDecimal getPaymentMeansChargeAmount(UUID saleId) throws ConnectionException {
        BigDecimal amount = BigDecimal.ZERO;
        
        // Only positive lineType=3 lines are summed; zero-amount lines fall into neither this
        // method nor the discount one.
        String sql = "SELECT SUM(NetAmount) FROM SaleLine WHERE SaleId=? AND NetAmount>0 AND LineType=?";
        Number amnt = getConnection().getNumber(sql).withParameters(saleId.toString(), 3).go();
        if (amnt != null) {
            amount = BigDecimal.valueOf(amnt.doubleValue());
        }
        
        return amount;
    }

    //Obtiene el importe de los descuentos de las líneas
    public BigDecimal getLinesDiscountAmount(UUID saleId) throws ConnectionException {
        BigDecimal amount = BigDecimal.ZERO;
        
        // The SQL already negates the sum of DiscountAmountWithTaxes over product lines (LineType
        // 0).
        String sql = " SELECT -SUM(DiscountAmountWithTaxes) FROM SaleLine WHERE SaleId = ? AND LineType = ?";
        Number amnt = getConnection().getNumber(sql).withParameters(saleId.toString(), 0).go();
        if (amnt != null) {
            // The Java negation cancels the SQL one. Example: line discounts of 2 and 3 give -5
            // from the query and 5 after negate(), the plain sum.
            amount = BigDecimal.valueOf(amnt.doubleValue());
            amount = amount.negate(); //relativo a la venta
        }
        
        return amount;
    }
    
    //Obtiene el desglose por impuestos
    public List<CashCountByTax> getSaleByTax(UUID saleId) throws ConnectionException {
        // The LEFT JOIN keeps tax rows whose TaxId has no Tax entry, giving them an empty name.
        String sql = "SELECT ST.TaxId, ST.TaxBase, ST.TaxAmount, COALESCE(T.Name,'') AS TaxName FROM SaleTax ST "
                   + "LEFT JOIN Tax T ON (T.TaxId=ST.TaxId) WHERE ST.SaleId = ?";

        RecordMapper<CashCountByTax> mapper = new RecordMapper<CashCountByTax>() {
            
            @Override
            public CashCountByTax map(ResultSet rs) throws SQLException {
                CashCountByTax cashCountByTax = new CashCountByTax();
                cashCountByTax.taxId = rs.getInt("TaxId");
                cashCountByTax.taxName = rs.getString("TaxName");
                // The tax base is stored as the amount and the tax amount as the quote.
                cashCountByTax.setAmount(rs.getBigDecimal("TaxBase"));
                cashCountByTax.setQuote(rs.getBigDecimal("TaxAmount"));
                
                return cashCountByTax;
            }
        };

        // One CashCountByTax is returned per SaleTax row of the sale; nothing is summed here.
        return getConnection().query(sql, mapper)
                .withParameters(saleId.toString())
                .go();
    }    
    
    //Obtiene el desglose por familias
    public List<CashCountByFamily> getSaleByFamily(UUID saleId, boolean orderByParentFamily) throws ConnectionException {
        
        // MIN(FamilyId) per product picks a single family when a product belongs to several, so
        // each line is counted once; products with no family come back as FamilyId -1 with an
        // empty name.
        String sql = "SELECT COALESCE(F.FamilyId,-1) AS FamilyId, COALESCE(F.Name,'') AS FamilyName, \n"
                   + "  F.FamilyLevel, F.ParentFamilyId, F2.Name AS ParentFamilyName, \n"
                   + "  SUM(SL.Units) AS Units, SUM(SL.AggregateAmountWithTaxes) AS Amount \n"  //Solo se contabiliza el producto, no los modificadores
                   + "\t FROM SaleLine SL  \n"
                   + "\t INNER JOIN Sale S ON (S.SaleId=SL.SaleId) \n"
                   //Cojo cualquier familia donde esté el producto
                   + "\t LEFT JOIN ( \n"
                   + "                 SELECT MIN(FamilyId) AS FamilyId, ProductId \n"
                   + "                 FROM FamilyProduct GROUP BY ProductId \n"
                   + "              ) FP ON (FP.ProductId= SL.ProductId) \n"
                   + "  LEFT JOIN Family F ON (F.FamilyId=FP.FamilyId) \n"
                   + "  LEFT JOIN Family F2 ON (F.ParentFamilyId = F2.FamilyId) \n"
                   + "\t WHERE SL.LineType=? AND SL.SaleId=? AND SL.ModifierLevel=0 \n"
                   + "\t GROUP BY FamilyId, FamilyName, F.FamilyLevel, F.ParentFamilyId  \n"
                   + "\t ORDER BY FamilyName ";

        // getInt returns 0 for SQL NULL, so a line with no family gets familyLevel and
        // parentFamilyId of 0.
        RecordMapper<CashCountByFamily> mapper = new RecordMapper<CashCountByFamily>() {
            @Override
            public CashCountByFamily map(ResultSet rs) throws SQLException {
                CashCountByFamily cashCountByFamily = new CashCountByFamily();
                cashCountByFamily.familyId = rs.getInt("FamilyId");
                cashCountByFamily.familyName = rs.getString("FamilyName");
                cashCountByFamily.setAmount(rs.getBigDecimal("Amount"));
                cashCountByFamily.setUnits(rs.getBigDecimal("Units"));
                cashCountByFamily.familyLevel = rs.getInt("FamilyLevel");
                cashCountByFamily.parentFamilyId = rs.getInt("ParentFamilyId");
                cashCountByFamily.parentFamilyName = rs.getString("ParentFamilyName");
                
                return cashCountByFamily;
            }
        };

        CashCountByFamilyList list = new CashCountByFamilyList();
        // Parameters bind LineType=0 first and the sale id second, in the order the ? marks appear
        // in the WHERE clause.
        list.list = getConnection().query(sql, mapper)
                .withParameters(0, saleId.toString())
                .go();
        
        // Rows are ordered by FamilyName in SQL; the flag only decides whether they are also
        // passed through groupByFamilies on the wrapper before its list field is returned.
        if (orderByParentFamily) {
            list.groupByFamilies(null);
        }
        
        return list.list;
    }    
        
    //Obtiene el desglose por productos de depósito
    public List<CashCountByProductDeposit> getSaleByProductDeposit(UUID saleId) throws ConnectionException {
        // A null ProductSizeId or a missing Product becomes -1 (and an empty name), so such lines
        // still form their own group instead of being dropped.
        String sql = " SELECT COALESCE(SL.ProductSizeId,-1) AS ProductSizeId, COALESCE(P.ProductId,-1) AS ProductId, COALESCE(P.Name,'') AS ProductName, \n"
                   + " SUM(SL.Units) AS Units, SUM(SL.AggregateAmountWithTaxes) AS Amount \n"
                   + " FROM SaleLine SL \n"
                   + " INNER JOIN Sale S ON (S.SaleId=SL.SaleId) \n"
                   + " LEFT JOIN Product P ON (P.ProductId=SL.ProductId) \n"
                   + " WHERE S.SaleId=? AND SL.LineType=? AND SL.ModifierLevel=0 \n" //solo se contabiliza el producto, no los modificadores
                   + " GROUP BY ProductSizeId, ProductId, ProductName \n"
                   + " ORDER BY ProductName ";

        RecordMapper<CashCountByProductDeposit> mapper = new RecordMapper<CashCountByProductDeposit>() {
            @Override
            public CashCountByProductDeposit map(ResultSet rs) throws SQLException {
                CashCountByProductDeposit cashCountByProductDeposit = new CashCountByProductDeposit();
                cashCountByProductDeposit.productSizeId = rs.getInt("ProductSizeId");
                cashCountByProductDeposit.productId = rs.getInt("ProductId");
                cashCountByProductDeposit.productName = rs.getString("ProductName");
                cashCountByProductDeposit.setAmount(rs.getBigDecimal("Amount"));
                cashCountByProductDeposit.setUnits(rs.getBigDecimal("Units"));
                
                return cashCountByProductDeposit;
            }
        };
        
        
        // The sale id is bound first and LineType=5 second, so only lines of type 5 are summed.
        return getConnection().query(sql, mapper)
                .withParameters(saleId.toString(), 5)
                .go(); 
    }        
   
    //Obtiene el desglose por medios de pagos
    public List<CashCountByPaymentMean> getSaleByPaymentMean(UUID saleId) throws ConnectionException {
        //Los albaranes (tipo 10) se suman como el medio de pago ficticio 2000000
        String sql = "SELECT A.CurrencyId, A.PaymentMeanId, A.CashdroId, \n"
                   //El medio de pago ficticio de albaranes toma el nombre traducido
                   + " CASE WHEN A.PaymentMeanId=? THEN ? ELSE COALESCE(DE.Name,P.Name) END AS PaymentMeanName, \n"
                   + " P.IsCash, P.IsCredit, P.ZDeclarationType, \n"
                   +" COALESCE(C.DecimalCount,0) AS DecimalCount, SUM(A.NetAmount) AS NetAmount FROM\n"
                   + "\t( \n"
                   + "\t\tSELECT P.CurrencyId, P.PaymentMeanId, P.CashdroId, SUM(P.Amount) AS NetAmount\n" 
                   + "\t\t\tFROM Sale S \n"
                   + "\t\t\tINNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId)\n"
                   + "\t\t\tWHERE (S.SaleId = ?) AND (P.Type=0) \n" 
                   + "\t\t\tGROUP BY P.CurrencyId, P.PaymentMeanId, P.CashdroId\n"
                   + "\t\tUNION ALL\n"
                   + "\t\tSELECT P.CurrencyId, P.PaymentMeanId, P.CashdroId, -SUM(P.Amount) AS NetAmount\n" 
                   + "\t\t\tFROM Sale S \n"
                   + "\t\t\tINNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId)\n"
                   + "\t\t\tWHERE (S.SaleId= ?) AND (P.Type=1) \n"
                   + "\t\t\tGROUP BY P.CurrencyId, P.PaymentMeanId, P.CashdroId\n"
                   + "\t\tUNION ALL\n"
                   + "\t\tSELECT CurrencyId, ? AS PaymentMeanId, 0 AS CashdroId, SUM(NetAmount) AS NetAmount\n" 
                   + "\t\t\tFROM Sale\n" 
                   + "\t\t\tWHERE SaleId = ? AND DocumentTypeId = ?\n"
                   + "\t\t\tGROUP BY CurrencyId\n"
                   + "\t\t) A\n"
                   + "LEFT JOIN PaymentMean P ON (P.PaymentMeanId = A.PaymentMeanId)\n" 
                   + "LEFT JOIN Device DE ON (DE.DeviceId = A.CashdroId)\n" 
                   + "LEFT JOIN Currency C ON (C.CurrencyId = A.CurrencyId)\n" 
                   + "GROUP BY A.CurrencyId, A.PaymentMeanId, A.CashdroId, P.Name, P.IsCash, P.IsCredit, C.DecimalCount\n";


        // Every returned row gets lineType 0. When no PaymentMean row matches an id, IsCash and
        // IsCredit are SQL NULL, which getBoolean reads as false.
        RecordMapper<CashCountByPaymentMean> mapper = new RecordMapper<CashCountByPaymentMean>() {
            @Override
            public CashCountByPaymentMean map(ResultSet rs) throws SQLException {
                CashCountByPaymentMean cashCountByPaymentMean = new CashCountByPaymentMean();
                
                cashCountByPaymentMean.setAmount(rs.getBigDecimal("NetAmount"));
                cashCountByPaymentMean.isCash = rs.getBoolean("IsCash");
                cashCountByPaymentMean.isCredit = rs.getBoolean("IsCredit");
                cashCountByPaymentMean.currencyDecimalCount = rs.getInt("DecimalCount");
                
                cashCountByPaymentMean.currencyId = rs.getInt("CurrencyId");                
                cashCountByPaymentMean.paymentMeanId = rs.getInt("PaymentMeanId");                
                cashCountByPaymentMean.cashdroId = rs.getInt("CashdroId");                
                cashCountByPaymentMean.paymentMeanName = rs.getString("PaymentMeanName");                
                cashCountByPaymentMean.lineType = 0;
                
                cashCountByPaymentMean.zDeclarationType = rs.getInt("ZDeclarationType");                
                
                return cashCountByPaymentMean;
            }
        };
        
        // The bind order follows the ? marks: the fictitious id and its translated name for the
        // CASE, the sale id for each of the two payment subqueries, the fictitious id again as the
        // third subquery's PaymentMeanId, then the sale id and document type 10.
        List<CashCountByPaymentMean> list = getConnection().query(sql, mapper).withParameters(
                2000000, MsgCloud.getMessage("SaleDeliveryNote"), saleId, saleId, 2000000, 
                saleId, 10
                ).go();

        return list;
    }   
    
    //Obtiene los sobrepagos (tipos 2 y 3) de la venta por medio de pago
    public List<CashCountOverPayment> getOverPayments(UUID saleId) throws ConnectionException {
        // Only SalePaymentMean rows of Type 2 or 3 are summed, one row per currency, payment mean
        // and type; the device name takes precedence over the payment mean name when CashdroId
        // matches a Device.
        String sql = "SELECT P.CurrencyId, P.PaymentMeanId, P.Type, \n"
                + "COALESCE(DE.Name,PM.Name) AS PaymentMeanName, \n"
                + "COALESCE(C.DecimalCount,0) AS DecimalCount, SUM(P.NetAmount) AS NetAmount \n"
                + "FROM Sale S \n"
                + "INNER JOIN SalePaymentMean P ON (P.SaleId = S.SaleId) \n"
                + "LEFT JOIN PaymentMean PM ON (PM.PaymentMeanId = P.PaymentMeanId) \n"
                + "LEFT JOIN Device DE ON (DE.DeviceId = P.CashdroId) \n"
                + "LEFT JOIN Currency C ON (C.CurrencyId = P.CurrencyId) \n"
                + "WHERE S.SaleId=? AND P.Type IN (?,?) \n"
                + "GROUP BY P.CurrencyId, P.PaymentMeanId, P.Type, PM.Name, C.DecimalCount \n";


        RecordMapper<CashCountOverPayment> mapper = new RecordMapper<CashCountOverPayment>() {
            @Override
            public CashCountOverPayment map(ResultSet rs) throws SQLException {
                CashCountOverPayment cashCountOverPayment = new CashCountOverPayment();
                
                cashCountOverPayment.currencyId = rs.getInt("CurrencyId");
                cashCountOverPayment.currencyDecimalCount = rs.getInt("DecimalCount");
                cashCountOverPayment.paymentMeanId = rs.getInt("PaymentMeanId");
                cashCountOverPayment.paymentMeanName = rs.getString("PaymentMeanName");
                cashCountOverPayment.type = rs.getInt("Type");
                cashCountOverPayment.setAmount(rs.getBigDecimal("NetAmount"));
                
                return cashCountOverPayment;
            }
        };
        
        // The sale id is bound first, then the two types 2 and 3.
        return getConnection().query(sql, mapper).withParameters(saleId, 2, 3).go();
    }     
    
    //Obtiene el desglose por medios de pagos de una entrada de caja
    public List<CashCountByPaymentMean> getCashInByPaymentMean(UUID cashInId) throws ConnectionException {
                                  
        // The query reads one cash-in by id, grouping its rows by currency, payment mean and
        // CashdroId; as elsewhere, a matching device name wins over the payment mean name.
        String sql = " SELECT A.CurrencyId, A.PaymentMeanId, A.CashdroId, \n"
                   + " COALESCE(DE.Name, P.Name) AS PaymentMeanName, P.IsCash, P.IsCredit, \n"
                   + " COALESCE(C.DecimalCount, 0) AS DecimalCount, SUM(A.NetAmount) AS NetAmount FROM CashIn A \n"
                   + " LEFT JOIN PaymentMean P ON (P.PaymentMeanId = A.PaymentMeanId) \n"
                   + " LEFT JOIN Device DE ON (DE.DeviceId = A.CashdroId) \n"
                   + " LEFT JOIN Currency C ON (C.CurrencyId = A.CurrencyId) \n"
                   + " WHERE A.CashInId=? \n"
                   + " GROUP BY A.CurrencyId, A.PaymentMeanId, A.CashdroId, P.Name, P.IsCash, P.IsCredit, C.DecimalCount";


        RecordMapper<CashCountByPaymentMean> mapper = new RecordMapper<CashCountByPaymentMean>() {
            @Override
            public CashCountByPaymentMean map(ResultSet rs) throws SQLException {
                CashCountByPaymentMean cashCountByPaymentMean = new CashCountByPaymentMean();
                cashCountByPaymentMean.setAmount(rs.getBigDecimal("NetAmount"));
                cashCountByPaymentMean.isCash = rs.getBoolean("IsCash");
                cashCountByPaymentMean.isCredit = rs.getBoolean("IsCredit");
                cashCountByPaymentMean.currencyDecimalCount = rs.getInt("DecimalCount");
                
                cashCountByPaymentMean.currencyId = rs.getInt("CurrencyId");                
                cashCountByPaymentMean.paymentMeanId = rs.getInt("PaymentMeanId");                
                cashCountByPaymentMean.cashdroId = rs.getInt("CashdroId");                
                cashCountByPaymentMean.paymentMeanName = rs.getString("PaymentMeanName");                
                cashCountByPaymentMean.lineType = 0;
                
                return cashCountByPaymentMean;
            }
        };
        
        // The UUID itself is bound here, whereas several other methods bind saleId.toString().
        return getConnection().query(sql, mapper).withParameters(cashInId).go();
    }        
   
    //Obtiene el desglose por medios de pagos de una salida de caja
    public List<CashCountByPaymentMean> getCashOutByPaymentMean(UUID cashOutId) throws ConnectionException {
                
        // Amounts are negated inside SUM, so money leaving the box appears as a negative
        // payment-mean amount. Example: a cash-out of 40 gives NetAmount -40.
        String sql = " SELECT A.CurrencyId, A.PaymentMeanId, A.CashdroId, \n"
                   + " COALESCE(DE.Name, P.Name) AS PaymentMeanName, P.IsCash, P.IsCredit, \n"
                   + " COALESCE(C.DecimalCount, 0) AS DecimalCount, SUM(-A.Amount) AS NetAmount FROM \n" //importes en negativo
                   + " CashOut A "
                   + " LEFT JOIN PaymentMean P ON (P.PaymentMeanId = A.PaymentMeanId)\n"
                   + " LEFT JOIN Device DE ON (DE.DeviceId = A.CashdroId)\n"
                   + " LEFT JOIN Currency C ON (C.CurrencyId = A.CurrencyId)\n"
                   + " WHERE A.CashOutId=? "
                   + " GROUP BY A.CurrencyId, A.PaymentMeanId, A.CashdroId, P.Name, P.IsCash, P.IsCredit, C.DecimalCount";

        RecordMapper<CashCountByPaymentMean> mapper = new RecordMapper<CashCountByPaymentMean>() {
            @Override
            public CashCountByPaymentMean map(ResultSet rs) throws SQLException {
                // Mapping is the same as for cash-ins, so both lists can be merged by payment mean
                // using the same fields.
                CashCountByPaymentMean cashcountBypaymentMean = new CashCountByPaymentMean();
                cashcountBypaymentMean.setAmount(rs.getBigDecimal("NetAmount"));
                cashcountBypaymentMean.isCash = rs.getBoolean("IsCash");
                cashcountBypaymentMean.isCredit = rs.getBoolean("IsCredit");
                cashcountBypaymentMean.currencyDecimalCount = rs.getInt("DecimalCount");
                
                cashcountBypaymentMean.currencyId = rs.getInt("CurrencyId");                
                cashcountBypaymentMean.paymentMeanId = rs.getInt("PaymentMeanId");                
                cashcountBypaymentMean.cashdroId = rs.getInt("CashdroId");                
                cashcountBypaymentMean.paymentMeanName = rs.getString("PaymentMeanName");                
                cashcountBypaymentMean.lineType = 0;
                
                return cashcountBypaymentMean;
            }
        };
        
        return getConnection().query(sql, mapper).withParameters(cashOutId).go();
    }        

    //Obtiene el importe pendiente de cobro de una entrada de caja
    public CashCountByPaymentMean getPendingPayOffByPaymentMean(UUID cashInId) throws ConnectionException {
        
        // All CashInDocument amounts linked to the cash-in are summed; the GROUP BY on the single
        // cash-in's currency yields at most one row, which suits getEntity.
        String sql = "SELECT SUM(CD.NetAmount) AS NetAmount, C.currencyId FROM CashIn C \n"
                   + "INNER JOIN CashInDocument CD ON (C.CashInId = CD.CashInID) \n"
                   + "WHERE C.CashInId=? GROUP BY C.CurrencyId";        
        
        RecordMapper<CashCountByPaymentMean> recordMapper = new RecordMapper<CashCountByPaymentMean>() {
            @Override
            public CashCountByPaymentMean map(ResultSet rs) throws SQLException {
                CashCountByPaymentMean cashCountByPaymentMean = new CashCountByPaymentMean();
                cashCountByPaymentMean.lineType = 0;
                // The sum is negated. Example: linked documents of 30 and 20 give -50.
                cashCountByPaymentMean.setAmount(rs.getBigDecimal("NetAmount").negate()); //cuenta a pagar o saldo negativo
                cashCountByPaymentMean.isCash = false;
                cashCountByPaymentMean.isCredit = true;
                
                cashCountByPaymentMean.currencyId = rs.getInt("CurrencyId");
                
                // The payment mean id is fixed here instead of being read from the database, and
                // the name comes from the translated "PendingPayments" message.
                cashCountByPaymentMean.paymentMeanId = 3;
                cashCountByPaymentMean.paymentMeanName = MsgCloud.getMessage("PendingPayments"); 
                return cashCountByPaymentMean;
            }
        };
        
        return getConnection().getEntity(sql, recordMapper).withParameters(cashInId).go();
    }           
    
    //Importes totales por moneda de un medio de pago en la venta, para el cuadre de caja
    public List<CashCountControl> getCashControlByCurrencyFromSale(UUID saleId, int paymentMeanId) throws ConnectionException {
        // Four subqueries, one per SalePaymentMean Type 0 to 3, are filtered on the same payment
        // mean and sale. Only Type 1 is negated, and each subquery returns one row per currency
        // and CashdroId.
        String sql = " SELECT A.* FROM ( \n"
                   +        " SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.NetAmount) AS NetAmount \n"
                   +        " FROM Sale S \n"
                   +        " INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n"
                   +        " WHERE (P.PaymentMeanId =?) AND P.Type=0 AND (S.SaleId= ?) \n" //0
                   +        " GROUP BY P.CurrencyId, P.CashdroId \n"
                   +        " UNION \n"
                   +        " SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.NetAmount) * -1 AS NetAmount \n"
                   +        " FROM Sale S \n"
                   +        " INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n"
                   +        " WHERE (P.PaymentMeanId =?) AND P.Type=1 AND (S.SaleId= ?) \n"  //1
                   +        " GROUP BY P.CurrencyId, P.CashdroId  \n"
                   +        " UNION \n" 
                   +        " SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.NetAmount) AS NetAmount \n"
                   +        " FROM Sale S \n"
                   +        " INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n"
                   +        " WHERE (P.PaymentMeanId =?) AND P.Type=2 AND (S.SaleId= ?) \n"     //2
                   +        " GROUP BY P.CurrencyId, P.CashdroId  \n"
                   +        " UNION \n" 
                   +        " SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.NetAmount) AS NetAmount \n"
                   +        " FROM Sale S \n"
                   +        " INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n"
                   +        " WHERE (P.PaymentMeanId =?) AND P.Type=3 AND (S.SaleId= ?)  \n"    //3
                   +        " GROUP BY P.CurrencyId, P.CashdroId \n"
                   + ") A ORDER BY A.CurrencyId ";
                
        RecordMapper<CashCountControl> mapper = new RecordMapper<CashCountControl>() {
            @Override
            public CashCountControl map(ResultSet rs) throws SQLException {
                CashCountControl cashCountControl = new CashCountControl();
                cashCountControl.currencyId = rs.getInt("CurrencyId");
                cashCountControl.cashdroId = rs.getInt("CashdroId");
                
                
                // Types 0 and 1 both go to the sales amount, so payments minus the negated Type 1
                // rows net out once merged; Type 2 becomes tips and Type 3 spare. Any other type
                // leaves all three amounts unset.
                int type = rs.getInt("Type");
                switch (type) {
                    case 0:
                    case 1:
                        cashCountControl.setSalesAmount(rs.getBigDecimal("NetAmount"));
                        break;
                    case 2:
                        cashCountControl.setTipsAmount(rs.getBigDecimal("NetAmount"));
                        break;
                    case 3:
                        cashCountControl.setSpareAmount(rs.getBigDecimal("NetAmount"));
                        break;
                }                
                
                return cashCountControl;
            }
        };
        
        // Parameters repeat the pair (payment mean id, sale id as string) once for each of the
        // four subqueries, in the order of their ? marks.
        List list = getConnection().query(sql, mapper)
                .withParameters(paymentMeanId, saleId.toString(), 
                                paymentMeanId, saleId.toString(), 
                                paymentMeanId, saleId.toString(), 
                                paymentMeanId, saleId.toString()
                               )
                .go();      
        
        //Hay que agrupar todo por moneda
        List<CashCountControl> result = new ArrayList<>();
        boolean found ;
        // The merge keys on currencyId only: rows with the same currency but different CashdroId
        // fold into the first one seen, which keeps its own cashdroId.
        for (CashCountControl item : (List<CashCountControl>) list) {
            found = false;
            CashCountControl targetItem = null;
            for (CashCountControl existing : result) {
                if (item.currencyId == existing.currencyId) {
                    targetItem = existing;
                    found = true;
                    break;
                }
            }
            
            //Si no existe, lo insertamos por primera vez, sino acumulamos
            if (!found) {
                result.add(item);
            } else {
                // Example: for one currency, a Type 0 row of 120 and a Type 1 row of -20 merge
                // into one item with sales amount 100; tips and spare are added the same way.
                targetItem.setSalesAmount(targetItem.getSalesAmount().add(item.getSalesAmount()));
                targetItem.setTipsAmount(targetItem.getTipsAmount().add(item.getTipsAmount()));
                targetItem.setSpareAmount(targetItem.getSpareAmount().add(item.getSpareAmount()));
            }
        }
        
        return result;
    }        
    
    //Importes por moneda de una entrada de caja para un medio de pago
    public List<CashCountControl> getCashControlByCurrencyFromCashIn(UUID cashInId, int paymentMeanId) throws ConnectionException {
        // Rows are grouped by CashType as well, so each type per currency and CashdroId arrives as
        // a separate row and is not merged afterwards, unlike the sale variant.
        String sql = " SELECT CashType, CurrencyId, CashdroId, SUM(NetAmount) AS NetAmount \n"
                   + " FROM CashIn WHERE CashType IN (1,2) AND CashInId=? AND PaymentMeanId=? \n" //1,2
                   + " GROUP BY CashType, CurrencyId, CashdroId ";
        
        RecordMapper<CashCountControl> mapper = new RecordMapper<CashCountControl>() {
            @Override
            public CashCountControl map(ResultSet rs) throws SQLException {
                CashCountControl cashCountControl = new CashCountControl();
                cashCountControl.currencyId = rs.getInt("CurrencyId");
                cashCountControl.cashdroId = rs.getInt("CashdroId");
                
                // CashType 1 fills oldDeposit and CashType 2 fills cashInsAmount; the SQL admits
                // no other type.
                int type = rs.getInt("CashType");
                switch (type) {
                    case 1:
                        cashCountControl.setOldDeposit(rs.getBigDecimal("NetAmount"));
                        break;
                    case 2:
                        cashCountControl.setCashInsAmount(rs.getBigDecimal("NetAmount"));
                        break;
                }                
                
                return cashCountControl;
            }
        };

        // The cash-in id is bound as a string and the payment mean id as an int, in that order.
        List list = getConnection().query(sql, mapper).withParameters(cashInId.toString(), paymentMeanId).go();

        return list;
    }      
    
    //Importes por moneda de una salida de caja para un medio de pago
    public List<CashCountControl> getCashControlByCurrencyFromCashOut(UUID cashOutId, int paymentMeanId) throws ConnectionException {
        // CashType values 3, 10 and 12 are summed into one amount per currency and CashdroId; the
        // amount keeps its stored sign, unlike the negated sum in getCashOutByPaymentMean.
        String sql = " SELECT CurrencyId, CashdroId, SUM(Amount) AS NetAmount \n"
                   + " FROM CashOut WHERE CashType IN (3,10,12) AND CashOutId=? AND PaymentMeanId=? \n"
                   + " GROUP BY CurrencyId, CashdroId ";
        
        RecordMapper<CashCountControl> mapper = new RecordMapper<CashCountControl>() {
            @Override
            public CashCountControl map(ResultSet rs) throws SQLException {
                CashCountControl cashCountControl = new CashCountControl();
                cashCountControl.currencyId = rs.getInt("CurrencyId");
                cashCountControl.cashdroId = rs.getInt("CashdroId");
                cashCountControl.setCashOutsAmount(rs.getBigDecimal("NetAmount"));
                
                return cashCountControl;
            }
        };

        // Bound in the same order as the cash-in variant: id as a string, then the payment mean
        // id.
        List list = getConnection().query(sql, mapper).withParameters(cashOutId.toString(), paymentMeanId).go();      
        return list;
    }          

    //Marca como contabilizadas las entradas y salidas de caja ajenas a la caja indicada
    public void closeExternalCashTransactions(int cashBoxId) throws ConnectionException {
        
        // A row is marked only when neither its source nor its target box equals cashBoxId.
        // Example: with box 1, a transfer from 2 to 3 is marked, while one from 2 to 1 is not; a
        // NULL box id makes the comparison unknown, so that row is not updated.
        getConnection().execute("UPDATE CashOut SET IsCashCountAccounted=true WHERE SourceCashBoxId <> ? AND TargetCashBoxId <> ?").withParameters(cashBoxId, cashBoxId).go();
        // Cash-ins get the same rule as the cash-outs above, so movements that touch this box in
        // either direction stay unaccounted.
        getConnection().execute("UPDATE CashIn SET IsCashCountAccounted=true WHERE SourceCashBoxId <> ? AND TargetCashBoxId <> ?").withParameters(cashBoxId, cashBoxId).go();
    }
    
    //Indica si existen entradas de caja de tipo 1 registradas con el Z indicado
    public Boolean getCashInsByZ(int z) throws ConnectionException {
        String sql = "SELECT COUNT(*) FROM CashIn WHERE CashType = 1 AND Z = ?";
        // The Z number filters CashType 1 rows only, and any count above zero gives true.
        int count = getConnection().getNumber(sql).withParameters(z).go().intValue();
        return count > 0;
    }    
}
