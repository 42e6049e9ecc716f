package icg.tpv.business.models.dataprovider;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.PaymentMeanChargeCalculator;
import icg.tpv.business.models.documentCodes.DocumentCodesGenerator;
import icg.tpv.business.models.modifierFile.ModifierGroupsLoader;
import icg.tpv.business.models.modules.QRPrinting;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.shop.DaoShop;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentDataProvider {

	private IConfiguration configuration;
	private Document document;
	private DocumentHeader documentHeader;
	private Shop shop;
	private IDataProviderImageProvider imageProvider;
	private Map<Integer, Tax> taxMap;

	private PosTypeConfiguration posTypeConf;
	
	private boolean shopHeaderExtracted = false;
	private boolean docHeaderExtracted = false;
	private boolean docVoucherExtracted = false;
	private boolean docLinesExtracted = false;
	private boolean subtotalExtracted = false;
	private boolean paymentMeanExtracted = false;
	
	private DocumentLines documentLines;
	
	private Customer customer;
	private Provider provider;
	
	private boolean hasCustomer;
	private boolean hasProvider;

	private boolean	isDocumentClosed = false;
    private boolean	isDocumentSubtotalized = false;
    private boolean isGiftDocument = false;
    private boolean printReceiptLines = false;
    private boolean isCashTransaction;
    private boolean isTaxIncluded;
    private boolean isTableAssigned;
    private boolean isOrderTicket = false;
    private boolean printDocumentLines = true;

    private boolean isTakeAway = false;
    private boolean isDelivery = false;
    private boolean isPickUp = false;
    private boolean isFromExternalChannel = false;
    private boolean linesHaveSameServiceType = true;
    
	private boolean isColombia = false;
	private boolean isParaguay = false;
	private boolean isHonduras = false;
	public boolean isHungary = false;
	private boolean isPortugal = false;

	private boolean isNicaragua = false;
	public boolean isAngola = false;
	private boolean isUSA = false;
	public boolean isFrance = false;
	public boolean isCostaRica = false;
	public boolean isMalta = false;
	public boolean isEcuador = false;
	public boolean isGermany = false;
	public boolean isBelgium = false;
	public boolean isSweden = false;
	public boolean isBrunei = false;
	public boolean isGreece = false;
	public boolean isUsingFiscalPrinter = false;

	public boolean isDemo = false;
	public boolean useResolutionNumbers = false; 
	public boolean hasTaxExemption = false; 
	public boolean useDetailedTaxes;
	
	public boolean isMixAndMatchApplied = false;
	public boolean onlyPrintFiscalReceipt = false;

	private List<DocumentCoupon> coupons; //cupones impresos en el tiquet
	//Todas las promociones utilizadas en el tiquet
	private List<DocumentPromotion> promotions;
	//Grupos de modificadores
	private List<ModifierGroup> modifierGroups;
	//Códigos QR y código de barras
	private byte [] qrCode;
	private byte [] QRCodeWithLines;
	private byte [] deliverQRCode;
	private byte [] subtotalQRCode;
	private byte [] EAN13Barcode;
	//Bloque de la impresora donde se debe imprimir el ticket. Si el ticket es de un subtotal se toma su valor de ese subtotal, si no se toma el setting de la cabecera del documento
	private String blockToPrint;
	//Idioma usado en el documento
	private int documentLanguageId;

	private List<ReceiptDesign> receiptDesignshopHeaderLines;
	private List<ReceiptDesign> receiptDesignFreeHeaderLines;
	private List<ReceiptDesign> receiptDesignFreeBottomLines;
	private List<DynamicTable> shopDynamicTable;
	private List<DynamicTable> subtotalDynamicTable;

	private final List<String> totalWithOtherCurrencyLiteralList = new ArrayList<>();
	private final List<String> totalNetAmountWithOtherCurrencyList = new ArrayList<>();
	
	private String totalNetAmountWithOtherCurrency = "";
	private String totalWithOtherCurrencyLiteral = "";
	private String exchangeRate;
	private String giftIsNotInvoice;
	public boolean isPriceListValorated = false;

	public boolean printSubtotalPaymentMeans = false;
	public DataProviderKeyValue subtotalPaymentMean1 = null;
	public DataProviderKeyValue subtotalPaymentMean2 = null;
	public DataProviderKeyValue subtotalPaymentMean3 = null;

	private final ModifierGroupsLoader modifierGroupsLoader;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoShop daoShop;
	
	public void extractDataFromDocument(IConfiguration configuration, Document document, boolean printReceiptLines) {
		this.configuration = configuration;
		this.taxMap = configuration.getTaxMap();
		this.modifierGroups = modifierGroupsLoader.getModifierGroups();
		this.isColombia = configuration.isColombia();
		this.isParaguay = configuration.isParaguay();
		this.isHonduras = configuration.isHonduras();
		this.isHungary = configuration.isHungary();
		// Angola documents also count as Portugal for every isPortugal() check.
		this.isPortugal = configuration.isPortugal() || configuration.isAngola();
		this.isAngola = configuration.isAngola();
		this.isUSA = configuration.isUSA();
		this.isFrance = configuration.isFrance();
		this.isGreece = configuration.isGreece();
		this.isMalta = configuration.isMalta();
		this.isCostaRica = configuration.isCostaRica();
		this.isEcuador = configuration.isEcuador();
		this.isGermany = configuration.isGermany();
		this.isNicaragua = configuration.isNicaragua();
		this.isBelgium = configuration.isBelgium();
		this.isSweden = configuration.isSweden();
		this.isBrunei = configuration.isBrunei();
		this.isUsingFiscalPrinter = configuration.isUsingFiscalPrinter();
		this.onlyPrintFiscalReceipt = configuration.onlyPrintFiscalReceipt();
		this.useResolutionNumbers = configuration.useResolutionNumbers();
		this.useDetailedTaxes = configuration.useDetailedTaxes();
		this.hasTaxExemption = document.getHeader().hasTaxExemption();
		this.isDemo = configuration.getLocalConfiguration().isDemo;
		this.documentLanguageId = getDocumentLanguageId();
		this.document = document;
		Shop shopTemp;
        if (document.getHeader().shop != null)
            shopTemp = document.getHeader().shop;
        else
            shopTemp = this.configuration.getShop();
		this.shop = shopTemp;
        // Only when the document belongs to the configured shop, any missing images are filled
        // from that shop. The fill writes into the header's shop object itself.
        if (this.shop != null && document.getHeader().shopId == this.configuration.getShop().shopId) {
        	if (this.shop.image == null) this.shop.image = this.configuration.getShop().image;
			if (this.shop.headerImage == null) this.shop.headerImage = this.configuration.getShop().headerImage;
			if (this.shop.footerImage == null) this.shop.footerImage = this.configuration.getShop().footerImage;
			if (this.shop.headerImageInv == null) this.shop.headerImageInv = this.configuration.getShop().headerImageInv;
			if (this.shop.footerImageInv == null) this.shop.footerImageInv = this.configuration.getShop().footerImageInv;
        }
         if((this.shop != null) && (isUsingFiscalPrinter)){
        	 this.shopDynamicTable = document.getHeader().shopsFiscal;
         }

         if ((this.configuration.getShopConfiguration().printHeaderImageInvoice ) ||
        		 (this.configuration.getShopConfiguration().printHeaderImageTicket) ||
        		 (this.configuration.getShopConfiguration().printHeaderImageInvoice) || 
        		 (this.configuration.getShopConfiguration().printFooterImageTicket)){
        	 daoShop.loadPrintImages(shop);
         }
         
		 receiptDesignshopHeaderLines = configuration.getReceiptShopHeaderLines();
		 receiptDesignFreeHeaderLines = configuration.getReceiptHeaderLines();
		 receiptDesignFreeBottomLines = configuration.getReceiptFooterLines();
		
		this.documentHeader = document.getHeader();

		this.posTypeConf = configuration.getPosTypeConfiguration();
		this.customer = extractCustomer();
		this.provider = extractProvider();
        this.documentLines = document.getLines();
		// serviceTypeId 2, or every line being 2, marks take-away. 3 and 7 mark delivery, 6 marks
		// pick-up.
		this.isTakeAway = document.getHeader().serviceTypeId == 2 ||  areAllLinesTakeAway();
		this.isDelivery = document.getHeader().serviceTypeId == 3 || document.getHeader().serviceTypeId == 7;
		this.isPickUp = document.getHeader().serviceTypeId == 6;
		this.isFromExternalChannel = document.getHeader().channelId > 0;
		
		this.linesHaveSameServiceType = document.getNormalDepositLines().haveSameServiceType();

		//obtenemos algunos flags generales del documento
		this.isTaxIncluded = documentHeader.isTaxIncluded;

		this.isDocumentClosed = documentHeader.isClosed;
		this.isDocumentSubtotalized = documentHeader.isSubTotalized;
		// With a HioScale license a table is never treated as assigned.
		this.isTableAssigned = documentHeader.isTableAssigned() && !configuration.isHioScaleLicense(); //No es una licencia de balanza
		// Document kinds 6, 7 and 8 are treated as cash transactions.
		this.isCashTransaction = document.getDocumentKind() == 6 || document.getDocumentKind() == 7 
				|| document.getDocumentKind() == 8;
		// An open subtotal prints to the block stored on the subtotal. Otherwise, or when no
		// subtotal object exists, the header's block is used.
		if(isSubTotal() && document.subTotal != null){//Si no tenemos ticket el bloque de impresion cogerá el de la cabecera.
			this.blockToPrint = document.subTotal.blockToPrint;
		}else {
			this.blockToPrint = document.getHeader().blockToPrint;
		}
		
		this.isOrderTicket =  document.getDocumentKind() == 22;

		// The flags and fields above must be set first, because the extract steps below read them,
		// and isSubTotal() reads documentHeader.
		this.shopHeaderExtracted = extractShopHeader();
		
		extractCompanyHeader();
		extractDocumentKind();
		this.isPriceListValorated = this.extractIsPriceListValorated();
		hasCustomer=false;
		this.hasCustomer = extractCustomerData();
		hasProvider=false;
		this.hasProvider = extractProviderData();
		this.docHeaderExtracted = extractDocHeader();
		this.docVoucherExtracted = extractDocVoucher();
		this.docLinesExtracted = extractDocLines();
		this.subtotalExtracted = extractSubtotal();
		this.paymentMeanExtracted = extractPaymentMeans();
		extractResolutionNumbers();

		extractOffers();
		extractSuggestedTip();
		extractReceiptLines();
		if (printReceiptLines)
			extractDocumentReceiptLines();

		if(document.subTotal != null){
			subtotalDynamicTable = document.getHeader().subtotalsFiscal;
		}
		if(isAngola || isEcuador){
			extractSubTotalData();
		}
		if(isHonduras){
			extractSubTotalFieldsHonduras();

		}
		
		if(isFrance){
			extractDebtExpirationText();
		}
		if (isGreece){
			extractOrderTicketNumbers();
		}
		// These codes are reset on every call, so an instance reused for another document keeps no
		// codes from the previous one.
		qrCode = null;
		deliverQRCode = null;
		subtotalQRCode = null;
		
		// documentTypeId 11 always gets a QR of its document id instead of the module-based one.
		if ((document.getHeader().documentTypeId == 11) && (imageProvider != null)){
			String text = document.getHeader().getDocumentId().toString();
			qrCode = imageProvider.generateQr(configuration, text);
		}
		else if (imageProvider != null) {

			QRPrinting qrp = configuration.getQrPrinting();
			// The module QR needs module 17 active and a QRPrinting setup. An empty or null value
			// produces no code.
			if(configuration.getPos().isModuleActive(17) && qrp != null){
				String text = qrp.getValueToPrint(document);
                if(text != null && !text.isEmpty()){ // si es null es por que no llego el valor para generar el QR, no se genera ninguno en ese caso
                    qrCode = imageProvider.generateQr(configuration, text);
                }

			}
			// These recompute the delivery and pick-up rules locally and tolerate a null header.
			boolean isDelivery = (documentHeader != null && (documentHeader.serviceTypeId == 3 || documentHeader.serviceTypeId == 7));
			boolean isPickUp = (documentHeader != null && documentHeader.serviceTypeId == 6);
			// No deliver QR is made for documentTypeId 5 or for HairDresser licenses. Type 4 needs
			// a net of zero or more. A subtotal only gets one while it is still open under a Kiosk
			// license.
			if (((configuration.getPosType().getPosTypeConfiguration().isPrintDeliverQR() ||
					(isDelivery && configuration.getPosType().getPosTypeConfiguration().isPrintDeliveryQR()) || isPickUp))
						&& (document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) >= 0 || document.getHeader().documentTypeId != 4)
						&& document.getHeader().documentTypeId != 5
						&& (!isSubTotal() || (isSubTotal() && !this.documentHeader.isClosed && configuration.isKioskLicense())) //no imprimir el QK del tiquet si es un subtotal, solo para Kiosk y sin terminar
						&& !configuration.isHairDresserLicense()) {
				String deliverText;
				// An open subtotal under kiosk-to-front-rest encodes the subtotal id so it can be
				// picked up. Every other case encodes the document id.
				if (this.documentHeader.isSubTotalized && !this.documentHeader.isClosed && this.document.subTotal != null && this.configuration.usesKioskToFrontRest())
					deliverText = this.document.subTotal.getSubTotalId().toString();
				else
					deliverText = this.documentHeader.getDocumentId().toString();
				
				deliverQRCode = imageProvider.generateQr(configuration, deliverText);
			}

			if(isSubTotal() && !document.getQrURL().equals("")){
				subtotalQRCode = imageProvider.generateQr(configuration, document.getQrURL());
			}
			
			// Coupons are only reloaded when an image provider exists. Otherwise the list keeps
			// whatever an earlier call left.
			coupons = document.getPrintableCoupons(); //cupones de descuento
			
			for(DocumentCoupon dc : coupons){
				dc.setEanCode(imageProvider.generateEAN13(configuration, dc.getEan(), true));
			}
		}

		promotions = document.getDocumentPromotions();
		
		for(DocumentPromotion dp : promotions){
			// This is a public flag that is never set here. It must be set before this method runs
			// for promotions to print as negative amounts.
			if (this.isMixAndMatchApplied){
				dp.setFormattedAmount(getRightFormattedAmount(this.documentHeader.getCurrency(), BigDecimal.valueOf(dp.getAmount()).negate()));
				dp.setFormattedAmountWithTaxes(getRightFormattedAmount(this.documentHeader.getCurrency(), BigDecimal.valueOf(dp.getAmountWithTaxes()).negate()));
			}
			else {
				dp.setFormattedAmount(getRightFormattedAmount(this.documentHeader.getCurrency(), BigDecimal.valueOf(dp.getAmount())));
				dp.setFormattedAmountWithTaxes(getRightFormattedAmount(this.documentHeader.getCurrency(), BigDecimal.valueOf(dp.getAmountWithTaxes())));
			}
		}

		EAN13Barcode = null;
		QRCodeWithLines = null;

		if(configuration.isHioScaleLicense()){ //Solo se imprimen con una licencia hioscale

			if(imageProvider != null){
				// The barcode needs non-empty data and the receipt property enabled. The QR only
				// needs the property.
				if(!document.getEAN13BarcodeData().isEmpty()){
					if (ReceiptDesignParser.isHioScalePrintBarCode(this.configuration.getReceiptProperties())) // Imprimir o no codigo de barras en el tiquet
						EAN13Barcode = imageProvider.generateEAN13(configuration, document.getEAN13BarcodeData(), true);
				}

				if (ReceiptDesignParser.isHioScalePrintQR(this.configuration.getReceiptProperties())) // Imprimir o no codigo QR en el tiquet
					QRCodeWithLines = imageProvider.generateQr(configuration, DocumentCodesGenerator.generateQRWithDocumentLinesInfo(document));
			}
		}

		// Metodos de pago que se imprimiran en el subtotal
		if (
				isSubTotal() &&
						this.documentHeader.isPrintedSubtotal &&
						this.configuration.getPosTypeConfiguration().printSubtotalPaymentMeans &&
						(
								this.configuration.getPosTypeConfiguration().subTotalPaymentMean1 > 0 ||
										this.configuration.getPosTypeConfiguration().subTotalPaymentMean2 > 0 ||
										this.configuration.getPosTypeConfiguration().subTotalPaymentMean3 > 0
						)
		){
			// Se vacía la lista de metodos de pago del documento
			if (!document.getPaymentMeans().isEmpty()){
				// This clears the document's own payment means, not a copy. Once a subtotal prints
				// its configured means, the document keeps none of its earlier ones.
				document.getPaymentMeans().clear();
			}

			printSubtotalPaymentMeans = true;

			// A slot configured as 0 yields null here.
			subtotalPaymentMean1 = calculateNetByPaymentMean(this.document, this.configuration.getPosTypeConfiguration().subTotalPaymentMean1);
			subtotalPaymentMean2 = calculateNetByPaymentMean(this.document, this.configuration.getPosTypeConfiguration().subTotalPaymentMean2);
			subtotalPaymentMean3 = calculateNetByPaymentMean(this.document, this.configuration.getPosTypeConfiguration().subTotalPaymentMean3);
		}
		else{
			printSubtotalPaymentMeans = false;
			subtotalPaymentMean1 = null;
			subtotalPaymentMean2 = null;
			subtotalPaymentMean3 = null;
		}
	}

	/**
	 * Returns null when the id is 0 or less, when no payment mean has that id, or when any
	 * exception is thrown, so each subtotal slot may end up null. Each call clears the document's
	 * payment means and adds a single line of its own, so the three slots are computed
	 * independently of each other.
	 */
	private DataProviderKeyValue calculateNetByPaymentMean(Document document, int paymentMeanId){
		// Solo se calcula si en el posType se configura que ese metodo de pago se imprima al subtotalizar
		if (paymentMeanId > 0)
		{
			DataProviderKeyValue subtotalPaymentMean = new DataProviderKeyValue("", "");
			PaymentMeanChargeCalculator paymentMeanChargeCalculator = new PaymentMeanChargeCalculator();
			paymentMeanChargeCalculator.setConfiguration(this.configuration);

			try {
				PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);

				if (paymentMean != null){
					BigDecimal amountDocument = document.getHeader().getNetAmount();

					if (paymentMean.typeOfChargeDiscount != 0){ // Si tiene aplicado valores de recargo/descuentos
						// The charge calculator works on the document's payment-mean lines, so the
						// list is reduced to this one mean, carrying the full net amount, before
						// calculating.
						document.getPaymentMeans().clear();
						DocumentPaymentMean documentPaymentMean = document.getPaymentMeans().addNewLine(0);
						documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
						documentPaymentMean.isCreditPaymentMean = paymentMean.isCredit;

						documentPaymentMean.paymentMeanChargeDiscountType = paymentMean.typeOfChargeDiscount;
						documentPaymentMean.paymentMeanChargeDiscountValue = paymentMean.chargeOrDiscountValue;
						documentPaymentMean.setPaymentMeanName(paymentMean.getName());
						documentPaymentMean.setCurrency(document.getHeader().getCurrency());
						documentPaymentMean.exchangeRate = 1.0;
						documentPaymentMean.setNetAmount(amountDocument);
						documentPaymentMean.setAmount(amountDocument);

						paymentMeanChargeCalculator.calculate(document);

						amountDocument = amountDocument.add(paymentMeanChargeCalculator.getTotalChargesAndDiscounts(document));
					}

					if (printSubtotalAutomaticTip()){ // Si tiene aplicado Propina
						double amount;

						if (configuration.getPosTypeConfiguration().calculateBeforeTaxes){
							// Worked example: a net of 50.00 with taxes of 8.00 and a tip of 10
							// gives (50.00 - 8.00) * 10 / 100 = 4.20, for a total of 54.20.
							// Without calculateBeforeTaxes the tip is 5.00, for a total of 55.00.
							amount = amountDocument.subtract(getDocument().getHeader().getTaxesAmount()).doubleValue() * configuration.getPosTypeConfiguration().tipPercentage / 100;
						}
						else{
							amount = amountDocument.doubleValue() * configuration.getPosTypeConfiguration().tipPercentage / 100;
						}

						BigDecimal tipBigDecimal = new BigDecimal(amount);
						// The tip is computed in double, then rounded half-up to cents, so 4.125
						// becomes 4.13.
						tipBigDecimal = tipBigDecimal.setScale(2, RoundingMode.HALF_UP);

						amountDocument = amountDocument.add(tipBigDecimal);
					}

					String documentPaymentMeanFormatted = DecimalUtils.getAmountAsString(amountDocument, document.getHeader().getCurrency());

					subtotalPaymentMean.setData(paymentMean.getName(), documentPaymentMeanFormatted);

					// Borramos para dejar el Documento tal cual estaba antes de calcular los metodos de pago al subtotal
					paymentMeanChargeCalculator.deletePaymentMeanDiscounts(document);

					return subtotalPaymentMean;
				}
			}
			catch (Exception e){
				return null;
			}
		}

		return null;
	}
	
	
	public IConfiguration getConfiguration(){
		return this.configuration;
	}
	public Document getDocument(){
		return this.document;
	}
	public Shop getShop(){
		return this.shop;
	}

	public boolean isCashTransaction() {
		return isCashTransaction;
	}
	
	/**
	 * Regla de negocio
	 * @return El estado de impuestos inc/exc. del documento
	 */
	public boolean isTaxIncluded() {
		return isTaxIncluded;
	}
	
	public boolean isGiftDocument() {		
		return isGiftDocument;
	}

	public boolean mustHidePrice() {
		// Prices are hidden for gift documents, and for types 12 or 5 marked with hidden cost.
		final boolean isHiddenCostDocument =  (this.documentHeader.documentTypeId == 12 || this.documentHeader.documentTypeId == 5) && this.documentHeader.isHiddenCost;
		return this.isGiftDocument || isHiddenCostDocument;
	}

	public boolean isOrderTicket() {
		return this.isOrderTicket;
	}

	public void setGiftDocument(boolean isGiftDocument) {		
		this.isGiftDocument = isGiftDocument;
		// The message is loaded only when the flag turns on. Turning it off leaves the previous
		// text.
		if (isGiftDocument)
			giftIsNotInvoice = MsgCloud.getMessage("GiftIsNotInvoice", documentLanguageId);
	}

	public boolean isPrintReceiptLines() {
		return printReceiptLines;
	}

	public List<String> getTotalNetWithOtherCurrencies() {
		return this.totalNetAmountWithOtherCurrencyList;
	}
	public List<String> getTotalWithOtherCurrenciesLiteral() {
		return this.totalWithOtherCurrencyLiteralList;
	}
	/**
	 * Null is reported as an empty string, so callers never get null.
	 */
	public String getTotalNetWithOtherCurrency() {
		return this.totalNetAmountWithOtherCurrency != null ? this.totalNetAmountWithOtherCurrency : "";
	}
	
	public String getTotalWithOtherCurrencyLiteral() {
		return this.totalWithOtherCurrencyLiteral != null ? this.totalWithOtherCurrencyLiteral : "";
	}
	
	public String getExchangeRate() {
		return this.exchangeRate != null ? this.exchangeRate : "";
	}

	public void setPrintDcoumentLines(boolean printDocumentLines) {
		this.printDocumentLines = printDocumentLines;
	}
	
	/**
	 * Para venta en hospitalidad sin detalle no se imprimen las líneas
	 */
	public boolean isHospitalyTiquetWithoutDetail(){
		// Lines are skipped only under a hospitality license when printing was turned off.
		return !this.printDocumentLines && configuration.isHospitalityLicense();
	}

	public void setPrintReceiptLines(boolean printReceiptLines) {
		this.printReceiptLines = printReceiptLines;
	}

	public boolean isDocumentClosed() {
		return this.isDocumentClosed;
	}

	public boolean isDocumentSubtotalized() {
		return this.isDocumentSubtotalized;
	}

	/**
	 * The result is true for an open subtotalized document, and always for documentTypeId 22
	 * whatever its state.
	 */
	public boolean isSubTotal(){
		return (isDocumentSubtotalized() && !this.isDocumentClosed) || this.documentHeader.documentTypeId == 22;
	}

	public boolean isColombia(){
		return this.isColombia;
	}
	public boolean isParaguay(){
		return this.isParaguay;
	}
	public boolean isHonduras() {
		return isHonduras;
	}
	public boolean isPortugal() {
		return isPortugal;
	}
	public boolean isNicaragua() {return isNicaragua;}

	/**
	 * Método para saber si el documento es para llevar
	 * @return devuelve true si el ticket es para llevar
	 *
	 */
	public boolean isTakeAway(){
		return this.isTakeAway;
	}

	public boolean isDelivery(){
		return isDelivery;
	}

	public boolean isPickUp(){
		return isPickUp;
	}

	public boolean isFromExternalChannel() {
		return isFromExternalChannel;
	}

	public boolean linesHaveSameServiceType(){
		return linesHaveSameServiceType;
	}

	/**
	 * An empty document is not omnichannel. Only lines of type 0 or 5 are checked, and any other
	 * type is ignored.
	 */
	public boolean areAllLinesOmnichannel() {
		if (this.documentLines.isEmpty())
			return false;

		for (DocumentLine line : this.documentLines) {
			if (!line.isOmnichannel())
				if (line.lineType == 0 || line.lineType == 5)
					return false;
		}

		return true;
	}

	/**
	 * An empty document is not take-away. One line with another service type is enough to make it
	 * false.
	 */
	public boolean areAllLinesTakeAway() {
		if (this.documentLines.isEmpty())
			return false;

		for (DocumentLine line : this.documentLines) {
			if(line.serviceTypeId != 2) return false;
		}

		return true;
	}

	public boolean aliasIsTakeAwayLiteral(){
		if (this.getDocumentAlias() == null)
			return false;
		// The localized literal is upper-cased, but the comparison ignores case anyway. A missing
		// alias gives false.
		return this.getTakeAwayLiteral().equalsIgnoreCase(this.getDocumentAlias().getValue());
	}

	public String getTakeAwayLiteral() {
		return MsgCloud.getLocalizedMessage("TakeAway", this.documentLanguageId, this.configuration.getCountryIsoCode()).toUpperCase();
	}
}
