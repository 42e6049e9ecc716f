/*
 * Stands for the instructions field in label metadata: getType always returns the constant
 * LabelFieldType.INSTRUCTIONS, identifying the field's kind.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelFieldType;

/** The label field of type INSTRUCTIONS. */
public class FieldInstructions implements ILabelMetadata {
    @Override
    public int getType() {
        return LabelFieldType.INSTRUCTIONS;
    }
}
