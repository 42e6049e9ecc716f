/*
 * Keeps an in-memory list of one customer's schedule services, merging those held in the local
 * store with those returned by the cloud, and hands it out in pages to an
 * OnServicesLoaderListener. A load runs in two phases: pending services first, then canceled ones.
 * Flags record which phase a result belongs to, because ShiftService and ShiftLocalService both
 * report back through this object's listener methods. New services built from document lines or
 * modifier products are inserted locally, and some are also put at the head of the cache. The
 * target date, time, seller and servicesEndTime fields must be set before adding services, since
 * each new service reads them.
 */
package icg.tpv.business.models.schedule;

import com.google.inject.Inject;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceFilter;
import icg.tpv.entities.schedule.ScheduleServiceSummary;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.central.ShiftService;
import icg.tpv.services.cloud.central.events.OnScheduleServiceListener;
import icg.tpv.services.cloud.central.events.OnSellersServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.customer.DaoCustomer;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A loader for the schedule services of a customer.
 * The services are inserted locally always, but it is tried to get also the previous services from the cloud, if available.
 */
public class ServicesLoader implements
        OnScheduleServiceListener,
        OnSellersServiceListener {

    /**
     * Callback for a single service; onScheduleServiceLoaded forwards each service it receives to
     * this listener.
     */
    public interface OnSingleServiceListener {
        void onServiceLoaded(ScheduleService scheduleService);
    }

    /**
     * Page size given to getCustomerServices and reused whenever the cache is re-paged after an
     * add; zero makes getServicesPage return without reporting anything.
     */
    private int recordsPerPage;
    /**
     * Customer whose services are loaded and to whom addService attaches new services; 0 makes
     * addService create a finished, charged and invoiced service instead of a pending one.
     */
    private int currentCustomerId;
    private OnServicesLoaderListener listener;
    private OnSingleServiceListener singleServiceListener;
    /**
     * Merged list of pending services, null until the first load. New services go in at index 0 so
     * they show on the first page.
     */
    private List<ScheduleService> cache;
    //services that are canceled or terminated and unpaid. They are loaded from cloud. We keep here just to know if exists or not (tab is enabled or disabled)
    private List<ScheduleService> canceledCache;
    /**
     * While a load runs, the loaded flag is false so paging refuses to report a half-built list;
     * the loading flags tell onScheduleServicesLoaded whether a result belongs to the pending or
     * the canceled phase.
     */
    private boolean isCacheLoaded = false;
    private boolean isCanceledCaheLoaded = false;
    private boolean isLoadingPendingServices = false;
    private boolean isLoadingCanceledServices = false;

    public Date targetStartDate; //the document date
    public Time targetStartTime; //the time the customer is ready to start the service
    public int minutesToSubstract = 0; //the number of minutes that the current customer must wait to get the service (if the time is taken by other services before)
    /**
     * Used as the end time of services sold at once; their start is computed backwards from it by
     * the service duration.
     */
    public long servicesEndTime = 0l; //the time in millis().

    private IConfiguration configuration;
    private final User user;
    private final DaoSeller daoSeller;
    private final DaoCustomer daoCustomer;
    private GlobalAuditManager globalAuditManager;
    private ShiftService cloudService;
    private ShiftLocalService localService;
    private int targetSellerId;
    private String targetSellerName;
    /**
     * Local services fetched at the start of a pending load and held until the cloud answers; they
     * are then merged into the cache and cleared.
     */
    private List<ScheduleService> partialServices = new ArrayList<>();
    private boolean mustAddLocalServices = false;

    /**
     * A new service parked while its seller is looked up asynchronously; onSellerLoaded assigns
     * the seller, saves it and clears this field.
     */
    private ScheduleService editingService = null;

    /**
     * The loader registers itself as the schedule and seller listener on both its own ShiftService
     * and the injected local service, so every asynchronous result, local or cloud, arrives
     * through the callbacks below.
     */
    @Inject
    public ServicesLoader(IConfiguration configuration, DaoSeller daoSeller, User user, ShiftLocalService localService,
                          DaoCustomer daoCustomer, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.daoSeller = daoSeller;
        this.daoCustomer = daoCustomer;
        this.globalAuditManager = globalAuditManager;

        LocalConfiguration localConfiguration = this.configuration.getLocalConfiguration();
        this.cloudService = new ShiftService(localConfiguration);
        this.cloudService.setOnScheduleServiceListener(this);
        this.cloudService.setOnSellersServiceListener(this);

        this.localService = localService;
        this.localService.setOnScheduleServiceListener(this);
        this.localService.setOnSellersServiceListener(this);

        this.user = user;
    }

    public void setOnServicesLoaderListener(OnServicesLoaderListener listener) {
        this.listener = listener;
    }

    public void setOnSingleServiceListener(OnSingleServiceListener listener) {
        this.singleServiceListener = listener;
    }

    public void setCustomerService(int customerId) {
        this.currentCustomerId = customerId;
    }

    /**
     * Get the pending services of a customer.
     */
    public void getCustomerServices(int customerId, int recordsPerPage) {
        // Replaces the current customer and page size, then starts the two-phase load; results
        // come back through the listener, not as a return value.
        this.currentCustomerId = customerId;
        this.recordsPerPage = recordsPerPage;

        loadPendingCustomerServices();
    }

    /**
     * Local services are read synchronously first. When the cloud is online, the cloud request is
     * sent and the merge waits for onScheduleServicesLoaded. When it is offline, the cache is
     * built from local services only, the summary is reported with zero canceled services, and the
     * first page is sent. The canceled phase is not started on this path.
     */
    private void loadPendingCustomerServices() {
        ScheduleServiceFilter filter = new ScheduleServiceFilter();
        filter.customerId = currentCustomerId;
        filter.setDate(DateUtils.getCurrentDate());
        filter.onlyCanceled = false;

        // The flags are reset before any request so that getServicesPage ignores the stale cache
        // until this load completes.
        this.isCacheLoaded = false;
        this.isLoadingPendingServices = true;
        if (configuration.isHioScheduleLicense()) {
            //we only want the services ordered to the seller that has logged to the POS
            filter.sellerId = configuration.getPosConfiguration().sellerId;
            filter.bySellerGroup = true;
        }

        partialServices = localService.getCustomerServices(filter);

        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            cloudService.loadServices(filter);
        } else {
            cache = new ArrayList<ScheduleService>(partialServices);
            isCacheLoaded = true;
            isLoadingPendingServices = false;

            if(canceledCache != null)
                canceledCache.clear(); //to avoid errors in UI

            // The audit receives "ID-" followed by the id as formatted by
            // DecimalUtils.getIntAsStringWithZeros with 7 as its second argument.
            String customerCode = "ID-" + DecimalUtils.getIntAsStringWithZeros(currentCustomerId, 7);
            globalAuditManager.audit("SALE - PENDING SERVICES LOADED", "Found " + cache.size() + " services.  ( LOCAL )",
                    null, customerCode); //null -> current user (cashier)

            // Without a listener, neither the summary nor the first page is produced.
            if(listener!=null) {
                listener.onServicesSummary(cache.size(), 0);
                getServicesPage(0, recordsPerPage);
            }
        }
    }

    /**
     * Runs only after the pending phase has finished. Offline, it calls
     * onScheduleServicesLoaded(null) directly; because isLoadingPendingServices is already false,
     * the canceled branch runs and ends the phase with an empty canceled list and a summary.
     */
    private void loadCanceledCustomerServices() {
        ScheduleServiceFilter filter = new ScheduleServiceFilter();
        filter.customerId = currentCustomerId;
        filter.setDate(DateUtils.getCurrentDate());
        filter.onlyCanceled = true;

        this.isCanceledCaheLoaded = false;
        this.isLoadingCanceledServices = true;
        if (configuration.isHioScheduleLicense()) {
            //we only want the services ordered to the seller that has logged to the POS
            filter.sellerId = configuration.getPosConfiguration().sellerId;
            filter.bySellerGroup = true;
        }

        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            cloudService.loadServices(filter);
        } else { //no cloud connection is available. So we will only show local services which are cached in pendingCache
            this.onScheduleServicesLoaded(null);
        }
    }

    /**
     * The result starts as a new copy of the local list, and a cloud service is appended only if
     * it has a start date and no local service has the same serviceId. Local copies therefore win
     * over duplicates. For example, local {A, B} and cloud {B, C, D without date} give {A, B, C}.
     * Each cloud service is compared against every local one.
     */
    private List<ScheduleService> combineLocalAndCloudServices(List<ScheduleService> localCache, List<ScheduleService> services) {
        List<ScheduleService> combinedServices = new ArrayList<>(localCache);
        //only add cloud services which are not already added as local services

        if(services != null && !services.isEmpty()) {
            for (ScheduleService service : services) {
                //some cloud services are not valid. We ignore those that have no date (they are not in pending tables)
                if(service.getStartDate() == null)
                    continue;

                boolean exists = false;
                for (ScheduleService localService : localCache) {
                    if (localService.serviceId.equals(service.serviceId)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    combinedServices.add(service);
                }
            }
        }

        return combinedServices;
    }

    /**
     * Results from both phases arrive here; the loading flags decide which phase the list belongs
     * to.
     */
    @Override
    public void onScheduleServicesLoaded(List<ScheduleService> cloudServices) {
        if(isLoadingPendingServices) {
            // A null list comes from an offline path or a connection error and is treated as
            // empty, so the cache becomes a copy of the local services.
            if(cloudServices != null)
                cache = combineLocalAndCloudServices(partialServices, cloudServices);
            else {
                cache = combineLocalAndCloudServices(partialServices, new ArrayList<ScheduleService>());
            }

            String customerCode = "ID-" + DecimalUtils.getIntAsStringWithZeros(currentCustomerId, 7);
            globalAuditManager.audit("SALE - PENDING SERVICES LOADED", "Found " + cache.size() + " services.  (" + partialServices.size() + " in LOCAL ) " +
                    " (" + (cloudServices!=null? cloudServices.size(): 0) +  " in CLOUD )", null, customerCode); //null -> current user (cashier)

            isCacheLoaded = true;
            isLoadingPendingServices = false;
            // Clearing is possible because the merge built a new list; the cache does not share
            // storage with partialServices.
            partialServices.clear();

            // The first pending page is sent before the canceled request. The canceled load must
            // start only after isLoadingPendingServices is false, or its result would be routed
            // into the pending branch.
            getServicesPage(0, recordsPerPage);

            loadCanceledCustomerServices();

        } else if(this.isLoadingCanceledServices) {

            //if services is null, it has arrived from local database and no from the cloud
            if(cloudServices == null)
                canceledCache = new ArrayList<>();
            else
                canceledCache = cloudServices;

            isCanceledCaheLoaded = true;
            isLoadingCanceledServices = false;

            if(listener != null) {
                listener.onServicesSummary(cache.size(), canceledCache.size()); //both caches are loaded at this point
            }
        }
    }

    /**
     * Lists are emptied in place and their loaded flags reset, so paging reports nothing until the
     * next load; a null list is left as it is.
     */
    public void clearCache() {
        if(cache != null){
            cache.clear();
            isCacheLoaded = false;
        }

        if(canceledCache != null){
            canceledCache.clear();
            isCanceledCaheLoaded = false;
        }
    }

    /**
     * Sets the target document date, start time and seller for the services to add.
     */
    public void setTargetDateAndTimeAndSeller(Date targetStartDate, Time targetStartTime, int targetSellerId) {
        // The seller name is looked up only for positive ids. An exception from the lookup goes to
        // the listener, and the date, time and id assigned before it stay set.
        try {
            this.targetStartDate = targetStartDate;
            this.targetStartTime = targetStartTime;
            this.targetSellerId = targetSellerId;

            if (targetSellerId > 0)
                targetSellerName = daoSeller.getSellerById(targetSellerId).getName();
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }

    public void clearTargetDateTimeAndSeller() {
        targetStartDate = null;
        targetStartTime = null;
        targetSellerId = 0;
        targetSellerName = null;
    }

    /**
     * Duplicate a schedule service to plan again
     */
    public ScheduleService cloneService(ScheduleService scheduleService) {

        // The copy becomes a pending service with no start date, flagged isACopyToReplan. Its
        // start time is set to now only without the Hio schedule license. It goes to the head of
        // the cache, which must already be loaded, and is inserted locally; no page is re-sent.
        ScheduleService serviceClone = new ScheduleService();
        serviceClone.clone(scheduleService);
        serviceClone.isACopyToReplan = true;
        serviceClone.state = ServiceState.PENDING;
        serviceClone.setStartDate(null); //we let it null.

        if(!configuration.isHioScheduleLicense())
            serviceClone.startTime = DateUtils.getCurrentTimeWithoutDate();

        cache.add(0, serviceClone);
        localService.insertService(serviceClone);

        return serviceClone;
    }

    /**
     * The pending cache is checked first, then the canceled one. The local delete runs even when
     * neither list holds the service. The summary is sent only when both lists exist.
     */
    public void deleteService(ScheduleService service) {

        if (cache != null && this.cache.contains(service)) {
            this.cache.remove(service);
        } else if(this.canceledCache != null && this.canceledCache.contains(service)) {
            this.canceledCache.remove(service);
        }

        localService.deleteService(service);

        if(listener != null && this.cache!= null && this.canceledCache != null)
            listener.onServicesSummary(cache.size(), canceledCache.size());
    }

    /**
     * Records a service already sold: finished, charged and invoiced, with the given customer
     * rather than currentCustomerId. It ignores targetStartTime and ends at servicesEndTime.
     */
    public void addServiceToCustomer(int customerId, DocumentLine documentLine, boolean addToCache){
        ScheduleService service = new ScheduleService();
        service.isNew = true;
        service.serviceId = UUID.randomUUID();
        service.customerId = customerId;
        service.customerName = daoCustomer.getCustomerName(customerId);

        service.duration = documentLine.duration;
        service.productSizeId = documentLine.productSizeId;
        service.productId = documentLine.productId;
        service.productName = documentLine.getProductSizeName();
        service.sizeName = documentLine.getSizeName();

        service.setStartDate(targetStartDate); //could be null

        // Duration is in minutes, so 30 gives 1,800,000 ms; with servicesEndTime at 11:00 the
        // service runs from 10:30 to 11:00.
        long timeSpan = service.duration * 60 * 1000; //milliseconds
        service.endTime = new Time(servicesEndTime);
        service.startTime = new Time(service.endTime.getTime() - timeSpan);

        //a service sold immediately
        service.isCharged = true;
        service.isInvoiced = true;
        service.state = ServiceState.FINISHED;

        service.sellerId = documentLine.sellerId;
        service.sellerName = documentLine.sellerName;

        service.saleId = documentLine.getDocumentId();

        saveAndShowService(service, addToCache);
    }

    /**
     * Takes one of three paths. With no current customer, it records a finished sale timed
     * backwards from servicesEndTime. With a target seller, it saves a pending service with that
     * seller at once. Otherwise the service is parked and the customer's last seller for the
     * product is looked up; onSellerLoaded then saves it with addToCache true, whatever was passed
     * here.
     */
    public void addService(DocumentLine documentLine, int bonusSoldId, boolean addToCache) {

        ScheduleService service = new ScheduleService();
        service.isNew = true;
        service.serviceId = UUID.randomUUID();
        service.customerId = currentCustomerId;
        service.customerName = daoCustomer.getCustomerName(currentCustomerId);

        service.duration = documentLine.duration;
        service.productSizeId = documentLine.productSizeId;
        service.productId = documentLine.productId;
        service.productName = documentLine.getProductSizeName();
        service.sizeName = documentLine.getSizeName();
        service.state = ServiceState.PENDING;

        service.setStartDate(targetStartDate); //could be null
        service.startTime = targetStartTime; //could be null

        if (service.startTime != null) {
            // For example, a start of 10:00 with duration 45 gives an end time of 10:45. With no
            // start time, the end time stays unset.
            service.endTime = new Time(service.startTime.getTime() + service.duration * 60 * 1000);
        }

        service.bonusSoldId = bonusSoldId;

        //if the customer is not specified, we will create the service as invoiced and charged
        if (currentCustomerId == 0) {

            long timeSpan = service.duration * 60 * 1000; //milliseconds
            service.endTime = new Time(servicesEndTime);
            service.startTime = new Time(service.endTime.getTime() - timeSpan);

            //a service sold immediately
            service.isCharged = true;
            service.state = ServiceState.FINISHED;
            service.sellerId = documentLine.sellerId;
            service.sellerName = documentLine.sellerName;

            service.isInvoiced = true;
            service.saleId = documentLine.getDocumentId();

            saveAndShowService(service, addToCache);

        } else {
            //a service with a specific seller for a reserved appointment
            if (targetSellerId != 0) {
                service.sellerId = targetSellerId;
                service.sellerName = targetSellerName;

                saveAndShowService(service, addToCache);

            } else {
                //we load the seller from the last service
                synchronized (this) {
                    // A service still parked from an earlier call is saved first with the logged
                    // user's seller, since onSellerLoaded(null) takes its fallback branch. The
                    // lock is shared with the synchronized onSellerLoaded, so parking and
                    // completion do not interleave.
                    if (editingService != null)
                        onSellerLoaded(null); //save the previous parked service with the current user's seller
                    editingService = service;
                }
                // The lookup uses the cloud when online and the local store otherwise; either
                // answers through onSellerLoaded.
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    cloudService.loadLastSellerFromService(currentCustomerId, documentLine.productId);
                } else localService.loadLastSellerFromService(currentCustomerId, documentLine.productId);
            }
        }
    }

    public void setCustomerId(int customerId) {
        this.currentCustomerId = customerId;
    }

    public void clearCustomer(){
        this.currentCustomerId = 0;
    }

    /**
     * Insertion is reported later through onScheduleServiceInserted. The first page is re-sent
     * only when addToCache is true and the cache has been loaded, because getServicesPage checks
     * isCacheLoaded.
     */
    private void saveAndShowService(ScheduleService service, boolean addToCache) {
        if (addToCache && cache!=null)
            cache.add(0, service);

        localService.insertService(service);

        if (addToCache)
            getServicesPage(0, recordsPerPage);
    }

    /**
     * Builds a pending service from a modifier product for an explicit customer, date and time.
     * The seller is the target seller if one is set, or else the logged user. It is inserted
     * locally and returned, but not added to the cache.
     */
    public ScheduleService generateService(ModifierProduct product, int customerId, Date date, Time time) {
        ScheduleService service = new ScheduleService();

        service.isNew = true;
        service.serviceId = UUID.randomUUID();
        service.customerId = customerId;

        service.duration = product.duration;
        service.productSizeId = product.productSizeId;
        service.productId = product.productId;
        service.productName = product.name;
        service.state = ServiceState.PENDING;

        service.setStartDate(date);
        service.startTime = time;

        if (targetSellerId != 0) {
            service.sellerId = targetSellerId;
            service.sellerName = targetSellerName;
        } else {
            service.sellerId = user.getSellerId();
            service.sellerName = user.getSellerName();
        }

        localService.insertService(service);
        return service;
    }

    /**
     * Updates the state locally and, if requested, in the cloud server.
     */
    public void changeServiceState(ScheduleService service, int newState, boolean updateCloudServer) {
        // The state is stored locally every time; the cloud is updated only when asked, whatever
        // the connection status.
        service.state = newState;
        localService.updateService(service);
        if (updateCloudServer)
            cloudService.updateService(service);
    }

    /**
     * Updates the sale Id and document line locally and, when online, in the cloud database
     */
    public void updateServiceDocument(ScheduleService service, DocumentLine line) {
        service.saleId = line.getDocumentId();
        service.lineNumber = line.lineNumber;
        service.isInvoiced = true;

        localService.updateService(service);

        if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
            cloudService.updateService(service);
    }

    /**
     * Builds a ScheduleService that carries only the id, sale id, line number and invoiced flag
     * for the document update. When offline, the listener is told at once. When online, notice
     * comes back later through onServiceDocumentUpdated.
     */
    public void updateServiceDocument(UUID scheduleServiceId, DocumentLine line) {
        ScheduleService scheduleService = new ScheduleService();
        scheduleService.serviceId = scheduleServiceId;
        scheduleService.saleId = line.getDocumentId();
        scheduleService.lineNumber = line.lineNumber;
        scheduleService.isInvoiced = true;

        localService.updateServiceDocument(scheduleService);

        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()){
            cloudService.updateServiceDocument(scheduleService);
        }
        else {
            if(listener != null)
                listener.onServiceDocumentUpdated(scheduleService);
        }
    }

    /**
     * Get a page of items from the cached collection.
     */
    public void getServicesPage(int pageNum, int recordsPerPage) {
        // The page count is rounded up: 25 services at 10 per page give 3 pages (0 to 2), and a
        // request for page 3 returns without a callback. An empty cache gives 0 pages; page 0
        // still passes, the count becomes 1, and an empty page is sent.
        if (recordsPerPage == 0 || !isCacheLoaded)
            return;

        int pages = (cache.size()) / recordsPerPage;
        if (cache.size() % recordsPerPage != 0) //there is a remainder
            pages++;

        if (pageNum > 0 && pageNum > pages - 1)
            return;

        pages = Math.max(pages, 1);
        pageNum = Math.min(pageNum, pages);

        int startIndex = pageNum * recordsPerPage;
        int endIndex = Math.min((pageNum + 1) * recordsPerPage, cache.size());
        // The page is a subList view backed by the cache, not a copy, and ArrayList views become
        // invalid once the cache is structurally changed.
        List<ScheduleService> scheduleServices = cache.subList(startIndex, endIndex);

        if (listener != null)
            listener.onServicesPageLoaded(scheduleServices, pageNum, pages);
    }

    /**
     * Same paging arithmetic over the canceled list, reported through the same
     * onServicesPageLoaded callback as pending pages.
     */
    public void getCanceledServicesPage(int pageNum, int recordsPerPage) {
        if (recordsPerPage == 0 || !isCanceledCaheLoaded)
            return;

        int pages = (canceledCache.size()) / recordsPerPage;
        if (canceledCache.size() % recordsPerPage != 0) //there is a remainder
            pages++;

        if (pageNum > 0 && pageNum > pages - 1)
            return;

        pages = Math.max(pages, 1);
        pageNum = Math.min(pageNum, pages);

        int startIndex = pageNum * recordsPerPage;
        int endIndex = Math.min((pageNum + 1) * recordsPerPage, canceledCache.size());

        List<ScheduleService> scheduleServices = canceledCache.subList(startIndex, endIndex);

        if (listener != null)
            listener.onServicesPageLoaded(scheduleServices, pageNum, pages);
    }

    //
    //for deleted lines
    //

    public void updateServicesWithDeletedLines(List<DocumentLine> lines){
        //clone the lines to avoid affecting the originals
        List<DocumentLine> linesClone = new ArrayList<>();
        // The cloned lines are the ones handed to both the local and the cloud update.
        for(DocumentLine docLine: lines)
            linesClone.add(docLine.clone());

        localService.updateServicesWithDeletedLines(linesClone);

        // When offline, the listener is notified right away. When online, notice arrives through
        // the onServicesUpdatedBecauseDeletedLines callback once the cloud answers.
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
            cloudService.updateServicesWithDeletedLines(linesClone);
        else {
            if(listener != null)
                listener.onServicesUpdatedBecauseDeletedLines();
        }
    }

    /**
     * The seller callbacks with empty bodies only satisfy OnSellersServiceListener; onSellerLoaded
     * is the only seller callback that does work.
     */
    @Override
    public void onSellerDeleted() {
    }

    @Override
    public void onSellersLoaded(List<Seller> sellers, int pageNumber, int currentPage, int totalPages) {
    }

    @Override
    public void onSellerProfileLoaded(SellerProfile profile) {
    }

    @Override
    public void onSellerProfileSaved(int active) {
    }

    @Override
    public void onSellerProfileDeleted(boolean result) {
    }

    @Override
    public void onSellerProfileListLoaded(List<SellerProfile> profiles) {
    }

    /**
     * Insert results from saveAndShowService, cloneService and generateService reach the listener
     * here.
     */
    @Override
    public void onScheduleServiceInserted(ScheduleService scheduleService) {
        if(listener != null)
            listener.onServiceSaved(scheduleService);
    }

    @Override
    public void onScheduleNotificationsLoaded(List<ScheduleService> scheduleServices) {
    }

    @Override
    public void onScheduleServiceLoaded(ScheduleService scheduleService) {
        if (singleServiceListener != null)
            singleServiceListener.onServiceLoaded(scheduleService);
    }

    /**
     * Resets the fields used to time services sold immediately.
     */
    public void clearPassingByCustomerServiceTime(){
        minutesToSubstract = 0;
        servicesEndTime = 0l;
    }

    @Override
    public void onSellerImageLoaded(ImageEntity imageEntity) {
    }

    @Override
    public void onSellerSaved(HeaderLinesIdentifierList identifierList) {
    }

    /**
     * The seller from the customer's last service is used only when it is present, its id is not
     * -1 and the Hio schedule license is off; otherwise the logged user's seller is used. Nothing
     * happens when no service is parked.
     */
    @Override
    public synchronized void onSellerLoaded(Seller seller) {
        if(editingService != null){
            if(seller != null && seller.sellerId != -1 && !configuration.isHioScheduleLicense()){
                editingService.sellerId = seller.sellerId;
                editingService.sellerName = seller.getName();
            }
            else{
                editingService.sellerId = user.getSellerId();
                editingService.sellerName = user.getSellerName();
            }

            saveAndShowService(editingService, true);
            editingService = null;
        }
    }

    @Override
    public void onScheduleSummaryLoaded(ScheduleServiceSummary summary) {
    }

    @Override
    public void onServicesUpdatedBecauseDeletedLines() {
        if(listener != null)
            listener.onServicesUpdatedBecauseDeletedLines();
    }

    @Override
    public void onServiceDocumentUpdated(ScheduleService scheduleService) {
        if(listener != null)
            listener.onServiceDocumentUpdated(scheduleService);
    }

    @Override
    public void onServiceStateUpdated() {
        if(listener != null)
            listener.onServiceStateUpdated();
    }

    /**
     * Connection handling runs first. A timeout or connection error during either load phase ends
     * that phase as if no cloud list came back, so local services are still shown and the chain
     * continues. Other errors go to the listener as an Exception carrying the message.
     */
    @Override
    public void onError(String error, StackTraceElement[] stackTrace, ServiceErrorType errorType, String detailedError) {
        CloudConnectionStatusHelper.doConnectionControl(errorType, detailedError);

        switch(errorType){
            case timeOut:
            case centralConnection:
            case hubConnection:
                if(this.isLoadingPendingServices || this.isLoadingCanceledServices)
                    this.onScheduleServicesLoaded(null);
                break;
            default:
                if (listener != null) {
                    listener.onException(new Exception(error));
                }
                break;
        }
    }
}
