/*
 * Stands for the product serial number field in label metadata: getType always returns
 * LabelFieldType.PRODUCT_SERIAL_NUMBER, identifying the field's kind.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelFieldType;

/** The label field of type PRODUCT_SERIAL_NUMBER. */
public class FieldProductSerialNumber implements ILabelMetadata {
    @Override
    public int getType() {
        return LabelFieldType.PRODUCT_SERIAL_NUMBER;
    }
}
