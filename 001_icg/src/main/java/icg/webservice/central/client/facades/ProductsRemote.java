/*
 * Wraps the server's product operations as one Java method each: every method names an action,
 * passes its arguments as alternating parameter name and value pairs, and hands them to the
 * inherited read, send or text helpers. Entities and id lists become XML strings before the call.
 * Single objects go through xml, id lists are first wrapped in IntegerList, and plain lists of
 * entities go through the private xmlList, which joins each item's XML under one root tag. Results
 * come back as a typed entity, as text, or as nothing for the send calls, and the ids helper and
 * getProductImages unwrap a bare list where callers want one. The class adds no fields of its own.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.cost.CostList;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyList;
import icg.tpv.entities.product.FamilyProductPosition;
import icg.tpv.entities.product.LabelsFilter;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBatchList;
import icg.tpv.entities.product.ProductBrandList;
import icg.tpv.entities.product.ProductComponentList;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductGalleryList;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductInfoList;
import icg.tpv.entities.product.ProductLevelList;
import icg.tpv.entities.product.ProductLineList;
import icg.tpv.entities.product.ProductSizeList;
import icg.tpv.entities.product.ProductsPagedList;
import icg.tpv.entities.product.TopProductList;
import icg.tpv.entities.product.UnavailableFamily;
import icg.tpv.entities.product.UnavailableFamilyList;
import icg.tpv.entities.product.UnavailableProduct;
import icg.tpv.entities.product.UnavailableProductList;

import java.net.URI;
import java.util.List;

/**
 * Facade for products on the central server: POST calls to the "products" resource, the action as
 * the second path segment, terminalId first, entities sent and read as XML. Every call uses a 30
 * second timeout.
 */
public class ProductsRemote extends CentralRemote {

    /**
     * Fixes "products" as the resource for every call made through this instance, while url and
     * tpvId go unchanged to CentralRemote.
     */
    public ProductsRemote(URI url, String tpvId) {
        super(url, tpvId, "products");
    }

    /**
     * Families travel as one FamilyList document and the ordering as a separate IntegerList, so
     * the sequence of orderedFamilyIds reaches the server exactly as the caller built it. The
     * reply's identifiers are unwrapped by ids, which gives null, not an empty list, when the
     * server sends no list.
     */
    public List<Identifier> saveFamilies(List<Family> families, List<Integer> orderedFamilyIds) throws WsClientException, WsServerException, WsConnectionException {
        return ids(read(IdentifierList.class, "saveFamilies", "xmlFamilies", xml(new FamilyList(families)), "xmlOrderedIds", xml(new IntegerList(orderedFamilyIds))));
    }

    /**
     * The three values go as plain parameters, with the boolean sent directly and no XML involved;
     * nothing is read back.
     */
    public void setFamilyVisibility(int familyId, int familyTypeId, boolean visible) throws WsClientException, WsServerException, WsConnectionException {
        send("setFamilyVisibility", "familyId", familyId, "familyTypeId", familyTypeId, "visible", visible);
    }

    /**
     * Products and prices have no list wrapper class here, so xmlList joins them by hand. For
     * example, two products give "<list>" + xml(p1) + xml(p2) + "</list>", and a null list still
     * gives "<list></list>". The ordered ids use IntegerList like saveFamilies, and the result is
     * unwrapped the same way.
     */
    public List<Identifier> saveProductsAndPrices(List<Product> products, List<Integer> orderedProductIds, List<Price> prices) throws WsClientException, WsServerException, WsConnectionException {
        return ids(read(IdentifierList.class, "saveProductsAndPrices", "xmlProducts", xmlList("list", products), "xmlOrderedIds", xml(new IntegerList(orderedProductIds)), "xmlPrices", xmlList("list", prices)));
    }

    /**
     * The product's previous kind is sent together with its id; nothing comes back, so a failure
     * surfaces only as one of the declared exceptions.
     */
    public void setProductKindToSimple(int productId, int oldProductKind) throws WsClientException, WsServerException, WsConnectionException {
        send("setProductKindToSimple", "productId", productId, "oldProductKind", oldProductKind);
    }

    public void deleteProduct(int productId) throws WsClientException, WsServerException, WsConnectionException {
        send("deleteProduct", "productId", productId);
    }

    /**
     * Removes one product's price from one list; deletePrices below does the same for many
     * products in a single request.
     */
    public void deletePrice(int productId, int priceListId) throws WsClientException, WsServerException, WsConnectionException {
        send("deletePrice", "productId", productId, "priceListId", priceListId);
    }

    /**
     * All ids share the one priceListId, so products in different price lists need separate calls.
     */
    public void deletePrices(List<Integer> productIds, int priceListId) throws WsClientException, WsServerException, WsConnectionException {
        send("deletePrices", "xmlProductIds", xml(new IntegerList(productIds)), "priceListId", priceListId);
    }

    /**
     * Positions are joined by xmlList under a "list" root, like the products and prices in
     * saveProductsAndPrices.
     */
    public void sortFamilyProducts(List<FamilyProductPosition> items) throws WsClientException, WsServerException, WsConnectionException {
        send("sortFamilyProducts", "xmlPositions", xmlList("list", items));
    }

    /**
     * Costs for a whole family; loadProductCosts below asks for a single product, and both read
     * the same CostList type.
     */
    public CostList loadProductsCosts(int familyId) throws WsClientException, WsServerException, WsConnectionException {
        return read(CostList.class, "loadProductsCosts", "familyId", familyId);
    }

    public CostList loadProductCosts(int productId) throws WsClientException, WsServerException, WsConnectionException {
        return read(CostList.class, "loadProductCosts", "productId", productId);
    }

    /**
     * The lookup key is the bar code text together with sizeId, sent as given without trimming or
     * checks.
     */
    public ProductInfo loadProductByBarCode(String barCode, int sizeId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductInfo.class, "loadProductByBarCode", "barCode", barCode, "sizeId", sizeId);
    }

    /**
     * Unlike loadProductByBarCode, this lookup also names the price list the result is read
     * against.
     */
    public ProductInfo loadProductById(int productId, int sizeId, int priceListId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductInfo.class, "loadProductById", "productId", productId, "sizeId", sizeId, "priceListId", priceListId);
    }

    /**
     * The caller picks the page; loadProductsFirstPage below sends no page number and only
     * pageSize.
     */
    public ProductsPagedList getProductsPage(ProductFilter filter, int pageNum, int pageSize, boolean showAll) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductsPagedList.class, "getProductsPage", "xmlFilter", xml(filter), "pageNumber", pageNum, "pageSize", pageSize, "showAll", showAll);
    }

    public ProductsPagedList loadProductsFirstPage(ProductFilter filter, int pageSize, boolean showAll) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductsPagedList.class, "loadProductsFirstPage", "xmlFilter", xml(filter), "pageSize", pageSize, "showAll", showAll);
    }

    /** The products come back as one page; null when the server sends none. */
    public List<Product> getProductImages(List<Integer> productIds) throws WsClientException, WsServerException, WsConnectionException {
        ProductsPagedList page = read(ProductsPagedList.class, "getProductImages", "xmlProductIds", xml(new IntegerList(productIds)));
        // Only the list field is handed back, and the rest of the page object is dropped.
        return page == null ? null : page.list;
    }

    public String getProductPathImage(int productId) throws WsClientException, WsServerException, WsConnectionException {
        return text("getProductPathImage", "productId", productId);
    }

    /**
     * Batches are asked for by product and size together.
     */
    public ProductBatchList getProductBatches(int productId, int sizeId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductBatchList.class, "getProductBatches", "productId", productId, "sizeId", sizeId);
    }

    public void saveUnavailableFamily(UnavailableFamily unavailableFamily) throws WsClientException, WsServerException, WsConnectionException {
        send("saveUnavailableFamily", "xmlUnavailableFamily", xml(unavailableFamily));
    }

    /**
     * The anchor is passed through unchanged as a long, and the server chooses which entries to
     * return from it.
     */
    public UnavailableFamilyList loadUnavailableFamilies(long anchor) throws WsClientException, WsServerException, WsConnectionException {
        return read(UnavailableFamilyList.class, "loadUnavailableFamilies", "anchor", anchor);
    }

    public void saveUnavailableProduct(UnavailableProduct unavailableProduct) throws WsClientException, WsServerException, WsConnectionException {
        send("saveUnavailableProduct", "xmlUnavailableProduct", xml(unavailableProduct));
    }

    /**
     * Mirrors loadUnavailableFamilies for products, with the same anchor parameter.
     */
    public UnavailableProductList loadUnavailableProducts(long anchor) throws WsClientException, WsServerException, WsConnectionException {
        return read(UnavailableProductList.class, "loadUnavailableProducts", "anchor", anchor);
    }

    /**
     * The whole ProductSizeList goes as one XML document, and nothing is read back.
     */
    public void saveIsSold(ProductSizeList productSizes) throws WsClientException, WsServerException, WsConnectionException {
        send("saveIsSold", "xmlProductSizes", xml(productSizes));
    }

    public void saveDimension(int productId) throws WsClientException, WsServerException, WsConnectionException {
        send("saveDimension", "productId", productId);
    }

    /**
     * topCount is sent unchanged, with no range check on this side.
     */
    public TopProductList loadTopCustomerProducts(int customerId, int topCount) throws WsClientException, WsServerException, WsConnectionException {
        return read(TopProductList.class, "loadTopCustomerProducts", "customerId", customerId, "topCount", topCount);
    }

    /**
     * Takes no size or price list, unlike loadFullProductByIdAndPricelist below, which adds
     * priceListId.
     */
    public ProductInfo loadFullProductById(int productId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductInfo.class, "loadFullProductById", "productId", productId);
    }

    public ProductInfo loadFullProductByIdAndPricelist(int productId, int priceListId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductInfo.class, "loadFullProductByIdAndPricelist", "productId", productId, "priceListId", priceListId);
    }

    /**
     * The provider and family filter the list together in one request.
     */
    public ProductInfoList loadFullProductListByProvider(int providerId, int familyId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductInfoList.class, "loadFullProductListByProvider", "providerId", providerId, "familyId", familyId);
    }

    public ProductInfoList loadFullProductListByOrderTemplate(int orderTemplateId, int priceListId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductInfoList.class, "loadFullProductListByOrderTemplate", "orderTemplateId", orderTemplateId, "priceListId", priceListId);
    }

    /**
     * The server's answer is returned rather than the argument, so callers should use the returned
     * object for any values the server filled in.
     */
    public ProductInfo saveFullProduct(ProductInfo productInfo) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductInfo.class, "saveFullProduct", "xmlProductInfo", xml(productInfo));
    }

    /**
     * Same three keys as loadProductById, but the request goes to a separate kit action.
     */
    public ProductInfo loadKitProduct(int productId, int sizeId, int priceListId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductInfo.class, "loadKitProduct", "productId", productId, "sizeId", sizeId, "priceListId", priceListId);
    }

    /**
     * Sends the product with its components in one document, and nothing comes back.
     */
    public void saveProductAndComponents(ProductInfo productInfo) throws WsClientException, WsServerException, WsConnectionException {
        send("saveProductAndComponents", "xmlProductInfo", xml(productInfo));
    }

    /**
     * The server returns the components as it accepts them for this product and size; callers get
     * a new list, not the one they passed.
     */
    public ProductComponentList validateAddedComponents(ProductComponentList components, int productId, int sizeId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductComponentList.class, "validateAddedComponents", "xmlComponents", xml(components), "productId", productId, "sizeId", sizeId);
    }

    /**
     * Both this and getChangedPricesPage take a LabelsFilter; this one returns every match at
     * once, and the next one returns one page.
     */
    public ProductSizeList loadChangedPricesProductSizeList(LabelsFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductSizeList.class, "loadChangedPricesProductSizeList", "xmlFilter", xml(filter));
    }

    public ProductsPagedList getChangedPricesPage(LabelsFilter filter, int pageNum, int pageSize) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductsPagedList.class, "getChangedPricesPage", "xmlFilter", xml(filter), "pageNumber", pageNum, "pageSize", pageSize);
    }

    /**
     * The lines go as one XML document, and the stock figures come back as a DocumentLineList.
     */
    public DocumentLineList getStockByLineProductAndSize(DocumentLineList documentLines) throws WsClientException, WsServerException, WsConnectionException {
        return read(DocumentLineList.class, "getStockByLineProductAndSize", "xmlLines", xml(documentLines));
    }

    /**
     * This overload and the next share the action name; this one sends no brandName parameter at
     * all.
     */
    public ProductBrandList loadProductBrands() throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductBrandList.class, "loadProductBrands");
    }

    public ProductBrandList loadProductBrands(String brandName) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductBrandList.class, "loadProductBrands", "brandName", brandName);
    }

    /**
     * Lines are looked up under a brand id, which can come from loadProductBrands.
     */
    public ProductLineList loadProductLines(int productBrandId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductLineList.class, "loadProductLines", "productBrandId", productBrandId);
    }

    /**
     * levelType and levelId are sent as given, and sortedByName asks the server for name order.
     */
    public ProductLevelList loadProductLevel(int levelType, int levelId, boolean sortedByName) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductLevelList.class, "loadProductLevel", "levelType", levelType, "levelId", levelId, "sortedByName", sortedByName);
    }

    public String getProductReference(int productId) throws WsClientException, WsServerException, WsConnectionException {
        return text("getProductReference", "productId", productId);
    }

    /**
     * Reads the gallery of one product as a typed list, whereas getProductPathImage returns a
     * single path as text.
     */
    public ProductGalleryList getProductGalleryImages(int productId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductGalleryList.class, "getProductGalleryImages", "productId", productId);
    }

    /**
     * This is the only method here that takes ready-made XML: xmlSizes is sent unchanged, so the
     * caller must build a document the server accepts.
     */
    public ProductSizeList getSizesAtProviderPricelist(String xmlSizes) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductSizeList.class, "getSizesAtProviderPricelist", "xmlSizes", xmlSizes);
    }

    /**
     * Null-safe unwrap: a missing IdentifierList becomes null, so callers of the save methods must
     * check for null rather than for an empty list.
     */
    private static List<Identifier> ids(IdentifierList list) {
        return list == null ? null : list.getList();
    }

    /** Entities with no list class of their own go as their XML one after another inside one root. */
    private static String xmlList(String root, List<?> items) throws WsClientException {
        // The root name is written raw into both tags, so it must be a valid XML element name.
        StringBuilder builder = new StringBuilder("<").append(root).append('>');
        // A null list is allowed and yields just the empty root element, for example
        // "<list></list>".
        if (items != null)
            for (Object item : items)
                builder.append(xml(item));
        // The closing tag repeats root, so the result is always a single well-formed element
        // around whatever the items produced.
        return builder.append("</").append(root).append('>').toString();
    }
}
