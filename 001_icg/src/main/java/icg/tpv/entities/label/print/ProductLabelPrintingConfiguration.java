/*
 * Settings for printing product labels on a device of a POS, read from XML: barcode kind and
 * prefix, a label design used as template, and a name.
 */
package icg.tpv.entities.label.print;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.label.LabelDesign;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductLabelPrintingConfiguration extends BaseEntity {

	@Element(required = false)
	public int barcodeType;
	@Element(required = false)
	public int deviceId;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	private String barcodePrefix = "";
	/**
	 * Stays null when absent from the XML, so callers of getLabelTemplate must handle null.
	 */
	@Element(required = false)
	private LabelDesign labelTemplate;
	@Element(required = false)
	private String name = "";

	public String getBarcodePrefix() {
		return barcodePrefix;
	}

	public void setBarcodePrefix(String value) {
		this.barcodePrefix = value;
	}

	public LabelDesign getLabelTemplate() {
		return labelTemplate;
	}

	public void setName(String value) {
		this.name = value;
	}
}
