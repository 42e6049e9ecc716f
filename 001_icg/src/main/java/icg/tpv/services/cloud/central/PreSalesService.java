/*
 * Loads pre-sale documents from the central web service on background threads, either a filtered
 * page of headers or one full document by header id. Each call starts a new thread, builds a
 * PreSalesRemote from the inherited params and reports to a single OnDocumentLoaderServiceListener
 * from that thread. Any exception goes to handleCommonException instead of the caller. When a
 * single document is loaded, its lines are rebuilt into a tree before delivery.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.sale.DaoSale;
import icg.webservice.central.client.facades.PreSalesRemote;

import java.util.UUID;

public class PreSalesService extends CentralService {
	
    /**
     * Read when a load completes; if it is null, the result is dropped.
     */
    private OnDocumentLoaderServiceListener listener = null;    
    
	public PreSalesService(ICloudAccessParams params) {
		super(params);
	}
	
    /**
     * The paging arguments and filter are passed straight to the server. The listener receives the
     * header list with the returned page number, total pages and total records.
     */
    public void loadPreSaleHeaders(final int pageNumber, final int recordsPerPage, final DocumentFilter filter) {
    	Thread thread = new Thread(new Runnable() {
            
    		@Override
            public void run() {
                try {     
                	PreSalesRemote wc = new PreSalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                	
                	DocumentHeaderList result = wc.loadPreSaleHeaders(pageNumber, recordsPerPage, filter);
                	
                	if (listener != null)
                		listener.onDocumentHeadersLoaded(result.list, result.pageNumber, result.totalNumPages, result.totalNumRecords);
                } 
                catch (Exception e) {
                	handleCommonException(e, listener);
                }
             }                  
          });
        
          thread.start();
    }
    
    public void loadPreSale(final UUID headerId) {
    	Thread thread = new Thread(new Runnable() {
            
    		@Override
            public void run() {
                try {     
                	PreSalesRemote wc = new PreSalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                	
                	Document result = wc.loadPreSale(headerId);

    				// The line list as received is replaced by the structure that
    				// DaoSale.buildLinesTree builds from it. A document whose lines are null skips
    				// this step and is delivered without lines.
    				if (result.getLines() != null) { //build the tree         					
    			    	DocumentLines tree = DaoSale.buildLinesTree(result.getLines());
    			    	result.setLines(tree);
    				}                	
                	
                	// The listener therefore sees the restructured lines, unlike a pre-purchase
                	// load, which delivers lines untouched.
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
     * Shared by both load operations; setting it again replaces the previous listener.
     */
    public void setOnPreSalesServiceListener(OnDocumentLoaderServiceListener listener) {
    	this.listener = listener;
    }
}
