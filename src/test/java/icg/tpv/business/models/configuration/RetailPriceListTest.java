/*
 * Seeds a retail POS, changes PriceList rows directly and reloads IConfiguration to see which list
 * becomes the default, then asks DaoPrices for prices while two lists name each other as
 * alternative.
 */
package icg.tpv.business.models.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.services.product.DaoPrices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A retail POS sells on a price list only within its dates: an ended list gives way to its alternative. */
@RunWith(RobolectricTestRunner.class)
public class RetailPriceListTest {

    @Test
    public void endedPriceListGivesWayToItsAlternative() throws Exception {
        SeededPos.seed(LicenseType.RETAIL);
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        // A list that ends today still counts as within its dates, so list 1 stays the default.
        db.execute("UPDATE PriceList SET EndDate = CURRENT_DATE WHERE PriceListId = 1").go();
        configuration.load();
        assertEquals(1, configuration.getDefaultPriceList().priceListId);

        db.execute("INSERT INTO PriceList (PriceListId, Name, CurrencyId, IsTaxIncluded, StartDate) VALUES (2, 'Sales', 1, TRUE, CURRENT_DATE)").go();
        // Ending list 1 yesterday puts it out of its dates, so its AlternativePriceListId 2,
        // started today, is taken instead.
        db.execute("UPDATE PriceList SET EndDate = DATEADD('DAY', -1, CURRENT_DATE), AlternativePriceListId = 2 WHERE PriceListId = 1").go();
        // The default is chosen at load time, so each change is followed by another load.
        configuration.load();
        assertEquals(2, configuration.getDefaultPriceList().priceListId);
    }

    @Test
    public void priceListsNamingEachOtherAsAlternativeEndTheSearch() throws Exception {
        SeededPos.seed(LicenseType.RETAIL);
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        db.execute("INSERT INTO PriceList (PriceListId, Name, CurrencyId, IsTaxIncluded, StartDate, AlternativePriceListId) VALUES (2, 'Sales', 1, TRUE, CURRENT_DATE, 1)").go();
        // Lists 1 and 2 now point at each other, so following alternatives would go round in a
        // cycle; both lookups must end with null instead.
        db.execute("UPDATE PriceList SET AlternativePriceListId = 2 WHERE PriceListId = 1").go();

        DaoPrices prices = Dependencies.getInstance(DaoPrices.class);
        assertNull(prices.getPrice(1, -5));
        assertNull(prices.getPriceWithOffers(1, -5));
    }
}
