package icg.android.erp.graphics;

/** Hears a chart legend switched on or off. */
public interface LegendVisibilityListener {
	void onLegendVisibilityChanged(int position, boolean visible);
}
