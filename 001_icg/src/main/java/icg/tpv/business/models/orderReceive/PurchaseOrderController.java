/*
 * Coordinates receiving goods against a purchase order: it loads the order from the cloud,
 * prepares it through a purchase editor, and relays the editor's events to one screen-level
 * listener. Initialization is asynchronous: initialize asks the cloud loader for the order, and
 * onDocumentLoaded prepares it through the editor, which later reports through
 * onPurchaseEditorInitialized. The controller shares the editor's order and purchase documents and
 * reads those fields directly. Callbacks that arrive while no listener is set are discarded.
 */
package icg.tpv.business.models.orderReceive;

import com.google.inject.Inject;

import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.reservation.ReservationList;

import java.util.List;
import java.util.UUID;

public class PurchaseOrderController implements OnCloudDocumentLoaderListener, PurchaseOrderEditor.PurchaseOrderEditorListener {	
	
	/**
	 * Callbacks raised to the owner of this controller; each one is forwarded from the editor or
	 * the loader, and none is produced here.
	 */
	public interface PurchaseOrderControllerListener {
		void onPurchaseOrderControllerInitialized(Document purchase, Document order);
		void onNewPurchaseLineCreated(int position, int lineIndex, int unitIndex);
		void onOrderPriceLoaded();
		void onException(String message);
	}
	
	/**
	 * The editor holds the order and purchase documents; several methods below read its order and
	 * purchase fields directly.
	 */
	private final PurchaseOrderEditor editor;
	private final CloudDocumentLoader cloudDocumentLoader;
	private PurchaseOrderControllerListener listener;
	
	@Inject
	public PurchaseOrderController(PurchaseOrderEditor editor, CloudDocumentLoader cloudLoader) {
		this.editor = editor;
		// Both collaborators report back to this controller, so their listeners are set in the
		// constructor before any load can start.
		this.editor.setListener(this);
		cloudDocumentLoader = cloudLoader;
		cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
	}
	
	public boolean isReceivedUnitsOnTarget() {
		return editor.isReceivedUnitsOnTarget();
	}
	
	public void setReceivedUnitsOnTarget(boolean receivedUnitsOnTarget){
		editor.setReceivedUnitsOnTarget(receivedUnitsOnTarget);
	}
	
	public void setListener(PurchaseOrderControllerListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns at once; the loaded order arrives later through onDocumentLoaded, and failures
	 * arrive through onException.
	 */
	public void initialize(UUID orderId) {
		this.cloudDocumentLoader.loadPurchase(orderId);
	}

	@Override
	public void onDocumentLoaded(Document order) {
		// Initialization runs last, after the two preceding editor calls have removed the received
		// units from the order and set its dummy units.
		editor.removeReceivedUnitsFromSource(order);
		editor.setDummyUnits(order);
		editor.initialize(order);
	}

	/**
	 * Loader failures reach the listener only as their message text, which may be null.
	 */
	@Override
	public void onException(Exception ex) {
		if (listener != null) {
			listener.onException(ex.getMessage());
		}
	}

	@Override
	public void onPurchaseEditorInitialized(Document order, Document purchase) {
		if (listener != null) {
			listener.onPurchaseOrderControllerInitialized(order, purchase);
		}
	}

	@Override
	public void onNewPurchaseLineCreated(int position, int orderLineIndex, int purchaseLineIndex) {
		if (listener != null) {
			listener.onNewPurchaseLineCreated(position, orderLineIndex, purchaseLineIndex);
		}
	}

	@Override
	public void onOrderPriceLoaded() {
		if (listener != null) {
			listener.onOrderPriceLoaded();
		}
	}

	public void moveLines(Document tpvPurchase, Document sourcePurchase, List<Integer> linesToMoveIndexes) {
		editor.moveLines(tpvPurchase, sourcePurchase, linesToMoveIndexes);
	}
	
	//Moves a line given directly instead of by its index
	public void moveLine(Document tpvPurchase, Document sourcePurchase, DocumentLine sourceLine){
		editor.moveLine(tpvPurchase, sourcePurchase, sourceLine, true);
	}

	public void moveUnits(Document tpvPurchase, Document sourcePurchase, DocumentLine targetLine, double units){
		editor.moveUnits(tpvPurchase, sourcePurchase, targetLine, units);
	}
	
	public DocumentLine getLineById(Document purchase, UUID lineId) {
		return editor.getLineById(purchase, lineId);
	}

	/**
	 * These empty overrides exist only because the implemented listener interfaces declare them;
	 * this controller only loads a single purchase.
	 */
	@Override
	public void onCashCountSent() {
		//We do not need this implementation in this context
	}

	@Override
	public void onCashCountLoaded(CashCount result) {
		//We do not need this implementation in this context
	}

	@Override
	public void onKitchenStateLoaded(SaleKitchenState result) {
		//We do not need this implementation in this context
	}
	
	@Override
	public void onFiscalInformationXmlLoaded(String xml) {
		//We do not need this implementation in this context
	}
	
	/**
	 * Editor failures already arrive as text and are passed on unchanged.
	 */
	@Override
	public void onException(String message) {
		if (listener != null) {
			listener.onException(message);
		}
	}
	
	@Override
	public void onDeliveryDateChanged() {
		//We do not need this implementation in this context
	}

	public void receiveAll() {
		editor.receiveAll();
	}

	/**
	 * When received units are counted on the target, any line at all shows the button; otherwise
	 * the total must be positive, so a purchase with two lines of 0 units totals 0 and hides it.
	 */
	public boolean isReceiveButtonVisible() {
		if (isReceivedUnitsOnTarget()) {
			return !editor.purchase.getLines().isEmpty();
		} else {
			return editor.purchase.getLines().getTotalUnits() > 0;
		}
	}
	
	/**
	 * This is a reference comparison, so a different Document instance with the same content
	 * returns false.
	 */
	public boolean isPurchase(Document purchase) {
		return purchase == editor.purchase;
	}

	public Document getPurchase() {
		return editor.purchase;
	}

	/**
	 * Builds a fresh purchase from the order the editor currently holds.
	 */
	public void newPurchase() {
		editor.createNewPurchase(editor.order);
	}
	
	public Document getOrder(){
		return editor.order;
	}

	public boolean saveOrder() {
		return editor.saveOrder();
	}
	
	public boolean recalculateOrder() {
		return editor.recalculateOrder();
	}
	
	/**
	 * Matching is done by the editor, which returns the indexes of the lines found; the RFID
	 * variant below works the same way.
	 */
	public List<Integer> receiveLinesByBarcode(String barcode) {
		return editor.getLinesByBarCodeToReceive(barcode);
	}
	
	public List<Integer> receiveLinesByRFID(String rfidId) {
		return editor.getLinesByRFIDToReceive(rfidId);
	}
	
	/**
	 * The flag is stored in the editor, so anything else that uses the same editor instance sees
	 * it too.
	 */
	public boolean isNewLineCreated() {
		return editor.isNewLineCreated();
	}

	public void setNewLineCreated(boolean isNewLineCreated) {
		editor.setNewLineCreated(isNewLineCreated);
	}
	
	/**
	 * Nothing is returned; completion comes back through onOrderPriceLoaded, which is relayed to
	 * the listener.
	 */
	public void loadOrderPrice(int productId, int tariffAreaId, int measureUnitId) {
		editor.loadOrderPrice(productId, tariffAreaId, measureUnitId);
	}

	@Override
	public void onCashCountDepositChecked(boolean result) {
		//We do not need this implementation in this context
	}

	@Override
	public void onHeadersLoaded(List<DocumentHeader> result, int startIndex,
			int count, int documentsCount) {
		//We do not need this implementation in this context
	}

	@Override
	public void onCashCountsLoaded(List<CashCount> result, int startIndex,
			int count, int countsCount) {
		//We do not need this implementation in this context
	}

	@Override
	public void onReservationsLoaded(ReservationList result, boolean isForAllTables) {
		//We do not need this implementation in this context
	}

	@Override
	public void onDocumentTracked(DocumentHeader headerModified, UUID userId) {
		//We do not need this implementation in this context		
	}

	@Override
	public void onCashTransactionsLoaded(List<Document> result, int lastUpdate, int count, int transactionsCount) {
		//We do not need this implementation in this context		
	}
}
