package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashDrawerDevice extends BaseEntity {
	@Element(required = false)
	public int connection;
	public int getConnection() { return connection; }
	@Element(required = false)
	private String model;
	public String getModel() { return model; }
}
