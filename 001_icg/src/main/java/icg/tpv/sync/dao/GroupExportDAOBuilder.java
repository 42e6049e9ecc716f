/*
 * Returns the export DAO for one export group, taking it from the one of ten injected providers
 * that matches the group. Guice fills the providers through the constructor. build switches on the
 * enum and calls get() on the matching provider on every call, so whether a caller gets a new DAO
 * or a shared one depends on how that DAO type is bound. An enum value with no case raises
 * WsClientException "UnknowGroup" with the group's description as its only parameter.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.sync.dao.api.EGroupsExport;
import icg.tpv.sync.dao.api.IGroupExportDAO;
import icg.tpv.sync.dao.api.IGroupExportDAOBuilder;

import javax.inject.Provider;

/**
 * Only one builder exists per injector, so the providers it holds serve every caller for the
 * injector's lifetime.
 */
@Singleton
public class GroupExportDAOBuilder implements IGroupExportDAOBuilder
{
    /**
     * One provider per export group. Each is read only in the matching case of build.
     */
    Provider<TimeClocksGroupExportDAO> timeClocksProvider;
    Provider<SalesGroupExportDAO> salesProvider;
    Provider<PreSalesGroupExportDAO> preSalesProvider;
    Provider<PurchasesGroupExportDAO> purchasesProvider;
    Provider<PrePurchasesGroupExportDAO> prePurchasesProvider;
    Provider<CashInsGroupExportDAO> cashInsProvider;
    Provider<CashOutsGroupExportDAO> cashOutsProvider;
    Provider<CashCountsGroupExportDAO> cashCountsProvider;
    Provider<InventoriesGroupExportDAO> inventoriesProvider;
    Provider<LogGroupExportDAO> logProvider;
    
    @Inject
    public GroupExportDAOBuilder(Provider<TimeClocksGroupExportDAO> timeClocksProvider, 
            Provider<SalesGroupExportDAO> salesProvider,
            Provider<PreSalesGroupExportDAO> preSalesProvider,
            Provider<PurchasesGroupExportDAO> purchasesProvider,
            Provider<PrePurchasesGroupExportDAO> prePurchasesProvider,
            Provider<CashInsGroupExportDAO> cashInsProvider,
            Provider<CashOutsGroupExportDAO> cashOutsProvider,
            Provider<CashCountsGroupExportDAO> cashCountsProvider,
            Provider<InventoriesGroupExportDAO> inventoriesProvider,
            Provider<LogGroupExportDAO> logProvider)
    {
        this.timeClocksProvider = timeClocksProvider;
        this.salesProvider = salesProvider;
        this.preSalesProvider = preSalesProvider;
        this.purchasesProvider = purchasesProvider;
        this.prePurchasesProvider = prePurchasesProvider;
        this.cashInsProvider = cashInsProvider;
        this.cashOutsProvider = cashOutsProvider;
        this.cashCountsProvider = cashCountsProvider;
        this.inventoriesProvider = inventoriesProvider;
        this.logProvider = logProvider;
    }

    /**
     * Nothing is cached: each call asks the provider again.
     */
    @Override
    public IGroupExportDAO build(EGroupsExport enumGroup) throws WsClientException
    {                
        IGroupExportDAO dao;
        
        switch (enumGroup) 
        {
            case SALES:
                dao = salesProvider.get();
                break;  
            case TIMECLOCKS:
                dao = timeClocksProvider.get();
                break;  
            case PRESALES:
                dao = preSalesProvider.get();
                break;  
            case PURCHASES:
                dao = purchasesProvider.get();
                break;  
            case PREPURCHASES:
                dao = prePurchasesProvider.get();
                break;  
            case CASHINS:
                dao = cashInsProvider.get();
                break;  
            case CASHOUTS:
                dao = cashOutsProvider.get();
                break;  
            case CASHCOUNTS:
                dao = cashCountsProvider.get();
                break;  
            case INVENTORIES:
                dao = inventoriesProvider.get();
                break;  
            case LOG:
                dao = logProvider.get();
                break;  
                
            // Reached for any enum value without a case above. A group added to EGroupsExport
            // needs both a provider field and a case here, or build throws for it.
            default:
                // The group's description is the single message parameter of the exception.
                String[] params = {enumGroup.getDescription()};
                throw new WsClientException("UnknowGroup", params, "");
        }
        
        return dao;
    }
}
