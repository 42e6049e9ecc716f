/*
 * Checks how CashdroOpenOperationService settles a CashDro operation that was left open. Before
 * each test, a local CashDro server starts with its credentials, and the database is seeded to use
 * it through CashdroPaymentActivityTest.seedWithCashdro. The test starts a payment, records it in
 * CashdroOpenOperation, pays 20.00 and runs the service until the table is empty. It then checks
 * what was booked in CashOut and CashIn.
 */
package icg.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import icg.android.cashdro.CashdroPaymentActivityTest;
import icg.common.datasource.connection.Connection;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.webservice.external.client.facades.CashdroRemote;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.cashdro.StandInCashdro;

/** The service books what a CashDro operation left open ended with: its rounding and the change not given. */
@RunWith(RobolectricTestRunner.class)
public class CashdroOpenOperationServiceTest {

    private StandInCashdro cashdro;
    private Connection db;

    @Before
    public void setUp() throws Exception {
        cashdro = new StandInCashdro(0, "admin", "1234");
        db = CashdroPaymentActivityTest.seedWithCashdro(cashdro.getPort());
    }

    @After
    public void tearDown() {
        cashdro.close();
    }

    /**
     * Goes through toString into BigDecimal, and the callers use compareTo, so a scale difference
     * such as 0.02 against 0.020 still matches.
     */
    private BigDecimal amount(String sql) throws Exception {
        return new BigDecimal(db.getNumber(sql).go().toString());
    }

    @Test
    public void finishedOperationBooksRoundingAndChangeNotGiven() throws Exception {
        // A 10.02 payment the 5 cent piece rounds to 10.00, paid with 20.00 while the float has no 10, 5 or 2 euro pieces.
        cashdro.setCount(1000, 0);
        cashdro.setCount(500, 0);
        cashdro.setCount(200, 0);
        // The three 1-euro pieces are the only change the float can give: the 20.00 paid less the
        // 10.00 due is 10.00 of change, so 3.00 is given and 7.00 is not.
        cashdro.setCount(100, 3);
        cashdro.setCount(50, 0);
        cashdro.setCount(20, 0);
        cashdro.setCount(10, 0);
        cashdro.setCount(5, 0);
        CashdroRemote remote = new CashdroRemote(WebserviceUtils.getRootURI("127.0.0.1", cashdro.getPort(), false, ""), "admin", "1234", null, null);
        long id = remote.startPayment(new BigDecimal("10.02"), "1", "Ann");
        // The payment is acknowledged and then recorded as open, which leaves it for the service
        // to finish.
        remote.acknowledgeOperation(id);
        db.execute("INSERT INTO CashdroOpenOperation (CashdroId, OperationId) VALUES (5, ?)").withParameters(id).go();
        // 2000 cents, that is 20.00, is inserted into the operation.
        cashdro.insert(id, 2000);

        ServiceController<CashdroOpenOperationService> service = Robolectric.buildService(CashdroOpenOperationService.class, new Intent()).create().startCommand(0, 1);
        // Polls up to 300 times at 100 ms, about 30 seconds, for the service to clear the open
        // operation.
        for (int i = 0; i < 300 && db.getNumber("SELECT COUNT(*) FROM CashdroOpenOperation").go().intValue() > 0; i++)
            Thread.sleep(100);
        service.destroy();

        assertEquals(0, db.getNumber("SELECT COUNT(*) FROM CashdroOpenOperation").go().intValue());
        // The 0.02 cut by rounding 10.02 down to 10.00 is booked as a CashOut amount.
        assertEquals(0, new BigDecimal("0.02").compareTo(amount("SELECT Amount FROM CashOut WHERE CashType = 10")));
        assertEquals(0, new BigDecimal("7.00").compareTo(amount("SELECT NetAmount FROM CashIn WHERE CashType = 2")));
        // The CashDro side also marks the operation as imported.
        assertTrue(cashdro.getOperation(id).imported);
    }
}
