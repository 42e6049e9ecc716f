package icg.tpv.business.models.kiosk;

public interface OnKioskConfigurationEditorListener {
}
