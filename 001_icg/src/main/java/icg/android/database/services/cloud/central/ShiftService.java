/*
 * Client-side access to the central server's shifts, seller schedules, employee planning, absence
 * reasons, scheduled services, service history and service sync. Each call builds a fresh
 * ShiftRemote from the inherited access params: address, port, SSL flag, webservice name and local
 * configuration id. Most methods start a new thread and report the result to a listener field set
 * earlier through its setter, and any exception goes to handleCommonException with that same
 * listener. The employee planning and absence reason methods instead run on the caller's thread,
 * return their result and wrap failures in ServiceException. A listener left null means results
 * from the threaded calls are dropped.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnHistoryServiceListener;
import icg.android.database.services.cloud.central.events.OnPosListListener;
import icg.android.database.services.cloud.central.events.OnScheduleServiceListener;
import icg.android.database.services.cloud.central.events.OnSellerScheduleServiceListener;
import icg.android.database.services.cloud.central.events.OnSellersServiceListener;
import icg.android.database.services.cloud.central.events.OnServicesCounterListener;
import icg.android.database.services.cloud.central.events.OnShiftServiceListener;
import icg.android.database.services.cloud.central.events.OnSyncServicesListener;
import icg.android.database.services.cloud.other.ServiceException;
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
import icg.tpv.entities.shop.PosList;
import icg.tpv.entities.utilities.DateUtils;
import icg.webservice.central.client.facades.ShiftRemote;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Holds one listener field per group of calls; several methods share a field, so one listener
 * receives callbacks from all the calls in its group.
 */
public class ShiftService extends CentralService{

	/**
	 * Receives shift and shift exception results from the load and save methods for both.
	 */
	private OnShiftServiceListener shiftListener = null;
	/**
	 * Shared by the seller schedule calls and the seller schedule exception calls.
	 */
	private OnSellerScheduleServiceListener sellerListener = null;
	/**
	 * Shared by the scheduled service calls; loadScheduleServices, loadServiceList and
	 * loadServices all report through onScheduleServicesLoaded, so concurrent calls cannot be told
	 * apart by callback.
	 */
	private OnScheduleServiceListener servicesListener = null;
	private OnHistoryServiceListener historyListener = null;
	private OnServicesCounterListener counterListener = null;
	private OnSellersServiceListener sellersServiceListener = null;
	private OnSyncServicesListener syncServicesListener = null;
	private OnPosListListener shiftPosListener = null;
	
	/**
	 * The params handed here are read again on every call to build the remote root URI and
	 * configuration id.
	 */
	public ShiftService(ICloudAccessParams params) {
		super(params);		
	}
	
	/**
	 * Plain field assignment with no locking; a worker thread reads the field only when its
	 * request finishes, so the listener in place at that moment receives the result.
	 */
	public void setOnShiftServiceListener(OnShiftServiceListener listener)
	{					
		this.shiftListener = listener;
	}

	public void setOnSellerScheduleServiceListener(OnSellerScheduleServiceListener listener)
	{					
		this.sellerListener = listener;
	}

	public void setOnScheduleServiceListener(OnScheduleServiceListener listener)
	{					
		this.servicesListener = listener;
	}
	
	public void setOnHistoryServiceListener(OnHistoryServiceListener listener)
	{					
		this.historyListener = listener;
	}

	public void setOnServiceCounterListener(OnServicesCounterListener listener)
	{					
		this.counterListener = listener;
	}
	
	public void setOnSellersServiceListener(OnSellersServiceListener listener)
	{					
		this.sellersServiceListener = listener;
	}

	public void setOnSyncServiceListener(OnSyncServicesListener listener)
	{					
		this.syncServicesListener = listener;
	}

	public void setOnShiftPosListener(OnPosListListener listener)
	{					
		this.shiftPosListener = listener;
	}
	
	/**
	 * Returns at once; the shift list arrives later through onShiftsLoaded on the worker thread,
	 * not the caller's thread.
	 */
	public void loadShifts(final ShiftFilter filter)
	{
		// Each call gets its own thread, so two overlapping calls may complete in either order.
		Thread t = new Thread(() -> {
			try
			{									
				// A null local configuration id or any URI failure throws here inside the try, so
				// it reaches handleCommonException like a network error.
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				ShiftList shiftList = shiftRemote.loadShifts(filter);
				
				// If the remote returns null, getList throws and the failure goes to
				// handleCommonException instead of onShiftsLoaded.
				if (shiftListener != null)
					shiftListener.onShiftsLoaded(shiftList.getList());			
			}
			catch(Exception e)
			{
				handleCommonException(e, shiftListener);
			}
		});
		
		t.start();			
	}
	
	/**
	 * Runs every delete before any insert or update; each is a separate remote call, so a failure
	 * part way leaves earlier calls applied and onShiftsSaved is not raised.
	 */
	public void saveShifts(List<ScheduleShift> shifts, List<ScheduleShift> shiftsToRemove)
	{
		Thread t = new Thread(() -> {
			try
			{									
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				// A null removal list throws here before anything is saved; pass an empty list
				// when nothing is removed.
				for (ScheduleShift shiftToRemove : shiftsToRemove)
					shiftRemote.deleteShift(shiftToRemove.shiftId);

				// Shifts that are neither new nor modified are skipped, so passing the whole list
				// only sends the changed entries.
				for (ScheduleShift shift : shifts)
					if (shift.isNew() || shift.isModified())
					{
						// For a new shift the returned value becomes its shiftId, e.g. a server
						// reply of 42 sets shiftId to 42 on the caller's object; for a modified
						// shift the value is ignored.
						int val = shiftRemote.setShift(shift);
						if (shift.isNew())
							shift.shiftId = val;
					}
				
				if (shiftListener != null)
					shiftListener.onShiftsSaved();			
			}
			catch(Exception e)
			{
				handleCommonException(e, shiftListener);
			}
		});
		
		t.start();			
	}
	
	/**
	 * Same flow as loadShifts, reporting through onShiftExceptionsLoaded on the shared shift
	 * listener.
	 */
	public void loadShiftExceptions(final ShiftFilter filter)
	{
		Thread t = new Thread(() -> {
			try
			{									
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				ShiftExceptionList list = shiftRemote.loadShiftExceptions(filter);
				
				if (shiftListener != null)
					shiftListener.onShiftExceptionsLoaded(list.getList());			
			}
			catch(Exception e)
			{
				handleCommonException(e, shiftListener);
			}
		});
		
		t.start();			
	}

	/**
	 * Same delete-then-upsert order as saveShifts, keyed by shiftExceptionId, ending with
	 * onShiftExceptionsSaved.
	 */
	public void saveShiftExceptions(List<ShiftException> exceptions, List<ShiftException> exceptionsToRemove)
	{
		Thread t = new Thread(() -> {
			try
			{									
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				for (ShiftException exectionToRemove : exceptionsToRemove)
					shiftRemote.deleteShiftException(exectionToRemove.shiftExceptionId);

				for (ShiftException exection : exceptions)
					if (exection.isNew() || exection.isModified())
					{
						// A new exception takes the returned value as its shiftExceptionId, so
						// later saves of the same object are sent with that id.
						int val = shiftRemote.setShiftException(exection);
						if (exection.isNew())
							exection.shiftExceptionId = val;
					}
				
				if (shiftListener != null)
					shiftListener.onShiftExceptionsSaved();			
			}
			catch(Exception e)
			{
				handleCommonException(e, shiftListener);
			}
		});
		
		t.start();			
	}

	/**
	 * Blocks the calling thread for the whole remote call; no listener is involved.
	 */
	public List<SellerScheduleException> loadEmployeePlanning(EmployeePlanningFilter filter) throws ServiceException
	{
		try {
			ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			SellerScheduleExceptionList list = shiftRemote.loadEmployeePlanning(filter);
			// A null response from the remote becomes a new empty list, so an empty planning and a
			// null reply look the same to the caller.
			if (list != null) {
				return list.getList();
			} else {
				return new ArrayList<>();
			}
		} catch (Exception e) {
			// Every exception, checked or runtime, is wrapped, so callers only need to catch
			// ServiceException.
			throw new ServiceException(e);
		}
	}

	/**
	 * Sends creations and edits together in one remote call, each list wrapped in its own
	 * SellerScheduleExceptionList; the IdentifierList reply is returned unchanged.
	 */
	public IdentifierList saveEmployeePlanning(List<SellerScheduleException> absencesToCreate, List<SellerScheduleException> absencesToEdit) throws ServiceException
	{
		try {
			ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			return shiftRemote.saveEmployeePlanning(new SellerScheduleExceptionList(absencesToCreate), new SellerScheduleExceptionList(absencesToEdit));			
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * Synchronous; the filter goes to the remote as given and failures surface as
	 * ServiceException.
	 */
	public void deleteEmployeePlanning(EmployeePlanningFilter filter) throws ServiceException
	{
		try {
			ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			shiftRemote.deleteEmployeePlanning(filter);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * Synchronous and unfiltered; a null reply is turned into an empty list as in
	 * loadEmployeePlanning.
	 */
	public List<AbsenceReason> loadAbsenceReasons() throws ServiceException {
		try {
			ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
			AbsenceReasonList list = shiftRemote.loadAbsenceReasons();
			if (list != null) {
				return list.getList();
			} else {
				return new ArrayList<>();
			}
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}


	/**
	 * Loads every seller schedule the remote returns, with no filter argument, reporting through
	 * onSellerScheduleLoaded.
	 */
	public void loadSellerSchedule()
	{
		Thread t = new Thread(() -> {
			try
			{
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				SellerScheduleList list = shiftRemote.loadSellerSchedule();

				if (sellerListener != null) {
					sellerListener.onSellerScheduleLoaded(list.getList());
				}
			}
			catch(Exception e)
			{
				handleCommonException(e, sellerListener);
			}
		});

		t.start();
	}

	/**
	 * Deletes by sellerScheduleId first, then sends new or modified schedules; only
	 * onSellerScheduleSaved marks full success.
	 */
	public void saveSellerSchedule(List<SellerSchedule> schedules, List<SellerSchedule> schedulesToRemove)
	{
		Thread t = new Thread(() -> {
			try
			{
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				for (SellerSchedule scheduleToRemove : schedulesToRemove) {
					shiftRemote.deleteSellerSchedule(scheduleToRemove.sellerScheduleId);
				}

				for (SellerSchedule schedule : schedules) {
					if (schedule.isNew() || schedule.isModified()) {
						int val = shiftRemote.setSellerSchedule(schedule);
						if (schedule.isNew()) {
							// Writes the returned value into the caller's object from the worker
							// thread, so callers should read sellerScheduleId after
							// onSellerScheduleSaved.
							schedule.sellerScheduleId = val;
						}
					}
				}

				if (sellerListener != null) {
					sellerListener.onSellerScheduleSaved();
				}
			}
			catch(Exception e)
			{
				handleCommonException(e, sellerListener);
			}
		});

		t.start();
	}

	/**
	 * Unfiltered load of seller schedule exceptions through the shared seller listener.
	 */
	public void loadSellerScheduleExceptions()
	{
		Thread t = new Thread(() -> {
			try
			{
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				SellerScheduleExceptionList list = shiftRemote.loadSellerScheduleExceptions();

				if (sellerListener != null) {
					sellerListener.onSellerScheduleExceptionLoaded(list.getList());
				}
			}
			catch(Exception e)
			{
				handleCommonException(e, sellerListener);
			}
		});

		t.start();
	}

	/**
	 * Seller schedule exceptions are keyed by shiftExceptionId, both for deletion and for storing
	 * the id returned for new entries.
	 */
	public void saveSellerScheduleExceptions(List<SellerScheduleException> exceptions, List<SellerScheduleException> exceptionsToRemove)
	{
		Thread t = new Thread(() -> {
			try
			{
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				for (SellerScheduleException exectionToRemove : exceptionsToRemove) {
					shiftRemote.deleteSellerScheduleException(exectionToRemove.shiftExceptionId);
				}

				for (SellerScheduleException exection : exceptions) {
					if (exection.isNew() || exection.isModified()) {
						int val = shiftRemote.setSellerScheduleException(exection);
						if (exection.isNew())
							exection.shiftExceptionId = val;
					}
				}

				if (sellerListener != null) {
					sellerListener.onSellerScheduleExceptionSaved();
				}
			}
			catch(Exception e)
			{
				handleCommonException(e, sellerListener);
			}
		});

		t.start();
	}
	
	/**
	 * First of three loaders that differ only in the remote endpoint called with the same filter
	 * type.
	 */
	public void loadScheduleServices(final ScheduleServiceFilter filter)
	{
		Thread t = new Thread(() -> {
			try
			{									
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				ScheduleServiceList serviceList = shiftRemote.loadScheduleServices(filter);
				
				if (servicesListener != null)
					servicesListener.onScheduleServicesLoaded(serviceList.getList());			
			}
			catch(Exception e)
			{
				handleCommonException(e, servicesListener);
			}
		});
		
		t.start();			
	}
	
	/**
	 * Uses the remote loadServiceList endpoint but reports through the same
	 * onScheduleServicesLoaded callback.
	 */
	public void loadServiceList(final ScheduleServiceFilter filter)
	{
		Thread t = new Thread(() -> {
			try
			{									
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				ScheduleServiceList serviceList = shiftRemote.loadServiceList(filter);
				
				if (servicesListener != null)
					servicesListener.onScheduleServicesLoaded(serviceList.getList());			
			}
			catch(Exception e)
			{
				handleCommonException(e, servicesListener);
			}
		});
		
		t.start();			
	}
	
	/**
	 * Uses the remote loadServices endpoint, again reporting through onScheduleServicesLoaded.
	 */
	public void loadServices(final ScheduleServiceFilter filter)
	{
		Thread t = new Thread(() -> {
			try
			{									
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				ScheduleServiceList serviceList = shiftRemote.loadServices(filter);
				
				if (servicesListener != null)
					servicesListener.onScheduleServicesLoaded(serviceList.getList());			
			}
			catch(Exception e)
			{
				handleCommonException(e, servicesListener);
			}
		});
		
		t.start();			
	}
	
	/**
	 * Reports a single ScheduleServiceSummary rather than a list, through onScheduleSummaryLoaded.
	 */
	public void loadServicesSummary(final ScheduleServiceFilter filter)
	{
		Thread t = new Thread(() -> {
			try
			{									
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				ScheduleServiceSummary summary = shiftRemote.loadServicesSummary(filter);
				
				if (servicesListener != null)
					servicesListener.onScheduleSummaryLoaded(summary);			
			}
			catch(Exception e)
			{
				handleCommonException(e, servicesListener);
			}
		});
		
		t.start();			
	}
	
	/**
	 * Builds a filter with only serviceId set; every other filter field keeps its default.
	 */
	public void getService(final UUID scheduleServiceId)
	{
		Thread t = new Thread(() -> {
			try
			{									
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
				
				ScheduleServiceFilter filter = new ScheduleServiceFilter();
				filter.serviceId = scheduleServiceId;
				ScheduleService service = shiftRemote.getService(filter);
				
				if (servicesListener != null)
					servicesListener.onScheduleServiceLoaded(service);			
			}
			catch(Exception e)
			{
				handleCommonException(e, servicesListener);
			}
		});
		
		t.start();			
	}
	
	/**
	 * onServiceStateUpdated carries no argument, so the listener must keep track of which service
	 * it sent.
	 */
	public void updateService(final ScheduleService service)
	{
		Thread t = new Thread(() -> {
			try
			{									
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				shiftRemote.updateService(service);
				
				if (servicesListener != null)
					servicesListener.onServiceStateUpdated();			
			}
			catch(Exception e)
			{
				handleCommonException(e, servicesListener);
			}
		});
		
		t.start();			
	}

	/**
	 * Hands the same service object it sent back to onServiceDocumentUpdated, not a copy read from
	 * the server.
	 */
	public void updateServiceDocument(final ScheduleService service)
	{
		Thread t = new Thread(() -> {
			try
			{
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				shiftRemote.updateServiceDocument(service);

				if (servicesListener != null)
					servicesListener.onServiceDocumentUpdated(service);
			}
			catch(Exception e)
			{
				handleCommonException(e, servicesListener);
			}
		});

		t.start();
	}

	/**
	 * The listener gets the object that was passed in; nothing from the remote call is written
	 * back into it here.
	 */
	public void insertService(final ScheduleService service)
	{
		Thread t = new Thread(() -> {
			try
			{									
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				shiftRemote.insertService(service);
				
				if (servicesListener != null)
					servicesListener.onScheduleServiceInserted(service);			
			}
			catch(Exception e)
			{
				handleCommonException(e, servicesListener);
			}
		});
		
		t.start();			
	}

	/**
	 * No success callback exists; the services listener hears only about failures through
	 * handleCommonException.
	 */
	public void deleteService(final ScheduleService service)
	{
		Thread t = new Thread(() -> {
			try
			{									
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				shiftRemote.deleteService(service);
			}
			catch(Exception e)
			{
				handleCommonException(e, servicesListener);
			}
		});
		
		t.start();			
	}
	
	/**
	 * offset and limit are passed straight to the remote for paging, e.g. offset 20 and limit 20
	 * ask for the third page of twenty.
	 */
	public void loadHistoryProducts(int offset, int limit, int defaultSellerId)
	{
		Thread t = new Thread(() -> {
			try
			{		
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				HistoryProductList hProducts = shiftRemote.loadHistoryProducts(offset, limit, defaultSellerId);
				
				if (historyListener != null)
					historyListener.onHistoryProductsLoaded(hProducts.getList());			
			}
			catch(Exception e)
			{
				handleCommonException(e, historyListener);
			}
		});
		
		t.start();			
	}
	
	/**
	 * Both paths call onSellerLoaded, so the listener always gets one callback when it is set.
	 */
	public void loadLastSellerFromService(int serviceId, int lineId)
	{
		Thread t = new Thread(() -> {
			try {
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				Seller seller = shiftRemote.loadLastSellerFromService(serviceId, lineId);
				if (sellersServiceListener != null) {
					sellersServiceListener.onSellerLoaded(seller);
				}
			} catch(Exception e) {
				// On any failure the listener gets a placeholder seller with sellerId -1 and an
				// empty name, so callers should test for -1 instead of waiting for an error
				// callback.
				Seller seller = new Seller();
				seller.sellerId = -1;
				seller.setName("");

				if (sellersServiceListener != null) {
					sellersServiceListener.onSellerLoaded(seller);
				}
			}
		});
		
		t.start();			
	}

	/**
	 * Sends the deleted document lines to the remote, then raises
	 * onServicesUpdatedBecauseDeletedLines on success.
	 */
	public void updateServicesWithDeletedLines(final List<DocumentLine> deletedLines)
	{
		Thread t = new Thread(() -> {
			try
			{
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				shiftRemote.updateServicesWithDeletedLines(deletedLines);

				if (servicesListener != null)
					servicesListener.onServicesUpdatedBecauseDeletedLines();
			}
			catch(Exception e)
			{
				handleCommonException(e, servicesListener);
			}
		});

		t.start();
	}

	/**
	 * Uses the current date from DateUtils as the cutoff; any failure is swallowed and no listener
	 * is told.
	 */
	public void updateExpiredServices()
	{
		Thread t = new Thread(() -> {
			try {
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				ServicesFilter filter = new ServicesFilter();
				Date currentDate = DateUtils.getCurrentDate();
				filter.setDate(currentDate);

				shiftRemote.updateExpiredServices(filter);
			} catch(Exception ignore) {
			}
		});

		t.start();
	}

	/**
	 * Unlike updateExpiredServices, the date comes from the caller; results are per-seller
	 * DocumentCount entries.
	 */
	public void getServicesBySeller(Date date)
	{
		Thread t = new Thread(() -> {
			try {
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				ServicesFilter filter = new ServicesFilter();
				filter.setDate(date);

				List<DocumentCount> servicesBySeller = shiftRemote.loadServicesBySeller(filter);
				if (counterListener != null) {
					counterListener.onServicesBySellerLoaded(servicesBySeller);
				}
			} catch(Exception e) {
				handleCommonException(e, counterListener);
			}
		});

		t.start();
	}

	/**
	 * The anchor marks the last sync point sent to the server; the listener receives both the
	 * anchor sent and syncInfo.newAnchor, e.g. sending 100 and getting back 250 gives (…, 100,
	 * 250), and 250 would be passed on the next call.
	 */
	public void synchronizeServices(final long syncAnchosService)
	{
		Thread t = new Thread(() -> {
			try
			{
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				// A null syncInfo makes the listener call throw, and the error goes to
				// handleCommonException.
				ScheduleServiceSyncInfo syncInfo = shiftRemote.synchronizeServices(syncAnchosService);

				if (syncServicesListener != null)
					syncServicesListener.onServicesSynchronized(syncInfo.getList(), syncInfo.getDeleteList(), syncInfo.getNextList(), syncAnchosService, syncInfo.newAnchor);
			}
			catch(Exception e)
			{
				handleCommonException(e, syncServicesListener);
			}
		});

		t.start();
	}

	/**
	 * The email, service and insertAction go to the remote unchanged; no listener is told of
	 * success, and errors are ignored.
	 */
	public void sendCloudServiceEmailWithInsert(String email, ScheduleService service, int insertAction)
	{
		Thread t = new Thread(() -> {
			try
			{
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				shiftRemote.sendCloudServiceEmailWithInsert(email, service, insertAction);

			}
			catch(Exception ignored)
			{
			}
		});

		t.start();

	}
	/**
	 * Loads the POS list the remote returns for shifts and hands the PosList object itself to
	 * onPosListLoaded.
	 */
	public void getValidPosListForShift()
	{
		Thread t = new Thread(() -> {
			try
			{
				ShiftRemote shiftRemote = new ShiftRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

				PosList posList = shiftRemote.getValidPosListForShift();
				if (shiftPosListener != null) {
					shiftPosListener.onPosListLoaded(posList);
				}
			}
			catch(Exception e)
			{
				handleCommonException(e, shiftPosListener);
			}
		});

		t.start();
	}
}
