package icg.tpv.business.models.dataprovider;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Supplies document values for printing: receipt data, the shop and company header
 * and the document name.
 */
public class DocumentDataProvider
{
	private IConfiguration configuration;
	private PosTypeConfiguration posTypeConf;
	
	private IDataProviderImageProvider imageProvider;
	
	//document
	private Document document; 
	private DocumentHeader documentHeader;
	private int documentLanguageId;
	private String documentName;
	private boolean paymentMeanExtracted = false;
	
	//document area
	private String tipLiteral, tenderedLiteral, prefLiteral, resolucionDIAN;
	
	private boolean hasProductDepositLines = false; 
	private boolean printSpaceToDefineTip = false, printSuggestedTip = false;
	private boolean printTipPercentage1 = false, printTipPercentage2 = false, printTipPercentage3 = false;
	private DataProviderKeyValue tipPercentage1 = null, tipPercentage2 = null, tipPercentage3 = null;
	// Amount without VAT + VAT = Total amount
	private String totalNetAmount, totalNetWrittenAmount; 
	private String taxIncludedLiteral, taxLiteral, baseLiteral, quoteLiteral;

	//discounts
	private String totalLineDiscounts;
	private String discountLiteral, discountAmount; 

	private String productDepositNotApplicableLiteral;
	private String totalLiteral;
	private String roundingLiteral, roundingAmount;
	private String automaticTipLiteral, automaticTipAmount, totalPlusAutomaticTipAmount;
	private String totalTipsAmount, totalWithAddedTipsAmount;
	private boolean existAnyTip;

	private List<DataProviderKeyValue> paymentMeanChargeDiscountsList;
	private List<DataProviderTax> taxes;
	private List<DataProviderChargeDiscount> chargeDiscounts;
	private List<DataProviderOffer> offers;
	private List<DataProvider3FieldValue> paymentMeans;
	private List<DataProviderReceiptLine> receiptLines;
	private List<DataProviderReceiptLine> documentReceiptLines;
	private List<DocumentCoupon> coupons;
	private List<DocumentPromotion> promotions;

	/**
	 * Encoded image bytes; each one is rendered through imageProvider by its ImageInfo getter.
	 */
	private byte[] qrCode, deliverQRCode, subtotalQRCode, EAN13Barcode, QRCodeWithLines;

	private Shop shop;
	
    private boolean isColombia, isUSA;
	public boolean isMixAndMatchApplied;
	
	public boolean hasProductDepositLines()
	{
		return hasProductDepositLines;
	}
	
	public boolean printSpaceToDefineTip()
	{
		return printSpaceToDefineTip;
	}
	
	public boolean printSuggestedTip()
	{
		return printSuggestedTip;
	}
	
	public boolean printTipPercentage1()
	{
		return printTipPercentage1;
	}
	
	public boolean printTipPercentage2()
	{
		return printTipPercentage2;
	}
	
	public boolean printTipPercentage3()
	{
		return printTipPercentage3;
	}
	
	public DataProviderKeyValue getTipPercentage1()
	{
		return tipPercentage1;
	}
	
	public DataProviderKeyValue getTipPercentage2()
	{
		return tipPercentage2;
	}
	
	public DataProviderKeyValue getTipPercentage3()
	{
		return tipPercentage3;
	}
	
	public String getDiscountLiteral()
	{
	    return discountLiteral == null ? "" : discountLiteral;
	}
	
	public String getDiscountAmount()
	{
	    return discountAmount == null ? "" : discountAmount;
	}

	public String getProductDepositNotApplicableLiteral()
	{
	    return productDepositNotApplicableLiteral == null ? "" : productDepositNotApplicableLiteral;
	}

	public List<DataProviderKeyValue> getPaymentMeanChargeDiscountsList()
	{
		// The list is created and stored on first access, so entries added through the returned
		// list are kept.
		if (paymentMeanChargeDiscountsList == null)
			paymentMeanChargeDiscountsList = new ArrayList<>();

		return paymentMeanChargeDiscountsList;
	}

	public String getTotalLiteral()
	{
	    return totalLiteral == null ? "" : totalLiteral;
	}
	
	public String getTotalLineDiscounts()
	{
	    return totalLineDiscounts == null ? "" : totalLineDiscounts;
	}
	
	public String getTotalNetAmount()
	{
	    return totalNetAmount == null ? "" : totalNetAmount;
	}
	
	public String getRoundingLiteral()
	{
	    return roundingLiteral == null ? "" : roundingLiteral;
	}
	
	public String getRoundingAmount()
	{
	    return roundingAmount == null ? "" : roundingAmount;
	}
 	
	public String totalNetWrittenAmount()
	{
		return totalNetWrittenAmount == null ? "" : totalNetWrittenAmount;
	}

	public String getTaxIncludedLiteral()
	{
	    return taxIncludedLiteral == null ? "" : taxIncludedLiteral;
	}
	
	public String getBaseLiteral()
	{
	    return baseLiteral == null ? "" : baseLiteral;
	}
	
	public String getTaxLiteral()
	{
	    return taxLiteral == null ? "" : taxLiteral;
	}
	
	public String getQuoteLiteral()
	{
        return quoteLiteral == null ? "" : quoteLiteral;
	}

	/**
	 * True only for an open, subtotalized document with automatic tip enabled and a tip percentage
	 * above zero; document must be set.
	 */
	public boolean printSubtotalAutomaticTip()
	{
		return !document.getHeader().isClosed && 
				document.getHeader().isSubTotalized && 
				configuration.getPosTypeConfiguration().applyAutoTip && 
				configuration.getPosTypeConfiguration().tipPercentage > 0.0;
	}
	
	public String getAutomaticTipLiteral()
	{
	    return automaticTipLiteral == null ? "" : automaticTipLiteral;
	}
	
	public String getAutomaticTipAmount()
	{
	    return automaticTipAmount == null ? "" : automaticTipAmount;
	}
	
	public String getTotalPlusAutomaticTipAmount()
	{
	    return totalPlusAutomaticTipAmount == null ? "" : totalPlusAutomaticTipAmount;
	}
	
	public boolean hasTaxes()
	{
		return taxes != null && !taxes.isEmpty();
	}
	
	/**
	 * May return null; call hasTaxes first.
	 */
	public List<DataProviderTax> getTaxes()
	{
		return taxes;
	}
	
	public boolean hasChargeDiscounts()
	{
		return chargeDiscounts != null && !chargeDiscounts.isEmpty();
	}
	
	public List<DataProviderChargeDiscount> getChargeDiscounts()
	{
		// A missing list gives a new empty list that is not stored, so anything added to it is
		// lost.
		return chargeDiscounts == null ? new ArrayList<DataProviderChargeDiscount>() : chargeDiscounts;
	}
	
	public boolean hasOffers()
	{
		return offers != null && !offers.isEmpty();
	}
	
	/**
	 * May return null; call hasOffers first.
	 */
	public List<DataProviderOffer> getOffers()
	{
		return offers;
	}

	public boolean isPaymentMeanExtracted()
    {
            return paymentMeanExtracted;
    }
	
	public String getTenderedLiteral()
	{
	    return tenderedLiteral == null ? "" : tenderedLiteral;
	}

	public String getTipLiteral()
	{
	    return tipLiteral == null ? "" : tipLiteral;
	}
	
	public void setTipLiteral(String literal)
	{
	    tipLiteral = literal;
	}
	
	public boolean hasPaymentMeans()
	{
		return paymentMeans != null && !paymentMeans.isEmpty();
	}
	
	/**
	 * May return null; call hasPaymentMeans first.
	 */
	public List<DataProvider3FieldValue> getPaymentMeans()
	{
		return paymentMeans;
	}
		
	public void setPaymentMeans(List<DataProvider3FieldValue> paymentMeans)
	{
		this.paymentMeans = paymentMeans;
	}
	
	
	public boolean existAnyTip()
	{
		return existAnyTip;
	}
	
	public String getTotalTipsAmount()
	{
	    return totalTipsAmount == null ? "" : totalTipsAmount;
	}
	
	public String getTotalWithAddedTipsAmount()
	{
	    // Unlike the other amount getters, this one returns "0.00" rather than an empty string
	    // when no value is set.
	    return totalWithAddedTipsAmount == null ? "0.00" : totalWithAddedTipsAmount;
	}
	
	public String getResolucionDIAN()
	{
	    return resolucionDIAN == null ? "" : resolucionDIAN;
	}
	
	public void setResolucionDIAN(String resolucionDIAN)
	{
	    this.resolucionDIAN=resolucionDIAN;
	}
	
	public String getPrefLiteral()
	{
	    return prefLiteral == null ? "" : prefLiteral;
	}
	
	public boolean hasReceiptLines()
	{
		return receiptLines != null && !receiptLines.isEmpty();
	}

    public boolean hasDocumentReceiptLines()
    {
        return documentReceiptLines != null && !documentReceiptLines.isEmpty();
    }

	 public boolean hasQrCode()
	    {
	        return qrCode != null && qrCode.length > 0;
	    }
	    
	    public byte[] getQrCode()
	    {
	    	
	        return qrCode;
	    }
	    
	    /**
	     * Returns null when there is no image provider, regardless of whether a QR code exists.
	     */
	    public ImageInfo getQrCodeImageInfo()
	    {
	        if (imageProvider != null)
	        	return imageProvider.getImageInfo(qrCode);
	        else
	        	return null;
	    }
	    
	    public boolean hasDeliverQRCode()
	    {
	        return deliverQRCode != null && deliverQRCode.length > 0;
	    }
	    
	    
	

	public byte[] getDeliverQRCode()
	    {
	        return deliverQRCode;
	    }
	    
	    public ImageInfo getDeliverQRCodeImageInfo()
	    {
	        if (imageProvider != null)
	        	return imageProvider.getImageInfo(deliverQRCode);
	        else
	        	return null;
	    }

        public boolean hasSubtotalQRCode()
        {
	        return subtotalQRCode != null && subtotalQRCode.length > 0;
	    }
	    
	    public byte[] getSubtotalQRCode()
	    {
	        return subtotalQRCode;
	    }

		public ImageInfo getSubtotalQRCodeImageInfo() {
			if(imageProvider != null)
				return imageProvider.getImageInfo(subtotalQRCode);
			else
				return null;
		}

	    /**
	     * Only null counts as absent here; an empty array still counts as a barcode, unlike the QR
	     * checks that also test length.
	     */
	    public boolean hasEAN13Barcode()
	    {
	        return EAN13Barcode != null;
	    }

	    public byte[] getEAN13Barcode()
	    {
	        return EAN13Barcode;
	    }

		public ImageInfo getEAN13BarcodeImageInfo() {
			if(imageProvider != null)
				return imageProvider.getImageInfo(EAN13Barcode);
			else
				return null;
		}

		/**
		 * Only null counts as absent; an empty array still counts as present.
		 */
		public boolean hasQRCodeWithLines()
		{
			return QRCodeWithLines != null;
		}

		public byte[] getQRCodeWithLines()
		{
			return QRCodeWithLines;
		}

		public ImageInfo getQRCodeWithLinesImageInfo() {
			if(imageProvider != null)
				return imageProvider.getImageInfo(QRCodeWithLines);
			else
				return null;
		}

		public boolean hasCoupons()
		{
			return coupons != null && coupons.size() > 0;
		}

		public List<DocumentCoupon> getCoupons()
		{
			return coupons;
		}

		/**
		 * coupon must not be null; the result is null when there is no image provider.
		 */
		public ImageInfo getCouponEanCodeImageInfo(DocumentCoupon coupon) {
			if (imageProvider != null)
				return imageProvider.getImageInfo(coupon.getEanCode());
			else
				return null;
		}

	// true when at least one promotion is shown for this document type
	public boolean hasPromotions()
	{
		boolean hasPromotions = false;
		if(promotions != null && promotions.size() > 0)
		{
			int documentTypeId = document.getHeader().documentTypeId;
			for (DocumentPromotion promotion : promotions)
				if (promotion.showPromotionForDocument(documentTypeId, isMixAndMatchApplied))
				{
					hasPromotions = true;
					break;
				}
		}
		return hasPromotions;
	}

	/**
	 * May return null, and it holds every promotion, including those hasPromotions would not show
	 * for the document type.
	 */
	public List<DocumentPromotion> getPromotions()
	{
		return promotions;
	}

	public List<DataProviderReceiptLine> getReceiptLines()
	{
		return receiptLines;
	}
	
	public void setReceiptLines(List<DataProviderReceiptLine> lines)
	{
		receiptLines = lines;
	}
	
	public List<DataProviderReceiptLine> getDocumentReceiptLines()
	{
		return documentReceiptLines;
	}

	public void setDocumentReceiptLines(List<DataProviderReceiptLine> documentReceiptLines)
	{
		this.documentReceiptLines = documentReceiptLines;
	}
	
	/**
	 * Both the receipt design and the hairdresser licence must allow it.
	 */
	public boolean printDocLineSellerName()
	{
		return ReceiptDesignParser.isSellerPrintedInLine(configuration.getReceiptProperties()) && configuration.isHairDresserLicense();
	}
	
	/**
	 * Returns null while documentHeader is unset; otherwise the customer is read from
	 * document.getHeader(), so document must be set as well.
	 */
	private Customer extractCustomer()
	{
		if (documentHeader == null)
			return null;
		
		return document.getHeader().getCustomer();
	}
	
	/**
	 * Same rule as extractCustomer: null while documentHeader is unset, otherwise the provider of
	 * document's header.
	 */
	private Provider extractProvider()
	{
		if (documentHeader == null)
			return null;
		
		return document.getHeader().provider;
	}
	
	/**
	 * Returns false only when demo mode does not apply and shop is null; the shop fields then keep
	 * their previous values.
	 */
	private boolean extractShopHeader()
	{
		boolean shopHeaderExists = false;

		// Portugal and Angola demo mode takes precedence over a real shop and fills fixed demo
		// values; logo, header and footer images are left as they were.
		if ((configuration.isPortugal() || configuration.isAngola()) && configuration.getLocalConfiguration().isDemo)
		{
			shopName = "DEMO";
			shopFiscalName = "Empresa demonstração LDA";
			shopFiscalId = "123456789";
			shopAdress = "Rua demonstração, 123";
			shopCityPostalCode = "1234-567 Demonstração";
			shopEmail = "";
			shopPhone = "";

			shopHeaderExists = true;
		}
		else if (shop != null)
		{
			shopHeaderExists = true;

			shopLogo = shop.image;

			//the header image depends on the document type and the shop settings
			if (document.isInvoice() && configuration.getShopConfiguration().printHeaderImageInvoice)
				headerImage = shop.headerImageInv;
			else if (document.isTicket() && configuration.getShopConfiguration().printHeaderImageTicket)
				headerImage = shop.headerImage;
			else
				headerImage = null;

			//the footer image depends on the document type and the shop settings
			if (document.isInvoice() && configuration.getShopConfiguration().printFooterImageInvoice)
				footerImage = shop.footerImageInv;
			else if (document.isTicket() && configuration.getShopConfiguration().printFooterImageTicket)
				footerImage = shop.footerImage;
			else
				footerImage = null;

			shopName = shop.getName();
			shopFiscalName = shop.getTradeName();
			shopFiscalId = shop.getFiscalId();
			shopAdress = shop.getAddress();
			// USA shops use the USA city and postal code format.
			shopCityPostalCode = isUSA ? shop.getCityWithPostalCodeUSA() : shop.getCityWithPostalCode();
			shopEmail = shop.getEmail();
			shopPhone = shop.getPhone();
		}

		return shopHeaderExists;
	}
	
	/**
	 * Does nothing when there is no local configuration, leaving every company field unchanged.
	 */
	private void extractCompanyHeader()
	{
		if (configuration.getLocalConfiguration() != null)
		{
			companyName = configuration.getLocalConfiguration().getCompanyName();
			companyFiscalName = configuration.getLocalConfiguration().getCompanyTradeName();
			companyFiscalId = configuration.getLocalConfiguration().getCompanyFiscalId();
			companyAdress = configuration.getLocalConfiguration().getCompanyAddress();
			companyCityPostalCode = configuration.getLocalConfiguration().getCompanyCityWithPostalCode();
			companyEmail = configuration.getLocalConfiguration().getCompanyEmail();
			companyPhone = configuration.getLocalConfiguration().getCompanyPhone();
			companyDynamicTable = document.getHeader().companiesFiscal;
			accountingCompanyDynamicTable = document.getHeader().accountingCompaniesFiscal;

			// Falls back to a default Currency so the social capital can still be formatted when
			// no default currency is configured.
			Currency currency = configuration.getDefaultCurrency();
			if (currency == null)
				currency = new Currency();

			String companySocialCapital;
			// The demo values overwrite what was just read from the local configuration, including
			// the social capital text.
			if ((configuration.isAngola() || configuration.isPortugal()) && configuration.getLocalConfiguration().isDemo)
			{
				companyName = "DEMO";
				companyFiscalName = "Empresa demonstração LDA";
				companyFiscalId = "123456789";
				companyAdress = "Rua demonstração, 123";
				companyCityPostalCode = "1234-567 Demonstração";
				companyEmail = "";
				companyPhone = "";

				companySocialCapital = "1,234.56 €";
			}
			else
			{
				companySocialCapital = DecimalUtils.getAmountAsString(configuration.getLocalConfiguration().getCompanySocialCapital(),
						currency.decimalCount, currency.getInitials(), currency.initialsBefore);
			}
			// The local companySocialCapital hides the field, so the field has to be written
			// through this; it gets the label in the document language before the amount.
			this.companySocialCapital = MsgCloud.getMessage("SocialCapital", documentLanguageId) + " : " + companySocialCapital; 
		}
	}
	
	/**
	 * Because of short-circuiting, posTypeConf is read only for Colombia; there its document name
	 * is used unless it is empty or the literal text "null".
	 */
	private void extractDocumentKind()
	{
		if (isColombia && !posTypeConf.getDocumentName().isEmpty() && !posTypeConf.getDocumentName().equals("null"))
			documentName = posTypeConf.getDocumentName(); 
		else
			documentName = extractDocumentKindLiteral();
	}
	
	private byte[] headerImage, footerImage, shopLogo;
	
	private String shopFiscalName, shopFiscalId, shopName, shopAdress, shopCityPostalCode, shopEmail, shopPhone;
	private String companyFiscalName, companyFiscalId, companyName, companyAdress, companyCityPostalCode, companyEmail, companyPhone, companySocialCapital;
	private List<DynamicTable> companyDynamicTable;
	private List<DynamicTable> accountingCompanyDynamicTable;

	
}
