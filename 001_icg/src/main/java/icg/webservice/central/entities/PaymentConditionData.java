/*
 * Holds a payment condition's id, name and number of due dates, read either from a row by Mapper
 * or from XML. DeleteMapper fills only id from IntPk1. The fields are public, so besides the
 * getters other code can write them directly.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PaymentConditionData {
    
    public static class Mapper implements RecordMapper<PaymentConditionData> {
        @Override
        public PaymentConditionData map(ResultSet resultSet) throws SQLException {
        	PaymentConditionData o = new PaymentConditionData();
            o.id = resultSet.getInt("PaymentConditionId");
            o.name = resultSet.getString("Name");
            // NumberOfDueDates reads 0 for a NULL column, while XML without the element leaves -1,
            // so the two sources differ when the value is missing.
            o.numberOfDueDates = resultSet.getInt("NumberOfDueDates");
            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<PaymentConditionData> {
        @Override
        public PaymentConditionData map(ResultSet resultSet) throws SQLException {
        	PaymentConditionData o = new PaymentConditionData();
            o.id = resultSet.getInt("IntPk1");
            return o;
        }
    }
    
	public static Mapper mapper = new Mapper(); 
	public static DeleteMapper mapperDelete = new DeleteMapper(); 
		
	/**
	 * Required XML element, and the only field DeleteMapper sets.
	 */
	@Element
	public int id = -1; 
	
	@Element(required=false)
	public String name = "";
	
	@Element(required=false)
	public int numberOfDueDates = -1;
		
	public PaymentConditionData() {
	}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public int getNumberOfDueDates() {
		return numberOfDueDates;
	}

}
