package icg.android.bakery.labelDesign.entities;

/** An entry of the label field catalogue: a group heading or a field, known by its LabelFieldType code. */
public interface ILabelMetadata {
    int getType();
}
