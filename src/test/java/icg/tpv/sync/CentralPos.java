/*
 * Seeds the POS, then rewrites its stored local configuration with a fresh id, the loopback host,
 * the given port and the CloudCentral webservice name. It returns a connection from the
 * container's transaction manager for the caller's own queries.
 */
package icg.tpv.sync;

import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.services.configuration.DaoConfiguration;

import java.util.UUID;

/** The seeded POS, its local configuration naming the central server on loopback at the given port. */
public final class CentralPos {

    public static Connection seed(int centralPort) throws Exception {
        SeededPos.seed();
        DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
        // The configuration is read, changed in place and written back, so each field not set here
        // keeps its seeded value.
        LocalConfiguration configuration = daoConfiguration.getLocalConfiguration();
        configuration.setLocalConfigurationId(UUID.randomUUID());
        configuration.setIPAddress("127.0.0.1");
        configuration.setPort(centralPort);
        configuration.setWebserviceName("CloudCentral");
        daoConfiguration.updateLocalConfiguration(configuration);
        return Dependencies.getInstance(ITransactionManager.class).getConnection();
    }
}
