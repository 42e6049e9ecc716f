package icg.tpv.entities.devices;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One setting of a device: its id and its value, kept in the column of its type.
 */
public class DeviceConfiguration {
	public int configurationId;
	public int intValue;
	public BigDecimal decimalValue;
	public String stringValue;
	public boolean booleanValue;
	public Date dateValue;
	public String textValue;
}
