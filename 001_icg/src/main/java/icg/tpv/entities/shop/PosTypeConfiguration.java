/*
 * Holds the sale, printing, tip, service-charge and document-naming settings of one POS type. Many
 * fields arrive as XML elements. decodeParameters instead fills them from parameter records by
 * switching on each configurationId, after which getDocumentNameForDoctype and
 * getPrintTemplateForDocType turn a document type into a name or a print template, each with its
 * own mapping. Print templates, the room-screen-as-main flag and the available service types carry
 * no XML annotation, so only decoding sets them.
 */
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

	/**
	 * Has no accessor of its own; it is read only through useRoomScreenAsMain, together with
	 * useRoomScreen.
	 */
	private boolean roomScreenAsMain;
	/**
	 * Keyed by parameter ids 250 to 259, with the records' intValue as values. Being final and
	 * never cleared, a later decode adds or overwrites entries but drops none.
	 */
	private final java.util.Map<Integer, Integer> printTemplates = new java.util.HashMap<>();
	@Element(required = false)
	public boolean useMixAndMatch;
	@Element(required = false)
	public boolean printControlPresenceReceipt;
	@Element(required = false)
	public boolean showProductInfoIcon;
	@Element(required = false)
	public boolean selectDocTypeOnTotalize;
	@Element(required = false)
	public boolean selectServiceTypeOnTotalize;
	@Element(required = false)
	public boolean printAllSituations;
	@Element(required = false)
	public boolean lockSubtotalizedSales;
	@Element(required = false)
	public boolean showTenderedAndChange;
	@Element(required = false)
	public boolean scanReturns;
	@Element(required = false)
	public boolean notAllowReturnWithTaxFree;
	@Element(required = false)
	public boolean allowChangeCustomerOnReturn;
	@Element(required = false)
	public boolean printDeliverQR;
	@Element(required = false)
	public boolean printDeliveryQR;
	/**
	 * Of these six public document names, only documentNameForInvoiceReturn is filled by
	 * decodeParameters, from record 154. The rest come only from XML or stay "".
	 */
	@Element(required = false)
	public String documentNameForInvoiceReturn = "";
	@Element(required = false)
	public String documentNameForSaleVoidDeliveryNote = "";
	@Element(required = false)
	public String documentNameForServicesAndGoodsTicket = "";
	@Element(required = false)
	public String documentNameForServicesAndGoodsVoidTicket = "";
	@Element(required = false)
	public String documentNameForSelfDeliveryTicket = "";
	@Element(required = false)
	public String documentNameForSelfDeliveryVoidTicket = "";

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
	/**
	 * Holds service type numbers counted from 1. Record 192 replaces the whole list with a fresh
	 * one. It is not an XML element.
	 */
	public List<Integer> availableServiceTypes = new ArrayList<>();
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
	public int otherCurrency1;
	@Element(required = false)
	public int otherCurrency2;
	@Element(required = false)
	public int otherCurrency3;
	@Element(required = false)
	public int otherCurrencyTotal;
	/**
	 * Each record 221 to 226 appends one entry in record order; the list is not emptied first.
	 */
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
	/**
	 * Starts at zero and is replaced by record 135.
	 */
	@Element(required = false)
	private BigDecimal maxTiquetAmount = BigDecimal.ZERO;
	/**
	 * Null until XML supplies one or decodeParameters creates it.
	 */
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

	/**
	 * Reads the POS type's parameter records, by the ids the POS type editor shows them under. Ids
	 * with no record keep their defaults.
	 */
	public void decodeParameters(List<SystemParameterRecord> records) {
		// Created before the loop so that records 70 to 75 can write into it. An object that came
		// from XML is kept, and only the fields named by those records change.
		if (serviceCharge == null)
			serviceCharge = new ServiceCharge();
		// As in PosConfiguration, a field with no record in this list keeps its previous value.
		for (SystemParameterRecord r : records) {
			// Read once per record. Only the boolean cases use it.
			boolean b = r.booleanValue;
			switch (r.configurationId) {
			case 60: useTip = b; break;
			case 61: applyAutoTip = b; break;
			// Percentages are stored as the raw decimalValue; nothing here scales or bounds them.
			case 62: tipPercentage = r.decimalValue; break;
			case 63: suggestedTipPercentage1 = r.decimalValue; break;
			case 64: suggestedTipPercentage2 = r.decimalValue; break;
			case 65: suggestedTipPercentage3 = r.decimalValue; break;
			case 66: printSuggestedTipsSubtotal = b; break;
			case 67: acceptAdditionalTips = b; break;
			case 68: calculateBeforeTaxes = b; break;
			// Records 70 to 75 write into the ServiceCharge object, not into fields of this class.
			case 70: serviceCharge.isEnabled = b; break;
			case 71: serviceCharge.percentage = r.decimalValue; break;
			case 72: serviceCharge.percentage2 = r.decimalValue; break;
			case 73: serviceCharge.minimumCoversToApplyPercentage2 = r.intValue; break;
			case 74: serviceCharge.applyBeforeDiscount = b; break;
			case 75: serviceCharge.taxId = r.intValue; break;
			case 80: useRoomScreen = b; break;
			case 90: roomScreenAsMain = b; break;
			case 92: singleSaleBySeller = b; break;
			case 100: askForCovers = b; break;
			case 110: lockSalesBySeller = b; break;
			case 111: lockSubtotalizedSales = b; break;
			case 121: numbersLeftBeforeWarning = r.intValue; break;
			case 124: daysLeftBeforeWarning = r.intValue; break;
			case 127: printComments = b; break;
			// BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather
			// than the long binary expansion that new BigDecimal(double) would give.
			case 135: maxTiquetAmount = BigDecimal.valueOf(r.decimalValue); break;
			case 137: filterDishesByPriceList = b; break;
			case 140: roundTotal = r.intValue; break;
			case 142: allowWorkWithoutConnection = b; break;
			case 143: totalizeOnCustomerScreen = b; break;
			// Document names take stringValue as it is, so a null stringValue replaces the ""
			// default with null, and the getters then return null.
			case 145: documentNameForReturn = r.stringValue; break;
			case 146: documentNameForSale = r.stringValue; break;
			case 148: documentNameForInvoice = r.stringValue; break;
			case 149: documentNameForSubtotal = r.stringValue; break;
			case 150: documentNameForInvitation = r.stringValue; break;
			case 151: documentNameForPurchases = r.stringValue; break;
			case 152: documentNameForCashIn = r.stringValue; break;
			case 153: documentNameForCashOut = r.stringValue; break;
			case 154: documentNameForInvoiceReturn = r.stringValue; break;
			case 156: documentNameForPurchaseOrder = r.stringValue; break;
			case 157: documentNameForSaleOrder = r.stringValue; break;
			case 158: documentNameForTransfer = r.stringValue; break;
			case 159: documentNameForSaleDeliveryNote = r.stringValue; break;
			case 160: maxLinesCount = r.intValue; break;
			case 161: groupSaleLines = b; break;
			case 162: useCloudProducts = b; break;
			// Copy counts are stored as given; zero and negative values are not filtered.
			case 165: copiesForTicket = r.intValue; break;
			case 166: copiesForInvoice = r.intValue; break;
			case 167: copiesForTicketReturn = r.intValue; break;
			case 168: copiesForInvoiceReturn = r.intValue; break;
			case 169: copiesForInvitation = r.intValue; break;
			case 170: copiesForSubTotal = r.intValue; break;
			case 171: copiesForDelivery = r.intValue; break;
			case 172: copiesForTakeAway = r.intValue; break;
			case 173: copiesForDriveThru = r.intValue; break;
			case 174: copiesForDeliveryNote = r.intValue; break;
			case 175: copiesForRoomCharge = r.intValue; break;
			case 180: printWithOtherCurrency = b; break;
			case 181: otherCurrencyTotal = r.intValue; break;
			case 183: printWithOtherCurrencies = b; break;
			case 191: showTenderedAndChange = b; break;
			// The list is replaced, not merged, so only the last record 192 counts.
			case 192: availableServiceTypes = decodeServiceTypes(r); break;
			case 193: selectServiceTypeOnTotalize = b; break;
			case 195: useMixAndMatch = b; break;
			case 196: allowFreeProducts = b; break;
			case 197: autoAssignAliasSaleOnHold = b; break;
			case 200: printDeliverQR = b; break;
			case 201: markLinesPendingToDeliver = r.intValue; break;
			case 203: askForUnitsInInventory = b; break;
			case 205: selectDocTypeOnTotalize = b; break;
			case 208: printDeliveryQR = b; break;
			case 209: useGenericA4Invoice = b; break;
			case 211: printCoverNumber = b; break;
			case 212: printAmountByCover = b; break;
			case 216: askForUnitsInTransfer = b; break;
			case 217: printTableChange = b; break;
			case 218: printAllSituations = b; break;
			case 220: defaultServiceType = r.intValue; break;
			// The service type is the id minus 220, so ids 221 to 226 give types 1 to 6. For
			// example, record 223 with intValue 5 adds an entry mapping service type 3 to price
			// list 5.
			case 221: case 222: case 223: case 224: case 225: case 226:
				ServiceTypePriceList item = new ServiceTypePriceList();
				item.serviceTypeId = r.configurationId - 220;
				item.priceListId = r.intValue;
				priceListByServiceType.add(item);
				break;
			case 227: allowSellWithoutStock = b; break;
			case 231: splitPositiveAndNegativeDocs = b; break;
			case 233: hideCash = b; break;
			case 237: printSubtotalPaymentMeans = b; break;
			case 238: subTotalPaymentMean1 = r.intValue; break;
			case 239: subTotalPaymentMean2 = r.intValue; break;
			case 240: subTotalPaymentMean3 = r.intValue; break;
			case 243: breakDownMenuTaxes = b; break;
			case 270: showKitchenLinesChangeServiceType = b; break;
			case 300: askToIncreaseCardBalanceIfNeeded = b; break;
			default:
				// Ids 250 to 259 have no case of their own, so they reach this branch; any other
				// unmatched id is dropped. For example, record 251 with intValue 12 stores 251 →
				// 12, and getPrintTemplateForDocType(1) then returns 12.
				if (r.configurationId >= 250 && r.configurationId <= 259)
					printTemplates.put(r.configurationId, r.intValue);
			}
		}
	}

	/** Parameter 192: six '0'/'1' characters, the i-th (from 0) for service type i + 1. */
	private static List<Integer> decodeServiceTypes(SystemParameterRecord record) {
		String flags = record.stringValue;
		// With an empty or null string, the int form is used, zero-padded to six digits. For
		// example, intValue 101 becomes "000101", which gives service types 4 and 6.
		if (flags == null || flags.isEmpty())
			flags = String.format("%06d", record.intValue);
		List<Integer> serviceTypes = new ArrayList<>();
		// Every character is read, so a string longer than six yields types above 6, and any
		// character other than '1' counts as off. For example, "110000" gives [1, 2].
		for (int i = 0; i < flags.length(); i++)
			if (flags.charAt(i) == '1')
				serviceTypes.add(i + 1);
		return serviceTypes;
	}

	/** Name set for a document type: 1 sale, 2 invoice, 3 return, 4 invoice return, 5 subtotal, 6 invitation. */
	public String getDocumentNameForDoctype(int documentTypeId) {
		// Type 4 returns the public documentNameForInvoiceReturn from record 154. Any other type,
		// 0 or 7 included, falls back to documentName, which decodeParameters never sets, so it
		// holds the XML value or "".
		switch (documentTypeId) {
		case 1: return documentNameForSale;
		case 2: return documentNameForInvoice;
		case 3: return documentNameForReturn;
		case 4: return documentNameForInvoiceReturn;
		case 5: return documentNameForSubtotal;
		case 6: return documentNameForInvitation;
		default: return documentName;
		}
	}

	/** Print template (parameters 250..259) of a document type; 0 when none is set. */
	public int getPrintTemplateForDocType(int documentTypeId) {
		int parameterId;
		// The mapping does not follow id order: 1 → 251, 2 → 252, 3 → 250, 4 → 255, 6 → 253. Type
		// 5 and unknown types return 0 without a lookup, so templates stored under 254 or 256 to
		// 259 are never returned here.
		switch (documentTypeId) {
		case 1: parameterId = 251; break;
		case 2: parameterId = 252; break;
		case 3: parameterId = 250; break;
		case 4: parameterId = 255; break;
		case 6: parameterId = 253; break;
		default: return 0;
		}
		// The explicit null check turns a missing entry into 0, since unboxing a null Integer
		// would throw.
		Integer template = printTemplates.get(parameterId);
		return template == null ? 0 : template;
	}

	public boolean useRoomScreenAsMain() {
		// Both record 80 and record 90 must be true; record 90 alone has no effect.
		return useRoomScreen && roomScreenAsMain;
	}

	/** Print a QR on the receipt to mark the order delivered. */
	public boolean isPrintDeliverQR() {
		return printDeliverQR;
	}

	public boolean isPrintDeliveryQR() {
		// Set by record 208, whereas record 200 sets the flag behind isPrintDeliverQR, so the two
		// similar names hold separate settings.
		return printDeliveryQR;
	}

	public String getDocumentNameForInvoiceReturn() {
		return documentNameForInvoiceReturn;
	}

	public String getDocumentNameForSaleVoidDeliveryNote() {
		return documentNameForSaleVoidDeliveryNote;
	}

	public String getDocumentNameForServicesAndGoodsTicket() {
		return documentNameForServicesAndGoodsTicket;
	}

	public String getDocumentNameForServicesAndGoodsVoidTicket() {
		return documentNameForServicesAndGoodsVoidTicket;
	}

	public String getDocumentNameForSelfDeliveryTicket() {
		return documentNameForSelfDeliveryTicket;
	}

	public String getDocumentNameForSelfDeliveryVoidTicket() {
		return documentNameForSelfDeliveryVoidTicket;
	}
}
