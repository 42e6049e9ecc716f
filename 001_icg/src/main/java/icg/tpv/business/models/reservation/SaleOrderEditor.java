/*
 * Loads a sale and builds a new reservation document from its header, then moves lines from the
 * sale to the reservation in one of two modes. When isReservedUnitsOnTarget is true, whole line
 * objects are moved. When it is false, a copy goes to the reservation, and the sale line keeps
 * zero units plus movedUnits until recalculateSale removes it. totalizeReservation numbers, closes
 * and saves the reservation, then tags sale lines whose advancePaymentId equals the reservation's
 * document id with its serie and number. Shared state is the public sale and reservation fields,
 * which initialize() must set before almost any other method runs.
 */
package icg.tpv.business.models.reservation;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SaleOrderEditor {

	protected TotalsCalculator totalsCalculator;
	protected LineCalculator lineCalculator;
	private final IConfiguration configuration;
	private final DaoSale daoSale;
	private final DaoDocumentType daoDocumentType;
	/**
	 * True by default, so whole lines move unless a caller switches to the unit-copy mode.
	 */
	private boolean isReservedUnitsOnTarget = true;
	private SaleOrderEditorListener listener;
	/**
	 * Replaced by createNewReservation and also by addAdvancedPaymentLine whenever it loads an
	 * advanced payment document.
	 */
	public Document reservation;
	public Document sale;


	@Inject
	public SaleOrderEditor(IConfiguration configuration, DaoSale daoSale, DaoDocumentType daoDocumentType,
						   TotalsCalculator totalsCalculator, LineCalculator lineCalculator) {
		this.daoSale = daoSale;
		this.daoDocumentType = daoDocumentType;
		this.totalsCalculator = totalsCalculator;
		this.lineCalculator = lineCalculator;
		this.configuration = configuration;
		// Applied once here from the POS type configuration and used by every later line
		// calculation.
		lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
	}

	public boolean isReservedUnitsOnTarget() {
		return isReservedUnitsOnTarget;
	}

	public void setReservedUnitsOnTarget(boolean isReservedUnitsOnTarget) {
		this.isReservedUnitsOnTarget = isReservedUnitsOnTarget;
	}

	public void setListener(SaleOrderEditorListener listener) {
		this.listener = listener;
	}

	public void initialize(UUID saleId) {
		// load the sale document
		sale = loadSale(saleId);
		// loadSale returns null on failure, and then nothing else happens: no listener call, and
		// the fields keep their previous values.
		if (sale != null) {
			// Lines already linked to an order become fixed, so orderAll leaves them in the sale.
			fixLinesFromReservation();
			reservation = createNewReservation(sale);
			// The reservation copies the sale's discounts inside createNewReservation, so they
			// must be zeroed only after that call; the reservation keeps the discount.
			sale.getHeader().setDiscountPercentage(BigDecimal.ZERO);
			sale.getHeader().setDiscountByAmount(BigDecimal.ZERO);
			if (listener != null) {
				listener.onReservationEditorInitialized(sale, reservation);
			}
		}
	}

	private void fixLinesFromReservation() {
		for (DocumentLine line: sale.getLines()) {
			if (line.orderId != null) {
				line.isFixed = true;
			}
		}
	}

	private Document loadSale(UUID saleId) {
		Document sale = null;

		// Any exception from the DAO is dropped and reported as a null result.
		try {
			sale = daoSale.getSale(saleId);
		}
		catch (Exception e) {
		}

		return sale;
	}

	public Document createNewReservation(Document sale) {
		// The kind 17 set here lets moveLine detect the reservation as origin, and type 11 matches
		// the document type used in totalizeReservation.
		this.reservation = new Document();
		this.reservation.setNew(true);
		this.reservation.setDocumentKind(17);
		this.reservation.getHeader().documentTypeId = 11;
		this.reservation.getHeader().setDocumentId(UUID.randomUUID());
		this.reservation.getHeader().isTaxIncluded = sale.getHeader().isTaxIncluded;
		this.reservation.getHeader().shopId = configuration.getShop().shopId;
		this.reservation.setShopData(configuration.getShop());
		this.reservation.getHeader().posId = configuration.getPos().posId;
		this.reservation.getHeader().originPosId = configuration.getPos().posId;
		this.reservation.getHeader().discountReasonId = sale.getHeader().discountReasonId;
		this.reservation.getHeader().setDiscountPercentage(sale.getHeader().getDiscountPercentage());
		this.reservation.getHeader().setDiscountByAmount(sale.getHeader().getDiscountByAmount());
		this.reservation.getHeader().setDate(DateUtils.getCurrentDate());
		this.reservation.getHeader().setTime(DateUtils.getCurrentTime());
		this.reservation.getHeader().setCurrency(sale.getHeader().getCurrency());
		this.reservation.getHeader().customerId = sale.getHeader().customerId;
		this.reservation.getHeader().setCustomer(sale.getHeader().getCustomer());
		this.reservation.getHeader().wareHouseId = sale.getHeader().wareHouseId;
		this.reservation.getHeader().destinationWarehouseId = sale.getHeader().destinationWarehouseId;
		this.reservation.getHeader().serviceTypeId = sale.getHeader().serviceTypeId;
		this.reservation.getHeader().applyDiscountAfterTaxes = sale.getHeader().applyDiscountAfterTaxes;
		this.reservation.getHeader().customerPayDiscountTaxes = sale.getHeader().customerPayDiscountTaxes;
		this.reservation.getHeader().cashierId = sale.getHeader().cashierId;
		this.reservation.getHeader().isSubTotalized = false;
		this.reservation.getHeader().isSynchronized = false;
		this.reservation.getHeader().setStartDate(new Date());

		return this.reservation;
	}

	public void orderAll() {
		// Iterates over a copy because moveLine may remove lines from the sale's own list.
		ArrayList<DocumentLine> lines = new ArrayList<>(sale.getLines());

		// move the non-fixed lines to the reservation
		for (DocumentLine line: lines) {
			if (!line.isFixed) {
				// total=false here; both documents are totaled once after the loop.
				this.moveLine(sale, reservation, line, false);
			}
		}
		totalsCalculator.calculateDocument(sale);
		totalsCalculator.calculateDocument(reservation);
	}

	public void moveLines(Document origin, Document target, List<Integer> linesNumbers) {
		for (Integer lineNum: linesNumbers) {
			moveLine(origin, target, lineNum);
		}
		totalsCalculator.calculateDocument(origin);
		totalsCalculator.calculateDocument(target);
	}

	private void moveLine(Document origin, Document target, int lineNumber) {
		// An unknown line number gives null, which moveLine ignores.
		DocumentLine line = origin.getLines().getLineByNumber(lineNumber);
		moveLine(origin, target, line, false);
	}

	public void moveLine(Document origin, Document target, DocumentLine originLine, boolean total) {
		if (originLine == null) {
			return;
		}
		origin.setModified(true);
		// A target line with the same lineId means this line was moved before, so its units are
		// merged into that line.
		DocumentLine targetLine = getLineById(target, originLine.lineId);

		// The line leaves the origin in whole-line mode or when moving back from the reservation
		// (kind 17). Otherwise it stays in the sale with its units cleared below.
		if (isReservedUnitsOnTarget || origin.getHeader().documentKind == 17) {
			origin.getLines().remove(originLine);
		}

		// add the line to the deleted items list
		DocumentLine deletedLine = new DocumentLine();
		deletedLine.assign(originLine);
		origin.getLines().addToDeletedLines(deletedLine);

		// and add it to the target document
		target.setModified(true);
		// The origin line is re-pointed to the target's ids and renumbered after the target's
		// highest line number; in copy mode this also changes the line left in the sale.
		originLine.setDocumentId(target.getHeader().getDocumentId());
		originLine.setInvoiceId(target.getHeader().getDocumentId());
		originLine.calculateNewLineNumbers(target.getLines().getMaxLineNumber() + 1);
		originLine.setNewToAll(true);

		if (targetLine != null) {
			targetLine.setDocumentId(target.getHeader().getDocumentId());
			targetLine.setInvoiceId(target.getHeader().getDocumentId());
			targetLine.calculateNewLineNumbers(target.getLines().getMaxLineNumber() + 1);
			targetLine.setNewToAll(true);
			// move the line units
			targetLine.incrementUnits1(originLine.getUnits());
			if (origin.getHeader().documentKind == 17) {
				targetLine.movedUnits = originLine.movedUnits;
			}
			else {
				originLine.movedUnits = targetLine.getUnits1();
			}
			lineCalculator.calculateLine(target, targetLine);
		}
		else {
			if (isReservedUnitsOnTarget) {
				// Whole-line mode adds the same object, so sale and reservation never share it
				// once it is removed above.
				target.getLines().add(originLine);
			}
			else {
				// add a copy, the origin line keeps track of the moved units
				targetLine = new DocumentLine();
				targetLine.assign(originLine);
				target.getLines().add(targetLine);
				originLine.movedUnits = targetLine.getUnits1();
				lineCalculator.calculateLine(target, targetLine);
			}
		}

		// In copy mode the sale line and its modifiers drop to 0 units but keep movedUnits > 0,
		// which recalculateSale later uses to remove them.
		if (!isReservedUnitsOnTarget) {
			clearLineUnits(origin, originLine);
		}

		if (total) {
			totalsCalculator.calculateDocument(origin);
			totalsCalculator.calculateDocument(target);
		}
	}

	private DocumentLine getLineById(Document targetDocument, UUID lineId) {
		for (DocumentLine line: targetDocument.getLines()) {
			// Returns the first line with this id, or null when none matches.
			if (line.lineId.equals(lineId)) {
				return line;
			}
		}
		return null;
	}

	private void clearLineUnits(Document origin, DocumentLine originLine) {
		// clear units of the line and its modifiers
		originLine.setUnits1(0);
		for (DocumentLine modifier: originLine.getModifiers()) {
			modifier.setUnits1(0);
		}
		lineCalculator.calculateLine(origin, originLine);
	}

	// get all lines with moved units and delete them from the sale document
	public boolean recalculateSale() {
		// In whole-line mode there is nothing to purge, so it returns false without recalculating.
		// Lines are collected first and removed afterwards, so the list is not changed while being
		// iterated.
		if (!isReservedUnitsOnTarget) {
			List<DocumentLine> movedUnitsLines = new ArrayList<>();
			for (DocumentLine line: sale.getLines()) {
				if (line.movedUnits > 0) {
					movedUnitsLines.add(line);
				}
			}
			for (DocumentLine movedUnitsLine : movedUnitsLines) {
				sale.getLines().remove(movedUnitsLine);
			}
			totalsCalculator.calculateDocument(sale);
			return true;
		}
		else {
			return false;
		}
	}

	public void addAdvancedPaymentLines(Product advancedPaymentProduct, BigDecimal amount, int sellerId) {
		// The reservation's id stored on the line is the link that
		// setAdvancedPaymentSerieAndNumber later matches.
		UUID advancedPaymentId = reservation.getHeader().getDocumentId();
		DocumentLine advancedPaymentLine = getNewAdvancedPaymentLine(advancedPaymentProduct, amount, false);
		advancedPaymentLine.sellerId = sellerId;
		advancedPaymentLine.setDocumentId(sale.getHeader().getDocumentId());
		advancedPaymentLine.setInvoiceId(sale.getHeader().getDocumentId());
		advancedPaymentLine.calculateNewLineNumbers(sale.getLines().getMaxLineNumber() + 1);
		advancedPaymentLine.setNewLineId();
		advancedPaymentLine.setNewToAll(true);
		advancedPaymentLine.advancePaymentId = advancedPaymentId;
		// Marked fixed so orderAll never moves it to the reservation.
		advancedPaymentLine.isFixed = true;

		// Calculated before being added, then the sale totals are recomputed with it.
		lineCalculator.calculateLine(sale, advancedPaymentLine);

		sale.getLines().add(advancedPaymentLine);
		totalsCalculator.calculateDocument(sale);
		sale.setModified(true);
	}

	public boolean addAdvancedPaymentLine(Product advancedPaymentProduct, DocumentLine sourceLine, int sellerId, boolean clonedPayment) {
		//Load advanced payment document
		try {
			// Loads the document named by the source line's advancePaymentId; a null result or any
			// exception ends in false.
			Document advPayDoc = loadSale(sourceLine.advancePaymentId);
			if ((advPayDoc)!=null) {
				// The reservation field becomes the loaded document even if no line is added, and
				// later audits and tax exemption checks read it.
				reservation = advPayDoc;
				// Adds a line only if the document has none with this advancePaymentId yet, unless
				// clonedPayment forces it.
				if (!advPayDoc.getLines().existsAdvancePaymentId(sourceLine.advancePaymentId) || clonedPayment) {
					// A source line with positive units gives units -1. Example: source 1 unit at
					// price 20 gives a line of -1 unit at price 20 in the advanced payment
					// document.
					DocumentLine newLine = getNewAdvancedPaymentLine(advancedPaymentProduct, sourceLine.getPrice(), sourceLine.getUnits() > 0);
					newLine.sellerId = sellerId;
					newLine.setDocumentId(advPayDoc.getHeader().getDocumentId());
					newLine.setInvoiceId(advPayDoc.getHeader().getDocumentId());
					newLine.calculateNewLineNumbers(advPayDoc.getLines().getMaxLineNumber() + 1);
					newLine.setNewLineId();
					newLine.setNewToAll(true);
					newLine.advancePaymentId = sourceLine.advancePaymentId;
					newLine.isFixed = true; //This line should not be modified
					lineCalculator.calculateLine(advPayDoc, newLine);
					advPayDoc.getLines().add(newLine);
					totalsCalculator.calculateDocument(advPayDoc);
					advPayDoc.setModified(true);
					advPayDoc.getHeader().setModified(true);
					advPayDoc.getHeader().isSynchronized = false;
					advPayDoc.getHeader().modifyAfterImport = true;
					// Saved at once; a save failure is caught below and returns false.
					daoSale.saveSale(advPayDoc);

					return true;
				}
			}
		}
		catch (Exception e1) {} //Ignored, the advanced payment line is not added

		return false;
	}

	private DocumentLine getNewAdvancedPaymentLine(Product advancedPaymentProduct, BigDecimal amount, boolean isNegativeAdvancedPayment) {
		DocumentLine advancedPaymentLine = new DocumentLine();

		advancedPaymentLine.setUnits(isNegativeAdvancedPayment ? -1 : 1);
		advancedPaymentLine.productId = advancedPaymentProduct.productId;
		// Takes the first size when the product has any, and otherwise leaves productSizeId unset.
		if (!advancedPaymentProduct.getSizes().isEmpty()) {
			advancedPaymentLine.productSizeId = advancedPaymentProduct.getSizes().get(0).productSizeId;
		}
		advancedPaymentLine.setProductName(advancedPaymentProduct.getName());
		advancedPaymentLine.duration = 0;
		advancedPaymentLine.priceListId = 0;
		advancedPaymentLine.isMenu = false;
		advancedPaymentLine.isModifiable = false;
		advancedPaymentLine.setBonus(false);
		advancedPaymentLine.setDeliveryPending(false);

		DocumentLineTaxes lineTaxes = new DocumentLineTaxes();

		ProductTax productTax;
		// Uses only the product's first sale tax, and falls back to the configured default sale
		// taxes when it has none.
		if (!advancedPaymentProduct.getSaleTax().isEmpty()){
			productTax = advancedPaymentProduct.getSaleTax().get(0);
			DocumentLineTax lineTax = new DocumentLineTax();
			lineTax.taxId = productTax.taxId;
			lineTax.percentage = productTax.percentage;
			lineTax.isAccumulated = productTax.accumulated;
			lineTax.lineNumber = 0;

			lineTaxes.add(lineTax);
		}
		else {
			lineTaxes.addTaxes(configuration.getDefaultSaleTaxes());
		}

		// Each tax percentage loses the exemption's share of itself: 21 with a 50 exemption gives
		// 21 - 21*50/100 = 10.5.
		if (reservation.getHeader().hasTaxExemption()) {
			for (DocumentLineTax lineTax : lineTaxes) {
				lineTax.percentage -= lineTax.percentage * reservation.getHeader().taxExemption.doubleValue() / 100.0;
			}
		}

		advancedPaymentLine.setTaxes(lineTaxes);
		advancedPaymentLine.setSizeName("");
		advancedPaymentLine.measuringUnitId = 1;
		advancedPaymentLine.measuringFormatId = 0;
		advancedPaymentLine.measure = BigDecimal.ONE;
		advancedPaymentLine.kitchenOrder = 0;
		advancedPaymentLine.isProductByWeight = false;
		advancedPaymentLine.setPrice(amount);

		return advancedPaymentLine;
	}


	public void saveSale() {
		// Failures are passed on to the caller as an unchecked exception.
		try {
			daoSale.saveSale(sale);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	public TotalizationResult totalizeReservation() {
		// The result is 1 on success, 15 when the serie is empty, 3 when the document type is
		// missing, and 2 with the exception message on any failure.
		int result;
		String message = null;

		try {
			DocumentType documentType = daoDocumentType.getDocumentType(11, configuration.getPos().posId);
			if (documentType != null) {
				if ((documentType.serie != null) && (documentType.serie.length() != 0)) {
					reservation.getHeader().setSerie(documentType.serie);
					// The number comes from the type's serie before any conversion, and
					// setNextNumber stores it back before the save.
					reservation.getHeader().number = daoDocumentType.getNextNumber(11, documentType.serie, documentType.getFirstNumber());
					reservation.getHeader().setCalculateOptions(configuration.getCalculateOptions());
					// Header discount, service charge and rounding are turned into lines before
					// the document is closed and saved.
					reservation.convertHeaderDiscountInDocumentLines();
					reservation.convertServiceChargeInDocumentLine();
					reservation.convertTotalRoundingInDocumentLine();
					reservation.getHeader().isClosed = true;
					reservation.getHeader().isSynchronized = false;
					reservation.getHeader().setModified(true);
					reservation.setModified(true);
					daoDocumentType.setNextNumber(11, documentType.serie, reservation.getHeader().number);
					daoSale.saveSale(reservation);
					daoSale.setSaleAccounted(reservation.getHeader().getDocumentId());
					setAdvancedPaymentSerieAndNumber();//We have the serie and number to link it in document description
					return new TotalizationResult(1);
				} else {
					result = 15;
					message = MsgCloud.getMessage("SerieNotConfigured");
				}
			} else {
				result = 3;
				message = MsgCloud.getMessage("DocumentTypesNotConfigured");
			}
		}
		catch (Exception e) {
			result = 2;
			message = e.getMessage();
		}

		return new TotalizationResult(result, message);
	}

	private void setAdvancedPaymentSerieAndNumber(){
		String description;

		for (DocumentLine line:sale.getLines()){
			// Only sale lines linked to this reservation's id get a new description: product name,
			// a space, then the reservation's serie and number.
			if (reservation.getHeader().getDocumentId().equals(line.advancePaymentId)){
				description = line.getProductName() + " " + reservation.getHeader().getSerieAndNumber(); //The description contains the advancePayment Serie and number
				line.setDescription(description);
			}
		}
	}

	/**
	 * Called by initialize only when the sale loads.
	 */
	public interface SaleOrderEditorListener {
		void onReservationEditorInitialized(Document sale, Document reservation);
	}
}
