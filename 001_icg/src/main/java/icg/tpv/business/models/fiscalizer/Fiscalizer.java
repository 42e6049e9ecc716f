/*
 * Fiscalizes a batch of stored documents one at a time, handing each to a listener and waiting for
 * it to report the fiscal printer result. start queues the headers that still lack a control code
 * and, on a new thread, calls fiscalizeNext, which loads and prepares the document and raises
 * onFiscalizeDocumentStart with the previous control code. The caller must then call
 * updateFiscalData, which on another thread writes the result into the document, posts it, raises
 * onFiscalizeDocumentEnd and moves to the next header or raises onFiscalizationFinished. An
 * exception goes to onException when a listener is set, and no further header is processed.
 */
package icg.tpv.business.models.fiscalizer;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.services.shop.DaoShop;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The Class Fiscalizer.
 */
public class Fiscalizer {

	/** The fifo queue. */
	private final Queue<DocumentHeader> fifoQueue;

	/** The service. */
	private final FiscalizeService service;

	/** The configuration. */
	private final IConfiguration configuration;

	/** The listener. */
	private FiscalizerListener listener;

	private final DaoShop daoShop;
	
	/**
	 * Written by fiscalizeNext and read by updateFiscalData on different threads, hence volatile;
	 * while it is null, updateFiscalData changes nothing.
	 */
	private volatile Document currentDocument = null;
	
	/**
	 * totalCount is the size of the list given to start, already fiscalized headers included;
	 * currentCount grows by one on each fiscalizeNext call.
	 */
	private int totalCount = 0;
	private int currentCount = 0;
	
	/**
	 * Instantiates a new fiscalizer.
	 *
	 * @param configuration the configuration
	 */
	@Inject
	public Fiscalizer(IConfiguration configuration, DaoShop daoShop){
		// A concurrent queue, since start fills it on the caller's thread while worker threads
		// poll and test it.
		fifoQueue = new ConcurrentLinkedQueue<>();

		this.configuration = configuration;
		this.daoShop = daoShop;
		service = new FiscalizeService();
		service.setConnectionParams(configuration.getLocalConfiguration());
	}

	/**
	 * Sets the listener.
	 *
	 * @param listener the new listener
	 */
	public void setListener(FiscalizerListener listener){
		this.listener = listener;
	}

	/**
	 * Start.
	 *
	 * @param documentHeaders the document headers
	 */
	public void start(List<DocumentHeader> documentHeaders){
		// The queue is not cleared here, so headers left from an earlier run stay ahead of the new
		// ones.
		totalCount = documentHeaders.size();
		currentCount = 0;

		for (DocumentHeader documentHeader : documentHeaders){
			// only non fiscalized documents
			if (documentHeader.controlCode == null || documentHeader.controlCode.isEmpty())
				fifoQueue.add(documentHeader);
		}
		
		new Thread(() -> {
			if (!fifoQueue.isEmpty()) {
				fiscalizeNext();
			} else {
				if (listener != null)
					listener.onException(new Exception(MsgCloud.getMessage("NoDocumentsToFiscalize")));	
			}
		}).start();
	}
	
	/**
	 * Fiscalize next.
	 */
	private void fiscalizeNext(){

		currentCount++;
		
		DocumentHeader documentHeader = fifoQueue.poll();

		if (documentHeader != null)
			try {
				currentDocument = service.loadDocument(documentHeader.documentCloudId);
				// With a null document, no start event is raised for this header; an exception is reported.
				if (currentDocument == null)
					throw new Exception("Document " + documentHeader.documentCloudId + " not found");
				if (currentDocument != null) {
					currentDocument.convertLinesToDiscountAndServiceCharge(configuration.isUSA());
					Document.buildLinesTree(currentDocument.getLines());
								
					currentDocument.getHeader().shop = daoShop.getShopById(configuration.getShop().shopId);
					
					String lastControlCode = "";
					// Either call may return null when the service gives no response or an empty
					// body, and that null is passed on to the listener.
					if (configuration.applyDocumentFiscalGlobalChaining())
						lastControlCode = service.getLastControlCode();
					else
						lastControlCode = service.getLastControlCodeFromSerie(documentHeader.getSerie());
					
					if (listener != null)
						listener.onFiscalizeDocumentStart(currentDocument, lastControlCode);
				}
				
			} catch (Exception e) {
				if (listener != null)
					listener.onException(e);
			}
	}
	
	
	/**
	 * Update fiscal data.
	 *
	 * @param fiscalPrinterSaleResult the fiscal printer sale result
	 */
	public void updateFiscalData(FiscalPrinterSaleResult fiscalPrinterSaleResult){
		
		new Thread(() -> { 
			try {
				if (currentDocument != null) {
					currentDocument.getHeader().controlCode = fiscalPrinterSaleResult.controlCode;
			    	currentDocument.getHeader().isoDocumentId = fiscalPrinterSaleResult.isoDocumentId;
			    	String blockToPrint = currentDocument.getHeader().getBlockToPrint();
			    	// An existing block is kept and the printer block appended after a line break,
			    	// so blocks A and B give A, a newline, then B; an empty block is simply
			    	// replaced.
			    	if (blockToPrint.isEmpty())
			    		blockToPrint = fiscalPrinterSaleResult.blockToPrint;
			    	else 
			    		blockToPrint += "\n" + fiscalPrinterSaleResult.blockToPrint;
			    	currentDocument.getHeader().setBlockToPrint(blockToPrint);
			    	currentDocument.getHeader().ticketToPrint = fiscalPrinterSaleResult.replacingDocumentToPrint;
			    	currentDocument.getHeader().isClosed = true;
			    	
			    	currentDocument.fillDynamicTables(fiscalPrinterSaleResult);
			    	
			    	// Each additional field becomes a DocumentData row bound to this document's
			    	// id, with the map key as field id and the map value as value.
			    	if (fiscalPrinterSaleResult.additionalFields != null && !fiscalPrinterSaleResult.additionalFields.isEmpty()) {
			    		
			    		for (Integer fieldId : fiscalPrinterSaleResult.additionalFields.keySet()) {
			    			DocumentData documentData = new DocumentData();
			    			documentData.setDocumentId(currentDocument.getHeader().getDocumentId());
			    			documentData.fieldId = fieldId;
			    			documentData.value = fiscalPrinterSaleResult.additionalFields.get(fieldId);
			    			currentDocument.getDocumentDataList().add(documentData);
			    		}
			    	}	
		    	
			    	service.updateFiscalData(currentDocument);
			    	
			    	if (listener != null)
						listener.onFiscalizeDocumentEnd(currentDocument);
			    	
			    	// Advancing from here keeps a single document in progress at a time.
			    	if (!fifoQueue.isEmpty())
			    		fiscalizeNext();
			    	else 
			    		listener.onFiscalizationFinished();
				}
			} catch (Exception e) {
				if (listener != null)
					listener.onException(e);
			}
		}).start();
	}
}
