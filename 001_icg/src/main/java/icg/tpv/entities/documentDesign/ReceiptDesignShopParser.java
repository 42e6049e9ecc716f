/*
 * Static helpers over a caller-owned list of ReceiptDesign header lines, keyed by each line's
 * integer lineType. addShopHeaderLine replaces by type through removeShopHeaderLineByType. The
 * lookups scan the list in order. Each isShow check asks existLineByType whether a line of one
 * fixed type is present.
 */
package icg.tpv.entities.documentDesign;

import icg.android.document.receipt.ReceiptDesign;
import java.util.List;

public class ReceiptDesignShopParser {

    /**
     * The existing line of the same type is removed before the new one is appended, so the new
     * line always ends up last. A list that holds at most one line per type keeps that property.
     */
    public static void addShopHeaderLine(ReceiptDesign shopHeaderLine, List<ReceiptDesign> shopHeaderLines){
        removeShopHeaderLineByType(shopHeaderLine.lineType, shopHeaderLines);
        shopHeaderLines.add(shopHeaderLine);
    }

    public static void removeShopHeaderLineByType(int lineType, List<ReceiptDesign> shopHeaderLines) {

        // The loop only records a position and removes the entry after the loop ends, because
        // removing inside a for-each would throw ConcurrentModificationException. At most one
        // entry is removed per call, and nothing is removed when no line matches or the list is
        // empty.
        int indexToRemove = -1;

        for(ReceiptDesign line: shopHeaderLines){
            if(lineType == line.lineType){
                indexToRemove = shopHeaderLines.indexOf(line);
            }
        }
        if(indexToRemove != -1){
            shopHeaderLines.remove(indexToRemove);
        }
    }

    /**
     * Returns the first line in list order with the given type, or null when no line matches or
     * the list is empty.
     */
    public static ReceiptDesign getShopHeaderLineByType(int lineType, List<ReceiptDesign> shopHeaderLines){

        for(ReceiptDesign line: shopHeaderLines){
            if(line.lineType == lineType){
                return line;
            }
        }
        return null;
    }

    /**
     * Each isShow method below passes its own fixed type number to existLineByType. For example, a
     * list holding only a type 3 line makes this method return true and the other five return
     * false.
     */
    public static boolean isShowShopLogo(List<ReceiptDesign> shopHeaderLines) {
        return existLineByType(3, shopHeaderLines);
    }

    public static boolean isShowShopName(List<ReceiptDesign> shopHeaderLines) {
        return existLineByType(4, shopHeaderLines);
    }

    public static boolean isShowShopFiscalId(List<ReceiptDesign> shopHeaderLines) {
        return existLineByType(5, shopHeaderLines);
    }

    public static boolean isShowShopAddress(List<ReceiptDesign> shopHeaderLines) {
        return existLineByType(6, shopHeaderLines);
    }

    public static boolean isShowShopCityAndPostalCode(List<ReceiptDesign> shopHeaderLines) {
        return existLineByType(7, shopHeaderLines);
    }

    public static boolean isShowShopPhone(List<ReceiptDesign> shopHeaderLines) {
        return existLineByType(8, shopHeaderLines);
    }

    private static boolean existLineByType(int lineType, List<ReceiptDesign> shopHeaderLines){
        for(ReceiptDesign line: shopHeaderLines){
            if(line.lineType == lineType){
                return true;
            }
        }
        return false;
    }
}
