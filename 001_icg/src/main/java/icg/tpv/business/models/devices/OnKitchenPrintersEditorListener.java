package icg.tpv.business.models.devices;

public interface OnKitchenPrintersEditorListener {
}
