/*
 * Holds the families, subfamilies and per-family products loaded for editing, and tracks which of
 * them must be saved. setFamilies fills the subfamily map from each family's children, and
 * setFamilyProducts caches a family's products with an empty list of products removed from it. The
 * getXToSave methods collect new or modified entities from these caches. Then
 * setNewDataIdentifiers swaps temporary ids for the ones received, and the setXAsSaved methods
 * reset the change flags, so they must run only after the matching getXToSave result has been
 * used.
 */
package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProductPosition;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductModifiersGroup;
import icg.tpv.entities.product.ProductSituation;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProductRepository {
		
	//Deleted products and families
	private List<Integer> deletedFamilies = null;
	/**
	 * Ids of deleted families and products; the constructor replaces the null start values with
	 * empty lists, callers fill them through the getters, and setFamiliesAsSaved or
	 * setProductsAsSaved clear them.
	 */
	private List<Integer> deletedProducts = null;
	
	/**
	 * Family lists here may be the same list objects as a family's own getSubFamilies(), so edits
	 * through either reach both.
	 */
	private List<Family> families;							//Non-hierarchical list of all families
	private Map<Integer, List<Family>> familySubFamiliesMap;  //Subfamilies of each family
	private Map<Integer, List<Product>> familyProductsMap;   //Loaded products of each family
	/**
	 * For each loaded family, ids of products taken out of it since setFamilyProducts; these
	 * become position -1 entries when saving.
	 */
	private Map<Integer, List<Integer>> deletedFamilyProductsMap;

	/**
	 * The getters hand out the live collections, so callers that change them change this cache.
	 */
	public List<Family> getFamilies() {
		return families;
	}

	public Map<Integer, List<Family>> getFamilySubFamiliesMap() {
		return familySubFamiliesMap;
	}

	public Map<Integer, List<Product>> getFamilyProductsMap() {
		return familyProductsMap;
	}

	public Map<Integer, List<Integer>> getDeletedFamilyProductsMap() {
		return deletedFamilyProductsMap;
	}
	
	/**
	 * No-argument constructor for Guice injection; every collection starts empty.
	 */
	@Inject
	public ProductRepository(){
		families = new ArrayList<Family>();	
		familySubFamiliesMap = new HashMap<Integer, List<Family>>();
		familyProductsMap = new HashMap<Integer, List<Product>>();
		deletedFamilyProductsMap = new HashMap<Integer, List<Integer>>();
		deletedFamilies = new ArrayList<Integer>();
		deletedProducts = new ArrayList<Integer>();
	}
	
	public List<Integer> getDeletedFamilies() {
		return deletedFamilies;
	}
	
	public List<Integer> getDeletedProducts() {
		return deletedProducts;
	}
	
	/**
	 * Searches only the top-level families list, not subfamilies, and returns null when nothing
	 * matches.
	 */
	public Family getFamilyById(int familyId) {
		Family rootFamily = null;
		
		for (Family family : getFamilies()) {
			if (family.familyId == familyId) {
				rootFamily = family;
				break;
			}
		}
		
		return rootFamily;
	}
	
	/**
	 * Top-level families are added first, then subfamilies in the map's iteration order, which
	 * HashMap does not fix.
	 */
	public List<Family> getFamiliesToSave() {
		List<Family> familiesToSave = new ArrayList<Family>();
		
		for (Family family : families) {
			if (family.isNew() || family.isModified()) {
				familiesToSave.add(family);
			}
		}
		for (List<Family> subFamilies : familySubFamiliesMap.values()) {
			for (Family subFamily : subFamilies) {
				if (subFamily.isNew() || subFamily.isModified()) {
					familiesToSave.add(subFamily);
				}
			}
		}
		
		return familiesToSave;
	}
	
	/**
	 * Unlike families and prices, products are selected by hasChanges() rather than by
	 * isNew()/isModified().
	 */
	public List<Product> getProductsToSave() {
		List<Product> productsToSave = new ArrayList<Product>();
		
		for (List<Product> products : familyProductsMap.values()) {
			for (Product product : products) {
				if (product.hasChanges()) {
					productsToSave.add(product);
				}
			}
		}
		
		return productsToSave;
	}
	
	/**
	 * Example: family 5 with product 12 moved to position 3 and product 20 removed gives (product
	 * 12, family 5, position 3) and (product 20, family 5, position -1).
	 */
	public List<FamilyProductPosition> getFamilyProductPositionsToSave() {
		List<FamilyProductPosition> productPositionsToSave = new ArrayList<FamilyProductPosition>();
		
		// Each key of familyProductsMap is also looked up in deletedFamilyProductsMap, so both
		// maps need the same keys, as setFamilyProducts keeps them.
		for (int familyId : familyProductsMap.keySet()) {
			//Product positions within family
			for (Product product : familyProductsMap.get(familyId)) {
				if (product.isPositionModified) {
					FamilyProductPosition familyProductPosition = new FamilyProductPosition();
					
					familyProductPosition.productId = product.productId;
					familyProductPosition.familyId = familyId;
					familyProductPosition.position = product.familyPosition;
					
					productPositionsToSave.add(familyProductPosition);
				}
			}
			
			//Removed products from family
			for (int productId : deletedFamilyProductsMap.get(familyId)) {
				FamilyProductPosition familyProductPosition = new FamilyProductPosition();
				
				familyProductPosition.productId = productId;
				familyProductPosition.familyId = familyId;
				familyProductPosition.position = -1;  //This represents the product has been removed from the family
				
				productPositionsToSave.add(familyProductPosition);
			}
		} 
		
		return productPositionsToSave;
	}
	
	/**
	 * Only prices of products whose family is currently loaded are visited.
	 */
	public List<Price> getPricesToSave() {
		List<Price> pricesToSave = new ArrayList<Price>();
		
		for (List<Product> products : familyProductsMap.values()) {
			for (Product product : products) {
				for (ProductSize productSize : product.getSizes()) {
					for (Price price : productSize.getPrices()) {
						if (price.isNew() || price.isModified()) {
							pricesToSave.add(price);
						}
					}
				}
			}
		}
		
		return pricesToSave;
	}
	
	/**
	 * A family counts as loaded even with an empty product list; clearProductsCache makes this
	 * false again.
	 */
	public boolean isFamilyLoaded(int familyId) {
		return familyProductsMap.containsKey(familyId);
	}
	
	/**
	 * Sorts the cached list in place by Product's natural order; returns null for a family that is
	 * not loaded.
	 */
	public List<Product> getFamilyProducts(int familyId) {
		List<Product> products = familyProductsMap.get(familyId);
		
		if (products != null && products.size() > 0) {
			Collections.sort(products);
		}
		
		return products;
	}
	
	/**
	 * Sorts the cached list in place, so later callers of getSubFamilies or getFamiliesTree see
	 * the same order.
	 */
	public List<Family> getSubFamilies(int familyId) {
		List<Family> subFamilies = familySubFamiliesMap.get(familyId);
		
		if (subFamilies == null) {
			//Means subfamilies have not been loaded, use getFamilies() to make sure there are NO subfamilies 
			return new ArrayList<Family>();
		} else {
			Collections.sort(subFamilies);
			return subFamilies;
		}
	}
	
	/**
	 * Top-level families are sorted in place, each is cloned, and its sorted subfamilies are
	 * appended to the clone's list, giving one root per family with its children attached.
	 */
	public List<Family> getFamiliesTree() {
		Collections.sort(families);
		List<Family> familiesTree = new ArrayList<Family>();
		List<Family> subFamilies;
		
		for (Family family : getFamilies()) {
			Family rootFamilyClone = family.clone();
			subFamilies = getSubFamilies(family.familyId);
			
			for (Family subFamily : subFamilies) {
				rootFamilyClone.getSubFamilies().add(subFamily);
			}
			
			familiesTree.add(rootFamilyClone);
		}
		
		return familiesTree;
	}
	
	/**
	 * Only products are dropped; deletedFamilyProductsMap keeps its entries.
	 */
	public void clearProductsCache() {
		familyProductsMap.clear();
	}
	
	public void clearProductsCache(int familyId) {
		familyProductsMap.remove(familyId);
	}
	
	/**
	 * A family with children maps to its own children list; one without gets a new empty list.
	 * Entries from earlier calls stay in the map, and a null argument leaves families null.
	 */
	public void setFamilies(List<Family> families) {
		this.families = families;
		
		if (families != null) {
			for (Family family : families) {
				if (!family.getSubFamilies().isEmpty()) {
					familySubFamiliesMap.put(family.familyId, family.getSubFamilies());
				} else {
					familySubFamiliesMap.put(family.familyId, new ArrayList<Family>());
				}
			}
		}
	}
	
	/**
	 * Loading a family replaces its products and resets its removed-product list, dropping any
	 * unsaved removals for it.
	 */
	public void setFamilyProducts(int familyId, List<Product> products){
		familyProductsMap.put(familyId, products);
		deletedFamilyProductsMap.put(familyId, new ArrayList<Integer>());
	}
	
	/**
	 * Each identifier's tableCode picks which entity's old id is replaced by newId; codes not
	 * listed are ignored.
	 */
	public void setNewDataIdentifiers(List<Identifier> identifiers) {
		for (Identifier identifier : identifiers) {
			switch (identifier.tableCode) {
			case 807:	//Families
				setFamilyIdentifier(identifier.oldId, identifier.newId);
				break;
			case 808:	//Products
				setProductIdentifier(identifier.oldId, identifier.newId);
				break;
			case 812:	//Product sizes
				setProductSizeIdentifier(identifier.oldId, identifier.newId);
				break;
			case 813:	//Bar codes
				setBarCodeIdentifier(identifier.oldId, identifier.newId);
				break;
			case 825:	//References
				setReferenceIdentifier(identifier.oldId, identifier.newId);
				break;
			}
		}
	}
	
	/**
	 * Example: a family saved with temporary id -3 and given 140 is renamed in the first place it
	 * is found, top-level list before subfamilies.
	 */
	private void setFamilyIdentifier(int oldFamilyId, int newFamilyId) {
		boolean found = false;
		
		//Replace the family identifier in the families list
		for (Family family : families) {
			if (family.familyId == oldFamilyId) {
				family.familyId = newFamilyId;
				found = true;
				break;
			}
		}
		
		//Replace the family identifier in the subfamilies list
		if (!found) {
			for (List<Family> subFamilies : familySubFamiliesMap.values()) {
				for (Family subFamily : subFamilies) {
					if (subFamily.familyId == oldFamilyId) {
						subFamily.familyId = newFamilyId;
						found = true;
						break;
					}
				}
				
				if (found) {
					break;
				}
			}
		} else {
			//If the family has subfamilies, update their parentFamilyId
			List<Family> subFamilies = familySubFamiliesMap.get(oldFamilyId);
			
			if (subFamilies != null) {
				for (Family subFamily : subFamilies) {
					subFamily.parentFamilyId = newFamilyId;
				}
				
				//Replace in the familySubfamilies map
				familySubFamiliesMap.remove(oldFamilyId);
				familySubFamiliesMap.put(newFamilyId, subFamilies);
			}
		}
		
		//Replace in the familyProducts map
		List<Product> products = familyProductsMap.get(oldFamilyId);
		if (products != null) {
			familyProductsMap.remove(oldFamilyId);
			familyProductsMap.put(newFamilyId, products);
		}
		
		//Replace in the deletedFamilyProducts map
		List<Integer> deletedProducts = deletedFamilyProductsMap.get(oldFamilyId);
		if (deletedProducts != null) {
			deletedFamilyProductsMap.remove(oldFamilyId);
			deletedFamilyProductsMap.put(newFamilyId, deletedProducts);
		}
	}
	
	/**
	 * Renames only the first product found with oldProductId and copies the new id into its
	 * reference, taxes, situations, sizes, prices and size costs, which store the product id
	 * themselves.
	 */
	private void setProductIdentifier(int oldProductId, int newProductId) {
		//familyProductsMap    familyId-->List<Product>
		//Product { productId, reference, saleTax, purchaseTax, takeAwayTax, situations, productSizes }
		boolean found = false;
		
		for (List<Product> familyProducts : familyProductsMap.values()) {
			for (Product product : familyProducts) {
				if (product.productId == oldProductId) {
					product.productId = newProductId;
					
					//Product reference
					if (product.reference != null) {
						product.reference.productId = newProductId;
					}
					
					//Taxes
					for (ProductTax tax : product.getSaleTax()) {
						tax.productId = newProductId;
					}
					for (ProductTax tax : product.getPurchaseTax()) {
						tax.productId = newProductId;
					}
					for (ProductTax tax : product.getTakeAwayTax()) {
						tax.productId = newProductId;
					}
					
					//Product situations
					for (ProductSituation situation : product.getSituations()) {
						situation.productId = newProductId;
					}
					
					for (ProductSize productSize : product.getSizes()) {
						productSize.productId = newProductId;
						
						//Price
						for (Price price : productSize.getPrices()) {
							price.productId = newProductId;
						}
						
						if (productSize.cost != null) {
							productSize.cost.productId = newProductId;
						}
					}
					
					found = true;
					break;
				}
			}
			
			if (found) {
				break;
			}
		}
	}
	
	/**
	 * The first size found with the old id is renamed, and the new id is copied into its prices,
	 * bar codes, modifier groups and cost.
	 */
	private void setProductSizeIdentifier(int oldProductSizeId, int newProductSizeId) {
		//familyProductsMap    familyId-->List<Product>
		boolean found = false;
		
		for (List<Product> familyProducts : familyProductsMap.values()) {
			for (Product product : familyProducts) {
				for (ProductSize productSize : product.getSizes()) {
					if (productSize.productSizeId == oldProductSizeId) {
						productSize.productSizeId = newProductSizeId;
						
						for (Price price : productSize.getPrices()) {
							price.productSizeId = newProductSizeId;
						}
						
						for (BarCode barCode : productSize.getBarCodes()) {
							barCode.productSizeId = newProductSizeId;
						}
						
						for (ProductModifiersGroup pmg : productSize.getProductModifiersGroups()) {
							pmg.productSizeId = newProductSizeId;
						}
						
						if (productSize.cost != null) {
							productSize.cost.productSizeId = newProductSizeId;
						}
						
						found = true;
						break;
					}
				}
				
				if (found) {
					break;
				}
			}
			
			if (found) {
				break;
			}
		}
	}
	
	/**
	 * Only the bar code's own id changes; nothing else stores a bar code id here.
	 */
	private void setBarCodeIdentifier(int oldBarCodeId, int newBarCodeId) {
		//familyProductsMap    familyId-->List<Product>
		boolean found = false;
		
		for (List<Product> familyProducts : familyProductsMap.values()) {
			for (Product product : familyProducts) {
				for (ProductSize productSize : product.getSizes()) {
					for (BarCode barCode : productSize.getBarCodes()) {
						if (barCode.barCodeId == oldBarCodeId) {
							barCode.barCodeId = newBarCodeId;
							
							found = true;
							break;
						}
					}
					
					if (found) {
						break;
					}
				}
				
				if (found) {
					break;
				}
			}
			
			if (found) {
				break;
			}
		}
	}
	
	/**
	 * Products without a reference are skipped, and only the first matching reference is renamed.
	 */
	private void setReferenceIdentifier(int oldReferenceId, int newReferenceId) {
		//familyProductsMap    familyId-->List<Product>
		boolean found = false;
		
		for (List<Product> familyProducts : familyProductsMap.values()) {
			for (Product product : familyProducts) {
				if (product.reference != null && product.reference.referenceId == oldReferenceId) {
					product.reference.referenceId = newReferenceId;
					found = true;
					break;
				}
			}
			
			if (found) {
				break;
			}
		}
	}
	
	/**
	 * Resets both top-level families and subfamilies, then forgets deleted family ids.
	 */
	public void setFamiliesAsSaved() {
		for (Family family : families) {
			family.setNew(false);
			family.setModified(false);
		}
		
		for (List<Family> subFamilies : familySubFamiliesMap.values()) {
			for (Family subFamily : subFamilies) {
				subFamily.setNew(false);
				subFamily.setModified(false);
			}
		}
		
		deletedFamilies.clear();
	}
	
	/**
	 * Clears every per-product tracking flag, the allergen set and the deleted sizes, then walks
	 * down through references, taxes, situations, sizes, modifier groups, prices, costs and bar
	 * codes.
	 */
	public void setProductsAsSaved() {
		for (List<Product> products : familyProductsMap.values()) {
			for (Product product : products) {
				product.setNew(false);
				product.setModified(false);
				
				//Tracking objects
				product.imageModified = false;
				product.isFamilyModified = false;
				product.saleTaxModified = false;
				product.purchaseTaxModified = false;
				product.takeAwayTaxModified = false;
				product.situationsModified = false;
				product.isModifierGroupsModified = false;
				product.allergensModified = false;
				// Set to null rather than emptied.
				product.productAllergensSet = null;
				product.getDeletedSizes().clear();
				
				//Reference
				if (product.reference != null) {
					product.reference.setModified(false);
					product.reference.setNew(false);
				}
				
				//Taxes
				for (ProductTax productTax : product.getSaleTax()) {
					productTax.setNew(false);
					productTax.setModified(false);
				}
				for (ProductTax productTax : product.getPurchaseTax()) {
					productTax.setNew(false);
					productTax.setModified(false);
				}
				for (ProductTax productTax : product.getTakeAwayTax()) {
					productTax.setNew(false);
					productTax.setModified(false);
				}
				
				//Situations
				for (ProductSituation situation : product.getSituations()) {
					situation.setNew(false);
					situation.setModified(false);
				}
				
				for (ProductSize productSize : product.getSizes()) {
					productSize.setNew(false);
					productSize.setModified(false);
					
					//Product modifier groups
					for (ProductModifiersGroup pmg : productSize.getProductModifiersGroups()) {
						pmg.setNew(false);
						pmg.setModified(false);
					}
					
					for (Price price : productSize.getPrices()) {
						price.setNew(false);
						price.setModified(false);
					}
					
					if (productSize.cost != null) {
						productSize.cost.setNew(false);
						productSize.cost.setModified(false);
					}
					
					// Removal goes through the iterator because removing from the list inside a
					// for-each loop would throw ConcurrentModificationException.
					Iterator<BarCode> iterator = productSize.getBarCodes().iterator();
					while (iterator.hasNext()) {
						BarCode barCode = iterator.next();
						
						//Empty barcodes are removed
						if (barCode.getBarCode().equals("")) {
							iterator.remove();
							continue;
						} else {
							barCode.setNew(false);
							barCode.setModified(false);
						}
					}
				}
			}
		}
		
		// Deleted product ids are dropped together with the flags.
		deletedProducts.clear();
	}
	
	/**
	 * Like getFamilyProductPositionsToSave, it needs a deletedFamilyProductsMap entry for every
	 * loaded family.
	 */
	public void setFamilyProductPositionsAsSaved() {
		for (int familyId : familyProductsMap.keySet()) {
			//Product positions within family
			for (Product product : familyProductsMap.get(familyId)) {
				product.isPositionModified = false;
			}
			
			//Removed products from family
			deletedFamilyProductsMap.get(familyId).clear();
		} 
	}
}
