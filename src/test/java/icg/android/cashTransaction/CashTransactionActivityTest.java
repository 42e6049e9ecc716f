package icg.android.cashTransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.business.models.database.IDatabaseManager;

import java.io.FileInputStream;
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

    /** Shop 1 with its central cash box 10, POS 1 with its terminal cash box 20, euro, cash and seller 1. */
    static Connection seedPos() throws Exception {
        System.setProperty("icg.db.password", "test");
        Dependencies.initialize(RuntimeEnvironment.getApplication());
        Dependencies.getInstance(IDatabaseManager.class).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        String[] seed = {
            "INSERT INTO LocalConfiguration (LocalConfigurationId, ShopId, PosId, LanguageId) VALUES (RANDOM_UUID(), 1, 1, 1)",
            "INSERT INTO Shop (ShopId, Name, MainCurrencyId, LanguageId, CountryIsoCode) VALUES (1, 'Shop', 1, 1, 'ESP')",
            "INSERT INTO Pos (PosId, PosNumber, ShopId, PosTypeId) VALUES (1, 1, 1, 1)",
            "INSERT INTO PosType (PosTypeId, Name) VALUES (1, 'Front')",
            "INSERT INTO Currency (CurrencyId, DecimalCount, ExchangeRate, Initials, IsoCode, Name) VALUES (1, 2, 1, 'EUR', 'EUR', 'Euro')",
            "INSERT INTO PaymentMean (PaymentMeanId, Name, IsCash, IsVisible, SupportOverPayment, OverpaymentType) VALUES (1, 'Cash', TRUE, TRUE, TRUE, 0)",
            "INSERT INTO Seller (SellerId, Name) VALUES (1, 'Ann')",
            "INSERT INTO ShopCashBox (ShopId, CashBoxId, Type, Name) VALUES (1, 10, 1, 'Central')",
            "INSERT INTO PosCashBox (PosId, CashBoxId, Type, Name) VALUES (1, 20, 1, 'Till 1')",
        };
        for (String sql : seed)
            db.execute(sql).go();
        Dependencies.getInstance(IConfiguration.class).load();
        return db;
    }

    @Before
    public void setUp() throws Exception {
        db = seedPos();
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
