package icg.tpv.services.sale;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineChargeDiscount;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLineReturnInfo;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DocumentTaxFreeReceiptLine;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.document.DriversFilter;
import icg.tpv.entities.manager.CuponUsado;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.mappers.DocumentTaxMapper;
import icg.tpv.mappers.SaleDataMapper;
import icg.tpv.mappers.SaleGatewayReceiptMapper;
import icg.tpv.mappers.SaleHeaderMapper;
import icg.tpv.mappers.SaleLineMapper;
import icg.tpv.mappers.SaleLineTaxMapper;
import icg.tpv.mappers.SalePaymentMeanMapper;
import icg.tpv.mappers.SaleReceiptMapper;
import icg.tpv.mappers.SaleTaxFreeMapper;
import icg.tpv.mappers.SaleTaxFreeReceiptMapper;
import icg.tpv.services.DaoBase;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DaoSale extends DaoBase{
	
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss"); 
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	private final DaoDocumentType daoDocumentType;
	private final DaoCurrency daoCurrency;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoCustomer daoCustomer;
	private final DaoPos daoPos;
	private final DaoSeller daoSeller;
	private final DaoProduct daoProduct;
	private final DaoCashType daoCashType;
	
	@Inject
	public DaoSale(ITransactionManager transactionManager, DaoDocumentType daoDocumentType, DaoCurrency daoCurrency, DaoPaymentMean daoPaymentMean,
			DaoCustomer daoCustomer, DaoPos daoPos, DaoSeller daoSeller, DaoProduct daoProduct, DaoCashType daoCashType) {
		super(transactionManager);	
		
		this.daoDocumentType = daoDocumentType;
		this.daoCurrency = daoCurrency;
		this.daoPaymentMean = daoPaymentMean;
		this.daoCustomer = daoCustomer;
		this.daoPos = daoPos;
		this.daoSeller = daoSeller;
		this.daoProduct = daoProduct;
		this.daoCashType = daoCashType;
	}
	
	public Date getLastSaleDate() throws ConnectionException {
		DocumentHeader o = getConnection().getEntity(" SELECT MAX(Date) AS MaxDate FROM Sale \n"
														+ " WHERE (IsClosed = true)", set -> {
			DocumentHeader saleHeader = new DocumentHeader();
			saleHeader.setDate(set.getDate("MaxDate"));
			
			return saleHeader;
		}).go();
		
		if (o != null)
			return o.getDate();
		else
			return null;
	}
	
	public void setLastDocumentDateTime(Date dateTime, String serie) throws ConnectionException {		
		daoPos.setLastDocumentDateTime(dateTime, serie);
	}
	
	public Date getLastDocumentDateTime() throws ConnectionException {
		return daoPos.getLastDocumentDateTime();
	}
	
	public Date getMaxSerieDateTime(String serie) throws ConnectionException {
		return daoPos.getMaxSerieDateTime(serie);
	}
	
	public boolean existsDocument(UUID documentId) throws ConnectionException {
		Number nSales = getConnection().getNumber("SELECT Count(SaleId) FROM Sale \n"
											+ "WHERE (SaleId = ?)").withParameters(documentId).go();
		return (nSales.intValue() > 0);
	}
	
	public boolean existsClosedDocument(UUID documentId) throws ConnectionException {
		Number nSales = getConnection().getNumber("SELECT Count(SaleId) FROM Sale WHERE SaleId=? AND IsClosed=true").withParameters(documentId).go();
		return (nSales.intValue() > 0);
	}
	
	public boolean existsClosedDocument(String serie, int number) throws ConnectionException {
		Number nSales = getConnection().getNumber("SELECT Count(SaleId) FROM Sale WHERE Serie=? AND Number=? AND IsClosed=true", 0).
				withParameters(serie, number).go();
		return (nSales.intValue() > 0);
	}
	
	public int calculateMaxSaleNumberForSerie(String serie) throws ConnectionException {
		Number number = getConnection().getNumber("SELECT MAX(Number) FROM Sale WHERE Serie=? AND IsClosed=true", 0).
				withParameters(serie).go();
		return number.intValue();
	}
	
	public void saveTaxFree(Document document) throws ConnectionException {
		saveDocumentTaxFree(document.getHeader().getDocumentId(), document.getTaxFree());
		saveDocumentTaxFreeReceiptLines(document.getHeader().getDocumentId(), document.getTaxFree().getTaxFreeReceiptLines());
		resetSynchronized(document.getHeader().getDocumentId());
	}
	
	public void saveSale(Document document) throws ConnectionException {
		setDocumentId(document);
		
		if (document.isNew())
			insertSale(document);
		else
			updateSale(document);
	}
	
	public void insertSale(Document document) throws ConnectionException {
		int customerId = (document.getHeader().customerId == null ? 0 : document.getHeader().customerId);
		
		getConnection().execute("INSERT INTO Sale \n"
				+ "( SaleId, NumericSaleId, DocumentTypeId, Alias, ShopId, PosId, Serie, Number, Z, StartDate, Date, Time, \n"
				+ "  CustomerId, CashierId, CurrencyId, ExchangeRate, IsTaxIncluded, IsSubTotalized, \n"
				+ "  PrintCount,TaxesAmount, NetAmount, DiscountPercentage, DiscountByAmount, DiscountType, DiscountReasonId, ServiceChargePercentage, \n"
				+ "  ServiceChargeBeforeDiscounts, IsClosed, RoomId, TableId, SplitId, SplitNumber, CoverCount, \n"
				+ "  ResolutionNumber, ResolutionDate, CalculateOptions, ApplyDiscountAfterTaxes, CustomerPayDiscountTaxes, \n"
				+ "\t SourceSaleId, ServiceTypeId, ServiceNumber, IsSynchronized, ControlCode, BlockToPrint, IsoDocumentId, PosSerialNumber, LoyaltyCardNumber, CardId, \n"
				+ " \t TaxExemption, TotalHeaderDiscount, TotalHeaderDiscountWithTaxes, TotalLinesDiscount, TotalLinesDiscountWithTaxes, \n"
				+ "\t IsModifiedOffLine, OffLineEditPosId, OffLineEditSellerId, OffLineEditTime, OffLineExitTime, TicketToPrint, \n"
				+ "\t DeliveryStateId, DeliveryAddressId, DeliveryDate, Locator, Observations, IsPriceListFixesByAPI, ModifyAfterImport, OriginPosId, TakeOrderDate, \n"
				+ "\t MinAmount, MaxAmount, IsRoomCharge, HubSaleStateId, AreaId ) \n" 
				+ "VALUES  ( ?,?,?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?,?, "
					+ "?,?,?,?,?,?,?,?,?, ?,?,?,?, ? )")
			.withParameters( document.getHeader().getDocumentId(), document.getHeader().numericId, document.getHeader().documentTypeId, 
					document.getHeader().alias, document.getHeader().shopId, document.getHeader().posId, document.getHeader().getSerie(), 
					document.getHeader().number, document.getHeader().z, document.getHeader().getStartDate(), dateFormat.format(document.getHeader().getDate()), 
					timeFormat.format(document.getHeader().getTime()), customerId, document.getHeader().cashierId, document.getHeader().currencyId, 
					document.getHeader().exchangeRate, document.getHeader().isTaxIncluded, document.getHeader().isSubTotalized,
					document.getHeader().printCount, document.getHeader().getTaxesAmount(), document.getHeader().getNetAmount(), document.getHeader().getDiscountPercentage(), 
					document.getHeader().getDiscountByAmount(), document.getHeader().discountType, document.getHeader().discountReasonId, 
					document.getHeader().getServiceChargePercentage(), document.getHeader().serviceChargeBeforeDiscounts, document.getHeader().isClosed,
					document.getHeader().roomId, document.getHeader().tableId, document.getHeader().splitId, document.getHeader().splitNumber, document.getHeader().coverCount, document.getHeader().getResolutionNumber(),
					document.getHeader().getResolutionDate(), document.getHeader().getCalculateOptions(), document.getHeader().applyDiscountAfterTaxes, document.getHeader().customerPayDiscountTaxes,
					document.getHeader().sourceSaleId, document.getHeader().serviceTypeId, document.getHeader().serviceNumber, document.getHeader().isSynchronized, document.getHeader().controlCode, 
					document.getHeader().blockToPrint, document.getHeader().isoDocumentId, document.getHeader().posSerialNumber, document.getHeader().loyaltyCardNumber, document.getHeader().cardId,
					document.getHeader().taxExemption, document.getHeader().totalHeaderDiscount, document.getHeader().totalHeaderDiscountWithTaxes, document.getHeader().totalLinesDiscount, document.getHeader().totalLinesDiscountWithTaxes,
					document.getHeader().isModifiedOffLine, document.getHeader().offLineEditPosId, document.getHeader().offLineEditSellerId, document.getHeader().getOffLineEditTime(), 
					document.getHeader().getOffLineExitTime(), document.getHeader().ticketToPrint,
					document.getHeader().deliveryStateId, document.getHeader().deliveryAddressId, document.getHeader().getDeliveryDate(), 
					document.getHeader().getHubSaleLocator(), document.getHeader().getObservations(), document.getHeader().isPriceListFixesByAPI,
					document.getHeader().modifyAfterImport, document.getHeader().originPosId, document.getHeader().getTakeOrderDate(), document.getHeader().minAmount, 
					document.getHeader().maxAmount, document.getHeader().isRoomCharge, document.getHeader().hubSaleStateId != 0 ? document.getHeader().hubSaleStateId : null, document.getHeader().areaId)
			.go();
		
		for (DocumentLine line : document.getLines()) {
			insertSaleLine(line);
			saveModifiers(line, true);
			saveChargesDiscounts(line, true);
			
			for (DocumentLineTag tag : line.getTags()) {
				insertSaleLineTag(tag);
			}
			
			for (DocumentLinePromotion linePromotion : line.getLinePromotions()) {
				insertSaleLinePromotion(document.getHeader().getDocumentId(), line.lineNumber, linePromotion);
			}
			
			for (DocumentLineSerialNumber lineSerialNumber : line.getLineSerialNumbers()) {
				insertSaleLineSerialNumber(document.getHeader().getDocumentId(), line.lineNumber, lineSerialNumber);
			}
		}
		
		for (DocumentTax tax : document.getTaxes())
			insertSaleTax(tax);
		
		document.getTaxes().getDeletedLines().clear();
		
		for (DocumentPaymentMean payment: document.getPaymentMeans()) {
			insertPaymentMeanLine(payment);
			
			for (DocumentGatewayReceiptLine gatewayLine: payment.getGatewayReceiptLines()) {
				insertGatewayReceiptLine(gatewayLine);								
			}
		}
				
		saveDocumentTaxFree(document.getHeader().getDocumentId(), document.getTaxFree());
		saveDocumentTaxFreeReceiptLines(document.getHeader().getDocumentId(), document.getTaxFree().getTaxFreeReceiptLines());	
		saveDocumentReceiptLines(document.getHeader().getDocumentId(), document.getReceiptLines());
		
		saveSaleData(document.getDocumentDataList());
		
		if (document.offers != null)
			saveDocumentOffers(document.getHeader().getDocumentId(), document.offers);
		
		if (document.getCoupons().size() > 0) {			
			saveDocumentCoupons(document.getHeader().getDocumentId(), document.getCoupons());
		}
		
		if (document.getCouponesUsados().size() > 0)
			saveDocumentUsedCoupons(document.getHeader().getDocumentId(), document.getCouponesUsados());
		
		if (document.getDocumentPromotions().size() > 0) {
			saveDocumentPromotions(document.getHeader().getDocumentId(), document.getDocumentPromotions());
		}
		
		document.setNew(false);
		document.setModified(false);
	}
	
	public void markSaleAsCashCountAccounted(UUID documentId) throws ConnectionException {
		this.getConnection().execute("UPDATE Sale SET IsCashCountAccounted=true WHERE SaleId=?")
				.withParameters(documentId.toString())
				.go();
	}
	
	private String getSerieOfSale(UUID saleId) throws ConnectionException {
		String result = getConnection().getString("SELECT Serie FROM Sale WHERE SaleId = ? ", "").withParameters(saleId.toString()).go();
		return result != null ? result : "";
	}
	
	public void saveSale(Document document, boolean allowSaveEmptySerie) throws ConnectionException {
		setDocumentId(document);
		
		if (document.isNew())
			insertSale(document);
		else
			updateSale(document, allowSaveEmptySerie);
	}
	
	private void updateSale(Document document) throws ConnectionException {
		updateSale(document, false);
	}
	

	private void updateSale(Document document, boolean allowSaveEmptySerie) throws ConnectionException {
		if (document.isModified()) {
			int customerId = (document.getHeader().customerId == null ? 0 : document.getHeader().customerId);
			if (document.getHeader().getSerie().isEmpty() && !allowSaveEmptySerie && !getSerieOfSale(document.getHeader().getDocumentId()).isEmpty()) // a document with empty Serie can be updated if asked.
				return;
		
			getConnection().execute("UPDATE Sale \n"
						+ "  SET NumericSaleId=?, DocumentTypeId=?, Alias=?, ShopId=?, PosId=?, Serie=?, Number=?, Z=?, StartDate=?, Date=?, Time=?, \n"
						+ "  CustomerId =?, CashierId=?, CurrencyId=?, ExchangeRate=?, IsTaxIncluded=?, IsSubTotalized=?, \n"
						+ "  PrintCount=?,TaxesAmount=?, NetAmount=?, DiscountPercentage=?, DiscountByAmount=?, DiscountType=?, DiscountReasonId=?, ServiceChargePercentage=?, \n"
						+ "  ServiceChargeBeforeDiscounts=?, IsClosed=?, RoomId=?, TableId=?, SplitId=?, SplitNumber=?, CoverCount=?, \n"
						+ "  ResolutionNumber=?, ResolutionDate=?, CalculateOptions=?, ApplyDiscountAfterTaxes=?, CustomerPayDiscountTaxes=?, \n"
						+ "  SourceSaleId=?, ServiceTypeId=?, ServiceNumber=?, IsSynchronized=?, ControlCode=?, BlockToPrint=?, IsoDocumentId=?, PosSerialNumber=?, LoyaltyCardNumber=?, CardId=?, taxExemption=?, \n"
						+ "  TotalHeaderDiscount=?, TotalHeaderDiscountWithTaxes=?, TotalLinesDiscount=?, TotalLinesDiscountWithTaxes=?, TicketToPrint=?, \n"
						+ "  DeliveryStateId=?, DeliveryAddressId=?, DeliveryDate=?, FixedPaymentMeanId=?, FixedPaymentMeanAmount=?, Locator=?, Observations=?, IsPriceListFixesByAPI=?, ModifyAfterImport=?, \n"
						+ "  MinAmount=?, MaxAmount=?, IsRoomCharge=?, HubSaleStateId=? \n"
						+ "WHERE SaleId=? ")
					.withParameters(document.getHeader().numericId, document.getHeader().documentTypeId, document.getHeader().alias, document.getHeader().shopId,
							document.getHeader().posId, document.getHeader().getSerie(), document.getHeader().number, document.getHeader().z, document.getHeader().getStartDate(), 
							dateFormat.format(document.getHeader().getDate()), timeFormat.format(document.getHeader().getTime()), customerId, document.getHeader().cashierId,
							document.getHeader().currencyId, document.getHeader().exchangeRate, document.getHeader().isTaxIncluded, document.getHeader().isSubTotalized,
							document.getHeader().printCount, document.getHeader().getTaxesAmount(), document.getHeader().getNetAmount(), document.getHeader().getDiscountPercentage(),
							document.getHeader().getDiscountByAmount(), document.getHeader().discountType, document.getHeader().discountReasonId, document.getHeader().getServiceChargePercentage(), 
							document.getHeader().serviceChargeBeforeDiscounts, document.getHeader().isClosed, document.getHeader().roomId, document.getHeader().tableId, document.getHeader().splitId,
							document.getHeader().splitNumber, document.getHeader().coverCount, document.getHeader().getResolutionNumber(), document.getHeader().getResolutionDate(),
							document.getHeader().getCalculateOptions(), document.getHeader().applyDiscountAfterTaxes, document.getHeader().customerPayDiscountTaxes, document.getHeader().sourceSaleId,
							document.getHeader().serviceTypeId, document.getHeader().serviceNumber, document.getHeader().isSynchronized, document.getHeader().controlCode, document.getHeader().blockToPrint, 
							document.getHeader().isoDocumentId, document.getHeader().posSerialNumber, document.getHeader().loyaltyCardNumber, document.getHeader().cardId, document.getHeader().taxExemption,
							document.getHeader().totalHeaderDiscount, document.getHeader().totalHeaderDiscountWithTaxes, document.getHeader().totalLinesDiscount, document.getHeader().totalLinesDiscountWithTaxes,
							document.getHeader().ticketToPrint, document.getHeader().deliveryStateId, document.getHeader().deliveryAddressId, 
							document.getHeader().getDeliveryDate(), document.getHeader().fixedPaymentMeanId, document.getHeader().fixedPaymentMeanAmount,
							document.getHeader().getHubSaleLocator(), document.getHeader().getObservations(), document.getHeader().isPriceListFixesByAPI, document.getHeader().modifyAfterImport,
							document.getHeader().minAmount, document.getHeader().maxAmount, document.getHeader().isRoomCharge, document.getHeader().hubSaleStateId != 0 ? document.getHeader().hubSaleStateId : null,
									document.getHeader().getDocumentId())
					.go();
		}
		document.setModified(false);
		
		for (DocumentLine line : document.getLines().getDeletedLines())
			deleteSaleLine(line);
		
		document.getLines().getDeletedLines().clear();
		
		for (DocumentLine line : document.getLines()) {
			if (line.isNew()) {
				insertSaleLine(line);
				saveModifiers(line, false);
				saveChargesDiscounts(line, false);
				
				for (DocumentLineTag tag : line.getTags()) {
					if (tag.isNew())
						insertSaleLineTag(tag);
				}
				
				for (DocumentLinePromotion linePromotion : line.getLinePromotions()) {
					if (linePromotion.isNew())
						insertSaleLinePromotion(document.getHeader().getDocumentId(), line.lineNumber, linePromotion);
				}
				
				deleteSaleLineSerialNumbers(document.getHeader().getDocumentId(), line.lineNumber);
				for (DocumentLineSerialNumber lineSerialNumber : line.getLineSerialNumbers()) {
					insertSaleLineSerialNumber(document.getHeader().getDocumentId(), line.lineNumber, lineSerialNumber);
				}
			}
			else {	
				deleteSaleLineTaxes(line.getTaxes().getDeletedLines());
				for (DocumentLine modifierLine : line.getModifiers())
					deleteSaleLineTaxes(modifierLine.getTaxes().getDeletedLines());
				
				insertUpdateSaleLineTaxes(line.getTaxes());

				for (DocumentLineTag tag : line.getTags()) {
					if (tag.isNew())
						insertSaleLineTag(tag);
				}
				
				if (line.getLinePromotions() != null && !line.getLinePromotions().isEmpty()) {
					deleteSaleLinePromotions(document.getHeader().getDocumentId(), line.lineNumber);
					for (DocumentLinePromotion linePromotion : line.getLinePromotions())
						insertSaleLinePromotion(document.getHeader().getDocumentId(), line.lineNumber, linePromotion);
				}
				else {
					deleteSaleLinePromotions(document.getHeader().getDocumentId(), line.lineNumber);
				}
				deleteSaleLineSerialNumbers(document.getHeader().getDocumentId(), line.lineNumber);
				for (DocumentLineSerialNumber lineSerialNumber : line.getLineSerialNumbers()) {
					insertSaleLineSerialNumber(document.getHeader().getDocumentId(), line.lineNumber, lineSerialNumber);
				}
				
				for (DocumentLine modifier : line.getModifiers().getDeletedLines())
					deleteSaleLine(modifier);
				
				line.getModifiers().getDeletedLines().clear();
				saveModifiers(line, false);
				
				for (DocumentLine modifierLine : line.getModifiers())
					insertUpdateSaleLineTaxes(modifierLine.getTaxes());
				
				saveChargesDiscounts(line, false);
				updateSaleLine(line);
			}
		}	
	
		for(DocumentTax tax: document.getTaxes().getDeletedLines())
			deleteSaleTax(tax);	
		
		document.getTaxes().getDeletedLines().clear();
		
		for (DocumentTax tax : document.getTaxes()) {
			if (tax.isNew())
				insertSaleTax(tax);
			else
				updateSaleTax(tax);
		}
		
		for(DocumentPaymentMean payment : document.getPaymentMeans().getDeletedLines())
			deleteSalePaymentMean(payment);
		
		document.getPaymentMeans().getDeletedLines().clear();
		
		for (DocumentPaymentMean payment : document.getPaymentMeans()) {
			boolean existsInDb = checkPaymentMeanLineExists(payment.getDocumentId().toString(), payment.lineNumber);
			
			if (payment.isNew() && !existsInDb) {
				insertPaymentMeanLine(payment);
				
				for (DocumentGatewayReceiptLine gatewayLine: payment.getGatewayReceiptLines())
					insertGatewayReceiptLine(gatewayLine);
				
				payment.setNew(false);
			}				
			else if (payment.isModified() || (payment.isNew() && existsInDb)) {
				updatePaymentMeanLine(payment);
				
				deleteGatewayReceiptLines(payment.getDocumentId(), payment.lineNumber);
				for (DocumentGatewayReceiptLine gatewayLine: payment.getGatewayReceiptLines())
					insertGatewayReceiptLine(gatewayLine);
				
				payment.setModified(false);
			}			
		}
		
		saveDocumentTaxFree(document.getHeader().getDocumentId(), document.getTaxFree());
		saveDocumentTaxFreeReceiptLines(document.getHeader().getDocumentId(), document.getTaxFree().getTaxFreeReceiptLines());	
		saveDocumentReceiptLines(document.getHeader().getDocumentId(), document.getReceiptLines());
		
		saveSaleData(document.getDocumentDataList());		
		
		if (document.offers != null) 
			saveDocumentOffers(document.getHeader().getDocumentId(), document.offers);		
		
		if (document.getCoupons().size() > 0) 
			saveDocumentCoupons(document.getHeader().getDocumentId(), document.getCoupons());	
		if (document.getMixMatchCoupons().size() > 0)
			saveMixMatchCoupons(document.getHeader().getDocumentId(), document.getMixMatchCoupons());		 
		
		if (document.getCouponesUsados().size() > 0)
			saveDocumentUsedCoupons(document.getHeader().getDocumentId(), document.getCouponesUsados());
		
		if (document.getDocumentPromotions() != null && document.getDocumentPromotions().size() > 0)
			saveDocumentPromotions(document.getHeader().getDocumentId(), document.getDocumentPromotions());
		else
			deleteDocumentPromotions(document.getHeader().getDocumentId());
		
		if (document.getHeader().isClosed)
			addGateControlSaleRegister(document.getHeader().getDocumentId(), document.getUnitsEntryTickets());
	}
	
	private void setDocumentId(Document document) {
		if (document.getLines() != null) {
			for (DocumentLine line : document.getLines())
				line.setDocumentId(document.getHeader().getDocumentId());		
		}
			
		if (document.getTaxes() != null) {
			for (DocumentTax tax : document.getTaxes())
				tax.setDocumentId(document.getHeader().getDocumentId());		
		}
		
		if (document.getPaymentMeans() != null) {
			for (DocumentPaymentMean paymentMean : document.getPaymentMeans())
				paymentMean.setDocumentId(document.getHeader().getDocumentId());		
		}		
	}
	
	public void updateDocumentPaymentMeans(Document document) throws ConnectionException {
		if (existsSale(document.getHeader().getDocumentId())) {
			clearPaymentMeans(document.getHeader().getDocumentId()); 
		
			for (DocumentPaymentMean payment: document.getPaymentMeans()) {					
				insertPaymentMeanLine(payment);
				payment.setNew(false);
				payment.setModified(false);					
			}
		}
	}
	
	public void updateDocumentCustomer(UUID saleId, int customerId) throws ConnectionException {
		Connection connection = getConnection();
		connection.transactionOpen();
		
		try {
			connection.execute("UPDATE Sale SET CustomerId =? WHERE SaleId = ?")			
			.withParameters(customerId, saleId)
			.go();
			
			Customer customer = daoCustomer.loadCustomer(customerId);
			if (customer != null)
				updateSaleData(connection, saleId, customer);
			
			connection.transactionCommit();
		}
		catch(ConnectionException | RuntimeException e) {
			connection.transactionRollback();
			throw e;
		}
	}
	
	private void updateSaleData(Connection connection, UUID saleId, Customer customer) throws ConnectionException {
		final int fiscalIdFieldId = DocumentDataBuilder.CUSTOMER_FISCAL_ID;
		final int nameFieldId = DocumentDataBuilder.CUSTOMER_NAME;
		final int addressFieldId = DocumentDataBuilder.CUSTOMER_ADDRESS;
		final int roadNumberFieldId = 5000070;
		final int blockFieldId = 5000071;
		final int staircaseFieldId = 5000072;
		final int floorFieldId = 5000073;
		final int doorFieldId = 5000074;
		final int cityFieldId = DocumentDataBuilder.CUSTOMER_CITY;
		final int stateFieldId = DocumentDataBuilder.CUSTOMER_STATE;
		final int postalCodeFieldId = DocumentDataBuilder.CUSTOMER_POSTAL_CODE;
		final int phoneFieldId = DocumentDataBuilder.CUSTOMER_PHONE;
		final int emailFieldId = DocumentDataBuilder.CUSTOMER_EMAIL;
		final int nafCodeFieldId = 5000018;
		final int tvaFieldId = 5000019;
		final int billWithoutTaxesFieldId = 5000020;
		final int orderNumberFieldId = 5000021;
		final int registrationFieldId = 5000022;
		final int sagNumberFieldId = 5000023;
		final int regimeFieldId = 5000024;
		
		connection.execute("DELETE FROM SaleData WHERE SaleId = ? AND FieldId IN ( ?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?,?,?) ")			
		.withParameters(saleId, fiscalIdFieldId, nameFieldId, addressFieldId, 
				cityFieldId, stateFieldId, postalCodeFieldId, phoneFieldId, emailFieldId,
				nafCodeFieldId, tvaFieldId, billWithoutTaxesFieldId,
				orderNumberFieldId, registrationFieldId, sagNumberFieldId, regimeFieldId,
				roadNumberFieldId, blockFieldId, staircaseFieldId, floorFieldId, doorFieldId)
		.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, fiscalIdFieldId, customer.getFiscalId())
			.go();
	
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, nameFieldId, customer.getName())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, addressFieldId, customer.getAddress())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, cityFieldId, customer.getCity())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, stateFieldId, customer.getState())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, postalCodeFieldId, customer.getPostalCode())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, phoneFieldId, customer.getPhone())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, emailFieldId, customer.getEmail())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, nafCodeFieldId, customer.getNafCode())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, tvaFieldId, customer.getTVA())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, billWithoutTaxesFieldId, customer.billWithoutTaxes)
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, orderNumberFieldId, customer.getNumeroOrdenCompraExenta())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, registrationFieldId, customer.getNumeroConstanciaRegistroExonerado())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, sagNumberFieldId, customer.getNumeroRegistroSAG())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, regimeFieldId, customer.billRegimeId)
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, roadNumberFieldId, customer.getRoadNumber())
			.go();

		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, blockFieldId, customer.getBlock())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, staircaseFieldId, customer.getStairCase())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, floorFieldId, customer.getFloor())
			.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, doorFieldId, customer.getDoor())
			.go();
	}
	
	public void updateDocumentSeller(UUID saleId, int sellerId) throws ConnectionException {
		Connection connection = getConnection();
		connection.transactionOpen();
		
		try {
			connection.execute("UPDATE Sale SET CashierId =? WHERE SaleId = ?")			
			.withParameters(sellerId, saleId)
			.go();
			
			Seller seller = daoSeller.getSellerByIdWithoutImage(sellerId);

			if (seller != null)
				updateSaleData(connection, saleId, seller);
			
			connection.transactionCommit();
		}
		catch(ConnectionException | RuntimeException e) {
			connection.transactionRollback();
			throw e;
		}
	}
	
	private void updateSaleData(Connection connection, UUID saleId, Seller seller) throws ConnectionException {
		final int sellerNameFieldId = DocumentDataBuilder.SELLER_NAME;
		
		connection.execute("DELETE FROM SaleData WHERE SaleId = ? AND FieldId = ?")			
		.withParameters(saleId, sellerNameFieldId)
		.go();
		
		connection.execute("INSERT INTO SaleData \n"
				+ "(SaleId, FieldId, `Value`) \n"
				+ "VALUES ( ?,?,? )")
			.withParameters(saleId, sellerNameFieldId, seller.getName())
			.go();
	}
	
	public void setAlias(UUID saleId, String alias) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET Alias=? WHERE SaleId=? ")
				.withParameters(alias, saleId)
				.go();
	}
	
	public void setOfferCoupon(UUID saleId, String offerCoupon) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET OfferCoupon = ? WHERE SaleId=? ")
		.withParameters(offerCoupon, saleId)
		.go();
	}
	
	private void insertSaleLine(DocumentLine line) throws ConnectionException { 
		StringBuilder sql = new StringBuilder();
		
		sql.append("INSERT INTO SaleLine \n")
			.append("(SaleId, NumericLineId, LineNumber, InvoiceId, LineId, LineType, ProductId, ProductSizeId, Units, \n")
			.append(" Units1, Units2, Units3, Units4, ReturnedUnits, \n")
			.append(" IsGift, PriceListId, DefaultPrice, Price, SellerId, WarehouseId, \n")
			.append(" Discount, DiscountReasonId, DiscountAmount, DiscountAmountWithTaxes, BaseAmount, TaxesAmount, NetAmount, \n")
			.append(" ServiceTypeId, IsMenu, IsKit, ModifierGroupId, ModifierLevel, ModifierType, ModifierParentLineNumber, \n")
			.append(" PortionId, AggregateDiscount, AggregateDiscountWithTaxes, AggregateAmount, AggregateAmountWithTaxes,  \n")
			.append(" OrderId, OrderLineNumber, ReturnSaleId, ReturnLineNumber, LoyaltyCardId, Reference, \n")
			.append(" KitchenOrder, Description, ServiceId, PaymentMeanLineNumber, MeasuringFormatId, MeasuringUnitId, \n")
			.append(" Measure, ReferencePrice, IsHidden, ProductSizeId2, MenuProRatedPrice, MenuProRatedAmount, MenuComponentTaxId, \n")
			.append(" MenuProRatedBase, MenuProRatedTaxes, MenuProRatedDiscount, MenuComponentTaxPercentage, \n")
			.append(" ParentSubTotalId, AccountingBaseAmount, AccountingTaxesAmount, DeliveryPending, OfferId, OfferDiscountedAmount, \n")
			.append(" IsDefaultProduct, ReturnReasonId, SizeName, IsDiscountByAmount, IsBonus, DepositParentLineNumber, DestinationWarehouseId, \n")
			.append(" AdvancePaymentId, BaseAmountBeforePromo, DiscountBeforePromo, DiscountAmountBeforePromo, TaxesBeforePromo, NetAmountBeforePromo, \n")
			.append(" UnitsAlreadyPrinted, ConsumptionId, DeliveryNoteId, DeliveryNoteLineNumber) \n") 
			.append("VALUES") 
			.append("( ?,?,?,?,?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?,?,?, ?,?,?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?,?, ")
			.append(" ?,?,?,?,?,?,?, ?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?,?,?,?,  ?,?,?,?,?,?, ?, ?,?)");

		try {
			getConnection().execute(sql.toString())
					.withParameters(
					line.getDocumentId(), //saleId
					line.numericId, //numericLineId
					line.lineNumber, //lineNumber
					line.getInvoiceId(), // invoiceId
					line.lineId, //lineId
					line.lineType, //LineType
					line.productId, //ProductId
					line.productSizeId, //ProductSizeId
					line.getUnits(), //Units
					line.getUnits1(), //Units1					
					line.getUnits2(), //Units2
					line.getUnits3(), //Units3
					line.getUnits4(), //Units4
					line.returnedUnits, //ReturnedUnits	
					line.isGift, //IsGift
					line.priceListId, //PriceListId
					line.getDefaultPrice(), // DefaultPrice
					line.getPrice(),//Price
					line.sellerId, //Sellerid
					line.warehouseId, //WarehouseId
					line.discount, //Discount
					line.discountReasonId, //DiscountReasonId
					line.getDiscountAmount(), //DiscountAmount
					line.getDiscountAmountWithTaxes(), //DiscountAmountWithTaxes
					line.getBaseAmount(), //Baseamount
					line.getTaxesAmount(), // Taxesamount
					line.getNetAmount(), // NetAmount
					line.serviceTypeId, //ServiceTypeId
					line.isMenu, // IsMenu
					line.isKit, //IsKit
					line.modifierGroupId, //ModifierGroupId
					line.modifierLevel, //ModifierLevel
					line.modifierType, //ModifierType
					line.modifierParentLineNumber, // ModifierParentLineNumber
					line.portionId, //PortionId
					line.getAggregateDiscount(),
					line.getAggregateDiscountWithTaxes(),
					line.getAggregateAmount(),
					line.getAggregateAmountWithTaxes(), // AggregateAmountWithTaxes
					line.orderId, // OrderId
					line.orderLineNumber, // OrderLineNumber
					line.returnSaleId, // ReturnSaleId
					line.returnLineNumber, // ReturnLineNumber
					line.loyaltyCardId,
					line.productReference,
					line.kitchenOrder, // KitchenOrder
					lineDescription(line).replaceAll("[^\u0000-\uFFFF]", "\uFFFD"), //Description (Product Name or Description)					
					line.serviceId, // ServiceId
					line.paymentMeanLineNumber,
					line.measuringFormatId,
					line.measuringUnitId,
					line.measure, // Measure
					line.referencePrice, // ReferencePrice
					line.isHidden, // IsHidden
					line.productSizeId2, // ProductSizeId2
					line.menuProRatedPrice, // MenuProRatedPrice
					line.menuProRatedAmount, // MenuProRatedAmount
					line.menuComponentTaxId, // MenuComponentTaxId
					line.menuProRatedBase, // MenuProRatedBase
					line.menuProRatedTaxes, // MenuProRatedTaxes
					line.menuProRatedDiscount, // MenuProRatedDiscount
					line.menuComponentTaxPercentage, // MenuComponentTaxPercentage
					line.parentSubTotalId == null ? null : line.parentSubTotalId.toString(), //ParentSubTotalId
					line.getAccountingBaseAmount(), // AccountingBaseAmount
					line.getAccountingTaxesAmount(), // AccountingTaxesAmount
					line.isDeliveryPending(), // DeliveryPending
					line.offerId <= 0? null : line.offerId, // OfferId
					line.offerDiscountedAmount, // OfferDiscountedAmount
					line.isDefaultProduct, // IsDefaultProduct
					line.returnReasonId, // ReturnReasonId
					line.getSizeName(),
					line.isDiscountByAmount,
					line.isBonus(),
					line.depositParentLineNumber,
					line.destinationWarehouseId,
					line.advancePaymentId,
					line.baseAmountBeforePromo,
					line.discountBeforePromo,
					line.discountAmountBeforePromo,
					line.taxesBeforePromo,
					line.netAmountBeforePromo,
					line.getUnitsAlreadyPrinted(),
					line.consumptionId != null ? line.consumptionId.toString() : null,
					line.deliveryNoteId,
					line.deliveryNoteLineNumber)
				.go();
		}
		catch (ConnectionException exception) {
			throw new ConnectionException(exception.getMessage() + "\nKEY Values: " + String.valueOf(line.getDocumentId().toString()) + " - "
                   + line.lineNumber);
		}				
		
		insertSaleLineTaxes(line.getTaxes());
		
		line.setNew(false);
		line.setModified(false);
	}
	
	private void updateSaleLine(DocumentLine line) throws ConnectionException {
		if (line.isModified()) {	
			getConnection().execute("UPDATE SaleLine \n"
									+ " SET NumericLineId=?, InvoiceId =?, LineId=?, LineType=?, ProductId=?, ProductSizeId=?, Units=?, \n"
									+ " Units1=?, Units2=?, Units3=?, Units4=?, ReturnedUnits=?, \n"
									+ " IsGift=?, PriceListId=?, DefaultPrice=?, Price=?, SellerId=?, WarehouseId=?, \n"
									+ " Discount=?, DiscountReasonId=?, DiscountAmount=?, DiscountAmountWithTaxes=?, BaseAmount=?, TaxesAmount=?, NetAmount=?, \n"
									+ " ServiceTypeId=?, IsMenu=?, IsKit=?, ModifierGroupId=?, ModifierLevel=?, ModifierType=?, ModifierParentLineNumber=?, \n"
									+ " PortionId=?, AggregateDiscount=?, AggregateDiscountWithTaxes=?, AggregateAmount=?, AggregateAmountWithTaxes=?, OrderId=?,  \n"
									+ " OrderLineNumber=?, ReturnSaleId=?, ReturnLineNumber=?, LoyaltyCardId=?,\n"
									+ " KitchenOrder=?, Description=?, ServiceId=?, PaymentMeanLineNumber=?, \n"
									+ " MeasuringFormatId=?, MeasuringUnitId=?, Measure=?, ReferencePrice=?, IsHidden=?, ProductSizeId2 = ?, \n"
									+ " MenuComponentTaxId=?, MenuProRatedPrice=?, MenuProRatedAmount=?, MenuProRatedBase=?, MenuProRatedTaxes=?, MenuProRatedDiscount=?, MenuComponentTaxPercentage=?, \n"
									+ " ParentSubTotalId=?, AccountingBaseAmount=?, AccountingTaxesAmount=?, DeliveryPending=?, \n"
									+ " OfferId=?, OfferDiscountedAmount=?, SizeName=?, IsDiscountByAmount=?, IsBonus=?, DepositParentLineNumber=?, DestinationWarehouseId=?, AdvancePaymentId =?, \n"
									+ " BaseAmountBeforePromo=?, DiscountBeforePromo=?, DiscountAmountBeforePromo=?, TaxesBeforePromo=?, NetAmountBeforePromo=?, \n"
									+ " UnitsAlreadyPrinted =?, ConsumptionId=?, DeliveryNoteId=?, DeliveryNoteLineNumber=? \n"
									+ " WHERE SaleId =? AND LineNumber=?")
					.withParameters(
							line.numericId, //numericLineId
							line.getInvoiceId(), // invoiceId
							line.lineId, //lineId
							line.lineType, //LineType
							line.productId, //ProductId
							line.productSizeId, //ProductSizeId
							line.getUnits(), //Units
							line.getUnits1(), //Units1					
							line.getUnits2(), //Units2
							line.getUnits3(), //Units3
							line.getUnits4(), //Units4
							line.returnedUnits, //ReturnedUnits	
							line.isGift, //IsGift
							line.priceListId, //PriceListId
							line.getDefaultPrice(), // DefaultPrice
							line.getPrice(),//Price
							line.sellerId, //Sellerid
							line.warehouseId, //WarehouseId
							line.discount, //Discount
							line.discountReasonId, //DiscountReasonId
							line.getDiscountAmount(), //DiscountAmount
							line.getDiscountAmountWithTaxes(), //DiscountAmountWithTaxes
							line.getBaseAmount(), //Baseamount
							line.getTaxesAmount(), // Taxesamount
							line.getNetAmount(), // NetAmount
							line.serviceTypeId, //ServiceTypeId
							line.isMenu, // IsMenu
							line.isKit, //IsKit
							line.modifierGroupId, //ModifierGroupId
							line.modifierLevel, //ModifierLevel
							line.modifierType, //ModifierType
							line.modifierParentLineNumber, // ModifierParentLineNumber
							line.portionId, //PortionId
							line.getAggregateDiscount(),
							line.getAggregateDiscountWithTaxes(),
							line.getAggregateAmount(),
							line.getAggregateAmountWithTaxes(), // AggregateAmountWithTaxes
							line.orderId, // OrderId
							line.orderLineNumber, // OrderLineNumber
							line.returnSaleId, // ReturnSaleId
							line.returnLineNumber, // ReturnLineNumber
							line.loyaltyCardId,
							line.kitchenOrder, // KitchenOrder
							lineDescription(line).replaceAll("[^\u0000-\uFFFF]", "\uFFFD"), //Description (Product Name or Description)
							line.serviceId, // ServiceId
							line.paymentMeanLineNumber,
							line.measuringFormatId,
							line.measuringUnitId,
							line.measure, // Measure
							line.referencePrice, // ReferencePrice
							line.isHidden, // IsHidden
							line.productSizeId2, // ProductSizeId2
							line.menuComponentTaxId, // MenuComponentTaxId
							line.menuProRatedPrice, // MenuProRatedPrice
							line.menuProRatedAmount, // MenuProRatedAmount
							line.menuProRatedBase, // MenuProRatedBase
							line.menuProRatedTaxes, // MenuProRatedTaxes
							line.menuProRatedDiscount, // MenuProRatedDiscount
							line.menuComponentTaxPercentage, // MenuComponentTaxPercentage
							line.parentSubTotalId == null ? null : line.parentSubTotalId.toString(), //ParentSubTotalId							
							line.getAccountingBaseAmount(), // AccountingBaseAmount
							line.getAccountingTaxesAmount(), // AccountingTaxesAmount
							line.isDeliveryPending(), // DeliveryPending
							line.offerId <= 0? null : line.offerId, // OfferId
							line.offerDiscountedAmount, // OfferDiscountedAmount
							line.getSizeName(),
							line.isDiscountByAmount,
							line.isBonus(),
							line.depositParentLineNumber,
							line.destinationWarehouseId,
							line.advancePaymentId,
							line.baseAmountBeforePromo,
							line.discountBeforePromo,
							line.discountAmountBeforePromo,
							line.taxesBeforePromo,
							line.netAmountBeforePromo,
							line.getUnitsAlreadyPrinted(), // Units Already Printed
							line.consumptionId != null ? line.consumptionId.toString() : null,
							line.deliveryNoteId,
							line.deliveryNoteLineNumber,
							line.getDocumentId(),							
							line.lineNumber)
					.go();
			
			line.setModified(false);
		}
	}
	
	private void deleteSaleLine(DocumentLine line) throws ConnectionException {
		for (DocumentLine modifierLine : line.getModifiers().getDeletedLines())
			deleteSaleLine(modifierLine);
		
		getConnection().execute("DELETE FROM SaleLine WHERE SaleId =? AND ModifierParentLineNumber=?")
			.withParameters(line.getDocumentId(), line.lineNumber)
			.go();
		
		getConnection().execute("DELETE FROM SaleLine WHERE SaleId =? AND LineNumber=?")
			.withParameters(line.getDocumentId(), line.lineNumber)
			.go();
	}
	
	private void insertSaleLineTag(DocumentLineTag tag) throws ConnectionException {
		if (tag.saleId != null) {
			getConnection().execute("INSERT INTO SaleLineTag (SaleId, SaleLineNumber,LineNumber,Tag) VALUES (?,?,?,?)")
				.withParameters(tag.saleId, tag.saleLineNumber, tag.lineNumber, tag.tag).go();
			
			tag.setNew(false);
		}
	}
	
	private List<DocumentLineTag> getTags(UUID saleId, int lineNumber) throws ConnectionException {
		return getConnection().query("SELECT * FROM SaleLineTag WHERE SaleId =? AND SaleLineNumber=?",
				set -> {
					DocumentLineTag tag = new DocumentLineTag();
					
					tag.saleId = UUID.fromString(set.getString("SaleId"));
					tag.saleLineNumber = set.getInt("SaleLineNumber");
					tag.lineNumber = set.getInt("LineNumber");
					tag.tag = set.getString("Tag");
					
					return tag;
		}).withParameters(saleId.toString(), lineNumber).go();
	}
	
	private void saveModifiers(DocumentLine line, boolean isNewDocument) throws ConnectionException {
		for (DocumentLine modifierLine : line.getModifiers()) {
			if (isNewDocument || modifierLine.isNew() || modifierLine.isModified()) {
				if (isNewDocument || modifierLine.isNew())
					insertSaleLine(modifierLine);
				else
					updateSaleLine(modifierLine);
				
				saveChargesDiscounts(modifierLine, isNewDocument);
				saveModifiers(modifierLine, isNewDocument);
			}
		}
	}
	
	public void saveChargesDiscounts(DocumentLine documentLine, boolean isNewDocument) throws ConnectionException {
		for (DocumentLine chargeDiscount : documentLine.chargesDiscountsToDelete)
			deleteChargeDiscount(chargeDiscount);
		
		for (DocumentLine chargeDiscount : documentLine.getChargesDiscounts()) {
			if (isNewDocument || chargeDiscount.isNew()) {			
				insertSaleLine(chargeDiscount);
				
				if(chargeDiscount.chargeDiscountInfo != null) 
					insertChangeDiscountInfo(chargeDiscount.chargeDiscountInfo);
			}
			else if (chargeDiscount.isModified()) {
				updateSaleLine(chargeDiscount);
				
				if(chargeDiscount.chargeDiscountInfo != null) 
					updateChargeDiscountInfo(chargeDiscount.chargeDiscountInfo);
			}
		}
	}

	public void insertChangeDiscountInfo(DocumentLineChargeDiscount info) throws ConnectionException {
		if (info != null) {
			getConnection().execute("INSERT INTO SaleLineChargeDiscount "
					+ " ( SaleId, LineNumber, ProductSizeId, ChargeDiscountTypeId, ChargeDiscountTaxApplyMethodId, "
					+ " ChargeDiscountAmountCalculationMethodId, BaseAmount, `Value`, Amount ) "
					+ " VALUES ( ?,?,?,?, ?,?,?,?,? )")
			.withParameters(info.getDocumentId(), info.lineNumber, info.productSizeId,
	                		info.chargeDiscountTypeId, info.chargeDiscountTaxApplyMethodId,
	                		info.chargeDiscountAmountCalculationMethodId, info.baseAmount,
	                		info.value, info.amount)
	        .go();
			
			info.setNew(false);
			info.setModified(false);
		}
	}

	private void updateChargeDiscountInfo(DocumentLineChargeDiscount info) throws ConnectionException {
		getConnection().execute(" UPDATE SaleLineChargeDiscount SET "
				+ " ProductSizeId =?, ChargeDiscountTypeId =?, ChargeDiscountTaxApplyMethodId =?, "
				+ " ChargeDiscountAmountCalculationMethodId =?, BaseAmount =?, `Value`=?, Amount =? "
				+ " WHERE SaleId =? AND LineNumber =? ")
		.withParameters(info.productSizeId,
		                		info.chargeDiscountTypeId, info.chargeDiscountTaxApplyMethodId,
		                		info.chargeDiscountAmountCalculationMethodId, info.baseAmount,
		                		info.value, info.amount,
		                		info.getDocumentId(), info.lineNumber)
	    .go();
		
		info.setNew(false);
		info.setModified(false);
	}

	private void deleteChargeDiscount(DocumentLine chargeDiscount) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleLineChargeDiscount WHERE SaleId=? AND LineNumber=?")
		.withParameters(chargeDiscount.getDocumentId().toString(), chargeDiscount.lineNumber)
		.go();
		
		getConnection().execute("DELETE FROM SaleLine WHERE SaleId=? AND LineNumber=?")
		.withParameters(chargeDiscount.getDocumentId().toString(), chargeDiscount.lineNumber)
		.go();
	}
	
	private void insertSaleLineTaxes(DocumentLineTaxes taxes) throws ConnectionException {
		for (DocumentLineTax tax : taxes)
			insertSaleLineTax(tax);
	}
	
	private void insertUpdateSaleLineTaxes(DocumentLineTaxes taxes) throws ConnectionException {
		for (DocumentLineTax tax : taxes) {
			if (tax.isNew())
				insertSaleLineTax(tax);
			else if (tax.isModified()) {
				updateSaleLineTax(tax);
			} 
		}
	}
	
	private void deleteSaleLineTaxes(List<DocumentLineTax> taxes) throws ConnectionException {
		for (DocumentLineTax tax : taxes)
			deleteSaleLineTax(tax);
		
		taxes.clear();
	}
	
	private void insertSaleLineTax(DocumentLineTax tax) throws ConnectionException {
		getConnection().execute("INSERT INTO SaleLineTax \n"
							+ "(SaleId, LineNumber, TaxLineNumber, TaxId, Percentage, IsAccumulated, IsCustomerTax, MinAmount, IncompatibleTaxId, TaxWeightPercentage ) \n"
							+ "VALUES( ?,?,?, ?,?,?, ?,?,?,? )")
				.withParameters(tax.getDocumentId(), tax.lineNumber, tax.taxLineNumber,
								tax.taxId, tax.percentage, tax.isAccumulated, tax.isCustomerTax, tax.minAmount, tax.incompatibleTaxId, tax.taxWeightPercentage)
				.go();
		
		tax.setNew(false);
		tax.setModified(false);
	}
	
	private void updateSaleLineTax(DocumentLineTax tax) throws ConnectionException {
		getConnection().execute("UPDATE SaleLineTax SET Percentage=?, TaxWeightPercentage=? WHERE SaleId=? AND LineNumber=? AND TaxLineNumber=? \n")
					.withParameters(tax.percentage, tax.taxWeightPercentage, tax.getDocumentId(), tax.lineNumber, tax.taxLineNumber) 
					.go(); 
		
		tax.setNew(false);
		tax.setModified(false);
	}
	
	public void deleteSaleLineTax(DocumentLineTax tax) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleLineTax \n"
			 					+ "WHERE SaleId =? AND LineNumber=? AND TaxLineNumber =?")
				.withParameters(tax.getDocumentId(), tax.lineNumber, tax.taxLineNumber)
				.go();
	}
	
	private void insertSaleTax(DocumentTax tax) throws ConnectionException {
		getConnection().execute("INSERT INTO SaleTax \n"
								+ "( SaleId, LineNumber, TaxId, TaxBase ,Percentage, TaxAmount, FiscalId, ExemptReason, ExemptReasonLaw, IsTaxReturn ) \n"
								+ " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )")
				.withParameters(tax.getDocumentId(), tax.lineNumber, tax.taxId, tax.getTaxBase(), tax.percentage, tax.getTaxAmount(),
						tax.fiscalId, tax.exemptReason, tax.exemptReasonLaw, tax.isTaxReturn)
				.go();
		
		tax.setNew(false);
		tax.setModified(false);
	}
	
	private void updateSaleTax(DocumentTax tax) throws ConnectionException {
		getConnection().execute("UPDATE SaleTax \n"
								+ "SET TaxId=?, TaxBase=?, Percentage=?, TaxAmount=?, FiscalId=?, ExemptReason=?, ExemptReasonLaw=?, IsTaxReturn=? \n"
								+ "WHERE SaleId=? AND LineNumber =?")
				.withParameters(tax.taxId, tax.getTaxBase(), tax.percentage, tax.getTaxAmount(), tax.fiscalId,
						tax.exemptReason, tax.exemptReasonLaw, tax.isTaxReturn, tax.getDocumentId(), tax.lineNumber)
				.go();
		
		tax.setNew(false);
		tax.setModified(false);
	}
			
	private void deleteSaleTax(DocumentTax tax) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleTax \n"
								+ "WHERE SaleId =? AND LineNumber=?")
				.withParameters(tax.getDocumentId(), tax.lineNumber)
				.go();
	}
		
	private void clearPaymentMeans(UUID saleId) throws ConnectionException {
		getConnection().execute("DELETE FROM SalePaymentMean WHERE SaleId =?")
				.withParameters(saleId)
				.go();
	}
	
	private void deleteSalePaymentMean(DocumentPaymentMean payment) throws ConnectionException {
		getConnection().execute("DELETE FROM SalePaymentMean \n"
				+ "WHERE SaleId =? AND LineNumber=?")
		.withParameters(payment.getDocumentId(), payment.lineNumber)
				.go();
	}
	
	private void deleteGatewayReceiptLines(UUID saleId, int lineNumber) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleGatewayReceipt \n"
				+ "WHERE SaleId =? AND LineNumber=?")
		.withParameters(saleId, lineNumber)
				.go();
	}
	
	private boolean checkPaymentMeanLineExists(String saleId, int lineNumber) throws ConnectionException {
		Number result = getConnection().getNumber("SELECT 1 FROM SalePaymentMean WHERE SaleId =? AND LineNumber=?").withParameters(saleId, lineNumber).go();
		return result != null && result.intValue() == 1;
	}
	
	private void insertPaymentMeanLine(DocumentPaymentMean payment) throws ConnectionException {
		getConnection().execute(" INSERT INTO SalePaymentMean \n"
							+ " (SaleId, LineNumber, PaymentMeanId, CashdroId, Amount, NetAmount, \n"
							+ " CurrencyId, ExchangeRate, TenderType, Type, RelatedLineNumber,\n"
							+ " EPaymentNumber, TransactionId, AuthorizationId, Token, TransactionData, IsLocked, ExpirationDate, \n"
							+ " CardNum, CardHolder, CardType, CardId, CardBin, DocIdToReturn, LineNumberToReturn ) \n"
							+ " VALUES ( ?,?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,?,?,?, ?,?,?,?,?, ?,? )")
		.withParameters(payment.getDocumentId(), payment.lineNumber, payment.paymentMeanId, payment.cashdroId, payment.getAmount(), payment.getNetAmount(),
                payment.currencyId, payment.exchangeRate, payment.tenderType, payment.type, payment.relatedLineNumber, 
                payment.ePaymentNumber, payment.transactionId, payment.authorizationId, payment.token, payment.transactionData,
                payment.isLocked, payment.getExpirationDate(), payment.cardNum, payment.cardHolder, payment.getCardType(),
                payment.cardId == 0 ? null : payment.cardId, payment.cardBin, payment.docIdToReturn == null || payment.docIdToReturn == 0 ? null : payment.docIdToReturn, 
                payment.lineNumberToReturn != 0 ? payment.lineNumberToReturn : null)
        .go();
		
		payment.setNew(false);
		payment.setModified(false);
	}
	
	private void insertGatewayReceiptLine(DocumentGatewayReceiptLine gatewayReceiptLine) throws ConnectionException {
		getConnection().execute("INSERT INTO SaleGatewayReceipt \n"
				+ "(SaleId, LineNumber, Position, Type, TextValue, ImageValue, FormatCodes) \n"
				+ "VALUES ( ?,?,?,?,?,?,? )")
		.withParameters(gatewayReceiptLine.getDocumentId(), gatewayReceiptLine.lineNumber, gatewayReceiptLine.position,
				gatewayReceiptLine.type,gatewayReceiptLine.textValue, gatewayReceiptLine.imageValue, gatewayReceiptLine.formatCodes)
		.go();
		
		gatewayReceiptLine.setNew(false);
		gatewayReceiptLine.setModified(false);
	}
	
	private void updatePaymentMeanLine(DocumentPaymentMean payment) throws ConnectionException {
		getConnection().execute("UPDATE SalePaymentMean \n"
				+ " SET PaymentMeanId=?, CashdroId=?, Amount=?, NetAmount=?, \n"
				+ "  CurrencyId=?, ExchangeRate=?, TenderType=?, Type=?, RelatedLineNumber=?, \n"
				+ "  EPaymentNumber=?, TransactionId=?, AuthorizationId=?, Token=?, TransactionData=?, IsLocked=?, ExpirationDate=?, \n"
				+ "  CardNum=?, CardHolder=?, CardType=?, CardId=?, CardBin=?, DocIdToReturn=?, LineNumberToReturn=? \n"
				+ " WHERE SaleId=? AND LineNumber=?")
		.withParameters(payment.paymentMeanId, payment.cashdroId, payment.getAmount(), payment.getNetAmount(),
                payment.currencyId, payment.exchangeRate, payment.tenderType, payment.type, payment.relatedLineNumber,
                payment.ePaymentNumber, payment.transactionId, payment.authorizationId, payment.token, payment.transactionData,
                payment.isLocked, payment.getExpirationDate(), payment.cardNum, payment.cardHolder, payment.getCardType(),
                payment.cardId, payment.cardBin, payment.docIdToReturn == null || payment.docIdToReturn == 0 ? null : payment.docIdToReturn, 
                payment.lineNumberToReturn != 0 ? payment.lineNumberToReturn : null,
				payment.getDocumentId(), payment.lineNumber)
        .go();
	
		payment.setNew(false);
		payment.setModified(false);
	}
	
	private void saveDocumentTaxFree(UUID saleId, DocumentTaxFree documentTaxFree) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleTaxFree WHERE SaleId=?")
			.withParameters(saleId.toString())
			.go();
		
		if (!documentTaxFree.isEmpty()) {	
			getConnection().execute(" INSERT INTO SaleTaxFree \n"
					+ " (SaleId, TaxFreeNumber, TaxFreeData) \n"
					+ "  VALUES (?,?,?) ")
					.withParameters(saleId.toString(),	documentTaxFree.getTaxFreeNumber(),	documentTaxFree.getTaxFreeData())
			.go();
			
			documentTaxFree.setNew(false);
			documentTaxFree.setModified(false);
		}
	}
	
	private void saveDocumentTaxFreeReceiptLines(UUID saleId, List<DocumentTaxFreeReceiptLine> taxFreeReceiptLines) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleTaxFreeReceipt WHERE SaleId=?")
			.withParameters(saleId.toString())
			.go();
		
		StringBuilder sql = new StringBuilder();
		
		sql.append(" INSERT INTO SaleTaxFreeReceipt \n");
		sql.append(" (SaleId, ReceiptLineNumber, Type, TextValue, ImageValue, FormatCodes) \n");
		sql.append(" VALUES (?,?,?,?,?,?) ");
		
		for (DocumentTaxFreeReceiptLine taxFreeReceiptLine : taxFreeReceiptLines) {
			
			getConnection().execute(sql.toString())
				.withParameters(saleId.toString(), taxFreeReceiptLine.lineNumber, taxFreeReceiptLine.type, taxFreeReceiptLine.textValue, taxFreeReceiptLine.imageValue,
						taxFreeReceiptLine.formatCodes)
			.go();
	
			taxFreeReceiptLine.setNew(false);
			taxFreeReceiptLine.setModified(false);
		}	
	}
	
	private void saveDocumentReceiptLines(UUID saleId, List<DocumentReceiptLine> documentReceiptLines) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleReceipt WHERE SaleId=?")
			.withParameters(saleId.toString())
			.go();
		
		if (hasDuplicatedLineNumbers(documentReceiptLines)) {
			fixLineNumbers(documentReceiptLines);
		}
		
		StringBuilder sql = new StringBuilder();
		
		sql.append(" INSERT INTO SaleReceipt \n");
		sql.append(" (SaleId, ReceiptLineNumber, Type, TextValue, ImageValue, FormatCodes, DeviceTypeId) \n");
		sql.append(" VALUES (?,?,?,?,?,?,?) ");
		
		for (DocumentReceiptLine documentReceiptLine : documentReceiptLines) {
			
			getConnection().execute(sql.toString())
				.withParameters(saleId.toString(), documentReceiptLine.lineNumber, documentReceiptLine.type, documentReceiptLine.textValue, documentReceiptLine.imageValue,
						documentReceiptLine.formatCodes, documentReceiptLine.getDeviceTypeId())
			.go();
	
			documentReceiptLine.setNew(false);
			documentReceiptLine.setModified(false);
		}	
	}
	
	private boolean hasDuplicatedLineNumbers(List<DocumentReceiptLine> lines) {
		List<Integer> numbers = new ArrayList<>();
		
		for (DocumentReceiptLine line : lines) {
			if (numbers.contains(line.lineNumber))
				return true;
			numbers.add(line.lineNumber);
		}
		
		return false;
	}
	
	private void fixLineNumbers(List<DocumentReceiptLine> lines) {
		int i = 1;
		for (DocumentReceiptLine line : lines) {
			line.lineNumber = i;
			i++;
		}
	}
	
	/** What a sale line stores as its description: its own, else its product's name. */
	private static String lineDescription(DocumentLine line) {
		String description = line.getDescription() != null ? line.getDescription() : line.getProductName();
		return description != null ? description : "";
	}

	public void updateBlockToPrint(UUID documentId, String blockToPrint) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET BlockToPrint = ? WHERE SaleId = ?").withParameters(blockToPrint, documentId.toString()).go();
	}

	public void updateTicketToPrint(UUID documentId, byte[] ticketToPrint) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET TicketToPrint = ? WHERE SaleId = ?").withParameters(ticketToPrint, documentId.toString()).go();
	}

	public void updatePrintCount(UUID documentId, int printCount) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET PrintCount = ? WHERE SaleId= ?")
				.withParameters(printCount, documentId.toString())
				.go();
	}
		
	public void updateObservations(UUID saleId, String observations) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET Observations=? WHERE SaleId=?")
				.withParameters(observations, saleId.toString())
				.go();
	}
	
	public void saveSaleLinesSummary(List<DocumentLineSummary> linesSummary) throws ConnectionException {
		if (linesSummary.size() > 0 ) {
			String saleId = linesSummary.get(0).getDocumentId().toString();
			
			getConnection().execute("DELETE FROM SaleLineSummary WHERE SaleId = ?")
				.withParameters(saleId)
				.go();
		}
		
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO SaleLineSummary\n");
		sql.append("(SaleId, LineNumber, Sales, Discount, Net, Excluded, Exent, Taxed, TaxId, TaxPercentage, BaseAmount, TaxAmount ) \n");
		sql.append("VALUES ( ?,?,? , ?,?,?  , ?,?,?  , ?,?,? )");
		
		for (DocumentLineSummary lineSummary: linesSummary) {			 
			getConnection().execute(sql.toString())
				.withParameters(lineSummary.getDocumentId().toString(), lineSummary.lineNumber, lineSummary.sales, lineSummary.discount, lineSummary.net,
						lineSummary.excluded, lineSummary.exent, lineSummary.taxed, lineSummary.taxId,  
						lineSummary.taxPercentage, lineSummary.baseAmount, lineSummary.taxAmount)
				.go();
		}	
	}
	
	public void saveSaleData(List<DocumentData> documentDataList) throws ConnectionException {
		for (DocumentData dataField : documentDataList) {
			if (dataField.value != null && dataField.value.length() > 100)
				dataField.value = dataField.value.substring(0,  100);

			Number result = getConnection().getNumber("SELECT count(*) FROM SaleData WHERE SaleId = ? AND FieldId = ?")
					.withParameters(dataField.getDocumentId(), dataField.fieldId)
					.go();
			
			if (result.intValue() > 0) { // existe, hay que actualizar
				getConnection().execute("UPDATE SaleData SET `Value` = ? WHERE SaleId = ? AND FieldId = ?")
					.withParameters(dataField.value, dataField.getDocumentId(), dataField.fieldId)
					.go();
			}
			else { // no existe, hay que insertar
				getConnection().execute("INSERT INTO SaleData (SaleId, FieldId, `Value` ) VALUES ( ?,?,?)")
				.withParameters(dataField.getDocumentId(), dataField.fieldId, dataField.value)
				.go();
			}
		}
	}
	
	public void saveSaleData(UUID documentId, int fieldId, String value) throws ConnectionException {
		if (value.length() > 200)
			value = value.substring(0, 200);
	
		boolean alreadyExists = getConnection().getNumber("SELECT count(*) FROM SaleData WHERE SaleId = ? AND FieldId = ?")
			.withParameters(documentId.toString(), fieldId)
			.go().intValue() > 0;
		
		if (alreadyExists)
			getConnection().execute("UPDATE SaleData SET `Value` = ? WHERE SaleId = ? AND FieldId = ?")
					.withParameters(value, documentId.toString(), fieldId)
					.go();
		else 
			getConnection().execute("INSERT INTO SaleData (SaleId, FieldId, `Value` ) VALUES ( ?,?,?)")
					.withParameters(documentId.toString(), fieldId, value)
					.go();
	}
	
	private List<DocumentData> getDataOfSale(UUID saleId) throws ConnectionException {
		String sql = "SELECT S.SaleId AS SaleGuid, S.FieldId, S.`Value` FROM SaleData S \n"
				+ " WHERE S.SaleId = ? ";
			
		return getConnection().query(sql, SaleDataMapper.INSTANCE)
				.withParameters(saleId.toString())
				.go();
	}
	
	private void saveDocumentOffers(UUID documentId, List<DocumentOffer> documentOffers) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleOffer WHERE SaleId=?")
				.withParameters(documentId.toString())
				.go();
		
		if (documentOffers.size() > 0) {		
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO SaleOffer\n");
			sql.append("(SaleId, OfferId, OfferName, Units, DiscountedAmount ) \n");
			sql.append("VALUES ( ?,?,?,?,? )");
			
			for (DocumentOffer offer: documentOffers) {
				if (offer.offerId > 0)
					getConnection().execute(sql.toString())
						.withParameters(offer.getDocumentId().toString(), offer.offerId, offer.offerName, offer.units, offer.discountedAmount) 
					.go();
			}	
		}
	}
	
	private void saveDocumentCoupons(UUID documentId, List<DocumentCoupon> couponesEmitidos) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleCoupon WHERE SaleId=?")
				.withParameters(documentId.toString())
				.go();
		
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO SaleCoupon (SaleId, LineNumber, Ean, TextToPrint, EndDate, Observations1, Observations2, Observations3 ) \n");
		sql.append("VALUES ( ?,?,?,?,?,?,?,? )");
		
		for (int i = 0; i < couponesEmitidos.size(); i++){
			DocumentCoupon documentCoupon = couponesEmitidos.get(i);
			getConnection().execute(sql.toString())
					.withParameters(documentId.toString(), i, documentCoupon.getEan(), documentCoupon.getTextToPrint(), 
							documentCoupon.getEndDate(), documentCoupon.getObservations1(), documentCoupon.getObservations2(), documentCoupon.getObservations3())
					.go();	
		}	
	}
	
	private void saveDocumentUsedCoupons(UUID documentId, List<CuponUsado> cuponesUsados) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleUsedCoupon WHERE SaleId=?")
				.withParameters(documentId.toString())
				.go();
		
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO SaleUsedCoupon (SaleId, Id, Coupon ) \n");
		sql.append("VALUES ( ?,?,? )");
		
		for (int i = 0; i < cuponesUsados.size(); i++){
			CuponUsado cuponUsado = cuponesUsados.get(i);
			if (cuponUsado.getCupon() != null)
				getConnection().execute(sql.toString()) 
						.withParameters(documentId.toString(), cuponUsado.getId(), cuponUsado.getCupon())
						.go();		
		}	
	}
	
	private void saveMixMatchCoupons(UUID documentId, List<DocumentMixMatchCoupon> mixMatchCouponesUsados) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleMixMatchCoupon WHERE SaleId=?")
				.withParameters(documentId.toString())
				.go();
		
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO SaleMixMatchCoupon (SaleId, LineNumber, Coupon, MixMatchId, StartDate, EndDate, Amount, CustomerId ) \n");
		sql.append("VALUES ( ?,?,?,? ,?,?,?,? )");
				
		for (int i = 0; i < mixMatchCouponesUsados.size(); i++){
			DocumentMixMatchCoupon documentMixMatchCoupon = mixMatchCouponesUsados.get(i);
			getConnection().execute(sql.toString())
					.withParameters(documentId.toString(), i, documentMixMatchCoupon.getCoupon(), documentMixMatchCoupon.getMixMatchId(),
							documentMixMatchCoupon.getStartDate(), documentMixMatchCoupon.getEndDate(), documentMixMatchCoupon.getAmount(), 
							documentMixMatchCoupon.getCustomerId())
					.go();	
		}
	}
	
	private List<DocumentCoupon> getCoupons(UUID documentId) throws ConnectionException {
		return getConnection().query("SELECT  Ean, TextToPrint, EndDate, Observations1, Observations2, Observations3 FROM SaleCoupon WHERE SaleId = ?",
				set -> {
					DocumentCoupon coupon = new DocumentCoupon();
					coupon.setEan(set.getString("Ean"));
					coupon.setTextToPrint(set.getString("TextToPrint"));
					coupon.setEndDate(set.getDate("EndDate"));
					coupon.setObservations1(set.getString("Observations1"));
					coupon.setObservations2(set.getString("Observations2"));
					coupon.setObservations3(set.getString("Observations3"));
					
					return coupon;
		}).withParameters(documentId.toString()).go();			
	}
	
	private List<CuponUsado> getCuponesUsados(UUID documentId) throws ConnectionException {
		return getConnection().query("SELECT  Id, Coupon FROM SaleUsedCoupon WHERE SaleId = ?",
				set -> {
					CuponUsado cuponUsado = new CuponUsado();
					cuponUsado.setId(set.getLong("Id"));
					cuponUsado.setCupon(set.getString("Coupon"));
					
					return cuponUsado;
		}).withParameters(documentId.toString()).go();	
	}
	
	private List<DocumentMixMatchCoupon> getMixMatchCoupons(UUID documentId) throws ConnectionException {
		return getConnection().query( "SELECT Coupon , MixMatchId , StartDate, EndDate, Amount, CustomerId  FROM SaleMixMatchCoupon WHERE SaleId= ?",
				set -> {
					DocumentMixMatchCoupon documentMixMatchCoupon = new DocumentMixMatchCoupon();
					documentMixMatchCoupon.setCoupon(set.getString("Coupon"));
					documentMixMatchCoupon.setMixMatchId(set.getLong("MixMatchId"));
					documentMixMatchCoupon.setStartDate(set.getDate("StartDate"));
					documentMixMatchCoupon.setEndDate(set.getDate("EndDate"));
					documentMixMatchCoupon.setAmount(set.getBigDecimal("Amount"));
					documentMixMatchCoupon.setCustomerId(set.getInt("CustomerId"));
					
					return documentMixMatchCoupon;
		}).withParameters(documentId.toString()).go();				
	}
		
	private void deleteDocumentPromotions(UUID documentId) throws ConnectionException {
		getConnection().execute("DELETE FROM SalePromotion WHERE SaleId=?")
				.withParameters(documentId.toString())
				.go();
	}
	
	private void saveDocumentPromotions(UUID documentId, List<DocumentPromotion> documentPromotions) throws ConnectionException {
		deleteDocumentPromotions(documentId);		
		
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO SalePromotion ( SaleId, PromotionId, TextToPrint, Amount, AmountWithTaxes ) \n");
		sql.append("VALUES ( ?,?,?,?,? )");
		
		for (DocumentPromotion documentPromotion : documentPromotions){
			getConnection().execute(sql.toString()) 
					.withParameters(documentId.toString(), documentPromotion.getPromotionId(), 
							documentPromotion.getTextToPrint(), documentPromotion.getAmount(), 
							documentPromotion.getAmountWithTaxes())
					.go();		
		}	
	}
	
	private List<DocumentPromotion> getDocumentPromotions(UUID documentId) throws ConnectionException {
		return getConnection().query("SELECT PromotionId, TextToPrint, Amount, AmountWithTaxes FROM SalePromotion WHERE SaleId = ? ORDER BY PromotionId",
				set -> {
					DocumentPromotion documentPromotion = new DocumentPromotion();
					documentPromotion.setPromotionId(set.getInt("PromotionId"));
					documentPromotion.setTextToPrint(set.getString("TextToPrint"));
					documentPromotion.setAmount(set.getDouble("Amount"));
					documentPromotion.setAmountWithTaxes(set.getDouble("AmountWithTaxes"));
					
					return documentPromotion;
		}).withParameters(documentId.toString()).go();	
	}
	
	private void deleteSaleLinePromotions(UUID saleId, int lineNumber) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleLinePromotion WHERE SaleId=? AND LineNumber=?")
				.withParameters(saleId.toString(), lineNumber)
				.go();
	}
	
	private void insertSaleLinePromotion(UUID saleId, int lineNumber, DocumentLinePromotion linePromotion) throws ConnectionException {
		getConnection().execute("INSERT INTO SaleLinePromotion (SaleId, LineNumber, PromotionId, TextToPrint, Discount, Amount, AmountWithTaxes, DiscountAmount, DiscountAmountWithTaxes) VALUES (?,?,?,?,?,?,?,?,?)")
			.withParameters(saleId.toString(), lineNumber, linePromotion.getPromotionId(), linePromotion.getTextToPrint(), linePromotion.getDiscount(),
					linePromotion.getAmount(), linePromotion.getAmountWithTaxes(),
					linePromotion.getDiscountAmount(), linePromotion.getDiscountAmountWithTaxes())
		.go();
		
		linePromotion.setNew(false);
	}
	
	private List<DocumentLinePromotion> getLinePromotions(UUID saleId, int lineNumber) throws ConnectionException {
		return getConnection().query("SELECT * FROM SaleLinePromotion WHERE SaleId =? AND LineNumber=?",
													set -> {
														DocumentLinePromotion linePromotion = new DocumentLinePromotion();
														linePromotion.setPromotionId(set.getInt("PromotionId"));
														linePromotion.setTextToPrint(set.getString("TextToPrint"));
														linePromotion.setDiscount(set.getDouble("Discount"));
														linePromotion.setAmount(set.getDouble("Amount"));
														linePromotion.setAmountWithTaxes(set.getDouble("AmountWithTaxes"));
														linePromotion.setDiscountAmount(set.getDouble("DiscountAmount"));
														linePromotion.setDiscountAmountWithTaxes(set.getDouble("DiscountAmountWithTaxes"));
														
														return linePromotion;
													}).withParameters(saleId.toString(), lineNumber).go();
	}

	private void deleteSaleLineSerialNumbers(UUID saleId, int lineNumber) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleSerialNumber WHERE SaleId=? AND LineNumber=?")
				.withParameters(saleId.toString(), lineNumber)
				.go();
	}
	
	private void insertSaleLineSerialNumber(UUID saleId, int lineNumber, DocumentLineSerialNumber lineSerialNumber) throws ConnectionException {
		if (!existsSaleSerialNumber(saleId, lineNumber)) {
			getConnection().execute(" INSERT INTO SaleSerialNumber (SaleId, LineNumber, SerialLineNumber, SerialNumber, Batch,  Position, Units) " +
													 " VALUES (?,?,?,?,?,?,?) ")
			.withParameters(saleId.toString(), lineNumber, lineSerialNumber.serialNumberId, 
					lineSerialNumber.getSerialNumber(), lineSerialNumber.getBatchNumber(), lineSerialNumber.position, lineSerialNumber.units)
					.go();
			
			lineSerialNumber.setNew(false); 
		}
	}
	
	private boolean existsSaleSerialNumber(UUID saleId, int lineNumber) throws ConnectionException {
		Number number = getConnection().getNumber( " SELECT COUNT(*) FROM SaleSerialNumber WHERE SaleId=? AND LineNumber=?", 0)
			.withParameters(saleId.toString(), lineNumber)
			.go();
		
		return (number.intValue() > 0);
	}

	private List<DocumentLineSerialNumber> getLineSerialNumbers(UUID saleId, int lineNumber) throws ConnectionException {
		return getConnection().query( " SELECT * FROM SaleSerialNumber WHERE SaleId=? AND LineNumber=? ORDER BY Position ",
				set -> {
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
	}
	
	public List<DocumentHeader> getHeaders() throws ConnectionException {
		String sql = "SELECT SaleId, NumericSaleId, DocumentTypeId, 0 AS DocumentKind, Alias "
			   + ", ShopId, PosId, Serie,  Number, ServiceNumber, Z, StartDate,Date,Time, CustomerId, CashierId, "
			   + " CurrencyId, ExchangeRate, IsTaxIncluded, IsSubTotalized, PrintCount,TaxesAmount,NetAmount, DiscountPercentage, DiscountByAmount, DiscountType, "
			   + "DiscountReasonId, ServiceChargePercentage, ServiceChargeBeforeDiscounts, IsClosed, RoomId, TableId, ServiceTypeId, SplitId, SplitNumber,"
			   + "ResolutionNumber, ResolutionDate, CalculateOptions, ApplyDiscountAfterTaxes, CustomerPayDiscountTaxes,CoverCount, SourceSaleId, IsSynchronized, ControlCode, "
			   + "BlockToPrint, TicketToPrint, IsoDocumentId, PosSerialNumber, LoyaltyCardNumber, CardId, TaxExemption, \n"
	   		   + "TotalHeaderDiscount, TotalHeaderDiscountWithTaxes, TotalLinesDiscount, TotalLinesDiscountWithTaxes, IsModifiedOffLine, "
	   		   + "OffLineEditPosId, OffLineEditSellerId, OffLineEditTime, OffLineExitTime, DeliveryStateId, DeliveryAddressId, DeliveryDate, OfferCoupon, "
	   		   + "FixedPaymentMeanId, FixedPaymentMeanAmount, SentOrders, Observations, IsPriceListFixesByAPI, ModifyAfterImport, OriginPosId, TakeOrderDate, "
	   		   + "MinAmount, MaxAmount, IsRoomCharge, HubSaleStateId " 
			   + "FROM Sale WHERE \n"
			   + " IsClosed = false \n"
			   + " ORDER BY Date DESC, Time DESC, SplitNumber ASC";
		   return getConnection().query(sql, SaleHeaderMapper.INSTANCE).go();
	}
		
	public Document getSale(UUID saleId) throws ConnectionException {
		Document document = null;
		if (saleId != null) {
			DocumentHeader header = getHeader(saleId);
			if (header != null) {
				document = new Document();
				document.setHeader(header);			
				document.setLines(getLines(saleId, false));
				document.setTaxes(getDocumentTaxes(saleId));
				document.setPaymentMeans(getDocumentPaymentMeans(saleId));
				document.setTaxFree(getDocumentTaxFree(saleId));
				document.setReceiptLines(getDocumentReceiptLines(saleId));
				document.setDocumentDataList(getDataOfSale(header.getDocumentId()));
				assignCurrencies(document);
				
				if (header.customerId > 0) {
					Customer customer = daoCustomer.loadCustomer(header.customerId);
					if (customer != null)
						header.setCustomer(customer);
				}
					
				if (header.serviceTypeId == 3) // delivery
					header.setDeliveryAddress(getDeliveryAddress(header.deliveryAddressId, header.customerId));
	
				document.setCoupons(getCoupons(header.getDocumentId()));
				document.setCouponesUsados(getCuponesUsados(header.getDocumentId()));
				document.setMixMatchCoupons(getMixMatchCoupons(header.getDocumentId()));
				document.setDocumentPromotions(getDocumentPromotions(header.getDocumentId()));
				
				switch (header.documentTypeId) {
					case 1:
					case 3:
					case 6:
						header.documentKind = 1;
						break;
					case 2:
					case 4:
						header.documentKind = 9;
						break;
					default:
						break;
				}
				document.setDocumentKind(header.documentKind);
				
				document.setModified(false);
				document.setNew(false);
			}										
		}
		
		return document;
	}
	
	
	public Document getSaleForOrderTicket(UUID saleId) throws ConnectionException {
		Document document = null;
		if (saleId != null) {
			DocumentHeader header = getHeader(saleId);
			if (header != null) {
				header.seller = daoSeller.getSellerByIdWithoutImage(header.cashierId);
				
				document = new Document();
				document.setHeader(header);
				document.setLines(getLines(saleId, true));
				document.setDocumentDataList(getDataOfSale(header.getDocumentId()));
				
				document.setModified(false);
				document.setNew(false);
			}										
		}
		
		return document;		
	}
	
	public Document getSaleForKitchenPrint(UUID saleId) throws ConnectionException {
		Document document = null;
		if (saleId != null) {
			DocumentHeader header = getHeader(saleId);
			if (header != null) {				
				document = new Document();
				document.setHeader(header);
				document.setLines(getLines(saleId, true));
				
				document.setModified(false);
				document.setNew(false);
			}										
		}
		
		return document;
	}
	
	private DocumentHeader getHeader(UUID saleId) throws ConnectionException {
		String sql = "SELECT S.SaleId, S.NumericSaleId, S.DocumentTypeId, COALESCE(T.Kind,0) AS DocumentKind,  \n"
			   + "S.Alias, S.ShopId, S.PosId, S.Serie, S.Number, S.ServiceNumber, S.Z, S.StartDate, \n"
			   + "S.Date, S.Time, S.CustomerId, S.CashierId, S.CurrencyId, S.ExchangeRate, S.IsTaxIncluded, \n"
			   + "S.IsSubTotalized, S.PrintCount, S.TaxesAmount, S.NetAmount, S.DiscountPercentage, \n"
			   + "S.DiscountByAmount, S.DiscountType, S.DiscountReasonId, S.ServiceChargePercentage, \n"
			   + "S.ServiceChargeBeforeDiscounts, S.IsClosed, S.RoomId, S.TableId, S.ServiceTypeId, \n"
			   + "S.SplitId, S.SplitNumber, S.ResolutionNumber, S.ResolutionDate, S.CalculateOptions, \n"
			   + "S.ApplyDiscountAfterTaxes, S.CustomerPayDiscountTaxes, S.CoverCount, S.SourceSaleId, \n"
			   + "S.IsSynchronized, S.ControlCode, S.BlockToPrint, S.TicketToPrint, S.IsoDocumentId, \n"
			   + "S.PosSerialNumber, S.LoyaltyCardNumber, S.CardId, S.TaxExemption, S.TotalHeaderDiscount, \n"
			   + "S.TotalHeaderDiscountWithTaxes, S.TotalLinesDiscount, S.TotalLinesDiscountWithTaxes, \n"
	   		   + "S.IsModifiedOffLine, S.OffLineEditPosId, S.OffLineEditSellerId, S.OffLineEditTime, \n"
	   		   + "S.OffLineExitTime, S.DeliveryStateId, S.DeliveryAddressId, S.DeliveryDate, \n"
	   		   + "S.OfferCoupon, S.FixedPaymentMeanId, S.FixedPaymentMeanAmount, S.SentOrders, \n"
	   		   + "S.Observations, S.IsPriceListFixesByAPI, S.ModifyAfterImport, S.OriginPosId, \n"
	   		   + "S.TakeOrderDate, S.MinAmount, S.MaxAmount, S.IsRoomCharge, S.Locator, s.HubSaleStateId, S.AreaId \n"
			   + "FROM Sale S \n"
			   + "LEFT JOIN DocumentType T ON (T.DocumentTypeId=S.DocumentTypeId) \n"
			   + "WHERE (S.SaleId = ?) \n";
		
		return getConnection().getEntity(sql, SaleHeaderMapper.INSTANCE).withParameters(saleId).go();
	}
	
	public void updateDeliveryState(UUID saleId, int deliveryState) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET DeliveryStateId = ? WHERE SaleId =?")			
				.withParameters(deliveryState, saleId.toString())
				.go();
	}
	
	public String getSerieNumberOfReturn(UUID saleId) throws ConnectionException {
		String sql = " SELECT Serie, Number, IsoDocumentId FROM Sale WHERE SaleId IN " + 
				"  ( SELECT MIN(ReturnSaleId)  " + 
				"  FROM SaleLine WHERE SaleId=? AND ReturnSaleId IS NOT NULL )";
		
		List<DocumentHeader> list = getConnection().query(sql, set -> {
			DocumentHeader header = new DocumentHeader();
			header.setSerie(set.getString("Serie"));
			header.number = set.getInt("Number");
			header.isoDocumentId = set.getString("IsoDocumentId");
			
			return header;
		})
		.withParameters(saleId.toString())
		.go();
		
		if (list != null && list.size() > 0) {
			String isoDocumentId = list.get(0).getIsoDocumentId();
			if (!isoDocumentId.isEmpty())
				return isoDocumentId;
			else
				return list.get(0).getSerie() + " - " + list.get(0).number;
				
		}
		else
			return "";
	}
	
	public String getSerieNumberOfSale(UUID saleId) throws ConnectionException {
		String sql = " SELECT Serie, Number, IsoDocumentId FROM Sale WHERE SaleId = ?";
		
		DocumentHeader header = getConnection().getEntity(sql, set -> {
			DocumentHeader saleHeader = new DocumentHeader();
			saleHeader.setSerie(set.getString("Serie"));
			saleHeader.number = set.getInt("Number");
			saleHeader.isoDocumentId = set.getString("IsoDocumentId");
			
			return saleHeader;
		})
		.withParameters(saleId.toString())
		.go();
		
		if (header != null) {
			if (!header.getIsoDocumentId().isEmpty())
				return header.getIsoDocumentId();
			else
				return header.getSerie() + " - " + header.number;				
		}
		else
			return "";
	}
	
	private DocumentLines getLines(UUID saleId, boolean loadOnlyKitchenPrint) throws ConnectionException {
		String sql = "SELECT \n"
					+ " L.SaleId, L.NumericLineId, L.LineNumber, L.InvoiceId, L.LineId, L.LineType, L.ProductId, \n"
					+ " L.ProductSizeId, L.Units, L.Units1, L.Units2, L.Units3, L.Units4, L.ReturnedUnits, \n"
					+ " L.IsGift, L.PriceListId, L.DefaultPrice, L.Price, L.SellerId, L.WarehouseId, \n"
					+ " L.Discount, L.DiscountReasonId, L.DiscountAmount, L.DiscountAmountWithTaxes, L.BaseAmount, L.TaxesAmount, L.NetAmount, \n"
					+ " L.ServiceTypeId, L.IsMenu, L.IsKit, L.ModifierGroupId, L.ModifierLevel, L.ModifierType, L.ModifierParentLineNumber, \n"
					+ " L.PortionId, L.AggregateDiscount, L.AggregateDiscountWithTaxes, L.AggregateAmount, L.AggregateAmountWithTaxes, L.OrderId,  \n"
					+ " L.OrderLineNumber, L.ReturnSaleId, L.ReturnLineNumber, L.LoyaltyCardId,\n"
					+ " L.KitchenOrder, L.Description, L.ServiceId, L.PaymentMeanLineNumber, L.ParentSubTotalId, \n"
					+ " L.AccountingBaseAmount, L.AccountingTaxesAmount, L.Reference, \n"
					+ " P.Name, L.SizeName, DV.Name AS ColorName, SEL.Name AS SellerName, P.Duration, P.IsSoldByWeight, P.Reference, \n"
					+ " L.MeasuringFormatId, L.MeasuringUnitId, L.Measure, L.ReferencePrice, L.IsHidden, \n"
					+ " L.ProductSizeId2, L.MenuComponentTaxId, L.MenuProRatedPrice, L.MenuProRatedAmount,  P2.Name AS Name2, \n"
					+ " L.MenuProRatedBase, L.MenuProRatedTaxes, L.MenuProRatedDiscount, L.MenuComponentTaxPercentage, \n"
					+ " L.DeliveryPending, L.OfferId, L.OfferDiscountedAmount, L.IsDefaultProduct, L.ReturnReasonId, MU.Name AS MeasureInitials, L.IsDiscountByAmount, \n"
					+ " L.IsBonus, L.DepositParentLineNumber, L.DestinationWarehouseId, L.AdvancePaymentId, L.UnitsAlreadyPrinted, \n"
					+ " L.BaseAmountBeforePromo, L.DiscountBeforePromo, L.DiscountAmountBeforePromo, L.TaxesBeforePromo, L.NetAmountBeforePromo, \n"
					+ " L.AdvancePaymentId IS NOT NULL AS IsFixed, DV1.Name AS DimVal1Name, L.ConsumptionId, L.DeliveryNoteId, L.DeliveryNoteLineNumber \n"
					+ " FROM SaleLine L \n"
					+ " LEFT JOIN Product P ON (L.ProductId = P.ProductId) \n"
					+ " LEFT JOIN ProductSize PS ON (L.ProductSizeId = PS.ProductSizeId) \n"
					+ " LEFT JOIN MeasuringUnit MU ON (L.MeasuringUnitId = MU.MeasuringUnitId) \n"
					+ " LEFT JOIN DimensionValue DV ON (PS.DimensionValueId2 = DV.DimensionValueId) \n"
					+ " LEFT JOIN DimensionValue DV1 ON (PS.DimensionValueId1 = DV1.DimensionValueId) \n"
					+ " LEFT JOIN ProductSize PS2 ON (L.ProductSizeId2 = PS2.ProductSizeId) \n"
					+ " LEFT JOIN Product P2 ON (PS2.ProductId = P2.ProductId) \n"
					+ " LEFT JOIN Seller SEL ON (L.SellerId = SEL.SellerId) \n"
					+ " WHERE (L.SaleId = ?) ORDER BY L.LineNumber";
		
		List<DocumentLine> lines = getConnection().query(sql, SaleLineMapper.LOCAL_INSTANCE)
				.withParameters(saleId)
				.go();
		
		if (!loadOnlyKitchenPrint) {
			List<DocumentLineTax> taxes = getDocumentLineTaxes(saleId);
			
			for (DocumentLine line : lines) {
				for (DocumentLineTax tax : taxes) {
					if (line.lineNumber == tax.lineNumber) {
						tax.setNew(false);
						tax.setModified(false);
						line.getTaxes().add(tax);
					}
					else if (tax.lineNumber > line.lineNumber) // taxes are ordered by line number: stop at later lines
						break;
				}
			}
		}
		
		for(DocumentLine line: lines) {
			if(line.modifierType == 5) {
				line.chargeDiscountInfo = loadChargeDiscountInfo(line);
			}
		}
	
		DocumentLines result = buildLinesTree(lines);
		
		for (DocumentLine line : result) {
			line.setTags(getTags(saleId, line.lineNumber));
			line.setLinePromotions(getLinePromotions(saleId, line.lineNumber));
			line.setLineSerialNumbers(getLineSerialNumbers(saleId, line.lineNumber));
			line.productBarcode = daoProduct.getBarCode(line.productSizeId);
		}
			
		return result;
	}
	
	private DocumentLineChargeDiscount loadChargeDiscountInfo(DocumentLine line) throws ConnectionException {
		String sql = " SELECT * FROM SaleLineChargeDiscount WHERE SaleId=? AND LineNumber=?";
		
		return getConnection().getEntity(sql, set -> {
			DocumentLineChargeDiscount info = new DocumentLineChargeDiscount();
			
			info.setDocumentId(line.getDocumentId());
			info.lineNumber = line.lineNumber;
			info.productSizeId = set.getInt("ProductSizeId");
			info.chargeDiscountTypeId = set.getInt("ChargeDiscountTypeId");
			info.chargeDiscountTaxApplyMethodId = set.getInt("ChargeDiscountTaxApplyMethodId");
			info.chargeDiscountAmountCalculationMethodId = set.getInt("ChargeDiscountAmountCalculationMethodId");
			info.baseAmount = set.getBigDecimal("BaseAmount");
			info.value = set.getBigDecimal("Value");
			info.amount = set.getBigDecimal("Amount");
			
			return info;
		})
		.withParameters(line.getDocumentId().toString(), line.lineNumber)
		.go();
	}
	
	public String getLineTranslation(DocumentLine line, int languageId) throws ConnectionException {
		String sql = "SELECT COALESCE(PT1.Name, '') AS ProductName,\n"
				+ "        COALESCE(PT2.Name, '') AS ProductName2,\n"
				+ "        COALESCE(MSR.Name, '') AS ProductSizeName\n"
				+ " FROM SaleLine SL\n"
				+ " LEFT JOIN Product P1 ON (SL.ProductId = P1.ProductId)\n"
				+ " LEFT JOIN ProductTranslation PT1 ON (P1.ProductId = PT1.ProductId AND PT1.LanguageId = ?)\n"
				+ " LEFT JOIN ProductSize PS ON (SL.ProductSizeId = PS.ProductSizeId)\n"
				+ " LEFT JOIN ProductSize PS2 ON (SL.ProductSizeId2 = PS2.ProductSizeId) \n"
				+ "LEFT JOIN MeasuringFormatTranslation MSR ON (MSR.MeasuringFormatId  = PS.MeasuringFormatId AND MSR.LanguageId = ? AND MSR.MeasuringFormatId <> 1) \n"
				+ "LEFT JOIN Product P2 ON (PS2.ProductId = P2.ProductId) \n"
				+ "LEFT JOIN ProductTranslation PT2 ON (P2.ProductId = PT2.ProductId AND PT2.LanguageId = ?)\n"
				+ " WHERE SL.LineId = ?";
		
		return getConnection().getEntity(sql, set -> {
			String productName = set.getString("ProductName");
			String productName2 = set.getString("ProductName2");
			String productSizeName = set.getString("ProductSizeName");
			
			if (productName.equals(""))
				return line.getDescription();
			else if (line.productSizeId2 > 0)
				return productName + " " + productName2;
			else if (!productSizeName.isEmpty())
				return StringUtils.concat(productName, productSizeName);
			else
				return productName;
		})
		.withParameters(languageId, languageId, languageId, line.lineId.toString())
		.go();
	}
	
	private DocumentPaymentMeans getDocumentPaymentMeans(UUID saleId) throws ConnectionException {
		String sql = "SELECT \n"
				   + " P.SaleId, P.LineNumber, P.PaymentMeanId, P.CashdroId, P.Amount, P.NetAmount, \n"
				   + " P.CurrencyId, P.ExchangeRate, P.TenderType, P.Type, P.RelatedLineNumber, \n"
				   + " P.TransactionId, P.AuthorizationId, P.Token, P.TransactionData, COALESCE(PM.Name,'') AS Name, \n"
				   + " PM.ChargeDiscountType, PM.ChargeDiscountValue, \n"
				   + " P.EPaymentNumber, P.IsLocked, P.ExpirationDate, P.CardNum, P.CardHolder, P.CardType, P.CardId, P.CardBin, \n"
				   + "	P.ReturnedAmount, P.DocIdToReturn, P.LineNumberToReturn \n"
				   + " FROM SalePaymentMean P \n"
				   + " LEFT JOIN PaymentMean PM ON (P.PaymentMeanId=PM.PaymentMeanId) \n"
				   + " WHERE (P.SaleId = ?) ORDER BY P.LineNumber";
		
		List<DocumentPaymentMean> paymentMeans = getConnection().query(sql, SalePaymentMeanMapper.INSTANCE).withParameters(saleId).go();
		DocumentPaymentMeans result = new DocumentPaymentMeans();

		for (DocumentPaymentMean paymentMean : paymentMeans) {
			PaymentMean paymentMeanData = daoPaymentMean.getPaymentMeanById(paymentMean.paymentMeanId);
			
			if (paymentMeanData != null) {
				paymentMean.paymentMeanChargeDiscountType = paymentMeanData.typeOfChargeDiscount;
				paymentMean.paymentMeanChargeDiscountValue = paymentMeanData.chargeOrDiscountValue;
			}
			
			paymentMean.setNew(false);
			paymentMean.setModified(false);

			paymentMean.setGatewayReceiptLines(getDocumentGatewayReceiptLines(saleId, paymentMean.lineNumber));
			
			result.add(paymentMean);
		}
		
		return result;
	}
	
	public List<DocumentGatewayReceiptLine> getDocumentGatewayReceiptLines(UUID saleId, int lineNumber) throws ConnectionException {
		String sql = "SELECT SaleId, LineNumber, Position, Type, TextValue, ImageValue, FormatCodes FROM SaleGatewayReceipt \n"
				   + " WHERE (SaleId = ? AND LineNumber = ?) ORDER BY Position";
		
		return getConnection().query(sql, SaleGatewayReceiptMapper.INSTANCE).withParameters(saleId, lineNumber).go();
	}
	
	private DocumentTaxFree getDocumentTaxFree(UUID saleId) throws ConnectionException {
		String sql = "SELECT \n"
				   + " SaleId, TaxFreeNumber, TaxFreeData \n"
				   + " FROM SaleTaxFree \n"
				   + " WHERE SaleId = ?";
		
		DocumentTaxFree documentTaxFree = getConnection().getEntity(sql, SaleTaxFreeMapper.INSTANCE).withParameters(saleId.toString()).go();
		
		if (documentTaxFree != null) 
			documentTaxFree.setTaxFreeReceiptLines(getDocumentTaxFreeReceiptLines(saleId));
		
		return documentTaxFree;
	}
	
	public List<DocumentTaxFreeReceiptLine> getDocumentTaxFreeReceiptLines(UUID saleId) throws ConnectionException {
		String sql = "SELECT SaleId, ReceiptLineNumber, Type, TextValue, ImageValue, FormatCodes FROM SaleTaxFreeReceipt \n"
				   + " WHERE SaleId = ? ORDER BY ReceiptLineNumber";
		
		return getConnection().query(sql, SaleTaxFreeReceiptMapper.INSTANCE).withParameters(saleId.toString()).go();
	}
	
	public List<DocumentReceiptLine> getDocumentReceiptLines(UUID saleId) throws ConnectionException {
		String sql = "SELECT SaleId, ReceiptLineNumber, Type, TextValue, ImageValue, FormatCodes, deviceTypeId FROM SaleReceipt \n"
				   + " WHERE SaleId = ? ORDER BY ReceiptLineNumber";
		
		return getConnection().query(sql, SaleReceiptMapper.INSTANCE).withParameters(saleId.toString()).go();
	}
	
	private DocumentTaxes getDocumentTaxes(UUID saleId) throws ConnectionException {
		String sql = "SELECT  \n"
				   + " SaleId, LineNumber, TaxId, TaxBase, Percentage, TaxAmount, FiscalId, ExemptReason, ExemptReasonLaw, IsTaxReturn \n"
				   + " FROM SaleTax WHERE SaleId = ?";
		
		List<DocumentTax> taxes = getConnection().query(sql, DocumentTaxMapper.INSTANCE).withParameters(saleId).go();
		DocumentTaxes result = new DocumentTaxes();
		
		for (DocumentTax tax : taxes) {
			tax.setModified(false);
			tax.setNew(false);
			result.add(tax);
		}
		
		return result;
	}
	
	private List<DocumentLineTax> getDocumentLineTaxes(UUID saleId) throws ConnectionException {
		String sql = "SELECT \n"
						+ " SaleId, LineNumber, TaxLineNumber, TaxId, Percentage, IsAccumulated, \n"
						+ " IsCustomerTax, MinAmount, IncompatibleTaxId, TaxWeightPercentage  FROM SaleLineTax \n"
						+ " WHERE SaleId = ? ORDER BY LineNumber";
						
		return getConnection().query(sql, SaleLineTaxMapper.INSTANCE).withParameters(saleId).go();
	}
	
	public void assignCurrencies(Document document) throws ConnectionException {
		int mainCurrencyId = document.getHeader().currencyId;
		Currency mainCurrency = daoCurrency.getCurrency(mainCurrencyId);
		document.getHeader().setCurrency(mainCurrency); 
		
		for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
			if (paymentMean.currencyId == mainCurrencyId)
				paymentMean.setCurrency(mainCurrency);
			else
				paymentMean.setCurrency(daoCurrency.getCurrency(paymentMean.currencyId)); 
		}
	}
	
	public void updateSubTotalInSaleLine(UUID saleGuid, int lineId, UUID subtotalGuid) {
		try {
			getConnection().execute("UPDATE Sale SET SubTotalId=? WHERE DocumentId=? AND LineNumber=?")
					.withParameters(subtotalGuid.toString(), saleGuid.toString(), lineId).go();
		}
		catch(Exception ex) {
			
		}
	}
	
	public static DocumentLines buildLinesTree(List<DocumentLine> linesList) {
		DocumentLines result = new DocumentLines(); 
		for (DocumentLine line : linesList) {
			line.setModified(false);
			line.setNew(false);
			
			if (line.getDescription() != null && !line.getDescription().isEmpty()) {
				line.setProductName(line.getDescription());
				line.separateProductNameAndDescription();
			}		

			if (line.modifierLevel == 0)
				result.add(line);
			else {
				DocumentLine parent = getParentLineInTree(line.modifierParentLineNumber, result);
				if (parent != null) {
					if (line.modifierType == 5)
						parent.getChargesDiscounts().add(line);
					else
						parent.getModifiers().add(line);
				}
			}
		}
		
		return result;
	}
	private static DocumentLine getParentLineInTree(int lineNumber, DocumentLines nodes) {
		DocumentLine parent = null;
		
		for (DocumentLine line : nodes) {
			if (lineNumber == line.lineNumber) {
				parent = line;
				break;
			}
			else if (line.hasModifiers()) {
				parent = getParentLineInTree(lineNumber, line.getModifiers());
				if (parent != null)
					break;
			}
		}
		
		return parent;
	}
	
	public static DocumentLines flattenLinesTree(DocumentLines tree) {
		DocumentLines flatList = new DocumentLines();
		flattenLinesTree(flatList, tree);
		return flatList;
	}	
	
	private static void flattenLinesTree(DocumentLines flatList, DocumentLines nodes) {
		for (DocumentLine node : nodes) {
			flatList.add(node);
			
			if (node.getChargesDiscounts() != null)
				flatList.addAll(node.getChargesDiscounts());
			
			if (node.getModifiers() != null)
				flattenLinesTree(flatList, node.getModifiers());
		}
	}
	
	public List<DocumentHeader> getBrokenSalesOnHold() throws ConnectionException {
		String sql =  " SELECT SL.SaleId, S.SplitId  \n"
				+ " FROM SaleLine SL \n"
				+ " LEFT JOIN Sale S ON (S.SaleId = SL.SaleId) \n"
				+ "	LEFT JOIN SalePaymentMean SPM  ON (S.SaleId = SPM.SaleId) \n"
				+ " WHERE S.IsClosed = false AND S.RecoverIfCrash = true \n"
				+ " AND (COALESCE(SPM.PaymentMeanId, ?) <> ? OR SPM.IsLocked = true) ";
		
		return getConnection().query(sql, set -> {
			DocumentHeader header = new DocumentHeader();
			header.setDocumentId((UUID)set.getObject("SaleId"));
			header.splitId = (UUID)set.getObject("SplitId");
			
			return header;
		}).withParameters(1, 1000000)
		.go();
	}
	public void deleteBrokenSales(boolean useHubFilter ) throws ConnectionException {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" DELETE FROM Sale S \n");
		if(useHubFilter)
			sql.append(" WHERE S.IsSentToHub=false AND S.IsPendingToSendToHub=false \n"); //Only broken HUB sales to be deleted are those which has never been pending to send to HUB
		else
			sql.append(" WHERE S.Alias IS NULL \n");
		sql.append("     AND S.IsClosed=false AND S.RecoverIfCrash=true \n")
		.append("     AND NOT EXISTS (SELECT SPM.SaleId FROM SalePaymentMean SPM WHERE \n")
		.append("              SPM.IsLocked=true AND S.SaleId=SPM.SaleId) \n")
		.append("     AND NOT EXISTS (SELECT SL.SaleId FROM SaleLine SL WHERE S.SaleId=SL.SaleId)");
		
		getConnection().execute(sql.toString()).go();
	}
	public List<DocumentCount> getSalesOnHoldCountBySeller() throws ConnectionException {
		String sql = "SELECT CashierId, COUNT(SaleId) AS Total \n"
				+ " FROM Sale WHERE IsClosed = false \n"
				+ " GROUP BY CashierId";
		
		return getConnection().query(sql, set -> {
			DocumentCount documentCount = new DocumentCount();
			documentCount.sellerId = set.getInt("CashierId");
			documentCount.count = set.getInt("Total");
			
			return documentCount;
		}).go();
	}
	
	public List<RoomElementState> getRoomElementStateOfRoom(int roomId) throws ConnectionException {
		String sql =  "SELECT TableId, COUNT(*) AS NumberOfDocs, MAX(CashierId) AS SellerId, \n" + 
				"       MAX(IsSubtotalized) AS IsSubtotalized \n" + 
				"FROM Sale \n" + 
				"WHERE  IsClosed=false AND RoomId=? \n" + 
				"GROUP BY TableId ";
		
		return getConnection().query(sql, set -> {
			RoomElementState state = new RoomElementState();
			state.roomId = roomId;
			state.elementId = set.getInt("TableId");
			state.isLocked = false;
			state.numberOfDocuments = set.getInt("NumberOfDocs");
			state.sellerId  = set.getInt("SellerId");
			
			if(set.getBoolean("IsSubtotalized")) {
				state.state = -100;
			}
			return state;
		}).
		withParameters(roomId)
		.go();
	}

	public List<RoomElementState> getAllRoomsState() throws ConnectionException {
		String sql =  "SELECT RoomId, TableId, COUNT(*) AS NumberOfDocs, MAX(CashierId) AS SellerId, \n" + 
				"       MAX(IsSubtotalized) AS IsSubtotalized \n" + 
				"FROM Sale \n" + 
				"WHERE  IsClosed=false\n" + 
				"GROUP BY RoomId, TableId ";
		
		return getConnection().query(sql, set -> {
			RoomElementState state = new RoomElementState();
			state.roomId = set.getInt("RoomId");
			state.elementId = set.getInt("TableId");
			state.isLocked = false;
			state.numberOfDocuments = set.getInt("NumberOfDocs");
			state.sellerId  = set.getInt("SellerId");
			
			if(set.getBoolean("IsSubtotalized")) {
				state.state = -100;
			}
			return state;
		}).go();
	}
		
	public boolean existsRoomSales(int roomId) throws ConnectionException {
		List<Integer> list = getConnection().query("SELECT TOP 1 RoomId FROM Sale WHERE RoomId=?", set -> set.getInt("RoomId"))
				.withParameters(roomId).go();				
		
		return (!list.isEmpty() && list.get(0) > 0); 
	}
	
	public int getNumberOfSalesOnHold(int roomId, int tableId) throws ConnectionException {
		Number result = getConnection().getNumber("SELECT COUNT(*) FROM HubSale WHERE RoomId=? AND TableId=? \n")
			.withParameters(roomId, tableId)
			.go();
	
		return result.intValue();
	}
	
	public int getTableState(int roomId, int tableId) throws ConnectionException {
		int result = 0;
		
		List<Boolean> list = getConnection().query(
				" SELECT MAX(IsSubtotalized) AS IsSubtotalized FROM Sale S \n" + 
				"    WHERE  IsClosed=false AND RoomId=? AND TableId=? ", set -> set.getBoolean("IsSubtotalized"))
				.withParameters(roomId, tableId).go();
		
		if(!list.isEmpty() && list.get(0))
			result = - 100;
		else {
			List<Integer> hubSaleStates = getConnection().query(
					"SELECT HubSaleStateId FROM HubSale WHERE RoomId=? AND TableId=? ", set -> set.getInt("HubSaleStateId"))
					.withParameters(roomId, tableId).go();
			
			if (!hubSaleStates.isEmpty() && hubSaleStates.get(0) == 5)
				result = -101;
		}
		
		return result;
	}	
	
	public int getSellerIdOfSalesOnHold(int roomId, int tableId) throws ConnectionException {
		Number result = getConnection().getNumber("SELECT COALESCE(MAX(CashierId),0) FROM Sale S \n" + 
				"    WHERE  IsClosed=false AND RoomId=? AND TableId=? \n", 0)
			.withParameters(roomId, tableId)
			.go();
	
		return result.intValue();
	}
	
	public List<DocumentHeader> getSaleOnHoldHeaderOfTable(int roomId, int tableId) throws ConnectionException {
		String sql = "SELECT SaleId FROM Sale \n" + 
				"WHERE  IsClosed=false AND RoomId=? AND TableId = ? \n" + 
				" ORDER BY SplitNumber ASC ";

		return getConnection().query(sql, set -> {
			DocumentHeader header = new DocumentHeader();
			header.setDocumentId((UUID)set.getObject("SaleId"));
			header.roomId = roomId;
			header.tableId = tableId;
			
			return header;
		}).withParameters(roomId, tableId)
		.go();
	}
	
	public List<UUID> getSaleIdsOfSplitBySplitId(UUID splitId) throws ConnectionException {
		String sql = "SELECT SaleId FROM Sale \n" + 
				"WHERE  IsClosed=false AND SplitId = ? ORDER BY SplitNumber ASC";
			
		return getConnection().query(sql, set -> (UUID)set.getObject("SaleId"))
		.withParameters(splitId)
		.go();
	}
	
	public void deleteClosedSplitsInOtherPos (UUID splitId, List<UUID> saleIds) throws ConnectionException {
		List<Object> paramList = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		boolean isFirst = true;
		
		sql.append("DELETE FROM Sale WHERE SplitId = ? AND SaleId NOT IN (");
		paramList.add(splitId.toString());
		
		for (UUID uuid: saleIds) {
			if (!isFirst) 
				sql.append(", ");
			
			sql.append("?");
			isFirst = false;
			paramList.add(uuid.toString());
		}
		
		sql.append(")");
		
		getConnection().execute(sql.toString()).withParameters(paramList.toArray()).go();
	}
	
	public List<UUID> getSaleIdsOfSplitBySaleId(UUID saleId) throws ConnectionException {
		List<UUID> result = new ArrayList<>();
		List<UUID> list = getConnection().query("SELECT SplitId FROM Sale WHERE IsClosed=false AND SaleId = ? ", set -> (UUID)set.getObject("SplitId"))
				.withParameters(saleId).go();
		
		if (!list.isEmpty()) {
			UUID splitId = list.get(0);
			
			if (splitId != null)
				result = getSaleIdsOfSplitBySplitId(splitId);
			else
				result.add(saleId);
		}
		
		return result;
	}
	
	public void totalizeSale(Document document) throws ConnectionException {
		DocumentHeader header = document.getHeader();
		Connection connection = getConnection();
		
		connection.transactionOpen();
		
		try {
			connection.execute("UPDATE Sale \n"
					+ "SET PosId =?, DocumentTypeId=?, Serie=?, Number=?, ServiceNumber=?, CashierId=?, Date= ?, \n" 
					+ "Time= ?, Z=?, IsClosed = true, ControlCode=?, BlockToPrint=?, IsoDocumentId=?, \n"
					+ "PosSerialNumber=?, PrintCount=?, TicketToPrint=? \n" 
					+ "WHERE (SaleId = ?)")
				.withParameters(header.posId, header.documentTypeId, header.getSerie(), header.number, header.serviceNumber, header.cashierId, dateFormat.format(header.getDate()),
						timeFormat.format(header.getTime()), header.z, header.controlCode, header.blockToPrint, header.isoDocumentId, 
						header.posSerialNumber, header.printCount, header.ticketToPrint, header.getDocumentId())
				.go();
			
			daoDocumentType.updateInsertSerieCounters(connection, header.documentTypeId, header.getSerie(), header.number, 0 ,0);
			
			if(header.controlCode != null && !header.controlCode.isEmpty()) {
				daoDocumentType.updateControlCodeOfCounters(connection, header.getSerie(), header.controlCode);
			}
			
			connection.transactionCommit();
		}
		catch (ConnectionException | RuntimeException e) {
			connection.transactionRollback();
			throw e;
		}
		
		document.getHeader().isClosed = true;
		addGateControlSaleRegister(document.getHeader().getDocumentId(), document.getUnitsEntryTickets());
		updateSubTotalStatus(document);
		setLastDocumentDateTime(DateUtils.getCombinedDateTime(header.getDate(), header.getTime()), header.getSerie());
	}
	
	private void updateSubTotalStatus(Document document) throws ConnectionException {
		if (document.getHeader().isSubTotalized) {
			List<UUID> parentSubTotalIds = document.getParentSubTotalIds();
	
			if (parentSubTotalIds.size() > 0) {
				Date date = DateUtils.getCombinedDateTime(document.getHeader().getDate(), document.getHeader().getTime());
				
				for (UUID subTotalId : parentSubTotalIds) {
					getConnection().execute("UPDATE SubTotal SET Status=? , StatusDate=? WHERE SubTotalId=?")
					.withParameters("F", date, subTotalId.toString())
					.go();
				}
			}
		}
	}

	public void resetSynchronized(UUID saleId) throws ConnectionException {		
		getConnection().execute("UPDATE Sale\n"
				+ "SET IsSynchronized = false \n"
				+ "WHERE (SaleId = ?)")
		.withParameters(saleId)
		.go();
	}
	
	public boolean deleteSaleAndRecoverNumber(UUID saleId, int documentTypeId, String serie, int number) throws ConnectionException {
		Connection connection = getConnection(); //delete sale and recover its number in one transaction
		connection.transactionOpen();
		
		try {
			deleteSale(connection, saleId);
			daoDocumentType.recoverNumber(connection, documentTypeId, serie, number);
			
			connection.transactionCommit();
			return true;
		} catch (Exception ex) {
			connection.transactionRollback();
			return false;
		}
	}
	
	public void deleteSale(UUID saleId) {
		deleteSale(getConnection(), saleId);
	}
	
	public void deleteSale(Connection connection, UUID saleId) {
		if (saleId != null) {
			try {
				connection.execute("DELETE FROM Sale WHERE SaleId = ? AND IsClosed=false")
					.withParameters(saleId)
					.go();
			}
			catch (Exception e) {
				
			}
		}
	}
	
	public void deleteClosedSale(UUID saleId) {
		if (saleId != null) {
			try {
				getConnection().execute("DELETE FROM Sale WHERE SaleId = ?")
					.withParameters(saleId)
					.go();
			}
			catch (Exception e) {
				
			}
		}
	}
	
	public void returnSaleLineUnits(DocumentReturnInfo returnInfo) throws ConnectionException {
		Connection connection = getConnection();
		
		for (DocumentLineReturnInfo lineInfo : returnInfo.getLines()) {
			connection.execute("UPDATE SaleLine SET ReturnedUnits = ReturnedUnits + ? WHERE LineId=?")
				.withParameters(lineInfo.units, lineInfo.lineId.toString())
				.go();
		}
	}
	
	private void setFilter(DocumentFilter filter, StringBuilder sql, List<Object> parameters) {
		if (filter.documentNumber > 0) {
			sql.append("  AND S.Number = ? \n");
			parameters.add(filter.documentNumber);

			if (!filter.getSerie().isEmpty()) {
				String serieFilter = filter.getSerie() + "%";
				
				sql.append("  AND S.Serie LIKE ? \n");
				parameters.add(serieFilter);
			}
		}
		else {
			if (!filter.getSerie().isEmpty()) {
				String serieFilter = filter.getSerie() + "%";
				
				sql.append("  AND S.Serie LIKE ? \n");
				parameters.add(serieFilter);
			}
			
			if (filter.roomId > 0 && filter.tableId > 0) {
				sql.append("  AND S.RoomId = ? AND S.TableId = ? \n");
				parameters.add(filter.roomId);
				parameters.add(filter.tableId);
			}
			
			if (filter.getStartDate() != null) {
				sql.append("  AND S.Date >= ? \n");
				parameters.add(filter.getStartDate());
			}
			
			if (filter.getEndDate() != null) {
				sql.append("  AND S.Date <= ? \n");
				parameters.add(filter.getEndDate());
			}
			
			if (filter.getSellerId() > 0) {
				sql.append("  AND S.CashierId = ? \n");
				parameters.add(filter.getSellerId());
			}
			
			if (filter.getContactId() > 0) {
				sql.append("  AND S.CustomerId = ? \n");
				parameters.add(filter.getContactId());
			}
			
			if (filter.cashCountNumber > 0) {
				sql.append("  AND S.Z = ? \n");
				parameters.add(filter.cashCountNumber);
			}
			
			boolean simplifiedInvoice = filter.isDocumentTypeVisible(3);
			boolean ticketSale = filter.isDocumentTypeVisible(1);
			boolean ticketReturn = filter.isDocumentTypeVisible(0);
			boolean deliveryChargeSale = filter.isDocumentTypeVisible(6);
			boolean creditMemo = filter.isDocumentTypeVisible(4);
			boolean correctionInvoice = filter.isDocumentTypeVisible(9);
			boolean deliveryChargeRefund = filter.isDocumentTypeVisible(10);
			boolean invoice = filter.isDocumentTypeVisible(2);
			boolean roomCharge = filter.isDocumentTypeVisible(12);
			
			if ( simplifiedInvoice != false
			&&	 ticketSale != false
			&&   ticketReturn != false
			&&   deliveryChargeSale != false
			&&   creditMemo != false
			&&   correctionInvoice != false
			&&   deliveryChargeRefund != false
			&&   invoice != false
			&&	 roomCharge != false) { // all documents
				return;
			}
			else if ( simplifiedInvoice == false
			&&	 	  ticketSale == false
			&&        ticketReturn == false
			&&        deliveryChargeSale == false
			&&        creditMemo == false
			&&        correctionInvoice == false
			&&        deliveryChargeRefund == false
			&&        invoice == false
			&& 		  roomCharge == false) { // all false: match no document
				sql.append("   AND S.SaleId IS NULL ");
			}
			else {
				boolean first = true;
				sql.append("    AND T.DocumentTypeId IN (");
				
				if (simplifiedInvoice) {
					sql.append(7);
					first = false;
				}
				if (ticketSale) {
					sql.append(first ? "" : ", ");
					sql.append(2);
					sql.append(", ");
					sql.append(26);
					sql.append(", ");
					sql.append(27);
					first = false;
				}
				if (ticketReturn) {
					sql.append(first ? "" : ", ");
					sql.append(1);
					first = false;
				}
				if (deliveryChargeSale || deliveryChargeRefund) {	
					sql.append(first ? "" : ", ");
					sql.append(6);
					first = false;
				}
				if (creditMemo) {
					sql.append(first ? "" : ", ");
					sql.append(3);
					first = false;
				}
				if (correctionInvoice) {
					sql.append(first ? "" : ", ");
					sql.append(4);
					sql.append(", ");
					sql.append(28);
					first = false;
				}
				if (invoice || roomCharge) {
					sql.append(first ? "" : ", ");
					sql.append(10);
				}
				sql.append(")\n");
				
				if (invoice && !roomCharge)  // if invoice, then exclude sales marked as room charge. 
					sql.append(" AND S.IsRoomCharge = false \n");
				
				if (roomCharge && !invoice) // if room charge filter then only display room charge invoices
					sql.append(" AND (S.IsRoomCharge = true OR T.DocumentTypeId <> 10) \n");
				
				if (deliveryChargeSale || deliveryChargeRefund) {
	
					sql.append("AND (");
					
					if (deliveryChargeSale) {
						sql.append( " S.NetAmount >= 0"); //Sale
					}
					if (deliveryChargeRefund) {
						sql.append(deliveryChargeSale ? " OR " : ""); //Refund
						sql.append("S.NetAmount <= 0");
					}
					sql.append(")");
				}	
			}
		}
	}
	
	public int getSaleHeadersCount(DocumentFilter filter) throws ConnectionException {
		List<Object> parameters = new ArrayList<>();	
		StringBuilder sql = new StringBuilder();
				
		sql.append("SELECT COUNT(*) FROM Sale S \n");
		sql.append("    LEFT JOIN DocumentType T ON (T.DocumentTypeId=S.DocumentTypeId) \n");
		if (filter.ePaymentNumber != -1)
			sql.append("    INNER JOIN SalePaymentMean SPM ON (SPM.SaleId = S.SaleId) \n");

		sql.append("   WHERE S.IsClosed=true \n");
		
		setFilter(filter, sql, parameters);
		
		Number result = getConnection().getNumber(sql.toString()).withParameters(parameters.toArray()).go();
		return result.intValue();
	}

	public List<DocumentHeader> loadSaleHeaders(int startRowIndex, int maximumRows, DocumentFilter filter) throws ConnectionException {
		List<Object> parameters = new ArrayList<>();	
		StringBuilder sql = new StringBuilder();
				
		sql.append("SELECT S.*, COALESCE(T.Kind,0) AS DocumentKind FROM Sale S \n");
		sql.append("    LEFT JOIN DocumentType T ON (T.DocumentTypeId=S.DocumentTypeId) \n");
		if (filter.ePaymentNumber != -1)
			sql.append("    INNER JOIN SalePaymentMean SPM ON (SPM.SaleId = S.SaleId) \n");

		sql.append(" WHERE S.IsClosed=true \n");
		
		setFilter(filter, sql, parameters);

		sql.append(" ORDER BY S.Date DESC, S.Time DESC")
		.append(" LIMIT ").append(maximumRows)
		.append(" OFFSET ").append(startRowIndex * maximumRows);
		
		return getConnection().query(sql.toString(), SaleHeaderMapper.INSTANCE).withParameters(parameters.toArray()).go();
	}

	
	public SaleOnHoldInfo getSaleHeadersOfTable(int roomId, int tableId) throws ConnectionException {
		List<SaleOnHoldInfo> list = getConnection().query("SELECT SaleId, CashierId, SplitId FROM Sale  " +
				"WHERE IsClosed = false  AND RoomId=? AND TableId=? " +
				" ORDER BY SplitNumber ASC ", set -> {
					SaleOnHoldInfo info = new SaleOnHoldInfo();
					info.saleId = UuidUtils.getUUID(set, "SaleId");
					info.splitId = UuidUtils.getUUID(set, "SplitId");
					info.sellerId = set.getInt("CashierId");
					
					info.isLocked = false;
					
					return info;
				})
				.withParameters(roomId, tableId)
				.go();

		return (list.isEmpty() ? null : list.get(0));
	}

	public SaleOnHoldInfo getSaleInfoByAlias(String alias) throws ConnectionException {
		List<SaleOnHoldInfo> list = getConnection().query("SELECT SaleId, CashierId, SplitId FROM Sale  \n" +
				"  WHERE IsClosed = false  AND Alias=? ORDER BY SplitNumber ASC", set -> {
					SaleOnHoldInfo info = new SaleOnHoldInfo();
					info.saleId = UuidUtils.getUUID(set, "SaleId");
					info.splitId = UuidUtils.getUUID(set, "SplitId");
					info.sellerId = set.getInt("CashierId");
					info.isLocked = false;
					
					return info;
				})
				.withParameters(alias)
				.go();

		return (list.isEmpty() ? null : list.get(0));
	}
	
	//return the id of an invoice generated from this document.
	public UUID getInvoiceIdFromDocument(UUID saleId) throws ConnectionException {
		return (UUID) getConnection().getObject("SELECT SaleId FROM Sale WHERE SourceSaleId = ?  AND NetAmount >= 0", UUID.fromString("00000000-0000-0000-0000-000000000000")).withParameters(saleId).go();
	}
	
	//return the id of all return documents generated from the selected document.
	public List<UUID> getReturnIdsFromDocument(UUID saleId) throws ConnectionException {
		return getConnection().query("SELECT DISTINCT SL.SaleId, S.Number FROM SaleLine SL  \n" +
									"INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n" +
									"WHERE SL.ReturnSaleId = ?  \n" +
									"ORDER BY S.Number", set -> UuidUtils.getUUID(set, "SaleId"))
				.withParameters(saleId).go();
	}
	
	 public void setOffLineProperties(UUID saleId, int offLineEditPosId, int offLineEditSellerId, Date offLineEditTime) {
		try {
			getConnection().execute("UPDATE Sale SET IsModifiedOffLine=true, OffLineEditPosId=?, OffLineEditSellerId=?, offLineEditTime = ? WHERE SaleId=?")
			.withParameters(offLineEditPosId, offLineEditSellerId, offLineEditTime, saleId.toString())
			.go();
		}
		catch(Exception ex) {
			
		}
	}
	
	public void markSaleAsSentToHub(UUID saleId) {
		try {
			getConnection().execute("UPDATE Sale SET IsSentToHub=true, IsPendingToSendToHub=false WHERE SaleId=?")
			.withParameters(saleId.toString())
			.go();
		}
		catch(Exception ex) {
			
		}	
	}
	
	public void markSaleAsPendingToSendToHub(UUID saleId) {
		try {
			getConnection().execute("UPDATE Sale SET IsPendingToSendToHub=true WHERE SaleId=?")
			.withParameters(saleId.toString())
			.go();
		}
		catch(Exception ex) {
			
		}	
	}
	
	
	public void setSentOrders(UUID saleId, String sentOrders) {
		try {
			getConnection().execute("UPDATE Sale SET SentOrders = ? WHERE SaleId=?")
			.withParameters(sentOrders, saleId.toString())
			.go();
		}
		catch(Exception ex) {
			
		}
	}
	
	public void updateDocumentGuid(UUID saleId, UUID newSaleId) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET SaleId =? WHERE SaleId = ?")
				.withParameters(newSaleId, saleId)
				.go();
	}
	
	public void updateDocumentLinesInvoiceId(UUID previousInvoiceId, UUID newInvoiceId) throws ConnectionException {
		getConnection().execute("UPDATE SaleLine SET InvoiceId = ? WHERE InvoiceId = ?")
				.withParameters(newInvoiceId, previousInvoiceId)
				.go();
	}	
	
	public List<UUID> getHubSalesToDelete() throws ConnectionException {		
		return getConnection().query("SELECT * FROM HubSaleToDelete ", set -> UuidUtils.getUUID(set, "SaleId")).
		go();
	}
	
	/** The closed sale of this serie and number; null when there is none. */
	public UUID getClosedSaleId(String serie, int number) throws ConnectionException {
		List<UUID> ids = getConnection().query("SELECT SaleId FROM Sale WHERE Serie=? AND Number=? AND IsClosed=true",
				set -> UuidUtils.getUUID(set, "SaleId")).withParameters(serie, number).go();
		return ids.isEmpty() ? null : ids.get(0);
	}

	public List<UUID> getHubSalesToSend() throws ConnectionException {		
		return getConnection().query(
				"SELECT DISTINCT SaleId FROM Sale WHERE IsClosed=false AND (IsSentToHub=false OR IsPendingToSendToHub=true) "
				+ "  AND (TableId>0 OR COALESCE(Alias,'')<>'' )", 
				set -> UuidUtils.getUUID(set, "SaleId"))
		.go();
	}
	
	public Address getDeliveryAddress(int addressId, Integer customerId) throws ConnectionException {
		if (addressId != 0) {
			return getConnection().getEntity("SELECT A.* FROM Address A WHERE A.AddressId = ? ",
				set -> {
					Address customerAddress = new Address();
					customerAddress.addressId = set.getInt("AddressId");
					customerAddress.countryId = set.getInt("CountryId");
					customerAddress.address = set.getString("RoadName");
					customerAddress.number = set.getString("RoadNumber");
					customerAddress.block = set.getString("Block");
					customerAddress.stairCase = set.getString("StairCase");
					customerAddress.floor = set.getString("Floor");
					customerAddress.door = set.getString("Door");
					customerAddress.postalCode = set.getString("PostalCode");
					customerAddress.setCityId(set.getString("CityId"));
					customerAddress.city = set.getString("City");
					customerAddress.setSateId(set.getString("StateId"));
					customerAddress.state = set.getString("State");
					customerAddress.latitude = set.getDouble("Latitude");
					customerAddress.longitude = set.getDouble("Longitude");
					customerAddress.observations = set.getString("Observations");	
					customerAddress.setExternalAddressId(set.getString("ExternalAddressId"));

					return customerAddress;
				})
			.withParameters(addressId)
			.go();
		}
		else if (customerId != null) {
			return getConnection().getEntity("SELECT C.* FROM Customer C WHERE C.CustomerId = ?",
				set -> {
					Address customerAddress = new Address();
					customerAddress.countryId = set.getInt("CountryId");
					customerAddress.address = set.getString("Address");
					customerAddress.number = set.getString("RoadNumber");
					customerAddress.block = set.getString("Block");
					customerAddress.stairCase = set.getString("StairCase");
					customerAddress.floor = set.getString("Floor");
					customerAddress.door = set.getString("Door");
					customerAddress.postalCode = set.getString("PostalCode");
					customerAddress.city = set.getString("City");
					customerAddress.state = set.getString("State");
					customerAddress.latitude = set.getDouble("Latitude");
					customerAddress.longitude = set.getDouble("Longitude");

					return customerAddress;
				})
			.withParameters(customerId)
			.go();
		}
		else
			return null;
	}
	
	public void removeSaleLineAndRelated(UUID saleId) {
		try {
			getConnection().execute("DELETE FROM SaleLine WHERE SaleId =?")
							.withParameters(saleId.toString())
							.go();
			getConnection().execute("DELETE FROM SaleLineTax WHERE SaleId =?")
							.withParameters(saleId.toString())
							.go();
			getConnection().execute("DELETE FROM SaleLineTag WHERE SaleId =?")
							.withParameters(saleId.toString())
							.go();
			getConnection().execute("DELETE FROM SaleCoupon WHERE SaleId =?")
							.withParameters(saleId.toString())
							.go();
			getConnection().execute("DELETE FROM SaleUsedCoupon WHERE SaleId =?")
							.withParameters(saleId.toString())
							.go();
			getConnection().execute("DELETE FROM SaleLinePromotion WHERE SaleId =?")
							.withParameters(saleId.toString())
							.go();
			getConnection().execute("DELETE FROM SalePromotion WHERE SaleId =?")
							.withParameters(saleId.toString())
							.go();
			getConnection().execute("DELETE FROM SaleSerialNumber WHERE SaleId =?")
							.withParameters(saleId.toString())
							.go();
		} catch (ConnectionException e) {
		}
		
	}
	
	public List<DocumentHeader> loadSalesDeliveryState(int shopId, DriversFilter filter) throws ConnectionException {
		List<Object> parameters = new ArrayList<>();	
		StringBuilder sql = new StringBuilder();
				
		sql.append("SELECT SaleId, DeliveryStateId FROM Sale \n");
		sql.append(" WHERE ShopId=? AND ServiceTypeId=3 AND Date >=? \n");
		
		parameters.add(shopId);
		parameters.add(filter.getDate());
		
		if (!filter.getSerie().isEmpty()) {
			sql.append(" AND Serie=? ");
			parameters.add(filter.getSerie());
		}
		
		if (filter.getDocumentNumber() > 0) {
			sql.append(" AND Number=? ");
			parameters.add(filter.getDocumentNumber());
		}
		
		if (filter.getContactId() > 0) {
			sql.append(" AND CustomerId =? ");
			parameters.add(filter.getContactId());
		}
		
		if (filter.getStatesFilter().isEmpty()) {
			sql.append(" AND FALSE ");
		}
		else {
			sql.append(" AND DeliveryStateId IN(");
			
			for (int i = 0; i < filter.getStatesFilter().size(); i++) {
				if (i > 0)
					sql.append(",");
				
				sql.append("?");
				parameters.add(filter.getStatesFilter().get(i));
			}
			
			sql.append(")");
		}

		List<DocumentHeader> list = getConnection().query(sql.toString(), set -> {
			DocumentHeader header = new DocumentHeader();
			header.setDocumentId(UuidUtils.getUUID(set, "SaleId"));
			header.deliveryStateId = set.getInt("DeliveryStateId");
					
			return header;
		})
		.withParameters(parameters.toArray())
		.go();
		
		if (filter.getSellerId() > 0 || filter.getSellerId() == -2)
			list.clear();
		
		return list;
	}
	
	public List<DocumentHeader> loadSalesToDeliver(int shopId, DriversFilter filter, int startRowIndex, int maximumRows) throws ConnectionException {
		List<Object> parameters = new ArrayList<>();	
		StringBuilder sql = new StringBuilder();
				
		sql.append("SELECT SaleId, Date, Time, DeliveryStateId FROM Sale \n");
		sql.append(" WHERE ShopId=? AND ServiceTypeId=3 AND Date >=? \n");
		
		parameters.add(shopId);
		parameters.add(filter.getDate());
		
		if (!filter.getSerie().isEmpty()) {
			sql.append(" AND Serie=? ");
			parameters.add(filter.getSerie());
		}
		
		if (filter.getDocumentNumber() > 0) {
			sql.append(" AND Number=? ");
			parameters.add(filter.getDocumentNumber());
		}
		
		if (filter.getContactId() > 0) {
			sql.append(" AND CustomerId =? ");
			parameters.add(filter.getContactId());
		}
		
		if (filter.getStatesFilter().isEmpty()) {
			sql.append(" AND FALSE ");
		}
		else {
			sql.append(" AND DeliveryStateId IN(");
			
			for (int i = 0; i < filter.getStatesFilter().size(); i++) {
				if (i > 0)
					sql.append(",");
				
				sql.append("?");
				parameters.add(filter.getStatesFilter().get(i));
			}
			
			sql.append(")");
		}
		
		sql.append(" LIMIT ").append(maximumRows)
		.append(" OFFSET ").append(startRowIndex * maximumRows);

		List<DocumentHeader> list = getConnection().query(sql.toString(), set -> {
			DocumentHeader header = new DocumentHeader();
			header.setDocumentId(UuidUtils.getUUID(set, "SaleId"));
			header.deliveryStateId = set.getInt("DeliveryStateId");
					
			return header;
		})
		.withParameters(parameters.toArray())
		.go();
		
		if (filter.getSellerId() > 0)
			list.clear();
		
		return list;
	}
	
	public boolean hasOtherSplits(DocumentHeader header) {
		try {
			Number number = getConnection().getNumber("SELECT COUNT(SaleId) as count FROM Sale WHERE SplitId = ?")
			.withParameters(header.splitId)
			.go();
			
			if (number != null && number.intValue() > 1) {
				header.hasOtherSplits = true;
				return true;
			}
		}
		catch (Exception ex) {
		}
		
		return false;
	}
	
	public String getNextAlias() throws ConnectionException {
		int lastNumber = 0;
		List<String> aliasDatas = getConnection().query("SELECT DISTINCT TRIM(Alias) as Alias FROM Sale WHERE  IsClosed=false ", set -> set.getString("Alias"))
		.go();
		for (String aliasData: aliasDatas) {
			
			if(IsInt(aliasData)) {
				int currentNumber = Integer.parseInt(aliasData);
				
				if(currentNumber > lastNumber) {
					lastNumber = currentNumber;
				}
			}
		}
		
		lastNumber++;
		return String.valueOf(lastNumber);
	}
	
	private boolean IsInt(String aliasData) {
		 if (aliasData == null) 
			 return false;

		 int length = aliasData.length();
		 
		 if (length == 0) 
			 return false;

		 
		 int i = 0;
		 
		 if (aliasData.charAt(0) == '-') 
			 return false;

		 for (; i < length; i++) {
			 char c = aliasData.charAt(i);
			 
			 if (c <= '/' || c >= ':') {
				 return false;
			 }
		 }
		 
		 return true;
    }
	
	public boolean isSaleSubtotalized(UUID uuid) throws ConnectionException {
		Boolean isSubTotalized = getConnection().getEntity("SELECT IsSubTotalized FROM Sale WHERE SaleId = ?", set -> set.getBoolean("IsSubTotalized"))
		.withParameters(uuid)
		.go();
		
		return (isSubTotalized != null && isSubTotalized == true);
	}

	public void updateFiscalData(UUID uuid, String controlCode, String blockToPrint) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET ControlCode = ?, BlockToPrint = ? WHERE SaleId = ?")
		.withParameters(controlCode.substring(0, Math.min(300, controlCode.length())), 
				blockToPrint.substring(0, Math.min(1000, blockToPrint.length())), 
				uuid.toString())
		.go();
	}

	public void setSaleAccounted(UUID saleId) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET IsCashCountAccounted=true WHERE SaleId=?")
			.withParameters(saleId.toString())
			.go();
	}

	public void addGateControlSaleRegister(UUID saleId, int uses) throws ConnectionException {
		try {
			
			boolean exists = (getConnection().getNumber("SELECT COUNT (*) FROM OpenDoorSale WHERE SaleId = ? ")
					.withParameters(saleId.toString())
					.go().intValue() > 0);
			
			if (!exists) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MONTH, -1);
				Date date = cal.getTime();
				getConnection().execute("DELETE FROM OpenDoorSale ODS WHERE ODS.SaleId IN (SELECT SaleId FROM Sale WHERE Date < ?)")
							   .withParameters(date)
							   .go();
	
				getConnection().execute("INSERT INTO OpenDoorSale(SaleId, Uses) VALUES (?, ?) ")
							   .withParameters(saleId.toString(), uses)
							   .go();
			}
		}
		catch (Exception e) {
			
		}
	}

	public boolean useSaleToOpenDoor(UUID saleId) throws Exception {
		int uses = getConnection().getNumber("SELECT TOP 1 COALESCE(Uses, 1) FROM OpenDoorSale WHERE SaleId = ?")
							  .withParameters(saleId.toString())
							  .go().intValue();
		boolean notZero = uses > 0;
		
		if (notZero) { 
			getConnection().execute("UPDATE OpenDoorSale SET Uses = Uses - 1 WHERE SaleId = ?")
						   .withParameters(saleId.toString())
						   .go();
			uses--;
		}
		
		if (uses <= 0) {
			getConnection().execute("DELETE FROM OpenDoorSale WHERE SaleId = ?")
						   .withParameters(saleId.toString())
						   .go();
		}
		
		return notZero;
	}

	public List<Integer> getInvoicedLineNumbers(UUID saleId) throws ConnectionException {
		return getConnection().query("SELECT OrderLineNumber FROM SaleLine sl INNER JOIN Sale s ON s.SaleId = sl.orderId WHERE sl.OrderId = ? AND s.isClosed = true",
									 set -> set.getInt("OrderLineNumber"))
							  .withParameters(saleId.toString())
							  .go();
	} 
	
	public void insertPrintCount(UUID saleId, int printCount, BigDecimal netamount, int posId, int zNumber, String controlCode, boolean isFiscalPrint) throws ConnectionException {
		getConnection().execute("INSERT INTO PrintCopyControl (DocId, PrintCount, NetAmount, PosId, Z, ControlCode, IsSynchronized) VALUES (?, ?, ?, ?, ?, ?, ?)")
					   .withParameters(saleId, printCount, netamount, posId, zNumber, controlCode, isFiscalPrint)
					   .go();
	}

	public void countNewPrint(DocumentHeader header, int posId, boolean isSynchronized) throws ConnectionException {
		updatePrintCount(header.getDocumentId(), header.printCount);
		insertPrintCount(header.getDocumentId(), header.printCount, header.getNetAmount(), posId, daoCashType.getNextNumber(6, posId), header.controlCode, isSynchronized);
	}

	public void countNoPrint(DocumentHeader header) throws ConnectionException {
		updatePrintCount(header.getDocumentId(), header.printCount);
	}

	public void updateCoverCount(UUID saleId, int coverCount) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET CoverCount = ? WHERE SaleId = ?")
						   .withParameters(coverCount, saleId.toString())
						   .go();
	}

	public void reloadZAndPos(DocumentHeader header) throws ConnectionException {
		getConnection().query("SELECT Z, PosId FROM Sale  WHERE SaleId = ?", set -> {
			header.z = set.getInt("Z");
			header.posId = set.getInt("PosId");
			
			return null;
		})
		.withParameters(header.getDocumentId().toString())
		.go();
	}

	public void setRecoverIfCrash(UUID uuid, boolean saleRecover) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET RecoverIfCrash = ? WHERE SaleId = ?")
		   .withParameters(saleRecover, uuid.toString())
		   .go();
	}

	public void clearHubSaleStateOfSale(String saleId) throws ConnectionException {
		getConnection().execute("UPDATE HubSale SET HubSaleStateId=0  WHERE saleId=? ")
				.withParameters(saleId)
				.go();
		
		getConnection().execute("UPDATE Sale SET HubSaleStateId=0  WHERE saleId=? ")
		.withParameters(saleId)
		.go();
	}

	public void removeCustomerData(String saleId) throws ConnectionException {
		getConnection().execute("DELETE FROM SaleData WHERE saleId=? AND FieldId IN (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ")
							.withParameters(saleId, 5000001, 5000002, 5000003, 5000070, 5000071, 5000072, 5000073, 5000074, 5000075,5000004,5000005, 5000006, 5000007, 5000008,5000018,5000019,
											5000020, 5000021, 5000022, 5000023, 5000024)
							.go();
		
	}

	public boolean isDirectSale(UUID uuid) throws ConnectionException {
		Number number = getConnection().getNumber("SELECT COALESCE(TableId,0) FROM Sale WHERE saleId = ? AND isClosed = false", 0)
		.withParameters(uuid.toString())
		.go();
				
		return (number.intValue() == 0); //0 if table id does not exist, that is a direct sale.
	}

	public boolean existsSale(UUID uuid) throws ConnectionException {	
		Number nSales = getConnection().getNumber("SELECT count(*) FROM Sale WHERE SaleId = ?")
									   .withParameters(uuid.toString())
									   .go();
		
		return (nSales.intValue() > 0);
	}

	public void deleteSalesOfTable(int roomId, int tableId) throws ConnectionException {
		getConnection().execute("DELETE FROM Sale WHERE RoomId = ? AND TableId = ? AND IsClosed=false")
			.withParameters(roomId, tableId)
			.go();
	}

	/** Its caller catches nothing, so a failed read counts as not modified. */
	public boolean isTableModifiedInLocal(int roomId, int tableId) {
		try {
			return getConnection().getNumber("SELECT COUNT(*) FROM Sale WHERE RoomId = ? AND TableId = ? AND IsClosed=false AND IsModifiedOffLine=true", 0)
				.withParameters(roomId, tableId)
				.go().intValue() > 0;
		} catch (ConnectionException e) {
			return false;
		}
	}

	/** Its caller catches nothing, so a failed read counts none. */
	public int getOpenSalesCount(UUID splitId) {
		try {
			return getConnection().getNumber("SELECT COUNT(*) FROM Sale WHERE SplitId = ? AND IsClosed=false", 0)
				.withParameters(splitId)
				.go().intValue();
		} catch (ConnectionException e) {
			return 0;
		}
	}

	public void markSaleAsPendingToDeleteToHub(UUID saleId) {
		try {
			getConnection().execute("MERGE INTO HubSaleToDelete (SaleId) KEY (SaleId) VALUES (?)")
			.withParameters(saleId)
			.go();
		}
		catch(Exception ex) {
			
		}
	}
}
