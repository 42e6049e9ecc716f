package icg.tpv.sync;

import android.app.Application;

import icg.android.start.R;
import icg.android.start.StartActivity;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.database.IDatabaseManager;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.services.configuration.DaoConfiguration;

import java.util.UUID;

import org.robolectric.RuntimeEnvironment;

/** A POS database as the start creates it, its local configuration naming the central server on loopback at the given port. */
public final class CentralPos {

    public static Connection seed(int centralPort) throws Exception {
        System.setProperty("icg.db.password", "test");
        Application application = RuntimeEnvironment.getApplication();
        Dependencies.initialize(application);
        IDatabaseManager database = Dependencies.getInstance(IDatabaseManager.class);
        if (!database.existsDatabase())
            database.createDatabase(application.getResources().openRawResource(R.raw.database_creation), StartActivity.DATABASE_VERSION);
        LocalConfiguration configuration = new LocalConfiguration();
        configuration.setLocalConfigurationId(UUID.randomUUID());
        configuration.setIPAddress("127.0.0.1");
        configuration.setPort(centralPort);
        configuration.setWebserviceName("CloudCentral");
        configuration.shopId = 1;
        configuration.posId = 1;
        Dependencies.getInstance(DaoConfiguration.class).updateLocalConfiguration(configuration);
        return Dependencies.getInstance(ITransactionManager.class).getConnection();
    }
}
