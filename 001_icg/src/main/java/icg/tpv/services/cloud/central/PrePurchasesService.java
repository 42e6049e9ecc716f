/*
 * Loads pre-purchase documents from the central web service on background threads, either as a
 * filtered page of headers or as one full document by header id. Each call starts its own thread
 * and builds a new PrePurchasesRemote from the inherited params. It then reports to the one
 * OnDocumentLoaderServiceListener from that thread, while any exception is passed to
 * handleCommonException with the listener.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.webservice.central.client.facades.PrePurchasesRemote;

import java.util.UUID;

public class PrePurchasesService extends CentralService {
	
    /**
     * Checked only when a load finishes; if it is still null, the loaded data is discarded.
     */
    private OnDocumentLoaderServiceListener listener = null;    
    
	public PrePurchasesService(ICloudAccessParams params) {
		super(params);
	}
	
    /**
     * Page number, page size and filter are sent to the server unchanged. The listener receives
     * the header list plus the page number, total page count and total record count as the server
     * reports them, which is enough to drive paging.
     */
    public void loadPrePurchaseHeaders(final int pageNumber, final int recordsPerPage, final DocumentFilter filter) {
    	Thread thread = new Thread(new Runnable() {
            
    		@Override
            public void run() {
                try {     
                	PrePurchasesRemote wc = new PrePurchasesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                	
                	DocumentHeaderList result = wc.loadPrePurchaseHeaders(pageNumber, recordsPerPage, filter);
                	
                	if (listener != null)
                		listener.onDocumentHeadersLoaded(result.list, result.pageNumber, result.totalNumPages, result.totalNumRecords);
                } 
                catch (Exception e) {
                	handleCommonException(e, listener);
                }
             }                  
          });
        
          // The caller is not blocked; the headers arrive later through onDocumentHeadersLoaded on
          // the worker thread.
          thread.start();
    }    
    
    public void loadPrePurchase(final UUID headerId) {
    	Thread thread = new Thread(new Runnable() {
            
    		@Override
            public void run() {
                try {     
                	PrePurchasesRemote wc = new PrePurchasesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                	
                	// The document goes to onDocumentLoaded as the server returned it, with its
                	// lines left as received.
                	Document result = wc.loadPrePurchase(headerId);
                	
                	if (listener != null)
                		listener.onDocumentLoaded(result);
                } 
                catch (Exception e) {
                	handleCommonException(e, listener);
                }
             }                  
          });
        
          thread.start();
    }
    
    /**
     * One listener serves both operations; a later call replaces the earlier one.
     */
    public void setOnPrePurchasesServiceListener(OnDocumentLoaderServiceListener listener) {
    	this.listener = listener;
    }
}
