/*
 * Navigator that moves only by direct jumps. showStartFrame reports a change from -1 to frame 1,
 * and gotoFrame stores the data context and then switches to the given frame. nextFrame and
 * previousFrame do nothing.
 */
package icg.android.setup.frameNavigator;

public class SetupFrameNavigator extends FrameNavigator {

    private int currentFrame = -1;
    private Object dataContext = null;

    @Override
    public void showStartFrame() {
        currentFrame = 1;

        sendFrameChanging(-1, currentFrame);
        updateButtonsState();
    }

    private void setCurrentFrame(int frameId) {
        // The listener is called before currentFrame is overwritten, so it receives both the old
        // id and the new one.
        sendFrameChanging(currentFrame, frameId);
        currentFrame = frameId;
        updateButtonsState();
    }

    @Override
    public void nextFrame() {
    }

    @Override
    public void previousFrame() {
    }

    public void updateButtonsState() {
        // Both flags are always false and match the base defaults, so this never sends a
        // button-state event.
        boolean isPriotDisabled = false;
        boolean isNextEnabled = false;

        setButtonState(isPriotDisabled, isNextEnabled);
    }


    @Override
    public void gotoFrame(int frameId, Object dataContext) {
        this.dataContext = dataContext;
        setCurrentFrame(frameId);
    }

    @Override
    public Object getCurrentDataContext() {
        return dataContext;
    }

}
