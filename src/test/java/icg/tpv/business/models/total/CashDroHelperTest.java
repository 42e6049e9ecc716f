package icg.tpv.business.models.total;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.CashdroConfiguration;

import java.math.BigDecimal;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import standin.cashdro.StandInCashdro;

/** Cash charged and withdrawn through CashDroHelper on the CashDro replacement, reached by its access parameters alone. */
public class CashDroHelperTest implements OnCashDroHelperListener {

    /**
     * Holds at most four callback records: add throws once it is full, and poll returns null after
     * its timeout, so a missing callback fails the test on the index read.
     */
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(4);
    /**
     * Set by helper() and closed in tearDown, so every test here calls helper() before the
     * teardown needs it.
     */
    private StandInCashdro cashdro;

    private CashDroHelper helper(String user, String password) throws Exception {
        cashdro = new StandInCashdro(0, user, password);
        CashdroConfiguration params = new CashdroConfiguration();
        params.setIPAddress("127.0.0.1");
        params.setPort(cashdro.getPort());
        CashDroHelper helper = new CashDroHelper(params);
        helper.setOnCashDroHelperListener(this);
        return helper;
    }

    @After
    public void tearDown() {
        cashdro.close();
    }

    @Test
    public void collectedAmountIsWhatTheCustomerPutIn() throws Exception {
        // Waits up to 100 × 50 ms = 5 s for operation 1 to exist and reach state E before
        // inserting money, so the insert lands in an operation the helper has already opened.
        helper("", "").collect(new BigDecimal("7.50"));
        for (int i = 0; i < 100 && (cashdro.getOperation(1) == null || !"E".equals(cashdro.getOperation(1).state)); i++)
            Thread.sleep(50);
        // Piece values are in cents (1000 is the 10.00 inserted), so this counts the 200 pieces
        // before the change is given.
        int twos = cashdro.count(200);
        cashdro.insert(1, 1000);

        Object[] result = results.poll(10, TimeUnit.SECONDS);
        assertEquals("collected", result[0]);
        assertTrue((Boolean) result[1]);
        // Worked example: 10.00 inserted for 7.50 asked, so the value reported is the 10.00 put
        // in, 250 cents go out as change, and one 200 piece leaves the device.
        assertEquals(new BigDecimal("10.00"), result[2]);
        assertEquals(250, cashdro.getOperation(1).totalOut);
        assertEquals(twos - 1, cashdro.count(200));
    }

    @Test
    public void nothingWithdrawnFromAnEmptyDeviceIsAFailure() throws Exception {
        CashDroHelper helper = helper("", "");
        // Sets each listed piece value to zero, so the device holds nothing it could pay out for
        // the 3.00.
        for (long piece : new long[] { 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000 })
            cashdro.setCount(piece, 0);
        helper.withdraw(new BigDecimal("3.00"));

        Object[] result = results.poll(10, TimeUnit.SECONDS);
        assertEquals("withdrawn", result[0]);
        assertFalse((Boolean) result[1]);
        assertNull(result[2]);
        // The error text must equal the message looked up under the NoAmountCollected key.
        assertEquals(MsgCloud.getMessage("NoAmountCollected"), result[3]);
    }

    @Test
    public void aDeviceThatRefusesTheCallFailsTheCollection() throws Exception {
        // The replacement expects admin and 1234, while the configuration carries only the address
        // and port, so the call is refused.
        helper("admin", "1234").collect(new BigDecimal("2.00"));

        Object[] result = results.poll(10, TimeUnit.SECONDS);
        assertEquals("collected", result[0]);
        assertFalse((Boolean) result[1]);
        assertTrue(((String) result[3]).contains("Wrong user or password"));
        // The refused call opened no operation on the device.
        assertNull(cashdro.getOperation(1));
    }

    /**
     * Each callback records its kind, success flag, value and error text, in that order, which the
     * tests read by index.
     */
    @Override
    public void onCashDroAmountCollectedFinished(boolean success, BigDecimal value, String errorDescription) {
        results.add(new Object[] { "collected", success, value, errorDescription });
    }

    @Override
    public void onCashDroAmountWithdrawnFinished(boolean success, BigDecimal value, String errorDescription) {
        results.add(new Object[] { "withdrawn", success, value, errorDescription });
    }

    @Override
    public void onCashDroAmountWithdrawnWithCassetteFinished(boolean success, BigDecimal value, String errorDescription) {
        results.add(new Object[] { "cassette", success, value, errorDescription });
    }
}
