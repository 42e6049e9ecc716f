/*
 * Callbacks that receive the generated portal URL or an error message.
 */
package icg.tpv.business.models.portalRest;

public interface OnPortalRestLoaderListener {
    void onSessionUrlGenerated(String portalRestUrl);
    void onException(String errorMessage);
}
