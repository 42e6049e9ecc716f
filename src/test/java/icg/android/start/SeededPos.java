package icg.android.start;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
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
import icg.devices.utils.ResourceGetter;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.database.IDatabaseManager;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.documentDesign.DaoDocumentDesign;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.device.DaoDevice;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.sync.dao.GroupImportDAO;

/**
 * A configured POS for runs and tests, behind the licence check: fills the fresh data folder's
 * database as a finished setup leaves it. The database is made from the start's creation script,
 * the tables of src/test/resources/seed/pos.xml (shop, currency, taxes, price list, families,
 * products with prices and bar codes, cash, card and CashDro payment means, POS with the series of
 * its document types, devices, kitchen situations, room with tables, seller profile, a customer) go
 * in through the sync's own table importers, then those of the seed's own file (seed/NAME.xml, over
 * pos.xml: rest, bakery, supermarket, kiosk, …); the receipt and kitchen printers and the CashDro get
 * their settings as their editors keep them, the sellers (Anna with password 1234, Marc without) as
 * the seller editor keeps them, the licence type and modules as the licence server's answer would
 * keep them, the shop's hub is this POS itself (time clock rows land in its own database), and the
 * local configuration is marked set up.
 * Use: {@code SeededPos.seed()} (plain sale, BASIC), {@code SeededPos.seed(LicenseType.SITTING)} or
 * {@code SeededPos.seed("bakery")} before building StartActivity or any screen.
 */
public final class SeededPos {

    public static final int SHOP_ID = 1, POS_ID = 1, SELLER_WITH_PASSWORD = 1, SELLER_WITHOUT_PASSWORD = 2;
    /** The devices of pos.xml: the POS's receipt printer, the shop's CashDro, kitchen printer (situation 1) and kitchen screen (situation 2). */
    public static final int RECEIPT_PRINTER = 11, CASHDRO = 5, KITCHEN_PRINTER = 12, KITCHEN_SCREEN = 13;
    public static final String PASSWORD = "1234";

    private SeededPos() {
    }

    public static void seed() throws Exception {
        seed("pos");
    }

    public static void seed(LicenseType licenseType) throws Exception {
        seed(licenseType.name().toLowerCase(Locale.ROOT));
    }

    /**
     * The seed of that name: "pos" (BASIC), a licence type's name, or a seed of its own file
     * (bakery, supermarket) whose root names its licence; the file's root may name the modules
     * after the licence character (else the time clock's, "1").
     */
    public static void seed(String name) throws Exception {
        if (System.getProperty("icg.db.password") == null)
            System.setProperty("icg.db.password", "test");
        Application application = RuntimeEnvironment.getApplication();
        Dependencies.initialize(application);
        IDatabaseManager databaseManager = Dependencies.getInstance(IDatabaseManager.class);
        if (!databaseManager.existsDatabase())
            databaseManager.createDatabase(application.getResources().openRawResource(R.raw.database_creation), StartActivity.DATABASE_VERSION);

        Element own = document("/seed/" + name + ".xml");
        LicenseType licenseType = own != null && own.hasAttribute("licence") ? LicenseType.valueOf(own.getAttribute("licence"))
                : name.equals("pos") ? LicenseType.BASIC : LicenseType.valueOf(name.toUpperCase(Locale.ROOT));
        importTables(document("/seed/pos.xml"), true);
        if (own != null)
            importTables(own, false);
        if (own != null)
            shopWarehouses(own);
        if (own != null)
            labelDesigns(own);

        // The printers' and the CashDro's settings as their editors keep them: the stand-ins' loopback addresses.
        printer(RECEIPT_PRINTER, "127.0.0.1", 9100, 0);
        printer(KITCHEN_PRINTER, "127.0.0.1", 9101, 1);
        cashdro("127.0.0.1", 9103);

        // Sellers as the seller editor keeps them once the central server has given their ids.
        DaoSeller daoSeller = Dependencies.getInstance(DaoSeller.class);
        daoSeller.insertSeller(seller(SELLER_WITH_PASSWORD, "Anna", PASSWORD));
        daoSeller.insertSeller(seller(SELLER_WITHOUT_PASSWORD, "Marc", ""));

        // The licence type travels in the modules' first character (Pos.getLicenseType); module 1,
        // the time clock (presence control), is on, and those the seed's own file names.
        String modules = own != null && own.hasAttribute("modules") ? own.getAttribute("modules") : "1";
        Dependencies.getInstance(DaoPos.class).setPosModules(Character.forDigit(licenseType.ordinal(), 36) + modules, POS_ID);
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
        local.isLiteMode = own != null && own.hasAttribute("lite"); // the licence's plain mode, as its setup leaves it
        daoConfiguration.updateLocalConfiguration(local);

        // A POS just started counts both servers on line until a call fails; a test before may have left them off.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
        ConnectionStatus.INSTANCE.setNetServiceOnLine(true);
    }

    /** The shop's warehouses that the seed's central records hold, as the POS keeps them (ShopWarehouse: the bakery screen's title). */
    private static void shopWarehouses(Element seed) throws Exception {
        org.w3c.dom.NodeList warehouses = seed.getElementsByTagName("warehouse");
        for (int i = 0; i < warehouses.getLength(); i++) {
            Element warehouse = (Element) warehouses.item(i);
            Dependencies.getInstance(icg.common.datasource.transactions.ITransactionManager.class).getConnection()
                    .execute("MERGE INTO ShopWarehouse (WarehouseId, Name) KEY (WarehouseId) VALUES (?, ?)")
                    .withParameters(Integer.parseInt(warehouse.getElementsByTagName("warehouseId").item(0).getTextContent()),
                            warehouse.getElementsByTagName("name").item(0).getTextContent()).go();
        }
    }

    /** The seed's own label designs (root elements labelDesign), as the label designer keeps them on the POS. */
    private static void labelDesigns(Element seed) throws Exception {
        DaoDocumentDesign dao = Dependencies.getInstance(DaoDocumentDesign.class);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        for (Node node = seed.getFirstChild(); node != null; node = node.getNextSibling())
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("labelDesign")) {
                java.io.StringWriter xml = new java.io.StringWriter();
                transformer.transform(new DOMSource(node), new StreamResult(xml));
                LabelDesign design = new org.simpleframework.xml.core.Persister().read(LabelDesign.class, xml.toString());
                dao.insertLabelDesign(design);
                for (LabelField field : design.getLabelFields())
                    dao.insertLabelDesignField(field);
            }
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

    /**
     * A network printer (ESC/POS, 42 columns) at host:port, its settings saved as the device editor saves them; a printer
     * already set up (a kept data folder) keeps its settings, only pointed at host:port.
     */
    public static void printer(int deviceId, String host, int port, int situation) throws Exception {
        Device kept = kept(deviceId);
        PrinterDevice printer = kept == null ? new PrinterDevice() : DeviceFactory.loadPrinterFromDevice(kept);
        if (kept == null) {
            printer.connection = 1;
            printer.numCols = 42;
            printer.situation = situation;
            printer.setModel(ResourceGetter.Printer.ESCPOS.getName());
        }
        printer.setIpAddress(host);
        printer.ipPort = port;
        saveSettings(deviceId, DeviceFactory.loadDeviceFromPrinter(printer));
    }

    /** The shop's CashDro at host:port (user admin, password 1234), saved as the CashDro settings screen saves it; one already set up keeps its user and password. */
    public static void cashdro(String host, int port) throws Exception {
        Device kept = kept(CASHDRO);
        CashdroDevice cashdro = kept == null ? new CashdroDevice() : DeviceFactory.loadCashdroFromDevice(kept);
        cashdro.setConnection(host, port, kept == null ? "admin" : cashdro.getUser(), kept == null ? "1234" : cashdro.getPassword());
        saveSettings(CASHDRO, DeviceFactory.loadDeviceFromCashdro(cashdro));
    }

    /** The POS's scale (seed "scale") on that serial device file, read as the stand-in scale sends its frames (StandInScale). */
    public static void scale(int deviceId, String port) throws Exception {
        ScaleDevice scale = new ScaleDevice();
        scale.setModel(ResourceGetter.Scale.STANDARD.getName());
        scale.port = port;
        scale.comBauds = 9600;
        scale.endSequence = standin.scale.StandInScale.END_SEQUENCE;
        scale.notEstableFlag = standin.scale.StandInScale.NOT_STABLE_FLAG;
        scale.weightStartPosition = standin.scale.StandInScale.WEIGHT_START;
        scale.weightEndPosition = standin.scale.StandInScale.WEIGHT_END;
        scale.hasDecimalSeparator = true;
        scale.decimalSeparatorChar = standin.scale.StandInScale.DECIMAL_SEPARATOR;
        scale.decimalDigitsCount = standin.scale.StandInScale.DECIMALS;
        scale.hasMeasureUnits = true;
        scale.measureStartPosition = standin.scale.StandInScale.MEASURE_START;
        scale.measureEndPosition = standin.scale.StandInScale.MEASURE_END;
        saveSettings(deviceId, DeviceFactory.loadDeviceFromScale(scale));
    }

    /** The device's settings as the POS keeps them, or null when it has none yet. */
    private static Device kept(int deviceId) throws Exception {
        List<DeviceConfiguration> settings = Dependencies.getInstance(DaoDevice.class).loadDeviceConfiguration(deviceId);
        if (settings == null || settings.isEmpty())
            return null;
        Device device = new Device();
        device.getDeviceConfigurationList().addAll(settings);
        return device;
    }

    /** The kitchen screen's address, as the central server hands a changed setting over (settings in name order: 2 ipAddress, 4 port). */
    public static void kitchenScreen(String host, int port) throws Exception {
        GroupImportDAO group = Dependencies.getInstance(GroupImportDAO.class);
        group.transactionOpen();
        importTable("icg.tpv.sync.dao.DeviceConfigurationTableImportDAO", new ByteArrayInputStream(("<table><DeviceConfigurationData><id>" + KITCHEN_SCREEN
                + "</id><configurationId>2</configurationId><stringValue>" + host + "</stringValue></DeviceConfigurationData><DeviceConfigurationData><id>"
                + KITCHEN_SCREEN + "</id><configurationId>4</configurationId><stringValue>" + port + "</stringValue><intValue>" + port + "</intValue></DeviceConfigurationData></table>")
                .getBytes(StandardCharsets.UTF_8)), group.getInternalConnection(), false);
        group.transactionCommit();
    }

    private static void saveSettings(int deviceId, Device settings) throws Exception {
        DaoDevice daoDevice = Dependencies.getInstance(DaoDevice.class);
        daoDevice.deleteDeviceConfiguration(deviceId);
        for (DeviceConfiguration configuration : settings.getDeviceConfigurationList())
            daoDevice.insertDeviceConfiguration(deviceId, configuration);
    }

    static Element document(String resource) throws Exception {
        try (InputStream in = SeededPos.class.getResourceAsStream(resource)) {
            return in == null ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
    }

    /** Each table of the seed file through its importer: the sync's initialization of a table, or (fresh false) rows updated and added over it. */
    private static void importTables(Element seed, boolean fresh) throws Exception {
        GroupImportDAO group = Dependencies.getInstance(GroupImportDAO.class);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        group.transactionOpen();
        try {
            for (Node table = seed.getFirstChild(); table != null; table = table.getNextSibling()) {
                if (table.getNodeType() != Node.ELEMENT_NODE || !table.getNodeName().equals("table"))
                    continue;
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                transformer.transform(new DOMSource(table), new StreamResult(page));
                importTable(((Element) table).getAttribute("importer"), new ByteArrayInputStream(page.toByteArray()), group.getInternalConnection(), fresh);
            }
            group.transactionCommit();
        } catch (WsClientException e) {
            group.transactionRollback();
            throw new IllegalStateException(String.join(" ", e.getParams()) + ": " + e.getDetailedMessage(), e);
        }
    }

    /** Empties the table (fresh) and saves the page's rows, as the sync's initialization of a table does. */
    private static void importTable(String importer, InputStream page, Connection connection, boolean fresh) throws Exception {
        Object dao = Dependencies.getInstance(Class.forName(importer));
        if (dao instanceof icg.tpv.services.sync.api.ITableImportDAO) {
            icg.tpv.services.sync.api.ITableImportDAO<?> table = (icg.tpv.services.sync.api.ITableImportDAO<?>) dao;
            if (fresh)
                table.deleteAll(connection);
            table.deserializateData(page);
            table.saveDataToDatabaseUpdateInsert(connection);
        } else {
            icg.tpv.sync.dao.api.ITableImportDAO<?> table = (icg.tpv.sync.dao.api.ITableImportDAO<?>) dao;
            if (fresh)
                table.deleteAll(connection);
            table.deserializateData(page);
            table.saveDataToDatabaseUpdateInsert(connection);
        }
    }
}
