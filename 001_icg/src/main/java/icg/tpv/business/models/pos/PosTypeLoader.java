/*
 * Wraps PosTypesService, registering itself as the service's listener when constructed, and turns
 * the service's list and error callbacks into the loader listener's calls. The service's single
 * pos type, save and delete callbacks do nothing here. loadPosTypeList only starts the service's
 * load and returns.
 */
package icg.tpv.business.models.pos;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.services.cloud.central.PosTypesService;
import icg.tpv.services.cloud.central.events.OnPosTypesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

/** Loads the company's pos types through PosTypesService; the list, or the error, reaches the listener on the service's thread. */
public class PosTypeLoader implements OnPosTypesServiceListener {

    private final PosTypesService posTypesService;
    private OnPosTypeLoaderListener listener;

    @Inject
    public PosTypeLoader(IConfiguration configuration) {
        // The service is built once, with the local configuration as read when this loader is
        // injected.
        posTypesService = new PosTypesService(configuration.getLocalConfiguration());
        posTypesService.setOnPosTypesServiceListener(this);
    }

    public void setOnPosTypeLoaderListener(OnPosTypeLoaderListener listener) {
        this.listener = listener;
    }

    public void loadPosTypeList() {
        posTypesService.loadPosTypeList();
    }

    @Override
    public void onPosTypeListLoaded(List<PosType> posTypes) {
        if (listener != null)
            listener.onPosTypeListLoaded(posTypes);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String detail) {
        // Only the message is kept; the stack trace, error type and detail are dropped.
        if (listener != null)
            listener.onException(new Exception(message));
    }

    /**
     * Callbacks of the service that this loader does not act on.
     */
    @Override
    public void onPosTypeLoaded(PosType posType) {
    }

    @Override
    public void onPosTypeSaved(int posTypeId) {
    }

    @Override
    public void onPosTypeDeleted() {
    }
}
