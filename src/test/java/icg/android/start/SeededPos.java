package icg.android.start;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import icg.common.datasource.connection.Connection;
import icg.common.webservice.exceptions.WsClientException;
import icg.guice.Dependencies;
import icg.tpv.business.models.database.IDatabaseManager;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.seller.Seller;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.sync.dao.GroupImportDAO;

/**
 * A configured POS for runs and tests, behind the licence check: fills the fresh data folder's
 * database as a finished setup leaves it. The database is made from the start's creation script,
 * the tables of src/test/resources/seed/pos.xml (shop, currency, taxes, price list, families,
 * products with prices, cash and card payment means, POS, room with tables, two sellers: Anna with
 * password 1234, Marc without) go in through the sync's own table importers, the licence type is
 * kept as the licence server's answer would keep it (with the time clock module), the shop's hub is
 * this POS itself (time clock rows land in its own database), and the local configuration is
 * marked set up.
 * Use: {@code SeededPos.seed()} (plain sale, BASIC) or {@code SeededPos.seed(LicenseType.SITTING)}
 * before building StartActivity or any screen.
 */
public final class SeededPos {

    public static final int SHOP_ID = 1, POS_ID = 1, SELLER_WITH_PASSWORD = 1, SELLER_WITHOUT_PASSWORD = 2;
    public static final String PASSWORD = "1234";

    private SeededPos() {
    }

    public static void seed() throws Exception {
        seed(LicenseType.BASIC);
    }

    public static void seed(LicenseType licenseType) throws Exception {
        if (System.getProperty("icg.db.password") == null)
            System.setProperty("icg.db.password", "test");
        Application application = RuntimeEnvironment.getApplication();
        Dependencies.initialize(application);
        IDatabaseManager databaseManager = Dependencies.getInstance(IDatabaseManager.class);
        if (!databaseManager.existsDatabase())
            databaseManager.createDatabase(application.getResources().openRawResource(R.raw.database_creation), StartActivity.DATABASE_VERSION);

        GroupImportDAO group = Dependencies.getInstance(GroupImportDAO.class);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        Element seed;
        try (InputStream in = SeededPos.class.getResourceAsStream("/seed/pos.xml")) {
            seed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        group.transactionOpen();
        try {
            for (Node table = seed.getFirstChild(); table != null; table = table.getNextSibling()) {
                if (table.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                transformer.transform(new DOMSource(table), new StreamResult(page));
                importTable(((Element) table).getAttribute("importer"), new ByteArrayInputStream(page.toByteArray()), group.getInternalConnection());
            }
            group.transactionCommit();
        } catch (WsClientException e) {
            group.transactionRollback();
            throw new IllegalStateException(String.join(" ", e.getParams()) + ": " + e.getDetailedMessage(), e);
        }

        // Sellers as the seller editor keeps them once the central server has given their ids.
        DaoSeller daoSeller = Dependencies.getInstance(DaoSeller.class);
        daoSeller.insertSeller(seller(SELLER_WITH_PASSWORD, "Anna", PASSWORD));
        daoSeller.insertSeller(seller(SELLER_WITHOUT_PASSWORD, "Marc", ""));

        // The licence type travels in the modules' first character (Pos.getLicenseType); module 1,
        // the time clock (presence control), is on.
        Dependencies.getInstance(DaoPos.class).setPosModules(Character.forDigit(licenseType.ordinal(), 36) + "1", POS_ID);
        DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
        LocalConfiguration local = daoConfiguration.getLocalConfiguration();
        if (local.getLocalConfigurationId() == null)
            local.setLocalConfigurationId(UUID.randomUUID());
        local.shopId = SHOP_ID;
        local.posId = POS_ID;
        local.languageId = 2;
        local.initialized = true;
        local.resetPending = false;
        local.setIPAddress("127.0.0.1");
        daoConfiguration.updateLocalConfiguration(local);
    }

    private static Seller seller(int id, String name, String password) {
        Seller seller = new Seller();
        seller.sellerId = id;
        seller.sellerProfileId = 1;
        seller.setName(name);
        seller.entryPassword = password;
        seller.registerPassword = password;
        return seller;
    }

    /** Empties the table and saves the page's rows, as the sync's initialization of a table does. */
    private static void importTable(String importer, InputStream page, Connection connection) throws Exception {
        Object dao = Dependencies.getInstance(Class.forName(importer));
        if (dao instanceof icg.tpv.services.sync.api.ITableImportDAO) {
            icg.tpv.services.sync.api.ITableImportDAO<?> table = (icg.tpv.services.sync.api.ITableImportDAO<?>) dao;
            table.deleteAll(connection);
            table.deserializateData(page);
            table.saveDataToDatabaseUpdateInsert(connection);
        } else {
            icg.tpv.sync.dao.api.ITableImportDAO<?> table = (icg.tpv.sync.dao.api.ITableImportDAO<?>) dao;
            table.deleteAll(connection);
            table.deserializateData(page);
            table.saveDataToDatabaseUpdateInsert(connection);
        }
    }
}
