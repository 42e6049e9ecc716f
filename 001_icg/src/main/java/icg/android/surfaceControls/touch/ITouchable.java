/*
 * Gives access to the touch state of something touchable.
 */
package icg.android.surfaceControls.touch;

public interface ITouchable {
    TouchInfo getTouchInfo();
}
