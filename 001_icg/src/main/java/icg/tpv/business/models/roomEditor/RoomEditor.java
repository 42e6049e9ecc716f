/*
 * Edits one room layout at a time and keeps its table states current. loadRoom or newRoom puts a
 * Room in currentRoom, and the mutators change it in memory and flag it modified; most of them
 * dereference currentRoom, so a room must be loaded or created first. save and delete call the
 * cloud rooms service, and only its callbacks (onRoomSaved, onRoomDeleted) write to the local DAO
 * and notify the OnRoomEditorListener. A self-rescheduling RefreshTask polls the hub for a
 * room-state version, loads and stores the states through RoomStateEditor when the version
 * changes, and forwards them to the listener. Service errors restart that polling and reach the
 * listener either as a hub connection change or as an exception.
 */
package icg.tpv.business.models.roomEditor;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.roomState.RoomStateEditor;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hiobot.HioBotConfigurationChangedData;
import icg.tpv.entities.hub.SynchVersion;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.shop.PosList;
import icg.tpv.services.cloud.central.HioBotService;
import icg.tpv.services.cloud.central.RoomsService;
import icg.tpv.services.cloud.central.events.OnHioBotServiceListener;
import icg.tpv.services.cloud.central.events.OnRoomsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.room.DaoArea;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.sale.DaoSale;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as listener of the rooms service, the hub proxy and the HioBot service, so all their
 * callbacks land here; the empty overrides are events the editor takes no action on.
 */
public class RoomEditor implements OnRoomsServiceListener, HubProxyListener, OnHioBotServiceListener {

	private final IConfiguration configuration;
	private final DaoRoom daoRoom;
	private final DaoSale daoSale;
	private final DaoPrices daoPrices;
	private final RoomsService roomService;
	private final HubProxy hubProxy;
	private final RoomStateEditor roomStateEditor;
	private final HubConfigLoader hubConfigLoader;
	private final DaoArea daoArea;
	private final HioBotService hioBotService;
	/**
	 * Delay in milliseconds between refresh runs, also used as the first delay after a service
	 * error.
	 */
	private final long refreshTimerInterval = 7000;
	
	/**
	 * Hub room-state version last loaded successfully; set to 0 whenever a room is loaded or
	 * created, which makes the next refresh load the states whatever version the hub reports.
	 */
	private long currentVersion;
	private Room currentRoom;
	/**
	 * Source of ids for unsaved rooms: each named new room takes the next negative value, -1, -2
	 * and so on, until the server assigns the real id in onRoomSaved.
	 */
	private int idCounter;
	/**
	 * Price lists keyed by priceListId, filled once in the constructor, so names resolve only for
	 * lists present at that time.
	 */
	private Map<Integer, PriceList> priceListMap;
	private Timer refreshTimer;
	/**
	 * Volatile because it is written on the caller's thread by setRefreshTimerEnabled and read on
	 * the timer thread by RefreshTask.run.
	 */
	private volatile boolean isRefreshTimerEnabled;
	/**
	 * Raised while the cloud server is offline with hubModel 0, and cleared by the first online
	 * refresh after it pushes the hub configuration to the proxy.
	 */
	boolean mustReloadServiceConfig = false;
	private OnRoomEditorListener listener;
	/**
	 * HioBots of the current room; null until onRoomHioBotsLoaded delivers them, and reset by
	 * loadRoom so the next refresh asks again for the new room.
	 */
	private PosList hioBotList;


	/**
	 * Builds its own rooms and HioBot services from the local configuration and registers itself
	 * on them and on the injected hub proxy before any call can be made.
	 */
	@Inject
	public RoomEditor(IConfiguration configuration, DaoRoom daoRoom, DaoSale daoSale, DaoPrices daoPrices, HubProxy hubProxy, RoomStateEditor roomStateEditor, HubConfigLoader hubConfigLoader, DaoArea daoArea) {
		this.currentVersion = 0;
		this.idCounter = 0;
		this.isRefreshTimerEnabled = false;

		this.configuration = configuration;
		this.daoRoom = daoRoom;
		this.daoSale = daoSale;
		this.daoPrices = daoPrices;

		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
		this.roomService = new RoomsService(localConfiguration);
		this.roomService.setOnRoomsServiceListener(this);

		this.hubProxy = hubProxy;
		this.hubProxy.setListener(this);
		
		this.roomStateEditor = roomStateEditor;
		this.hubConfigLoader = hubConfigLoader;
		this.daoArea = daoArea;

		this.hioBotService = new HioBotService(localConfiguration);
		this.hioBotService.setOnHioBotServiceListener(this);
		
		loadPriceListMap();
	}

	/**
	 * A connection failure only prints the message and leaves the map empty, so getPriceListName
	 * then returns "" for every id; with duplicate ids the last list read wins.
	 */
	private void loadPriceListMap() {
		this.priceListMap = new HashMap<>();
		List<PriceList> priceList;

		try {
			priceList = daoPrices.getAllPriceList();
			for (PriceList pl : priceList) {
				this.priceListMap.put(pl.priceListId, pl);
			}
		} catch (ConnectionException e) {
			System.out.println(e.getMessage());
		}
	}
	
	
	public void setOnRoomEditorListener(OnRoomEditorListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A new room counts as modified even if nothing was edited yet, so callers are prompted to
	 * save it.
	 */
	public boolean isModified() {
		return currentRoom != null && (currentRoom.isModified() || currentRoom.isNew());
	}

	//always marks the current room as modified, whatever the argument
	public void setModified(boolean modified) {
		if (currentRoom != null) {
			currentRoom.setModified(true);
		}
	}

	//get all data related to the place and create a new room
	public void newRoom(String name) {
		currentRoom = new Room();
		// An empty name keeps the counter as it is: the fallback room that loadRoom creates when
		// no room exists gets the current value, 0 if no named room was created before.
		if (!name.isEmpty()) {
			idCounter--;
		}
		currentRoom.roomId = idCounter;
		currentRoom.setName(name);
		currentRoom.setNew(true);

		// The listener receives the room before the version is reset; both happen on the caller's
		// thread.
		sendRoomLoaded(currentRoom);
		currentVersion = 0;
	}

	//get all data related to the place
	public void loadRoom(int roomId) {
		RoomElement element;

		try {
			hioBotList = null;
			currentRoom = daoRoom.getRoom(roomId);

			// A missing room falls back to the first stored room, and if none exists an empty
			// unnamed room is created instead.
			if (currentRoom == null) {
				currentRoom = daoRoom.getRoom(daoRoom.getFirstRoomId());
			}

			if (currentRoom == null) {
				newRoom("");
			} else {
				// Elements with a stored sale state are flagged occupied; states whose element id
				// is not in the room are ignored.
				List<RoomElementState> list = daoSale.getRoomElementStateOfRoom(currentRoom.roomId);
				for (RoomElementState state : list) {
					element = currentRoom.getElements().getElementById(state.elementId);
					if (element != null) {
						element.isOccupied = true;
					}
				}
				sendRoomLoaded(currentRoom);
			}

			currentVersion = 0;
			
		} catch (Exception ex) {
			sendException(ex);
		}
	}

	/**
	 * Reloading reads the room back from the DAO, so in-memory edits not yet saved are discarded.
	 */
	public void reloadRoom() {
		if (getCurrentRoom() != null) {
			loadRoom(getCurrentRoom().roomId);
		}
	}

	public Room getCurrentRoom() {
		return currentRoom;
	}

	public void setRoomName(String name) {
		currentRoom.setName(name);
		currentRoom.setModified(true);
	}

	public void setZoom(double zoomPercentage) {
		// new BigDecimal(double) keeps the exact binary value, so 0.1 is stored as a long decimal
		// expansion rather than 0.1.
		currentRoom.setZoom(new BigDecimal(zoomPercentage));
		currentRoom.setModified(true);
	}

	//stores with how much horizontal scroll start when it is loaded
	public void setScrollX(int scroll) {
		currentRoom.scrollX = scroll;
		currentRoom.setModified(true);
	}

	//stores with how much vertical scroll start when it is loaded
	public void setScrollY(int scroll) {
		currentRoom.scrollY = scroll;
		currentRoom.setModified(true);
	}

	/**
	 * Returns false both when the room has no sales and when the lookup fails; the failure is also
	 * reported to the listener.
	 */
	public boolean existsCurrentRoomSales() {
		boolean hasSales = false;

		try {
			hasSales = daoSale.existsRoomSales(currentRoom.roomId);
		} catch (Exception e) {
			sendException(e);
		}

		return hasSales;
	}

	public String getPriceListName(int id) {
		String name = "";
		PriceList priceList;

		if (priceListMap != null) {
			priceList = this.priceListMap.get(id);
			if (priceList != null) {
				name = priceList.getName();
			}
		}
		return name;
	}
	
	/**
	 * A connection failure yields "" just like a name lookup that finds nothing to show.
	 */
	public String getAreaName(int id) {
		try {
			return daoArea.getAreaName(id);
		} catch (ConnectionException e) {
			return "";
		}
	}

	//add a room element
	public void addNewElement(RoomElement historicElement) {
		// Builds a fresh element bound to the current room and flagged new; default products and
		// the minimum and maximum amounts are not copied from the source element.
		if (historicElement != null) {
			RoomElement copiedElement = new RoomElement();
			copiedElement.roomId = currentRoom.roomId;
			copiedElement.elementId = historicElement.elementId;
			copiedElement.name = historicElement.name;
			copiedElement.type = historicElement.type;
			copiedElement.xposition = historicElement.xposition;
			copiedElement.yposition = historicElement.yposition;
			copiedElement.orientation = historicElement.orientation;
			copiedElement.defaultPriceListId = historicElement.defaultPriceListId;
			copiedElement.defaultNumberOfCovers = historicElement.defaultNumberOfCovers;
			copiedElement.defaultProductsModified = historicElement.defaultProductsModified;
			copiedElement.areaId = historicElement.areaId;
			copiedElement.setNew(true);

			currentRoom.getElements().add(copiedElement);
			setModified(true);
		}
	}

	//modify the values of a room element
	public void editElement(RoomElement modifiedElement) {
		if (modifiedElement != null) {
			// The element is found by elementId; an unknown id leaves the room untouched and does
			// not mark it modified.
			RoomElement element = currentRoom.getElements().getElementById(modifiedElement.elementId);
			if (element != null) {
				element.xposition = modifiedElement.xposition;
				element.yposition = modifiedElement.yposition;
				element.orientation = modifiedElement.orientation;
				element.type = modifiedElement.type;
				element.name = modifiedElement.name;
				element.defaultPriceListId = modifiedElement.defaultPriceListId;
				element.defaultNumberOfCovers = modifiedElement.defaultNumberOfCovers;
				element.setDefaultProducts(modifiedElement.getDefaultProducts());
				element.defaultProductsModified = modifiedElement.defaultProductsModified;
				element.areaId = modifiedElement.areaId;
				element.setModified(true);
				setModified(true);
			}
		}
	}

	//give a custom name to a room element; kitchen elements (type 51) get a "kitchen_" prefix
	public void setItemName(int elementId, String name) {
		RoomElement element = currentRoom.getElements().getElementById(elementId);

		if (element != null) {
			// The prefix is added on each call, so passing "Main" stores "kitchen_Main", and
			// passing that stored name again would give "kitchen_kitchen_Main".
			if (element.type == 51) {
				element.name = String.format("kitchen_%s", name);
			} else {
				element.name = name;
			}
			element.setModified(true);
			setModified(true);
		}
	}
	
	//assign an area to a room element
	public void setItemArea(int elementId, int areaId) {
		RoomElement element = currentRoom.getElements().getElementById(elementId);

		if (element != null) {
			element.areaId = areaId;
			element.setModified(true);
			setModified(true);
		}
	}
		
	public void setItemMinimumAmount(int elementId, BigDecimal value) {
		RoomElement element = currentRoom.getElements().getElementById(elementId);

		if (element != null) {
			element.minAmount = value;
			element.setModified(true);
			setModified(true);
		}
	}
	
	public void setItemMaximumAmount(int elementId, BigDecimal value) {
		RoomElement element = currentRoom.getElements().getElementById(elementId);

		if (element != null) {
			element.maxAmount = value;
			element.setModified(true);
			setModified(true);
		}
	}	
	
	//remove a room element with the same elementId
	public void deleteElement(int elementId) {
		RoomElement element = currentRoom.getElements().getElementById(elementId);

		if (element != null) {
			// The id goes to the room's deleted-element list before the element leaves its element
			// list, so the room handed to save still carries it.
			currentRoom.getDeletedElements().add(elementId);
			currentRoom.getElements().remove(element);
			setModified(true);
		}
	}

	//remove a room element with the same elementId
	public void deleteElement(RoomElement deletedElement) {
		RoomElement element;

		if (deletedElement != null) {
			element = currentRoom.getElements().getElementById(deletedElement.elementId);
			if (element != null) {
				currentRoom.getDeletedElements().add(deletedElement.elementId);
				currentRoom.getElements().remove(element);
				setModified(true);
			}
		}
	}

	//unlock a table
	public void unlockTable(int elementId) {
		// The hub is asked with the element's own roomId; an id not found in the current room
		// sends nothing.
		RoomElement element = currentRoom.getElements().getElementById(elementId);
		if (element != null) {
			hubProxy.unLockTable(element.roomId, elementId);
		}
	}

	public void setRoomDefaultPriceListId(int plId) {
		currentRoom.defaultPriceListId = plId;
		setModified(true);
	}

	public void setRoomDefaultServiceTypeId(int stId) {
		currentRoom.defaultServiceTypeId = stId;
		setModified(true);
	}

	public void setRoomDefaultProductsModified() {
		currentRoom.defaultProductsModified = true;
		setModified(true);
	}

	public void setTableDefaultProductsModified(RoomElement element) {
		element.defaultProductsModified = true;
		element.setModified(true);
		setModified(true);
	}

	public void deleteRoomDefaultProduct(DefaultRoomProduct delProd) {
		// Matches on productSizeId alone and removes only the first match; with no match the room
		// is not flagged.
		Iterator<DefaultRoomProduct> iterator = currentRoom.getDefaultProducts().iterator();
		DefaultRoomProduct prod;

		while (iterator.hasNext()) {
			prod = iterator.next();
			if (prod.productSizeId == delProd.productSizeId) {
				iterator.remove();
				setRoomDefaultProductsModified();

				break;
			}
		}
	}

	public void deleteTableDefaultProduct(RoomElement element, DefaultRoomProduct delProd) {
		Iterator<DefaultRoomProduct> iterator = element.getDefaultProducts().iterator();
		DefaultRoomProduct prod;

		while (iterator.hasNext()) {
			prod = iterator.next();
			if (prod.productSizeId == delProd.productSizeId) {
				iterator.remove();
				setTableDefaultProductsModified(element);

				break;
			}
		}
	}

	public void insertNewRoomDefaultProduct(String description, int productSizeId, int productId) {
		DefaultRoomProduct defProd;

		// A productSizeId already in the list is skipped silently; room-level products use
		// elementId 0.
		if (!existDefaultProduct(productSizeId, currentRoom.getDefaultProducts())) {
			defProd = generateNewDefaultProduct(currentRoom.roomId, 0, description, productSizeId, productId);
			currentRoom.getDefaultProducts().add(defProd);
			setRoomDefaultProductsModified();
		}
	}

	public void insertNewTableDefaultProduct(RoomElement element, String description, int productSizeId, int productId) {
		DefaultRoomProduct defProd;

		if (!existDefaultProduct(productSizeId, element.getDefaultProducts())) {
			defProd = generateNewDefaultProduct(element.roomId, element.elementId, description, productSizeId, productId);
			element.getDefaultProducts().add(defProd);
			setTableDefaultProductsModified(element);
		}
	}

	private boolean existDefaultProduct(int productSizeId, List<DefaultRoomProduct> productList) {
		for (DefaultRoomProduct product : productList) {
			if (product.productSizeId == productSizeId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * New default products start at one unit and are not multiplied by covers.
	 */
	private DefaultRoomProduct generateNewDefaultProduct(int roomId, int elementId, String description, int productSizeId, int productId) {
		DefaultRoomProduct defProd = new DefaultRoomProduct();
		defProd.roomId = roomId;
		defProd.elementId = elementId;
		defProd.productSizeId = productSizeId;
		defProd.productId = productId;
		defProd.setProductName(description);
		defProd.setUnits(BigDecimal.ONE);
		defProd.isByCover = false;

		return defProd;
	}

	//save the current room on the server
	public void save() {
		// Sending is asynchronous: nothing is written locally and no flag changes until
		// onRoomSaved arrives.
		currentRoom.setPositionsToModifiedDefaultRoomProducts();
		roomService.saveRoom(currentRoom);
	}

	@Override
	public void onRoomSaved(int roomId) {
		try {
			// The server id replaces the temporary one in the room and every element before the
			// local write; for example, a new room -1 saved as 12 ends with roomId 12 on all its
			// elements.
			currentRoom.roomId = roomId;
			for (RoomElement element : currentRoom.getElements()) {
				element.roomId = roomId;
			}
			daoRoom.saveRoom(currentRoom);

			// Flags are cleared only after the local save succeeds, so a failure leaves the room
			// still reported as modified.
			currentRoom.setModified(false);
			currentRoom.setNew(false);
			sendRoomSaved();

		} catch (Exception ex) {
			sendException(ex);
		}
	}

	//remove the entire room
	public void delete() {
		// Only the server is asked here; the local copy is removed in onRoomDeleted, and
		// currentRoom still holds the deleted room afterwards.
		roomService.deleteRoom(currentRoom.roomId);
	}

	@Override
	public void onRoomDeleted() {
		try {
			daoRoom.deleteRoom(currentRoom.roomId);
			sendRoomDeleted();
		} catch (Exception ex) {
			sendException(ex);
		}
	}

	public void checkTableState(int roomId, int elementId) {
		// The answer arrives asynchronously in onTableStateLoaded.
		hubProxy.getTableState(roomId, elementId);
	}

	@Override
	public void onTableStateLoaded(boolean success, TableState tableState, String errorMessage) {
		if (success) {
			if (listener != null) {
				listener.onTableStateLoaded(tableState.state, tableState.lockInfo);
			}
		} else {
			sendException(new Exception(errorMessage));
		}
	}

	public void setRefreshTimerEnabled(boolean refresh) {
		// Setting the value already held does nothing; enabling starts a new Timer whose first
		// task runs at once, and each task schedules the next one itself.
		if (isRefreshTimerEnabled != refresh) {
			isRefreshTimerEnabled = refresh;
			if (isRefreshTimerEnabled) {
				if (this.refreshTimer != null) {
					this.refreshTimer.cancel();
					this.refreshTimer = null;
				}

				this.refreshTimer = new Timer();
				this.refreshTimer.schedule(new RefreshTask(), 0);
			} else {
				if (this.refreshTimer != null) {
					this.refreshTimer.cancel();
					this.refreshTimer = null;
				}
			}
		}
	}

	public void resetRefreshTimer() {
		// Restarts polling with an immediate refresh, only when polling is enabled and a timer
		// exists.
		if (this.isRefreshTimerEnabled && this.refreshTimer != null) {
			this.refreshTimer.cancel();
			this.refreshTimer = null;

			this.refreshTimer = new Timer();
			this.refreshTimer.schedule(new RefreshTask(), 0);
		}
	}

	public class RefreshTask extends TimerTask {

		/**
		 * The timer active when the task was created; comparing it with refreshTimer at the end
		 * keeps a task from a cancelled or replaced timer from rescheduling itself on the new one.
		 */
		private final Timer timer = refreshTimer;

		@Override
		public void run() {
			// Returning here also ends the chain, since the task reschedules itself only at the
			// end of run.
			if (!isRefreshTimerEnabled) {
				return;
			}

			// The reload flag is raised only for hubModel 0 while the cloud is offline, and pushed
			// once the cloud is back online.
			if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
				if (configuration.getHubConfig().hubModel == 0) {
					mustReloadServiceConfig = true;
				}
			} else {
				if (mustReloadServiceConfig) {
					hubProxy.updateCloudServiceParams(hubConfigLoader.getHubConfig());
					mustReloadServiceConfig = false;
				}
			}

			boolean mustLoadState = true;
			long newVersion = currentVersion;
			// When the version query fails, the locally stored states are sent instead, with no
			// hub state load.
			CommandResult result = hubProxy.getRoomStateVersion();
			if(result.executionResult == ExecutionResult.OK) {
				// If the data is not a SynchVersion, mustLoadState stays true and newVersion keeps
				// currentVersion, so the states are loaded without changing the version.
				if(result.resultData instanceof SynchVersion) {
					SynchVersion synchVersion = (SynchVersion)result.resultData;
					
					// For example, with currentVersion 5, a hub version of 5 skips the load. A hub
					// version of 6 loads and, once the load succeeds, stores 6. Version 0 always loads.
					mustLoadState = synchVersion.version == 0 || synchVersion.version != currentVersion;
					newVersion = synchVersion.version;
				}
				
				if(mustLoadState) {
					//load the HioBot list for the room
					if(configuration.getLocalConfiguration().useHioBot && hioBotList == null) {
						hioBotService.getRoomHioBots(currentRoom.roomId);
					}
					
					result = hubProxy.getRoomState(currentRoom.roomId);
					
					// The version is stored only after a successful load, so a failed load is
					// retried on the next run and sends nothing to the listener.
					if(result.executionResult == ExecutionResult.OK) {
						RoomElementStateList list = (RoomElementStateList)result.resultData;
						
						roomStateEditor.updateState(list.list, currentRoom.roomId);
						currentVersion = newVersion;
						sendRoomState(currentRoom.roomId, list.list);
					}
				}			
			} else {
				List<RoomElementState> list = roomStateEditor.getRoomState(currentRoom.roomId);
				sendRoomState(currentRoom.roomId, list);
			}
					
			// The next run is scheduled refreshTimerInterval milliseconds after this one ends, so
			// runs never overlap on this timer.
			if(isRefreshTimerEnabled && refreshTimer != null && refreshTimer == timer) {
				refreshTimer.schedule(new RefreshTask(), refreshTimerInterval);
			}			
		}
	}
	
	/**
	 * Without a listener the exception is dropped.
	 */
	public void sendException(Exception ex) {
		if (listener != null) {
			listener.onException(ex);
		}
	}

	private void sendHubConnectionChanged() {
		if (listener != null) {
			listener.onHubConnectionChanged();
		}
	}

	private void sendRoomLoaded(Room room) {
		if (listener != null) {
			listener.onRoomLoaded(room);
		}
	}

	public void sendRoomState(int roomId, List<RoomElementState> list) {
		if (listener != null) {
			listener.onRoomStateLoaded(roomId, list);
		}
	}

	public void sendRoomSaved() {
		if (listener != null) {
			listener.onRoomSaved();
		}
	}

	public void sendRoomDeleted() {
		if (listener != null) {
			listener.onRoomDeleted();
		}
	}
	
	/**
	 * Never returns null: callers get an empty PosList until the list for the room has arrived.
	 */
	public PosList getHioBotList(){
		if(hioBotList == null){
			return new PosList();
		} else {
			return hioBotList;
		}
	}
	
	@Override
	public void onCommentsSaved(boolean saved) {
	}

	@Override
	public void onSaleOnHoldSaved(SaleOnHoldState state, SaleOnHoldInfo info, String message) {
	}
	
	@Override
	public void onNextAliasLoaded(boolean success, String alias) {		
	}

	@Override
	public void onSaleOnHoldLoaded(SaleOnHoldState state, LockInfo lockInfo, List<Document> salesOnHold, String message) {
	}

	@Override
	public void onSaleOnHoldRemoved(SaleOnHoldState state, SaleOnHoldInfo saleOnHoldInfo, String message) {
	}

	@Override
	public void onTableUnlocked(SaleOnHoldState state, String message) {		
	}

	@Override
	public void onSaleInfoLoaded(boolean success, SaleOnHoldInfo saleOnHoldInfo, String message) {		
	}

	@Override
	public void onTableQRLoaded(boolean success, String QRCode, String message) {
	}

	@Override
	public void onTableQRAssigned(boolean success, QrData qrData, String message) {
	}

	@Override
	public void onRoomsLoaded(List<Room> rooms) {
	}
	
	@Override
	public void onError(String error, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorData) {
		// Connection bookkeeping runs before the timer restart and the listener notification.
		CloudConnectionStatusHelper.doConnectionControl(errorType, errorData);
		
		// A service error also restarts polling, with the next refresh after the normal interval.
		if(this.isRefreshTimerEnabled && this.refreshTimer != null) {
			this.refreshTimer.cancel();
			this.refreshTimer = new Timer();
			this.refreshTimer.schedule(new RefreshTask(), refreshTimerInterval);
		}

		// Hub connection and migration errors are reported as a connection change; every other
		// type becomes an exception carrying the error text.
		if (errorType == ServiceErrorType.hubConnection || errorType == ServiceErrorType.migrating) {
			sendHubConnectionChanged();
		} else {
			sendException(new Exception(error));
		}
	}
	
	@Override
	public void onRoomHioBotsLoaded(PosList posList) {
		// Only the first answer after loadRoom is kept, copied into a new PosList; later answers
		// are ignored until loadRoom resets the list.
		if(hioBotList == null) {
			hioBotList = new PosList(posList.getList());
			
			if(listener != null) {
				listener.onRoomHioBotsLoaded(hioBotList);
			}
		}
	}

	@Override
	public void onHioBotResourceDownloaded(File resourceFile, int resourceType) { }
	
	@Override
	public void onHioBotConfigurationLoaded(HioBotConfiguration configuration) { }

	@Override
	public void onHioBotConfigurationSaved(HioBotConfigurationChangedData changedData) { }
	
	@Override
	public void onSalesHistoryLoaded(boolean success, CashCountSalesHistory salesHistory, String errorMessage) { }
	
	@Override
	public void onSalesOnHoldHeadersLoaded(boolean success, List<DocumentHeader> salesOnHold, String errorMessage) { }
	
	@Override
	public void onSalesOnHoldChecked(int sellerId, boolean hasSalesOnHold) { }
	
	@Override
	public void onSalesOnHoldCounted(boolean success, CashCountSalesOnHold salesOnHold, String errorMessage) { }

	/** The last states kept of the current room's tables, as the hub told them. */
	public List<RoomElementState> recoverRoomStatus() {
		// Without a current room an empty list is returned and RoomStateEditor is not queried.
		return currentRoom == null ? new java.util.ArrayList<>() : roomStateEditor.getRoomState(currentRoom.roomId);
	}
}
