/*
 * Maps a bar code element's three optional attributes into raw strings and converts them on read:
 * the id to an int, the code to a non-null string and the default units to a double. Numbers are
 * parsed on each getter call, not at load time, so a setter's new text takes effect at once.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.ParseUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class BarCodeImport extends XMLSerializable {

	@Attribute(name = "BarcodeId", required=false)
	private String barcodeId;
	
	@Attribute(name = "BarCode", required=false)
	private String barcode;
	
	@Attribute(name = "DefaultUnits", required=false)
	private String defaultUnits;
	
	public int getBarcodeId() {
		// Re-parsed on every call, with -1 as the default argument handed to ParseUtils.
		return ParseUtils.stringToInt(barcodeId, -1);
	}

	public void setBarcodeId(String barcodeId) {
		this.barcodeId = barcodeId;
	}

	public String getBarcode() {
		return barcode == null ? "" : barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public double getDefaultUnits() {
		// Passes 1 as the default, unlike the 0 used for positions and measures in the sibling
		// classes.
		return ParseUtils.stringToDouble(defaultUnits, 1);
	}

	public void setDefaultUnits(String defaultUnits) {
		this.defaultUnits = defaultUnits;
	}

	/**
	 * Built from the getters, so the printed values are the converted ones, not the raw attribute
	 * text.
	 */
	@Override
	public String toString(){
		String s = "\n\t\t BarcodeId: " + getBarcodeId();
		String s1 = "\n\t\t BarCode: " + getBarcode();
		String s2 = "\n\t\t DefaultUnits: " + getDefaultUnits() + "\n";
		
		return "\t\t\t\t BARCODE" + "\n\t\t--------------------------------- " + s + s1 + s2;
	}	
}
