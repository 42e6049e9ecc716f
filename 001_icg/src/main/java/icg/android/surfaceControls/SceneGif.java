package icg.android.surfaceControls;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import icg.android.surfaceControls.base.SceneControl;

import java.util.ArrayList;
import java.util.List;

/** An animation of the scene: its pictures shown one after another, each for the interval, in its bounds. */
public class SceneGif extends SceneControl {
    private final List<Drawable> images = new ArrayList<>();
    private int interval = 100;

    public void setInterval(int milliseconds) {
        interval = Math.max(1, milliseconds);
    }

    public void addImage(Drawable image) {
        images.add(image);
    }

    public void updateBounds(int x, int y, int width, int height) {
        setPosition(x, y);
        setSize(width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        if (images.isEmpty())
            return;
        Drawable image = images.get((int) ((SystemClock.uptimeMillis() / interval) % images.size()));
        image.setBounds(getBounds());
        image.draw(canvas);
    }

    /** Goes on while it has pictures and is shown. */
    @Override
    protected boolean isInAnimation() {
        return isVisible() && images.size() > 1;
    }
}
