package icg.android.start;

import android.content.Intent;
import android.os.Bundle;

import icg.android.start.dbRecovery.DBRecoveryListener;
import icg.android.start.dbRecovery.DBRecoveryProcess;
import icg.android.controls.ScreenHelper;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.print.PrintManagement;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.sittingApp.SittingAppActivity;
import icg.guice.Dependencies;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.database.IDatabaseManager;
import icg.tpv.business.models.startAppValidation.StartAppValidation;
import icg.tpv.business.models.user.UserLoader;

import javax.inject.Inject;

/**
 * The launcher. Builds the injector, checks the system date, recovers a corrupted database or
 * migrates an old one, creates or upgrades the database, loads the configuration and then opens the
 * setup (POS not configured) or the screen of the configured mode. The extra EXIT closes it.
 */
public class StartActivity extends GuiceActivity implements OnSystemDateValidated, OnH2MigrationListener, DBRecoveryListener {

    /** The database version of this program: DatabaseManager's last upgrade step. */
    public static final long DATABASE_VERSION = 451;
    public static final int SETUP_ACTIVITY = 1;

    @Inject
    protected IDatabaseManager databaseManager;
    @Inject
    protected StartAppValidation startAppValidation;
    @Inject
    protected UserLoader userLoader;

    private DBRecoveryProcess dbRecoveryProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Dependencies.initialize(getApplication());
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        // Built before this application's injector existed, so its fields are set now.
        Dependencies.injectDependencies(this);
        setContentView(R.layout.start);
        // The screens of the configured modes lay themselves out on the screen's measures.
        ScreenHelper.Initialize(this);
        dbRecoveryProcess = new DBRecoveryProcess();
        dbRecoveryProcess.initSharedPreferences(this);
        new SystemDateValidator(startAppValidation, this).validateSystemDateIsCorrect();
    }

    @Override
    public void onSystemDateValidated(boolean isValidOk) {
        if (!isValidOk)
            runOnUiThread(this::finish);
        else if (dbRecoveryProcess.existsCorruptionFlag()) {
            dbRecoveryProcess.setListener(this);
            dbRecoveryProcess.execute(this);
        } else
            H2Migrator.migrate(getApplication(), this);
    }

    @Override
    public void onDBRecoveryFinished(boolean result) {
        H2Migrator.migrate(getApplication(), this);
    }

    @Override
    public void onMigrationStart() {
    }

    @Override
    public void onMigrationFinished() {
        try {
            if (!databaseManager.existsDatabase())
                databaseManager.createDatabase(getResources().openRawResource(R.raw.database_creation), DATABASE_VERSION);
            else {
                long version = databaseManager.getDatabaseVersion();
                if (version < DATABASE_VERSION)
                    databaseManager.updateDatabase(version, DATABASE_VERSION);
            }
            loadConfiguration();
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void onMigrationError(Exception ex) {
        onException(ex);
    }

    private void loadConfiguration() {
        configuration.setInternalFilesDirPath(getFilesDir().getAbsolutePath());
        configuration.loadLocalConfiguration();
        if (!configuration.isTpvConfigured())
            runOnUiThread(() -> startActivityForResult(new Intent().setClassName(this, "icg.android.setup.SetupMainActivity"), SETUP_ACTIVITY));
        else {
            configuration.load();
            PrintManagement.initializePrintManagement(configuration);
            runOnUiThread(this::selectStartupMode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETUP_ACTIVITY) {
            if (resultCode == RESULT_OK)
                new Thread(this::loadConfiguration).start();
            else
                finish();
        }
    }

    /** Opens the main screen of the configured mode. */
    public void selectStartupMode() {
        configuration.setStartingApp(true);
        Intent intent = configuration.isSittingLicense() ? new Intent(this, SittingAppActivity.class)
                : configuration.isKioskLicense() || configuration.isRKioskLicense() || configuration.isSelfCheckoutLicense() ? new Intent(this, KioskAppActivity.class)
                : new Intent(this, SellerSelectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** A chunk corruption seen here is recovered at the next start. */
    public void onException(Exception e) {
        e.printStackTrace();
        dbRecoveryProcess.lookForCorruptionException(String.valueOf(e.getMessage()));
        runOnUiThread(this::finish);
    }
}
