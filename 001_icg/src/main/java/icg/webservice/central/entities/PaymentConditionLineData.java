/*
 * Carries one line of a payment condition, keyed by id and position, between JDBC rows and Simple
 * XML. Mapper fills every field from a full row. DeleteMapper fills only the two key fields, from
 * the generic IntPk1 and IntPk2 columns, so its instances keep -1 for period and paymentMeanId and
 * a null percentage. The static mappers hold no state, so one instance of each serves every call.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PaymentConditionLineData 
{
	public static Mapper mapper = new Mapper();	
	public static DeleteMapper mapperDelete = new DeleteMapper();	
		
	/**
	 * id and position are required XML elements, so reading a document that lacks either fails.
	 * The other elements fall back to their initial values when absent.
	 */
	@Element
	public int id = -1;
	
	@Element
	public int position = -1;
	
	@Element(required=false)
	public int period = -1;

	@Element(required=false)
	public BigDecimal percentage = null;
	
	@Element(required=false)
	public int paymentMeanId = -1;
	
	public int getId()
	{
		return id;
	}

	public int getPosition()
	{
		return position;
	}
	
	public int getPeriod()
	{
		return period;
	}

	public BigDecimal getPercentage()
	{
		return percentage;
	}

	public int getPaymentMeanId()
	{
		return paymentMeanId;
	}
	
	public static class DeleteMapper implements RecordMapper<PaymentConditionLineData>
	{
		@Override
		public PaymentConditionLineData map(ResultSet resultSet) throws SQLException
		{		
			PaymentConditionLineData o = new PaymentConditionLineData();
			o.id = resultSet.getInt("IntPk1");		
			o.position = resultSet.getInt("IntPk2");		
			return o;
		}
	}	
	
	public static class Mapper implements RecordMapper<PaymentConditionLineData>
	{
		@Override
		public PaymentConditionLineData map(ResultSet resultSet) throws SQLException
		{		
			PaymentConditionLineData o = new PaymentConditionLineData();
						
			o.id = resultSet.getInt("PaymentConditionId");		
			o.position = resultSet.getInt("Position");		
			o.period = resultSet.getInt("Period");	
			o.percentage = resultSet.getBigDecimal("Percentage");			
			o.paymentMeanId = resultSet.getInt("PaymentMeanId");			
			
			return o;
		}
	}	
}
