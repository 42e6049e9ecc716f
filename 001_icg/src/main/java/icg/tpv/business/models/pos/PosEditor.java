package icg.tpv.business.models.pos;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.cloud.central.PosTypesService;
import icg.tpv.services.cloud.central.events.OnConfigServiceListener;
import icg.tpv.services.cloud.central.events.OnPosTypesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.pos.DaoPos;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Editor for the pos of a shop. Requests go to ConfigService and PosTypesService, results come
 * back through the listener callbacks below, and every change is forwarded to the single
 * OnPosEditorListener if one is set.
 */
public class PosEditor implements OnConfigServiceListener, OnPosTypesServiceListener {

	// Attributes attached to the Pos involved in the edition
	private int currentPosId;
	private LicenseType licenseType; //if this has a value, only the pos with matching licenseType will be in posList
	private List<LicenseType> excludedLicenseTypes; //if this has a value, the pos with posType licenseType in this list will not be in posList
	private List<Pos> posList;
	private List<Shop> shopList;

	private ConfigService configService = null;
	private OnPosEditorListener listener;
	private boolean isModified = false;

	// Attributes to manage serial editions
	private boolean hasToChangeSerieCounter = false;
	/**
	 * -1 means no document type has been selected. Series edits return early while it is -1,
	 * except setFechaResolucion and setTipoFacturacion, which check only currentPos.
	 */
	private int documentTypeToChangeSerie = -1;
	private String serieChanged = null;

	// Attributes currently selected
	private Pos currentPos = null;
	private PosType currentPosType = null;

	//Reason of last data loading
	private enum LoadingReason {load, cancel, none};
	private LoadingReason loadingReason;

	private final IConfiguration configuration;
	private final User user;
	private final DaoDocumentType daoDocumentType;
	private DaoPos daoPos;
	private final GlobalAuditManager globalAuditManager;
	private final PosTypesService posTypesService;

	
	@Inject
	public PosEditor(IConfiguration configuration, User user, DaoDocumentType daoDocumentType, 
					 DaoPos daoPos, GlobalAuditManager globalAuditManager) {
		this.configuration = configuration;
		this.user = user;
		this.daoDocumentType = daoDocumentType;
		this.daoPos = daoPos;
		this.globalAuditManager = globalAuditManager;
		
		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
		
		configService = new ConfigService(localConfiguration);
		configService.setOnConfigServiceListener(this);

		posTypesService = new PosTypesService(localConfiguration);
		posTypesService.setOnPosTypesServiceListener(this);
	}

	/** Keeps the kitchen screen's view options of the current POS among its parameters (read back at the next start). */
	public void saveHioScreenConfiguration() {
		try {
			int posId = getCurrentPos().posId;
			PosConfiguration c = getCurrentPos().getPosConfiguration();
			daoPos.savePosParameterInt(posId, PosConfiguration.HIOSCREEN_HEADER_FONT_SIZE, c.hioScreenHeaderFontSize);
			daoPos.savePosParameterBoolean(posId, PosConfiguration.HIOSCREEN_VOICE_NOTIFICATIONS, c.hioScreenVoiceNotifications);
			daoPos.savePosParameterInt(posId, PosConfiguration.HIOSCREEN_ORDER_WIDTH, c.hioScreenOrderWidth);
			daoPos.savePosParameterInt(posId, PosConfiguration.HIOSCREEN_DISHES_FONT_SIZE, c.hioScreenDishesFontSize);
			daoPos.savePosParameterBoolean(posId, PosConfiguration.HIOSCREEN_AUTO_SCROLL_TEXT, c.hioScreenAutoScrollText);
			daoPos.savePosParameterBoolean(posId, PosConfiguration.HIOSCREEN_SHOW_SELLER, c.hioScreenShowSeller);
			daoPos.savePosParameterInt(posId, PosConfiguration.HIOSCREEN_WORK_MODE, c.hioScreenWorkMode);
			daoPos.savePosParameterInt(posId, PosConfiguration.HIOSCREEN_COLUMN_COUNT, c.hioScreenColumnCount);
			daoPos.savePosParameterInt(posId, PosConfiguration.HIOSCREEN_ROWS_COUNT, c.hioScreenRowsCount);
			daoPos.savePosParameterInt(posId, PosConfiguration.HIOSCREEN_EXTRA_ROWS, c.hioScreenExtraRows);
			daoPos.savePosParameterString(posId, PosConfiguration.HIOSCREEN_STATES, c.hioScreenStates);
			if (listener != null)
				listener.onPosSaved();
		} catch (ConnectionException e) {
			sendException(e);
		}
	}

	public void setOnPosEditorListener(OnPosEditorListener listener) {
		this.listener = listener;
	}

	public ConfigService getConfigService()
	{
		return configService;
	}
	
	public void setLicenseType(LicenseType licenseType) {
		this.licenseType = licenseType;
	}

	public void setExcludedLicenseTypes(List<LicenseType> excludedLicenseTypes) {
		this.excludedLicenseTypes = excludedLicenseTypes;
	}

	public void setPosVersion(String posVersion) {
		// posVersion must not be null. The cloud is called only when the value differs from the
		// local configuration.
		if (!posVersion.equals(configuration.getPosConfiguration().posVersion))
			getConfigService().setPosVersion(posVersion);
	}

	public Pos getCurrentPos() {
		return currentPos;
	}

	/**
	 * Load the pos list of a shop
	 * @param shopId
	 */
	public void loadPosList(int shopId) {
		loadingReason = LoadingReason.load;
		getConfigService().loadPosList(shopId);	
	}

	/**
	 * Only one filter applies. The self-checkout license wins over licenseType, which wins over
	 * the excluded list. An empty result skips the selection step, but the list is still sent and
	 * a pos load is still requested.
	 */
	@Override
	public void onPosListLoaded(List<Pos> posList) {
		//filter list if necessary
		if (configuration.isSelfCheckoutLicense()) {
			posList = getFilteredList(posList, LicenseType.SELF_CHECKOUT);
		} else if (licenseType != null) {
			posList = getFilteredList(posList, licenseType);
		} else if (excludedLicenseTypes != null) {
			posList = getFilteredList(posList, excludedLicenseTypes);
		}

		this.posList = posList;
		if (this.posList.size() > 0) {
			//mark the pos of this terminal
			int currentPosId = configuration.getPos().posId;

			for (Pos pos : posList) {
				if (pos.posId == currentPosId)
					pos.isCurrentPos = true;
				else
					pos.isCurrentPos = false;
			}

			currentPos = null;
			for (Pos pos : posList) {
				if (pos.posId == this.currentPosId)
					currentPos = pos;
			}

			// If the selected pos is not in the list, the first entry is selected. setCurrentPos
			// then sets loadingReason to none, so the following onPosLoaded sends neither the list
			// again nor a cancel notification.
			if (currentPos == null) {
				setCurrentPosId(posList.get(0).posId);
				setCurrentPos(posList.get(0)); //first time we will load the first pos from the list
			}
		}

		// we set the names of POS used in cashcountPosId
		Map<Integer, String> posNames = new HashMap<>();
		for (Pos pos : posList) {
			posNames.put(pos.posId, pos.getPosName());
		}
		// Names resolve only against the filtered list. A cashCountPosId of 0, or one pointing to
		// a filtered-out pos, keeps the previous cashCountPosName.
		for (Pos pos : posList) {
			if (pos.cashCountPosId != 0 && posNames.containsKey(pos.cashCountPosId)) {
				pos.cashCountPosName = posNames.get(pos.cashCountPosId);
			}
		}
		
		sendPosListLoaded(this.posList);
		
		// The local above is out of scope here, so this loads the selected pos id held in the
		// field.
		getConfigService().loadPos(currentPosId);
	}

	private List<Pos> getFilteredList(List<Pos> list, LicenseType licenseType) {
		List<Pos> filteredList = new ArrayList<>();

		for (Pos pos : list) {
			if (pos.getLicenseType() == licenseType) {
				filteredList.add(pos);
			}
		}

		return filteredList;
	}

	private List<Pos> getFilteredList(List<Pos> list, List<LicenseType> excludedLicenseTypeList) {
		List<Pos> filteredList = new ArrayList<>();

		for (Pos pos : list) {
			if (!excludedLicenseTypeList.contains(pos.getLicenseType())) {
				filteredList.add(pos);
			}
		}

		return filteredList;
	}

	public void reloadCurrentPos() {
		loadingReason = LoadingReason.none;
		getConfigService().loadPos(currentPosId);
	}

	/**
	 * Loads all the attributes about a pos
	 * @param posId
	 */
	public void loadPos(int posId) {
		loadingReason = LoadingReason.none;
		getConfigService().loadPos(posId);
	}

	@Override
	public void onPosLoaded(Pos pos) {

		// loadingReason must be set by a load call before the pos arrives. With none, no list or
		// cancel notification is sent.
		switch (loadingReason)
		{
			case load:
				sendPosListLoaded(posList);
				break;
			case cancel:
				setModified(false);
				sendPosCanceled(posList, currentPos);
				break;
		}
		
		if (pos != null) {
			if (currentPos == null)
				currentPos = pos;
			else if (currentPos.posId == pos.posId) //only assign in case is the selected pos
				currentPos.assign(pos); //old currentPos, new info
			
			// The pos type of currentPos is requested, not necessarily that of the loaded pos. A
			// null pos means no type load and no onCurrentPosChanged.
			posTypesService.loadPosType(currentPos.posTypeId);
		}
	}

	@Override
	public void onPosTypeLoaded(PosType posType) {
		currentPosType = posType;
		sendCurrentPosChanged(currentPos, posType);
	}

	public List<Pos> getPosList() {
		return posList;
	}

	/**
	 * We can't load the current pos until the pos list is loaded
	 * @param currentPosId
	 */
	public void setCurrentPosId(int currentPosId) {
		this.currentPosId = currentPosId;
		currentPos = null;

		if (this.posList != null) {
			for (Pos pos : posList) {
				if (pos.posId == currentPosId) {
					currentPos = pos;
					break;
				}
			}
		}
	}
	
	/**
	 * Sets the selected pos. Pos is already loaded from loadPosList
	 * @param currentPos
	 */
	public void setCurrentPos(Pos currentPos) {
		currentPosId = currentPos.posId;
		this.currentPos = currentPos;
		loadingReason = LoadingReason.none;
		getConfigService().loadPos(currentPos.posId);
	}
	
	/**
	 * Updates the serial number of the current pos.
	 * @param posSerialNumber
	 */
	public void setPosSerialNumber(String posSerialNumber) {
		if (currentPos != null) {
			currentPos.posSerialNumber = posSerialNumber;
			currentPos.setModified(true);
			setModified(true);
		}
	}

	/**
	 * Indicates the type of document for the serie
	 * @param documentTypeId
	 */
	public void setSerieToEdit(int documentTypeId) {
		this.documentTypeToChangeSerie = documentTypeId;
	}
	
	public Serie getSerieBeingEdited() {
		if (currentPos == null || documentTypeToChangeSerie == -1)
			return null;
		else
			return currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
	}

	/**
	 * Changes the serie number of the selected serie
	 * @param serieChanged
	 */
	public void changeSelectedSerie(String serieChanged, boolean generateSerieNumberOnSubtotal) {
		if (currentPos == null || documentTypeToChangeSerie == -1)
			return; //quits in case of invalid request
		
		//if is serie of subtotal or changing linked tax, change without question.
		boolean isSubtotalSerie = documentTypeToChangeSerie == 22;
		boolean isSerieLinkedTaxApplied = documentTypeToChangeSerie == 5;
		
		Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
		
		boolean isSerieChangeRequestedAsSerieInMemory = serieChanged != null && serieChanged.trim().equals(serie.serie.trim());
		boolean isSerieChangeRequestedAsEmpty = serieChanged == null || serieChanged.trim().isEmpty();
		boolean isSerieChangeRequestedAsEmptyAndIsNotSerieOfSubtotal = isSerieChangeRequestedAsEmpty && !isSubtotalSerie;
		
		if (isSerieChangeRequestedAsEmptyAndIsNotSerieOfSubtotal)
			sendException(new Exception(MsgCloud.getMessage("SerieNotValid")));
		else if (isSubtotalSerie || isSerieLinkedTaxApplied || !isSerieChangeRequestedAsSerieInMemory) { 

			if (isSubtotalSerie && generateSerieNumberOnSubtotal) {
				// The empty value is also what is stored in serieChanged and what triggers the
				// local series deletion below.
				serieChanged = ""; //forced to empty value when activating "Generate serie number on subtotal" option
			}
			
			globalAuditManager.audit("CONFIGURATION - CHANGE SERIE", "Doc Type: " + documentTypeToChangeSerie + " Old serie: " + serie.serie + " New serie: " + serieChanged);

			// This is stored before saving because onSerieSaved reads it when the cloud confirms.
			this.serieChanged = serieChanged;
			Serie changedSerie = new Serie();
			changedSerie.assign(serie);

			if (configuration.isHonduras()) changedSerie.useResolutionNumber = true;

			changedSerie.serie = serieChanged;

			hasToChangeSerieCounter = true;
			// Portugal and Angola take precedence over resolution numbers. Any other configuration
			// uses the plain save.
			if (configuration.isPortugal() || configuration.isAngola())
				getConfigService().saveSerieWithAllRestrictions(changedSerie);
			else if (configuration.useResolutionNumbers() )
				getConfigService().saveSerieWithNoRestrictions(changedSerie);
			else
				getConfigService().saveSerie(changedSerie);

			if (isSubtotalSerie) { //we have to send modifications to server as well to update the configuration in the cloud
				// The order here is cloud parameter, then local database, then in-memory
				// configuration. The in-memory values change only if the database write succeeds.
				SystemParameterRecord systemParameterCloud = new SystemParameterRecord();
				systemParameterCloud.configurationId = 35; //generate serie number on subtotal
				systemParameterCloud.booleanValue = generateSerieNumberOnSubtotal;
				getConfigService().savePosConfiguration(getCurrentPos().posId, systemParameterCloud);

				try {
					daoPos.savePosParameterBoolean(getCurrentPos().posId, systemParameterCloud.configurationId, systemParameterCloud.booleanValue);
					getCurrentPos().getPosConfiguration().generateSerieNumberOnSubtotal = generateSerieNumberOnSubtotal;
					configuration.getPosConfiguration().generateSerieNumberOnSubtotal = generateSerieNumberOnSubtotal;

					//delete series if necessary
					if (configuration.getPosConfiguration().generateSerieNumberOnSubtotal || serieChanged == null || serieChanged.isEmpty())
						daoDocumentType.deleteSerieOfPos(serie.posId, 22);
				} catch (ConnectionException error) {
					// A connection failure here is only audited and is not reported to the
					// listener.
					globalAuditManager.audit("CONFIGURATION - EXCEPTION", "Exception changing subtotal serie. " + error.getMessage());
				}
			} else if (isSerieLinkedTaxApplied) {
				// The boolean received as generateSerieNumberOnSubtotal is what is sent as
				// applyLinkedTax for this series.
				saveSerieApplyLinkedTax(getCurrentPos().posId, 5, generateSerieNumberOnSubtotal);
			}
		}
	}
	
	/** 
	 * Assigns the new serie settings to the serie being edited and saves it
	 * @param newSerie New serie settings
	 */
	public void saveSerie(Serie newSerie) {
		Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
		serie.assign(newSerie);
		hasToChangeSerieCounter = true;
		getConfigService().saveSerie(serie);
	}
	
	/** 
	 * Assigns the new serie settings to the serie being edited and saves it with no restrictions
	 * @param newSerie New serie settings
	 */
	public void saveSerieWithNoRestrictions(Serie newSerie) {
		Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
		serie.assign(newSerie);
		hasToChangeSerieCounter = false;
		getConfigService().saveSerieWithNoRestrictions(serie);
	}
	
	/** 
	 * Assigns the new serie settings to the serie being edited and saves it with all restrictions
	 * @param newSerie New serie settings
	 */
	public void saveSerieWithAllRestrictions(Serie newSerie) {
		Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
		serie.assign(newSerie);
		hasToChangeSerieCounter = false;
		getConfigService().saveSerieWithAllRestrictions(serie);
	}
	
	@Override
	public void onSerieSaved(int portalDocumentCounter) {
		if (currentPos != null) {
			if (serieChanged != null)
				currentPos.updateSerie(documentTypeToChangeSerie, serieChanged);

			// This is read after updateSerie so the counters use the current minNumber and
			// maxNumber.
			Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie); //we retrieve the beginning counter for serie changed
			try {
				if (hasToChangeSerieCounter)
					daoDocumentType.updateInsertSerieCounters(documentTypeToChangeSerie, serie.serie, portalDocumentCounter,
							serie.minNumber, serie.maxNumber);

			} catch (ConnectionException e) {
				// A failed counter update is reported, but the listener still receives
				// onPosModified.
				sendException(e);
			}
			serieChanged = null;
			
			sendPosModified(currentPos);
		}
	}

	public void saveSeriesFromAPI(List<Serie> serieList) {
		getConfigService().saveSeriesFromAPI(serieList);
	}

	@Override
	public void onSeriesFromAPISaved() {
		sendSeriesFromAPISaved();
	}

	public void setMinNumberToSelectedSerie(int minNumber) {
		if (currentPos == null || documentTypeToChangeSerie == -1)
			return; //quits in case of invalid request
		
		Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
		serie.minNumber = minNumber;
		hasToChangeSerieCounter = true;
		getConfigService().saveSerieWithNoRestrictions(serie);
	}

	public void setMaxNumberToSelectedSerie(int maxNumber) {
		if (currentPos == null || documentTypeToChangeSerie == -1)
			return; //quits in case of invalid request
		
		Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
		serie.maxNumber = maxNumber;
		hasToChangeSerieCounter = true;
		getConfigService().saveSerieWithNoRestrictions(serie);
	}
	
	public void setNumeroResolucion(String resolutionNum) {
		if (currentPos == null || documentTypeToChangeSerie == -1)
			return; //quits in case of invalid request
		
		Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
		serie.resolutionNumber = resolutionNum;
		hasToChangeSerieCounter = false;
		getConfigService().saveSerieWithNoRestrictions(serie);
	}
	
	public void setFechaResolucion(Date resolutionDate) {
		if (currentPos == null)
			return; //quits in case of invalid request
		
		Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
		serie.setResolutionDate(resolutionDate);
		hasToChangeSerieCounter = false;
		getConfigService().saveSerieWithNoRestrictions(serie);
	}
	
	public void setTipoFacturacion(int tipo) {
		if (currentPos == null)
			return; //quits in case of invalid request
		
		Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
		// For example, tipo 0 marks the customer as required, and any other value clears it.
		serie.isCustomerRequired = (tipo==0);
		hasToChangeSerieCounter = false;
		getConfigService().saveSerieWithNoRestrictions(serie);
	}

	/**
	 * sets a value to apply or not the linked tax on a serie
	 * @param posId
	 * @param docTypeId
	 * @param applyLinkedTax
	 */
	public void saveSerieApplyLinkedTax(int posId, int docTypeId, boolean applyLinkedTax) {
		// This is ignored unless posId is the selected pos. Local records change only in
		// onSerieApplyLinkedTax after the cloud answers.
		if (currentPos != null && currentPos.posId == posId)
			configService.saveSerieApplyLinkedTax(posId, docTypeId, applyLinkedTax); //we send this to cloud
	}

	/**
	 * Local confirmation. The cloud processed the request. We save the change on the docs record.
	 * @param posId
	 * @param docTypeId
	 * @param applyLinkedTax
	 */
	@Override
	public void onSerieApplyLinkedTax(int posId, int docTypeId, boolean applyLinkedTax) {
		if (currentPos != null) {
			try {
				// The in-memory series is always the one for document type 5, while the database
				// update uses the reported document type.
				Serie serie = currentPos.getSerieByDocumentType(5);
				serie.applyLinkedTax = applyLinkedTax;
				daoPos.updateSerieApplyLinkedTax(currentPos.posId, docTypeId, applyLinkedTax);
			} catch (ConnectionException e) {
				sendException(e);
			}

			sendPosModified(currentPos);
		}
	}

	public void setPosTypeToCurrentPos(PosType posType) {
		if (currentPos != null)	{
			currentPos.posTypeId = posType.id;
			currentPos.setPosTypeName(posType.name);
			currentPos.setModified(true);
			setModified(true);

			posTypesService.loadPosType(currentPos.posTypeId);
		}
	}

	public void setPriceListToCurrentPos(int defaultPriceListId, String defaultPriceListName) {
		if (currentPos != null)	{
			globalAuditManager.audit("CONFIGURATION - CHANGE DEFAULT PRICELIST", defaultPriceListId + " - " + defaultPriceListName);
			currentPos.defaultPriceListId = defaultPriceListId;
			currentPos.setDefaultPriceListName(defaultPriceListName);
			currentPos.setModified(true);
			setModified(true);
			sendPosModified(currentPos);
		}
	}

	public void setHorizontalOrientation(boolean isHorizontalMode) {
		if (currentPos != null) {
			currentPos.isHorizontalMode = isHorizontalMode;
			currentPos.setModified(true);
			setModified(true);

			sendPosModified(currentPos);
		}
	}

	public void setDefaultRoomToCurrentPos(int roomId, String roomName) {
		if (currentPos != null) {
			currentPos.defaultRoomId = roomId;
			currentPos.setDefaultRoomName(roomName);
			currentPos.setModified(true);
			setModified(true);

			sendPosModified(currentPos);
		}
	}

	public void setSaleWarehouse(Warehouse saleWarehouse) {
		if (currentPos != null) {
			currentPos.saleWarehouseId = saleWarehouse.warehouseId;
			currentPos.saleWarehouseName = saleWarehouse.getName();
			currentPos.setModified(true);
			setModified(true);

			sendPosModified(currentPos);
		}
	}

	public void setPurchaseWarehouse(Warehouse purchaseWarehouse) {
		if (currentPos != null) {
			currentPos.purchaseWarehouseId = purchaseWarehouse.warehouseId;
			currentPos.purchaseWarehouseName = purchaseWarehouse.getName();
			currentPos.setModified(true);
			setModified(true);

			sendPosModified(currentPos);
		}
	}

	public void setWasteWarehouse(Warehouse wasteWarehouse) {
		if (currentPos != null) {
			currentPos.wasteWarehouseId = wasteWarehouse.warehouseId;
			currentPos.wasteWarehouseName = wasteWarehouse.getName();
			currentPos.setModified(true);
			setModified(true);

			sendPosModified(currentPos);
		}
	}

	public void setCashCountPos(Pos cashCountPos) {
		if (currentPos != null) {
			currentPos.cashCountPosId = cashCountPos.posId;
			currentPos.cashCountPosName = cashCountPos.getPosName();
			currentPos.setModified(true);
			setModified(true);

			sendPosModified(currentPos);
		}
	}

	/**
	 * Sets the modified flag and notifies the listener
	 * @param modified
	 */
	public void setModified(boolean modified) {
		isModified = modified;
		sendPosModifiedChanged(isModified);
	}
	
	/**
	 * If it has some changes waiting to be saved
	 * @return
	 */
	public boolean isModified() {
		return isModified;
	}

	/**
	 * Save the modified pos in cloud
	 */
	public void save() {
		getConfigService().savePosList(posList);
	}

	@Override
	public void onPosListSaved() {
		setModified(false);
		sendPosSaved();
	}

	/**
	 * Cancels changes in the current pos. It starts reloading the current pos list
	 */
	public void cancelChanges() {
		loadingReason = LoadingReason.cancel;
		getConfigService().loadPosList(currentPos.shopId);
	}

	/**
	 * Loads the shop list taking into account the user access level
	 */
	public void loadShopList() {
		configService.loadShopList();
	}

	/**
	 * Filters the loaded shops by the user access level
	 * @param shopList
	 */
	@Override
	public void onShopListLoaded(List<Shop> shopList) {
		// Level 2 sees every shop. Level 1 sees its own shop plus shops whose group equals
		// shopLevelId. Any other level sees only the terminal's shop.
		if (user.getShopLevelAccess() == 2)
			this.shopList = shopList;
		else { //The user can only access his shop or his company
			this.shopList = new ArrayList<Shop>();

			for (Shop shop : shopList) {
				if (shop.shopId == configuration.getShop().shopId)
					this.shopList.add(shop);
				else if (user.getShopLevelAccess() == 1 && user.getShopLevelId() == shop.shopGroupId)
					this.shopList.add(shop);
			}
		}

		sendShopListLoaded(this.shopList);
	}

	public List<Shop> getShopList() {
		return shopList;
	}

	/**
	 * Save the modified pos in cloud
	 */
	public void savePos(Pos pos) {
		getConfigService().savePos(pos);
	}

	@Override
	public void onPosSaved() {
		sendPosSaved();
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTraces, ServiceErrorType errorType, String errorDetail) {
		// The connection status is updated before the error is audited and passed to the listener.
		CloudConnectionStatusHelper.doConnectionControl(errorType, errorDetail);

		globalAuditManager.audit("CONFIGURATION - EXCEPTION", message);

		sendException(new Exception(message));
	}

	//--------------------------------------------------------------------------------------------------------------
	// Methods to send messages to the listener
	//--------------------------------------------------------------------------------------------------------------

	private void sendPosListLoaded(List<Pos> posList) {
		if (listener != null)
			listener.onPosListLoaded(posList);
	}

	private void sendException(Exception exception) {
		if (listener != null)
			listener.onException(exception);
	}

	private void sendPosModifiedChanged(boolean isModified) {
		if (listener != null)
			listener.onPosModifiedFlagChanged(isModified);
	}

	private void sendPosModified(Pos pos) {
		if (listener != null)
			listener.onPosModified(pos);
	}

	private void sendPosSaved() {
		if (listener != null)
			listener.onPosSaved();
	}

	private void sendPosCanceled(List<Pos> posList, Pos pos) {
		if (listener != null)
			listener.onPosCanceled(posList, pos);

	}

	private void sendCurrentPosChanged(Pos currentPos, PosType currentPosType) {
		if (listener != null)
			listener.onCurrentPosChanged(currentPos, currentPosType);
	}

	private void sendShopListLoaded(List<Shop> shopList) {
		if (listener != null)
			listener.onShopListLoaded(shopList);

	}

	private void sendSeriesFromAPISaved() {
		// Success is delivered as a message through the listener's exception callback.
		sendException(new Exception(MsgCloud.getMessage("SeriesRegistered")));
	}
	
	public void setSerieChanged(String serieNumber) {
		serieChanged = serieNumber;
	}

	//--------------------------------------------------------------------------------------------------------------
	// Do not use the following services in PosEditor
	//--------------------------------------------------------------------------------------------------------------

	@Override
	public void onWebserviceConfigurationLoaded(LocalConfiguration localConfiguration) {}

	@Override
	public void onStartConfigurationSaved() {}

	@Override
	public void onCompanyLoaded(Company company) {}

	@Override
	public void onCompanySaved() {}

    @Override
    public void onPosSharedDevicesSaved(int shopId, List<Integer> posIds, int posMasterId) {}

    @Override
    public void onPosModulesSaved() {}

	@Override
    public void onShopLoaded(ShopEntity shop) {}

	@Override
	public void onShopSaved() {}

	@Override
	public void onCashBoxesLoaded(List<CashBox> cashBoxes) {}

	@Override
	public void onShopGroupSaved(int shopGroupId) {}

	@Override
	public void onShopGroupListLoaded(List<ShopGroup> entityList) {}

	@Override
	public void onShopGroupDeleted() {}

	@Override
	public void onRecordListLoaded(ShopRelationType type, List<ShopRelationRecord> recordList) {}

    @Override
    public void onCashDroListLoaded(List<CashdroDevice> cashdroList) {}

	@Override
	public void onPosTypeListLoaded(List<PosType> posTypes) {}

	@Override
	public void onPosTypeSaved(int posTypeId) {}

	@Override
	public void onPosTypeDeleted() {}

	@Override
	public void onShopRelationsChanged(ShopRelationType recordType) {}

	/** Follows the configuration as it stands now (the setup loads it after this editor was made). */
	public void initialize(IConfiguration configuration) {
		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
		configService = new ConfigService(localConfiguration);
		configService.setOnConfigServiceListener(this);
	}
}
