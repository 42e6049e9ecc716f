package icg.tpv.business.models.document;

import static org.junit.Assert.*;

import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.central.StandInCentralServer;

/**
 * A customer's bonus applied to the sale through the document controller: the central server
 * (stand-in) gives the units the bonus has left, and those units of the line become free.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerBonusTest {

    @Test
    public void bonusUnitsLeftMakeThoseUnitsOfTheLineFree() throws Exception {
        // The server is created with port 0, and the port it reports through getPort is what gets
        // written into LocalConfiguration below.
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            // One available unit is what limits the free part to a single croissant; after the
            // bonus is applied the same record must read 0.
            central.putRecord("bonus", "7", "<bonusSold><bonusSoldId>7</bonusSoldId><bonusAvailableUnits>1</bonusAvailableUnits></bonusSold>");
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            pos.sql("UPDATE LocalConfiguration SET CentralPort = ?", central.getPort());
            // The configuration is reloaded after the port update, because otherwise the
            // controller would still use the CentralPort 1 that SalePos seeds.
            pos.loadConfiguration();
            DocumentController controller = pos.get(DocumentController.class);
            CompletableFuture<Void> applied = new CompletableFuture<>();
            // This dynamic proxy completes the future on onBonusApplied and fails it with the
            // first argument on onException; every other callback is ignored and returns null.
            controller.setOnDocumentControllerListener((OnDocumentControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {OnDocumentControllerListener.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onBonusApplied"))
                            applied.complete(null);
                        else if (method.getName().equals("onException"))
                            applied.completeExceptionally((Exception) args[0]);
                        return null;
                    }));
            controller.setDocumentMode(1);
            controller.newSale();
            // SalePos uses the same id for a product and its only size, so CROISSANT is passed for
            // both; 3 is the unit count split below.
            controller.setNewLineProduct(SalePos.CROISSANT, SalePos.CROISSANT, 3);
            controller.getCurrentDocument().getHeader().customerId = 5; // the bonus's customer, assigned to the sale

            // The locally built bonus carries the same id 7 as the central record, with the
            // croissant's size as a product it can consume.
            BonusSold bonus = new BonusSold();
            bonus.bonusSoldId = 7;
            BonusProduct product = new BonusProduct();
            product.productSizeId = SalePos.CROISSANT;
            bonus.getProductsCanBeConsumed().add(product);
            List<BonusSold> bonuses = new ArrayList<>();
            bonuses.add(bonus);
            controller.setBonusSoldList(bonuses);
            assertTrue(controller.canCustomerBonusCanBeAppliedToCurrentDocument());
            controller.applyCustomerBonusToCurrentDocument();
            // Waits at most 10 seconds; a timeout throws TimeoutException, and an onException
            // surfaces here as ExecutionException.
            applied.get(10, TimeUnit.SECONDS);

            Document sale = controller.getCurrentDocument();
            // Worked numbers: 3 croissants with 1 bonus unit become one line of 1 unit at price 0
            // and one line of 2 units, so the net is 2 × 1.50 = 3.00 on the tax-included price
            // list.
            assertEquals(2, sale.getLines().size());
            DocumentLine free = sale.getLines().get(0), charged = sale.getLines().get(1);
            assertEquals(1, free.getUnits(), 0);
            assertEquals(0, BigDecimal.ZERO.compareTo(free.getPrice()));
            assertEquals(2, charged.getUnits(), 0);
            assertEquals(0, new BigDecimal("3.00").compareTo(sale.getHeader().getNetAmount()));
            assertTrue(central.records("bonus").get("7").contains("<bonusAvailableUnits>0</bonusAvailableUnits>"));
        }
    }
}
