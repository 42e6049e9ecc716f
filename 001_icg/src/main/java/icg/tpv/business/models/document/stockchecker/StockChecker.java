package icg.tpv.business.models.document.stockchecker;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.product.DaoProduct;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Checks a sale against the shop's product availability (the shop's "check product availability"
 * setting): what the sale takes since its last registered check, and which of that is marked not
 * available on this POS.
 */
public class StockChecker {

    public final boolean isActive;
    private final DaoProduct daoProduct;
    private UUID registeredDocumentId;
    /** Units of each product size of the sale at its last registered check. */
    private final Map<Integer, Double> registeredUnits = new HashMap<>();

    @Inject
    public StockChecker(IConfiguration configuration, DaoProduct daoProduct) {
        this.isActive = configuration.getShopConfiguration() != null && configuration.getShopConfiguration().checkProductAvailabilty;
        this.daoProduct = daoProduct;
    }

    /** The units of each product size the sale has more, or less, than at its last registered check. */
    public synchronized StockList buildDifferencesFromDocumentChanges(Document document) {
        Map<Integer, StockList.StockItem> current = unitsBySize(document);
        StockList differences = new StockList();
        Map<Integer, Double> registered = document.getHeader().getDocumentId().equals(registeredDocumentId) ? registeredUnits : new HashMap<>();
        for (StockList.StockItem item : current.values()) {
            item.units -= registered.getOrDefault(item.productSizeId, 0d);
            if (item.units != 0)
                differences.add(item);
        }
        for (Map.Entry<Integer, Double> entry : registered.entrySet())
            if (!current.containsKey(entry.getKey()) && entry.getValue() != 0) {
                StockList.StockItem item = new StockList.StockItem();
                item.productSizeId = entry.getKey();
                item.units = -entry.getValue();
                differences.add(item);
            }
        return differences;
    }

    /** Of the units the sale takes more, those of a product size marked not available. */
    public StockList getNotAvailableProducts(StockList differences) {
        StockList notAvailable = new StockList();
        for (StockList.StockItem item : differences) {
            if (item.units <= 0)
                continue;
            try {
                for (ProductSize size : daoProduct.getSaleProductSizes(item.productId))
                    if (size.productSizeId == item.productSizeId && size.isUnavailable)
                        notAvailable.add(item);
            } catch (Exception e) {
                // a size that can't be read is not reported as unavailable
            }
        }
        return notAvailable;
    }

    /** The sale's units as they are now become the ones the next check compares with. */
    public synchronized void registerStockDifferences(Document document) {
        registeredDocumentId = document.getHeader().getDocumentId();
        registeredUnits.clear();
        for (StockList.StockItem item : unitsBySize(document).values())
            registeredUnits.put(item.productSizeId, item.units);
    }

    private Map<Integer, StockList.StockItem> unitsBySize(Document document) {
        Map<Integer, StockList.StockItem> units = new LinkedHashMap<>();
        for (DocumentLine line : document.getLines()) {
            if (line.productSizeId <= 0)
                continue;
            StockList.StockItem item = units.get(line.productSizeId);
            if (item == null) {
                item = new StockList.StockItem();
                item.productId = line.productId;
                item.productSizeId = line.productSizeId;
                item.productName = line.getProductName();
                units.put(line.productSizeId, item);
            }
            item.units += line.getUnits();
        }
        return units;
    }
}
