/*
 * Single callback, onCloseApp, taking no arguments and returning nothing.
 */
package icg.tpv.sync.model.api.events;

public interface OnCloseAppListener {
    void onCloseApp();
}
