/*
 * Loads the translatable entities of one kind with their per-language translation records, lets a
 * caller edit them, and saves the changes first through the cloud TranslationsService and then to
 * the local database. The expected order is to set the listener, call setEntityType (which picks
 * the local translation table), optionally call loadFirstFilter or setFilterId, and then call
 * loadTranslations. Edits go through setCurrentEntityTranslation,
 * setCurrentEntityTranslationRecord and setTranslationName, which flag the entity as modified.
 * saveTranslations sends the list to the service, and the service's onTranslationsSaved callback
 * writes locally and clears the flags. Results and failures reach the caller only through the
 * listener, never as return values or thrown exceptions.
 */
package icg.tpv.business.models.translation;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.webservice.TableInfo;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.translation.EntityTranslation;
import icg.tpv.entities.translation.EntityTranslationRecord;
import icg.tpv.services.cloud.central.TranslationsService;
import icg.tpv.services.cloud.central.events.OnTranslationsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoMenu;
import icg.tpv.services.product.DaoModifiersGroup;
import icg.tpv.services.translation.DaoTranslation;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the service listener so that the cloud save result and cloud errors come back into
 * this class.
 */
public class TranslationEditor implements OnTranslationsServiceListener{

    private final IConfiguration configuration;
    private final DaoTranslation daoTranslation;
    private final DaoMenu daoMenu;
    private final DaoFamily daoFamily;
    private final DaoModifiersGroup daoModifiersGroup;

    /**
     * Replaced on every load; the modified flags of its entities drive isModified and decide which
     * entities localSaveTranslations writes. It starts empty, so isModified is false before any
     * load.
     */
    private List<EntityTranslation> translationList;
    private OnTranslationEditorListener listener;
    private TranslationsService translationsService;

    /**
     * One code selects the table, the load method, the foreign-key column and the save path in
     * setEntityType, loadFirstFilter, loadTranslations and localSaveTranslations.
     */
    private int entityType;
    /**
     * Set by setEntityType; it is empty for types 5000 and 7000, whose load and save use dedicated
     * DAO methods instead.
     */
    private String tableName;
    private int filterId; //depending on the entityType, we can load translations for a family, or for products from a menu, for example
    /**
     * Target of setTranslationName together with currentEntityTranslationRecord; edits are ignored
     * unless both are set.
     */
    private EntityTranslation currentEntityTranslation;
    private EntityTranslationRecord currentEntityTranslationRecord;
    /**
     * Built by setDocAPITranslationList and used directly as translationList for type 8, so the
     * records attached during loading end up on these same objects.
     */
    private List<EntityTranslation> docAPItranslationList;

    @Inject
    public TranslationEditor(IConfiguration configuration, DaoTranslation daoTranslation,
                             DaoMenu daoMenu, DaoFamily daoFamily, DaoModifiersGroup daoModifiersGroup) {
        this.configuration = configuration;
        this.daoTranslation = daoTranslation;
        this.daoMenu = daoMenu;
        this.daoFamily = daoFamily;
        this.daoModifiersGroup = daoModifiersGroup;

        translationList = new ArrayList<>();
        // The service is built from the local configuration, and this class is registered as its
        // listener so save results are routed back here.
        translationsService = new TranslationsService(configuration.getLocalConfiguration());
        translationsService.setOnTranslationsServiceListener(this);
    }

    public void setOnTranslationEditorListener(OnTranslationEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any previous list; it must be called before loadTranslations for type 8. Each text
     * becomes an entity with the text as its name and String.hashCode as its id. For example, "ab"
     * gets id 97*31+98 = 3105.
     */
    public void setDocAPITranslationList(List<String> docAPItexts) {
        //even though ApiId is a string, we are limited to integers in the translation editor.
        //so we are going to assign an int (its hash code) to every ApiId

        docAPItranslationList = new ArrayList<>();

        for (String docAPItext : docAPItexts) {
            EntityTranslation entityTranslation = new EntityTranslation();
            entityTranslation.setId(docAPItext.hashCode());
            entityTranslation.setName(docAPItext);

            docAPItranslationList.add(entityTranslation);
        }
    }

    /**
     * Returns true as soon as one entity is flagged; flags are set per entity by
     * setTranslationName and cleared in onTranslationsSaved.
     */
    public boolean isModified() {

        if (translationList != null ) {
            for(EntityTranslation entityTranslation : translationList) {
                if (entityTranslation.isModified())
                    return true;
            }
        }

        return false;
    }

    /**
     * entityType is stored before the switch, so an unknown code is still kept, while the error is
     * sent to the listener rather than thrown.
     */
    public void setEntityType(int entityType) {
        try {
            this.entityType = entityType;

            switch (entityType) {
                case 1: //product
                case 3: //modifier
                    tableName = TableInfo.getLocalTableName(808);
                    break;

                case 2: //family
                case 10: //subfamilies
                    tableName = TableInfo.getLocalTableName(807);
                    break;

                case 4: //modifier group
                    tableName = TableInfo.getLocalTableName(817);
                    break;

                case 5: //menu
                    tableName = TableInfo.getLocalTableName(815);
                    break;

                case 6: //measuring format
                    tableName = TableInfo.getLocalTableName(2304);
                    break;

                case 7: //sitting literals
                    tableName = TableInfo.getLocalTableName(5000);
                    break;

                case 8: //doc api literals
                    tableName = TableInfo.getLocalTableName(116);
                    break;

                case 9: //payment mean
                    tableName = TableInfo.getLocalTableName(500);
                    break;

                // Types 5000 and 7000 need no table name because their records are read and
                // written by shop and POS through specific DAO calls.
                case 5000: //finishing literals
                    tableName = "";
                    break;

                case 7000: //keyboard input buttons
                    tableName = "";
                    break;

                default:
                    throw new Exception(MsgCloud.getMessage("UnknowEntity"));
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public int getEntityType() {
        return entityType;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public int getFilterId() {
        return filterId;
    }

    /**
     * Resets filterId to 0, then uses the first family, modifier group or menu as the default
     * filter for the types that are filtered, and returns its name. It returns "" when the type
     * has no filter, the list is empty or loading fails; for example, type 2 keeps filterId 0 and
     * returns "".
     */
    public String loadFirstFilter() {

        filterId = 0;
        String filterName = "";

        try {
            switch (entityType) {
                case 1: //product
                case 10: //subfamilies
                    List<Family> families = daoFamily.getAllFamilies();
                    if (!families.isEmpty()) {
                        filterId = families.get(0).familyId;
                        filterName = families.get(0).name;
                    }
                    break;

                case 3: //modifier
                    List<ModifierGroupRecord> modifierGroups = daoModifiersGroup.loadModifiersGroups(null);
                    if (!modifierGroups.isEmpty()) {
                        filterId = modifierGroups.get(0).modifiersGroupId;
                        filterName = modifierGroups.get(0).getName();
                    }
                    break;

                case 5: //menu
                    List<Product> menuList = daoMenu.loadMenus(null);
                    if (!menuList.isEmpty()) {
                        filterId = menuList.get(0).productId;
                        filterName = menuList.get(0).getName();
                    }
                    break;
            }
        } catch (Exception ex) {
            sendException(ex);
        }

        return filterName;
    }

    /**
     * Works in two phases: it loads the entity list for the type, then loads each entity's records
     * using that type's foreign key. The listener gets one loaded notification at the end; any
     * failure sends onException instead and skips that notification.
     */
    public void loadTranslations() {

        try {

            // The shop id scopes every record query, and the POS id is also used for finishing
            // literals and keyboard input buttons.
            int shopId = configuration.getLocalConfiguration().shopId;
            int posId = configuration.getLocalConfiguration().posId;

            switch (entityType) {
                case 1: //product
                    translationList = daoTranslation.loadProductsToTranslate(filterId);
                    break;

                case 10: //subfamilies
                    translationList = daoTranslation.loadSubFamiliesToTranslate(filterId);
                    break;

                case 2: //family
                    translationList = daoTranslation.loadFamiliesToTranslate();
                    break;

                case 3: //modifier
                    translationList = daoTranslation.loadModifiersToTranslate(filterId);
                    break;

                case 4: //modifier group
                    translationList = daoTranslation.loadModifiersGroupsToTranslate();
                    break;

                case 5: //menu
                    translationList = daoTranslation.loadMenuOrdersToTranslate(filterId);
                    break;

                case 6: //measuring format
                    // Measuring formats are loaded for the language that MsgCloud currently
                    // reports.
                    int languageId = MsgCloud.getLanguageId();
                    translationList = daoTranslation.loadFormatsToTranslate(languageId);
                    break;

                case 7: //sitting literals
                    translationList = loadSittingLiteralsToTranslate();
                    break;

                case 8: //doc api literals
                    // Type 8 reuses the list built by setDocAPITranslationList rather than reading
                    // from the DAO.
                    translationList = docAPItranslationList;
                    break;

                case 9: //payment mean
                    translationList = daoTranslation.loadTranslationRecordsForPaymentMean();
                    break;

                case 5000: //finishing literals
                    translationList = daoTranslation.loadEndLiteralsToTranslate(shopId, posId);
                    break;

                case 7000: //keyboard input buttons
                    translationList = daoTranslation.loadInputButtonToTranslate(shopId, posId);
                    break;

                default:
                    throw new Exception(MsgCloud.getMessage("UnknowEntity"));
            }

            List<EntityTranslationRecord> entityTranslationRecords;

            for (EntityTranslation entityTranslation : translationList) {

                //get translation records from this entity
                switch (entityType) {
                    case 6: //measuring format
                        //foreign key named MeasuringFormatId
                        entityTranslationRecords = daoTranslation.loadTranslationRecords(tableName, "MeasuringFormatId", entityTranslation.getId(), shopId);
                        break;

                    case 7: //sitting literals
                        //foreign key named literalId
                        entityTranslationRecords = daoTranslation.loadTranslationRecords(tableName, "literalId", entityTranslation.getId(), shopId);
                        break;

                    case 8: //doc api literals
                        //foreign key named ApiId
                        entityTranslationRecords = daoTranslation.loadTranslationRecords(tableName, "ApiId", entityTranslation.getId(), shopId);
                        break;

                    // These queries take only shop and POS, not the entity id, so every entity in
                    // the list receives the result of the same query.
                    case 5000: //finishing literals
                        entityTranslationRecords = daoTranslation.loadTranslationRecordsForEndLiteral(shopId, posId);
                        break;

                    case 7000: //keyboard input buttons
                        entityTranslationRecords = daoTranslation.loadTranslationRecordsForKeyboardInput(shopId, posId);
                        break;

                    // The default path relies on the tableName chosen by setEntityType, so that
                    // call must come first.
                    default:
                        //local entity translation table has a same-named-row to the entity table with the id
                        entityTranslationRecords = daoTranslation.loadTranslationRecords(tableName, entityTranslation.getId(), shopId);
                        break;
                }

                //for most entities, we have a simple name field within the same table that stores the main language translation
                if (entityType != 7) {
                    for (EntityTranslationRecord translationRecord : entityTranslationRecords) {
                        //since most entities already store, for the main language, the translation within the same table of the entity
                        //(table master detail) we may find the translation record empty (with no translation for the main language)
                        if (translationRecord.getLanguageId() == configuration.getShop().languageId
                                && translationRecord.getName().trim().equals("")) {
                            translationRecord.setName(entityTranslation.getName());
                            break;
                        }
                    }
                }

                // The records are attached to their entity so that the editor and the save step
                // can walk them.
                entityTranslation.setTranslations(entityTranslationRecords);
            }

            sendTranslationsLoaded();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Builds four fixed entities with ids 1 to 4 and localized names; these ids are the literalId
     * values used when records are loaded and saved.
     */
    private List<EntityTranslation> loadSittingLiteralsToTranslate() {

        List<EntityTranslation> entityTranslations = new ArrayList<>();
        EntityTranslation entityTranslation;

        entityTranslation = new EntityTranslation();
        entityTranslation.setId(1);
        entityTranslation.setName(MsgCloud.getMessage("NewReservation"));
        entityTranslations.add(entityTranslation);

        entityTranslation = new EntityTranslation();
        entityTranslation.setId(2);
        entityTranslation.setName(MsgCloud.getMessage("TableReady"));
        entityTranslations.add(entityTranslation);

        entityTranslation = new EntityTranslation();
        entityTranslation.setId(3);
        entityTranslation.setName(MsgCloud.getMessage("TableCancelled"));
        entityTranslations.add(entityTranslation);

        entityTranslation = new EntityTranslation();
        entityTranslation.setId(4);
        entityTranslation.setName(MsgCloud.getMessage("ReservationOnHold"));
        entityTranslations.add(entityTranslation);

        return entityTranslations;
    }

    public void setCurrentEntityTranslation(EntityTranslation entityTranslation) {
        this.currentEntityTranslation = entityTranslation;
    }

    public void setCurrentEntityTranslationRecord(EntityTranslationRecord entityTranslationRecord) {
        this.currentEntityTranslationRecord = entityTranslationRecord;
    }

    /**
     * Rejects a blank main-language name, so a record in the main language given "  " stays
     * unchanged and the entity is not flagged. Any other language can be cleared.
     */
    public void setTranslationName(String name) {

        if (currentEntityTranslation == null || currentEntityTranslationRecord == null)
            return;

        int languageId = currentEntityTranslationRecord.getLanguageId();

        //we can not clear the main language name
        if (languageId == configuration.getShop().languageId && (name == null || name.trim().equals("")))
            return;

        currentEntityTranslationRecord.setName(name);

        //cache the translation for main language in the entity itself
        if (languageId == configuration.getShop().languageId && entityType != 7)
            currentEntityTranslation.setName(name);

        //the modified flag is kept per entity, not per translation record
        currentEntityTranslation.setModified(true);
    }

    /**
     * When nothing is flagged, the listener is told "saved" at once without calling the service.
     * Otherwise the whole list, unmodified entities included, is sent with the posId and
     * entityType, and the local write waits for onTranslationsSaved.
     */
    public void saveTranslations() {
        if (isModified()) {
            //local saving will be made after the service saves the translations, in onTranslationsSaved() response
            translationsService.saveTranslations(configuration.getLocalConfiguration().posId, entityType, translationList);
        } else {
            sendTranslationsSaved();
        }
    }

    /**
     * The order matters: localSaveTranslations uses the modified flags to pick entities, so the
     * flags are cleared only afterwards. If the local write fails, the flags stay set and only the
     * exception is reported.
     */
    @Override
    public void onTranslationsSaved() {

        //called from TranslationsService
        try {
            localSaveTranslations();

            for(EntityTranslation entityTranslation : translationList) {
                entityTranslation.setModified(false);
            }

            //notify the listener
            sendTranslationsSaved();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Upserts every record of each modified entity, using the same type-to-key mapping as
     * loadTranslations.
     */
    private void localSaveTranslations() throws Exception {

        for(EntityTranslation entityTranslation : translationList) {

            if (!entityTranslation.isModified())
                continue;

            for (EntityTranslationRecord translationRecord : entityTranslation.getTranslations()) {
                switch (entityType) {
                    case 6: { //measuring format
                        //for this entity the foreign key is named MeasuringFormatId
                        daoTranslation.updateInsertTranslationRecord(tableName, "MeasuringFormatId", entityTranslation.getId(),
                                translationRecord.getLanguageId(), translationRecord.getName());
                        break;
                    }

                    case 7: { //sitting literals
                        daoTranslation.updateInsertTranslationRecord(tableName, "literalId", entityTranslation.getId(),
                                translationRecord.getLanguageId(), translationRecord.getName());
                        break;
                    }

                    case 8: { //doc api literals
                        daoTranslation.updateInsertTranslationRecord(tableName, "ApiId", entityTranslation.getId(),
                                translationRecord.getLanguageId(), translationRecord.getName());
                        break;
                    }

                    // Finishing literals and keyboard input records are keyed by POS and language
                    // only, not by entity id.
                    case 5000: { //finishing literals
                        daoTranslation.updateInsertFinalizationLiteralTranslationRecord(configuration.getLocalConfiguration().posId,
                                translationRecord.getLanguageId(), translationRecord.getName());
                        break;
                    }

                    case 7000: { //keyboard input buttons
                        daoTranslation.updateInsertKeyboardInputTranslationRecord(configuration.getLocalConfiguration().posId,
                                translationRecord.getLanguageId(), translationRecord.getName());
                        break;
                    }

                    default:  {
                        daoTranslation.updateInsertTranslationRecord(tableName, entityTranslation.getId(),
                                translationRecord.getLanguageId(), translationRecord.getName());

                        // For default types, the main-language record is also written into the
                        // entity table's name; types 6, 7, 8, 5000 and 7000 do not do this.
                        if (translationRecord.getLanguageId() == configuration.getShop().languageId) {
                            daoTranslation.updateEntityName(tableName, entityTranslation.getId(), translationRecord.getName());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * On failure it reports through the listener and returns a new empty list.
     */
    public List<Product> getAllMenuProducts() {

        try {
            return daoMenu.loadMenus(null);
        } catch (Exception ex) {
            sendException(ex);
        }

        return new ArrayList<>();
    }

    /**
     * The connection status is updated from the error type and details first, and then the message
     * is wrapped in an Exception for the listener.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String details) {

        CloudConnectionStatusHelper.doConnectionControl(serviceErrorType, details);
        sendException(new Exception(errorMessage));
    }

    /**
     * With no listener set, the notification is dropped silently; the same holds for the other
     * send methods.
     */
    private void sendTranslationsLoaded() {
        if (listener != null) {
            listener.onTranslationsLoaded(translationList);
        }
    }

    private void sendTranslationsSaved() {
        if (listener != null) {
            listener.onTranslationsSaved();
        }
    }

    /**
     * Public so that callers can route their own errors through the same listener.
     */
    public void sendException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }
}
