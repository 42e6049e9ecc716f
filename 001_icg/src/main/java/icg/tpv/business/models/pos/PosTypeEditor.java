/*
 * Edits the parameters of a point-of-sale type. The constructor builds titled groups of
 * parameters, chosen by license, country and module flags, plus a set of hidden per-service-type
 * price list parameters, and indexes all of them by id. Loading, cancelling and copying each ask
 * PosTypesService for a pos type and share the single onPosTypeLoaded callback, where the pending
 * LoadingReason picks the follow-up step. On load, stored SystemParameterRecord values are copied
 * into the parameters after resetting them to country and license defaults, and dependent
 * parameters are then enabled or disabled. Edits go through the setters, which mark the editor
 * modified, and save writes every parameter back into the pos type's records before sending it to
 * the service.
 */
package icg.tpv.business.models.pos;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeParam;
import icg.tpv.entities.shop.PosTypeParamGroup;
import icg.tpv.entities.shop.ServiceTypePriceList;
import icg.tpv.services.cloud.central.PosTypesService;
import icg.tpv.services.cloud.central.events.OnPosTypesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the service's listener, so every load, save, delete and error result of posTypesService
 * comes back to this instance.
 */
public class PosTypeEditor implements OnPosTypesServiceListener{
		
	/**
	 * Records why the latest load was requested; onPosTypeLoaded reads it to choose between
	 * showing, restoring or copying the loaded pos type.
	 */
	private enum LoadingReason{
		forEdition,
		forNewPosType,
		forCancelChanges
	}
	
	/**
	 * Created in the constructor and bound to this editor as its listener, so it lives as long as
	 * the editor does.
	 */
	private final PosTypesService posTypesService;
	/**
	 * Optional receiver of every editor event; it may stay null, and then events are dropped.
	 */
	private OnPosTypeEditorListener listener;
	/**
	 * Visible parameter groups in the order the constructor adds them; the whole list goes to the
	 * listener on load, change and cancel.
	 */
	private final List<PosTypeParamGroup> groups;
	
	//useful collections to make it easier to get every parameter
	private final HashMap<Integer, PosTypeParam> paramsMap;
	/**
	 * Parameters that belong to no group, so they are never in the lists sent to the listener, yet
	 * they are loaded and saved with the pos type like the visible ones.
	 */
	private final HashMap<Integer, PosTypeParam> hiddenParamsMap;
	
	/**
	 * Pos type being edited; it is null until the first load completes, and save, cancel and
	 * delete read its fields.
	 */
	private PosType posType;
	/**
	 * Only changed through setModified, which fires an event just when the flag flips.
	 */
	private boolean isModified = false;
	private LoadingReason loadingReason;
	/**
	 * Name for the copy made by newPosType, read when the reloaded pos type is saved as new.
	 */
	private String newName;
	/**
	 * Kept for clearParameterValues, which needs the country code and license type each time
	 * values are reset.
	 */
	private final IConfiguration configuration;
	
	/**
	 * The configuration flags decide which parameters exist, and the visible set stays fixed for
	 * the editor's lifetime, since addParam is called only here.
	 */
	@Inject
	public PosTypeEditor(IConfiguration configuration){
		
		// The service is built from the local configuration alone.
		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
		
		posTypesService = new PosTypesService(localConfiguration);
		posTypesService.setOnPosTypesServiceListener(this);
		
		groups = new ArrayList<>();
		paramsMap = new HashMap<>();
		hiddenParamsMap = new HashMap<>();

		this.configuration = configuration;

		PosTypeParamGroup group;
		
		groups.clear();
		paramsMap.clear();

		// The business type group is created for every license; self-checkout gets only the cloud
		// products option in it.
		group = addGroup(MsgCloud.getMessage("BusinessType"));

		if (!configuration.isSelfCheckoutLicense()) {
			addParam(group, 80, MsgCloud.getMessage("UseRoomScreen"));
			addParam(group, 90, MsgCloud.getMessage("LoadRoomScreenAtStart"));
			addParam(group, 100, MsgCloud.getMessage("AskForCoverNumber"));
			addParam(group, 110, MsgCloud.getMessage("LockSalesBySeller"));
			addParam(group, 111, MsgCloud.getMessage("TotalizationLocked"));
			addParam(group, 126, MsgCloud.getMessage("AllowCashcountWithSalesOnHold"));
			addParam(group, 92, MsgCloud.getMessage("SingleSaleBySeller"));
			addParam(group, 232, MsgCloud.getMessage("ShowPricesInProductGrid"));
		}

		addParam(group, 162, MsgCloud.getMessage("UseCloudProducts"));

		// Everything from print options through service charge is left out for self-checkout
		// licenses.
		if (!configuration.isSelfCheckoutLicense()) {

			group = addGroup(MsgCloud.getMessage("PrintOptions"));

			// France gets a maximum amount option in place of the no-print button and cash total
			// print options.
			if (configuration.isFrance()) {
				addParam(group, 134, MsgCloud.getMessage("MaxAmountToNotPrint"));
			} else {
				addParam(group, 125, MsgCloud.getMessage("NoPrintButtonVisible"));
				addParam(group, 122, MsgCloud.getMessage("PrintTotalCash" ));
			}

			addParam(group, 127, MsgCloud.getMessage("PrintComments"));
			addParam(group, 128, MsgCloud.getMessage("TimeClockPrintReceipt"));
			addParam(group, 133, MsgCloud.getMessage("PrintKitchenLinesOnMarchOrder"));
			addParam(group, 136, MsgCloud.getMessage("AllowSendOrderSentYet"));
			addParam(group, 180, MsgCloud.getMessage("PrintTotalsWithOtherCurrency"));
			addParam(group, 181, MsgCloud.getMessage("AlternateCurrency"));
			addParam(group, 183, MsgCloud.getMessage("PrintSubtotalsWithOtherCurrencies" ));
			addParam(group, 184, MsgCloud.getMessage("AlternateCurrency") + " 1");
			addParam(group, 185, MsgCloud.getMessage("AlternateCurrency") + " 2");
			addParam(group, 186, MsgCloud.getMessage("AlternateCurrency") + " 3");
			addParam(group, 209, MsgCloud.getMessage("PrintA4Invoices"));
			addParam(group, 210, MsgCloud.getMessage("UseVouchersBalance"));
			addParam(group, 211, MsgCloud.getMessage("PrintCoverNumber"));
			addParam(group, 212, MsgCloud.getMessage("PrintAmountByCover"));
			addParam(group, 217, MsgCloud.getMessage("PrintTableChange"));
			addParam(group, 218, MsgCloud.getMessage("PrintAllSituations"));
			addParam(group, 237, MsgCloud.getMessage("PrintSubtotalWithOtherPaymentMeans" ));
			addParam(group, 238, MsgCloud.getMessage("Subtotal") + " - " + MsgCloud.getMessage("PaymentMean") + " 1");
			addParam(group, 239, MsgCloud.getMessage("Subtotal") + " - " + MsgCloud.getMessage("PaymentMean") + " 2");
			addParam(group, 240, MsgCloud.getMessage("Subtotal") + " - " + MsgCloud.getMessage("PaymentMean") + " 3");
			addParam(group, 165, MsgCloud.getMessage("CopiesForTiquet"));
			addParam(group, 166, MsgCloud.getMessage("CopiesForInvoice"));
			addParam(group, 167, MsgCloud.getMessage("CopiesForTiquetReturn"));
			addParam(group, 168, MsgCloud.getMessage("CopiesForInvoiceReturn"));
			addParam(group, 169, MsgCloud.getMessage("CopiesForInvitation"));
			addParam(group, 170, MsgCloud.getMessage("CopiesForSubTotal"));
			addParam(group, 174, MsgCloud.getMessage("CopiesForDeliveryNote"));

			// Room charge copies only appear when the pos has module 26 active, so id 175 may be
			// absent from paramsMap.
			if (configuration.getPos().isModuleActive(26)) {
				addParam(group, 175, MsgCloud.getMessage("CopiesForRoomCharge"));
			}

			//for sweden disable these copy parameters
			if (configuration.isSweden()) {
				// These lookups find their entries because the ids were added above in the same
				// branch; 175 is null-checked since its addition depends on the module test.
				// Subtotal copies, id 170, stay enabled.
				paramsMap.get(165).isEnabled = false;
				paramsMap.get(167).isEnabled = false;
				paramsMap.get(169).isEnabled = false;
				paramsMap.get(166).isEnabled = false;
				paramsMap.get(168).isEnabled = false;
				paramsMap.get(174).isEnabled = false;
				if (paramsMap.get(175) != null)
					paramsMap.get(175).isEnabled = false;
			}

			if (configuration.isHospitalityLicense()) {
				addParam(group, 171, MsgCloud.getMessage("CopiesForDelivery"));
				addParam(group, 172, MsgCloud.getMessage("CopiesForTakeAway"));
				addParam(group, 173, MsgCloud.getMessage("CopiesForDriveThru"));
			}

			group = addGroup(MsgCloud.getMessage("Modifiers"));
			addParam(group, 129, MsgCloud.getMessage("ShowOnlyProductsInPriceList"));
			addParam(group, 137, MsgCloud.getMessage("ShowOnlyModifiersInPriceList"));

			if (configuration.isRetailLicense()) {
				group = addGroup(MsgCloud.getMessage("Catalog"));
				addParam(group, 265, MsgCloud.getMessage("ShowTechnicalDescription"));
				addParam(group, 266, MsgCloud.getMessage("ShowArticleByColor"));
			}

			group = addGroup(MsgCloud.getMessage("Sale"));
			if (!configuration.isSweden())
				addParam(group, 161, MsgCloud.getMessage("GroupSaleLines"));
			addParam(group, 160, MsgCloud.getMessage("MaxTiquetLines"));
			addParam(group, 191, MsgCloud.getMessage("ShowTenderedAndChange"));
			addParam(group, 203, MsgCloud.getMessage("AskForUnitsInInventory"));
			addParam(group, 216, MsgCloud.getMessage("AskForUnitsInTransfer"));

			// Retail licenses get extra sale options here and in the next block.
			if (configuration.isRetailLicense()) {
				addParam(group, 215, MsgCloud.getMessage("ShowReceiptGridByDefault"));
				addParam(group, 204, MsgCloud.getMessage("ShowReadingSalesScreen"));
			}

			if (configuration.isRetailLicense()) {
				addParam(group, 231, MsgCloud.getMessage("SplitPositiveAndNegativeDocs"));
				addParam(group, 197, MsgCloud.getMessage("AutomaticAliasAssign"));
			}

			addParam(group, 195, MsgCloud.getMessage("ApplyMixAndMatch"));
			addParam(group, 196, MsgCloud.getMessage("AllowSellPrice0"));

			if (!configuration.isHairDresserLicense()) {
				addParam(group, 214, MsgCloud.getMessage("ShowQRTotalOnHiOrderScreen"));
			}

			addParam(group, 227, MsgCloud.getMessage("AllowSellWithoutStock"));
			addParam(group, 230, MsgCloud.getMessage("PauseAfterProductNotFound"));
			addParam(group, 233, MsgCloud.getMessage("HideCash"));
			addParam(group, 234, MsgCloud.getMessage("HideCustomerFile"));
			addParam(group, 235, MsgCloud.getMessage("ShowSellerLines"));
			addParam(group, 236, MsgCloud.getMessage("ShowBarCodeScanButton"));
			addParam(group, 241, MsgCloud.getMessage("MaximumAccumulatedCash"));
			addParam(group, 242, MsgCloud.getMessage("ShowAccumulatedCash"));

			if (!configuration.isPortugal() && !configuration.isAngola() &&
					!configuration.isFrance() && !configuration.isGermany() && !configuration.isHungary() && !configuration.isCyprus()) {
				addParam(group, 243, MsgCloud.getMessage("BreakDownMenuTaxes"));
			}

			// Accumulated cash options are enabled only in stand-alone configuration;
			// setRelatedParametersEnabled never touches ids 241 and 242, so this state survives
			// every load.
			paramsMap.get(241).isEnabled = configuration.isStandAlone();
			paramsMap.get(242).isEnabled = configuration.isStandAlone();

			group = addGroup(MsgCloud.getMessage("Total"));

			// When present, the three document options 244 to 246 are enabled only while 205 is
			// true, as set in setRelatedParametersEnabled.
			if (!configuration.isEcuador() && !configuration.isHonduras() && !configuration.isColombia() && !configuration.isPeru()) {
				addParam(group, 205, MsgCloud.getMessage("SelectDocTypeOnTotalize"));
				// The label carries six spaces on both sides of the message text.
				addParam(group, 244, "      " + MsgCloud.getMessage("Ticket") + "      ");
				addParam(group, 245, "      " + MsgCloud.getMessage("Invoice") + "      ");
				addParam(group, 246, "      " + MsgCloud.getMessage("DeliveryNote") + "      ");
			}

			addParam(group, 194, MsgCloud.getMessage("FastTotalEnabled"));
			addParam(group, 190, MsgCloud.getMessage("PaymentMeanForFastTotal"));

			addParam(group, 228, MsgCloud.getMessage("FastTotalEnabledTwo"));
			addParam(group, 229, MsgCloud.getMessage("PaymentMeanForFastTotalTwo"));

			addParam(group, 140, MsgCloud.getMessage("RoundTotal"));
			addParam(group, 143, MsgCloud.getMessage("TotalizeOnCustomerScreen"));
			addParam(group, 300, MsgCloud.getMessage("AskToIncreaseBalanceIfNeeded"));

			group = addGroup(MsgCloud.getMessage("Tip"));

			// Ids 61 to 68 are enabled from 60, and 62 also from 61; they are registered together,
			// so whenever 60 or 61 is in paramsMap its dependents are too.
			addParam(group, 60, MsgCloud.getMessage("AllowToEnterTip"));
			addParam(group, 61, MsgCloud.getMessage("ApplyAutoTip"));
			addParam(group, 62, MsgCloud.getMessage("TipPercentage"));
			addParam(group, 63, MsgCloud.getMessage("SuggestedTipPercentage") + " 1");
			addParam(group, 64, MsgCloud.getMessage("SuggestedTipPercentage") + " 2");
			addParam(group, 65, MsgCloud.getMessage("SuggestedTipPercentage") + " 3");
			addParam(group, 66, MsgCloud.getMessage("PrintSuggestedTipsOnSubtotal"));
			addParam(group, 67, MsgCloud.getMessage("AdditionalTip"));
			addParam(group, 68, MsgCloud.getMessage("CalculateBeforeTaxes"));

			group = addGroup(MsgCloud.getMessage("TimeOut"));
			addParam(group, 130, MsgCloud.getMessage("CloseSesionOnInactivity"));
			addParam(group, 131, MsgCloud.getMessage("InactivityTime") + " (" + MsgCloud.getMessage("Minutes") + ")");
			addParam(group, 132, MsgCloud.getMessage("CloseSesionAfterTotal"));

			// Service charge texts are looked up with the shop's country ISO code, so their
			// wording can follow the country; ids 71 to 75 are enabled from 70.
			group = addGroup(MsgCloud.getLocalizedMessage("ServiceCharge", configuration.getShop().getCountryIsoCode()));

			addParam(group, 70, MsgCloud.getLocalizedMessage("ApplyServiceCharge", configuration.getShop().getCountryIsoCode()));
			addParam(group, 71, MsgCloud.getMessage("Percentage") + "1");
			addParam(group, 72, MsgCloud.getMessage("Percentage") + "2");
			addParam(group, 73, MsgCloud.getMessage("MinimumCoversToApplyPerc2"));
			addParam(group, 74, MsgCloud.getMessage("ApplyBeforDiscounts"));
			addParam(group, 75, MsgCloud.getMessage("TaxToApply"));
		}

		// Service type options are left out for hairdresser and self-checkout licenses; id 192
		// gets special string handling on load and save when its type is LOOKUP.
		if(!configuration.isHairDresserLicense() && ! configuration.isSelfCheckoutLicense()) {
			group = addGroup(MsgCloud.getMessage("ServiceTypes"));
			addParam(group, 193, MsgCloud.getMessage("SelectServiceTypeOnTotalize"));
			addParam(group, 192, MsgCloud.getMessage("AvailableServiceTypes"));
			addParam(group, 220, MsgCloud.getMessage("DefaultServiceType"));
			addParam(group, 270, MsgCloud.getMessage("ChangeServiceTypeInKitchenLines"));
		}

		//Connection parameters
		if(!configuration.isSelfCheckoutLicense()) {
			group = addGroup(MsgCloud.getMessage("Connection"));
			addParam(group, 142, MsgCloud.getMessage("AllowWorkWithoutConnection"));
		}

		//Consumptions analysis parameters
		if(!configuration.isSelfCheckoutLicense() && !configuration.isRetailLicense() && !configuration.isHairDresserLicense() ) {
			group = addGroup(MsgCloud.getMessage("Consumptions"));
			addParam(group, 213, MsgCloud.getMessage("SaveConsumptionsInLocalServer"));
		}

		//QR  parameters
		group = addGroup(MsgCloud.getMessage("DeliverControl"));
		addParam(group, 200, MsgCloud.getMessage("PrintQR"));

		if(!configuration.isSelfCheckoutLicense()) {
			if(!configuration.isRetailLicense()) {
				addParam(group, 206, MsgCloud.getMessage("PrintKitchenQR"));
			}

			addParam(group, 208, MsgCloud.getMessage("PrintDeliveryQR"));
			addParam(group, 201, MsgCloud.getMessage("MarkLinesPendingToDeliver"));
		}

		//DOCUMENTS
		if(!configuration.isFrance()) {
			// The documents group is skipped for France; Portugal and Angola get a maximum ticket
			// amount at its top.
			group = addGroup(MsgCloud.getMessage("Documents"));

			if (configuration.isPortugal() || configuration.isAngola())
				addParam(group, 135, MsgCloud.getMessage("MaxTiquetAmount"));

			addParam(group, 145, MsgCloud.getMessage("NameForReturns"));
			addParam(group, 146, MsgCloud.getMessage("NameForSales"));
			addParam(group, 148, MsgCloud.getMessage("NameForInvoices"));

			if(!configuration.isSelfCheckoutLicense()) {
				addParam(group, 149, MsgCloud.getMessage("NameForSubtotals"));
				addParam(group, 150, MsgCloud.getMessage("NameForInvitations"));
				addParam(group, 151, MsgCloud.getMessage("NameForPurchases"));
			}

			addParam(group, 154, MsgCloud.getMessage("NameForInvoiceReturn"));

			if(configuration.isColombia()) {
				addParam(group,275, MsgCloud.getMessage("NameForElectronicInvoice"));
				addParam(group,276, MsgCloud.getMessage("NameForContingenceInvoice"));
				addParam(group,277, MsgCloud.getMessage("NameForElectronicVoidInvoice"));
			}

			addParam(group, 156, MsgCloud.getMessage("NameForPurchaseOrder"));

			addParam(group, 157, MsgCloud.getMessage("NameForSaleOrder"));
			addParam(group, 159, MsgCloud.getMessage("NameForSaleDeliveryNote"));

			addParam(group, 158, MsgCloud.getMessage("NameForTransfer"));
			addParam(group, 152, MsgCloud.getMessage("NameForCashIn"));
			addParam(group, 153, MsgCloud.getMessage("NameForCashOut"));
		}


		//PRINT TEMPLATES
		if(configuration.hasDefaultInvoicePrinter()) {

			// Print template options exist only when a default invoice printer is configured.
			group = addGroup(MsgCloud.getMessage("PrintTemplates"));

			addParam(group, 250, MsgCloud.getMessage("Returns"));
			addParam(group, 251, MsgCloud.getMessage("Sales"));
			addParam(group, 252, MsgCloud.getMessage("Invoices"));

			if(!configuration.isSelfCheckoutLicense()) {
				addParam(group, 253, MsgCloud.getMessage("Invitations"));
				addParam(group, 254, MsgCloud.getMessage("Purchases"));
			}

			addParam(group, 255, MsgCloud.getMessage("InvoiceReturns"));
			addParam(group, 256, MsgCloud.getMessage("PurchaseOrder"));
			addParam(group, 257, MsgCloud.getMessage("SaleOrder"));
			addParam(group, 259, MsgCloud.getMessage("DeliveryNote"));
			addParam(group, 258, MsgCloud.getMessage("Transfer"));
		}

		//COLOMBIA AND PARAGUAY PARAMETERS
		if(configuration.isColombia() || configuration.isParaguay()) {
			// Titles and labels in this block and in the Honduras block are literal strings, not
			// MsgCloud lookups.
			group = addGroup("Cálculo de impuestos con descuentos");
			addParam(group, 115, "Aplicar descuentos después de impuestos");
			addParam(group, 116, "El cliente paga los impuestos de descuentos");

			group = addGroup("Formato de factura");
			addParam(group, 119, "Descripción del documento");
			addParam(group, 117, "Mostrar ceros izquierda en número factura");
			addParam(group, 118, "Número mínimo dígitos en número factura");
		}

		//HONDURAS PARAMETERS
		//warnings when few document numbers or few days remain
		if(configuration.isHonduras()) {
			// Honduras and the Colombia or Paraguay branch below register the same ids 120, 121,
			// 123 and 124 with different texts; the else makes the branches exclusive, so each id
			// is added once.
			group = addGroup("Números CAI");
			addParam(group, 120, "Avisar cuando queden pocos números");
			addParam(group, 121, "Mín número documentos restantes antes avisar");
			addParam(group, 123, "Avisar cuando queden pocos días");
			addParam(group, 124, "Mín número de días restantes antes avisar");
		}
		else{

			if(configuration.isColombia() || configuration.isParaguay()){
				// Colombia takes its title from MsgCloud, while Paraguay gets a literal one.
				group = addGroup(configuration.isColombia() ?  MsgCloud.getMessage("ResolutionNumbers") : "Timbrado");
				addParam(group, 120, MsgCloud.getMessage("WarningWithFewNumbers"));
				addParam(group, 121, MsgCloud.getMessage("MinDocumentNumbersBeforeWarning"));
				addParam(group, 123, MsgCloud.getMessage("WarningWithFewDays"));
				addParam(group, 124, MsgCloud.getMessage("MinDaysBeforeWarning"));
			}
		}

		//hidden parameters: default price list by service type
		addHiddenParam(223);
		addHiddenParam(224);
		addHiddenParam(221);
		addHiddenParam(225);
		addHiddenParam(222);
		addHiddenParam(226);
	}
       
    /**
     * Replaces any earlier listener, so only one receives events.
     */
    public void setOnPosTypeEditorListener(OnPosTypeEditorListener listener){
    	this.listener = listener;
    }
    
    /**
     * Creates a parameter with no group or label, whose type PosTypeParam resolves from the id,
     * and stores it under that id, replacing any earlier entry.
     */
    private void addHiddenParam(int parameterId){

    	PosTypeParam param = new PosTypeParam();
    	param.id = parameterId;
		param.parameterType = param.getParameterType(parameterId);
		hiddenParamsMap.put(parameterId, param);
    }
    
    /**
     * Appends a new titled group to groups and returns it, so the following addParam calls fill
     * it.
     */
    private PosTypeParamGroup addGroup(String title){
    	
    	PosTypeParamGroup group = new PosTypeParamGroup();
    	
    	group.groupTitle = title;
    	groups.add(group);
    	
    	return group;
    }
    
    /**
     * Lets the group create the parameter and indexes the result by id; a repeated id keeps only
     * the later parameter in paramsMap.
     */
    private void addParam(PosTypeParamGroup group, int parameterId, String text){
    	    	
    	PosTypeParam param = group.addParam(parameterId, text);
    	paramsMap.put(parameterId, param);
    }
    
    /**
     * Resets every visible and hidden parameter to the default PosTypeParam gives for the
     * configured country and license type, so ids missing from a newly loaded pos type do not keep
     * values from the previous one.
     */
    private void clearParameterValues(){
    	
    	for (PosTypeParam param : paramsMap.values())
    		param.setDefaultValue(configuration.getCountryIsoCode(), configuration.getPos().getLicenseType());
    	
    	for (PosTypeParam param : hiddenParamsMap.values())
    		param.setDefaultValue(configuration.getCountryIsoCode(), configuration.getPos().getLicenseType());
    }
    
    /**
     * Requests the stored pos type for display; the result comes back through onPosTypeLoaded.
     */
    public void loadPosType(int posTypeId){
    	
    	loadingReason = LoadingReason.forEdition;
    	posTypesService.loadPosType(posTypeId);
    }
    
    /**
     * Shared end point of loadPosType, cancel and newPosType. The loaded pos type replaces the
     * current one even when it is null, and then parameter values are left as they were. For
     * example, after cancel the values are restored from the stored records, the modified flag is
     * cleared and the listener gets onPosTypeCanceled instead of onPosTypeLoaded.
     */
    @Override
	public void onPosTypeLoaded(PosType posType) {
    	
    	this.posType = posType;
    	
    	if (posType != null)
    		assignParameterValuesFromRecords(posType.getParameters());
    	
        // forNewPosType sends no load event and goes straight to saving the copy.
        switch (loadingReason){
            case forEdition:
            	sendPosTypeLoaded();
                break;
            case forCancelChanges:
                setModified(false);
                sendPosTypeCanceled();
                break;
            case forNewPosType:
            	saveNewPosType();
                break;
        }
    }
    
    /**
     * Records are matched by configurationId, and ids in neither map are ignored.
     */
    private void assignParameterValuesFromRecords(List<SystemParameterRecord> records){
    	
    	// Resetting first means a null or empty record list leaves every parameter at its default.
    	clearParameterValues();
    	
    	if (records != null){
    		for (SystemParameterRecord record : records){    			
    			// Visible parameters are checked first, so the hidden map is consulted only for
    			// ids outside paramsMap.
    			if (paramsMap.containsKey(record.configurationId))
    				assignParameterValue(record, paramsMap);
    			else if (hiddenParamsMap.containsKey(record.configurationId))
    				assignParameterValue(record, hiddenParamsMap);	
    		}
    	}
    	
    	//once all values have been assigned, set related attributes
    	for (PosTypeParam param : paramsMap.values())
    		setRelatedParametersEnabled(param);
    }
    
    /**
     * Copies the record field that matches the parameter's declared type; callers check
     * containsKey first, so the lookup finds a parameter.
     */
    private void assignParameterValue(SystemParameterRecord record, HashMap<Integer, PosTypeParam> paramMap){
		PosTypeParam param = paramMap.get(record.configurationId);
		
		switch (param.parameterType){
		case INTEGER:
			param.setValue(record.intValue);
			break;
		case LOOKUP:
			//for the LOOKUP values, the int is the code of the looked value and the string is its description
			
			if (param.id == 192)//available service types
				fillAvailableServiceTypes(param, record);
			else{
				// The code becomes the value and the description the value description, mirroring
				// what assignRecordValueFromParameter writes on save.
				param.setValue(record.intValue);
				param.setValueDescription(record.stringValue);
			}
			break;
		case STRING:
			param.setValue(record.stringValue);
			break;
		case DECIMAL:
			param.setValue(record.decimalValue);
			break;
		case BOOLEAN:
			param.setValue(record.booleanValue);
			break;
		}
    }
    
    /**
     * Turns the stored service type flags into a six-character string and a count description.
     * Example: stringValue "010110" parses as a number and is kept as it is; if stringValue is
     * null or not numeric and intValue is 1011, the string becomes "001011". Either way three '1'
     * characters give "3  " followed by the upper-cased Types message.
     */
    private void fillAvailableServiceTypes(PosTypeParam param, SystemParameterRecord record){
		//this field is a special case, a 6 char string of 0 or 1
		
		try{//now tries to read the string
			// Only tests that the string is numeric; the parsed number is discarded and the
			// original text, leading zeros included, is stored. Integer.valueOf also throws
			// NumberFormatException for null, so a null string takes the catch path.
			Integer.valueOf(record.stringValue);
			param.setValue(record.stringValue);
		}catch(NumberFormatException ex){//builds the string from the int value, padded with zeros up to 6 chars
			StringBuilder sb = new StringBuilder();
			sb.append(record.intValue);
			// Pads on the left only; a value with more than six digits is kept whole.
			while (sb.length() < 6)
				sb.insert(0, "0");
			param.setValue(sb.toString());
		}
		
		// Counts characters equal to '1' in the stored string; no other character adds to the
		// count.
		int count = 0;
		for (int i = 0; i < param.getStringValue().length(); i++)
			if (param.getStringValue().charAt(i) == '1')
				count++;
		

		param.setValueDescription(count + "  " + MsgCloud.getMessage("Types").toUpperCase());
    }
    
    /**
     * Builds one entry per hidden parameter, pairing the service type with the int value and
     * description stored by setServiceTypePriceListParameter or loaded from records. The list
     * follows HashMap iteration order, not the order the ids were added, and a hidden id outside
     * 221 to 226 yields service type 0.
     */
    public List<ServiceTypePriceList> getPriceListByServiceType(){
    	List<ServiceTypePriceList> list = new ArrayList<>();
    	int serviceTypeId;

    	for (PosTypeParam param : hiddenParamsMap.values()){

    		serviceTypeId = 0;
    		
    		switch (param.id){
    			case 221:
    				serviceTypeId = 1;
    				break;
    			case 222:
    				serviceTypeId = 2;
    				break;
    			case 223:
    				serviceTypeId = 3;
    				break;
    			case 224:
    				serviceTypeId = 4;
    				break;
    			case 225:
    				serviceTypeId = 5;
    				break;
    			case 226:
    				serviceTypeId = 6;
    				break;
    		}
    		
    		list.add(new ServiceTypePriceList(serviceTypeId, param.getIntValue(), param.getValueDescription()));
    	}
    	
    	return list;
    }
    
    
    /**
     * When a parameter has related parameters, their enabled attribute (or value) is set accordingly
     */
    private void setRelatedParametersEnabled(PosTypeParam param){
    
    	boolean enabled;

    	// Ids not listed here have no dependents and change nothing. It runs once per visible
    	// parameter after a load and once for the edited parameter in setParameterValue, while
    	// hidden parameters never pass through it. Each dependent id is registered in the
    	// constructor under the same conditions as the id that drives it, so these lookups find
    	// their entries.
    	switch (param.id){

    		//tip options are only enabled when tip is activated
    		case 60:
    			// For example, with 60 false, ids 61 to 68 are all set disabled.
    			enabled = param.getBooleanValue();

    			paramsMap.get(61).isEnabled = enabled;
    			paramsMap.get(62).isEnabled = enabled;
    			paramsMap.get(63).isEnabled = enabled;
    			paramsMap.get(64).isEnabled = enabled;
    			paramsMap.get(65).isEnabled = enabled;
    			paramsMap.get(66).isEnabled = enabled;
    			paramsMap.get(67).isEnabled = enabled;
    			paramsMap.get(68).isEnabled = enabled;
    			
    			break;
    			//tip percentage parameter is only enabled when the tip is auto
    		case 61:
    			paramsMap.get(62).isEnabled = param.getBooleanValue();
    			break;

    		// The parameter sets its own value again from getDoubleValue, so it is stored through
    		// the decimal setter; no other parameter is touched.
    		case 63:
    			paramsMap.get(63).setValue(param.getDoubleValue());
    			break;
    		case 64:
    			paramsMap.get(64).setValue(param.getDoubleValue());
    			break;
    		case 65:
    			paramsMap.get(65).setValue(param.getDoubleValue());
    			break;
    			
    		case 70:
    			enabled = param.getBooleanValue();
    			paramsMap.get(74).isEnabled = enabled;
    			paramsMap.get(73).isEnabled = enabled;
    			paramsMap.get(71).isEnabled = enabled;
    			paramsMap.get(72).isEnabled = enabled;
    			paramsMap.get(75).isEnabled = enabled;

    			break;

    		// Turning 92 on forces 90 to false but leaves it enabled; turning 92 off does not
    		// restore 90.
    		case 92:
    			if (param.getBooleanValue())
    				paramsMap.get(90).setValue(false);
    			break;

    		case 117:
    			paramsMap.get(118).isEnabled = param.getBooleanValue();
    			break;

    		case 120:
    			paramsMap.get(121).isEnabled = param.getBooleanValue();
    			break;

    		case 123:
    			paramsMap.get(124).isEnabled = param.getBooleanValue();
    			break;

    		case 130:
    			paramsMap.get(131).isEnabled = param.getBooleanValue();
    			break;

    		case 180:
    			paramsMap.get(181).isEnabled = param.getBooleanValue();
    			break;
    			
    		case 183:
    			enabled = param.getBooleanValue();
    			paramsMap.get(184).isEnabled = enabled;
    			paramsMap.get(185).isEnabled = enabled;
    			paramsMap.get(186).isEnabled = enabled;
    			break;

    		case 205:
    			enabled = param.getBooleanValue();
    			paramsMap.get(244).isEnabled = enabled;
    			paramsMap.get(245).isEnabled = enabled;
    			paramsMap.get(246).isEnabled = enabled;
    			break;

    		case 237:
    			enabled = param.getBooleanValue();
    			paramsMap.get(238).isEnabled = enabled;
    			paramsMap.get(239).isEnabled = enabled;
    			paramsMap.get(240).isEnabled = enabled;
    			break;
		}
    }
    
    /**
     * Returns the pos type last delivered by the service, which may be null.
     */
    public PosType getCurrentPosType(){
    	return posType;
    }
    
    /**
     * Copies an existing pos type: reloads currentPosType from the service so the copy starts from
     * its stored values, then onPosTypeLoaded passes it to saveNewPosType under the given name.
     */
    public void newPosType(String name, PosType currentPosType){
    	
    	newName = name;
    	loadingReason = LoadingReason.forNewPosType;
    	posTypesService.loadPosType(currentPosType.id);
    }
    
    /**
     * Turns the just-loaded pos type into a new one in place; the new flag makes onPosTypeSaved
     * adopt the id the service returns. Existing records are kept, so the copy carries the
     * source's stored parameter values.
     */
    private void saveNewPosType(){
    	
    	posType.name = newName;
    	posType.id = -1;
    	posType.setNew(true);
    	
    	save();
    }
    
    /**
     * Renames only when a pos type is loaded but marks the editor modified either way; no change
     * event is sent.
     */
    public void setPosTypeName(String name){
    	
    	if (posType != null)
    		posType.name = name;
    		
    		
    	setModified(true);
    }
    
    /**
     * Applies an edit, refreshes dependent parameters, then notifies the listener with the full
     * groups before flagging the editor modified. For example, setting 70 to false disables 71 to
     * 75 in the same call.
     */
    public void setParameterValue(PosTypeParam param, Object value){
    	
    	param.setValue(value);
    	setRelatedParametersEnabled(param);
    	
    	sendPosTypeChanged();
    	setModified(true);
    }
    
    /**
     * Lookup edits store code and text together and skip setRelatedParametersEnabled, so they
     * never change other parameters' enabled state.
     */
    public void setParameterValueForLookup(PosTypeParam param, int lookupCode, String lookupDescription){

    	param.setValue(lookupCode);
    	param.setValueDescription(lookupDescription);
    	
    	sendPosTypeChanged();
    	setModified(true);
    }
    
    /**
     * Service types 1 to 6 map to hidden ids 221 to 226. Since the constructor registers all six,
     * a valid type updates the existing entry in place; the else branch creates a new LOOKUP entry
     * only for an id not yet in hiddenParamsMap, such as the initial id left when serviceTypeId is
     * out of range. Unlike setParameterValue, it sends no change event and only sets the modified
     * flag.
     */
    public void setServiceTypePriceListParameter(int serviceTypeId, int priceListId, String priceListText){

    	PosTypeParam param = new PosTypeParam();
    	
    	switch (serviceTypeId){
    		case 1:
    			param.id = 221;
    			break;
    		case 2:
    			param.id = 222;
    			break;
    		case 3:
    			param.id = 223;
    			break;
    		case 4:
    			param.id = 224;
    			break;
    		case 5:
    			param.id = 225;
    			break;
    		case 6:
    			param.id = 226;
    			break;
    	}
    	
    	if (hiddenParamsMap.containsKey(param.id)){
    		hiddenParamsMap.get(param.id).setValue(priceListId);
    		hiddenParamsMap.get(param.id).setValueDescription(priceListText);
    	}else{
    		param.parameterType = PosTypeParam.ParameterType.LOOKUP;
    		param.setValue(priceListId);
    		param.setValueDescription(priceListText);
    		hiddenParamsMap.put(param.id, param);
    	}
    	
    	setModified(true);
    }
    
    /**
     * Fires onPosTypeModifiedChanged only on a real change, so repeated calls with the same value
     * notify once.
     */
    public void setModified(boolean isModified){
    	
    	if (this.isModified != isModified){
    		this.isModified = isModified;
    		    		
    		sendPosTypeModifiedChanged();
    	}
    }
    
    /**
     * Requires a loaded pos type. Visible and then hidden parameters are written into its record
     * list, updating matching records and appending new ones, before the whole pos type goes to
     * the service; completion arrives in onPosTypeSaved.
     */
    public void save(){
    	
    	//assign all parameter values to the pos type records
    	assigRecordValuesFromParameters(posType.getParameters());
    	assigRecordValuesFromHiddenParameters(posType.getParameters());
    	
    	posTypesService.savePosType(posType);
    }
    
    /**
     * For each visible parameter, scans every record by configurationId. Each matching record is
     * updated, so duplicates all get the value, and a parameter without a record gets a new one
     * appended. Example: with records for 60 and 61 only, parameter 62 produces a third record
     * holding its value.
     */
    private void assigRecordValuesFromParameters(List<SystemParameterRecord> records){
    	
    	boolean found;
    	SystemParameterRecord newRecord;
    	
    	//search the current value of every parameter in the corresponding records. If not found, means the parameter has not been set yet
    	
    	for(PosTypeParam param : paramsMap.values()){
    		
    		found = false;
    		
    		for (SystemParameterRecord currentRecord : records){
    			if (currentRecord.configurationId == param.id){
    				found = true;
    				//the record already exists
    				assignRecordValueFromParameter(param, currentRecord);
    			}
    		}
    		
    		if (!found){
    			//the parameter has not been set for this pos type
    			newRecord = new SystemParameterRecord();
    			newRecord.configurationId = param.id;
    			assignRecordValueFromParameter(param, newRecord);
    			
    			// The outer loop iterates paramsMap, not records, so appending here leaves it
    			// undisturbed; later parameters also scan the new records, which never match
    			// because map ids are distinct.
    			records.add(newRecord);
    		}
    	}
    }
    
    /**
     * Same matching and appending as for the visible parameters, applied to the hidden ones.
     */
    private void assigRecordValuesFromHiddenParameters(List<SystemParameterRecord> records){
    	
    	boolean found;
    	SystemParameterRecord newRecord;
    	
    	//search the current value of every parameter in the corresponding records. If not found, means the parameter has not been set yet
    	
    	for(PosTypeParam param : hiddenParamsMap.values()){
    		
    		found = false;
    		
    		for (SystemParameterRecord currentRecord : records){
    			if (currentRecord.configurationId == param.id){
    				found = true;
    				//the record already exists
    				assignRecordValueFromParameter(param, currentRecord);
    			}
    		}
    		
    		if (!found){
    			//the parameter has not been set for this pos type
    			newRecord = new SystemParameterRecord();
    			newRecord.configurationId = param.id;
    			assignRecordValueFromParameter(param, newRecord);
    			
    			records.add(newRecord);
    		}
    	}
    }
    
    /**
     * Writes only the record field for the parameter's type and leaves the other fields as they
     * were.
     */
    private void assignRecordValueFromParameter(PosTypeParam param, SystemParameterRecord record){
    	
    	switch (param.parameterType){
		case INTEGER:
			record.intValue = param.getIntValue();
			break;
		case LOOKUP:
			//for the LOOKUP values, the int is the code of the looked value and the string is its description
			
			if (param.id == 192)
				setAvailableServiceTypes(param, record);
			else{
				record.intValue = param.getIntValue();
				record.stringValue = param.getValueDescription();
			}					
			break;
		case STRING:
			record.stringValue = param.getStringValue();
			break;
		case DECIMAL:
			record.decimalValue = param.getDoubleValue();
			break;
		case BOOLEAN:
			record.booleanValue = param.getBooleanValue();
			break;
    	}
    }
    
    /**
     * Writes id 192 back as a zero-padded string. Example: an int value of 101 becomes "000101";
     * if getIntValue throws, the string value is stored unchanged.
     */
    private void setAvailableServiceTypes(PosTypeParam param, SystemParameterRecord record){
    	
    	try{
    		int serviceTypes = param.getIntValue();
    		StringBuilder sb = new StringBuilder();
    		sb.append(serviceTypes);
    		
    		while (sb.length() < 6)
    			sb.insert(0, "0");
    		record.stringValue = sb.toString();
    	}catch (Exception ex){
    		//if can't convert the value as an integer, this field has been stored as a string type of 0 or 1
    		record.stringValue = param.getStringValue();
    	}
    }
    
    /**
     * Ends every save, including the one started by newPosType. A new pos type takes the id
     * returned by the service, and the flags on the pos type and on the editor are cleared before
     * the listener learns whether it was new.
     */
    @Override
	public void onPosTypeSaved(int posTypeId) {
    	
    	boolean wasNew = posType.isNew();
    	
    	if (wasNew)
    		posType.id = posTypeId;
    	
    	posType.setNew(false);
    	posType.setModified(false);
    	setModified(false);
    	sendPosTypeSaved(wasNew);
    }
    
    /**
     * Discards edits by reloading the stored pos type; onPosTypeLoaded then resets the values,
     * clears the modified flag and reports a cancel.
     */
    public void cancel(){
    	loadingReason = LoadingReason.forCancelChanges;
    	posTypesService.loadPosType(posType.id);
    }
    
    /**
     * Asks the service to delete the current pos type by id; posType is not cleared here or in
     * onPosTypeDeleted, which only forwards the event.
     */
    public void delete(){
    	posTypesService.deletePosType(posType.id);
    }
    
    @Override
	public void onPosTypeDeleted() {
    	sendPosTypeDeleted();
    }
    
    /**
     * Lets CloudConnectionStatusHelper react to the error type and message, then reports to the
     * listener an Exception carrying severOrigin as its message; the stack trace and errorMessage
     * are not passed on.
     */
    @Override
	public void onError(String severOrigin, StackTraceElement [] stackTrace, ServiceErrorType serviceErrorType, String errorMessage){
		CloudConnectionStatusHelper.doConnectionControl(serviceErrorType, errorMessage);
		sendException(new Exception(severOrigin));
	}
	
	/**
	 * Part of the service listener contract; this editor never requests a pos type list.
	 */
	@Override
	public void onPosTypeListLoaded(List<PosType> list) {
		//there is nothing to do here
	}
	
	//------------------  Sending Events  ----------------------------------------------
	
	private void sendPosTypeLoaded(){
    	// Each send method checks for a listener, so events raised before
    	// setOnPosTypeEditorListener are lost, not queued.
    	if (listener != null)
    		listener.onPosTypeLoaded(posType, groups);
    }
	
    private void sendPosTypeChanged(){
    	if (listener != null)
    		listener.onPosTypeChanged(posType, groups);
    }
    
    private void sendPosTypeModifiedChanged(){
    	if (listener != null)
    		listener.onPosTypeModifiedChanged(isModified);
    }
    
    private void sendPosTypeSaved(boolean wasNew){
    	if (listener != null)
    		listener.onPosTypeSaved(posType, wasNew);
    }
    
    private void sendPosTypeCanceled(){
    	if (listener != null)
    		listener.onPosTypeCanceled(posType, groups);
    }
    
    private void sendPosTypeDeleted(){
    	if (listener != null)
    		listener.onPosTypeDeleted();
    }
    
    private void sendException(Exception ex){
    	if (listener != null)
    		listener.onException(ex);
    }
}
