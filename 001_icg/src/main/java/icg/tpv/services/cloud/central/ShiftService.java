/*
 * Client for a remote central web service that loads and saves shifts, shift exceptions, seller
 * schedules and their exceptions, employee planning, absence reasons and schedule services. Most
 * public methods start a new thread, make one or more calls on a freshly built ShiftRemote, and
 * report either to one of seven listener fields or to the inherited handleCommonException. The
 * blocking methods (those declaring ServiceException) run on the caller's thread and wrap any
 * failure in ServiceException. The list-based save methods first delete removed items, then send
 * only new or modified ones, and write server-assigned ids back into the caller's objects before
 * the saved callback fires.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.schedule.AbsenceReason;
import icg.tpv.entities.schedule.AbsenceReasonList;
import icg.tpv.entities.schedule.EmployeePlanningFilter;
import icg.tpv.entities.schedule.HistoryProductList;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceFilter;
import icg.tpv.entities.schedule.ScheduleServiceList;
import icg.tpv.entities.schedule.ScheduleServiceSummary;
import icg.tpv.entities.schedule.ScheduleServiceSyncInfo;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.SellerSchedule;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.schedule.SellerScheduleExceptionList;
import icg.tpv.entities.schedule.SellerScheduleList;
import icg.tpv.entities.schedule.ServicesFilter;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.schedule.ShiftExceptionList;
import icg.tpv.entities.schedule.ShiftFilter;
import icg.tpv.entities.schedule.ShiftList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.central.events.OnHistoryServiceListener;
import icg.tpv.services.cloud.central.events.OnScheduleServiceListener;
import icg.tpv.services.cloud.central.events.OnSellerScheduleServiceListener;
import icg.tpv.services.cloud.central.events.OnSellersServiceListener;
import icg.tpv.services.cloud.central.events.OnServicesCounterListener;
import icg.tpv.services.cloud.central.events.OnShiftServiceListener;
import icg.tpv.services.cloud.central.events.OnSyncServicesListener;
import icg.tpv.services.cloud.other.ServiceException;
import icg.webservice.central.client.facades.ShiftRemote;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Takes params and handleCommonException from CentralService; no connection or remote object is
 * kept between calls.
 */
public class ShiftService extends CentralService {

    /**
     * Receives shift and shift-exception loads and saves. It stays null until its setter runs, and
     * every callback site checks for null, so with no listener a result is simply dropped.
     */
    private OnShiftServiceListener shiftListener = null;
    /**
     * Shared by the seller schedule and seller schedule exception methods, for both their load and
     * save results.
     */
    private OnSellerScheduleServiceListener sellerListener = null;
    /**
     * Shared by every schedule-service method, so three different load methods all report through
     * the same onScheduleServicesLoaded callback.
     */
    private OnScheduleServiceListener servicesListener = null;
    private OnHistoryServiceListener historyListener = null;
    /**
     * Used only by getServicesBySeller.
     */
    private OnServicesCounterListener counterListener = null;
    /**
     * Used only by loadLastSellerFromService, which calls it on success and on failure alike.
     */
    private OnSellersServiceListener sellersServiceListener = null;
    /**
     * Used only by synchronizeServices.
     */
    private OnSyncServicesListener syncServicesListener = null;

    /**
     * Connection settings are not read here; each request reads params again when it builds its
     * own ShiftRemote.
     */
    public ShiftService(ICloudAccessParams params) {
        super(params);
    }

    /**
     * The setters only replace the field. The worker thread reads the field when its response
     * arrives, so the listener set at that moment is the one called, even for a request started
     * earlier.
     */
    public void setOnShiftServiceListener(OnShiftServiceListener listener) {
        this.shiftListener = listener;
    }

    public void setOnSellerScheduleServiceListener(OnSellerScheduleServiceListener listener) {
        this.sellerListener = listener;
    }

    public void setOnScheduleServiceListener(OnScheduleServiceListener listener) {
        this.servicesListener = listener;
    }

    public void setOnHistoryServiceListener(OnHistoryServiceListener listener) {
        this.historyListener = listener;
    }

    public void setOnServiceCounterListener(OnServicesCounterListener listener) {
        this.counterListener = listener;
    }

    public void setOnSellersServiceListener(OnSellersServiceListener listener) {
        this.sellersServiceListener = listener;
    }

    public void setOnSyncServiceListener(OnSyncServicesListener listener) { this.syncServicesListener = listener; }

    /**
     * Returns at once. The request runs on a new thread, and onShiftsLoaded is called on that
     * worker thread, not on the caller's.
     */
    public void loadShifts(final ShiftFilter filter) {
        (new Thread(() -> {
            try {
                // A new ShiftRemote is built for each call from the host, port, SSL flag and web
                // service name in params, plus the local configuration id as text.
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                ShiftList shiftList = shiftRemote.loadShifts(filter);
                if (shiftListener != null) {
                    shiftListener.onShiftsLoaded(shiftList.getList());
                }
            } catch (Exception ex) {
                // Any exception from building the remote, from the request or from the listener's
                // own callback lands here, because all of them run inside the try.
                handleCommonException(ex, shiftListener);
            }
        })).start();
    }

    /**
     * Both lists are read on the worker thread, so the caller must leave them unchanged until
     * onShiftsSaved or the error path runs.
     */
    public void saveShifts(final List<ScheduleShift> shifts, final List<ScheduleShift> deletedShifts) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                //first the deleted shifts
                for (ScheduleShift shift : deletedShifts) {
                    // Deletions go by shiftId only, one request per shift, and all of them are
                    // sent before any insert or update.
                    shiftRemote.deleteShift(shift.shiftId);
                }

                //then the new or modified shifts
                for (ScheduleShift shift : shifts) {
                    // Shifts that are neither new nor modified are skipped, so passing the whole
                    // list costs requests only for the changed entries. For example, 5 shifts with
                    // 1 new and 1 modified send 2 setShift calls.
                    if (shift.isNew() || shift.isModified()) {
                        int shiftId = shiftRemote.setShift(shift);
                        // Only new shifts take the id that setShift returns, and it is written
                        // into the caller's object. Modified shifts keep their id, and the return
                        // value is discarded.
                        if (shift.isNew()) {
                            shift.shiftId = shiftId;
                        }
                    }
                }

                // Reached only when every delete and set has succeeded. A failure midway leaves
                // the earlier requests applied on the server, skips the rest, and sends the
                // exception to handleCommonException instead of this callback.
                if (shiftListener != null) {
                    shiftListener.onShiftsSaved();
                }
            } catch (Exception ex) {
                handleCommonException(ex, shiftListener);
            }
        })).start();
    }

    /**
     * Same pattern as loadShifts, with results delivered through onShiftExceptionsLoaded.
     */
    public void loadShiftExceptions(final ShiftFilter filter) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                ShiftExceptionList list = shiftRemote.loadShiftExceptions(filter);
                if (shiftListener != null) {
                    shiftListener.onShiftExceptionsLoaded(list.getList());
                }
            } catch (Exception ex) {
                handleCommonException(ex, shiftListener);
            }
        })).start();
    }

    /**
     * Mirrors saveShifts for shift exceptions. Deletions go by shiftExceptionId first, then
     * setShiftException runs for new or modified entries, and new ids are written back into the
     * caller's objects.
     */
    public void saveShiftExceptions(final List<ShiftException> shiftExceptions, final List<ShiftException> deletedShiftExceptions) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                //first the deleted shiftExceptions
                for (ShiftException shiftException : deletedShiftExceptions) {
                    shiftRemote.deleteShiftException(shiftException.shiftExceptionId);
                }

                //then the new or modified shiftExceptions
                for (ShiftException shiftException : shiftExceptions) {
                    if (shiftException.isNew() || shiftException.isModified()) {
                        int shiftExceptionId = shiftRemote.setShiftException(shiftException);
                        if (shiftException.isNew()) {
                            shiftException.shiftExceptionId = shiftExceptionId;
                        }
                    }
                }

                // As with shifts, a failure partway through leaves the requests already sent in
                // place, and this callback is then not reached.
                if (shiftListener != null) {
                    shiftListener.onShiftExceptionsSaved();
                }
            } catch (Exception ex) {
                handleCommonException(ex, shiftListener);
            }
        })).start();
    }

    /**
     * Blocks the calling thread for the request. Any failure, including building the remote, is
     * wrapped in ServiceException.
     */
    public List<SellerScheduleException> loadEmployeePlanning(EmployeePlanningFilter filter) throws ServiceException {
        SellerScheduleExceptionList result;

        try {
            ShiftRemote remote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            result = remote.loadEmployeePlanning(filter);
        } catch (Exception e) {
            throw new ServiceException(e);
        }

        // A null response becomes a new empty list, so a successful call never returns null.
        return result != null ? result.getList() : new ArrayList<>();
    }

    /**
     * Unlike the async save methods, this sends both lists in a single request, each wrapped as a
     * SellerScheduleExceptionList. It returns the server's IdentifierList exactly as received.
     */
    public IdentifierList saveEmployeePlanning(List<SellerScheduleException> items, List<SellerScheduleException> deletedItems) throws ServiceException {
        IdentifierList result;

        try {
            ShiftRemote remote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            result = remote.saveEmployeePlanning(new SellerScheduleExceptionList(items), new SellerScheduleExceptionList(deletedItems));
        } catch (Exception e) {
            throw new ServiceException(e);
        }

        return result;
    }

    /**
     * Blocking; one request deletes whatever the filter matches, and nothing is returned on
     * success.
     */
    public void deleteEmployeePlanning(EmployeePlanningFilter filter) throws ServiceException {
        try {
            ShiftRemote remote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            remote.deleteEmployeePlanning(filter);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Blocking, with the same null-to-empty-list handling as loadEmployeePlanning.
     */
    public List<AbsenceReason> loadAbsenceReasons() throws ServiceException {
        AbsenceReasonList result;

        try {
            ShiftRemote remote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            result = remote.loadAbsenceReasons();
        } catch (Exception e) {
            throw new ServiceException(e);
        }

        return result != null ? result.getList() : new ArrayList<>();
    }

    /**
     * Blocking counterpart of loadSellerSchedule: the same remote call, but the result is returned
     * instead of sent to sellerListener.
     */
    public List<SellerSchedule> loadSellerScheduleSync() throws ServiceException {
        try {
            ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            SellerScheduleList list = shiftRemote.loadSellerSchedule();
            // A null response makes getList throw, and the catch below turns that into
            // ServiceException.
            return list.getList();
        } catch (Exception ex) {
            throw new ServiceException(ex);
        }
    }

    /**
     * Delivers results through onSellerScheduleLoaded on a worker thread; errors go to
     * handleCommonException with sellerListener.
     */
    public void loadSellerSchedule() {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                SellerScheduleList list = shiftRemote.loadSellerSchedule();
                if (sellerListener != null) {
                    sellerListener.onSellerScheduleLoaded(list.getList());
                }
            } catch (Exception ex) {
                handleCommonException(ex, sellerListener);
            }
        })).start();
    }

    /**
     * Deletes one schedule per request on the caller's thread. The first failure stops the loop
     * and throws, and schedules deleted before it stay deleted.
     */
    public void deleteSellerScheduleSync(final List<SellerSchedule> toDelete) throws ServiceException {
        try {
            ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            for (SellerSchedule ss : toDelete) {
                shiftRemote.deleteSellerSchedule(ss.sellerScheduleId);
            }
        } catch (Exception ex) {
            throw new ServiceException(ex);
        }
    }


    /**
     * Same delete-then-upsert order as saveShifts, keyed by sellerScheduleId and ending with
     * onSellerScheduleSaved.
     */
    public void saveSellerSchedule(final List<SellerSchedule> sellerSchedules, final List<SellerSchedule> deletedSellerSchedules) {

        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                //first the deleted sellerSchedules
                for (SellerSchedule sellerSchedule : deletedSellerSchedules) {
                    shiftRemote.deleteSellerSchedule(sellerSchedule.sellerScheduleId);
                }

                //then the new or modified sellerSchedules
                for (SellerSchedule sellerSchedule : sellerSchedules) {
                    if (sellerSchedule.isNew() || sellerSchedule.isModified()) {
                        int sellerScheduleId = shiftRemote.setSellerSchedule(sellerSchedule);
                        if (sellerSchedule.isNew()) {
                            // The new schedule gets the server id in place, and the caller sees it
                            // once onSellerScheduleSaved runs.
                            sellerSchedule.sellerScheduleId = sellerScheduleId;
                        }
                    }
                }

                if (sellerListener != null) {
                    sellerListener.onSellerScheduleSaved();
                }
            } catch (Exception ex) {
                handleCommonException(ex, sellerListener);
            }
        })).start();
    }

    /**
     * No filter is sent. Results go to onSellerScheduleExceptionLoaded on the worker thread.
     */
    public void loadSellerScheduleExceptions() {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                SellerScheduleExceptionList list = shiftRemote.loadSellerScheduleExceptions();
                if (sellerListener != null) {
                    sellerListener.onSellerScheduleExceptionLoaded(list.getList());
                }
            } catch (Exception ex) {
                handleCommonException(ex, sellerListener);
            }
        })).start();
    }

    /**
     * Keyed by the shiftExceptionId field of SellerScheduleException, but sent through the seller
     * schedule exception remote calls, with the same order and id write-back as the other save
     * methods.
     */
    public void saveSellerScheduleExceptions(final List<SellerScheduleException> sellerScheduleExceptions, final List<SellerScheduleException> deletedSellerScheduleExceptions) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                //first the deleted sellerScheduleExceptions
                for (SellerScheduleException sellerScheduleException : deletedSellerScheduleExceptions) {
                    shiftRemote.deleteSellerScheduleException(sellerScheduleException.shiftExceptionId);
                }

                //then the new or modified sellerScheduleExceptions
                for (SellerScheduleException sellerScheduleException : sellerScheduleExceptions) {
                    if (sellerScheduleException.isNew() || sellerScheduleException.isModified()) {
                        int shiftExceptionId = shiftRemote.setSellerScheduleException(sellerScheduleException);
                        if (sellerScheduleException.isNew()) {
                            sellerScheduleException.shiftExceptionId = shiftExceptionId;
                        }
                    }
                }

                if (sellerListener != null) {
                    sellerListener.onSellerScheduleExceptionSaved();
                }
            } catch (Exception ex) {
                handleCommonException(ex, sellerListener);
            }
        })).start();
    }

    /**
     * One of three loaders, with loadServiceList and loadServices, that call different remote
     * operations but report through the same onScheduleServicesLoaded. When several run at once,
     * results arrive in completion order and the listener cannot tell them apart.
     */
    public void loadScheduleServices(final ScheduleServiceFilter filter) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                ScheduleServiceList list = shiftRemote.loadScheduleServices(filter);
                if (servicesListener != null) {
                    servicesListener.onScheduleServicesLoaded(list.getList());
                }
            } catch (Exception ex) {
                handleCommonException(ex, servicesListener);
            }
        })).start();
    }

    /**
     * Calls the remote loadServiceList; the result type and callback are the same as in
     * loadScheduleServices.
     */
    public void loadServiceList(final ScheduleServiceFilter filter) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                ScheduleServiceList list = shiftRemote.loadServiceList(filter);
                if (servicesListener != null) {
                    servicesListener.onScheduleServicesLoaded(list.getList());
                }
            } catch (Exception ex) {
                handleCommonException(ex, servicesListener);
            }
        })).start();
    }

    /**
     * Calls the remote loadServices; the result type and callback are the same as in
     * loadScheduleServices.
     */
    public void loadServices(final ScheduleServiceFilter filter) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                ScheduleServiceList list = shiftRemote.loadServices(filter);
                if (servicesListener != null) {
                    servicesListener.onScheduleServicesLoaded(list.getList());
                }
            } catch (Exception ex) {
                handleCommonException(ex, servicesListener);
            }
        })).start();
    }

    /**
     * Delivers a single summary object through onScheduleSummaryLoaded rather than a list.
     */
    public void loadServicesSummary(final ScheduleServiceFilter filter) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                ScheduleServiceSummary summary = shiftRemote.loadServicesSummary(filter);
                if (servicesListener != null) {
                    servicesListener.onScheduleSummaryLoaded(summary);
                }
            } catch (Exception ex) {
                handleCommonException(ex, servicesListener);
            }
        })).start();
    }

    public void getService(final UUID serviceId) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                // The remote lookup takes a filter, so one is built with only serviceId set and
                // every other field left at its default.
                ScheduleServiceFilter filter = new ScheduleServiceFilter();
                filter.serviceId = serviceId;
                ScheduleService service = shiftRemote.getService(filter);
                if (servicesListener != null) {
                    servicesListener.onScheduleServiceLoaded(service);
                }
            } catch (Exception ex) {
                handleCommonException(ex, servicesListener);
            }
        })).start();
    }

    /**
     * Success is reported by onServiceStateUpdated with no arguments, so the listener must rely on
     * the object it passed in.
     */
    public void updateService(final ScheduleService service) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                shiftRemote.updateService(service);
                if (servicesListener != null) {
                    servicesListener.onServiceStateUpdated();
                }
            } catch (Exception ex) {
                handleCommonException(ex, servicesListener);
            }
        })).start();
    }

    /**
     * The same service instance that was passed in is handed back to onServiceDocumentUpdated
     * after the remote update.
     */
    public void updateServiceDocument(final ScheduleService service) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                shiftRemote.updateServiceDocument(service);
                if (servicesListener != null) {
                    servicesListener.onServiceDocumentUpdated(service);
                }
            } catch (Exception ex) {
                handleCommonException(ex, servicesListener);
            }
        })).start();
    }

    /**
     * The callback receives the very object that was sent, not a copy returned by the server.
     */
    public void insertService(final ScheduleService service) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                shiftRemote.insertService(service);
                if (servicesListener != null) {
                    servicesListener.onScheduleServiceInserted(service);
                }
            } catch (Exception ex) {
                handleCommonException(ex, servicesListener);
            }
        })).start();
    }

    /**
     * Success produces no callback; only a failure reaches servicesListener, through
     * handleCommonException.
     */
    public void deleteService(final ScheduleService service) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                shiftRemote.deleteService(service);
            } catch (Exception ex) {
                handleCommonException(ex, servicesListener);
            }
        })).start();
    }

    /**
     * The three ints go to the remote call unchanged, and the resulting list goes to
     * historyListener.onHistoryProductsLoaded.
     */
    public void loadHistoryProducts(final int days, final int sellerId, final int mode) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                HistoryProductList list = shiftRemote.loadHistoryProducts(days, sellerId, mode);
                if (historyListener != null) {
                    historyListener.onHistoryProductsLoaded(list.getList());
                }
            } catch (Exception ex) {
                handleCommonException(ex, historyListener);
            }
        })).start();
    }

    /**
     * Reports through onSellerLoaded whether the request succeeds or fails.
     */
    public void loadLastSellerFromService(final int terminalId, final int waiterId) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                Seller seller = shiftRemote.loadLastSellerFromService(terminalId, waiterId);

                if (sellersServiceListener != null) {
                    sellersServiceListener.onSellerLoaded(seller);
                }
            } catch (Exception ex) {
                // On any failure, a placeholder seller with sellerId -1 and a blank name is sent
                // instead. A listener can tell failure from success only by that id, since
                // handleCommonException is not called here.
                Seller seller = new Seller();
                seller.sellerId = -1;
                seller.setName("");

                if (sellersServiceListener != null) {

                    sellersServiceListener.onSellerLoaded(seller);
                }
            }
        })).start();
    }

    /**
     * Sends all deleted lines in one request, then signals completion with
     * onServicesUpdatedBecauseDeletedLines.
     */
    public void updateServicesWithDeletedLines(final List<DocumentLine> deletedLines) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                shiftRemote.updateServicesWithDeletedLines(deletedLines);
                if (servicesListener != null){
                    servicesListener.onServicesUpdatedBecauseDeletedLines();
                }
            } catch (Exception ex) {
                handleCommonException(ex, servicesListener);
            }
        })).start();
    }

    /**
     * No listener is called on success, and any exception is caught with no further action, so the
     * caller gets no signal either way.
     */
    public void updateExpiredServices() {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                ServicesFilter filter = new ServicesFilter();
                // The date is taken on the worker thread when the request runs, not when this
                // method is called.
                filter.setDate(DateUtils.getCurrentDate());

                shiftRemote.updateExpiredServices(filter);
            } catch (Exception ex) {

            }
        })).start();
    }

    /**
     * Unlike updateExpiredServices, the date comes from the caller. The resulting DocumentCount
     * list goes to counterListener.
     */
    public void getServicesBySeller(final Date date){
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

                ServicesFilter filter = new ServicesFilter();
                filter.setDate(date);

                List<DocumentCount> orders = shiftRemote.loadServicesBySeller(filter);
                if (counterListener != null){
                    counterListener.onServicesBySellerLoaded(orders);
                }

            } catch (Exception ex) {
                handleCommonException(ex, counterListener);
            }
        })).start();
    }

    /**
     * The anchor is sent as the sync starting point. The response carries changed, deleted and
     * next lists plus newAnchor.
     */
    public void synchronizeServices(final long anchor) {
        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                ScheduleServiceSyncInfo syncOrderInfo = shiftRemote.synchronizeServices(anchor);

                if (syncServicesListener != null) {
                    // Both the anchor that was sent and the response's newAnchor reach the
                    // listener, together with the three lists.
                    syncServicesListener.onServicesSynchronized(syncOrderInfo.getList(), syncOrderInfo.getDeleteList(), syncOrderInfo.getNextList(), anchor, syncOrderInfo.newAnchor);
                }

            } catch (Exception ex) {
                handleCommonException(ex, syncServicesListener);
            }
        })).start();
    }

    /**
     * No listener is involved; a failure is caught and leaves no trace for the caller.
     */
    public void sendCloudServiceEmail(final String emailAddress,final int serviceId) {

        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                shiftRemote.sendCloudServiceEmail(emailAddress, serviceId);
            } catch (Exception ex) {

            }
        })).start();
    }

    /**
     * Same as sendCloudServiceEmail, but sends the whole service object and pos instead of an id;
     * pos reaches the remote unchanged.
     */
    public void sendCloudServiceEmailWithInsert(final String emailAddress, final ScheduleService service,final int pos) {

        (new Thread(() -> {
            try {
                ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                shiftRemote.sendCloudServiceEmailWithInsert(emailAddress, service, pos);
            } catch (Exception ex) {

            }
        })).start();
    }


}
