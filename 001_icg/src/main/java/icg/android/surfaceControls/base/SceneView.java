package icg.android.surfaceControls.base;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * The Android view a scene is shown in: it draws the scene controls added to it (placed from its
 * top left corner) and hands them its touches; a control that asks to be painted again repaints
 * the view.
 */
public class SceneView extends View {
    private final SceneItemsControl scene = new SceneItemsControl() {
        @Override
        public void invalidate() {
            postInvalidate();
        }
    };

    public SceneView(Context context) {
        super(context);
    }

    public <T extends SceneControl> T addItem(int x, int y, T item) {
        return scene.addItem(x, y, item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        scene.draw(canvas);
        if (scene.isInAnimation())
            postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scene.touchDown(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            scene.touchMove(x, y);
            break;
        case MotionEvent.ACTION_UP:
            scene.touchUp(x, y);
            break;
        case MotionEvent.ACTION_CANCEL:
            scene.touchCancel(x, y);
            break;
        default:
            break;
        }
        return true;
    }
}
