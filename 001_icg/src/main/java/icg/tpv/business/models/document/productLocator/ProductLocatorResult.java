package icg.tpv.business.models.document.productLocator;

import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.List;

/**
 * A ProductLocatorResult object contains the results of a search done previously by ProductLocator.
 * <p>
 * It contains flags indicating if the product exists, if the product has multiple sizes and it indicates
 * which size if found in case only one possible size exists.
 */

public class ProductLocatorResult {
    //When searching by RFID, tag is set wit the read string read.
    public String tag = "";
    //Flags to indicate if found next to search
    public boolean isProductFound = false;
    public boolean isProductSizeFound = false;
    /**
     * Null when the product was found locally by bar code.
     */
    public BigDecimal price;
    public BigDecimal discountPercentage;
    //By default, one units is the minimum to be added
    public BigDecimal units = BigDecimal.ONE;
    public boolean useStock;
    /**
     * Filled only by mustCheckProductStock when the cloud stock query succeeds.
     */
    public double currentStock = 0;
    public int productId;
    public int productSizeId;
    /**
     * Null unless a lookup sets it. ProductLocator may remove entries in place.
     */
    public List<ProductSize> sizesFound;
    public List<Product> productsFound;
    //If user introduces a reference, which does not match a single product, this flag activates
    public boolean existMultipleProducts = false;
    public boolean existMultipleSizes = false;
    //Read information from reference, e.g. from EAN-128
    public String reference;
    public String serialNumber;
    public String batch;
    public int serialNumberId;
    public Product productFound;
    /**
     * True only for a scale barcode that decoded to a found product.
     */
    public boolean isWeightBarcodeInput = false;
    public String productSizeName;
    public ProductInfo productInfo;
}
