/*
 * Resolves a typed or scanned reference, an EAN-128 parse result, a list of RFID tags or a product
 * id into a ProductLocatorResult, and reports it through ProductLocatorListener callbacks. String
 * lookups try a fixed chain and stop at the first hit: scale barcode decoding, cloud serial-number
 * lookup, RFID-to-EAN decoding, barcode lookup (local database, then cloud) and finally product
 * reference. The volatile isLocatingProduct flag makes both locateProduct overloads and
 * locateProductByProductId skip a request while another one runs. Lookup by product id keeps its
 * result in a field because some document modes finish later in ProductsService callbacks
 * (onSizesLoaded, onSizesNotLoaded, onProductFound). Each of those callbacks goes through
 * finishLocatingProductSizes, which clears the flag and notifies the listener.
 */
package icg.tpv.business.models.document.productLocator;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.barcode.NoBarcodeConfigurationException;
import icg.tpv.business.models.barcode.ScaleBarcodeParser;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.barcode.ScaleBarcode;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeList;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.SerialNumberData;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnProductSearchListener;
import icg.tpv.services.cloud.central.events.OnProviderSizesLoadedListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoBarCode;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * This class performs the search for products with all kind of references: bar codes, product reference or RFID tags. Also interacts
 * with the cloud service to obtain associated product sizes.
 *
 */

public class ProductLocator implements OnProviderSizesLoadedListener, OnProductSearchListener {
    private final IConfiguration configuration;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final DaoBarCode daoBarCode;
    private final PriceGetter priceGetter;
    private final ScaleBarcodeParser scaleBarcodeParser;
    private final GlobalAuditManager globalAuditManager;
    private final ProductsService productsService;

    private ProductLocatorListener listener;
    /**
     * Busy flag shared between the caller thread and the worker threads. It is set before a worker
     * starts and cleared in a finally block, or in finishLocatingProductSizes when the work ends
     * in a cloud callback.
     */
    private volatile boolean isLocatingProduct = false;

    private final ProductLocatorService service;
    /**
     * Written by each locate call and read later by loadPricesProductSizes, decodeScaleBarcode and
     * the cloud barcode query, so it always holds the price list of the most recent request.
     */
    private int priceListId;
    /**
     * Holds the in-progress result of locateProductByProductId only. The cloud callbacks change
     * this object after the method has returned; other methods use local variables with the same
     * name instead.
     */
    private ProductLocatorResult productLocatorResult;
    int currentDocumentMode;
    private String ean128Batch;
    private String ean128SerialNumber;
    private BigDecimal ean128Units;

    /**
     * Tags that locateProductByRFIDTag failed to resolve; a listed tag is later ignored without
     * any callback. This class only ever adds to the list.
     */
    public List<String> notFoundTags = new ArrayList<>();

    @Inject
    public ProductLocator(IConfiguration configuration, DaoProduct daoProduct, DaoBarCode daoBarCode, DaoPrices daoPrices, PriceGetter priceGetter, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.daoBarCode = daoBarCode;
        this.priceGetter = priceGetter;
        // One parser instance is reused; decodeScaleBarcode loads the current configuration into
        // it before every parse.
        this.scaleBarcodeParser = new ScaleBarcodeParser();
        this.globalAuditManager = globalAuditManager;

        productsService = new ProductsService(configuration.getLocalConfiguration());
        productsService.setOnProviderSizesLoadedListener(this);

        service = new ProductLocatorService();
        service.setConnectionParams(configuration.getLocalConfiguration());

        productsService.setOnProductSearchListener(this);
    }

    public void setListener(ProductLocatorListener listener) {
        this.listener = listener;
    }

    /**
     * Processes the whole list one tag after another on a single background thread and does not
     * use the busy flag. A tag whose length is not 24 or 40 is skipped and gets no callback. An
     * exception on one tag is audited and the loop goes on with the next tag.
     */
    public void locateRFIDTags(List<String> TIDList) {
        new Thread(() -> {
            for (String TID : TIDList) {
                try {
                    ProductLocatorResult productLocatorResult = new ProductLocatorResult();

                    if (!productLocatorResult.isProductFound) {
                        if (TID.length() == 24 || TID.length() == 40) {
                            // The serial-number lookup needs the cloud. When the cloud is offline
                            // the tag goes straight to RFID decoding.
                            if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
                                productLocatorResult = locateBySerialNumber(TID);

                            if (!productLocatorResult.isProductFound)
                                productLocatorResult = locateByRFID(TID);

                            // The raw tag is stored even when nothing was found, so the listener
                            // can tell which tag the result belongs to.
                            productLocatorResult.reference = TID;
                            if (listener != null)
                                listener.onRFIDLocateFinished(productLocatorResult);
                        }
                    }
                } catch (Exception e) {
                    globalAuditManager.audit("RFID - EXCEPTION", "Error locating RFID Tag :" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * The EAN-128 serial number takes priority over the batch. If neither of them resolves the
     * product, the EAN-128 reference is tried as a barcode and then as a product reference.
     */
    public void locateProduct(ProductLocatorResult ean128ProductLocatorResult, int priceListId) {
        if (!isLocatingProduct) {
            // Set on the caller thread before the worker starts, so a second call that arrives
            // before the thread runs is already skipped.
            isLocatingProduct = true;
            new Thread(() -> {
                try {
                    isLocatingProduct = true;

                    // Stored before any lookup, because locateByBarCode reads this field for the
                    // cloud query.
                    this.priceListId = priceListId;
                    ProductLocatorResult productLocatorResult = new ProductLocatorResult();
                    try {
                        //Try to locate by serial number
                        if (ean128ProductLocatorResult.serialNumber != null)
                            productLocatorResult = locateBySerialNumber(ean128ProductLocatorResult.serialNumber);
                        else if (ean128ProductLocatorResult.batch != null)
                            productLocatorResult = locateByBatch(ean128ProductLocatorResult.batch);

                        productLocatorResult.units = ean128ProductLocatorResult.units;

                        //Try to locate by bar code
                        if (!productLocatorResult.isProductFound)
                            productLocatorResult = locateByBarCode(ean128ProductLocatorResult.reference, "");

                        //Try to locate by product reference
                        if (!productLocatorResult.isProductFound)
                            productLocatorResult = locateByReference(ean128ProductLocatorResult.reference);

                        // The EAN-128 values overwrite whatever the lookups set. For example, a
                        // barcode found with barcode units of 6 is still reported with the units
                        // parsed from EAN-128.
                        productLocatorResult.reference = ean128ProductLocatorResult.reference;
                        productLocatorResult.batch = ean128ProductLocatorResult.batch;
                        productLocatorResult.serialNumber = ean128ProductLocatorResult.serialNumber;
                        productLocatorResult.units = ean128ProductLocatorResult.units;

                        if (listener != null)
                            listener.onProductLocateFinished(productLocatorResult);

                    } catch (Exception exception) {
                        // Any lookup exception ends the search: the listener gets onException and
                        // no onProductLocateFinished.
                        if (listener != null)
                            listener.onException(exception);
                    }
                } finally {
                    // Runs even if a listener callback throws, so the flag cannot stay set and
                    // block every later search.
                    isLocatingProduct = false;
                }
            }).start();
        }
    }

    /**
     * Runs on a background thread and tries, in order: scale barcode, serial number / RFID for 24-
     * or 40-character input, barcode, then product reference. Each step runs only if the previous
     * ones found nothing.
     */
    public void locateProduct(String reference, int priceListId) {
        if (!isLocatingProduct) {
            isLocatingProduct = true;
            new Thread(() -> {
                try {
                    isLocatingProduct = true;

                    this.priceListId = priceListId;
                    ProductLocatorResult productLocatorResult = new ProductLocatorResult();
                    try {
                        //Try to decode a scale barcode
                        if (ScaleBarcode.isScaleBarcode(reference)) {
                            // If the parser is not configured, the parse fails, or the product has
                            // no sizes, the result stays not found and the chain goes on.
                            // Exceptions about an invalid amount instead end the whole search.
                            productLocatorResult = decodeScaleBarcode(reference);
                            if (productLocatorResult.isProductFound)
                                productLocatorResult.isWeightBarcodeInput = true;
                        }

                        //Try to locate by RFID tag
                        if (!productLocatorResult.isProductFound) {
                            // Only 24- or 40-character input tries the tag lookups. A 13-character
                            // EAN, for example, goes straight to the barcode lookup.
                            if (reference.length() == 24 || reference.length() == 40) {
                                if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
                                    productLocatorResult = locateBySerialNumber(reference);

                                if (!productLocatorResult.isProductFound)
                                    productLocatorResult = locateByRFID(reference);
                            }
                        }

                        //Try to locate by bar code
                        if (!productLocatorResult.isProductFound)
                            productLocatorResult = locateByBarCode(reference, "");

                        //Try to locate by product reference
                        if (!productLocatorResult.isProductFound)
                            productLocatorResult = locateByReference(reference);

                        // Always the original input string, even when the product came from a
                        // decoded scale barcode or an RFID tag.
                        productLocatorResult.reference = reference;

                        if (listener != null)
                            listener.onProductLocateFinished(productLocatorResult);

                    } catch (Exception exception) {
                        if (listener != null)
                            listener.onException(exception);
                    }
                } finally {
                    isLocatingProduct = false;
                }
            }).start();
        } else {
            // Unlike the EAN-128 overload, a discarded request is audited here. The listener is
            // not notified in either case.
            globalAuditManager.audit("SALE - LOCATE PRODUCT CANCEL", "Already searching for another product. Reference discarded :" + reference);
        }
    }

    /**
     * Runs synchronously on the caller's thread and ignores the busy flag. Input of any other
     * length skips the lookups but is still reported as not found and remembered. For example, a
     * 12-character code produces one not-found callback, and every later scan of it is ignored
     * silently.
     */
    public void locateProductByRFIDTag(String reference) {
        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        try {
            if (!notFoundTags.contains(reference)) {
                if (reference.length() == 24 || reference.length() == 40) {
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
                        productLocatorResult = locateBySerialNumber(reference);

                    if (!productLocatorResult.isProductFound)
                        productLocatorResult = locateByRFID(reference);

                }

                if (!productLocatorResult.isProductFound)
                    notFoundTags.add(reference);

                productLocatorResult.reference = reference;
                if (listener != null)
                    listener.onProductLocateFinished(productLocatorResult);

            }
        } catch (Exception exception) {
            if (listener != null)
                listener.onException(exception);
        }
    }

    /**
     * Returns true only when the product is found, uses stock, the POS type forbids selling
     * without stock, the cloud is online and the stock query succeeds. In that case it also stores
     * the stock in currentStock. If any of these conditions fails, including being offline, it
     * returns false and the stock is not checked.
     */
    public boolean mustCheckProductStock(ProductLocatorResult productLocatorResult){
        if (productLocatorResult.isProductFound) {
            if (productLocatorResult.useStock) {
                if (!configuration.getPosTypeConfiguration().allowSellWithoutStock) {
                    if(ConnectionStatus.INSTANCE.isCloudServerOnLine()){
                        // Stock is read for the resolved product size in the configured sale
                        // warehouse.
                        CommandResult serviceResult = service.getProductStock(productLocatorResult.productSizeId, configuration.getSaleWarehouseId());

                        if (serviceResult.executionResult == ExecutionResult.OK) {
                            ProductStockRecord productStockRecord = (ProductStockRecord) serviceResult.resultData;
                            productLocatorResult.currentStock = productStockRecord.stock;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fills isProductFound and useStock from the database product before running the usual checks.
     * A ConnectionException is printed and swallowed, and the checks then use whatever flags the
     * result already had.
     */
    public boolean mustCheckProductStock(ProductLocatorResult productLocatorResult, int productId){
        Product product = null;

        try {
            product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
        }catch (ConnectionException e){
            e.printStackTrace();
        }

        if(product != null){
            productLocatorResult.isProductFound = true;
            productLocatorResult.useStock = product.useStock;
        }

        return mustCheckProductStock(productLocatorResult);
    }

    /**
     * Runs synchronously on the caller's thread. The document price mode chooses which size list
     * is loaded: mode 1 loads sale sizes with prices, modes 2 and 10 purchase sizes, mode 5
     * purchase sizes filtered by the cloud, mode 3 all sizes with a cloud fallback, and any other
     * mode all sizes.
     */
    public void locateProductByProductId(int productId, int documentPriceModeId, int priceListId) {
        if(isLocatingProduct) return;

        // Stored after the busy check. finishLocatingProductSizes reads it later to choose the
        // error message, including when called from the cloud callbacks.
        this.currentDocumentMode = documentPriceModeId;

        isLocatingProduct = true;
        try {
            // A new result is placed in the field so that the asynchronous callbacks can complete
            // it after this method returns.
            productLocatorResult = new ProductLocatorResult();
            Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            // Set before loadPricesProductSizes, which reads the field.
            this.priceListId = priceListId;

            if (product != null) {
                productLocatorResult.isProductFound = true;
                productLocatorResult.productId = product.productId;
                productLocatorResult.useStock = product.useStock;
                productLocatorResult.reference = product.productReference;
                productLocatorResult.productFound = product;

                if (documentPriceModeId == 1) {
                    productLocatorResult.sizesFound = daoProduct.getSaleProductSizes(productLocatorResult.productId);

                    loadPricesProductSizes(productLocatorResult.sizesFound, productLocatorResult.productId);

                    // Removes sizes that have no price in the current price list. Iterating
                    // backwards keeps index removal correct. For example, [A priced, B null, C
                    // null] removes C at i=2, then B at i=1, leaving [A].
                    if (configuration.getPosTypeConfiguration().filterDishesByPriceList) {
                        for (int i = productLocatorResult.sizesFound.size() - 1; i >= 0; i--)
                            if (productLocatorResult.sizesFound.get(i).price == null)
                                productLocatorResult.sizesFound.remove(i);
                    }
                } else if (documentPriceModeId == 2 || documentPriceModeId == 10) {
                    productLocatorResult.sizesFound = daoProduct.getPurchaseProductSizes(productLocatorResult.productId);
                } else if (documentPriceModeId == 5) {
                    productLocatorResult.sizesFound = daoProduct.getPurchaseProductSizes(productLocatorResult.productId);
                    // When offline, the unfiltered purchase sizes go straight to
                    // finishLocatingProductSizes.
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                        //We have to check if the size exists in provider pricelist assigned to the supplier
                        productsService.getSizesAtProviderPricelist(new ProductSizeList(productLocatorResult.sizesFound));
                        // Returns with the busy flag still set. onSizesLoaded or onSizesNotLoaded
                        // later clears it through finishLocatingProductSizes.
                        return; //Continuing at onSizesLoaded
                    }
                } else if (documentPriceModeId == 3) {
                    productLocatorResult.sizesFound = daoProduct.getProductSizes(productLocatorResult.productId);

                    if (productLocatorResult.sizesFound.isEmpty()) {
                        // When offline, an empty local list is finished as is, which reports the
                        // missing-formats error.
                        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                            //This can happen for a product with no sizes yet
                            productsService.loadFullProductById(productId);//Continuing at onProductFound()
                            // The busy flag stays set until onProductFound calls
                            // finishLocatingProductSizes.
                            return;
                        }
                    }
                } else {
                    productLocatorResult.sizesFound = daoProduct.getProductSizes(productLocatorResult.productId);
                }

                // On the synchronous path this already clears the flag and notifies the listener.
                finishLocatingProductSizes();

            } else {
                if (listener != null)
                    listener.onException(new Exception(MsgCloud.getMessage("ProductNotFound")));
            }

            isLocatingProduct = false;

        } catch (Exception exception) {
            // Cleared here as well because an exception skips the normal clearing above.
            isLocatingProduct = false;
            if (listener != null)
                listener.onException(exception);
        }
    }

    /**
     * Does nothing when there is no positive price list id, no positive product id, or no size
     * list. Otherwise each size gets the first price with the same productSizeId. Sizes without a
     * matching price keep whatever price they already had.
     */
    private void loadPricesProductSizes(List<ProductSize> sizes, int productId) throws ConnectionException {
        //Load prices by priceListId to ProductSize
        if (priceListId <= 0 || productId <= 0 || sizes == null)
            return;

        List<Price> prices = daoPrices.getProductPricesBySize(productId, priceListId);

        //now we have to place the price at the size it belongs
        for (ProductSize productSize : sizes) {
            for (Price price : prices) {
                if (productSize.productSizeId == price.productSizeId) {
                    productSize.price = price;
                    break;
                }
            }
        }
    }

    /**
     * Synchronous and ignores the busy flag. The product is reported as found even if
     * productSizeId is not among its sizes; in that case isProductSizeFound stays false and
     * productSizeId stays 0.
     */
    public void locateProductByProductSizeId(int productId, int productSizeId) {
        try {
            ProductLocatorResult productLocatorResult = new ProductLocatorResult();

            Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            if (product != null) {
                productLocatorResult.isProductFound = true;
                productLocatorResult.productId = product.productId;
                productLocatorResult.productFound = product;
                // The price comes from the product itself, not from a price list.
                productLocatorResult.price = product.getPriceAmount();
                productLocatorResult.reference = product.getReferenceAsString();

                List<ProductSize> sizes = daoProduct.getProductSizes(productLocatorResult.productId);
                for (ProductSize productSize : sizes) {
                    if (productSize.productSizeId == productSizeId) {
                        productLocatorResult.isProductSizeFound = true;
                        productLocatorResult.productSizeId = productSizeId;
                        break;
                    }
                }

                if (listener != null)
                    listener.onProductLocateFinished(productLocatorResult);

            } else {
                if (listener != null)
                    listener.onException(new Exception(MsgCloud.getMessage("ProductNotFound")));
            }
        } catch (Exception exception) {
            if (listener != null)
                listener.onException(exception);
        }
    }

    /**
     * Returns a not-found result, which lets the caller continue its chain, when the parser is
     * unconfigured, the barcode does not parse, no product matches the article reference, the
     * product has no sizes, or the data type is neither 100 nor 101. When several products or
     * sizes match, the first of each is used.
     */
    private ProductLocatorResult decodeScaleBarcode(String barCodeString) throws ConnectionException, NoBarcodeConfigurationException {
        ProductLocatorResult productLocatorResult = new ProductLocatorResult();

        // Reloaded on every call, so configuration changes apply to the next scan.
        scaleBarcodeParser.setScaleBarcodeConfiguration(
                configuration.getScaleBarcodeConfiguration1(),
                configuration.getScaleBarcodeConfiguration2(),
                configuration.getScaleBarcodeConfiguration3(),
                configuration.getScaleBarcodeConfiguration4(),
                configuration.getScaleBarcodeConfiguration5(),
                configuration.getScaleBarcodeConfiguration6(),
                configuration.getScaleBarcodeConfiguration7(),
                configuration.getScaleBarcodeConfiguration8(),
                configuration.getScaleBarcodeConfiguration9());

        if (scaleBarcodeParser.isConfigured()) {
            ScaleBarcode scaleBarcode = scaleBarcodeParser.parseBarcode(barCodeString);
            if (scaleBarcode.isOk) {
                //We have to find the product that belongs to this barcode reference
                List<Product> products = daoProduct.getProductsByReferenceNoProvider(scaleBarcode.articleRef, false, false);
                if (!products.isEmpty()) {

                    productLocatorResult.productId = products.get(0).productId;
                    List<ProductSize> sizes = daoProduct.getProductSizes(productLocatorResult.productId);

                    if (!sizes.isEmpty()) {
                        productLocatorResult.productSizeId = sizes.get(0).productSizeId;
                        int dataType = scaleBarcode.dataType;

                        switch (dataType) {
                            case 101:
                                //Barcode data holds the units
                                productLocatorResult.units = scaleBarcode.getData();
                                productLocatorResult.isProductFound = true;
                                productLocatorResult.isProductSizeFound = true;
                                break;

                            case 100:
                                //Barcode data holds the amount
                                BigDecimal amount = scaleBarcode.getData();
                                BigDecimal price = priceGetter.getPrice(productLocatorResult.productSizeId, priceListId);
                                if (price != null && price.compareTo(BigDecimal.ZERO) != 0) {
                                    // Units are the barcode amount divided by the list price,
                                    // rounded to 3 decimals, half-even. For example, 4.50 / 3.00
                                    // gives 1.500 units. 0.001 / 10 rounds to 0.000, which the
                                    // next check rejects.
                                    productLocatorResult.units = amount.divide(price, 3, RoundingMode.HALF_EVEN);

                                    // This exception, and the one below, reaches the caller's
                                    // catch block, so the search ends with onException instead of
                                    // trying the next lookup.
                                    if (productLocatorResult.units.compareTo(BigDecimal.ZERO) <= 0)
                                        throw new NoBarcodeConfigurationException(MsgCloud.getMessage("BarCodeInvalid") + ". " + MsgCloud.getMessage("IncorrectAmount"));

                                } else {
                                    // Without a usable price, one unit is sold at the barcode
                                    // amount. For example, 2.30 becomes 1 unit priced at 2.30. A
                                    // zero or negative amount is rejected.
                                    if (amount.compareTo(BigDecimal.ZERO) > 0) {
                                        productLocatorResult.units = BigDecimal.ONE;
                                        productLocatorResult.price = amount;
                                    } else
                                        throw new NoBarcodeConfigurationException(MsgCloud.getMessage("BarCodeInvalid") + ". " + MsgCloud.getMessage("IncorrectAmount"));
                                }

                                productLocatorResult.isProductFound = true;
                                productLocatorResult.isProductSizeFound = true;
                                break;
                        }
                    }
                }
            }
        }
        return productLocatorResult;
    }

    /**
     * Cloud query only. A failed call or empty data gives a not-found result. On success both
     * product and size are resolved and the serial number id is kept.
     */
    private ProductLocatorResult locateBySerialNumber(String serialNumber) {
        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        CommandResult commandResult = service.getSerialNumberByRFIDTag(serialNumber);
        if (commandResult.executionResult == ExecutionResult.OK) {
            if (commandResult.resultData != null) {
                SerialNumberData serialNumberData = (SerialNumberData) commandResult.resultData;
                productLocatorResult.tag = serialNumber;
                productLocatorResult.isProductFound = true;
                productLocatorResult.isProductSizeFound = true;
                productLocatorResult.productId = serialNumberData.productId;
                productLocatorResult.productSizeId = serialNumberData.productSizeId;
                productLocatorResult.serialNumberId = serialNumberData.serialNumberId;
                productLocatorResult.serialNumber = serialNumber;
            }
        }
        return productLocatorResult;
    }

    /**
     * Like locateBySerialNumber, but keeps the batch string and leaves the serial number fields
     * unset.
     */
    private ProductLocatorResult locateByBatch(String batchString) {
        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        CommandResult commandResult = service.getBatchData(batchString);
        if (commandResult.executionResult == ExecutionResult.OK) {
            if (commandResult.resultData != null) {
                SerialNumberData serialNumberData = (SerialNumberData) commandResult.resultData;

                productLocatorResult.isProductFound = true;
                productLocatorResult.isProductSizeFound = true;
                productLocatorResult.batch = batchString;
                productLocatorResult.productId = serialNumberData.productId;
                productLocatorResult.productSizeId = serialNumberData.productSizeId;
            }
        }
        return productLocatorResult;
    }

    /**
     * The local database is searched first. A local hit takes the product's first size and has no
     * price. The cloud is queried only on a local miss while online, and a cloud hit brings its
     * price for the current price list. tid is the RFID tag, or an empty string for plain
     * barcodes.
     */
    private ProductLocatorResult locateByBarCode(String barCodeString, String tid) throws ConnectionException {
        ProductLocatorResult productLocatorResult = new ProductLocatorResult();

        //Try searching locally first
        Product product = daoProduct.getProductByBarCode(barCodeString);
        BigDecimal price = null; //No price given from local search
        int productSizeId = 0;

        if (product != null)
            productSizeId = product.getFirstProductSizeId();//There should be only one size in this case

        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            //Try searching in the cloud if product was not found locally, since product could be at the cloud but not updated
            //at local database
            if (product == null) {
                CommandResult serviceResult = service.getProductByBarcode(barCodeString, priceListId);
                if (serviceResult.executionResult == ExecutionResult.OK) {
                    if (serviceResult.resultData != null) {
                        ProductInfo productInfo = (ProductInfo) serviceResult.resultData;

                        product = productInfo.product;
                        productSizeId = productInfo.productSize.productSizeId;
                        if (productInfo.price != null)
                            price = productInfo.price.getPrice();
                    }
                } else if (serviceResult.executionResult == ExecutionResult.CONNECTION_LOST) {
                    //connection has been lost. We update the status tu OffLine
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                }
            }
        }

        if (product != null) {
            productLocatorResult.isProductFound = true;
            productLocatorResult.isProductSizeFound = true;
            productLocatorResult.productId = product.productId;
            productLocatorResult.productSizeId = productSizeId; //value obtained above
            //We obtain barCode units
            productLocatorResult.units = daoBarCode.getBarCodeUnits(barCodeString);
            productLocatorResult.tag = tid;
            productLocatorResult.useStock = product.useStock;
            productLocatorResult.productFound = product;
            productLocatorResult.price = price;
        }

        return productLocatorResult;
    }

    /**
     * Decodes the tag into an EAN and searches it as a barcode, recording the tag on the result. A
     * null or empty EAN gives a not-found result.
     */
    private ProductLocatorResult locateByRFID(String rfidTag) throws ConnectionException {
        RFIDDecoder rfidDecoder = new RFIDDecoder();

        String ean = rfidDecoder.getEan(rfidTag);
        if (ean != null && !ean.isEmpty()) {
            ProductLocatorResult productLocatorResult = locateByBarCode(ean, rfidTag);

            return productLocatorResult;
        }

        return new ProductLocatorResult(); //product not found because could not read ean
    }

    /**
     * Exactly one product with exactly one size is fully resolved. One product with any other size
     * count, zero included, sets existMultipleSizes with that list. Several products set
     * existMultipleProducts; productId then holds the first product's id and useStock is not set.
     */
    private ProductLocatorResult locateByReference(String productReferenceString) throws ConnectionException {
        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        List<Product> products = daoProduct.getProductsByReference(productReferenceString, false, false);
        if (!products.isEmpty()) {
            productLocatorResult.isProductFound = true;
            productLocatorResult.productId = products.get(0).productId;

            if (products.size() == 1) {
                List<ProductSize> sizes = daoProduct.getProductSizes(productLocatorResult.productId);
                if (sizes.size() == 1) {
                    productLocatorResult.isProductSizeFound = true;
                    productLocatorResult.productSizeId = sizes.get(0).productSizeId;
                } else {
                    productLocatorResult.existMultipleSizes = true;
                    productLocatorResult.sizesFound = sizes;
                    productLocatorResult.productFound = products.get(0);
                }
                productLocatorResult.useStock = products.get(0).useStock;
            } else {
                productLocatorResult.existMultipleProducts = true;
                productLocatorResult.productsFound = products;
            }
        }

        return productLocatorResult;
    }

    /**
     * Synchronous. Loads the product, then its sizes, and attaches each size's barcodes. Any
     * exception is passed to the listener and null is returned.
     */
    public Product getProductWithSizesAndBarcodes(int productId) {
        try {
            Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            product.setSizes(daoProduct.getProductSizes(productId));
            for (ProductSize productSize : product.getSizes()) {
                List<BarCode> barCodes = daoBarCode.getBarCodes(productSize.productSizeId);
                for (BarCode barCode : barCodes)
                    productSize.addBarCode(barCode);
            }

            return product;
        } catch (Exception exception) {
            if (listener != null)
                listener.onException(exception);
            return null;
        }
    }

    //OnProviderSizesLoadedListener

    @Override
    public void onSizesLoaded(List<ProductSize> synchronizedSizes) {
        // Keeps only the local sizes whose id appears in the cloud answer, iterating backwards
        // while removing. For example, local [10, 11, 12] with cloud [11] leaves [11], which then
        // takes the single-size path.
        for (int i = productLocatorResult.sizesFound.size() - 1; i >= 0; i--) {
            ProductSize size = productLocatorResult.sizesFound.get(i);
            boolean isSynchronized = false;
            for (ProductSize syncSize : synchronizedSizes) {
                if (syncSize.productSizeId == size.productSizeId) {
                    isSynchronized = true;
                    break;
                }
            }

            if (!isSynchronized)
                productLocatorResult.sizesFound.remove(size);
        }

        finishLocatingProductSizes();
    }

    @Override
    public void onSizesNotLoaded() {
        // When the cloud check fails, the unfiltered local purchase sizes are kept.
        finishLocatingProductSizes();
    }

    /**
     * Finishes every lookup by product id, synchronous or asynchronous, by classifying the size
     * count and then clearing the busy flag.
     */
    private void finishLocatingProductSizes() {
        if (this.productLocatorResult.sizesFound.size() == 0) {
            if (listener != null) {
                // Modes 2, 5 and 10 load purchase sizes, so they get the purchase-formats message;
                // all other modes get the sale-formats message. After this onException the
                // listener still receives onProductLocateFinished below.
                if (this.currentDocumentMode == 5 || this.currentDocumentMode == 2
                        || this.currentDocumentMode == 10) {
                    listener.onException(new Exception(MsgCloud.getMessage("ProductWithoutPurchaseFormats")));
                } else {
                    listener.onException(new Exception(MsgCloud.getMessage("ProductWithoutSaleFormats")));
                }
            }
        } else if (this.productLocatorResult.sizesFound.size() == 1) {
            // With a kiosk license a single size always counts as resolved. Otherwise a combinable
            // size leaves isProductSizeFound false. productSizeId is set in both cases.
            if (configuration.isKioskLicense() || configuration.isKioskTabletLicense()) {
                this.productLocatorResult.isProductSizeFound = true;
            } else {
                this.productLocatorResult.isProductSizeFound = !this.productLocatorResult.sizesFound.get(0).isCombinable;
            }
            this.productLocatorResult.productSizeId = this.productLocatorResult.sizesFound.get(0).productSizeId;
        } else {
            // sizesFound keeps the full list so the listener can offer the choice.
            this.productLocatorResult.existMultipleSizes = true;
        }

        // Needed here because the asynchronous paths returned from locateProductByProductId
        // without clearing the flag.
        isLocatingProduct = false;

        if (listener != null)
            listener.onProductLocateFinished(this.productLocatorResult);
    }

    @Override
    public void onProductFound(ProductInfo productInfo) {
        // Replaces the empty local size list with the sizes of the product loaded from the cloud.
        productLocatorResult.sizesFound = productInfo.product.getSizes();
        productLocatorResult.productFound = productInfo.product;
        finishLocatingProductSizes();
    }

    /**
     * This and the callbacks below do nothing, so cloud errors and page or image results from
     * ProductsService never reach the listener.
     */
    @Override
    public void onProductsPageLoaded(List<Product> products, int pageNumber, int pageCount) {
        // Don't implement this method here
    }

    @Override
    public void onProductImagesLoaded(List<Product> products) {
        // Don't implement this method here
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String url) {
        // Don't implement this method here
    }

    @Override
    public void onProductListFound(List<ProductInfo> products) {
        // Don't implement this method here
    }

    @Override
    public void onProductsSizeLoaded(List<ProductSize> sizesReturned) {

    }
}
