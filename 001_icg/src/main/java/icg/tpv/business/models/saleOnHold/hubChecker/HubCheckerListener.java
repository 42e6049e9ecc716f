/*
 * Callback that receives whether a hub check found the hub online.
 */
package icg.tpv.business.models.saleOnHold.hubChecker;

public interface HubCheckerListener
{
    public void onHubChecked(boolean isHubOnline);
}
