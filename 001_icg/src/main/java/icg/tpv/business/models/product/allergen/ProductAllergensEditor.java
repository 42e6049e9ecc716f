package icg.tpv.business.models.product.allergen;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.AllergensHelper;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.product.Product;
import icg.tpv.services.product.DaoProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The allergens of the product being edited, coded as their ids separated by commas (AllergensHelper).
 * Changes are kept here until the product is saved with the coded text read from getProductCodedAllergens.
 */
public class ProductAllergensEditor {

	private final DaoProduct daoProduct;
	private int productId;
	private Set<Integer> allergenIds = new TreeSet<>();

	@Inject
	public ProductAllergensEditor(DaoProduct daoProduct) {
		this.daoProduct = daoProduct;
	}

	/** The product's own coded allergens, when it carries them, else those saved for it. */
	public List<ProductAllergen> loadProductAllergens(Product product) throws ConnectionException {
		if (product.codedAllergens == null)
			return loadProductAllergens(product.productId);
		load(product.productId, product.codedAllergens);
		return getProductAllergens();
	}

	public List<ProductAllergen> loadProductAllergens(int productId) throws ConnectionException {
		load(productId, daoProduct.getCodedAllergens(productId));
		return getProductAllergens();
	}

	/** True when the product's allergens changed. */
	public boolean changeProductAllergens(int productId, Allergen allergen, boolean included) throws ConnectionException {
		if (productId != this.productId)
			loadProductAllergens(productId);
		return included ? allergenIds.add(allergen.allergenId) : allergenIds.remove(allergen.allergenId);
	}

	public String getProductCodedAllergens() {
		StringBuilder coded = new StringBuilder();
		for (Integer id : allergenIds)
			coded.append(coded.length() == 0 ? "" : ",").append(id);
		return coded.toString();
	}

	private void load(int productId, String codedAllergens) {
		this.productId = productId;
		allergenIds = new TreeSet<>(AllergensHelper.getAllergens(codedAllergens));
	}

	private List<ProductAllergen> getProductAllergens() {
		List<ProductAllergen> list = new ArrayList<>();
		for (Integer id : allergenIds) {
			ProductAllergen productAllergen = new ProductAllergen();
			productAllergen.allergen = new Allergen();
			productAllergen.allergen.allergenId = id;
			productAllergen.isSelected = true;
			list.add(productAllergen);
		}
		return list;
	}
}
