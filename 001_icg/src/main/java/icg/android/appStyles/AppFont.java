package icg.android.appStyles;

import android.graphics.Typeface;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/** The program's text styles: a Poppins face and its size in layout units (size is scaled to the screen). */
public enum AppFont {
    PLight22(CustomTypeFace.getPoppinsLightTypeFace(), 22),
    PMedium26(CustomTypeFace.getPoppinsMediumTypeFace(), 26),
    PRegular26(CustomTypeFace.getPoppinsRegularTypeFace(), 26),
    PRegular29(CustomTypeFace.getPoppinsRegularTypeFace(), 29);

    public final Typeface typeface;
    public final int size;

    AppFont(Typeface typeface, int size) {
        this.typeface = typeface;
        this.size = ScreenHelper.getScaled(size);
    }
}
