/*
 * Checks document totals: each line is first calculated by LineCalculator, then TotalsCalculator
 * groups taxes by tax id and fills the header's taxes and net amount. The calculator is built over
 * a proxy configuration with a default POS-type configuration and neutral answers elsewhere. One
 * test uses prices without taxes, where taxes are added to the bases; the other uses tax-included
 * prices, where the bases are taken out of the prices.
 */
package icg.tpv.business.models.document.documentEditor.totalsCalculator;

import static org.junit.Assert.assertEquals;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.tax.Tax;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;

import org.junit.Test;

/** A sale's totals: each line through LineCalculator, then the document through TotalsCalculator. */
public class TotalsCalculatorTest {

    private static BigDecimal amount(String value) { return new BigDecimal(value); }

    /**
     * Each line is calculated before it is added, so the totals calculator finds its amounts
     * already set.
     */
    private static void line(Document document, double units, String price, int taxId, double percentage) {
        DocumentLine line = new DocumentLine();
        line.lineNumber = document.getLines().size() + 1;
        line.setUnits(units);
        line.setPrice(amount(price));
        Tax tax = new Tax();
        tax.taxId = taxId;
        tax.percentage = percentage;
        line.getTaxes().addTax(tax);
        new LineCalculator().calculateLine(document, line);
        document.getLines().add(line);
    }

    private static Document sale(boolean taxIncluded) {
        Document document = new Document();
        document.setHeader(new DocumentHeader());
        document.getHeader().isTaxIncluded = taxIncluded;
        Currency currency = new Currency();
        currency.decimalCount = 2;
        document.getHeader().setCurrency(currency);
        return document;
    }

    /**
     * The proxy returns an empty PosTypeConfiguration for getPosTypeConfiguration, false for
     * boolean methods, 0 for int methods and null for anything else.
     */
    private static TotalsCalculator calculator() {
        PosTypeConfiguration posType = new PosTypeConfiguration();
        IConfiguration configuration = (IConfiguration) Proxy.newProxyInstance(IConfiguration.class.getClassLoader(), new Class<?>[]{IConfiguration.class},
                (proxy, method, args) -> method.getName().equals("getPosTypeConfiguration") ? posType
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? 0 : null);
        return new TotalsCalculator(configuration, new CurrencyChanger(null), null, new User(), null, null, null);
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, amount(expected).compareTo(actual));
    }

    @Test
    public void taxesAreGroupedByTaxOnPricesWithoutTaxes() {
        Document sale = sale(false);
        // Worked numbers: 2 × 15 = 30 at 21% gives 6.30, and 10 at 10% gives 1.00; taxes 7.30, net
        // 40 + 7.30 = 47.30.
        line(sale, 2, "15", 1, 21);
        line(sale, 1, "10", 2, 10);
        calculator().calculateDocument(sale);

        assertAmount("7.30", sale.getHeader().getTaxesAmount());
        assertAmount("47.30", sale.getHeader().getNetAmount());
        assertEquals(2, sale.getTaxes().size());
        // The order of the tax entries is not assumed, so the 21% entry is picked by its id.
        DocumentTax general = sale.getTaxes().get(0).taxId == 1 ? sale.getTaxes().get(0) : sale.getTaxes().get(1);
        assertAmount("30", general.getTaxBase());
        assertAmount("6.30", general.getTaxAmount());
    }

    @Test
    public void basesAreTakenOutOfPricesWithTaxes() {
        Document sale = sale(true);
        // 12.10 holds 10 + 2.10 at 21%, and 11 holds 10 + 1 at 10%; net 23.10, taxes 3.10.
        line(sale, 1, "12.10", 1, 21);
        line(sale, 1, "11", 2, 10);
        calculator().calculateDocument(sale);

        assertAmount("23.10", sale.getHeader().getNetAmount());
        assertAmount("3.10", sale.getHeader().getTaxesAmount());
    }
}
