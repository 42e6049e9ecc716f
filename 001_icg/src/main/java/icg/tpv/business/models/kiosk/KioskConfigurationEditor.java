/*
 * Edits the kiosk settings of one point of sale, holding them in a single KioskConfiguration
 * object that screens read and change through this editor's setters. setCurrentPos decodes the POS
 * parameters and calls loadConfiguration, which copies them into that object, loads languages and
 * families (from the local DAOs or, with cloud products, through KioskService) and starts
 * downloading cover resources. Each kiosk setting setter marks the object modified, and save sends
 * it to the cloud service only when it is modified. The service answers through the listener
 * callbacks: onKioskConfigurationSaved writes to the local database for the POS in edition, copies
 * values back into the POS objects and clears every change flag, while onError and
 * onFamiliesLoaded pass results on to the base class notifications.
 */
package icg.tpv.business.models.kiosk;

import com.google.inject.Inject;

import icg.tpv.business.models.ImageBaseConfigurationEditor;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.customImage.CustomImage;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.kiosk.KioskConfigurationChangedData;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.kiosk.KioskServiceType;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.services.cloud.central.KioskService;
import icg.tpv.services.cloud.central.events.OnKioskServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.shop.DaoShop;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the KioskService listener, so results of save, family loading and downloads
 * come back into this editor rather than as return values.
 */
public class KioskConfigurationEditor extends ImageBaseConfigurationEditor implements OnKioskServiceListener {

	private Family currentFamily; //the current associated family to the kiosk configuration window
    private final DaoFamily daoFamily;

    private KioskConfiguration kioskConfiguration; //the kiosk configuration with languages list, families list, etc.
    /**
     * Created once in the constructor with the local configuration and never replaced, so every
     * cloud call made by this editor reports to the same listener.
     */
    private KioskService kioskService;
    
    @Inject
    public KioskConfigurationEditor(IConfiguration configuration, DaoPos daoPos, DaoShop daoShop, DaoFamily daoFamily) {
        super(configuration, daoPos, daoShop, "kioskResources");	        
        this.daoFamily = daoFamily;
        
      	LocalConfiguration localConfiguration = configuration.getLocalConfiguration();        
      	
        // The service is built from the local configuration taken at construction time; later
        // changes to that configuration are not seen by this instance.
        kioskService = new KioskService(localConfiguration);
        kioskService.setOnKioskServiceListener(this);    
        
        // The same KioskConfiguration instance is kept for the editor's whole life:
        // loadConfiguration refills its fields instead of creating a new one, so the reference
        // handed to the base class stays the live one.
        kioskConfiguration = new KioskConfiguration();
        super.setBaseConfiguration(kioskConfiguration);
    }
        
    public void setCurrentPos(Pos pointOfSale) {
    	// A null POS is ignored, and selecting the POS already loaded (same posId) is a no-op, so
    	// pending edits survive reselecting the same terminal; only a different POS discards them
    	// and reloads.
    	if (pointOfSale != null && (currentPos == null || pointOfSale.posId != currentPos.posId)) { //only loads it if in a different tpv
	        currentPos = pointOfSale;

	        // A fresh PosConfiguration is made for every new POS, so for license types outside the
	        // kiosk family the editor works on default values instead of decoded parameters.
	        currentPosConfiguration = new PosConfiguration();
	        if(currentPos.getLicenseType() == LicenseType.KIOSK || currentPos.getLicenseType() == LicenseType.KIOSKTABLET
	               || currentPos.getLicenseType() == LicenseType.ELECTRONICMENU || currentPos.getLicenseType() == LicenseType.S_ELECTRONICMENU
	               || currentPos.getLicenseType() == LicenseType.RKIOSK || currentPos.getLicenseType() == LicenseType.SELF_CHECKOUT)
	            currentPosConfiguration.decodeParameters(currentPos.getParameters());

	        // Needs currentPos and currentPosConfiguration set just above; loadConfiguration
	        // dereferences both.
	        loadConfiguration();
    	}
    }

    public Family getCurrentFamily() {
    	return currentFamily;
    }

    public void setCurrentFamily(Family family) {
    	currentFamily = family;
    }

    /**
     * Requires setCurrentPos to have run; otherwise the first dereference of currentPos throws and
     * the exception goes to sendException, and the configuration object is returned partly filled.
     */
    public KioskConfiguration loadConfiguration() {  
        try {
        	// The pending upload and delete lists and the cover sequence are cleared first, so
        	// files chosen for a previous POS are not uploaded or deleted for this one.
        	kioskConfiguration.resourcesToUpload.clear();
        	kioskConfiguration.getCoverImageSequence().clear();
        	kioskConfiguration.resourcesToDelete.clear();
        	
        	kioskConfiguration.isKioskActive = currentPos.isKioskMode;
        	kioskConfiguration.alias = currentPosConfiguration.kioskAlias;
        	kioskConfiguration.roomId = currentPosConfiguration.roomId;
        	kioskConfiguration.elementId = currentPosConfiguration.elementId;
	        // The service types are stored as one int and split here into three booleans by
	        // KioskServiceType; setKioskServiceType later edits those booleans, not the int.
	        int serviceTypes = currentPosConfiguration.kioskServiceTypes; 	       
	        kioskConfiguration.serviceTypeLocal = KioskServiceType.isLocalServiceActive(serviceTypes);
	        kioskConfiguration.serviceTypeTakeaway = KioskServiceType.isTakeawayServiceActive(serviceTypes);
	        kioskConfiguration.serviceTypeTable = KioskServiceType.isTableServiceActive(serviceTypes);
	        kioskConfiguration.allowCash = currentPosConfiguration.kioskAllowCash;
	        kioskConfiguration.allowCreditCard = currentPosConfiguration.kioskAllowCreditCard;
	        kioskConfiguration.allowOnlyLoyaltyCard = currentPosConfiguration.rkioskOnlyAcceptLoyalty;
	        kioskConfiguration.otherAssignedPaymentMeanIdList = currentPosConfiguration.getKioskPaymentMeanIds();
	        kioskConfiguration.languageList = daoShop.getLanguagesSelectionList(currentPos.shopId);
	        kioskConfiguration.isLanguageListModified = false;
	        
	        // The selected languages are rebuilt as a new list from the shop's language ids, one
	        // KioskLanguagePosition per id; an empty shop language list gives an empty selection.
	        kioskConfiguration.selectedLanguagesList = new ArrayList<KioskLanguagePosition>();
	        List<Integer> languageIdsList = daoShop.getShopLanguages(currentPos.shopId);
	        for(Integer languageId: languageIdsList)
	        	kioskConfiguration.selectedLanguagesList.add(new KioskLanguagePosition(languageId));
	        
	        kioskConfiguration.isBannerImageChanged = false;
	        kioskConfiguration.bannerImage = currentPosConfiguration.bannerImage;
	        kioskConfiguration.coverMode = currentPosConfiguration.coverMode;         
	        kioskConfiguration.isCoverImageChanged = false;
	        kioskConfiguration.coverImage = currentPosConfiguration.coverImage;
	        kioskConfiguration.setCoverImageSequence(currentPosConfiguration.getCoverImageSequence());
	        kioskConfiguration.coverImageSequenceInterval = currentPosConfiguration.coverImageSequenceInterval;
	        kioskConfiguration.coverVideo = currentPosConfiguration.coverVideo;
	        kioskConfiguration.loyaltyCardName = currentPosConfiguration.kioskLoyaltyCardName;
	        kioskConfiguration.loyaltyCardImage = currentPosConfiguration.kioskLoyaltyCardImage;
	        kioskConfiguration.isLogoImageChanged = false;
	        kioskConfiguration.logoImage = currentPosConfiguration.logoImage;
	        kioskConfiguration.isOutOfServiceImageChanged = false;
	        kioskConfiguration.outOfServiceImage = currentPosConfiguration.outOfServiceImage;               
	        kioskConfiguration.inactivityPeriod = currentPosConfiguration.kioskInactivityPeriod;
	        kioskConfiguration.endLiteralTime = currentPosConfiguration.kioskEndLiteralTime;
	        kioskConfiguration.subtotalizeBeforePayment = currentPosConfiguration.kioskSubtotalizeBeforePayment;
	        kioskConfiguration.useSuggestedSale = currentPosConfiguration.kioskUseSuggestedSale;
	        kioskConfiguration.useWarningMode = currentPosConfiguration.kioskUseWarningMode;
	        kioskConfiguration.selectSaleTerminal = currentPosConfiguration.kioskSelectSaleTerminal;
	        kioskConfiguration.useInputButton = currentPosConfiguration.kioskUseInputButton;
	        kioskConfiguration.inputButtonCaption = currentPosConfiguration.kioskInputButtonCaption;  
	        kioskConfiguration.maxTicketAmount = currentPosConfiguration.maxTicketAmount;
	        kioskConfiguration.goToReceiptOnReadCard = currentPosConfiguration.rkioskGoToReceiptOnReadCard;
	        kioskConfiguration.externalURL = currentPosConfiguration.kioskExternalURL;
	        kioskConfiguration.workWithoutWeightValidation = currentPosConfiguration.selfCheckoutWorkWithoutWeightValidation;
	        kioskConfiguration.allowRemoveProducts = currentPosConfiguration.selfCheckoutAllowRemoveProducts;
	        kioskConfiguration.printTicket = currentPosConfiguration.selfCheckoutPrintTicket;
	        kioskConfiguration.doorControlIp = currentPosConfiguration.doorControlIp;
	        kioskConfiguration.rfidReaderIp = currentPosConfiguration.rfidReaderIp;
	        kioskConfiguration.addComments = currentPosConfiguration.kioskAddComments;
	        
	        // With cloud products the lists start empty and are filled only when onFamiliesLoaded
	        // is called back; without them they are read from the local database for the POS
	        // default price list.
	        if(configuration.getPosType().getPosTypeConfiguration().useCloudProducts) {
	        	kioskConfiguration.familiesList = new ArrayList<>();
	        	kioskConfiguration.subFamiliesList = new ArrayList<>();
	        	loadKioskFamiliesAndSubFamiliesFromCloud();                	
	        } else {
		        kioskConfiguration.familiesList = daoFamily.getKioskFamilySelectionList(currentPos.defaultPriceListId);
		        kioskConfiguration.subFamiliesList = daoFamily.getKioskSubFamilySelectionList(currentPos.defaultPriceListId);	        	
	        }
	        
	        // Change flags are reset after every field is loaded, so the values just read count as
	        // the saved state.
	        kioskConfiguration.isFamiliesListModified = false;
	        kioskConfiguration.isSubFamiliesListModified = false;

	        kioskConfiguration.isModified = false;                         
            // Downloads run after isModified is cleared, so fetching resources never marks the
            // configuration as changed.
            downloadResources();
        } catch (Exception ex) {
            sendException(ex);
        } 
        
        return kioskConfiguration;       
    }

	/**
	 * Only sends the request; the result arrives through onFamiliesLoaded, or through onError if
	 * the call fails.
	 */
	private void loadKioskFamiliesAndSubFamiliesFromCloud() {
		//launches a cloud call to obtain the kiosk visible families and subfamilies
		kioskService.loadKioskVisibleFamiliesAndSubFamilies(currentPos.defaultPriceListId);
	}
    
    private void downloadResources() {
    	try {
    		// One download request per name in the cover image sequence, each stored under the
    		// internal files directory plus "/kioskResources"; an empty sequence requests nothing,
    		// and an exception stops the remaining downloads.
    		for(String resourceName: kioskConfiguration.getCoverImageSequence()) {
    			kioskService.downloadResource(configuration.getLocalConfiguration().customerId, 
    					configuration.getShop().shopId, currentPos.posId, configuration.getInternalFilesDirPath() + "/kioskResources", resourceName);
            } 		
    	} catch (Exception ex) {    		
            sendException(ex);
        }    	
    }
    
    /**
     * The flag only bypasses the license check and reloads nothing: with true the current object
     * is always returned; with false it is returned only for a POS whose license is one of the six
     * kiosk-type licenses, and null otherwise or when no POS is set.
     */
    public KioskConfiguration getKioskConfiguration(boolean reloadData) {
    	if ((reloadData) || (currentPos != null && (currentPos.getLicenseType() == LicenseType.KIOSK 
			|| currentPos.getLicenseType() == LicenseType.KIOSKTABLET
			|| currentPos.getLicenseType() == LicenseType.ELECTRONICMENU
			|| currentPos.getLicenseType() == LicenseType.S_ELECTRONICMENU
			|| currentPos.getLicenseType() == LicenseType.RKIOSK || currentPos.getLicenseType() == LicenseType.SELF_CHECKOUT))) {    		
        	return kioskConfiguration;   
    	} else {
    		return null;
    	}
    }
    
    public void setKioskActive(boolean active) {
    	kioskConfiguration.isKioskActive = active;
    	kioskConfiguration.isModified = true;
    }
    
    public void setKioskAdminPassword(String password) {
    	kioskConfiguration.password = password;
	      	kioskConfiguration.isModified = true;
    }
    
    public void setKioskAlias(String alias) {
    	kioskConfiguration.alias = alias;
	    kioskConfiguration.isModified = true;
    }
    
    public void setRoomId(Integer roomId) {
    	kioskConfiguration.roomId = roomId;
	    kioskConfiguration.isModified = true;
    }
    
    public void setElementId(Integer elementId) {
    	kioskConfiguration.elementId = elementId;
	    kioskConfiguration.isModified = true;
    }
    
    public void setKioskAllowCash(boolean allow) {
    	kioskConfiguration.allowCash = allow;
	    kioskConfiguration.isModified = true;
    }
    
    public void setKioskAllowCreditCard(boolean allow) {
    	kioskConfiguration.allowCreditCard = allow;
	    kioskConfiguration.isModified = true;
    }
    
    public void setKioskOnlyAcceptLoyalty(boolean allow) {
    	kioskConfiguration.allowOnlyLoyaltyCard = allow;
	    kioskConfiguration.isModified = true;
    }
    
    /**
     * Only the paymentMeanId of each payment mean is kept, in input order; an empty list clears
     * the assignments, and duplicates are kept as given.
     */
    public void setKioskOtherAssignedPaymentMeans(List<PaymentMean> paymentMeans) {
    	List<Integer> otherAssignedPaymentMeans = new ArrayList<Integer>(paymentMeans.size()); 

		for(PaymentMean paymentMean: paymentMeans)  	
			otherAssignedPaymentMeans.add(paymentMean.paymentMeanId);
		
		kioskConfiguration.otherAssignedPaymentMeanIdList = otherAssignedPaymentMeans;
	    kioskConfiguration.isModified = true;
    }
    
    /**
     * Positions 0, 1 and 2 map to local, takeaway and table service; any other position changes no
     * service type but still marks the configuration modified.
     */
    public void setKioskServiceType(int position, boolean active)
    {
    	if(position == 0)
    		kioskConfiguration.serviceTypeLocal = active;
    	else if(position == 1)
    		kioskConfiguration.serviceTypeTakeaway = active;    	
    	else if(position == 2)
    		kioskConfiguration.serviceTypeTable = active;    	
    	
    	//table and local (or quick sale) cannot coexist
    	if(position == 0 && active)
    		kioskConfiguration.serviceTypeTable = false;
    	else if(position == 2 && active)
    		kioskConfiguration.serviceTypeLocal = false;
    	
    	kioskConfiguration.isModified = true;
    }
    
    /**
     * The argument selects which list flag to raise: true marks the families list, false the
     * subfamilies list; either way the whole configuration becomes modified.
     */
    public void setFamiliesListAsModified(boolean isFamilies) {
    	if (isFamilies)
    		kioskConfiguration.isFamiliesListModified = true;
    	else
    		kioskConfiguration.isSubFamiliesListModified = true;

	    kioskConfiguration.isModified = true;
    }
    
    /**
     * Does nothing when no family is current. A family with parentFamilyId of -1 counts as a
     * top-level family and marks the families list; any other value marks the subfamilies list.
     */
    public void setCurrentFamilyImage(byte[] newImage) { 
        if (currentFamily != null) {
        	currentFamily.image = newImage;
        	currentFamily.isImageModified = true;
        	setFamiliesListAsModified(currentFamily.parentFamilyId == -1);
        }
    }    
    
    /**
     * Besides the loyalty card change flag, anImageHasChanged is raised, unlike the plain value
     * setters.
     */
    public void setKioskLoyaltyCardImage(byte[] loyaltyCardImage) {
    	kioskConfiguration.loyaltyCardImage = loyaltyCardImage;
    	kioskConfiguration.isLoyaltyCardImageChanged = true;
    	kioskConfiguration.isModified = true;
    	kioskConfiguration.anImageHasChanged = true;
    }
    
    public void setKioskLoyaltyCardName(String text) {
    	kioskConfiguration.loyaltyCardName = text;
	    kioskConfiguration.isModified = true;
    }
    
    public void setKioskInactivityPeriod(int inactivityPeriod) {
    	kioskConfiguration.inactivityPeriod = inactivityPeriod;
	    kioskConfiguration.isModified = true;
    }
    
    public void setKioskEndLiteralTime(int endLiteralTime) {
    	kioskConfiguration.endLiteralTime = endLiteralTime;
	    kioskConfiguration.isModified = true;
    }
    
    public void setKioskSubtotalizeBeforePayment(boolean subtotalizeBeforePayment) {
    	kioskConfiguration.subtotalizeBeforePayment = subtotalizeBeforePayment;
	    kioskConfiguration.isModified = true;
    }
    
    public void setKioskUseSuggestedSale(boolean useSuggestedSale) {
    	kioskConfiguration.useSuggestedSale = useSuggestedSale;
	    kioskConfiguration.isModified = true;
    }
    
    public void setKioskUseWarningMode(boolean useWarningMode) {
    	kioskConfiguration.useWarningMode = useWarningMode;
	    kioskConfiguration.isModified = true;
    }
    
    public void setKioskUseInputButton(boolean useInputButton) {
    	kioskConfiguration.useInputButton = useInputButton;
	    kioskConfiguration.isModified = true;
    }
    
    public void setKioskInputButtonCaption(String inputButtonCaption) {
    	kioskConfiguration.inputButtonCaption = inputButtonCaption;
	    kioskConfiguration.isModified = true;
    }
    
    /**
     * BigDecimal.valueOf goes through the double's string form, so 12.5 becomes 12.5 and 0.1
     * becomes 0.1 rather than the long binary expansion of the double.
     */
    public void setMaxTiquetAmount(double maxTiquetAmount) {
    	kioskConfiguration.maxTicketAmount = BigDecimal.valueOf(maxTiquetAmount);
    	kioskConfiguration.isModified = true;
    }
    
    public void setGoToReceiptOnReadCard(boolean goToReceiptOnReadCard) {
    	kioskConfiguration.goToReceiptOnReadCard = goToReceiptOnReadCard;
	    kioskConfiguration.isModified = true;
    }
       
    public void setKioskExternalURL(String externalURL) {
    	kioskConfiguration.externalURL = externalURL;
	    kioskConfiguration.isModified = true;
    }    
 
    public void setWorkWithoutWeightValidation(boolean activate) {
    	kioskConfiguration.workWithoutWeightValidation = activate;
    	kioskConfiguration.isModified = true;
    }
    
    public void setAllowRemoveProducts(boolean activate) {
    	kioskConfiguration.allowRemoveProducts = activate;
    	kioskConfiguration.isModified = true;
    }
    
    public void setPrintTicket(boolean activate) {
    	kioskConfiguration.printTicket = activate;
    	kioskConfiguration.isModified = true;
    }    
    
    public void setDoorControlIp(String ip) {
    	kioskConfiguration.doorControlIp = ip;
    	kioskConfiguration.isModified = true;
    }
    
    public void setRFIDReaderIp(String ip) {
    	kioskConfiguration.rfidReaderIp = ip;
    	kioskConfiguration.isModified = true;
    }
    
    public void setKioskAddComments(boolean addComments) {
    	kioskConfiguration.addComments = addComments;
	    kioskConfiguration.isModified = true;
    }    
    
    /**
     * Reports false for no POS or any license outside the six kiosk-type licenses, even if the
     * configuration object has been changed.
     */
    public boolean isModified() {
        if (currentPos != null && (currentPos.getLicenseType() == LicenseType.KIOSK
        		|| currentPos.getLicenseType() == LicenseType.KIOSKTABLET
        		|| currentPos.getLicenseType() == LicenseType.ELECTRONICMENU
        		|| currentPos.getLicenseType() == LicenseType.S_ELECTRONICMENU
        		|| currentPos.getLicenseType() == LicenseType.RKIOSK
        		|| currentPos.getLicenseType() == LicenseType.SELF_CHECKOUT)) {
        	return kioskConfiguration.isModified;          	
        }
        
        return false;
    }
     
    public void setKioskSelectSaleTerminal(boolean selectSaleTerminal) {  
    	kioskConfiguration.selectSaleTerminal = selectSaleTerminal;    	
	    kioskConfiguration.isModified = true;
    }    
    
    /**
     * With no changes the saved notification is sent at once and nothing reaches the service;
     * otherwise the outcome arrives later through onKioskConfigurationSaved or onError. currentPos
     * must be set, or the exception goes to sendException.
     */
    public void save() {
        try {        	
        	if (kioskConfiguration.isModified)
        		kioskService.saveKioskConfiguration(configuration.getLocalConfiguration().customerId, configuration.getShop().shopId, currentPos.posId, kioskConfiguration);
        	else
        		sendConfigurationSaved();  //we don't need to save anything
        } catch (Exception ex) {
            sendException(ex);
        }
    }       
   
    @Override
    public void onKioskConfigurationSaved(KioskConfigurationChangedData kioskChangedData) {    	
        //the kiosk data is stored into the local database only if this POS configuration is edited
        if (isCurrentPosInEdition())
        	saveInLocalDatabase(kioskChangedData);
            
        // Copies the saved values back into the in-memory POS and its configuration; because
        // setCurrentPos skips reloading the same POS, these objects are what the editor keeps as
        // the saved state.
        currentPos.isKioskMode = kioskChangedData.isKioskActive;       
        currentPosConfiguration.kioskServiceTypes = kioskChangedData.serviceTypes;
        currentPosConfiguration.kioskAlias = kioskChangedData.alias;
        currentPosConfiguration.roomId = kioskChangedData.roomId;
        currentPosConfiguration.elementId = kioskChangedData.elementId;
        currentPosConfiguration.kioskAllowCash = kioskChangedData.allowCash;
        currentPosConfiguration.kioskAllowCreditCard = kioskChangedData.allowCreditCard;
        currentPosConfiguration.rkioskOnlyAcceptLoyalty = kioskChangedData.rKioskOnlyAcceptLoyaltyCard;
        currentPosConfiguration.kioskInactivityPeriod = kioskChangedData.inactivityPeriod;
        currentPosConfiguration.kioskEndLiteralTime = kioskChangedData.endLiteralTime;
        currentPosConfiguration.kioskUseInputButton = kioskChangedData.useInputButton;
        currentPosConfiguration.kioskInputButtonCaption = kioskChangedData.inputButtonCaption;  
        currentPosConfiguration.rkioskGoToReceiptOnReadCard = kioskChangedData.rKioskGoToReceiptOnReadCard;
        currentPosConfiguration.kioskExternalURL = kioskChangedData.externalURL;
        currentPosConfiguration.selfCheckoutWorkWithoutWeightValidation = kioskChangedData.workWithoutWeightValidation;
        currentPosConfiguration.selfCheckoutAllowRemoveProducts = kioskChangedData.allowRemoveProducts;
        currentPosConfiguration.selfCheckoutPrintTicket = kioskChangedData.printTicket;
        currentPosConfiguration.doorControlIp = kioskChangedData.doorControlIp;
        currentPosConfiguration.rfidReaderIp = kioskChangedData.rfidReaderIp;
               
        // Every change flag is cleared, including the per-family image flags of both lists, so the
        // next save sends only later edits.
        kioskConfiguration.isModified = false;
        kioskConfiguration.isLanguageListModified = false;
        kioskConfiguration.isFamiliesListModified = false;
        for(Family family: kioskConfiguration.familiesList)
        	family.isImageModified = false;
        kioskConfiguration.isSubFamiliesListModified = false;        
        for(Family subFamily: kioskConfiguration.subFamiliesList)
        	subFamily.isImageModified = false;
        
        kioskConfiguration.isCoverImageChanged = false;
        kioskConfiguration.isBannerImageChanged = false;      
        kioskConfiguration.isLogoImageChanged = false;
        kioskConfiguration.isCoverVideoChanged = false;
        kioskConfiguration.isLoyaltyCardImageChanged = false;
        kioskConfiguration.isOutOfServiceImageChanged = false;
        // Records the current cover mode as the old one, so the next save detects a mode change
        // against what was just saved.
        kioskConfiguration.oldCoverMode = kioskConfiguration.coverMode;
        kioskConfiguration.resourcesToUpload.clear();
        kioskConfiguration.resourcesToDelete.clear();
        // Runs after the upload and delete lists are emptied and before the saved notification, so
        // listeners see a configuration with no pending resources.
        clearTemporaryResources();
        
        sendConfigurationSaved();
    }   
    
    /**
     * Exceptions are passed to sendException and not rethrown, so a failure here stops the
     * remaining local writes while onKioskConfigurationSaved still goes on to update memory and
     * report the save.
     */
    private void saveInLocalDatabase(KioskConfigurationChangedData kioskChangedData) {
        try {        
            // When the cover mode changed, resources stored for the previous mode are removed
            // first: an old mode of 100002 deletes the POS cover video, and an old mode of 100001
            // deletes the sequence images and empties the in-memory sequence.
            if (kioskChangedData.isCoverModeChanged()) {
            	if (kioskChangedData.oldCoverMode == 100002)
            		daoPos.deleteCoverVideoResource(currentPos.posId);
            	else if (kioskChangedData.oldCoverMode == 100001) {
            		daoPos.deleteCoverSequenceImageResources(currentPos.posId);
            		kioskConfiguration.getCoverImageSequence().clear();
            	}
            }
                        
        	// Explicit deletions run before any upload, so a file both removed and added again
        	// ends up stored.
        	if (!kioskConfiguration.resourcesToDelete.isEmpty())
        		for(String resourceName: kioskConfiguration.resourcesToDelete) {
        			daoPos.deleteCoverResource(resourceName);
        		}
        	
        	// For mode 100002 with a changed video, the stored video is deleted and only the first
        	// pending file is saved; any further files in the upload list are ignored.
        	if (kioskChangedData.coverMode == 100002 && kioskConfiguration.isCoverVideoChanged) {
        		daoPos.deleteCoverVideoResource(currentPos.posId);
        		
        		if (!kioskConfiguration.resourcesToUpload.isEmpty())
        			daoPos.saveCoverResourceFile(kioskConfiguration.resourcesToUpload.get(0));
        	} else if (kioskChangedData.coverMode == 100001
        			&& !kioskConfiguration.resourcesToUpload.isEmpty()) {
        		// For mode 100001 every pending file is saved, in list order; other modes save no
        		// resource files here.
        		for (File file: kioskConfiguration.resourcesToUpload)
        			daoPos.saveCoverResourceFile(file);        		
        	} 
        	
        	// The kiosk on/off state is stored separately from the other parameters, before them.
        	daoPos.savePosKioskState(kioskChangedData.isKioskActive, currentPos.posId);

            daoPos.savePosParametersKiosk(currentPos.posId, kioskChangedData.serviceTypes, kioskChangedData.password, kioskChangedData.alias,
                    kioskChangedData.allowCash, kioskChangedData.allowCreditCard, kioskChangedData.otherAssignedPaymentMeanIdList,
                    kioskChangedData.inactivityPeriod, kioskChangedData.endLiteralTime, kioskChangedData.subtotalizeBeforePayment,
                    kioskChangedData.useSuggestedSale, kioskChangedData.useWarningMode, kioskChangedData.selectSaleTerminal,
                    kioskChangedData.useInputButton, kioskChangedData.inputButtonCaption, kioskChangedData.coverMode, kioskChangedData.getCoverVideo(),
                    kioskChangedData.getCoverImageSequence(), kioskChangedData.coverImageSequenceInterval,
                    kioskChangedData.loyaltyCardName, kioskChangedData.roomId, kioskChangedData.elementId, kioskChangedData.rKioskOnlyAcceptLoyaltyCard,
                    kioskChangedData.rKioskGoToReceiptOnReadCard, kioskChangedData.workWithoutWeightValidation,
                    kioskChangedData.allowRemoveProducts, kioskChangedData.printTicket, kioskChangedData.doorControlIp,
                    kioskChangedData.externalURL, kioskChangedData.rfidReaderIp, kioskChangedData.addComments);
            
            // Each image is written only if its change flag is set, each to its own numbered blob
            // slot of the POS: 5 cover, 6 banner, 7 logo, 19 out of service and 24 loyalty card.
            if (kioskChangedData.isCoverImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, 5, kioskChangedData.coverImage); //we save the image
            if (kioskChangedData.isBannerImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, 6, kioskChangedData.bannerImage); //we save the image
            if (kioskChangedData.isLogoImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, 7, kioskChangedData.logoImage); //we save the image
            if (kioskChangedData.isOutOfServiceImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, 19, kioskChangedData.outOfServiceImage); //we save the image

            if (kioskChangedData.isLoyaltyCardImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, 24, kioskChangedData.loyaltyCardImage); //we save the image   
            // The shop languages are replaced only when the language list changed; this affects
            // the whole shop, not only this POS.
            if (kioskChangedData.isLanguageListChanged)
            	daoShop.updateShopLanguages(currentPos.shopId, kioskChangedData.getLanguageList());
            if (kioskChangedData.isFamilyListChanged) {
                // With cloud products a family list change writes nothing locally.
                if (!configuration.getPosType().getPosTypeConfiguration().useCloudProducts) { //families are stored into the shop local database only without cloud products
                	daoFamily.saveShopKioskFamilies(currentPos.shopId, kioskChangedData.getFamilyList());
                	daoFamily.saveFamilyImages(kioskChangedData.getFamilyImageList());
                }
            }            
       
        } catch (Exception ex) {
            sendException(ex);
        } 
    }
    
    /**
     * The connection status helper sees the error type and code first; only the message text is
     * wrapped into the Exception passed to sendException.
     */
    @Override
    public void onError(String error, StackTraceElement[] stack, ServiceErrorType errorType, String errorCode) {
        CloudConnectionStatusHelper.doConnectionControl(errorType, errorCode);
        sendException(new Exception(error));
    }
    
	/**
	 * No-op: the service-type and image callbacks are part of the listener interface but need no
	 * action in this editor.
	 */
	@Override
	public void onServiceTypeSaved() {		
	}	
	
	@Override
	public void onServiceTypeImageSaved() {		
	}	
	
	/**
	 * FamilyList splits the received families into top-level families and subfamilies, which
	 * replace both lists; the list change flags stay as they are, so loading alone does not mark
	 * the configuration modified.
	 */
	@Override
	public void onFamiliesLoaded(List<Family> families) {	
		FamilyList familyList = new FamilyList(families);
		
        kioskConfiguration.familiesList = familyList.getFamilies();
        kioskConfiguration.subFamiliesList = familyList.getSubFamilies();
	
        // Tells listeners the lists are ready; with cloud products this is the point where the
        // families shown after loadConfiguration become available.
        sendFamiliesLoaded();
	}	

	@Override
	public void onServiceTypeLoaded(List<ServiceType> serviceTypes) {	
		
	}
	
	@Override
	public void onServiceTypeTranslationSaved() {	
		
	}	
	
	/**
	 * Downloaded resource files are not tracked here; only the download requests are sent by
	 * downloadResources.
	 */
	@Override
	public void onKioskResourceDownloaded(File resourceFile) {
	}	
	
	@Override
	public void onCustomImagesLoaded(List<CustomImage> images) {
	}
}
