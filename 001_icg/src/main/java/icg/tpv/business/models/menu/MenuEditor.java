/*
 * Keeps one menu product in memory while it is edited, and saves it first to the cloud and then to
 * the local database. A menu is either loaded from the database or built in memory by newMenu. It
 * carries a single size that holds its prices and an ordered list of courses (menu orders), each
 * with its own products. Setters change that tree, mark the changed nodes modified and notify the
 * registered OnMenuEditorListener. saveMenu sends the tree to MenusService, and the answer arrives
 * in onMenuSaved, which swaps the temporary negative ids for server ids, writes the local rows and
 * clears the new and modified flags. Deletion takes the same route through ProductsService and
 * onProductDeleted.
 */
package icg.tpv.business.models.menu;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.TableInfo;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.menu.MenuResponse;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.MenuOrder;
import icg.tpv.entities.product.MenuOrderProduct;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.cloud.central.MenusService;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnMenusServiceListener;
import icg.tpv.services.cloud.central.events.OnProductsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoMenu;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.translation.DaoTranslation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MenuEditor implements OnMenusServiceListener, OnProductsServiceListener{
	
	/**
	 * Menu being edited; null until loadMenu or newMenu runs, and null again after a delete. Most
	 * public methods read it without a null check.
	 */
	private Product currentMenu;
	/**
	 * Course targeted by the order-level setters and by the product methods; callers must set it
	 * through setCurrentMenuOrder first.
	 */
	public MenuOrder currentMenuOrder;
	private OnMenuEditorListener listener;
	/**
	 * Target course count that changeMenuOrders reads; it is set separately through
	 * setNewMenuOrders.
	 */
	private int newMenuOrders;
	
	/**
	 * Counter for temporary ids; getNewId decrements it before returning, so the first id handed
	 * out is -2.
	 */
	private int newId = -1;
	private IConfiguration configuration;
    private int shopLanguageId;
    private final DaoMenu daoMenu;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final DaoTranslation daoTranslation;
    /**
     * Price list whose amount getPrice and setPrice work on; starts as the configured default list
     * and changes through setPriceList.
     */
    private int priceListId;
    
    /**
     * Products that the bulk price, weekday and delete methods act on; it is kept as an own copy
     * and never becomes null.
     */
    private List<MenuOrderProduct> selectedProducts;
    
    private ProductsService productsService;
    private MenusService menusService;
    
    /**
     * Reads the shop language and the default price list once, at construction. Then it creates
     * both cloud services with the local configuration and registers this editor as their
     * listener, so save, delete and error results come back through the callbacks below.
     */
    @Inject
    public MenuEditor(IConfiguration configuration, DaoMenu daoMenu, DaoProduct daoProduct, DaoPrices daoPrices, DaoTranslation daoTranslation) {
    	
    	LocalConfiguration localConfig = configuration.getLocalConfiguration();
    	
		this.configuration = configuration;
		this.shopLanguageId = this.configuration.getShop().languageId;
        this.daoMenu = daoMenu;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.daoTranslation= daoTranslation;
		this.priceListId = configuration.getDefaultPriceList().priceListId;
		selectedProducts = new ArrayList<>();
		
		productsService = new ProductsService(localConfig);
		productsService.setOnProductsServiceListener(this);

		menusService = new MenusService(localConfig);
		menusService.setOnMenusServiceListener(this);
    }
    
	public void setOnMenuEditorListener(OnMenuEditorListener menuEditorListener) {
		this.listener = menuEditorListener;
	}
	
	public void setCurrentMenuOrder(MenuOrder menuOrder) {
		this.currentMenuOrder = menuOrder;
	}  
	
	public int getNewMenuOrders() {
		return newMenuOrders;
	}
	
	public int getCurrentMenuOrdersSize() {
		return currentMenu.getMenuOrders().size();
	}

	public void setNewMenuOrders(int newMenuOrders) {
		this.newMenuOrders = newMenuOrders;
	}	

    
    /**
     * Ids handed out here are negative and never repeat within this editor: newMenu gives -2 to
     * the product, -3 to the size and -4, -5, -6 to its three courses. onMenuSaved relies on ids
     * <= 0 to find the records the server must number.
     */
    private int getNewId(){
    	return --newId;
    }    
	    
    /**
     * Looks for the entry whose table code and old id both match and returns its new id. If
     * nothing matches it throws, and onMenuSaved then stops before the local save.
     */
    private int getGeneratedId(int oldId, int tableCode, List<Identifier> identifiers) throws Exception{
    	for(Identifier identifier:identifiers){
    		if (identifier.tableCode==tableCode && identifier.oldId==oldId)
    			return identifier.newId;
    	}
    	throw new Exception (MsgCloud.getMessage("IdentifierNotFound"));
    }
	
	public Product getCurrentMenu(){
		return currentMenu;
	}
	
	/**
	 * A new menu counts as modified even when untouched, because newMenu marks it new.
	 */
	public boolean isModified(){
		return (currentMenu!=null && (currentMenu.isModified() || currentMenu.isNew()));
	}	

	/**
	 * Fills the stored product's single size with its prices and with its courses in the cloud
	 * message language. Then it clears both flags so a freshly loaded menu does not look unsaved.
	 * A missing record raises an exception that the catch below turns into a listener onException
	 * call.
	 */
	public void loadMenu(int productId){
    	try{
    		Product menu = daoProduct.getFullProduct(productId);
    		
    		if (menu!=null){
    	   	
    	    	ProductSize productSize = menu.getSizes().get(0); //posicion 0 pues hay un tmaño único para los menus
    	    	productSize.priceListId = priceListId;
    	    	// Prices for every list are attached; priceListId only picks which one getPrice
    	    	// and setPrice see.
    	    	productSize.setPrices(daoPrices.getProductSizePrices(productSize.productSizeId));
    	    	productSize.setMenuOrders(daoMenu.loadMenuOrders(productSize.productSizeId, MsgCloud.getLanguageId()));
    	    	currentMenu = menu;
    	    	currentMenu.setModified(false);
    	    	currentMenu.setNew(false);
    	    	sendMenuLoaded();
    		}
    		else{
    			throw new Exception (MsgCloud.getMessage("RecordNotFound"));
    		}
    		
    	}catch(Exception ex){
    		sendException(ex);
    	}
    }
    
    /**
     * Same as loadMenu(int) but starts from a product object the caller already holds, and loads
     * the courses without passing a language id.
     */
    public void loadMenu(Product menu){

    	try{

	    	ProductSize productSize = menu.getSizes().get(0); //posicion 0 pues hay un tmaño único para los menus
	    	productSize.priceListId = priceListId;
	    	productSize.setPrices(daoPrices.getProductSizePrices(productSize.productSizeId));
	    	productSize.setMenuOrders(daoMenu.loadMenuOrders(productSize.productSizeId));
	    	
	    	currentMenu = menu;
	    	currentMenu.setModified(false);
	    	currentMenu.setNew(false);
	    	sendMenuLoaded();
    	}
    	catch (Exception ex){
    		sendException(ex);
    	}
    }    
	
	/**
	 * Builds an unsaved menu with temporary negative ids, one size, a zero price per price list
	 * and three default courses. Any failure is sent to the listener instead of being thrown.
	 */
	public void newMenu(){
		try{
	    	Product menu = new Product();
	    	menu.setNew(true);
	    	menu.setModified(true);
	    	menu.productId = getNewId();	
	    	menu.isMenu = true;
	    	menu.productType = 1;
			menu.backgroundcolor = -13608538;  	
	    	
	    	//tamaño único para los menus
	    	ProductSize productSize = new ProductSize();
	    	productSize.setNew(true);
	    	productSize.productId = menu.productId;
	    	productSize.productSizeId = getNewId();	

	    	//Creamos un precio a cero para cada lista de precios
			for (PriceList priceList:daoPrices.getAllPriceList()){
				productSize.priceListId = priceList.priceListId;
				productSize.setPriceAmount(BigDecimal.ZERO);
			}
	    	productSize.priceListId = priceListId;
	    	menu.getSizes().add(productSize);

	    	// Default course positions are 1, 2 and 3.
	    	for (int i=0; i<3; i++){
	    		MenuOrder menuOrder = createNewMenuOrder(productSize.productSizeId, i+1);
	    		menu.getMenuOrders().add(menuOrder);
	    	}
	    	
	    	currentMenu = menu;
	    	sendMenuLoaded();
		}
		catch (Exception ex){
			sendException(ex);
		}
	}
	
	public void setMenuName(String name){
		if (currentMenu!=null){
			currentMenu.setName(name);
			currentMenu.setModified(true);
			sendMenuUpdated();
		}
	}

	//Cambiamos la lista de precios utilizada para cargar el precio del menu para la lista de precios indicada
	public void setPriceList(int priceListId){
		if (currentMenu!=null){
			this.priceListId = priceListId;
			ProductSize productSize = currentMenu.getSizes().get(0); //posicion 0 pues hay un tmaño único para los menus
			productSize.priceListId = priceListId;
			sendMenuUpdated();
		}
	}
	
	//Devolvemos la tarifa seleccionada 
	public int getPriceListId(){
		return priceListId;
	}
	
	//Retornamos el precio del menu en la lista de precios seleccionadas
	public BigDecimal getPrice(){
		// Returns the amount for whatever list the size's priceListId currently points at.
		ProductSize productSize = currentMenu.getSizes().get(0); //posicion 0 pues hay un tmaño único para los menus
		return productSize.getPriceAmount();
	}
	
	public void setPrice(BigDecimal price){
		
		// Negative prices are rejected only under the Portugal or Angola configuration; this check
		// runs before the null check on the menu.
		if (configuration.isPortugal() || configuration.isAngola()) {
			if (price.compareTo(BigDecimal.ZERO) < 0){
				sendException(new Exception (MsgCloud.getMessage("IncorrectPrice")));
				return;
			}
		}
		
		if (currentMenu!=null){
			ProductSize productSize = currentMenu.getSizes().get(0); //posicion 0 pues hay un tmaño único para los menus
			productSize.setPriceAmount(price);			
			currentMenu.setModified(true);
			sendMenuUpdated();
		}
	}
	
	public void changeFamily(Family family){
		
		if (currentMenu!=null){
			currentMenu.family = family;
			// The subfamily is cleared so that one belonging to the previous family does not stay
			// on the menu.
			currentMenu.subFamily = null;
			currentMenu.setModified(true);
			sendMenuUpdated();
		}
	}	
	
	public void setPrintMode(int printMode){
		if (currentMenu!=null){
			currentMenu.printMode = printMode;
			currentMenu.setModified(true);
			sendMenuUpdated();
		}
	}
	
	public void setIsVoucher(boolean isVoucher) {
		if (currentMenu != null) {
			currentMenu.isVoucher = isVoucher;
			currentMenu.setModified(true);
			sendMenuUpdated();
		}	
	}	

	public void setVoucherCaducityDays(int days){
		if (currentMenu != null){
			currentMenu.voucherCaducityDays = days;
			currentMenu.setModified(true);
			sendMenuUpdated();
		}	
	}
	
	public void setIsDegustation(boolean isDegustation){
		if (currentMenu != null){
			currentMenu.isDegustation = isDegustation;
			currentMenu.setModified(true);
			sendMenuUpdated();
		}
	}

	
	/**
	 * Brings the course count to newMenuOrders. Surplus courses are cut from the end and only
	 * those with a server id (> 0) are queued for deletion. Missing ones are added at the next
	 * position: from 3 courses to 5, new courses at positions 4 and 5 are appended. An unsaved
	 * menu is only redrawn, while a saved one is sent to the server at once through saveMenu.
	 */
	public void changeMenuOrders(){

		if (getCurrentMenuOrdersSize()>newMenuOrders){
			//Si queremos reducir el numero de ordenes hay que borrar las finales
			while (getCurrentMenuOrdersSize()>newMenuOrders){
				MenuOrder menuOrderToDelete = getCurrentMenu().getMenuOrders().get(getCurrentMenu().getMenuOrders().size()-1);
				getCurrentMenu().getMenuOrders().remove(menuOrderToDelete);
				
				//Guardamos el menu order para borrarlo en el repositorio solo si ya este existiera en el repositorio
				if (menuOrderToDelete.menuOrderId>0)
					getCurrentMenu().getSizes().get(0).getDeletedMenuOrders().add(menuOrderToDelete.menuOrderId);
			}
		}
		else{
			
			//Caso gemero de ordenes mayor que el actual --> hay que insertar nuevos
			while (getCurrentMenuOrdersSize()<newMenuOrders){
				
				MenuOrder menuOrder=createNewMenuOrder(getCurrentMenu().getSizes().get(0).productSizeId, getCurrentMenu().getMenuOrders().size()+1);
				getCurrentMenu().getMenuOrders().add(menuOrder);
			}			
		}

		if (getCurrentMenu().isNew()){
			sendMenuUpdated();
			sendListChanged();
		}
		else{
			//si ya existe actualizamos el repositorio
			saveMenu();
		}
	}
	
	/**
	 * Refuses to remove the last course and returns false. Otherwise the removal stays in memory
	 * until the next save, and positions and kitchen orders are recalculated so the remaining
	 * courses close the gap.
	 */
	public boolean deleteOrder(MenuOrder menuOrderToDelete) {
		
		if (getCurrentMenu().getMenuOrders().size()==1){
			if (listener!=null) {
				listener.onException(new Exception(MsgCloud.getMessage("MenuMustHaveAnOrder")));
			}
			return false;
		}
		
		
		//Borramos esta entre las ordenes del menu
		getCurrentMenu().getSizes().get(0).getMenuOrders().remove(menuOrderToDelete);
		
		//Guardamos el menu order para borrarlo en el repositorio solo si ya este existiera en el repositorio
		if (menuOrderToDelete.menuOrderId>0)
			getCurrentMenu().getSizes().get(0).getDeletedMenuOrders().add(menuOrderToDelete.menuOrderId);

		
		//Recalculamos posiciones  en menu 
		getCurrentMenu().recalculatePositions();
		getCurrentMenu().recalculateKitchenOrders();
		getCurrentMenu().setModified(true);
		sendMenuOrderDeleted();
		return true;
	}	
	
	//creamos una nueva orden con el id adecuado y el nombre posicion indicados
	private MenuOrder createNewMenuOrder(int productSizeId, int position){
		MenuOrder newMenuOrder = new MenuOrder();
		newMenuOrder.setNew(true);
		newMenuOrder.menuOrderId = getNewId();
		newMenuOrder.productSizeId = productSizeId;
		newMenuOrder.setName(MsgCloud.getMessageByAppType("Order") + " " + position); //Por defecto si no ponen nada ponemos orden id = pos
		newMenuOrder.position = position;
		newMenuOrder.kitchenOrder = position;//Por defecto la orden de cocina es la misma que la posicion
		
		return newMenuOrder;
	}
	
	public void setMenuOrderName(String name){	
		if (currentMenu!=null && currentMenuOrder!=null){
			currentMenuOrder.setName(name);
			currentMenuOrder.setModified(true);
			currentMenu.setModified(true);
			sendProductsUpdated();
		}
	}

	/**
	 * Keeps max at least equal to min: with min 2, a requested max of 1 is stored as 2.
	 */
	public void setMenuOrderMaxSelectionCount(int maxSelectionCount){
		if (currentMenu!=null && currentMenuOrder!=null){
			
			maxSelectionCount = Math.max(currentMenuOrder.minSelectionCount, maxSelectionCount);
			
			currentMenuOrder.maxSelectionCount = maxSelectionCount;
			currentMenuOrder.setModified(true);
			currentMenu.setModified(true);
			sendProductsUpdated();
		}
	}	

	public void setKitchenOrder(int kitchenOrder){
		if (currentMenu!=null && currentMenuOrder!=null){
			currentMenuOrder.kitchenOrder = kitchenOrder;
			currentMenuOrder.setModified(true);
			currentMenu.setModified(true);
			sendProductsUpdated();
		}
	}	
	
	/**
	 * Keeps min no larger than max, but a max of 0 disables this limit: with max 3, a requested 5
	 * becomes 3; with max 0, 5 is stored as is.
	 */
	public void setMenuOrderMinSelectionCount(int minSelectionCount){
		if (currentMenu!=null && currentMenuOrder!=null){
			
			if (currentMenuOrder.maxSelectionCount!=0)
				minSelectionCount = Math.min(currentMenuOrder.maxSelectionCount, minSelectionCount);
			
			currentMenuOrder.minSelectionCount = minSelectionCount;
			currentMenuOrder.setModified(true);
			currentMenu.setModified(true);
			sendProductsUpdated();
		}
	}	
	
	/**
	 * Moves the current course and shifts the courses in between by one. With courses at 1, 2, 3
	 * and 4, moving course 1 to 3 drops courses 2 and 3 to 1 and 2, while course 4 stays. Moving
	 * course 4 to 2 raises courses 2 and 3 to 3 and 4. Unlike the other setters, no listener is
	 * notified. currentMenuOrder must not be null.
	 */
	public void setMenuOrderPosition(int newPosition){
		int oldPosition = currentMenuOrder.position;
		
		//Si no hay cambios en la posicion no hacemos nada
		if (newPosition==oldPosition)
			return;
		
		for (MenuOrder menuOrder:getCurrentMenu().getMenuOrders()){
			if (menuOrder==currentMenuOrder){
				menuOrder.position = newPosition;
				menuOrder.setModified(true);
			}
			else{
				//La nueva posicion es posterior a la actual por lo que las ordenes intermedias retroceden una posicion
				if (oldPosition<menuOrder.position && newPosition >= menuOrder.position){
					menuOrder.position--;
					menuOrder.setModified(true);
				}
				else if (oldPosition>menuOrder.position && newPosition <= menuOrder.position){
					//La nueva posicion es anterior a la actual por lo que las ordenes intermedias avanzan una posicion
					menuOrder.position++;
					menuOrder.setModified(true);
				}
			}
		}
		
		//Puede que solo haya cambiado el resto de ordenes, por lo que nos aseguramos de que el menu se actualice en el servidor
		currentMenu.setModified(true);
	}

	//Creamos un nuevo product y lo añadimos a al menuOrder
	public void addMenuOrderProduct(String productName, int productSizeId){
		MenuOrderProduct newMenuOrderProduct = new MenuOrderProduct(); 
		newMenuOrderProduct.setNew(true);
		newMenuOrderProduct.productSizeId = productSizeId;
		newMenuOrderProduct.productName = productName;
		newMenuOrderProduct.menuOrderId = currentMenuOrder.menuOrderId;
		
		if (currentMenuOrder.getMenuOrderProducts().size()==0)  
			newMenuOrderProduct.position = 0;
		else
			newMenuOrderProduct.position = currentMenuOrder.getMaxProductPosition()+1;
		
		try{
			newMenuOrderProduct.image = daoProduct.getProductImage(productSizeId); 
		}
		catch (Exception ne){
			sendException(ne);
		}
		currentMenuOrder.getMenuOrderProducts().add(newMenuOrderProduct); 
		// Integer.valueOf makes this remove by value rather than by index, so a product that was
		// deleted and then re-added is not deleted again at the next local save.
		currentMenuOrder.getDeletedMenuOrderProducts().remove(Integer.valueOf(productSizeId)); //por si habia sido eliminado previamente lo quitamos de esta lista
		
		currentMenu.setModified(true);
		
		sendListChanged();
	}
	
	/**
	 * Leaves the course holding only the given product.
	 */
	public void setMainProduct(String productName, int productSizeId) {
		
		//Borramos los productos anteriores
		if (currentMenuOrder.getMenuOrderProducts().size()>0){	
			currentMenuOrder.getMenuOrderProducts().clear();
		}
			
			addMenuOrderProduct(productName, productSizeId);
	}
	
	public boolean existProductSizeInCurrentOrder(int productSizeId){
		for (MenuOrderProduct menuOrderProduct:currentMenuOrder.getMenuOrderProducts())
			if (menuOrderProduct.productSizeId==productSizeId){
				return true;
			}
		return false;
	}
	
	/**
	 * Copies the elements so later changes to the caller's list do not affect this selection; null
	 * just empties it.
	 */
	public void setSelectedProducts(List<MenuOrderProduct> products){
		selectedProducts.clear();
		if (products!=null)
			for (MenuOrderProduct menuOrderProduct: products)
				selectedProducts.add(menuOrderProduct);
	}
	
	public void setSelectedProduct(MenuOrderProduct selectedProduct){
		MenuOrderProduct existingProduct;
		
		selectedProducts.clear();
		existingProduct = selectedProduct;
		selectedProducts.add(existingProduct);
	}	
	
	/**
	 * Applies the same price to every selected product, with the same negative-price rule as
	 * setPrice. currentMenu must be set whenever the selection is not empty.
	 */
	public void updateSelectedProductsPrice(BigDecimal price){
		
		if (configuration.isPortugal() || configuration.isAngola()) {
			if (price.compareTo(BigDecimal.ZERO) < 0){
				sendException(new Exception (MsgCloud.getMessage("IncorrectPrice")));
				return;
			}
		}
		
		if (selectedProducts!=null){
			for (MenuOrderProduct menuOrderProduct: selectedProducts){
				menuOrderProduct.setPrice(price);
				menuOrderProduct.setModified(true);
				currentMenu.setModified(true);
			}
			sendProductsUpdated();
		}
	}
	
	/**
	 * Shifts the products between the old and new positions, then places the product. With
	 * positions 0, 1, 2 and 3, moving position 1 to 3 decrements everything in [1, 3]; the moved
	 * product itself drops to 0 but is overwritten with 3 afterwards, leaving the others at 1 and
	 * 2. No listener notification is sent; exceptions are reported to the listener directly.
	 */
	public void setProductPosition(MenuOrderProduct product, int newPosition){
		try{
			if (product!=null){
				
				//Si no hay cambios en la posicion no hacemos nada
				if (product.position==newPosition)
					return;
	
				int oldPosition = product.position;
				
				//Posicion destino es mayor que actual lo que se hace es retrasar posiciones en el medio
				if (newPosition>oldPosition){
					for (MenuOrderProduct menuOrderProduct:currentMenuOrder.getMenuOrderProducts()){
						if (menuOrderProduct.position>=oldPosition && menuOrderProduct.position<=newPosition){
							menuOrderProduct.position--;
							menuOrderProduct.setModified(true);
						}
					}
				}
				else {
					//La posicion destino es menor por lo que se adelantan las posiciones medias
					for (MenuOrderProduct menuOrderProduct:currentMenuOrder.getMenuOrderProducts()){
						if (menuOrderProduct.position>=newPosition && menuOrderProduct.position<=oldPosition){
							menuOrderProduct.position++;
							menuOrderProduct.setModified(true);
						}
					}
				}
					
				product.position=newPosition;
				product.setModified(true);
				currentMenuOrder.setModified(true);
				currentMenu.setModified(true);
			}
		}catch(Exception ex){
			if (listener!=null)
				listener.onException(ex);
		}
	}
	
	/**
	 * dayOfWeek indexes each product's daysOfWeek array directly, so an index outside the array
	 * throws.
	 */
	public void updateSelectedProductsDayOfWeek(int dayOfWeek, boolean activated){
		if (selectedProducts!=null){
			for (MenuOrderProduct menuOrderProduct: selectedProducts){
				menuOrderProduct.getDaysOfWeek()[dayOfWeek] = activated; 
				menuOrderProduct.setModified(true);
				currentMenu.setModified(true);
			}
			sendProductsUpdated();			
		}
	}
	
		
	/**
	 * Only sends a named menu that has a family or subfamily; the result comes back later through
	 * onMenuSaved or onError. A missing family gets a pack or menu message depending on the
	 * hairdresser license. Every other case, including a null currentMenu, reports the
	 * missing-name message.
	 */
	public void saveMenu(){
		if (currentMenu!=null && currentMenu.getFamilyOrSubFamily()!=null && !currentMenu.getName().trim().equals("")) 
		{
			menusService.saveMenu(currentMenu);
		}
		else if(currentMenu!=null && currentMenu.getFamilyOrSubFamily()==null){
			if (configuration.isHairDresserLicense())
				sendException(new Exception(MsgCloud.getMessage("MustSelectFamilyToSavePack")));
			else
				sendException(new Exception(MsgCloud.getMessage("MustSelectFamilyToSaveMenu")));
		}
		else
			sendException(new Exception(MsgCloud.getMessage("MustEnterNameForMenu")));
	}	
	
	/**
	 * Guardamos en repositorio local y si es necesario se actualizan los id
	 */
	@Override
	public void onMenuSaved(MenuResponse menuResponse) {
		try {
			// A productId <= 0 is still a temporary id from getNewId, so the server has just
			// created the menu.
			boolean isNewMenu = (currentMenu.productId <= 0);
			
			if (isNewMenu){
				currentMenu.productId = menuResponse.productId;
				//Asignamos los id's que pudieron haberse llenado en el menu de vuelta del servidor
				currentMenu.getSizes().get(0).productId = menuResponse.productId;
				currentMenu.getSizes().get(0).productSizeId =  menuResponse.productSizeId;
				for (Price price:currentMenu.getSizes().get(0).getPrices()){
					price.productId = menuResponse.productId;
					price.productSizeId =  menuResponse.productSizeId;
				}
			}
			
			//Actualizamos los ids que hayan podido ser generados tanto en los product_orders
			int menuOrderId=0;
			for (MenuOrder menuOrder:currentMenu.getMenuOrders()){
				if (isNewMenu)
					menuOrder.productSizeId = menuResponse.productSizeId;	
				
				if (menuOrder.menuOrderId<=0){
					menuOrderId = getGeneratedId(menuOrder.menuOrderId, 815, menuResponse.getNewMenuOrderIds());
					menuOrder.menuOrderId = menuOrderId;
					
					//Asignamos el nuevo id de la orden a sus productos
					for (MenuOrderProduct menuOrderProduct:menuOrder.getMenuOrderProducts())
						menuOrderProduct.menuOrderId = menuOrderId;
					
				}
			}
			
			//Despues guardamos en local con los ids oportunos
			localSaveMenu();
			
			//Limpiamos la información sobre los deleted citems que ya han sido guardados en el servidor
			currentMenu.setNew(false);
			currentMenu.setModified(false);
			currentMenu.getSizes().get(0).setNew(false);
			currentMenu.getSizes().get(0).setModified(false);
			for (Price price:currentMenu.getSizes().get(0).getPrices()){
				price.setNew(false);
				price.setModified(false);
			}
			// The deletion queues are dropped because the server has already applied them.
			currentMenu.getSizes().get(0).setDeletedMenuOrders(null);
			for (MenuOrder menuOrder:currentMenu.getMenuOrders()){
				menuOrder.setNew(false);
				menuOrder.setModified(false);
				menuOrder.setDeletedMenuOrderProducts(null);  
				for (MenuOrderProduct menuOrderProduct:menuOrder.getMenuOrderProducts()){
					menuOrderProduct.setNew(false);
					menuOrderProduct.setModified(false);
				}
			}
			
			sendMenuSaved();
			
		} catch (Exception ex) {
			sendException(ex);
		}
	}	
		
	/**
	 * A menu that is still marked new gets all its rows inserted; otherwise only the changed parts
	 * are written.
	 */
	private void localSaveMenu() throws ConnectionException, WsServerException{
		if (currentMenu.isNew())
			localInsertMenu();
		else
			localUpdateMenu();
	}
	
	/**
	 * Writes every part of a new menu: the product and its size, the name translation in the shop
	 * language, the family link, all prices, and each course with its products and its name
	 * translation.
	 */
	private void localInsertMenu() throws ConnectionException, WsServerException{
		
		ProductSize productSize = currentMenu.getSizes().get(0);
		

		daoProduct.insertProduct(currentMenu);
		daoProduct.insertProductSize(productSize);  //Esto es peculiar de los menus
		daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), currentMenu.productId, shopLanguageId, currentMenu.getName());
		
		daoMenu.updateMenuFamily(currentMenu.productId, currentMenu.getFamilyOrSubFamily().familyId);
		
		for (Price price:productSize.getPrices()){
			daoPrices.insertPrice(price);
		}

		for(MenuOrder menuOrder:currentMenu.getMenuOrders()){
			daoMenu.insertMenuOrder(menuOrder);
			
			for (MenuOrderProduct menuOrderProduct:menuOrder.getMenuOrderProducts()){
				daoMenu.insertMenuOrderProduct(menuOrderProduct);
			}
			
			daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(815), menuOrder.menuOrderId, shopLanguageId, menuOrder.getName());
		}
    }
	
	/**
	 * The product row and its name translation are always rewritten, while the size is written
	 * only when modified. Queued course deletions run before the remaining courses are inserted or
	 * updated. Within each course, queued product deletions come before the product inserts and
	 * updates.
	 */
	private void localUpdateMenu() throws ConnectionException, WsServerException{

		ProductSize productSize = currentMenu.getSizes().get(0);
		
		daoProduct.updateProduct(currentMenu);
		
		if (productSize.isModified()){
			daoProduct.updateProductSize(productSize);
		}		
		
		daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), currentMenu.productId, shopLanguageId, currentMenu.getName());
		
		daoMenu.updateMenuFamily(currentMenu.productId, currentMenu.getFamilyOrSubFamily().familyId);
		
		
		for (Price price:productSize.getPrices()){
			if (price.isNew()){
				daoPrices.insertPrice(price);
			}
			else if(price.isModified()){
				daoPrices.updatePrice(price);
			}
		}

		for (Integer menuOrderId:productSize.getDeletedMenuOrders()){
			daoMenu.deleteMenuOrder(menuOrderId);
		}
		
		for(MenuOrder menuOrder:productSize.getMenuOrders()){
			
			if (menuOrder.isNew()){
				daoMenu.insertMenuOrder(menuOrder);
			}
			else if(menuOrder.isModified()){
				daoMenu.updateMenuOrder(menuOrder);
			}
			
			for (Integer productSizeId:menuOrder.getDeletedMenuOrderProducts()){
				daoMenu.deleteMenuOrderProduct(menuOrder.menuOrderId, productSizeId);
			}
			
			for (MenuOrderProduct menuOrderProduct:menuOrder.getMenuOrderProducts()){

				// A new product is inserted only if its size is not already linked to this course,
				// so a row that already exists is not added twice.
				if (menuOrderProduct.isNew() && !daoMenu.productBelongsToMenuOrder(menuOrderProduct.productSizeId, menuOrderProduct.menuOrderId)){
					daoMenu.insertMenuOrderProduct(menuOrderProduct);
				}
				else if(menuOrderProduct.isModified()){
					daoMenu.updateMenuOrderProduct(menuOrderProduct);
				}
			}
			
			daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(815), menuOrder.menuOrderId, shopLanguageId, menuOrder.getName());
		}
    }

	/**
	 * A menu that was never saved does not exist on the server, so it is dropped at once. A saved
	 * one is deleted through the products service, and onProductDeleted finishes the job.
	 */
	public void deleteMenu(){
		if (currentMenu.isNew()){
			//Un menu nuevo aun no existe en el servidor
			sendMenuDeleted();
			currentMenu=null;
		}
		else
			productsService.deleteProduct(currentMenu.productId);
	}
	
	@Override
	public void onProductDeleted() {
		localDeleteMenu();
		sendMenuDeleted();
		currentMenu=null;
	}
	
	private void localDeleteMenu(){
		try{
		    daoProduct.deleteProduct(currentMenu.productId);
		}catch(Exception ex){
			sendException(ex);
		}
	}
		
	/**
	 * Closes the gap behind the removed product: with positions 0, 1 and 2, deleting 1 moves 2 to
	 * 1. Its size id is queued so localUpdateMenu deletes the stored row.
	 */
	public void deleteProduct(MenuOrderProduct selectedMenuOrderProduct){
		currentMenuOrder.getMenuOrderProducts().remove(selectedMenuOrderProduct);
		
		//Retrasamos todos los productos posteriores en la posicion
		for (MenuOrderProduct menuorderProduct:currentMenuOrder.getMenuOrderProducts()){
			if (menuorderProduct.position>selectedMenuOrderProduct.position){
				menuorderProduct.position--;
				menuorderProduct.setModified(true);
			}
		}
		
		currentMenuOrder.getDeletedMenuOrderProducts().add(selectedMenuOrderProduct.productSizeId);
		currentMenu.setModified(true);
	}
	
	/**
	 * Removes each selected product through deleteProduct and then sends a single list-changed
	 * notice.
	 */
	public void deleteSelectedProducts(){
		
		if (selectedProducts!=null){
			for (MenuOrderProduct selectedProduct: selectedProducts){
				deleteProduct(selectedProduct);
			}
		}
		sendListChanged();
	}	
	
	
	@Override
	public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType serviceErrorType, String messageDetail) {
		CloudConnectionStatusHelper.doConnectionControl(serviceErrorType, messageDetail);
		sendException(new Exception (errorMessage));
	}

	
	/**
	 * Each send helper does nothing while no listener is registered.
	 */
	private final void sendMenuLoaded(){
		if (listener!=null)
			listener.onMenuLoaded(currentMenu);
	}
	
	private final void sendMenuUpdated(){
		if (listener!=null)
			listener.onMenuUpdated(currentMenu);
	}	
	
	private final void sendProductsUpdated(){
		if (listener!=null)
			listener.onMenuProductsUpdated();
	}		
	
	private final void sendListChanged(){
		if (listener!=null)
			listener.onMenuProductsListChanged();
	}	
	
	private final void sendMenuSaved(){
		if (listener!=null)
			listener.onMenuSaved();
	}	
	
	private final void sendMenuDeleted(){
		if (listener!=null)
			listener.onMenuDeleted();
	}
	
	private void sendMenuOrderDeleted(){
		if (listener!=null)
			listener.onMenuOrderDeleted();
	}
	
	/**
	 * Public so callers can route their own errors through the same listener path.
	 */
	public void sendException(Exception ex){
		if (listener!=null)
			listener.onException(ex);
	}
	
	/**
	 * ProductsService callbacks that this editor does not use; they are empty because the
	 * interface requires them.
	 */
	@Override
	public void onFamiliesSaved(List<Identifier> identifiers){}	
	
	@Override
	public void onProductsAndPricesSaved(List<Identifier> identifiers){}

	@Override
	public void onFamilyVisibilityChanged() {}

	@Override
	public void onFamilyProductsSorted() {}

	@Override
	public void onPriceListCreated(int priceListId) {}

	@Override
	public void onPriceDeleted() {}

	@Override
	public void onPricesDeleted() {}

	@Override
	public void onPriceListModified() {}

	@Override
	public void onPriceListDeleted() {}	

	@Override
	public void onShopPriceListsSet() {}	
	
	@Override
	public void onProductsCostsLoaded(int batch, List<Cost> costs, List<Product> modifiedProducts) {}	
}
