/*
 * Scale barcode settings of a POS device: the format text, decimal digits, prefix code and a name
 * that can only be set, not read, here. Missing elements leave the empty strings and zeros.
 */
package icg.tpv.entities.barcode;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScaleBarcodeConfiguration extends BaseEntity {

	@Element(required = false)
	public String barcodeFormat = "";
	@Element(required = false)
	public int decimalDigits;
	@Element(required = false)
	public int deviceId;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int prefixCode;
	@Element(required = false)
	private String name = "";

	public void setName(String value) {
		this.name = value;
	}
}
