package icg.tpv.business.models.dataprovider;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.DaoSeller;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DocumentDataProvider{

	//document header
	private DataProviderKeyValue documentNumber, documentAlias, sellerName, roomAndTable, coverNumber, amountByCover;
	public DataProviderKeyValue chargeAmount = null, pendingAmount = null;
	private boolean isCashTransaction;
	private boolean isHonduras = false, isPortugal = false, isColombia = false;
	public boolean isSweden = false, isFrance = false;
	private String date, time,  deliveryDate, deliveryTime;
	private String copyName;
	private String dupLiteral;
	private int documentLanguageId;
	private int sellerId, serviceNumber, covers;
	public String serviceTypeDescription;	
	private String kioskTableNumber; //table number for kiosk dine-in orders
	private IConfiguration configuration;
	private Document document;
	private DocumentHeader documentHeader;
	private final DaoSeller daoSeller;

	private List<DynamicTable> documentDynamicTable;
	
    /**
     * Builds the upper-cased document title and, as side effects, sets dupLiteral and copyName, so
     * callers must run it before reading those fields.
     */
    private String extractDocumentKindLiteral(){
        String result = "";

	    String customTicketNameForSale = configuration.getPosTypeConfiguration().getDocumentNameForSale();
        String customTicketNameForSubtotal = configuration.getPosTypeConfiguration().getDocumentNameForSubtotal();
        String customTicketNameForNoPrintedDocuments = configuration.getPosTypeConfiguration().getDocumentNameForNoPrintedDocuments();
        String customTicketNameForInvoice = configuration.getPosTypeConfiguration().getDocumentNameForInvoice();
        String customTicketNameForInvitation = configuration.getPosTypeConfiguration().getDocumentNameForInvitation();
        String customTicketNameForReturn = configuration.getPosTypeConfiguration().getDocumentNameForReturn();
        String customTicketNameForPurchases = configuration.getPosTypeConfiguration().getDocumentNameForPurchases();
        String customTicketNameForPurchaseOrder = configuration.getPosTypeConfiguration().getDocumentNameForPurchaseOrder();
        String customTicketNameForSaleOrder = configuration.getPosTypeConfiguration().getDocumentNameForSaleOrder();
        String customTicketNameForTransfer = configuration.getPosTypeConfiguration().getDocumentNameForTransfer();
        String customTicketNameForSaleDeliveryNote = configuration.getPosTypeConfiguration().getDocumentNameForSaleDeliveryNote();
        String customTicketNameForCashIn = configuration.getPosTypeConfiguration().getDocumentNameForCashIn();
        String customTicketNameForCashOut = configuration.getPosTypeConfiguration().getDocumentNameForCashOut();
        String customTicketNameForElectronicInvoice = configuration.getPosTypeConfiguration().getDocumentNameForElectronicInvoice();
        String customTicketNameForContingenceInvoice = configuration.getPosTypeConfiguration().getDocumentNameForContingenceInvoice();
        String customTicketNameForElectronicVoidInvoice = configuration.getPosTypeConfiguration().getDocumentNameForElectronicVoidInvoice();


        // A document is marked as a duplicate once it has been printed, and kind 16 is always
        // marked that way.
        if (documentHeader.printCount > 0 || document.getDocumentKind() == 16) {
            String duplicate = MsgCloud.getMessage("Duplicate", documentLanguageId).toUpperCase();

            // Portugal and Angola use fixed texts that replace the localized message and are not
            // upper-cased.
            if (configuration.isPortugal())
                duplicate = "2ª Via";
            else if (configuration.isAngola())
                duplicate = "2ª Via, em conformidade com o original";

            if (documentHeader != null)
                dupLiteral = duplicate;
        }
        else
            dupLiteral= "";

        String documentNameLiteral = "";
        // Most branches prefer the custom name from the POS type configuration and fall back to
        // built-in or localized text. The France branches for returns, cash-in and cash-out ignore
        // the custom names.
        switch (document.getDocumentKind()) {
            case 1:
            case 9:
                if (document.isNegativeAmount()) {
                    //Return
                    if (isFrance)
                        documentNameLiteral = document.getHeader().documentTypeId == 4 ? "FACTURE AVOIR" : "TIQUET AVOIR";
                    else
                        documentNameLiteral =  !customTicketNameForReturn.isEmpty() ? customTicketNameForReturn :
                                                isHonduras ? "Nota crédito" :
                                                isPortugal ? "NOTA DE CRÉDITO" :
                                                document.getHeader().documentTypeId == 28 ?
                                                (customTicketNameForElectronicVoidInvoice.isEmpty() ? "Abono factura electrónica" : customTicketNameForElectronicVoidInvoice) :
                                                MsgCloud.getMessage("Return", documentLanguageId);
                } else if (document.getHeader().documentTypeId == 7) {
                    // Invitation
                    documentNameLiteral = !customTicketNameForInvitation.isEmpty() ? customTicketNameForInvitation : MsgCloud.getMessage("Invitation", documentLanguageId);
                } else if (document.getHeader().documentTypeId == 6) {
                    // No printed document
                    documentNameLiteral = !customTicketNameForNoPrintedDocuments.isEmpty() ? customTicketNameForNoPrintedDocuments : MsgCloud.getMessage("NoPrinted", documentLanguageId);
                } else if (document.getHeader().documentTypeId == 26) {
                    // Electronic invoice
                    documentNameLiteral = customTicketNameForElectronicInvoice.isEmpty() ? "Factura electrónica" : customTicketNameForElectronicInvoice;
                } else if (document.getHeader().documentTypeId == 27) {
                    // Contingence invoice
                    documentNameLiteral = customTicketNameForContingenceInvoice.isEmpty() ? "Factura contingencia" : customTicketNameForContingenceInvoice;
                } else if (documentHeader.isClosed || !documentHeader.isSubTotalized) {
                    // This branch covers closed or non-subtotalized sales. Honduras chooses
                    // between a receipt title and an invoice title based on the decoded calculate
                    // options.
                    if (isHonduras)
                        if (document.getHeader().getDecodedCalculateOptions().isBoletaHonduras)
                            documentNameLiteral = customTicketNameForSale.isEmpty() ? "Boleta venta" : customTicketNameForSale;
                        else
                            documentNameLiteral = customTicketNameForInvoice.isEmpty() ? "Factura venta" : customTicketNameForInvoice;
                    else if (isFrance)
                        switch (document.getHeader().documentTypeId) {
                            case 1:
                                documentNameLiteral = "TICKET VENTE";
                                break;

                            case 2:
                                documentNameLiteral = "FACTURE VENTE";
                                break;

                            // France sale types other than 1 and 2 get no title.
                            default:
                                documentNameLiteral = "";
                        }
                    else if (!isPortugal || document.getHeader().documentTypeId != 5)
                        if (document.getDocumentKind() == 9)
                            documentNameLiteral = customTicketNameForInvoice.isEmpty() ? MsgCloud.getMessage("Invoice", documentLanguageId) : customTicketNameForInvoice;
                        else
                            documentNameLiteral = customTicketNameForSale.isEmpty() ? configuration.isCostaRica() ? "Factura" : configuration.isAngola() ? "Venda a Dinheiro" : MsgCloud.getMessage("TicketPrint", documentLanguageId) : customTicketNameForSale;
                    else
                        documentNameLiteral = "ENTRADA PRODUCTOS";
                } else
                    documentNameLiteral = !customTicketNameForSubtotal.isEmpty() ?
                            customTicketNameForSubtotal :
                            isPortugal ? "CONSULTA DE MESA" : !isFrance ? MsgCloud.getMessage("Subtotal", documentLanguageId) : "NOTE VENTE";
                break;

            // Kind 16 uses the same title chain as an open subtotalized sale.
            case 16:
                documentNameLiteral = !customTicketNameForSubtotal.isEmpty() ?
                        customTicketNameForSubtotal :
                        isPortugal ? "CONSULTA DE MESA" : !isFrance ? MsgCloud.getMessage("Subtotal", documentLanguageId) : "NOTE VENTE";
                break;

            case 17:
                documentNameLiteral = document.getHeader().documentTypeId == 11 ?
                        (customTicketNameForSaleOrder.isEmpty() ? MsgCloud.getMessage("SaleOrder") : customTicketNameForSaleOrder) :
                        (customTicketNameForPurchaseOrder.isEmpty() ? MsgCloud.getMessage("PrePurchase") : customTicketNameForPurchaseOrder);

                break;
            case 3:
                if (isFrance)
                    documentNameLiteral = "BON D'ACHAT";
                else
                    documentNameLiteral = !customTicketNameForPurchases.isEmpty() ?
                                            customTicketNameForPurchases :
                                                isPortugal ? "ENTRADA PRODUCTOS" : MsgCloud.getMessage("DeliveryNote", documentLanguageId).toUpperCase();
                break;

            case 19:
                documentNameLiteral = !customTicketNameForTransfer.isEmpty() ?
                        customTicketNameForTransfer :
                        MsgCloud.getMessage("Transfer", documentLanguageId).toUpperCase();
                break;

            case 21:
                documentNameLiteral = MsgCloud.getMessage("SelfConsumption", documentLanguageId).toUpperCase();
                break;

            case 20:
                documentNameLiteral = MsgCloud.getMessage("Shrinkage", documentLanguageId).toUpperCase();
                break;

            case 22:
                    documentNameLiteral = MsgCloud.getMessage("OrderAtTable", documentLanguageId).toUpperCase();
                break;

            case 10:
                if (document.getHeader().isRoomCharge)
                    documentNameLiteral = MsgCloud.getMessage("RoomCharge", documentLanguageId).toUpperCase();
                else
                    documentNameLiteral =  !customTicketNameForSaleDeliveryNote.isEmpty() ? customTicketNameForSaleDeliveryNote : MsgCloud.getMessage("DeliveryNote", documentLanguageId).toUpperCase();
                break;

            case 7:
                // The France text takes precedence over any custom cash-out name.
                documentNameLiteral = isFrance ? "DÉCAISSEMENT" : !customTicketNameForCashOut.isEmpty() ? customTicketNameForCashOut : MsgCloud.getMessage("ProofOfPayment", documentLanguageId).toUpperCase();
                break;

            case 8:
                documentNameLiteral = MsgCloud.getMessage("ProofOfDeposit", documentLanguageId).toUpperCase();
                break;

            case 6:
                documentNameLiteral = (isFrance) ? "ENCAISSEMENT" :
                        (!customTicketNameForCashIn.isEmpty() ? customTicketNameForCashIn : MsgCloud.getMessage("ProofOfPaymentReceived", documentLanguageId).toUpperCase());
                break;

            case 11:
                documentNameLiteral = !customTicketNameForPurchases.isEmpty() ? customTicketNameForPurchases :
                        isPortugal ? "ENTRADA PRODUCTOS" : isFrance ? "BON D'ACHAT" : MsgCloud.getMessage("DeliveryNote", documentLanguageId).toUpperCase();
                break;
        }

        // Copy numbers of 0 or below, or above 5, leave copyName empty.
        int copyNumber = document.copyToPrint;
        if (copyNumber > 0) {
            switch (copyNumber) {
                case 1:
                    // On a Paraguay reprint the "Original" label is dropped, so only the first
                    // print carries it.
                    if (configuration.isParaguay())
                        copyName = documentHeader.printCount > 0 ? "" : MsgCloud.getMessage("Original").toUpperCase();
                    else
                        copyName = MsgCloud.getMessage("Original").toUpperCase();
                    break;
                case 2:
                    copyName = isSweden ? "KOPIA" : MsgCloud.getMessage("Duplicate").toUpperCase();
                    break;
                case 3:
                    copyName = MsgCloud.getMessage("Triplicate").toUpperCase();
                    break;
                case 4:
                    copyName = MsgCloud.getMessage("Quadrupled").toUpperCase();
                    break;
                case 5:
                    copyName = MsgCloud.getMessage("Quintupled").toUpperCase();
                    break;
                default:
                    copyName = "";
                    break;
            }
        } else
            copyName = "";

        // Custom names from configuration are upper-cased here as well.
        result = documentNameLiteral.toUpperCase();
        return result;
    }
    
    /**
     * Fills the header fields from documentHeader and returns false when there is no header,
     * leaving all fields untouched.
     */
    private boolean extractDocHeader(){
    	if (documentHeader != null){

			documentNumber = extractDocumentNumber();

			// Kind 22 documents and those flagged by dontPrintIdentifier get no alias line.
			if (documentHeader.documentKind != 22 && !dontPrintIdentifier())
				documentAlias = extractDocumentAlias();

			// The alias is used as the table number only for kiosk layouts with service type 5.
			if (configuration.isKioskLayout() && documentHeader.serviceTypeId == 5 && documentHeader.alias != null)
				kioskTableNumber = documentHeader.alias;
			else
				kioskTableNumber = null;
			
            sellerName = extractSellerName();
            sellerId = documentHeader.cashierId;

            roomAndTable = extractRoomAndTable();
            coverNumber = extractCoverNumber();
			amountByCover = extractAmountByCover();
			documentDynamicTable = documentHeader.salesFiscal;


			// The pending and charge amounts only apply when a positive minimum amount is set.
			// Otherwise they are cleared so values from a previously loaded document are not
			// printed.
			if(documentHeader.getMinAmount().compareTo(BigDecimal.ZERO) > 0){
				pendingAmount = extractPendingAmount();
				chargeAmount = extractChargeAmount();
			}
			else{
				pendingAmount = null;
				chargeAmount = null;
			}

			date = getDocumentHeaderFormattedDate(documentHeader.getDate());
            
            if (documentHeader.serviceTypeId == 6)
            	serviceTypeDescription = MsgCloud.getMessage("PickUp", documentLanguageId);
            else if (documentHeader.serviceTypeId == 3)
            	serviceTypeDescription = MsgCloud.getMessage("Delivery", documentLanguageId);
            else
            	serviceTypeDescription = null;
            
            // An explicit delivery date wins. Pick-up and delivery orders without one print
            // "Today" and "Immediately", and all other orders print no delivery line.
            if (documentHeader.getDeliveryDate() != null) {
            	deliveryDate = getDocumentHeaderFormattedDate(documentHeader.getDeliveryDate());
            	// The time is always formatted as 24-hour HH:mm, whatever format the date uses.
            	deliveryTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(documentHeader.getDeliveryDate());
            }
            else if (serviceTypeDescription != null) {
            	deliveryDate = MsgCloud.getMessage("Today", documentLanguageId);
            	deliveryTime = MsgCloud.getMessage("Immediately", documentLanguageId);
            }
            else {
            	deliveryDate = null;
            	deliveryTime = null;
            }
            
            // France prints the time with seconds.
            if (isFrance)
            	time = documentHeader.getTimeAsStringWithSeconds();
            else
            	time = documentHeader.getTimeAsString();
            
            // Closed documents without an assigned table and not of type 22 print their service
            // number. Kiosk type 22 documents take the number from the subtotal.
            if (!documentHeader.isTableAssigned() && documentHeader.documentTypeId != 22 && documentHeader.isClosed)
            	serviceNumber = documentHeader.serviceNumber;
            else if (configuration.isKioskLicense() && documentHeader.documentTypeId == 22){ //for Kiosk 
            	if (document.subTotal != null)
            		serviceNumber = document.subTotal.serviceNumber;
            }
            else
            	serviceNumber = 0;   
            
            covers = documentHeader.coverCount;

        	return true;
        }
        else
        	return false;
    }

    /**
     * A null date gives an empty string. Portugal and Angola use dd-MM-yyyy, Ecuador uses
     * dd/MM/yyyy, language 23 uses "yyyy MMM dd", and every other case uses the 12-hour helper.
     */
    private String getDocumentHeaderFormattedDate(Date documentDate) {
    	if (documentDate != null) {
            if (configuration.isPortugal() || configuration.isAngola()) {
            	SimpleDateFormat sdfPattern = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            	return sdfPattern.format(documentDate);
            } else if (configuration.isEcuador()) {
            	SimpleDateFormat sdfPattern = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            	return sdfPattern.format(documentDate);
            } else if (configuration.getDefaultLanguageId() == 23) {
            	SimpleDateFormat sdfPattern = new SimpleDateFormat("yyyy MMM dd", Locale.getDefault());
            	return sdfPattern.format(documentDate);
            }
            	
			return DateUtils.getDateAsString12h(documentDate, null);
		}
		
		return "";
	}
	
    private DataProviderKeyValue extractDocumentNumber(){
    	DataProviderKeyValue documentNumber;
        String literal = MsgCloud.getMessage("Number", documentLanguageId);
        String value = "";
  
    	// Numbering priority: cash transactions always show the plain header number; otherwise an
    	// ISO id wins, then the series number of a closed or numbered header, then the subtotal's
    	// number, and last the alias under the "Identifier" literal.
    	if (!isCashTransaction)
    		//iso document id has priority over other numbering methods
    		if(!documentHeader.getIsoDocumentId().isEmpty())
            	documentNumber = new DataProviderKeyValue(literal + ": ", documentHeader.isoDocumentId);
            else
            	if (documentHeader.isClosed || documentHeader.hasSerieNumber()) {
            		// France hospitality tickets without detail take the series and number from
            		// the payment receipt. With series "A" and number 12 this gives "A-12",
            		// "A-12/1" in France and "A 12" in Colombia.
            		if (isFrance && isHospitalyTiquetWithoutDetail() && document.paymentReceipt != null)
            			documentNumber = new DataProviderKeyValue (literal + ": ", document.paymentReceipt.serie + (isColombia ? " " : "-") + 
                				document.paymentReceipt.number + (isFrance ? "/1" : ""));
            		else if (documentHeader.hasSerieNumber())
        				documentNumber = new DataProviderKeyValue (literal + ": ", documentHeader.getSerie() + (isColombia ? " " : "-") + 
                				documentHeader.getDocumentNumberAsString() + (isFrance ? "/1" : ""));
            		else
        				documentNumber = new DataProviderKeyValue (literal + ": ", "");
                }
                else {
                	// An open subtotalized document takes its number from the subtotal, which may
                	// hold an ISO id or a series number of its own.
                	if(documentHeader.isSubTotalized && document.subTotal != null) { //subtotalized document
                		if(!document.subTotal.getIsoDocumentId().isEmpty())
                			documentNumber = new DataProviderKeyValue (literal + ": ", document.subTotal.getIsoDocumentId());
                		else if (document.subTotal.hasSerieNumber()) //the number has been assigned to subtotal
                			documentNumber = new DataProviderKeyValue (literal + ": ", document.subTotal.serie + (isColombia ? " " : "-") + 
                				document.subTotal.number + (isFrance ? "/1" : ""));
                		else
                			documentNumber = new DataProviderKeyValue (literal + ": ", "");
                	}
                	else {
                		// Without any numbering, the literal switches to "Identifier" and the
                		// alias is shown instead.
                		literal = MsgCloud.getMessage("Identifier", documentLanguageId);
                		
                		if (documentHeader.alias != null)
                			value = literal + ": " + documentHeader.alias;

                		// value already holds the literal, so the length test counts it too. A
                		// 10-character literal plus ": " and an 8-character alias gives 20 and
                		// keeps the combined text, while a 9-character alias gives 21 and shows
                		// the alias alone.
                		if (value.length() > 20)
                			documentNumber = new DataProviderKeyValue(literal + ": ", documentHeader.alias);
                		else
                           	documentNumber = new DataProviderKeyValue(literal + ": ", value);
                	}
                }
    	else
    		documentNumber = new DataProviderKeyValue(literal + ": ", String.valueOf(documentHeader.number));
    	
    	return documentNumber; 	
    }
    
    private DataProviderKeyValue extractDocumentAlias(){
    	DataProviderKeyValue valueKey;
        String literal = MsgCloud.getMessage("Identifier", documentLanguageId);
        String value = "";

		// The alias is only filled for documents numbered in one of the ways extractDocumentNumber
		// uses; for any other document the key is kept and the value is left empty.
		if((isCashTransaction || !documentHeader.getIsoDocumentId().isEmpty()) ||
				(documentHeader.isClosed || documentHeader.hasSerieNumber()) ||
				(documentHeader.isSubTotalized && document.subTotal != null)) {
			// The Hub locator replaces the whole value, literal included. It is used only when the
			// alias parses as a UUID and a locator exists.
			if (documentHeader.alias != null)
				value = literal + ": " + documentHeader.alias;

			//for Hub purchases
			if(UuidUtils.isValidUUID(documentHeader.alias) && !documentHeader.getHubSaleLocator().isEmpty())
				value = documentHeader.getHubSaleLocator();

			//we show only the alias if it's too long
			if (value.length() > 20)
				valueKey = new DataProviderKeyValue(literal + ": ", documentHeader.alias);
			else
				valueKey = new DataProviderKeyValue(literal + ": ", value);

		}
		else
			valueKey = new DataProviderKeyValue(literal + ": ", "");
        
    	return valueKey; 	
    }
    
    private DataProviderKeyValue extractSellerName(){
    	DataProviderKeyValue result;
    	Seller seller = documentHeader.seller;
    	
    	if (seller == null)
	    	try {
				// A ConnectionException is swallowed, so seller stays null and the method returns
				// null instead of a seller line.
				seller = daoSeller.getSellerById(documentHeader.cashierId);
			} catch (ConnectionException e) {
			} 
    	
    	if (seller != null) {
    		String name = seller.getName();
    		
    		// A non-empty first given name takes precedence over the full name.
    		if (!seller.getGivenName1().equals(""))
    			name = seller.getGivenName1();
    		
            result = new DataProviderKeyValue(MsgCloud.getMessage("Seller", documentLanguageId) + ": ", name);
    	}
    	else
    		result = null;
    	
    	return result;
    }

}
