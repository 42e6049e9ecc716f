/*
 * Connects the point of sale to an external Android module of type 1200 through Intents. Each
 * operation sets the action with DocumentAPIAction.obtainRightFormattedAction(getApkName(), verb),
 * adds extras, and passes a request code from 4000 to 4015 plus this instance's offset to
 * sendToExternalModule. checkResult subtracts the offset to get the request code back, parses the
 * reply's extras into an ExternalModuleResult, and hands it to finishCheckResult. The GET_BEHAVIOR
 * reply (4001) fills the Behavior flags that mustProcessBehavior and the document-sending methods
 * read, so every flag stays at its default until that reply has been processed.
 */
package icg.android.external.module.documentAPI;

import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.android.external.module.utils.XMLBuilder;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentAPIBehavior;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.documentAPI.DocumentAPICustomerResult;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.utilities.FileUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * Each instance stands for one installed module and owns its own Behavior flags and its own slice
 * of request codes.
 */
public class DocumentAPI extends ExternalModule {
	//Specific type
	public static final String AREASBOT = "areasbot";
						
	/**
	 * Filled only by checkResult case 4001. mustProcessBehavior reads its flags, and the
	 * document-sending methods read onlyUseDocumentPath when they attach a document.
	 */
	public final Behavior behavior;

	/**
	 * Set in case 4001 to true exactly when the behavior reply has no CallBeforeKioskReceipt
	 * extra. modifyDocument reads it to relabel the trigger event.
	 */
	private boolean sendAsBeforeTotalizeSale; //control especial para el tipo de llamada de KioskReceipt (enviar tambin con BeforeTotalizeSale)
	
	public static final int CLOUDCENTRAL_URL = 10000;
	public static final int HIOPOSCLOUD_GUID = 10001;
	/**
	 * Static and public, so every instance shares one counter. Each constructor takes the current
	 * value as its offset and then adds 50. From the default of zero, the first instance gets 0,
	 * the second 50 and the third 100. Request codes span only 4000 to 4015, so ranges 50 apart
	 * never overlap.
	 */
	public static int DOCUMENT_API_COUNTER;
	
	//offsets for different types of external modules
	private final int DOCUMENT_API_MODULE_OFFSET;
	  
	/**
	 * moduleType 1200 is the same type passed to finishCheckResult at the end of checkResult.
	 */
	public DocumentAPI(){
		this.moduleType = 1200;
		this.behavior = new Behavior();
		
		// The offset must be captured before the counter moves on; otherwise this instance would
		// share a slice with the next one.
		DOCUMENT_API_MODULE_OFFSET = DOCUMENT_API_COUNTER;
		DOCUMENT_API_COUNTER += 50;
	}
	
	public int getDocumentAPIModuleOffset(){
		return DOCUMENT_API_MODULE_OFFSET;
	}
	
	@Override
	public void initialize(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback, String version, String parameters, String shop) {
		// The XML is built from the inherited parameters field, and the Shop extra comes from
		// apkId.
		String xmlParameters = XMLBuilder.getXMLFromKeyValueList("Configuration", "Parameters", "Param", this.parameters);
		// A fresh random token is mapped to this instance in the inherited tokens map, so a later
		// lookup by that token finds this module. Each call to initialize adds one more entry.
		String token = UUID.randomUUID().toString();  
		tokens.put(token, this);

		Intent intent = new Intent();
		intent.putExtra("Parameters", xmlParameters);
		intent.putExtra("Version", version);
		intent.putExtra("Shop", XMLBuilder.getXMLFromShop(apkId));
		intent.putExtra("Token", token);

		intent.setAction(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "INITIALIZE"));		
		// Request code 4002. checkResult builds the plain result for it and parses no extras.
		sendToExternalModule(intent, gActivity, externalModuleCallback, 4002, 0, DOCUMENT_API_MODULE_OFFSET, "");
	}
	
	@Override
	public void finish(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback) {
		Intent intent = new Intent();

		intent.setAction(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "FINALIZE"));
		sendToExternalModule(intent, gActivity, externalModuleCallback, 4003, 0, DOCUMENT_API_MODULE_OFFSET, "");
	}
	
	@Override
	public void getVersion(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback) {		
		Intent intent = new Intent();
		intent.setAction(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "GET_VERSION"));
		
		// When sendToExternalModule returns false, installedVersion becomes -1 at once. That
		// matches the value case 4000 uses when the reply has no Version extra.
		boolean exists = sendToExternalModule(intent, gActivity, externalModuleCallback, 4000, -1, DOCUMENT_API_MODULE_OFFSET, "");
		if (!exists){
			installedVersion = -1;
		}
	}
		
	@Override
	public void showSetupScreen(GuiceActivity gActivity, int top, int right, String initialValues, boolean isDev){
		// No callback is passed. The reply comes back as request 4004, whose SetupResult string
		// (or null) becomes the result data.
		Intent intent = getSetupScreenIntent(top, right, DocumentAPIAction.obtainRightFormattedAction(getApkName(), "SHOW_SETUP_SCREEN"), isDev);
		sendToExternalModule(intent, gActivity, null, 4004, -1, DOCUMENT_API_MODULE_OFFSET, "");		
	}
	
	/**
	 * Sends the line's document, number, product, barcode, current units and menu flag. Case 4010
	 * in checkResult parses nothing from the reply.
	 */
	public void addLine(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback, DocumentLine line) {
		Intent result = new Intent();

		result.putExtra("DocumentId", line.getDocumentId().toString());
		result.putExtra("LineNumber", line.orderLineNumber);
		result.putExtra("ProductId", line.productId);
		result.putExtra("Barcode", line.productBarcode);
		result.putExtra("Units", line.getUnits());
		result.putExtra("IsMenu", line.isMenu);
		
		result.setAction(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "ADD_LINE"));
		sendToExternalModule(result, gActivity, externalModuleCallback, 4010, 0, DOCUMENT_API_MODULE_OFFSET);
	}
	
	public void changeUnits(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback, DocumentLine line, double units) {
		Intent result = new Intent();

		result.putExtra("DocumentId", line.getDocumentId().toString());
		result.putExtra("LineNumber", line.orderLineNumber);
		result.putExtra("ProductId", line.productId);
		result.putExtra("Barcode", line.productBarcode);
		// The module receives the units the line would have after the change, not the change
		// itself. A line of 2 units with units = 3 sends 5; with units = -1 it sends 1.
		result.putExtra("Units", line.getUnits()+units);
		
		result.setAction(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "CHANGE_LINE_UNITS"));
		sendToExternalModule(result, gActivity, externalModuleCallback, 4011, 0, DOCUMENT_API_MODULE_OFFSET);
	}
	
	/**
	 * Only the product id is sent. Case 4013 turns the reply into an int stock that defaults to 0.
	 */
	public void checkStock(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback, int productId) {
		Intent result = new Intent();

		result.putExtra("ProductId", productId);
		result.setAction(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "CHECK_STOCK"));
		sendToExternalModule(result, gActivity, externalModuleCallback, 4013, 0, DOCUMENT_API_MODULE_OFFSET);
	}
	
	/**
	 * Unlike addLine and changeUnits, no product, barcode or units are sent; the line is
	 * identified by document id and line number alone.
	 */
	public void removeLine(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback, DocumentLine line) {
		Intent intent = new Intent();

		intent.putExtra("DocumentId", line.getDocumentId().toString());
		intent.putExtra("LineNumber", line.orderLineNumber);
		intent.putExtra("IsMenu", line.isMenu);
		intent.setAction(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "DELETE_LINE"));
		sendToExternalModule(intent, gActivity, externalModuleCallback, 4012, 0, DOCUMENT_API_MODULE_OFFSET);
	}
	
	public void getCashCountQR(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback,
								CashCount cashCountTotal, ZCashControlList cashTakeOutTotals,
								String userName, String shopName) {
		// XMLBuilder serializes the count, the take-out totals, the user name and the shop name
		// into one XML string sent as the CashCount extra.
		String xmlCashCount = XMLBuilder.getXMLFromCashCount(cashCountTotal, cashTakeOutTotals, userName, shopName);

		Intent result = new Intent();
		result.putExtra("CashCount", xmlCashCount);
		result.setAction(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "GET_CASHCOUNT_QR"));
		sendToExternalModule(result, gActivity, externalModuleCallback, 4014, 0, DOCUMENT_API_MODULE_OFFSET);
	}
	
	/**
	 * Request 4005. A successful reply is parsed into a DocumentAPIDocumentResult in checkResult.
	 */
	public void modifyDocument(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback, Document document, BehaviorType behaviorType) {
		Intent result = new Intent(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "MODIFY_DOCUMENT"));

		//Si debe enviar en KioskReceipt como BeforeTotalize...
		if (behaviorType==BehaviorType.CallBeforeKioskReceipt && sendAsBeforeTotalizeSale)
			behaviorType = BehaviorType.BeforeTotalizeSale;
		
		// The substitution above must run before this line, so it picks the relabelled type. For
		// example, with sendAsBeforeTotalizeSale set, a CallBeforeKioskReceipt call sends
		// TOTALIZE_SALE instead of KIOSK_RECEIPT.
		result.putExtra("TriggerEvent", getBehaviorDescription(behaviorType));
		result.putExtra("IsInvoice", document.getHeader().isInvoice());
		
		// addDocumentIntent attaches the document; behavior.onlyUseDocumentPath is passed so the
		// behavior reply shapes how it is attached.
		addDocumentIntent(gActivity, document, behavior.onlyUseDocumentPath, result, false);

		sendToExternalModule(result, gActivity, externalModuleCallback, 4005, 0, DOCUMENT_API_MODULE_OFFSET);
	}

	/**
	 * The raw scanned value goes out as readValue. The reply (4015) is parsed with
	 * getNewLinesResultFromXML rather than the whole-document parser.
	 */
	public void readScaleCodes(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback, String readValue) {
		Intent result = new Intent(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "READ_SCALE_CODES"));

		result.putExtra("readValue", readValue);

		// A null document is passed here, unlike the other document calls.
		addDocumentIntent(gActivity, null, behavior.onlyUseDocumentPath, result, false);

		sendToExternalModule(result, gActivity, externalModuleCallback, 4015, 0, DOCUMENT_API_MODULE_OFFSET);
	}

	public void voidDocument(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback, Document document){
		Intent result = new Intent(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "VOID_DOCUMENT"));

		// Always sends VOID_DOCUMENT. The reply shares its handling with totalization canceled in
		// checkResult.
		result.putExtra("TriggerEvent", getBehaviorDescription(BehaviorType.VoidDocument));
		
		addDocumentIntent(gActivity, document, behavior.onlyUseDocumentPath, result, false);

		sendToExternalModule(result, gActivity, externalModuleCallback, 4008, 0, DOCUMENT_API_MODULE_OFFSET);
	}
	
	public void callCovidCertificate(GuiceActivity gActivity){
		Intent result = new Intent();
		
		result.setAction(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "COVID_VALIDATE"));

		// Uses the overload with request code 0, no offset and no callback. Neither 0 nor 0 minus
		// an offset matches any case in checkResult, so no extras of this reply are parsed there.
		sendToExternalModule(result, gActivity, null, 0, 0);
	}

	public void totalizationCanceled(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback, Document document) {
		Intent result = new Intent(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "TOTALIZATION_CANCELED"));
		
		addDocumentIntent(gActivity, document, behavior.onlyUseDocumentPath, result, false);

		// Request 4006. ok follows the result code, and an XML document in the reply is optional.
		sendToExternalModule(result, gActivity, externalModuleCallback, 4006, 0, DOCUMENT_API_MODULE_OFFSET);
	}

	public void documentCanceled(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback, Document document) {
		//en este caso creamos el documento
		String rightXMLDocumentFormatted = XMLBuilder.getXMLFromDocument(document, moduleType, apkId);
		FileUtils.createXMLFileExternalModuleTraffic(moduleId, document.getHeader().getDocumentId().toString(), rightXMLDocumentFormatted.getBytes(), API_EXTERNAL_TRAFFIC_DIRECTORY);
		
		Intent result = new Intent(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "DOCUMENT_CANCELED"));
		addDocumentIntent(gActivity, document, behavior.onlyUseDocumentPath, result, false);

		// Case 4009 in checkResult reads nothing from the reply.
		sendToExternalModule(result, gActivity, externalModuleCallback, 4009, 0, DOCUMENT_API_MODULE_OFFSET);
	}
	
	@Override
	public void getBehavior(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback) {
		Intent intent = new Intent();
		intent.setAction(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "GET_BEHAVIOR"));
		// Request 4001. Its reply overwrites every Behavior flag and sendAsBeforeTotalizeSale.
		sendToExternalModule(intent, gActivity, externalModuleCallback, 4001, 0, DOCUMENT_API_MODULE_OFFSET);
	}
	
	/**
	 * Only four keys are copied; any other keys in params are ignored. Keys are case-sensitive, so
	 * "Invoicing" must be capitalized while the others are not. A key with a null value is
	 * skipped. A value of the wrong type, such as a String under customerId, throws
	 * ClassCastException.
	 */
	public void selectCustomer(GuiceActivity gActivity, final ExternalModuleCallback externalModuleCallback, HashMap<String, Object> params) {
		Intent intent = new Intent();
		intent.setAction(DocumentAPIAction.obtainRightFormattedAction(getApkName(), "SELECT_CUSTOMER"));
		
		if (params != null){
			if (params.containsKey("customerId")){
				Object param = params.get("customerId");
				if (param!=null)
					intent.putExtra("customerId", ((Integer)param).intValue());
			}

			if (params.containsKey("onlyReceivable")){
				Object param = params.get("onlyReceivable");
				if (param!=null)
					intent.putExtra("onlyReceivable", ((Boolean)param).booleanValue());
			}

			if (params.containsKey("phoneNumber")){
				Object param = params.get("phoneNumber");
				if (param!=null)
					intent.putExtra("phoneNumber", (String)param);
			}
			
			if (params.containsKey("Invoicing")){
				Object param = params.get("Invoicing");
				if (param!=null)
					intent.putExtra("Invoicing", ((Boolean)param).booleanValue());
			}			
		}
		
		sendToExternalModule(intent, gActivity, externalModuleCallback, 4007, 0, DOCUMENT_API_MODULE_OFFSET);
	}
			
		
	/**
	 * externalModuleCode carries this instance's offset. For example, 4055 with offset 50 becomes
	 * request code 4005. Cases with no parsing still go through finishCheckResult with the base
	 * result.
	 */
	@Override
	public boolean checkResult(final ExternalModuleCallback externalModuleCallback, final int externalModuleCode,
			final int resultCode, final Intent data, GuiceActivity gActivity) {
		String data2Return;
		int requestCode = externalModuleCode - DOCUMENT_API_MODULE_OFFSET;

		// Anything other than RESULT_OK, including a cancel, counts as failure.
		boolean ok = (resultCode == GuiceActivity.RESULT_OK)?true:false;
		String errorMessage = null;
		// ErrorMessage is read only from a failed reply that carries data. A successful reply
		// starts with a null message.
		if ((!ok)&&(data!=null)){
			errorMessage = data.getStringExtra("ErrorMessage"); 
		}
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, ok, errorMessage);

		switch (requestCode) {
		case 4000: // get version
			// If data is null, the last known installedVersion is reported unchanged.
			if (data != null)
				installedVersion = data.getIntExtra("Version", -1);
			result.setResultData(installedVersion);
			break;

		case 4002: // initialize
			break;

		case 4001: // get behavior
			// On failure the flags keep their earlier values, which are the Behavior defaults if
			// no reply has succeeded yet.
			if (ok){
				behavior.callBeforeTotalizeSale = data.getBooleanExtra("CallBeforeTotalizeSale", false);
		
				behavior.callBeforeTotalizePurchase = data.getBooleanExtra("CallBeforeTotalizePurchase", false);
				
				behavior.callBeforeTotalizeOrder = data.getBooleanExtra("CallBeforeTotalizeOrder", false);
				
				behavior.callBeforeFinalizeStockAdjustment = data.getBooleanExtra("CallBeforeFinalizeStockAdjustment", false);
				
				behavior.callBeforeFinalizeTransfer = data.getBooleanExtra("CallBeforeFinalizeTransfer", false);
				
				behavior.callOnTotalizationCanceled = data.getBooleanExtra("CallOnTotalizationCanceled", false);
				
				behavior.onDocumentCanceled = data.getBooleanExtra("CallOnDocumentCanceled", false);

				behavior.callBeforeSetOnHold = data.getBooleanExtra("CallBeforeSetOnHold", false);
				
				behavior.callBeforePrint = data.getBooleanExtra("CallBeforePrint", false);
				
				// A missing IfProductNotExists extra falls back to DiscardAll, the same as the
				// field's default.
				int valueProductNotExits = data.getIntExtra("IfProductNotExists", DocumentAPIBehavior.ProductNotExistsAction.DiscardAll.getValue());
				behavior.ifProductNotExists = DocumentAPIBehavior.ProductNotExistsAction.fromValue(valueProductNotExits);
				
				behavior.canShowAsSaleHeaderOption = data.getBooleanExtra("CanShowAsSaleHeaderOption", false);

				behavior.canContinueActionAfterCancel = data.getBooleanExtra("CanContinue", false);
				
				behavior.createUpdateCustomer = data.getBooleanExtra("CreateUpdateCustomer", false);
				
				behavior.callOnCustomerSelection = data.getBooleanExtra("CallOnCustomerSelection", false);
				
				behavior.isPriceListFixed = data.getBooleanExtra("FixPriceList", false);	
				
				behavior.callOnTotalizeSaleAfterMixAndMatch = data.getBooleanExtra("CallOnTotalizeSaleAfterMixAndMatch", false);
				
				behavior.callCovidCertificate = data.getBooleanExtra("CallCovidCertificate", false);
				
				behavior.callAfterCreate = data.getBooleanExtra("CallAfterCreate", false);
				
				behavior.callVoidDocument = data.getBooleanExtra("CallVoidDocument", false);

				behavior.callBeforeAddLine = data.getBooleanExtra("CallBeforeAddLine", false);
				
				behavior.callBeforeChangeLineUnits = data.getBooleanExtra("CallBeforeChangeLineUnits", false);
				
				behavior.callBeforeDeleteLine = data.getBooleanExtra("CallBeforeDeleteLine", false);
				
				behavior.checkStock = data.getBooleanExtra("CheckStock", false);
				
				behavior.abortProcessOnFail = data.getBooleanExtra("AbortProcessOnFail", false);
				
				behavior.callOnSubtotal = data.getBooleanExtra("CallOnSubtotal", false);

				// Later document calls pass this flag to addDocumentIntent.
				behavior.onlyUseDocumentPath = data.getBooleanExtra("OnlyUseDocumentPath", false);
				
				behavior.removeCustomer = data.getBooleanExtra("RemoveCustomer", false);
				
				behavior.callOnCashCount = data.getBooleanExtra("CallOnCashCount", false);
				
				// This is the only flag that defaults to true when its key is absent. A module
				// whose reply omits the key still receives kiosk-receipt calls, but the next line
				// makes modifyDocument label them TOTALIZE_SALE.
				behavior.callBeforeKioskReceipt = data.getBooleanExtra("CallBeforeKioskReceipt", true);
				
				sendAsBeforeTotalizeSale = !data.hasExtra("CallBeforeKioskReceipt");
				
				behavior.readScaleCodes = data.getBooleanExtra("ReadScaleCodes", false);
			}
			break;

		case 4010: // add line
			break;
		case 4011: // change line units
			break;		
		case 4012: // delete line
			break;
		case 4013: // check stock
			
			// Stock is 0 when there is no data or no Stock extra, so a missing value looks the
			// same as zero stock.
			int stock = 0;
			
			if (data != null){
				if (data.hasExtra("Stock"))
					stock = data.getIntExtra("Stock", 0);
			}
			result.setResultData(stock);
			
			break;		
		case 4014: // cash count QR
			// The raw reply Intent itself becomes the result data, for the caller to read.
			result.setResultData(data);//puede ser nulo
			break;		
		case 4004: // setup screen
			// Null when there is no data or no SetupResult extra.
			data2Return = null;
			if (data != null){
				if (data.hasExtra("SetupResult")){
					data2Return = data.getStringExtra("SetupResult");
				}
			}
			result.setResultData(data2Return);
			break;

		case 4007: // select customer
			
			// On failure the result keeps ok false and the module's ErrorMessage. On success it is
			// first marked failed with "Result not received", then "Error parsing result" once XML
			// is found, and only a parsed customer sets ok back to true and clears the message.
			// The message left behind shows which stage failed.
			if (ok){
				data2Return = getDataFromIntent(data, "Customer", gActivity);
				result.setOk(false);
				result.setErrorMessage("Result not received");
				if (data2Return != null) {
					result.setErrorMessage("Error parsing result");
					DocumentAPICustomerResult customerResult = XMLBuilder.getCustomerResultFromXML(data2Return);
						
					if (customerResult != null) {
						result.setResultData(customerResult);
						result.setErrorMessage(null);
						result.setOk(true);
					}
				}
			}
			
			break;
						
		// Uses the same staged failure messages as select customer, with the XML read from the
		// ModifyDocument extra.
		case 4005: // modify document
			if (ok){
				data2Return = getDataFromIntent(data, "ModifyDocument", gActivity);
				
				result.setOk(false);	//por defecto, lo consideramos KO
				result.setErrorMessage("Result not received");
				if (data2Return != null) {
					result.setErrorMessage("Error parsing result");
					DocumentAPIDocumentResult documentResult = XMLBuilder.getDocumentResultFromXML(data2Return, apkId);
						
					if (documentResult != null) {
						result.setResultData(documentResult);
						result.setErrorMessage(null);
						result.setOk(true);
					}
				}
			}
			break;
			
		// Falls through, so void document is handled exactly like totalization canceled.
		case 4008: // void document
		
		case 4006: // totalization canceled
			data2Return = getDataFromIntent(data, "ModifyDocument", gActivity);
			// ok follows the result code alone here, and the messages only record how far parsing
			// got. So ok can be true while the message still reads "Result not received" and there
			// is no result data.
			result.setOk(ok);	//el XML puede o no venir
			result.setErrorMessage("Result not received");
			if (data2Return != null) {
				result.setErrorMessage("Error parsing result");
				DocumentAPIDocumentResult documentResult = XMLBuilder.getDocumentResultFromXML(data2Return, apkId);

				if (documentResult != null) {
					result.setResultData(documentResult);
					result.setErrorMessage(null);
				}
			}			
			break;
			
		case 4009: // document canceled
			break;

		// Same staged handling as modify document, but the XML is parsed as new lines.
		case 4015: // read scale codes
			if (ok){
				data2Return = getDataFromIntent(data, "ModifyDocument", gActivity);

				result.setOk(false);
				result.setErrorMessage("Result not received");
				if (data2Return != null) {
					result.setErrorMessage("Error parsing result");
					DocumentAPIDocumentResult documentResult = XMLBuilder.getNewLinesResultFromXML(data2Return, apkId);

					if (documentResult != null) {
						result.setResultData(documentResult);
						result.setErrorMessage(null);
						result.setOk(true);
					}
				}
			}
			break;


		}
		// Every request code, including ones no case handles, ends here with module type 1200.
		return finishCheckResult(externalModuleCallback, result, requestCode, gActivity, 1200);
	}

	/**
	 * Static, needs no instance. SendDocument, ChargeRoom and None reach the final return and
	 * yield an empty string. Some names differ from the constants: CanContinueActionAfterCancel
	 * gives "Continue", and VoidDocument gives "CallVoidDocument".
	 */
	public static String getBehaviorName(BehaviorType behaviorType){
		if (behaviorType==BehaviorType.BeforeTotalizeSale)
			return "BeforeTotalizeSale";
		if (behaviorType==BehaviorType.BeforeTotalizePurchase)
			return "BeforeTotalizePurchase";		
		if (behaviorType==BehaviorType.BeforeTotalizeOrder)
			return "BeforeTotalizeOrder";		
		if (behaviorType==BehaviorType.BeforeFinalizeStockAdjustment)
			return "BeforeFinalizeStockAdjustment";		
		if (behaviorType==BehaviorType.BeforeFinalizeTransfer)
			return "BeforeFinalizeTransfer";				
		if (behaviorType==BehaviorType.onTotalizationCanceled)
			return "onTotalizationCanceled";
		if (behaviorType==BehaviorType.onDocumentCanceled)
			return "onDocumentCanceled";
		if (behaviorType==BehaviorType.BeforeSetOnHold)
			return "BeforeSetOnHold";
		if (behaviorType==BehaviorType.BeforePrint)
			return "BeforePrint";
		if (behaviorType==BehaviorType.ManualExecution)
			return "ManualExecution";
		if (behaviorType==BehaviorType.CanContinueActionAfterCancel)
			return "Continue";
		if (behaviorType==BehaviorType.CreateUpdateCustomer)
			return "CreateUpdateCustomer";
		if (behaviorType==BehaviorType.CustomerSelection)
			return "CallOnCustomerSelection";
		if (behaviorType==BehaviorType.FixPricelist)
			return "FixPricelist";
		if (behaviorType==BehaviorType.TotalizeSaleAfterMixAndMatch)
			return "CallOnTotalizeSaleAfterMixAndMatch";
		if (behaviorType==BehaviorType.CallCovidCertificate)
			return "CallCovidCertificate";		
		if (behaviorType==BehaviorType.AfterCreate)
			return "AfterCreate";		
		if (behaviorType==BehaviorType.VoidDocument)
			return "CallVoidDocument";		
		if (behaviorType==BehaviorType.CallBeforeAddLine)
			return "CallBeforeAddLine";		
		if (behaviorType==BehaviorType.CallBeforeChangeLineUnits)
			return "CallBeforeChangeLineUnits";		
		if (behaviorType==BehaviorType.CallBeforeDeleteLine)
			return "CallBeforeDeleteLine";		
		if (behaviorType==BehaviorType.AbortProcessOnFail)
			return "AbortProcessOnFail";		
		if (behaviorType==BehaviorType.CheckStock)
			return "CheckStock";		
		if (behaviorType==BehaviorType.CallOnSubtotal)
			return "CallOnSubtotal";		
		if (behaviorType==BehaviorType.RemoveCustomer)
			return "RemoveCustomer";	
		if (behaviorType==BehaviorType.CallOnCashCount)
			return "CallOnCashCount";	
		if (behaviorType==BehaviorType.CallBeforeKioskReceipt)
			return "CallBeforeKioskReceipt";
		if (behaviorType==BehaviorType.ReadScaleCodes)
			return "ReadScaleCodes";
		return "";
	}

	/**
	 * Produces the TriggerEvent extra. CallCovidCertificate, CallBeforeAddLine,
	 * CallBeforeChangeLineUnits, CallBeforeDeleteLine, AbortProcessOnFail, SendDocument,
	 * ChargeRoom and None fall to "UNKNOWN". A null type throws NullPointerException from the
	 * switch.
	 */
	private String getBehaviorDescription(BehaviorType behaviorType){
		switch (behaviorType) {
		
		case BeforeTotalizeSale:
			return "TOTALIZE_SALE";
			
		case BeforeTotalizePurchase:
			return "TOTALIZE_PURCHASE";	

		case BeforeTotalizeOrder:
			return "TOTALIZE_ORDER";	
			
		case BeforeFinalizeStockAdjustment:
			return "STOCK_ADJUSTMENT";	

		case BeforeFinalizeTransfer:
			return "FINALIZE_TRANSFER";	
			
		case onDocumentCanceled:
			return "DOCUMENT_CANCELED";

		case onTotalizationCanceled:
			return "TOTALIZATION_CANCELED";

		case VoidDocument:
			return "VOID_DOCUMENT";

		case BeforeSetOnHold:
			return "SET_SALE_ON_HOLD";

		case BeforePrint:
			return "PRINT";

		case ManualExecution:
			return "MANUAL_EXECUTION";
			
		case CanContinueActionAfterCancel:
			return "CONTINUE_ACTION_AFTER_CANCEL";
			
		case CreateUpdateCustomer:
			return "CREATE_UPDATE_CUSTOMER";
			
		case CustomerSelection:
			return "CUSTOMER_SELECTION";
			
		case FixPricelist:
			return "FIX_PRICELIST";
			
		case TotalizeSaleAfterMixAndMatch:
			return "TOTALIZE_SALE_AFTER_MIXANDMATCH";

		case RemoveCustomer:
			return "REMOVE_CUSTOMER";
			
		case AfterCreate:
			return "AFTER_CREATE";	
			
		case CheckStock:
			return "CHECK_STOCK";
			
		case CallOnSubtotal:
			return "CALL_ON_SUBTOTAL";	
			
		case CallOnCashCount:
			return "CALL_ON_CASH_COUNT";
			
		case CallBeforeKioskReceipt:
			return "KIOSK_RECEIPT";
			
		case ReadScaleCodes:
			return "READ_SCALE_CODES";
			
		default:
			return "UNKNOWN";
		}
	}
	
	/**
	 * Answers from the flags read in case 4001, so before a successful behavior reply nearly every
	 * answer is false. ManualExecution reads canShowAsSaleHeaderOption. SendDocument, ChargeRoom
	 * and None always return false, and a null type throws NullPointerException.
	 */
	public boolean mustProcessBehavior(BehaviorType behaviorType){	
		switch (behaviorType) {
		
		case BeforeTotalizeSale:
			return behavior.callBeforeTotalizeSale;
			
		case BeforeTotalizePurchase:
			return behavior.callBeforeTotalizePurchase;
		
		case BeforeTotalizeOrder:
			return behavior.callBeforeTotalizeOrder;
			
		case BeforeFinalizeStockAdjustment:
			return behavior.callBeforeFinalizeStockAdjustment;
	
		case BeforeFinalizeTransfer:
			return behavior.callBeforeFinalizeTransfer;
			
		case onDocumentCanceled:
			return behavior.onDocumentCanceled;

		case onTotalizationCanceled:
			return behavior.callOnTotalizationCanceled;

		case VoidDocument:
			return behavior.callVoidDocument;

		case CallCovidCertificate:
			return behavior.callCovidCertificate;

		case BeforeSetOnHold:
			return behavior.callBeforeSetOnHold;

		case BeforePrint:
			return behavior.callBeforePrint;

		case ManualExecution:
			return behavior.canShowAsSaleHeaderOption;
			
		case CanContinueActionAfterCancel:
			return behavior.canContinueActionAfterCancel;

		case CreateUpdateCustomer:
			return behavior.createUpdateCustomer;

		case CustomerSelection:
			return behavior.callOnCustomerSelection;
			
		case RemoveCustomer:
			return behavior.removeCustomer;
			
		case FixPricelist:
			return behavior.isPriceListFixed;
			
		case TotalizeSaleAfterMixAndMatch:
			return behavior.callOnTotalizeSaleAfterMixAndMatch;

		case AfterCreate:
			return behavior.callAfterCreate;
			
		case CallBeforeAddLine:
			return behavior.callBeforeAddLine;
			
		case CallBeforeChangeLineUnits:
			return behavior.callBeforeChangeLineUnits;
			
		case CallBeforeDeleteLine:
			return behavior.callBeforeDeleteLine;

		case CheckStock:
			return behavior.checkStock;

		case AbortProcessOnFail:
			return behavior.abortProcessOnFail;

		case CallOnSubtotal:
			return behavior.callOnSubtotal;
			
		case CallOnCashCount:
			return behavior.callOnCashCount;

		case CallBeforeKioskReceipt:
			return behavior.callBeforeKioskReceipt;

		case ReadScaleCodes:
			return behavior.readScaleCodes;

		default:
			return false;
		}
	}
	
	/**
	 * SendDocument, ChargeRoom and None have no flag, name or description in this class.
	 */
	public enum BehaviorType {
		BeforeTotalizeSale, BeforeTotalizePurchase, BeforeTotalizeOrder, BeforeFinalizeStockAdjustment, BeforeFinalizeTransfer, onDocumentCanceled, 
		onTotalizationCanceled, BeforeSetOnHold, BeforePrint, ManualExecution, CanContinueActionAfterCancel, CreateUpdateCustomer, 
		CustomerSelection, RemoveCustomer, FixPricelist, TotalizeSaleAfterMixAndMatch, CallCovidCertificate, AfterCreate, VoidDocument, 
		CallBeforeAddLine, CallBeforeChangeLineUnits, CallBeforeDeleteLine, CheckStock, AbortProcessOnFail, SendDocument, ChargeRoom,
		None, CallOnSubtotal, CallOnCashCount, CallBeforeKioskReceipt, ReadScaleCodes
	}

	/**
	 * Holds one module's reported behavior. Each field is overwritten together in checkResult case
	 * 4001, and ifProductNotExists is the only non-boolean.
	 */
	public static class Behavior{
		public boolean callBeforeTotalizeSale = false;
		public boolean callBeforeTotalizePurchase = false;
		public boolean callBeforeTotalizeOrder = false;
		public boolean callBeforeFinalizeStockAdjustment = false;
		public boolean callBeforeFinalizeTransfer = false;
		public boolean callOnTotalizationCanceled = false;
		public boolean onDocumentCanceled = false;
		public boolean callBeforeSetOnHold = false;
		public boolean callBeforePrint = false;
		public DocumentAPIBehavior.ProductNotExistsAction ifProductNotExists = DocumentAPIBehavior.ProductNotExistsAction.DiscardAll; 
		public boolean canShowAsSaleHeaderOption = false;
		public boolean canContinueActionAfterCancel = false;
		public boolean createUpdateCustomer = false;
		public boolean callOnCustomerSelection = false;
		public boolean isPriceListFixed = false;
		public boolean callOnTotalizeSaleAfterMixAndMatch = false;
		public boolean callCovidCertificate = false;
		public boolean callAfterCreate = false;
		public boolean callVoidDocument = false;
		public boolean callBeforeAddLine = false;
		public boolean callBeforeChangeLineUnits = false;
		public boolean callBeforeDeleteLine = false;
		public boolean checkStock = false;
		public boolean abortProcessOnFail = false;
		public boolean callOnSubtotal = false;
		public boolean onlyUseDocumentPath = false;
		public boolean removeCustomer = false;
		public boolean callOnCashCount = false;
		/**
		 * Starts false until a behavior reply arrives, although parsing that reply defaults it to
		 * true when the key is absent.
		 */
		public boolean callBeforeKioskReceipt = false;
		public boolean readScaleCodes = false;
	}
}
