/*
 * Edits one cash out reason through a cloud service. Load, save and delete are sent to
 * CashOutReasonsService, and its callbacks replace or update currentCashOutReason and forward
 * events to an optional listener. The new and modified flags on the record drive isModified, which
 * is resent whenever they change. A record must be loaded or created before the edit, save, cancel
 * or delete calls act on it.
 */
package icg.tpv.business.models.cashOutReason;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.cashOutReason.CashOutReason;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.services.cloud.central.CashOutReasonsService;
import icg.tpv.services.cloud.central.events.OnCashOutReasonsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

public class CashOutReasonEditor implements OnCashOutReasonsServiceListener {
	/**
	 * May be null; every send method checks it before notifying.
	 */
	private OnCashOutReasonEditorListener listener;	
	private final CashOutReasonsService service;
	
	private CashOutReason currentCashOutReason;
		
	@Inject
	public CashOutReasonEditor(IConfiguration configuration) {
		LocalConfiguration channelConfiguration = configuration.getLocalConfiguration();
    	// Each editor owns its own service and registers itself as that service's listener, so
    	// results come back through the on-methods below.
    	this.service = new CashOutReasonsService(channelConfiguration);
		
		this.service.setOnCashOutReasonsServiceListener(this);
	}
	
	public void setOnCashOutReasonEditorListener(OnCashOutReasonEditorListener listener) {
    	this.listener = listener;
    }
	
	public CashOutReason getCurrentCashOutReason() {
		return currentCashOutReason;
	}
	
	/**
	 * A new record counts as modified even before any field is edited.
	 */
	public boolean isModified() {
		return currentCashOutReason != null && (currentCashOutReason.isModified() || currentCashOutReason.isNew());
	}
	
	/**
	 * Created locally without a service call; both flags are set so listeners see a modified
	 * record at once.
	 */
	public void newCashOutReason() {		
		
    	currentCashOutReason = new CashOutReason();
    	currentCashOutReason.setModified(true);
    	currentCashOutReason.setNew(true);
    	
    	sendCashOutReasonLoaded();
    	sendModifiedChanged();
	}
		
	/**
	 * Asynchronous; currentCashOutReason is replaced only when onCashOutReasonLoaded arrives.
	 */
	public void loadCashOutReason(int cashOutReasonId) {
		service.loadCashOutReason(cashOutReasonId);
	}
	
	@Override
	public void onCashOutReasonLoaded(CashOutReason cashOutReason) {
		currentCashOutReason = cashOutReason;
		
		// Cleared so a freshly loaded record reports as unmodified.
		currentCashOutReason.setModified(false);
		currentCashOutReason.setNew(false);
		
		sendCashOutReasonLoaded();  
		sendModifiedChanged();
	}	
	
	/**
	 * Does nothing while no record is loaded.
	 */
	public void setModified() {
		if (currentCashOutReason != null) {
			currentCashOutReason.setModified(true);
			sendModifiedChanged();
		}
	}
				
	public void setName(String name) {
		if (currentCashOutReason != null) {
			currentCashOutReason.setName(name);
			currentCashOutReason.setModified(true);
						
			sendModifiedChanged();	
			sendCashOutReasonChanged();
		}
	}	
	
	/**
	 * The flags stay set until onCashOutReasonSaved arrives.
	 */
	public void saveCashOutReason() {		
		service.saveCashOutReason(currentCashOutReason);
	}
	
	@Override
	public void onCashOutReasonSaved(int cashOutReasonId) {
		
		// Stores the id returned by the service, so a new record gets its id and later cancel or
		// delete calls use it.
		currentCashOutReason.cashOutReasonId = cashOutReasonId;
		currentCashOutReason.setModified(false);
		currentCashOutReason.setNew(false);
				
		sendCashOutReasonSaved();  
		sendCashOutReasonChanged();
		sendModifiedChanged();
	}
	
	/**
	 * Discards edits by reloading the record by id; the edits are replaced when the load callback
	 * arrives.
	 */
	public void cancelChanges() {
		loadCashOutReason(currentCashOutReason.cashOutReasonId);
	}	
				
	public void deleteCashOutReason() {
		service.deleteCashOutReason(currentCashOutReason.cashOutReasonId);
	}
	
	@Override
	public void onCashOutReasonDeleted() {
		// The listener is notified before the record is cleared, so getCurrentCashOutReason still
		// returns it during the callback.
		sendCashOutReasonDeleted();  
		
		currentCashOutReason = null;
	}
	
	@Override
	public void onError(String name, StackTraceElement[] stack, ServiceErrorType type, String message) {
		// Connection status is updated first; only the error name reaches the listener, while the
		// message and stack are dropped.
		CloudConnectionStatusHelper.doConnectionControl(type, message);
		sendException(new Exception(name));
	}
	
	private void sendCashOutReasonLoaded() {
    	if (listener != null)
    		listener.onCashOutReasonLoaded(currentCashOutReason);
    }
    
    /**
     * Sends the value computed by isModified, not a stored flag.
     */
    private void sendModifiedChanged() {
    	if (listener != null)
    		listener.onCashOutReasonModifiedChanged(isModified());
    }
	
    private void sendCashOutReasonChanged() {
    	if (listener != null)
    		listener.onCashOutReasonChanged(currentCashOutReason);
    }
    
    private void sendCashOutReasonSaved() {
    	if (listener != null)
    		listener.onCashOutReasonSaved();
    }
    
    private void sendCashOutReasonDeleted() {
    	if (listener != null)
    		listener.onCashOutReasonDeleted();
    }
    
    private void sendException(Exception ex) {
    	if (listener != null)
    		listener.onException(ex);
    }

	/**
	 * Page loads are not requested by the editor, so this callback does nothing.
	 */
	@Override
	public void onCashOutReasonsLoaded(List<CashOutReason> cashOutReasons, int count, int page,
			int pageSize) {
	}
}
