/*
 * Fills an options popup with one option per service type the POS type configuration allows, using
 * the type id as option id and its name as caption. Each option chosen becomes a single listener
 * call.
 */
package icg.android.document.serviceTypeSelector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.services.ServiceType.ServiceTypeManager;

/** The service types the POS type offers, to choose the sale's; Cancel declines. */
public class ServiceTypeSelectorPopup extends OptionsPopup {

    /**
     * An option with this id counts as a cancel: the listener gets accepted false and service type
     * 0.
     */
    private static final int CANCEL_ID = -5;
    private OnServiceTypeSelectorPopupListener listener;

    public ServiceTypeSelectorPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFireCancelButtonPressedEvent(true);
        setOnOptionsPopupListener(new OnOptionsPopupListener() {
            @Override
            public void onOptionSelected(int id, String caption, Object data) {
                // A null listener drops the choice; otherwise the option id goes straight through
                // as the service type id.
                if (listener != null)
                    listener.onServiceTypeSelected(id != CANCEL_ID, id == CANCEL_ID ? 0 : id);
            }
        });
    }

    public void setOnServiceTypeSelectorPopupListener(OnServiceTypeSelectorPopupListener listener) {
        this.listener = listener;
    }

    public void initialize(IConfiguration configuration, ServiceTypeManager serviceTypeManager) {
        setTitle(MsgCloud.getMessage("ServiceTypes"));
        // Cleared first so calling initialize again rebuilds the list instead of adding duplicates
        // to it.
        clearOptions();
        for (int serviceTypeId : configuration.getPosTypeConfiguration().availableServiceTypes)
            addOption(serviceTypeId, serviceTypeManager.getServiceTypeName(serviceTypeId), null);
    }
}
