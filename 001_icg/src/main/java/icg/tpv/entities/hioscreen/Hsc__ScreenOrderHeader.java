/*
 * Models one order for screen display: header data plus its lines and notifications. An instance
 * can be built empty, as a deep copy of another header, from an Order, from a kitchen screen
 * document, or from a JSON string. The JSON written by toJson can be read back by the string
 * constructor, but it carries only header fields. Fields marked @Element are serialized to XML by
 * Simple, while the lines list is not. getCurrentOrder scans the lines to pick the order number
 * being worked on, and equals and hashCode rest on the sale id alone.
 */
package icg.tpv.entities.hioscreen;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;
import icg.tpv.entities.modifier.ModifierPortionType;

import java.util.Objects;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Hsc__ScreenOrderHeader extends BaseEntity {

    /**
     * Product id that marks a line as a header row; getCurrentOrder skips any line carrying it.
     */
    public static final int HEADER_LINE_ID = -10;

    @Element(required = false)
    private String orderId;
    @Element(required = false)
    private int shopId;
    @Element(required = false)
    private Date date;
    @Element(required = false)
    private String description;
    @Element(required = false)
    private String sellerName;
    @Element(required = false)
    private String customerName;
    @Element(required = false)
    private long orderTicks;
    @Element(required = false)
    private String saleId;
    @Element(required = false)
    private boolean finalized;
    @Element(required = false)
    private boolean isTakeAway;
    @Element(required = false)
    private int coverCount;
    @Element(required = false)
    private int databaseId;
    @Element(required = false)
    private int order;
    @Element(required = false)
    private final List<OrderNotification> orderNotificationList = new ArrayList<>();			//List of notifications linked to this order
    @Element(required = false)
    private boolean isSelected = false;															//True when the order is selected/opened
    /**
     * Not annotated, so Simple XML serialization leaves the lines out; toJson omits them too.
     */
    private List<Hsc__ScreenOrderLine> lines = new ArrayList<>();

    public Hsc__ScreenOrderHeader() {
    }

    public Hsc__ScreenOrderHeader(Hsc__ScreenOrderHeader orderHeader) {
        this.orderId = orderHeader.orderId;
        this.shopId = orderHeader.shopId;
        this.date = orderHeader.date;
        this.description = orderHeader.description;
        this.sellerName = orderHeader.sellerName;
        this.customerName = orderHeader.customerName;
        this.orderTicks = orderHeader.orderTicks;
        this.saleId = orderHeader.saleId;
        this.finalized = orderHeader.finalized;
        this.isTakeAway = orderHeader.isTakeAway;
        this.setCoverCount(orderHeader.coverCount);
        this.setTakeAway(orderHeader.isTakeAway);
        this.databaseId = orderHeader.databaseId;
        this.order = orderHeader.order;

        // A copy always starts unselected and gets its own line objects, so changes to the copy's
        // lines don't reach the source. Notifications aren't copied, so the copy's list starts
        // empty.
        this.isSelected = false;
        this.lines = new ArrayList<>();
        for (Hsc__ScreenOrderLine line : orderHeader.getLines()) {
            this.lines.add(new Hsc__ScreenOrderLine(line));
        }
    }

    public Hsc__ScreenOrderHeader(Order order) {
        OrderHeader header = order.getHeader();

        // Both orderId and saleId come from the sale GUID. databaseId and order stay at 0.
        this.orderId = header.saleGuid;
        this.shopId = header.shopId;
        this.date = header.getDate();
        this.description = header.description;
        this.sellerName = header.sellerName;
        this.customerName = header.customerName;
        this.orderTicks = header.orderTicks;
        this.saleId = header.saleGuid;
        this.finalized = header.finalized;
        this.isTakeAway = header.isTakeAway;
        this.setCoverCount(header.coverCount);
        this.setTakeAway(header.isTakeAway);

        this.lines = new ArrayList<>();
        for (OrderLine line : order.getLines()) {
            // Each line is given this order's sale id so it can be tied back to the header.
            this.lines.add(new Hsc__ScreenOrderLine(line, this.saleId));
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Helpers to convert from-to json.">
    public Hsc__ScreenOrderHeader(String jsonStr){
        // Reads only header fields; lines, notifications, finalized and order keep their defaults.
        // Any exception is swallowed: fields assigned before it keep their values and later ones
        // stay unset. For example, if Date is absent, path yields a missing node whose text is
        // empty, the parse throws, and everything after orderId and shopId stays unset.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            JsonNode node = objectMapper.readTree(jsonStr);

            this.orderId = node.path("OrderId").asText();
            this.shopId = node.path("ShopId").asInt();
            this.date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(node.path("Date").asText());
            this.description = node.path("Description").asText();
            this.sellerName = node.path("SellerName").asText();
            this.customerName = node.path("CustomerName").asText();
            this.orderTicks = node.path("OrderTicks").asLong();
            this.saleId = node.path("SaleId").asText();
            this.setCoverCount(node.path("CoverCount").asInt());
            this.setTakeAway(node.path("IsTakeAway").asBoolean());
            this.setDatabaseId(node.path("databaseId").asInt());
        }catch(Exception e){
        }
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getShopId() {
        return this.shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public Date getDate() {
        // A missing date reads as the current time, so toJson always has a date to format.
        return this.date == null ? new Date() : this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDescription() {
        // A null value reads as empty, as in the seller, customer and sale id getters, so toJson
        // and equals don't see null for these fields.
        return this.description == null ? "" : this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSellerName() {
        return this.sellerName == null ? "" : this.sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getCustomerName() {
        return this.customerName == null ? "" : this.customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public boolean isFinalized() {
        return finalized;
    }

    public void setFinalized(boolean finalized) {
        this.finalized = finalized;
    }

    public long getOrderTicks() {
        return this.orderTicks;
    }

    public void setOrderTicks(long orderTicks) {
        this.orderTicks = orderTicks;
    }

    public List<Hsc__ScreenOrderLine> getLines() {
        // Replaces a null list, for example after setLines(null), so callers can always add to the
        // result.
        if (this.lines == null)
            this.lines = new ArrayList<>();

        return lines;
    }

    public void setLines(List<Hsc__ScreenOrderLine> lines) {
        this.lines = lines;
    }

    public String getSaleId() {
        return this.saleId == null ? "" : this.saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String toJson() {
        // Writes the same keys the String constructor reads, with the date as yyyyMMdd in the
        // default locale. A header therefore survives a round trip, except for the fields that
        // constructor skips.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode node;
        node = objectMapper.createObjectNode();

        try {
            node.put("OrderId", this.getOrderId());
            node.put("ShopId", this.getShopId());
            node.put("Date", sdf.format(this.getDate()));
            node.put("Description", this.getDescription());
            node.put("SellerName", this.getSellerName());
            node.put("CustomerName", this.getCustomerName());
            node.put("OrderTicks", this.getOrderTicks());
            node.put("SaleId", this.getSaleId());
            node.put("CoverCount", this.getCoverCount());
            node.put("IsTakeAway", this.isTakeAway());
            node.put("databaseId", this.getDatabaseId());
        } catch (Exception e) {
        }

        return node.toString();
    }
    // </editor-fold>

    /**
     * Returns the order of the first line in state 2 if there is one; otherwise the order of the first
     * pending line. Header lines are skipped. If there is no such line, -1.
     */
    public int getCurrentOrder() {
        int order = -1;
        for (Hsc__ScreenOrderLine line : this.lines) {
            if (line.getProductId() == HEADER_LINE_ID)
                continue;
            // Example: lines [state 1 order 3, state 2 order 5] give 5. Lines [state 0 order 4,
            // state 1 order 3] give 4, the first pending one. Lines whose state is above 2 are
            // never picked.
            if (order == -1 && line.getState() < 2)    //Estado pendiente
                order = line.getOrder();
            if (line.getState() == 2)
                return line.getOrder();
        }
        return order;
    }

    /**
     * Generates an order with the data of a kitchen document, tagged with the given shop and database identifiers.
     */
    public static Hsc__ScreenOrderHeader fromKitchenScreenDocument(int shopId, int databaseId, KitchenScreenDocument document) {
        Hsc__ScreenOrderHeader screenOrderHeader = new Hsc__ScreenOrderHeader();
        // Prints modifier units with at most two decimals and no trailing zeros: 2.0 becomes "2"
        // and 1.25 stays "1.25".
        DecimalFormat df = new DecimalFormat("#####.##");

        // The order id comes from the numeric sale id, while the sale id below comes from the
        // document's saleId object.
        screenOrderHeader.setOrderId(String.valueOf(document.numericSaleId));
        screenOrderHeader.setShopId(shopId);
        screenOrderHeader.setDescription(document.getAlias());
        screenOrderHeader.setSellerName(document.getSellerName());
        screenOrderHeader.setCustomerName("");
        // Date and ticks are stamped with the current time, not taken from the document.
        screenOrderHeader.setDate(new Date());
        screenOrderHeader.setOrderTicks(new Date().getTime());
        screenOrderHeader.setFinalized(false);
        screenOrderHeader.setCoverCount(document.coverCount);
        screenOrderHeader.setTakeAway(document.isTakeAway);
        screenOrderHeader.setDatabaseId(databaseId);

        // A null sale id becomes empty, and equals compares empty ids like any other, so all such
        // headers are equal to each other.
        if (document.saleId != null)
            screenOrderHeader.setSaleId(document.saleId.toString());
        else
            screenOrderHeader.setSaleId("");

        //Add the lines
        int position = 0;
        for (KitchenScreenLine kitchenLine : document.getLines()) {

            Hsc__ScreenOrderLine sline = new Hsc__ScreenOrderLine();
            sline.setOrderId(screenOrderHeader.getOrderId());
            sline.setLineOrderId(String.valueOf(kitchenLine.numericLineId));
            // Positions are 1-based and follow the document's line order.
            sline.setPosition(++position);
            sline.setProductId(kitchenLine.productSizeId);
            // Menu products get the menu name in brackets before the line name.
            sline.setDescription((kitchenLine.isMenuProduct ? "[" + kitchenLine.getMenuName() + "] " : "") + kitchenLine.name);
            sline.setOrder(kitchenLine.kitchenOrder);
            sline.setUnits(kitchenLine.totalUnits);
            sline.setSituations(kitchenLine.getSituationsStr());
            sline.setWeight(0.0);
            sline.setCancels(false);
            sline.setNotifiedByEMail(false);
            if (kitchenLine.saleLineId != null)
                sline.setSaleLineId(kitchenLine.saleLineId.toString());
            else
                sline.setSaleLineId("");
            sline.setNumericLineId(kitchenLine.numericLineId);
            sline.setServiceTypeId(kitchenLine.serviceTypeId);
            sline.setSellerId(kitchenLine.getSellerId());
            sline.setSellerName(kitchenLine.getSellerName());

            //Add seller device
            sline.setPosId(kitchenLine.getPosId());
            sline.setSellerDevice(kitchenLine.getPosAlias());

            //Add the modifiers

            if (!kitchenLine.getModifiers().isEmpty()) {

                // Merges duplicates in the kitchen line's own modifier list, changing the
                // document, before the loop below reads it. Each positive product size then yields
                // one modifier row with summed units.
                groupModifiers(kitchenLine.getModifiers());

                for (DocumentLine docModifier : kitchenLine.getModifiers()) {
                    Hsc__ScreenOrderLineModifier modifier = new Hsc__ScreenOrderLineModifier();
                    modifier.setOrderId(screenOrderHeader.getOrderId());
                    modifier.setLineOrderId(sline.getLineOrderId());
                    modifier.setModifierId(docModifier.lineNumber);
                    modifier.setModifierType(docModifier.modifierType);

                    // Units of exactly 1 are left out, so a modifier reads as just product and
                    // portion name. Two units give "2 " in front of those names.
                    String units = (docModifier.getUnits() == 1.0 ? "" : df.format(docModifier.getUnits()));
                    modifier.setDescription((units.isEmpty() ? "" : units + " ") + docModifier.getProductName() + " " + ModifierPortionType.getPortionName(docModifier.portionId));
                    sline.getModifiers().add(modifier);
                }
            }

            screenOrderHeader.getLines().add(sline);
        }

        return screenOrderHeader;
    }

    /**
     * Folds modifiers that share a positive productSizeId into the first one seen, adding units to
     * it in place and removing later ones from the list. Example: sizes [7, 7, 0, 0] with units
     * [1, 2, 1, 1] become [7 with 3, 0, 0]. Ids of 0 or less are never merged.
     */
    private static void groupModifiers(List<DocumentLine> modifiers) {

        HashMap<Integer, DocumentLine> recordedModifiers = new HashMap<>();
        for (int i = 0; i < modifiers.size(); i++) {

            if (recordedModifiers.containsKey(modifiers.get(i).productSizeId) && modifiers.get(i).productSizeId > 0) {

                //The modifier already exists, we will add the units to the existing one
                DocumentLine recordedModifier = recordedModifiers.get(modifiers.get(i).productSizeId);
                DocumentLine unrecordedModifier = modifiers.get(i);
                recordedModifier.setUnits(recordedModifier.getUnits() + unrecordedModifier.getUnits());

                //We remove the duplicated modifier from the list
                modifiers.remove(i);
                // Removal shifted the next element into slot i, so step back to visit it.
                i--;
            } else {

                //The modifier does not exist, we add it to the dictionary.
                recordedModifiers.put(modifiers.get(i).productSizeId, modifiers.get(i));
            }
        }
    }

    public int getCoverCount() {
        return coverCount;
    }

    public void setCoverCount(int coverCount) {
        this.coverCount = coverCount;
    }

    public boolean isTakeAway() {
        return isTakeAway;
    }

    public void setTakeAway(boolean isTakeAway) {
        this.isTakeAway = isTakeAway;
    }

    public int getDatabaseId() {
        return this.databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    public List<OrderNotification> getOrderNotificationList() {
        return orderNotificationList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Hsc__ScreenOrderHeader that = (Hsc__ScreenOrderHeader) o;
        // Only the sale id counts, with null read as empty, so headers with different lines or
        // shops are equal when their sale ids match.
        return Objects.equals(getSaleId(), that.getSaleId());
    }

    @Override
    public int hashCode() {
        // Hashes the same value equals compares, keeping hash-based collections consistent.
        return Objects.hash(getSaleId());
    }
}
