package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductModifiersGroup;
import icg.tpv.entities.product.ProductSituation;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.product.Reference;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.services.api.IDaoBarCode;
import icg.tpv.services.api.IDaoFamily;
import icg.tpv.services.api.IDaoPrices;
import icg.tpv.services.api.IDaoProduct;
import icg.tpv.services.api.IDaoTax;
import icg.tpv.services.api.central.ISizesService;
import icg.tpv.services.api.central.events.OnProductsServiceListener;
import icg.tpv.services.api.central.events.OnSizesServiceListener;
import icg.tpv.services.api.events.ServiceErrorType;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.SizesService;
import icg.tpv.services.product.DaoFamily;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the editable state of one family's products, sizes, prices, costs, barcodes, taxes,
 * situations and modifiers. Changes are tracked through new and modified flags. saveProducts sends
 * them to the central service, and only after its reply are they written to the local database.
 */
public class ProductBuilder implements OnProductsServiceListener, OnSizesServiceListener{
	
	private OnProductBuilderListener listener;
	
	private int defaultBackgroundcolor = -13608538;
	private int priceListId;

	private int newId = -1;
	
	private List<Product> modifiedProducts = new ArrayList<Product>();
	private List<PriceList> priceListsInShop;
	/**
	 * Images held back from upload, keyed by product id at save time, until the central server
	 * confirms the save.
	 */
	private HashMap<Integer, byte[]> imagesNotSend = new HashMap<Integer, byte[]>();
	private IConfiguration configuration;
	private final IDaoProduct daoProduct;
	private final IDaoFamily daoFamily;
	private final IDaoTax daoTax;
	private final IDaoPrices daoPrices;
	private final IDaoBarCode daoBarCode;
	
	private List<Product> products;
	private List<Integer> deletedProducts;	
	
	private ProductsService productService;
	private ISizesService sizesService;
	
	private Family currentFamily;
	private int familyId;
	
	//current product - selected by default in UI
	private Product currentProduct;
	private ProductSize currentProductSize;
	private BarCode currentBarCode;
	
	//current lists - can contain several elements if the multi-selection of products or sizes is activated 
	private List<Product> currentProductList; 
	private List<ProductSize> currentProductSizeList;
	private List<BarCode> currentBarCodeList;
	private List<Price> modifiedPrices;
	
	@Inject 
	public ProductBuilder(IConfiguration configuration, IDaoProduct daoProduct, IDaoFamily daoFamily, 
			IDaoTax daoTax, IDaoBarCode daoBarCode, IDaoPrices daoPrices) {					
		
		this.configuration=configuration;
		this.daoProduct=daoProduct;
		this.daoFamily=daoFamily;
		this.daoTax=daoTax;
		this.daoPrices=daoPrices;
		this.daoBarCode=daoBarCode;
		
		// Starts on the configured default price list. setPriceList switches it and reloads the
		// prices.
		priceListId=configuration.getDefaultPriceList().getPriceListId();
		products=new ArrayList<Product>();
		deletedProducts=new ArrayList<Integer>();
		ICloudAccessParams configAccessParams=configuration.getLocalConfiguration();
		productService=new ProductsService(configAccessParams);
		productService.setOnProductsServiceListener(this); 		
		sizesService = new SizesService(configAccessParams);
		sizesService.setOnSizesServiceListener(this);
		
		currentProductList=new ArrayList<Product>();
		currentProductSizeList =new ArrayList<ProductSize>();
		currentBarCodeList=new ArrayList<BarCode>();
		modifiedPrices=new ArrayList<Price>();
	}
	
	public void setOnProductBuilderListener(OnProductBuilderListener listener){
		this.listener = listener;
	}
	
	/**
	 * Temporary ids are negative and count downward from -2. The counter is shared by products,
	 * sizes, barcodes and references, so no two unsaved records in one builder get the same id.
	 * They are replaced by central ids in onProductsAndPricesSaved.
	 */
	private int getNewId(){
		newId--;
		return newId;
	}
	
	private void clear(){
		products.clear();
		currentProduct=null;
		currentProductList.clear();
		deletedProducts.clear();
	}
	
	public List<Product> getProducts(){
		return products;
	}
	
	//load the products of one family
	public void loadFamily(Family family){		
		// Clearing before the load drops pending deletions and the current selection.
		clear();
		this.currentFamily=family;
		this.familyId=family.getFamilyId();
		loadProducts(familyId);				
	}
	
	//this method is used to load the family containing an search item > family is not clear
	public void loadFamilyFromProduct(int productId){
		try{
			//if the family changes, load products again
			Family family= daoFamily.getProductFamily(productId);
			// A product without a family is ignored. For the family already loaded, nothing is
			// reloaded. Listeners are only told again so the UI can select the product.
			if (family!=null){
				if (family.getFamilyId()!=familyId)
				//load family again
					loadFamily(family);
				else{ //else, inform the listeners that products have been loaded to select the current product in the products control
					sendProductsLoaded();
				}
			}	
		}catch (Exception ex){		
			sendException(ex);
		}
	}
	
	public Family getCurrentfamily(){
		return currentFamily;
	}
	
	private void loadProducts(int familyId){		
		try{
			//get products of this family
			products = daoFamily.getProductsByFamily(familyId, DaoFamily.ORDER_POSITION);			
			// Flags are reset so that freshly loaded products do not count as changes in
			// existsProductsToSave or saveProducts.
			for(Product product:products){
				product.setNew(false);
				product.setModified(false);
				product.setFamilyModified(false);
				product.setImageModified(false);
				product.setPositionModified(false);
				product.setSaleTaxModified(false);
				product.setPurchaseTaxModified(false);
				product.setTakeAwayTaxModified(false);
				product.setSituationListModified(false);
			}
			
			//get references of this family
			List<Reference> references=daoFamily.getReferencesByFamily(familyId);
			for(Reference reference:references)
				assignReferenceToProduct(reference);
			
			//get sizes of this family
			List<ProductSize> sizes = daoFamily.getProductSizesByFamily(familyId);
			for(ProductSize size:sizes)
				assignSizeToProduct(size);
			
			//get prices of this family			
			List<Price> prices=daoPrices.getProductPricesByFamily(familyId, priceListId);
			for(Price price:prices)			
				assignPriceToProduct(price);
			
			//get barcodes of this family
			List<BarCode> barCodes=daoFamily.getBarCodesByFamily(familyId);
			for(BarCode barCode:barCodes)
				assignBarCodeToProduct(barCode);
			
			//get taxes of this family			
			List<ProductTax> saleTaxes = daoTax.getProductTaxesByFamily(familyId, configuration.getShop().getRegionId());									
			for(ProductTax tax:saleTaxes)
				assignTaxesToProduct(tax);
			
			//get situations
			List<ProductSituation> situations=daoFamily.getSituationsByFamily(familyId);
			for(ProductSituation situation:situations)
				assignSituationToProduct(situation);
			
			//get modifiers
			List<ModifierGroup> modifierGroups=daoFamily.getModifierGroupsByFamily(familyId);
			for(ModifierGroup modifier:modifierGroups)
				assignModifiersToProduct(modifier);
			
			//cost of products is asked to central service and assigned in onProductsCostsLoaded
			productService.loadProductsCosts(familyId);
										
			if (listener!=null)		
				listener.onProductsLoaded(products);
		}
		catch (Exception ex){		
			sendException(ex);
		}			
	}
	
	//reloadfamily
	public void reloadProducts(){
		loadProducts(familyId);
	}
	
	//initial cost of products are assigned here
	@Override
	public void onProductsCostsLoaded(List<Cost> productsCosts) {
		// A null list leaves costs unassigned and sends no notification.
		if (productsCosts!=null){
			for(Cost cost:productsCosts)
				assignCostToProduct(cost);

			sendCostsLoaded();			
		}			
	}

	//price are assigned to product here
	private void assignPriceToProduct(Price price) {
		for (Product product:products){
			for (ProductSize productSize:product.getSizes()){
				if (price.getProductSizeId()==productSize.getProductSizeId()){
					price.setNew(false);
					price.setModified(false);
					productSize.setPrice(price);
					return;
				}						
			}
		}
	}

	//sizes are assigned to product here
	private void assignSizeToProduct(ProductSize size) {
		for (Product product:products)
			if (product.getProductId()==size.getProductId()){				
				size.setModified(false);
				size.setNew(false);
				product.getSizes().add(size);
				break;
			}
	}

	//reference are assigned to product here
	private void assignReferenceToProduct(Reference reference) {
		for (Product product:products){
			if (product.getProductId()==reference.getProductId()){
				reference.setNew(false);
				reference.setModified(false);
				product.setReference(reference);	
				break;
			}
		}
	}
	
	//barcode are assigned to sizes here
	private void assignBarCodeToProduct(BarCode barCode) {
		for (Product product:products){
			for (ProductSize productSize:product.getSizes()){
				if (barCode.getProductSizeId()==productSize.getProductSizeId()){
					barCode.setNew(false);
					barCode.setModified(false);
					productSize.getBarCodes().add(barCode);
					return;
				}						
			}
		}		
	}

	//taxes are assigned to product here (1 = sale, 2 = purchase, 3 = take away)
	private void assignTaxesToProduct(ProductTax tax) {					
		for (Product product:products){
			if (product.getProductId()==tax.getProductId()){
				tax.setNew(false);
				tax.setModified(false);
				// Tax types other than 1, 2 and 3 are skipped, but they still end the search.
				switch (tax.getType()){
				case 1:
					product.getSaleTax().add(tax);
					break;
				case 2:
					product.getPurchaseTax().add(tax);
					break;
				case 3:
					product.getTakeAwayTax().add(tax);
					break;
				}												
				break;
			}
		}				
	}
	
	//costs are assigned to sizes here 
	private void assignCostToProduct(Cost cost) {
		for (Product product:products){
			if (cost.getProductId()==product.getProductId()){
				for (ProductSize productSize:product.getSizes()){
					if (cost.getProductSizeId()==productSize.getProductSizeId()){
						cost.setNew(false);
						cost.setModified(false);
						productSize.setCost(cost);
						return;
					}						
				}
			}
		}	
	}	
	
	//situations are assigned to products here
	private void assignSituationToProduct(ProductSituation situation) {
		for (Product product:products){
			// Unlike the other assign methods, this does not stop at the first match, and it
			// resets no flags.
			if (product.getProductId()==situation.getProductId())
				product.getSituations().add(situation);			
		}
	}
	
	//modifiers are assigned to product here
	private void assignModifiersToProduct(ModifierGroup group) {
		// The group's flags are reset even if no loaded product matches.
		group.setModified(false);
		group.setNew(false);				
		for (Product product:products)
			if (product.getProductId()==group.getProductId())
				product.setModifierGroup(group.getPosition(), group);
	}
			
	public void setPriceList(int priceListId) {		
		//when changing the price list, the prices of the loaded products are reloaded
		this.priceListId=priceListId;
		try{
			// Prices of stored sizes are cleared first, so one with no price in the new list shows
			// none instead of keeping the old list's price. Unsaved sizes carry their amount over.
			clearPrices();
			List<Price> prices=daoPrices.getProductPricesByFamily(familyId, this.priceListId);
			for(Price price:prices)			
				assignPriceToProduct(price);
					
			sendProductsChanged(products); //notify the listeners about the product changes			
			sendSizeListChanged(false); //notify the listeners about the size changes				
						
		}catch (Exception ex){		
			sendException(ex);
		}		
	}
	
	public int getPriceListId() {
		return priceListId;
	}	
	
	private void clearPrices(){
		for (Product product:products)
			for (ProductSize size:product.getSizes())
				if ((product.isNew() || size.isNew()) && size.getPrice()!=null)
					size.setPrice(createNewPrice(priceListId, product.getProductId(), size.getProductSizeId(), size.getPrice().getPrice()));
				else
					size.setPrice(null);
	}
					
	public void deletePrice(){
		productService.deletePrice(currentProduct.getProductId(), getPriceListId());		
	}
	
	@Override
	public void onPriceDeleted() {
		for (ProductSize size:currentProduct.getSizes())
			size.setPrice(null);			
		try {
			daoPrices.deletePriceFromPriceList(getPriceListId(), currentProduct.getProductId());	
			sendPriceDeleted();
			
		} catch (Exception ex) {			
			sendException(ex);
		}			
	}
	
	//operations to edit products
	
	//create a new product and a new size
	public void addProduct(String name, boolean isSized){		
		addProduct(name, null, isSized);
	}
	
	//create a new product with image
	public void addProduct(String name, byte[] image){		
		addProduct(name, image, false);
	}
		
	//create a new product with image and 1 size
	private void addProduct(String name, byte[] image, boolean isSized){
		Product product = new Product();		
		product.setNew(true);
		product.setImageModified(true);
		product.setProductId(getNewId());
		product.setProductType(1);
		product.setName(name);
		product.setSized(isSized);
		product.setSizeTableId(null);
		product.setMenu(false);
		product.setSold(true);
		product.setPurchased(true);		
		product.setBackgroundColor(defaultBackgroundcolor);
		product.setUseStock(true);
		product.setStockBySize(true);
		product.setDiscontinued(false);		
		product.setImage(image);
		product.setFamily(currentFamily);
		product.setPriceAmount(BigDecimal.ZERO);
		
		ProductSize productSize= new ProductSize();
		productSize.setNew(true);
		productSize.setProductSizeId(getNewId());
		productSize.setProductId(product.getProductId());
		productSize.setPosition(0);
		productSize.setMeasure(1.0);
    	productSize.setVisibility(0);
    	productSize.setDiscontinued(false);		
		product.getSizes().add(productSize);
		
		products.add(product);		
		Price price = createNewPrice(priceListId, product.getProductId(), productSize.getProductSizeId(), product.getPriceAmount());
		productSize.setPrice(price);
		
		currentProduct=product;	//the new product is selected automatically	
		
		//notify the listeners about the new product
		sendOnNewProduct(product);
	}
	
	//notify the listeners about the new product
	private void sendOnNewProduct(Product product) {
		if (listener!=null)
			listener.onNewProduct(product);			
	}

	//set the size table for a new product (after de product has been create and a size table has been selected)
	public void setSizeTable(int sizeTableId, String sizeTableName){
		if (currentProduct != null) {

			currentProduct.setSizeTableId(sizeTableId);
			currentProduct.setSizeTableName(sizeTableName);			
			sizesService.loadSizeTable(sizeTableId);			
		}
	}

	//the new selected size table has arrived from the central and is assigned to the product
	@Override
	public void onSizeTableLoaded(SizeTable sizeTable) {
		// Replaces all sizes of the current product with those of the table. Positions start at 0,
		// each size gets a new temporary id, and each size gets a price equal to the product's
		// priceAmount. A null table leaves the product as it is. No listener is notified here.
		if (sizeTable != null) {
			//remove previous sizes from the new product
			for (ProductSize size : currentProduct.getSizes()) {
				if (!size.isNew())
					currentProduct.getDeletedSizes().add(size.getProductSizeId());
			}
			currentProduct.getSizes().clear();
			int position=0;			
			for (Size size : sizeTable.getSizes()) {			
				ProductSize productSize = new ProductSize();				
				productSize.setNew(true);
				productSize.setProductSizeId(getNewId());						
				productSize.setProductId(currentProduct.getProductId());
				productSize.setPosition(position);
				productSize.setName(size.getName());
				currentProduct.getSizes().add(productSize);
				position++;	
				
				//create a price for the new size
				Price price = new Price();							
				price.setPriceListId(priceListId);
				price.setProductId(currentProduct.getProductId());
				price.setProductSizeId(productSize.getProductSizeId());
				price.setPrice(currentProduct.getPriceAmount());				
				price.setNew(true);				
				productSize.setPrice(price);
			}
		}
	}
	
	//create a new size in a product
	public void newSize(String sizeName){		
		if (currentProduct!=null){
			if (sizeName==null || sizeName.length()==0){
				sendException(new Exception(MsgCloud.getMessage("MustEnterName"))); //Debe ingresar un nombre válido				
			}else 
				if (currentProduct.existsSize(sizeName))
					sendException(new Exception(MsgCloud.getMessage("SizeExists"))); //La talla ya existe			
				else{
					ProductSize productSize= new ProductSize();
					productSize.setNew(true);
					productSize.setProductSizeId(getNewId());					
					productSize.setProductId(currentProduct.getProductId());
					// New sizes go after the highest existing position.
					productSize.setPosition(currentProduct.getMaxSizePosition() + 1);
					productSize.setName(sizeName);
					productSize.setMeasure(1);
					productSize.setDiscontinued(false);
					productSize.setVisibility(0);
					currentProduct.getSizes().add(productSize);
					
					// A product counts as sized only while it has more than one size.
					if (currentProduct.getSizes().size()>1){
						currentProduct.setSized(true);
						currentProduct.setModified(true);
					}
					else{
						currentProduct.setSized(false);
						currentProduct.setModified(true);
					}	
					
					//if the size is new, it also will have a new price
					Price price = createNewPrice(priceListId, currentProduct.getProductId(), productSize.getProductSizeId(), currentProduct.getPriceAmount());
					productSize.setPrice(price);					
					
					//notify the listeners about the new product size
					sendSizeListChanged(true);				
				}				
		}			
	}
	
	//set current product
	public void setCurrentProduct(Product product) {
		this.currentProduct=product;		
	}
	
	//set current product list
	public void setCurrentProductList(List<Product> products) {
		currentProductList.clear();
		if (products!=null)
			for(Product product:products)
				currentProductList.add(product);
	}
	
	//this method tells if the multiedition of products is active
	public boolean isEditingCurrentProductList(){
		// Multi-edit needs more than one selected product, with the current product among them.
		return currentProductList!=null && currentProductList.size()>1 && currentProductList.contains(currentProduct);
	}	
		
	//get current product
	public Product getCurrentProduct() {
		return currentProduct;
	}
	
	public void setCurrentProductSize(ProductSize productSize){
		this.currentProductSize=productSize;
	}
			
	//set current size list
	public void setCurrentProductSizeList(List<ProductSize> sizes) {
		currentProductSizeList.clear();
		if (sizes!=null)
			for(ProductSize size:sizes)
				currentProductSizeList.add(size);
	}	
	
	public ProductSize getCurrentProductSize(){
		return currentProductSize;
	}
	
	//set current barcode
	public void setCurrentBarCode(BarCode barCode){
		this.currentBarCode=barCode;
	}
	
	//set current barcode list
	public void setCurrentBarCodeList(List<BarCode> barCodes){
		currentBarCodeList.clear();
		if (barCodes!=null)
			for(BarCode barCode:barCodes)
				currentBarCodeList.add(barCode);
	}
	
	//get current barcode
	public BarCode getCurrentBarCode() {
		return currentBarCode;
	}	
		
	//set code of the current barcode
	public void setCurrentBarCode(String sBarCode) {
		if (currentBarCode!=null){
			// Duplicates are checked only within the current size, and currentProductSize must be
			// set. Keeping the barcode's own code passes the check.
			if (!currentBarCode.getBarCode().equals(sBarCode) && currentProductSize.existsBarCode(sBarCode))
				sendException(new Exception("El código de barras ya existe"));
			else{			
				currentBarCode.setBarCode(sBarCode);
				currentBarCode.setModified(true);
				// An empty code marks the barcode for deletion at save time. Listeners are
				// therefore told that the list changed, not a single barcode.
				if (sBarCode!=null && sBarCode.length()>0)
					sendBarCodeChanged(currentBarCode);					
				else
					sendBarCodesChanged(true);
			}	
		}
	}	
		
	//set number of units of one barcode
	public void setCurrentBarCodeUnits(BigDecimal decimalValue) {
		if (currentBarCode!=null){
			// Zero, negative or null unit counts are ignored without notice.
			if (decimalValue!=null && decimalValue.compareTo(BigDecimal.ZERO)>0){
						
				boolean isCurrentBarCodeSelected=currentBarCodeList.contains(currentBarCode);
				if (isCurrentBarCodeSelected){
					//update all the selected barcodes
					for (BarCode barCode:currentBarCodeList){
						barCode.setDefaultUnits(decimalValue);						
						barCode.setModified(true);						
					}						
					sendBarCodesChanged(false);
				}
				else{		
					//update only the current barcode
					currentBarCode.setDefaultUnits(decimalValue);					
					currentBarCode.setModified(true);
					sendBarCodeChanged(currentBarCode);
				}				
			}			
		}		
	}	
	
	//add a new barcode to the current size
	public void newBarCode(String sBarCode){
		if (currentProductSize!=null){
			if (sBarCode==null || sBarCode.length()==0){
				sendException(new Exception("Código de barras inválido"));	
			}else if (currentProductSize.existsBarCode(sBarCode))
					sendException(new Exception("El código de barras ya existe"));
			else{
				BarCode barCode=new BarCode();
				barCode.setNew(true);					
				barCode.setBarCodeId(getNewId());
				barCode.setProductSizeId(currentProductSize.getProductSizeId());
				barCode.setBarCode(sBarCode);
				currentProductSize.getBarCodes().add(barCode);
				
				//notify the listeners about the barcode added to the current size
				sendBarCodesChanged(true);	
			}				
		}
	}
			
	// delete a list of barcodes of a size
	public void deleteBarCodes(List<BarCode> barCodesToDelete) {
		if (currentProduct != null) {
			if (barCodesToDelete != null && !barCodesToDelete.isEmpty()) {							
				for (BarCode barCode : barCodesToDelete) {
					// Barcodes are deleted by blanking their code. They stay in the size's list
					// until saveInLocalDatabase removes them.
					barCode.setBarCode("");
					barCode.setModified(true);								
				}			
												
				//notify the listeners about the barcode deleted from the current size
				sendBarCodesChanged(true);
			}
		}
	}	
	
	//get price of the current product
	public BigDecimal getCurrentPrice(){
		return getPrice(currentProduct);		
	}
	
	//get the price of the current size
	public BigDecimal getCurrentSizePrice(){
		return (currentProductSize!=null && currentProductSize.getPrice()!=null)?currentProductSize.getPrice().getPrice():BigDecimal.ZERO;
	}
	
	/**
	 * The first size's price stands for the whole product. Zero is returned when there is no
	 * product, no size or no price.
	 */
	private BigDecimal getPrice(Product product){
		if (product!=null && product.getSizes().size()>0){
			ProductSize size=product.getSizes().get(0);
			if (size!=null){
				Price price=size.getPrice();
				if (price!=null)
					return price.getPrice();
			}		
		}
		return BigDecimal.ZERO;		
	}
	
	//set a new price to the current product
	public void setCurrentPrice(BigDecimal newPrice) {
		// The same pattern is used by every setter below. If the current item is in the selection,
		// the change goes to all selected items. Otherwise only the current item changes.
		if (currentProduct!=null){
			boolean isCurrentProductSelected=currentProductList.contains(currentProduct);
			if (isCurrentProductSelected){
				//all the selected products will change the price value
				for (Product product:currentProductList)					
					setPrice(product, newPrice);					
				sendProductsChanged(currentProductList);					
			}
			else{
				setPrice(currentProduct, newPrice); 
				sendProductChanged(currentProduct);
			}		
		}
	}
	
	//set a new price to the current size
	public void setCurrentSizePrice(BigDecimal newPrice) {
		if (currentProductSize!=null){
			boolean isCurrentProductSizeSelected=currentProductSizeList.contains(currentProductSize);
			if (isCurrentProductSizeSelected){
				//all the selected sizes will change the price value
				for (ProductSize size:currentProductSizeList)					
					setSizePrice(size, newPrice);					
				sendSizeListChanged(false);					
			}
			else{
				setSizePrice(currentProductSize, newPrice); 
				sendSizeChanged(currentProductSize);
			}		
		}
	}
		
	//set a new price to all the sizes of a product
	private void setPrice(Product product, BigDecimal newPrice) {
		// priceAmount is also the starting price for sizes added later by newSize or
		// onSizeTableLoaded.
		product.setPriceAmount(newPrice); //the price is also set to the product (if the user request add one new size, this price will be used)		
		for (ProductSize size:product.getSizes())
			setSizePrice(size, newPrice);				
	}
	
	//edit or create a new price for a size
	private void setSizePrice(ProductSize size, BigDecimal newPrice){

		if (size!=null){	
			Price price=size.getPrice();
			if (price!=null){
				price.setPrice(newPrice);
				price.setModified(true);
			}
			else{ //if the current product has no price for this price list, we create a new one
				Price newSizePrice=createNewPrice(priceListId, size.getProductId(),
						size.getProductSizeId(), newPrice);				
				size.setPrice(newSizePrice);				 
			}
		}		
	}
	
	//create a new price
	private Price createNewPrice(int priceListId, int productId, int productSizeId, BigDecimal newPrice){
		Price price = new Price();
		price.setPriceListId(priceListId);
		price.setProductId(productId);
		price.setProductSizeId(productSizeId);
		price.setPrice(newPrice);
		price.setNew(true);	
		return price;
	}
	
	//Cost operations

	//get cost of the current product
	public BigDecimal getCurrentCost(){
		return getCost(currentProduct);
	}	
	
	//get the cost of the current size
	public BigDecimal getCurrentSizeCost(){
		return (currentProductSize!=null && currentProductSize.getCost()!=null)?currentProductSize.getCost().getLastCost():BigDecimal.ZERO;
	}	
	
	//get the cost of the first size
	private BigDecimal getCost(Product product){
		BigDecimal lastCost=BigDecimal.ZERO;
		if (product!=null && product.getSizes().size()>0){
			ProductSize size=product.getSizes().get(0);
			lastCost=getSizeCost(size);
		}
		return lastCost;		
	}
	
	//get the cost of a size
	private BigDecimal getSizeCost(ProductSize size){
		return (size!=null && size.getCost()!=null)?size.getCost().getLastCost():BigDecimal.ZERO;
	}
	
	//set a new cost to the current product
	public void setCurrentCost(BigDecimal lastCost) {
		if (currentProduct!=null && currentProduct.getSizes().size()>0){
			boolean isCurrentProductSelected=currentProductList.contains(currentProduct);
			if (isCurrentProductSelected){
				//all the selected products will change the cost value
				for (Product product:currentProductList)					
					setCost(product, lastCost);
				sendProductsChanged(currentProductList);					
			}
			else{
				setCost(currentProduct, lastCost); 
				sendProductChanged(currentProduct);
			}		
		}
	}
	
	//set a new cost to the current size
	public void setCurrentSizeCost(BigDecimal lastCost) {
		if (currentProductSize!=null){
			boolean isCurrentProductSizeSelected=currentProductSizeList.contains(currentProductSize);
			if (isCurrentProductSizeSelected){
				//all the selected sizes will change the cost value
				for (ProductSize size:currentProductSizeList)					
					setSizeCost(size, lastCost);
				sendSizeListChanged(false);					
			}
			else{
				setSizeCost(currentProductSize, lastCost); 
				sendSizeChanged(currentProductSize);
			}		
		}
	}
		
	//set a new cost to all the sizes of the product
	private void setCost(Product product, BigDecimal lastCost) {
		for (ProductSize size:product.getSizes())
			setSizeCost(size, lastCost);				
	}
	
	//update or create a new cost for a size
	private void setSizeCost(ProductSize size, BigDecimal lastCost){
		// Unlike setSizePrice, this requires a non-null size.
		if (size.getCost()!=null){
			size.getCost().setLastCost(lastCost);
			size.getCost().setModified(true);
		}
		else{
			Cost cost = new Cost();
			cost.setNew(true);
			cost.setProductId(size.getProductId());
			cost.setProductSizeId(size.getProductSizeId());
			cost.setLastCost(lastCost);
			size.setCost(cost);
		}
	}	
	
	//get the margin (price - cost) of the current product
	public BigDecimal getCurrentMargin(){
		BigDecimal margin=BigDecimal.ZERO;
		if (currentProduct!=null && currentProduct.getSizes().size()>0){
			ProductSize size=currentProduct.getSizes().get(0);
			if (size!=null && size.getCost()!=null){
				BigDecimal price=getCurrentPrice();
				margin=size.getCost().getMarginAmount(price);
			}
		}			
		return margin;		
	}
	
	//get the margin (price - cost) of the current size
	public BigDecimal getCurrentSizeMargin(){
		return (currentProductSize!=null && currentProductSize.getCost()!=null)?currentProductSize.getCost().getMarginAmount(getCurrentSizePrice()):BigDecimal.ZERO;
	}	
	
	//set a new margin to the current product
	public void setCurrentMargin(BigDecimal margin){		
		if (currentProduct!=null && currentProduct.getSizes().size()>0){
			boolean isCurrentProductSelected=currentProductList.contains(currentProduct);
			if (isCurrentProductSelected){
				//all the selected products will change the margin value
				for (Product product:currentProductList)					
					setMargin(product, margin);					
				sendProductsChanged(currentProductList);					
			}
			else{
				setMargin(currentProduct, margin); 
				sendProductChanged(currentProduct);
			}		
		}		
	}		
	
	//set a new margin to the current size
	public void setCurrentSizeMargin(BigDecimal margin) {
		if (currentProductSize!=null){
			boolean isCurrentProductSizeSelected=currentProductSizeList.contains(currentProductSize);
			if (isCurrentProductSizeSelected){
				//all the selected sizes will change the margin value
				for (ProductSize size:currentProductSizeList)					
					setSizeMargin(size, margin);
				sendSizeListChanged(false);					
			}
			else{
				setSizeMargin(currentProductSize, margin); 
				sendSizeChanged(currentProductSize);
			}		
		}
	}

	private void setMargin(Product product, BigDecimal margin){
		for (ProductSize size:product.getSizes()){
			BigDecimal cost=getSizeCost(size);
			// The margin is absolute: price = cost + margin. For example, cost 4.00 and margin
			// 1.50 give 5.50. A size without a cost counts as cost 0, so its price becomes the
			// margin itself.
			BigDecimal newPrice=cost.add(margin);
			setSizePrice(size, newPrice);
		}
	}
	
	private void setSizeMargin(ProductSize size, BigDecimal margin){
		BigDecimal cost=getSizeCost(size);
		BigDecimal newPrice=cost.add(margin);
		setSizePrice(size, newPrice);		
	}
	
	//get the margin (price - cost/cost) of the current product
	public double getCurrentMarginPercentage(){
		double percentage=0;
		if (currentProduct!=null && currentProduct.getSizes().size()>0){
			ProductSize size=currentProduct.getSizes().get(0);
			if (size!=null && size.getCost()!=null){
				BigDecimal price=getCurrentPrice();					
				percentage=size.getCost().getMarginPercentage(price);
				// Keeps one decimal. For example, 33.333 becomes 333.33, rounds to 333, and gives
				// 33.3.
				percentage=Math.round(percentage * 10) / 10.0; //round to 1 decimal
			}
		}
		return percentage;
	}
	
	//get the margin (price - cost/cost) of the current size
	public double getCurrentSizeMarginPercentage(){
		double percentage=0;
		if (currentProductSize!=null && currentProductSize.getCost()!=null){
			BigDecimal price=getCurrentSizePrice();					
			percentage=currentProductSize.getCost().getMarginPercentage(price);
			percentage=Math.round(percentage * 10) / 10.0; //round to 1 decimal
		}			
		return percentage;
	}
	
	//set a new margin percentage to the current product
	public void setCurrentMarginPercentage(double percentage) {
		if (currentProduct!=null && currentProduct.getSizes().size()>0){
			boolean isCurrentProductSelected=currentProductList.contains(currentProduct);
			if (isCurrentProductSelected){
				//all the selected products will change the margin value
				for (Product product:currentProductList)					
					setMarginPercentage(product, percentage);					
				sendProductsChanged(currentProductList);					
			}
			else{
				setMarginPercentage(currentProduct, percentage);
				sendProductChanged(currentProduct);
			}		
		}	
	}
	
	//set a new margin percentage to the current size
	public void setCurrentSizeMarginPercentage(double percentage) {
		if (currentProductSize!=null){
			boolean isCurrentProductSizeSelected=currentProductSizeList.contains(currentProductSize);
			if (isCurrentProductSizeSelected){
				//all the selected sizes will change the margin value
				for (ProductSize size:currentProductSizeList)					
					setSizeMarginPercentage(size, percentage);
				sendSizeListChanged(false);					
			}
			else{
				setSizeMarginPercentage(currentProductSize, percentage); 
				sendSizeChanged(currentProductSize);
			}		
		}
	}		

	private void setMarginPercentage(Product product, double percentage){
		for (ProductSize size:product.getSizes()){
			setSizeMarginPercentage(size, percentage);			
		}
	}
	
	/**
	 * Sets the price so that the margin is the given percentage of the sale price, using price =
	 * cost / (1 - percentage/100). For example, cost 6 and 25% give 6 / 0.75 = 8. With 2 currency
	 * decimals the result is kept at scale 3, so 8.000. A size with zero or no cost keeps its
	 * price.
	 */
	private void setSizeMarginPercentage(ProductSize size, double percentage){
		double cost=getSizeCost(size).doubleValue();		
		//percentage=100 is not allowed because it creates an infinite sale price
		if (percentage>=100)
			percentage=99.9999;
		if (cost!=0){
			double p=1/((1-(percentage/100))/cost);
			int decimalCount=configuration.getDefaultCurrency().getDecimalCount() +1;
			// new BigDecimal(double) takes the exact binary value of p. The HALF_UP rounding to
			// one decimal more than the currency is what removes the noise.
			BigDecimal dPrice=new BigDecimal(p).setScale(decimalCount, RoundingMode.HALF_UP);
			setSizePrice(size, dPrice);			
		}
	}	
	
	//set a new kitchen order to the current product
	public void setCurrentKitchenOrder(int order) {
		if (currentProduct!=null){
			boolean isCurrentProductSelected=currentProductList.contains(currentProduct);
			if (isCurrentProductSelected){
				//all the selected products will change the kitchen order value
				for (Product product:currentProductList)					
					setKitchenOrder(product, order);
				sendProductsChanged(currentProductList);					
			}
			else{
				//only one product is changed
				setKitchenOrder(currentProduct, order); 
				sendProductChanged(currentProduct);
			}		
		}
	}		
	
	//set the new ko
	private void setKitchenOrder(Product product, int order) {
		product.setKitchenOrder(order);
		product.setModified(true);
	}	
	
	//get the kitchen order of the current product
	public int getCurrentKitchenOrder(){
		return (currentProduct!=null)?currentProduct.getKitchenOrder():0;
	}
	
	//set a new name to the current product
	public void setCurrentProductName(String name) {				
		// The current product's name must be non-null. Setting the same name marks nothing as
		// modified.
		if (currentProduct!=null && !currentProduct.getName().equals(name)){
				currentProduct.setName(name);
				currentProduct.setModified(true);							
				sendProductChanged(currentProduct);
		}
	}

	//get the first product reference
	public String getCurrentReference() {		
		// Requires a current product.
		return currentProduct.getVisibleReference();
	}
	
	//set a new reference to the current product
	public void setCurrentProductReference(String reference) {		
		if (currentProduct!=null){
			if (currentProduct.getReference()!=null){
				if (currentProduct.getReference().getReference()==null || !currentProduct.getReference().getReference().equals(reference)){
					currentProduct.getReference().setReference(reference);
					currentProduct.getReference().setModified(true);		
				}
			}
			else{ //if the current product has no reference yet, it can be created
				Reference newRef=new Reference();
				newRef.setNew(true);
				newRef.setReferenceId(getNewId());
				newRef.setProductId(currentProduct.getProductId());
				newRef.setReference(reference);
				currentProduct.setReference(newRef);	
			}				
		}
	}
	

	//update the taxes of the current product
	public void updateTaxes(TaxPacket packet){
		if (currentProduct!=null){
			boolean isCurrentProductSelected=currentProductList.contains(currentProduct);
			if (isCurrentProductSelected){
				//all the selected products will change the tax values
				for (Product product:currentProductList)					
					updateTaxes(product, packet);
				sendProductsChanged(currentProductList);					
			}
			else{
				//only one product is changed
				updateTaxes(currentProduct, packet); 
				sendProductChanged(currentProduct);
			}		
		}
	}
	
	/**
	 * Rewrites the product's tax list of the packet's type (1 sale, 2 purchase, 3 take away) by
	 * position. Existing entries are overwritten in place, missing ones are appended as new, and
	 * surplus ones are removed. For example, 3 taxes and a packet of 1: the first is overwritten
	 * and indexes 2 and 1 are removed.
	 */
	private void updateTaxes(Product product, TaxPacket packet){
		if (packet!=null && product!=null){
			List<ProductTax> taxes=null;
			switch (packet.taxType){
				case 1: 
					taxes=product.getSaleTax();
					product.setSaleTaxModified(true);
					break;					
				case 2:
					taxes=product.getPurchaseTax();
					product.setPurchaseTaxModified(true);
					break;					
				case 3:
					taxes=product.getTakeAwayTax();				
					product.setTakeAwayTaxModified(true);
					break;				
			}				
		 	
			for (int cont=0; cont<packet.getTaxes().size(); cont++){
				Tax newTax=packet.getTaxes().get(cont);
				ProductTax taxToEdit=null;
				if (taxes.size()>cont)
					taxToEdit=taxes.get(cont);
				else{
					taxToEdit=new ProductTax();
					taxToEdit.setNew(true);			
					taxes.add(taxToEdit);
				}
				taxToEdit.setTaxId(newTax.getTaxId());
				taxToEdit.setType(packet.taxType);
				taxToEdit.setPosition(newTax.getPosition());			
				taxToEdit.setName(newTax.getName());
				taxToEdit.setInitial(newTax.getInitial());				
				taxToEdit.setRegionId(configuration.getShop().getRegionId());
				taxToEdit.setAccumulated(newTax.isAccumulated());				
				taxToEdit.setPercentage(newTax.getPercentage());
				taxToEdit.setModified(true);										
			}
			
			//if the product has more taxes than the packet, we drop them
			for (int cont=taxes.size()-1; cont>packet.getTaxes().size()-1; cont--)
				taxes.remove(cont);								
		}
	}
	
	//set a new CanSelledWithEBT to the current product
	public void setCurrentEBT(boolean isEBTProduct) {
		if (currentProduct!=null){
			boolean isCurrentProductSelected=currentProductList.contains(currentProduct);
			if (isCurrentProductSelected){
				//all the selected products will change the EBT value
				for (Product product:currentProductList)					
					setEBTProduct(product, isEBTProduct);
				sendProductsChanged(currentProductList);					
			}
			else{
				//only one product is changed
				setEBTProduct(currentProduct, isEBTProduct); 
				sendProductChanged(currentProduct);
			}		
		}
	}		
	
	//set the new CanSelledWithEBT
	private void setEBTProduct(Product product, boolean isEBTProduct) {
		product.setEbt(isEBTProduct);
		product.setModified(true);
	}	
	
	//set a new useStock to the current product
	public void setCurrentUseStock(boolean useStock) {
		if (currentProduct!=null){
			boolean isCurrentProductSelected=currentProductList.contains(currentProduct);
			if (isCurrentProductSelected){
				//all the selected products will change the use stock value
				for (Product product:currentProductList)					
					setUseStock(product, useStock);
				sendProductsChanged(currentProductList);					
			}
			else{
				//only one product is changed
				setUseStock(currentProduct, useStock); 
				sendProductChanged(currentProduct);
			}		
		}
	}		
	
	//set the new useStock
	private void setUseStock(Product product, boolean useStock) {
		product.setUseStock(useStock);
		product.setModified(true);
	}	
		
	//set a situation to the current product (selected with a checkbox -> situation selected or unselected)
	public void setCurrentSituation(int situation, boolean isChecked){		
		if (currentProduct!=null){
			boolean isCurrentProductSelected=currentProductList.contains(currentProduct);
			if (isCurrentProductSelected){
				//all the selected products will change the situation value
				for (Product product:currentProductList)					
					setSituation(product, situation, isChecked);
				sendProductsChanged(currentProductList);					
			}
			else{
				//only one product is changed
				setSituation(currentProduct, situation, isChecked); 
				sendProductChanged(currentProduct);
			}
		}
	}
	
	//set a situation to a product
	private void setSituation(Product product, int situation, boolean isChecked){
		// Adding a situation that is present, or removing one that is absent, changes nothing. New
		// situations take the shop id from the configuration.
		ProductSituation sit=product.getSituation(situation);
		if (!isChecked && sit!=null){									
			product.getSituations().remove(sit);
			product.setSituationListModified(true);
		}
		else if (isChecked && sit==null){
				ProductSituation newSituation=new ProductSituation();				
				newSituation.setNew(true);														
				newSituation.setProductId(product.getProductId());
				newSituation.setSituationId(situation);
				newSituation.setShopId(configuration.getShop().getShopId());
				product.getSituations().add(newSituation);
				product.setSituationListModified(true);			
		}		
	}
			
	//set a new modifiers group to the current product
	public void setCurrentModifiersGroup(int position, ModifierGroup group){
		if (currentProduct!=null){
			boolean isCurrentProductSelected=currentProductList.contains(currentProduct);
			if (isCurrentProductSelected){
				//all the selected products will change the modifier group values
				for (Product product:currentProductList)					
					setModifiersGroup(product, position, group);
				sendProductsChanged(currentProductList);					
			}
			else{ 
				//only one product is changed
				setModifiersGroup(currentProduct, position, group);				
				sendProductChanged(currentProduct);
			}		
		}			 
	}
	
	//set a modifier group to a product
	private void setModifiersGroup(Product product, int position, ModifierGroup group){		 
				
		// A group may occupy only one position per product. If it already sits elsewhere, it is
		// moved and the old slot is emptied. Reassigning it to the position it already has changes
		// nothing and sets no modified flag.
		if (group!=null){ //a new modifier group or change of a modifier group is created			
			//first, find out if the modifier group is already used in another position of the current product modifiers
			ModifierGroup existingGroup=product.getModifierGroupById(group.getModifiersGroupId());				
			if (existingGroup==null){												
				//if the group didn't exist, it's assigned				
				product.setModifierGroup(position, group);	
				product.setModifierGroupsModified(true);
			}
			else{
				//else, we must be sure that the group is not already assigned to another position				
				int oldPosition=existingGroup.getPosition();
				if (oldPosition!=position){ //if the group was in another position, it must be moved				
					product.setModifierGroup(position, group);
					product.setModifierGroup(oldPosition, null);
					product.setModifierGroupsModified(true);
				}
			}			
		}
		else{ //the modifier is removed if the group is null
			product.setModifierGroup(position, null);	
			product.setModifierGroupsModified(true);
		}		
	}		
	
	
	//delete a product (it will be effective when save method is executed)
	public void deleteProduct(Product product){
		// Only products already stored are queued for deletion. A new product is just removed from
		// the list.
		if (!product.isNew())
			deletedProducts.add(product.getProductId());	
		products.remove(product);		
	}		
	
	public void deleteProductsAndSave(List<Product> productsToDelete){						
	
		for (Product product:productsToDelete)
			deleteProduct(product);				
	
		// Deletion takes effect immediately through a full save.
		saveProducts();
	}
	
	//delete sizes of the current product
	public void deleteSizesAndSave(List<ProductSize> sizesToDelete){
		
		if (currentProduct!=null){
			for(ProductSize size:sizesToDelete){							
				// Sizes are removed from the product at once and saved immediately.
				if (!size.isNew()) //if the current size is new, is not included in the list to deleted
					currentProduct.getDeletedSizes().add(size.getProductSizeId());
				currentProduct.getSizes().remove(size);
			}					
			saveProducts();			
		}
	}	
	
	//get the list of the available pricelist in the shop
	private List<PriceList> getPriceListsInShop() {
		try {
			// Price lists are read once and cached for the builder's lifetime. On failure the
			// exception goes to the listener and null is returned.
			if (priceListsInShop==null)
				priceListsInShop=daoPrices.getAllPriceList();
			return priceListsInShop; 
		}catch (Exception ex) {
			sendException(ex);
		}
		return null;
	}
		
	//find out if there are any product to save
	public boolean existsProductsToSave() {
		
		if (deletedProducts.size()>0)
			return true;
		
		for (Product product:products)  {
			if ( product.hasChanges() || product.isModifierGroupsModified() || product.hasChangedPrices() || product.getDeletedSizes().size()>0)
				return true;
		}
		
		return false;
	}
	
	//save all the products in the associated service
	public void saveProducts(){
		
		try{
			imagesNotSend.clear();
			modifiedProducts.clear();
			modifiedPrices.clear();
			
			// New products are numbered consecutively from the next free family position, in list
			// order.
			int maxPosition=daoFamily.getNextProductPositionInFamily(familyId); //New products are assigned to the bottom of the family products list
			for (Product product:products){ 				
			
				if (product.isNew()){
					product.setFamilyPosition(maxPosition);
					maxPosition++;
				}
				
				//if any product has changes or deleted sizes or changed modifiers, all changed products are added to the list				
				if (product.hasChanges()|| product.getDeletedSizes().size()>0 || product.isModifierGroupsModified()){
					
					// Modifier groups are turned into per-size records before the product is
					// queued, because those records are what goes to the central server.
					if (product.isModifierGroupsModified())
						assignModifierGroupsToSizes(product);
					
					//in the products that have no image changes, we store the image to not send it to the central server
					if (!product.isImageModified()){
						imagesNotSend.put(product.getProductId(), product.getImage());
						product.setImage(null);
					}
					modifiedProducts.add(product); //the modified product is added to the list					
				}
				
				//we create a list to modified/new prices
				for (ProductSize size:product.getSizes()){	
					if (size.getPrice()!=null)
						if (size.getPrice().isNew() || size.getPrice().isModified())
							modifiedPrices.add(size.getPrice()); //add the modified price of the current price list
					
					// A new product or size gets a price in every other price list of the shop,
					// copying the amount from the current list. This relies on every size created
					// in this class getting a price in the current list. addProduct, newSize and
					// onSizeTableLoaded all set one.
					if (product.isNew() || size.isNew()){
						for (PriceList priceList:getPriceListsInShop()){							
							// The current list is skipped because its price was already added
							// above.
							if (priceList.getPriceListId()!=priceListId){												
								Price price=createNewPrice(priceList.getPriceListId(), product.getProductId(),
										size.getProductSizeId(), size.getPrice().getPrice());
								modifiedPrices.add(price); //add a new price to all the rest of the price list in the same shop
							}
						}
					}
				}				
			}
			
			// When nothing changed, no request is sent and no local write happens. Listeners are
			// told the save finished at once.
			if (modifiedProducts.size()>0 || modifiedPrices.size()>0 || deletedProducts.size()>0)
				productService.saveProductsAndPrices(modifiedProducts, deletedProducts, modifiedPrices);
			else //if there are no changes, the list is updated automatically
				sendProductsSaved();			
		}
		catch (Exception ex){		
			sendException(ex);
		}	
	}
	
	//Instead of saving all modifier groups to the central, only the modifier groups are asociated to each size (up to 4 groups per product)
	public void assignModifierGroupsToSizes(Product product){
		for (ProductSize size:product.getSizes())
			size.getProductModifiersGroups().clear();
		
		// Modifier group positions run from 1 to 4. Each group yields one record per size, so 2
		// groups on a product with 3 sizes give 6 records. The sizes' lists are cleared first, so
		// a removed group leaves no record behind.
		for (int cont=1; cont<=4; cont++){
			ModifierGroup group=product.getModifierGroup(cont);
			if (group!=null){				
				for (ProductSize size:product.getSizes()){
					ProductModifiersGroup record=new ProductModifiersGroup();
					record.setProductSizeId(size.getProductSizeId());
					record.setModifiersGroupId(group.getModifiersGroupId());
					record.setPosition(cont);
					//los siguientes valores se cambiarán al implementar los modificadores válidos en determinadas situaciones del producto
					record.setMinSelectionCount(0);
					record.setMaxSelectionCount(0);
					record.setAutoSelection(true);					
					
					record.setModified(true);  
					size.getProductModifiersGroups().add(record);					
				}
			}			
		}
	}

	/**
	 * Builds the same records as assignModifierGroupsToSizes. The difference is that they go into
	 * a fresh list, are not marked modified and are not attached to the sizes. They are used only
	 * for the local database.
	 */
	public List<ProductModifiersGroup> getProductModifierGroups(Product product){
		
		List<ProductModifiersGroup> result=new ArrayList<ProductModifiersGroup>();		
		
		for (int cont=1; cont<=4; cont++){
			ModifierGroup group=product.getModifierGroup(cont);
			if (group!=null){				
				for (ProductSize size:product.getSizes()){
					ProductModifiersGroup record=new ProductModifiersGroup();
					record.setProductSizeId(size.getProductSizeId());
					record.setModifiersGroupId(group.getModifiersGroupId());
					record.setPosition(cont);
					//los siguientes valores se cambiarán al implementar los modificadores válidos en determinadas situaciones del producto
					record.setMinSelectionCount(0);
					record.setMaxSelectionCount(0);
					record.setAutoSelection(true);	
					result.add(record);					
				}
			}			
		}
		return result;
	}
	
	
	//after save the products in the central
	@Override
	public void onProductsAndPricesSaved(List<Identifier> identifierList) {
		//in the modified products that have no image changes, we recover the image from the variable imagesNotSend
		for(Product product:modifiedProducts)
			if (imagesNotSend.containsKey(product.getProductId()))
				product.setImage(imagesNotSend.get(product.getProductId()));
		// Cleared so that images from one save are not restored onto the next.
		imagesNotSend.clear();
		
		//table codes: 808 products, 812 product sizes, 813 barcodes, 825 references
		for (Identifier id:identifierList){
			switch (id.getTableCode()){
				case 808: assignNewProductId(id.getOldId(), id.getNewId());break;
				case 812: assignNewProductSizeId(id.getOldId(), id.getNewId());break;
				case 813: assignNewBarCodeId(id.getOldId(), id.getNewId());break;
				case 825: assignNewReferenceId(id.getOldId(), id.getNewId());break;
			}
		}	
		saveInLocalDatabase();
	}
	
	/**
	 * The central server has replaced a temporary negative product id with a permanent one. The
	 * new id is pushed into every child record that stores the product id. The prices for other
	 * price lists, created during saveProducts, hang on no size, so only the modifiedPrices loop
	 * below reaches them.
	 */
	private void assignNewProductId(int oldId, int newId) {
		
		for (Product product:products){
			if (product.getProductId()==oldId){
				product.setProductId(newId);
				
				for (ProductSize size:product.getSizes()){
					size.setProductId(newId);
					if (size.getPrice()!=null)
						size.getPrice().setProductId(newId);
					if (size.getCost()!=null)
						size.getCost().setProductId(newId);
				}							
				
				if (product.getReference()!=null)
					product.getReference().setProductId(newId);
				
				for (ProductTax tax:product.getSaleTax())
						tax.setProductId(newId);

				for (ProductTax tax:product.getPurchaseTax())
					tax.setProductId(newId);

				for (ProductTax tax:product.getTakeAwayTax())
					tax.setProductId(newId);

				for (ProductSituation situation:product.getSituations())
					situation.setProductId(newId);
				break;
			}			
		}
		
		for (Price price:modifiedPrices){
			if (price.getProductId()==oldId)				
				price.setProductId(newId);				
		}			
	}
	
	/**
	 * Same as assignNewProductId, but for size ids. Prices, costs and barcodes of the size follow
	 * it. The modifiedPrices loop also catches the copies made for other price lists.
	 */
	private void assignNewProductSizeId(int oldId, int newId) {
		
		for (Product product:products){
			for (ProductSize size:product.getSizes())
				if (size.getProductSizeId()==oldId){
					size.setProductSizeId(newId);
					if (size.getPrice()!=null)
						size.getPrice().setProductSizeId(newId);
					if (size.getCost()!=null)
						size.getCost().setProductSizeId(newId);
					for (BarCode barCode:size.getBarCodes())
						barCode.setProductSizeId(newId);
					break;
				}	
		}
		
		for (Price price:modifiedPrices){
			if (price.getProductSizeId()==oldId)				
				price.setProductSizeId(newId);				
		}			
	}

	private void assignNewBarCodeId(int oldId, int newId) {
		for (Product product:products)
			for (ProductSize size:product.getSizes())
				for (BarCode barCode:size.getBarCodes())
					if (barCode.getBarCodeId()==oldId){
						barCode.setBarCodeId(newId);
						// A temporary barcode id belongs to a single barcode, so the search stops
						// at the first match.
						return;
					}				
	}
	
	private void assignNewReferenceId(int oldId, int newId) {		
		for (Product product:products){
			if (product.getReference()!=null && product.getReference().getReferenceId()==oldId){
				product.getReference().setReferenceId(newId);
				// References are unique per product, so the first match ends the search.
				return;
				}			
		}
		
	}	
		
	/**
	 * Runs only after the central save has answered with the id mapping, so every record written
	 * here already carries its permanent id. Order matters: products and sizes first, then prices,
	 * then deletions. Change flags are cleared as each record is written.
	 */
	private void saveInLocalDatabase(){
		try{
			for (Product product:products){
												
				//save new products				
				if (product.isNew()){					
					daoProduct.insertProduct(product);																
					if (product.getImage()!=null)
						daoProduct.insertProductImage(product.getProductId(), product.getImage());
					if (product.getReference()!=null)
						daoProduct.insertReference(product.getReference());					
					
					//insert situations
					if (product.isSituationListModified()){
						for (ProductSituation situation:product.getSituations())
							daoProduct.insertSituation(situation);
					}
					
					//insert sizes
					for (ProductSize size:product.getSizes()){	
						daoProduct.insertProductSize(size);
						for (BarCode barCode:size.getBarCodes()){
							// A code already used by another size in the local database is removed
							// there first, so a barcode maps to a single size.
							if (daoBarCode.existsBarcodeInAnotherProductSize(barCode.getBarCode(), barCode.getProductSizeId()))
								daoBarCode.deleteBarCode(barCode.getBarCode());
							// Blank codes are never inserted. A barcode emptied by deleteBarCodes
							// or setCurrentBarCode is skipped here, or deleted in the modified
							// branch below.
							if (!barCode.getBarCode().trim().equals(""))
								daoBarCode.insertBarCode(barCode);
							barCode.setNew(false);
							barCode.setModified(false);
						}						
															
						if (size.getCost()!=null){
							size.getCost().setModified(false);
							size.getCost().setNew(false);
						}
						size.setNew(false);
						size.setModified(false);
					}
					//comprobar si modifiersGroups es new (si el producto es new, seguramente deberia tambien)
					//eliminarlo de modifiersGroup
					if (product.isModifierGroupsModified()){					
						List<ProductModifiersGroup> groups = getProductModifierGroups(product);										
						daoProduct.updateProductModifiersGroup(product.getProductId(), groups);		
						product.setModifierGroupsModified(false);
					}
					
					//comprobar si es necesario
					daoFamily.assignProductToFamily(product.getProductId(), familyId, product.getFamilyPosition()); //assign the product to family
				}	
				//save modified products
				else if (product.hasChanges()) {
										
					if (product.isModified()) 
						daoProduct.updateProduct(product);
					
					if (product.getReference()!=null){
						if (product.getReference().isNew())
							daoProduct.insertReference(product.getReference());		
						else if (product.getReference().isModified())
							daoProduct.updateReference(product.getReference());
					}
					
					//update situations
					if (product.isSituationListModified()){	
						// Situations are rewritten as a whole for this shop: everything is
						// deleted, then the current list is reinserted.
						daoProduct.deleteSituations(product.getProductId(), configuration.getShop().getShopId());
						for (ProductSituation situation:product.getSituations())
							daoProduct.insertSituation(situation);
					}
										
					for (ProductSize size:product.getSizes()){	
					
						if (size.isNew())						
							daoProduct.insertProductSize(size);					
						else if (size.isModified())						
							daoProduct.updateProductSize(size);

						for (BarCode barCode:size.getBarCodes()){
															
							//in case of a manual synchronization, the barcode could be assigned to another size already
							if (daoBarCode.existsBarcodeInAnotherProductSize(barCode.getBarCode(), barCode.getProductSizeId()))
								daoBarCode.deleteBarCode(barCode.getBarCode());
														
							if (barCode.isNew()) {									
								if (!barCode.getBarCode().trim().equals(""))
									daoBarCode.insertBarCode(barCode);
							}
							else if (barCode.isModified()) {
								if (!barCode.getBarCode().trim().equals(""))
									daoBarCode.updateBarCode(barCode);
								else
									daoBarCode.deleteBarCode(barCode.getBarCodeId());						
							}
							barCode.setNew(false);
							barCode.setModified(false);							
						}							
						
						if (size.getCost()!=null){
							size.getCost().setModified(false);
							size.getCost().setNew(false);
						}
						size.setNew(false);
						size.setModified(false);
					}
					
					//deleted sizes						
					for (Integer productSizeId: product.getDeletedSizes())
						daoProduct.deleteProductSize(productSizeId);
					product.getDeletedSizes().clear();										
				}

				// This applies to every product whose modifier flag is still set, including
				// existing products that went through neither branch above.
				if (product.isModifierGroupsModified()){					
					List<ProductModifiersGroup> groups=getProductModifierGroups(product);
					daoProduct.updateProductModifiersGroup(product.getProductId(), groups);		
					product.setModifierGroupsModified(false);
				}

				//al comprobar si es necesario para optimizar
				if (product.isSaleTaxModified())
					daoTax.updateProductTaxes(product.getProductId(), 1, product.getSaleTax());
				
				if (product.isPurchaseTaxModified())
					daoTax.updateProductTaxes(product.getProductId(), 2, product.getPurchaseTax());
				
				if (product.isTakeAwayTaxModified())
					daoTax.updateProductTaxes(product.getProductId(), 3, product.getTakeAwayTax());
				
				// Flags are reset so the next existsProductsToSave sees no pending change for this
				// product.
				product.setNew(false);
				product.setModified(false);
				product.setTakeAwayTaxModified(false);
				product.setSaleTaxModified(false);
				product.setPurchaseTaxModified(false);
				product.setFamilyModified(false);
				product.setSituationListModified(false);
				if (product.getReference()!=null){
					product.getReference().setModified(false);
					product.getReference().setNew(false);
				}
			}	
			
			//save prices			
			for (Price price:modifiedPrices){				
				// Every price in the list is either new or modified, so everything that is not new
				// is updated.
				if (price.isNew())
					daoPrices.insertPrice(price);
				else
					daoPrices.updatePrice(price);				
				price.setNew(false);
				price.setModified(false);
			}
			// Emptied so the next save sends only prices changed after this one.
			modifiedPrices.clear();
			
			//delete products
			if (deletedProducts.size()>0){
				for (Integer productId:deletedProducts)				
					daoProduct.deleteProduct(productId);
				deletedProducts.clear();
			}
				
			modifiedProducts.clear();				
			sendProductsSaved();	
		}catch (Exception ex){		
			// A failure stops the loop partway. Records already written keep their cleared flags,
			// and modifiedPrices and deletedProducts keep their contents.
			if (listener!=null)		
				listener.onException(ex);			
		}		
	}
		
	private void sendProductsLoaded(){
		if (listener!=null)		
			listener.onProductsLoaded(products);				
	}
	
	private void sendCostsLoaded(){
		if (listener!=null)		
			listener.onCostsLoaded();			
	}
	
	private void sendProductChanged(Product product){
		if (listener!=null)		
			listener.onProductChanged(product);				
	}		
	
	private void sendProductsChanged(List<Product> products){
		if (listener!=null)		
			listener.onProductSetChanged(products);				
	}
	
	private void sendSizeChanged(ProductSize size){
		if (listener!=null)		
			listener.onProductSizeChanged(size);				
	}
		
	private void sendSizeListChanged(boolean isRecordNumberChanged){
		if (listener!=null)		
			listener.onProductSizeListChanged(isRecordNumberChanged);				
	}	
	
	private void sendBarCodeChanged(BarCode barCode){
		if (listener!=null)		
			listener.onBarCodeChanged(barCode);				
	}	
	
	private void sendBarCodesChanged(boolean isRecordNumberChanged){
		if (listener!=null)		
			listener.onBarCodeListChanged(isRecordNumberChanged);				
	}
	
	private void sendProductsSaved() {
		if (listener!=null)		
			listener.onProductsSaved();	
	}
	
	private void sendPriceDeleted() {
		if (listener!=null)		
			listener.onPriceDeleted();	
	}
	
	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType){
		// Connection and timeout errors mark the cloud connection as down before the error reaches
		// the listener.
		if (errorType==ServiceErrorType.centralConnection || errorType==ServiceErrorType.timeOut){
			// The status is shared through Configuration, so other components see the
			// disconnection too.
			Configuration.getCloudConnectionStatus().setConnected(false);
		}
		sendException(new Exception(message));
	}	
	
	public void sendException(Exception ex){
		if (listener!=null)
			listener.onException(ex);
	}

	@Override
	public void onFamiliesSaved(List<Identifier> idList) {
		//discard
	}

	@Override
	public void onFamilyProductsSorted() {
		//discard
	}

	@Override
	public void onPriceListCreated(int priceListId) {
		//discard
	}

	@Override
	public void onPriceListModified() {
		//discard
	}

	@Override
	public void onPriceListDeleted() {
		//discard
	}

	@Override
	public void onShopPriceListsSet() {
		//discard
	}

	@Override
	public void onSizeTablesLoaded(List<SizeTable> list, int pageNumber, int numPages, int count) {
		//discard
	}

	@Override
	public void onSizeTableSaved(SizeTable sizeTable) {
		//discard
	}

	@Override
	public void onSizeTableDeleted() {
		//discard
	}

	@Override
	public void onProductDeleted() {
		//discard
	}
}
