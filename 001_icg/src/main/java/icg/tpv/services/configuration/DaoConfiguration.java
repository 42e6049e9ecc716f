/*
 * Reads and writes the POS's local settings, held in LocalConfiguration as a single row, plus a
 * few columns of Pos joined to it by PosId. Whole-row reads and writes go through FIELDS, MAPPER
 * and the values array in updateLocalConfiguration. A single column is changed by set, which has
 * no WHERE and so updates every row. The validation token, migration id and NumericIdCounter are
 * columns outside FIELDS and are reached only through their own queries.
 */
package icg.tpv.services.configuration;

import java.math.BigDecimal;
import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.services.DaoBase;
import icg.tpv.services.api.IDaoConfiguration;

import java.util.UUID;

/**
 * The POS's own settings: the single LocalConfiguration row, and this POS's row in Pos. The
 * getters without a ConnectionException give the defaults when the database cannot be read.
 */
public class DaoConfiguration extends DaoBase implements IDaoConfiguration {

	/**
	 * Column list shared by the full-row SELECT, INSERT and UPDATE. MAPPER reads these columns by
	 * name, but the values array in updateLocalConfiguration must follow this list position by
	 * position. A new column has to be added here, in MAPPER, and in that array at the same
	 * position.
	 */
	private static final String FIELDS = "LocalConfigurationId, ShopId, PosId, LanguageId, CentralIPAddress, CentralPort, UseSSL, WebserviceName, "
			+ "User, Password, ERestPassword, CustomerId, LicenseShopId, DaysLeft, DistributorUrl, IsDemo, IsSample, IsLiteMode, Initialized, "
			+ "ResetPending, ConfigMode, IsDisconnectedFromHub, UsePortalRest, ErpLinkEnabled, ServerTimeOffset, CompanyName, CompanyTradeName, "
			+ "CompanyFiscalId, CompanyAddress, CompanyPostalCode, CompanyCity, CompanyEmail, CompanyPhone, CompanySocialCapital, UseAnalytics, "
			+ "IsMailServiceActive, HasMixAndMatch, UseHiOffice, CustomerPosCount, HiOfficeType, UseOrderChannels, UseReservations, UseSitting, "
			+ "UseHioPay, IsClientBooking, UseHioBot, UseAccountingCompany, UseCustomerCall, HioscreenSituations, OldConfigurationId";

	/**
	 * Maps one row by column name, so it does not depend on the order of FIELDS.
	 */
	private static final RecordMapper<LocalConfiguration> MAPPER = rs -> {
		LocalConfiguration c = new LocalConfiguration();
		String id = rs.getString("LocalConfigurationId");
		// A null or empty id text becomes a null UUID, which mirrors updateLocalConfiguration
		// writing a null id as "". Any other text must be a valid UUID, or UUID.fromString throws
		// IllegalArgumentException.
		c.setLocalConfigurationId(id == null || id.isEmpty() ? null : UUID.fromString(id));
		c.shopId = rs.getInt("ShopId");
		c.posId = rs.getInt("PosId");
		c.languageId = rs.getInt("LanguageId");
		c.setIPAddress(rs.getString("CentralIPAddress"));
		c.setPort(rs.getInt("CentralPort"));
		c.useSSL = rs.getBoolean("UseSSL");
		c.setWebserviceName(rs.getString("WebserviceName"));
		c.setUser(rs.getString("User"));
		c.setPassword(rs.getString("Password"));
		c.setERestPassword(rs.getString("ERestPassword"));
		c.customerId = rs.getInt("CustomerId");
		c.licenseShopId = rs.getInt("LicenseShopId");
		c.daysLeft = rs.getInt("DaysLeft");
		c.distributorUrl = rs.getString("DistributorUrl");
		c.isDemo = rs.getBoolean("IsDemo");
		c.isSample = rs.getBoolean("IsSample");
		c.isLiteMode = rs.getBoolean("IsLiteMode");
		c.initialized = rs.getBoolean("Initialized");
		c.resetPending = rs.getBoolean("ResetPending");
		c.configMode = rs.getBoolean("ConfigMode");
		c.isDisconnectedFromHub = rs.getBoolean("IsDisconnectedFromHub");
		c.usePortalRest = rs.getBoolean("UsePortalRest");
		c.erpLinkEnabled = rs.getBoolean("ErpLinkEnabled");
		c.serverTimeOffset = rs.getLong("ServerTimeOffset");
		c.companyName = rs.getString("CompanyName");
		c.companyTradeName = rs.getString("CompanyTradeName");
		c.companyFiscalId = rs.getString("CompanyFiscalId");
		c.companyAddress = rs.getString("CompanyAddress");
		c.companyPostalCode = rs.getString("CompanyPostalCode");
		c.companyCity = rs.getString("CompanyCity");
		c.companyEmail = rs.getString("CompanyEmail");
		c.companyPhone = rs.getString("CompanyPhone");
		c.setCompanySocialCapital(rs.getBigDecimal("CompanySocialCapital"));
		c.useAnalytics = rs.getBoolean("UseAnalytics");
		c.isMailServiceActive = rs.getBoolean("IsMailServiceActive");
		c.hasMixAndMatch = rs.getBoolean("HasMixAndMatch");
		c.useHiOffice = rs.getBoolean("UseHiOffice");
		c.customerPosCount = rs.getInt("CustomerPosCount");
		c.hiOfficeType = rs.getInt("HiOfficeType");
		c.useOrderChannels = rs.getBoolean("UseOrderChannels");
		c.useReservations = rs.getBoolean("UseReservations");
		c.useSitting = rs.getBoolean("UseSitting");
		c.useHioPay = rs.getBoolean("UseHioPay");
		c.isClientBooking = rs.getBoolean("IsClientBooking");
		c.useHioBot = rs.getBoolean("UseHioBot");
		c.useAccountingCompany = rs.getBoolean("UseAccountingCompany");
		c.useCustomerCall = rs.getBoolean("UseCustomerCall");
		c.hioscreenSituations = rs.getString("HioscreenSituations");
		// Unlike LocalConfigurationId, this column is cast straight to UUID, so the driver must
		// return a java.util.UUID object for it. A null column stays null.
		c.oldConfigurationId = (UUID) rs.getObject("OldConfigurationId");
		return c;
	};

	@Inject
	public DaoConfiguration(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	@Override
	public LocalConfiguration getLocalConfiguration() {
		try {
			LocalConfiguration configuration = getConnection().getEntity("SELECT " + FIELDS + " FROM LocalConfiguration", MAPPER).go();
			// A null result and a failed read both become a new, unsaved LocalConfiguration, so
			// this method never returns null.
			return configuration == null ? new LocalConfiguration() : configuration;
		} catch (ConnectionException e) {
			return new LocalConfiguration();
		}
	}

	@Override
	public void updateLocalConfiguration(LocalConfiguration c) throws ConnectionException {
		// The array holds 50 values in FIELDS order. The INSERT builds its placeholders from the
		// array length: 49 "?, " plus a final "?". The UPDATE turns each comma of FIELDS into
		// "=?," and appends a last "=?", so "ShopId, PosId" becomes "ShopId=?, PosId=?". A null id
		// is written as "", which MAPPER reads back as null. The UPDATE has no WHERE, so it
		// rewrites every row.
		Object[] values = { c.getLocalConfigurationId() == null ? "" : c.getLocalConfigurationId().toString(), c.shopId, c.posId, c.languageId,
				c.getIPAddress(), c.getPort(), c.useSSL, c.getWebserviceName(), c.getUser(), c.getPassword(), c.getERestPassword(), c.customerId,
				c.licenseShopId, c.daysLeft, c.distributorUrl, c.isDemo, c.isSample, c.isLiteMode, c.initialized, c.resetPending, c.configMode,
				c.isDisconnectedFromHub, c.usePortalRest, c.erpLinkEnabled, c.serverTimeOffset, c.companyName, c.companyTradeName, c.companyFiscalId,
				c.companyAddress, c.companyPostalCode, c.companyCity, c.companyEmail, c.companyPhone, c.getCompanySocialCapital(), c.useAnalytics,
				c.isMailServiceActive, c.hasMixAndMatch, c.useHiOffice, c.customerPosCount, c.hiOfficeType, c.useOrderChannels, c.useReservations,
				c.useSitting, c.useHioPay, c.isClientBooking, c.useHioBot, c.useAccountingCompany, c.useCustomerCall, c.hioscreenSituations,
				c.oldConfigurationId };
		// The table holds one row: it is written over, or made when there is none yet.
		if (getConnection().getNumber("SELECT COUNT(*) FROM LocalConfiguration").go().intValue() == 0)
			getConnection().execute("INSERT INTO LocalConfiguration (" + FIELDS + ") VALUES (" + "?, ".repeat(values.length - 1) + "?)")
					.withParameters(values).go();
		else
			getConnection().execute("UPDATE LocalConfiguration SET " + FIELDS.replace(",", "=?,") + "=?").withParameters(values).go();
	}

	/**
	 * The column name is spliced into the SQL text, while the value goes as a parameter; each
	 * caller here passes a literal column name.
	 */
	private void set(String column, Object value) throws ConnectionException {
		getConnection().execute("UPDATE LocalConfiguration SET " + column + "=?").withParameters(value).go();
	}

	/**
	 * Gives 0 on ConnectionException, so callers cannot tell a failed read from a stored 0.
	 */
	private int getInt(String sql) {
		try {
			return getConnection().getNumber(sql, 0).go().intValue();
		} catch (ConnectionException e) {
			return 0;
		}
	}

	@Override
	public int getShopId() {
		return getInt("SELECT ShopId FROM LocalConfiguration");
	}

	@Override
	public int getPosId() {
		return getInt("SELECT PosId FROM LocalConfiguration");
	}

	@Override
	public int getLanguageId() {
		return getInt("SELECT LanguageId FROM LocalConfiguration");
	}

	@Override
	public void setLanguageId(int languageId) throws ConnectionException {
		set("LanguageId", languageId);
	}

	@Override
	public int getSaleWarehouseId() {
		// The inner join through LocalConfiguration.PosId picks out this POS's own Pos row; the
		// same join serves getPosTypeId.
		return getInt("SELECT P.SaleWarehouseId FROM Pos P INNER JOIN LocalConfiguration L ON (L.PosId = P.PosId)");
	}

	@Override
	public int getPosTypeId() {
		return getInt("SELECT P.PosTypeId FROM Pos P INNER JOIN LocalConfiguration L ON (L.PosId = P.PosId)");
	}

	@Override
	public int getPosNumber(int posId) {
		try {
			// Takes the POS id as a parameter instead of joining LocalConfiguration, so it can
			// read any POS's number; a failed read gives 0.
			return getConnection().getNumber("SELECT PosNumber FROM Pos WHERE PosId = ?", 0).withParameters(posId).go().intValue();
		} catch (ConnectionException e) {
			return 0;
		}
	}

	/** Whether the prices of this POS's default price list include taxes. */
	@Override
	public boolean isTaxIncluded() {
		// The CASE turns the boolean into 1 or 0 so that getInt can read it. A failed read gives
		// 0, which means false.
		return getInt("SELECT CASE WHEN PL.IsTaxIncluded THEN 1 ELSE 0 END FROM PriceList PL "
				+ "INNER JOIN Pos P ON (P.DefaultPriceListId = PL.PriceListId) INNER JOIN LocalConfiguration L ON (L.PosId = P.PosId)") == 1;
	}

	@Override
	public byte[] getValidationToken() throws ConnectionException {
		// Reads column 1 as raw bytes; this column is not in FIELDS, so getLocalConfiguration
		// never loads it.
		return getConnection().getEntity("SELECT ValidationToken FROM LocalConfiguration", rs -> rs.getBytes(1)).go();
	}

	@Override
	public void setValidationToken(byte[] validationToken) throws ConnectionException {
		set("ValidationToken", validationToken);
	}

	/** Keeps what the licence server answered about the company and its contract. */
	@Override
	public void setValidationInfo(ValidationResponse r) throws ConnectionException {
		// Writes fifteen columns from the response. The response's shopId goes into LicenseShopId,
		// not ShopId. There is no WHERE, so every row is updated.
		getConnection().execute("UPDATE LocalConfiguration SET IsDemo=?, DaysLeft=?, CustomerId=?, LicenseShopId=?, IsSample=?, IsLiteMode=?, "
				+ "HasMixAndMatch=?, IsMailServiceActive=?, IsClientBooking=?, CustomerPosCount=?, CompanyAddress=?, CompanyCity=?, "
				+ "CompanyEmail=?, CompanyPhone=?, CompanySocialCapital=?")
				.withParameters(r.isDemo, r.daysLeft, r.customerId, r.shopId, r.isSample, r.isLiteMode, r.hasMixAndMatch, r.isMailServiceActive,
						r.isClientBooking, r.customerPosCount, r.companyAddress, r.companyCity, r.companyEmail, r.companyPhone, r.companySocialCapital)
				.go();
	}

	@Override
	public void setTpvInitialized() throws ConnectionException {
		set("Initialized", true);
	}

	@Override
	public void setDisconnectedFromHub(boolean mustDisconnect) throws ConnectionException {
		set("IsDisconnectedFromHub", mustDisconnect);
	}

	@Override
	public void setResetPending(boolean mustReset) throws ConnectionException {
		set("ResetPending", mustReset);
	}

	public void setLiteMode(boolean isLiteMode) throws ConnectionException {
		set("IsLiteMode", isLiteMode);
	}

	public void saveHioScreenSituations(String situations) throws ConnectionException {
		set("HioscreenSituations", situations);
	}

	/**
	 * setMigrationId stores either a UUID or null. A malformed id given to it makes
	 * UUID.fromString throw before anything is written.
	 */
	public String getMigrationId() throws ConnectionException {
		return getConnection().getString("SELECT MigrationId FROM LocalConfiguration", "").go();
	}

	/** An empty id clears it. */
	public void setMigrationId(String migrationId) throws ConnectionException {
		set("MigrationId", migrationId == null || migrationId.isEmpty() ? null : UUID.fromString(migrationId));
	}

	/** This POS shows the vertical layout. */
	public void setVerticalPos() throws ConnectionException {
		// The subquery takes PosId from the LocalConfiguration row, so only this POS's row in Pos
		// changes.
		getConnection().execute("UPDATE Pos SET IsHorizontalMode=false WHERE PosId = (SELECT PosId FROM LocalConfiguration)").go();
	}

	/** Where the central server is and how to sign in there. */
	public void setWebserviceConfiguration(LocalConfiguration c) throws ConnectionException {
		// Writes only these six connection columns; ERestPassword and every other column stay as
		// they were, unlike in updateLocalConfiguration.
		getConnection().execute("UPDATE LocalConfiguration SET CentralIPAddress=?, CentralPort=?, UseSSL=?, WebserviceName=?, User=?, Password=?")
				.withParameters(c.getIPAddress(), c.getPort(), c.useSSL, c.getWebserviceName(), c.getUser(), c.getPassword()).go();
	}

	/** The next number of the POS's own id counter; each call takes one. */
	public int getNextIdCounter() throws ConnectionException {
		// Increments first and then reads, so the value returned is the new one: a stored 41
		// becomes 42, and 42 is returned.
		getConnection().execute("UPDATE LocalConfiguration SET NumericIdCounter = NumericIdCounter + 1").go();
		return getConnection().getNumber("SELECT NumericIdCounter FROM LocalConfiguration", 0).go().intValue();
	}
}
