/*
 * Holds a card reader's device id, POS id, model and name as optional XML elements. Model and name
 * are private and have no initialiser, so they stay null when their elements are missing; name can
 * only be set.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RFIDCardReaderDevice extends BaseEntity {
	@Element(required = false)
	public int deviceId;
	@Element(required = false)
	private String model;
	public String getModel() { return model; }
	public void setModel(String value) { this.model = value; }
	@Element(required = false)
	private String name;
	public void setName(String value) { this.name = value; }
	@Element(required = false)
	public int posId;
}
