/*
 * Stands for the best-before date field in label metadata: getType always returns
 * LabelFieldType.BEST_BEFORE_DATE, identifying the field's kind.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelFieldType;

/** The label field of type BEST_BEFORE_DATE. */
public class FieldBestBeforeDate implements ILabelMetadata {
    @Override
    public int getType() {
        return LabelFieldType.BEST_BEFORE_DATE;
    }
}
