/*
 * A label layout read from XML: its size, its four edge offsets and the fields placed on it. After
 * loading, convertFieldsToAxes shifts each field's position by the left and top offsets, and
 * decodeTextFormats turns each field's textFormat bits into its bold, italic and underline flags.
 * Both calls change the fields in place.
 */
package icg.tpv.entities.label;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.label.field.LabelField;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LabelDesign extends BaseEntity {

	@Element(required = false)
	public double bottomOffset;
	@Element(required = false)
	public double height;
	@Element(required = false)
	public int labelDesignId;
	@Element(required = false)
	public double leftOffset;
	@Element(required = false)
	public double rightOffset;
	@Element(required = false)
	public double topOffset;
	@Element(required = false)
	public double width;
	/**
	 * Ids of fields removed from the design, kept apart from labelFields. The getter returns this
	 * list itself, so callers add to it directly.
	 */
	@ElementList(required = false)
	private List<Integer> deletedFields = new ArrayList<>();
	@Element(required = false)
	private String description = "";
	@ElementList(required = false)
	private List<LabelField> labelFields = new ArrayList<>();

	public List<Integer> getDeletedFields() {
		return deletedFields;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public List<LabelField> getLabelFields() {
		return labelFields;
	}

	/** Field positions come from the label's edge; printing places them from the printable area. */
	public void convertFieldsToAxes() {
		for (LabelField field : labelFields) {
			// Example: a field at x 12 with leftOffset 3 ends at x 9. Running the loop again would
			// move it to 6, so call it once per loaded design.
			field.x -= leftOffset;
			field.y -= topOffset;
		}
	}

	/**
	 * A textFormat of 5 has bits 1 and 4 set, so it gives bold and underlined but not italic.
	 */
	public void decodeTextFormats() {
		for (LabelField field : labelFields) {
			field.isBold = (field.textFormat & 1) != 0;
			field.isItalic = (field.textFormat & 2) != 0;
			field.isUnderlined = (field.textFormat & 4) != 0;
		}
	}
}
