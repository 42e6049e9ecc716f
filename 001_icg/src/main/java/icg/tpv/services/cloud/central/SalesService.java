/*
 * Wraps the central server's sales web service for the point of sale: each public method builds a
 * fresh SalesRemote from the cloud access parameters and makes one remote call. Most methods run
 * that call on a new thread and report the outcome through one of seven listener fields, which
 * callers set beforehand through the setters. Failures usually go to handleCommonException with
 * the listener that would have heard of success. A few methods run on the caller's thread and
 * return the result, or null or false on failure. Documents coming back with lines have them
 * rebuilt into a tree by DaoSale.buildLinesTree before anyone sees them.
 */
package icg.tpv.services.cloud.central;

import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.AdvancedPaymentDataList;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentGatewayReceipt;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DriversFilter;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformationList;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSaleList;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.salesGoal.SalesGoal;
import icg.tpv.entities.salesGoal.SalesGoalList;
import icg.tpv.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.cloud.central.events.OnSalesGoalsServiceListener;
import icg.tpv.services.cloud.central.events.OnSalesLoaderListener;
import icg.tpv.services.cloud.central.events.OnSalesServiceEditorListener;
import icg.tpv.services.cloud.central.events.OnSalesToDeliverListener;
import icg.tpv.services.mailing.OnEMailServiceListener;
import icg.tpv.services.sale.DaoSale;
import icg.webservice.central.client.facades.SalesRemote;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds no connection between calls: each method opens its own SalesRemote, and the only state
 * kept here is the set of listeners. Those fields are read when a worker thread reaches its
 * callback, not when the method is called.
 */
public class SalesService extends CentralService {
    
    /**
     * The general document listener. It receives most load and save callbacks and is the error
     * target for most methods, including setDocumentsDelivered, whose success goes elsewhere.
     * While it is null, results and success notices from the methods that use it are dropped.
     */
    private OnDocumentLoaderServiceListener listener = null;
    /**
     * Hears only loadSalesGoals and setSalesGoals, for both success and failure.
     */
    private OnSalesGoalsServiceListener salesGoalsListener = null;
    /**
     * Hears the narrow field updates (print counts, cover count, print blocks, dynamic fields, tax
     * free), all through the single callback onSaleUpdated.
     */
    private OnSalesServiceEditorListener editorListener = null;
    /**
     * Hears the delivery-list loads and the success of setDocumentsDelivered.
     */
    private OnSalesToDeliverListener salesToDeliverListener = null;
    /**
     * Hears loadSales and loadCustomerIndicators. It is also the error target for the two
     * fiscal-data uploads, which have no success callback.
     */
    private OnSalesLoaderListener salesLoaderListener = null;
    /**
     * Used only by sendCloudDocumentEmail. It has no initialiser, but as a field it still starts
     * as null.
     */
    private OnEMailServiceListener mailListener;
    /**
     * Used only by uploadDocumentImage, for both the uploaded and the not-uploaded outcome.
     */
    private OnDocumentImageLoadedListener documentImageListener = null;
   
    /**
     * The parameters go to CentralService. Every call later reads the address, port, SSL flag,
     * webservice name and local configuration id from them again, so they must stay valid for the
     * service's whole life.
     */
    public SalesService(ICloudAccessParams params) {

        super(params);
    }
    
    /**
     * Each setter replaces the one listener of its kind; there is no list of listeners. A call
     * already in flight reports to whichever listener is set when its thread finishes.
     */
    public void setOnSalesServiceListener(OnDocumentLoaderServiceListener listener) {

        this.listener = listener;
    }
    
    public void setOnSalesGoalsServiceListener(OnSalesGoalsServiceListener salesGoalsListener) {

        this.salesGoalsListener = salesGoalsListener;
    }
    
    public void setOnSalesServiceEditorListener(OnSalesServiceEditorListener editorListener) {

        this.editorListener = editorListener;
    }
    
    public void setOnSalesToDeliverListener(OnSalesToDeliverListener salesToDeliverListener) {

        this.salesToDeliverListener = salesToDeliverListener;
    }
    
    public void setOnSalesLoaderListener(OnSalesLoaderListener salesLoaderListener) {

        this.salesLoaderListener = salesLoaderListener;
    }
    
    public void setOnEMailServiceListener(OnEMailServiceListener mailListener) {

        this.mailListener = mailListener;
    }

    public void setOnDocumentImageLoadedListener(OnDocumentImageLoadedListener documentImageListener){

        this.documentImageListener = documentImageListener;
    }

    /**
     * Returns at once. The page of sale headers arrives later through
     * listener.onDocumentHeadersLoaded.
     */
    public void loadSaleHeaders(final int pageNumber, final int pageSize, final DocumentFilter filter) {
                
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The root URI is assembled from IP, port, SSL flag and webservice name, and
                    // the local configuration id is sent as a string. A null id throws here,
                    // inside the try, so it is reported like any other failure.
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    DocumentHeaderList saleHeaders = remote.loadSaleHeaders(pageNumber, pageSize, filter);

                    // Page number, page count and record count passed on are the server's values,
                    // not the requested ones. A server that clamps page 9 of 3 to page 3 reports
                    // 3.
                    if (listener!=null)
                        listener.onDocumentHeadersLoaded(saleHeaders.list, saleHeaders.pageNumber, saleHeaders.totalNumPages, saleHeaders.totalNumRecords);
                    
                } catch (Exception ex) {
                    // Any exception lands here, including a NullPointerException if the server
                    // returns no list. The shared CentralService handler decides what the listener
                    // hears.
                    handleCommonException(ex, listener);
                }

            }
        });
        // The caller receives nothing directly. Two quick calls start two threads whose results
        // may reach the listener in either order.
        thread.start();
    }

    /**
     * Same flow as loadSaleHeaders, including the callback onDocumentHeadersLoaded. A listener
     * that requested both kinds of headers cannot tell them apart by callback.
     */
    public void loadShrinkageHeaders(final int pageNumber, final int pageSize, final DocumentFilter filter) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    DocumentHeaderList shrinkageHeaders = remote.loadShrinkageHeaders(pageNumber, pageSize, filter);

                    if (listener!=null)
                        listener.onDocumentHeadersLoaded(shrinkageHeaders.list, shrinkageHeaders.pageNumber, shrinkageHeaders.totalNumPages, shrinkageHeaders.totalNumRecords);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }

            }
        });
        thread.start();
    }

    /**
     * Loads full sales for a filter and hands them to salesLoaderListener rather than the general
     * listener.
     */
    public void loadSales(final DocumentFilter filter){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    DocumentList sales = remote.loadSales(filter);
                    // Each document's flat line list is replaced by the tree
                    // DaoSale.buildLinesTree builds from it. Documents without lines are passed on
                    // unchanged. A null list throws and ends in the handler.
                    for (Document document: sales.list) {
                        if (document.getLines()!=null) {
                            document.setLines(DaoSale.buildLinesTree(document.getLines()));
                        }
                    }

                    // Receives only the list; the paging fields of DocumentList are not passed on.
                    if(salesLoaderListener != null)
                        salesLoaderListener.onSalesLoaded(sales.list);
                } catch (Exception ex) {
                    handleCommonException(ex, salesLoaderListener);
                }
            }
        });
        thread.start();
    }
    
    /** The advance payments a return refunds are consumed on the central server; the listener hears those it consumed. */
    public void consumeAdvancedPayments(final AdvancedPaymentDataList advancedPayments) {
        // This path reports failures directly instead of through handleCommonException.
        new Thread(() -> {
            try {
                SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                // The server returns the payments it actually consumed, which may be fewer than
                // those sent, or null.
                AdvancedPaymentDataList consumed = remote.consumeAdvancedPayments(advancedPayments);
                // A null result counts as failure and carries the cloud message for
                // "UnknownError". A non-null result carries an empty message, which callers can
                // treat as success.
                if (listener != null)
                    listener.onAdvancedPaymentsConsumed(consumed, consumed == null ? MsgCloud.getMessage("UnknownError") : "");
            } catch (Exception ex) {
                // Any exception yields a null list with the exception's message, which itself may
                // be null.
                if (listener != null)
                    listener.onAdvancedPaymentsConsumed(null, ex.getMessage());
            }
        }).start();
    }

    /**
     * Refunds the given amount of one advance payment against the document. Only a true/false
     * outcome with a message reaches the listener.
     */
    public void refundAdvancedPayment(final long advancedPaymentId, final BigDecimal amount, final UUID documentId) {
        new Thread(() -> {
            try {
                SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.refundAdvancedPayment(advancedPaymentId, amount, documentId);
                // The remote call returns nothing, so reaching this line without an exception is
                // taken as success, with an empty message.
                if (listener != null)
                    listener.onAdvancedPaymentsReturned(true, "");
            } catch (Exception ex) {
                if (listener != null)
                    listener.onAdvancedPaymentsReturned(false, ex.getMessage());
            }
        }).start();
    }

    /**
     * Shorthand for the three-argument form with both flags false.
     */
    public void loadSale(final UUID saleId) {
        
        loadSale(saleId, false, false);
    }
    
    /**
     * Both flags are forwarded unchanged to the server. The loaded sale, with its lines rebuilt as
     * a tree, goes to listener.onDocumentLoaded.
     */
    public void loadSale(final UUID saleId, final boolean loadCanModify, final boolean loadByLineGuid) {
                
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    Document sale = remote.loadSale(saleId, loadCanModify, loadByLineGuid);

                    // If the server returns no sale, this throws, and the listener gets the error
                    // path instead of onDocumentLoaded.
                    if (sale.getLines() != null) {
                        sale.setLines(DaoSale.buildLinesTree(sale.getLines()));
                    }

                    if (listener!=null)
                        listener.onDocumentLoaded(sale);
                    
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }

    /**
     * Same request as the asynchronous loadSale, but on the caller's thread and with no listener.
     * The three web-service exceptions, and any runtime one such as a null sale, propagate to the
     * caller.
     */
    public Document loadSaleSync(final UUID saleId, final boolean loadCanModify, final boolean loadByLineGuid) throws WsServerException, WsConnectionException, WsClientException {

        SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
        Document sale = remote.loadSale(saleId, loadCanModify, loadByLineGuid);

        if (sale.getLines() != null) {
            sale.setLines(DaoSale.buildLinesTree(sale.getLines()));
        }

        return sale;
    }

    /**
     * Runs on the caller's thread. On failure the listener is notified through
     * handleCommonException and the caller also gets null, so both sides see the error.
     */
    public Document loadSale(final String saleGuid, final int fiscalData){

        try {
            SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            Document sale = remote.loadSale(saleGuid, fiscalData);

            if (sale.getLines() != null) {
                sale.setLines(DaoSale.buildLinesTree(sale.getLines()));
            }

            return sale;

        } catch (Exception ex) {
            handleCommonException(ex, listener);
        }

        return null;
    }

    /** As loadSale(String, int), on a thread of its own: the sale of that serie and number goes to the listener. */
    public void loadSaleAsynch(final String serie, final int number) {
        // loadSale(String, int) already routes failures to the listener, so this thread adds only
        // the success callback.
        new Thread(() -> {
            Document sale = loadSale(serie, number);
            // A null sale means loadSale failed and has already reported it, so no
            // onDocumentLoaded is sent.
            if (sale != null && listener != null)
                listener.onDocumentLoaded(sale);
        }).start();
    }

    /**
     * Synchronous. Returns the server's control code for the given country code and fiscal year,
     * or null after reporting the error to the listener.
     */
    public String getPreviousControlCode(final String previousCountryCode, final int fiscalYear){

        try {
            SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());

            return remote.getPreviousControlCode(previousCountryCode, fiscalYear);

        } catch (Exception ex) {
            handleCommonException(ex, listener);
        }

        return null;
    }

    /**
     * A subtotal is delivered through the same onDocumentLoaded callback as a sale, after the same
     * line-tree rebuild.
     */
    public void loadSubTotal(final UUID subTotalId) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    Document subTotal = remote.loadSubTotal(subTotalId);

                    if (subTotal.getLines() != null) {
                        subTotal.setLines(DaoSale.buildLinesTree(subTotal.getLines()));
                    }

                    if (listener!=null)
                        listener.onDocumentLoaded(subTotal);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }

    /**
     * The server creates the return document from the return info. The new document's id is what
     * onReturnedDocumentUnits receives.
     */
    public void returnSaleUnits(final DocumentReturnInfo saleReturnInfo) {
                
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    UUID returnSaleId = remote.returnSaleUnits(saleReturnInfo);

                    if (listener!=null)
                        listener.onReturnedDocumentUnits(returnSaleId);
                    
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }        

    /**
     * The requested id is passed back alongside the header, so the listener can match the answer
     * to its request even if the header is null.
     */
    public void trackSale(final UUID saleId) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    DocumentHeader saleHeader = remote.trackSale(saleId);

                    if (listener!=null)
                        listener.onDocumentTracked(saleHeader, saleId);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }      

    /**
     * Only shopId and year are sent to the server. shopName is echoed back to the listener with
     * the server's goals and working days.
     */
    public void loadSalesGoals(final int shopId, final String shopName, final int year) {
                
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    SalesGoalList salesGoals = remote.loadSalesGoals(shopId, year);

                    if (salesGoalsListener != null)
                        salesGoalsListener.onSalesGoalsLoaded(salesGoals.list, salesGoals.workingDays, shopId, shopName, year);
                    
                } catch (Exception ex) {
                    handleCommonException(ex, salesGoalsListener);
                }
            }
        });
        thread.start();
    }
    
    /**
     * Saves the whole goal list together with the working-days string in one request. Only a
     * no-argument confirmation comes back.
     */
    public void setSalesGoals(final List<SalesGoal> salesGoalList, final String workingDays) {
                
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.setSalesGoals(salesGoalList, workingDays);

                    if (salesGoalsListener != null)
                        salesGoalsListener.onSalesGoalsSaved();
                    
                } catch (Exception ex) {
                    handleCommonException(ex, salesGoalsListener);
                }
            }
        });
        thread.start();
    }            
    
    /**
     * Fetches the kitchen state of one sale document and passes it to
     * listener.onKitchenStateLoaded.
     */
    public void getKitchenStateSale(final UUID docId) {
                
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    SaleKitchenState kitchenState = remote.getKitchenStateSale(docId);

                    if (listener!=null)
                        listener.onKitchenStateLoaded(kitchenState);
                    
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }      
    
    /**
     * No success callback: the listener hears of this call only through the error path.
     */
    public void insertDocument(final Document document) {
                
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.insertDocument(document);
                    
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }    
    
    /**
     * Success is reported as onSaleSaved, the same callback used by updateSale and
     * updateDeliveryData, so the listener cannot tell which save finished.
     */
    public void updateDocument(final Document document) {
                
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.updateDocument(document);

                    if (listener!=null)
                        listener.onSaleSaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }    

    /**
     * Sends the new customer id for the document and echoes that id to onCustomerSaved.
     */
    public void updateDocumentCustomer(final UUID docId, final int customerId) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.updateDocumentCustomer(docId, customerId);

                    if (listener!=null)
                        listener.onCustomerSaved(customerId);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }

    /**
     * Only docId goes to the server; customerId is used only in the callback. updateCustomerData
     * and updateDocumentCustomer therefore report the same event for different requests.
     */
    public void updateCustomerData(final UUID docId, final int customerId) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.updateCustomerData(docId);

                    if (listener != null) {
                        listener.onCustomerSaved(customerId);
                    }

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        thread.start();
    }

    /**
     * Sends the seller id for the document and echoes it to onSellerSaved.
     */
    public void updateDocumentSeller(final UUID docId, final int sellerId) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.updateDocumentSeller(docId, sellerId);

                    if (listener != null) {
                        listener.onSellerSaved(sellerId);
                    }

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }

    /**
     * Sends the payment gateway receipt through setSalePaymentMeanReceiptLines. Success is
     * signalled with onGatewayReceiptLinesSaved.
     */
    public void setSaleGatewayReceipt(DocumentGatewayReceipt documentGatewayReceipt){

        Thread thread = new Thread(){
            @Override
            public void run() {
                try {

                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.setSalePaymentMeanReceiptLines(documentGatewayReceipt);

                    if (listener != null){
                        listener.onGatewayReceiptLinesSaved();
                    }

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        };
        thread.start();
    }
    
    /**
     * Update a sale in the remote database.
     * 
     * @param document
     */    
    public void updateSale (final Document document) {
        
        // Sends the whole document through saveSale, unlike updateDocument, which uses
        // updateDocument on the remote. Both end in onSaleSaved.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.saveSale(document);

                    if (listener!=null)
                        listener.onSaleSaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }                
            }
        };
        thread.start();
    }

    /**
     * Saves only the delivery data, yet success is still reported as onSaleSaved.
     */
    public void updateDeliveryData (final DeliveryData deliveryData) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.updateDeliveryData(deliveryData);

                    if (listener!=null)
                        listener.onSaleSaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        };
        thread.start();
    }
    
    /**
     * Stores the pending print count for the document. Success and failure go to editorListener,
     * not to the general listener.
     */
    public void updatePrintCount (final UUID docId, final int pendingPrintCount) {        
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {

                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.updatePrintCount(docId, pendingPrintCount);

                    if (editorListener!=null)
                        editorListener.onSaleUpdated();

                } catch (Exception ex) {
                    handleCommonException(ex, editorListener);
                }
            }
        };
        thread.start();
    }   
    
    /**
     * Same pattern as updatePrintCount, for the number of covers.
     */
    public void updateCoverCount(final UUID docId, final int coverCount) {
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {

                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.updateCoverCount(docId, coverCount);

                    if (editorListener!=null)
                        editorListener.onSaleUpdated();

                } catch (Exception ex) {
                    handleCommonException(ex, editorListener);
                }
            }
        };
        thread.start();        
    }

    /**
     * Pending print count of a subtotal rather than a sale, reported as the same onSaleUpdated.
     */
    public void updateSubTotalPrintCount (final UUID docId, final int pendingPrintCount) {
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {

                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.updateSubTotalPrintCount(docId, pendingPrintCount);

                    if (editorListener!=null)
                        editorListener.onSaleUpdated();

                } catch (Exception ex) {
                    handleCommonException(ex, editorListener);
                }
            }
        };
        thread.start();
    }   
    
    /**
     * Stores the block-to-print text for the document and reports onSaleUpdated.
     */
    public void updateBlockToPrint (final UUID docId, final String blockToPrint) {
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {

                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.updateBlockToPrint(docId, blockToPrint);

                    if (editorListener!=null)
                        editorListener.onSaleUpdated();

                } catch (Exception ex) {
                    handleCommonException(ex, editorListener);
                }
            }
        };
        thread.start();
    }

    /**
     * The document is serialised on the worker thread. A null document or a serialisation error
     * ends in handleCommonException like a remote failure.
     */
    public void updateDynamicFields (final Document document) {

        Thread thread = new Thread(()->{
            try {

                SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.updateDynamicFields(document.serialize());

                if (editorListener!=null)
                    editorListener.onSaleUpdated();

            } catch (Exception ex) {
                handleCommonException(ex, editorListener);
            }
        });
        thread.start();
    }
    
    /** As updateDynamicFields, on the caller's thread: true when the central server took them. */
    public boolean updateDynamicFieldsSync(Document document) {
        try {
            SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            // Sends the same serialised form as updateDynamicFields; no listener is involved.
            remote.updateDynamicFields(document.serialize());
            return true;
        } catch (Exception ex) {
            // Every exception, including serialisation errors, collapses into false, and the cause
            // is not kept.
            return false;
        }
    }

    /**
     * The parameter named blockToPrint is sent as the ticket-to-print value for the document.
     */
    public void updateTicketToPrint (final UUID docId, final String blockToPrint) {
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {

                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.updateTicketToPrint(docId, blockToPrint);

                    if (editorListener!=null)
                        editorListener.onSaleUpdated();

                } catch (Exception ex) {
                    handleCommonException(ex, editorListener);
                }
            }
        };
        thread.start();
    }
    
    /**
     * Stores the tax-free data for the document and reports onSaleUpdated to editorListener.
     */
    public void updateTaxFree (final UUID docId, final DocumentTaxFree taxFree) {
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {

                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.updateTaxFree(docId, taxFree);

                    if (editorListener!=null)
                        editorListener.onSaleUpdated();

                } catch (Exception ex) {
                    handleCommonException(ex, editorListener);
                }
            }
        };
        thread.start();
    }       
    
    /**
     * The listener receives the whole DocumentList plus its page number and total record count;
     * the total page count is not passed separately.
     */
    public void loadSalesToDeliver(final int shopId, final DriversFilter driversFilter, final int page, final int itemsPerPage) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    DocumentList sales = remote.loadSalesToDeliver(shopId, driversFilter, page, itemsPerPage);

                    if (salesToDeliverListener != null)
                        salesToDeliverListener.onSalesToDeliverLoaded(sales, sales.pageNumber, sales.totalNumRecords);

                } catch (Exception ex) {
                    handleCommonException(ex, salesToDeliverListener);
                }
            }
        });
        thread.start();
    }

    /**
     * Reuses onSalesToDeliverLoaded, so the listener cannot tell a seller's vehicle sales from a
     * paged delivery list.
     */
    public void loadSellerVehicleSales(final int sellerId) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    DocumentList sales = remote.loadSellerVehicleSales(sellerId);

                    if (salesToDeliverListener != null) {
                        salesToDeliverListener.onSalesToDeliverLoaded(sales, sales.pageNumber, sales.totalNumRecords);
                    }

                } catch (Exception ex) {
                    // Here a failure fires onSalesToDeliverFailedToLoad first, then the common
                    // handler, so a listener can receive two failure signals for one call.
                    if (salesToDeliverListener != null) {

                        salesToDeliverListener.onSalesToDeliverFailedToLoad();
                    }
                    handleCommonException(ex, salesToDeliverListener);
                }
            }
        });
        thread.start();
    }

    /**
     * Indicators for one customer go to salesLoaderListener.onCustomerIndicatorsLoaded.
     */
    public void loadCustomerIndicators(final int customerId) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    CustomerIndicators customerIndicators = remote.loadCustomerIndicators(customerId);

                    if (salesLoaderListener != null) {
                        salesLoaderListener.onCustomerIndicatorsLoaded(customerIndicators);
                    }

                } catch (Exception ex) {
                    handleCommonException(ex, salesLoaderListener);
                }
            }
        });
        thread.start();
    }
    
    /**
     * Sends the document so its delivery state is stored. Only failures are reported, to the
     * general listener.
     */
    public void setDocumentDeliveryState(final Document document){

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.setDocumentDeliveryState(document);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }

    public void setDocumentsDelivered(final List<Document> docList){

        // The list is copied on the caller's thread before the worker starts. Adding or removing
        // entries in docList afterwards does not change what is sent, but the Document objects
        // themselves are shared.
        DocumentList documentsList = new DocumentList();
        documentsList.list = new ArrayList<Document>(docList);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.setDocumentsDelivered(documentsList);

                    if (salesToDeliverListener != null)
                        salesToDeliverListener.onSalesToDeliverDelivered();

                } catch (Exception ex) {
                    // Errors go to the general listener even though success goes to
                    // salesToDeliverListener. Both must be set to hear both outcomes.
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }
    
    /**
     * Asks the server to email the sale to the address; withoutChecks is forwarded unchanged.
     * Success is onEmailSent with an empty string.
     */
    public void sendCloudDocumentEmail (final String eMail, final String saleGUID, final boolean withoutChecks){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.sendCloudDocumentEmail(eMail, saleGUID, withoutChecks);

                    if(mailListener != null)
                        mailListener.onEmailSent("");
                } catch (Exception ex) {
                    // Failures skip handleCommonException and reach only mailListener, with the
                    // exception message.
                    if(mailListener != null){
                        mailListener.onException(ex.getMessage());
                    }
                }
            }
        });
        thread.start();
    }


    /**
     * Sends the pending-to-fiscalize list. There is no success callback; failures go to
     * salesLoaderListener.
     */
    public void udpatePendingSalesFiscalData(final PendingToFiscalizeSaleList pendingToFiscalizeSaleList){

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.udpatePendingSalesFiscalData(pendingToFiscalizeSaleList);
                } catch (Exception ex) {
                    handleCommonException(ex, salesLoaderListener);
                }
            }
        });
        thread.start();
    }

    /**
     * Same shape as the pending upload: fire and forget, with errors to salesLoaderListener.
     */
    public void updateFiscalizedSales(final DocumentFiscalInformationList fiscalizedSalesList){

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.updateFiscalizedSales(fiscalizedSalesList);
                } catch (Exception ex) {
                    handleCommonException(ex, salesLoaderListener);
                }
            }
        });
        thread.start();
    }

    /**
     * The fiscal XML for the document and format id is passed to the listener as a string.
     */
    public void loadFiscalInformationXml(final String documentGuid, int fiscalFormatId){

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    String xml = remote.loadFiscalInformationXml(documentGuid, fiscalFormatId);

                    if(listener != null)
                        listener.onFiscalInformationXmlLoaded(xml);
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }

    /**
     * Only the file goes to the server. tenant and imageName are used only to build the address
     * reported on success.
     */
    public void uploadDocumentImage(final int tenant, final File imageFile, final String imageName){

        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    // The local file must still exist for the upload, so deletion comes only after
                    // this call, on both the success and the failure path.
                    remote.uploadDocumentImage(imageFile);

                    // Esborrem el arxiu local
                    if(imageFile != null && imageFile.exists())
                        imageFile.delete();

                    // The address is composed locally from tenant and imageName; nothing returned
                    // by the upload call is used.
                    String URL = "https://cloudimage01.example/images/DB" + tenant + "/ImageCloud/temp/QR/" + imageName;

                    if(documentImageListener != null){
                        documentImageListener.onDocumentImageUploaded(URL);
                    }

                } catch (Exception ex) {

                    // Esborrem el arxiu local
                    if(imageFile != null && imageFile.exists())
                        imageFile.delete();

                    // The failure message reaches only documentImageListener.
                    // handleCommonException is not called on this path.
                    if(documentImageListener != null){
                        documentImageListener.onDocumentImageNotUploaded(ex.getMessage());
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Deletes the queued order with this id. Only failures are reported, to the general listener.
     */
    public void deleteQueuedOrder(final UUID queuedOrderId){

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                    remote.deleteQueuedOrder(queuedOrderId);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
        thread.start();
    }

    public void changeDeliveryDate(final Document document) {
        // The document is sent serialised, as in updateDynamicFields. Success is reported as
        // onDeliveryDateChanged.
        Thread thread = new Thread(() -> {
            try {
                SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                remote.changeDeliveryDate(document.serialize());
                if(listener != null)
                    listener.onDeliveryDateChanged();

            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        });
        thread.start();
    }

    /**
     * Synchronous. Returns the server's order to deliver for the sale, or null after reporting the
     * error to the general listener.
     */
    public OrderToDeliver getOrderToDeliver(String saleGuid) {
        try {
            SalesRemote remote = new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
            return remote.getOrderToDeliver(saleGuid);

        } catch (Exception ex) {
            handleCommonException(ex, listener);
        }
        return null;
    }
}
