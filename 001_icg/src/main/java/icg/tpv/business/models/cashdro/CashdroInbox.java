/*
 * Keeps the CashDro inbox sale in local storage through the DAO, and setInboxSale deletes any
 * existing inbox sale before storing the new one. Every method catches and discards exceptions, so
 * callers always return normally and get no failure signal.
 */
package icg.tpv.business.models.cashdro;

import com.google.inject.Inject;

import icg.tpv.services.cashdro.DaoCashdroInbox;

import java.util.UUID;

public class CashdroInbox 
{
    private DaoCashdroInbox daoCashdroInbox;

    @Inject
    public CashdroInbox(DaoCashdroInbox daoCashdroInbox) 
    {
        this.daoCashdroInbox = daoCashdroInbox;
    }
    
    public void setInboxSale(UUID payId, int saleNumber)
    {
        try
        {
            daoCashdroInbox.deleteInboxSale();
            daoCashdroInbox.setInboxSale(payId, saleNumber);
        }
        catch (Exception ex)
        {
        }
    }
    
    public void updateInboxSale(long tempSaleId)
    {
        try
        {
            daoCashdroInbox.updateInboxSale(tempSaleId);
        }
        catch (Exception ex)
        {
        }
    }
    
    public void deleteInboxSale()
    {
        try
        {
            daoCashdroInbox.deleteInboxSale();
        }
        catch (Exception ex)
        {
        }
    }
}
