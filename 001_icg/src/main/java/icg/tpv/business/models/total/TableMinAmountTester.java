/*
 * mustAddTableServiceProduct decides whether a document is short of its table minimum,
 * addTableServiceProductSynch appends one line worth the difference, and removeTableServiceProduct
 * deletes such lines again. Both methods that change the document recalculate totals through
 * TotalsCalculator and mark the document modified. Failures are not thrown: they become an audit
 * entry or a false result.
 */
package icg.tpv.business.models.total;

import com.google.inject.Inject;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A table with a minimum amount: a sale that stays under it is made up to the minimum with a line
 * of the table service product (the product of type 6), removed again when no longer due.
 */
public class TableMinAmountTester {

	private final IConfiguration configuration;
	private final User user;
	private final DaoProduct daoProduct;
	private final TotalsCalculator totalsCalculator;
	private final GlobalAuditManager globalAuditManager;
	private final LineCalculator lineCalculator;

	@Inject
	public TableMinAmountTester(IConfiguration configuration, User user, DaoProduct daoProduct, TotalsCalculator totalsCalculator,
			GlobalAuditManager globalAuditManager, LineCalculator lineCalculator) {
		this.configuration = configuration;
		this.user = user;
		this.daoProduct = daoProduct;
		this.totalsCalculator = totalsCalculator;
		this.globalAuditManager = globalAuditManager;
		this.lineCalculator = lineCalculator;
	}

	public boolean mustAddTableServiceProduct(Document document) {
		BigDecimal minAmount = document.getHeader().getMinAmount();
		// True only with a table assigned, a positive minimum and a net amount strictly below it.
		// A minimum of 20 with a net of 15 gives true, a net of 20 gives false, and a null or zero
		// minimum gives false.
		return document.getHeader().isTableAssigned() && minAmount != null && minAmount.signum() > 0
				&& document.getHeader().getNetAmount().compareTo(minAmount) < 0;
	}

	/** Adds the line that makes the sale up to the table's minimum, on the caller's thread. */
	public void addTableServiceProductSynch(Document document) {
		try {
			// Without a table service product, nothing is added and nothing is audited.
			Product product = daoProduct.getTableServiceProduct();
			if (product == null)
				return;
			// The gap becomes the price of a single unit: a minimum of 20 and a net of 15.50 give
			// one unit at 4.50.
			BigDecimal amount = document.getHeader().getMinAmount().subtract(document.getHeader().getNetAmount());
			DocumentLine line = new DocumentLine();
			line.setUnits(1);
			line.productId = product.productId;
			// The first size is used when the product has any.
			if (!product.getSizes().isEmpty())
				line.productSizeId = product.getSizes().get(0).productSizeId;
			line.setProductName(product.getName());
			line.sellerId = user.getSellerId();
			DocumentLineTaxes taxes = new DocumentLineTaxes();
			// Only the product's first sale tax is copied; a product with none takes the
			// configured default sale taxes.
			if (!product.getSaleTax().isEmpty()) {
				ProductTax productTax = product.getSaleTax().get(0);
				DocumentLineTax tax = new DocumentLineTax();
				tax.taxId = productTax.taxId;
				tax.percentage = productTax.percentage;
				tax.isAccumulated = productTax.accumulated;
				taxes.add(tax);
			} else
				taxes.addTaxes(configuration.getDefaultSaleTaxes());
			line.setTaxes(taxes);
			line.setPrice(amount);
			line.setDocumentId(document.getHeader().getDocumentId());
			// Numbered after the highest existing line number, so a highest number of 7 gives 8.
			line.calculateNewLineNumbers(document.getLines().getMaxLineNumber() + 1);
			line.setNewLineId();
			line.setNewToAll(true);
			// The line is priced on its own before it is added; the document totals are then
			// recalculated with it included.
			lineCalculator.calculateLine(document, line);
			document.getLines().add(line);
			totalsCalculator.calculateDocument(document);
			document.setModified(true);
			globalAuditManager.audit("TABLE - MINIMUM AMOUNT LINE", amount.toPlainString(), document);
		} catch (Exception e) {
			// Any exception is recorded in the audit instead of thrown, so the caller gets no
			// signal that no line was added.
			globalAuditManager.audit("TABLE - EXCEPTION", "Table service product not added: " + e.getMessage(), document);
		}
	}

	/** True when the sale had table service lines, now deleted. */
	public boolean removeTableServiceProduct(Document document) {
		if (document == null)
			return false;
		try {
			Product product = daoProduct.getTableServiceProduct();
			if (product == null)
				return false;
			boolean removed = false;
			// Iterates over a copy because deleteLine changes the document's line list while the
			// loop runs.
			for (DocumentLine line : new ArrayList<>(document.getLines())) {
				// Every line of that product is removed, not only the last one added.
				if (line.productId == product.productId) {
					document.getLines().deleteLine(line);
					removed = true;
				}
			}
			// Totals are recalculated only when something was deleted.
			if (removed) {
				totalsCalculator.calculateDocument(document);
				document.setModified(true);
			}
			return removed;
		} catch (Exception e) {
			return false;
		}
	}
}
