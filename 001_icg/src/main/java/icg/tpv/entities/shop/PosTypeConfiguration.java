package icg.tpv.entities.shop;

import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosTypeConfiguration extends XMLSerializable {

	@Element(required = false)
	public boolean acceptAdditionalTips;
	@Element(required = false)
	public boolean allowFreeProducts;
	@Element(required = false)
	public boolean allowSellWithoutStock;
	@Element(required = false)
	public boolean allowWorkWithoutConnection;
	@Element(required = false)
	public boolean applyAutoTip;
	@Element(required = false)
	public boolean applyDiscountAfterTaxes;
	@Element(required = false)
	public boolean askForCovers;
	@Element(required = false)
	public boolean askForUnitsInInventory;
	@Element(required = false)
	public boolean askForUnitsInTransfer;
	@Element(required = false)
	public boolean askToIncreaseCardBalanceIfNeeded;
	@Element(required = false)
	public boolean autoAssignAliasSaleOnHold;
	public List<Object> availableServiceTypes = new ArrayList<>();
	@Element(required = false)
	public boolean breakDownMenuTaxes;
	@Element(required = false)
	public boolean calculateBeforeTaxes;
	@Element(required = false)
	public int copiesForDelivery;
	@Element(required = false)
	public int copiesForDeliveryNote;
	@Element(required = false)
	public int copiesForDriveThru;
	@Element(required = false)
	public int copiesForInvitation;
	@Element(required = false)
	public int copiesForInvoice;
	@Element(required = false)
	public int copiesForInvoiceReturn;
	@Element(required = false)
	public int copiesForRoomCharge;
	@Element(required = false)
	public int copiesForSubTotal;
	@Element(required = false)
	public int copiesForTakeAway;
	@Element(required = false)
	public int copiesForTicket;
	@Element(required = false)
	public int copiesForTicketReturn;
	@Element(required = false)
	public boolean customerPayDiscountTaxes;
	@Element(required = false)
	public int daysLeftBeforeWarning;
	@Element(required = false)
	public int defaultServiceType;
	@Element(required = false)
	public int digitCountInReceiptNumber;
	@Element(required = false)
	public boolean filterDishesByPriceList;
	@Element(required = false)
	public boolean groupSaleLines;
	@Element(required = false)
	public boolean hideCash;
	@Element(required = false)
	public boolean lockSalesBySeller;
	@Element(required = false)
	public int maxLinesCount;
	@Element(required = false)
	public int numbersLeftBeforeWarning;
	@Element(required = false)
	public Currency otherCurrency1;
	@Element(required = false)
	public Currency otherCurrency2;
	@Element(required = false)
	public Currency otherCurrency3;
	@Element(required = false)
	public int otherCurrencyTotal;
	@ElementList(required = false)
	public List<ServiceTypePriceList> priceListByServiceType = new ArrayList<>();
	@Element(required = false)
	public boolean printAmountByCover;
	@Element(required = false)
	public boolean printComments;
	@Element(required = false)
	public boolean printCoverNumber;
	@Element(required = false)
	public boolean printSubtotalPaymentMeans;
	@Element(required = false)
	public boolean printSuggestedTipsSubtotal;
	@Element(required = false)
	public boolean printTableChange;
	@Element(required = false)
	public boolean printTotalCash;
	@Element(required = false)
	public boolean printVoucherAlias;
	@Element(required = false)
	public boolean printWithOtherCurrencies;
	@Element(required = false)
	public boolean printWithOtherCurrency;
	@Element(required = false)
	public int roundTotal;
	@Element(required = false)
	public boolean showKitchenLinesChangeServiceType;
	@Element(required = false)
	public boolean singleSaleBySeller;
	@Element(required = false)
	public boolean splitPositiveAndNegativeDocs;
	@Element(required = false)
	public int subTotalPaymentMean1;
	@Element(required = false)
	public int subTotalPaymentMean2;
	@Element(required = false)
	public int subTotalPaymentMean3;
	@Element(required = false)
	public double suggestedTipPercentage1;
	@Element(required = false)
	public double suggestedTipPercentage2;
	@Element(required = false)
	public double suggestedTipPercentage3;
	@Element(required = false)
	public double tipPercentage;
	@Element(required = false)
	public boolean totalizeOnCustomerScreen;
	@Element(required = false)
	public boolean useCloudProducts;
	@Element(required = false)
	public boolean useGenericA4Invoice;
	@Element(required = false)
	public boolean useLaBoscanaInvoice;
	@Element(required = false)
	public boolean useLeftZerosInReceiptNumber;
	@Element(required = false)
	public boolean useRoomScreen;
	@Element(required = false)
	public boolean useTip;
	@Element(required = false)
	public boolean useTousInvoice;
	@Element(required = false)
	private String documentName = "";
	@Element(required = false)
	private String documentNameForCashIn = "";
	@Element(required = false)
	private String documentNameForCashOut = "";
	@Element(required = false)
	private String documentNameForContingenceInvoice = "";
	@Element(required = false)
	private String documentNameForElectronicInvoice = "";
	@Element(required = false)
	private String documentNameForElectronicVoidInvoice = "";
	@Element(required = false)
	private String documentNameForInvitation = "";
	@Element(required = false)
	private String documentNameForInvoice = "";
	@Element(required = false)
	private String documentNameForNoPrintedDocuments = "";
	@Element(required = false)
	private String documentNameForPurchaseOrder = "";
	@Element(required = false)
	private String documentNameForPurchases = "";
	@Element(required = false)
	private String documentNameForReturn = "";
	@Element(required = false)
	private String documentNameForSale = "";
	@Element(required = false)
	private String documentNameForSaleDeliveryNote = "";
	@Element(required = false)
	private String documentNameForSaleOrder = "";
	@Element(required = false)
	private String documentNameForSubtotal = "";
	@Element(required = false)
	private String documentNameForTransfer = "";
	@Element(required = false)
	private int markLinesPendingToDeliver;
	@Element(required = false)
	private BigDecimal maxTiquetAmount = BigDecimal.ZERO;
	@Element(required = false)
	private ServiceCharge serviceCharge;

	public String getDocumentName() {
		return documentName;
	}

	public String getDocumentNameForCashIn() {
		return documentNameForCashIn;
	}

	public String getDocumentNameForCashOut() {
		return documentNameForCashOut;
	}

	public String getDocumentNameForContingenceInvoice() {
		return documentNameForContingenceInvoice;
	}

	public String getDocumentNameForElectronicInvoice() {
		return documentNameForElectronicInvoice;
	}

	public String getDocumentNameForElectronicVoidInvoice() {
		return documentNameForElectronicVoidInvoice;
	}

	public String getDocumentNameForInvitation() {
		return documentNameForInvitation;
	}

	public String getDocumentNameForInvoice() {
		return documentNameForInvoice;
	}

	public String getDocumentNameForNoPrintedDocuments() {
		return documentNameForNoPrintedDocuments;
	}

	public String getDocumentNameForPurchaseOrder() {
		return documentNameForPurchaseOrder;
	}

	public String getDocumentNameForPurchases() {
		return documentNameForPurchases;
	}

	public String getDocumentNameForReturn() {
		return documentNameForReturn;
	}

	public String getDocumentNameForSale() {
		return documentNameForSale;
	}

	public String getDocumentNameForSaleDeliveryNote() {
		return documentNameForSaleDeliveryNote;
	}

	public String getDocumentNameForSaleOrder() {
		return documentNameForSaleOrder;
	}

	public String getDocumentNameForSubtotal() {
		return documentNameForSubtotal;
	}

	public String getDocumentNameForTransfer() {
		return documentNameForTransfer;
	}

	public int getMarkLinesPendingToDeliver() {
		return markLinesPendingToDeliver;
	}

	public BigDecimal getMaxTiquetAmount() {
		return maxTiquetAmount;
	}

	public ServiceCharge getServiceCharge() {
		return serviceCharge;
	}

	public void decodeParameters(List<SystemParameterRecord> a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public Object getDocumentNameForDoctype(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public int getPrintTemplateForDocType(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public boolean useRoomScreenAsMain() {
		//TODO
		throw new UnsupportedOperationException();
	}
}
