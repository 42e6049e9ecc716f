package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;

public class InitializationDAO extends SyncBaseDAO
{
    @Inject
    public InitializationDAO(ITransactionManager transactionManager)
    {
        super(transactionManager);
    }    
    
    /**
     * Empties the local document, cash, voucher and log tables. The method opens no transaction;
     * if one statement throws ConnectionException, the tables deleted before it stay empty and the
     * later ones are left untouched.
     */
    public void resetTablesContent() throws ConnectionException
    {
        getConnection().execute("DELETE FROM TimeClock ").go();
        getConnection().execute("DELETE FROM Sale ").go();
        getConnection().execute("DELETE FROM PreSale ").go();
        getConnection().execute("DELETE FROM PrePurchase ").go();
        getConnection().execute("DELETE FROM Purchase ").go();
        getConnection().execute("DELETE FROM Inventory ").go();
        getConnection().execute("DELETE FROM CashCount ").go();
        getConnection().execute("DELETE FROM CashIn ").go();
        getConnection().execute("DELETE FROM CashOut ").go();
        getConnection().execute("DELETE FROM KitchenDocument ").go();
        getConnection().execute("DELETE FROM ExportErrorLog ").go();
        getConnection().execute("DELETE FROM AdvancePayment ").go();
        getConnection().execute("DELETE FROM Voucher ").go();        
        getConnection().execute("DELETE FROM UsedVoucher ").go();        
        getConnection().execute("DELETE FROM Log ").go();        
        getConnection().execute("DELETE FROM HubSaleToDelete ").go();        
    }
}
