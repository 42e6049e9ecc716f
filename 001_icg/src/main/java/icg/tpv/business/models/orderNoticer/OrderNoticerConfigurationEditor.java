/*
 * Edits a POS's order noticer settings: the WhatsApp and SMS sending flags and the notification
 * message. setCurrentPos picks the terminal, the setters write into that POS's configuration and
 * flag the pending OrderNoticerConfiguration as modified, and save copies the values into it and
 * sends it through OrderNoticerService. Only after the service confirms, in
 * onOrderNoticerConfigurationSaved, are the values written to the local POS parameters, the
 * modified flag cleared and the listener told. cancel drops the POS and starts a fresh pending
 * configuration.
 */
package icg.tpv.business.models.orderNoticer;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.OrderNoticerConfiguration;
import icg.tpv.entities.order.noticer.OrderNoticerData;
import icg.tpv.entities.order.noticer.OrderNoticerMessageList;
import icg.tpv.entities.order.noticer.OrderNoticerMessageReport;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.services.cloud.central.OrderNoticerService;
import icg.tpv.services.cloud.central.events.OnOrderNoticerServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.pos.DaoPos;

public class OrderNoticerConfigurationEditor implements OnOrderNoticerServiceListener {

    /**
     * The pending payload for the service; its modified flag is the only record that there are
     * unsaved edits.
     */
    private OrderNoticerConfiguration orderNoticerConfiguration;
    private Pos currentPos;
    private PosConfiguration currentPosConfiguration;
    private final OrderNoticerService service;
    private final DaoPos daoPos;
    private OnOrderNoticerConfigurarionEditorListener listener;

    @Inject
    public OrderNoticerConfigurationEditor(IConfiguration configuration, DaoPos daoPos) {
        this.daoPos = daoPos;
        this.orderNoticerConfiguration = new OrderNoticerConfiguration();
        service = new OrderNoticerService(configuration.getLocalConfiguration());
        service.setOnOrderNoticerServiceListener(this);
    }

    public void setOnOrderNoticerConfigurarionEditorListener(OnOrderNoticerConfigurarionEditorListener listener) {
        this.listener = listener;
    }

    /**
     * A null POS, or one with the same posId as the current one, is ignored, so edits already made
     * for that POS survive repeated calls. A non-null POS must have been set before the setters or
     * save, since they read currentPosConfiguration and currentPos. The type argument is not read.
     */
    public void setCurrentPos(Pos pos, PosType type) {
        if (pos == null || (currentPos != null && pos.posId == currentPos.posId)) {
            return;
        }

        this.currentPos = pos;
        this.currentPosConfiguration = currentPos.getPosConfiguration();
    }

    /**
     * Each setter changes the POS configuration and marks the pending payload modified, even when
     * the new value equals the old one.
     */
    public void setSendNotificationUsingWhatsapp(boolean sendUsingWhatsapp) {
        currentPosConfiguration.orderNoticerSendNotificationUsingWhatsapp = sendUsingWhatsapp;
        orderNoticerConfiguration.setModified(true);
    }

    public void setSendNotificationUsingSMS(boolean sendUsingSMS) {
        currentPosConfiguration.orderNoticerSendNotificationUsingSMS = sendUsingSMS;
        orderNoticerConfiguration.setModified(true);
    }

    public void setSendNotificationMessage(String sendNotificationMessage) {
        currentPosConfiguration.setOrderNoticerNotificationMessage(sendNotificationMessage);
        orderNoticerConfiguration.setModified(true);
    }

    public boolean isModified() {
        return orderNoticerConfiguration.isModified();
    }

    /**
     * With nothing modified, the listener is told of a save at once and the service is not
     * contacted. Any exception here, including one from a missing current POS, goes to the
     * listener.
     */
    public void save() {
        try {
            if (orderNoticerConfiguration.isModified()) {

                orderNoticerConfiguration.posId = currentPos.posId;
                orderNoticerConfiguration.sendNotificationUsingWhatsapp =  currentPosConfiguration.orderNoticerSendNotificationUsingWhatsapp;
                orderNoticerConfiguration.sendNotificationUsingSMS = currentPosConfiguration.orderNoticerSendNotificationUsingSMS;
                orderNoticerConfiguration.setSendNotificationMessage(currentPosConfiguration.getOrderNoticerNotificationMessage());

                service.saveOrderNoticerConfiguration(orderNoticerConfiguration);
            } else {
                if (listener != null) {
                    listener.onOrderNoticerConfigurationSaved();
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onException(e);
            }
        }
    }

    public void cancel() {
        currentPos = null;
        currentPosConfiguration = null;
        orderNoticerConfiguration = new OrderNoticerConfiguration();
    }

    /**
     * Runs when the service reports success. The three values are stored locally under numeric
     * parameter keys, and the modified flag is cleared only if all three writes succeed, so a
     * failing write leaves the editor modified and reports the exception instead.
     */
    @Override
    public void onOrderNoticerConfigurationSaved() {
        try {
            //Save the new configuration data
            daoPos.savePosParameterBoolean(currentPos.posId, 70, currentPosConfiguration.orderNoticerSendNotificationUsingWhatsapp);
            daoPos.savePosParameterBoolean(currentPos.posId, 71, currentPosConfiguration.orderNoticerSendNotificationUsingSMS);
            daoPos.savePosParameterString(currentPos.posId, 72, currentPosConfiguration.getOrderNoticerNotificationMessage());
            orderNoticerConfiguration.setModified(false);

            if (listener != null) {
                listener.onOrderNoticerConfigurationSaved();
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onException(e);
            }
        }
    }

    /**
     * The data, report and message callbacks are not used by this editor.
     */
    @Override
    public void onOrderNoticerDataObtained(OrderNoticerData orderNoticerData) {

    }

    @Override
    public void onTotalMessagesSentReport(OrderNoticerMessageReport orderNoticerMessageReport) {

    }

    @Override
    public void onMessagesLoaded(OrderNoticerMessageList orderNoticerMessageList) {

    }

    @Override
    public void onMessagesStatusChanged() {

    }

    /**
     * The error type and message go to CloudConnectionStatusHelper before the listener gets an
     * exception built from message.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackElement, ServiceErrorType serviceErrorType, String errorMessage) {
        CloudConnectionStatusHelper.doConnectionControl(serviceErrorType, errorMessage);

        if (listener != null) {
            listener.onException(new Exception(message));
        }
    }
}
