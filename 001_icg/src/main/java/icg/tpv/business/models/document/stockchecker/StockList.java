package icg.tpv.business.models.document.stockchecker;

import java.util.ArrayList;

/** Units of product sizes that a sale takes: what changed since its last check, or what is not available. */
public class StockList extends ArrayList<StockList.StockItem> {

    public static class StockItem {
        public int productId;
        public int productSizeId;
        public String productName;
        public double units;
    }
}
