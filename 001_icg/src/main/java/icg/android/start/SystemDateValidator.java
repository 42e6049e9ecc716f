/*
 * Runs the start-up system date check on a new thread and hands the result to an optional
 * listener.
 */
package icg.android.start;

import icg.tpv.business.models.startAppValidation.StartAppValidation;

public class SystemDateValidator {
    private final StartAppValidation startAppValidation;
    private final OnSystemDateValidated listener;

    public SystemDateValidator(final StartAppValidation startAppValidation,
                               final OnSystemDateValidated listener) {
        this.startAppValidation = startAppValidation;
        this.listener = listener;
    }

    public void validateSystemDateIsCorrect(){
        new Thread() {
            @Override
            public void run() {
                // A null StartAppValidation counts as failure. Otherwise this thread blocks in
                // waitWhileSystemDateNotOk until it returns, and the listener is then called on
                // this worker thread.
                final boolean isValidOk =
                        (startAppValidation != null && startAppValidation.waitWhileSystemDateNotOk());

                if (listener != null) {
                    listener.onSystemDateValidated(isValidOk);
                }
            }
        }.start();
    }
}
