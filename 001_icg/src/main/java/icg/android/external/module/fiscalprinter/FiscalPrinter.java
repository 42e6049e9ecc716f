/*
 * Drives a separate fiscal application through Android intents. Each public operation turns its
 * input into XML and puts it, with related values, into an intent carrying a fiscalPrinter action.
 * It then hands that intent to sendToExternalModule with a numeric request code. The reply comes
 * back through checkResult, which switches on the same code, turns the returned extras into a
 * typed result (sale result, cash count, signature, Boolean test outcome and so on) and passes it
 * to finishCheckResult. The shared behavior object is filled from the GET_BEHAVIOR reply and then
 * steers later calls, chiefly through onlyUseDocumentPath. Fiscal data returned with sales, voids
 * and transfers is written back through the local sale DAO and the sales service before
 * finishCheckResult is called.
 */
package icg.android.external.module.fiscalprinter;

import android.app.Activity;
import android.content.Intent;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.services.cloud.central.SalesService;
import icg.tpv.services.sale.DaoSale;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.config.ExternalModuleType;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.android.external.module.documentAPI.DocumentReceiptEditor;
import icg.android.external.module.documentAPI.DocumentReceiptProcessor;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.utils.AppUtils;
import icg.common.datasource.exceptions.ConnectionException;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.audit.PrintAudit;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountData;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.FiscalAPIError;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.dynamicTables.DynamicTableKeyValue;
import icg.tpv.entities.fiscalEntity.FiscalEntity;
import icg.tpv.entities.fiscalPrinter.BusinessRecordList;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformation;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformationList;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterPrintCopyResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSeriesResult;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSale;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSaleList;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.utilities.FileUtils;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FiscalPrinter extends ExternalModule 
{ 
	/**
	 * These three codes lie outside the 1000 to 1038 request codes this class sends and handles,
	 * so none of them matches a case in checkResult.
	 */
	public static final int KIOSK_SUBTOTALIZE_BEFORE_PAYMENT = 10000;
	public static final int KIOSK_SELECT_SALE_TERMINAL = 10001;
	public static final int HIOPOSCLOUD_GUID = 10002;
	
	public static final String LINK_TO_FRONTREST = "KioskToFrontRest";
	public static final String LINK_TO_MULTIFRONTREST = "KioskToMultiFrontRest";
	
	/**
	 * Holds the audit passed to the latest audit or auditPortalRest call; this class assigns it
	 * before the intent is sent and never clears it.
	 */
	public ActionAudit currentActionAudit;
	/**
	 * Holds the audit passed to the latest printCopy call; it is assigned before sending and never
	 * cleared here.
	 */
	public PrintAudit currentPrintAudit;

	/**
	 * Only buildReceipt uses the editor, passing it to each new DocumentReceiptProcessor.
	 */
	private final DocumentReceiptEditor editor;
	/**
	 * Used for the Greece open-sales count in addActionForGreece and for writing fiscal data back
	 * to pending sales in updatePendingSalesFiscalData.
	 */
	private final DaoSale daoSale;

	public FiscalPrinter(IConfiguration configuration, DocumentReceiptEditor editor, DaoSale daoSale)
	{ 
		// The module type is also handed to XMLBuilder when documents are serialized for on-hold,
		// table-change and signature-test calls.
		this.moduleType = ExternalModuleType.FISCAL_PRINTER;
		// The sales service is built from the local configuration and receives the fiscal updates
		// sent by updatePendingSalesFiscalData and updateFiscalizedSales.
		this.salesService = new SalesService(configuration.getLocalConfiguration());
		this.configuration = configuration;
		this.editor = editor;
		this.daoSale = daoSale;
	}

	//set the behavior flags from the capabilities the external application returned
	private void setBehaviorData(Intent resultIntent)
	{
		// Two reply formats are accepted: a single XML block in the Behavior extra holding every
		// flag, or, when that block is absent, one boolean extra per flag.
		String behaviorBlock = resultIntent.getStringExtra("Behavior");

		// A null or empty block falls through to the per-extra path below; a non-empty block never
		// reaches it because of the return at the end of this branch.
		if (behaviorBlock != null && !behaviorBlock.isEmpty())
		{
			// If the map comes back null the method still returns, so every flag keeps the value
			// it had before this call.
			HashMap<String, Boolean> flags = XMLBuilder.getBooleanMapFromXML("Value", behaviorBlock);

			if (flags != null) {

				// Only flags named in the block change; flags missing from the block keep their
				// current value, including the true defaults set in Behavior.
				for (Map.Entry<String, Boolean> entry: flags.entrySet()) {
					String flagName = entry.getKey();
					Boolean flagValue = entry.getValue();

					// String switches match case-sensitively, so these spellings must match the
					// external app exactly; OnlyUseDocumentPath and PrintBlockToPrintOnHeader
					// start with a capital letter here, and unknown names fall through without
					// effect.
					switch (flagName) {
						case "canPrintSale":
							behavior.canPrintSale = flagValue;
							break;
						case "canPrintCopy":
							behavior.canPrintCopy = flagValue;
							break;
						case "canOpenCashDrawer":
							behavior.canOpenCashDrawer = flagValue;
							break;
						// Both names write canRegisterSubTotal, so when both appear the entry the
						// HashMap iteration reaches last decides, and HashMap gives no fixed
						// order.
						case "canDoSubTotal":
						case "canRegisterSubTotal":
							behavior.canRegisterSubTotal = flagValue;
							break;
						case "canPrintsSubTotal":
							behavior.canPrintSubTotal = flagValue;
							break;
						case "canPrintXReport":
							behavior.canPrintXReport = flagValue;
							break;
						case "canPrintZReport":
							behavior.canPrintZReport = flagValue;
							break;
						case "canRegisterCashIn":
							behavior.canRegisterCashIn = flagValue;
							break;
						case "canRegisterCashOut":
							behavior.canRegisterCashOut = flagValue;
							break;
						case "canRegisterUserLogIn":
							behavior.canRegisterUserLogIn = flagValue;
							break;
						case "canRegisterUserLogOut":
							behavior.canRegisterUserLogOut = flagValue;
							break;
						case "canReadCustomerData":
							behavior.canReadCustomerData = flagValue;
							break;
						case "canAudit":
							behavior.canAudit = flagValue;
							break;
						case "canRegisterDailyCashCount":
							behavior.canRegisterDailyCashCount = flagValue;
							break;
						case "canRegisterMonthlyCashCount":
							behavior.canRegisterMonthlyCashCount = flagValue;
							break;
						case "canRegisterTransfer":
							behavior.canRegisterTransfer = flagValue;
							break;
						case "canRegisterYearlyCashCount":
							behavior.canRegisterYearlyCashCount = flagValue;
							break;
						case "canRegisterPurchase":
							behavior.canRegisterPurchase = flagValue;
							break;
						case "canRegisterDocumentChanged":
							behavior.canRegisterDocumentChanged = flagValue;
							break;
						case "canRegisterSeries":
							behavior.canRegisterSeries = flagValue;
							break;
						// In this path the key is isMultiBusinessSale with a lower-case i, while
						// the per-extra path below reads IsMultiBusinessSale.
						case "isMultiBusinessSale":
							behavior.isMultiBusinessSale = flagValue;
							break;
						case "canFiscalizePendingPayments":
							behavior.canFiscalizePendingPayments = flagValue;
							break;
						case "canPrintOrderTickets":
							behavior.canPrintOrderTickets = flagValue;
							break;
						case "canChangeTable":
							behavior.canChangeTable = flagValue;
							break;
						case "canRetryFiscalization":
							behavior.canRetryFiscalization = flagValue;
							break;
						case "onlyPrintFiscalReceipt":
							behavior.onlyPrintFiscalReceipt = flagValue;
							break;
						case "OnlyUseDocumentPath":
							behavior.onlyUseDocumentPath = flagValue;
							break;
						case "globalChainingOfDocuments":
							behavior.globalChainingOfDocuments = flagValue;
							break;
						case "canValidateDocument":
							behavior.canValidateDocument = flagValue;
							break;
						case "canVoidPaymentIfFails":
							behavior.canVoidPaymentIfFails = flagValue;
							break;
						case "canRegisterOnHold":
							behavior.canRegisterOnHold = flagValue;
							break;
						case "canPrintCashTransaction":
							behavior.canPrintCashTransaction = flagValue;
							break;
						case "canReprintCashCount":
							behavior.canReprintCashCount = flagValue;
							break;
						case "subtotalSetsSerieNumber":
							behavior.subtotalSetsSerieNumber = flagValue;
							break;
						case "canValidateNullifyDocument":
							behavior.canValidateNullifyDocument = flagValue;
							break;
						case "canNullifyDocument":
							behavior.canNullifyDocument = flagValue;
							break;
						case "canRegisterCopy":
							behavior.canRegisterCopy = flagValue;
							break;
						case "PrintBlockToPrintOnHeader":
							behavior.printBlockToPrintOnHeader = flagValue;
							break;
					}
				}
			}
			// Returning here keeps the per-extra reads below from overwriting the flags just
			// parsed. That path assigns every flag, and an absent extra reads as false. As a
			// result canRegisterCopy, canOpenCashDrawer, canRegisterSubTotal, canRegisterCashIn
			// and canRegisterCashOut, whose defaults are true, end up false there unless the app
			// sends them.
			return;
		}

		// backward compatibility
		behavior.canPrintSale = resultIntent.getBooleanExtra("canPrintSale", false);
		behavior.canPrintCopy = resultIntent.getBooleanExtra("canPrintCopy", false);
		behavior.canRegisterCopy = resultIntent.getBooleanExtra("canRegisterCopy", false);
		behavior.canOpenCashDrawer = resultIntent.getBooleanExtra("canOpenCashDrawer", false);
		// Either name enables subtotals: canDoSubTotal false and canRegisterSubTotal true gives
		// true, and only both false gives false.
		behavior.canRegisterSubTotal = resultIntent.getBooleanExtra("canDoSubTotal", false)
				|| resultIntent.getBooleanExtra("canRegisterSubTotal", false);
		behavior.canPrintSubTotal = resultIntent.getBooleanExtra("canPrintsSubTotal", false);
		behavior.canPrintXReport = resultIntent.getBooleanExtra("canPrintXReport", false);
		behavior.canPrintZReport = resultIntent.getBooleanExtra("canPrintZReport", false);
		behavior.canRegisterCashIn = resultIntent.getBooleanExtra("canRegisterCashIn", false);
		behavior.canRegisterCashOut = resultIntent.getBooleanExtra("canRegisterCashOut", false);
		behavior.canRegisterUserLogIn = resultIntent.getBooleanExtra("canRegisterUserLogIn", false);
		behavior.canRegisterUserLogOut = resultIntent.getBooleanExtra("canRegisterUserLogOut", false);
		behavior.canReadCustomerData = resultIntent.getBooleanExtra("canReadCustomerData", false);
		behavior.canAudit = resultIntent.getBooleanExtra("canAudit", false);
		behavior.canRegisterDailyCashCount = resultIntent.getBooleanExtra("canRegisterDailyCashCount", false);
		behavior.canRegisterMonthlyCashCount = resultIntent.getBooleanExtra("canRegisterMonthlyCashCount", false);
		behavior.canRegisterYearlyCashCount = resultIntent.getBooleanExtra("canRegisterYearlyCashCount", false);
		behavior.canRegisterPurchase = resultIntent.getBooleanExtra("canRegisterPurchase", false);
		behavior.canRegisterDocumentChanged = resultIntent.getBooleanExtra("canRegisterDocumentChanged", false);
		behavior.canRegisterSeries = resultIntent.getBooleanExtra("canRegisterSeries", false);
		behavior.canFiscalizePendingPayments = resultIntent.getBooleanExtra("canFiscalizePendingPayments", false);
		behavior.canPrintOrderTickets = resultIntent.getBooleanExtra("canPrintOrderTickets", false);
		behavior.canRetryFiscalization = resultIntent.getBooleanExtra("canRetryFiscalization", false);
		behavior.onlyPrintFiscalReceipt = resultIntent.getBooleanExtra("onlyPrintFiscalReceipt", false);
		behavior.globalChainingOfDocuments = resultIntent.getBooleanExtra("globalChainingOfDocuments", false);
		behavior.canValidateDocument = resultIntent.getBooleanExtra("canValidateDocument", false);
		behavior.canRegisterTransfer = resultIntent.getBooleanExtra("canRegisterTransfer", false);
		behavior.onlyUseDocumentPath = resultIntent.getBooleanExtra("OnlyUseDocumentPath", false);
		behavior.isMultiBusinessSale = resultIntent.getBooleanExtra("IsMultiBusinessSale", false);
		behavior.canVoidPaymentIfFails = resultIntent.getBooleanExtra("canVoidPaymentIfFails", false);
		behavior.canRegisterOnHold = resultIntent.getBooleanExtra("canRegisterOnHold", false);
		behavior.canChangeTable = resultIntent.getBooleanExtra("canChangeTable", false);
		behavior.canPrintCashTransaction = resultIntent.getBooleanExtra("canPrintCashTransaction", false);
		behavior.canReprintCashCount = resultIntent.getBooleanExtra("canReprintCashCount", false);
		behavior.subtotalSetsSerieNumber = resultIntent.getBooleanExtra("subtotalSetsSerieNumber", false);
		behavior.canNullifyDocument = resultIntent.getBooleanExtra("canNullifyDocument", false);
		behavior.canValidateNullifyDocument = resultIntent.getBooleanExtra("canValidateNullifyDocument", false);
		behavior.printBlockToPrintOnHeader = resultIntent.getBooleanExtra("PrintBlockToPrintOnHeader", false);
	}
	
	@Override
	public void initialize(GuiceActivity alertActivity, ExternalModuleCallback callback, String version, String parameters, String packageName)
	{
		String parametersBlock = XMLBuilder.getXMLFromKeyValueList("Configuration", "Parameters", "Param", this.parameters);
		String companyBlock = XMLBuilder.getXMLFromCompany(apkId);
		
		// A fresh random token is registered in tokens against this instance before sending, so
		// each initialize call adds another token for the same module.
		String token = UUID.randomUUID().toString();
		tokens.put(token, this); //remember the token
		
		Intent intent = new Intent();
		intent.putExtra("Parameters", parametersBlock);
		intent.putExtra("Version", version);
		intent.putExtra("Company", companyBlock);
		intent.putExtra("Token", token);
		// License, fiscal id, shop, POS and alias are read from the configuration at call time, so
		// getPos() and getShop() must already be available when initialize runs.
		intent.putExtra("License", this.configuration.getPos().getLicenseType().getName());
		intent.putExtra("FiscalId", this.configuration.getShop().getFiscalId());
		intent.putExtra("ShopId", this.configuration.getShop().shopId);
		intent.putExtra("PosId", this.configuration.getPos().posId);
		intent.putExtra("PosAlias", this.configuration.getPos().getAlias());
		intent.putExtra("AppName", AppUtils.getAppName(alertActivity));

		intent.setAction("icg.actions.fiscalPrinter.INITIALIZE");
		// Request code 1002 has no case in checkResult, so the reply carries only the ok flag and
		// any error message into finishCheckResult.
		sendToExternalModule(intent, alertActivity, callback, 1002, 0, "");
	}
	
	@Override
	public void getBehavior(GuiceActivity alertActivity, ExternalModuleCallback callback)
	{
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.GET_BEHAVIOR");
		// The reply is handled under 1001 in checkResult, which fills behavior. Calls made before
		// it arrives read every flag at its Behavior default, for example onlyUseDocumentPath as
		// false.
		sendToExternalModule(intent, alertActivity, callback, 1001, 0, "");
	}

	@Override
	public void finish(GuiceActivity alertActivity, ExternalModuleCallback callback)
	{
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.FINALIZE");
		// 1003 has no case in checkResult, so only the ok flag and error message reach
		// finishCheckResult.
		sendToExternalModule(intent, alertActivity, callback, 1003, 0, "");
	}

	@Override
	public void showSetupScreen(GuiceActivity alertActivity, int shopId, int posId, String terminal, boolean isReadOnly)
	{
		String parametersBlock = XMLBuilder.getXMLFromKeyValueList("Configuration", "Parameters", "Param", this.parameters);
		
		Intent intent = new Intent();
		intent.putExtra("Parameters", parametersBlock);
		intent.putExtra("ShopId", String.valueOf(shopId));
		intent.putExtra("PosId", String.valueOf(posId));
		intent.putExtra("isReadOnly", isReadOnly);
		intent.setAction("icg.actions.fiscalPrinter.SHOW_SETUP_SCREEN");
		// No callback is passed here; checkResult still turns the 1004 reply into the SetupResult
		// string, or null when that extra or the intent is missing.
		sendToExternalModule(intent, alertActivity, null, 1004, 0, "");
	}
	
	//get the installed version of the external app
	@Override
	public void getVersion(GuiceActivity alertActivity, ExternalModuleCallback callback)
	{
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.GET_VERSION");
		// When the intent cannot be sent, installedVersion becomes -1, the same value checkResult
		// stores when the reply has no intent or no Version extra.
		boolean sentOk = sendToExternalModule(intent, alertActivity, callback, 1000, -1, "");
		if (!sentOk)
			installedVersion = -1;
	}
	
	public void checkConnection(GuiceActivity alertActivity, ExternalModuleCallback callback)
	{
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.CHECK_CONECTION");
		// The 1019 reply may carry a BusinessResult XML list and a TimerCheckBusinessClosed value;
		// both are read in checkResult.
		sendToExternalModule(intent, alertActivity, callback, 1019, -1, "");
	}
	
	public void sale(GuiceActivity alertActivity, ExternalModuleCallback callback, Document documentSale, String lastSignature)
	{
		Intent intent = new Intent("icg.actions.fiscalPrinter.SALE");
		intent.putExtra("LastControlCode", lastSignature);
		// UseBroadcast is false here; salePortalRest sends the same SALE action and 1006 code with
		// it set to true and without the Greece extra.
		intent.putExtra("UseBroadcast", false);
		// The last argument false is what every document call passes except subTotal, which passes
		// true.
		addDocumentIntent(alertActivity, documentSale, behavior.onlyUseDocumentPath, intent,false);
		// The Greece extra is added after the document extras, just before sending.
		if(this.configuration.isGreece())
			addActionForGreece(intent, documentSale);
		// The reply is parsed under 1006 in checkResult from its Sale extra.
		sendToExternalModule(intent, alertActivity, callback, 1006, 0);
	}
	//for Greece, tells whether other open sales remain in the same split
	private void addActionForGreece(Intent intent, Document documentSale)
	{
		// The country is checked again here, so the method adds nothing for a non-Greece
		// configuration even if called directly.
		if(!this.configuration.isGreece())
			return;
		
		// HasRemainingItems is always put. It is true only when the sale has a split id and the
		// DAO counts more than one open sale for that split. A count of 2 gives true, a count of 1
		// gives false, and a missing split id gives false without any query.
		boolean hasRemainingItems = false;
		if(documentSale.getHeader().splitId != null)
		{
			hasRemainingItems = this.daoSale.getOpenSalesCount(documentSale.getHeader().splitId) > 1;
			intent.putExtra("HasRemainingItems", hasRemainingItems);
		}
		else
			intent.putExtra("HasRemainingItems", hasRemainingItems);
	}
	public void nullifyDocument(GuiceActivity alertActivity, ExternalModuleCallback callback, Document document)
	{
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.NULLIFY_DOCUMENT");
		addDocumentIntent(alertActivity, document, behavior.onlyUseDocumentPath, intent,false);
		// 1038 has no case in checkResult, so a nullify reply gets no parsed result data here.
		sendToExternalModule(intent, alertActivity, callback, 1038, 0);
	}
	
	public void salePortalRest(GuiceActivity alertActivity, ExternalModuleCallback callback, Document document, String lastControlCode)
	{
		Intent intent = new Intent("icg.actions.fiscalPrinter.SALE");
		intent.putExtra("LastControlCode", lastControlCode);
		intent.putExtra("UseBroadcast", true);
		addDocumentIntent(alertActivity, document, behavior.onlyUseDocumentPath, intent, false);
		// Shares the 1006 branch in checkResult with sale, so pending and fiscalized sales are
		// updated from its reply in the same way.
		sendToExternalModule(intent, alertActivity, callback, 1006, 0);
	}

	public void subtotalPortalRest(GuiceActivity alertActivity, ExternalModuleCallback callback, Document document, String lastControlCode)
	{
		// Same SUBTOTAL action and 1007 code as subTotal, but with UseBroadcast true and false as
		// the last addDocumentIntent argument instead of true.
		Intent intent = new Intent("icg.actions.fiscalPrinter.SUBTOTAL");
		intent.putExtra("LastControlCode", lastControlCode);
		intent.putExtra("UseBroadcast", true);
		addDocumentIntent(alertActivity, document, behavior.onlyUseDocumentPath, intent, false);
		sendToExternalModule(intent, alertActivity, callback, 1007, 0);
	}
	
	public void sendDocumentCorrected(GuiceActivity alertActivity, ExternalModuleCallback callback, Document document, String lastControlCode)
	{
		Intent intent = new Intent("icg.actions.fiscalPrinter.SEND_DOC_CORRECTED");
		intent.putExtra("LastControlCode", lastControlCode);
		addDocumentIntent(alertActivity, document, behavior.onlyUseDocumentPath, intent,false);
		// 1030 has no case in checkResult, so no result data is parsed from the reply.
		sendToExternalModule(intent, alertActivity, callback, 1030, 0);
	}
	
	public void purchase(GuiceActivity alertActivity, ExternalModuleCallback callback, Document documentSale, String lastSignature)
	{
		Intent intent = new Intent("icg.actions.fiscalPrinter.PURCHASE");
		intent.putExtra("LastControlCode", lastSignature);
		addDocumentIntent(alertActivity, documentSale, behavior.onlyUseDocumentPath, intent,false);
		// The reply is parsed under 1024, which reads the Purchase extra.
		sendToExternalModule(intent, alertActivity, callback, 1024, 0);
	}
	
	public void documentChanged(GuiceActivity alertActivity, ExternalModuleCallback callback, Document document)
	{
		// The lines XML is written to a traffic file named from the module id and document id and
		// is also sent inline. DocumentLines and DocumentPath therefore both go out regardless of
		// onlyUseDocumentPath, and 1026 has no case in checkResult.
		String data = XMLBuilder.getXMLFromDocumentLines(document, this.apkId);

		// generatedXMLFile is shared by every call that writes a traffic file, and each such call
		// overwrites it with its own path.
		generatedXMLFile = FileUtils.createXMLFileExternalModuleTraffic(
				this.moduleId,
				document.getHeader().getDocumentId().toString(),
				data.getBytes(),
				API_EXTERNAL_TRAFFIC_DIRECTORY);

		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.DOCUMENT_CHANGED");
		intent.putExtra("DocumentLines", data);
		intent.putExtra("DocumentPath", generatedXMLFile);
		sendToExternalModule(intent, alertActivity, callback, 1026, 0);
	}
	
	public void registerSeries(GuiceActivity alertActivity, ExternalModuleCallback callback, List<Serie> seriesList)
	{
		// The series XML includes the app name taken from the activity; the reply is parsed under
		// 1027 from the SeriesResult extra.
		String seriesXML = XMLBuilder.getXMLFromSeries(seriesList, AppUtils.getAppName(alertActivity), apkId);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.REGISTER_SERIES");
		intent.putExtra("Series", seriesXML);
		sendToExternalModule(intent, alertActivity, callback, 1027, 0);
	}
	
	public void transfer(GuiceActivity alertActivity, ExternalModuleCallback callback, Document document, String lastSignature)
	{
		Intent intent = new Intent("icg.actions.fiscalPrinter.TRANSFER");
		// LastControlCode is added only when addDocumentIntent returns true; otherwise the intent
		// is still sent, without it.
		if (addDocumentIntent(alertActivity, document, behavior.onlyUseDocumentPath, intent,false)) {
			intent.putExtra("LastControlCode", lastSignature);
		}
		// 1032 shares the purchase branch in checkResult but reads its payload from the Sale
		// extra.
		sendToExternalModule(intent, alertActivity, callback, 1032, 0);
	}
	
	public void printOrderTickets(GuiceActivity alertActivity, ExternalModuleCallback callback, List<OrderTicket> orderTickets, boolean isSendingAllOrderTickets, boolean isSendingTotal)
	{
		ArrayList<String> orderTicketsStrings = new ArrayList<>();
		// One XML string is built per ticket, in list order; an empty list sends an empty
		// OrderTickets array.
		for (OrderTicket orderTicket : orderTickets)
		{
			String orderTicketStringXML = XMLBuilder.getXMLFromOrderTicket(orderTicket, configuration.getShop(), apkId);
			orderTicketsStrings.add(orderTicketStringXML);
		}
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.PRINT_ORDER_TICKETS");
		intent.putStringArrayListExtra("OrderTickets", orderTicketsStrings);
		intent.putExtra("isSendingAllOrderTickets", isSendingAllOrderTickets);
		// isSendingTotal travels under the key IsTotalizing.
		intent.putExtra("IsTotalizing", isSendingTotal);
		sendToExternalModule(intent, alertActivity, callback, 1028, 0);
	}

	public void fiscalizeSalesOnHold(GuiceActivity alertActivity, ExternalModuleCallback callback, List<Document> documents)
	{
		// All documents go into one XML block, but the traffic file is named after the first
		// document's id. The list must therefore not be empty, because get(0) throws
		// IndexOutOfBoundsException on an empty list.
		String dataBlock = XMLBuilder.getXMLFromDocument(documents, moduleType, apkId);

		generatedXMLFile = FileUtils.createXMLFileExternalModuleTraffic(
				this.moduleId,
				documents.get(0).getHeader().getDocumentId().toString(),
				dataBlock.getBytes(),
				API_EXTERNAL_TRAFFIC_DIRECTORY);

		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.ON_HOLD");
		// With onlyUseDocumentPath set, only the file path is sent; changeTable, by contrast,
		// always sends both Data and DocumentPath.
		if (!behavior.onlyUseDocumentPath) {
			intent.putExtra("Data", dataBlock);
		}
		intent.putExtra("DocumentPath", generatedXMLFile);
		sendToExternalModule(intent, alertActivity, callback, 1033, 0);
	}

	public void changeTable(GuiceActivity alertActivity, ExternalModuleCallback callback, List<Document> documents)
	{
		String dataBlock = XMLBuilder.getXMLFromDocument(documents, moduleType, apkId);

		generatedXMLFile = FileUtils.createXMLFileExternalModuleTraffic(
				this.moduleId,
				documents.get(0).getHeader().getDocumentId().toString(),
				dataBlock.getBytes(),
				API_EXTERNAL_TRAFFIC_DIRECTORY);

		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.CHANGE_TABLE");
		intent.putExtra("Data", dataBlock);
		intent.putExtra("DocumentPath", generatedXMLFile);
		// 1034 has no case in checkResult, so the reply gets no parsed result data.
		sendToExternalModule(intent, alertActivity, callback, 1034, 0);
	}
	
	public void testSignature(GuiceActivity alertActivity, ExternalModuleCallback callback, FiscalEntity entity, Object result, Object extraData)
	{
		String dataBlock = "";
		Intent intent = new Intent();
		
		// The fiscal type decides both the payload and how result and extraData are cast. A wrong
		// object type for a code throws ClassCastException, and a type outside 200 to 210 sends
		// the intent with no Data extra at all.
		switch (entity.getFiscalType()) {
			case 200:
			case 201:
			case 202:
			case 203:
			case 204:
				// Types 200 to 204 all treat result as a Document and send it both inline and as a
				// traffic file; extraData is not read for them.
				Document document = ((Document) result);

				dataBlock = XMLBuilder.getXMLFromDocument(document, moduleType, apkId);

				generatedXMLFile = FileUtils.createXMLFileExternalModuleTraffic(
						this.moduleId,
						document.getHeader().getDocumentId().toString(),
						dataBlock.getBytes(),
						API_EXTERNAL_TRAFFIC_DIRECTORY);

				intent.putExtra("Data", dataBlock);
				intent.putExtra("DocumentPath", generatedXMLFile);
				break;
			case 205:
				// The cash count types 205, 206 and 210 need the period data in result and the
				// count itself in extraData; no file is written for them.
				dataBlock = XMLBuilder.getXMLFromDailyCashCountData((DailyCashCountData)result, (DailyCashCount)extraData, apkId);
				intent.putExtra("Data", dataBlock);
				break;
			case 206:
				dataBlock = XMLBuilder.getXMLFromMonthlyCashCountData((MonthlyCashCountData)result, (MonthlyCashCount)extraData, apkId);
				intent.putExtra("Data", dataBlock);
				break;
			case 207:
				// 207 needs an ActionAudit in result, and 208 a CashCountData with no extraData.
				dataBlock = XMLBuilder.getXMLFromActionAudit((ActionAudit)result);
				intent.putExtra("Data", dataBlock);
				break;
			case 208:
				dataBlock = XMLBuilder.getXMLFromCashCountData((CashCountData)result, apkId);
				intent.putExtra("Data", dataBlock);
				break;
			case 209:
				// Type 209 swaps the roles: result is the print audit and extraData the document.
				// The audit's seller, date and time are added alongside the document data.
				PrintAudit printAudit = (PrintAudit)result;
				// This reuses the document variable declared in the 200 to 204 case, which the
				// switch scope allows because it is assigned here before use.
				document = (Document)extraData;

				dataBlock = XMLBuilder.getXMLFromDocument(document, moduleType, apkId);

				generatedXMLFile = FileUtils.createXMLFileExternalModuleTraffic(
						this.moduleId,
						document.getHeader().getDocumentId().toString(),
						dataBlock.getBytes(),
						API_EXTERNAL_TRAFFIC_DIRECTORY);

				intent.putExtra("Data", dataBlock);
				intent.putExtra("DocumentPath", generatedXMLFile);
				intent.putExtra("UserId", printAudit.sellerId);
				intent.putExtra("Date", XMLBuilder.getDateAsString(printAudit.printDate));
				intent.putExtra("Time", XMLBuilder.getTimeAsString(printAudit.printTime));
				break;
			case 210:
				dataBlock = XMLBuilder.getXMLFromYearlyCashCountData((YearlyCashCountData)result, (YearlyCashCount)extraData, apkId);
				intent.putExtra("Data", dataBlock);
				break;
		}

		// These extras are added for every type: the type code and the entity's previous and
		// current signatures. The reply's IsTestOk flag becomes the Boolean result under 1023.
		intent.setAction("icg.actions.fiscalPrinter.TEST_SIGNATURE");
		intent.putExtra("Type", entity.getFiscalType());
		intent.putExtra("LastControlCode", entity.lastSignature);
		intent.putExtra("ControlCode", entity.signature);
		sendToExternalModule(intent, alertActivity, callback, 1023, 0);
	}
	
	public void testXMLSignature(GuiceActivity alertActivity, ExternalModuleCallback callback, String documentPath)
	{
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.TEST_SIGNATURE");
		// Type 211 checks an existing XML file by its path and, unlike testSignature, sends no
		// signatures.
		intent.putExtra("Type", 211);
		intent.putExtra("DocumentPath", documentPath);
		sendToExternalModule(intent, alertActivity, callback, 1023, 0);
	}
	
	public void printCopy(GuiceActivity alertActivity, ExternalModuleCallback callback, Document document, int userId, PrintAudit audit)
	{
		// The audit is stored before sending, so it is already in place when the 1010 reply is
		// processed.
		currentPrintAudit = audit; 
		
		Intent intent = new Intent("icg.actions.fiscalPrinter.PRINT_COPY");
		// UserId comes from the argument, not from audit.sellerId, while date and time are
		// formatted from the audit.
		intent.putExtra("UserId", userId);
		intent.putExtra("Date", XMLBuilder.getDateAsString(audit.printDate));
		intent.putExtra("Time", XMLBuilder.getTimeAsString(audit.printTime));
		addDocumentIntent(alertActivity, document, behavior.onlyUseDocumentPath, intent,false);
		
		sendToExternalModule(intent, alertActivity, callback, 1010, 0);
	}

	public void subTotal(GuiceActivity alertActivity, ExternalModuleCallback callback, Document document, String lastSignature)
	{
		Intent intent = new Intent("icg.actions.fiscalPrinter.SUBTOTAL");
		intent.putExtra("LastControlCode", lastSignature);
		// This is the only call that passes true as the last addDocumentIntent argument; the reply
		// shares the 1007 branch with subtotalPortalRest.
		addDocumentIntent(alertActivity, document, behavior.onlyUseDocumentPath, intent,true);
		sendToExternalModule(intent, alertActivity, callback, 1007, 0);
	}

	public void voidSale(GuiceActivity alertActivity, ExternalModuleCallback callback, Document document, String lastSignature)
	{
		Intent intent = new Intent("icg.actions.fiscalPrinter.VOID_SALE");
		intent.putExtra("UseBroadcast", false);
		// A null signature leaves LastControlCode out entirely instead of sending a null extra.
		if (lastSignature != null)
			intent.putExtra("LastControlCode", lastSignature);
		addDocumentIntent(alertActivity, document, behavior.onlyUseDocumentPath, intent,false);
		// The reply is parsed under 1017, which prefers a VoidSale extra and falls back to Sale.
		sendToExternalModule(intent, alertActivity, callback, 1017, 0);

	}

	public void voidSalePortalRest(GuiceActivity alertActivity, ExternalModuleCallback callback, Document document, String lastSignature)
	{
		Intent intent = new Intent("icg.actions.fiscalPrinter.VOID_SALE");
		// Same as voidSale apart from UseBroadcast being true, with the same 1017 code and branch.
		intent.putExtra("UseBroadcast", true);
		if (lastSignature != null)
			intent.putExtra("LastControlCode", lastSignature);
		addDocumentIntent(alertActivity, document, behavior.onlyUseDocumentPath, intent,false);
		sendToExternalModule(intent, alertActivity, callback, 1017, 0);
	}
	
	public void audit(GuiceActivity alertActivity, ExternalModuleCallback callback, ActionAudit audit)
	{
		currentActionAudit = audit;
		
		// The audit goes out as XML in AuditData, and the 1020 reply yields the Signature extra as
		// result data.
		String dataBlock = XMLBuilder.getXMLFromActionAudit(audit);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.AUDIT");
		intent.putExtra("AuditData", dataBlock);
		intent.putExtra("UseBroadcast", false);
		sendToExternalModule(intent, alertActivity, callback, 1020, 0);
	}
	
	public void auditPortalRest(GuiceActivity alertActivity, ExternalModuleCallback callback, ActionAudit audit)
	{
		currentActionAudit = audit;
		
		String dataBlock = XMLBuilder.getXMLFromActionAudit(audit);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.AUDIT");
		intent.putExtra("AuditData", dataBlock);
		// Same action, code and payload as audit, with UseBroadcast true.
		intent.putExtra("UseBroadcast", true);
		sendToExternalModule(intent, alertActivity, callback, 1020, 0);
	}
	
	public void registerDailyCashCount(GuiceActivity alertActivity, ExternalModuleCallback callback, DailyCashCountData dailyCashCountData, DailyCashCount dailyCashCount)
	{
		// Daily, monthly and yearly counts use separate actions and request codes 1021, 1022 and
		// 1025, all answered with a Signature string in checkResult.
		String dataBlock = XMLBuilder.getXMLFromDailyCashCountData(dailyCashCountData, dailyCashCount, apkId);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.DAILY_CASHCOUNT");
		intent.putExtra("Data", dataBlock);
		sendToExternalModule(intent, alertActivity, callback, 1021, 0);
	}
	
	public void registerMonthlyCashCount(GuiceActivity alertActivity, ExternalModuleCallback callback, MonthlyCashCountData monthlycashCountData, MonthlyCashCount monthlyCashCount)
	{
		String dataBlock = XMLBuilder.getXMLFromMonthlyCashCountData(monthlycashCountData, monthlyCashCount, apkId);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.MONTHLY_CASHCOUNT");
		intent.putExtra("Data", dataBlock);
		sendToExternalModule(intent, alertActivity, callback, 1022, 0);
	}
	
	public void registerYearlyCashCount(GuiceActivity alertActivity, ExternalModuleCallback callback, YearlyCashCountData yearlyCashCountData, YearlyCashCount yearlyCashCount)
	{
		String dataBlock = XMLBuilder.getXMLFromYearlyCashCountData(yearlyCashCountData, yearlyCashCount, apkId);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.YEARLY_CASHCOUNT");
		intent.putExtra("Data", dataBlock);
		sendToExternalModule(intent, alertActivity, callback, 1025, 0);
	}
	
	public void getDocsRejectedOrWarning(GuiceActivity alertActivity, ExternalModuleCallback callback)
	{
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.GET_DOCS_REJECTED");
		// The 1029 reply carries GetDocsRejectedOrWarningList; an ok reply without it ends as not
		// ok with the message that there are no rejected documents.
		sendToExternalModule(intent, alertActivity, callback, 1029, 0);
	}

	public void openCashDrawer(GuiceActivity alertActivity)
	{
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.OPEN_CASH_DRAWER");
		// No callback is passed, and 1011 has no case in checkResult, as with login (1012), logout
		// (1013) and xReport (1008).
		sendToExternalModule(intent, alertActivity, null, 1011, 0);
	}
	
	public void login(GuiceActivity alertActivity, Seller seller)
	{
		// Login and logout send the same seller XML and differ only in action and request code.
		String dataBlock = XMLBuilder.getXMLFromSeller(seller);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.LOGIN");
		intent.putExtra("Seller", dataBlock);
		sendToExternalModule(intent, alertActivity, null, 1012, 0);
	}
	
	public void logout(GuiceActivity alertActivity, Seller seller)
	{
		String dataBlock = XMLBuilder.getXMLFromSeller(seller);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.LOGOUT");
		intent.putExtra("Seller", dataBlock);
		sendToExternalModule(intent, alertActivity, null, 1013, 0);
	}

	public boolean cashIn(GuiceActivity alertActivity, Document cashTransaction)
	{
		String saleBlock = XMLBuilder.getXMLFromCashTransaction(cashTransaction, apkId);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.CASH_IN");
		intent.putExtra("CashTransaction", saleBlock);
		// Returns what sendToExternalModule reports for the send itself. The later 1014 reply,
		// which shares its branch with cash-out (1015), may carry a receipt under Sale.
		return sendToExternalModule(intent, alertActivity, null, 1014, 0);
	}

	public boolean cashOut(GuiceActivity alertActivity, Document cashTransaction)
	{
		String saleBlock = XMLBuilder.getXMLFromCashTransaction(cashTransaction, apkId);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.CASH_OUT");
		intent.putExtra("CashTransaction", saleBlock);
		return sendToExternalModule(intent, alertActivity, null, 1015, 0);
	}
	
	public boolean printCashTransaction(GuiceActivity alertActivity, Document cashTransaction)
	{
		String saleBlock = XMLBuilder.getXMLFromCashTransaction(cashTransaction, apkId);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.PRINT_CASH_TRANSACTION");
		intent.putExtra("CashTransaction", saleBlock);
		// 1035 has no case in checkResult, so only the send outcome is returned here.
		return sendToExternalModule(intent, alertActivity, null, 1035, 0);
	}

	public void xReport(GuiceActivity alertActivity)
	{
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.X_REPORT");
		sendToExternalModule(intent, alertActivity, null, 1008, 0);
	}
	
	public void zReport(GuiceActivity alertActivity, ExternalModuleCallback callback, CashCountData cashCountData)
	{
		// The 1009 reply builds a CashCount from the Signature extra and, when a Sale extra is
		// present, its fiscal receipt.
		String dataBlock = XMLBuilder.getXMLFromCashCountData(cashCountData, apkId);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.Z_REPORT");
		intent.putExtra("Data", dataBlock);
		sendToExternalModule(intent, alertActivity, callback, 1009, 0);
	}
	
	public void reprintCashCount(GuiceActivity alertActivity, ExternalModuleCallback callback, CashCountData cashCountData)
	{
		// 1036 has no case in checkResult, so the reply gets no parsed data.
		String dataBlock = XMLBuilder.getXMLFromCashCountData(cashCountData, apkId);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.REPRINT_CASHCOUNT");
		intent.putExtra("Data", dataBlock);
		sendToExternalModule(intent, alertActivity, callback, 1036, 0);
	}
	
	/**
	 * Holds the key of the last getCustomer request so checkResult can pass it to the customer
	 * parser under 1018. It is cleared on each call and then given one key, so it holds at most
	 * one, and a second call before the first reply replaces it.
	 */
	private final List<DynamicTableKeyValue> primaryKeys = new ArrayList<>();
	public void getCustomer(GuiceActivity alertActivity, int customerId)
	{
		primaryKeys.clear();
		DynamicTableKeyValue key = new DynamicTableKeyValue();
		key.setKey("CustomerId");
		key.setFieldType("INTEGER");
		key.setValue(customerId);
		primaryKeys.add(key);
		
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.GET_CUSTOMER");
		// The GET_CUSTOMER intent carries no extras; the id only reaches checkResult through
		// primaryKeys.
		sendToExternalModule(intent, alertActivity, null, 1018, 0);
	}
	
	public void validateDocument(GuiceActivity alertActivity, ExternalModuleCallback callback, ArrayList<String> series, Document document)
	{
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.VALIDATE");
		intent.putStringArrayListExtra("Series", series);
		// The document is optional; with null, only the series list is sent.
		if (document != null)
			addDocumentIntent(alertActivity, document, behavior.onlyUseDocumentPath, intent,false);
		// 1031 has no case in checkResult, so only the ok flag and error message reach
		// finishCheckResult.
		sendToExternalModule(intent, alertActivity, callback, 1031, -1);
	}
	
	public void validateNullifyDocument(GuiceActivity alertActivity, ExternalModuleCallback callback, Document document)
	{
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.VALIDATE_NULLIFY");
		addDocumentIntent(alertActivity, document, behavior.onlyUseDocumentPath, intent,false);
		// 1037 has no case in checkResult.
		sendToExternalModule(intent, alertActivity, callback, 1037, 0);
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent intent, GuiceActivity alertActivity)
	{
		// The external app's ErrorMessage extra is read only on failure.
		boolean isOk = resultCode == Activity.RESULT_OK;
		String errorMessage = null;
		if(!isOk && intent != null)
			errorMessage = intent.getStringExtra("ErrorMessage");

		// The result starts with the reply's ok flag and message. The branches below may change
		// ok, message and data before finishCheckResult receives it, and unlisted codes pass
		// through unchanged.
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, isOk, errorMessage);

		switch (requestCode)
		{
			case 1000:
				// This is read even when the reply is not ok; a missing intent or Version extra
				// gives -1.
				installedVersion =  intent != null? intent.getIntExtra("Version", -1) : -1;
				result.setResultData(installedVersion);
				break;
			case 1001:
				if (isOk && intent != null)
				{
					setBehaviorData(intent);
				}
				// This runs on failure too, pushing whatever globalChainingOfDocuments currently
				// holds, which is false if no behavior was ever parsed.
				this.configuration.setApplyDocumentFiscalGlobalChaining(behavior.globalChainingOfDocuments);
				break;
			case 1004:
				String setupResult = null;
				if(intent != null && intent.hasExtra("SetupResult"))
					setupResult = intent.getStringExtra("SetupResult");
				result.setResultData(setupResult);
				break;
			case 1024:
			case 1032:
				// The result is first marked failed, and its message is replaced step by step. The
				// last message left shows how far handling got: no payload, an unparsable payload,
				// or none once a result exists.
				if (isOk) 
				{
					result.setOk(false);
					result.setErrorMessage("Purchase result not received");
					
					//transfers return their result as a sale
					String transferData = null;
					if (requestCode == 1032)
						transferData = getDataFromIntent(intent, "Sale", alertActivity);
					else
						transferData = getDataFromIntent(intent, "Purchase", alertActivity);
						
					if (transferData != null) {
						result.setErrorMessage("Error parsing purchase result");

						FiscalPrinterSaleResult fiscalDocument = null;
						fiscalDocument = XMLBuilder.getSaleResultFromXML(transferData, this.apkId);
						FiscalPrinterSaleResult finalFiscalDocument = fiscalDocument;

						// Fiscal information for the fiscalized documents is forwarded to the
						// sales service before the result is marked ok.
						if (finalFiscalDocument != null && !finalFiscalDocument.documentFiscalInfo.isEmpty())
							updateFiscalizedSales(finalFiscalDocument.documentFiscalInfo);

						if (finalFiscalDocument != null) {
							result.setResultData(finalFiscalDocument);
							result.setErrorMessage(null);
							result.setOk(true);
						}
					}
				}
				break;
			case 1006:
			case 1007:
				// Sale (1006) and subtotal (1007) replies are staged the same way. A reply with no
				// Sale payload ends with "Result not received", a null parse ends with "Error
				// parsing result", and any parsed FiscalPrinterSaleResult makes the result ok with
				// no message.
				if (isOk && intent != null)
				{
					result.setOk(false);
					result.setErrorMessage("Result not received");
					String saleData = getDataFromIntent(intent, "Sale", alertActivity);
					
					if (saleData != null)
					{
						result.setErrorMessage("Error parsing result");

						FiscalPrinterSaleResult fiscalDocument = XMLBuilder.getSaleResultFromXML(saleData, this.apkId);
						// A replacement print document, if the app sent one as bytes, is attached
						// to the parsed result.
						if (fiscalDocument != null && intent.hasExtra("ReplaceDocumentToPrint"))
							fiscalDocument.replacingDocumentToPrint = intent.getByteArrayExtra("ReplaceDocumentToPrint");
						FiscalPrinterSaleResult finalFiscalDocument = fiscalDocument;

						// Pending-sale fiscal data is written back first, then fiscalized-sale
						// information, and both happen before the result is set.
						if (finalFiscalDocument != null && !finalFiscalDocument.pendingToFiscalizeSales.isEmpty())
								updatePendingSalesFiscalData(finalFiscalDocument.pendingToFiscalizeSales);

						if (finalFiscalDocument != null && finalFiscalDocument.documentFiscalInfo != null && !finalFiscalDocument.documentFiscalInfo.isEmpty())
							updateFiscalizedSales(finalFiscalDocument.documentFiscalInfo);

						if (finalFiscalDocument != null)
						{
							result.setResultData(fiscalDocument);
							result.setErrorMessage(null);
							result.setOk(true);
						}
					}
				}
				break;
			case 1017:
				if (isOk)
				{
					result.setOk(false);
					result.setErrorMessage("Void result not found");
					String saleData = getDataFromIntent(intent, "VoidSale", alertActivity);
					// When VoidSale is absent the Sale extra is tried; whichever is found goes
					// through the void-sale parser.
					if (saleData == null) //fall back to a Sale result
						saleData = getDataFromIntent(intent, "Sale", alertActivity);
						
					if (saleData != null)
					{
						result.setErrorMessage("Error parsing void sale result");

						FiscalPrinterSaleResult fiscalDocument = XMLBuilder.getVoidSaleResultFromXML(saleData, this.apkId);
						if (fiscalDocument != null && intent.hasExtra("ReplaceDocumentToPrint"))
							fiscalDocument.replacingDocumentToPrint = intent.getByteArrayExtra("ReplaceDocumentToPrint");
						FiscalPrinterSaleResult finalFiscalDocument = fiscalDocument;

						if (finalFiscalDocument != null && !finalFiscalDocument.pendingToFiscalizeSales.isEmpty())
							updatePendingSalesFiscalData(finalFiscalDocument.pendingToFiscalizeSales);

						if (finalFiscalDocument != null && !finalFiscalDocument.documentFiscalInfo.isEmpty())
							updateFiscalizedSales(finalFiscalDocument.documentFiscalInfo);

						if (finalFiscalDocument != null)
						{
							result.setResultData(fiscalDocument);
							result.setErrorMessage(null);
							result.setOk(true);
						}
					}
				}
				break;
			case 1014:
			case 1015:
				// Cash-in and cash-out replies keep the reply's ok flag; a missing Sale payload
				// just leaves no result data set.
				if (isOk)
				{
					String cashTransactionData = getDataFromIntent(intent, "Sale", alertActivity);

					if (cashTransactionData != null)
					{
						result.setResultData(XMLBuilder.getCashTransactionResult(cashTransactionData, this.apkId));
					}
				}
				break;
			case 1019:
				if (isOk && intent != null)
				{
					String businessResultData = intent.getStringExtra("BusinessResult");
					// A missing timer extra reads 0, and only a positive value overrides the timer
					// in the parsed list.
					int timerCheckBusinessClosed = intent.getIntExtra("TimerCheckBusinessClosed", 0);

					if (businessResultData != null)
					{
						result.setErrorMessage("Error parsing business result");
						BusinessRecordList businessResult = null;
						businessResult = XMLBuilder.getBusinessResultFromXML(businessResultData);
						if (timerCheckBusinessClosed > 0 && businessResult != null)
							businessResult.timerCheckBusinessClosed = timerCheckBusinessClosed;
						BusinessRecordList finalBusinessResult = businessResult;

						// If parsing yields null the error message remains, but ok is not cleared,
						// unlike in the sale branches.
						if (finalBusinessResult != null)
						{
							result.setResultData(finalBusinessResult);
							result.setErrorMessage(null);
						}
					}
				}
				break;
			case 1009:
				// The CashCount is attached only for an ok reply with an intent. Ok is then forced
				// true even when no Sale payload came, leaving fiscalReceipt unset.
				CashCount cashCount = new CashCount();
				if (isOk && intent != null)
				{
					cashCount.signature = intent.getStringExtra("Signature");
					String zReportData = getDataFromIntent(intent, "Sale", alertActivity);
					if (zReportData != null)
						cashCount.fiscalReceipt = XMLBuilder.getCashTransactionResult(zReportData, this.apkId);
					result.setResultData(cashCount);
					result.setOk(true);
				}
				break;
			case 1010:
				// Result data is always set for copies: an empty object on failure, otherwise the
				// parsed one. On success, blockToPrint, signature and controlCode are then
				// assigned from the extras, and ticketToPrint is assigned only when a replacement
				// was sent.
				FiscalPrinterPrintCopyResult copyResult = new FiscalPrinterPrintCopyResult();
				if (isOk && intent != null)
				{
					String printCopyResultData = getDataFromIntent(intent, "PrintCopy", alertActivity);
					if (printCopyResultData != null)
						copyResult = XMLBuilder.getPrintCopyResultFromXML(printCopyResultData, this.apkId);
					// The parser may return null, so a fresh object takes its place before the
					// extras are copied in.
					if (copyResult == null)
						copyResult = new FiscalPrinterPrintCopyResult();
					copyResult.blockToPrint = intent.getStringExtra("BlockToPrint");
					if (intent.hasExtra("ReplaceDocumentToPrint"))
						copyResult.ticketToPrint = intent.getByteArrayExtra("ReplaceDocumentToPrint");
					copyResult.signature = intent.getStringExtra("Signature");
					copyResult.controlCode = intent.getStringExtra("ControlCode");
				}
				result.setResultData(copyResult);
				break;
			case 1023:
				boolean isValid = false;
				// IsTestOk defaults to false, so a missing flag or a failed reply counts as a
				// failed test.
				if(isOk && intent != null && intent.getBooleanExtra("IsTestOk", false))
					isValid = true;
				result.setResultData(isValid);
				break;
			case 1020:
			case 1021:
			case 1022:
			case 1025:
				// Audit and cash count replies yield the Signature extra, or no data when the
				// reply is not ok or has no intent.
				if(isOk && intent != null)
					result.setResultData(intent.getStringExtra("Signature"));
				break;
			case 1018:
				Object customer = null;
				if (isOk)
				{
					String customerXML = intent != null ? intent.getStringExtra("Customer") : null;
					// An empty or missing Customer extra sets an error message but leaves ok true
					// and the data null.
					if (customerXML != null && !customerXML.isEmpty())
						customer = XMLBuilder.getCustomerFromXML(customerXML, this.apkId, primaryKeys);
					else
						result.setErrorMessage("No costumer data received");
					result.setResultData(customer);
				}
				break;
			case 1027:
				if (isOk)
				{
					// Same staged pattern as purchases: no SeriesResult extra, then an unparsable
					// one, each leave ok false with its own message.
					result.setOk(false);
					result.setErrorMessage("Series result not received");
					String seriesResult = intent != null ? intent.getStringExtra("SeriesResult") : null;

					if (seriesResult != null) {
						result.setErrorMessage("Error parsing series result");

						FiscalPrinterSeriesResult fiscalDocumentSeries = XMLBuilder.getSeriesResultFromXML(seriesResult, this.apkId);
						FiscalPrinterSeriesResult finalFiscalDocumentSeries = fiscalDocumentSeries;
						if (finalFiscalDocumentSeries != null) {
							result.setResultData(fiscalDocumentSeries);
							result.setErrorMessage(null);
							result.setOk(true);
						}
					}
				}
				break;
			case 1029:
				if (isOk && intent != null)
				{
					// An ok reply becomes not ok unless the rejected-documents list is present and
					// parses to a non-null list.
					result.setOk(false);
					result.setErrorMessage("There are no rejected documents");
					String fiscalErrors = intent.getStringExtra("GetDocsRejectedOrWarningList");

					if (fiscalErrors != null) {
						result.setErrorMessage("Error parsing rejected documents");

						List<FiscalAPIError> fiscalErrorsList = XMLBuilder.getRejectedDocsFromXML(fiscalErrors);
						if (fiscalErrorsList != null) {
							result.setResultData(fiscalErrorsList);
							result.setErrorMessage(null);
							result.setOk(true);
						}
					}
				}
				break;
			case 1028:
				if (isOk)
				{
					// An ok reply stays ok only with a non-empty parsed ticket list. An empty
					// list, a missing extra or a parser exception all end as not ok, the last with
					// the exception's message.
					String orderTicketsXML = intent.getStringExtra("OrderTickets");

					if (orderTicketsXML != null) {
						try
						{
							List<OrderTicket> orderTickets = XMLBuilder.getOrderTicketsFromXML(orderTicketsXML);
							if (!orderTickets.isEmpty())
							{
								result.setResultData(orderTickets);
								result.setErrorMessage(null);
								result.setOk(true);
							}
							else
							{
								result.setErrorMessage("There are no OrderTickets");
								result.setOk(false);
							}
						}
						catch (Exception ex)
						{
							result.setErrorMessage(ex.getMessage());
							result.setOk(false);
						}
					}
					else
					{
						result.setErrorMessage("There are no OrderTickets");
						result.setOk(false);
					}
				}
				else
				{
					result.setOk(false);
				}
				break;
			case 1033:
				// No result data is set for on-hold replies, so only the ok flag and error message
				// reach finishCheckResult.
				if (isOk && intent != null)
				{
					String saleData = getDataFromIntent(intent, "Sale", alertActivity);

					if (saleData != null)
					{
						XMLBuilder.getSaleResultFromXML(saleData, this.apkId);
					}
				}
				break;
		}

		// Finish
		return finishCheckResult(callback, result, requestCode,alertActivity, ExternalModuleType.FISCAL_PRINTER);
	}

	//update the fiscal data of the sales pending to fiscalize
	private void updatePendingSalesFiscalData(List<PendingToFiscalizeSale> pendingToFiscalizedSales) {
		// Each sale is updated locally by UUID; a ConnectionException for one sale is printed and
		// the loop continues, so later sales are still updated.
		for (PendingToFiscalizeSale pendingSale : pendingToFiscalizedSales)
		{
			try 
			{
				daoSale.updateFiscalData(pendingSale.saleUUID, pendingSale.controlCode, pendingSale.blockToPrint);
			} 
			catch (ConnectionException e) 
			{
				e.printStackTrace(System.out);
			}
		}
		
		// The whole list then goes to the sales service, including sales whose local update threw.
		PendingToFiscalizeSaleList pendingList = new PendingToFiscalizeSaleList();
		pendingList.getList().addAll(pendingToFiscalizedSales);
		salesService.udpatePendingSalesFiscalData(pendingList);
	}
	
	//send the fiscal information of the sales to the sales service
	private void updateFiscalizedSales(List<DocumentFiscalInformation> documentFiscalInformation) {
		
		//Add the device Id from module
		for (DocumentFiscalInformation docInfo : documentFiscalInformation)
			docInfo.setDeviceId(moduleId);

		// The device id was written into the caller's own objects, so the parsed sale result that
		// holds them carries it too.
		DocumentFiscalInformationList docInfoList = new DocumentFiscalInformationList();
		docInfoList.getList().addAll(documentFiscalInformation);
		
		salesService.updateFiscalizedSales(docInfoList);
	}

	public void buildReceipt(Document document, DocumentAPIDocumentResult.DocumentResultReceipt documentReceiptResult)
	{
		// A null or empty receipt leaves the document untouched.
		if(documentReceiptResult == null || documentReceiptResult.isEmpty())
			return;

		// Each call gets a new processor, so no parsed lines carry over between receipts;
		// parseReceipt must run before the lines are assigned.
		DocumentReceiptProcessor documentReceiptProcessor = new DocumentReceiptProcessor(this.configuration, this.editor);
		documentReceiptProcessor.parseReceipt(documentReceiptResult.documentReceipt);
		documentReceiptProcessor.assignParsedReceiptLinesToDocument(document, ExternalModuleType.FISCAL_PRINTER);
	}

	public void buildReceipt(CashCount cashCount, DocumentAPIDocumentResult.DocumentResultReceipt documentReceiptResult)
	{
		// A null or empty receipt leaves the cash count untouched.
		if(documentReceiptResult == null || documentReceiptResult.isEmpty())
			return;

		// Same steps as the Document overload, but the parsed lines are assigned to the cash
		// count.
		DocumentReceiptProcessor documentReceiptProcessor = new DocumentReceiptProcessor(this.configuration, this.editor);
		documentReceiptProcessor.parseReceipt(documentReceiptResult.documentReceipt);
		documentReceiptProcessor.assignParsedReceiptLinesToCashCount(cashCount, ExternalModuleType.FISCAL_PRINTER);
	}

	/**
	 * Capability flags of the connected fiscal app, filled by setBehaviorData. Five default to
	 * true (copy registration, subtotal registration, cash drawer, cash in and cash out), and the
	 * rest default to false.
	 */
	public static class Behavior
	{
		public boolean canPrintSale = false;
		public boolean canRegisterCopy = true;
		public boolean canPrintCopy = false;
		public boolean canRegisterSubTotal = true;
		public boolean canPrintSubTotal = false;
		public boolean canOpenCashDrawer = true;
		public boolean canPrintXReport = false;
		public boolean canPrintZReport = false;
		public boolean canRegisterCashIn = true;
		public boolean canRegisterCashOut = true;
		public boolean canRegisterUserLogIn = false;
		public boolean canRegisterUserLogOut = false;
		public boolean canReadCustomerData = false;
		public boolean canAudit = false;
		public boolean canRegisterDailyCashCount = false;
		public boolean canRegisterMonthlyCashCount = false;
		public boolean canRegisterYearlyCashCount = false;
		public boolean canRegisterPurchase = false;
		public boolean canRegisterDocumentChanged = false;
		public boolean canRegisterSeries = false;
		public boolean canFiscalizePendingPayments = false;
		public boolean canPrintOrderTickets = false;
		public boolean canRetryFiscalization = false;
		public boolean onlyPrintFiscalReceipt = false;
		public boolean globalChainingOfDocuments = false;
		public boolean canValidateDocument = false;
		public boolean canRegisterTransfer = false;
		public boolean onlyUseDocumentPath = false;
		public boolean isMultiBusinessSale = false;
		public boolean canVoidPaymentIfFails = false;
		public boolean canRegisterOnHold = false;
        public boolean canChangeTable = false;
        public boolean canPrintCashTransaction = false;
        public boolean canReprintCashCount = false;
        public boolean subtotalSetsSerieNumber = false;
        public boolean canNullifyDocument = false;
        public boolean canValidateNullifyDocument = false;
        public boolean printBlockToPrintOnHeader = false;
		
		@Override
		public String toString()
		{
			// Only three flags are listed, followed by an ellipsis, so this string does not show
			// the whole state.
			return "canPrintSale: " + canPrintSale + "\n"
					+ "canPrintCopy: " + canPrintCopy + "\n"
					+ "canOpenCashDrawer: " + canOpenCashDrawer + " ...";
		}
	}
	
	/**
	 * The reference never changes, but setBehaviorData mutates its fields, and the send methods
	 * read onlyUseDocumentPath from it at call time.
	 */
	public final Behavior behavior = new Behavior();
	private final SalesService salesService;
	private final IConfiguration configuration;
}
