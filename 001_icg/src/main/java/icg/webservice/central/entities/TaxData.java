/*
 * Holds a tax definition for transfer between the database and XML. Mapper reads the rate, flags
 * and limits from a named-column row, and DeleteMapper reads only the id from a deletion row's
 * IntPk1.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TaxData 
{
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	@Element
    public int id = -1;
	@Element(required=false)
    public String name = "";
	@Element(required=false)
    public String initial = "";
	/**
	 * Null until mapped or read; getBigDecimal also returns null for a NULL column, so callers
	 * must check before using the rate.
	 */
	@Element(required=false)
    public BigDecimal percentage = null;
	@Element(required=false)
    public boolean customerTax = false;
	/**
	 * Kept as a double, unlike the BigDecimal percentage; a NULL column maps to 0.
	 */
	@Element(required=false)
    public double minAmount = 0;
	/**
	 * JDBC getInt turns a NULL column into 0, so a mapped row shows 0, not -1, when no
	 * incompatible tax is set.
	 */
	@Element(required=false)
    public int incompatibleTaxId = -1;

    public int getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public String getInitial()
    {
        return this.initial;
    }

    public BigDecimal getPercentage()
    {
        return this.percentage;
    }

    public boolean isCustomerTax()
    {
        return this.customerTax;
    }

    public double getMinAmount()
    {
        return this.minAmount;
    }

    public int getIncompatibleTaxId()
    {
        return this.incompatibleTaxId;
    }

    public static class Mapper implements RecordMapper<TaxData>
	{
		public TaxData map(ResultSet resultSet) throws SQLException
		{
			TaxData o = new TaxData();
			o.id = resultSet.getInt("TaxId");
			o.name = resultSet.getString("Name");
			o.initial = resultSet.getString("Initial");
			o.percentage = resultSet.getBigDecimal("Percentage");
			o.customerTax = resultSet.getBoolean("IsCustomerTax");
			o.minAmount = resultSet.getDouble("MinAmount");
			o.incompatibleTaxId = resultSet.getInt("IncompatibleTaxId");
			
			return o;
		}
	}
    
    public static class DeleteMapper implements RecordMapper<TaxData>
	{
		public TaxData map(ResultSet resultSet) throws SQLException
		{
			TaxData o = new TaxData();
			// Only the id is filled; every other field keeps its default.
			o.id = resultSet.getInt("IntPk1");
			
			return o;
		}
	}

	/**
	 * Mapper reads none of the fields declared from here on, so database-built taxes leave them
	 * null or 0, and they are filled only from XML.
	 */
	@Element(required=false)
	public String exemptReason;

	@Element(required=false)
	public String exemptReasonLaw;

	@Element(required=false)
	public String fiscalId;

	@Element(required=false)
	public String isoCode;

	@Element(required=false)
	public int linkedTaxId;

	@Element(required=false)
	public int taxTypeId;
}
