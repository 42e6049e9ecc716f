/*
 * Holds a shop's master data for transfer between the database and XML. Mapper copies a query row
 * into a new instance, reading the columns it names. Before writing, the Simple XML callbacks
 * encode the five byte-array images into coded strings, and after reading they decode them back
 * into byte arrays. The raw arrays are never XML elements, so each image crosses the wire only
 * through its coded twin, and every callback must handle all five pairs together.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class ShopData
{
	/**
	 * One shared stateless mapper; map keeps nothing between rows.
	 */
	public static Mapper mapper = new Mapper();
	
	@Element
	public int id = -1;
	@Element(required=false)
	public String name = "";
	@Element(required=false)
	public String tradeName = "";
	@Element(required=false)
	public String fiscalId = "";	
	@Element(required=false)
	public String address = "";
	@Element(required=false)
	public String postalCode = "";
	@Element(required=false)
	public String city = "";
	@Element(required=false)
	public String state = "";
	@Element(required=false)
	public String phone = "";
	@Element(required=false)
	public String email = "";
	/**
	 * JDBC getInt gives 0 for a NULL column, so a mapped shop shows 0 here rather than the -1
	 * default.
	 */
	@Element(required=false)
	public int businessType = -1;
	@Element(required=false)
	public int shopGroupId = -1;
	@Element(required=false)
	public int regionId = -1;
	/**
	 * Raw logo bytes, not an element; XML carries them through codedImage, which prepare fills and
	 * commit decodes.
	 */
	public byte[] image = null;
	@Element(required=false)
	private String codedImage = null;
	/**
	 * Private, so outside code reads the hub address only through the getters; only Mapper or the
	 * XML reader sets it.
	 */
	@Element(required=false)
	private String hubIp = "";
	@Element(required=false)
	private int hubPort = 0;
	@Element(required=false)
	public int defaultPriceListId = -1;
	@Element(required=false)
	public int mainCurrencyId = -1;
	@Element(required=false)
	public int languageId = -1;
	@Element(required=false)
	public String countryIsoCode = "";
	@Element(required=false)
	public boolean localHubActive = false;
	@Element(required=false)
	public boolean printPortalRestQR = false;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTradeName() {
		return tradeName;
	}

	public String getFiscalId() {
		return fiscalId;
	}

	public String getAddress() {
		return address;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}
	
	public int getLanguageId() {
		return languageId;
	}
	
	public String getCountryIsoCode() {
		return countryIsoCode;
	}

	public int getRegionId() {
		return regionId;
	}
	
	public int getBusinessType() {
		return businessType;
	}

	public int getShopGroupId() {
		return shopGroupId;
	}

	public byte[] getImage() {
		return image;
	}

	public boolean isLocalHubActive() {
		return localHubActive;
	}

	public String getHubIp() {
		return hubIp;
	}

	public int getHubPort() {
		return hubPort;
	}
	
	public int getDefaultPriceListId() {
		return defaultPriceListId;
	}
	
	public int getMainCurrencyId() {
		return mainCurrencyId;
	}

	/**
	 * Plain accessor for the QR flag, named after the field rather than with an is or get prefix.
	 */
	public boolean printPortalRestQR() {
		return printPortalRestQR;
	}

	public static class Mapper implements RecordMapper<ShopData>
	{
		@Override
		public ShopData map(ResultSet resultSet) throws SQLException
		{
			ShopData o = new ShopData();
			// Each column is read by name, so a query that omits one fails here with an
			// SQLException rather than leaving the default in place.
			o.id = resultSet.getInt("ShopId");
			o.name = resultSet.getString("Name");
			o.tradeName = resultSet.getString("TradeName");
			o.fiscalId = resultSet.getString("FiscalId");
			o.address = resultSet.getString("Address");
			o.postalCode = resultSet.getString("PostalCode");
			o.city = resultSet.getString("City");
			o.state = resultSet.getString("State");
			o.phone = resultSet.getString("Phone");
			o.email = resultSet.getString("Email");
			o.image = resultSet.getBytes("Image");
			o.languageId = resultSet.getInt("LanguageId");
			o.countryIsoCode = resultSet.getString("CountryIsoCode");
			o.regionId = resultSet.getInt("RegionId");
			o.businessType = resultSet.getInt("BusinessType");
			o.shopGroupId = resultSet.getInt("ShopGroupId");
			o.localHubActive = resultSet.getBoolean("IsLocalHubActive");
			o.hubIp = resultSet.getString("HubIp");
			o.hubPort = resultSet.getInt("HubPort");
			o.defaultPriceListId = resultSet.getInt("DefaultPriceListId");
			o.mainCurrencyId = resultSet.getInt("MainCurrencyId");
			o.printPortalRestQR = resultSet.getBoolean("PrintPortalRestQR");
	
			return o;
		}
	}
	
	/**
	 * Runs after the XML is read: each coded string is decoded into its byte array and then
	 * cleared, so a later write recodes the arrays instead of reusing stale text.
	 */
	@Commit
	public void commit() throws ESerializationError
	{
		footerImage = XmlDataUtils.getImage(codedFooterImage);
		codedFooterImage = null;
		footerImageInv = XmlDataUtils.getImage(codedFooterImageInv);
		codedFooterImageInv = null;
		headerImage = XmlDataUtils.getImage(codedHeaderImage);
		codedHeaderImage = null;
		headerImageInv = XmlDataUtils.getImage(codedHeaderImageInv);
		codedHeaderImageInv = null;
		this.image = XmlDataUtils.getImage(codedImage);
		codedImage = null;
	}
	
	@Complete
	public void release()
	{
		// Runs after writing and drops every encoded copy that prepare built, so the encoded text
		// does not stay in memory alongside the byte arrays.
		codedFooterImage = null;
		codedFooterImageInv = null;
		codedHeaderImage = null;
		codedHeaderImageInv = null;
		this.codedImage = null;
	}
	
	@Persist
	public void prepare()
	{
		// Runs before writing: it encodes all five byte arrays so the private coded fields are the
		// ones the serializer emits.
		codedFooterImage = XmlDataUtils.getCodedImage(footerImage);
		codedFooterImageInv = XmlDataUtils.getCodedImage(footerImageInv);
		codedHeaderImage = XmlDataUtils.getCodedImage(headerImage);
		codedHeaderImageInv = XmlDataUtils.getCodedImage(headerImageInv);
		codedImage = XmlDataUtils.getCodedImage(image);
	}

	/**
	 * Mapper does not read the fields declared from here on, so a database-built shop keeps their
	 * Java defaults (0, false or null) and fills them only from XML.
	 */
	@Element(required=false)
	public int accountingCompanyId;

	@Element(required=false)
	public String companyB2BPassword;

	@Element(required=false)
	public boolean customerVisibility;

	/**
	 * Like image, the four footer and header arrays are not elements and travel only through the
	 * coded strings beside them.
	 */
	public byte[] footerImage = null;

	@Element(required=false)
	private String codedFooterImage = null;

	public byte[] footerImageInv = null;

	@Element(required=false)
	private String codedFooterImageInv = null;

	public byte[] headerImage = null;

	@Element(required=false)
	private String codedHeaderImage = null;

	public byte[] headerImageInv = null;

	@Element(required=false)
	private String codedHeaderImageInv = null;

	/**
	 * No default here, so latitude and longitude are null whenever the XML omits them.
	 */
	@Element(required=false)
	public java.math.BigDecimal latitude;

	@Element(required=false)
	public java.math.BigDecimal longitude;

	@Element(required=false)
	public int mapTypeId;

	@Element(required=false)
	public boolean sendZbyEmail;

	@Element(required=false)
	public String web;

	@Element(required=false)
	public String zEmail;
}
