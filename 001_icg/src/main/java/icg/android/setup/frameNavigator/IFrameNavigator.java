/*
 * Contract for stepping through numbered frames: register a listener, show the start frame, move
 * next or back, or jump to a frame with a data context.
 */
package icg.android.setup.frameNavigator;

public interface IFrameNavigator {

    public abstract void setOnFrameNavigatorListener(OnFrameNavigatorListener listener);

    public abstract void showStartFrame();

    public abstract void nextFrame();

    public abstract void previousFrame();

    public abstract void gotoFrame(int frameId, Object dataContext);

    public abstract Object getCurrentDataContext();
}
