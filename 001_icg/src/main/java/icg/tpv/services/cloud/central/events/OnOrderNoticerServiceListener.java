/*
 * Receives order noticer results: a saved configuration, the noticer data, a report of total
 * messages sent, a message list, and a change in message status. Each of the five callbacks is
 * abstract.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.order.noticer.OrderNoticerData;
import icg.tpv.entities.order.noticer.OrderNoticerMessageList;
import icg.tpv.entities.order.noticer.OrderNoticerMessageReport;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnOrderNoticerServiceListener extends OnServiceErrorListener {
    void onOrderNoticerConfigurationSaved();
    void onOrderNoticerDataObtained(OrderNoticerData orderNoticerData);
    void onTotalMessagesSentReport(OrderNoticerMessageReport report);
    void onMessagesLoaded(OrderNoticerMessageList messages);
    void onMessagesStatusChanged();
}
