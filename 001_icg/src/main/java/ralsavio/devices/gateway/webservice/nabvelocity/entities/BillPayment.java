/*
 * Lists five kinds of bill payment, with NotSet among them.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public enum BillPayment {
    DeferredBilling,
    Installment,
    NotSet,
    Recurring,
    SinglePayment
}
