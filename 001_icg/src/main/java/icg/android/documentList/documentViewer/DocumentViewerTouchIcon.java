package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** The round mark in the viewer's top corner that tells the document can be touched. */
public class DocumentViewerTouchIcon extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DocumentViewerTouchIcon(Context context) {
        super(context);
        paint.setColor(Color.rgb(60, 130, 200));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
