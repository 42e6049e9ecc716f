/*
 * Describes a price list: its id, name, currency, whether prices include tax, an alternative list
 * and a validity window. Mapper builds instances from full rows, and DeleteMapper from deletion
 * rows with only the id. The start and end dates are not read from rows and reach the object only
 * through XML. There, commit decodes codedStartDate and codedEndDate after reading, prepare
 * encodes them before writing, and release clears the strings once writing completes.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persist;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Commit;
import icg.tpv.entities.utilities.XmlDataUtils;
import icg.tpv.entities.serializable.ESerializationError;

@Root(strict=false)
public class PriceListData 
{
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	@Element
	public int id = 0;
	
	@Element(required=false)
	public String name = "";
		
	@Element(required=false)
	public int currencyId = 0;
	
	@Element(required=false)
	public boolean taxIncluded = false;
		
	
	public int getId()
	{
		return id;
	}

	public String getName() 
	{
		return name;
	}

	public int getCurrencyId()
	{
		return currencyId;
	}

	public boolean isTaxIncluded() 
	{
		return taxIncluded;
	}


	public static class DeleteMapper implements RecordMapper<PriceListData>
	{
		@Override
		public PriceListData map(ResultSet resultSet) throws SQLException
		{		
			PriceListData o = new PriceListData();
			
			o.id = resultSet.getInt("IntPk1");		
			return o;
		}			
	}	
	
	public static class Mapper implements RecordMapper<PriceListData>
	{
		@Override
		public PriceListData map(ResultSet resultSet) throws SQLException
		{		
			PriceListData o = new PriceListData();
						
			o.id = resultSet.getInt("PriceListId");		
			o.name = resultSet.getString("Name");		
			o.currencyId = resultSet.getInt("CurrencyId");		  
			// A NULL IsTaxIncluded column gives false, the same as the initial value.
			o.taxIncluded = resultSet.getBoolean("IsTaxIncluded");				
				
			return o;
		}			
	}	

	@Element(required=false)
	public int alternativePriceListId;

	/**
	 * Not an element itself; its XML form is codedEndDate, which commit and prepare convert.
	 */
	public java.util.Date endDate = null;

	@Element(required=false)
	private String codedEndDate = null;

	/**
	 * Paired with codedStartDate in the same way that endDate is paired with codedEndDate.
	 */
	public java.util.Date startDate = null;

	@Element(required=false)
	private String codedStartDate = null;

	@Commit
	public void commit() throws ESerializationError {
		endDate = XmlDataUtils.getDate(codedEndDate);
		codedEndDate = null;
		startDate = XmlDataUtils.getDate(codedStartDate);
		codedStartDate = null;
	}

	@Persist
	public void prepare() {
		codedEndDate = XmlDataUtils.getCodedDate(endDate);
		codedStartDate = XmlDataUtils.getCodedDate(startDate);
	}

	@Complete
	public void release() {
		codedEndDate = null;
		codedStartDate = null;
	}
}
