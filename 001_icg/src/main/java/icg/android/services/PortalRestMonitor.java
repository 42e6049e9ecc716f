/*
 * Polls a portal REST service on a daemon timer for online orders and routes each batch one of two
 * ways: to the injected PortalRestOrderProcessor, or, when a fiscal printer module is active,
 * through the shared status object from Configuration.getPortalRestOrderStatus(). Each tick fills
 * a fresh OnlineOrdersInfo and dispatches any non-empty batch. It then raises new-order,
 * notification, canceled-order and omnichannel events, and finally schedules the next tick. A busy
 * flag stops new fetches while a batch is in progress; it is cleared by
 * onPortalRestOrdersProcessed, by an exception in a tick, or by a timeout. Polling begins only
 * after start(); stop() only asks the next reschedule to be skipped.
 */
package icg.android.services;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.services.monitor.ServicesUpdateTimeManagement;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.portalRest.OnPortalRestServiceListener;
import icg.tpv.services.portalRest.PortalRestService;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.config.ExternalModuleType;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.OnlineOrdersInfo;
import icg.tpv.entities.document.OrderToDeliverCanceledReport;
import icg.tpv.entities.document.OrderToDeliverReport;
import icg.tpv.entities.order.OrderToProcess;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class PortalRestMonitor implements OnPortalRestServiceListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener {

    /**
     * Delay in seconds between the end of one tick and the start of the next; launchSyncTimer
     * multiplies it by 1000, so 10 gives a 10000 ms delay.
     */
    private final int TIMER_INTERVAL = 10;

    private final IConfiguration configuration;
    private final ExternalModuleProvider externalModuleProvider;
    private final PortalRestOrderProcessor portalRestOrderProcessor;
    private final PortalRestService portalRestService;
    private final GlobalAuditManager globalAuditManager;
    /**
     * Passing true to the Timer constructor makes its thread a daemon; all ticks run one after
     * another on that single thread, so two ticks never overlap.
     */
    private final Timer syncTimer;

    /**
     * Position-situation string taken from the latest non-empty batch and passed along with that
     * batch to whichever side processes it.
     */
    private String orderPosSituations;
    /**
     * Chosen in start(): true routes batches through the shared status object, false routes them
     * to the local processor.
     */
    private boolean isFiscalModuleEnabled;

    //first time that we ask to server for new orders (no new orders event is sent for it)
    private volatile boolean firstQuery = true;
    /**
     * Highest maxVersion seen in new-order or canceled-order reports, sent with every fetch; it
     * only ever grows.
     */
    private volatile long lastVersion = 0;

    //to avoid to show the canceled orders that exist in the server at the begining
    private volatile boolean firstCanceledOrderQuery = true;

    //flag to avoid to calculate new omnichannel orders at the begining
    private volatile boolean firstOmnichannelQuery = true;

    //Processing state of the current order batch
    private boolean isProcessingOrders = false;
    /**
     * Wall-clock milliseconds when the current batch was dispatched; while it is still 0, neither
     * timeout check can fire.
     */
    private long startProcessingTime = 0L;

    /**
     * Clearing the shared busy flag here stops a value left set from earlier blocking fetches in
     * fiscal mode. Nothing is scheduled until start() is called.
     */
    @Inject
    public PortalRestMonitor(IConfiguration configuration, ExternalModuleProvider externalModuleProvider,
                             PortalRestOrderProcessor portalRestOrderProcessor, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.externalModuleProvider = externalModuleProvider;
        this.portalRestOrderProcessor = portalRestOrderProcessor;

        this.portalRestService = new PortalRestService(configuration.getLocalConfiguration());
        this.portalRestService.setOnPortalRestServiceListener(this);

        //Reset the shared processing flag
        Configuration.getPortalRestOrderStatus().isProcessingOrders = false;

        this.globalAuditManager = globalAuditManager;

        this.syncTimer = new Timer(true);
    }

    /**
     * Schedules the first tick after 100 ms only if polling never started or a previous stop fully
     * completed. If start() comes while a stop is still pending, it only clears stopping, so the
     * running chain carries on and no second chain is created.
     */
    public synchronized void start() {

        this.isFiscalModuleEnabled = externalModuleProvider.isModuleActive(ExternalModuleType.FISCAL_PRINTER);

        if (this.isFiscalModuleEnabled) {

            FiscalPrinter fiscalPrinter = externalModuleProvider.getFiscalPrinter();

            // These fiscal printer apkId values are treated as if no fiscal module were active, so
            // their orders go through the local processor.
            if (fiscalPrinter != null &&
                    (fiscalPrinter.apkId == 249 ||
                            fiscalPrinter.apkId == 646 ||
                            fiscalPrinter.apkId == 640))
                this.isFiscalModuleEnabled = false;
        }

        // The listener is registered only in local mode, because its callback is what clears the
        // local busy flag.
        if (!this.isFiscalModuleEnabled)
            this.portalRestOrderProcessor.setListener(this);

        if (globalAuditManager != null) {
            globalAuditManager.audit("PORTALREST SERVICE - START", "");
        }

        stopping = false;

        if ((!started) || stopped) {

            started = true;
            stopped = false;

            // Clears a local busy flag that may have been left set when the previous chain stopped
            // mid-batch.
            isProcessingOrders = false;
            syncTimer.schedule(new SyncTimerTask(), 100);
        }
    }

    /**
     * Stop handshake: stop() sets stopping; the next launchSyncTimer sees it, skips scheduling,
     * sets stopped and clears stopping, which lets start() schedule again.
     */
    private volatile boolean stopping = false;
    private volatile boolean started = false;
    private volatile boolean stopped = false;

    /**
     * Does not cancel the timer; a tick already running finishes, and polling ends when that
     * tick's reschedule is skipped.
     */
    public synchronized void stop() {
        if (globalAuditManager != null)
            globalAuditManager.audit("PORTALREST SERVICE - STOP", "");

        stopping = true;
    }

    /**
     * Called from every tick's finally block, so the chain continues even after an exception.
     * Being synchronized like start() and stop(), its check-and-set cannot interleave with them.
     */
    private synchronized void launchSyncTimer() {
        if (!stopping) {
            syncTimer.schedule(new SyncTimerTask(), TIMER_INTERVAL * 1000);
        } else {
            stopped = true;
            stopping = false;
        }
    }

    /**
     * One-shot task: each run schedules a new instance, because java.util.Timer refuses to
     * schedule a task that has already been scheduled.
     */
    private class SyncTimerTask extends TimerTask {

        @Override
        public void run() {

            try {
                // Records the update time at the start of every tick, before any network call, so
                // it is updated even when the fetch fails.
                ServicesUpdateTimeManagement.INSTANCE.updateLastServiceUpdateTime(1002);

                // The notify methods below run on this object even when the busy flag prevented a
                // fetch and it was never assigned.
                OnlineOrdersInfo onlineOrdersInfo = new OnlineOrdersInfo();

                if (isFiscalModuleEnabled)
                    runWithFiscalModules(onlineOrdersInfo);
                else
                    runWithoutFiscalModules(onlineOrdersInfo);

                //info about new orders
                notifyIfExistsNewOrders(onlineOrdersInfo);
                //info about notifications
                notifyNotificationsCount(onlineOrdersInfo);
                //info about canceled orders
                notifyIfExistsCanceledOrders(onlineOrdersInfo);
                //info about new omnichannel orders
                notifyIfExistsNewOmnichannelOrders(onlineOrdersInfo);

            } catch (Exception ex) {
                // Clears both busy flags so the next tick can fetch again instead of waiting for
                // the timeout.
                isProcessingOrders = false;
                Configuration.getPortalRestOrderStatus().isProcessingOrders = false;
                globalAuditManager.audit("EXTERNAL ORDERS - UNEXPECTED EXCEPTION", ex.getMessage());
            } finally {
                launchSyncTimer();
            }
        }
    }

    /**
     * In fiscal mode the busy flag lives in the shared status object, and fetching also requires
     * that object's isEnabled.
     */
    private void runWithFiscalModules(OnlineOrdersInfo onlineOrdersInfo) {

        //Reset the shared processing flag when it has been set for too long
        if (Configuration.getPortalRestOrderStatus().isProcessingOrders && startProcessingTime != 0) {
            long curTime = System.currentTimeMillis();
            // 5 * 60 * 1000 = 300000 ms; a batch dispatched at time t has its flag reset on the
            // first tick after t + 300000.
            if (curTime - startProcessingTime > (5 * 60 * 1000)) { //5 minutes
                Configuration.getPortalRestOrderStatus().isProcessingOrders = false;
                globalAuditManager.audit("EXTERNAL ORDERS - LOCK FLAG RESET", "Orders processing for more than 5 minutes");
            }
        }

        //only when enabled and no batch is being processed
        if (Configuration.getPortalRestOrderStatus().isEnabled && !Configuration.getPortalRestOrderStatus().isProcessingOrders) {

            onlineOrdersInfo.assign(portalRestService.getOnlineOrdersInfo(configuration.getPos().shopId, configuration.getPos().posId, this.lastVersion));
            onlineOrdersInfo.sortOrders();

            List<OrderToProcess> orders = onlineOrdersInfo.getOrders();
            List<OrderToProcess> salesOnHoldToCharge = onlineOrdersInfo.getSalesOnHoldToPrint();
            List<Document> subtotalsToMerge = onlineOrdersInfo.getSalesToSubtotalize();

            // Only a non-empty batch sets the busy flag; an empty fetch leaves it clear, so the
            // next tick fetches again.
            if (!orders.isEmpty() || !salesOnHoldToCharge.isEmpty() || !subtotalsToMerge.isEmpty()) {
                Configuration.getPortalRestOrderStatus().isProcessingOrders = true;
                this.startProcessingTime = System.currentTimeMillis();
                orderPosSituations = onlineOrdersInfo.getOrderPosSituations();
                Configuration.getPortalRestOrderStatus().sendOrdersMustBeProcessed(orders, salesOnHoldToCharge, orderPosSituations, subtotalsToMerge);
            }
        }
    }

    /**
     * In local mode the busy flag is this instance's own field, and the timeout is 2 * 60 * 1000 =
     * 120000 ms.
     */
    private void runWithoutFiscalModules(OnlineOrdersInfo onlineOrdersInfo) {

        //Reset the processing flag when it has been set for too long
        if (isProcessingOrders && (startProcessingTime != 0)) {
            long curTime = System.currentTimeMillis();
            if ((curTime - startProcessingTime) > (2 * 60 * 1000)) {//2 minutes
                isProcessingOrders = false;
                globalAuditManager.audit("EXTERNAL ORDERS - PROCESSING ORDERS FLAG RESET", "Orders processing last more than 2 minutes. Reset blocking flag");
            }
        }

        if (!isProcessingOrders) {
            onlineOrdersInfo.assign(portalRestService.getOnlineOrdersInfo(configuration.getPos().shopId, configuration.getPos().posId, this.lastVersion));
            onlineOrdersInfo.sortOrders();

            List<OrderToProcess> orders = onlineOrdersInfo.getOrders();
            List<OrderToProcess> salesOnHoldToCharge = onlineOrdersInfo.getSalesOnHoldToPrint();
            List<Document> subtotalsToMerge = onlineOrdersInfo.getSalesToSubtotalize();

            if (!orders.isEmpty() || !salesOnHoldToCharge.isEmpty() || !subtotalsToMerge.isEmpty()) {
                // The flag is set before processOrderList runs; if the processor calls back
                // onPortalRestOrdersProcessed during that call, setting it afterwards would
                // overwrite the reset.
                isProcessingOrders = true;

                this.startProcessingTime = System.currentTimeMillis();
                orderPosSituations = onlineOrdersInfo.getOrderPosSituations();

                portalRestOrderProcessor.processOrderList(orders, salesOnHoldToCharge, orderPosSituations, subtotalsToMerge);
            }
        }
    }

    /**
     * The first report only advances lastVersion and raises no event. For example, a first
     * orderCount of 3 is silent, and a later count of 2 sends an event with 2.
     */
    private void notifyIfExistsNewOrders(OnlineOrdersInfo onlineOrdersInfo) {
        try {
            OrderToDeliverReport orderToDeliverReport = onlineOrdersInfo.getOrderToDeliverReport();
            if (orderToDeliverReport != null) {
                //it does not do anything for the first query. No orders info is sent in this case
                if (!firstQuery && orderToDeliverReport.orderCount > 0) {
                    Configuration.getPortalRestOrderStatus().sendOrdersAddedEvent(orderToDeliverReport.orderCount);
                }

                //update flag
                firstQuery = false;

                //update maxversion
                long maxVersion = orderToDeliverReport.maxVersion;
                // lastVersion never decreases: a report with maxVersion 40 leaves a lastVersion of
                // 50 unchanged.
                if (maxVersion > this.lastVersion)
                    this.lastVersion = maxVersion;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the count whenever a report exists, including on the first tick and when the count is
     * zero.
     */
    private void notifyNotificationsCount(OnlineOrdersInfo onlineOrdersInfo) {
        try {
            OrderToDeliverReport notificationsReport = onlineOrdersInfo.getOrderToDeliverNotificationReport();
            if (notificationsReport != null) {
                Configuration.getPortalRestOrderStatus().sendNotificationsEvent(notificationsReport.orderCount);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * As with new orders, the first canceled report raises no event; later reports with a positive
     * count send the count, order id and reason.
     */
    private void notifyIfExistsCanceledOrders(OnlineOrdersInfo onlineOrdersInfo) {
        try {
            OrderToDeliverCanceledReport orderToDeliverCanceledReport = onlineOrdersInfo.getOrderToDeliverCanceledReport();
            if (orderToDeliverCanceledReport != null) {
                if (!firstCanceledOrderQuery && orderToDeliverCanceledReport.orderCount > 0)
                    Configuration.getPortalRestOrderStatus().sendOrdersCanceledEvent(orderToDeliverCanceledReport.orderCount,
                            orderToDeliverCanceledReport.getOrderId(),
                            orderToDeliverCanceledReport.getCancelationReason());
                //update flag
                firstCanceledOrderQuery = false;

                //update maxversion
                long maxVersion = orderToDeliverCanceledReport.maxVersion;
                // New-order and canceled-order reports both advance the same lastVersion, so the
                // next fetch uses the larger maxVersion of the two.
                if (maxVersion > this.lastVersion)
                    this.lastVersion = maxVersion;
            }
        } catch (Exception ignored){
        }
    }

    /**
     * Omnichannel reports suppress only the first event and do not touch lastVersion.
     */
    private void notifyIfExistsNewOmnichannelOrders(OnlineOrdersInfo onlineOrdersInfo) {
        try {
            OrderToDeliverReport omnichannelOrderToDeliverReport = onlineOrdersInfo.getOmnichannelOrderToDeliverReport();
            if (omnichannelOrderToDeliverReport != null) {
                //it does not do anything for the first query. No orders info is sent in this case
                if (!firstOmnichannelQuery && omnichannelOrderToDeliverReport.orderCount > 0) {
                    Configuration.getPortalRestOrderStatus().sendOmnichannelOrdersAddedEvent(omnichannelOrderToDeliverReport.orderCount);
                }

                //update flag
                firstOmnichannelQuery = false;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears only the local flag; the shared flag used in fiscal mode is not changed here.
     */
    @Override
    public void onPortalRestOrdersProcessed() {
        isProcessingOrders = false;
    }

    /**
     * Service errors are not acted on here; the next tick retries the fetch if the busy flag is
     * clear.
     */
    @Override
    public void onError(String methodName, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorCode) {
    }
}
