/*
 * Runs the steps a sale goes through before it is totalized, as a chain of actions that may wait
 * on popups, background threads and external modules. execute and executeFastTotal decide which
 * steps apply, push them onto a stack in order, snapshot the document and start the chain.
 * executeNextAction pops one action and dispatches it. Each step either continues at once or
 * installs a listener whose callback calls executeNextAction to go on, or restoreDocument and
 * finalizeExecution to stop. The chain ends in the activity's totalize or fast-total method, and
 * finalizeExecution clears the activity's totalizing flags when a step stops it.
 */
package icg.android.document;

import android.content.Intent;

import icg.android.document.stockListPopup.StockListPopup;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.document.ServiceTypeSelectionHelper;
import icg.tpv.business.models.document.documentEditor.DocumentBackup;
import icg.tpv.business.models.document.stockchecker.StockList;
import icg.tpv.business.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.promotion.GiftProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class BeforeTotalProcess {

    /**
     * Pending steps, with the next one on top. It is rebuilt by each call to execute or
     * executeFastTotal, and drained one pop at a time by executeNextAction.
     */
    private Stack<ActionToProcess> actionsStack;
    /**
     * Activity that owns the sale. It supplies the controller, configuration, module controllers
     * and popups every step uses, and it is set again at the start of each run.
     */
    private DocumentActivity activity;
    /**
     * Gift products returned by a successful mix and match call, kept until the processGiftItems
     * step shows them and then cleared.
     */
    private List<GiftProduct> savedGftItems;

    public BeforeTotalProcess() {
    }

    /**
     * Step kinds the chain can run. The order of the list built in execute decides the order they
     * run in, not the order they are declared here.
     */
    private enum ActionToProcess {
        checkStockAvailability,
        processDocumentAPIs,
        processLoyaltyAPIs,
        processServiceType,
        processOffers,
        processMixAndMatch,
        processGiftItems,
        totalize,
        setOnHold,
        fastTotalize
    }

    /**
     * Builds the full list of steps for a normal total and runs the first one. For example, a
     * table sale (roomId 3, tableId 7) with stock checking online, no service type prompt, an
     * active document API without the after-mix-and-match behavior, mix and match enabled and
     * loyalty checking runs: setOnHold, checkStockAvailability, processDocumentAPIs,
     * processLoyaltyAPIs, processOffers, processMixAndMatch, totalize.
     */
    public void execute(DocumentActivity activity) {
        this.activity = activity;
        this.activity.showProgressDialog();
        // The cloud status is refreshed from the network state first, because the mix and match
        // and stock conditions below read isCloudServerOnLine.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(this.activity.isThereAnyNetworkConnected());

        boolean mustProcessDocumentApi = this.activity.documentApiController != null && this.activity.documentApiController.isModuleActive() && this.activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale);
        boolean mustCheckLoyalty = this.activity.loyaltyModuleController != null && this.activity.loyaltyModuleController.mustCheckDocumentBeforeTotal();
        boolean mustProcessMixAndMatch = this.activity.configuration.getPosTypeConfiguration().useMixAndMatch && ConnectionStatus.INSTANCE.isCloudServerOnLine();
        boolean mixAndMatchFinished = false;
        // When the document API declares TotalizeSaleAfterMixAndMatch, offers and mix and match
        // run before the API step even though the API is active.
        boolean totalizeAfterMixAndMatch = this.activity.documentApiController != null && this.activity.documentApiController.isModuleActive()
                && this.activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.TotalizeSaleAfterMixAndMatch);

        List<ActionToProcess> actions = new ArrayList<>();

        // Only sales with both a positive room id and a positive table id are locked on hold, and
        // that step always runs first.
        if (this.activity.controller.getCurrentDocument().getHeader().roomId > 0 && this.activity.controller.getCurrentDocument().getHeader().tableId > 0) {
            actions.add(ActionToProcess.setOnHold);
        }

        if (this.activity.configuration.getShopConfiguration().checkProductAvailabilty && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            //if the document has products not available one of this actions cancels the totalization
            actions.add(ActionToProcess.checkStockAvailability);
        }

        if (ServiceTypeSelectionHelper.mustSelectServiceType(this.activity.configuration, this.activity.controller.getCurrentDocument(), true, this.activity.serviceTypeManager)) {
            actions.add(ActionToProcess.processServiceType);
        }

        // Offers and mix and match go before the document API step when there is no API to run, or
        // when the API wants to see the promoted document. Only this position adds
        // processGiftItems, so gift selection happens only here.
        if (!mustProcessDocumentApi || totalizeAfterMixAndMatch) {
            actions.add(ActionToProcess.processOffers);

            if (mustProcessMixAndMatch) {
                actions.add(ActionToProcess.processMixAndMatch);
                actions.add(ActionToProcess.processGiftItems);
            }

            mixAndMatchFinished = true;
        }

        // The document API step is placed here, after the offers above or before the late offers
        // added further down.
        if (mustProcessDocumentApi) {
            actions.add(ActionToProcess.processDocumentAPIs);
        }

        if (mustCheckLoyalty) {
            //loyalty pre-validates the document before totalizing
            actions.add(ActionToProcess.processLoyaltyAPIs);
        }

        // In this case the API and loyalty steps run on the unpromoted document, and offers and
        // mix and match follow them with no gift selection step.
        if (!mixAndMatchFinished) {
            actions.add(ActionToProcess.processOffers);
            if (mustProcessMixAndMatch) {
                actions.add(ActionToProcess.processMixAndMatch);
            }
        }

        // totalize is always last, so it runs only after every earlier step has called
        // executeNextAction.
        actions.add(ActionToProcess.totalize);

        this.actionsStack = new Stack<>();
        // Pushing from the end of the list backwards leaves the first action on top. With [offers,
        // mixAndMatch, totalize], pushes go totalize, mixAndMatch, offers, and pops return offers
        // first.
        for (int i = actions.size() - 1; i >= 0; i--) {
            this.actionsStack.push(actions.get(i));
        }

        // The controller keeps a copy of the document before any step changes it; restoreDocument
        // later rolls back to that copy when a step fails.
        this.activity.controller.copyDocument();

        //make a backup of the current document if there are payment means that must recalculate promotions
        if (this.activity.controller.existsPaymentMeanThatMustRecalculatePromotions()) {
            // Extra snapshot taken only when some payment mean requires promotions to be
            // recalculated.
            DocumentBackup.INSTANCE.copy(this.activity.controller.getCurrentDocument());
        }

        this.executeNextAction();
    }

    /**
     * Same ordering rules as execute for offers, mix and match and the document API, but without
     * the on-hold, stock, service type and loyalty steps, and ending in fastTotalize. The cloud
     * status is not refreshed here, so the mix and match condition uses the status last set
     * elsewhere.
     */
    public void executeFastTotal(DocumentActivity activity) {
        this.activity = activity;
        this.activity.showProgressDialog();

        boolean mustProcessDocumentApi = this.activity.documentApiController != null && this.activity.documentApiController.isModuleActive() && this.activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale);
        boolean mixAndMatchFinished = false;
        List<ActionToProcess> actions = new ArrayList<>();
        boolean mustProcessMixAndMatch = this.activity.configuration.getPosTypeConfiguration().useMixAndMatch && ConnectionStatus.INSTANCE.isCloudServerOnLine();
        boolean totalizeAfterMixAndMatch = this.activity.documentApiController != null && this.activity.documentApiController.isModuleActive()
                && this.activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.TotalizeSaleAfterMixAndMatch);

        if (!mustProcessDocumentApi || totalizeAfterMixAndMatch) {
            actions.add(ActionToProcess.processOffers);

            if (mustProcessMixAndMatch) {
                actions.add(ActionToProcess.processMixAndMatch);
                actions.add(ActionToProcess.processGiftItems);
            }

            mixAndMatchFinished = true;
        }

        if (mustProcessDocumentApi) {
            actions.add(ActionToProcess.processDocumentAPIs);
        }

        if (!mixAndMatchFinished) {
            actions.add(ActionToProcess.processOffers);
            if (mustProcessMixAndMatch) {
                actions.add(ActionToProcess.processMixAndMatch);
            }
        }

        actions.add(ActionToProcess.fastTotalize);

        this.actionsStack = new Stack<>();

        for (int i = actions.size() - 1; i >= 0; i--) {
            this.actionsStack.push(actions.get(i));
        }

        this.activity.controller.copyDocument();

        //make a backup of the current document if there are payment means that must recalculate promotions
        if (this.activity.controller.existsPaymentMeanThatMustRecalculatePromotions()) {
            DocumentBackup.INSTANCE.copy(this.activity.controller.getCurrentDocument());
        }

        this.executeNextAction();
    }

    /**
     * Public so listeners, popups and the activity can resume the chain. It returns silently when
     * no run has started or no steps remain, so an extra call after the last step has no effect.
     */
    public void executeNextAction() {
        if (this.activity == null || this.actionsStack == null || this.actionsStack.isEmpty()) {
            return;
        }

        ActionToProcess nextAction = this.actionsStack.pop();

        switch (nextAction) {
            case setOnHold:
                this.setOnHold();
                break;
            case checkStockAvailability:
                this.checkStockAvailability();
                break;
            case processDocumentAPIs:
                this.applyDocumentApis();
                break;
            case processLoyaltyAPIs:
                this.applyLoyaltyAPis();
                break;
            case processOffers:
                this.applyOffers();
                break;
            case totalize:
                this.activity.totalize(true);
                break;
            case fastTotalize:
                // The fast total path hands control back to the activity's fast total continuation
                // instead of totalize.
                this.activity.continueFastTotalAfterDocumentApi(false, true);
                break;
            case processMixAndMatch:
                this.applyMixAndMatch();
                break;
            case processGiftItems:
                this.selectGiftItems();
                break;
            case processServiceType:
                this.showServiceType();
                break;
        }
    }

    /**
     * Opens the service type popup on the UI thread and hides the progress dialog. The choice is
     * forwarded to the activity's onServiceTypeSelected, and this method does not advance the
     * chain itself.
     */
    private void showServiceType() {
        this.activity.runOnUiThread(() -> {
            this.activity.getDocumentPopups().getServiceTypeSelectorPopup().setOnServiceTypeSelectorPopupListener((accepted, serviceTypeId) -> activity.runOnUiThread(() -> activity.onServiceTypeSelected(accepted, serviceTypeId)));

            this.activity.getDocumentPopups().getServiceTypeSelectorPopup().initialize(this.activity.configuration, this.activity.serviceTypeManager);
            this.activity.getDocumentPopups().getServiceTypeSelectorPopup().show();
            this.activity.hideProgressDialog();
        });
    }

    /**
     * Synchronous step: locks the sale on hold, then continues immediately.
     */
    private void setOnHold() {
        this.activity.controller.setOnHoldLocked();
        this.executeNextAction();
    }

    /**
     * Synchronous step. The document is saved and audited only when offers were both found and
     * confirmed. The chain continues in every case, including when no offers apply.
     */
    private void applyOffers() {
        this.setSaleToKitchenIfNecessary();

        // Kitchen sending is handled before offer calculation.
        if (activity.mixAndMatch.calculateAndApplyOffers(this.activity.controller.getCurrentDocument())) {
            if (activity.mixAndMatch.confirmOffers(this.activity.controller.getCurrentDocument())) {
                this.activity.controller.getSaleEditor().save();
                activity.globalAuditManager.audit("SALE - APPLY OFFERS", "Offers found and applied", this.activity.controller.getCurrentDocument());
            }
        } else {
            activity.globalAuditManager.audit("SALE - APPLY OFFERS", "No offers found", this.activity.controller.getCurrentDocument());
        }

        executeNextAction();
    }

    /**
     * Skipped while splitting on hold or reopening a sale. Otherwise it calls
     * setSaleToKitchen(false), except for subtotalized sales when the POS type locks them.
     */
    private void setSaleToKitchenIfNecessary() {
        if (!this.activity.isSettingSplitOnHold && !this.activity.controller.isReopeningMode) {
            //locked subtotalized sales are left untouched
            if (activity.configuration.getPosTypeConfiguration().lockSubtotalizedSales &&
                    this.activity.controller.getCurrentDocument().getHeader().isSubTotalized)
                return;

            this.activity.controller.setSaleToKitchen(false);
        }
    }

    /**
     * Runs the two-phase mix and match exchange. applyPromotions reports through
     * onMixAndMatchApplied. If the result carries promotions, completeApplication is called and
     * reports through onMixAndMatchCompleted. Each exit path puts the activity back as listener.
     */
    private void applyMixAndMatch() {
        activity.mixAndMatchERP.setListener(new MixAndMatchERP.MixAndMatchERPListener() {
            @Override
            public void onMixAndMatchApplied(boolean success, Document document, List<GiftProduct> giftItems, String message) {
                BeforeTotalProcess.this.activity.runOnUiThread(() -> {
                    BeforeTotalProcess.this.activity.hideProgressDialog();

                    // A failed lookup is audited and totalization continues without mix and match
                    // promotions, rather than stopping.
                    if (!success) {
                        //restore main activity as promotions listener as it was before calling mixAndMatchERP.applyPromotions
                        BeforeTotalProcess.this.activity.mixAndMatchERP.setListener(BeforeTotalProcess.this.activity);
                        BeforeTotalProcess.this.activity.globalAuditManager.audit("SALE - MIX & MATCH FAILED", "Continue with totalization. " + message, document);
                        executeNextAction();
                        return;
                    }

                    // Gift items are copied for the following processGiftItems step. An empty or
                    // null list leaves the field untouched.
                    if (giftItems != null && !giftItems.isEmpty()) {
                        savedGftItems = new ArrayList<>(giftItems);
                    }

                    // Only documents that actually received promotions go through the completion
                    // phase. Otherwise the chain continues straight away.
                    if (document.hasMixAndMatchPromotions()) {
                        BeforeTotalProcess.this.activity.globalAuditManager.audit("SALE - MIX & MATCH OK", "Complete promotions application", document);
                        BeforeTotalProcess.this.activity.mixAndMatchERP.completeApplication(document);
                    } else {
                        //restore main activity as promotions listener as it was before calling mixAndMatchERP.applyPromotions
                        BeforeTotalProcess.this.activity.mixAndMatchERP.setListener(BeforeTotalProcess.this.activity);
                        executeNextAction();
                    }
                });
            }

            @Override
            public void onMixAndMatchCompleted(boolean success, String message) {
                BeforeTotalProcess.this.activity.runOnUiThread(() -> {
                    String messageParam = message;
                    //restore main activity as promotions listener as it was before calling mixAndMatchERP.applyPromotions
                    BeforeTotalProcess.this.activity.mixAndMatchERP.setListener(BeforeTotalProcess.this.activity);
                    BeforeTotalProcess.this.activity.hideProgressDialog();

                    // A failed completion stops the total: the user is warned, the document is
                    // rolled back to the copy taken at the start, and the flags are reset.
                    if (!success) {
                        if (messageParam == null)
                            messageParam = "";

                        BeforeTotalProcess.this.activity.getDocumentPopups().getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotCompleted") + ". " + messageParam);
                        BeforeTotalProcess.this.activity.globalAuditManager.audit("SALE - MIX & MATCH NOT COMPLETED", messageParam, BeforeTotalProcess.this.activity.controller.getCurrentDocument());
                        BeforeTotalProcess.this.restoreDocument();
                        BeforeTotalProcess.this.finalizeExecution();
                        return;
                    }

                    // This flag tells restoreDocument that promotions were committed and must be
                    // canceled if a later step fails.
                    BeforeTotalProcess.this.activity.offersAndPromotionsCompleted = true;
                    BeforeTotalProcess.this.activity.controller.getSaleEditor().save();
                    BeforeTotalProcess.this.activity.globalAuditManager.audit("SALE - MIX & MATCH COMPLETED", messageParam, BeforeTotalProcess.this.activity.controller.getCurrentDocument());
                    executeNextAction();
                });
            }

            // Cancellation ends the run without restoring the document. Unlike the other
            // callbacks, it is not wrapped in runOnUiThread.
            @Override
            public void onMixAndMatchCanceled(boolean success, String message) {
                BeforeTotalProcess.this.activity.globalAuditManager.audit("SALE - MIX & MATCH CANCELED", message, BeforeTotalProcess.this.activity.controller.getCurrentDocument());
                //restore main activity as promotions listener as it was before calling mixAndMatchERP.applyPromotions
                BeforeTotalProcess.this.activity.mixAndMatchERP.setListener(BeforeTotalProcess.this.activity);
                finalizeExecution();
            }
        });

        // The listener is installed before applyPromotions is called, so the reply always reaches
        // this process.
        this.activity.runOnUiThread(() -> this.activity.showProgressDialog(MsgCloud.getMessage("SearchingForPromotions")));
        this.activity.mixAndMatchERP.applyPromotions(this.activity.controller.getCurrentDocument());
    }

    /**
     * Runs on a new thread, so executeNextAction and any step after it start from that thread.
     * Products that have no stock difference from the document changes skip the stock lookup
     * entirely.
     */
    private void checkStockAvailability() {
        new Thread(() -> {
            StockList stockDifferences = activity.controller.stockChecker.buildDifferencesFromDocumentChanges(activity.controller.getCurrentDocument());

            if (!stockDifferences.isEmpty()) {
                StockList notAvailableProducts = activity.controller.stockChecker.getNotAvailableProducts(stockDifferences);

                // Any unavailable product hands control to the stock popup, and the chain waits
                // for the user's choice.
                if (!notAvailableProducts.isEmpty()) {
                    notifyOfNotAvailableProducts(activity, notAvailableProducts);
                } else {
                    // When everything is available, stock is resynchronized only if the cloud is
                    // online. The product cache is then cleared so the grid reloads fresh stock
                    // before continuing.
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                        activity.controller.stockSynchronizer.synchronize();
                    }
                    activity.getProductSelector().clearProductCache();
                    this.activity.runOnUiThread(() -> activity.getProductSelector().reloadCurrentProductPage());
                    executeNextAction();
                }
            } else {
                executeNextAction();
            }
        }).start();
    }

    /**
     * Shows the unavailable products on the UI thread. The chosen option decides whether the run
     * stops or resumes.
     */
    private void notifyOfNotAvailableProducts(DocumentActivity activity, StockList notAvailableProducts) {
        activity.runOnUiThread(() -> {
            activity.getDocumentPopups().getStockListPopup().setListener((option, result) -> {
                // Other option values do nothing, and the chain is not advanced.
                switch (option) {
                    // cancel: remove the not available products and stop totalizing
                    case StockListPopup.REMOVE:
                        activity.showModalBackground(false);
                        // Removing the products and recording the new differences keeps the edited
                        // document; the run ends without restoreDocument.
                        activity.controller.getSaleEditor().removeNotAvailableProducts(notAvailableProducts);
                        activity.controller.stockChecker.registerStockDifferences(activity.getCurrentDocument());
                        finalizeExecution();
                        break;
                    // re-check: synchronize stock and continue
                    case StockListPopup.RETRY:
                        activity.showModalBackground(false);
                        // Retry resynchronizes stock on a new thread and then continues with the
                        // next step without checking the products again.
                        new Thread(() -> {
                            activity.controller.stockSynchronizer.synchronize();
                            activity.getProductSelector().clearProductCache();
                            activity.runOnUiThread(() -> activity.getProductSelector().reloadCurrentProductPage());
                            executeNextAction();
                        }).start();
                        break;
                }
            });

            // The progress dialog is hidden and a modal background is shown while the popup waits
            // for input. Both option branches remove that background.
            activity.hideProgressDialog();
            activity.showModalBackground(true);
            activity.getDocumentPopups().getStockListPopup().show(notAvailableProducts);
        });
    }

    /**
     * Sends the current document to the document API module and waits for its callback. The
     * activity is always put back as the module's listener once any callback arrives.
     */
    private void applyDocumentApis() {
        this.activity.documentApiController.setListener(new DocumentApiBase.OnDocumentApiListener() {
            @Override
            public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean result, String error) {

                // Coupons returned by the API are set on the controller before the result is
                // checked, so they are kept even when the call failed.
                for (DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon coupon : document.getHiofficeCoupons()) {
                    activity.controller.setOfferCoupon(coupon.promotionCode);
                }

                BeforeTotalProcess.this.activity.documentApiController.setListener(BeforeTotalProcess.this.activity);


                // Only results for BeforeTotalizeSale drive the chain; results for other behavior
                // types do nothing here.
                if (behaviorType == DocumentAPI.BehaviorType.BeforeTotalizeSale) {
                    if (result) {
                        // isTotalizingAfterDocumentApi guards against a second success reply. If
                        // it is already set, the chain is not advanced from this callback.
                        if (!BeforeTotalProcess.this.activity.controller.isTotalizingAfterDocumentApi) {
                            activity.globalAuditManager.audit("SALE - DOCUMENT API PROCESSED", "Continue totalization", document);
                            BeforeTotalProcess.this.activity.controller.isTotalizingAfterDocumentApi = true;
                            executeNextAction();
                        }
                    } else {
                        // When the API declares CanContinueActionAfterCancel, a failure is only
                        // audited and totalization goes on. Otherwise the error is shown and the
                        // document is rolled back.
                        if (BeforeTotalProcess.this.activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CanContinueActionAfterCancel)) {

                            activity.globalAuditManager.audit("SALE - DOCUMENT API FAILED", "Continue totalization (API behavior with continue after fail )", document);
                            BeforeTotalProcess.this.activity.runOnUiThread(() -> executeNextAction());
                        } else {
                            activity.globalAuditManager.audit("SALE - DOCUMENT API FAILED", error, document);
                            BeforeTotalProcess.this.activity.runOnUiThread(() -> BeforeTotalProcess.this.activity.showMessage(MsgCloud.getMessage("Warning"), error));

                            BeforeTotalProcess.this.restoreDocument();
                            finalizeExecution();
                        }
                    }
                }
            }

            @Override
            public void onMenuMustBeSelected(double quantity, ProductInfo productInfo, int quantityPlaces) {
                activity.documentApiController.setListener(activity);

                activity.isSelectingDocumentApiMenus = true;
                activity.onModifiersSelectionRequired(quantity, productInfo.productSize.productSizeId, quantityPlaces, null, false, 0);
            }

            @Override
            public void onDocumentApiCustomerProcessed(boolean result, Intent intent, String error, int requestCriteriaDialogLaunchID) {
                activity.documentApiController.setListener(activity);

                executeNextAction();
            }

            // An exception is audited and passed to the activity, and the run ends without rolling
            // the document back.
            @Override
            public void onException(Exception e) {
                activity.documentApiController.setListener(activity);
                BeforeTotalProcess.this.activity.globalAuditManager.audit("SALE - DOCUMENT API FAILED", "Total canceled. " + e.getMessage(), BeforeTotalProcess.this.activity.controller.getCurrentDocument());
                BeforeTotalProcess.this.activity.onException(e);
                finalizeExecution();
            }
        });
        activity.globalAuditManager.audit("SALE - EXECUTE DOCUMENT API", "Triggered before Total", this.activity.controller.getCurrentDocument());
        // The activity is passed along with the document so the module can interact with it during
        // processing.
        this.activity.documentApiController.processDocument(this.activity.controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforeTotalizeSale, this.activity);
    }

    /**
     * Asks the loyalty module to validate the document before the total. The listener clears
     * itself on the first reply, so only one result is acted on.
     */
    private void applyLoyaltyAPis() {
        this.activity.loyaltyModuleController.setListener((success, type, message, errorMsg) -> {
            this.activity.loyaltyModuleController.setListener(null);

            // A loyalty rejection shows the error, rolls the document back and ends the run.
            if (!success) {
                activity.globalAuditManager.audit("LOYALTY - ERROR ", "Total canceled. " + errorMsg, activity.controller.getCurrentDocument());
                this.activity.runOnUiThread(() -> this.activity.showMessage(MsgCloud.getMessage("Warning"), errorMsg));

                this.restoreDocument();
                finalizeExecution();
            } else {
                // On success, the next step is scheduled on the UI thread, and the audit entry is
                // written right after scheduling.
                this.activity.runOnUiThread(this::executeNextAction);
                activity.globalAuditManager.audit(" LOYALTY - OK", "", activity.controller.getCurrentDocument());
            }

        });

        activity.globalAuditManager.audit(" LOYALTY - BEFORE TOTAL", "", this.activity.controller.getCurrentDocument());
        this.activity.loyaltyModuleController.processBeforeTotalize(this.activity, this.activity.controller.getCurrentDocument());
    }


    /**
     * Rollback order matters. Committed mix and match promotions are canceled first, using the
     * promoted document. Then the controller's copy replaces the current document, the API
     * document is cleared, and the receipt view is redrawn from the restored document.
     */
    private void restoreDocument() {
        if (activity.offersAndPromotionsCompleted) {
            this.cancelMixAndMatch();
        }

        this.activity.controller.restoreDocument();
        this.activity.clearAPIDocumentAndSetCurrentDocument();

        this.activity.runOnUiThread(() -> BeforeTotalProcess.this.activity.receiptViewer.setDocument(BeforeTotalProcess.this.activity.controller.getCurrentDocument(), BeforeTotalProcess.this.activity.daoProduct));
    }

    /**
     * Sends a cancel for committed promotions with a one-shot listener. Only the cancel callback
     * acts: it restores the activity as listener and warns and audits when the cancel fails.
     */
    private void cancelMixAndMatch() {
        if (activity.offersAndPromotionsCompleted) {
            activity.mixAndMatchERP.setListener(new MixAndMatchERP.MixAndMatchERPListener() {
                @Override
                public void onMixAndMatchApplied(boolean result, Document resultDocument, List<GiftProduct> giftItems, String error) {
                    //do nothing
                }

                @Override
                public void onMixAndMatchCompleted(boolean result, String error) {
                    //do nothing
                }

                @Override
                public void onMixAndMatchCanceled(boolean result, String error) {
                    BeforeTotalProcess.this.activity.mixAndMatchERP.setListener(BeforeTotalProcess.this.activity);

                    if (!result) {
                        if (error == null)
                            error = "";
                        BeforeTotalProcess.this.activity.getDocumentPopups().getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotCanceled") + ". " + error);
                        BeforeTotalProcess.this.activity.globalAuditManager.audit("SALE - MIX & MATCH CANCEL FAILED", error, BeforeTotalProcess.this.activity.controller.getCurrentDocument());
                    }
                }
            });

            // The request is built from a new Document made from the current one, and the flag is
            // cleared right after sending, before the cancel result arrives.
            activity.mixAndMatchERP.cancelApplication(new Document(activity.controller.getCurrentDocument()));
            activity.offersAndPromotionsCompleted = false;
        }
    }


    /**
     * Shows the saved gift items for the user to pick from and clears them, so a later run cannot
     * show them again. The chain is not advanced here when a popup is shown; with nothing saved,
     * it continues at once.
     */
    private void selectGiftItems() {
        this.activity.runOnUiThread(() -> {
            if (this.savedGftItems != null && !this.savedGftItems.isEmpty()) {
                this.activity.globalAuditManager.audit("SALE - SELECT MIX & MATCH GIFT", "Gift product must be selected");
                this.activity.showProductsPopup(this.savedGftItems);
                this.savedGftItems = null;
            } else {
                executeNextAction();
            }
        });
    }

    /**
     * Called at every early exit. It resets the activity and controller totalizing flags, then
     * hides the progress dialog and re-enables the total options on the UI thread.
     */
    public void finalizeExecution() {
        this.activity.controller.isTotalizingAfterDocumentApi = false;
        this.activity.controller.isSettingOnHold = false;
        this.activity.controller.isTotalizing = false;
        this.activity.controller.isFastTotalizing = false;
        this.activity.APIDocumentAlreadyExecuted = false;
        this.activity.controller.isSubTotalizing = false;

        this.activity.runOnUiThread(() -> {
            BeforeTotalProcess.this.activity.hideProgressDialog();
            BeforeTotalProcess.this.activity.setTotalOptionsEnabled(true);
        });
    }
}
