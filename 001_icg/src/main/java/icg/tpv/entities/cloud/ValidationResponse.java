/*
 * Carries a reply read from XML: a status code and message, company details, licence counters and
 * feature flags, the address and port to use, and migration data. Simple XML reads it with strict
 * = false, so unknown elements are skipped and absent ones keep their initial values. Many field
 * names match LocalConfiguration, but accountingCompanyModified, isMigrating, migrationId,
 * modules, shopPassword, status, useSmsCentral and useHiobot have no field of that exact name
 * there.
 */
package icg.tpv.entities.cloud;

import java.math.BigDecimal;
import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ValidationResponse extends XMLSerializable {

	@Element(required = false)
	public boolean accountingCompanyModified;
	@Element(required = false)
	public String companyAddress = "";
	@Element(required = false)
	public String companyCity = "";
	@Element(required = false)
	public String companyEmail = "";
	@Element(required = false)
	public String companyPhone = "";
	@Element(required = false)
	public BigDecimal companySocialCapital = BigDecimal.ZERO;
	@Element(required = false)
	public int customerId;
	@Element(required = false)
	public int customerPosCount;
	@Element(required = false)
	public int daysLeft;
	@Element(required = false)
	public boolean hasMixAndMatch;
	@Element(required = false)
	public boolean isClientBooking;
	@Element(required = false)
	public boolean isDemo;
	@Element(required = false)
	public boolean isLiteMode;
	@Element(required = false)
	public boolean isMailServiceActive;
	@Element(required = false)
	public boolean isMigrating;
	@Element(required = false)
	public boolean isSample;
	@Element(required = false)
	public String migrationId = "";
	/**
	 * Starts null rather than empty, so a reply without this element leaves it null; the same
	 * holds for companyFiscalId.
	 */
	@Element(required = false)
	public String modules;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public String shopPassword = "";
	/**
	 * Read back through getStatus; 0 when the element is absent.
	 */
	@Element(required = false)
	public int status;
	@Element(required = false)
	public boolean useAccountingCompany;
	@Element(required = false)
	public boolean useAnalytics;
	@Element(required = false)
	public boolean useHiOffice;
	@Element(required = false)
	public boolean useHioPay;
	/**
	 * Spelled useHiobot, so its XML element name differs in case from LocalConfiguration's
	 * useHioBot and the two do not map onto each other by name.
	 */
	@Element(required = false)
	public boolean useHiobot;
	@Element(required = false)
	public boolean useOrderChannels;
	@Element(required = false)
	public boolean usePortalRest;
	@Element(required = false)
	public boolean useReservations;
	@Element(required = false)
	public boolean useSSL;
	@Element(required = false)
	public boolean useSitting;
	@Element(required = false)
	public boolean useSmsCentral;
	@Element(required = false)
	private String companyFiscalId;
	/**
	 * companyName has a getter but no setter, so only XML reading fills it.
	 */
	@Element(required = false)
	private String companyName = "";
	@Element(required = false)
	private String companyPostalCode = "";
	@Element(required = false)
	private String companyTradeName = "";
	@Element(required = false)
	private String distributorUrl = "";
	@Element(required = false)
	private String iPAddress = "";
	@Element(required = false)
	private String message = "";
	/**
	 * Port for the address in iPAddress; 0 when the element is absent.
	 */
	@Element(required = false)
	private int port;

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String value) {
		this.companyAddress = value;
	}

	public String getCompanyCity() {
		return companyCity;
	}

	public void setCompanyCity(String value) {
		this.companyCity = value;
	}

	public String getCompanyEmail() {
		return companyEmail;
	}

	public void setCompanyEmail(String value) {
		this.companyEmail = value;
	}

	public String getCompanyFiscalId() {
		return companyFiscalId;
	}

	public void setCompanyFiscalId(String value) {
		this.companyFiscalId = value;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public void setCompanyPhone(String value) {
		this.companyPhone = value;
	}

	public String getCompanyPostalCode() {
		return companyPostalCode;
	}

	public void setCompanyPostalCode(String value) {
		this.companyPostalCode = value;
	}

	public BigDecimal getCompanySocialCapital() {
		return companySocialCapital;
	}

	public void setCompanySocialCapital(BigDecimal value) {
		this.companySocialCapital = value;
	}

	public String getCompanyTradeName() {
		return companyTradeName;
	}

	public void setCompanyTradeName(String value) {
		this.companyTradeName = value;
	}

	public String getDistributorUrl() {
		return distributorUrl;
	}

	public void setDistributorUrl(String value) {
		this.distributorUrl = value;
	}

	public String getIPAddress() {
		return iPAddress;
	}

	/**
	 * The setter is spelled setIpAddress while the getter is getIPAddress; both work on the
	 * iPAddress field.
	 */
	public void setIpAddress(String value) {
		this.iPAddress = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int value) {
		this.port = value;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int value) {
		this.status = value;
	}

	/**
	 * isDemo is also a public field; this getter and the setter below read and write it directly.
	 */
	public boolean isDemo() {
		return isDemo;
	}

	public void setDemo(boolean value) {
		this.isDemo = value;
	}

	public void setCustomerId(int value) {
		this.customerId = value;
	}

	public void setDaysLeft(int value) {
		this.daysLeft = value;
	}

	public void setModules(String value) {
		this.modules = value;
	}

	public void setShopId(int value) {
		this.shopId = value;
	}

	public void setShopPassword(String value) {
		this.shopPassword = value;
	}

	public void setUsePortalRest(boolean value) {
		this.usePortalRest = value;
	}

	public void setUseSSL(boolean value) {
		this.useSSL = value;
	}

	/**
	 * Same method name as in LocalConfiguration, but this class does not implement
	 * ICloudAccessParams, so it cannot stand in as access parameters.
	 */
	public boolean useSSL() {
		return useSSL;
	}
}
