/*
 * Puts a thin layer over a SaleOrderEditor that splits a loaded sale into a separate reservation
 * document. It adds audit entries and loads the advanced payment product. The constructor
 * registers the controller as the editor's listener, so initialize() makes the editor load the
 * sale and call back onReservationEditorInitialized(), which then notifies this controller's own
 * listener. Line moves, totalization, saving and sale recalculation pass straight to the editor.
 * The visibility checks read the editor's public sale and reservation fields, so they need a
 * successful initialize() first.
 */
package icg.tpv.business.models.reservation;

import com.google.inject.Inject;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.product.AdvancedPaymentProductEditor;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.TotalizationResult;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

public class SaleOrderController implements SaleOrderEditor.SaleOrderEditorListener {

	private final SaleOrderEditor saleOrderEditor;
	private final AdvancedPaymentProductEditor productEditor;
	private final GlobalAuditManager globalAuditManager;
	private SaleOrderControllerListener listener;
	private final User user;

	@Inject
	public SaleOrderController(SaleOrderEditor saleOrderEditor,
			AdvancedPaymentProductEditor productEditor, GlobalAuditManager globalAuditManager,
			User user) {
		this.user = user;
		this.saleOrderEditor = saleOrderEditor;
		// The editor holds a single listener, so this call replaces any listener registered on it
		// before.
		this.saleOrderEditor.setListener(this);
		this.globalAuditManager = globalAuditManager;
		this.productEditor = productEditor;
	}

	public boolean isReservedUnitsOnTarget() {
		return saleOrderEditor.isReservedUnitsOnTarget();
	}


	public void setReservedUnitsOnTarget(boolean reservedUnitsOnTarget) {
		saleOrderEditor.setReservedUnitsOnTarget(reservedUnitsOnTarget);
	}


	public void setListener(SaleOrderControllerListener listener) {
		this.listener = listener;
	}


	public void initialize(UUID saleId) {
		saleOrderEditor.initialize(saleId);
	}

	@Override
	public void onReservationEditorInitialized(Document sale, Document reservation) {
		// With no listener set, the sale load is neither audited nor reported.
		if (listener != null) {
			globalAuditManager.audit("RESERVATION - SALE LOADED", "");
			listener.onSaleOrderControllerInitialized(sale, reservation);
		}
	}


	public void moveLines(Document sale, Document reservation, List<Integer> linesNumbers) {
		saleOrderEditor.moveLines(sale, reservation, linesNumbers);
	}


	public void moveLine(Document sale, Document reservation, DocumentLine line) {
		// Passes total=true, so both documents are recalculated after this single line; moveLines
		// instead totals once after its whole loop.
		saleOrderEditor.moveLine(sale, reservation, line, true);
	}


	public void orderAll() {
		saleOrderEditor.orderAll();
	}


	public boolean isReserveButtonVisible() {
		// When whole lines move, any reservation line shows the button; in the other mode it needs
		// positive total units, so reservation lines summing to 0 units hide it.
		if (isReservedUnitsOnTarget()) {
			return !saleOrderEditor.reservation.getLines().isEmpty();
		}
		else {
			return saleOrderEditor.reservation.getLines().getTotalUnits() > 0;
		}
	}


	public boolean isTotalButtonVisible() {
		// Shown only while the sale still has lines and nothing has been moved to the reservation
		// yet.
		return !saleOrderEditor.sale.getLines().isEmpty()
				&& saleOrderEditor.reservation.getLines().isEmpty();
	}


	public boolean isSaleOrder(Document document) {
		// Compares references, not contents, so only the editor's current reservation object
		// matches.
		return (document == saleOrderEditor.reservation);
	}


	public Document getReservation() {
		return saleOrderEditor.reservation;
	}


	public void newReservation() {
		saleOrderEditor.createNewReservation(saleOrderEditor.sale);
	}


	public TotalizationResult totalizeReservation() {
		return saleOrderEditor.totalizeReservation();
	}


	public Document getSale() {
		return saleOrderEditor.sale;
	}


	public void saveSale() {
		saleOrderEditor.saveSale();
	}


	public void checkForAdvancedPaymentProduct() {
		// The product loads on a new thread, and the listener callback also runs on that thread,
		// not on the caller's.
		new Thread(() -> {
			productEditor.loadAdvancedPaymentProduct();

			// The field is read once into a local, so the null check and the call see the same
			// listener even if setListener runs concurrently.
			SaleOrderControllerListener listener = this.listener;
			if (listener != null) {
				listener.onAdvancedPaymentProductChecked(productEditor.product != null);
			}
		}).start();
	}


	public void addAdvancedPaymentLines(BigDecimal amount) {
		// Reads the reservation's net amount, so a reservation must exist before this call.
		globalAuditManager.audit("RESERVATION - ADD ADVANCED PAYMENT TO SALE", "Amount: " + amount + "  Total: " + saleOrderEditor.reservation.getHeader().getNetAmount());

		saleOrderEditor.addAdvancedPaymentLines(productEditor.product, amount, user.getSellerId());
	}

	public void addAdvancedPaymentLines(Document document) {
		addAdvancedPaymentLines(document, false);
	}

	public void addAdvancedPaymentLines(Document document, boolean clonedPayment) {
		if (document!=null){
			// Only lines with an advancePaymentId are handled, and each outcome is audited. The
			// product is loaded lazily and the load is retried per line while it stays null.
			for (DocumentLine line:document.getLines()){
				if (line.advancePaymentId!=null){
					if (productEditor.product == null){
						productEditor.loadAdvancedPaymentProduct();
					}

					if (productEditor.product != null) {
						if (saleOrderEditor.addAdvancedPaymentLine(productEditor.product, line,
								user.getSellerId(), clonedPayment))
							globalAuditManager.audit("TOTAL - ADD ADVANCED PAYMENT TO ORDER", "Amount: " + line.getNetAmount(), saleOrderEditor.reservation);
						else
							globalAuditManager.audit("TOTAL - EXCEPTION", "Cannot add Advanced payment to original order : " + line.getNetAmount(), saleOrderEditor.reservation);
					} else
						globalAuditManager.audit("TOTAL - EXCEPTION", "Advanced payment product not found");
				}
			}
		}
	}


	public boolean recalculateSale() {
		return saleOrderEditor.recalculateSale();
	}


	/**
	 * Implemented by the screen that owns this controller to receive the initialized documents and
	 * the product check result.
	 */
	public interface SaleOrderControllerListener {
		void onSaleOrderControllerInitialized(Document sale, Document reservation);
		void onAdvancedPaymentProductChecked(boolean hasAdvancedPaymentsProduct);
	}
}
