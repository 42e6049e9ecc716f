/*
 * A cupon string and a long id, mapped to XML through getters and setters; cupon is also public,
 * so it can be set directly.
 */
package icg.tpv.entities.manager;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CuponUsado extends XMLSerializable {

	@Element(required = false)
	public String cupon = "";
	/**
	 * A long, so ids beyond the int range fit.
	 */
	@Element(required = false)
	private long id;

	public String getCupon() {
		return cupon;
	}

	public void setCupon(String value) {
		this.cupon = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long value) {
		this.id = value;
	}
}
