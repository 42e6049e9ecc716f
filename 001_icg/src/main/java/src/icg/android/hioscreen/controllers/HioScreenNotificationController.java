/*
 * Turns order events into an audible alert: either just a sound, or a sound followed by a spoken
 * summary through TTSManager. Callers pass OrderNotification objects to
 * handleNotificationReceived, directly or through handleNewOrderReceived and handleOrderReceived,
 * which build ITEM_ADDED or ITEM_REMOVED notifications from an edit result. With voice
 * notifications enabled, notifications pile up in pendingNotifications, and one delayed runnable
 * on the main looper flushes them after 2500 ms without new arrivals, or at once past ten.
 * announcePendingNotifications drains the queue, groups it by type in notificationMap, builds one
 * sentence, plays the sound and speaks when it ends. isAnnouncing blocks overlapping announcements
 * until onSpeechFinished clears it and checks the queue again.
 */
package src.icg.android.hioscreen.controllers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import icg.android.TTS.TTSManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.OrderNotification;
import icg.tpv.entities.hioscreen.OrderNotificationType;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;

public class HioScreenNotificationController implements TTSManager.Listener {

    /**
     * Holds the last scheduled flush, so the next arrival can cancel it and restart the 2500 ms
     * wait, which debounces bursts into one announcement.
     */
    private Runnable aggregationRunnable;
    /**
     * Scratch grouping by type, rebuilt from scratch by buildSpeechText on every announcement and
     * read only through getNotificationList.
     */
    private final EnumMap<OrderNotificationType, List<OrderNotification>> notificationMap = new EnumMap<>(OrderNotificationType.class);

    /**
     * Delay in milliseconds between the last arrival and the flush.
     */
    final int AGGREGATION_DELAY = 2500;
    /**
     * Starts as an empty player so the first playNewOrderSound call has an instance to release
     * before it creates the real one.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * True from the moment a flush is taken until TTSManager reports the end of speech; while set,
     * flushes return early and notifications stay queued.
     */
    private boolean isAnnouncing = false;
    /**
     * Queue shared by handleNotificationReceived and the flush posted on the main looper.
     */
    List<OrderNotification> pendingNotifications = new ArrayList<>();

    /**
     * Bound to the main looper, so delayed flushes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Context context;
    public IConfiguration configuration;

    public HioScreenNotificationController(Context context, IConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;

        // Iniciar el motor de TTS aquí
        initTTS();
    }

    /**
     * The voice locale comes from the current MsgCloud language id. Registering this instance as
     * the listener is what makes onSpeechFinished fire.
     */
    private void initTTS() {
        String currentLanguageCode = LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId());
        final var currentLocale = LanguageUtils.getIsoCodeForVoiceAssistance(currentLanguageCode);
        TTSManager.initialize(context, currentLocale, this);
    }

    @Override
    public void onSpeechFinished() {
        // Cuando se finaliza de hablar, marcamos que no está hablando
        isAnnouncing = false;
        // Anything queued while the previous text was spoken is announced next, without waiting
        // for another arrival.
        announcePendingNotifications();
    }

    /**
     * A missing type gives a fresh empty list, so callers can check size() without null checks.
     */
    private List<OrderNotification> getNotificationList(OrderNotificationType type) {
        if (!notificationMap.containsKey(type))
            return new ArrayList<>();

        var notifications = notificationMap.get(type);
        return notifications == null ? new ArrayList<>() : notifications;
    }

    /**
     * Builds one line per product line, joined by newlines. The sign comes from the type, and the
     * quantity is the absolute difference, then units, then nothing. Example: ITEM_REMOVED with
     * difference -2 and description "Soup" gives "-2 Soup"; with difference 0 and units 3 it gives
     * "-3 Soup"; with both 0 it gives "- Soup".
     */
    public String getNotificationText(List<Hsc__ScreenOrderLine> items, OrderNotificationType type) {
        StringBuilder itemsString = new StringBuilder();

        for (Hsc__ScreenOrderLine item : items) {
            // Lines whose product id equals HEADER_LINE_ID are skipped.
            if (item.getProductId() != Hsc__ScreenOrderHeader.HEADER_LINE_ID) {
                // A newline goes only between entries, never before the first one.
                if (!itemsString.toString().isEmpty())
                    itemsString.append("\n");

                String sign = type == OrderNotificationType.ITEM_ADDED ? "+" : "-";
                String quantity = item.getDifference() != 0 ? String.valueOf(Math.abs(item.getDifference())) : "";

                if (quantity.isEmpty())
                    quantity = item.getUnits() == 0 ? "" : String.valueOf(item.getUnits());

                itemsString.append(String.format("%s%s %s", sign, quantity, item.getDescription()));
            }
        }

        return itemsString.toString();
    }

    /**
     * Builds the parts in a fixed order: new orders, order changes, table changes, removed items,
     * added items. Each part ends in ". ", and the final trim drops the trailing space. An empty
     * or all-null input gives "".
     */
    private String buildSpeechText(List<OrderNotification> notifications) {

        // Clearing first keeps types from the previous batch out of this announcement.
        notificationMap.clear();

        for (OrderNotification notification : notifications) {
            // Validar que tanto notification como su tipo no sean nulos antes de procesarlo
            if (notification != null && notification.getType() != null) {
                // Notifications, or types, that are null are dropped, so the lookups below only
                // see real types.
                if (!notificationMap.containsKey(notification.getType())) {
                    notificationMap.put(notification.getType(), new ArrayList<>());
                }
                List<OrderNotification> list = notificationMap.get(notification.getType());
                if(list != null){
                    list.add(notification);
                }
            }
        }

        StringBuilder textBuilder = new StringBuilder();

// Comprobamos si hay nuevas órdenes
        List<OrderNotification> newOrders = getNotificationList(OrderNotificationType.ORDER_RECEIVED);
        // One new order uses the singular message. Three use "NewOrdersReceived" formatted with
        // the count 3.
        if (newOrders.size() == 1) {
            // Si es una sola orden, usamos el mensaje en singular.
            textBuilder.append(MsgCloud.getMessage("NewOrderReceived")).append(". ");
        } else if (newOrders.size() > 1) {
            // Si son varias, usamos el plural.
            textBuilder.append(String.format(MsgCloud.getMessage("NewOrdersReceived"), newOrders.size())).append(". ");
        }
// Comprobamos si hay notificaciones de modificación de una orden ya existente
        List<OrderNotification> modifications = getNotificationList(OrderNotificationType.ORDER_CHANGED);
        textBuilder.append(buildItemsNotification(OrderNotificationType.ORDER_CHANGED, modifications));
// Comprobamos si ha habido cambios de mesa
        List<OrderNotification> tableChangedNotifications = getNotificationList(OrderNotificationType.TABLE_CHANGED);
        // A single table change names its origin and target tables; several only report how many
        // there were.
        if (tableChangedNotifications.size() == 1) {
            textBuilder.append(String.format(MsgCloud.getMessage("TableChangedNotification"),
                            tableChangedNotifications.get(0).getOriginTable(),
                            tableChangedNotifications.get(0).getTargetTable()))
                    .append(". ");
        } else if (tableChangedNotifications.size() > 1) {
            textBuilder.append(String.format(MsgCloud.getMessage("TablesChangedNotification"), tableChangedNotifications.size()))
                    .append(". ");
        }

        var removedItemsNotifications = getNotificationList(OrderNotificationType.ITEM_REMOVED);
        textBuilder.append(buildItemsNotification(OrderNotificationType.ITEM_REMOVED, removedItemsNotifications));

        var addedItemsNotifications = getNotificationList(OrderNotificationType.ITEM_ADDED);
        textBuilder.append(buildItemsNotification(OrderNotificationType.ITEM_ADDED, addedItemsNotifications));

        return textBuilder.toString().trim();
    }

    /**
     * Splits each notification's order description. Text after the first '-' is trimmed and goes
     * to productNames, so "T4 - Pizza" adds "Pizza"; a description without '-' goes whole to
     * orderNames. Empty descriptions are ignored, and the sets drop duplicates.
     */
    private String buildItemsNotification(OrderNotificationType type, List<OrderNotification> notifications) {
        var returnText = "";

        if (notifications != null && !notifications.isEmpty()) {
            var productNames = new HashSet<String>();
            var orderNames = new HashSet<String>();

            notifications.forEach(it -> {
                var orderDescription = it.getOrderDescription();
                if (!orderDescription.isEmpty()) {
                    if (orderDescription.contains("-")) {
                        productNames.add(orderDescription.substring(orderDescription.indexOf('-') + 1).trim());
                    } else {
                        orderNames.add(orderDescription);
                    }
                }
            });

            // Los StringBuilder son necesarios para modificar las variables dentro de los forEach.
            var productsText = new StringBuilder();

            // HashSet iteration order is unspecified, so names may be spoken in any order, joined
            // by ", ".
            productNames.forEach(it -> {
                if (productsText.length() > 0) {
                    productsText.append(", ");
                }
                productsText.append(it);
            });

            var ordersText = new StringBuilder();

            orderNames.forEach(it -> {
                if (ordersText.length() > 0) {
                    ordersText.append(", ");
                }
                ordersText.append(it);
            });

            String productsKey = null;
            String ordersKey = null;

            // Seleccionamos la clave de traducción correcta según el tipo y la cantidad.
            if (type == OrderNotificationType.ITEM_ADDED) {
                if (productNames.size() == 1) productsKey = "ProductAddedNotification";
                else if (productNames.size() > 1) productsKey = "ProductAddedNotifications";
                if (orderNames.size() == 1) ordersKey = "ProductAddedNotificationOrder";
                else if (orderNames.size() > 1) ordersKey = "ProductAddedNotificationsOrder";
            } else if (type == OrderNotificationType.ITEM_REMOVED) {
                if (productNames.size() == 1) productsKey = "ProductRemovedNotification";
                else if (productNames.size() > 1) productsKey = "ProductRemovedNotifications";
                if (orderNames.size() == 1) ordersKey = "ProductRemovedNotificationOrder";
                else if (orderNames.size() > 1) ordersKey = "ProductRemovedNotificationsOrder";
            } else if (type == OrderNotificationType.ORDER_CHANGED) {
                if (productNames.size() == 1) productsKey = "SendOrderNotification";
                else if (productNames.size() > 1) productsKey = "SendOrderNotifications";
                if (orderNames.size() == 1) ordersKey = "SendOrderNotificationOrder";
                else if (orderNames.size() > 1) ordersKey = "SendOrderNotificationsOrder";
            }

            // Construimos la cadena final usando String.format para formatear correctamente.
            if (productsKey != null) {
                // The product and order parts are independent, so one batch can yield two
                // sentences.
                returnText += String.format(MsgCloud.getMessage(productsKey), productsText.toString()) + ". ";
            }
            if (ordersKey != null) {
                returnText += String.format(MsgCloud.getMessage(ordersKey), ordersText.toString()) + ". ";
            }
        }

        return returnText;
    }

    /**
     * Wraps a saved order as one ORDER_RECEIVED notification carrying its description and hands it
     * on.
     */
    public void handleNewOrderReceived(Hsc__ScreenOrderHeader savedOrder) {
        var notification = new OrderNotification();
        notification.setType(OrderNotificationType.ORDER_RECEIVED);
        notification.setDescription(savedOrder.getDescription());

        handleNotificationReceived(notification);
    }

    /**
     * Returns the notifications it also dispatched. With no changes it returns an empty list and
     * nothing sounds. A new order yields ORDER_RECEIVED; otherwise added and removed lines each
     * yield at most one notification.
     */
    public List<OrderNotification> handleOrderReceived(Hsc__ScreenOrderHeader screenOrder, OrderEditionResult savedOrder) {
        var notifications = new ArrayList<OrderNotification>();

        if (savedOrder.hasChanges() == false) {
            return notifications;
        } else if (savedOrder.getNewOrder() != null) {
            OrderNotification notification = new OrderNotification();
            notification.setType(OrderNotificationType.ORDER_RECEIVED);
            notification.setDescription(screenOrder.getDescription());

            notifications.add(notification);
        } else {
            // A line counts as added only with units above 0 and a positive difference. Units 3
            // with difference 1 qualifies; units 0 with difference 1 does not.
            var addedLines = savedOrder.getModifiedOrderLines().stream()
                    .filter(m -> m.getUnits() > 0 && m.getDifference() > 0)
                    .collect(Collectors.toUnmodifiableList());

            var deletedOrderLines = savedOrder.getDeletedOrderLines();

            // peek overwrites each deleted line's difference with its units, changing those line
            // objects, so a deleted line of 2 units reads "-2 ..." in the text.
            var removedLines = deletedOrderLines.stream()
                    .peek(m -> m.setDifference(m.getUnits()))
                    .collect(Collectors.toList());

            // Modified lines with a negative difference join the removed list; lines with
            // difference 0 fall in neither list.
            removedLines.addAll(savedOrder.getModifiedOrderLines().stream()
                    .filter(m -> m.getDifference() < 0)
                    .collect(Collectors.toList()));


            if (!addedLines.isEmpty()) {
                OrderNotification notification = new OrderNotification();
                notification.setType(OrderNotificationType.ITEM_ADDED);
                notification.setDescription(getNotificationText(addedLines, notification.getType()));

                notifications.add(notification);
            }

            if (!removedLines.isEmpty()) {
                OrderNotification notification = new OrderNotification();
                notification.setType(OrderNotificationType.ITEM_REMOVED);
                notification.setDescription(getNotificationText(removedLines, notification.getType()));

                notifications.add(notification);
            }
        }

        if (!notifications.isEmpty()) {
            // Both notifications go in one call, so they share a single debounce window.
            handleNotificationReceived(notifications.toArray(new OrderNotification[0]));
        }

        return notifications;

    }

    /**
     * Does nothing for an empty array.
     */
    public void handleNotificationReceived(OrderNotification... notifications) {
        if (notifications.length == 0) return;

        // With voice notifications off, each call just plays the sound with no callback, and
        // nothing is queued.
        if (configuration.getPosConfiguration().hioScreenVoiceNotifications) {
            Collections.addAll(pendingNotifications, notifications);

            // Cancels the pending flush before rescheduling, so only the latest arrival's timer
            // survives.
            handler.removeCallbacks(aggregationRunnable);

            aggregationRunnable = this::announcePendingNotifications;

            // At 11 or more queued notifications the flush runs at once instead of waiting.
            if (pendingNotifications.size() > 10) {
                aggregationRunnable.run();
            } else {
                handler.postDelayed(aggregationRunnable, AGGREGATION_DELAY);
            }
        } else {
            playNewOrderSound(null);
        }
    }

    public void announcePendingNotifications() {
        // Si ya está hablando o no hay notificaciones, no hacer nada.
        if (isAnnouncing || pendingNotifications.isEmpty()) {
            return;
        }

        // Set before posting, so a second call before the post runs returns early instead of
        // queuing a duplicate flush.
        isAnnouncing = true;

        // Ejecutar en el hilo principal
        new Handler(Looper.getMainLooper()).post(() -> {
            // Copia la lista de notificaciones y la vacía.
            int size = pendingNotifications.size();
            // Copies and then clears exactly the entries present when the post runs, leaving the
            // queue empty for new arrivals.
            List<OrderNotification> toAnnounce = new ArrayList<>(pendingNotifications.subList(0, size));
            pendingNotifications.subList(0, size).clear();

            // Construir el texto una sola vez
            String textToSpeak = buildSpeechText(toAnnounce);

            // Reproducir sonido y, al finalizar, decir el texto
            playNewOrderSound(() -> TTSManager.speak(textToSpeak));
        });
    }

    /**
     * Releases the previous player and creates a fresh one from the order_received raw resource.
     * It plays once, with music content type. When a callback is given, it runs on completion.
     */
    public void playNewOrderSound(Runnable callback) {
        mediaPlayer.release();
        mediaPlayer = null;
        mediaPlayer = MediaPlayer.create(context, R.raw.order_received);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        mediaPlayer.setAudioAttributes(audioAttributes);
        mediaPlayer.setLooping(false);
        mediaPlayer.start();

        if (callback != null) {
            // The listener is attached right after start(); without a callback, nothing follows
            // the sound.
            mediaPlayer.setOnCompletionListener(mp -> {
                callback.run(); // Al terminar de sonar, ejecuta el callback.
            });
        }
    }
}
