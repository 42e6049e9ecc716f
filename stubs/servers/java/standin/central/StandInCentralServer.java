package standin.central;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Replacement for the central cloud server, on loopback (HTTP). Each call is a POST of form fields
 * to ROOT/resource/action (any root); replies are XML (200), nothing (204) or an error status whose
 * body is the message, as the program's ResourceClient reads them.
 * <p>
 * The "sync" resource serves the tables loaded with {@link #putRow} / {@link #deleteRow}: every
 * change takes the next anchor, getSyncReport counts per table the rows changed (or deleted) after
 * the group's old anchor and hands out the current anchor as the new one; initializeTable pages
 * all live rows, syncUpdateInsertRecordsTable / syncDeleteRecordsTable the rows changed / deleted
 * between the two anchors. exportRecord keeps each record by its group code ({@link #exported}; also as files in
 * the folder of {@link #keepExportedIn}, read back by the next server started on it; the rest it holds, the records the other
 * resources store among it, is kept there in central-state.ser when it closes, which the next server holds as it was left).
 * The files of {@link #putFile} are listed (changed between the anchors) and downloaded by name.
 * <p>
 * Every other resource is a store of the XML records it is sent: an action named save…, set…,
 * update…, insert…, create…, add… or edit… stores each record field (a field whose value is XML,
 * filters aside) under the value of its id element (the first child named id or …Id; a new number, above every id the
 * resource holds or has given, when it is 0 or empty; a record that only holds a list (and its page fields) stores each of its items so; one of another kind than the record under that id, under its kind and id) and answers the stored record, or its id for the actions in
 * {@link #ID_REPLIES}, or its id as a header for those in {@link #HEADER_REPLIES}; delete… and
 * remove… drop the records whose element named like the id field equals it (of several kinds, those of the kind the action ends with) and answer "true";
 * load…, get… and exists… answer the records whose elements match every id field of the call
 * (…Id, …Guid, alias; and tag, batch or barcode, which only a record holding that value matches; a filter's phone and fiscal id, where it names them; of several kinds, those of the kind the action ends with): a list (pageNumber, pageSize) when the action asks for several (ends in s,
 * List or Page; its records in an element list, or the one {@link #LIST_ELEMENTS} names), else the first record, or 204 when none matches. Any other action is kept
 * ({@link #calls}) and answered with 204, except upload… / download… of a fileName (its fileData is kept and given
 * back). The "migration" resource answers what the server still knows of a
 * POS: whether the config resource holds it and its shop, the last number of each series of the sales and
 * purchases exported to it, and the current anchor. sales/loadSaleHeaders pages the headers of the sales exported
 * to it that its filter's dates, shop, POS, serie, number, customer and document types take; pendingPayments/voidReceivable takes up to
 * the amount off what is left to collect of a sale's payment line (a stored receivable, else the exported
 * sale's payment line) and answers the amount voided; sales/returnSaleOrderUnits keeps the return of an
 * order under the order's id (records "saleOrderReturns") and answers that id; sales/loadSale answers the exported sale of a
 * saleGuid, or of a serie and number, and sales/returnSaleUnits adds a return's units to its lines' returned units;
 * invoicing/loadDocument answers the exported sale
 * of a header's documentCloudId (its place among the exported sales) with the customer this server keeps under its customerId.
 * {@link #setUnavailable} makes every call answer 503.
 * bonus/consumeBonus takes each consumption's units from its bonus sold ({@link #putRecord} "bonus"), as far as they last.
 * kiosk/saveKioskConfiguration keeps a kiosk's configuration under its posId and answers what the POS keeps of it.
 * documentDesigns/saveShopReceiptDesign gives the design's lines sent without an id the next ids and answers them.
 * documentDesigns/saveLabelDesign and deleteLabelDesign act on the label designs of labelDesign (one set); a saved
 * design's new fields (no id, or a temporary one below 0) get the next field ids, answered with the design's (1601, 1602).
 * config/savePosConfiguration keeps a POS's parameter apart from the terminals (records "posConfiguration") and in the terminal it holds;
 * config/getShop answers the shop kept under config as a shop entity.
 * config/getRecordList answers the records of a relation type it holds (sellers, payment means, currencies, price lists, reasons,
 * card types: the loyalty card types of records "loyaltyCards"…),
 * each with whether the shop is related to it; config/editShopRelations relates shops to records ({@link #RELATIONS}).
 * config/getCashBoxes lists the cash boxes it keeps (records "cashBoxes"); config/updateShopCashBox makes one the kept shop's
 * central (type 1) or small (type 2; cash box 0: none) cash box.
 * config/updatePosCashBox makes one the cash box of the terminal it holds (posId).
 * hioscreen/getHioScreenConfigById answers the kitchen screen configuration of the terminal (posId: its screenId) that
 * saveHioScreenConfig kept last; getOrderStateConfiguration the call screen configuration saveOrderStateConfiguration kept (none: 204),
 * with the slide images setSlideImages kept last for that screenId as its slides.
 * paymentMeans/loadShopPaymentMeans answers the payment means it holds that the shop is related to.
 * The "setup" resource answers the setup server for the account this server holds: isCompanyConfigured whether
 * it holds a shop (table 100), restorePos the POS of that posId (table 104) with its shop and that answer, under
 * the posGuid given, which it keeps (records "setup", by posId).
 * products/saveFamilies and saveProductsAndPrices give the records sent with temporary (negative) ids the next ids of
 * their tables and answer them as identifiers; products/loadProductsFirstPage finds the shop's products by the filter's
 * name and family; products/loadKit answers the kit of a product (see {@link #saveCatalogue}).
 * Run alone: java standin.central.StandInCentralServer PORT [DIR], DIR holding TABLECODE.xml files
 * whose root lists the rows of that table (a row is known by its id element); what is exported to it is
 * printed as it comes. Calls under an ErpCentral root go to {@link StandInErpCentral} (the ERP central's reports),
 * calls under ErpCloud to {@link StandInErpCloud} (the ERP dashboards), the daily, monthly and yearly cash counts to {@link StandInCashCounts}, calls under PortalRestBookingWS to a
 * {@link standin.booking.StandInBookingPortal} of 40 seats (the booking portal the POS reaches at the central address).
 */
public class StandInCentralServer implements AutoCloseable {

    /** Save actions whose reply is the record's id as digits. */
    static final Set<String> ID_REPLIES = java.util.Collections.synchronizedSet(new HashSet<>(Arrays.asList("devices/savePrinter", "devices/saveRFID",
            "devices/saveRFIDCardReader", "devices/saveCashdro", "devices/saveProductLabelPrintingConfiguration",
            "devices/saveScaleBarcodeConfiguration", "posTypes/savePosType", "sellers/setSellerProfile", "sellers/saveSellerGroup",
            "config/saveSerie", "config/saveSerieWithAllRestrictions", "config/saveSerieWithResolutionNumbers", "config/setShopGroup",
            "cancellationReasons/setCancellationReason", "issues/setIssue", "cashCounts/insertDailyCashCount", "cashCounts/insertMonthlyCashCount",
            "cashCounts/insertYearlyCashCount", "cashOutReasons/setCashOutReason", "priceLists/savePriceList", "shifts/setShift",
            "shifts/setShiftException", "shifts/setSellerSchedule", "shifts/setSellerScheduleException", "shrinkageReasons/setShrinkageReason",
            "chargeDiscounts/saveChargeDiscount", "devices/saveDevice", "rooms/saveRoom")));
    /** List actions whose records the client reads from an element of another name than list. */
    static final Map<String, String> LIST_ELEMENTS = new java.util.HashMap<>(Collections.singletonMap("production/loadProductionList", "productionList"));
    /** Save actions whose reply is the id as a HeaderLinesIdentifierList. */
    static final Set<String> HEADER_REPLIES = new HashSet<>(Collections.singletonList("sellers/setSeller"));

    private static class Row implements java.io.Serializable {
        String xml;
        long anchor;
        boolean deleted;
    }

    private final HttpServer server;
    private volatile boolean unavailable;
    private volatile java.io.PrintStream log;
    private long anchor = 1000;
    private final Map<Integer, Map<String, Row>> tables = new TreeMap<>();
    private final Map<Integer, List<String>> exported = new TreeMap<>();
    /** Where the exported records are kept as files too ({@link #keepExportedIn}), or null. */
    private File exportFolder;
    /** The file of that folder that keeps the rest of what this server holds (its tables, records and files), and whether it was read. */
    private static final String STATE = "central-state.ser";
    private boolean keptState;
    /** What was voided of each exported sale's payment line ("saleGuid/lineNumber"). */
    private final Map<String, BigDecimal> voidedReceivables = new TreeMap<>();
    private final Map<String, Map<String, Row>> files = new TreeMap<>();
    private final Map<String, Map<String, String>> records = new TreeMap<>();
    /** The last id given to a new record of each resource. */
    private final Map<String, Integer> lastRecordIds = new TreeMap<>();
    private final List<String> calls = new ArrayList<>();
    /** The resources whose records an earlier server kept in the folder: they stay as they were left (putRecord adds none). */
    private final Set<String> restored = new HashSet<>();
    private final StandInErpCloud erpCloud = new StandInErpCloud();
    /** The shop's daily, monthly and yearly cash counts ({@link StandInCashCounts}). */
    private final StandInCashCounts cashCounts = new StandInCashCounts();
    /** The booking portal the POS reaches at this server's address (root PortalRestBookingWS), for 40 seats. */
    private final standin.booking.StandInBookingPortal booking = new standin.booking.StandInBookingPortal(0, 40);

    public StandInCentralServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 20);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
        booking.close();
        // What this server holds stays with the folder it keeps the exported records in, for the next server on it.
        if (exportFolder != null)
            synchronized (this) {
                try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(new File(exportFolder, STATE)))) {
                    out.writeObject(new Object[] { anchor, tables, files, records, lastRecordIds, lastIds, voidedReceivables });
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
    }

    /** The anchor of the last change to the tables it serves. */
    public synchronized long getAnchor() {
        return anchor;
    }

    /** Whether this server holds what an earlier server kept in the folder ({@link #keepExportedIn}). */
    public synchronized boolean holdsKeptState() {
        return keptState;
    }

    /** Save actions ("resource/action") whose reply is the record's id as digits, beside {@link #ID_REPLIES}. */
    public void addIdReplies(String... resourceActions) {
        ID_REPLIES.addAll(Arrays.asList(resourceActions));
    }

    /** A dashboard of the ERP cloud replacement ({@link StandInErpCloud}): its name, type and blocks. */
    public synchronized void putErpDashboard(int id, String json) {
        erpCloud.putDashboard(id, json);
    }

    /** A data set of the ERP cloud replacement: its columns and rows (JSON arrays). */
    public synchronized void putErpDataset(String name, String columns, String rows) {
        erpCloud.putDataset(name, columns, rows);
    }

    /** Ends the ERP cloud sessions: their next call is refused with 401. */
    public synchronized void expireErpSessions() {
        erpCloud.expireSessions();
    }

    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    /** Adds or replaces a record a resource keeps (e.g. resource "bonus": a customer's bonus sold, by its bonusSoldId). */
    public synchronized void putRecord(String resource, String id, String recordXml) {
        if (restored.contains(resource))
            return;
        records.computeIfAbsent(resource, r -> new LinkedHashMap<>()).put(id, recordXml);
    }

    /** Adds or changes the row of tableCode with this key (rowXml: one row element, e.g. ProductData). */
    public synchronized void putRow(int tableCode, String key, String rowXml) {
        Row row = tables.computeIfAbsent(tableCode, c -> new LinkedHashMap<>()).computeIfAbsent(key, k -> new Row());
        row.xml = rowXml;
        row.deleted = false;
        row.anchor = ++anchor;
    }

    /**
     * Adds a file the POS downloads: kind CustomerScreen, Kiosk or Sitting (listed by anchor), or
     * ExternalApi (name deviceId/fileName).
     */
    public synchronized void putFile(String kind, String name, String content) {
        Row file = files.computeIfAbsent(kind, k -> new TreeMap<>()).computeIfAbsent(name, n -> new Row());
        file.xml = content;
        file.anchor = ++anchor;
    }

    /** Marks the row deleted: later synchronizations hand it out among the deleted rows. */
    public synchronized void deleteRow(int tableCode, String key) {
        Row row = tables.getOrDefault(tableCode, Collections.emptyMap()).get(key);
        if (row != null) {
            row.deleted = true;
            row.anchor = ++anchor;
        }
    }

    /**
     * The records exported to this server are kept in that folder as well (exported-GROUP-INDEX.xml), and those an
     * earlier server kept there are read back first, as a central server keeps what a POS sent it; so is the rest it
     * holds (central-state.ser, written when it closes: its sync tables and anchor, records and files).
     */
    @SuppressWarnings("unchecked")
    public synchronized void keepExportedIn(File folder) throws IOException {
        exportFolder = folder;
        File state = new File(folder, STATE);
        if (state.isFile())
            try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(state))) {
                Object[] kept = (Object[]) in.readObject();
                anchor = (Long) kept[0];
                tables.putAll((Map<Integer, Map<String, Row>>) kept[1]);
                files.putAll((Map<String, Map<String, Row>>) kept[2]);
                records.putAll((Map<String, Map<String, String>>) kept[3]);
                lastRecordIds.putAll((Map<String, Integer>) kept[4]);
                lastIds.putAll((Map<Integer, Integer>) kept[5]);
                voidedReceivables.putAll((Map<String, BigDecimal>) kept[6]);
                restored.addAll(records.keySet());
                keptState = true;
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        File[] kept = folder.listFiles((dir, name) -> name.matches("exported-\\d+-\\d+\\.xml"));
        Arrays.sort(kept == null ? new File[0] : kept);
        for (File file : kept == null ? new File[0] : kept)
            exported.computeIfAbsent(Integer.parseInt(file.getName().split("-")[1]), c -> new ArrayList<>())
                    .add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** The exported record of that group and place, written again in the folder records are kept in. */
    private void keepExported(int groupCode, int index) throws IOException {
        if (exportFolder != null)
            Files.write(new File(exportFolder, String.format("exported-%03d-%06d.xml", groupCode, index)).toPath(),
                    exported.get(groupCode).get(index).getBytes(StandardCharsets.UTF_8));
    }

    /** The records exported for a group, in the order they came. */
    public synchronized List<String> exported(int groupCode) {
        return new ArrayList<>(exported.getOrDefault(groupCode, Collections.emptyList()));
    }

    /** The records a resource stores, by id. */
    public synchronized Map<String, String> records(String resource) {
        return new TreeMap<>(records.getOrDefault(resource, Collections.emptyMap()));
    }

    /** The calls no rule stored: "resource/action" and their fields. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().replaceAll("/+$", "").split("/");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = parseForm(body);
            if (unavailable) {
                reply(exchange, 503, "Service unavailable");
                return;
            }
            if (path.length < 2) {
                reply(exchange, 404, "Unknown resource");
                return;
            }
            String resource = path[path.length - 2], action = path[path.length - 1];
            // label designs are one set: the designer's saves and deletions (documentDesigns) are the designs the labels load (labelDesign)
            if (resource.equals("documentDesigns") && action.matches("(save|delete)LabelDesign"))
                resource = "labelDesign";
            int erpCloud = Arrays.asList(path).indexOf("ErpCloud");
            if (erpCloud >= 0) {
                String answer;
                synchronized (this) {
                    answer = this.erpCloud.answer(String.join("/", Arrays.copyOfRange(path, erpCloud + 1, path.length)), body, exchange.getRequestHeaders().getFirst("token"));
                }
                reply(exchange, answer == null ? 401 : 200, answer == null ? "Session expired" : answer);
                return;
            }
            if (Arrays.asList(path).contains("PortalRestBookingWS")) {
                String answer;
                try {
                    answer = booking.answer(action, form);
                } catch (RuntimeException e) {
                    reply(exchange, 500, e.getMessage());
                    return;
                }
                reply(exchange, answer == null ? 204 : 200, answer);
                return;
            }
            int erpCentral = Arrays.asList(path).indexOf("ErpCentral");
            String answer;
            synchronized (this) {
                answer = erpCentral >= 0 ? StandInErpCentral.answer(path[erpCentral + 1], body, exported.getOrDefault(2, Collections.emptyList()))
                        : "sync".equals(resource) ? sync(action, form)
                        : "statistics".equals(resource) ? StandInStatistics.answer(action, form, exported.getOrDefault(2, Collections.emptyList()))
                        : "migration".equals(resource) ? migration(action, form)
                        : "setup".equals(resource) ? setup(action, form)
                        : "cashCounts".equals(resource) && StandInCashCounts.answers(action) ? cashCounts.answer(action, form, exported.getOrDefault(2, Collections.emptyList()))
                        : "pendingPayments/voidReceivable".equals(resource + "/" + action) ? voidReceivable(form)
                        : "sales/loadSaleHeaders".equals(resource + "/" + action) ? saleHeaders(form)
                        : "sales/returnSaleOrderUnits".equals(resource + "/" + action) ? returnSaleOrderUnits(form)
                        : "sales/loadSale".equals(resource + "/" + action) ? exportedSale(form)
                        : "sales/returnSaleUnits".equals(resource + "/" + action) ? returnSaleUnits(form)
                        : "invoicing/loadDocument".equals(resource + "/" + action) ? invoicingDocument(form)
                        : "kiosk/saveKioskConfiguration".equals(resource + "/" + action) ? saveKioskConfiguration(form)
                        : "documentDesigns/saveShopReceiptDesign".equals(resource + "/" + action) ? saveShopReceiptDesign(form)
                        : "config/savePosConfiguration".equals(resource + "/" + action) ? savePosConfiguration(form)
                        : "config/getShop".equals(resource + "/" + action) ? shopEntity(form)
                        : "customerScreen".equals(resource) && action.matches("save.*|deleteCustomerScreenResource|upload.*") ? customerScreen(action, form)
                        : "config/getRecordList".equals(resource + "/" + action) ? shopRelationRecords(form)
                        : "config/editShopRelations".equals(resource + "/" + action) ? editShopRelations(form)
                        : "config/getCashBoxes".equals(resource + "/" + action) ? "<list>" + String.join("", records.getOrDefault("cashBoxes", Collections.emptyMap()).values()) + "</list>"
                        : "config/updateShopCashBox".equals(resource + "/" + action) ? updateShopCashBox(form)
                        : "config/updatePosCashBox".equals(resource + "/" + action) ? updatePosCashBox(form)
                        : "hioscreen/getHioScreenConfigById".equals(resource + "/" + action) ? hioScreenRecord("hioScreen", form.get("posId"))
                        : "hioscreen/getOrderStateConfiguration".equals(resource + "/" + action) ? orderStateConfiguration(form.get("screenId"))
                        : "hioscreen/setSlideImages".equals(resource + "/" + action) ? setSlideImages(form)
                        : "paymentMeans/loadShopPaymentMeans".equals(resource + "/" + action) ? shopPaymentMeans(form)
                        : "products/saveFamilies".equals(resource + "/" + action) || "products/saveProductsAndPrices".equals(resource + "/" + action) ? saveCatalogue(form)
                        : "modifiers/saveModifiersGroupList".equals(resource + "/" + action) ? saveModifiersGroups(form)
                        : "menus/saveMenu".equals(resource + "/" + action) ? saveMenu(form)
                        : "products/sortFamilyProducts".equals(resource + "/" + action) ? sortFamilyProducts(form)
                        : "products/loadProductsFirstPage".equals(resource + "/" + action) ? productsFound(form)
                        : "dataImporter/importProducts".equals(resource + "/" + action) ? importProducts(form)
                        : "products/loadKit".equals(resource + "/" + action) ? kit(form)
                        : "bonus/consumeBonus".equals(resource + "/" + action) ? consumeBonus(form)
                        : "loyaltyCards/loadLoyaltyCard".equals(resource + "/" + action) ? loyaltyCard(form)
                        : "loyaltyCards/spendLoyaltyCardBalance".equals(resource + "/" + action) ? spendLoyaltyCardBalance(form)
                        : "sales/consumeAdvancedPayments".equals(resource + "/" + action) ? consumeAdvancedPayments(form)
                        : "sales/refundAdvancedPayment".equals(resource + "/" + action) ? refundAdvancedPayment(form)
                        : "ordersToReceive/loadOrderToReceiveHeaders".equals(resource + "/" + action) ? ordersToReceive(form)
                        : "purchases/loadPurchase".equals(resource + "/" + action) ? purchase(form.get("purchaseGuid")) : store(resource, action, form);
            }
            if (answer == null)
                reply(exchange, 204, null);
            else
                reply(exchange, 200, answer);
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e.getMessage()));
        }
    }

    private String sync(String action, Map<String, String> form) throws Exception {
        if (action.startsWith("download")) {
            String kind = action.replaceAll("^download|Resource$", "");
            String name = kind.equals("ExternalApi") ? form.get("deviceId") + "/" + form.get("fileName") : form.get("fileName");
            Row file = files.getOrDefault(kind, Collections.emptyMap()).get(name);
            if (file == null)
                throw new IOException("No file " + name);
            return file.xml;
        }
        switch (action) {
            case "getSyncReport":
                return syncReport(form.get("xmlData"));
            case "initializeTable":
                return page(form, Long.MIN_VALUE, Long.MAX_VALUE, false);
            case "syncUpdateInsertRecordsTable":
                return page(form, Long.parseLong(form.get("oldAnchor")), Long.parseLong(form.get("newAnchor")), false);
            case "syncDeleteRecordsTable":
                return page(form, Long.parseLong(form.get("oldAnchor")), Long.parseLong(form.get("newAnchor")), true);
            case "exportRecord":
                exported.computeIfAbsent(Integer.parseInt(form.get("groupCode")), c -> new ArrayList<>()).add(form.get("xmlData"));
                keepExported(Integer.parseInt(form.get("groupCode")), exported.get(Integer.parseInt(form.get("groupCode"))).size() - 1);
                if (log != null)
                    log.println("exported to group " + form.get("groupCode") + ": " + form.get("xmlData"));
                return null;
            case "loadNextCashCountDocumentIds":
                return "<cashCountDocumentIds/>";
            case "loadNextCashCountDocuments":
            case "loadCashCountDocuments":
                return "<cashCountDocuments/>";
            case "getCustomerScreenFilenames":
            case "getKioskResourceNames":
            case "getSittingResourceNames":
                StringBuilder names = new StringBuilder("<list>");
                String kind = action.replaceAll("^get|Filenames$|ResourceNames$", "");
                for (Map.Entry<String, Row> file : files.getOrDefault(kind, Collections.emptyMap()).entrySet())
                    if (file.getValue().anchor > Long.parseLong(form.get("oldAnchor")) && file.getValue().anchor <= Long.parseLong(form.get("newAnchor")))
                        names.append("<name>").append(file.getKey()).append("</name>");
                return names.append("</list>").toString();
            case "getExternalApiResourcesNames":
                StringBuilder resources = new StringBuilder("<list>");
                for (String name : files.getOrDefault("ExternalApi", Collections.emptyMap()).keySet())
                    resources.append("<externalApiFileResource><deviceId>").append(name.substring(0, name.indexOf('/')))
                            .append("</deviceId><fileName>").append(name.substring(name.indexOf('/') + 1)).append("</fileName></externalApiFileResource>");
                return resources.append("</list>").toString();
            default:
                calls.add("sync/" + action + " " + form);
                return null;
        }
    }

    /**
     * What the server still knows of a POS: whether the config resource holds it and its shop, the last
     * number of each series among the sales (group 2) and purchases (group 4) it was sent, the current anchor.
     */
    private String migration(String action, Map<String, String> form) throws Exception {
        Map<String, String> config = records.computeIfAbsent("config", r -> new LinkedHashMap<>());
        switch (action) {
            case "getPosStatusAfterMigration":
                boolean posKnown = false, shopKnown = false;
                for (String record : config.values()) {
                    Element element = parse(record).getDocumentElement();
                    posKnown |= form.get("posId").equals(text(element, "posId"));
                    shopKnown |= form.get("shopId").equals(text(element, "shopId"));
                }
                return "<posStatusAfterMigration><isPosLost>" + !posKnown + "</isPosLost><isShopLost>" + !(shopKnown || posKnown)
                        + "</isShopLost></posStatusAfterMigration>";
            case "restorePosDataFromPos":
                Element pos = parse(form.get("xmlPos")).getDocumentElement();
                config.put("pos" + text(pos, "posId"), write(pos));
                return null;
            case "getPosLatestDocumentsReceived":
                return "<posDocumentsInfo><salesBySerie>" + lastNumbers(2, form.get("posId")) + "</salesBySerie><purchasesBySerie>"
                        + lastNumbers(4, form.get("posId")) + "</purchasesBySerie></posDocumentsInfo>";
            case "getLastServerAnchor":
                return Long.toString(anchor);
            default:
                calls.add("migration/" + action + " " + form);
                return null;
        }
    }

    private boolean holdsShop() {
        for (Row shop : tables.getOrDefault(100, Collections.emptyMap()).values())
            if (!shop.deleted)
                return true;
        return false;
    }

    /** The setup server's calls for the account this server holds: whether it has a shop; a POS restored under a new guid. */
    private String setup(String action, Map<String, String> form) throws Exception {
        switch (action) {
            case "isCompanyConfigured":
                return Boolean.toString(holdsShop());
            case "restorePos":
                for (Row row : tables.getOrDefault(104, Collections.emptyMap()).values()) {
                    Element pos = parse(row.xml).getDocumentElement();
                    if (row.deleted || !form.get("posId").equals(text(pos, "id")))
                        continue;
                    records.computeIfAbsent("setup", r -> new LinkedHashMap<>()).put(form.get("posId"), form.get("posGuid"));
                    return "<posConfigInfo><posGuid>" + form.get("posGuid") + "</posGuid><posId>" + form.get("posId") + "</posId><shopId>"
                            + text(pos, "shopId") + "</shopId><isConfigured>" + holdsShop() + "</isConfigured></posConfigInfo>";
                }
                throw new IOException("Unknown POS " + form.get("posId"));
            default:
                calls.add("setup/" + action + " " + form);
                return null;
        }
    }

    private String lastNumbers(int groupCode, String posId) throws Exception {
        Map<String, Integer> last = new TreeMap<>();
        for (String document : exported.getOrDefault(groupCode, Collections.emptyList())) {
            Element header = child(parse(document).getDocumentElement(), "header");
            if (header != null && posId.equals(text(header, "posId")) && text(header, "serie") != null)
                last.merge(text(header, "serie"), Integer.parseInt(text(header, "number")), Math::max);
        }
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, Integer> serie : last.entrySet())
            xml.append("<serie name=\"").append(serie.getKey()).append("\">").append(serie.getValue()).append("</serie>");
        return xml.toString();
    }

    /** The request report with, for each table, the rows to update and delete after the group's old anchor. */
    private String syncReport(String request) throws Exception {
        Document report = parse(request);
        Element root = report.getDocumentElement();
        boolean initialization = "true".equals(text(root, "initialization"));
        for (Element group : descendants(root, "group")) {
            Element groupValue = value(group);
            String old = text(groupValue, "oldAnchor");
            long oldAnchor = initialization || old == null ? 0 : Long.parseLong(old);
            for (Element table : descendants(groupValue, "table")) {
                Element tableValue = value(table);
                int update = 0, delete = 0;
                for (Row row : tables.getOrDefault(Integer.parseInt(table.getAttribute("code")), Collections.emptyMap()).values()) {
                    if (row.deleted ? !initialization && row.anchor > oldAnchor : row.anchor > oldAnchor)
                        if (row.deleted) delete++; else update++;
                }
                set(tableValue, "numRegsUpdate", Integer.toString(update));
                set(tableValue, "numRegsDelete", Integer.toString(delete));
            }
        }
        set(root, "newAnchor", Long.toString(anchor));
        return write(root);
    }

    private String page(Map<String, String> form, long oldAnchor, long newAnchor, boolean deleted) {
        int pageNumber = Integer.parseInt(form.get("pageNumber")), pageSize = Integer.parseInt(form.get("pageSize"));
        List<String> rows = new ArrayList<>();
        for (Row row : tables.getOrDefault(Integer.parseInt(form.get("tableCode")), Collections.emptyMap()).values())
            if (row.deleted == deleted && row.anchor > oldAnchor && row.anchor <= newAnchor)
                rows.add(row.xml);
        StringBuilder xml = new StringBuilder("<list>");
        for (int i = (pageNumber - 1) * pageSize; i < rows.size() && i < pageNumber * pageSize; i++)
            xml.append(rows.get(i));
        return xml.append("</list>").toString();
    }

    /**
     * Takes up to amount off what is left to collect of a sale's payment line: the receivable stored
     * for it (saleGuid, paymentMeanLineNumber; one paid off is dropped), else that payment line of the
     * sale the POS exported (group 2), less what was voided of it before. Answers the amount voided.
     */
    private String voidReceivable(Map<String, String> form) throws Exception {
        Map<String, String> stored = records.computeIfAbsent("pendingPayments", r -> new LinkedHashMap<>());
        String saleGuid = form.get("saleGuid"), line = form.get("paymentMeanLineNumber");
        BigDecimal amount = new BigDecimal(form.get("amount"));
        for (String id : new ArrayList<>(stored.keySet())) {
            Element record = parse(stored.get(id)).getDocumentElement();
            if (!saleGuid.equalsIgnoreCase(text(record, "saleGuid")) || !line.equals(text(record, "paymentMeanLineNumber")))
                continue;
            BigDecimal pending = new BigDecimal(text(record, "amount")), voided = pending.min(amount);
            set(record, "amount", pending.subtract(voided).toPlainString());
            if (pending.compareTo(voided) <= 0)
                stored.remove(id);
            else
                stored.put(id, write(record));
            return voided.toPlainString();
        }
        for (String sale : exported.getOrDefault(2, Collections.emptyList())) {
            Element document = parse(sale).getDocumentElement();
            if (!saleGuid.equalsIgnoreCase(text(child(document, "header"), "documentId")))
                continue;
            Element payments = child(document, "paymentMeans");
            for (Node node = payments == null ? null : payments.getFirstChild(); node != null; node = node.getNextSibling())
                if (node instanceof Element && line.equals(text((Element) node, "lineNumber"))) {
                    String key = saleGuid.toLowerCase() + "/" + line;
                    BigDecimal pending = new BigDecimal(text((Element) node, "amount")).abs().subtract(voidedReceivables.getOrDefault(key, BigDecimal.ZERO));
                    BigDecimal voided = pending.max(BigDecimal.ZERO).min(amount);
                    voidedReceivables.merge(key, voided, BigDecimal::add);
                    return voided.toPlainString();
                }
        }
        return BigDecimal.ZERO.toPlainString();
    }

    /**
     * The headers of the sales the POS exported (group 2) whose day lies within the filter's start and
     * end dates, of its shop, POS, serie and number when those are set, a page of them (pageNumber
     * from 0, pageSize) in a document header list, each naming its customer as this server keeps it.
     */
    private String saleHeaders(Map<String, String> form) throws Exception {
        Element filter = parse(form.get("xmlFilter")).getDocumentElement();
        String from = day(text(filter, "startDate")), to = day(text(filter, "endDate")), serie = text(filter, "serie");
        List<String> headers = new ArrayList<>();
        List<String> sales = exported.getOrDefault(2, Collections.emptyList());
        for (String sale : sales) {
            Element header = child(parse(sale).getDocumentElement(), "header");
            set(header, "documentCloudId", Integer.toString(sales.indexOf(sale) + 1));
            String date = day(text(header, "date"));
            if (date == null || (from != null && date.compareTo(from) < 0) || (to != null && date.compareTo(to) > 0)
                    || (serie != null && !serie.isEmpty() && !serie.equals(text(header, "serie"))))
                continue;
            boolean matches = true;
            for (String id : new String[]{"shopId", "posId", "documentNumber", "contactId"}) {
                String wanted = text(filter, id);
                String value = text(header, id.equals("documentNumber") ? "number" : id.equals("contactId") ? "customerId" : id);
                if (wanted != null && Integer.parseInt(wanted) > 0 && !wanted.equals(value))
                    matches = false;
            }
            if (!"true".equals(text(filter, "allDocumentTypeVisible")) && child(filter, "visibleDocumentTypes") != null
                    && !child(filter, "visibleDocumentTypes").getTextContent().matches("(?s).*\\b" + text(header, "documentTypeId") + "\\b.*"))
                matches = false;
            String customer = records.getOrDefault("customers", Collections.emptyMap()).get(text(header, "customerId"));
            if (matches && customer != null)
                set(header, "contactName", text(parse(customer).getDocumentElement(), "name"));
            if (matches)
                headers.add(write((Element) header.getOwnerDocument().renameNode(header, null, "documentHeader")));
        }
        int pageNumber = Integer.parseInt(form.getOrDefault("pageNumber", "0")), pageSize = Math.max(1, Integer.parseInt(form.getOrDefault("pageSize", "100")));
        StringBuilder xml = new StringBuilder("<documentHeaderList><list>");
        for (int i = pageNumber * pageSize; i < headers.size() && i < (pageNumber + 1) * pageSize; i++)
            xml.append(headers.get(i));
        return xml.append("</list><pageNumber>").append(pageNumber).append("</pageNumber><totalNumPages>").append((headers.size() + pageSize - 1) / pageSize)
                .append("</totalNumPages><totalNumRecords>").append(headers.size()).append("</totalNumRecords></documentHeaderList>").toString();
    }

    /**
     * The last version the POS exported (group 2) of the sale of that saleGuid, or of that serie and number, its lines
     * and payment means named after the products and payment means of this server's tables (the POS sends no names),
     * its header holding its customer as saved on this server; a sale it was never sent is an error ("Document not found").
     */
    private String exportedSale(Map<String, String> form) throws Exception {
        String found = null;
        for (String sale : exported.getOrDefault(2, Collections.emptyList())) {
            Element header = child(parse(sale).getDocumentElement(), "header");
            if (form.containsKey("saleGuid") ? form.get("saleGuid").equalsIgnoreCase(text(header, "documentId"))
                    : form.get("serie").equals(text(header, "serie")) && form.get("number").equals(text(header, "number")))
                found = sale;
        }
        if (found == null)
            throw new IOException("Document not found");
        Element sale = parse(found).getDocumentElement();
        name(child(sale, "lines"), "productName", "ProductData", "productId");
        name(child(sale, "paymentMeans"), "paymentMeanName", "PaymentMeanData", "paymentMeanId");
        addCustomer(sale);
        return write(sale);
    }

    /** Each item of the list without a name takes the name of the row (of any table) of that kind whose id it holds. */
    private void name(Element list, String nameElement, String rowElement, String idElement) throws Exception {
        for (Node item = list == null ? null : list.getFirstChild(); item != null; item = item.getNextSibling()) {
            if (!(item instanceof Element) || (text((Element) item, nameElement) != null && !text((Element) item, nameElement).isEmpty()))
                continue;
            for (Map<String, Row> table : tables.values())
                for (Row row : table.values()) {
                    Element data = row.deleted ? null : parse(row.xml).getDocumentElement();
                    if (data != null && data.getNodeName().equals(rowElement) && String.valueOf(text(data, "id")).equals(text((Element) item, idElement)))
                        set((Element) item, nameElement, text(data, "name"));
                }
        }
    }

    /** The units of a return join the returned units of the lines (by lineId) of the sale as last exported; answers the sale's id. */
    private String returnSaleUnits(Map<String, String> form) throws Exception {
        Element info = parse(form.get("xmlReturnInfo")).getDocumentElement();
        String saleId = text(info, "documentId");
        List<String> sales = exported.getOrDefault(2, new ArrayList<>());
        for (int i = sales.size() - 1; i >= 0; i--) {
            Element sale = parse(sales.get(i)).getDocumentElement(), lines = child(sale, "lines");
            if (!saleId.equalsIgnoreCase(text(child(sale, "header"), "documentId")) || lines == null)
                continue;
            Element returned = child(info, "lines");
            for (Node item = returned == null ? null : returned.getFirstChild(); item != null; item = item.getNextSibling())
                for (Node line = lines.getFirstChild(); item instanceof Element && line != null; line = line.getNextSibling())
                    if (line instanceof Element && text((Element) item, "lineId").equalsIgnoreCase(text((Element) line, "lineId"))) {
                        String before = text((Element) line, "returnedUnits");
                        set((Element) line, "returnedUnits", Double.toString((before == null ? 0 : Double.parseDouble(before)) + Double.parseDouble(text((Element) item, "units"))));
                    }
            sales.set(i, write(sale));
            keepExported(2, i);
            return saleId;
        }
        throw new IOException("Document not found");
    }

    /** The exported sale of that cloud id (its place among the sales, from 1), its header holding its customer as saved on this server ("customers"). */
    private String invoicingDocument(Map<String, String> form) throws Exception {
        List<String> sales = exported.getOrDefault(2, Collections.emptyList());
        int index = Integer.parseInt(form.get("docId")) - 1;
        if (index < 0 || index >= sales.size())
            return null;
        Element sale = parse(sales.get(index)).getDocumentElement();
        Element header = child(sale, "header");
        set(header, "documentCloudId", form.get("docId"));
        addCustomer(sale);
        return write(sale);
    }

    /** The sale's header takes its customer as saved on this server ("customers"), where it holds none. */
    private void addCustomer(Element sale) throws Exception {
        Element header = child(sale, "header");
        String customer = records.getOrDefault("customers", Collections.emptyMap()).get(text(header, "customerId"));
        if (customer != null && child(header, "customer") == null)
            header.appendChild(sale.getOwnerDocument().importNode(parse(customer).getDocumentElement(), true));
    }

    /** Keeps the units returned of an order (the return sent under the order's id, in "saleOrderReturns") and answers the order's id. */
    private String returnSaleOrderUnits(Map<String, String> form) throws Exception {
        String orderId = text(child(parse(form.get("xmlData")).getDocumentElement(), "header"), "documentId");
        records.computeIfAbsent("saleOrderReturns", r -> new LinkedHashMap<>()).put(orderId, form.get("xmlData"));
        return orderId;
    }

    /** The last version the POS exported (group 4) of the purchase with this guid, its lines named after the products of this server's tables, or nothing. */
    private String purchase(String guid) throws Exception {
        String found = null;
        for (String purchase : exported.getOrDefault(4, Collections.emptyList()))
            if (guid.equalsIgnoreCase(text(child(parse(purchase).getDocumentElement(), "header"), "documentId")))
                found = purchase;
        if (found == null)
            return null;
        Element purchase = parse(found).getDocumentElement();
        name(child(purchase, "lines"), "productName", "ProductData", "productId");
        return write(purchase);
    }

    /**
     * The headers of the provider's purchase orders (type 12) the POS exported, each as last exported, that still
     * have a line with units not received, after the headers stored under this resource for the provider.
     */
    private String ordersToReceive(Map<String, String> form) throws Exception {
        StringBuilder xml = new StringBuilder("<list><list>");
        for (String header : records.getOrDefault("ordersToReceive", Collections.emptyMap()).values())
            if (matches(parse(header).getDocumentElement(), form))
                xml.append(header);
        Set<String> listed = new HashSet<>();
        List<String> purchases = exported.getOrDefault(4, Collections.emptyList());
        for (int i = purchases.size() - 1; i >= 0; i--) {
            Element order = parse(purchases.get(i)).getDocumentElement(), header = child(order, "header");
            if (!listed.add(text(header, "documentId")) || !"12".equals(text(header, "documentTypeId")) || !form.get("providerId").equals(text(header, "providerId")))
                continue;
            boolean pending = false;
            Element lines = child(order, "lines");
            for (Node line = lines == null ? null : lines.getFirstChild(); line != null; line = line.getNextSibling())
                if (line instanceof Element && text((Element) line, "units") != null) {
                    String received = text((Element) line, "receivedUnits");
                    pending |= Double.parseDouble(text((Element) line, "units")) > (received == null ? 0 : Double.parseDouble(received));
                }
            if (pending)
                xml.append(write((Element) header.getOwnerDocument().renameNode(header, null, "documentHeader")));
        }
        return xml.append("</list></list>").toString();
    }

    /** The day (yyyy-MM-dd) a date element begins with. */
    private static String day(String date) {
        return date == null || date.length() < 10 ? null : date.substring(0, 10);
    }

    /**
     * A kiosk's configuration is kept under its posId (records "kiosk"); the answer is the change data
     * the POS keeps: the same values, the service types as one number (units local, tens takeaway,
     * hundreds table), the loyalty options under their RKIOSK names and whether the cover mode changed.
     * Images, families and languages travel in no element of the configuration, so none is answered as changed.
     */
    /** The catalogue's records, by element name: their table code and id element. */
    private static final Map<String, Object[]> CATALOGUE_IDS = new java.util.HashMap<>();
    static {
        CATALOGUE_IDS.put("family", new Object[] {807, "familyId"});
        CATALOGUE_IDS.put("product", new Object[] {808, "productId"});
        CATALOGUE_IDS.put("productSize", new Object[] {812, "productSizeId"});
        CATALOGUE_IDS.put("barCode", new Object[] {813, "barCodeId"});
        CATALOGUE_IDS.put("reference", new Object[] {825, "referenceId"});
    }
    /** The last id given to a new record of each table code. */
    private final Map<Integer, Integer> lastIds = new TreeMap<>();

    /**
     * products/saveFamilies and saveProductsAndPrices: a family (of xmlFamilies), a product, size, bar
     * code or reference (of xmlProducts) sent with a temporary (negative) id gets the next id of its
     * table (above the shop's synchronized rows and the records saved here), and every element of the
     * call holding that temporary id under the same name (a size's product, a bar code's size, the
     * prices, a subfamily's parent) takes the new one. The families are kept under "families", the products (with their
     * sizes) under "catalogue", the prices under "prices"; the ids in xmlOrderedIds are deleted. The
     * answer lists the ids given (table code, old id, new id) as an IdentifierList.
     */
    private String saveCatalogue(Map<String, String> form) throws Exception {
        Map<String, Integer> given = new LinkedHashMap<>();
        List<Element> roots = new ArrayList<>();
        for (String field : new String[] {"xmlFamilies", "xmlProducts", "xmlPrices"})
            if (form.get(field) != null) {
                Element root = parse(form.get(field)).getDocumentElement();
                roots.add(root);
                for (Element element : leaves(root)) {
                    Object[] table = CATALOGUE_IDS.get(((Element) element.getParentNode()).getTagName());
                    String id = element.getTextContent().trim();
                    if (table != null && table[1].equals(element.getTagName()) && id.startsWith("-") && !given.containsKey(table[1] + id)
                            && field.equals(table[0].equals(807) ? "xmlFamilies" : "xmlProducts"))
                        given.put(table[1] + id, nextId((Integer) table[0]));
                }
            }
        for (Element root : roots) {
            for (Element element : leaves(root))
                if (given.containsKey(element.getTagName() + element.getTextContent().trim()))
                    element.setTextContent(given.get(element.getTagName() + element.getTextContent().trim()).toString());
                else if (element.getTagName().equals("parentFamilyId") && given.containsKey("familyId" + element.getTextContent().trim()))
                    element.setTextContent(given.get("familyId" + element.getTextContent().trim()).toString());
            Element list = child(root, "list") != null ? child(root, "list") : root;
            for (Node node = list.getFirstChild(); node != null; node = node.getNextSibling())
                if (node instanceof Element) {
                    Element record = (Element) node;
                    String kind = record.getTagName();
                    records.computeIfAbsent(kind.equals("family") ? "families" : kind.equals("price") ? "prices" : "catalogue", r -> new LinkedHashMap<>())
                            .put(kind.equals("price") ? text(record, "priceListId") + "/" + text(record, "productSizeId") : text(record, kind + "Id"), write(record));
                }
        }
        if (form.get("xmlOrderedIds") != null) {
            Map<String, String> stored = records.computeIfAbsent(form.containsKey("xmlFamilies") ? "families" : "catalogue", r -> new LinkedHashMap<>());
            for (Element id : leaves(parse(form.get("xmlOrderedIds")).getDocumentElement()))
                stored.remove(id.getTextContent().trim());
        }
        StringBuilder answer = new StringBuilder("<identifierList><list>");
        for (Map.Entry<String, Integer> id : given.entrySet())
            for (Object[] table : CATALOGUE_IDS.values())
                if (id.getKey().startsWith(table[1] + "-"))
                    answer.append("<identifier><tableCode>").append(table[0]).append("</tableCode><oldId>").append(id.getKey().substring(((String) table[1]).length()))
                            .append("</oldId><newId>").append(id.getValue()).append("</newId></identifier>");
        return answer.append("</list></identifierList>").toString();
    }

    /**
     * modifiers/saveModifiersGroupList: each group sent with a temporary (negative) id gets the next id of the
     * modifier groups (table 817) and is kept under "modifiers" by its id (with its modifiers and prices); the
     * answer lists the ids given as an IdentifierList.
     */
    private String saveModifiersGroups(Map<String, String> form) throws Exception {
        StringBuilder answer = new StringBuilder("<identifierList><list>");
        Element root = parse(form.get("xmlModifiersGroups")).getDocumentElement();
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element) {
                Element group = (Element) node;
                String oldId = text(group, "modifiersGroupId");
                if (oldId != null && oldId.startsWith("-")) {
                    String newId = Integer.toString(nextId(817));
                    for (Element element : leaves(group))
                        if (element.getTagName().equals("modifiersGroupId") && element.getTextContent().trim().equals(oldId))
                            element.setTextContent(newId);
                    answer.append("<identifier><tableCode>817</tableCode><oldId>").append(oldId).append("</oldId><newId>").append(newId).append("</newId></identifier>");
                }
                records.computeIfAbsent("modifiers", r -> new LinkedHashMap<>()).put(text(group, "modifiersGroupId"), write(group));
            }
        return answer.append("</list></identifierList>").toString();
    }

    /**
     * menus/saveMenu: the menu (a product), its size and its orders sent with temporary (negative) ids get the next
     * ids of their tables (808, 812, 815), wherever those ids stand in the call; the menu is kept under "catalogue"
     * with the products. The answer (MenuResponse) gives the menu's and its size's ids and the orders' new ids.
     */
    private String saveMenu(Map<String, String> form) throws Exception {
        Element menu = parse(form.get("xmlMenu")).getDocumentElement();
        Map<String, String> given = new LinkedHashMap<>();
        StringBuilder orders = new StringBuilder();
        for (Element element : leaves(menu)) {
            String name = element.getTagName(), id = element.getTextContent().trim();
            int table = name.equals("productId") ? 808 : name.equals("productSizeId") ? 812 : name.equals("menuOrderId") ? 815 : 0;
            if (table == 0 || !id.startsWith("-"))
                continue;
            if (!given.containsKey(name + id)) {
                given.put(name + id, Integer.toString(nextId(table)));
                if (table == 815)
                    orders.append("<identifier><tableCode>815</tableCode><oldId>").append(id).append("</oldId><newId>").append(given.get(name + id)).append("</newId></identifier>");
            }
            element.setTextContent(given.get(name + id));
        }
        records.computeIfAbsent("catalogue", r -> new LinkedHashMap<>()).put(text(menu, "productId"), write(menu));
        Element size = (Element) menu.getElementsByTagName("productSizeId").item(0);
        return "<menuResponse><productId>" + text(menu, "productId") + "</productId><productSizeId>" + (size == null ? "0" : size.getTextContent().trim())
                + "</productSizeId><newMenuOrderIds>" + orders + "</newMenuOrderIds></menuResponse>";
    }

    /** products/sortFamilyProducts: each product's place in its family (records "familyProducts"); a negative position takes it out. */
    private String sortFamilyProducts(Map<String, String> form) throws Exception {
        Map<String, String> stored = records.computeIfAbsent("familyProducts", r -> new LinkedHashMap<>());
        Element list = child(parse(form.get("xmlPositions")).getDocumentElement(), "list");
        for (Node node = list == null ? null : list.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element) {
                String key = text((Element) node, "familyId") + "/" + text((Element) node, "productId");
                if (text((Element) node, "position").startsWith("-"))
                    stored.remove(key);
                else
                    stored.put(key, write((Element) node));
            }
        return null;
    }

    /**
     * products/loadProductsFirstPage: the shop's products (its synchronized rows, and the products saved
     * here in their place) that the filter takes: its mainFilter within the name (any case), its family
     * (familyId); each with its sizes and, as priceAmount, its first size's price in the filter's price
     * list. All in one page: the client pages them itself.
     */
    private String productsFound(Map<String, String> form) throws Exception {
        Element filter = parse(form.get("xmlFilter")).getDocumentElement();
        String name = text(filter, "mainFilter") == null ? "" : text(filter, "mainFilter").toLowerCase(), familyId = text(filter, "familyId");
        Document answer = parse("<productsPagedList><list/><totalNumPages>1</totalNumPages></productsPagedList>");
        Map<String, Element> products = new LinkedHashMap<>();
        for (Element row : rows(808)) {
            Element product = answer.createElement("product"), sizes = answer.createElement("sizes");
            set(product, "productId", text(row, "id"));
            set(product, "name", text(row, "name"));
            product.appendChild(sizes);
            for (Element sizeRow : rows(812))
                if (text(row, "id").equals(text(sizeRow, "productId"))) {
                    Element size = (Element) sizes.appendChild(answer.createElement("productSize"));
                    set(size, "productSizeId", text(sizeRow, "id"));
                    set(size, "productId", text(row, "id"));
                    set(size, "name", text(sizeRow, "name"));
                }
            products.put(text(row, "id"), product);
        }
        for (String record : records.getOrDefault("catalogue", Collections.emptyMap()).values()) {
            Element product = (Element) answer.importNode(parse(record).getDocumentElement(), true);
            products.put(text(product, "productId"), product);
        }
        List<Element> links = rows(809);
        for (String link : records.getOrDefault("familyProducts", Collections.emptyMap()).values())
            links.add(parse(link).getDocumentElement());
        List<Element> prices = rows(821);
        for (String price : records.getOrDefault("prices", Collections.emptyMap()).values())
            prices.add(parse(price).getDocumentElement());
        Element list = child(answer.getDocumentElement(), "list");
        for (Element product : products.values()) {
            String productId = text(product, "productId");
            boolean inFamily = familyId == null || familyId.isEmpty();
            for (Element link : inFamily ? Collections.<Element>emptyList() : links)
                inFamily |= familyId.equals(text(link, "familyId")) && productId.equals(text(link, "productId"));
            if (!inFamily || !String.valueOf(text(product, "name")).toLowerCase().contains(name))
                continue;
            Element size = child(product, "sizes") == null ? null : child(child(product, "sizes"), "productSize");
            for (Element price : prices)
                if (size != null && text(size, "productSizeId").equals(text(price, "productSizeId")) && String.valueOf(text(filter, "priceListId")).equals(text(price, "priceListId")))
                    set(product, "priceAmount", text(price, "price"));
            list.appendChild(product);
        }
        return write(answer.getDocumentElement());
    }

    /** products/loadKit: the kit (a productInfo record of "products") of the product and size asked for. */
    private String kit(Map<String, String> form) throws Exception {
        for (String record : records.getOrDefault("products", Collections.emptyMap()).values()) {
            Element kit = parse(record).getDocumentElement(), product = child(kit, "product"), size = child(kit, "productSize");
            if (kit.getTagName().equals("productInfo") && product != null && form.get("productId").equals(text(product, "productId"))
                    && (size == null || form.get("productSizeId").equals(text(size, "productSizeId"))))
                return record;
        }
        return null;
    }

    /** The live synchronized rows of a table. */
    private List<Element> rows(int tableCode) throws Exception {
        List<Element> found = new ArrayList<>();
        for (Row row : tables.getOrDefault(tableCode, Collections.emptyMap()).values())
            if (!row.deleted)
                found.add(parse(row.xml).getDocumentElement());
        return found;
    }

    /** The elements under root that hold a value (no element of their own), in document order. */
    private static List<Element> leaves(Element root) {
        List<Element> found = new ArrayList<>();
        org.w3c.dom.NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++)
            if (((Element) all.item(i)).getElementsByTagName("*").getLength() == 0)
                found.add((Element) all.item(i));
        return found;
    }

    /**
     * dataImporter/importProducts: each product of xmlProducts is looked for among the catalogue's
     * products saved here by matchingCriteria (1 bar code, 2 reference and size, 3 internal code as the
     * product id); one found is renamed when updateCriteria isn't 0, one not found is added when
     * insertCriteria isn't 0, as a product with one size (the file's size) holding its bar code.
     * Matched by bar code, a product of the synchronized rows (its size's bar code, 813) is found too. What is added goes
     * out as the POS's sync rows ({@link #serveImported}); a product renamed, as its row (808) renamed where it has one.
     */
    private String importProducts(Map<String, String> form) throws Exception {
        Map<String, String> catalogue = records.computeIfAbsent("catalogue", r -> new LinkedHashMap<>());
        int matching = Integer.parseInt(form.get("matchingCriteria"));
        for (Element imported : elements(parse(form.get("xmlProducts")).getDocumentElement())) {
            String barCode = String.valueOf(text(imported, "barCode")), size = String.valueOf(text(imported, "size"));
            String found = null;
            for (Map.Entry<String, String> record : catalogue.entrySet()) {
                Element product = parse(record.getValue()).getDocumentElement();
                boolean same = false;
                if (matching == 1)
                    for (Element code : leaves(product))
                        same |= code.getTagName().equals("barCode") && code.getTextContent().trim().equals(barCode);
                else if (matching == 2)
                    same = child(product, "reference") != null && String.valueOf(text(imported, "reference")).equals(text(child(product, "reference"), "reference")) && child(product, "sizes") != null
                            && child(child(product, "sizes"), "productSize") != null && size.equals(text(child(child(product, "sizes"), "productSize"), "name"));
                else
                    same = String.valueOf(text(imported, "internalCode")).equals(record.getKey());
                if (same)
                    found = record.getKey();
            }
            String synced = found == null && matching == 1 ? syncedProductOfBarCode(barCode) : found;
            if (synced != null && !"0".equals(form.get("updateCriteria")) && tables.getOrDefault(808, Collections.emptyMap()).containsKey(synced)
                    && !tables.get(808).get(synced).deleted) {
                // the product's row renamed for the POS
                Element row = parse(tables.get(808).get(synced).xml).getDocumentElement();
                set(row, "name", text(imported, "name") == null ? "" : text(imported, "name"));
                putRow(808, synced, write(row));
            }
            if (found == null && synced != null)
                continue;
            if (found != null && !"0".equals(form.get("updateCriteria"))) {
                Element product = parse(catalogue.get(found)).getDocumentElement();
                child(product, "name").setTextContent(text(imported, "name"));
                catalogue.put(found, write(product));
            } else if (found == null && !"0".equals(form.get("insertCriteria"))) {
                int productId = nextId(808), sizeId = nextId(812), barCodeId = nextId(813);
                catalogue.put(String.valueOf(productId), "<product><productId>" + productId + "</productId><name>" + escape(text(imported, "name"))
                        + "</name><reference><productId>" + productId + "</productId><reference>" + escape(text(imported, "reference")) + "</reference></reference><sizes><productSize><productSizeId>" + sizeId
                        + "</productSizeId><productId>" + productId + "</productId><name>" + escape(size) + "</name><barCodes><barCode><barCodeId>" + barCodeId
                        + "</barCodeId><productSizeId>" + sizeId + "</productSizeId><barCode>" + escape(barCode) + "</barCode></barCode></barCodes></productSize></sizes></product>");
                serveImported(parse(catalogue.get(String.valueOf(productId))).getDocumentElement());
            }
        }
        return null;
    }

    /** The key of the live product row (808) whose size has a bar code row (813, 812) of that code, or null. */
    private String syncedProductOfBarCode(String barCode) throws Exception {
        for (Element code : rows(813))
            if (barCode.equals(text(code, "barCode")))
                for (Element size : rows(812))
                    if (String.valueOf(text(code, "productSizeId")).equals(text(size, "id")))
                        for (Map.Entry<String, Row> product : tables.getOrDefault(808, Collections.emptyMap()).entrySet())
                            if (!product.getValue().deleted && String.valueOf(text(size, "productId")).equals(text(parse(product.getValue().xml).getDocumentElement(), "id")))
                                return product.getKey();
        return null;
    }

    /**
     * An imported product (a catalogue record) as the rows the POS's synchronisation imports: the product (808, sold, by
     * units), its size (812, the file's size or Unit) and the size's bar code (813) where the file gives one; for each
     * shop, its price in the shop's default price list (821, 0: the file gives none, so the sale asks it) and the shop's
     * default sale taxes (823, from DefaultShopTax rows of type 1). The file gives no family: it has none (FamilyProduct 809).
     */
    private void serveImported(Element product) throws Exception {
        String productId = text(product, "productId");
        Element size = child(product, "sizes") == null ? null : child(child(product, "sizes"), "productSize");
        if (size == null)
            return;
        String sizeId = text(size, "productSizeId"), sizeName = text(size, "name") == null || text(size, "name").isEmpty() ? "Unit" : text(size, "name");
        putRow(808, productId, "<ProductData><id>" + productId + "</id><type>1</type><name>" + escape(text(product, "name")) + "</name><saleUnits>u</saleUnits>"
                + "<allowDiscounts>true</allowDiscounts><sold>true</sold><backgroundColor>-1</backgroundColor><measuringUnitId>1</measuringUnitId></ProductData>");
        putRow(812, sizeId, "<ProductSizeData><id>" + sizeId + "</id><name>" + escape(sizeName) + "</name><productId>" + productId
                + "</productId><position>1</position><sold>true</sold></ProductSizeData>");
        org.w3c.dom.NodeList codes = size.getElementsByTagName("barCode");
        for (int i = 0; i < codes.getLength(); i++) {
            Element code = (Element) codes.item(i);
            if (text(code, "barCodeId") != null && text(code, "barCode") != null && !text(code, "barCode").isEmpty())
                putRow(813, text(code, "barCodeId"), "<BarCodeData><id>" + text(code, "barCodeId") + "</id><productSizeId>" + sizeId + "</productSizeId><barCode>"
                        + escape(text(code, "barCode")) + "</barCode><defaultUnits>1</defaultUnits></BarCodeData>");
        }
        for (Element shop : rows(100)) {
            String priceListId = text(shop, "defaultPriceListId");
            if (priceListId != null && !tables.getOrDefault(821, Collections.emptyMap()).containsKey(priceListId + "/" + productId + "/" + sizeId))
                putRow(821, priceListId + "/" + productId + "/" + sizeId, "<PriceData><priceListId>" + priceListId + "</priceListId><productId>" + productId
                        + "</productId><productSizeId>" + sizeId + "</productSizeId><price>0</price><discount>0</discount></PriceData>");
            for (Element tax : rows(401))
                if (String.valueOf(text(shop, "id")).equals(text(tax, "shopId")) && "1".equals(text(tax, "type")))
                    putRow(823, productId + "/" + text(shop, "regionId") + "/1/" + text(tax, "position"), "<ProductTaxData><id>" + productId + "</id><regionId>"
                            + text(shop, "regionId") + "</regionId><type>1</type><position>" + text(tax, "position") + "</position><taxId>" + text(tax, "taxId") + "</taxId></ProductTaxData>");
        }
    }

    /** The elements directly under root (or under its list). */
    private static List<Element> elements(Element root) {
        List<Element> found = new ArrayList<>();
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element)
                found.add((Element) node);
        return found;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The next id of a catalogue table: above its synchronized rows, the records saved here and the ids given before. */
    private int nextId(int tableCode) throws Exception {
        int last = lastIds.getOrDefault(tableCode, 0);
        List<String> known = new ArrayList<>(records.getOrDefault(tableCode == 807 ? "families" : tableCode == 808 ? "catalogue" : tableCode == 817 ? "modifiers" : "", Collections.emptyMap()).keySet());
        for (Element row : rows(tableCode))
            known.add(String.valueOf(text(row, "id")));
        for (String id : known)
            if (id.matches("\\d+"))
                last = Math.max(last, Integer.parseInt(id));
        lastIds.put(tableCode, last + 1);
        return last + 1;
    }

    /**
     * documentDesigns/saveShopReceiptDesign: each line of the design sent without an id of its own (0 or a temporary
     * negative one) gets the next one above the design's lines and those given before; the design is kept under "documentDesigns", its lines as the shop's
     * rows of the synchronized ReceiptDesign table (1600, those of the shop it no longer holds deleted), and the answer lists the ids given
     * (table code 1600, old id, new id).
     */
    private String saveShopReceiptDesign(Map<String, String> form) throws Exception {
        Element design = parse(form.get("xmlShopReceiptDesign")).getDocumentElement();
        StringBuilder answer = new StringBuilder("<shopReceiptDesignResponse><newReceiptDesignIds>");
        int last = lastIds.getOrDefault(1600, 0);
        for (Element id : leaves(design))
            if (id.getTagName().equals("receiptDesignId"))
                last = Math.max(last, Integer.parseInt(id.getTextContent().trim()));
        for (Element id : leaves(design))
            if (id.getTagName().equals("receiptDesignId") && Integer.parseInt(id.getTextContent().trim()) <= 0) {
                int newId = ++last;
                answer.append("<identifier><tableCode>1600</tableCode><oldId>").append(id.getTextContent().trim()).append("</oldId><newId>")
                        .append(newId).append("</newId></identifier>");
                id.setTextContent(String.valueOf(newId));
            }
        lastIds.put(1600, last);
        // the design's lines become the shop's rows of the ReceiptDesign table (1600) that the sync serves, in place of those it had
        Set<String> lines = new HashSet<>();
        for (Element id : leaves(design))
            if (id.getTagName().equals("receiptDesignId") && id.getParentNode().getParentNode().getParentNode() == design) {
                Element row = (Element) id.getParentNode().cloneNode(true);
                row.getOwnerDocument().renameNode(child(row, "receiptDesignId"), null, "id");
                set(row, "shopId", text(design, "shopId"));
                lines.add(text(row, "id"));
                putRow(1600, text(row, "id"), write((Element) row.getOwnerDocument().renameNode(row, null, "ReceiptDesignData")));
            }
        for (Map.Entry<String, Row> row : new ArrayList<>(tables.getOrDefault(1600, Collections.emptyMap()).entrySet()))
            if (!row.getValue().deleted && !lines.contains(row.getKey()) && String.valueOf(text(design, "shopId")).equals(text(parse(row.getValue().xml).getDocumentElement(), "shopId")))
                deleteRow(1600, row.getKey());
        records.computeIfAbsent("documentDesigns", r -> new LinkedHashMap<>()).put("shop" + text(design, "shopId"), write(design));
        return answer.append("</newReceiptDesignIds></shopReceiptDesignResponse>").toString();
    }

    private String saveKioskConfiguration(Map<String, String> form) throws Exception {
        Element configuration = parse(form.get("xmlKioskConfiguration")).getDocumentElement();
        records.computeIfAbsent("kiosk", r -> new LinkedHashMap<>()).put(form.get("posId"), write(configuration));
        // The POS it holds keeps the cover as its parameters (PosConfiguration 933 mode, 934 video, 935 sequence, 936 interval), as getPos answers them.
        StringBuilder sequence = new StringBuilder();
        Element names = child(configuration, "coverImageSequence");
        for (Node node = names == null ? null : names.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element)
                sequence.append(sequence.length() == 0 ? "" : ",").append(node.getTextContent().trim());
        for (Map.Entry<String, String> record : records.computeIfAbsent("config", r -> new LinkedHashMap<>()).entrySet()) {
            Element pos = parse(record.getValue()).getDocumentElement();
            if (!pos.getTagName().equals("pos") || !form.get("posId").equals(text(pos, "posId")))
                continue;
            setParameter(pos, 933, "intValue", String.valueOf(text(configuration, "coverMode")));
            setParameter(pos, 934, "stringValue", text(configuration, "coverVideo") == null ? "" : text(configuration, "coverVideo"));
            setParameter(pos, 935, "stringValue", sequence.toString());
            setParameter(pos, 936, "intValue", String.valueOf(text(configuration, "coverImageSequenceInterval")));
            StringBuilder paymentMeans = new StringBuilder();
            Element ids = child(configuration, "otherAssignedPaymentMeanIdList");
            for (Node node = ids == null ? null : ids.getFirstChild(); node != null; node = node.getNextSibling())
                if (node instanceof Element)
                    paymentMeans.append(paymentMeans.length() == 0 ? "" : ",").append(node.getTextContent().trim());
            setParameter(pos, 924, "stringValue", paymentMeans.toString());
            record.setValue(write(pos));
        }
        Document answer = parse("<kioskConfigurationChangedData/>");
        Element changes = answer.getDocumentElement();
        for (Node node = configuration.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && !node.getNodeName().matches("is.*(Changed|Modified)|serviceType(Local|Takeaway|Table)|allowOnlyLoyaltyCard|goToReceiptOnReadCard|(sub)?[fF]amiliesList|languageList|resourcesToDelete"))
                changes.appendChild(answer.importNode(node, true));
        set(changes, "serviceTypes", Integer.toString(("true".equals(text(configuration, "serviceTypeLocal")) ? 1 : 0)
                + ("true".equals(text(configuration, "serviceTypeTakeaway")) ? 10 : 0) + ("true".equals(text(configuration, "serviceTypeTable")) ? 100 : 0)));
        set(changes, "rKioskOnlyAcceptLoyaltyCard", Boolean.toString("true".equals(text(configuration, "allowOnlyLoyaltyCard"))));
        set(changes, "rKioskGoToReceiptOnReadCard", Boolean.toString("true".equals(text(configuration, "goToReceiptOnReadCard"))));
        set(changes, "coverModeChanged", Boolean.toString(!String.valueOf(text(configuration, "coverMode")).equals(String.valueOf(text(configuration, "oldCoverMode")))));
        return write(changes);
    }

    /** The parameter is kept apart (records "posConfiguration") and in the terminal it holds, as getPos answers it. */
    private String savePosConfiguration(Map<String, String> form) throws Exception {
        Element parameter = parse(form.get("xmlData")).getDocumentElement();
        int configurationId = Integer.parseInt(text(parameter, "configurationId"));
        for (Map.Entry<String, String> record : records.computeIfAbsent("config", r -> new LinkedHashMap<>()).entrySet()) {
            Element pos = parse(record.getValue()).getDocumentElement();
            if (!pos.getTagName().equals("pos") || !form.get("posId").equals(text(pos, "posId")))
                continue;
            for (Node node = parameter.getFirstChild(); node != null; node = node.getNextSibling())
                if (node instanceof Element && !node.getNodeName().equals("configurationId"))
                    setParameter(pos, configurationId, node.getNodeName(), node.getTextContent().trim());
            record.setValue(write(pos));
        }
        return store("posConfiguration", "savePosConfiguration", form);
    }

    /**
     * Each consumption takes from its bonus sold (resource "bonus") the units asked for, as far as
     * the bonus has them left: responseConsumedUnits says how many, and the bonus keeps the rest.
     */
    private String consumeBonus(Map<String, String> form) throws Exception {
        Map<String, String> bonuses = records.computeIfAbsent("bonus", r -> new LinkedHashMap<>());
        Element request = parse(form.get("xmlData")).getDocumentElement();
        org.w3c.dom.NodeList nodes = request.getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element consumption = (Element) nodes.item(i);
            if (!consumption.getTagName().equalsIgnoreCase("bonusSoldConsumption"))
                continue;
            String bonusXml = bonuses.get(text(consumption, "bonusSoldId"));
            int consumed = 0;
            if (bonusXml != null) {
                Element bonus = parse(bonusXml).getDocumentElement();
                String available = text(bonus, "bonusAvailableUnits");
                int left = available == null ? 0 : Integer.parseInt(available);
                consumed = Math.min(left, Integer.parseInt(text(consumption, "consumptionUnits")));
                set(bonus, "bonusAvailableUnits", Integer.toString(left - consumed));
                bonuses.put(text(consumption, "bonusSoldId"), write(bonus));
            }
            set(consumption, "responseConsumedUnits", Integer.toString(consumed));
        }
        return write(request);
    }

    /** The loyalty card of an alias (records "loyaltyCards"); an alias no card holds is refused. */
    private String loyaltyCard(Map<String, String> form) throws Exception {
        for (String card : records.getOrDefault("loyaltyCards", Collections.emptyMap()).values())
            if (parse(card).getDocumentElement().getTagName().equals("loyaltyCard") && form.get("alias").equals(text(parse(card).getDocumentElement(), "alias")))
                return card;
        throw new IOException("LoyaltyCardNotExists " + form.get("alias"));
    }

    /**
     * A payment with a loyalty card's balance: the card of cardId (records "loyaltyCards") gives up the amount, down to
     * its type's credit limit below zero, and is answered with its new balance; a card that has not that much is refused.
     */
    private String spendLoyaltyCardBalance(Map<String, String> form) throws Exception {
        Map<String, String> cards = records.computeIfAbsent("loyaltyCards", r -> new LinkedHashMap<>());
        for (Map.Entry<String, String> entry : cards.entrySet()) {
            Element card = parse(entry.getValue()).getDocumentElement();
            if (!card.getTagName().equals("loyaltyCard") || !form.get("cardId").equals(text(card, "loyaltyCardId")))
                continue;
            BigDecimal balance = new BigDecimal(text(card, "balance") == null ? "0" : text(card, "balance")), amount = new BigDecimal(form.get("amount"));
            Element type = child(card, "loyaltyCardType");
            String limit = type == null ? null : text(type, "creditLimitAmount");
            if (balance.add(limit == null ? BigDecimal.ZERO : new BigDecimal(limit)).compareTo(amount) < 0)
                throw new IOException("NotEnoughBalance");
            set(card, "balance", balance.subtract(amount).toPlainString());
            entry.setValue(write(card));
            return entry.getValue();
        }
        throw new IOException("LoyaltyCardNotExists " + form.get("cardId"));
    }

    /**
     * Advance payments (records "advancedPayments" by id, as putRecord leaves them): each one asked for gives up
     * at most what it still has pending; the answer lists those that gave something, with the amount taken.
     */
    private String consumeAdvancedPayments(Map<String, String> form) throws Exception {
        Map<String, String> payments = records.computeIfAbsent("advancedPayments", r -> new LinkedHashMap<>());
        Element request = parse(form.get("xmlData")).getDocumentElement(), list = child(request, "list");
        for (Node node = list == null ? null : list.getFirstChild(), next; node != null; node = next) {
            next = node.getNextSibling();
            if (!(node instanceof Element))
                continue;
            String id = text((Element) node, "advancedPaymentId"), paymentXml = payments.get(id);
            BigDecimal taken = BigDecimal.ZERO;
            if (paymentXml != null) {
                Element payment = parse(paymentXml).getDocumentElement();
                BigDecimal pending = new BigDecimal(text(payment, "pendingAmount"));
                taken = pending.min(new BigDecimal(text((Element) node, "pendingAmount")));
                set(payment, "pendingAmount", pending.subtract(taken).toPlainString());
                payments.put(id, write(payment));
            }
            if (taken.signum() > 0)
                set((Element) node, "pendingAmount", taken.toPlainString());
            else
                list.removeChild(node);
        }
        return write(request);
    }

    /** A refund gives the amount back to the advance payment's pending amount; an unknown one is refused. */
    private String refundAdvancedPayment(Map<String, String> form) throws Exception {
        Map<String, String> payments = records.computeIfAbsent("advancedPayments", r -> new LinkedHashMap<>());
        String paymentXml = payments.get(form.get("advancedPaymentId"));
        if (paymentXml == null)
            throw new IOException("Unknown advanced payment " + form.get("advancedPaymentId"));
        Element payment = parse(paymentXml).getDocumentElement();
        set(payment, "pendingAmount", new BigDecimal(text(payment, "pendingAmount")).add(new BigDecimal(form.get("amount"))).toPlainString());
        payments.put(form.get("advancedPaymentId"), write(payment));
        return form.get("advancedPaymentId");
    }

    /** config/getShop: the shop of the shopId kept under config, as the POS reads it (with no customer screen), or nothing. */
    private String shopEntity(Map<String, String> form) throws Exception {
        String shop = store("config", "getShop", form);
        return shop == null ? null : "<shopEntity>" + shop + shopCustomerScreen(form.get("shopId")) + "</shopEntity>";
    }

    /**
     * A shop's customer screen: one a shop, kept under its shopId (its id), its resources by shop and position (the
     * records "customerScreen"), their uploaded files among the files "customerScreen" by name.
     */
    private String customerScreen(String action, Map<String, String> form) throws Exception {
        Map<String, String> screens = records.computeIfAbsent("customerScreen", r -> new LinkedHashMap<>());
        String shopId = form.get("shopId");
        if (action.equals("saveCustomerScreen")) {
            Element screen = parse(form.get("xmlData")).getDocumentElement();
            set(screen, "customerScreenId", shopId);
            screens.put(shopId, write(screen));
            return screens.get(shopId);
        }
        if (action.equals("saveCustomerScreenResource")) {
            Element resource = parse(form.get("xmlData")).getDocumentElement();
            screens.put(shopId + "/" + text(resource, "position"), write(resource));
        } else if (action.equals("deleteCustomerScreenResource"))
            screens.remove(shopId + "/" + form.get("position"));
        else if (action.equals("uploadCustomerScreenResourceFile"))
            files.computeIfAbsent("customerScreen", r -> new TreeMap<>()).computeIfAbsent(form.get("name"), n -> new Row()).xml = form.get("fileData");
        else
            return store("customerScreen", action, form);
        return null;
    }

    /** The shop's customer screen with its resources in their order ("" without one). */
    private String shopCustomerScreen(String shopId) throws Exception {
        Map<String, String> screens = records.getOrDefault("customerScreen", Collections.emptyMap());
        if (shopId == null || !screens.containsKey(shopId))
            return "";
        Element screen = parse(screens.get(shopId)).getDocumentElement();
        Element list = child(screen, "resourceList");
        if (list != null)
            screen.removeChild(list);
        list = (Element) screen.appendChild(screen.getOwnerDocument().createElement("resourceList"));
        Map<Integer, String> resources = new TreeMap<>();
        for (Map.Entry<String, String> entry : screens.entrySet())
            if (entry.getKey().startsWith(shopId + "/"))
                resources.put(Integer.parseInt(entry.getKey().substring(shopId.length() + 1)), entry.getValue());
        for (String resource : resources.values())
            list.appendChild(screen.getOwnerDocument().importNode(parse(resource).getDocumentElement(), true));
        return write(screen);
    }

    /**
     * The records a shop may be related to, by relation type: the sync table of the records, and the sync table of the
     * shop's relations with its element and the record's id field, where the POS imports them (else they are kept among
     * the records "shopRelations", as TYPE/shopId/recordId).
     */
    private static final Map<String, String[]> RELATIONS = new TreeMap<>();
    static {
        RELATIONS.put("PAYMENT_MEAN", new String[] { "500", "501", "ShopPaymentMeanData", "paymentMeanId" });
        RELATIONS.put("DISCOUNT_REASON", new String[] { "600", "601", "ShopDiscountReasonData", "productId" });
        RELATIONS.put("RETURN_REASON", new String[] { "700", "701", "ShopReturnReasonData", "returnReasonId" });
        RELATIONS.put("CANCELLATION_REASON", new String[] { "3100", "3101", "ShopCancellationReasonData", "cancellationReasonId" });
        RELATIONS.put("CASHOUT_REASON", new String[] { "3400", "3401", "ShopCashOutReasonData", "cashOutReasonId" });
        RELATIONS.put("VEHICLE", new String[] { "3200", "3201", "ShopVehicleData", "vehicleId" });
        RELATIONS.put("ZONE", new String[] { "3300", "3301", "ShopZoneData", "zoneId" });
        RELATIONS.put("SELLER", new String[] { "1301" });
        RELATIONS.put("CURRENCY", new String[] { "300" });
        RELATIONS.put("PRICE_LIST", new String[] { "820" });
        RELATIONS.put("LABEL_DESIGN", new String[] { "1601" });
        // the card types are the loyalty card types it keeps (records "loyaltyCards", by their loyaltyCardTypeId)
        RELATIONS.put("CARD_TYPE", new String[] { "loyaltyCards" });
    }

    /** The shop's relations of a type: the ids of the records related to it. */
    private Set<String> relatedIds(String type, String shopId) throws Exception {
        Set<String> ids = new HashSet<>();
        String[] relation = RELATIONS.getOrDefault(type, new String[] { "" });
        if (relation.length == 1) {
            for (String key : records.getOrDefault("shopRelations", Collections.emptyMap()).keySet())
                if (key.startsWith(type + "/" + shopId + "/"))
                    ids.add(key.substring(key.lastIndexOf('/') + 1));
            return ids;
        }
        for (Row row : tables.getOrDefault(Integer.parseInt(relation[1]), Collections.emptyMap()).values()) {
            Element element = parse(row.xml).getDocumentElement();
            if (!row.deleted && shopId.equals(text(element, "shopId")))
                ids.add(text(element, relation[3]));
        }
        return ids;
    }

    /**
     * config/getRecordList: the records of the relation type that the server holds, each with whether the shop
     * (shopRecordId) is related to it; all of them where showAvailableRecords, else only the shop's.
     */
    private String shopRelationRecords(Map<String, String> form) throws Exception {
        String[] relation = RELATIONS.get(form.get("relationType"));
        Set<String> related = relatedIds(form.get("relationType"), form.get("shopRecordId"));
        StringBuilder list = new StringBuilder("<list>");
        List<Element> kept = new ArrayList<>();
        if (relation != null && relation[0].matches("\\d+"))
            kept = rows(Integer.parseInt(relation[0]));
        else if (relation != null)
            for (String record : records.getOrDefault(relation[0], Collections.emptyMap()).values())
                if (parse(record).getDocumentElement().getTagName().equals("loyaltyCardType") && text(parse(record).getDocumentElement(), "loyaltyCardTypeId") != null)
                    kept.add(parse(record).getDocumentElement());
        for (Element element : kept) {
            boolean cardType = element.getTagName().equals("loyaltyCardType");
            String id = text(element, cardType ? "loyaltyCardTypeId" : "id"), name = text(element, cardType ? "description" : "name");
            if (!(related.contains(id) || Boolean.parseBoolean(form.get("showAvailableRecords"))))
                continue;
            list.append("<shopRelationRecord><recordId>").append(id).append("</recordId><name>").append(name == null ? "" : name.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</name><related>").append(related.contains(id)).append("</related></shopRelationRecord>");
        }
        return list.append("</list>").toString();
    }

    /** config/editShopRelations: relates each shop (shops) to each record (records) of the type (its sync table's rows where the POS imports them), answering true. */
    private String editShopRelations(Map<String, String> form) throws Exception {
        String type = form.get("relationType");
        String[] relation = RELATIONS.get(type);
        if (relation == null)
            throw new IOException("No records of " + type);
        for (String shopId : form.get("shops").split(","))
            for (String recordId : form.get("records").split(","))
                if (shopId.isEmpty() || recordId.isEmpty() || relatedIds(type, shopId).contains(recordId))
                    continue;
                else if (relation.length == 1)
                    records.computeIfAbsent("shopRelations", r -> new LinkedHashMap<>()).put(type + "/" + shopId + "/" + recordId, "");
                else {
                    String row = "<" + relation[2] + "><shopId>" + shopId + "</shopId><" + relation[3] + ">" + recordId + "</" + relation[3] + "></" + relation[2] + ">";
                    putRow(Integer.parseInt(relation[1]), row, row);
                }
        return "true";
    }

    /** The latest kept record of this kind (hioScreen, orderStateConfiguration) for the screen (screenId); null when none is kept. */
    private String hioScreenRecord(String kind, String screenId) throws Exception {
        String found = null;
        for (String record : records.getOrDefault("hioscreen", Collections.emptyMap()).values()) {
            Element root = parse(record).getDocumentElement();
            if (root.getTagName().equals(kind) && String.valueOf(screenId).equals(text(root, "screenId")))
                found = record;
        }
        return found;
    }

    /** hioscreen/setSlideImages: the call screen's slide images (a ScreenSlideImageList) kept for the screen (screenId), replacing those kept before. */
    private String setSlideImages(Map<String, String> form) {
        records.computeIfAbsent("hioscreen", r -> new LinkedHashMap<>()).put("slides" + form.get("screenId"), form.get("xmlData"));
        return null;
    }

    /** The call screen configuration kept for the screen, its slides those setSlideImages kept for it (if any); null when neither is kept. */
    private String orderStateConfiguration(String screenId) throws Exception {
        String configuration = hioScreenRecord("orderStateConfiguration", screenId);
        String slides = records.getOrDefault("hioscreen", Collections.emptyMap()).get("slides" + screenId);
        if (slides == null)
            return configuration;
        Element root = parse(configuration != null ? configuration
                : "<orderStateConfiguration><screenId>" + screenId + "</screenId></orderStateConfiguration>").getDocumentElement();
        if (child(root, "slides") != null)
            root.removeChild(child(root, "slides"));
        Element kept = (Element) root.appendChild(root.getOwnerDocument().createElement("slides"));
        Element list = child(parse(slides).getDocumentElement(), "list");
        for (Node node = list == null ? null : list.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element)
                kept.appendChild(root.getOwnerDocument().importNode(node, true));
        return write(root);
    }

    /** config/updatePosCashBox: the cash box of the terminal it holds (posId), by its id and name, as getPosList answers it. */
    private String updatePosCashBox(Map<String, String> form) throws Exception {
        Element link = parse(form.get("xmlData")).getDocumentElement();
        String name = "";
        for (String cashBox : records.getOrDefault("cashBoxes", Collections.emptyMap()).values())
            if (text(link, "cashBoxId").equals(text(parse(cashBox).getDocumentElement(), "cashBoxId")))
                name = text(parse(cashBox).getDocumentElement(), "name");
        for (Map.Entry<String, String> record : records.computeIfAbsent("config", r -> new LinkedHashMap<>()).entrySet()) {
            Element pos = parse(record.getValue()).getDocumentElement();
            if (pos.getTagName().equals("pos") && text(link, "posId").equals(text(pos, "posId"))) {
                set(pos, "cashBoxId", text(link, "cashBoxId"));
                set(pos, "cashBoxName", name);
                record.setValue(write(pos));
            }
        }
        return "true";
    }

    /** paymentMeans/loadShopPaymentMeans: the payment means it holds (table 500) that the shop (shopId) is related to (table 501), as the POS reads them. */
    private String shopPaymentMeans(Map<String, String> form) throws Exception {
        Set<String> related = relatedIds("PAYMENT_MEAN", form.get("shopId"));
        StringBuilder list = new StringBuilder("<paymentMeanList><list>");
        for (Row row : tables.getOrDefault(500, Collections.emptyMap()).values()) {
            Element data = parse(row.xml).getDocumentElement();
            if (row.deleted || !related.contains(text(data, "id")))
                continue;
            Document mean = parse("<paymentMean/>");
            String[][] fields = { { "id", "paymentMeanId" }, { "name", "name" }, { "cash", "isCash" }, { "credit", "isCredit" }, { "visible", "isVisible" },
                    { "customerRequired", "isCustomerRequired" }, { "discontinued", "isDiscontinued" }, { "openCashDrawer", "openCashDrawer" },
                    { "supportOverPayment", "supportOverPayment" }, { "overPaymentType", "overPaymentType" }, { "roundingType", "roundingType" } };
            for (String[] field : fields)
                if (text(data, field[0]) != null)
                    set(mean.getDocumentElement(), field[1], text(data, field[0]));
            list.append(write(mean.getDocumentElement()));
        }
        return list.append("</list></paymentMeanList>").toString();
    }

    /** config/updateShopCashBox: the kept shop's central (type 1) or small (type 2) cash box, by its id and name (0: none). */
    private String updateShopCashBox(Map<String, String> form) throws Exception {
        Element link = parse(form.get("xmlData")).getDocumentElement();
        String name = "";
        for (String cashBox : records.getOrDefault("cashBoxes", Collections.emptyMap()).values())
            if (text(link, "cashBoxId").equals(text(parse(cashBox).getDocumentElement(), "cashBoxId")))
                name = text(parse(cashBox).getDocumentElement(), "name");
        String slot = "1".equals(text(link, "type")) ? "central" : "small";
        Map<String, String> config = records.computeIfAbsent("config", r -> new LinkedHashMap<>());
        for (Map.Entry<String, String> record : config.entrySet()) {
            Element shop = parse(record.getValue()).getDocumentElement();
            if (shop.getTagName().equalsIgnoreCase("shop") && text(link, "shopId").equals(text(shop, "shopId"))) {
                set(shop, slot + "CashBoxId", text(link, "cashBoxId"));
                set(shop, slot + "CashBoxName", name);
                record.setValue(write(shop));
            }
        }
        return "true";
    }

    private String store(String resource, String action, Map<String, String> form) throws Exception {
        Map<String, String> stored = records.computeIfAbsent(resource, r -> new LinkedHashMap<>());
        String key = resource + "/" + action;
        if (action.matches("(save|set|update|insert|create|add|edit).*")) {
            String answer = null;
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (!field.getValue().startsWith("<") || field.getKey().matches("xml(Filter|Params|OrderedIds|PosIds)"))
                    continue;
                Element root = parse(field.getValue()).getDocumentElement();
                // A list of records (a root holding only its "list", and its page fields) stores each record on its own.
                Element list = child(root, "list");
                List<Element> entries = new ArrayList<>();
                int paging = 0;
                for (String page : new String[] {"pageNumber", "totalNumPages", "totalNumRecords"})
                    paging += child(root, page) == null ? 0 : 1;
                if (list != null && root.getElementsByTagName("*").getLength() == list.getElementsByTagName("*").getLength() + 1 + paging) {
                    for (Node node = list.getFirstChild(); node != null; node = node.getNextSibling())
                        if (node instanceof Element)
                            entries.add((Element) node);
                } else
                    entries.add(root);
                for (Element record : entries) {
                    Element idElement = idElement(record);
                    String id = idElement == null ? null : idElement.getTextContent().trim();
                    String oldId = id;
                    if (id == null || id.isEmpty() || id.equals("0") || id.equals("-1")) {
                        // above every id the resource holds or has given, so a deleted record's id is not given again
                        int last = lastRecordIds.getOrDefault(resource, 0);
                        for (String known : stored.keySet())
                            if (known.matches("\\d+"))
                                last = Math.max(last, Integer.parseInt(known));
                        // a new price list's id lies above the synchronized price lists (table 820) too
                        for (Element row : resource.equals("priceLists") ? rows(820) : Collections.<Element>emptyList())
                            if (String.valueOf(text(row, "id")).matches("\\d+"))
                                last = Math.max(last, Integer.parseInt(text(row, "id")));
                        lastRecordIds.put(resource, last + 1);
                        id = Integer.toString(last + 1);
                        if (idElement != null)
                            idElement.setTextContent(id);
                    }
                    // a record of another kind under an id the resource holds (config: the shop and the POS 1) is kept by its kind and id
                    String storedId = stored.containsKey(id) && !parse(stored.get(id)).getDocumentElement().getTagName().equals(record.getTagName())
                            ? record.getTagName() + id : id;
                    // a label design's new fields (id 0 or a temporary negative one) get the next field ids (table 1602)
                    String fieldIds = "";
                    org.w3c.dom.NodeList designFieldIds = key.equals("labelDesign/saveLabelDesign") ? record.getElementsByTagName("labelDesignFieldId") : null;
                    for (int i = 0; designFieldIds != null && i < designFieldIds.getLength(); i++)
                        if (!designFieldIds.item(i).getTextContent().trim().matches("\\d+") || designFieldIds.item(i).getTextContent().trim().equals("0")) {
                            int fieldId = lastRecordIds.merge("labelDesignField", 1, Integer::sum);
                            fieldIds += "<identifier><tableCode>1602</tableCode><oldId>" + designFieldIds.item(i).getTextContent().trim() + "</oldId><newId>" + fieldId + "</newId></identifier>";
                            designFieldIds.item(i).setTextContent(Integer.toString(fieldId));
                        }
                    stored.put(storedId, write(record));
                    // An id reply names the call's first record (e.g. the price list, not its prices' list).
                    // a label design's save answers the id it was given (table 1601) as an IdentifierList
                    answer = key.equals("labelDesign/saveLabelDesign") ? (answer != null ? answer : "<identifierList><list><identifier><tableCode>1601</tableCode><oldId>"
                            + (oldId == null || oldId.isEmpty() ? "0" : oldId) + "</oldId><newId>" + id + "</newId></identifier>" + fieldIds + "</list></identifierList>")
                            : ID_REPLIES.contains(key) ? (answer == null ? id : answer)
                            : HEADER_REPLIES.contains(key) ? "<headerLinesIdentifierList><headerId>" + id + "</headerId></headerLinesIdentifierList>"
                            : stored.get(storedId);
                }
            }
            if (answer == null)
                calls.add(key + " " + form);
            return answer;
        }
        if (action.startsWith("upload") && form.containsKey("fileName")) {
            files.computeIfAbsent(resource, r -> new TreeMap<>()).computeIfAbsent(form.get("fileName"), n -> new Row()).xml = form.get("fileData");
            return null;
        }
        if (action.startsWith("download") && form.containsKey("fileName")) {
            Row file = files.getOrDefault(resource, Collections.emptyMap()).get(form.get("fileName"));
            if (file == null)
                throw new IOException("No file " + form.get("fileName"));
            return file.xml;
        }
        if (action.matches("(delete|remove).*")) {
            // of records of several kinds, only those of the kind the action names (deleteSeller: a seller, not its profile)
            String kind = action.replaceFirst("^(delete|remove)", "");
            boolean named = false;
            for (String record : stored.values())
                named |= parse(record).getDocumentElement().getTagName().equalsIgnoreCase(kind);
            for (String id : new ArrayList<>(stored.keySet()))
                if (matches(parse(stored.get(id)).getDocumentElement(), form) && (!named || parse(stored.get(id)).getDocumentElement().getTagName().equalsIgnoreCase(kind)))
                    stored.remove(id);
            return "true";
        }
        if (action.matches("(load|get|exists).*")) {
            List<String> found = new ArrayList<>();
            for (String record : stored.values())
                if (matches(parse(record).getDocumentElement(), form) && matchesContact(parse(record).getDocumentElement(), form.get("filter")))
                    found.add(record);
            if (action.startsWith("exists"))
                return Boolean.toString(!found.isEmpty());
            // of records of several kinds, those of the kind the action names (loadLabelProductData, loadProductCosts: cost, getShopList: shop)
            List<String> named = new ArrayList<>();
            for (String record : found)
                if (action.replaceFirst("(s|List)$", "").toLowerCase().endsWith(parse(record).getDocumentElement().getTagName().toLowerCase()))
                    named.add(record);
            Set<String> kinds = new HashSet<>();
            for (String record : found)
                kinds.add(parse(record).getDocumentElement().getTagName());
            // records of several kinds, none of the kind named (getShopGroupList once the groups are deleted): none is of it
            if (!named.isEmpty() || kinds.size() > 1 && action.endsWith("List"))
                found = named;
            if (!action.matches(".*(s|List|Page)") || action.endsWith("Pos"))
                return found.isEmpty() ? null : found.get(0);
            int pageSize = form.containsKey("pageSize") ? Integer.parseInt(form.get("pageSize")) : Math.max(found.size(), 1);
            int pageNumber = form.containsKey("pageNumber") ? Math.max(Integer.parseInt(form.get("pageNumber")), 1) : 1;
            String element = LIST_ELEMENTS.getOrDefault(key, "list");
            StringBuilder xml = new StringBuilder("<list><pageNumber>" + pageNumber + "</pageNumber><totalNumPages>"
                    + (found.size() + pageSize - 1) / pageSize + "</totalNumPages><totalNumRecords>" + found.size() + "</totalNumRecords><" + element + ">");
            for (int i = (pageNumber - 1) * pageSize; i < found.size() && i < pageNumber * pageSize; i++)
                xml.append(found.get(i));
            return xml.append("</").append(element).append("></list>").toString();
        }
        calls.add(key + " " + form);
        return null;
    }

    /** Whether the record's elements equal each id field of the call (…Id, …Guid, alias; a shopGroupId of -1 is every group), names compared without case. */
    private static boolean matches(Element record, Map<String, String> form) {
        for (Map.Entry<String, String> field : form.entrySet()) {
            String name = field.getKey();
            boolean key = name.matches("tag|batch|barcode");
            if (name.equals("terminalId") || name.equals("configurationId") || name.equals("shopGroupId") && field.getValue().equals("-1")
                    || !(key || name.matches(".*(Id|Guid)|alias")))
                continue;
            Element element = child(record, name);
            if (element == null && key)
                return false;
            if (element == null && child(record, "id") != null && record.getTagName().equalsIgnoreCase(name.replaceAll("(Id|Guid)$", "")))
                element = child(record, "id");
            if (element != null && !element.getTextContent().trim().equals(field.getValue()))
                return false;
        }
        return true;
    }

    private static Element idElement(Element record) {
        Element own = child(record, record.getTagName() + "Id");
        if (own != null)
            return own;
        for (Node node = record.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && (node.getNodeName().equals("id") || node.getNodeName().endsWith("Id")))
                return (Element) node;
        return null;
    }

    /** A POS's parameter (its list "parameters"), added when it has none of that id. */
    private static void setParameter(Element pos, int configurationId, String field, String value) {
        Element parameters = child(pos, "parameters");
        if (parameters == null)
            parameters = (Element) pos.appendChild(pos.getOwnerDocument().createElement("parameters"));
        Element parameter = null;
        for (Node node = parameters.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && String.valueOf(configurationId).equals(text((Element) node, "configurationId")))
                parameter = (Element) node;
        if (parameter == null) {
            parameter = (Element) parameters.appendChild(pos.getOwnerDocument().createElement("systemParameterRecord"));
            set(parameter, "configurationId", String.valueOf(configurationId));
        }
        set(parameter, field, "null".equals(value) ? "0" : value);
    }

    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && node.getNodeName().equalsIgnoreCase(name))
                return (Element) node;
        return null;
    }

    private static List<Element> descendants(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        org.w3c.dom.NodeList nodes = parent.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++)
            if (((Element) nodes.item(i)).hasAttribute("code"))
                found.add((Element) nodes.item(i));
        return found;
    }

    /** A map entry's value: the entry itself when it holds the fields, else its one element child. */
    private static Element value(Element entry) {
        if (child(entry, "code") != null)
            return entry;
        for (Node node = entry.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element)
                return (Element) node;
        return entry;
    }

    /** Whether a record answers a contact filter's phone (its phone, phone2 or mobile phone) and fiscal id, where the filter names them. */
    private static boolean matchesContact(Element record, String filter) throws Exception {
        if (filter == null || !filter.startsWith("<"))
            return true;
        Element contact = parse(filter).getDocumentElement();
        String phone = text(contact, "phone"), fiscalId = text(contact, "fiscalId");
        if (fiscalId != null && !fiscalId.isEmpty() && !fiscalId.equalsIgnoreCase(text(record, "fiscalId")))
            return false;
        return phone == null || phone.isEmpty() || phone.equals(text(record, "phone")) || phone.equals(text(record, "phone2")) || phone.equals(text(record, "mobilePhone"));
    }

    private static String text(Element parent, String name) {
        Element element = child(parent, name);
        return element == null ? null : element.getTextContent().trim();
    }

    private static void set(Element parent, String name, String value) {
        Element element = child(parent, name);
        if (element == null)
            element = (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
        element.setTextContent(value);
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String write(Element element) throws Exception {
        StringWriter text = new StringWriter();
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(element), new StreamResult(text));
        return text.toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            form.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (status != 204)
                out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInCentralServer central = new StandInCentralServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        File[] files = args.length > 1 ? new File(args[1]).listFiles((dir, name) -> name.matches("\\d+\\.xml")) : new File[0];
        for (File file : files == null ? new File[0] : files) {
            Element list = parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getDocumentElement();
            int tableCode = Integer.parseInt(file.getName().replace(".xml", ""));
            for (Node row = list.getFirstChild(); row != null; row = row.getNextSibling())
                if (row instanceof Element) {
                    String xml = write((Element) row), id = text((Element) row, "id");
                    central.putRow(tableCode, id == null ? xml : id, xml);
                }
        }
        central.log = System.out;
        System.out.println("central server on 127.0.0.1:" + central.getPort());
    }
}
