/*
 * Stands for the product department field in label metadata: getType always returns
 * LabelFieldType.PRODUCT_DEPARTMENT, identifying the field's kind.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelFieldType;

/** The label field of type PRODUCT_DEPARTMENT. */
public class FieldProductDepartment implements ILabelMetadata {
    @Override
    public int getType() {
        return LabelFieldType.PRODUCT_DEPARTMENT;
    }
}
