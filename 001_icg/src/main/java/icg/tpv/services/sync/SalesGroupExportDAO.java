/*
 * Builds the export payload for finished sales and tracks which ones have been sent.
 * getRecordsToSend lists the ids of closed, cash-count-accounted, unsynchronized sales.
 * loadRecordToSend reads one sale's header and child tables into a Document, then attaches fiscal
 * dynamic-table data through the injected DynamicDocumentGroupExportDAO and serializes the result.
 * markRecordAsSent and unMarkRecordAsSent flip IsSynchronized, which moves the sale out of or back
 * into that pending list. Most child loaders return null rather than an empty list when no rows
 * exist, so the fiscal pass checks each collection for null first.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineChargeDiscount;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DocumentTaxFreeReceiptLine;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.mappers.SaleDataMapper;
import icg.tpv.mappers.SaleGatewayReceiptMapper;
import icg.tpv.mappers.SaleHeaderMapper;
import icg.tpv.mappers.SaleLineMapper;
import icg.tpv.mappers.SaleLineSummaryMapper;
import icg.tpv.mappers.SaleLineTaxMapper;
import icg.tpv.mappers.SalePaymentMeanMapper;
import icg.tpv.mappers.SaleReceiptMapper;
import icg.tpv.mappers.SaleTaxFreeMapper;
import icg.tpv.mappers.SaleTaxFreeReceiptMapper;
import icg.tpv.mappers.SaleTaxMapper;
import icg.tpv.mappers.webservice.SaleOfferMapper;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SalesGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

    /**
     * Supplies the fiscal dynamic-table data attached at header, line, line-tax, tax, summary and
     * payment-mean level in loadRecordToSend.
     */
    private final DynamicDocumentGroupExportDAO dynamicDocumentGroupExportDAO;

    @Inject
	public SalesGroupExportDAO(ITransactionManager transactionManager, DynamicDocumentGroupExportDAO dynamicDocumentGroupExportDAO) {
        super(transactionManager);
        this.dynamicDocumentGroupExportDAO = dynamicDocumentGroupExportDAO;
	}

	/**
	 * Only sales that are closed, accounted in a cash count and not yet synchronized qualify.
	 * Ordering by Date then Time hands them out oldest first.
	 */
	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException {
		
		List<UUID> list = getConnection().query("SELECT SaleId FROM Sale " +
                "WHERE IsSynchronized=false AND IsCashCountAccounted=true AND IsClosed=true " +
                "ORDER BY Date, Time ", set -> {
			return UuidUtils.getUUID(set, "SaleId");
		}).go();
		
		return list;	
	}

	@Override
	public String loadRecordToSend(UUID recordId) throws ConnectionException, ESerializationError, WsClientException {

		// Every row gets the constant 0 as DocumentKind alongside the Sale columns. The id is
		// bound as a string.
		List<DocumentHeader> list = getConnection().query("SELECT S.*, 0 AS DocumentKind " +
                "FROM Sale S WHERE S.SaleId=? ", SaleHeaderMapper.INSTANCE).
		withParameters(recordId.toString()).go();
		
		// An unknown id raises WsClientException with code RecordNotFound instead of returning
		// null or an empty payload.
		if (list.isEmpty()) {
			throw new WsClientException("RecordNotFound", null, "");
		}
		
		// The lookup is by SaleId, so only the first row is used.
		DocumentHeader header = list.get(0);
		
		Document document = new Document();
		
		document.setImportDate();
		document.setHeader(header);		
		// Each loader runs its own query keyed by the header's document id. Lines, summaries,
		// taxes, payment means, tax free, receipt lines, data list and offers come back null when
		// the sale has none of them.
		document.setLines(getLinesOfSale(header.getDocumentId()));
		document.summaryLines = getSummaryLinesOfSale(header.getDocumentId());
		document.setTaxes(getTaxesOfSale(header.getDocumentId()));
		document.setPaymentMeans(getPaymentMeansOfSale(header.getDocumentId()));
		document.setTaxFree(getTaxFreeOfSale(header.getDocumentId()));
		document.setReceiptLines(getReceiptLinesOfSale(header.getDocumentId()));
		document.setDocumentDataList(getSaleDataList(header.getDocumentId()));
		document.offers = getOffersOfSale(header.getDocumentId());
		// Promotions and mix-match coupons are never null here, only possibly empty, because their
		// loaders return the query list as is.
		document.setDocumentPromotions(getPromotionsOfSale(header.getDocumentId()));
		document.setMixMatchCoupons(getMixMatchCoupons(header.getDocumentId()));

        // fill the fiscal dynamic tables of the header, lines, line taxes, taxes, summaries and payment means
        List<Object> keyValues = new ArrayList<Object>();
        // keyValues is one reused list. Before each fillDynamicTable call it is cleared and
        // rebuilt with the document id as a string, followed by the line numbers that identify the
        // row at that level.
        keyValues.add(document.getHeader().getDocumentId().toString());
        // One entry is added per key of DynamicTable.TABLES, in that map's key order. The literal
        // first argument (5 here, then 194, 195, 192, 12010 and 196 below) is passed through
        // unchanged and differs per level.
        for(int dynamicTableId: DynamicTable.TABLES.keySet()){
            document.docsFiscal.add(this.dynamicDocumentGroupExportDAO.fillDynamicTable(
                    5, keyValues, dynamicTableId));
        }

        // getLinesOfSale returns null when the sale has no lines, so this loop is skipped in that
        // case.
        if (document.getLines() != null) {
            for(DocumentLine documentLine: document.getLines()) {
                keyValues.clear();
                keyValues.add(document.getHeader().getDocumentId().toString());
                // The key becomes [document id, line number] for sale-line fiscal data.
                keyValues.add(documentLine.lineNumber);

                for(int dynamicTableId: DynamicTable.TABLES.keySet()){
                    documentLine.docLinesFiscal.add(this.dynamicDocumentGroupExportDAO.fillDynamicTable(
                            194, keyValues, dynamicTableId));
                }

                // The loop calls documentLine.getTaxes() without a null check; it relies on the
                // tax list that getLinesOfSale fills. The key grows to [document id, line number,
                // tax line number].
                for (DocumentLineTax documentLineTax: documentLine.getTaxes()){
                    keyValues.clear();
                    keyValues.add(document.getHeader().getDocumentId().toString());
                    keyValues.add(documentLine.lineNumber);
                    keyValues.add(documentLineTax.taxLineNumber);
                    for(int dynamicTableId: DynamicTable.TABLES.keySet()){
                        documentLineTax.docLineTaxesFiscal.add(this.dynamicDocumentGroupExportDAO.fillDynamicTable(
                                195, keyValues, dynamicTableId));
                    }
                }
            }
        }

        // For sale-level taxes, the key is [document id, tax lineNumber].
        if (document.getTaxes() != null) {
            for(DocumentTax documentTax: document.getTaxes()){
                keyValues.clear();
                keyValues.add(document.getHeader().getDocumentId().toString());
                keyValues.add(documentTax.lineNumber);
                for(int dynamicTableId: DynamicTable.TABLES.keySet()){
                    documentTax.docTaxesFiscal.add(this.dynamicDocumentGroupExportDAO.fillDynamicTable(
                            192, keyValues, dynamicTableId));
                }
            }
        }

        // The summary list assigned to the summaryLines field above is read back here through
        // getSummaryLines(). Its key is [document id, summary lineNumber].
        if (document.getSummaryLines() != null) {
            for(DocumentLineSummary documentLineSummary: document.getSummaryLines()){
                keyValues.clear();
                keyValues.add(document.getHeader().getDocumentId().toString());
                keyValues.add(documentLineSummary.lineNumber);
                for(int dynamicTableId: DynamicTable.TABLES.keySet()){
                    documentLineSummary.docLineSummaryLinesFiscal.add(this.dynamicDocumentGroupExportDAO.fillDynamicTable(
                            12010, keyValues, dynamicTableId));
                }
            }
        }

        // For payment means, the key is [document id, payment-mean lineNumber].
        if (document.getPaymentMeans() != null) {
            for(DocumentPaymentMean documentPaymentMean: document.getPaymentMeans()){
                keyValues.clear();
                keyValues.add(document.getHeader().getDocumentId().toString());
                keyValues.add(documentPaymentMean.lineNumber);
                for(int dynamicTableId: DynamicTable.TABLES.keySet()){
                    documentPaymentMean.docPaymentMeansFiscal.add(this.dynamicDocumentGroupExportDAO.fillDynamicTable(
                            196, keyValues, dynamicTableId));
                }
            }
        }

		// Serialization errors propagate as ESerializationError to the caller.
		return document.serialize();
	}

	@Override
	public void markRecordAsSent(UUID recordId) throws ConnectionException {
		// Setting IsSynchronized=true makes getRecordsToSend skip this sale from then on.
		String sql = "UPDATE Sale SET IsSynchronized=true WHERE SaleId=? ";
		getConnection().execute(sql).withParameters(recordId).go();
	}


	@Override
	public void unMarkRecordAsSent(UUID recordId) throws ConnectionException{
		// Resetting the flag makes the sale eligible again, so the next getRecordsToSend call
		// returns it once more.
		String sql = "UPDATE Sale SET IsSynchronized=false WHERE SaleId=? ";
		getConnection().execute(sql).withParameters(recordId).go();
	}
		
	
	/**
	 * Loads the sale's lines ordered by LineNumber and attaches to each line its taxes, tags,
	 * promotions, serial numbers and charge/discount info. Returns null, not an empty
	 * DocumentLines, when the sale has no lines.
	 */
	private DocumentLines getLinesOfSale(UUID saleId) throws ConnectionException {
			
		// Only SaleLine is queried, so the descriptive columns the local line mapper receives are
		// filled with constants: empty names, Duration 0 and false flags.
		String sql = "SELECT *, '' AS Name, '' AS SizeName, ''  AS DimVal1Name, '' AS ColorName, " +
                "'' AS SellerName, 0 AS Duration, '' AS Name2 , false AS IsSoldByWeight,  false AS IsFixed,  '' AS MeasureInitials " +
                "FROM SaleLine WHERE SaleId = ? ORDER BY LineNumber ASC";
		
		List<DocumentLine> list = getConnection().query(sql, SaleLineMapper.LOCAL_INSTANCE).withParameters(saleId.toString()).go();
	
		if (!list.isEmpty()) {

            //SaleLineTax does not have SaleLineId -> associate taxes and lines by LineNumber (both lists are ordered by it)

			List<DocumentLineTax> taxList = getLineTaxesOfSale(saleId);
						
			for (DocumentLine line: list) {

				for (DocumentLineTax tax: taxList) {
					if (tax.lineNumber == line.lineNumber) {
						line.getTaxes().add(tax);
						continue;
					}
					if (tax.lineNumber > line.lineNumber) {
						break;
					}
				}
				
				// Each line costs four more queries, one each for tags, line promotions, serial
				// numbers and charge/discount.
				line.setTags(this.getTags(saleId, line.lineNumber));
				line.setLinePromotions(this.getLinePromotions(saleId, line.lineNumber));
				line.setLineSerialNumbers(this.getLineSerialNumbers(saleId, line.lineNumber));
				line.chargeDiscountInfo = this.getChargeDiscountInfo(saleId, line.lineNumber);
			}			
							
			DocumentLines documentLines = new DocumentLines(list);
			 
			return documentLines;
		}
		
		return null;
	}
	
	
	/**
	 * The saleLineId argument receives the caller's line number and is matched against
	 * SaleLineNumber. Each tag also keeps its own LineNumber.
	 */
	private List<DocumentLineTag> getTags(UUID saleId, int saleLineId) throws ConnectionException {
		
		String sql = "SELECT * FROM SaleLineTag WHERE SaleId =? AND SaleLineNumber =?";
		
		List<DocumentLineTag> list = getConnection().query(sql, set -> {

            DocumentLineTag tag = new DocumentLineTag();

            tag.saleId = UUID.fromString(set.getString("SaleId"));
            tag.saleLineNumber = set.getInt("SaleLineNumber");
            tag.lineNumber = set.getInt("LineNumber");
            tag.tag = set.getString("Tag");

            return tag;
        }).withParameters(saleId.toString(), saleLineId).go();
		
		return list;
	}

	
	/**
	 * Returns all promotions recorded for one sale line, possibly empty, in the order the database
	 * returns them.
	 */
	private List<DocumentLinePromotion> getLinePromotions(UUID saleId, int lineNumber) throws ConnectionException {
		
		String sql = "SELECT * FROM SaleLinePromotion WHERE SaleId =? AND LineNumber =?";
		
		List<DocumentLinePromotion> list = getConnection().query(sql, set -> {

            DocumentLinePromotion promotion = new DocumentLinePromotion();

            promotion.setPromotionId(set.getInt("PromotionId"));
            promotion.setTextToPrint(set.getString("TextToPrint"));
            promotion.setDiscount(set.getDouble("Discount"));
            promotion.setAmount(set.getDouble("Amount"));
            promotion.setAmountWithTaxes(set.getDouble("AmountWithTaxes"));
            promotion.setDiscountAmount(set.getDouble("DiscountAmount"));
            promotion.setDiscountAmountWithTaxes(set.getDouble("DiscountAmountWithTaxes"));

            return promotion;
        }).withParameters(saleId.toString(), lineNumber).go();
		
		return list;
	}

	private List<DocumentLineSerialNumber> getLineSerialNumbers(UUID saleId, int lineNumber) throws ConnectionException {

        // Serial numbers come back ordered by Position. The SerialLineNumber column is stored as
        // serialNumberId and Batch as the batch number.
        String sql = "SELECT * FROM SaleSerialNumber WHERE SaleId=? AND LineNumber=? ORDER BY Position";

        List<DocumentLineSerialNumber> records = getConnection().query(sql, set -> {
            DocumentLineSerialNumber lineSerialNumber = new DocumentLineSerialNumber();

            lineSerialNumber.saleId = UUID.fromString(set.getString("SaleId"));
            lineSerialNumber.lineNumber = set.getInt("LineNumber");
            lineSerialNumber.serialNumberId = set.getInt("SerialLineNumber");
            lineSerialNumber.setSerialNumber(set.getString("SerialNumber"));
            lineSerialNumber.setBatchNumber(set.getString("Batch"));
            lineSerialNumber.position = set.getInt("Position");
            lineSerialNumber.units = set.getDouble("Units");

            return lineSerialNumber;
        }).withParameters(saleId.toString(), lineNumber).go();

        return records;
    }
	
	
	private DocumentLineChargeDiscount getChargeDiscountInfo(UUID saleId, int lineNumber) throws ConnectionException {
		String sql = " SELECT * FROM SaleLineChargeDiscount WHERE SaleId=? AND LineNumber=?";
		
		// A single-entity query. Document id and line number are taken from the arguments, not
		// from the row.
		DocumentLineChargeDiscount chargeDiscount = getConnection().getEntity(sql, set -> {

            DocumentLineChargeDiscount ld = new DocumentLineChargeDiscount();

            ld.setDocumentId(saleId);
            ld.lineNumber = lineNumber;
            ld.productSizeId = set.getInt("ProductSizeId");
            ld.chargeDiscountTypeId = set.getInt("ChargeDiscountTypeId");
            ld.chargeDiscountTaxApplyMethodId = set.getInt("ChargeDiscountTaxApplyMethodId");
            ld.chargeDiscountAmountCalculationMethodId = set.getInt("ChargeDiscountAmountCalculationMethodId");
            ld.baseAmount = set.getBigDecimal("BaseAmount");
            ld.value = set.getBigDecimal("Value");
            ld.amount = set.getBigDecimal("Amount");

            return ld;
        }).withParameters(saleId.toString(), lineNumber).go();
		
		return chargeDiscount;
	}
	
	/**
	 * Returns null instead of an empty list when the sale has no summary lines.
	 */
	private List<DocumentLineSummary> getSummaryLinesOfSale(UUID saleId) throws ConnectionException {
		
		String sql = "SELECT * FROM SaleLineSummary WHERE SaleId = ? ";
		
		List<DocumentLineSummary> list = getConnection().query(sql, SaleLineSummaryMapper.INSTANCE).
				withParameters(saleId.toString()).go();
		
		if (list.isEmpty()) {
			return null;
		}
		
		return list;
	}

	
	/**
	 * Returns null instead of an empty list when the sale has no offers.
	 */
	private List<DocumentOffer> getOffersOfSale(UUID saleId) throws ConnectionException {
		
		String sql = "SELECT * FROM SaleOffer WHERE SaleId = ? ";
		
		List<DocumentOffer> list = getConnection().query(sql, SaleOfferMapper.INSTANCE).
				withParameters(saleId.toString()).go();
		
		if (list.isEmpty()) {
			return null;
		}
		
		return list;
	}

	
	/**
	 * Unlike most loaders here, this one returns the list even when it is empty.
	 */
	private List<DocumentPromotion> getPromotionsOfSale(UUID saleId) throws ConnectionException {
		
		String sql = "SELECT * FROM SalePromotion WHERE SaleId = ? ";
		
		List<DocumentPromotion> list = getConnection().query(sql, set -> {

            DocumentPromotion promotion = new DocumentPromotion();

            promotion.setPromotionId(set.getInt("PromotionId"));
            promotion.setTextToPrint(set.getString("TextToPrint"));
            promotion.setAmount(set.getDouble("Amount"));
            promotion.setAmountWithTaxes(set.getDouble("AmountWithTaxes"));

            return promotion;
        }).withParameters(saleId.toString()).go();

		return list;
	}

	/**
	 * Returns the sale's mix-match coupons, possibly empty. The document id is read back from the
	 * row's SaleId.
	 */
	private List<DocumentMixMatchCoupon> getMixMatchCoupons(UUID saleId) throws ConnectionException {

        String sql = "SELECT * FROM SaleMixMatchCoupon WHERE SaleId = ? ";

        List<DocumentMixMatchCoupon> list = getConnection().query(sql, set -> {

            DocumentMixMatchCoupon mixMatchCoupon = new DocumentMixMatchCoupon();

            mixMatchCoupon.setDocumentId(UuidUtils.getUUID(set, "SaleId"));
            mixMatchCoupon.setCoupon(set.getString("Coupon"));
            mixMatchCoupon.setMixMatchId(set.getInt("MixMatchId"));
            mixMatchCoupon.setStartDate(set.getDate("StartDate"));
            mixMatchCoupon.setEndDate(set.getDate("EndDate"));
            mixMatchCoupon.setAmount(set.getBigDecimal("Amount"));
            mixMatchCoupon.setCustomerId(set.getInt("customerId"));

            return mixMatchCoupon;
        }).withParameters(saleId.toString()).go();

        return list;
    }

    /**
     * Returns null instead of an empty list when the sale has no SaleData rows.
     */
    private List<DocumentData> getSaleDataList(UUID saleId) throws ConnectionException {

        List<DocumentData> list;

        String sql = "SELECT * FROM SaleData WHERE SaleId = ? ";

        list = getConnection().query(sql, SaleDataMapper.INSTANCE).
                withParameters(saleId.toString()).go();

        if (list.isEmpty()) {
            return null;
        }

        return list;
    }

    /**
     * Each payment mean gets the gateway receipt lines stored under its own lineNumber. Returns
     * null when the sale has no payment means.
     */
    private DocumentPaymentMeans getPaymentMeansOfSale(UUID saleId) throws ConnectionException {
		
		String sql = "SELECT *, '' AS Name FROM SalePaymentMean WHERE SaleId = ? ";
		
		List<DocumentPaymentMean> list = getConnection().query(sql, SalePaymentMeanMapper.INSTANCE).
				withParameters(saleId.toString()).go();		
		if (!list.isEmpty()) {
			
			for (DocumentPaymentMean paymentMean: list) {
				paymentMean.setGatewayReceiptLines(this.getGatewayReceiptLinesOfSale(saleId, paymentMean.lineNumber));
			}
			
			return new DocumentPaymentMeans(list);
		}

		return null;
	}


	/**
	 * Returns the gateway receipt lines for one payment mean, ordered by Position. Gives null both
	 * when there are none and when the query throws, because every exception is caught here and
	 * not propagated.
	 */
	private List<DocumentGatewayReceiptLine> getGatewayReceiptLinesOfSale(UUID saleId, int paymentMeanLineNumber) throws ConnectionException {

		List<DocumentGatewayReceiptLine> receiptList = null;

		try {
            String sql = "SELECT * FROM SaleGatewayReceipt  WHERE (SaleId = ? AND LineNumber = ?) ORDER BY Position";
            List<DocumentGatewayReceiptLine> list = getConnection().
                    query(sql, SaleGatewayReceiptMapper.INSTANCE).withParameters(saleId, paymentMeanLineNumber).go();

            if (!list.isEmpty()) {
                receiptList = list;
            }
        }
		catch (Exception ex) {
			// any failure leaves the payment mean without gateway receipt lines
		}

		return receiptList;
	}


	/**
	 * A single SaleTaxFree entity. Its receipt lines are loaded only when that entity is non-null.
	 */
	private DocumentTaxFree getTaxFreeOfSale(UUID saleId) throws ConnectionException {

		String sql = "SELECT * FROM SaleTaxFree WHERE SaleId = ? ";

		DocumentTaxFree taxFree = getConnection().getEntity(sql, SaleTaxFreeMapper.INSTANCE).
				withParameters(saleId.toString()).go();

		if (taxFree != null) {
			taxFree.setTaxFreeReceiptLines(this.getTaxFreeReceiptLinesOfSale(saleId));
		}

		return taxFree;
	}
	

	/**
	 * Tax-free receipt lines are ordered by ReceiptLineNumber. Returns null when there are none.
	 */
	private List<DocumentTaxFreeReceiptLine> getTaxFreeReceiptLinesOfSale(UUID saleId) throws ConnectionException {
		
		String sql = "SELECT * FROM SaleTaxFreeReceipt  WHERE SaleId = ? " +
                " ORDER BY ReceiptLineNumber ";
		
		List<DocumentTaxFreeReceiptLine> list = getConnection().query(sql, SaleTaxFreeReceiptMapper.INSTANCE).withParameters(saleId.toString()).go();
		
		if (list.isEmpty()) {
			return null;
		}
		
		return list;		
	}
	
		
	/**
	 * Sale receipt lines are ordered by ReceiptLineNumber. Returns null when there are none.
	 */
	private List<DocumentReceiptLine> getReceiptLinesOfSale(UUID saleId) throws ConnectionException {
		
		String sql = "SELECT * FROM SaleReceipt WHERE SaleId = ? ORDER BY ReceiptLineNumber ";
		
		List<DocumentReceiptLine> list = getConnection().query(sql, SaleReceiptMapper.INSTANCE).withParameters(saleId.toString()).go();
		
		if (list.isEmpty()) {
			return null;
		}
		
		return list;		
	}
	
		
	/**
	 * Wraps sale-level taxes in DocumentTaxes, or returns null when the sale has none.
	 */
	private DocumentTaxes getTaxesOfSale(UUID SaleId) throws ConnectionException {
		
		String sql = "SELECT * FROM SaleTax WHERE SaleId = ? ";
		
		List<DocumentTax> list = getConnection().query(sql, SaleTaxMapper.INSTANCE).
				withParameters(SaleId.toString()).go();
		
		if (!list.isEmpty()) {
			return new DocumentTaxes(list);
		}

		return null;
	}
	
	
	/**
	 * The ascending LineNumber order is required by the early break in getLinesOfSale's tax
	 * matching. The result may be empty but is returned as is.
	 */
	private List<DocumentLineTax> getLineTaxesOfSale(UUID SaleId) throws ConnectionException {
		
		String sql = "SELECT * FROM SaleLineTax WHERE SaleId = ? ORDER BY LineNumber ASC ";
		
		List<DocumentLineTax> list = getConnection().
				query(sql, SaleLineTaxMapper.INSTANCE).withParameters(SaleId.toString()).go();
		
		return list;
	}
}
