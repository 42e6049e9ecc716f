/*
 * Contract for a stacked canvas section: draw at offset, return the next y.
 */
package icg.android.documentList.documentViewer.generator;

import android.graphics.Canvas;

public interface DocumentPart {

    int draw(Canvas can, int offset);

}
