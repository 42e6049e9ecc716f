/*
 * Drives SetupInfoProvider against a PostgreSQL database built once for the class. LocalPostgres
 * provides the server, SetupServerExample fills the main account, and setup adds a trial account
 * whose central server holds no shops. All tests share that database and one provider, so one
 * test's writes, such as the guid stored by initializePos, stay visible to the others. Each answer
 * is XML, read back with Simple XML in non-strict mode before its fields or error message ids are
 * checked.
 */
package icg.webservice.setup.server;

import static org.junit.Assert.*;

import icg.common.datasource.connection.Connection;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.LongList;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.fileExport.FileExchangeConfigurationList;
import icg.tpv.entities.shop.PosConfigInfo;
import icg.tpv.entities.shop.PosParams;
import icg.webservice.setup.server.entities.RequestParameters;
import icg.webservice.setup.server.models.SetupInfoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.simpleframework.xml.core.Persister;

import standin.central.StandInCentralServer;

/** The setup server's logic on its own PostgreSQL database, the account's central server the central replacement. */
public class SetupInfoProviderTest {
    /**
     * GUID comes from the example data; TRIAL_GUID is written to the trial account's POS row in
     * setup.
     */
    static final String GUID = SetupServerExample.GUID, TRIAL_GUID = "7a6b5c4d-3e2f-4a1b-8c9d-0e1f2a3b4c5d";
    static LocalPostgres postgres;
    /**
     * central serves the main account's shops; empty, opened on a free port, holds no shop and is
     * the server named for the trial account.
     */
    static StandInCentralServer central, empty;
    static SetupInfoProvider provider;
    static Connection connection;

    @BeforeClass
    public static void database() throws Exception {
        postgres = new LocalPostgres();
        central = SetupServerExample.central();
        empty = new StandInCentralServer(0);
        connection = SetupServerExample.database(postgres, central);
        // a trial account whose central server holds no shop yet
        connection.execute("INSERT INTO Server VALUES (2, '127.0.0.1', ?, 0, 0)").withParameters(empty.getPort()).go();
        // Rows are inserted by column position, so they follow the table order of the setup
        // schema; the CURRENT_DATE + 10 value is what validatePos later reports as ten days left.
        connection.execute("INSERT INTO Customer VALUES (20, 'trial@shop.test', 'trial', 1, 1, 0, CURRENT_DATE + 10)").go();
        connection.execute("INSERT INTO ServerUser VALUES (20, 3, 2)").go();
        connection.execute("INSERT INTO Shop VALUES (200, 20, 1, 0, NULL)").go();
        connection.execute("INSERT INTO Pos VALUES (2000, 200, 1, ?, 'trial-key', 1, NULL)").withParameters(TRIAL_GUID).go();
        // An export configuration row for account 10, the only one the file exchange test expects
        // back.
        connection.execute("INSERT INTO ExportationConfig VALUES (10, 60, 'ftp.shop.test', 21, 'exporter', 'x', '/sales', 1, 1)").go();

        RequestParameters request = new RequestParameters();
        request.setConnection(connection);
        // The provider works through the request's connection, the same connection the tests query
        // directly.
        provider = new SetupInfoProvider(request);
    }

    @AfterClass
    public static void stop() throws Exception {
        // Each resource is closed only if it was created, so a failure part-way through setup does
        // not end in a NullPointerException here.
        if (central != null)
            central.close();
        if (empty != null)
            empty.close();
        if (postgres != null)
            postgres.close();
    }

    static <T> T read(Class<T> type, String xml) throws Exception {
        return new Persister().read(type, xml, false);
    }

    @Test
    public void initializePosOpensTheConfiguredPosForTheRightPasswordOnly() throws Exception {
        // The fourth argument is the guid the POS sends; for the configured POS the reply still
        // carries GUID, as the assertion below shows.
        PosConfigInfo info = read(PosConfigInfo.class, provider.initializePos("owner@shop.test", "pos-key", "", "ignored", "en", false));
        assertTrue(info.isConfigMode);
        assertTrue(info.isConfigured);
        assertEquals(GUID, info.posGuid);
        assertEquals(1, info.shopId);
        assertEquals(1, info.posId);
        assertEquals("127.0.0.1", info.ip);
        assertFalse(info.isSuperUser);
        // the customer the POS's validation names too
        assertEquals(10, info.customerId);
        assertEquals(10, read(ValidationResponse.class, provider.validatePos(GUID, 0, 1, "en")).customerId);
        // a company whose central server holds no shop is not configured yet
        assertFalse(read(PosConfigInfo.class, provider.initializePos("trial@shop.test", "trial-key", "", "ignored", "en", false)).isConfigured);

        // a POS set up for the first time takes the guid the POS sends, restored by the central server
        String newGuid = "0d1c2b3a-4e5f-4a6b-8c7d-9e0f1a2b3c4d";
        // The reply gives local POS 3 while the setup database row is 1002, the same difference of
        // 999 seen in getPosInfo, where row 1000 is local POS 1.
        PosConfigInfo restored = read(PosConfigInfo.class, provider.initializePos("owner@shop.test", "new-key", "", newGuid, "en", false));
        assertFalse(restored.isConfigMode);
        assertEquals(newGuid, restored.posGuid);
        assertEquals(3, restored.posId);
        assertEquals(1, restored.shopId);
        assertEquals(10, restored.customerId);
        assertEquals(central.getPort(), restored.port);
        assertEquals(newGuid, connection.getString("SELECT PosGuid FROM Pos WHERE PosId=1002").go());

        try {
            // A wrong POS password must raise WsServerException with IncorrectUserPassword; fail
            // is reached only when nothing is thrown.
            provider.initializePos("owner@shop.test", "wrong", "", GUID, "en", false);
            fail("a wrong password is refused");
        } catch (WsServerException e) {
            assertEquals("IncorrectUserPassword", e.getMessageId());
        }
        // the customer's own password is checked too when it is given
        try {
            provider.initializePos("owner@shop.test", "pos-key", "wrong", GUID, "en", false);
            fail("a wrong customer password is refused");
        } catch (WsServerException e) {
            assertEquals("IncorrectUserPassword", e.getMessageId());
        }
    }

    @Test
    public void validatePosAnswersTheLicenceOrTheDistributorsMessage() throws Exception {
        // The first argument is the POS guid; the configured POS gets status 1 with its module
        // string and shop key, and is not a demo.
        ValidationResponse valid = read(ValidationResponse.class, provider.validatePos(GUID, 100, 1, "en"));
        assertEquals("1101", valid.modules);
        assertEquals("shop-key", valid.shopPassword);
        assertEquals(1, valid.getStatus());
        assertFalse(valid.isDemo());

        // a trial account: its days left, modules '0' when it has none
        ValidationResponse trial = read(ValidationResponse.class, provider.validatePos(TRIAL_GUID, 200, 1, "en"));
        assertTrue(trial.isDemo());
        assertEquals(10, trial.daysLeft);
        assertEquals("0", trial.modules);
        assertEquals("", trial.shopPassword);

        // This guid gets status 2 and the blocked text in English, with the language code given in
        // upper case here, unlike the other calls.
        ValidationResponse blocked = read(ValidationResponse.class, provider.validatePos("00000000-0000-0000-0000-000000000000", 100, 2, "EN"));
        assertEquals(2, blocked.getStatus());
        assertEquals("This terminal is blocked: call your distributor", blocked.getMessage());
    }

    @Test
    public void getPosInfoListsThePos() throws Exception {
        // The reply carries the setup database's POS id 1000 alongside the local id 1.
        PosParams pos = read(PosParams.class, provider.getPosInfo("owner@shop.test", "pos-key"));
        assertEquals(1000, pos.getPosId());
        assertEquals(1, pos.getLocalPosId());
        assertEquals(10, pos.getCustomerId());
        try {
            provider.getPosInfo("owner@shop.test", "wrong");
            fail();
        } catch (WsServerException e) {
            assertEquals("IncorrectUserPassword", e.getMessageId());
        }
    }

    @Test
    public void updateShopFindsTheCustomerOfThePos() throws Exception {
        try {
            // The first call must fail with InvalidIdentifier; the second, with the example guid,
            // must end in a connection failure, and any other exception type fails the test.
            provider.updateShop("00000000-0000-0000-0000-000000000000", "<shop/>");
            fail();
        } catch (WsServerException e) {
            assertEquals("InvalidIdentifier", e.getMessageId());
        }
        // a known POS goes on to the licence server, which no setting names here
        try {
            provider.updateShop(GUID, "<shop/>");
            fail();
        } catch (WsConnectionException expected) {
        }
    }

    @Test
    public void fileExchangeConfigurationOfTheListedAccounts() throws Exception {
        // Two account ids are requested but one entry is expected, the row inserted for account 10
        // in setup.
        LongList ids = new LongList();
        ids.getList().add(10L);
        ids.getList().add(11L);
        String xml = provider.getFileExchangeConfiguration(ids.serialize());
        assertEquals(1, read(FileExchangeConfigurationList.class, xml).getList().size());
        // The raw XML is checked for element names and values directly, apart from how the list
        // class maps them.
        assertTrue(xml.contains("<accountId>10</accountId>"));
        assertTrue(xml.contains("<server>ftp.shop.test</server>"));
        assertTrue(xml.contains("<user>exporter</user>"));
    }
}
