package icg.devices.listeners;

public interface OnCashDrawerListener {
    void onException(String errorMessage);
}
