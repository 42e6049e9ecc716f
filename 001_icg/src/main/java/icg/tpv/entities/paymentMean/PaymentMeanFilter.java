/*
 * Declares no fields or methods, so an instance carries no filter values.
 */
package icg.tpv.entities.paymentMean;

public class PaymentMeanFilter {
}
