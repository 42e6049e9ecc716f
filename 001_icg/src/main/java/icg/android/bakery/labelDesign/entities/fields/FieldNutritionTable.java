/*
 * Stands for the nutrition table field in label metadata: getType always returns the constant
 * LabelFieldType.NUTRITION_TABLE, identifying the field's kind.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelFieldType;

/** The label field of type NUTRITION_TABLE. */
public class FieldNutritionTable implements ILabelMetadata {
    @Override
    public int getType() {
        return LabelFieldType.NUTRITION_TABLE;
    }
}
