/*
 * Stands for the general text field in label metadata: getType always returns the constant
 * LabelFieldType.GENERAL_TEXT, identifying its kind.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelFieldType;

/** The label field of type GENERAL_TEXT. */
public class FieldText implements ILabelMetadata {
    @Override
    public int getType() {
        return LabelFieldType.GENERAL_TEXT;
    }
}
