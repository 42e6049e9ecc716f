package icg.webservice.setup.server;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.LongList;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.fileExport.FileExchangeConfigurationList;
import icg.tpv.entities.shop.PosConfigInfo;
import icg.tpv.entities.shop.PosParams;
import icg.webservice.setup.server.entities.RequestParameters;
import icg.webservice.setup.server.models.SetupInfoProvider;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/** The setup server's logic on its own PostgreSQL database: one customer, shop and two POS. */
public class SetupInfoProviderTest {
    static final String GUID = "5f0c6a8e-1b7d-4c1e-9a59-2f7e0d3b6c11", TRIAL_GUID = "7a6b5c4d-3e2f-4a1b-8c9d-0e1f2a3b4c5d";
    static LocalPostgres postgres;
    static HttpServer central;
    static SetupInfoProvider provider;
    static Connection connection;

    @BeforeClass
    public static void database() throws Exception {
        postgres = new LocalPostgres();
        // The customer's central server: says whether an account finished its configuration (customer 10 did).
        central = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        central.createContext("/", exchange -> {
            String form = java.net.URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            // restorePos hands back the account's POS under the guid the setup server gives it
            byte[] body = (exchange.getRequestURI().getPath().endsWith("setup/restorePos")
                    ? "<posConfigInfo><posGuid>" + form.replaceAll(".*posGuid=([^&]*).*", "$1") + "</posGuid><posId>" + form.replaceAll(".*posId=([^&]*).*", "$1") + "</posId><shopId>1</shopId></posConfigInfo>"
                    : String.valueOf(exchange.getRequestURI().getPath().endsWith("setup/isCompanyConfigured") && form.contains("accountId=10"))).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        central.start();

        DriverManager.registerDriver(new org.postgresql.Driver());
        connection = new DataSource<>(postgres.url(), "setup", "").getConnection();
        try (InputStream in = SetupInfoProvider.class.getResourceAsStream("/icg/webservice/setup/server/setup_database.sql")) {
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("--[^\n]*", "").split(";"))
                if (!sql.isBlank())
                    connection.execute(sql).go();
        }
        connection.execute("INSERT INTO Distributor VALUES (1, 'https://distributor.test')").go();
        connection.execute("INSERT INTO Server VALUES (1, '127.0.0.1', ?, 0, 0)").withParameters(central.getAddress().getPort()).go();
        connection.execute("INSERT INTO Customer VALUES (10, 'owner@shop.test', 'owner', 1, 1, 0, NULL)").go();
        connection.execute("INSERT INTO ServerUser VALUES (10, 3, 1)").go();
        connection.execute("INSERT INTO Shop VALUES (100, 10, 1, 1, 'shop-key')").go();
        connection.execute("INSERT INTO Pos VALUES (1000, 100, 1, ?, 'pos-key', 1, '1101')").withParameters(GUID).go();
        connection.execute("INSERT INTO Pos VALUES (1001, 100, 2, NULL, 'old-key', 2, NULL)").go();
        connection.execute("INSERT INTO Pos VALUES (1002, 100, 3, NULL, 'new-key', 1, '1')").go();
        connection.execute("INSERT INTO Customer VALUES (20, 'trial@shop.test', 'trial', 1, 1, 0, CURRENT_DATE + 10)").go();
        connection.execute("INSERT INTO ServerUser VALUES (20, 3, 1)").go();
        connection.execute("INSERT INTO Shop VALUES (200, 20, 1, 0, NULL)").go();
        connection.execute("INSERT INTO Pos VALUES (2000, 200, 1, ?, 'trial-key', 1, NULL)").withParameters(TRIAL_GUID).go();
        connection.execute("INSERT INTO Language VALUES (1, 'en')").go();
        connection.execute("INSERT INTO PosMessages VALUES (2, 1, 1, 1, 'This terminal is blocked: call your distributor')").go();
        connection.execute("INSERT INTO ExportationConfig VALUES (10, 60, 'ftp.shop.test', 21, 'exporter', 'x', '/sales', 1, 1)").go();

        RequestParameters request = new RequestParameters();
        request.setConnection(connection);
        provider = new SetupInfoProvider(request);
    }

    @AfterClass
    public static void stop() throws Exception {
        if (central != null)
            central.stop(0);
        if (postgres != null)
            postgres.close();
    }

    static <T> T read(Class<T> type, String xml) throws Exception {
        return new Persister().read(type, xml, false);
    }

    @Test
    public void initializePosOpensTheConfiguredPosForTheRightPasswordOnly() throws Exception {
        PosConfigInfo info = read(PosConfigInfo.class, provider.initializePos("owner@shop.test", "pos-key", "", "ignored", "en", false));
        assertTrue(info.isConfigMode);
        assertTrue(info.configured);
        assertEquals(GUID, info.posGuid);
        assertEquals(1, info.shopId);
        assertEquals(1, info.posId);
        assertEquals("127.0.0.1", info.ip);
        assertFalse(info.isSuperUser);

        // a POS set up for the first time takes the guid the POS sends, restored by the central server
        String newGuid = "0d1c2b3a-4e5f-4a6b-8c7d-9e0f1a2b3c4d";
        PosConfigInfo restored = read(PosConfigInfo.class, provider.initializePos("owner@shop.test", "new-key", "", newGuid, "en", false));
        assertFalse(restored.isConfigMode);
        assertEquals(newGuid, restored.posGuid);
        assertEquals(3, restored.posId);
        assertEquals(central.getAddress().getPort(), restored.port);
        assertEquals(newGuid, connection.getString("SELECT PosGuid FROM Pos WHERE PosId=1002").go());

        try {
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

        ValidationResponse blocked = read(ValidationResponse.class, provider.validatePos("00000000-0000-0000-0000-000000000000", 100, 2, "EN"));
        assertEquals(2, blocked.getStatus());
        assertEquals("This terminal is blocked: call your distributor", blocked.getMessage());
    }

    @Test
    public void getPosInfoListsThePos() throws Exception {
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
        LongList ids = new LongList();
        ids.getList().add(10L);
        ids.getList().add(11L);
        String xml = provider.getFileExchangeConfiguration(ids.serialize());
        assertEquals(1, read(FileExchangeConfigurationList.class, xml).getList().size());
        assertTrue(xml.contains("<accountId>10</accountId>"));
        assertTrue(xml.contains("<server>ftp.shop.test</server>"));
        assertTrue(xml.contains("<user>exporter</user>"));
    }
}
