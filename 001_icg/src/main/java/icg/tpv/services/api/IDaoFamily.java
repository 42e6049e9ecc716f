/*
 * Data-access contract for product families and their products, with a Connection from IDaoBase.
 * It covers family lists; per-family prices, sizes, bar codes, references, modifier groups and
 * situations; product position and image changes; saving and deleting families; and paged loading.
 * Every method may throw ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.Page;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.FamilyProductPosition;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSituation;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.Reference;

import java.util.List;

public interface IDaoFamily extends IDaoBase {

	List<Family> getAllFamiliesWithSubFamilies() throws ConnectionException;
	List<Family> getAllFamilies() throws ConnectionException;
	List<Product> getProductsByFamily(int familyId, int orderType) throws ConnectionException;
	List<Price> getPricesByFamily(int familyId, int shopId) throws ConnectionException;
	List<ProductSize> getProductSizesByFamily(int familyId) throws ConnectionException;
	List<BarCode> getBarCodesByFamily(int familyId) throws ConnectionException;
	List<Reference> getReferencesByFamily(int familyId) throws ConnectionException;
	List<ModifierGroup> getModifierGroupsByFamily(int familyId) throws ConnectionException;
	List<Family> getSubFamilies(int familyId) throws ConnectionException;
	List<ProductSituation> getSituationsByFamily(int familyId) throws ConnectionException;
	
	/**
	 * Both lookups take a product id rather than a family id.
	 */
	Family getFamily(int productId) throws ConnectionException;
	Family getProductFamily(int productId) throws ConnectionException;
	
	int getNextProductPositionInFamily(int familyId) throws ConnectionException;
	void updateProductPosition(FamilyProductPosition productPosition) throws ConnectionException;
	void updateProductImage(int productId, byte[] image) throws ConnectionException;
	void updateFamilyOfProduct(Product product) throws ConnectionException;
	void assignProductToFamily(int productId, int familyId, int position) throws ConnectionException;
	void deleteProductFromFamily(int productId) throws ConnectionException;
	/**
	 * deleteFamilies takes no argument, unlike deleteFamily, which takes one family id.
	 */
	void deleteFamilies() throws ConnectionException;
	
	/**
	 * saveFamilies takes a list of families together with a list of shop ids, while saveFamily and
	 * deleteFamily act on one family.
	 */
	void saveFamilies(List<Family> families, List<Integer> currentShops) throws ConnectionException;
	void saveFamily(Family family) throws ConnectionException;
	void deleteFamily(int familyId) throws ConnectionException;
	/**
	 * Paging takes a page size and a current page. The product page also takes flags for ordering
	 * by position and for updating the selected product, plus a shop id.
	 */
	Page<Family> loadFamilyPage(int pageSize, int currentPage) throws ConnectionException;
	Page<FamilyProduct> loadFamilyProductsPage(int familyId, int pageSize, int currentPage, boolean orderByPosition, boolean mustUpdateSelectProduct, int shopId) throws ConnectionException;
}
