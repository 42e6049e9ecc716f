/*
 * Schedules and reads booked services for the configured shop through DaoService, audits inserts
 * and updates, and reports outcomes to listeners. Methods that return void and start a Thread run
 * the DAO call in the background and hand the result to servicesListener, sellersServiceListener
 * or counterListener on that worker thread; the other methods call the DAO on the caller's thread.
 * Most failures go to servicesListener.onError through sendException, so they are silently dropped
 * while no services listener is set. Listeners may be set at any time, since each worker reads its
 * field only when it reports.
 */
package icg.tpv.business.models.schedule;

import com.google.inject.Inject;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceFilter;
import icg.tpv.entities.schedule.ServicesFilter;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.central.events.OnScheduleServiceListener;
import icg.tpv.services.cloud.central.events.OnSellersServiceListener;
import icg.tpv.services.cloud.central.events.OnServicesCounterListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.service.DaoService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ShiftLocalService {

    private DaoService daoService;
    private IConfiguration configuration;
    private GlobalAuditManager globalAuditManager;

    /**
     * Receives loaded services, notifications, inserted services and every error sent by
     * sendException; it may stay null.
     */
    private OnScheduleServiceListener servicesListener;
    /**
     * Only loadLastSellerFromService reports here.
     */
    private OnSellersServiceListener sellersServiceListener;
    /**
     * Only getServicesBySeller reports here; its failures still go to servicesListener.
     */
    private OnServicesCounterListener counterListener;

    @Inject
    public ShiftLocalService(DaoService daoService, IConfiguration configuration, GlobalAuditManager globalAuditManager){

        this.servicesListener = null;
        this.sellersServiceListener = null;
        this.counterListener = null;

        this.daoService = daoService;
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;

    }

    public void setOnScheduleServiceListener(OnScheduleServiceListener listener){
        this.servicesListener = listener;
    }

    public void setOnSellersServiceListener(OnSellersServiceListener listener){
       this.sellersServiceListener = listener;
    }

    public void setOnServiceCounterListener(OnServicesCounterListener listener){
        this.counterListener = listener;
    }

    /**
     * Runs synchronously but reports through the listener instead of returning; the list is passed
     * on exactly as the DAO returned it, null included.
     */
    public void loadScheduleServices(final ScheduleServiceFilter filter){
        try{

            List<ScheduleService> services = daoService.loadServices(configuration.getShop().shopId, filter);

            if(servicesListener != null) {
                servicesListener.onScheduleServicesLoaded(services);
            }

        }catch(Exception ex){
            sendException(ex);
        }
    }

    /**
     * Synchronous form of loadCustomerServices that never returns null: an empty list comes back
     * both when the DAO returns null and when it throws, after the error is reported.
     */
    public List<ScheduleService> getCustomerServices(final ScheduleServiceFilter filter) {
        try {

            List<ScheduleService> customerServices = daoService.loadCustomerServices(configuration.getShop().shopId, filter);

            if (customerServices == null) {
                customerServices = new ArrayList<>();
            }

            return customerServices;

        } catch (Exception e) {
            sendException(e);
            return  new ArrayList<>();
        }
    }

    /**
     * Same query as getCustomerServices on a background thread; here a null list reaches the
     * listener unchanged.
     */
    public void loadCustomerServices(final ScheduleServiceFilter filter){
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try{

                    List<ScheduleService> services = daoService.loadCustomerServices(configuration.getShop().shopId, filter);

                    if(servicesListener != null)
                        servicesListener.onScheduleServicesLoaded(services);

                }catch(Exception ex){
                    sendException(ex);
                }
            }
        });
        thread.start();
    }

    /**
     * Notifications come from their own DAO query and arrive at onScheduleNotificationsLoaded, not
     * onScheduleServicesLoaded.
     */
    public void loadScheduleNotifications(){
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try{

                    List<ScheduleService> services = daoService.loadNotifications(configuration.getShop().shopId);

                    if(servicesListener != null)
                        servicesListener.onScheduleNotificationsLoaded(services);

                }catch(Exception ex){
                    sendException(ex);
                }
            }
        });
        thread.start();
    }

    /**
     * Asynchronous lookup; the listener gets whatever the DAO returns for the id, the value
     * getServiceById would return directly.
     */
    public void getService(final UUID serviceId){

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try{

                    ScheduleService scheduleService = daoService.getService(serviceId);

                    if(servicesListener != null)
                        servicesListener.onScheduleServiceLoaded(scheduleService);

                }catch(Exception ex){
                    sendException(ex);
                }
            }
        });

        thread.start();
    }

    /**
     * Returns null when the lookup throws, after the error is reported.
     */
    public ScheduleService getServiceById(UUID uuid) {

        try{

            return daoService.getService(uuid);

        }catch(Exception ex){
            sendException(ex);
        }

        return null;

    }

    /**
     * The audit entry is written before the insert, so a failed insert still leaves an INSERTED
     * audit line; the listener is told only on success.
     */
    public void insertService(final ScheduleService service){
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try{

                    logService(false, service);
                    daoService.insertService(configuration.getShop().shopId, service);

                    if(servicesListener != null)
                        servicesListener.onScheduleServiceInserted(service);

                }catch(Exception ex){
                    sendException(ex);
                }
            }
        });

        thread.start();
    }

    /**
     * Runs synchronously with no success callback; as in insertService, the audit comes before the
     * DAO write.
     */
    public void updateService(ScheduleService service){
        try{
            logService(true, service);
            daoService.updateService(service);

        }catch(Exception ex){
            sendException(ex);
        }
    }

    /**
     * Builds one audit line from the current time in dd/MM/yyyy HH:mm:ss form, then customer,
     * product, start date and time, and seller, and files it as inserted or updated.
     */
    private void logService(boolean updated, ScheduleService scheduleService){

        String charDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        String text = charDate + " customerid: " + scheduleService.customerId + " product: " + scheduleService.productName + " service date: " + scheduleService.getStartDate() + " " + scheduleService.startTime + " sellerid: " + scheduleService.sellerId;

        // The line is capped at 350 characters by cutting the end, so on a 400-character line the
        // last 50 characters, seller id first, are lost.
        if(text.length() > 350)
            text = text.substring(0, 350);

        if(updated)
            globalAuditManager.audit("SALE - SERVICE UPDATED", text, null, "");
        else
            globalAuditManager.audit("SALE - SERVICE INSERTED", text, null, "");
    }

    /**
     * Synchronous; failures are reported through the listener, success is silent.
     */
    public void deleteService(ScheduleService service){
        try{
            daoService.deleteService(service);

        }catch(Exception ex){
            sendException(ex);
        }
    }

    public void updateServiceDocument(ScheduleService service) {
        try{
            daoService.updateServiceDocument(service);

        }catch(Exception ex){
            sendException(ex);
        }
    }

    public void updateServicesWithDeletedLines(List<DocumentLine> deletedLines) {
        try{
            daoService.updateServicesWithDeletedLines(deletedLines);

        }catch(Exception ex){
            sendException(ex);
        }
    }

    /**
     * Passes a filter dated today; which services count as expired is decided by the DAO.
     */
    public void updateExpiredServices(){

        try{

            ServicesFilter filter=new ServicesFilter();
            filter.setDate(DateUtils.getCurrentDate());
            daoService.updateExpiredServices(filter);

        }catch(Exception ex){
            sendException(ex);
        }
    }

    /**
     * Only the message and stack trace travel on; the error type is always undefined and the
     * technical message empty.
     */
    private void sendException(Exception ex){
        if(servicesListener!=null)
            servicesListener.onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
    }

    /**
     * On any failure the listener still gets a placeholder seller with id -1 and an empty name, so
     * callers must check the id rather than wait for an error.
     */
    public void loadLastSellerFromService(final int customerId, final int productId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    Seller seller = daoService.loadLastSellerFromService(customerId, productId);

                    if(sellersServiceListener != null)
                        sellersServiceListener.onSellerLoaded(seller);

                }catch(Exception ex){
                    Seller seller = new Seller();
                    seller.sellerId = -1;
                    seller.setName("");

                    if(sellersServiceListener != null)
                        sellersServiceListener.onSellerLoaded(seller);
                }
            }
        });
        thread.start();
    }

    /**
     * Counts per seller from fromDate for this shop, delivered to counterListener on the worker
     * thread.
     */
    public void getServicesBySeller(final Date fromDate) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    ServicesFilter servicesFilter = new ServicesFilter();
                    servicesFilter.setDate(fromDate);
                    List<DocumentCount>  docList = daoService.getServicesBySeller(configuration.getShop().shopId, servicesFilter);

                    if(counterListener != null)
                        counterListener.onServicesBySellerLoaded(docList);

                }catch(Exception ex){
                    sendException(ex);
                }
            }
        });
        thread.start();
    }

}
