/*
 * Receives the outcome of the system date check, called from a worker thread.
 */
package icg.android.start;

public interface OnSystemDateValidated {
    void onSystemDateValidated(boolean isValidOk);
}
