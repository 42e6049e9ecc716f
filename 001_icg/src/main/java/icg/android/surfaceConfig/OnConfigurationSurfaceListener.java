/*
 * Receives the option id of the configuration button that was tapped.
 */
package icg.android.surfaceConfig;

public interface OnConfigurationSurfaceListener {
	void onConfigurationOptionSelected(int option);
}
