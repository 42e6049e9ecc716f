/*
 * Vehicle record exchanged as XML through Simple Framework annotations. Every element is optional,
 * and a strict=false root skips unknown elements. The three ids are public fields, while the
 * licence and name go through accessors.
 */
package icg.tpv.entities.vehicle;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Vehicle extends XMLSerializable {

	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public int vehicleId;
	@Element(required = false)
	public int vehicleTypeId;
	/**
	 * Starts as an empty string rather than null, like name, so it stays empty unless set.
	 */
	@Element(required = false)
	private String carLicense = "";
	@Element(required = false)
	private String name = "";

	public String getCarLicense() {
		return carLicense;
	}

	public void setCarLicense(String value) {
		this.carLicense = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
}
