/*
 * Reads cash count records of cash type 6, their detail tables and the related counters, all
 * through the connection that DaoBase provides. getCashCount loads one header by PosId and Number
 * and, only when it is found, runs the private loaders in turn. Each loader fills one list on that
 * same CashCount object, keyed by its cashCountId, and puts an empty list there when the query
 * returns null. The remaining public methods each answer one question: looking up an id, listing
 * headers, checking for open or closed counts, reading shop counters, and counting activity for a
 * given Z. Every statement here is a SELECT, so nothing in this class writes data.
 */
package icg.tpv.services.cashCount;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.entities.webservice.central.CashCountersData;
import icg.tpv.entities.webservice.central.CashCountersDataList;
import icg.tpv.mappers.CashCountByFamilyMapper;
import icg.tpv.mappers.CashCountByPaymentMeanMapper;
import icg.tpv.mappers.CashCountByProductDepositMapper;
import icg.tpv.mappers.CashCountByTaxMapper;
import icg.tpv.mappers.CashCountCDroControlMapper;
import icg.tpv.mappers.CashCountCashdrawerMapper;
import icg.tpv.mappers.CashCountControlMapper;
import icg.tpv.mappers.CashCountGatewayMapper;
import icg.tpv.mappers.CashCountMapper;
import icg.tpv.mappers.CashCountOverPaymentMapper;
import icg.tpv.mappers.CashCountPrintCopyMapper;
import icg.tpv.mappers.CashCountReturnsBySellerMapper;
import icg.tpv.mappers.CashCountSalesBySellerMapper;
import icg.tpv.mappers.CashCountSalesBySerieMapper;
import icg.tpv.mappers.CashCountSalesHistoryMapper;
import icg.tpv.mappers.CashCountSalesOnHoldMapper;
import icg.tpv.services.DaoBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Every query is built on getConnection() from DaoBase. The ? placeholders are bound by
 * withParameters in the order written, and go() runs the statement.
 */
public class DaoCashCountGetter extends DaoBase{

	/**
	 * Guice injects the transaction manager, and this constructor passes it unchanged to DaoBase.
	 */
	@Inject
	public DaoCashCountGetter(ITransactionManager transactionManager) {
		super(transactionManager);
	}
	
	/**
	 * Returns null when no header matches. The header must be read first because every loader
	 * below filters on cashCount.cashCountId, which the header mapper sets.
	 */
	public CashCount getCashCount(int posId, int number) throws ConnectionException {

        // The LEFT JOIN with COALESCE yields PosNumber 0 when no Pos row matches. A header whose
        // PosId has no Pos entry therefore still loads.
        CashCount cashCount = getConnection().getEntity(
                "SELECT C.*, COALESCE(P.PosNumber,0) AS PosNumber FROM CashCount C"
            	+ " LEFT JOIN Pos P ON (C.PosId=P.PosId) "
                + " WHERE C.PosId=? AND C.CashType=? AND C.Number=?", CashCountMapper.CLOUD_INSTANCE
                ).withParameters(posId, 6, number).go();

        // Each loader writes its own field, so their order affects only the order of the queries.
        // In particular, loadDocumentNumbers runs its own query and does not read
        // salesBySerieList.
        if (cashCount != null){
        	
            // Needs posId and number rather than cashCountId, because it looks up a different
            // header row.
            loadPreviousCashCountSignature(posId, number, cashCount);
            
            loadDeclared(cashCount);
            
            loadCashCountByPaymentMean(cashCount);

            loadCashCountOverPayment(cashCount);

            loadAmountByTax(cashCount);

            loadAmountByFamily(cashCount);

            loadAmountByProductDeposit(cashCount);

            loadSalesBySeller(cashCount);

            loadReturnsBySeller(cashCount);
            
            loadSalesBySerie(cashCount);
            
            loadDocumentNumbers(cashCount);
            
            loadCashControlByCurrency(cashCount);
            
            //loads the cash control of the cashdro devices
            loadCashDroControlByCurrency(cashCount);
            
            loadCashCountGateways(cashCount);

            loadCashCountSalesOnHold(cashCount);

            loadCashCountPrintCopy(cashCount);
            
            loadCashCountCashdrawer(cashCount);
            
            loadCashCountSalesHistory(cashCount);
            
            return cashCount;
        }
        return null;
    }

	/**
	 * Reads only the id, without loading any detail lists, and returns null when no header
	 * matches. The row is mapped into a DocumentGuid and then unwrapped.
	 */
	public UUID getCashCountId(int posId, int number) throws ConnectionException {

        DocumentGuid documentGuid = getConnection().getEntity(
                "SELECT CashCountId FROM CashCount WHERE PosId=? AND CashType=? AND Number=?", rs -> {

                    DocumentGuid documentGuidAux = new DocumentGuid();
                    documentGuidAux.setDocumentId(UuidUtils.getUUID(rs, "CashCountId"));

                    return documentGuidAux;
                }
                ).withParameters(posId, 6, number).go();

        return documentGuid != null ? documentGuid.getDocumentId() : null;
    }
	
	/**
	 * For number 5, this reads the Signature of header 4 for the same pos and cash type. The empty
	 * string passed to getString is the fallback when no row is found. For number 1 or lower there
	 * is no predecessor, so the signature is set to "" without a query.
	 */
	private void loadPreviousCashCountSignature(int posId, int number, CashCount cashCount) throws ConnectionException {

        if (number > 1) {
        	cashCount.previousSignature = getConnection().getString(
                    "SELECT Signature FROM CashCount WHERE PosId=? AND CashType=? AND Number=?", "").withParameters(posId, 6, number - 1).go();
        }
        else {
        	cashCount.previousSignature = "";
        }
        
	}

	/**
	 * Declared lines are those with LineType 1. Because PaymentMean is INNER JOINed, a line whose
	 * payment mean is missing is dropped. The name comes from the matching Device when CashdroId
	 * finds one, and from the payment mean otherwise.
	 */
	private void loadDeclared(CashCount cashCount) throws ConnectionException {

		List list = getConnection().query(
                " SELECT CPM.*, C.DecimalCount AS CurrencyDecimalCount, P.IsCredit, P.IsCash, "
        		+ " P.ZDeclarationType, \n"
        		+ " COALESCE(DE.Name,P.Name) AS PaymentMeanName \n"
                + " FROM CashCountByPaymentMean CPM \n"
                + " INNER JOIN PaymentMean P ON (CPM.PaymentMeanId = P.PaymentMeanId) \n"
                + " LEFT JOIN Device DE ON (DE.DeviceId = CPM.CashdroId) \n"
                + " INNER JOIN Currency C ON (CPM.CurrencyId = C.CurrencyId) \n"
                + " WHERE CPM.CashCountId=? AND CPM.LineType=? "
                , CashCountByPaymentMeanMapper.CLOUD_INSTANCE).withParameters(cashCount.cashCountId, 1).go();

		if (list != null)
			cashCount.declaredList = list;
	    else
	    	cashCount.declaredList = new ArrayList<>();
	
	}

	/**
	 * Calculated lines are those with LineType 0. Unlike loadDeclared, PaymentMean is LEFT JOINed
	 * here, so lines without a payment mean row are kept. The placeholders are bound by position:
	 * the two CASE values come first, then cashCountId and LineType. A line with PaymentMeanId
	 * 2000000 takes its name from the SaleDeliveryNote message instead of from a device or payment
	 * mean.
	 */
	private void loadCashCountByPaymentMean(CashCount cashCount) throws ConnectionException {

        List list = getConnection().query(
                " SELECT CPM.*, C.DecimalCount AS CurrencyDecimalCount, P.IsCredit, P.IsCash, P.ZDeclarationType, \n"
                + " CASE WHEN CPM.PaymentMeanId=? THEN ? ELSE COALESCE(DE.Name,P.Name) END AS PaymentMeanName \n"
                + " FROM CashCountByPaymentMean CPM \n"
                + " LEFT JOIN PaymentMean P ON (CPM.PaymentMeanId = P.PaymentMeanId) \n"
                + " LEFT JOIN Device DE ON (DE.DeviceId = CPM.CashdroId) \n"
                + " INNER JOIN Currency C ON (CPM.CurrencyId = C.CurrencyId) \n"
                + " WHERE CPM.CashCountId=? AND CPM.LineType=? "
        , CashCountByPaymentMeanMapper.CLOUD_INSTANCE).withParameters(2000000, MsgCloud.getMessage("SaleDeliveryNote"), cashCount.cashCountId, 0).go();

        if (list != null)
            cashCount.calculatedList = list;
        else
            cashCount.calculatedList = new ArrayList<>();
    }

    /**
     * Both joins are INNER, so a row whose payment mean or currency is missing is left out. The
     * ORDER BY groups the rows by currency, then by payment mean, then by type.
     */
    private void loadCashCountOverPayment(CashCount cashCount) throws ConnectionException {

        List list = getConnection().query(
                " SELECT COP.*, C.DecimalCount AS CurrencyDecimalCount, \n"
                + " P.Name AS PaymentMeanName \n"
                + " FROM CashCountOverPayment COP \n"
                + " INNER JOIN PaymentMean P ON (COP.PaymentMeanId = P.PaymentMeanId) \n"
                + " INNER JOIN Currency C ON (COP.CurrencyId = C.CurrencyId) \n"
                + " WHERE COP.CashCountId=? \n"
                + " ORDER BY COP.CurrencyId, COP.PaymentMeanId, COP.Type \n"
        , CashCountOverPaymentMapper.INSTANCE).withParameters(cashCount.cashCountId).go();

        if (list != null)
            cashCount.overPaymentList = list;
        else
            cashCount.overPaymentList = new ArrayList<>();
    }

    /**
     * A row whose TaxId has no Tax entry is kept and gets an empty TaxName.
     */
    private void loadAmountByTax(CashCount cashCount) throws ConnectionException {

        List amountByTaxList = getConnection().query(
                " SELECT X.*, COALESCE(T.Name,'') AS TaxName FROM CashCountByTax X \n"
                + " LEFT JOIN Tax T ON (T.TaxId=X.TaxId) \n"
                + " WHERE X.CashCountId=? "
            , CashCountByTaxMapper.CLOUD_INSTANCE
        ).withParameters(cashCount.cashCountId).go();
    
        if (amountByTaxList != null)
        	cashCount.amountByTaxList = amountByTaxList;
        else
        	cashCount.amountByTaxList = new ArrayList<>();
    }

    /**
     * A row whose FamilyId has no Family entry is kept and gets an empty FamilyName.
     */
    private void loadAmountByFamily(CashCount cashCount) throws ConnectionException {

        List amountByFamilyList = getConnection().query(
                " SELECT X.*, COALESCE(F.Name, '') AS FamilyName \n"
                + " FROM CashCountByFamily X \n"
                + " LEFT JOIN Family F ON (F.FamilyId = X.FamilyId) \n"
                + " WHERE X.CashCountId=? "
            , CashCountByFamilyMapper.CLOUD_INSTANCE
        ).withParameters(cashCount.cashCountId).go();
    
        if (amountByFamilyList != null)
        	cashCount.amountByFamilyList = amountByFamilyList;
        else
        	cashCount.amountByFamilyList = new ArrayList<>();
    }

    /**
     * A row whose ProductId has no Product entry is kept and gets an empty ProductName.
     */
    private void loadAmountByProductDeposit(CashCount cashCount) throws ConnectionException {

        List amountByProductDepositList = getConnection().query(
                   " SELECT X.*, COALESCE(P.Name, '') AS ProductName \n"
                   + " FROM CashCountByProductDeposit X \n"
                   + " LEFT JOIN Product P ON (P.ProductId=X.ProductId) \n"
                   + " WHERE X.CashCountId=? \n"
                , CashCountByProductDepositMapper.CLOUD_INSTANCE
        ).withParameters(cashCount.cashCountId).go();
    
        if (amountByProductDepositList != null)
        	cashCount.amountByProductDepositList = amountByProductDepositList;
        else
        	cashCount.amountByProductDepositList = new ArrayList<>();
    }

    /**
     * A row whose SellerId has no Seller entry is kept and gets an empty SellerName.
     */
    private void loadSalesBySeller(CashCount cashCount) throws ConnectionException {

        List salesBySellerList = getConnection().query(
                " SELECT "
                + " X.*, COALESCE(S.Name, '') AS SellerName FROM CashCountSalesBySeller X \n"
                + " LEFT JOIN Seller S ON (S.SellerId = X.SellerId) \n"
                + " WHERE X.CashCountId=? "
            , CashCountSalesBySellerMapper.CLOUD_INSTANCE
        ).withParameters(cashCount.cashCountId).go();

        if (salesBySellerList != null)
        	cashCount.salesBySellerList = salesBySellerList;
        else
        	cashCount.salesBySellerList = new ArrayList<>();
    }

    /**
     * Mirrors loadSalesBySeller, but reads the returns table.
     */
    private void loadReturnsBySeller(CashCount cashCount) throws ConnectionException {

        List returnsBySellerList = getConnection().query(

                  " SELECT X.*, COALESCE(S.Name, '') AS SellerName FROM CashCountReturnsBySeller X \n"
                + " LEFT JOIN Seller S ON (S.SellerId = X.SellerId) \n"
                + " WHERE X.CashCountId=? "
            , CashCountReturnsBySellerMapper.CLOUD_INSTANCE
        ).withParameters(cashCount.cashCountId).go();

        if (returnsBySellerList != null)
        	cashCount.returnsBySellerList = returnsBySellerList;
        else
        	cashCount.returnsBySellerList = new ArrayList<>();
    }

    /**
     * Keeps the per-serie rows as mapped, with no joins.
     */
    private void loadSalesBySerie(CashCount cashCount) throws ConnectionException {

        List<CashCountSalesBySerie> salesBySerieList = getConnection().query(
                "SELECT X.* FROM CashCountSalesBySerie X "
                + " WHERE X.CashCountId=?"
        , CashCountSalesBySerieMapper.INSTANCE
        ).withParameters(cashCount.cashCountId).go();
    
        if (salesBySerieList != null)
        	cashCount.salesBySerieList = salesBySerieList;
        else
        	cashCount.salesBySerieList = new ArrayList<>();
    }
    
    private void loadDocumentNumbers(CashCount cashCount) throws ConnectionException {
    	// The list is created before the query, so it stays empty rather than null when no rows
    	// come back.
    	cashCount.cashCountDocumentNumbersList = new ArrayList<>();
    	
        // Queries the same table as loadSalesBySerie again, independently of that loader.
        List<CashCountSalesBySerie> list = getConnection().query(
                  "SELECT X.* FROM CashCountSalesBySerie X "
                + " WHERE X.CashCountId=?"
        , CashCountSalesBySerieMapper.INSTANCE
        ).withParameters(cashCount.cashCountId).go();

        if (list != null) {
        	CashCountDocumentNumbers cashCountDocumentNumbers;
        	// Produces one CashCountDocumentNumbers per serie row, copying only the document type,
        	// serie and the max and min document numbers.
        	for (CashCountSalesBySerie cashCountSalesBySerie : list) {
        		cashCountDocumentNumbers = new CashCountDocumentNumbers();
        		
        		cashCountDocumentNumbers.setDocTypeId(cashCountSalesBySerie.documentTypeId);
        		cashCountDocumentNumbers.setSerie(cashCountSalesBySerie.serie);
        		cashCountDocumentNumbers.setDocMaxNumber(cashCountSalesBySerie.MaxNumber);
        		cashCountDocumentNumbers.setDocMinNumber(cashCountSalesBySerie.MinNumber);
        		
        		cashCount.cashCountDocumentNumbersList.add(cashCountDocumentNumbers);
			}
        }
    }
    
    /**
     * This loader is public, unlike the others, so callers can refresh cashControlList on a
     * CashCount they already hold. Rows come back ordered by CurrencyId.
     */
    public void loadCashControlByCurrency(CashCount cashCount) throws ConnectionException {

        List list = getConnection().query(
                  "SELECT C.* FROM CashCountControl C"
                + " WHERE C.CashCountId=?"
                + " ORDER BY C.CurrencyId"
        , CashCountControlMapper.INSTANCE
        ).withParameters(cashCount.cashCountId).go();

        if (list != null)
        	cashCount.cashControlList = list;
        else
        	cashCount.cashControlList = new ArrayList<>();
    }

    /**
     * Each row is labelled with the Device name that matches its CashdroId, or an empty name when
     * no device matches. Rows come back ordered by CurrencyId.
     */
    private void loadCashDroControlByCurrency(CashCount cashCount) throws ConnectionException {

        List list = getConnection().query(
                   " SELECT C.*, COALESCE(D.Name,'') AS CashdroName"
                 + " FROM CashCountCDro C "
                 + " LEFT JOIN Device D ON (D.DeviceId=C.CashdroId) "
                 + " WHERE C.CashCountId=?"
                 + " ORDER BY C.CurrencyId "
        , CashCountCDroControlMapper.CLOUD_INSTANCE
        ).withParameters(cashCount.cashCountId).go();

        if (list != null)
        	cashCount.cashDroControlList = list;
        else
        	cashCount.cashDroControlList = new ArrayList<>();

    }
    
    /**
     * Plain row copy with no join or ordering. A null result becomes an empty list.
     */
    private void loadCashCountGateways(CashCount cashCount) throws ConnectionException {

        List list = getConnection().query(
                 "SELECT * FROM CashCountGateway WHERE CashCountId=?"
        , CashCountGatewayMapper.INSTANCE
        ).withParameters(cashCount.cashCountId).go();

        if (list != null)
            cashCount.cashCountGateways = list;
        else
            cashCount.cashCountGateways = new ArrayList<>();
    }

	/**
	 * Plain row copy with no join or ordering. A null result becomes an empty list.
	 */
	private void loadCashCountSalesOnHold(CashCount cashCount) throws ConnectionException {

		List list = getConnection().query(
				"SELECT * FROM CashCountSalesOnHold WHERE CashCountId=?",
				CashCountSalesOnHoldMapper.INSTANCE
			).withParameters(cashCount.cashCountId).go();
		
		if (list != null)
			cashCount.salesOnHoldList = list;
		else
			cashCount.salesOnHoldList = new ArrayList<>();
	}
	
	/**
	 * Plain row copy with no join or ordering. A null result becomes an empty list.
	 */
	private void loadCashCountPrintCopy(CashCount cashCount) throws ConnectionException {

		List list = getConnection().query(
				"SELECT * FROM CashCountPrintCopy WHERE CashCountId=?",
				CashCountPrintCopyMapper.INSTANCE
			).withParameters(cashCount.cashCountId).go();
		
		if (list != null)
			cashCount.printCopyList = list;
		else
			cashCount.printCopyList = new ArrayList<>();
	}
	
	/**
	 * Plain row copy with no join or ordering. A null result becomes an empty list.
	 */
	private void loadCashCountCashdrawer(CashCount cashCount) throws ConnectionException {

		List list = getConnection().query(
				"SELECT * FROM CashCountCashdrawer WHERE CashCountId=?",
				CashCountCashdrawerMapper.INSTANCE
			).withParameters(cashCount.cashCountId).go();
		
		if (list != null)
			cashCount.cashdrawerList = list;
		else
			cashCount.cashdrawerList = new ArrayList<>();
	}

	/**
	 * Plain row copy with no join or ordering. A null result becomes an empty list.
	 */
	private void loadCashCountSalesHistory(CashCount cashCount) throws ConnectionException {

		List list = getConnection().query(
				"SELECT * FROM CashCountSalesHistory WHERE CashCountId=?",
				CashCountSalesHistoryMapper.INSTANCE
			).withParameters(cashCount.cashCountId).go();
		
		if (list != null)
			cashCount.salesHistoryList = list;
		else
			cashCount.salesHistoryList = new ArrayList<>();
	}
	
	/**
	 * Returns the headers of cash type 6 for every pos, with none of the detail lists loaded. The
	 * query result is returned as is, without the null-to-empty replacement the loaders use.
	 */
	public List<CashCount> loadCashCountHeaders() 
            throws ConnectionException {

        List<CashCount> list = getConnection().query(
                  " SELECT C.*, COALESCE(P.PosNumber,0) AS PosNumber FROM CashCount C \n"
		        + " LEFT JOIN Pos P ON (C.PosId=P.PosId) \n"
                + " WHERE C.CashType= ?",
                CashCountMapper.CLOUD_INSTANCE
        ).withParameters(6).go();

        return list;
    }
	
	/**
	 * Only CashCountId, PosId and Number are mapped, so every other field of each returned
	 * CashCount keeps its default value. Only rows with IsClosed = 0 are returned.
	 */
	public List<CashCount> getOpenCashCountHeaders() throws ConnectionException {

        List<CashCount> cashCounts = getConnection().query(
                " SELECT C.CashCountId, C.PosId, C.Number"
                + " FROM CashCount C WHERE C.CashType= ? AND IsClosed =0",
                set -> {
                    CashCount cashCount = new CashCount();

                    cashCount.cashCountId = UuidUtils.getUUID(set, "CashCountId");
                    cashCount.posId = set.getInt("PosId");
                    cashCount.number = set.getInt("Number");

                    return cashCount;
                }
        ).withParameters(6).go();

        return cashCounts;
    }

    /**
     * Returns true when at least one other pos has this posId as its CashCountPosId. The PosId <>
     * ? condition stops a pos that points at itself from counting.
     */
    public boolean isCashCountServer(int posId) {

        boolean isCashCountServer = false;
        int clientCount = 0;

        // Any exception leaves clientCount at 0, so the method then returns false instead of
        // throwing.
        try {
            clientCount = getConnection().getNumber("SELECT COUNT(PosId) FROM Pos WHERE CashCountPosId = ? AND PosId <> ?", 0
            ).withParameters(posId, posId).go().intValue();

            if (clientCount > 0) {
                isCashCountServer = true;
            }
        }
        catch (Exception ex) {
        }

        return isCashCountServer;
    }

    /**
     * Reports, for each pos in the shop, the next number rather than the current one. For example,
     * a CashCounters Number of 41 gives 42. A pos without a counter row falls back to the default
     * 0 and gets 1.
     */
    public CashCountersDataList getShopCurrentCashCounters(int shopId) throws ConnectionException {

        List<Integer> posIdList =  getConnection().query("SELECT PosId From Pos WHERE ShopId=?", set -> set.getInt("PosId")).withParameters(shopId).go();

        List<CashCountersData> cashCounters = new ArrayList<>();
        // When the pos query returns null, the result is a wrapper around an empty list.
        if(posIdList != null){
            int actualZ = 0;
            int posId = 0;
            for (int id : posIdList) {
                posId = id;
                actualZ = getConnection().getNumber("SELECT Number FROM CashCounters WHERE CashType=6 AND PosId=?", 0
                ).withParameters(posId).go().intValue();

                CashCountersData cashCountersData = new CashCountersData();
                cashCountersData.posId = posId;
                cashCountersData.number = actualZ + 1;
                cashCounters.add(cashCountersData);
            }
        }

        return new CashCountersDataList(cashCounters);
    }

    //get cashCounters from ShopId

    public CashCountersDataList getShopCashCounters(int shopId) {

        // Unlike getShopCurrentCashCounters, this returns the stored Number unchanged and covers
        // both cash types 6 and 7. It returns null when any exception occurs.
        try {
            List<CashCountersData> cashCounters = getConnection().query(
                ""
                    + " SELECT CC.PosId, CC.CashType, CC.Number"
                    + " FROM CashCounters CC "
                    + " INNER JOIN Pos P ON (CC.PosId = P.PosId) "
                    + " WHERE P.ShopId= ? "
                    + " AND ( CC.CashType = 6 OR CC.CashType = 7 )",
                set -> {
                    CashCountersData cashCountersData = new CashCountersData();

                    cashCountersData.posId = set.getInt("PosId");
                    cashCountersData.cashType = set.getInt("CashType");
                    cashCountersData.number = set.getInt("Number");

                    return cashCountersData;
                }
            ).withParameters(shopId).go();

            return new CashCountersDataList(cashCounters);
        }
        catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Returns true when sales, cash ins or cash outs exist for this pos and Z. Each count falls
     * back to the default 0 passed to getNumber.
     */
    public boolean existsDocumentsFromZ(int posId, int zNumber) throws ConnectionException {

        boolean isCashCountPreviousDateSales = false;

        //Check if exists sales in the given Z

        int numberDocuments = getConnection().getNumber("SELECT COUNT(S.SaleId) "
            + " FROM Sale S"
            + " INNER JOIN SaleLine SL ON SL.SaleId = S.SaleId"
            + " WHERE PosId = ?"
            + " AND Z = ?"
            + " GROUP BY S.SaleId"
            , 0).withParameters(posId, zNumber).go().intValue();

        //Check ins & outs
        int numberCashIns = getConnection().getNumber(
        "SELECT COUNT(*)"
                + " FROM CashIn"
                + " WHERE PosId = ?"
                + " AND Z = ?", 0).withParameters(posId, zNumber).go().intValue();
        int numberCashOuts = getConnection().getNumber(
            "SELECT COUNT(*)"
                + " FROM CashOut"
                + " WHERE PosId = ?"
                + " AND Z = ?", 0).withParameters(posId, zNumber).go().intValue();

        // For example, no sales, no cash ins and one cash out give 0 + 0 + 1 > 0, so the method
        // returns true.
        if(numberDocuments + numberCashIns + numberCashOuts > 0){
            isCashCountPreviousDateSales = true;
        }

        return isCashCountPreviousDateSales;
    }
    
    /**
     * Returns true when at least one open header of cash type 6 exists for the pos.
     */
    public boolean existsOpenCashCount(int posId) throws ConnectionException {

        boolean existsOpenCashCount = false;
        int cashCountOpened = getConnection().getNumber("SELECT COUNT(*) FROM CashCount WHERE CashType=6 AND PosId = ?" +
                " AND IsClosed = false", 0
        ).withParameters(posId).go().intValue();

        if (cashCountOpened > 0) {
            existsOpenCashCount = true;
        }

        return existsOpenCashCount;
    }

    /**
     * Same check as existsOpenCashCount, limited to headers dated before the given date. Any
     * exception makes the method return false instead of throwing.
     */
    public boolean existsOpenCashCountFromPreviousDate(int posId, Date date){

        boolean existsOpenCashCount = false;
        int cashCountOpened = 0;

        try {
            cashCountOpened = getConnection().getNumber("SELECT COUNT(*) FROM CashCount WHERE CashType=6 AND PosId = ? AND IsClosed = false" +
                    " AND Date < ?", 0).withParameters(posId, date).go().intValue();

            if (cashCountOpened > 0) {
                existsOpenCashCount = true;
            }
        }
        catch (Exception ex) {
        }

        return existsOpenCashCount;
    }

    /**
     * Returns the highest Z among closed sales of the pos dated before the given date. The 0
     * passed to getNumber is its default.
     */
    public int getZFromPreviousDateSales(int posId, Date date) throws ConnectionException {

        int z = getConnection().getNumber("SELECT MAX(Z) FROM Sale WHERE PosId = ? AND Date < ? AND IsClosed=true", 0
        ).withParameters(posId, date).go().intValue();

        return z;
    }

    /**
     * Fetches a date only after confirming that closed sales exist for this pos and Z. It returns
     * null when there are none.
     */
    public Date getDateFromPreviousDateSales(int posId, int z) throws ConnectionException {

        boolean thereAreClosedSales = getConnection()
                .getNumber("SELECT COUNT(*) FROM Sale WHERE PosId = ? AND Z = ? AND IsClosed=true").withParameters(posId, z).go().intValue() > 0;

        Date date = null;

        if (thereAreClosedSales) {
            // ORDER BY Date with LIMIT 1 picks the earliest closed sale. Only its Date column is
            // mapped.
            List<Date> dateList = getConnection().query("SELECT * FROM Sale WHERE PosId = ? AND Z = ? AND IsClosed=true ORDER BY Date LIMIT 1", rs -> {

                Date localDate;

                localDate = rs.getDate("Date");

                return localDate;

            }).withParameters(posId, z).go();

            if (dateList != null && !dateList.isEmpty()) {
                date = dateList.get(0);
            }
        }

        return date;
    }

    /**
     * Returns the highest closed header number of cash type 6 for the pos. The 0 passed to
     * getNumber is its default.
     */
    public int getMaxClosedZ(int posId) throws ConnectionException {

        int z = getConnection().getNumber("SELECT MAX(Number) FROM CashCount WHERE PosId=? AND CashType = 6 AND IsClosed=true", 0
        ).withParameters(posId).go().intValue();

        return z;
    }

}
