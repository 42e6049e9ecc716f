/*
 * Holds one configuration value for a POS type, keyed by id and configurationId, with separate
 * slots for string, int, decimal, boolean and date values. The date travels in XML as
 * codedDateValue. prepare encodes dateValue before writing, release clears the string afterwards,
 * and commit decodes it into dateValue after reading. DeleteMapper fills only the two keys.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class PosTypeConfigurationData
{
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	@Element
	public int id = -1;
	
	@Element(required=false)
	public int configurationId = -1;	

	@Element(required=false)
	public String stringValue = "";	

	@Element(required=false)
	public int intValue = 0;	

	@Element(required=false)
	public double decimalValue = 0;	
	
	@Element(required=false)
	public boolean booleanValue = false;	
	
	/**
	 * Not an element itself; it is written and read through codedDateValue with the date-time
	 * helpers of XmlDataUtils.
	 */
	public Timestamp dateValue = null;
	
	@Element(required=false)
	private String codedDateValue = null;	
	 
	
	public int getId()
	{
		return id;
	}
	
	public int getConfigurationId()
	{
		return configurationId;
	}

	public String getStringValue()
	{
		return stringValue;
	}

	public int getIntValue()
	{
		return intValue;
	}

	public double getDecimalValue()
	{
		return decimalValue;
	}

	public Timestamp getDateValue()
	{
		return dateValue;
	}
	
	public boolean getBooleanValue()
	{
		return booleanValue;
	}	
	
	/**
	 * Decodes after reading and clears the text, so only dateValue remains. If the element was
	 * absent, codedDateValue is still null when it is decoded.
	 */
	@Commit
	public void commit() throws ESerializationError
	{
		this.dateValue = XmlDataUtils.getDateTime(codedDateValue);
		codedDateValue = null;
	}
	
	@Complete
	public void release() 
	{
		codedDateValue = null;
	}

	@Persist
	public void prepare()
	{
		this.codedDateValue = XmlDataUtils.getCodedDateTime(dateValue);
	}
	
	
	public static class DeleteMapper implements RecordMapper<PosTypeConfigurationData>
	{
		@Override
		public PosTypeConfigurationData map(ResultSet resultSet) throws SQLException
		{		
			PosTypeConfigurationData o = new PosTypeConfigurationData();
			
			// IntPk1 holds the POS type id and IntPk2 the configuration id, the same pair that
			// Mapper reads from PosTypeId and ConfigurationId.
			o.id = resultSet.getInt("IntPk1");		
			o.configurationId = resultSet.getInt("IntPk2");
			
			return o;
		}			
	}	
	
	public static class Mapper implements RecordMapper<PosTypeConfigurationData>
	{
		@Override
		public PosTypeConfigurationData map(ResultSet resultSet) throws SQLException
		{		
			PosTypeConfigurationData o = new PosTypeConfigurationData();
			
			o.id = resultSet.getInt("PosTypeId");		
			o.configurationId = resultSet.getInt("ConfigurationId");					
			// Every value column is read, whatever type the configuration uses. NULL ints, doubles
			// and booleans arrive as 0, 0 and false, while NULL strings and timestamps arrive as
			// null.
			o.stringValue = resultSet.getString("StringValue");
			o.intValue = resultSet.getInt("IntValue");					
			o.decimalValue = resultSet.getDouble("DecimalValue");					
			o.dateValue = resultSet.getTimestamp("DateValue");	
			o.booleanValue = resultSet.getBoolean("BooleanValue");
			
			return o;
		}			
	}
}
