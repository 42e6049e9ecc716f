/*
 * Declares data access for products and the data attached to them. This includes sizes, situations
 * per moment, references and bar codes, images as byte arrays, family and modifier group links,
 * and paged filtered listing. Products are addressed by int product id and sizes by size id. Every
 * method may throw ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.Page;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductModifiersGroup;
import icg.tpv.entities.product.ProductSituation;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.Reference;

import java.util.List;

public interface IDaoProduct extends IDaoBase {

    Product getProduct(int productId) throws ConnectionException;

    Product getFullProduct(int productId) throws ConnectionException;

    /**
     * Takes the current family as an id but the target family as a full Family object.
     */
    void updateProductFamily(int productId, int fromFamilyId, Family toFamily) throws ConnectionException;

    String getSizeName(int sizeId)  throws ConnectionException;
    
    String getProductName(int productId)  throws ConnectionException;
    
    int getProductIdFromProductSize(int sizeId)  throws ConnectionException;

    List<ProductSize> getProductSizes(int productId) throws ConnectionException;

    void deleteProductSizes(int productId) throws ConnectionException;

    /**
     * The moment int scopes the situations. deleteSituations takes the same product id and moment
     * pair, while insertSituation carries its scope inside a ProductSituation.
     */
    List<Integer> getProductSituations(int productId, int moment) throws ConnectionException;

    /**
     * Looks up a size by product id plus a color int, rather than by size id.
     */
    ProductSize getProductSize(int productId, int color) throws ConnectionException;

    void insertProduct(Product product) throws ConnectionException;

    void updateProduct(Product product) throws ConnectionException;

    void updateProductName(int productId, String name) throws ConnectionException;

    void updateReference(Reference reference) throws ConnectionException;

    /**
     * The boolean decides whether disabled products may appear in the returned list.
     */
    List<Product> getProductsByReference(String reference, boolean includeDisabledProducts) throws ConnectionException;

    void insertSituation(ProductSituation situation) throws ConnectionException;

    void deleteSituations(int productId, int moment) throws ConnectionException;

    /**
     * Combines a ProductFilter with a page index and page size, and returns a Page rather than a
     * plain list.
     */
    Page<Product> getProductsPage(ProductFilter filter, int pageIndex, int pageSize) throws ConnectionException;

    boolean isEBTProduct(int productId) throws ConnectionException;

    //Images

    public void insertProductImage(int productId, byte[] image) throws ConnectionException;

    /**
     * Receives the image as a raw byte array, in the same form as insertProductImage.
     * deleteProductImage needs only the product id.
     */
    public void updateProductImage(int productId, byte[] image) throws ConnectionException;

    void deleteProductImage(int productId) throws ConnectionException;

    //Sizes

    void insertProductSize(ProductSize productSize) throws ConnectionException;

    void updateProductSize(ProductSize productSize) throws ConnectionException;

    void deleteProductSize(int sizeId) throws ConnectionException;

    /**
     * Returns a single Product for a bar code, whereas getProductsByReference returns a list.
     */
    Product getProductByBarCode(String barCode) throws ConnectionException;

    /**
     * Receives the complete list of ProductModifiersGroup for a product in one call rather than
     * one group at a time.
     */
    void updateProductModifiersGroup(int productId, List<ProductModifiersGroup> artsGroups) throws ConnectionException;

    void insertReference(Reference reference) throws ConnectionException;

    void deleteProduct(int productId) throws ConnectionException;
}
