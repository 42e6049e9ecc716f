package icg.android.document.serviceTypeSelector;

/** The service type chosen for the sale (accepted), or the popup cancelled. */
public interface OnServiceTypeSelectorPopupListener {
    void onServiceTypeSelected(boolean accepted, int serviceTypeId);
}
