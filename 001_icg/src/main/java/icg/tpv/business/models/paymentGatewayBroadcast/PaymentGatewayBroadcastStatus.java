package icg.tpv.business.models.paymentGatewayBroadcast;

/** The state of the payment gateway's broadcasts, held by Configuration for the program's run. */
public class PaymentGatewayBroadcastStatus {
}
