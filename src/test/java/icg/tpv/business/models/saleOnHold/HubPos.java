/*
 * Builds one hospitality POS in a folder: a file database created from the shared script, a Guice
 * injector bound to that database, a seeded shop and room, and the settings that name the hub.
 * Each instance has its own injector, so two of them in one test keep separate Configuration
 * singletons and separate databases while sharing one process. The rows are inserted before the
 * configuration is loaded, because loadLocalConfiguration and load read them. Other objects come
 * from get, which asks this POS's injector.
 */
package icg.tpv.business.models.saleOnHold;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.SaleDefaultValuesLoader;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;

/**
 * A configured hospitality POS of shop 1 on its own database, as a finished setup leaves it: room 1
 * with tables 1 to 3, and the shop's hub on POS hubPosId (net server 127.0.0.1:port). The central
 * server's address points at a closed port.
 */
public final class HubPos {

    public final Injector injector;
    public final Configuration configuration;
    public final Connection db;

    public HubPos(File folder, int posId, int hubPosId, int port) throws Exception {
        DataSource<?, ?> dataSource = DataSource.forFile(folder + "/BDFront", "test");
        // The database is created in a BDFront file inside the folder, so each POS given its own
        // folder starts with an empty schema.
        new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
        injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(new TypeLiteral<DataSource<?, ?>>() {}).toInstance(dataSource);
                bind(ITransactionManager.class).to(GuiceTransactionManager.class);
                // IConfiguration and Configuration are both singletons, so code asking for either
                // one gets the instance loaded at the end of the constructor.
                bind(IConfiguration.class).to(Configuration.class).in(Singleton.class);
                bind(Configuration.class).in(Singleton.class);
                bind(IPaymentGatewayUtils.class).to(PaymentGatewayUtils.class).in(Singleton.class);
                bind(ISaleDefaultValuesLoader.class).to(SaleDefaultValuesLoader.class);
                bind(icg.tpv.business.models.printJobs.IKitchenPrintJobsBuilder.class).to(icg.android.services.KitchenPrintJobsBuilder.class);
                bind(icg.tpv.services.cloud.other.IKitchenScreenService.class).to(icg.tpv.services.cloud.other.KitchenScreenService.class);
            }
        });
        db = injector.getInstance(ITransactionManager.class).getConnection();
        // The local configuration row gives this POS its posId in shop 1 with a fresh random id.
        // The central address is on loopback.
        db.execute("INSERT INTO LocalConfiguration (LocalConfigurationId, ShopId, PosId, LanguageId, CentralIPAddress, CentralPort, WebserviceName) VALUES (?, 1, ?, 0, '127.0.0.1', 9, 'ws')")
                .withParameters(UUID.randomUUID().toString(), posId).go();
        db.execute("INSERT INTO Currency (CurrencyId, DecimalCount, Initials, InitialsBefore, Name) VALUES (1, 2, 'EUR', FALSE, 'Euro')").go();
        db.execute("INSERT INTO Shop (ShopId, Name, CountryIsoCode, MainCurrencyId) VALUES (1, 'Harbour bar', 'ESP', 1)").go();
        db.execute("INSERT INTO PosType (PosTypeId, Name) VALUES (1, 'Hospitality')").go();
        // The POS number equals posId, so POS 1 and POS 2 in one test stay distinct.
        db.execute("INSERT INTO Pos (PosId, PosNumber, PosTypeId, ShopId) VALUES (?, ?, 1, 1)").withParameters(posId, posId).go();
        db.execute("INSERT INTO DocumentType (DocumentTypeId, Name, Kind) VALUES (1, 'Ticket', 1)").go();
        db.execute("INSERT INTO Room (RoomId, Name) VALUES (1, 'Terrace')").go();
        // Room 1 gets elements 1 to 3, named T1 to T3, all of type 1.
        for (int table = 1; table <= 3; table++)
            db.execute("INSERT INTO RoomElement (RoomId, ElementId, Name, Type, XPosition, YPosition) VALUES (1, ?, ?, 1, 0, 0)").withParameters(table, "T" + table).go();
        // Four shop configuration rows carry the hub settings. One holds the value 1, and the
        // others hold the loopback address, the port and hubPosId, each in the column that matches
        // its type.
        String hub = "INSERT INTO ShopConfiguration (ShopId, ConfigurationId, IntValue, StringValue) VALUES (1, ?, ?, ?)";
        db.execute(hub).withParameters(400, 1, null).go();
        db.execute(hub).withParameters(401, null, "127.0.0.1").go();
        db.execute(hub).withParameters(402, port, null).go();
        db.execute(hub).withParameters(403, hubPosId, null).go();
        configuration = injector.getInstance(Configuration.class);
        configuration.loadLocalConfiguration();
        configuration.load();
    }

    public <T> T get(Class<T> type) {
        return injector.getInstance(type);
    }
}
