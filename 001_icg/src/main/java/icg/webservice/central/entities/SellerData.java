/*
 * Carries a seller's profile link, contact details, passwords, discontinued flag and entry date
 * between database rows and XML. The entry date is a java.sql.Date without an element annotation,
 * so it travels in XML as the text field codedEntryDate. Simple XML calls prepare before writing
 * to fill that text, release after writing to clear it, and commit after reading to parse it back
 * into entryDate. The Mapper fills entryDate straight from the row, so codedEntryDate is null
 * outside a serialization pass.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class SellerData
{
	public static SellerData.Mapper mapper = new SellerData.Mapper();
	public static SellerData.DeleteMapper mapperDelete = new SellerData.DeleteMapper();

	@Element
	private int id = -1;

	@Element (required = false)
	private String name = "";
	
	@Element (required = false)
	private int profileId = -1;

	@Element (required = false)
	private String fiscalId = "";
	
	@Element (required = false)
	private String address = "";
	
	@Element (required = false)
	private String postalCode = "";
	
	@Element (required = false)
	private String city = "";
	
	@Element (required = false)
	private String state = "";
	
	@Element (required = false)
	private String phone = "";

	@Element (required = false)
	private String mobilePhone = "";
	
	@Element (required = false)
	private String email = "";

	@Element (required = false)
	private String observations = "";

	@Element (required = false)
	private String entryPassword = "";

	@Element (required = false)
	private String registerPassword = "";

	@Element (required = false)
	private boolean discontinued = false;
	
	/**
	 * Not an XML element itself; only codedEntryDate reaches the XML, so this field is set either
	 * by the Mapper or by commit.
	 */
	private Date entryDate = null;
	@Element (required = false)
	private String codedEntryDate = null;
	
	public int getId() 
	{
		return id;
	}

	public String getName() 
	{
		return name;
	}
	
	public String getEntryPassword() {
		return entryPassword;
	}

	public String getRegisterPassword() {
		return registerPassword;
	}

	public boolean isDiscontinued() {
		return discontinued;
	}

	public int getProfileId()
	{
		return profileId;
	}

	public String getFiscalId()
	{
		return fiscalId;
	}

	public String getAddress()
	{
		return address;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public String getCity()
	{
		return city;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getEmail()
	{
		return email;
	}

	public String getState()
	{
		return state;
	}

	public String getMobilePhone()
	{
		return mobilePhone;
	}

	public Date getEntryDate()
	{
		return entryDate;
	}

	public String getObservations()
	{
		return observations;
	}
	
	/**
	 * Runs after deserialization; if parsing throws ESerializationError, the whole read fails.
	 * Clearing the text afterwards leaves entryDate as the only holder of the value.
	 */
	@Commit
	public void commit() throws ESerializationError
	{
		entryDate = XmlDataUtils.getDate(codedEntryDate);
		codedEntryDate = null;
	}

	@Complete
	public void release()
	{
		// Runs after serialization, so the coded text does not linger next to entryDate.
		codedEntryDate = null;
	}
	
	@Persist
	public void prepare()
	{
		// Runs before serialization; without it the XML would carry whatever codedEntryDate held,
		// normally null.
		codedEntryDate = XmlDataUtils.getCodedDate(entryDate);
	}
	
	// Used to delete unused Ids
	public static class DeleteMapper implements RecordMapper <SellerData>
	{
		@Override
		public SellerData map(ResultSet resultSet) throws SQLException
		{
			SellerData o = new SellerData();				
			o.id = resultSet.getInt("IntPk1");
			return o;
		}
	}
	
	public static class Mapper implements RecordMapper <SellerData>
	{
		@Override
		public SellerData map(ResultSet resultSet) throws SQLException
		{
			SellerData o = new SellerData();
			o.id = resultSet.getInt("SellerId");
			o.name = resultSet.getString("Name");
			// The profile id comes from the SellerProfileId column, which SellerProfileData's
			// Mapper reads as its own id.
			o.profileId = resultSet.getInt("SellerProfileId");
			o.fiscalId = resultSet.getString("FiscalId");
			o.address = resultSet.getString("Address");
			o.postalCode = resultSet.getString("PostalCode");
			o.city = resultSet.getString("City");
			o.state = resultSet.getString("State");
			o.phone = resultSet.getString("Phone");
			o.mobilePhone = resultSet.getString("MobilePhone");
			o.email = resultSet.getString("Email");
			// getDate returns null for an SQL NULL, so entryDate stays null for a seller without
			// an entry date.
			o.entryDate = resultSet.getDate("EntryDate");
			o.observations = resultSet.getString("Observations");
			o.entryPassword = resultSet.getString("EntryPassword");
			o.registerPassword = resultSet.getString("RegisterPassword");
			// An SQL NULL flag reads as false.
			o.discontinued = resultSet.getBoolean("IsDiscontinued");
			return o;
		}
	}
}
