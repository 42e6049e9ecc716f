package icg.tpv.business.models.delivery;

public interface OnHioDeliveryConfigurationEditorListener {
}
