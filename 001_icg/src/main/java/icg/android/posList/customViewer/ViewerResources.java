package icg.android.posList.customViewer;

import android.graphics.Bitmap;
import android.graphics.Paint;

import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/** The images and paints the viewer parts draw with. */
public class ViewerResources {
    public enum BitmapType { id, pos, edit }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Bitmap getBitmap(BitmapType type) {
        switch (type) {
        case id: return ImageLibrary.INSTANCE.getImage(R.drawable.ico_id);
        case pos: return ImageLibrary.INSTANCE.getImage(R.drawable.ico_pos);
        default: return ImageLibrary.INSTANCE.getImage(R.drawable.ico_edit);
        }
    }

    /** The shared text paint set to the condensed face in the size and colour given. */
    public Paint getSegoeCondensed(int textSize, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        paint.setTextSize(textSize);
        paint.setColor(color);
        return paint;
    }
}
