/*
 * Reads and acts on purchase documents on the central webservice: paged headers, a full purchase,
 * a purchase's tracking header and returns of purchased units. Each public method wraps its
 * request in a Runnable that run starts on a new thread. The Runnable builds a PurchasesRemote
 * with remote(), passes the reply to the one listener field and sends any exception to
 * handleCommonException with it. A loaded purchase has its lines rebuilt into a tree by
 * DaoSale.buildLinesTree before the listener sees it.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.webservice.central.client.facades.PurchasesRemote;

import java.util.UUID;

/**
 * Every call starts its own thread with a fresh PurchasesRemote; results and errors reach the listener on that
 * background thread.
 */
public class PurchasesService extends CentralService {

    /**
     * Shared by all four requests and read when each reply arrives. While null, results are not
     * passed on.
     */
    private OnDocumentLoaderServiceListener listener = null;

    public PurchasesService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnPurchasesServiceListener(OnDocumentLoaderServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Each request reads params afresh when it builds its remote, so no remote outlives a single
     * call.
     */
    private PurchasesRemote remote() {
        return new PurchasesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
    }

    /**
     * Only starts the thread. Each Runnable catches its own exceptions, since nothing here does.
     */
    private void run(final Runnable call) {
        new Thread(call).start();
    }

    public void loadPurchaseHeaders(final int pageNumber, final int pageSize, final DocumentFilter filter) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    // The paging values handed to the listener come from the reply, not from the
                    // arguments.
                    DocumentHeaderList headers = remote().loadPurchaseHeaders(pageNumber, pageSize, filter);
                    if (listener != null)
                        listener.onDocumentHeadersLoaded(headers.list, headers.pageNumber, headers.totalNumPages, headers.totalNumRecords);
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
    }

    public void loadPurchase(final UUID purchaseId) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    Document purchase = remote().loadPurchase(purchaseId);
                    // The returned lines are replaced by the tree DaoSale.buildLinesTree builds
                    // from them. A purchase with null lines skips this step and reaches the
                    // listener as returned.
                    if (purchase.getLines() != null)
                        purchase.setLines(DaoSale.buildLinesTree(purchase.getLines()));
                    if (listener != null)
                        listener.onDocumentLoaded(purchase);
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
    }

    public void trackPurchase(final UUID purchaseId) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    // The purchaseId asked for is passed back with the header, so a listener with
                    // several tracking calls in flight can tell which reply this is.
                    DocumentHeader header = remote().trackPurchase(purchaseId);
                    if (listener != null)
                        listener.onDocumentTracked(header, purchaseId);
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
    }

    public void returnPurchaseUnits(final DocumentReturnInfo returnInfo) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    // The listener gets only the UUID the server returns for the return.
                    UUID returnId = remote().returnPurchaseUnits(returnInfo);
                    if (listener != null)
                        listener.onReturnedDocumentUnits(returnId);
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
    }
}
