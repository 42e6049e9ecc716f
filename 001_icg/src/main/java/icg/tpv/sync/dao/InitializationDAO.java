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

    /**
     * The same, except that a POS initialized again as itself keeps the documents it has not sent
     * yet (sales, purchases, cash counts, cash ins and outs, time clocks), which the export still
     * sends.
     */
    public void resetTablesContent(boolean isInitializingSamePos) throws ConnectionException
    {
        if (!isInitializingSamePos) {
            resetTablesContent();
            return;
        }
        for (String table : new String[] {"TimeClock", "Sale", "Purchase", "CashCount", "CashIn", "CashOut"})
            getConnection().execute("DELETE FROM " + table + " WHERE IsSynchronized = TRUE").go();
        for (String table : new String[] {"PreSale", "PrePurchase", "Inventory", "KitchenDocument", "ExportErrorLog", "AdvancePayment",
                "Voucher", "UsedVoucher", "Log", "HubSaleToDelete"})
            getConnection().execute("DELETE FROM " + table).go();
    }

    /** Removes the closed sales already sent to the central server that are older than 30 days. */
    public void deleteOldSales() throws ConnectionException
    {
        deleteSentSalesBefore(30);
    }

    /** A kiosk keeps only the last day of its sales already sent. */
    public void deleteOldSalesKiosk() throws ConnectionException
    {
        deleteSentSalesBefore(1);
    }

    private void deleteSentSalesBefore(int days) throws ConnectionException
    {
        getConnection().execute("DELETE FROM Sale WHERE IsClosed = TRUE AND IsSynchronized = TRUE AND Date < ?")
                .withParameters(new java.sql.Date(System.currentTimeMillis() - days * 86400000L)).go();
    }
}
