/*
 * Receives the outcome of a portal order: acceptance or an exception.
 */
package icg.tpv.business.models.frontRest.order;

public interface OnFrontRestOrderControllerListener {
	public void onOrderAccepted();

	public void onException(Exception exception);
}
