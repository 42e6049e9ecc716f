package icg.tpv.business.models.genericEvents;

/** Receives the exceptions a model object can't handle itself. */
public interface OnExceptionListener {
    void onException(Exception exception);
}
