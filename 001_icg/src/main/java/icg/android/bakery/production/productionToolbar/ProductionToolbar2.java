/*
 * Builds a right-aligned action bar whose buttons depend on a production's state. Each
 * set...Commands method clears the toolbar and re-adds the print (53) and label (54) buttons. It
 * then adds start (46) for the start set or finish (47) for the running set, and nothing more for
 * the finished set. Because every call begins with clear(), switching state replaces the buttons
 * rather than adding to them. The constructor only loads the four bitmaps these methods use.
 */
package icg.android.bakery.production.productionToolbar;

import android.content.Context;
import android.graphics.Bitmap;

import icg.android.bakery.controls.inputToolbar.InputToolbar;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.Alignment;

public class ProductionToolbar2 extends InputToolbar {
    /**
     * Scaled sizes exposed to callers; the buttons added below pass their own scaled sizes
     * instead.
     */
    public final int buttonWidth = ScreenHelper.scale(100);
    public final int buttonHeight = ScreenHelper.scale(52);

    private final Bitmap startBitmap;
    private final Bitmap finishBitmap;
    private final Bitmap printBitmap;
    private final Bitmap labelBitmap;

    public ProductionToolbar2(Context context) {
        super(context);
        startBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.black_start);
        finishBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.green_finish);
        printBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.black_print);
        labelBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.black_label);
    }

    @Override
    public void initialize() {
        // Adds no controls, so buttons appear only once a set...Commands method is called.
        super.initialize();
    }

    public void setStartCommands() {
        clear();
        // The first button gets a 5-scaled left margin and later ones 15, so the spacing is the
        // same in all three sets.
        addImageButton(53, ScreenHelper.scale(5), ScreenHelper.scale(5), ScreenHelper.scale(50), printBitmap, Alignment.RIGHT);
        addImageButton(54, ScreenHelper.scale(15), ScreenHelper.scale(5), ScreenHelper.scale(50), labelBitmap, Alignment.RIGHT);
        addImageButton(46, ScreenHelper.scale(15), ScreenHelper.scale(5), ScreenHelper.scale(50), startBitmap, Alignment.RIGHT);
    }

    public void setFinishedCommands() {
        clear();
        addImageButton(53, ScreenHelper.scale(5), ScreenHelper.scale(5), ScreenHelper.scale(50), printBitmap, Alignment.RIGHT);
        addImageButton(54, ScreenHelper.scale(15), ScreenHelper.scale(5), ScreenHelper.scale(50), labelBitmap, Alignment.RIGHT);
    }

    public void setRunningCommands() {
        clear();
        addImageButton(53, ScreenHelper.scale(5), ScreenHelper.scale(5), ScreenHelper.scale(50), printBitmap, Alignment.RIGHT);
        addImageButton(54, ScreenHelper.scale(15), ScreenHelper.scale(5), ScreenHelper.scale(50), labelBitmap, Alignment.RIGHT);
        addImageButton(47, ScreenHelper.scale(15), ScreenHelper.scale(5), ScreenHelper.scale(50), finishBitmap, Alignment.RIGHT);
    }
}
