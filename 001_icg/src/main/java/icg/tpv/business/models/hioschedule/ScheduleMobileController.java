package icg.tpv.business.models.hioschedule;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.schedule.ScheduleEditor;
import icg.tpv.business.models.schedule.ShiftLocalService;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cancellationReason.CancellationReason;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.comment.CommentList;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceFilter;
import icg.tpv.entities.schedule.SellerShifts;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.schedule.Shift;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.central.CommentService;
import icg.tpv.services.cloud.central.events.OnCommentServiceListener;
import icg.tpv.services.cloud.central.events.OnScheduleServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The mobile day schedule of one seller: the services of the day shown, the page moves a day at a
 * time, and a queue of services to plan (one sent from a document, or the services of a pack) that
 * the screen places one after another. Services are read from and written to the POS's Service table.
 */
public class ScheduleMobileController implements OnScheduleServiceListener, OnCommentServiceListener {

    private final IConfiguration configuration;
    private final ShiftLocalService shiftLocalService;
    private final ScheduleEditor scheduleEditor;
    private OnScheduleMobileControllerListener listener;

    private Date currentDate = DateUtils.getCurrentDate();
    private int sellerId;
    private List<ScheduleService> dayServices = new ArrayList<>();
    private final List<ScheduleService> selectedServices = new ArrayList<>();
    private boolean isPack, isFromDocument, isSelectedShown;

    @Inject
    public ScheduleMobileController(IConfiguration configuration, ShiftLocalService shiftLocalService, ScheduleEditor scheduleEditor) {
        this.configuration = configuration;
        this.shiftLocalService = shiftLocalService;
        this.scheduleEditor = scheduleEditor;
        shiftLocalService.setOnScheduleServiceListener(this);
    }

    public void setOnScheduleMobileControllerListener(OnScheduleMobileControllerListener listener) {
        this.listener = listener;
    }

    /** The schedule shows the services of the user's seller. */
    public void saveHioScheduleConfiguration(User user) {
        sellerId = user.getSellerId();
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void goToCurrentPage() {
        goToPage(DateUtils.getCurrentDate());
    }

    /** Loads the day and tells the screen to flip forward or back, as the day is later or earlier. */
    public void goToPage(Date date) {
        Date previous = currentDate;
        loadScheduleAndServices(date, true);
        if (listener != null) {
            if (date.after(previous))
                listener.onShowNextPage();
            else if (date.before(previous))
                listener.onShowPreviousPage();
        }
    }

    public void onSwipedLeft() {
        goToPage(DateUtils.addDaysToDate(currentDate, 1));
    }

    public void onSwipedRight() {
        goToPage(DateUtils.addDaysToDate(currentDate, -1));
    }

    /** Both sources are the POS's Service table, which the sync keeps in step with the central server. */
    public void loadScheduleAndServices(Date date, boolean fromLocal) {
        currentDate = DateUtils.getDateWithoutTime(date);
        ScheduleServiceFilter filter = new ScheduleServiceFilter();
        filter.setDate(currentDate);
        filter.sellerId = sellerId;
        shiftLocalService.loadScheduleServices(filter);
    }

    /**
     * A document sends the service it wants planned (serviceId), or the services of a pack. The pack's
     * services are queued at once; a single service arrives through onServiceLoaded.
     */
    public void loadScheduleAndServices(String serviceId, List<String> packServices) {
        initializeServices();
        if (packServices != null && !packServices.isEmpty()) {
            isPack = true;
            for (String id : packServices) {
                ScheduleService service = shiftLocalService.getServiceById(UUID.fromString(id));
                if (service != null)
                    selectedServices.add(service);
            }
            loadScheduleAndServices(currentDate, true);
        } else if (serviceId != null) {
            isFromDocument = true;
            shiftLocalService.getService(UUID.fromString(serviceId));
        } else
            loadScheduleAndServices(currentDate, true);
    }

    @Override
    public void onScheduleServicesLoaded(List<ScheduleService> services) {
        dayServices = services;
        if (listener != null) {
            SellerShifts sellerShifts = new SellerShifts();
            sellerShifts.isWorkingDay = scheduleEditor.isWorkingDay(currentDate);
            listener.onServicesLoaded(currentDate, new ArrayList<Shift>(), sellerShifts, services);
        }
    }

    @Override
    public void onScheduleServiceLoaded(ScheduleService service) {
        if (listener != null && service != null)
            listener.onServiceLoaded(service);
    }

    @Override
    public void onScheduleServiceInserted(ScheduleService service) {
        loadScheduleAndServices(currentDate, true);
    }

    /** The service sent by a document joins the queue and its day is shown. */
    public void addServiceFromDocument(ScheduleService service) {
        selectedServices.add(service);
        goToPage(service.getStartDate() != null ? service.getStartDate() : DateUtils.getCurrentDate());
    }

    /** The first service still to plan; once it is shown a document's service is not offered again on each load. */
    public ScheduleService getCurrentSelectedService() {
        if (selectedServices.isEmpty())
            return null;
        isSelectedShown = true;
        return selectedServices.get(0);
    }

    public boolean isPack() {
        return isPack;
    }

    public boolean isReplanFromDocument() {
        return isFromDocument && isSelectedShown;
    }

    public void initializeServices() {
        selectedServices.clear();
        isPack = isFromDocument = isSelectedShown = false;
    }

    /** The service would overlap another of the same seller on the day shown (cancelled ones aside). */
    public boolean hasSeveralServicesPerHour(ScheduleService service, Date startTime, UUID serviceId) {
        long start = minutes(startTime), end = start + service.duration;
        for (ScheduleService other : dayServices) {
            if (other.serviceId == null || other.serviceId.equals(serviceId) || other.sellerId != service.sellerId || other.state == ServiceState.CANCELED)
                continue;
            long otherStart = minutes(other.startTime);
            if (otherStart < end && start < otherStart + other.duration)
                return true;
        }
        return false;
    }

    private static long minutes(Date time) {
        return time == null ? 0 : time.getHours() * 60L + time.getMinutes();
    }

    public boolean canDeleteService(int state) {
        return state != ServiceState.FINISHED;
    }

    public void deleteService(ScheduleService service) {
        shiftLocalService.deleteService(service);
        selectedServices.remove(service);
    }

    /** A copy of a finished service is a new pending appointment, with no sale. */
    public void newService(ScheduleService service) {
        service.serviceId = UUID.randomUUID();
        service.state = ServiceState.PENDING;
        service.saleId = null;
        service.lineNumber = 0;
        service.isInvoiced = service.isCharged = false;
        selectedServices.remove(service);
        shiftLocalService.insertService(service);
    }

    /** A service not stored yet (a new one from a document) is stored where it was placed. */
    public ScheduleService generateNewServiceIfNeeded(ScheduleService service) {
        if (service.isNew) {
            if (service.serviceId == null)
                service.serviceId = UUID.randomUUID();
            selectedServices.remove(service);
            shiftLocalService.insertService(service);
        }
        return service;
    }

    public void replanService(ScheduleService service) {
        shiftLocalService.updateService(service);
        selectedServices.remove(service);
    }

    public void updateExpiredServices() {
        shiftLocalService.updateExpiredServices();
    }

    public void changeServiceState(UUID serviceId, int state) {
        ScheduleService service = shiftLocalService.getServiceById(serviceId);
        if (service != null) {
            service.state = state;
            shiftLocalService.updateService(service);
        }
    }

    public void changeServiceDuration(UUID serviceId, int duration) {
        ScheduleService service = shiftLocalService.getServiceById(serviceId);
        if (service != null) {
            service.duration = duration;
            shiftLocalService.updateService(service);
        }
    }

    public List<CancellationReason> getCancellationReasons(int shopId) {
        return scheduleEditor.getCancellationReasons(shopId);
    }

    /** The comment (a cancellation reason) goes to the central server as a comment of the service's customer. */
    public void addComment(ScheduleService service, String text) {
        Comment comment = new Comment();
        comment.attributeValue = service.customerId;
        comment.sellerId = service.sellerId;
        comment.date = new java.sql.Date(DateUtils.getCurrentDate().getTime());
        comment.time = DateUtils.getCurrentTimeWithoutDate();
        comment.shopId = configuration.getShop().shopId;
        comment.posId = configuration.getPos().posId;
        comment.description = text;
        CommentService commentService = new CommentService(configuration.getLocalConfiguration());
        commentService.setOnCommentServiceListener(this);
        commentService.addComment(comment);
    }

    @Override
    public void onCommentUpdated() {
        if (listener != null)
            listener.onCommentUpdated();
    }

    @Override
    public void onCommentsLoaded(CommentList comments) {
    }

    public boolean isCompanyClosed(Date date) {
        return scheduleEditor.isCompanyClosed(date);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String errorMessage) {
        if (listener != null)
            listener.onException(new Exception(message));
    }
}
