package icg.tpv.business.models.dimension;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.DimensionValue;
import icg.tpv.entities.product.DimensionValueGroup;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.product.DaoBarCode;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits a sized product with its size and color tables, prices per price list and bar codes.
 * Methods that start a thread report results and errors only through the listener.
 */
public class ProductDimensionEditor{
	
	private Product currentProduct;
	private ProductDimensionEditorListener listener;
	/**
	 * Snapshot of the sizes as loaded; deleted sizes are found by comparing against it, and
	 * matching sizes are reused so they keep their stored ids.
	 */
	public List<ProductSize> loadedSizes; //the sizes when the product was loaded
	public List<ProductSize> toDeleteSizes; //the sizes that are going to be deleted from the database
	
	private final List<DimensionValue> sizes;
	private final List<DimensionValue> colors;
	/**
	 * Counts down from 0, so temporary size ids are -1, -2 and so on until the server returns real
	 * ones.
	 */
	int newId;
	
	private final DimensionService service;

	private final DaoFamily daoFamily;
	private final DaoPrices daoPrices;
	private final DaoProduct daoProduct;
	private final DaoBarCode daoBarCode;
	
	private final ProductsService productsService; //communicates with the server
	
	private PriceList currentPriceList;
	private final int warehouseId;
	
	private final ProductSizesEditor productSizesEditor;
	
	private List<PriceList> shopPriceList; //list of all price lists in the shop
	
	@Inject
	public ProductDimensionEditor(IConfiguration configuration, DaoProduct daoProduct, DaoFamily daoFamily, DaoPrices daoPrices, DaoBarCode daoBarCode){
		sizes = new ArrayList<DimensionValue>();
		colors = new ArrayList<DimensionValue>();
		
		newId = 0;
		
		service = new DimensionService();
		service.setConnectionParams(configuration.getLocalConfiguration());
		
		this.daoFamily = daoFamily;
		this.daoPrices = daoPrices;
		this.daoProduct = daoProduct;
		this.daoBarCode = daoBarCode; 
		
		productsService = new ProductsService(configuration.getLocalConfiguration());
		
		currentPriceList = configuration.getDefaultPriceList();
		warehouseId = configuration.getSaleWarehouseId();
		
		productSizesEditor = new ProductSizesEditor();
		
		// Tax, tax-included flag and decimal count are set here only when a default sale tax and a
		// price list both exist.
		if (!configuration.getDefaultSaleTaxes().isEmpty() && currentPriceList != null){
			productSizesEditor.setTaxPercentage(configuration.getDefaultSaleTaxes().get(0).percentage);
			productSizesEditor.setTaxIncluded(currentPriceList.isTaxIncluded);
			productSizesEditor.setDecimalCount(configuration.getDefaultCurrency().decimalCount);
		}
		
		try {
			shopPriceList = daoPrices.getAllPriceList();
		} catch (Exception e) {
			// With no price lists read, sizes added to a new product get a cached price only for the
			// current price list.
			shopPriceList = new ArrayList<PriceList>();
			if (currentPriceList != null)
				shopPriceList.add(currentPriceList);
		}
	}
	
	public void setListener(ProductDimensionEditorListener listener){
		this.listener = listener;
	}
	
	/**Loads a product to edit
	 * @param productId identifier of the product
	 * */
	public void loadProduct(final int productId){
		new Thread (new Runnable(){
			@Override
			public void run() {
				ProductInfo productInfo;
				
				try {
					productInfo = service.loadProductWithPricesAndCost(productId, currentPriceList.priceListId, warehouseId);
					currentProduct = productInfo.product;
					// Marked as not new so a save updates the product instead of inserting it.
					currentProduct.setNew(false);
					
					//set details and recalculate margins
					productSizesEditor.setProduct(currentProduct, currentPriceList.priceListId);
					productSizesEditor.recalculateMargins();
					
					// Copied so that later edits to the product's size list do not change this
					// snapshot.
					loadedSizes = new ArrayList<ProductSize>(currentProduct.getSizes());
					toDeleteSizes = new ArrayList<ProductSize>();
					
					//fill the article name
					for (ProductSize size : currentProduct.getSizes())
						size.setName(size.dimensionValue1Name + " / " + size.colorName);
					
					//get the size dimensions of this product
					DimensionValueGroup sizeDimensionValueGroup = service.getSizeDimensionsOfProduct(productId);
					sizes.clear();
					sizes.addAll(sizeDimensionValueGroup.getDimensionValues());
					
					//get the colors dimensions of this product
					DimensionValueGroup colorDimensionValueGroup = service.getColorDimensionsOfProduct(productId);
					colors.clear();
					colors.addAll(colorDimensionValueGroup.getDimensionValues());
					
					listener.onProductLoaded(currentProduct, sizeDimensionValueGroup, colorDimensionValueGroup);
				} catch (Exception e) {
					if (listener != null)
						listener.onException(e);
				}
			}
		}).start();
	}
	
	/**Sets a different price list for the currently loaded product
	 * @param newPriceList the new price list to use when editing prices
	 * */
	public void setPriceList(final PriceList newPriceList){
		new Thread (new Runnable(){
			@Override
			public void run() {
				
				// Choosing the same price list reloads nothing but still notifies the listener.
				if (currentPriceList.priceListId != newPriceList.priceListId){
					List<Price> cachePriceList = productSizesEditor.getPriceListFromCache(newPriceList.priceListId);
					
					// An empty cached list means this price list has not been used yet for this
					// product.
					if (cachePriceList.isEmpty()){
						if (currentProduct.isNew()){
							//set new prices in cache, each product size will have it's price
							productSizesEditor.assignPricesToProduct(currentProduct, cachePriceList, newPriceList.priceListId);
						}
						else {
							//the product is found in the database so we can load prices from the database
							try {
								ProductInfo productInfo = service.loadProductWithPricesAndCost(currentProduct.productId, newPriceList.priceListId, warehouseId);
								//set prices and recalculate margins
								productSizesEditor.setPricesToProduct(productInfo.product, currentProduct, newPriceList.priceListId);
								
								//store prices in cache
								productSizesEditor.assignProductPricesToCache(productInfo.product, newPriceList.priceListId);
							} catch (Exception e) {
								if (listener != null)
									listener.onException(e);
								return;
							}
						}
					}
					else{
						//set prices from cache to current loaded product
						productSizesEditor.assignPricesToProduct(currentProduct, cachePriceList, newPriceList.priceListId);
					}
					
					currentPriceList = newPriceList;
				}
				
				if (listener != null)
					listener.onPriceListChanged(currentPriceList);
			}
		}).start();
	}
	
	/**Initializes a new product to be edited
	 * @param name product name
	 * @param familyId identifier of the family where the product will be placed
	 * */
	public void newProduct(String name, int familyId){
		currentProduct = new Product();
		currentProduct.setNew(true);
		currentProduct.setName(name);
		
		// A new product starts as sized, not sold by dosage, with stock tracked per size.
		currentProduct.productType = 1;
		currentProduct.isSized = true;
		currentProduct.isSoldByDosage = false;
		currentProduct.backgroundcolor = -13608538L;
		currentProduct.useStock = true;
		currentProduct.stockBySize = true;
		
		currentProduct.family = new Family();
		currentProduct.family.familyId = familyId;
		
		//get the next available position for this family
		try {
			// If the position cannot be read the error is ignored and familyPosition keeps its
			// default.
			currentProduct.familyPosition = daoFamily.getNextProductPositionInFamily(familyId);
		} catch (Exception e) { }
		
		productSizesEditor.setProduct(currentProduct, currentPriceList.priceListId);
		
		// A new product has no loaded sizes, so every size set later counts as new and none is
		// queued for deletion.
		loadedSizes = new ArrayList<ProductSize>();
		toDeleteSizes = new ArrayList<ProductSize>();
		
		if (listener != null)
			listener.onNewProduct(currentProduct);
	}
	
	/**Sets the size dimension table to be used with this product.
	 * @param dimensionValueGroupId identifier of the dimension value group to add
	 * */
	public void setSizeTable(final int dimensionValueGroupId){
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// 1 is the dimension id used for sizes here, matching addNewSizeDimension;
					// colors use 2.
					DimensionValueGroup dimensionValueGroup = service.loadDimensionGroup(1, dimensionValueGroupId);
					sizes.clear();
					sizes.addAll(dimensionValueGroup.getDimensionValues());
					
					currentProduct.dimensionValueGroupId1 = dimensionValueGroupId;
					
					listener.onSizesChanged(sizes);
					
					//if we don't have a color table use the default "unique" color
					if (!sizes.isEmpty() && colors.isEmpty())
						addUniqueColor();
					
				} catch (Exception e) {
					listener.onException(e);
				}
			}
		}).start();
	}
	
	/**Remove the sizes from the product
	 * */
	public void removeSizeTable(){
		currentProduct.dimensionValueGroupId1 = 0;
		sizes.clear();
		listener.onSizesChanged(sizes);
	}
	
	/**Add to the color list the default unique color code
	 * */
	private void addUniqueColor(){
		// Id 1 marks the unique color; addNewColorDimension drops it when the first real color is
		// added.
		DimensionValue uniqueColor = new DimensionValue();
		uniqueColor.dimensionValueId = 1;
		uniqueColor.dimensionId = 2;
		uniqueColor.name = MsgCloud.getMessage("Unique");
		colors.add(uniqueColor);
		
		listener.onColorsChanged(colors);
	}
	
	/**Sets the color dimension table to be used with this product.
	 * @param dimensionValueGroupId identifier of the dimension value group to add
	 * */
	public void setColorTable(final int dimensionValueGroupId){
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// Cleared before loading, so if the load fails the color list stays empty.
					colors.clear();
					DimensionValueGroup dimensionValueGroup = service.loadDimensionGroup(2, dimensionValueGroupId);
					colors.addAll(dimensionValueGroup.getDimensionValues());
					
					currentProduct.dimensionValueGroupId2 = dimensionValueGroupId;
					
					listener.onColorsChanged(colors);
				} catch (Exception e) {
					listener.onException(e);
				}
			}
		}).start();
	}
	
	/**Remove the colors from the product
	 * */
	public void removeColorTable(){
		currentProduct.dimensionValueGroupId2 = 0;
		colors.clear();
		addUniqueColor();
	}
	
	/**Add a new dimension value to the size list. If it already exists in the list then it does not add it
	 * @param dimensionValueId dimension value identifier to add
	 * */
	public DimensionValue addNewSizeDimension(int dimensionValueId, String name){
		// Returns null when the id is already in the list; callers must handle that.
		for (DimensionValue dimensionValue : sizes)
			if (dimensionValueId == dimensionValue.dimensionValueId)
				return null;	//already exists on the list
		
		//new dimension value. add it
		DimensionValue dimensionValue = new DimensionValue();
		dimensionValue.name = name;
		dimensionValue.dimensionValueId = dimensionValueId;
		dimensionValue.dimensionId = 1;
		sizes.add(dimensionValue);
		
		//if the color list is empty is because we have no color selected yet
		//then add the default color so we can get one size in each row. 
		if (colors.isEmpty())
			addUniqueColor();
		
		return dimensionValue;
	}
	
	/**Add a new dimension value to the color list. If it already exists in the list then it does not add it
	 * @param dimensionValueId dimension value identifier to add
	 * @param name dimension value name
	 * @param color for use on screen
	 * */
	public DimensionValue addNewColorDimension(int dimensionValueId, String name, String color){
		for (DimensionValue dimensionValue : colors)
			if (dimensionValueId == dimensionValue.dimensionValueId)
				return null;	//already exists on the list
		
		// A single color with id 1 is taken to be the default unique color and replaced by the new
		// one.
		if (colors.size() == 1 && colors.get(0).dimensionValueId == 1){
			colors.clear(); //it's the default unique color. delete it
			listener.onColorsChanged(colors); //update screen
		}
		
		//new dimension value. add it
		DimensionValue dimensionValue = new DimensionValue();
		dimensionValue.name = name;
		dimensionValue.dimensionValueId = dimensionValueId;
		dimensionValue.dimensionId = 2;
		dimensionValue.color = color;
		colors.add(dimensionValue);
		
		return dimensionValue;
	}

	/**Gets the current product
	 * */
	public Product getCurrentProduct(){
		return currentProduct;
	}

	/**Gets the current price list
	 * */
	public PriceList getCurrentPriceList(){
		return currentPriceList;
	}
	
	/**Get a new negative id for the sizes
	 * @return negative id for the product size
	 * */
	private int getNewId(){
		// Decrement first, so the first id handed out is -1 and 0 is never returned.
		newId--;
		return newId;
	}
	
	/**Captures the list of size that will be deleted from the database
	 * @param newSizeList the new list of sizes to be applied
	 * */
	private void captureDeletedSizes(List<ProductSize> newSizeList){
		// Rebuilt on every call from loadedSizes; a size removed and then added again is not
		// deleted. Sizes match on both dimension value ids.
		toDeleteSizes.clear();
		boolean isSizePresent;
		
		for (ProductSize loadedSize : loadedSizes){
			isSizePresent = false;
			
			for (ProductSize newSize : newSizeList)
				if (newSize.dimensionValueId1 == loadedSize.dimensionValueId1 &&
						newSize.dimensionValueId2 == loadedSize.dimensionValueId2){
					isSizePresent = true;
					break;
				}
			
			if (!isSizePresent)
				toDeleteSizes.add(loadedSize);
		}
	}

	/**Apply the set of size to the current product
	 * @param newSizeList the list of sizes to apply
	 * */
	public void setProductSizes(List<ProductSize> newSizeList){
		captureDeletedSizes(newSizeList); //get the list of sizes to delete from database
		
		// The copy is needed because the product's list is cleared next; sizes added in earlier
		// calls but never saved are found only here.
		List<ProductSize> existingSizes = new ArrayList<ProductSize>(currentProduct.getSizes()); //get a copy of the current sizes before deleting them
		currentProduct.getSizes().clear(); //we have to add every existing size in the new list
		ProductSize newProductSize;
		
		for (ProductSize adjustedSize : newSizeList){
			newProductSize = getExistingProductSize(adjustedSize, existingSizes);

			// Null means the size was neither loaded nor added before, so it gets a new temporary
			// negative id.
			if (newProductSize == null){ //add a new size
				adjustedSize.setNew(true);
				adjustedSize.productSizeId = getNewId();
				adjustedSize.productId = currentProduct.productId;
				adjustedSize.discontinued = false;
				adjustedSize.visibility = 0;
				
				// A new product gets a price for each shop price list so all of them are saved
				// with it; an existing product only gets one for the current list.
				if (currentProduct.isNew()){
					//if a new product, add prices to cache, the sizes are created new for sure
					Price newPrice;
					
					//add a price for each shop price list
					for (PriceList priceList : shopPriceList){
						newPrice = productSizesEditor.addNewPriceToCache(priceList.priceListId, currentProduct.productId, adjustedSize.productSizeId);

						if (priceList.priceListId == currentPriceList.priceListId)
							adjustedSize.price = newPrice;
					}					
				}
				else {
					//add the new size price to cache
					adjustedSize.price = productSizesEditor.addNewPriceToCache(currentPriceList.priceListId, currentProduct.productId, adjustedSize.productSizeId);
				}

				currentProduct.getSizes().add(adjustedSize);
			}
			else {
				// A reused size may still hold the price of the list that was active when it was
				// added, so it is swapped for the current list's cached price.
				if (newProductSize.price.priceListId != currentPriceList.priceListId){
					//reload price from cache with new price list
					newProductSize.price = productSizesEditor.getPriceFromCache(currentPriceList.priceListId, currentProduct.productId, newProductSize.productSizeId);
				}
				
				currentProduct.getSizes().add(newProductSize);
			}
		}
		
		//adjust the position of the sizes
		int position = 1;
		
		// Positions become 1..n in the order of newSizeList; only sizes whose position changed are
		// flagged modified.
		for (ProductSize productSize : currentProduct.getSizes()){
			if (productSize.position != position){
				productSize.position = position;
				productSize.setModified(true);
			}
			
			position++;
		}
	}
	
	private ProductSize getExistingProductSize(ProductSize adjustedSize, List<ProductSize> existingSizes){
		//search in loaded sizes
		for (ProductSize loadedSize : loadedSizes)
			if (loadedSize.dimensionValueId1 == adjustedSize.dimensionValueId1 &&
					loadedSize.dimensionValueId2 == adjustedSize.dimensionValueId2){
				return loadedSize;
			}
		
		//search in the latest changes of product
		for (ProductSize oldSize : existingSizes){
			if (oldSize.dimensionValueId1 == adjustedSize.dimensionValueId1 &&
					oldSize.dimensionValueId2 == adjustedSize.dimensionValueId2)
				return oldSize;
		}
		
		return null;
	}
	
	/**Removes the sizes of the product
	 * @param sizeList list of sizes to remove
	 * */
	public void removeProductSizes(List<ProductSize> sizeList){
		for (ProductSize size : sizeList)
			currentProduct.getSizes().remove(size);
		
		//reorder
		int position = 1;
		
		for (ProductSize productSize : currentProduct.getSizes()){
			productSize.position = position;
			position ++;
		}
		
		try {
			// Prices of removed sizes are dropped from every cached price list so they are not
			// saved.
			productSizesEditor.removePricesFromCache(sizeList); //remove prices from cache
		} catch (Exception e) { 
			if (listener != null)
				listener.onException(e);
		}
	}
	
	/**Saves the current product with all the prices database.
	 * */
	public void saveProduct(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//save data in central database (server)
					List<Product> products = new ArrayList<Product>();
					products.add(getCurrentProduct());
					
					List<Integer> deletedSizeIds = new ArrayList<Integer>();
					
					//mark the deleted sizes in the product
					if (!toDeleteSizes.isEmpty()){
						// Ids of sizes to delete are stored on the product; the local save deletes
						// them and then clears that list.
						for (ProductSize size : toDeleteSizes)
							getCurrentProduct().getDeletedSizes().add(size.productSizeId);
					}
					
					List<Price> prices = productSizesEditor.getPricesToSave();
					// The server is saved first; the identifiers it returns map temporary ids to
					// the stored ones.
					List<Identifier> identifiers = productsService.saveProductsAndPricesSync(products, deletedSizeIds, prices);
					
					//update ids in the loaded data with the one from the database
					ProductIdentifierHelper.updateProductIdentifiers(products, prices, identifiers);
					
					//once server saves the data successfully it is safe to save in local database
					saveInLocalDatabase(products, prices);
					
					if (listener != null)
						listener.onProductSaved();
				} catch (Exception e) {
					if (listener != null)
						listener.onException(e);
				}
			}
		}).start();
	}
	
	/**Save the products in the local database
	 * @param products products to save
	 * @param prices list of prices to save
 	 * @throws ConnectionException 
	 * */
	private void saveInLocalDatabase(List<Product> products, List<Price> prices) throws ConnectionException{
		for (Product product : products){
			// A new product has all its sizes inserted, and its deleted-size list is not
			// processed.
			if (product.isNew()){
				daoProduct.insertProduct(product);
				
				//save sizes
				for (ProductSize newProductSize : product.getSizes()){
					daoProduct.insertProductSize(newProductSize);
					daoBarCode.updateBarCode(newProductSize); //create/assign the bar code to this product size
				}
				
				//assign product to family
				daoFamily.assignProductToFamily(product.productId, product.family.familyId, product.familyPosition);
			}
			else { //the product and all the product sizes are existing
				//save
				daoProduct.updateProduct(product);
				
				//remove deleted sizes (from database)
				for (Integer productSizeId : product.getDeletedSizes())
					daoProduct.deleteProductSize(productSizeId);
				// Cleared so a later save does not try to delete the same sizes again.
				product.getDeletedSizes().clear();
				
				//save sizes
				for (ProductSize productSize : product.getSizes()){
					if (productSize.isNew())
						daoProduct.insertProductSize(productSize);
					else if (productSize.isModified())
						daoProduct.updateProductSize(productSize); 
				}
			}
			
			for (ProductSize productSize : product.getSizes()){
				//create/update the bar code
				daoBarCode.updateBarCode(productSize);
					
				//save bar codes
				for (BarCode barCode : productSize.getBarCodes()){
					//delete also from the database any BarCode in other product size that has the same value
					if (daoBarCode.existsBarcodeInAnotherProductSize(barCode.getBarCode(), barCode.productSizeId))
						daoBarCode.deleteBarCode(barCode.getBarCode());
					
					//update other product through repeated bar code table
					daoBarCode.clearOtherProductBarCodeIfRepeated(barCode.getBarCode(), barCode.productSizeId);
					
					if (barCode.isNew()){
						// Blank bar codes are never inserted; a modified one that became blank is
						// deleted.
						if (!barCode.getBarCode().trim().equals(""))
							daoBarCode.insertBarCode(barCode);
					}
					else if (barCode.isModified()){
						if (!barCode.getBarCode().trim().equals(""))
							daoBarCode.updateBarCode(barCode);
						else	
							daoBarCode.deleteBarCode(barCode.barCodeId); //delete those empty
					}
	
					// Flags are cleared so the next save does not write the same bar code again.
					barCode.setNew(false);
					barCode.setModified(false);
				}
				
				//update sizes state
				productSize.setNew(false);
				productSize.setModified(false);
			}
			
			//update products state
			product.setNew(false);
			product.setModified(false);
		}
		
		for (Price price : prices){
			//assert if the price is already created on database
			if (daoPrices.existsPrice(price.priceListId, price.productSizeId))
				daoPrices.updatePrice(price);
			else
				daoPrices.insertPrice(price);
			
			price.setNew(false);
			price.setModified(false);
		}
	}
	
	//the following methods do not need to be executed in another thread
	
	public void setCurrentEditionColumn(int columnIndex){
		productSizesEditor.currentEditionColumn = columnIndex;
	}
	
	public int getCurrentEditionColumn(){
		return productSizesEditor.currentEditionColumn;
	}
	
	public ProductSize getSelectedProductSize(){
		return productSizesEditor.getSelectedProductSize();
	}

	public void setSelectedProductSize(ProductSize selectedSize){
		productSizesEditor.setSelectedProductSize(selectedSize);
	}
	
	public void setSelectedProductSizes(List<ProductSize> selectedSizes){
		productSizesEditor.setSelectedProductSizes(selectedSizes);
	}
	
	public int getSelectedCount(){
		return productSizesEditor.getSelectedCount();
	}
	
	public void setPrice(BigDecimal result) {
		productSizesEditor.setPrice(currentPriceList.priceListId, result);
	}

	public void setDiscount(BigDecimal discount) {
		productSizesEditor.setDiscount(currentPriceList.priceListId, discount);
	}
	
	public void setCost(BigDecimal cost) {
		productSizesEditor.setCost(cost);
	}

	public void setBarCode(String barCode) {
		productSizesEditor.setBarCode(barCode);
	}
}
