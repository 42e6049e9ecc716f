/*
 * Keeps the local Shop row in step with imported ShopData. For each item, insert first creates a
 * bare row holding only ShopId when it is missing, and update then writes every descriptive column
 * onto that row. The row is therefore complete only after both calls. Delete has no statement, so
 * the delete pass leaves Shop rows in place; deleteAll in the base class still clears the table by
 * name.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ShopData;

public class ShopTableImportDAO extends TableImportDAO<ShopData> {
    @Inject
    public ShopTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        tableInfo = ETablesImport.SHOP; 
    }

    @Override
    protected String getSQLInsert() {
        // Only the key is inserted here; all other columns are left to the update that the base
        // loop runs next.
        String ret = "INSERT INTO Shop (ShopId) " +
                "\t   SELECT ? AS ShopId         " +
                "WHERE NOT EXISTS(SELECT ShopId FROM Shop WHERE ShopId=?)";
        return ret;
    }

    @Override
    public void insert(Connection con, ShopData item) throws ConnectionException {
        // The same id fills both the value and the existence check, so an existing shop gets no
        // second row.
        con.execute(getSQLInsert()).withParameters(item.getId(), item.getId()).go();
    }

    @Override
    protected String getSQLDelete() {
        // No delete statement exists for Shop, and delete below is empty to match.
        return null;
    }
    
    @Override
    public void delete(Connection con, ShopData memoryRegister) throws ConnectionException {
    }

    @Override
    protected String getSQLUpdate() {
        // The statement has 22 placeholders: 21 column values followed by ShopId in the WHERE
        // clause.
        String ret = "UPDATE Shop " + 
                "SET Name=?, TradeName =?, FiscalId=?, Address=?, PostalCode=?, City=?, State=?, Phone=?,   Email=?, " +
                "Image=?, LanguageId=?, CountryIsoCode=?,   RegionId=?, BusinessType=?, ShopGroupId=?, IsLocalHubActive=?, " + 
                "HubIp=?, HubPort=?, DefaultPriceListId=?,   MainCurrencyId=?, PrintPortalRestQR=? " +  
                "   WHERE ShopId=? ";
        return ret;
    }

    @Override
    public void update(Connection con, ShopData memoryRegister) throws ConnectionException {
        // Values are bound strictly in the placeholder order of getSQLUpdate, ending with getId
        // for the WHERE clause. Moving or adding a column means changing both lists together. Text
        // fields go through cutStringIfNeeded with a per-column limit: Name and TradeName 200,
        // Address 300, City and State 100, FiscalId, Email and HubIp 50, PostalCode and Phone 20,
        // CountryIsoCode 5. Image, the ids and the flags are passed as they are.
        con.execute(getSQLUpdate()).withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(),200), 
                StringUtils.cutStringIfNeeded(memoryRegister.getTradeName(),200), 
                StringUtils.cutStringIfNeeded(memoryRegister.getFiscalId(),50), 
                StringUtils.cutStringIfNeeded(memoryRegister.getAddress(),300), 
                StringUtils.cutStringIfNeeded(memoryRegister.getPostalCode(),20), 
                StringUtils.cutStringIfNeeded(memoryRegister.getCity(),100), 
                StringUtils.cutStringIfNeeded(memoryRegister.getState(),100), 
                StringUtils.cutStringIfNeeded(memoryRegister.getPhone(),20), 
                StringUtils.cutStringIfNeeded(memoryRegister.getEmail(),50), 
                memoryRegister.getImage(), 
                memoryRegister.getLanguageId(), StringUtils.cutStringIfNeeded(memoryRegister.getCountryIsoCode(),5), 
                memoryRegister.getRegionId(), memoryRegister.getBusinessType(), memoryRegister.getShopGroupId(), 
                memoryRegister.isLocalHubActive(), StringUtils.cutStringIfNeeded(memoryRegister.getHubIp(),50), 
                memoryRegister.getHubPort(), memoryRegister.getDefaultPriceListId(), 
                memoryRegister.getMainCurrencyId(), memoryRegister.printPortalRestQR(), memoryRegister.getId()).go();
    }
}
