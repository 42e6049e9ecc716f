/*
 * Runs the "total" step of a sale, from the tap on the total button to the result of the
 * totalization screen. execute rejects a second start while one is running and checks the current
 * document on a background thread. It then builds a SaleProcessStack of sub-processes chosen by
 * configuration and document state, and runs it. onProcessStackFinished then exports a phone order
 * for another shop, opens TotalizationActivity, or rolls the sale back. A listener on
 * SaleActivityResultHandler takes that activity's result and either finishes the sale or restores
 * it. The shared isTotalizing flag and the modal background are set on entry and released by
 * finishProcess, cancelProcess or the result listener.
 */
package icg.android.sale.process.total;

import android.app.Activity;
import android.content.Intent;

import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.android.sale.ActivityResultListener;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.model.serviceTypeModel.ServiceTypeModel;
import icg.android.sale.process.RedeemCardPointsProcess;
import icg.android.sale.process.ReloadSaleProcess;
import icg.android.sale.process.TimeBillingProcess;
import icg.android.sale.process.cashcount.DepositCheckProcess;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleProcessStack;
import icg.android.sale.process.delivery.DeliveryCheckProcess;
import icg.android.sale.process.document.SelectDocumentTypeProcess;
import icg.android.sale.process.document.ServiceTypeProcess;
import icg.android.sale.process.document.SetDocumentTypeProcess;
import icg.android.sale.process.documentAPI.DocAPIBeforeTotalProcess;
import icg.android.sale.process.product.SearchProductProcess;
import icg.android.sale.process.promotions.PromotionsProcess;
import icg.android.sale.process.workflow.AvailableStockProcess;
import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.android.sale.process.workflow.PrintOrderTicketsProcess;
import icg.android.totalization.TotalizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.LargeIntentData;

import java.util.ArrayList;
import java.util.List;

public class TotalProcess extends BaseSaleProcess {

	/**
	 * Single shared instance, so isTotalizing is shared by every totalization; if it stayed true,
	 * all later totals would be dropped.
	 */
	public static TotalProcess INSTANCE = new TotalProcess();

	/**
	 * Set in execute and cleared in finishProcess, cancelProcess and the totalization result
	 * listener.
	 */
	public boolean isTotalizing = false; //hay situaciones en las que a pesar de seguir en la SaleActivity se puede llegar a pulsar el boton de total dos veces

	@Override
	public void execute(SaleActivity activity) {
		// Passes document type 0, meaning no forced type, so the document type popup depends only
		// on configuration.
		execute(activity, 0);
	}

	public void execute(SaleActivity activity, int documentTypeId) {
		// A repeated call while a total is in progress is only audited and ignored; nothing is
		// queued.
		if (isTotalizing) {
			activity.globalAuditManager.audit("SALE - EVENT DISCARDED", "Already totalizing. Click on total discarded", activity.controller.getCurrentDocument());
			return;
		}

		// The flag is set before any work so that a second tap is rejected even before the
		// background thread starts.
		this.isTotalizing = true;
		super.execute(activity);
		//para evitar doble click en el boton de pago
		activity.runOnUiThread(() -> activity.getFrame().showModalBackground());
		activity.globalAuditManager.audit("SALE - TOTAL", "", activity.controller.getCurrentDocument());

		// The checks and the building of the stack run off the UI thread, and screen work inside
		// them goes through activity helpers.
		Thread t = new Thread(() -> {
			Document currentDocument = activity.controller.getCurrentDocument();

			// Every early return below calls cancelProcess, which clears isTotalizing and hides
			// the modal background; returning without it would leave the screen blocked.
			if (currentDocument == null || currentDocument.getLines().isEmpty()) {
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentWithoutLines"));
				cancelProcess();
				return;
			}

			// While a product search is still running, the total is refused with a wait message
			// rather than queued.
			if (SearchProductProcess.INSTANCE.isSearching) {
				activity.showToast(MsgCloud.getMessage("WaitPlease"));
				cancelProcess();
				return;
			}

			// An external return that may only be paid in cash stops here if no cash payment mean
			// remains after filtering.
			if (activity.controller.isExternalReturnOnlyCash()) {
				//solo quiero seleccionar una forma de pago en efectivo y no permitir dtoc.
				List<PaymentMean> paymentMeanList = activity.paymentMeanPicker.getPaymentMeans(false, false, false, true);

				activity.paymentMeanPicker.hideCashPaymentMeanIfNecessary(paymentMeanList); //solo mostrar la forma de pago Efectivo si se tiene cajón

				if (paymentMeanList.isEmpty()) {
					activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashPaymentNotAvailable"));
					cancelProcess();
					return;
				}
			}

			// Each process added below is tied to this stack, which reports its outcome to
			// onProcessStackFinished on this object.
			SaleProcessStack processStack = new SaleProcessStack(activity, this);

			if (activity.controller.existsPendingLinesAreBilledByTime())
				processStack.addProcess(TimeBillingProcess.INSTANCE, true);

			// Points redemption is queued only when a card is attached and its type supports
			// available points.
			if (activity.controller.getLoyaltyCard() != null && activity.controller.getLoyaltyCard().isLoyaltyCardTypeAvailablePoints()) {
				processStack.addProcess(RedeemCardPointsProcess.INSTANCE, false);
			}

			//Si se trata de una comanda con propuesta de entrega en una tienda que no es la actual no comprobaremos el stock.
			boolean checkAvailableStock = activity.controller.getDeliveryData() == null || !activity.serviceTypeManager.isPhoneOrderForOtherShop(activity.configuration.getShop().shopId, activity.controller.getCurrentDocument());

			// checkAvailableStock is false only when delivery data exists and the order is a phone
			// order for another shop. In that case the stock, deposit, service type, delivery
			// check and order ticket steps are all skipped.
			if (activity.controller.stockChecker.isActive && checkAvailableStock)
				processStack.addProcess(AvailableStockProcess.INSTANCE, true);

			if (activity.depositEntryEditor.getMustCheckDeposit() && checkAvailableStock)
				processStack.addProcess(DepositCheckProcess.INSTANCE, true);

			//si le pasamos un tipo de documento especifico no se pide con popup
			if (documentTypeId > 0) {
				// The target type is stored on the shared SetDocumentTypeProcess singleton before
				// that process is queued.
				SetDocumentTypeProcess.INSTANCE.targetDocumentType = documentTypeId;
				processStack.addProcess(SetDocumentTypeProcess.INSTANCE, true);
			} else if (activity.configuration.getPosTypeConfiguration().selectDocTypeOnTotalize) {
				processStack.addProcess(SelectDocumentTypeProcess.INSTANCE, true);
			}

			// Service type selection is queued only when configuration requires it before the
			// total and the document has none assigned yet.
			if (ServiceTypeModel.mustSelectServiceTypeBeforeTotal(activity.configuration)
					&& !this.activity.serviceTypeManager.hasAssignedServiceType(activity.controller.getCurrentDocument()) && checkAvailableStock)
				processStack.addProcess(ServiceTypeProcess.INSTANCE, true);

			//Aunque tenga tipo de servicio asignado puede que tenga que pedir si es para reparto o recogida. Si no esta configuración esta disponible se tienen que saltar este proceso
			if (checkAvailableStock)
				processStack.addProcess(DeliveryCheckProcess.INSTANCE, true);

			// Document API steps are added only when the API is enabled and configured to act
			// before the sale is totalized.
			if (activity.isDocumentAPIEnabled && activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale)) {

				// Room-charge documents get no backup step.
				if (!activity.controller.getCurrentDocument().getHeader().isRoomCharge) {
					processStack.addProcess(DocumentBackupProcess.INSTANCE, true);
				}

				if (activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.TotalizeSaleAfterMixAndMatch)) {
					processStack.addProcess(PromotionsProcess.INSTANCE, true);
				}
				//SI HEMOS DETERMINADO QUE PODIAMOS CONTINUAR COMO SI NADA, NO CANCELAMOS EL PROCESO AL DEVOLVER UN RESULTADO CANCELADO
				processStack.addProcess(DocAPIBeforeTotalProcess.INSTANCE, !activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CanContinueActionAfterCancel));
			}

			//verion griega. Se comprueba si se debe imprimir el ticket de comanda
			if (activity.configuration.isGreece() && activity.serviceTypeManager.canGenerateOrderTicket(activity.controller.getCurrentDocument())
					&& checkAvailableStock) //si se trata de una comanda con reparto a domicilio no se imprime comanda en la tienda propuesta
				processStack.addProcess(PrintOrderTicketsProcess.INSTANCE, true);

			// Runs on this background thread; the outcome comes back through
			// onProcessStackFinished.
			processStack.execute();
		});
		t.start();
	}

	@Override
	public void onProcessStackFinished(boolean executedCorrectly) {
		if (executedCorrectly) {
			// Repeats the checkAvailableStock test: a phone order for another shop is exported
			// instead of totalized, and the method returns before the totalization screen is
			// opened.
			if (activity.controller.getDeliveryData() != null && activity.serviceTypeManager.isPhoneOrderForOtherShop(activity.configuration.getShop().shopId, activity.controller.getCurrentDocument())) {
				activity.exportPhoneOrdersForOtherShop();
				return;
			}

			activity.controller.setSaleToKitchen(false);
			showTotalizationActivity();
		} else { //la venta no se pudo totalizar finalmente y debemos restaurar la original
			// Failure path: card points, document and view are rolled back, then the process is
			// cancelled, which clears the flag.
			activity.globalAuditManager.audit("DELIVERY ORDER FOR ANOTHER SHOP - ERROR PROCESSING DELIVERY", "", activity.controller.getCurrentDocument());

			//si redime puntos, set backup
			RedeemCardPointsProcess.INSTANCE.restoreCardPoints(activity);

			// The document is restored before the copy is cleared, and onDocumentLoaded then
			// refreshes the view with the restored document.
			activity.controller.restoreDocument();
			activity.controller.getSaleEditor().clearDocumentCopy();
			activity.onDocumentLoaded(activity.controller.getCurrentDocument());
			cancelProcess();
		}
	}

	private void showTotalizationActivity() {

		// The listener is installed before TotalizationActivity starts so that its result is
		// routed here.
		SaleActivityResultHandler.listener = new ActivityResultListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// The flag is cleared first, so a new total can start whichever branch follows.
				isTotalizing = false;

				DocumentPaymentMeans documentPaymentMeans = null;
				LoyaltyCard loyaltyCard = null;

				SaleActivityResultHandler.listener = null; //limpio el listener para devolver el control a la vista

				if (resultCode == Activity.RESULT_OK) {
					activity.controller.getSaleEditor().clearDocumentCopy();

					// The payment means travel as a serialized ArrayList; if the extra is absent,
					// finishSale receives null.
					if (data != null && data.hasExtra("paymentMeans"))
						documentPaymentMeans = new DocumentPaymentMeans((ArrayList) data.getSerializableExtra("paymentMeans"));

					int targetActivity = -1;

					if (data != null)
						targetActivity = data.getIntExtra("targetActivity", -1);

					// A targetActivity of 202 gives SPLIT; a missing extra (-1) or any other value
					// gives DEFAULT.
					FinishSaleProcess.TargetProcess targetProcess = (targetActivity == 202) ? FinishSaleProcess.TargetProcess.SPLIT : FinishSaleProcess.TargetProcess.DEFAULT;
					FinishSaleProcess.finishSale(activity, FinishSaleProcess.SourceProcess.TOTAL, targetProcess, documentPaymentMeans);
				} else {
					activity.globalAuditManager.audit("SALE - TOTAL CANCELED ", "Totalization failed or canceled", activity.controller.getCurrentDocument());

					// The kitchen print document is deleted only when the header alias is empty.
					if (activity.controller.getCurrentDocument().getHeader().getAlias().isEmpty())
						activity.controller.deleteKitchenPrintDocument();

					// restoreCardPoints returns true when points were set to be redeemed; then the
					// saved document is restored directly, otherwise DocumentRestoreProcess
					// handles the restore.
					if (RedeemCardPointsProcess.INSTANCE.restoreCardPoints(activity)) { //si tenía puntos para redimir -> restauro backup
						activity.globalAuditManager.audit("SALE - RESTORE SALE BACKUP", "Restored sale because redeem card points", activity.controller.getCurrentDocument());
						activity.controller.restoreDocument();
					} else {
						DocumentRestoreProcess.INSTANCE.execute(activity);
					}

					// The card is read back from cache only when the launching intent reported it
					// as persisted.
					if (data != null && data.getBooleanExtra("loyaltyCardInstance", false)) {
						loyaltyCard = LoyaltyCardCacheManager.obtainLoyaltyCardFromCache(activity);
					}

					ReloadSaleProcess.INSTANCE.execute(activity, loyaltyCard);
				}

				// Runs for both result codes, ending the process and hiding the modal background.
				finishProcess();
			}
		};

		activity.runOnUiThread(() -> {
			// The on-hold lock is set only when both roomId and tableId are positive.
			if (activity.controller.getCurrentDocument().getHeader().roomId > 0 && activity.controller.getCurrentDocument().getHeader().tableId > 0)
				activity.controller.setOnHoldLocked();

			Document currentDocument = activity.controller.getCurrentDocument();
			Intent intent = new Intent(activity, TotalizationActivity.class);

			// The document is handed over through LargeIntentData rather than as an intent extra.
			LargeIntentData.setLargeData(currentDocument);
			intent.putExtra("isBrokenSale", false);

			int documentTypeId = 0;

			// Without selectDocTypeOnTotalize, documentTypeId stays 0 and no forze extra is sent.
			if (activity.configuration.getPosTypeConfiguration().selectDocTypeOnTotalize) //hay que coger el seleccionado. estara puesto en el documento
				documentTypeId = currentDocument.getHeader().documentTypeId;

			// Each listed id sets exactly one forze extra, e.g. 10 sets forzeDeliveryNote; any
			// other positive id sets none.
			if (documentTypeId > 0) {
				if (documentTypeId == 2)
					intent.putExtra("forzeInvoice", true);
				else if (documentTypeId == 1)
					intent.putExtra("forzeTicket", true);
				else if (documentTypeId == 10)
					intent.putExtra("forzeDeliveryNote", true);
				else if (documentTypeId == 11)
					intent.putExtra("forzeSaleOrder", true);
				else if (documentTypeId == 26)
					intent.putExtra("forzeElectronicInvoice", true);
				else if (documentTypeId == 27)
					intent.putExtra("forzeContingencyInvoice", true);
				else if (documentTypeId == 49)
					intent.putExtra("forzeServicesAndGoodsTicket", true);
				else if (documentTypeId == 50)
					intent.putExtra("forzeSelfDeliveryTicket", true);
			}

			//solo puede devolver mediante efectivo
			intent.putExtra("isOnlyCash", activity.controller.isExternalReturnOnlyCash());

			// Sent as loyaltyCardInstance, which the result listener reads to decide whether to
			// reload the card from cache.
			boolean isLoyaltyCardPersisted = false;

			if (activity.controller.isLoyaltyCardAssociated() && activity.controller.getLoyaltyCard() != null) {
				LoyaltyCard loyaltyCard = LoyaltyCardCacheManager.persistLoyaltyCardCache(activity, activity.controller.getLoyaltyCard());
				// The flag is true only when the cache call returned a card.
				isLoyaltyCardPersisted = (loyaltyCard != null);
			}

			intent.putExtra("loyaltyCardInstance", isLoyaltyCardPersisted);
			// Request code 201; the result arrives through SaleActivityResultHandler.listener set
			// above.
			activity.startActivityForResult(intent, 201);
		});
	}

	@Override
	public void finishProcess() {
		// The flag is cleared at once on the calling thread, while hiding the background and the
		// base finish are posted to the UI thread.
		isTotalizing = false;

		activity.runOnUiThread(() -> {
			activity.getFrame().hideModalBackground();
			TotalProcess.super.finishProcess();
		});
	}

	@Override
	public void cancelProcess() {
		// Mirrors finishProcess but ends through the base cancel path.
		isTotalizing = false;

		activity.runOnUiThread(() -> {
			activity.getFrame().hideModalBackground();
			TotalProcess.super.cancelProcess();
		});
	}
}
