package icg.android.cashTransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import icg.common.datasource.connection.Connection;
import icg.tpv.fixture.SeededPos;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cash in and out from the cash transaction screen, on a POS seeded as a finished setup leaves it. */
@RunWith(RobolectricTestRunner.class)
public class CashTransactionActivityTest {

    private Connection db;

    @Before
    public void setUp() throws Exception {
        db = SeededPos.seed();
    }

    private Activity enter(int documentKind, String amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashTransactionActivity.class).putExtra("documentKind", documentKind);
        CashTransactionActivity activity = Robolectric.buildActivity(CashTransactionActivity.class, intent).setup().get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(3)).setText(amount);
        ((EditText) layout.getChildAt(4)).setText("float");
        activity.accept();
        return activity;
    }

    @Test
    public void depositIsSavedIntoTheTerminalCashBox() throws Exception {
        Activity activity = enter(8, "150.50");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hasDeposit", false));
        assertEquals(0, new BigDecimal("150.50").compareTo(new BigDecimal(db.getNumber("SELECT NetAmount FROM CashIn WHERE CashType = 1 AND TargetCashBoxId = 20").go().toString())));
    }

    @Test
    public void cashOutLeavesTheTerminalForTheCentralCashBox() throws Exception {
        Activity activity = enter(7, "40");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(20, db.getNumber("SELECT SourceCashBoxId FROM CashOut WHERE CashType = 3").go().intValue());
        assertEquals(10, db.getNumber("SELECT TargetCashBoxId FROM CashOut WHERE CashType = 3").go().intValue());
    }

    @Test
    public void aMissingAmountSavesNothing() throws Exception {
        Activity activity = enter(6, "");
        assertTrue(!activity.isFinishing());
        assertEquals(0, db.getNumber("SELECT COUNT(*) FROM CashIn").go().intValue());
    }
}
