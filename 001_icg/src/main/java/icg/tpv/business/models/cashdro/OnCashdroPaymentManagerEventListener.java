package icg.tpv.business.models.cashdro;

public interface OnCashdroPaymentManagerEventListener {
}
