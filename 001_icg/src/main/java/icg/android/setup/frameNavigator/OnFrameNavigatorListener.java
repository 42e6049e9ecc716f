/*
 * Receives each frame switch as old and new ids, and changes in prior/next button availability.
 */
package icg.android.setup.frameNavigator;

public interface OnFrameNavigatorListener {
    public void onFrameChanging(int currentFrameId, int nextFrameId);

    public void onNavigatorButtonStateChanged(boolean isPriorEnabled, boolean isNextEnabled);
}
