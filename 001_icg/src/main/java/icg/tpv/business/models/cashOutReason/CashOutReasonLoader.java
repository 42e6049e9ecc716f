/*
 * Requests pages of cash out reasons from its own CashOutReasonsService and relays the resulting
 * page or any error to an optional listener. Results arrive asynchronously through the service
 * callbacks, and only the page and error callbacks act.
 */
package icg.tpv.business.models.cashOutReason;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.cashOutReason.CashOutReason;
import icg.tpv.entities.cashOutReason.CashOutReasonFilter;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.services.cloud.central.CashOutReasonsService;
import icg.tpv.services.cloud.central.events.OnCashOutReasonsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

public class CashOutReasonLoader implements OnCashOutReasonsServiceListener {
	private OnCashOutReasonLoaderListener listener;	
	private final CashOutReasonsService service;
	
	@Inject
	public CashOutReasonLoader(IConfiguration configuration) {
		LocalConfiguration channelConfiguration = configuration.getLocalConfiguration();
    	this.service = new CashOutReasonsService(channelConfiguration);
		
		this.service.setOnCashOutReasonsServiceListener(this);
	}
	
	public void setOnCashOutReasonLoaderListener(OnCashOutReasonLoaderListener listener) {
    	this.listener = listener;
    }
		
	/**
	 * The service takes page and pageSize before the filter; the page arrives later through
	 * onCashOutReasonsLoaded.
	 */
	public void loadCashOutReasonsPage(CashOutReasonFilter filter, int page, int pageSize) {
		service.loadCashOutReasons(page, pageSize, filter);
	}	
		
	//********************* from OnCashOutReasonsServiceListener ********************
		
	@Override
	public void onCashOutReasonsLoaded(List<CashOutReason> cashOutReasonPage, int count, int page, int pageSize) {
		// Passes count, page and pageSize through unchanged from the service.
		if (listener != null)
			listener.onCashOutReasonsPageLoaded(cashOutReasonPage, count, page, pageSize);
	}
	
	@Override
	public void onCashOutReasonLoaded(CashOutReason cashOutReason) {	
	}
	
	@Override
	public void onCashOutReasonSaved(int cashOutReasonId) {
	}
	
	@Override
	public void onCashOutReasonDeleted() {
	}
	
	@Override
	public void onError(String name, StackTraceElement[] stack, ServiceErrorType type, String message) {
		
		// Connection status is updated before the error reaches the listener, which receives only
		// the error name.
		CloudConnectionStatusHelper.doConnectionControl(type, message);
		
		if (listener != null)
			listener.onException(new Exception(name));
	}
}
