package icg.tpv.business.models.unavailableProducts;

/**
 * Notified once per completed sync; hasChanged is true when rows were written.
 */
public interface UnavailableProductsSynchronizerListener { 
	public void onUnavailableProductsSyncFinished(boolean hasChanged);
}
