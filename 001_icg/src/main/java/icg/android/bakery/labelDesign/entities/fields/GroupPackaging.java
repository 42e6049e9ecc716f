package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelFieldType;

/** A group heading of the label field catalogue; a heading is no field, so its type is NONE. */
public class GroupPackaging implements ILabelMetadata {
    @Override
    public int getType() {
        return LabelFieldType.NONE;
    }
}
