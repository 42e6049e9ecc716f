/*
 * Stands for the offer start date field in label metadata: getType always returns
 * LabelFieldType.OFFER_START_DATE, identifying the field's kind.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelFieldType;

/** The label field of type OFFER_START_DATE. */
public class FieldOfferStartDate implements ILabelMetadata {
    @Override
    public int getType() {
        return LabelFieldType.OFFER_START_DATE;
    }
}
