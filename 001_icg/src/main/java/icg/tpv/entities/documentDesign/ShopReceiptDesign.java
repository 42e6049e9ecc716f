/*
 * Holds a shop's receipt design as lists of ReceiptDesign lines, mapped to XML by the Simple XML
 * framework, and works out the difference between two such designs. Lazy getters replace any null
 * list with an empty one, so a list that was missing from the XML reads as empty. Static lookups
 * find the first line of a given lineType and turn its description into settings such as the
 * print-modifiers type, the zero-price mode, a barcode prefix or language ids.
 * detectShopReceiptDesignChanges is called on the edited design with the previous design as its
 * argument, and it fills this object's delete, add and update lists.
 */
package icg.tpv.entities.documentDesign;

import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.document.Document;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The design of a Shop Receipts
 */
@Root(strict = false)
public class ShopReceiptDesign extends BaseEntity{

    public static final int VERSION_0 = 0;
    public static final int VERSION_1 = 1;

    /**
     * With required = false, a missing shopId or version element leaves the int at 0.
     */
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public int version;

    /**
     * Each list stays null until its getter or deserialization sets it, so read the lists through
     * the getters, which never return null.
     */
    @ElementList(required = false)
    private List<ReceiptDesign> shopVisibleHeaderLines = null;
    @ElementList(required = false)
    private List<ReceiptDesign> receiptDesignProperties = null;
    @ElementList(required = false)
    private List<ReceiptDesign> headerLines = null;
    @ElementList(required = false)
    private List<ReceiptDesign> footerLines = null;
    @ElementList(required = false)
    private List<ReceiptDesign> voucherLines = null;
    @ElementList(required = false)
    private List<ReceiptDesign> giftTicketLines = null;

    /**
     * These are the output of detectShopReceiptDesignChanges. Entries are only appended and never
     * cleared here, so a second run on the same object adds to what the first run left.
     */
    @ElementList(required = false)
    private List<ReceiptDesign> receiptDesignsToDelete = null;
    @ElementList(required = false)
    private List<ReceiptDesign> receiptDesignsToAdd = null;
    @ElementList(required = false)
    private List<ReceiptDesign> receiptDesignsToUpdate = null;

    /**
     * Creates the list on the first call and returns the same instance afterwards, so items a
     * caller adds stay in this design.
     */
    public List<ReceiptDesign> getShopVisibleHeaderLines() {
        if (shopVisibleHeaderLines == null)
            shopVisibleHeaderLines = new ArrayList<>();
        return shopVisibleHeaderLines;
    }

    public List<ReceiptDesign> getReceiptDesignProperties() {
        if (receiptDesignProperties == null)
            receiptDesignProperties = new ArrayList<>();
        return receiptDesignProperties;
    }

    public List<ReceiptDesign> getHeaderLines() {
        if (headerLines == null)
            headerLines = new ArrayList<>();
        return headerLines;
    }
    public List<ReceiptDesign> getFooterLines() {
        if (footerLines == null)
            footerLines = new ArrayList<>();
        return footerLines;
    }
    public List<ReceiptDesign> getVoucherLines() {
        if (voucherLines == null)
            voucherLines = new ArrayList<>();
        return voucherLines;
    }
    public List<ReceiptDesign> getGiftTicketLines() {
        if (giftTicketLines == null)
            giftTicketLines = new ArrayList<>();
        return giftTicketLines;
    }

    //these lists are filled by detectShopReceiptDesignChanges to
    //notify what has changed
    public List<ReceiptDesign> getReceiptDesignsToDelete() {
        if (receiptDesignsToDelete == null)
            receiptDesignsToDelete = new ArrayList<>();
        return receiptDesignsToDelete;
    }
    public List<ReceiptDesign> getReceiptDesignsToAdd() {
        if (receiptDesignsToAdd == null)
            receiptDesignsToAdd = new ArrayList<>();
        return receiptDesignsToAdd;
    }
    public List<ReceiptDesign> getReceiptDesignsToUpdate() {
        if (receiptDesignsToUpdate == null)
            receiptDesignsToUpdate = new ArrayList<>();
        return receiptDesignsToUpdate;
    }

    /**
     * Checks if a headerLineType is present in our list of headerVisibleLines
     *
     * @param headerLineType
     * @return
     */
    public boolean hasShopProperty(int headerLineType) {
        // Searches only the visible header lines. A design without such a list answers false, and
        // the call leaves an empty list in place.
        return existLineByType(headerLineType, getShopVisibleHeaderLines());
    }

    /**
     * Checks if a headerLineType is present in our list of receiptDesignProperties
     * @param headerLineType
     * @return
     */
    public boolean hasProperty(int headerLineType) {
        return existLineByType(headerLineType, getReceiptDesignProperties());
    }

    /**
     * @return True if a headerLine from the specified headerLine type is found in the headerLine list
     */
    private static boolean existLineByType(int headerLineType, List<ReceiptDesign> headerLines) {
        return getLineByType(headerLineType, headerLines) != null;
    }

    /**
     * @return The headerLine from the specified type. Null If doesn't found.
     */
    public static ReceiptDesign getLineByType(int headerLineType, List<ReceiptDesign> headerLines) {
        // A linear scan that returns the first match, so later lines with the same lineType are
        // ignored. An empty list gives null, and a null list throws NullPointerException.
        for (ReceiptDesign hl : headerLines) {
            if (hl.lineType == headerLineType) {
                return hl;
            }
        }
        return null;
    }

    /**
     * @return the printModifiers type parsed from the line of type 32
     */
    public static PrintModifiersType getPrintModifiersType(List<ReceiptDesign> headerLines) {
        // Reads the line with lineType 32. An absent line or an empty description falls back to
        // MENU_MODIFIER. Otherwise the description is parsed as an int and passed to
        // PrintModifiersType.get, so non-numeric text throws NumberFormatException.
        ReceiptDesign headerLine = getLineByType(32, headerLines);
        if (headerLine != null) {
            String decription = headerLine.getDescription();
            if (!decription.isEmpty()) {
                return PrintModifiersType.get(Integer.parseInt(decription));
            }
        }
        return PrintModifiersType.MENU_MODIFIER;
    }

    public static int getPrintWithPriceZero(List<ReceiptDesign> headerLines, Boolean altZeroPrice) {
        // Example: a type-110 line with description "12" returns 12 whatever altZeroPrice is. With
        // no such line, or with an empty description, the result is 11 when altZeroPrice is true
        // and 10 otherwise.
        ReceiptDesign headerLine = getLineByType(110, headerLines);
        if (headerLine != null) {
            String description = headerLine.getDescription();
            if (!description.isEmpty()) {
                return Integer.parseInt(description);
            }
        }
        if (altZeroPrice) {
            return 11;
        }
        return 10;
    }

    public static String getHioScalePrintBarCodePrefix(List<ReceiptDesign> headerLines) {
        // Returns the description of the first type-23 line unchanged, and an empty string when no
        // line of that type exists.
        ReceiptDesign headerLine = getLineByType(23, headerLines);
        if (headerLine != null) {
            return headerLine.getDescription();
        }

        return "";
    }

    public String getPrintLinesLanguageId(int headerLineType, boolean getSecondLang) {
        // The property's description holds two ids joined by a dash, so for "3-7" the first id is
        // "3" and the second is "7". With no property or no dash, the first id defaults to "-1"
        // and the second to an empty string.
        ReceiptDesign headerLine = getLineByType(headerLineType, getReceiptDesignProperties());
        if (headerLine == null) {
            return getSecondLang ? "" : "-1";
        }

        String description = headerLine.getDescription();
        // Splitting with limit -1 keeps an empty trailing part, so "3-" yields "" as the second id
        // instead of failing on index 1.
        if (description.contains("-")) {
            return getSecondLang
                    ? description.split("-", -1)[1]
                    : description.split("-", -1)[0];
        }

        return getSecondLang ? "" : "-1";
    }

    /**
     * @return Order of deliveryLocator, serviceNumber, alias and then the serial/doc number
     */
    public String getDocAliasForKitchenPrinting(Document document) {
        //Check the deliveryLocator exists and if so, print it.
        if (document.getHeader().deliveryLocator != null && !document.getHeader().deliveryLocator.isEmpty()) {
            return document.getHeader().deliveryLocator;
        }

        //Check if property 11 is set
        if (hasProperty(11)) {
            //Check the service number exists and if so, print it.
            if (document.getHeader().serviceNumber > 0 && document.getHeader().serviceTypeId != 5) {
                // The service number is chosen only when property 11 is set, the number is
                // positive and serviceTypeId is not 5. Otherwise control falls through to the
                // alias check.
                return String.valueOf(document.getHeader().serviceNumber);
            }
        }

        //Check the order alias exists and if so, print it.
        if (document.getHeader().alias != null && !document.getHeader().alias.trim().isEmpty()) {
            // An alias made only of whitespace is skipped, but a non-blank alias is returned
            // untrimmed.
            return document.getHeader().alias;
        }
        //Add serial + number
        return document.getHeader().getSerieAndNumber();
    }

    /**
     * Does the same first-match scan as getLineByType. The diff uses it for property and
     * visible-header types, which are compared one line per type.
     */
    private static ReceiptDesign getFromTypeId(List<ReceiptDesign> elements, int typeId){
        for (ReceiptDesign e : elements){
            if(e.lineType == typeId)
                return e;
        }
        return null;
    }

    /**
     * Collects every line of the type in list order, for sections where a type can occur several
     * times. It returns an empty list when nothing matches.
     */
    private static List<ReceiptDesign> getAllLinesFromTypeId(List<ReceiptDesign> elements, int typeId){
        List<ReceiptDesign> out = new ArrayList<>();
        for (ReceiptDesign e : elements){
            if(e.lineType == typeId)
                out.add(e);
        }
        return out;
    }

    public void detectShopReceiptDesignChanges(ShopReceiptDesign oldShopReceiptDesign){
        //first detect changes on properties
        for(Integer lineType : ReceiptDesign.getPropertiesLinesType()){
            // For each property type the first old and first new lines are compared. A removed
            // line goes to the delete list and a newly present line to the add list. A line
            // present in both designs is recorded as the old line deleted plus the new line added,
            // unless an equal new line is already in either list.
            ReceiptDesign oldLine = getFromTypeId( oldShopReceiptDesign.getReceiptDesignProperties(), lineType);
            ReceiptDesign newLine = getFromTypeId( getReceiptDesignProperties(), lineType);
            if(oldLine != null){
                if(newLine == null){
                    getReceiptDesignsToDelete().add(oldLine);
                }else{
                    if(!designAlreadyInList(getReceiptDesignsToAdd(), newLine)
                            && !designAlreadyInList(getReceiptDesignsToDelete(), newLine)) {
                        getReceiptDesignsToAdd().add(newLine);
                        getReceiptDesignsToDelete().add(oldLine);
                    }
                }
            }else{
                if(newLine != null && !designAlreadyInList(getReceiptDesignsToAdd(), newLine)){
                    getReceiptDesignsToAdd().add(newLine);
                }
            }
        }

        //then detect changes on visible header lines
        for(Integer lineType : ReceiptDesign.getShopHeaderLinesType()){
            // Visible header lines are tracked by presence only: a type found in both designs
            // records nothing, even if the line's content differs.
            ReceiptDesign oldLine = getFromTypeId( oldShopReceiptDesign.getShopVisibleHeaderLines(), lineType);
            ReceiptDesign newLine = getFromTypeId( getShopVisibleHeaderLines(), lineType);
            if(oldLine != null){
                if(newLine == null){
                    getReceiptDesignsToDelete().add(oldLine);
                }
            }else{
                if(newLine != null && !designAlreadyInList(getReceiptDesignsToAdd(), newLine)){
                    getReceiptDesignsToAdd().add(newLine);
                }
            }
        }

        // Multi-line sections are compared one type group at a time, and all four calls append to
        // the same delete, add and update lists.
        manageLineDifferences(ReceiptDesign.getHeaderLinesType(), oldShopReceiptDesign.getHeaderLines(), getHeaderLines());
        manageLineDifferences(ReceiptDesign.getFooterLinesType(), oldShopReceiptDesign.getFooterLines(), getFooterLines());
        manageLineDifferences(ReceiptDesign.getVoucherLinesType(), oldShopReceiptDesign.getVoucherLines(), getVoucherLines());
        manageLineDifferences(ReceiptDesign.getGiftLinesType(), oldShopReceiptDesign.getGiftTicketLines(), getGiftTicketLines());
    }

    private void manageLineDifferences(List<Integer> linesType, List<ReceiptDesign> oldList, List<ReceiptDesign> newList){
        for(Integer lineType : linesType){
            // Lines count as the same only when id, type, position and description all match. So
            // an edited description or a moved line shows up as the old line deleted and the new
            // line added. Example: old {id 4, position 1, "Hello"} against new {id 4, position 1,
            // "Hi"} gives one delete and one add.
            List<ReceiptDesign> oldGroup = getAllLinesFromTypeId( oldList, lineType);
            List<ReceiptDesign> newGroup = getAllLinesFromTypeId( newList, lineType);

            //first, search for deleted lines

            boolean foundSame;
            for(ReceiptDesign oldLine: oldGroup){

                foundSame = false;
                for(ReceiptDesign newLine: newGroup){
                    if(linesAreEqual(oldLine, newLine)){
                        foundSame = true;
                        //next, check if the line has been modified, and where so, add to the update list
                        //or has qr code lines, if so also add to update list
                        boolean qrHasBeenModified = false;
                        // A matched line goes to the update list when its own modified flag is set
                        // or, for a QR line, when any of its QR fields is modified. Otherwise a
                        // matched line enters none of the three lists.
                        if (newLine.isQrLine() && newLine.getQrFields() != null) {
                            for (BaseReceiptDesign rd : newLine.getQrFields()) {
                                if (rd.isModified()) {
                                    qrHasBeenModified = true;
                                    break;
                                }
                            }
                        }
                        if (newLine.isModified() || qrHasBeenModified) {
                            getReceiptDesignsToUpdate().add(newLine);
                        }
                        // Stops at the first equal new line, so each old line is checked against
                        // at most one match.
                        break;
                    }
                }
                if(!foundSame){
                    getReceiptDesignsToDelete().add(oldLine);
                }
            }

            //look for new added lines
            for(ReceiptDesign newLine: newGroup){

                foundSame = false;
                for(ReceiptDesign oldLine: oldGroup){
                    if(linesAreEqual(newLine, oldLine)){
                        foundSame = true;
                        break;
                    }
                }
                if(!foundSame){
                    // Checking the add list for an equal line keeps a line that is reached through
                    // several type groups from being added twice.
                    if (!designAlreadyInList(getReceiptDesignsToAdd(), newLine)) {
                        getReceiptDesignsToAdd().add(newLine);
                    }
                }
            }
        }
    }

    private boolean linesAreEqual(ReceiptDesign rdA, ReceiptDesign rdB){
        // The same reference, including two nulls, counts as equal, while a single null does not.
        // The description comparison calls equals on rdA's description.
        if(rdA == rdB)
            return true;
        if(rdA == null || rdB == null)
            return false;
        return (rdA.receiptDesignId == rdB.receiptDesignId &&
                rdA.lineType == rdB.lineType &&
                rdA.position == rdB.position &&
                rdA.getDescription().equals(rdB.getDescription()));
    }

    /**
     * Check if an equal line (same id, lineType, position and description) already is in the lines list
     *
     * @param lines    List to search in
     * @param receiptDesign Design to search for
     * @return True if an equal line already was added to the list
     */
    private boolean designAlreadyInList(List<ReceiptDesign> lines, ReceiptDesign receiptDesign) {
        // Uses linesAreEqual rather than equals, so a separate object with the same id, type,
        // position and description counts as already present.
        for (ReceiptDesign line : lines) {
            if (linesAreEqual(line, receiptDesign)) {
                return true;
            }
        }
        return false;
    }

    public ShopReceiptDesign cloneDesign(){
        // Each list becomes a new ArrayList holding the same ReceiptDesign objects. Changing a
        // line object therefore shows in both designs, while adding or removing lines affects only
        // one. Only shopId and the six design lists are carried over; version and the three change
        // lists start at their defaults.
        ShopReceiptDesign clone = new ShopReceiptDesign();
        clone.shopId = shopId;
        clone.shopVisibleHeaderLines = new ArrayList<>();
        if(shopVisibleHeaderLines != null) clone.shopVisibleHeaderLines.addAll(shopVisibleHeaderLines);
        clone.receiptDesignProperties = new ArrayList<>();
        if(receiptDesignProperties != null) clone.receiptDesignProperties.addAll(receiptDesignProperties);
        clone.headerLines = new ArrayList<>();
        if(headerLines != null) clone.headerLines.addAll(headerLines);
        clone.footerLines = new ArrayList<>();
        if(footerLines != null) clone.footerLines.addAll(footerLines);
        clone.voucherLines = new ArrayList<>();
        if(voucherLines != null) clone.voucherLines.addAll(voucherLines);
        clone.giftTicketLines = new ArrayList<>();
        if(giftTicketLines != null) clone.giftTicketLines.addAll(giftTicketLines);
        return clone;
    }
}
