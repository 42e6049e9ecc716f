/*
 * Holds a shop's master data (address, fiscal and contact details, linked cash boxes, default
 * taxes) and maps most of it to XML with Simple XML, where every element is optional and unknown
 * ones are skipped. The byte-array images, the parameter records and accountingCompanyId carry no
 * annotation, unlike the other fields. ShopConfiguration.encodeParameters clears and refills the
 * parameters list, and assign copies another shop into this one together with its new and modified
 * flags.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.tax.DefaultShopTax;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Shop extends BaseEntity {

	/**
	 * businessType, regionId and shopGroupId are plain ids that stay 0 when the XML lacks them.
	 */
	@Element(required = false)
	public int businessType;
	@Element(required = false)
	public boolean depositMandatory;

	/** Only customers found through a filter are shown. */
	@Element(required = false)
	public boolean customerVisibility;
	@Element(required = false)
	public int centralCashBoxId;
	/**
	 * The five images are raw bytes with no XML annotation; assign shares the arrays rather than
	 * copying their contents.
	 */
	public byte[] footerImage;
	public byte[] footerImageInv;
	public byte[] headerImage;
	public byte[] headerImageInv;
	public byte[] image;
	@Element(required = false)
	public int languageId;
	@Element(required = false)
	public int latitude;
	@Element(required = false)
	public int longitude;
	/**
	 * ShopConfiguration.encodeParameters clears this list and adds one record per configuration
	 * parameter id; setParameters and assign replace the list object itself.
	 */
	public List<SystemParameterRecord> parameters = new ArrayList<>();
	@Element(required = false)
	public int regionId;
	@Element(required = false)
	public boolean sendZbyEmail;
	@Element(required = false)
	public int shopGroupId;
	@Element(required = false)
	public int shopId;
	public int accountingCompanyId;
	public int getAccountingCompanyId() { return accountingCompanyId; }
	@Element(required = false)
	public int smallCashBoxId;
	@Element(required = false)
	private String address = "";
	/**
	 * city, phone and web start as null rather than as empty strings like the other text fields,
	 * so readers can get null until they are set.
	 */
	@Element(required = false)
	private String city;
	/**
	 * The two city-with-postal-code texts have getters only, so they change only through XML
	 * reading or assign.
	 */
	@Element(required = false)
	private String cityWithPostalCode = "";
	@Element(required = false)
	private String cityWithPostalCodeUSA = "";
	/**
	 * The B2B password has no setter here; its companion flag companyB2BPasswordModified is set
	 * only through setCompanyB2BPasswordModified or assign, never by this class when the password
	 * changes.
	 */
	@Element(required = false)
	private String companyB2BPassword = "";
	@Element(required = false)
	private String countryIsoCode = "";
	@Element(required = false)
	private int defaultPriceListId;
	/**
	 * The three default tax lists start empty and their getters return the live lists, so adding
	 * to what a getter returns changes this shop.
	 */
	@ElementList(required = false)
	private List<DefaultShopTax> defaultPurchaseTaxes = new ArrayList<>();
	@ElementList(required = false)
	private List<DefaultShopTax> defaultSaleTaxes = new ArrayList<>();
	@ElementList(required = false)
	private List<DefaultShopTax> defaultTakeAwayTaxes = new ArrayList<>();
	@Element(required = false)
	private String email = "";
	@Element(required = false)
	private String fiscalId = "";
	@Element(required = false)
	private String languageIsoCode = "";
	@Element(required = false)
	private int mainCurrencyId;
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private String phone;
	@Element(required = false)
	private String postalCode = "";
	@Element(required = false)
	private String shopGroupName = "";
	@Element(required = false)
	private String state = "";
	@Element(required = false)
	private String tradeName = "";
	@Element(required = false)
	private String web;
	@Element(required = false)
	private boolean companyB2BPasswordModified;
	@Element(required = false)
	private boolean localHubActive;
	/**
	 * zAutoAfterRupture has only a getter and zEmail only a setter; otherwise both change through
	 * XML reading or assign.
	 */
	@Element(required = false)
	private boolean zAutoAfterRupture;
	@Element(required = false)
	private String centralCashBoxName = "";
	@Element(required = false)
	private String smallCashBoxName = "";
	@Element(required = false)
	private String zEmail = "";

	public String getAddress() {
		return address;
	}

	public void setAddress(String value) {
		this.address = value;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public String getCityWithPostalCode() {
		return cityWithPostalCode;
	}

	public String getCityWithPostalCodeUSA() {
		return cityWithPostalCodeUSA;
	}

	public String getCompanyB2BPassword() {
		return companyB2BPassword;
	}

	public String getCountryIsoCode() {
		return countryIsoCode;
	}

	public int getDefaultPriceListId() {
		return defaultPriceListId;
	}

	public void setDefaultPriceListId(int value) {
		this.defaultPriceListId = value;
	}

	public List<DefaultShopTax> getDefaultPurchaseTaxes() {
		return defaultPurchaseTaxes;
	}

	public List<DefaultShopTax> getDefaultSaleTaxes() {
		return defaultSaleTaxes;
	}

	public List<DefaultShopTax> getDefaultTakeAwayTaxes() {
		return defaultTakeAwayTaxes;
	}

	public String getEmail() {
		return email;
	}

	public String getFiscalId() {
		return fiscalId;
	}

	public void setFiscalId(String value) {
		this.fiscalId = value;
	}

	public String getLanguageIsoCode() {
		return languageIsoCode;
	}

	public int getMainCurrencyId() {
		return mainCurrencyId;
	}

	public void setMainCurrencyId(int value) {
		this.mainCurrencyId = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Returns the live list, not a copy; it is the same list encodeParameters rewrites.
	 */
	public List<SystemParameterRecord> getParameters() {
		return parameters;
	}

	public void setParameters(List<SystemParameterRecord> value) {
		this.parameters = value;
	}

	public String getPhone() {
		return phone;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String value) {
		this.postalCode = value;
	}

	public int getRegionId() {
		return regionId;
	}

	public int getShopGroupId() {
		return shopGroupId;
	}

	public String getShopGroupName() {
		return shopGroupName;
	}

	public void setShopGroupName(String value) {
		this.shopGroupName = value;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int value) {
		this.shopId = value;
	}

	public String getState() {
		return state;
	}

	public void setState(String value) {
		this.state = value;
	}

	public String getTradeName() {
		return tradeName;
	}

	public String getWeb() {
		return web;
	}

	public boolean isCompanyB2BPasswordModified() {
		return companyB2BPasswordModified;
	}

	public void setCompanyB2BPasswordModified(boolean value) {
		this.companyB2BPasswordModified = value;
	}

	public boolean isLocalHubActive() {
		return localHubActive;
	}

	public void setLocalHubActive(boolean value) {
		this.localHubActive = value;
	}

	public boolean isZAutoAfterRupture() {
		return zAutoAfterRupture;
	}

	public void setCentralCashBoxName(String value) {
		this.centralCashBoxName = value;
	}

	public void setSmallCashBoxName(String value) {
		this.smallCashBoxName = value;
	}

	/**
	 * The cash box names default to empty strings, while the matching ids, centralCashBoxId and
	 * smallCashBoxId, are public fields set directly.
	 */
	public String getCentralCashBoxName() {
		return centralCashBoxName;
	}

	public String getSmallCashBoxName() {
		return smallCashBoxName;
	}

	public void setZEmail(String value) {
		this.zEmail = value;
	}

	/**
	 * Copies every field of other by plain assignment: lists, byte arrays and strings end up
	 * shared by the two shops, so clearing parameters on one, for example through
	 * encodeParameters, empties it for both.
	 */
	public void assign(Shop other) {
		businessType = other.businessType;
		depositMandatory = other.depositMandatory;
		customerVisibility = other.customerVisibility;
		accountingCompanyId = other.accountingCompanyId;
		centralCashBoxId = other.centralCashBoxId;
		footerImage = other.footerImage;
		footerImageInv = other.footerImageInv;
		headerImage = other.headerImage;
		headerImageInv = other.headerImageInv;
		image = other.image;
		languageId = other.languageId;
		latitude = other.latitude;
		longitude = other.longitude;
		parameters = other.parameters;
		regionId = other.regionId;
		sendZbyEmail = other.sendZbyEmail;
		shopGroupId = other.shopGroupId;
		shopId = other.shopId;
		smallCashBoxId = other.smallCashBoxId;
		address = other.address;
		city = other.city;
		cityWithPostalCode = other.cityWithPostalCode;
		cityWithPostalCodeUSA = other.cityWithPostalCodeUSA;
		companyB2BPassword = other.companyB2BPassword;
		countryIsoCode = other.countryIsoCode;
		defaultPriceListId = other.defaultPriceListId;
		defaultPurchaseTaxes = other.defaultPurchaseTaxes;
		defaultSaleTaxes = other.defaultSaleTaxes;
		defaultTakeAwayTaxes = other.defaultTakeAwayTaxes;
		email = other.email;
		fiscalId = other.fiscalId;
		languageIsoCode = other.languageIsoCode;
		mainCurrencyId = other.mainCurrencyId;
		name = other.name;
		phone = other.phone;
		postalCode = other.postalCode;
		shopGroupName = other.shopGroupName;
		state = other.state;
		tradeName = other.tradeName;
		web = other.web;
		companyB2BPasswordModified = other.companyB2BPasswordModified;
		localHubActive = other.localHubActive;
		zAutoAfterRupture = other.zAutoAfterRupture;
		centralCashBoxName = other.centralCashBoxName;
		smallCashBoxName = other.smallCashBoxName;
		zEmail = other.zEmail;
		// The new and modified flags come from BaseEntity and go through its accessors, so the
		// copy reports the same isNew and isModified as other.
		setNew(other.isNew());
		setModified(other.isModified());
	}

	public boolean hasCustomerVisibility() {
		return customerVisibility;
	}

	public boolean isDepositMandatory() {
		return depositMandatory;
	}

	public void setTradeName(String value) {
		this.tradeName = value;
	}

	public void setPhone(String value) {
		this.phone = value;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public void setWeb(String value) {
		this.web = value;
	}

	public void setCountryIsoCode(String value) {
		this.countryIsoCode = value;
	}
}
