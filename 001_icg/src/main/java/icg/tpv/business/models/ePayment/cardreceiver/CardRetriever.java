/*
 * Keeps a single OnCardRetrieverListener, which its setter sets or replaces.
 */
package icg.tpv.business.models.ePayment.cardreceiver;

public class CardRetriever 
{
    private OnCardRetrieverListener listener;
    
    public void setOnCardReceiverListener(OnCardRetrieverListener listener)
    {
        this.listener = listener;
    }
    
}
