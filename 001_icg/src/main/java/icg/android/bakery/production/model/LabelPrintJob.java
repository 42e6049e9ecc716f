package icg.android.bakery.production.model;

import android.graphics.Bitmap;

/** A label to print: its rendered image and how many copies. */
public class LabelPrintJob {
    public Bitmap labelImage;
    public int copies;
}
