/*
 * Holds the terminal's saved setup: company data, licence and feature flags, and the address,
 * port, credentials and service name it uses to reach the cloud. Simple XML reads and writes each
 * field marked @Element. The static migration id, oldConfigurationId, localConfigurationId and
 * hasLegalDocuments carry no annotation and stay out of the XML. Through ICloudAccessParams an
 * instance can be handed to any code that needs only the connection details. Two checks read
 * packed settings: doNotSendLineToHioScreen matches a line's situations against a '0'/'1' string,
 * and isHiOfficeModuleActive tests one bit of hiOfficeType.
 */
package icg.tpv.entities.cloud;

import java.math.BigDecimal;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.shop.Pos;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LocalConfiguration extends XMLSerializable implements ICloudAccessParams {

	/**
	 * Static, so one value is shared by every instance and every thread, and it is never written
	 * to the XML.
	 */
	public static String CLOUDLICENSE_MIGRATIONID = "";
	@Element(required = false)
	public String companyAddress = "";
	@Element(required = false)
	public String companyCity = "";
	@Element(required = false)
	public String companyEmail = "";
	@Element(required = false)
	public String companyFiscalId = "";
	@Element(required = false)
	public String companyName = "";
	@Element(required = false)
	public String companyPhone = "";
	@Element(required = false)
	public String companyPostalCode = "";
	@Element(required = false)
	public BigDecimal companySocialCapital = BigDecimal.ZERO;
	@Element(required = false)
	public String companyTradeName = "";
	@Element(required = false)
	public boolean configMode;
	@Element(required = false)
	public int customerId;
	@Element(required = false)
	public int customerPosCount;
	@Element(required = false)
	public int daysLeft;
	@Element(required = false)
	public String distributorUrl = "";
	@Element(required = false)
	public boolean erpLinkEnabled;
	@Element(required = false)
	public boolean hasMixAndMatch;
	/**
	 * Bit mask of HiOffice modules tested by isHiOfficeModuleActive; it counts only while
	 * useHiOffice is true.
	 */
	@Element(required = false)
	public int hiOfficeType;
	/**
	 * One '0'/'1' character per kitchen situation, read by doNotSendLineToHioScreen; null or empty
	 * means no filtering.
	 */
	@Element(required = false)
	public String hioscreenSituations = "";
	@Element(required = false)
	public boolean initialized;
	@Element(required = false)
	public boolean isClientBooking;
	@Element(required = false)
	public boolean isDemo;
	@Element(required = false)
	public boolean isDisconnectedFromHub;
	@Element(required = false)
	public boolean isLiteMode;
	@Element(required = false)
	public boolean isMailServiceActive;
	@Element(required = false)
	public boolean isSample;
	@Element(required = false)
	public int languageId;
	@Element(required = false)
	public int licenseShopId;
	public UUID oldConfigurationId;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public boolean resetPending;
	@Element(required = false)
	public long serverTimeOffset;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public boolean useAccountingCompany;
	@Element(required = false)
	public boolean useAnalytics;
	@Element(required = false)
	public boolean useCustomerCall;
	@Element(required = false)
	public boolean useHiOffice;
	@Element(required = false)
	public boolean useHioBot;
	@Element(required = false)
	public boolean useHioPay;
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
	/**
	 * Has a getter but no setter and is not built from companyCity and companyPostalCode here, so
	 * its value comes only from the XML.
	 */
	@Element(required = false)
	private String companyCityWithPostalCode = "";
	@Element(required = false)
	private String eRestPassword = "";
	@Element(required = false)
	private String iPAddress = "";
	/**
	 * Kept out of the XML; it stays null until setLocalConfigurationId is called, and
	 * getLocalConfigurationId returns it to users of ICloudAccessParams.
	 */
	private UUID localConfigurationId;
	@Element(required = false)
	private String password = "";
	@Element(required = false)
	private int port;
	@Element(required = false)
	private String user = "";
	@Element(required = false)
	private String webserviceName = "";

	public String getCompanyAddress() {
		return companyAddress;
	}

	public String getCompanyCity() {
		return companyCity;
	}

	public String getCompanyCityWithPostalCode() {
		return companyCityWithPostalCode;
	}

	public String getCompanyEmail() {
		return companyEmail;
	}

	public String getCompanyFiscalId() {
		return companyFiscalId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public String getCompanyPostalCode() {
		return companyPostalCode;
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

	public String getERestPassword() {
		return eRestPassword;
	}

	public void setERestPassword(String value) {
		this.eRestPassword = value;
	}

	public String getIPAddress() {
		return iPAddress;
	}

	public void setIPAddress(String value) {
		this.iPAddress = value;
	}

	public UUID getLocalConfigurationId() {
		return localConfigurationId;
	}

	public void setLocalConfigurationId(UUID value) {
		this.localConfigurationId = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int value) {
		this.port = value;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String value) {
		this.user = value;
	}

	/**
	 * Starts empty here, while CloudMobileConfiguration and SetupConfiguration start with a
	 * service name, so an unset value yields an empty name.
	 */
	public String getWebserviceName() {
		return webserviceName;
	}

	public void setWebserviceName(String value) {
		this.webserviceName = value;
	}

	public void setDistributorUrl(String value) {
		this.distributorUrl = value;
	}

	public void setUseSSL(boolean value) {
		this.useSSL = value;
	}

	/**
	 * hioscreenSituations holds one '0'/'1' character per kitchen situation (from situation 1): a line
	 * goes to HioScreen only when one of its situations is marked there. An empty setting sends all.
	 */
	public boolean doNotSendLineToHioScreen(KitchenScreenLine line, Pos pos) {
		// A null or empty setting, or a line whose situation array is null, returns false so the
		// line is sent.
		if (hioscreenSituations == null || hioscreenSituations.isEmpty() || line.getSituations() == null)
			return false;
		boolean[] situations = line.getSituations();
		// The loop stops at the shorter of the two, so situations past the end of the setting
		// count as unmarked. Example: setting "010" with situations {false, true} matches at index
		// 1 and returns false; with {true, false, true} nothing matches and the method returns
		// true.
		for (int i = 0; i < situations.length && i < hioscreenSituations.length(); i++)
			if (situations[i] && hioscreenSituations.charAt(i) == '1')
				return false;
		// Also reached for an empty situation array, which holds the line back.
		return true;
	}

	/** hiOfficeType holds one bit per HiOffice module, bit n for module n. */
	public boolean isHiOfficeModuleActive(int module) {
		// Example: hiOfficeType 5 (binary 101) makes modules 0 and 2 active and module 1 inactive,
		// and all are inactive while useHiOffice is false; module must lie in 0..31, as Java
		// shifts an int by the count modulo 32.
		return useHiOffice && (hiOfficeType & (1 << module)) != 0;
	}

	/**
	 * Reads the same useReservations field; no separate flag exists for this name.
	 */
	public boolean useReservations2_0() {
		return useReservations;
	}

	public boolean useSSL() {
		return useSSL;
	}

	/** Whether the company has legal documents for the terminal to show (asked of the server at start). */
	public boolean hasLegalDocuments;
}
