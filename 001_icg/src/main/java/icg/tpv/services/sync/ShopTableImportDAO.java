/*
 * Syncs central shop records into the local Shop table in two steps. insert creates a row holding
 * only ShopId when none exists, and update then writes every other column for that ShopId. The
 * constructor passes the transaction manager to TableImportDAO and sets the SHOP import entry.
 * delete and getSQLDelete provide no SQL for this table.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.ShopData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopTableImportDAO extends TableImportDAO<ShopData> {

	@Inject
	public ShopTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.SHOP;
	}

	@Override
	public void insert(Connection connection, ShopData objectToInsert) throws ConnectionException {
		// Only the id is bound, twice: once as the inserted ShopId and once for the NOT EXISTS
		// check. Name, address and the other fields are filled only when update runs.
		connection.execute(getSQLInsert())
		.withParameters(objectToInsert.id, objectToInsert.id)
		.go();
	}

	@Override
	public void update(Connection connection, ShopData objectToUpdate) throws ConnectionException {

		// Parameters are positional and must follow the SET list in getSQLUpdate exactly, with id
		// last for the WHERE clause. Adding a column means adding it at the same position in both
		// places. Text fields go through cutStringIfNeeded with per-column limits, for example 200
		// for name, 50 for fiscal id and 5 for the country ISO code.
		connection.execute(getSQLUpdate())
				.withParameters(
					StringUtils.cutStringIfNeeded(objectToUpdate.name,200),
					StringUtils.cutStringIfNeeded(objectToUpdate.tradeName, 200),
					StringUtils.cutStringIfNeeded(objectToUpdate.fiscalId, 50),
					StringUtils.cutStringIfNeeded(objectToUpdate.address, 300),
					StringUtils.cutStringIfNeeded(objectToUpdate.postalCode, 20),
					StringUtils.cutStringIfNeeded(objectToUpdate.city, 100),
					StringUtils.cutStringIfNeeded(objectToUpdate.state, 100), 
					StringUtils.cutStringIfNeeded(objectToUpdate.phone, 20), 
					StringUtils.cutStringIfNeeded(objectToUpdate.email, 50),
					objectToUpdate.image,
					objectToUpdate.languageId,
					StringUtils.cutStringIfNeeded(objectToUpdate.countryIsoCode, 5),
					objectToUpdate.regionId,
					objectToUpdate.businessType,
					objectToUpdate.shopGroupId,
					objectToUpdate.localHubActive,
					objectToUpdate.defaultPriceListId,
					objectToUpdate.mainCurrencyId,
					objectToUpdate.printPortalRestQR,
					objectToUpdate.sendZbyEmail,
					objectToUpdate.zEmail,
					objectToUpdate.latitude,
					objectToUpdate.longitude,
					StringUtils.cutStringIfNeeded(objectToUpdate.web, 100),
					StringUtils.cutStringIfNeeded(objectToUpdate.companyB2BPassword, 200),
					objectToUpdate.mapTypeId,
					objectToUpdate.customerVisibility,
					objectToUpdate.headerImage,
					objectToUpdate.footerImage,
					objectToUpdate.headerImageInv,
					objectToUpdate.footerImageInv,
					objectToUpdate.accountingCompanyId,
					objectToUpdate.id)
					.go();
	}

	/**
	 * No delete available for this table
	 */
	@Override
	public void delete(Connection connection, ShopData objectToDelete) throws ConnectionException {

	}

	@Override
	protected String getSQLDelete() {
		return null;
	}

	@Override
	protected String getSQLInsert() {
		// The statement yields one row only when the shop is missing, so calling insert for an
		// existing shop leaves the row as it is.
		return "INSERT INTO Shop (ShopId) \t   SELECT ? AS ShopId         WHERE NOT EXISTS(SELECT ShopId FROM Shop WHERE ShopId=?)";
	}

	@Override
	protected String getSQLUpdate() {
		// Thirty-two SET placeholders are followed by ShopId in the WHERE clause, for 33
		// parameters in total, matching the 33 values bound in update.
		return "UPDATE Shop " + 
				"SET Name=?, TradeName =?, FiscalId=?, Address=?, PostalCode=?, City=?, State=?, Phone=?,   Email=?, Image=?, LanguageId=?, CountryIsoCode=?,   RegionId=?, BusinessType=?, ShopGroupId=?, IsLocalHubActive=?, DefaultPriceListId=?,   MainCurrencyId=?, PrintPortalRestQR=?, SendZbyEmail=?, ZEmail=?, Latitude=?, Longitude=?, Web=?,    CompanyB2BPassword=?, MapTypeId = ?, CustomerVisibility=?, HeaderImage =?, FooterImage=?,  HeaderImageInv =?, FooterImageInv = ?,   AccountingCompanyId=?  "
				+ " WHERE ShopId=? ";
	}
}
