/*
 * Moves sales between a source table and a target table through the hub, one asynchronous step at
 * a time. loadDocuments asks for the source table's sales; each hub reply comes back through
 * onSaleOnHoldLoaded, which picks the source documents, asks for the target table, then hands both
 * lists to the listener. save stores both lists locally, sends source then target to the hub, then
 * saves the comments of each side, and only then reports onSaved. The shared currentStep field
 * tells each callback which side and phase it is answering, so steps must run in that order.
 */
package icg.tpv.business.models.document.split;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.ConfigurationException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentType.DocumentTypeSelector;
import icg.tpv.business.models.kitchenPrint.KitchenPrintManager;
import icg.tpv.business.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.SaleDefaultValues;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Registers itself as the hub proxy's listener in the constructor, so every hub reply for this
 * editor arrives at the callbacks below. LEFT in the step names means the source table and RIGHT
 * means the target table.
 */
public class SplitTablesEditor extends SplitEditor implements HubProxyListener {

    /**
     * Read and written by the hub callbacks; volatile makes each write visible to whatever thread
     * runs those callbacks.
     */
    private volatile Step currentStep;
    private OnSplitTablesEditorListener listener;
    private final DaoRoom daoRoom;
    private final User user;
    private final KitchenScreenManager kitchenScreenManager;
    private final KitchenPrintManager kitchenPrintManager;

    private final HubProxy hubProxy;
    private final ISaleDefaultValuesLoader defaultValuesLoader;

    /**
     * The room and table ids are kept so later steps can reuse them: loading the target, creating
     * a new target sale, and unlocking both tables on cancel.
     */
    private int sourceRoomId;
    private int sourceTableId;
    private UUID sourceDocumentId;
    private int targetRoomId;
    private int targetTableId;
    /**
     * onLoaded and getTableNumber treat -1 as no bar section; the int field holds 0 until
     * setTargetBarSection is called.
     */
    private int targetBarSection; //If we create a new Document for join bars we have to know in which bar section create it

    /** Loaded data */
    private List<Document> sourceDocuments;
    /**
     * Both lists are replaced on each loadDocuments call, and onLoaded may swap in the list the
     * hub delivered.
     */
    private List<Document> targetDocuments;

    @Inject
    public SplitTablesEditor(DaoSale daoSale, DaoCurrency daoCurrency, DaoRoom daoRoom, DaoDocumentType daoDocumentType,
                             DaoTax daoTax, DaoPrices daoPrices, DocumentTypeSelector documentTypeSelector,
                             LineCalculator lineCalculator, TotalsCalculator totalsCalculator, HubProxy hubProxy,
                             ISaleDefaultValuesLoader defaultValuesLoader, User user, KitchenScreenManager kitchenScreenManager,
                             KitchenPrintManager kitchenPrintManager, IConfiguration configuration) {
        super(configuration, totalsCalculator, daoSale, daoCurrency, daoDocumentType, daoTax, daoPrices, documentTypeSelector,
                lineCalculator);

        this.hubProxy = hubProxy;
        this.hubProxy.setListener(this);
        this.daoRoom = daoRoom;
        this.defaultValuesLoader = defaultValuesLoader;
        this.user = user;
        this.kitchenScreenManager = kitchenScreenManager;
        this.kitchenPrintManager = kitchenPrintManager;
    }
    
    public void setOnSplitTablesEditorListener(OnSplitTablesEditorListener listener) {
    	this.listener = listener;
    	// The same listener also receives exceptions reported by the base editor.
    	setOnExceptionListener(listener);
    }
    
    public void setTargetBarSection(int barSection) {
    	targetBarSection = barSection;
    }

    /**
     * Only starts the load; results arrive later through onSaleOnHoldLoaded. A null sourceDocId
     * loads every sale on the source table, otherwise only that sale and its split family.
     */
    public void loadDocuments(int sourceRoomId, int sourceTableId, int targetRoomId, int targetTableId, UUID sourceDocId) {
    	currentStep = Step.LOADING_LEFT;
        
        try {
        	this.sourceRoomId = sourceRoomId;
        	this.sourceTableId = sourceTableId;
        	this.sourceDocumentId = sourceDocId;
        	this.targetRoomId = targetRoomId;
        	this.targetTableId = targetTableId;
        	
        	this.sourceDocuments = new ArrayList<Document>();
        	this.targetDocuments = new ArrayList<Document>();

        	// The reply is handled with currentStep LOADING_LEFT, so it fills the source side.
        	hubProxy.getSaleOnHold(sourceRoomId, sourceTableId);
        } catch (Exception ex) {
        	sendException(ex);
        }
    }

	@Override
	public void onSaleOnHoldLoaded(SaleOnHoldState saleOnHoldState, LockInfo lockInfo, List<Document> documents, String errorMessage) {
		try {
			// States other than the three listed are ignored. Case 200 throws into the catch
			// below, so the hub's error text reaches the listener.
			switch (saleOnHoldState.state) {
				case 140: // sale loaded
					onLoaded(documents);
					break;
				case 145: // table lock ok
					this.onLockOk();
					break;
				case 200: // error
					throw new Exception(errorMessage);
			}
			
		} catch (Exception ex) {
			sendException(ex);
		}
	}

	/**
	 * Handles both loads; currentStep decides whether the documents belong to the source or the
	 * target table. The lines of both are marked by initialize first.
	 */
	private void onLoaded(List<Document> documents) throws Exception {
        this.initialize(documents);

        if (currentStep == Step.LOADING_LEFT) {
        	// Example: the hub returns X and Y with splitId S, and Z with splitId null. Choosing X
        	// loads [X, Y], because every document whose splitId equals S is collected. Choosing Z
        	// loads only [Z].
        	if (sourceDocumentId != null) {
        		//Load only one document
        		UUID parentId = null;

        		for (Document doc : documents) {
        			// barNumber is set on each document checked up to the match, not only on the
        			// chosen one.
        			doc.getHeader().barNumber = getBarNumber(doc.getHeader().roomId, doc.getHeader().tableId);

        			if (sourceDocumentId.equals(doc.getHeader().getDocumentId())) {
        				if (doc.getHeader().splitId != null) {
        					//We have to take the parent document
        					parentId = doc.getHeader().splitId;
        				} else
        					//We have to load only this document
        					sourceDocuments.add(doc);

        				// Stops at the first match; the children below get their barNumber as they
        				// are added. With no match, sourceDocuments stays empty.
        				break;
        			}
        		}
        		
        		if (parentId != null) {
        			//We have to load the parent document and all childs
        			for (Document doc : documents) {
        				if (parentId.equals(doc.getHeader().splitId)) {
        					doc.getHeader().barNumber = getBarNumber(doc.getHeader().roomId, doc.getHeader().tableId);
        					sourceDocuments.add(doc);
        				}
        			}
        		}
        	} else {
        		// The hub's list is used as is, so this editor and the listener share it.
        		sourceDocuments = documents;
        	}

        	// The step is advanced before the request so the next reply is treated as the target
        	// table.
        	currentStep = Step.LOADING_RIGHT;
            hubProxy.getSaleOnHold(targetRoomId, targetTableId);
        } else {
        	// Keeps only the sales of the joined bar section. Example: the alias "3·2" is cut to
        	// "3" and kept when targetBarSection is 3.
        	if (targetBarSection != -1) {
        		//we have joined two bars, so we need to get only one bar section
        		List<Document> barDocuments = new LinkedList<>();
        		
            	for (Document doc : documents) {
					DocumentHeader header = doc.getHeader();
					
					// An alias that is null or not a number throws here; the error goes to the
					// listener, that document is skipped and the loop goes on.
					try {
						String alias = header.alias;
						
						if (alias.contains("·"))
							alias = alias.substring(0, alias.indexOf("·"));
						
						if (Integer.parseInt(alias) == targetBarSection) {
							int roomId = doc.getHeader().roomId;
							int tableId = doc.getHeader().tableId;
							
							doc.getHeader().isBar = true;
							doc.getHeader().barNumber = getBarNumber(roomId, tableId);        			
							barDocuments.add(doc);
						}
					} catch (Exception ex) {
		 	 			sendException(ex);
					}
				}
            	
            	// With no sale in that section, a new sale is made for the target table. That
            	// needs at least one source document, because newTableSale copies the source
            	// header.
            	if (barDocuments.isEmpty())
            		internalCreateNewDocument();
            	else
            		targetDocuments = barDocuments;
        	} else {
        		targetDocuments = documents;
        	}
  
        	// Runs only on the target reply, so the listener always gets both sides together.
        	sendLoaded(sourceDocuments, targetDocuments);
        }
	}

	/**
	 * Called on state 145. During the source load it unlocks the source table, and the resulting
	 * state 146 reaches the else branch of onTableUnlocked, which reports the
	 * SourceTableNeedsDocuments message. At any other step it creates a target sale and reports
	 * both lists.
	 */
	private void onLockOk() throws Exception {
		if (currentStep == Step.LOADING_LEFT) {
            hubProxy.unLockTable(sourceRoomId, sourceTableId);
        } else {
            internalCreateNewDocument();
            sendLoaded(sourceDocuments, targetDocuments);
        }
	}

    /**
     * Copies each line's current document id, line number and line id into its source fields. This
     * class never changes those copies later, so they keep the line's place before the split.
     */
    private void initialize(List<Document> documents) {
        for (Document document : documents) {
        	loadSaleAdditionalInformation(document);

        	//save original position
            for (DocumentLine line : document.getLines()) {
            	line.sourceDocumentId = line.getDocumentId();
            	line.sourceLineNumber = line.lineNumber;
            	line.sourceLineId = line.lineId;
            }
        }
    }

    /**
     * Public entry point: on failure the listener gets the exception and the caller gets null.
     */
    @Override
    public Document createNewDocument() {
    	try {
			return internalCreateNewDocument();
		} catch (Exception e) {
			sendException(e);
		}
    	
    	return null;
    }

    private Document internalCreateNewDocument() throws Exception {
    	// An empty target list gets a fresh sale for the target table as its first document;
    	// otherwise the base class overload creates the document from the list.
    	if (targetDocuments.size() == 0) {
            targetDocuments.add(newTableSale(targetRoomId, targetTableId));
            return targetDocuments.get(0);
        } else {
            return internalCreateNewDocument(targetDocuments);
        }
    }

    public int getDocumentCount() {
        // Returns 0 before any load, while the list is still null.
        return targetDocuments != null ? targetDocuments.size() : 0;
    }

    /**
     * Saves both sides locally and then starts the hub save chain; the final result comes later
     * through onSaved or onException.
     */
    public void save() {
        try {        
        	// One emptied source sale and one new target sale means the whole sale moved tables,
        	// so the subtotal flag, card id and loyalty card number follow it.
        	if (sourceDocuments.size() == 1 && targetDocuments.size() == 1 && sourceDocuments.get(0).getLines().isEmpty() && targetDocuments.get(0).isNew()) {
        		//case moving a document to other table
        		DocumentHeader sourceHeader = sourceDocuments.get(0).getHeader();
        		DocumentHeader targetHeader = targetDocuments.get(0).getHeader();

        		targetHeader.isSubTotalized = sourceHeader.isSubTotalized;
        		targetHeader.cardId = sourceHeader.cardId;
        		targetHeader.loyaltyCardNumber = sourceHeader.loyaltyCardNumber;
        	}

        	internalLocalSave(sourceDocuments);
            internalLocalSave(targetDocuments);

        	//the target list is sent once the source list has been saved
        	if (sourceDocuments.size() > 0) {
        		currentStep = Step.SAVING_LEFT;
                hubProxy.setSaleOnHold(sourceDocuments, "", true);
        	} else if (targetDocuments.size() > 0) {
        		currentStep = Step.SAVING_RIGHT;
                hubProxy.setSaleOnHold(targetDocuments, "", true);
        	} else {
        		sendSaved();
        	}

            //if there is a single source sale, we notify the kitchen of the table change
            if (sourceDocuments.size() == 1) {
            	kitchenScreenManager.executeChangeTable(targetDocuments, user.getSellerName());
            	kitchenPrintManager.changeTable(targetDocuments, sourceDocuments.get(0));
            }
        } catch (Exception ex) {
        	sendException(ex);
        }
    }
    
	@Override
	public void onSaleOnHoldSaved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
		// Other states are ignored and leave currentStep unchanged.
		switch (saleOnHoldState.state) {
			case 120: // sale saved
				if (currentStep == Step.SAVING_LEFT) {
	        		currentStep = Step.SAVING_RIGHT;
	                hubProxy.setSaleOnHold(targetDocuments, "", true);
				} else {
					// Reached after the target list is saved, or after the only non-empty list is
					// saved, which starts the comment saves from whichever side has documents.
					if (sourceDocuments != null && !sourceDocuments.isEmpty()) {
						currentStep = Step.SAVING_COMMENT_LEFT;
						hubProxy.saveDocumentsNewComments(sourceDocuments);					
					} else if (targetDocuments != null && !targetDocuments.isEmpty()) {
						currentStep = Step.SAVING_COMMENT_RIGHT;
						hubProxy.saveDocumentsNewComments(targetDocuments);
					} else sendSaved();
				}
				break;
			// The chain stops here: the step stays as it was and no further save is sent.
			case 201: // connection failed
				if (listener != null)
					listener.onHubUnreachable();
				break;		
			case 200: // error
				sendException(new Exception(errorMessage));
				break;
		}
	}

    /**
     * Unlocks the source table first; onTableUnlocked then unlocks the target and reports
     * onCanceled.
     */
    public void cancel() {
    	currentStep = Step.CANCELING_LEFT;
        hubProxy.unLockTable(sourceRoomId, sourceTableId);
    }

	@Override
	public void onTableUnlocked(SaleOnHoldState saleOnHoldState, String errorMessage) {
		switch (saleOnHoldState.state) {
		case 146: // table unlocked
			// State 146 only counts as a cancel step while canceling; at any other step it is
			// reported as the SourceTableNeedsDocuments error.
			if (currentStep == Step.CANCELING_LEFT) {
				currentStep = Step.CANCELING_RIGHT;
	            hubProxy.unLockTable(targetRoomId, targetTableId);					
			} else if (currentStep == Step.CANCELING_RIGHT) {
				sendCanceled();
			} else {
				sendException(new Exception(MsgCloud.getMessage("SourceTableNeedsDocuments")));
			}
			break;
		case 201: // connection failed
			if (listener != null)
				listener.onHubUnreachable();
			break;		
		case 200: // error
			sendException(new Exception(errorMessage));
			break;
		}
	}

    /**
     * Starts from a copy of the first source header, so sourceDocuments must not be empty. It then
     * gives the copy a new id, the next numeric id, the target room, table and alias, and the bar
     * flag and bar number.
     */
    private Document newTableSale(int roomId, int tableId) throws ConnectionException, ConfigurationException {
        SaleDefaultValues defaultValues = defaultValuesLoader.getDefaultValuesForTable(roomId, tableId);

        Document doc = new Document();
        doc.setNew(true);
        doc.setDocumentKind(1);
        doc.getHeader().assign(sourceDocuments.get(0).getHeader());
        doc.getHeader().setDocumentId(UUID.randomUUID());
        doc.getHeader().numericId = configuration.getNextNumericId();
        doc.getHeader().roomId = roomId;
        doc.getHeader().tableId = tableId;
        doc.getHeader().alias = getTableNumber(roomId, tableId);

        doc.getHeader().isBar = isBar(roomId, tableId);

        if (doc.getHeader().isBar)
        	doc.getHeader().barNumber = daoRoom.getTableName(roomId, tableId);

        // Without default values for the table, the shop, POS, date, currency, price list and
        // warehouse copied from the source header are kept.
        if (defaultValues != null) {
            doc.getHeader().shopId = this.configuration.getShop().shopId;
            doc.getHeader().posId = this.configuration.getPos().posId;
        	doc.getHeader().originPosId = this.configuration.getPos().posId;
            doc.getHeader().z = defaultValues.z;
            doc.getHeader().setDate(DateUtils.getCurrentDate());
            doc.getHeader().setTime(DateUtils.getCurrentTime());
            doc.getHeader().setCurrency(this.configuration.getDefaultCurrency());
            doc.getHeader().priceListId = this.configuration.getDefaultPriceList().priceListId;
            doc.getHeader().isTaxIncluded = this.configuration.getDefaultPriceList().isTaxIncluded;
            doc.getHeader().wareHouseId = defaultValues.warehouseId;
            doc.getHeader().applyDiscountAfterTaxes = this.configuration.getPosTypeConfiguration().applyDiscountAfterTaxes;
            doc.getHeader().customerPayDiscountTaxes = this.configuration.getPosTypeConfiguration().customerPayDiscountTaxes;
        }

        doc.getHeader().cashierId = this.user.getSellerId();
        doc.getHeader().isSubTotalized = false;
        doc.getHeader().isSynchronized = false;

        // Totals are recalculated because the copied header may carry the source sale's amounts.
        totalsCalculator.calculateDocument(doc);

        return doc;
    }

    /**
     * Uses the room element's name, or the table id as text when the name is null or empty. A
     * lookup failure, including a null element, is reported and falls back to the table id.
     */
    public String getBarNumber(int roomId, int tableId) {
        try {
    		String barNumber = daoRoom.getRoomElement(roomId, tableId).name;
    		if (barNumber == null || barNumber.isEmpty())
    			return String.valueOf(tableId);
    		else
    			return barNumber;
        } catch (Exception ex) {
            sendException(ex);
            return String.valueOf(tableId);
        }
    }

    /**
     * A null element gives the table id. A bar gives the joined section number when one is set,
     * for example "2", and otherwise the element name, even an empty one. Other tables use the
     * name, or the table id when the name is blank.
     */
    public String getTableNumber(int roomId, int tableId) {
    	RoomElement element;

    	try {
    		element = daoRoom.getRoomElement(roomId, tableId);

    		if (element == null)
    			return String.valueOf(tableId);

    		if (RoomItemType.isBar(element.type)) {
            	if (targetBarSection != -1) {
            		//join split
            		return String.valueOf(targetBarSection);
            	} else return element.name;
            } else {
        		if (element.name == null || element.name.isEmpty())
        			return String.valueOf(tableId);
        		else
        			return element.name;
            }
        } catch (Exception ex) {
            sendException(ex);
            return String.valueOf(tableId);
        }
    }

    /**
     * Any lookup failure gives false without notifying the listener.
     */
    public boolean isBar(int roomId, int tableId) {
    	try {
			RoomElement roomElement = daoRoom.getRoomElement(roomId, tableId);
			
			if (roomElement != null && RoomItemType.isBar(roomElement.type))
				return true;
		} catch (Exception e) {}
    	
    	return false;
    }

    /**
     * Send Exception to listener
     */
    private void sendException(Exception ex) {
	    // With no listener set, the event is dropped.
	    if (listener != null) {
	    	listener.onException(ex);
	    }
    }

    /**
     * Send Loaded to listener
     */
    private void sendLoaded(List<Document> sourceDocuments, List<Document> targetDocuments) {
	    if (listener != null) {
	    	listener.onLoaded(sourceDocuments, targetDocuments);
	    }
    }

    /**
     * Send Canceled to listener
     */
    private void sendCanceled() {
	    if (listener != null) {
	    	listener.onCanceled();
	    }
    }

    /**
     * Send Saved to listener
     */
    private void sendSaved() {
	    if (listener != null) {
	    	listener.onSaved();
	    }
    }
    
    /**
     * Returns the live list, so changes the caller makes are seen by save.
     */
    public List<Document> getTargetDocuments() {
    	return this.targetDocuments;
    }
    
	@Override
	public void onSalesOnHoldHeadersLoaded(boolean success, List<DocumentHeader> documentHeaders, String errorMessage) {
		//not used
	}

	@Override
	public void onNextAliasLoaded(boolean success, String alias) {
		//not used
	}

	@Override
	public void onSaleOnHoldRemoved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
		//not used
	}
	
	@Override
	public void onSalesOnHoldCounted(boolean success, CashCountSalesOnHold salesOnHold, String errorMessage) {
		//not used
	}

	@Override
	public void onSalesHistoryLoaded(boolean success, CashCountSalesHistory salesHistory, String errorMessage) {
		//not used
	}

	@Override
	public void onSalesOnHoldChecked(int numChecked, boolean success) {
		//not used
	}

	@Override
	public void onSaleInfoLoaded(boolean success, SaleOnHoldInfo saleInfo, String errorMessage) {
		//not used
	}

	@Override
	public void onTableStateLoaded(boolean success, TableState tableState, String errorMessage) {
		//not used
	}

	@Override
	public void onTableQRLoaded(boolean success, String qr, String errorCode) {
		//not used
	}

	@Override
	public void onTableQRAssigned(boolean success, QrData qrData, String errorCode) {
		//not used
	}

	/**
	 * The success flag is not checked; the chain moves on to the target comments or finishes
	 * either way. When only the target had documents, the step is already SAVING_COMMENT_RIGHT, so
	 * this finishes at once.
	 */
	@Override
	public void onCommentsSaved(boolean success) {
		if (currentStep == Step.SAVING_COMMENT_LEFT) {
			currentStep = Step.SAVING_COMMENT_RIGHT;
			hubProxy.saveDocumentsNewComments(targetDocuments);
		} else sendSaved();
	}

    /**
     * LOADING_RIGHT is set but never tested: onLoaded treats any step other than LOADING_LEFT as
     * the target load.
     */
    private enum Step {
        LOADING_LEFT,
        LOADING_RIGHT,
        SAVING_LEFT,
        SAVING_RIGHT,
        CANCELING_LEFT,
        CANCELING_RIGHT,
        SAVING_COMMENT_LEFT,
        SAVING_COMMENT_RIGHT
    }
}
