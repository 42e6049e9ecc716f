/*
 * Declares a listener interface that has no methods.
 */
package icg.tpv.business.models.ePayment.cardreceiver;

public interface OnCardRetrieverListener 
{
}
