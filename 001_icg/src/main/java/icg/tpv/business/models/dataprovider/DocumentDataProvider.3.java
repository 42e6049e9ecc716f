package icg.tpv.business.models.dataprovider;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.documentDesign.PrintModifiersType;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.image.ImageInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds values taken from a document and the configuration, ready for receipt printing. String
 * getters give "" in place of null, so callers can print them directly. DataProviderKeyValue
 * getters can return null. Each *Extracted flag tells whether its group of fields has been filled.
 */
public class DocumentDataProvider {
    private IConfiguration configuration;
    private IDataProviderImageProvider imageProvider;

    private boolean shopHeaderExtracted = false; //has the data been extracted?
    private byte[] shopLogo;
    private String shopName;
    private String shopFiscalName;
    private String shopFiscalId;
    private String shopAdress;
    private String shopCityPostalCode;
    private String shopPhone;
    private String shopEmail;
    private String companyName;
    private String companyFiscalName;
    private String companyFiscalId;
    private String companyAdress;
    private String companyCityPostalCode;
    private String companyPhone;
    private String companyEmail;
    private String companySocialCapital;

    private byte[] headerImage;
    private byte[] footerImage;

    private boolean docHeaderExtracted = false; //has the data been extracted?
    private Document document;
    private DocumentHeader documentHeader;

    private String documentName;
    private String copyName;
    private String dupLiteral;
    private String giftIsNotInvoice;
    private String blockToPrint;
    private String serviceChargeLiteral;
    private String serviceChargeAmount;
    private boolean hasServiceCharge = false;
    private boolean isServChrgBeforeDiscount = false;
    private boolean hasDiscount = false;
    private String date;
    private String time;
    private String deliveryDate;
    private String deliveryTime;
    private int documentLanguageId;

    private List<ReceiptDesign> receiptDesignshopHeaderLines; // lines for printing shop info
    private List<ReceiptDesign> receiptDesignFreeHeaderLines; // free lines for the header
    private List<ReceiptDesign> receiptDesignFreeBottomLines; //lines to print at the bottom as ReceiptDesign instances
    private boolean isGiftDocument = false;

    private List<DataProviderKeyValue> settledDocuments;
    private boolean isDocumentSubtotalized = false;
    private boolean hasTransactionChange = false;

    //document specific data
    private boolean docVoucherExtracted = false; //has the data been extracted?
    private DataProviderKeyValue documentNumber;
    private DataProviderKeyValue documentAlias;
    private DataProviderKeyValue customerName;
    private DataProviderKeyValue customerFiscalId;
    private DataProviderKeyValue customerNAFCode;
    private DataProviderKeyValue customerTVA;
    private String providerName;
    private DataProviderKeyValue providerFiscalId;
    private String customerCountry;
    private String customerPhone;
    private String customerAddress;
    private String customerAddressObs;
    private String customerCityPostalCode;
    private String providerAddress;
    private String providerCityPostalCode;
    private String kioskTableNumber;
    private DataProviderKeyValue sellerName;
    private int sellerId;
    private int serviceNumber;
    private int covers;
    private boolean isTableAssigned;
    private DataProviderKeyValue roomAndTable;
    private DataProviderKeyValue coverNumber;
    private DataProviderKeyValue amountByCover;
    private String settledDocumentsLiteral;
    private DataProviderKeyValue concept;
    private String subtotalAmount;
    private String totalBaseAmount;
    private String totalTaxesAmount;
    private DataProviderKeyValue cashOutReason;
    private DataProviderKeyValue cashTransTendered;
    private DataProviderKeyValue cashTransChange;
    private DataProviderKeyValue cashTransPaymentMean;
    /**
     * Public and mutable; it changes mustPrintDuplicateLabel and, through it, parseBlockToPrint.
     */
    public boolean isFrance = false;

    private List<DataProviderDocLineValue> documentProcessedLines;

    private boolean docLinesExtracted = false; //has the data been extracted?

    private boolean hasCustomer;
    private boolean hasProvider;

    private String productsCount;
    private String linesCount;
    private String amountLiteral;
    private String taxNotIncludedLiteral;
    private String taxesLiteral;
    private String subtotalLiteral;
    private String chargeDiscountLiteral;
    private String totalDiscountLiteral;
    private boolean subtotalExtracted = false;
    
    public List<ReceiptDesign> getReceiptDesignshopHeaderLines() {
        return receiptDesignshopHeaderLines;
    }
    
    public List<ReceiptDesign> getReceiptDesignFreeHeaderLines() {
        return receiptDesignFreeHeaderLines;
    }
    
    public boolean hasFreeHeaderLines() {
    	// Free header lines print for any document kind other than 9 and 3. For those two kinds
    	// they print only when the configuration matches one of the listed countries. In every
    	// case the list must also be non-empty.
    	boolean result = ((document.getDocumentKind() != 9) &&
    					  (document.getDocumentKind() != 3)) || 
        				  configuration.isCostaRica() || 
        				  configuration.isHonduras() ||
        				  configuration.isEcuador() ||
        				  configuration.isColombia() ||
        				  configuration.isParaguay() ||
        				  configuration.isUSA();

        // Null and empty lists are treated the same.
        return result && receiptDesignFreeHeaderLines != null && !receiptDesignFreeHeaderLines.isEmpty();
    }
    
    public boolean hasTotalRounding() {
    	boolean result = false;
    	
    	// compareTo ignores scale, so 0.00 counts as no rounding, which equals() would not do. The
    	// header and its total rounding must be non-null.
    	if (document.getHeader().getTotalRounding().compareTo(BigDecimal.ZERO) != 0)
    		result = true;

    	return result;
    }
    
    public List<ReceiptDesign> getReceiptDesignFreeBottomLines() {
        return receiptDesignFreeBottomLines;
    }
    
    public boolean hasFreeBottomLines() {
        return receiptDesignFreeBottomLines != null && !receiptDesignFreeBottomLines.isEmpty();
    }
    
    public boolean isThereBlockToPrint() {
        return blockToPrint != null;
    }
    
    public boolean hasGiftIsNotInvoiceLiteral() {
        return giftIsNotInvoice != null;
    }
    
    public String getGiftIsNotInvoiceLiteral() {
        return hasGiftIsNotInvoiceLiteral() ? giftIsNotInvoice : "";
    }
    
    public String getBlockToPrint() {
        return isThereBlockToPrint() ? blockToPrint : "";
    }

    /**
     * When the duplicate label must not print, the text "DUPLICATA/" followed by this header's
     * printCount and "/" is turned into "Signature: ". Only that exact text is matched, so a count
     * other than the header's current printCount is left as is. Every occurrence is replaced, and
     * documentHeader must be set before this is called.
     */
    public List<BlockToPrintParser.BlockToPrintItem> parseBlockToPrint(String blockToPrint, int maxLineLen) {
        String wrongSignatureText = "DUPLICATA/" + documentHeader.printCount + "/";
        if (!mustPrintDuplicateLabel() && blockToPrint.contains(wrongSignatureText)) {
            blockToPrint = blockToPrint.replace(wrongSignatureText, "Signature: ");
        }

        BlockToPrintParser parser = new BlockToPrintParser();
        return parser.parse(blockToPrint, maxLineLen, imageProvider, configuration);
    }

    public boolean isShopHeaderExtracted() {
        // The flag alone is not enough: the shop header line list must also have been set.
        return shopHeaderExtracted && receiptDesignshopHeaderLines != null;
    }

    public byte[] getShopImage() {
        return shopLogo;
    }

	public ImageInfo getShopImageInfo() {
		if (imageProvider != null) {
			// The logo is handed to the provider even when null, unlike the header and footer
			// images, which are checked first.
			return imageProvider.getLogoImageInfo(shopLogo);
		}
		else
			return null;
	}

    public byte[] getHeaderImage() {
        return headerImage;
    }

    public ImageInfo getHeaderImageInfo() {
        ImageInfo imageInfo = null;

        // No provider or no image gives null.
        if (imageProvider != null && headerImage != null)
            imageInfo = imageProvider.getImageInfo(headerImage);

        return imageInfo;
    }

    public byte[] getFooterImage() {
        return footerImage;
    }

    public ImageInfo getFooterImageInfo() {
        ImageInfo imageInfo = null;
        
        if (imageProvider != null && footerImage != null)
            imageInfo = imageProvider.getImageInfo(footerImage);

        return imageInfo;
    }

    public String getShopName() {
        return shopName != null ? shopName : "";
    }

    public String getShopFiscalName() {
        return shopFiscalName != null ? shopFiscalName : "";
    }

    public String getShopFiscalId() {
        return shopFiscalId != null ? shopFiscalId : "";
    }

    public String getShopAdress() {
        return shopAdress != null ? shopAdress : "";
    }

    public String getShopCityPostalCode() {
    	return shopCityPostalCode != null ? shopCityPostalCode : "";
    }
    
    public String getShopEmail() {
        return shopEmail != null ? shopEmail : "";
    }

    public String getShopPhone() {
        return shopPhone != null ? shopPhone : "";
    }

    public String getCompanyName() {
        return companyName != null ? companyName : "";
    }

    public String getCompanyFiscalName() {
        return companyFiscalName != null ? companyFiscalName : "";
    }

    public String getCompanyFiscalId() {
        return companyFiscalId != null ? companyFiscalId : "";
    }

    public String getCompanyAddress() {
        return companyAdress != null ? companyAdress : "";
    }

    public String getCompanyCityPostalCode() {
        return companyCityPostalCode != null ? companyCityPostalCode : "";
    }

    public String getCompanyEmail() {
        return companyEmail != null ? companyEmail : "";
    }

    public String getCompanyPhone() {
        return companyPhone != null ? companyPhone : "";
    }

    public String getCompanySocialCapital() {
        return companySocialCapital != null ? companySocialCapital : "";
    }

    public String getDocumentName() {
        // A gift document always uses the "GiftReceipt" message in the document language, in place
        // of documentName.
        String name = isGiftDocument
                ? MsgCloud.getMessage("GiftReceipt", documentLanguageId)
                : documentName;
        return name != null ? name : "";
    }
    
    public boolean isDuplicate() {
        // An empty dupLiteral counts as not a duplicate.
        return dupLiteral != null && !dupLiteral.isEmpty();
    }

    public boolean mustPrintDuplicateLabel() {
        // In France, a hospitality ticket without detail never prints the duplicate label, even
        // when dupLiteral is set.
        if (isFrance) {
            if (isHospitalyTiquetWithoutDetail()) {
                return false;
            }
        }

        return isDuplicate();
    }

    public String getDuplicateLiteral() {
        return dupLiteral != null ? dupLiteral : "";
    }

    public String getCopyName() {
        return copyName != null ? copyName : "";
    }

    public boolean hasCustomer() {
        return hasCustomer;
    }

    public DataProviderKeyValue getCustomerName() {
        return customerName;
    }

    public DataProviderKeyValue getCustomerFiscalId() {
        return customerFiscalId;
    }

    public String getCustomerAddress() {
        return customerAddress != null ? customerAddress : "";
    }

    public String getCustomerAddressObs() {
        return customerAddressObs != null ? customerAddressObs : "";
    }

    /**
     * Cuts text into pieces of lineLength characters, with the remainder as the last piece. For
     * example, 10 characters with lineLength 4 give "abcd", "efgh", "ij". Text of exactly
     * lineLength stays one line, and null gives an empty list. lineLength must be greater than
     * zero.
     */
    public List<String> getMultilinedField(String text, int lineLength) {        
        List<String> multilined = new ArrayList<>();

        if (text == null)
            return multilined;
        
        if (text.length() > lineLength) {
            int i = 0;

            //process line frames
            while (i + lineLength < text.length()) {
                String line = text.substring(i, i + lineLength);
                multilined.add(line);

                i += lineLength;
            }

            //add the last line
            if (i < text.length())
                multilined.add(text.substring(i));
        } else
            multilined.add(text);

        return multilined;
    }

    /**
     * Like getMultilinedField, but every line after the first is prefixed with identationLenght
     * spaces. After the first line, the width shrinks by the indent, and only once. Null text
     * gives an empty list. Text no longer than lineLength comes back as one line with no indent.
     */
    public List<String> getMultilinedField2(String text, int lineLength, int identationLenght) {
        List<String> multilined = new ArrayList<>();

        StringBuilder tabSpacesBld = new StringBuilder();

        for (int i = 0; i < identationLenght; i++) {
            tabSpacesBld.append(" ");
        }

        String tabSpaces = tabSpacesBld.toString();

        if (text == null)
            return multilined;

        if (text.length() > lineLength) {
            int c = 0;
            int i = 0;

            //process line frames
            while (i + lineLength < text.length()) {
                String line = (c == 0 ? "" : tabSpaces) + text.substring(i, i + lineLength);
                multilined.add(line);

                if (++c == 1)
                    lineLength -= identationLenght;
                i += lineLength;
            }

            //add the last line
            if (i < text.length())
                multilined.add(tabSpaces + text.substring(i));
        } else
            multilined.add(text);

        return multilined;
    }

    public String getCustomerCityPostalCode() {
        return customerCityPostalCode != null ? customerCityPostalCode : "";
    }

    public String getCustomerPhone() {
        return customerPhone != null ? customerPhone : "";
    }

    public String getCustomerCountry() {
        return customerCountry != null ? customerCountry : "";
    }

    public DataProviderKeyValue getCustomerNafCode() {
        return customerNAFCode;
    }

    public DataProviderKeyValue getCustomerTVA() {
        return customerTVA;
    }

    public boolean hasProvider() {
        return hasProvider;
    }

    public String getProviderName() {
        return providerName != null ? providerName : "";
    }

    public DataProviderKeyValue getProviderFiscalId() {
        return providerFiscalId;
    }

    public String getProviderAddress() {
        return providerAddress != null ? providerAddress : "";
    }

    public String getProviderCityPostalCode() {
        return providerCityPostalCode != null ? providerCityPostalCode : "";
    }

    /**
     * When this is false, parseBlockToPrint and dontPrintReceiptTaxes cannot be used.
     */
    public boolean hasDocumentHeader() {
        return this.documentHeader != null;
    }

    public boolean isDocumentHeaderExtracted() {
        return this.docHeaderExtracted;
    }

    public DataProviderKeyValue getDocumentNumber() {
        return documentNumber;
    }

    public DataProviderKeyValue getDocumentAlias() {
        return documentAlias;
    }

    public String getKioskTableNumber() {
        return kioskTableNumber != null ? kioskTableNumber : "";
    }

    public DataProviderKeyValue getSellerName() {
        return sellerName;
    }

    public int getSellerId() {
        return sellerId;
    }

    public String getServiceNumber() {
        // 0 means no service number and gives an empty string.
        return serviceNumber != 0 ? String.valueOf(serviceNumber) : "";
    }

    public String getCovers() {
        // No covers gives an empty string, so the localized label is never printed alone.
        return covers != 0 ? MsgCloud.getMessage("Covers", documentLanguageId) + ": " + covers : "";
    }

    public boolean printServiceNumber() {
    	// Also hidden under a hairdresser license, even when a service number exists.
    	return serviceNumber != 0 && !configuration.isHairDresserLicense();
    }

    public boolean isTableAssigned() {
        return isTableAssigned;
    }

    public DataProviderKeyValue getRoomAndTable() {
        return roomAndTable;
    }

    public DataProviderKeyValue getCoverNumber() {
        return coverNumber;
    }

    public DataProviderKeyValue getAmountByCover() {
        return amountByCover;
    }

    public String getDate() {
        return date != null ? date : "";
    }

    public String getTime() {
    	
    	String result = "";
    	 
    	// The receipt setting to hide the hour wins over a set time.
    	if (!ReceiptDesignParser.isDontPrintHour(configuration.getReceiptProperties()))
    		if (time != null)
    			result = time;
    	
        return result;
    }

    public String getDeliveryDate() {
        return deliveryDate != null ? deliveryDate : "";
    }

    public String getSaleOrderDeliveryLiteral() {
        return MsgCloud.getMessage("DeliveryDate") + " : " + deliveryDate;
    }

    public String getDeliveryTime() {
        return deliveryTime != null ? deliveryTime : "";
    }

    public boolean isDocVoucherExtracted() {
        return docVoucherExtracted;
    }

    public String getSettledDocumentsLiteral() {
        // Unlike the other literal getters, this can return null.
        return settledDocumentsLiteral;
    }
    
    public boolean hasSettledDocuments() {
    	return settledDocuments != null && !settledDocuments.isEmpty();
    }
    
    public List<DataProviderKeyValue> getSettledDocuments() {
        return settledDocuments;
    }
    
    public DataProviderKeyValue getConcept() {
        return concept;
    }
    
    public DataProviderKeyValue getCashOutReason() {
        return cashOutReason;
    }
    
    public DataProviderKeyValue getCashTransPaymentMean() {
		return cashTransPaymentMean;
	}
	
    public void setCashTransPaymentMean(DataProviderKeyValue cashTransPaymentMean) {
		this.cashTransPaymentMean = cashTransPaymentMean;
	}
		
	public boolean hasTransactionChange() {
		return hasTransactionChange;
	}

	public DataProviderKeyValue getCashTransTendered() {
		return cashTransTendered;
	}

	public DataProviderKeyValue getCashTransChange() {
		return cashTransChange;
	}

	public boolean isPrintLinesTranslation() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		// Both conditions are needed: the flag being on while the language id is 0 or less counts
		// as off.
		return ReceiptDesignParser.isPrintLinesInOtherLanguage(receiptProperties) && ReceiptDesignParser.getPrintLinesLanguageId(receiptProperties) > 0;
	}
	
	public boolean isReceiptInOtherLanguage() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		// Same rule as line translation: the flag and a positive language id are both required.
		return ReceiptDesignParser.isPrintInOtherLanguage(receiptProperties) && ReceiptDesignParser.getPrintLanguageId(receiptProperties) > 0;
	}
	
	public int getReceiptLanguageId() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		// Returns the id whatever the flag says, so check isReceiptInOtherLanguage first.
		return ReceiptDesignParser.getPrintLanguageId(receiptProperties);
	}
	
	public boolean isPrintWithDoubleLine() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		return ReceiptDesignParser.isPrintingWithDoubleLine(receiptProperties);
	}

	public boolean isDontPrintProductsPriceZero() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		return ReceiptDesignParser.isDontPrintProductsPriceZero(receiptProperties);
	}
	
	public boolean isDontPrintModifPriceZero() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		return ReceiptDesignParser.isDontPrintModifPriceZero(receiptProperties);
	}

	public boolean isDontPrintModifiers(DataProviderDocLineValue docLine) {
    	boolean result = false;
    	
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();

		PrintModifiersType printModifiersType = ReceiptDesignParser.getPrintModifiersType(receiptProperties);

		// NONE hides every modifier. Any other type hides a modifier only when the zero-price
		// setting is on and this line has a zero price, so docLine must be non-null there.
		switch (printModifiersType) {
			case NONE:
				result = true;
				break;
			default:
				result = isDontPrintModifPriceZero() && docLine.isPriceZero;
				break;				
		}
		
		return result;
	}

    public boolean isDontPrintCustomerData() {
        List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();

        // Invoices and documents with a non-zero channelId always show customer data, whatever the
        // receipt setting says.
        return !document.isInvoice() && ReceiptDesignParser.isDontPrintCustomerData(receiptProperties) && document.getHeader().channelId == 0;
    }

	public boolean dontPrintReceiptTaxes() {
		boolean result = false;

		// The setting is read only for the listed type ids. Type 0 is included only when the
		// document is subtotalized. For every other type, taxes always print.
		if (documentHeader.documentTypeId == 1 ||
			documentHeader.documentTypeId == 3 ||
			documentHeader.documentTypeId == 7 ||
			documentHeader.documentTypeId == 22 ||
			(isDocumentSubtotalized && documentHeader.documentTypeId == 0)) {

			List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
			result = ReceiptDesignParser.isDontPrintReceiptTaxes(receiptProperties);
		}

		return result;
	}
	
	public boolean printReference() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		return ReceiptDesignParser.isPrintReference(receiptProperties);
	}

	public boolean dontPrintIdentifier() {
		List<ReceiptDesign> receiptProperties = configuration.getReceiptProperties();
		return ReceiptDesignParser.isDontPrintIdentifier(receiptProperties);
	}

    public boolean isDocLinesExtracted() {
        return docLinesExtracted;
    }

    //to determine if a detailed info exists
    public boolean hasDocumentLines() {
        return documentProcessedLines != null && !documentProcessedLines.isEmpty();
    }

    public List<DataProviderDocLineValue> getDocumentProcessedLines() {
        return documentProcessedLines;
    }

    public String getFirstOmniChannelDescription() {
    	String result = ""; 
    	
    	// Returns the first non-empty description in line order, or "" if there is none.
    	// documentProcessedLines must be non-null here.
    	for(DataProviderDocLineValue item: documentProcessedLines) {
    		if (item.getOmnichannelDescription().length() > 0) {
    			result = item.getOmnichannelDescription();
    			break;
    		}
    	}
    	
    	return result;
    }
    
    public String getProductsCount() {
        return productsCount != null ? productsCount : "";
    }

    public String getLinesCount() {
        return linesCount != null ? linesCount : "";
    }

    public String getTaxNotIncludedLiteral() {
        return taxNotIncludedLiteral != null ? taxNotIncludedLiteral : "";
    }

    public boolean isSubtotalExtracted() {
        return subtotalExtracted;
    }
    
    public String getSubtotalLiteral() {
        return subtotalLiteral != null ? subtotalLiteral : "";
    }

    public String getTotalDiscountLiteral() {
        return totalDiscountLiteral != null ? totalDiscountLiteral : "";
    }

    public String getChargeDiscountLiteral() {
        return chargeDiscountLiteral != null ? chargeDiscountLiteral : "";
    }

    public String getAmountLiteral() {
        return amountLiteral != null ? amountLiteral : "";
    }

    public String getTaxesLiteral() {
        return taxesLiteral != null ? taxesLiteral : "";
    }

    public String getSubtotalAmount() {
        return subtotalAmount != null ? subtotalAmount : "";
    }

    public String getTotalTaxesAmount() {
        return totalTaxesAmount != null ? totalTaxesAmount : "";
    }

    public String getTotalBaseAmount() {
        return totalBaseAmount != null ? totalBaseAmount : "";
    }

    public boolean hasServiceCharge() {
        return hasServiceCharge;
    }

    public boolean isServChrgBeforeDiscount() {
        return isServChrgBeforeDiscount;
    }

    public String getServiceChargeLiteral() {
        return serviceChargeLiteral != null ? serviceChargeLiteral : "";
    }

    public String getServiceChargeAmount() {
        return serviceChargeAmount != null ? serviceChargeAmount : "";
    }

    public boolean hasDiscount() {
        return hasDiscount;
    }
    
}
