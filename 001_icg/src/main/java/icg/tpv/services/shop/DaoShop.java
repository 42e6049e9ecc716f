/*
 * Reads and writes the Shop row, its ShopConfiguration parameters, its ordered ShopLanguage list
 * and its DefaultShopTax rows, each through getConnection(). The parameter writes use MERGE on the
 * key (ShopId, ConfigurationId), so writing again replaces a value instead of adding a row.
 * saveNetServerConnectionParams stores the hub connection as fixed parameter ids through those
 * same upserts. getDefaultShopTaxes uses DaoTax's column list and mapper, so it must keep
 * selecting Position and IsAccumulated after those columns.
 */
package icg.tpv.services.shop;

import icg.tpv.business.models.configuration.WebServiceParams;
import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.cloud.HubConfiguration;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.DaoBase;
import icg.tpv.services.taxes.DaoTax;

import java.util.ArrayList;
import java.util.List;

/**
 * The Shop row, its parameters (ShopConfiguration) and its default taxes (DefaultShopTax).
 */
public class DaoShop extends DaoBase {

	/**
	 * The mapper reads every column it names, so a query that uses it must select all of them, as
	 * SELECT * in getShopById does. JDBC gives 0 for a NULL int, false for a NULL boolean and null
	 * for NULL bytes.
	 */
	private static final RecordMapper<Shop> SHOP_MAPPER = rs -> {
		Shop shop = new Shop();
		shop.setShopId(rs.getInt("ShopId"));
		shop.setName(rs.getString("Name"));
		shop.setTradeName(rs.getString("TradeName"));
		shop.setAddress(rs.getString("Address"));
		shop.setCity(rs.getString("City"));
		shop.setPostalCode(rs.getString("PostalCode"));
		shop.setPhone(rs.getString("Phone"));
		shop.setEmail(rs.getString("Email"));
		shop.setFiscalId(rs.getString("FiscalId"));
		shop.setWeb(rs.getString("Web"));
		shop.setCountryIsoCode(rs.getString("CountryIsoCode"));
		shop.setDefaultPriceListId(rs.getInt("DefaultPriceListId"));
		shop.setMainCurrencyId(rs.getInt("MainCurrencyId"));
		shop.setLocalHubActive(rs.getBoolean("IsLocalHubActive"));
		shop.setZEmail(rs.getString("ZEmail"));
		shop.businessType = rs.getInt("BusinessType");
		shop.languageId = rs.getInt("LanguageId");
		shop.regionId = rs.getInt("RegionId");
		shop.shopGroupId = rs.getInt("ShopGroupId");
		shop.accountingCompanyId = rs.getInt("AccountingCompanyId");
		shop.sendZbyEmail = rs.getBoolean("SendZbyEmail");
		shop.customerVisibility = rs.getBoolean("CustomerVisibility");
		shop.image = rs.getBytes("Image");
		shop.headerImage = rs.getBytes("HeaderImage");
		shop.footerImage = rs.getBytes("FooterImage");
		shop.headerImageInv = rs.getBytes("HeaderImageInv");
		shop.footerImageInv = rs.getBytes("FooterImageInv");
		return shop;
	};

	/**
	 * Each row fills every value field. The columns a parameter does not use come back as 0, false
	 * or null under JDBC's rules for NULL.
	 */
	private static final RecordMapper<SystemParameterRecord> PARAMETER_MAPPER = rs -> {
		SystemParameterRecord p = new SystemParameterRecord();
		p.configurationId = rs.getInt("ConfigurationId");
		p.stringValue = rs.getString("StringValue");
		p.intValue = rs.getInt("IntValue");
		p.decimalValue = rs.getDouble("DecimalValue");
		p.dateValue = rs.getTimestamp("DateValue");
		p.booleanValue = rs.getBoolean("BooleanValue");
		return p;
	};

	@Inject
	public DaoShop(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	public Shop getShopById(int shopId) throws ConnectionException {
		return getConnection().getEntity("SELECT * FROM Shop WHERE ShopId = ?", SHOP_MAPPER).withParameters(shopId).go();
	}

	public int getShopGroupId(int shopId) throws ConnectionException {
		// 0 is passed as the fallback value, the same way getShopParameterInt passes its
		// defaultValue.
		return getConnection().getNumber("SELECT ShopGroupId FROM Shop WHERE ShopId = ?", 0).withParameters(shopId).go().intValue();
	}

	public List<SystemParameterRecord> getShopParameters(int shopId) throws ConnectionException {
		return getConnection().query("SELECT ConfigurationId, StringValue, IntValue, DecimalValue, DateValue, BooleanValue FROM ShopConfiguration WHERE ShopId = ?", PARAMETER_MAPPER).withParameters(shopId).go();
	}

	public int getShopParameterInt(int shopId, int configurationId, int defaultValue) throws ConnectionException {
		return getConnection().getNumber("SELECT IntValue FROM ShopConfiguration WHERE ShopId = ? AND ConfigurationId = ?", defaultValue).withParameters(shopId, configurationId).go().intValue();
	}

	/** The parameter's text; defaultValue when it is not set or cannot be read. */
	public String getShopParameterString(int shopId, int configurationId, String defaultValue) {
		try {
			// The second argument to getString is the fallback value, and a ConnectionException
			// also ends in defaultValue, so this method never throws.
			return getConnection().getString("SELECT StringValue FROM ShopConfiguration WHERE ShopId = ? AND ConfigurationId = ?", defaultValue).withParameters(shopId, configurationId).go();
		} catch (ConnectionException e) {
			return defaultValue;
		}
	}

	public void setShopParameterString(int shopId, int configurationId, String value) throws ConnectionException {
		// MERGE with KEY writes only StringValue. It updates the existing row for the pair or
		// inserts a new one.
		getConnection().execute("MERGE INTO ShopConfiguration (ShopId, ConfigurationId, StringValue) KEY (ShopId, ConfigurationId) VALUES (?, ?, ?)").withParameters(shopId, configurationId, value).go();
	}

	/** The hub's connection as HubConfigLoader reads it back: shop parameters 400 to 407. */
	public void saveNetServerConnectionParams(int shopId, int hubModel, WebServiceParams netServerParams, int hioScreenHubModel, WebServiceParams hioScreenNetServerParams) throws ConnectionException {
		// The int values take ids 400 (hub model), 402 (port) and 403 (server POS id), and the IP
		// goes into 401 as a string. The hio screen uses 404 to 407 in the same roles: 404 model,
		// 405 IP, 406 port and 407 server POS id. Each value is written by its own statement.
		String sql = "MERGE INTO ShopConfiguration (ShopId, ConfigurationId, IntValue) KEY (ShopId, ConfigurationId) VALUES (?, ?, ?)";
		getConnection().execute(sql).withParameters(shopId, 400, hubModel).go();
		getConnection().execute(sql).withParameters(shopId, 403, netServerParams.getServerPosId()).go();
		setShopParameterString(shopId, 401, netServerParams.getIPAddress());
		getConnection().execute(sql).withParameters(shopId, 402, netServerParams.getPort()).go();
		getConnection().execute(sql).withParameters(shopId, 404, hioScreenHubModel).go();
		setShopParameterString(shopId, 405, hioScreenNetServerParams.getIPAddress());
		getConnection().execute(sql).withParameters(shopId, 406, hioScreenNetServerParams.getPort()).go();
		getConnection().execute(sql).withParameters(shopId, 407, hioScreenNetServerParams.getServerPosId()).go();
	}

	/** type: 1 sale, 2 purchase, 3 take-away; in their position order. */
	/** The languages the shop offers its customers (kiosk, sitting app), in their order. */
	public List<Integer> getShopLanguages(int shopId) throws ConnectionException {
		// Position gives the order, as written by updateShopLanguages starting at 0.
		return getConnection().query("SELECT LanguageId FROM ShopLanguage WHERE ShopId = ? ORDER BY Position", rs -> rs.getInt("LanguageId")).withParameters(shopId).go();
	}

	/** Every language to choose from: the shop's own first, in their order, then the others. */
	public List<Language> getLanguagesSelectionList(int shopId) throws ConnectionException {
		// For example, if the shop has languages [3, 1], the list is language 3, then language 1,
		// then every other Language in enum order. A stored id that matches no Language is
		// dropped.
		List<Language> result = new ArrayList<>();
		List<Integer> shopLanguages = getShopLanguages(shopId);
		for (Integer languageId : shopLanguages)
			for (Language language : Language.values())
				if (language.getId() == languageId)
					result.add(language);
		for (Language language : Language.values())
			if (!shopLanguages.contains(language.getId()))
				result.add(language);
		return result;
	}

	/** The shop's languages become those of the list, in its order. */
	public void updateShopLanguages(int shopId, List<Language> languages) throws ConnectionException {
		// All rows are deleted first, so the new list fully replaces the old one, and an empty
		// list leaves the shop with no languages. Positions are the list indexes, starting at 0.
		getConnection().execute("DELETE FROM ShopLanguage WHERE ShopId = ?").withParameters(shopId).go();
		for (int i = 0; i < languages.size(); i++)
			getConnection().execute("INSERT INTO ShopLanguage (ShopId, LanguageId, Position) VALUES (?, ?, ?)").withParameters(shopId, languages.get(i).getId(), i).go();
	}

	public List<Tax> getDefaultShopTaxes(int shopId, int type) throws ConnectionException {
		// Position and IsAccumulated come after the nine TAX_FIELDS, so TAX_MAPPER's column-count
		// check reads them.
		return getConnection().query("SELECT " + DaoTax.TAX_FIELDS + ", D.Position, D.IsAccumulated FROM DefaultShopTax D INNER JOIN Tax T ON T.TaxId = D.TaxId WHERE D.ShopId = ? AND D.Type = ? ORDER BY D.Position", DaoTax.TAX_MAPPER).withParameters(shopId, type).go();
	}

	/** Reads the shop's header and footer images, those its row holds, into it; leaves it as it is when the row cannot be read. */
	public void loadPrintImages(Shop shop) {
		// With no shop there is no id to query, so the method returns at once.
		if (shop == null)
			return;
		try {
			getConnection().getEntity("SELECT HeaderImage, FooterImage, HeaderImageInv, FooterImageInv FROM Shop WHERE ShopId = ?", rs -> {
				// Only non-null columns overwrite a field, so an image the shop already holds
				// stays when its column is NULL.
				if (rs.getBytes("HeaderImage") != null) shop.headerImage = rs.getBytes("HeaderImage");
				if (rs.getBytes("FooterImage") != null) shop.footerImage = rs.getBytes("FooterImage");
				if (rs.getBytes("HeaderImageInv") != null) shop.headerImageInv = rs.getBytes("HeaderImageInv");
				if (rs.getBytes("FooterImageInv") != null) shop.footerImageInv = rs.getBytes("FooterImageInv");
				return shop;
			}).withParameters(shop.shopId).go();
		} catch (ConnectionException e) {
			// the images the shop already holds are printed
		}
	}

	/** Whether the configured shop keeps a local hub; inactive when it cannot be read. */
	public HubConfiguration getHubConfiguration() {
		HubConfiguration hubConfiguration = new HubConfiguration();
		try {
			// Boolean.TRUE.equals makes a null or non-Boolean result read as inactive. The join to
			// LocalConfiguration picks the shop this installation is configured for.
			hubConfiguration.isActive = Boolean.TRUE.equals(getConnection().getObject("SELECT S.IsLocalHubActive FROM Shop S INNER JOIN LocalConfiguration L ON L.ShopId = S.ShopId").go());
		} catch (ConnectionException | RuntimeException e) {
			hubConfiguration.isActive = false;
		}
		return hubConfiguration;
	}
}
