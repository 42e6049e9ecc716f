/*
 * XML record for one device configuration value, with slots for string, int, decimal, date,
 * boolean and text values. The Timestamp is not serialized itself; it travels as codedDateValue,
 * which the Simple XML lifecycle methods convert: commit after reading, prepare before writing,
 * release after writing.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;
import java.math.BigDecimal;
import java.sql.Timestamp;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class DeviceConfigurationData {
	@Element(required = false)
	public int id;

	@Element(required = false)
	public int configurationId;

	@Element(required = false)
	public String stringValue;

	@Element(required = false)
	public int intValue;

	@Element(required = false)
	public BigDecimal decimalValue;

	public Timestamp dateValue;
	@Element(required = false)
	private String codedDateValue;

	@Element(required = false)
	public boolean booleanValue;

	@Element(required = false)
	public String textValue;

	/**
	 * Runs once the fields are read: decodes codedDateValue into dateValue, then clears the string
	 * so only the Timestamp remains.
	 */
	@Commit
	public void commit() throws ESerializationError {
		dateValue = XmlDataUtils.getDateTime(codedDateValue);
		codedDateValue = null;
	}

	@Persist
	public void prepare() {
		codedDateValue = XmlDataUtils.getCodedDateTime(dateValue);
	}

	/**
	 * Runs after writing and clears the encoded copy that prepare made.
	 */
	@Complete
	public void release() {
		codedDateValue = null;
	}

	public boolean getBooleanValue() { return booleanValue; }
	public int getConfigurationId() { return configurationId; }
	public Timestamp getDateValue() { return dateValue; }
	public BigDecimal getDecimalValue() { return decimalValue; }
	public int getId() { return id; }
	public int getIntValue() { return intValue; }
	public String getStringValue() { return stringValue; }
}
