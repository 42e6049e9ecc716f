package icg.gateway.entities;

/**
 * What a gateway notification carries: a text to show, to wait on, or to log.
 */
public enum NotificationType {
    WAIT_NOTIFICATION, MESSAGE_NOTIFICATION, FINISH_NOTIFICATION, LOG_MESSAGE, LOG_XML_RESPONSE, STACKTRACE,
    PERSIST_TRANSPARENT_LOGIN
}
