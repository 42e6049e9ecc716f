/*
 * One field placed on a label design, read from XML: its kind, size, position, font, alignment and
 * barcode settings. x and y are measured from the label's edge until
 * LabelDesign.convertFieldsToAxes shifts them by the design's offsets.
 */
package icg.tpv.entities.label.field;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LabelField extends BaseEntity {

	@Element(required = false)
	public int barcodeType;
	@Element(required = false)
	public int fontSize;
	@Element(required = false)
	public int fontType;
	@Element(required = false)
	public double height;
	public byte[] image;
	@Element(required = false)
	public boolean isBarcodeDataVisible;
	@Element(required = false)
	public int labelDesignFieldId;
	@Element(required = false)
	public int labelDesignId;
	@Element(required = false)
	public int labelFieldType;
	@Element(required = false)
	public int textAlignment;
	@Element(required = false)
	public int textFormat;
	/** From textFormat by LabelDesign.decodeTextFormats: bit 1 bold, bit 2 italic, bit 4 underlined. */
	public boolean isBold;
	public boolean isItalic;
	public boolean isUnderlined;
	@Element(required = false)
	public double width;
	@Element(required = false)
	public double x;
	@Element(required = false)
	public double y;
	@Element(required = false)
	private String description = "";

	public String getDescription() {
		return description;
	}
}
