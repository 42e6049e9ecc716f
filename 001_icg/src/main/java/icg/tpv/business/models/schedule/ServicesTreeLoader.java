/*
 * Keeps an in-memory list of day groups holding one customer's schedule services, and passes cloud
 * results on to a listener. getCustomerServices asks ShiftService for the services. The cloud then
 * calls onScheduleServicesLoaded, which rebuilds the cache with the undated group first and then
 * groups by start date, and hands it to the listener. addService, cloneService and deleteService
 * change the cache locally first and then send the insert or delete to the cloud, while state and
 * document changes go straight to the cloud. setTargetDateAndTimeAndSeller must run before
 * addService for a new service to get a date, a time or a seller other than the current user.
 */
package icg.tpv.business.models.schedule;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceDay;
import icg.tpv.entities.schedule.ScheduleServiceFilter;
import icg.tpv.entities.schedule.ScheduleServiceSummary;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.central.ShiftService;
import icg.tpv.services.cloud.central.events.OnScheduleServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The loader registers itself as the ShiftService listener in the constructor, so the load,
 * summary and error callbacks all arrive here.
 */
public class ServicesTreeLoader implements OnScheduleServiceListener {

    /**
     * Day groups in the order built by the last load or by insert positions. The list is null
     * until the first load or insert, and deleteService needs it to be non-null.
     */
    private List<ScheduleServiceDay> cache;
    /**
     * Set false when a load starts or the cache is cleared, and true once a load result has been
     * grouped.
     */
    private boolean isCacheLoaded = false;

    private final DaoSeller daoSeller;
    private final User user;
    private ShiftService cloudService; //used to load services from cloud
    private OnServicesTreeLoaderListener listener;
    /**
     * Stamped on every service that addService creates, so it must hold the customer of the last
     * load or summary request.
     */
    private int currentCustomerId; //loaded customerId
    public Date targetStartDate; //used to add new service, attached to a concrete date
    public Time targetStartTime; //used to add new service, attached to a concrete time
    public int targetSellerId; //used to add new service, attached to a concrete seller
    public String targetSellerName; //used to add new service, attached to a concrete seller

    @Inject
    public ServicesTreeLoader(IConfiguration configuration, User user, DaoSeller daoSeller) {
        this.daoSeller = daoSeller;
        this.user = user;

        ICloudAccessParams configAccessParams = configuration.getLocalConfiguration();
        cloudService = new ShiftService(configAccessParams);
        // Without this registration the cloud replies would never reach onScheduleServicesLoaded,
        // onScheduleSummaryLoaded or onError.
        cloudService.setOnScheduleServiceListener(this);
    }

    public void setOnServicesLoaderListener(OnServicesTreeLoaderListener listener){
        this.listener = listener;
    }

    /**     load services for the specified customer. */
    public void getCustomerServices(int customerId) {
        currentCustomerId = customerId;
        // The cache counts as stale until the cloud reply is regrouped in
        // onScheduleServicesLoaded.
        isCacheLoaded = false;

        ScheduleServiceFilter filter = new ScheduleServiceFilter();
        filter.customerId = customerId;
        cloudService.loadServices(filter);
    }

    /**     load a summary of services for the specified customer. */
    public void getServicesSummary(int customerId) {
        // Changes the customer used by addService but leaves the cache and its loaded flag
        // untouched. The reply arrives in onScheduleSummaryLoaded.
        currentCustomerId = customerId;

        ScheduleServiceFilter filter = new ScheduleServiceFilter();
        filter.customerId = customerId;
        // Restricts the summary to the current date.
        filter.setDate(DateUtils.getCurrentDate());
        cloudService.loadServicesSummary(filter);
    }

    @Override
    public void onScheduleServicesLoaded(List<ScheduleService> list) {
        // Replaces the cache with a new list, so services added locally before the reply arrives
        // are dropped from it.
        cache = new ArrayList<>();
        Date currentDate = null;
        ScheduleServiceDay currentDay = null;
        ScheduleServiceDay toPlan = null;

        //first, add the services without start date in the pending service group
        if (list != null) {
            for(ScheduleService service: list) {
                if (service.getStartDate() == null){
                    if (toPlan == null) {
                        toPlan = new ScheduleServiceDay();
                        toPlan.date = null;
                        cache.add(toPlan);
                    }
                    toPlan.services.add(service);
                }
            }
            // Only consecutive services with the same date share a group, so the incoming list
            // must be sorted by date. For example, dates 3, 3, 5, 3 give three groups (3, 5, 3),
            // not two.
            for(ScheduleService service: list) {
                if (service.getStartDate() != null) {
                    if (currentDate != null && DateUtils.isSameDate(currentDate, service.getStartDate())) {
                        currentDay.services.add(service);
                    }
                    else {
                        currentDay = new ScheduleServiceDay();
                        currentDay.date = service.getStartDate();
                        currentDay.services.add(service);
                        cache.add(currentDay);
                        currentDate = service.getStartDate();
                    }
                }
            }
        }
        isCacheLoaded = true;
        if (listener != null) {
            listener.onServicesTreeLoaded(cache);
        }
    }

    @Override
    public void onScheduleServiceUpdated(ScheduleService service) {

    }

    @Override
    public void onScheduleServiceLoaded(ScheduleService service) {

    }

    @Override
    public void onScheduleSummaryLoaded(ScheduleServiceSummary summary) {
        if (listener != null) {
            listener.onSummaryLoaded(summary);
        }
    }

    /**
     * Empties the same list object, so a listener that kept a reference to it also sees it empty.
     * When no cache exists, nothing happens and the flag keeps its value.
     */
    public void clearCache(){
        if (cache != null) {
            cache.clear();
            isCacheLoaded = false;
        }
    }

    /**
     * Puts the service into the first group whose date matches, ordered by time within that group.
     * Otherwise it creates a one-service group at the index from getIndexToInsert, or at the end
     * when that index is -1.
     */
    private void addServiceToCache(ScheduleService service) {
        if (cache == null) {
            cache = new ArrayList<>();
        }
        boolean found = false;
        for(ScheduleServiceDay dayTree: cache) {
            if (DateUtils.isSameDate(dayTree.date, service.getStartDate())) {
                dayTree.insertServiceOrderedByTime(service);
                found = true;
                break;
            }
        }
        if (!found) {
            int indexToInsert = getIndexToInsert(service.getStartDate());

            ScheduleServiceDay newDay = new ScheduleServiceDay();
            newDay.date = service.getStartDate();
            newDay.services.add(service);
            if (indexToInsert >= 0) {
                cache.add(indexToInsert, newDay);
            } else {
                cache.add(newDay);
            }
        }
    }

    /**
     * Returns the index of the first group for which isBeforeDate(group date, new date) holds, or
     * -1 so the caller appends. For example, if only the group at index 2 matches, the new day
     * goes in at 2 and that group moves to 3.
     */
    private int getIndexToInsert(Date date){
        int index = 0;
        //get the position to insert the new day
        for(ScheduleServiceDay dayTree: cache){
            if (DateUtils.isBeforeDate(dayTree.date, date)){
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Stores the target used by later addService calls until clearTargetDateTimeAndSeller resets
     * it.
     */
    public void setTargetDateAndTimeAndSeller(Date targetDate, Time targetTime, int targetSellerId){
        try {
            this.targetStartDate = targetDate;
            this.targetStartTime = targetTime;
            this.targetSellerId = targetSellerId;

            // The seller name is looked up only for a positive id. With any other id, the previous
            // targetSellerName stays as it was.
            if (targetSellerId > 0) {
                Seller seller = daoSeller.getSellerById(targetSellerId);
                this.targetSellerName = seller.getName();
            }
        }
        catch (Exception ex){
            if (listener != null){
                listener.onException(ex);
            }
        }
    }

    /**
     * After this reset, addService creates undated, untimed services for the logged-in user's
     * seller.
     */
    public void clearTargetDateTimeAndSeller(){
        this.targetStartDate = null;
        this.targetStartTime = null;
        this.targetSellerId = 0;
        this.targetSellerName = null;
    }

    /**
     * Moves a new service's start past other new services on the same day that targeted the same
     * time. The result is the latest end time (start plus duration in minutes) among them, or
     * targetTime if none ends later. For example, a 10:00 target with new services ending at 10:30
     * and 10:45 gives 10:45.
     */
    private Time getStartTime(Date targetDate, Time targetTime){
        Time result = targetTime;
        Time serviceEnd;
        if (cache != null) {
            for (ScheduleServiceDay dayTree : cache) {
                if (DateUtils.isSameDate(dayTree.date, targetDate)) {
                    for (ScheduleService service : dayTree.services) {
                        if (service.isNew) {
                            if (DateUtils.isSameTime(service.targetTime, targetTime)) {
                                serviceEnd = new Time(DateUtils.addMinutesToDate(service.startTime, service.duration, 0).getTime());
                                if (serviceEnd.after(result)) {
                                    result = serviceEnd;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Copies the service, then resets it to pending at the current date and time. It is added to
     * the cache and the cloud, but unlike addService the listener is not notified.
     */
    public ScheduleService cloneService(ScheduleService serviceToClone){
        ScheduleService service = new ScheduleService();
        service.clone(serviceToClone);
        service.state = ServiceState.PENDING;
        service.setStartDate(DateUtils.getCurrentDate());
        service.startTime = DateUtils.getCurrentTimeWithoutDate();

        addServiceToCache(service);
        cloudService.insertService(service);

        return service;
    }

    /**     delete the specified ScheduleService from the cache and from the cloud. */
    public void deleteService(ScheduleService serviceToDelete){
        for(ScheduleServiceDay dayTree: cache) {
            if (dayTree.services.contains(serviceToDelete)) {
                dayTree.services.remove(serviceToDelete);
                if (dayTree.services.size() == 0){
                    cache.remove(dayTree);
                }
                break;
            }
        }

        //delete the service in cloud
        cloudService.deleteService(serviceToDelete);
    }

    /**
     * Builds a pending service from a document line, using the stored target date, time and seller
     * and the current customer. It adds the service to the cache, inserts it in the cloud and
     * sends the whole cache to the listener.
     */
    public void addService(DocumentLine line){
        ScheduleService service = new ScheduleService();
        service.isNew = true;
        service.serviceId = UUID.randomUUID();
        service.customerId = currentCustomerId;
        service.duration = line.duration;
        service.productId = line.productSizeId;
        service.productName = line.getProductSizeName();
        service.state = ServiceState.PENDING;
        service.setStartDate(targetStartDate != null ? targetStartDate : null);
        if (targetStartTime != null) {
            service.targetTime = targetStartTime;
            // Computed before addServiceToCache, so the new service does not push back its own
            // start.
            service.startTime = getStartTime(service.getStartDate(), service.targetTime);
        }
        else{
            service.startTime = null;
        }
        // A zero seller id falls back to the logged-in user's seller.
        if (targetSellerId != 0){
            service.sellerId = targetSellerId;
            service.sellerName = targetSellerName;
        }
        else{
            service.sellerId = user.getSellerId();
            service.sellerName = user.getSellerName();
        }
        service.isAdding = true;
        addServiceToCache(service);
        cloudService.insertService(service);

        if (listener != null) {
            listener.onServicesTreeLoaded(cache);
        }
    }

    /**
     * Changes the object in place, so the cached copy reflects the new state without a reload.
     * Only the cloud is told.
     */
    public void changeServiceState(ScheduleService service, int newState){
        service.state = newState;
        cloudService.updateService(service);
    }

    /**
     * Links the service to the sale document and line number, in place, and then updates it in the
     * cloud.
     */
    public void updateServiceDocument(ScheduleService service, DocumentLine docLine){
        service.saleId = docLine.getDocumentId();
        service.lineNumber = docLine.lineNumber;
        cloudService.updateService(service);
    }

    /**
     * Only the message is passed on. The stack trace, error type and operation are dropped.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String operation) {
        if (listener != null) {
            listener.onException(new Exception(message));
        }
    }


}
