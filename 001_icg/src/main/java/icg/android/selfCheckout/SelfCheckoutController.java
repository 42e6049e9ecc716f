package icg.android.selfCheckout;

import com.google.inject.Inject;

import icg.android.kioskApp.SelfCheckoutFrame;
import icg.android.selfCheckout.entities.SelfCheckoutProductInfo;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.productLocator.ProductLocatorResult;
import icg.tpv.business.models.kioskSale.KioskSaleController;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.seller.Seller;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The self-checkout's engine. A code read goes to the kiosk sale controller, which puts the
 * product on the sale; with weight validation the plate (the bagging scale) must then grow by the
 * product's weight, within its tolerance, before the next read. A plate that loses weight asks for
 * the products back, one that gains weight without a read shows an unknown product, and a weight
 * that does not match, or a customer's call, waits for an assistant, who enters the assistance mode
 * by reading a seller's password and there accepts or cancels what is pending.
 * States, as SelfCheckoutFrame draws them: 0 ready to read, 1 put the product on the plate,
 * 2 return products to the plate, 3 unknown product, 4 press to pay, 5 loyalty reminder,
 * 99 wait for assistance.
 */
public class SelfCheckoutController {

	/** What the assistance panel shows: 0 information, 1 a read waiting for its weight, 3 a weight to confirm, 7 a line deletion to confirm. */
	public static class AssistancePanelState {
		public int stateId;
		public boolean existsProductToConfirm;
		public boolean areWeightOfProduct;
		private String problemDescription = "";
		private String productName = "";
		private String expectedWeight = "";
		private String actualWeight = "";

		public String getProblemDescription() { return problemDescription; }
		public String getProductName() { return productName; }
		public String getExpectedWeight() { return expectedWeight; }
		public String getActualWeight() { return actualWeight; }
	}

	/** Used where the product's size gives no tolerance of its own (kilograms). */
	public static final BigDecimal DEFAULT_WEIGHT_TOLERANCE = new BigDecimal("0.005");

	private final IConfiguration configuration;
	private final GlobalAuditManager globalAuditManager;
	private final DaoProduct daoProduct;
	private final DaoSeller daoSeller;
	private KioskSaleController saleController;
	private SelfCheckoutFrame frame;

	public boolean isInAssistanceMode;
	public boolean customerIsWaitingToDeleteProduct;
	public boolean isAcceptedToPayWithCreditCard;

	private int currentState;
	private boolean isWaitingForAssistance;
	private boolean isPressToPay;
	private SelfCheckoutProductInfo productInfo;
	private DocumentLine pendingLine;
	private BigDecimal pendingWeight, pendingTolerance;
	private DocumentLine lineToDelete;
	private DocumentLine lineToChangePrice;
	private final Map<DocumentLine, BigDecimal> lineWeights = new HashMap<>();
	private BigDecimal acceptedWeight = BigDecimal.ZERO;
	private BigDecimal plateWeight = BigDecimal.ZERO;
	private BigDecimal scaleWeight = BigDecimal.ZERO;
	private BigDecimal tareWeight = BigDecimal.ZERO;

	@Inject
	public SelfCheckoutController(IConfiguration configuration, GlobalAuditManager globalAuditManager, DaoProduct daoProduct, DaoSeller daoSeller) {
		this.configuration = configuration;
		this.globalAuditManager = globalAuditManager;
		this.daoProduct = daoProduct;
		this.daoSeller = daoSeller;
	}

	public void initialize(KioskSaleController saleController, SelfCheckoutFrame frame) {
		this.saleController = saleController;
		this.frame = frame;
	}

	/** A new sale: nothing read, the plate's present weight is the starting one. */
	public void newSale() {
		saleController.newRQuioskSale();
		isInAssistanceMode = false;
		isWaitingForAssistance = false;
		isPressToPay = false;
		customerIsWaitingToDeleteProduct = false;
		isAcceptedToPayWithCreditCard = false;
		pendingLine = null;
		lineToDelete = null;
		productInfo = null;
		lineWeights.clear();
		acceptedWeight = plateWeight;
		frame.initialize();
		changeState(0);
	}

	public Document getCurrentDocument() {
		return saleController.getCurrentDocument();
	}

	public int getCurrentState() {
		return currentState;
	}

	public boolean isStartingSale() {
		return getCurrentDocument() == null || getCurrentDocument().isEmpty();
	}

	public boolean hasLoyaltyCardAssigned() {
		return saleController.getCurrentLoyaltyCard() != null;
	}

	/** The customer's e-mail for the ticket: the sale's customer's, else none. */
	public String getCurrentEmail() {
		Document document = getCurrentDocument();
		if (document == null || document.getHeader().getCustomer() == null)
			return "";
		return document.getHeader().getCustomer().getEmail();
	}

	// ---------------- reading

	/**
	 * A code from the reader: a product while ready (or about to pay); while waiting for
	 * assistance, a seller's password opens the assistance mode.
	 */
	public void onCodeRead(String code) {
		if (isWaitingForAssistance && !isInAssistanceMode) {
			if (isSellerPassword(code))
				enterAssistanceEditMode();
			return;
		}
		if (isInAssistanceMode || currentState == 0 || currentState == 4) {
			isPressToPay = false;
			saleController.searchProductByReference(code);
		}
	}

	private boolean isSellerPassword(String code) {
		try {
			Seller seller = daoSeller.getSellerByPassword(code);
			return seller != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** The kiosk sale controller's answer to a read: the line added waits for its weight. */
	public void onProductLocated(boolean productAdded, ProductLocatorResult result) {
		if (!result.isProductFound) {
			frame.showMessage(MsgCloud.getMessage("ProductNotFound"));
			return;
		}
		Document document = getCurrentDocument();
		DocumentLine line = document.getLastLine();
		if (!productAdded || line == null)
			return;
		productInfo = new SelfCheckoutProductInfo();
		productInfo.productName = line.getProductName();
		productInfo.price = line.getPrice();
		productInfo.image = line.image;
		frame.addDocumentLine(document, line);
		globalAuditManager.audit("SELF QUIOSK - PRODUCT READ", line.getUnits() + " x " + line.getProductName());

		BigDecimal weight = null, tolerance = null;
		try {
			ProductSize size = daoProduct.getProductSize(0, line.productSizeId);
			if (size != null && !size.skipWeight && size.weight != null && size.weight.signum() > 0) {
				weight = size.weight.multiply(BigDecimal.valueOf(line.getUnits()));
				tolerance = size.weightTolerance != null && size.weightTolerance.signum() > 0 ? size.weightTolerance : DEFAULT_WEIGHT_TOLERANCE;
			}
		} catch (Exception e) {
			frame.showMessage(e.getMessage());
		}
		if (configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation || weight == null) {
			lineWeights.put(line, BigDecimal.ZERO);
			refreshCurrentState();
			return;
		}
		pendingLine = line;
		pendingWeight = weight;
		pendingTolerance = tolerance;
		refreshCurrentState();
	}

	// ---------------- weight

	/** A reading of the plate's scale (kilograms). */
	public void onWeightChanged(BigDecimal weight) {
		scaleWeight = weight;
		plateWeight = weight.subtract(tareWeight);
		if (pendingLine != null && !isWaitingForAssistance && !isInAssistanceMode) {
			BigDecimal increase = plateWeight.subtract(acceptedWeight);
			if (increase.subtract(pendingWeight).abs().compareTo(pendingTolerance) <= 0) {
				acceptPendingLine(pendingWeight);
				return;
			}
			if (increase.compareTo(pendingWeight.add(pendingTolerance)) > 0) {
				// more than the product weighs: an assistant confirms it
				enterWaitForAssistantMode(true);
				return;
			}
		}
		refreshCurrentState();
	}

	/** The plate's present load becomes its zero (an assistant's tare). */
	public void tare() {
		tareWeight = scaleWeight;
		plateWeight = BigDecimal.ZERO;
		acceptedWeight = BigDecimal.ZERO;
		for (DocumentLine line : lineWeights.keySet())
			lineWeights.put(line, BigDecimal.ZERO);
		refreshCurrentState();
	}

	private void acceptPendingLine(BigDecimal weight) {
		lineWeights.put(pendingLine, weight);
		acceptedWeight = acceptedWeight.add(weight);
		pendingLine = null;
		refreshCurrentState();
	}

	private int plateState() {
		BigDecimal difference = plateWeight.subtract(acceptedWeight);
		if (difference.compareTo(DEFAULT_WEIGHT_TOLERANCE.negate()) < 0)
			return 2;
		if (pendingLine == null && difference.compareTo(DEFAULT_WEIGHT_TOLERANCE) > 0)
			return 3;
		return 0;
	}

	// ---------------- states

	/** The state that the sale, the plate and the assistance call give now. */
	public void refreshCurrentState() {
		if (isWaitingForAssistance)
			changeState(99);
		else if (configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation)
			changeState(isPressToPay ? 4 : 0);
		else {
			int plate = plateState();
			changeState(plate != 0 ? plate : pendingLine != null ? 1 : isPressToPay ? 4 : 0);
		}
		updateAssistancePanel();
	}

	public void changeState(int state) {
		currentState = state;
		frame.changeState(state, productInfo);
	}

	/** Back to reading products from the press-to-pay state. */
	public void enterBarCodeReadMode() {
		isPressToPay = false;
		frame.setBarCodeReadMode();
		refreshCurrentState();
	}

	/**
	 * A sale with mix-and-match promotions shows them on the receipt and waits for the customer to
	 * press Pay (true); any other goes on to the payment (false).
	 */
	public boolean applyPromotionsAndApis() {
		Document document = getCurrentDocument();
		for (DocumentLine line : document.getLines())
			if (line.hasMixAndMatchPromotion) {
				frame.refreshReceipt(document);
				isPressToPay = true;
				refreshCurrentState();
				return true;
			}
		return false;
	}

	// ---------------- assistance

	public void enterWaitForAssistantMode(boolean audit) {
		isWaitingForAssistance = true;
		if (audit)
			globalAuditManager.audit("SELF QUIOSK - ASSISTANCE CALLED", customerIsWaitingToDeleteProduct ? "Delete product" : "");
		refreshCurrentState();
	}

	public void exitWaitForAssistanceMode() {
		isWaitingForAssistance = false;
		customerIsWaitingToDeleteProduct = false;
		lineToDelete = null;
		refreshCurrentState();
	}

	public void enterAssistanceEditMode() {
		isInAssistanceMode = true;
		globalAuditManager.audit("SELF QUIOSK - SUPERVISOR MODE", "");
		frame.setAssistanceEditMode(true);
		updateAssistancePanel();
	}

	public void exitAssistanceEditMode() {
		isInAssistanceMode = false;
		isWaitingForAssistance = false;
		customerIsWaitingToDeleteProduct = false;
		frame.setAssistanceEditMode(false);
		refreshCurrentState();
	}

	/** The customer may not delete lines alone: an assistant confirms the deletion. */
	public void askForLineDeletion(DocumentLine line) {
		lineToDelete = line;
		customerIsWaitingToDeleteProduct = true;
		enterWaitForAssistantMode(true);
	}

	public void acceptLineDeletion() {
		if (lineToDelete != null)
			frame.deleteLine(getCurrentDocument(), lineToDelete);
		lineToDelete = null;
		customerIsWaitingToDeleteProduct = false;
		updateAssistancePanel();
	}

	public void cancelLineDeletion() {
		lineToDelete = null;
		customerIsWaitingToDeleteProduct = false;
		updateAssistancePanel();
	}

	/** The line leaves the sale, and its weight the plate's expected load. */
	public void deleteLine(DocumentLine line) {
		BigDecimal weight = lineWeights.remove(line);
		if (weight != null)
			acceptedWeight = acceptedWeight.subtract(weight);
		if (line == pendingLine)
			pendingLine = null;
		saleController.removeLine(line);
	}

	/** The read waiting for its weight is undone: its line leaves the sale. */
	public void cancelLastRead() {
		if (pendingLine != null)
			frame.deleteLine(getCurrentDocument(), pendingLine);
		pendingLine = null;
		updateAssistancePanel();
	}

	/** The plate's load is taken as the product's weight. */
	public void acceptWeightOfCurrentProduct() {
		if (pendingLine != null)
			acceptPendingLine(plateWeight.subtract(acceptedWeight));
		updateAssistancePanel();
	}

	public void acceptProductWithoutWeightValidation() {
		if (pendingLine != null) {
			lineWeights.put(pendingLine, BigDecimal.ZERO);
			pendingLine = null;
		}
		updateAssistancePanel();
	}

	public void setLineToChangePrice(DocumentLine line) {
		lineToChangePrice = line;
	}

	/** The price an assistant typed for the chosen line; the line and the totals are calculated again. */
	public void changeLinePrice(BigDecimal price) {
		if (lineToChangePrice == null)
			return;
		lineToChangePrice.setPrice(price);
		saleController.getSaleEditor().recalculateLine(lineToChangePrice);
		lineToChangePrice = null;
		frame.refreshReceipt(getCurrentDocument());
	}

	private void updateAssistancePanel() {
		if (!isInAssistanceMode)
			return;
		AssistancePanelState state = new AssistancePanelState();
		if (lineToDelete != null) {
			state.stateId = 7;
			state.problemDescription = MsgCloud.getMessage("DeleteProduct");
			state.productName = lineToDelete.getProductName();
		} else if (pendingLine != null) {
			BigDecimal increase = plateWeight.subtract(acceptedWeight);
			state.stateId = increase.compareTo(pendingWeight.add(pendingTolerance)) > 0 ? 3 : 1;
			state.existsProductToConfirm = true;
			state.areWeightOfProduct = state.stateId == 3;
			state.problemDescription = MsgCloud.getMessage(state.stateId == 3 ? "WeightDoesNotMatch" : "PutProductOnPlate");
			state.productName = pendingLine.getProductName();
			state.expectedWeight = MsgCloud.getMessage("ExpectedWeight") + ": " + pendingWeight.stripTrailingZeros().toPlainString() + " kg";
			state.actualWeight = MsgCloud.getMessage("ActualWeight") + ": " + increase.stripTrailingZeros().toPlainString() + " kg";
		} else {
			state.stateId = 0;
			int plate = plateState();
			state.problemDescription = plate == 2 ? MsgCloud.getMessage("PleaseReturnProductsToPlate")
					: plate == 3 ? MsgCloud.getMessage("UnknownProductAdded") : MsgCloud.getMessage("SupervisorMode");
		}
		frame.updateAssistancePanelState(state);
	}
}
