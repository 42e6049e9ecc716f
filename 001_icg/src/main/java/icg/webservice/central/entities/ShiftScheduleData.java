/*
 * Carries one shift-schedule row between the database and XML. Mapper builds a full instance from
 * a query row, and DeleteMapper builds only the key fields from a deletion row. The Simple XML
 * callbacks turn the two Time values into coded strings before writing and back into Time after
 * reading, so the Time fields never appear as XML elements themselves.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class ShiftScheduleData 
{
	/**
	 * Shared single instances; map keeps no state between calls, so one object can serve every
	 * row.
	 */
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	@Element
    public int id = -1;
	@Element (required=false)
    public int dayOfWeek = -1;
	@Element (required=false)
    public int position = -1;
	
    /**
     * These have no annotation, so XML carries them only through codedStartTime and codedEndTime.
     */
    public Time startTime = null;
    public Time endTime = null;
    
    @Element (required=false)
    private String codedStartTime = null;
    @Element (required=false)
    private String codedEndTime = null;
    
   
    public int getId()
    {
        return this.id;
    }

    public int getDayOfWeek()
    {
        return this.dayOfWeek;
    }

    public int getPosition()
    {
        return this.position;
    }

    public Time getStartTime()
    {
        return this.startTime;
    }

    public Time getEndTime()
    {
        return this.endTime;
    }
    
    public static class Mapper implements RecordMapper<ShiftScheduleData>
	{
		public ShiftScheduleData map(ResultSet resultSet) throws SQLException
		{
			ShiftScheduleData o = new ShiftScheduleData();
			o.id = resultSet.getInt("ShiftId");
			o.dayOfWeek = resultSet.getInt("DayOfWeek");
			o.position = resultSet.getInt("Position");
			o.startTime = resultSet.getTime("StartTime");
			o.endTime = resultSet.getTime("EndTime");

			return o;
		}
	}
    
    public static class DeleteMapper implements RecordMapper<ShiftScheduleData>
	{
		public ShiftScheduleData map(ResultSet resultSet) throws SQLException
		{
			ShiftScheduleData o = new ShiftScheduleData();
			// Deletion rows name the key generically: IntPk1 holds the shift id, IntPk2 the day
			// and IntPk3 the position, while start and end times stay null.
			o.id = resultSet.getInt("IntPk1");
			o.dayOfWeek = resultSet.getInt("IntPk2");
			o.position = resultSet.getInt("IntPk3");

			return o;
		}
	}
	
	@Commit
	public void commit() throws ESerializationError
	{
		// Runs after the XML is read, when the coded strings hold the element text; an element
		// left out leaves its string null.
		this.startTime = XmlDataUtils.getTime(codedStartTime);
		this.endTime = XmlDataUtils.getTime(codedEndTime);
		// The strings are cleared once decoded, so the next write recodes them from the Time
		// fields in prepare.
		codedStartTime = null;
		codedEndTime = null;
	}
	
	@Complete
	public void release()
	{
		// Runs after writing and drops the strings that prepare filled for the output.
		this.codedStartTime = null;
		this.codedEndTime = null;
	}
	
	@Persist
	public void prepare()
	{
		codedStartTime = XmlDataUtils.getCodedTime(startTime);
		codedEndTime = XmlDataUtils.getCodedTime(endTime);
	}
}
