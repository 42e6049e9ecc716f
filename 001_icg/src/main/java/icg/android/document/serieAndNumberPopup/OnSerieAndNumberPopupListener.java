/*
 * Gets the serie and number read from the popup, or the error.
 */
package icg.android.document.serieAndNumberPopup;

public interface OnSerieAndNumberPopupListener {
    void onSerieAndNumberReaded(String serie, int number);

    void onSerieAndNumberException(Exception ex);
}
