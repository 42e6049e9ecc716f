package icg.tpv.business.models.product;

import icg.android.start.RunServers;
import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.services.configuration.DaoConfiguration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import standin.central.StandInCentralServer;

/**
 * The seeded configured POS (SeededPos: shop 1 in region 1, price list 1, families 1 Drinks and 2
 * Food, products 1 to 7) with its central server on loopback: at the given port, or the central
 * replacement of a run holding the shop's records (RunServers); each test adds its own rows through SQL.
 */
public class CataloguePos {

	public final Connection db;
	/** The central replacement of the run (no-argument constructor), else null. */
	public StandInCentralServer central;

	public CataloguePos(int centralPort) throws Exception {
		SeededPos.seed();
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		local.setPort(centralPort);
		if (local.getLocalConfigurationId() == null)
			local.setLocalConfigurationId(UUID.randomUUID());
		daoConfiguration.updateLocalConfiguration(local);
		db = load();
	}

	/** The seeded POS pointed at the run's replacement servers, as a run of the start command starts them. */
	public CataloguePos() throws Exception {
		SeededPos.seed();
		RunServers.start("pos");
		central = RunServers.central;
		db = load();
	}

	private static Connection load() throws Exception {
		Configuration configuration = Dependencies.getInstance(Configuration.class);
		configuration.loadLocalConfiguration();
		configuration.load();
		return Dependencies.getInstance(ITransactionManager.class).getConnection();
	}

	/** Stops the run's replacement servers. */
	public void close() throws Exception {
		RunServers.stop();
	}

	/** The catalogue's changes saved as the editor screens save them: server first, then the local database. */
	public void save(ProductRepository repository) throws Exception {
		ProductSaver saver = get(ProductSaver.class);
		CountDownLatch done = new CountDownLatch(1);
		List<Exception> errors = new ArrayList<>();
		saver.setOnProductSaverListener(new OnProductSaverListener() {
			public void onFamiliesAndProductsSaved() { done.countDown(); }
			public void onException(Exception exception) { errors.add(exception); done.countDown(); }
		});
		saver.saveFamiliesAndProducts(repository);
		if (!done.await(10, TimeUnit.SECONDS))
			throw new AssertionError("no answer");
		if (!errors.isEmpty())
			throw errors.get(0);
	}

	public String one(String sql) throws Exception {
		return db.getString(sql, null).go();
	}

	public void sql(String statement) throws Exception {
		db.execute(statement).go();
	}

	public <T> T get(Class<T> type) {
		return Dependencies.getInstance(type);
	}
}
