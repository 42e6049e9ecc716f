package icg.webservice.setup.server;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.webservice.exceptions.WsException;
import icg.tpv.entities.shop.PosConfigInfo;
import icg.webservice.setup.server.entities.RequestParameters;
import icg.webservice.setup.server.models.SetupInfoProvider;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.util.UUID;

import org.simpleframework.xml.core.Persister;

import standin.central.StandInCentralServer;

/**
 * README example: the setup server's logic on its own PostgreSQL database (a throwaway cluster with the
 * schema setup_database.sql) holding one account, whose central server is the central replacement.
 * It calls, with the arguments given, and prints the answers:
 * initializePos EMAIL PASSWORD [CUSTOMER_PASSWORD|- [LANGUAGE]] (as a new POS, with a new guid; then validatePos of
 * the POS it answered, as that POS does first), or validatePos POS_GUID LICENSE_SHOP_ID POS_ID [LANGUAGE].
 */
public class SetupServerExample {
    /**
     * The guids stored on POS rows 1000 and 1001 by database(). main prints them so a caller can
     * pass them to validatePos.
     */
    static final String GUID = "5f0c6a8e-1b7d-4c1e-9a59-2f7e0d3b6c11", BLOCKED_GUID = "9b8a7c6d-5e4f-4a3b-9c2d-1e0f9a8b7c6d";

    /** The account's central server: its shop 1 and POS 1 to 3 (the setup server's POS 1000 to 1002). */
    static StandInCentralServer central() throws Exception {
        // Built with port 0. Every later use reads the real port back through getPort() rather
        // than assuming a number.
        StandInCentralServer central = new StandInCentralServer(0);
        // The shop row under key "1". Each POS row the loop adds names shopId 1, so all three POS
        // belong to this shop.
        central.putRow(100, "1", "<ShopData><id>1</id><name>Café Central</name></ShopData>");
        for (int pos = 1; pos <= 3; pos++)
            central.putRow(104, String.valueOf(pos), "<PosData><id>" + pos + "</id><shopId>1</shopId><posNumber>" + pos + "</posNumber></PosData>");
        return central;
    }

    /** The schema and the account: customer 10, its server (the central replacement), shop 100 and three POS. */
    static Connection database(LocalPostgres postgres, StandInCentralServer central) throws Exception {
        // Registers the PostgreSQL JDBC driver with DriverManager before the DataSource asks for a
        // connection.
        DriverManager.registerDriver(new org.postgresql.Driver());
        Connection connection = new DataSource<>(postgres.url(), "setup", "").getConnection();
        // The leading slash makes the script path absolute on the classpath, so the class used to
        // load it only picks the class loader.
        try (InputStream in = SetupInfoProvider.class.getResourceAsStream("/icg/webservice/setup/server/setup_database.sql")) {
            // Line comments are cut before splitting on ";", so a semicolon inside a comment can't
            // end a statement. Pieces left with only whitespace are skipped. For example, "CREATE
            // TABLE A(x int); -- done;\n" becomes "CREATE TABLE A(x int)" plus a blank piece, and
            // only the first is run.
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("--[^\n]*", "").split(";"))
                if (!sql.isBlank())
                    connection.execute(sql).go();
        }
        connection.execute("INSERT INTO Distributor VALUES (1, 'https://distributor.test')").go();
        // The replacement's port is bound as a parameter, tying this server row to the central
        // replacement started for this run.
        connection.execute("INSERT INTO Server VALUES (1, '127.0.0.1', ?, 0, 0)").withParameters(central.getPort()).go();
        connection.execute("INSERT INTO Customer VALUES (10, 'owner@shop.test', 'owner', 1, 1, 0, NULL)").go();
        connection.execute("INSERT INTO ServerUser VALUES (10, 3, 1)").go();
        connection.execute("INSERT INTO Shop VALUES (100, 10, 1, 1, 'shop-key')").go();
        // POS 1000 carries GUID and POS 1001 carries BLOCKED_GUID, matching main's listing of "set
        // up" and "blocked". POS 1002 has no guid, which is the one main lists as not set up yet.
        connection.execute("INSERT INTO Pos VALUES (1000, 100, 1, ?, 'pos-key', 1, '1101')").withParameters(GUID).go();
        connection.execute("INSERT INTO Pos VALUES (1001, 100, 2, ?, 'old-key', 2, NULL)").withParameters(BLOCKED_GUID).go();
        connection.execute("INSERT INTO Pos VALUES (1002, 100, 3, NULL, 'new-key', 1, '1')").go();
        connection.execute("INSERT INTO Language VALUES (1, 'en')").go();
        connection.execute("INSERT INTO PosMessages VALUES (2, 1, 1, 1, 'This terminal is blocked: call your distributor')").go();
        return connection;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3 && !(args.length >= 1 && args[0].equals("validatePos") && args.length >= 4)) {
            System.out.println("initializePos EMAIL PASSWORD [CUSTOMER_PASSWORD|- [LANGUAGE]]  or  validatePos POS_GUID LICENSE_SHOP_ID POS_ID [LANGUAGE]");
            return;
        }
        // Resources close in reverse order, so the central replacement stops before the database
        // cluster does.
        try (LocalPostgres postgres = new LocalPostgres(); StandInCentralServer central = central()) {
            RequestParameters request = new RequestParameters();
            // The provider reads and writes the database through the connection carried by this
            // request.
            request.setConnection(database(postgres, central));
            SetupInfoProvider provider = new SetupInfoProvider(request);
            // Lists the seeded account's credentials and POS so the caller knows which values to
            // try.
            System.out.println("Account owner@shop.test (customer 10, customer password owner), shop 100 (the account's shop 1), its central server "
                    + "the replacement on 127.0.0.1:" + central.getPort() + ":\n  POS 1 password pos-key, set up, guid " + GUID
                    + "\n  POS 2 password old-key, blocked, guid " + BLOCKED_GUID + "\n  POS 3 password new-key, not set up yet\n");
            try {
                if (args[0].equals("validatePos")) {
                    System.out.println("validatePos(" + args[1] + ", " + args[2] + ", " + args[3] + ") answers:\n"
                            + provider.validatePos(args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]), arg(args, 4, "en")));
                    return;
                }
                // Each run acts as a brand-new POS with a fresh random guid. A missing fourth
                // argument, or "-", becomes an empty customer password.
                String guid = UUID.randomUUID().toString(), customerPassword = arg(args, 3, "-").equals("-") ? "" : args[3];
                String answer = provider.initializePos(args[1], args[2], customerPassword, guid, arg(args, 4, "en"), false);
                System.out.println("initializePos(" + args[1] + ", " + args[2] + ", new guid " + guid + ") answers:\n" + answer);
                // Reads the XML answer into PosConfigInfo with Simple XML in non-strict mode, so
                // elements the class lacks are ignored instead of failing the read.
                PosConfigInfo info = new Persister().read(PosConfigInfo.class, answer, false);
                // Uses the guid and posId from the answer, with 0 for the license shop id.
                System.out.println("\nvalidatePos(" + info.posGuid + ", 0, " + info.posId + ") answers:\n"
                        + provider.validatePos(info.posGuid, 0, info.posId, arg(args, 4, "en")));
            } catch (WsException e) {
                // Refusals come as WsException and are shown with the text MsgCloud holds for
                // their message id.
                System.out.println(args[0] + " refused: " + MsgCloud.getMessage(e.getMessageId()) + " (" + e.getMessageId() + ")");
            }
        }
    }

    /**
     * Returns the argument at index, or the default when the array is shorter. For example, with
     * three arguments, arg(args, 3, "-") gives "-".
     */
    private static String arg(String[] args, int index, String otherwise) {
        return args.length > index ? args[index] : otherwise;
    }
}
