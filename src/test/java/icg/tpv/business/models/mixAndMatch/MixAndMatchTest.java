/*
 * Runs the sale editor and MixAndMatch against a SalePos built in a temporary folder, and checks
 * net totals after offers, line discounts and document discounts are applied. Each test builds its
 * own POS, so the price change in the third test does not reach the others.
 */
package icg.tpv.business.models.mixAndMatch;

import static org.junit.Assert.*;

import icg.tpv.business.models.document.SalePos;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;

import java.math.BigDecimal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Discounts and promotions on a sale: a line discount, a document discount and a mix-and-match offer. */
public class MixAndMatchTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void offerLineAndDocumentDiscountsChangeTheTotal() throws Exception {
		// The TemporaryFolder rule gives each test an empty root, so no data survives from one
		// test to the next.
		SalePos pos = new SalePos(folder.getRoot());
		SaleEditor editor = pos.get(SaleEditor.class);
		editor.newSale();
		Document sale = editor.getDocument();
		editor.addLineByProductId(sale, SalePos.COFFEE, SalePos.COFFEE, 2);
		editor.addLineByProductId(sale, SalePos.CROISSANT, SalePos.CROISSANT, 1);
		// Two coffees at 2.00 and one croissant at 1.50: 2 × 2.00 + 1.50 = 5.50.
		assertAmount("5.50", sale.getHeader().getNetAmount());

		MixAndMatch mixAndMatch = pos.get(MixAndMatch.class);
		// Returns true only when at least one offer was applied; the single-coffee test below gets
		// false.
		assertTrue(mixAndMatch.calculateAndApplyOffers(sale));
		// the second coffee at half price: the coffee line is split into one at 2.00 and one at 1.00
		assertEquals(1, mixAndMatch.getOfferCount());
		assertEquals(3, sale.getLines().size());
		// The half-price second coffee saves 1.00, so 5.50 − 1.00 = 4.50.
		assertAmount("4.50", sale.getHeader().getNetAmount());
		assertTrue(mixAndMatch.confirmOffers(sale));

		for (DocumentLine line : sale.getLines())
			line.isSelected = line.productId == SalePos.CROISSANT;
		editor.setLineDiscountToSelectedLines(null, 10);
		// 10% of the croissant's 1.50 is 0.15, so 4.50 − 0.15 = 4.35.
		assertAmount("4.35", sale.getHeader().getNetAmount());
		editor.setHeaderDiscount(new DiscountReason(), 10);
		// 10% off the document, 4.35 - 0.435, as the calculator rounds it
		assertAmount("3.91", sale.getHeader().getNetAmount());
	}

	@Test
	public void noOfferBelowTheUnitsToBuy() throws Exception {
		SalePos pos = new SalePos(folder.getRoot());
		SaleEditor editor = pos.get(SaleEditor.class);
		editor.newSale();
		Document sale = editor.getDocument();
		editor.addLineByProductId(sale, SalePos.COFFEE, SalePos.COFFEE, 1);
		MixAndMatch mixAndMatch = pos.get(MixAndMatch.class);
		// One coffee is below the two units the offer needs, so nothing applies and the total
		// stays at the single coffee's 2.00.
		assertFalse(mixAndMatch.calculateAndApplyOffers(sale));
		assertEquals(0, mixAndMatch.getOfferCount());
		assertAmount("2.00", sale.getHeader().getNetAmount());
	}

	@Test
	public void oneOfferPoolsProductsAndDiscountsTheCheapest() throws Exception {
		SalePos pos = new SalePos(folder.getRoot());
		// Both products get the same offer 7, valid from yesterday to tomorrow, with Buying = 2,
		// Got = 1 and a 50% discount, so mixed products count together toward the two units.
		pos.sql("UPDATE Price SET OfferId = 7, OfferStartDate = DATEADD('DAY', -1, CURRENT_TIMESTAMP), OfferEndDate = DATEADD('DAY', 1, CURRENT_TIMESTAMP), Buying = 2, Got = 1, OfferDiscount = 50 WHERE ProductId IN (?, ?)", SalePos.COFFEE, SalePos.CROISSANT);
		SaleEditor editor = pos.get(SaleEditor.class);
		editor.newSale();
		Document sale = editor.getDocument();
		editor.addLineByProductId(sale, SalePos.COFFEE, SalePos.COFFEE, 1);
		editor.addLineByProductId(sale, SalePos.CROISSANT, SalePos.CROISSANT, 1);
		MixAndMatch mixAndMatch = pos.get(MixAndMatch.class);
		assertTrue(mixAndMatch.calculateAndApplyOffers(sale));
		// coffee 2.00 + croissant 1.50 at half price
		assertAmount("2.75", sale.getHeader().getNetAmount());
		for (DocumentLine line : sale.getLines())
			assertEquals(line.productId == SalePos.CROISSANT ? 50.0 : 0.0, line.discount, 0.001);
	}

	static void assertAmount(String expected, BigDecimal actual) {
		// compareTo ignores scale, so 4.5 and 4.50 match; BigDecimal.equals would treat them as
		// different.
		assertEquals(0, new BigDecimal(expected).compareTo(actual));
	}
}
