package icg.android.start;

/** Result of Android10APKInstallerActivity: 1 installed, 0 not. */
public interface OnAndroid10APKInstaledListener {
    void onAndroid10APKInstaledListener(int result);
}
