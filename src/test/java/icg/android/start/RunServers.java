package icg.android.start;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.Dependencies;
import icg.tpv.business.models.devices.GatewayEditor;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Pos;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.device.DaoDevice;
import icg.tpv.services.mailing.SmtpTestServer;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.print.DaoPrintManager;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.client.facades.ConfigRemote;
import icg.webservice.central.client.facades.PosTypesRemote;
import standin.cashdro.StandInCashdro;
import standin.central.StandInCentralServer;
import standin.gateway.StandInUsaEpay;
import standin.kitchenscreen.StandInKitchenScreen;
import standin.printer.StandInPrinter;
import standin.scale.StandInScale;

/**
 * The replacement servers a run of a seeded POS talks to, started on loopback, and the POS pointed at
 * them (as its setup and device screens keep the addresses): the central cloud replacement, with its
 * ERP parts, holding the shop's records as the sync serves them (the seed's tables, its sellers), the sellers and their profiles and
 * what only the central server keeps (the seed's records: the products' costs; the customers; the ERP's data sets and
 * dashboards); the
 * stand-in printers at the receipt and kitchen printers' addresses; the kitchen screen and CashDro
 * stand-ins; the SMTP test server ({@link #startMail()}, before the application starts). Each stand-in started is a
 * field here, for a run's device steps. Use after {@link SeededPos#seed(String)}: {@code RunServers.start("pos")}, at the end
 * {@code RunServers.writeReceived(dir, false)} and {@code RunServers.stop()}.
 */
public final class RunServers {

    public static StandInCentralServer central;
    public static StandInPrinter receiptPrinter, kitchenPrinter;
    public static StandInKitchenScreen kitchenScreen;
    public static StandInCashdro cashdro;
    public static StandInScale scale;
    public static StandInUsaEpay usaEpay;
    public static SmtpTestServer mail;

    private RunServers() {
    }

    /** The SMTP test server, the mail settings and sender account pointed at it: before the application chooses the account. */
    public static void startMail() throws Exception {
        mail = new SmtpTestServer();
    }

    public static void start(String seed) throws Exception {
        central = new StandInCentralServer(0);
        // What the POS exported stays with its data folder, for the next run on it.
        central.keepExportedIn(org.robolectric.RuntimeEnvironment.getApplication().getDataDir());
        // On a kept folder the server holds what the earlier runs left it (what the POS saved to it): the seed's rows,
        // sellers, customers and terminal are not put again over it.
        boolean kept = central.holdsKeptState();
        for (String file : "pos".equals(seed) ? new String[] { "pos" } : new String[] { "pos", seed }) {
            Element tables = SeededPos.document("/seed/" + file + ".xml");
            for (Node table = tables == null ? null : tables.getFirstChild(); table != null; table = table.getNextSibling())
                if (kept && table instanceof Element && table.getNodeName().matches("table|records"))
                    continue;
                else if (table instanceof Element && table.getNodeName().equals("table")) {
                    int code = tableCode(Dependencies.getInstance(Class.forName(((Element) table).getAttribute("importer"))));
                    for (Node row = table.getFirstChild(); row != null; row = row.getNextSibling())
                        if (row instanceof Element && code != ETablesImport.DEVICE_CONFIGURATION.getTableCode())
                            central.putRow(code, write((Element) row), write((Element) row));
                } else if (table instanceof Element && table.getNodeName().equals("records")) {
                    for (Node record = table.getFirstChild(); record != null; record = record.getNextSibling())
                        if (record instanceof Element)
                            central.putRecord(((Element) table).getAttribute("resource"), UUID.randomUUID().toString(), write((Element) record));
                } else if (table instanceof Element && table.getNodeName().equals("erpDataset"))
                    central.putErpDataset(((Element) table).getAttribute("name"), ((Element) table).getAttribute("columns"), table.getTextContent().trim());
                else if (table instanceof Element && table.getNodeName().equals("erpDashboard"))
                    central.putErpDashboard(Integer.parseInt(((Element) table).getAttribute("id")), table.getTextContent().trim());
        }
        // The sellers as the POS keeps them (their passwords in its stored form).
        DaoSeller daoSeller = Dependencies.getInstance(DaoSeller.class);
        for (Seller listed : kept ? new java.util.ArrayList<Seller>() : daoSeller.getSellers()) {
            Seller seller = daoSeller.getSellerById(listed.sellerId);
            String row = "<SellerData><id>" + seller.sellerId + "</id><name>" + seller.getName() + "</name><profileId>" + seller.sellerProfileId + "</profileId>"
                    + (seller.entryPassword == null || seller.entryPassword.isEmpty() ? "" : "<entryPassword>" + seller.entryPassword + "</entryPassword><registerPassword>"
                    + seller.registerPassword + "</registerPassword>") + "</SellerData>";
            central.putRow(ETablesImport.SELLER.getTableCode(), Integer.toString(seller.sellerId), row);
        }
        // The sellers and their profiles as the central server keeps them (the seed's passwords as the POS sent them), for the seller list.
        Seller withPassword = daoSeller.getSellerByPassword(SeededPos.PASSWORD);
        for (Seller listed : daoSeller.getSellers()) {
            Seller sent = new Seller();
            sent.sellerId = listed.sellerId;
            sent.setName(listed.getName());
            sent.sellerProfileId = listed.sellerProfileId;
            sent.entryPassword = sent.registerPassword = withPassword != null && withPassword.sellerId == listed.sellerId ? SeededPos.PASSWORD : "";
            central.putRecord("sellers", Integer.toString(listed.sellerId), sent.serialize());
            central.putRecord("sellers", "sellerProfile" + listed.sellerProfileId, daoSeller.getSellerProfileById(listed.sellerProfileId).serialize());
        }
        DaoCustomer daoCustomer = Dependencies.getInstance(DaoCustomer.class);
        for (icg.tpv.entities.contact.Customer customer : kept ? new java.util.ArrayList<icg.tpv.entities.contact.Customer>() : daoCustomer.getCustomers(0, 100))
            central.putRecord("customers", Integer.toString(customer.customerId), customer.serialize());

        DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
        LocalConfiguration local = daoConfiguration.getLocalConfiguration();
        local.setIPAddress("127.0.0.1");
        local.setPort(central.getPort());
        local.setWebserviceName("CloudCentral");
        daoConfiguration.updateLocalConfiguration(local);
        // The shop, its terminal and the terminal's type as its setup registered them on the central server (the shops',
        // terminals' and terminal types' screens load them from there).
        DaoPos daoPos = Dependencies.getInstance(DaoPos.class);
        Pos pos = daoPos.getPosById(SeededPos.POS_ID);
        // with its options as its parameters hold them (as the configuration reads them), which the kitchen screen's configuration shows
        icg.tpv.entities.shop.PosConfiguration options = new icg.tpv.entities.shop.PosConfiguration();
        options.decodeParameters(pos.getParameters());
        pos.setPosConfiguration(options);
        pos.setPosTypeName(daoPos.getPosTypeById(pos.posTypeId).name);
        java.net.URI root = WebserviceUtils.getRootURI("127.0.0.1", central.getPort(), false, "CloudCentral");
        if (!kept) {
            new ConfigRemote(root, local.getLocalConfigurationId().toString()).setPos(pos);
            new ConfigRemote(root, local.getLocalConfigurationId().toString()).setShop(Dependencies.getInstance(DaoShop.class).getShopById(pos.shopId));
            new PosTypesRemote(root, local.getLocalConfigurationId().toString()).savePosType(daoPos.getPosTypeById(pos.posTypeId));
        }

        receiptPrinter = new StandInPrinter(0);
        SeededPos.printer(SeededPos.RECEIPT_PRINTER, receiptPrinter.getHost(), receiptPrinter.getPort(), 0);
        kitchenPrinter = new StandInPrinter(0);
        SeededPos.printer(SeededPos.KITCHEN_PRINTER, kitchenPrinter.getHost(), kitchenPrinter.getPort(), 1);
        kitchenScreen = new StandInKitchenScreen(0);
        SeededPos.kitchenScreen(kitchenScreen.getHost(), kitchenScreen.getPort());
        cashdro = new StandInCashdro(0, "admin", "1234");
        SeededPos.cashdro("127.0.0.1", cashdro.getPort());
        // A POS with a scale (seed "scale"): the stand-in scale on its serial port.
        int scaleId = Dependencies.getInstance(DaoDevice.class).getDefaultDeviceId(SeededPos.POS_ID, 14);
        if (scaleId > 0) {
            scale = new StandInScale();
            SeededPos.scale(scaleId, scale.getPort());
        }
        // A POS whose card gateway was set up as USAePay (on the gateway screen, in a run on a kept data folder): the
        // gateway replacement, taking the source key the POS keeps.
        GatewayEditor gatewayEditor = Dependencies.getInstance(GatewayEditor.class);
        GatewayDevice gateway = gatewayEditor.loadGateway(SeededPos.POS_ID);
        if (gateway != null && "USAePay".equals(gateway.getModel())) {
            usaEpay = new StandInUsaEpay(0, gateway.getSourceKey());
            gateway.setUrl(usaEpay.getUrl());
            gatewayEditor.save();
        }
        // The devices' settings as the POS now keeps them, so that a synchronisation keeps the stand-ins' addresses;
        // one at its default value (empty text, 0, false) is left out, as the sync's import takes no empty text.
        DaoDevice daoDevice = Dependencies.getInstance(DaoDevice.class);
        for (int deviceId : daoDevice.getPosDeviceIdList(SeededPos.POS_ID))
            for (DeviceConfiguration setting : daoDevice.loadDeviceConfiguration(deviceId)) {
                boolean hasText = setting.stringValue != null && !setting.stringValue.isEmpty();
                if (!hasText && setting.intValue == 0 && !setting.booleanValue && (setting.decimalValue == null || setting.decimalValue.signum() == 0))
                    continue;
                String text = hasText ? setting.stringValue : setting.decimalValue != null && setting.decimalValue.signum() != 0 ? setting.decimalValue.toPlainString()
                        : setting.booleanValue ? "true" : Integer.toString(setting.intValue);
                central.putRow(ETablesImport.DEVICE_CONFIGURATION.getTableCode(), deviceId + "/" + setting.configurationId, "<DeviceConfigurationData><id>" + deviceId
                        + "</id><configurationId>" + setting.configurationId + "</configurationId><stringValue>" + text + "</stringValue><intValue>" + setting.intValue
                        + "</intValue>" + (setting.decimalValue == null ? "" : "<decimalValue>" + setting.decimalValue + "</decimalValue>") + "<booleanValue>"
                        + setting.booleanValue + "</booleanValue></DeviceConfigurationData>");
            }
        if (!kept) {
            // As a finished setup leaves the POS: its first synchronisation took what the server holds, up to its anchor.
            icg.tpv.sync.dao.GroupImportDAO groups = Dependencies.getInstance(icg.tpv.sync.dao.GroupImportDAO.class);
            groups.transactionOpen();
            for (icg.tpv.sync.dao.api.EGroupsImport group : icg.tpv.sync.dao.api.EGroupsImport.values())
                groups.setNewAnchor(groups.getInternalConnection(), group, central.getAnchor());
            groups.transactionCommit();
        }
    }

    /**
     * Writes next to screen.txt what each stand-in printer printed (printer-receipts.txt, printer-kitchen.txt) and
     * the orders the kitchen screen received (kitchen-screen.txt), and the mail server's (mail.txt), once the printers have been idle for half a
     * second and, while the print queue runs (printQueueRuns: the print manager service started), the POS's queue
     * holds no job waiting (up to 10 s).
     */
    public static void writeReceived(File dir, boolean printQueueRuns) throws Exception {
        if (receiptPrinter == null)
            return;
        DaoPrintManager queue = Dependencies.getInstance(DaoPrintManager.class);
        for (int waited = 0, before = -1; waited < 10000; waited += 500) {
            int now = receiptPrinter.received().length + kitchenPrinter.received().length;
            if (now == before && !(printQueueRuns && queue.getJobs().stream().anyMatch(job -> job.state == 0)))
                break;
            before = now;
            Thread.sleep(500);
        }
        Files.write(new File(dir, "printer-receipts.txt").toPath(), receiptPrinter.printed().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "printer-kitchen.txt").toPath(), kitchenPrinter.printed().getBytes(StandardCharsets.UTF_8));
        writeImages(dir);
        Files.write(new File(dir, "kitchen-screen.txt").toPath(), kitchenScreen.received(), StandardCharsets.UTF_8);
        if (mail != null)
            mail.writeReceived(dir);
    }

    /** The images the receipt printer printed (labels, logos), each as printer-receipts-N.png next to its text. */
    private static void writeImages(File dir) throws Exception {
        for (File old : dir.listFiles((folder, name) -> name.matches("printer-receipts-\\d+\\.png")))
            old.delete();
        java.util.List<java.awt.image.BufferedImage> images = receiptPrinter.images();
        for (int i = 0; i < images.size(); i++)
            javax.imageio.ImageIO.write(images.get(i), "png", new File(dir, "printer-receipts-" + (i + 1) + ".png"));
    }

    public static void stop() throws Exception {
        if (mail != null)
            mail.close();
        mail = null;
        if (central == null)
            return;
        central.close();
        receiptPrinter.close();
        kitchenPrinter.close();
        kitchenScreen.close();
        cashdro.close();
        if (usaEpay != null)
            usaEpay.close();
        usaEpay = null;
        if (scale != null)
            scale.close();
        scale = null;
        central = null;
        receiptPrinter = kitchenPrinter = null;
        kitchenScreen = null;
        cashdro = null;
    }

    /** The sync table code of an importer (its tableInfo). */
    private static int tableCode(Object importer) throws Exception {
        for (Class<?> type = importer.getClass(); type != null; type = type.getSuperclass())
            for (Field field : type.getDeclaredFields())
                if (field.getName().equals("tableInfo")) {
                    field.setAccessible(true);
                    Object table = field.get(importer);
                    return (Integer) table.getClass().getMethod("getTableCode").invoke(table);
                }
        throw new IllegalArgumentException(importer.getClass().getName());
    }

    private static String write(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter text = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(text));
        return text.toString();
    }
}
