/*
 * Base navigator that stores the listener and the last reported prior/next button state, and
 * leaves frame movement to subclasses. Subclasses notify the listener through setButtonState and
 * sendFrameChanging, and both do nothing when no listener is set.
 */
package icg.android.setup.frameNavigator;

public abstract class FrameNavigator implements IFrameNavigator {
    protected OnFrameNavigatorListener listener;
    protected boolean isPriorEnabled = false;
    protected boolean isNextEnabled = false;

    @Override
    public void setOnFrameNavigatorListener(OnFrameNavigatorListener listener) {
        this.listener = listener;
    }


    protected void setButtonState(boolean isPriorEnabled, boolean isNextEnabled) {
        // Only a real change is reported, so repeated calls with the same pair fire no event;
        // because both fields start false, a first call with (false, false) sends nothing.
        if (this.isPriorEnabled != isPriorEnabled || this.isNextEnabled != isNextEnabled) {
            this.isPriorEnabled = isPriorEnabled;
            this.isNextEnabled = isNextEnabled;

            if (listener != null)
                listener.onNavigatorButtonStateChanged(isPriorEnabled, isNextEnabled);
        }
    }

    protected void sendFrameChanging(int currentFrame, int nextFrame) {
        if (listener != null)
            listener.onFrameChanging(currentFrame, nextFrame);
    }


    @Override
    public abstract void showStartFrame();

    @Override
    public abstract void nextFrame();

    @Override
    public abstract void previousFrame();

}
