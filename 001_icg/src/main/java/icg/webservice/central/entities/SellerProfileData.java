/*
 * Holds a seller profile's id, name, security level and options string. It is filled from a row by
 * the Mapper or from the IntPk1 key column by DeleteMapper, and Simple XML serializes it with
 * unknown elements ignored. SellerData points at a profile through its profileId.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SellerProfileData
{
	public static SellerProfileData.Mapper mapper = new SellerProfileData.Mapper();
	public static SellerProfileData.DeleteMapper mapperDelete = new SellerProfileData.DeleteMapper();

	@Element
	private int id = -1;

	@Element (required = false)
	private String name = "";
	
	/**
	 * Defaults to 0 when the XML omits it; an SQL NULL also maps to 0 through getInt.
	 */
	@Element (required = false)
	private int securityLevel = 0;

	@Element (required = false)
	private String options = "";
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOptions()
	{
		return options;
	}
	
	public int getSecurityLevel()
	{
		return securityLevel;
	}
	
	// Used to delete unused Ids
	public static class DeleteMapper implements RecordMapper <SellerProfileData>
	{
		@Override
		public SellerProfileData map(ResultSet resultSet) throws SQLException
		{
			SellerProfileData o = new SellerProfileData();
			o.id = resultSet.getInt("IntPk1");
			return o;
		}
	}
	
	public static class Mapper implements RecordMapper <SellerProfileData>
	{
		@Override
		public SellerProfileData map(ResultSet resultSet) throws SQLException
		{
			SellerProfileData o = new SellerProfileData();
			o.id = resultSet.getInt("SellerProfileId");
			o.name = resultSet.getString("Name");
			o.securityLevel = resultSet.getInt("SecurityLevel");
			// The options are kept as one string; getString yields null for an SQL NULL.
			o.options = resultSet.getString("Options");
			return o;
		}
	}
}
