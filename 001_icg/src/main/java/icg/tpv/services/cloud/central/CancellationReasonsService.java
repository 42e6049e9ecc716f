/*
 * Loads, saves and deletes cancellation reasons through the central web service, running each
 * request on its own new thread. Results go to a listener, and exceptions are passed to
 * handleCommonException. Loading is paged and filtered, and saving contacts the server only for a
 * reason flagged as new or modified. The listener field is read only after the remote call
 * finishes, not when the request is started.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cancellationReason.CancellationReason;
import icg.tpv.entities.cancellationReason.CancellationReasonFilter;
import icg.tpv.entities.cancellationReason.CancellationReasonList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.cloud.central.events.OnCancellationReasonsServiceListener;
import icg.webservice.central.client.facades.CancellationReasonsRemote;

public class CancellationReasonsService extends CentralService {

    /**
     * Null unless set; while it is null, success results are discarded.
     */
    private OnCancellationReasonsServiceListener listener = null;

    public CancellationReasonsService(ICloudAccessParams params) {
        super(params);
    }

    public void loadCancellationReasons(final int pageNumber, final int pageSize, final CancellationReasonFilter filter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CancellationReasonList cancellationReasonsList = new CancellationReasonsRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(),
                                    params.getPort(),
                                    params.useSSL(),
                                    params.getWebserviceName()),
                            params.getLocalConfigurationId().toString())
                            .loadCancellationReasons(pageNumber, pageSize, filter);
                    if (listener != null) {
                        // The items come from getList(), while the paging figures are read as
                        // public fields; all four are passed separately.
                        listener.onCancellationReasonsLoaded(cancellationReasonsList.getList(), cancellationReasonsList.pageNumber,
                                cancellationReasonsList.totalNumPages, cancellationReasonsList.totalNumRecords);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    public void saveCancellationReason(final CancellationReason cancellationReason) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts from the id the reason already has, so an unchanged reason skips the
                    // request and still gets a callback. For example, a reason with id 7 that is
                    // neither new nor modified reports 7 without any network call.
                    int cancellationReasonId = cancellationReason.cancellationReasonId;
                    if (cancellationReason.isNew() || cancellationReason.isModified()) {
                        // For a new or modified reason, the id returned by the server replaces the
                        // local one, so a newly created reason reports the server's id.
                        cancellationReasonId = new CancellationReasonsRemote(
                                WebserviceUtils.getRootURI(params.getIPAddress(),
                                        params.getPort(),
                                        params.useSSL(),
                                        params.getWebserviceName()),
                                params.getLocalConfigurationId().toString())
                                .setCancellationReason(cancellationReason);
                    }
                    if (listener != null) {
                        listener.onCancellationReasonSaved(cancellationReasonId);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    public void deleteCancellationReason(final int cancellationReasonId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new CancellationReasonsRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(),
                                    params.getPort(),
                                    params.useSSL(),
                                    params.getWebserviceName()),
                            params.getLocalConfigurationId().toString())
                            .deleteCancellationReason(cancellationReasonId);
                    // Reached only when the delete did not throw. The callback carries no id, so
                    // the caller has to remember which reason it deleted.
                    if (listener != null) {
                        listener.onCancellationReasonDeleted();
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Registers the callbacks for all three request methods. Replacing it affects requests still
     * in flight, because they read the field when they complete.
     */
    public void setOnCancellationReasonsServiceListener(OnCancellationReasonsServiceListener listener) {
        this.listener = listener;
    }
}
