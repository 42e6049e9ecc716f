/*
 * List viewer offering a choice of two hardware kinds, each drawn as a framed tile with a centered
 * image and a caption. The constructor sets up the paints, the frame drawables and the scaled
 * sizes, then calls initializeItems. initializeItems wraps each id, caption and library image in a
 * HardwareItem and passes the list to setItemsSource. drawItem draws one tile per call: an item
 * with a data context gets a green frame when selected and a white one otherwise, plus its image
 * and caption, while an item without one gets a thin grey outline.
 */
package icg.android.setup.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ListViewer;
import icg.android.controls.ListViewerItem;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

public class HardwareViewer extends ListViewer {
    /**
     * These ids are stored in each HardwareItem's id field and tell the two tiles apart.
     */
    public static final int HIOPOS_DEVICE = 200;
    public static final int TABLET_DEVICE = 201;

    private TextPaint textPaint;
    private NinePatchDrawable frameBitmap;
    private NinePatchDrawable selectedBitmap;
    private Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HardwareViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setColor(0xFFCCCCCC);
        emptyPaint.setStrokeWidth(0.5f);

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
        textPaint.setTextSize(ScreenHelper.getScaled(24));
        textPaint.setTextAlign(Paint.Align.CENTER);

        frameBitmap = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.whiteframe);
        selectedBitmap = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.greenframe);

        // Two 280-wide tiles take 560 of the 600 scaled width, so both items fit side by side.
        setSize(ScreenHelper.getScaled(600), ScreenHelper.getScaled(300));

        setItemSize(ScreenHelper.getScaled(280), ScreenHelper.getScaled(200), ScreenHelper.getScaled(5));

        initializeItems();
    }

    public void initializeItems() {

        ArrayList<HardwareItem> items = new ArrayList<HardwareItem>();

        addItem(items, HIOPOS_DEVICE, "Hiopos", R.drawable.hardware_hiopos);
        addItem(items, TABLET_DEVICE, MsgCloud.getMessage("Tablet"), R.drawable.hardware_tablet);

        setItemsSource(items);

    }


    @Override
    protected void drawItem(Canvas canvas, ListViewerItem item) {
        if (item != null && item.hasDataContex()) {
            if (item.isSelected) {
                // The frame ends 2 scaled units above the tile's bottom edge.
                selectedBitmap.setBounds(item.position.x, item.position.y, item.position.x + itemWidth, item.position.y + itemHeight - ScreenHelper.getScaled(2));
                selectedBitmap.draw(canvas);
            } else {
                frameBitmap.setBounds(item.position.x, item.position.y, item.position.x + itemWidth, item.position.y + itemHeight - ScreenHelper.getScaled(2));
                frameBitmap.draw(canvas);
            }

            HardwareItem context = (HardwareItem) item.dataContext;

            if (context != null) {
                int px;
                int py;
                // The image size is scaled the same way as the tile sizes, so the centering below
                // works in one unit system.
                int imageWidth = ScreenHelper.getScaled(context.image.getWidth());
                int imageHeight = ScreenHelper.getScaled(context.image.getHeight());

                // For example, at scale 1 a 200x120 image in a 280x200 tile gives px = 40 and py =
                // 40 - 20 = 20, which lifts the image 20 above center to leave room for the
                // caption.
                px = (itemWidth - imageWidth) / 2;
                py = (itemHeight - imageHeight) / 2 - ScreenHelper.getScaled(20);

                DrawBitmapHelper.drawBitmap(canvas, context.image, item.position.x + px, item.position.y + py, null);

                if (item.isSelected)
                    textPaint.setColor(0xFFFFFFFF);
                else
                    textPaint.setColor(0xFF222222);

                // The caption is centered horizontally through the CENTER alignment set in the
                // constructor, with its baseline 20 scaled units above the tile bottom.
                canvas.drawText(context.caption, item.position.x + (itemWidth / 2), item.position.y + itemHeight - ScreenHelper.getScaled(20), textPaint);
            }
        } else {
            // An empty slot is outlined 2 units inside its tile with the thin grey stroke paint.
            canvas.drawRect(item.position.x + 2, item.position.y + 2, item.position.x + itemWidth - 2, item.position.y + itemHeight - 2, emptyPaint);
        }
    }

    private void addItem(List<HardwareItem> items, int id, String caption, int imageId) {
        HardwareItem item;
        item = new HardwareItem(id, caption, ImageLibrary.INSTANCE.getImage(imageId));
        items.add(item);
    }

    /**
     * Holds one tile's id, caption and image. As a non-static inner class, each instance keeps a
     * reference to its HardwareViewer.
     */
    public class HardwareItem {
        public int id;
        public Bitmap image;
        public String caption;

        public HardwareItem(int id, String caption, Bitmap image) {
            this.id = id;
            this.image = image;
            this.caption = caption;
        }
    }
}
