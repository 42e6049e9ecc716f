/*
 * Edits modifier groups and the modifier products inside them, either for the first size of one
 * product or for a single standalone group, and then saves the changes to cloud services before
 * writing them to local storage. The load methods fill the shared repository and currentGroup. The
 * edit methods change positions, prices, names and selection limits, and set dirty flags on
 * modifiers, groups, the product and the editor. save() sends groups first and the product second;
 * the service callbacks onModifiersGroupListSaved and onProductsAndPricesSaved carry the chain on
 * and do the local writes. Errors from both the data access objects and the services reach the
 * listener's onException.
 */
package icg.android.database.models.modifierFile;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.android.database.services.cloud.central.ModifiersService;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnModifiersServiceListener;
import icg.tpv.services.cloud.central.events.OnProductsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoModifier;
import icg.tpv.services.product.DaoModifiersGroup;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.translation.DaoTranslation;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.TableInfo;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifierPriceRecord;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.modifier.ModifierRecord;
import icg.tpv.entities.modifier.ModifiersGroupResponse;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.common.utilities.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Registers itself as the listener of both services it creates, so save, delete and error results
 * come back into this same instance and its shared state.
 */
public class ProductModifiersEditor implements OnModifiersServiceListener, OnProductsServiceListener {

    /**
     * Source of temporary ids for groups created in this editor: it is decremented, so ids run -1,
     * -2, … and cannot clash with stored non-negative ids. It goes back to 0 once the group list
     * has been saved.
     */
    private int newId = 0;
    /**
     * Editor-wide dirty flag, changed through setModified so that the listener hears each change
     * of value.
     */
    private boolean isModified = false;
    /**
     * When true, setCurrentGroup neither loads nor announces modifier products, so group
     * properties can be edited without reading their modifiers.
     */
    public boolean editGroupsOnly = false;

    private final DaoProduct daoProduct;
    private final DaoModifier daoModifier;
    private final DaoModifiersGroup daoModifiersGroup;
    private final DaoTranslation daoTranslation;
    private OnProducModifiersEditorListener listener;
    private ModifiersService modifiersService;
    private ProductsService productsService;

    /**
     * Language id used when writing the translated group name during the local save.
     */
    private int shopLanguageId;
    /**
     * Price list whose records fill each modifier's single displayed price; it starts as the
     * default list and can be changed with setPriceList.
     */
    private int priceListId;

    /**
     * Target of most edit methods; many of them do nothing while it is null.
     */
    public ModifierGroup currentGroup;
    /**
     * Holds the product, the groups attached to it and every group loaded or created in this
     * session.
     */
    public ProductModifiersRepository repository;

    /**
     * Copies the shop language and the default price list id as plain ints when it is built, so
     * later configuration changes don't reach this editor. The services are bound to the local
     * configuration.
     */
    @Inject
    public ProductModifiersEditor(IConfiguration configuration, DaoModifier daoModifier, DaoProduct daoProduct,
                                  DaoModifiersGroup daoModifiersGroup, DaoTranslation daoTranslation) {
        shopLanguageId = configuration.getShop().languageId;
        priceListId = configuration.getDefaultPriceList().priceListId;

        this.daoProduct = daoProduct;
        this.daoModifier = daoModifier;
        this.daoModifiersGroup = daoModifiersGroup;
        this.daoTranslation = daoTranslation;

        repository = new ProductModifiersRepository();

        modifiersService = new ModifiersService(configuration.getLocalConfiguration());
        modifiersService.setOnModifiersServiceListener(this);

        productsService = new ProductsService(configuration.getLocalConfiguration());
        productsService.setOnProductsServiceListener(this);
    }

    public void setOnProducModifiersEditorListener(OnProducModifiersEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Pre-decrement: the first call returns -1, never 0.
     */
    private int getNewId() {
        return --newId;
    }

    public boolean isModified() {
        return isModified;
    }

    /**
     * The listener is told only when the flag really flips, so repeated calls with the same value
     * raise no event.
     */
    public void setModified(boolean value) {
        if (value != isModified()) {

            isModified = value;
            if (listener != null)
                listener.onStateChanged(value);

        }
    }

    /**
     * Replaces the product and its group list and then fills each group's modifiers. The groups
     * are announced before the first group is selected, so the listener already has the list when
     * onModifierProductsLoaded arrives for that group. Any failure, including one in the DAO, is
     * reported to onException.
     */
    public void loadProduct(int productId) {
        //Loads all modifier groups from a product size (for simplicity we will work with one size - the first one)

        try {
            repository.product = daoProduct.getFullProduct(productId);
            // Only the first size is used; a product with no sizes throws here and the error goes
            // to onException.
            int productSizeId = repository.product.getSizes().get(0).productSizeId;
            // The false argument is passed as it stands to the DAO.
            repository.currentProductgroups = daoModifier.getModifierGroups(productSizeId, false);

            //loads all modifiers for all product size groups

            for (ModifierGroup group : repository.currentProductgroups)
                loadModifiersFromGroup(group);


            // loadedGroups receives the same object instances, so an edit made through either list
            // is visible in both. This list is appended to and never cleared here, so loading
            // again adds the groups again.
            for (ModifierGroup group : repository.currentProductgroups)
                repository.loadedGroups.add(group);


            listener.onModifierGroupsLoaded(repository.product, repository.currentProductgroups);

            // The groups were marked loaded above, so setCurrentGroup skips the DAO and only sorts
            // and announces the first group.
            if (!repository.currentProductgroups.isEmpty())
                setCurrentGroup(repository.currentProductgroups.get(0));

            // A fresh load starts clean and does not count as an unsaved change.
            setModified(false);
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }

    }

    /**
     * Reads the modifiers of one group and their price records for every size, then picks each
     * modifier's displayed price from priceListId. Groups already flagged isLoaded are skipped, so
     * calling it twice costs no second read.
     */
    private void loadModifiersFromGroup(ModifierGroup group) {
        //Loads all ModifierProducts inside a ModifierGroup

        try {
            if (group != null && !group.isLoaded) {
                // The false and 0 arguments are passed as they stand to the DAO.
                List<ModifierProduct> modifiers = daoModifier.getModifiers(group.modifiersGroupId, false, 0);

                for (ModifierProduct mod : modifiers)
                    mod.setPrices(daoModifiersGroup.loadModifierPrices(group.modifiersGroupId, mod.productSizeId));

                group.setModifiers(modifiers);

                //find a price in current price list
                double price;
                // Example: if a modifier has records for lists 1 and 3 and priceListId is 3, its
                // price becomes the list 3 value. With no matching record it becomes 0, not null.
                for (ModifierProduct mod : modifiers) {
                    price = 0;
                    for (ModifierPriceRecord rec : mod.getPrices()) {
                        if (rec.priceListId == priceListId) {
                            price = rec.price;
                            break;
                        }
                    }
                    mod.setPrice(BigDecimal.valueOf(price));
                }

                // Set only after every step has succeeded, so a failed read leaves the flag false
                // and a later call tries again.
                group.isLoaded = true;
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Needs currentGroup to be non-null. The modifiers are re-read, sorted by ModifierProduct's
     * natural order and then re-announced.
     */
    public void refreshCurrentModifierGroup() {
        refreshModifierGroup(currentGroup);
        Collections.sort(currentGroup.getModifiers());
        listener.onModifierProductsLoaded(currentGroup, currentGroup.getModifiers());
    }

    /**
     * Clearing isLoaded lets loadModifiersFromGroup's guard pass. Nulling the list first means a
     * failed reload leaves no stale modifiers behind.
     */
    public void refreshModifierGroup(ModifierGroup group) {
        if (group != null) {
            group.setModifiers(null);
            group.isLoaded = false;
            loadModifiersFromGroup(group);
        }
    }

    /**
     * Standalone mode: the group list holds just this group. repository.product is not touched, so
     * later edits treat the group as unrelated to a product when no product has been loaded.
     */
    public void loadModifiersGroup(int modifiersGroupId) {
        //Load a single modifiers group - for the modifiers group editor

        try {

            ModifierGroup modifiersGroup = daoModifier.getModifierGroup(modifiersGroupId);

            // The group list is replaced, while loadedGroups keeps growing across loads.
            repository.currentProductgroups = new ArrayList<>();
            repository.currentProductgroups.add(modifiersGroup);
            repository.loadedGroups.add(modifiersGroup);

            if (!repository.currentProductgroups.isEmpty())
                setCurrentGroup(repository.currentProductgroups.get(0)); //forces loading of the modifier products too

            setModified(false);
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }

    }

    /**
     * Selecting the group that is already current does nothing: no reload and no event. The load
     * and price-picking steps match loadModifiersFromGroup, but here they are skipped when
     * editGroupsOnly is set.
     */
    public void setCurrentGroup(ModifierGroup group) {
        //Set the current group as working group

        try {
            if (group != null && currentGroup != group) {

                currentGroup = group;

                // Groups that were loaded earlier skip the database and keep any edits made in
                // memory.
                if (!group.isLoaded && !editGroupsOnly) { //we will not load modifier products when it's just about the groups

                    List<ModifierProduct> modifiers = daoModifier.getModifiers(currentGroup.modifiersGroupId, false, 0);
                    for (ModifierProduct mod : modifiers)
                        mod.setPrices(daoModifiersGroup.loadModifierPrices(group.modifiersGroupId, mod.productSizeId));

                    currentGroup.setModifiers(modifiers);

                    //assign price in default price list
                    double price;
                    for (ModifierProduct mod : modifiers) {
                        price = 0;
                        for (ModifierPriceRecord rec:mod.getPrices()) {
                            if (rec.priceListId == priceListId) {
                                price = rec.price;
                                break;
                            }
                        }

                        mod.setPrice(BigDecimal.valueOf(price));
                    }

                    group.isLoaded = true;
                }

                // The sort changes the group's own list in place before it is handed to the
                // listener, so positions and list order are seen together.
                if (listener != null && !editGroupsOnly) {
                    Collections.sort(group.getModifiers());
                    listener.onModifierProductsLoaded(group, group.getModifiers());
                }
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Builds a group with a temporary negative id, a name cut to 50 characters and default rules:
     * not divisible, auto selection, and min and max of 0. It gets a position and joins
     * currentProductgroups only when a product is loaded; it always joins loadedGroups. It becomes
     * the current group at the end, and null is returned if any step throws.
     */
    public ModifierGroup addNewGroup(String groupName) {
        //create a new product modifiers group; it can also be a modifiers group without relation to products, when this editor
        //is used for modifiers groups edition only

        try {

            ModifierGroup group = new ModifierGroup();

            group.name = StringUtils.cutStringIfNeeded(groupName, 50);
            group.modifiersGroupId = getNewId();

            // The position comes from the repository, so it follows the groups already attached to
            // the product.
            if (repository.product != null) //if it is used for a product
                group.position = repository.getNextGroupPosition();

            group.isDivisible = false;
            group.autoSelection = true;
            group.setMinSelection(0);
            group.setMaxSelection(0);
            group.setNew(true);

            if (repository.product != null)
                repository.currentProductgroups.add(group);

            repository.loadedGroups.add(group);

            // An empty list, so adding or deleting modifiers in this group works without a
            // database read.
            group.setModifiers(new ArrayList<ModifierProduct>());

            // Both the editor and the product are flagged, so save() later sees the product as
            // changed.
            setModified(true);
            if (repository.product != null)
                repository.product.setModified(true);

            if (listener != null)
                listener.onModifierGroupAdded(group);

            // Runs after onModifierGroupAdded, so the listener knows the group before it becomes
            // current.
            setCurrentGroup(group);

            return group;

        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }

        return null;
    }

    /**
     * Linear search by id over every group loaded in this session; returns null when no group
     * matches.
     */
    public ModifierGroup getLoadedGroup(int modifierGroupId) {
        //get a group from the loaded list

        for (ModifierGroup group : repository.loadedGroups) {
            if (group.modifiersGroupId == modifierGroupId)
                return group;
        }

        return null;
    }

    /**
     * Returns one more than the highest position in the product's groups. Example: positions 1, 4
     * and 2 give 5; an empty list gives 1.
     */
    private int getNextModifierGroupPosition() {

        int position = 0;

        for (ModifierGroup group : repository.currentProductgroups) {
            if (group.position > position)
                position = group.position;
        }

        position++;

        return position;
    }

    /**
     * Attaches a group to the product. If a group with the same id is already loaded, that
     * instance is used instead and takes the incoming position, so earlier in-memory edits are
     * kept. A negative position appends the group; any other position makes room by shifting
     * groups at or after it up by one.
     */
    public void addGroupToProduct(ModifierGroup group) {
        //add a group into a product

        try {

            boolean isLoaded = false;

            for (ModifierGroup loadedGroup : repository.loadedGroups) {
                if (loadedGroup.modifiersGroupId == group.modifiersGroupId) {
                    loadedGroup.position = group.position;
                    group = loadedGroup;
                    isLoaded = true;
                    break;
                }
            }

            // Example: with groups at 1, 2 and 3, inserting at 2 moves the old 2 and 3 to 3 and 4
            // and flags them modified; inserting at -1 gives position 4.
            if (group.position < 0)
                group.position = getNextModifierGroupPosition();
            else {
                for (ModifierGroup grp : repository.currentProductgroups) {
                    if (grp.position >= group.position) {
                        grp.position++;
                        grp.setModified(true);
                    }
                }
            }

            // Only a group new to this session gets the default rules; a reused instance keeps its
            // settings.
            if (!isLoaded) {
                group.isDivisible = false;
                group.autoSelection = true;
                group.setMinSelection(0);
                group.setMaxSelection(0);
            }

            // Added with no duplicate check, so the same group attached twice appears twice.
            repository.currentProductgroups.add(group);

            if (!isLoaded)
                repository.loadedGroups.add(group);

            setModified(true);
            if (repository.product != null)
                repository.product.setModified(true);

            if (listener != null)
                listener.onModifierGroupAdded(group);

            setCurrentGroup(group);

        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Fetches the group by id and attaches it at the end of the product's groups. Errors from the
     * fetch go to onException.
     */
    public void addGroupToProduct(int modifiersGroupId) {
        //add a group into a product

        try {

            ModifierGroup group = daoModifier.getModifierGroup(modifiersGroupId);
            group.position = -1; //assign next modifiers group position

            addGroupToProduct(group);

        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Adds a modifier to the current group. A negative position appends it through the group's
     * next position; any other position shifts modifiers at or after it up by one and flags them
     * modified. The modifier takes the group's id and is flagged new, and both the group and the
     * editor become dirty.
     */
    public void addModifierToGroup(ModifierProduct modifier) {
        //add a modifier product into current group

        try {
            if (currentGroup != null && modifier != null) {

                if (modifier.position < 0)
                    modifier.position = currentGroup.getNextModifierPosition();
                else {
                    // Example: with modifiers at 1, 2 and 3, inserting at 2 moves the old 2 and 3
                    // to 3 and 4 before the new one takes 2.
                    for (ModifierProduct mod : currentGroup.getModifiers()) {
                        if (mod.position >= modifier.position) {
                            mod.position++;
                            mod.setModified(true);
                        }
                    }
                }

                modifier.modifiersGroupId = currentGroup.modifiersGroupId;

                modifier.setNew(true);
                currentGroup.getModifiers().add(modifier);
                currentGroup.setModified(true);
                setModified(true);

                if (listener != null)
                    listener.onModifierAdded(modifier);

            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Moves the current group and shifts the groups between the old and new positions by one to
     * close and open the gap. Example: moving 2 to 4 turns the groups at 3 and 4 into 2 and 3;
     * moving 4 to 2 turns those at 2 and 3 into 3 and 4. The strict bound on oldPosition leaves
     * the moved group out of both loops. Only the product is flagged, not the shifted groups.
     */
    public void setGroupPosition(int newPosition) {
        //set the position of the current group

        try {
            if (currentGroup != null && currentGroup.position != newPosition) {

                int oldPosition = currentGroup.position;

                if (newPosition > oldPosition) { //it must be decremented by 1 unit the position from
                    for (ModifierGroup group : repository.currentProductgroups) {
                        if (group.position > oldPosition && group.position <= newPosition)
                            group.position--;
                    }
                } else { //increment by 1 the position from
                    for (ModifierGroup group : repository.currentProductgroups) {
                        if (group.position >= newPosition && group.position < oldPosition)
                            group.position++;
                    }
                }

                currentGroup.position = newPosition;

                if (repository.product != null)
                    repository.product.setModified(true);

                setModified(true);
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    public void setModifierPosition(ModifierProduct modifier, int newPosition) {
        //set the position of a modifier product into the current group

        try {
            if (currentGroup != null && modifier != null && modifier.position != newPosition) {

                int oldPosition = modifier.position;

                if (newPosition > oldPosition) { //it must be decremented by 1 unit the position from
                    for (ModifierProduct modif : currentGroup.getModifiers()) {

                        if (modif.position >= oldPosition && modif.position <= newPosition) {
                            modif.position--;
                            modif.setModified(true);
                        }
                    }
                } else { //increment by 1 the position from
                    for (ModifierProduct modif : currentGroup.getModifiers()) {

                        if (modif.position >= newPosition && modif.position <= oldPosition) {
                            modif.position++;
                            modif.setModified(true);
                        }
                    }
                }

                modifier.position = newPosition;
                modifier.setModified(true);
                currentGroup.setModified(true);
                setModified(true);
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Removes the group from the product's list and shifts later groups down by one. If it was
     * current, the replacement is the shifted group with the lowest new position, which is the
     * group that followed it. When none followed, the group with the highest remaining position is
     * used. currentGroup must be non-null here, because its id is read before the loop.
     */
    public void deleteGroupFromProduct(ModifierGroup group) {
        //deletes a modifiers group from a product

        if (group == null)
            return;

        try {
            // Groups are compared by id, not by identity, here and when the list entry is removed.
            boolean groupIsCurrent = group.modifiersGroupId == currentGroup.modifiersGroupId;
            ModifierGroup nextGroup = null;

            Iterator<ModifierGroup> i = repository.currentProductgroups.iterator();
            while (i.hasNext()) {
                ModifierGroup grp = i.next();
                if (grp.modifiersGroupId == group.modifiersGroupId)
                    i.remove();
                else if (grp.position > group.position) {
                    grp.position--;
                    if (groupIsCurrent) {
                        if (nextGroup == null || nextGroup.position > grp.position)
                            nextGroup = grp;
                    }
                }
            }

            // Example: with groups at 1, 2 and 3, deleting the current 2 moves 3 down to 2, and it
            // becomes current. Deleting 3 shifts nothing, so the group at 2 is chosen as the
            // highest left.
            if (groupIsCurrent && nextGroup == null) { //we must establish which group will be the next current one
                if (!repository.currentProductgroups.isEmpty()) {
                    for (ModifierGroup grp : repository.currentProductgroups) {
                        if (nextGroup == null || nextGroup.position < grp.position)
                            nextGroup = grp;
                    }
                }
            }

            // A stored group stays in loadedGroups with position -1, while a group created in this
            // session is simply dropped.
            if (group.modifiersGroupId < 0) //if the group was created in this session, we can remove it from the loaded group list too.
                repository.loadedGroups.remove(group);
            else
                group.position = -1; //deleted is now position is -1

            if (repository.product != null)
                repository.product.setModified(true);

            setModified(true);

            if (listener != null)
                listener.onModifierGroupDeleted(group);

            // currentGroup is cleared first, so setCurrentGroup's identity check passes and the
            // replacement is announced.
            if (groupIsCurrent) {
                currentGroup = null;

                if (nextGroup != null) {
                    setCurrentGroup(nextGroup);
                }
            }

        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Finds the first modifier in the current group with this product size id and deletes it.
     * Nothing happens if none matches or no group is current.
     */
    public void deleteModifierFromGroup(int modifierProductSizeId) {
        //delete a modifier inside the current modifiers group

        if (currentGroup != null) {
            ModifierProduct modif = null;

            for (ModifierProduct mod : currentGroup.getModifiers()) {
                if (mod.productSizeId == modifierProductSizeId) {
                    modif = mod;
                    break;
                }
            }

            if (modif != null)
                deleteModifierFromGroup(modif);
        }
    }

    /**
     * Removes every entry whose product size id matches and moves modifiers after the removed
     * position down by one. A modifier that came from the database goes to the group's removed
     * list with position -1. A modifier added in this session is just dropped, since nothing
     * stored refers to it.
     */
    public void deleteModifierFromGroup(ModifierProduct modifier) {
        //delete a modifier inside the current modifiers group

        try {
            if (modifier != null && currentGroup != null) {

                Iterator<ModifierProduct> i = currentGroup.getModifiers().iterator();
                while (i.hasNext()) {
                    ModifierProduct mod = i.next();
                    if (mod.productSizeId == modifier.productSizeId)
                        i.remove();
                    else if (mod.position > modifier.position) {
                        mod.position--;
                        mod.setModified(true);
                    }
                }

                if (!modifier.isNew()) { //if the modifer is a modifier loaded from database
                    modifier.position = -1;
                    currentGroup.getRemovedModifiers().add(modifier); //send to remove
                }

                currentGroup.setModified(true);
                setModified(true);

                if (listener != null)
                    listener.onModifierDeleted(modifier);

            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Negative values are clamped to 0. Example: with min 3, setting max 2 lowers min to 2. Only
     * the product is flagged here, not the group itself.
     */
    public void setGroupMaxSelection(int maxSelection) {

        try {
            if (currentGroup != null) {

                if (maxSelection < 0)
                    maxSelection = 0;

                currentGroup.setMaxSelection(maxSelection);

                // A max below the min pulls the min down to match; a max of 0 means no upper
                // limit and leaves the min as it is.
                if (currentGroup.getMaxSelection() < currentGroup.getMinSelection() && currentGroup.getMaxSelection() > 0)
                    currentGroup.setMinSelection(maxSelection);

                if (repository.product != null)
                    repository.product.setModified(true);

                setModified(true);
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * The reverse of the max rule: negative values become 0, and a min above a non-zero max raises
     * the max to match. Example: with max 2, setting min 5 makes max 5; with max 0 the max stays
     * 0, meaning no limit.
     */
    public void setGroupMinSelection(int minSelection) {

        try {
            if (currentGroup != null) {

                if (minSelection < 0)
                    minSelection = 0;

                currentGroup.setMinSelection(minSelection);

                if (currentGroup.getMaxSelection() < currentGroup.getMinSelection() && currentGroup.getMaxSelection() > 0)
                    currentGroup.setMaxSelection(minSelection);

                if (repository.product != null)
                    repository.product.setModified(true);

                setModified(true);
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Flags the product but not the group.
     */
    public void setGroupAuto(boolean isAuto) {

        try {
            if (currentGroup != null) {
                currentGroup.autoSelection = isAuto;
                if (repository.product != null)
                    repository.product.setModified(true);

                setModified(true);
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }

    }

    /**
     * Flags the group but not the product.
     */
    public void setGroupDivisible(boolean isDivisible) {

        try {
            if (currentGroup != null) {
                currentGroup.isDivisible = isDivisible;
                currentGroup.setModified(true);

                setModified(true);
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * The name is cut to 50 characters, the same limit addNewGroup uses.
     */
    public void setGroupName(String name) {

        try {
            if (currentGroup != null) {
                currentGroup.name = StringUtils.cutStringIfNeeded(name, 50);
                currentGroup.setModified(true);

                setModified(true);
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Switching lists recomputes the displayed price of every modifier in every loaded group,
     * using 0 where there is no record. Only the displayed values change; no price record is
     * flagged, so switching alone leaves nothing to save.
     */
    public void setPriceList(int pricelistId) {
        //Sets a new price list for price fields in the modifiers groups

        try {
            if (priceListId != pricelistId) {
                priceListId = pricelistId;

                //loop through all loaded groups and retrieve prices from list
                for (ModifierGroup group : repository.loadedGroups) {

                    for (ModifierProduct mod : group.getModifiers()) {
                        double price = 0;

                        for (ModifierPriceRecord rec : mod.getPrices()) {

                            if (rec.priceListId == pricelistId) {
                                price = rec.price;
                                break;
                            }
                        }

                        mod.setPrice(BigDecimal.valueOf(price));
                    }
                }
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Sets the displayed price and stores it in the record for the active price list, flagging
     * that record modified. When the list has no record yet, a new one is built for this group,
     * size and list and flagged new. Example: with priceListId 3 and only a list 1 record, a list
     * 3 record is added.
     */
    public void setModifierPrice(ModifierProduct modifierProduct, BigDecimal price) {
        //sets a price for a modifier product

        try {
            if (modifierProduct != null && price != null && currentGroup != null) {

                modifierProduct.setPrice(price);

                boolean found = false;
                for (ModifierPriceRecord rec : modifierProduct.getPrices()) {

                    if (rec.priceListId == priceListId) {
                        found = true;
                        rec.price = price.doubleValue();
                        rec.setModified(true);
                        break;
                    }
                }

                if (!found) {//create a record
                    ModifierPriceRecord rec = new ModifierPriceRecord();
                    rec.modifiersGroupId = modifierProduct.modifiersGroupId;
                    rec.productSizeId = modifierProduct.productSizeId;
                    rec.priceListId = priceListId;
                    rec.price = price.doubleValue();
                    rec.setNew(true);

                    modifierProduct.getPrices().add(rec);
                }

                currentGroup.setModified(true);

                setModified(true);
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Needs currentGroup to be non-null. A group created in this session exists only in memory, so
     * the event is enough. A stored group is deleted locally only after the cloud confirms, in
     * onModifiersGroupDeleted.
     */
    public void deleteGroup() {
        //delete the current modifiers group

        if (currentGroup.isNew()) { //if it is a new modifiers group, we only need to fire the event

            if (listener != null)
                listener.onModifierGroupDeleted(currentGroup);

        } else { //we must send deletion message to the cloud
            modifiersService.deleteModifiersGroup(currentGroup.modifiersGroupId);
        }
    }

    /**
     * Works on currentGroup as it is when the callback arrives, so the current group must not
     * change between deleteGroup and this confirmation.
     */
    @Override
    public void onModifiersGroupDeleted() {
        //called when the group has been deleted in the cloud => then we can delete them locally

        localDeleteModifiersGroup();

        if (listener != null)
            listener.onModifierGroupDeleted(currentGroup);
    }

    /**
     * Groups are saved before the product. When groups are pending, the product save is started
     * from onModifiersGroupListSaved, so only one request is open at a time. With nothing pending,
     * the saved event fires and the flag is cleared right away.
     */
    public void save() {
        //save all changes for modifiers group, modifier products and product

        try {
            if (repository.hasToSaveModifiersGroups()) {

                List<ModifierGroupRecord> modifiers = repository.getModifiersGroupsToSave();
                modifiersService.saveModifiersGroupList(modifiers);
            } else if (repository.product != null && repository.product.isModified()) {

                repository.prepareProductToBeSaved();

                List<Product>products = new ArrayList<>();
                products.add(repository.product);
                productsService.saveProductsAndPrices(products, new ArrayList<>(), new ArrayList<>());
            }
            else { //nothing to save
                if (listener != null)
                    listener.onModifiersEditorSaved();

                setModified(false);
            }

        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * New identifiers returned by the cloud go to the repository before the local write, so local
     * rows use them. The local write also runs before setModifiersGroupsAsSaved, while
     * getModifiersGroupsToSave still lists the pending groups. The product save or the final event
     * follows.
     */
    @Override
    public void onModifiersGroupListSaved(List<Identifier> newDataIdentifiers) {
        //a list of new records where created in the cloud

        try {
            if (newDataIdentifiers != null && !newDataIdentifiers.isEmpty())
                repository.setNewDataIdentifiers(newDataIdentifiers);

            localSaveModifiersGroups();

            // Temporary ids start again from -1 for groups created after this save.
            newId = 0;
            repository.setModifiersGroupsAsSaved();

            if (repository.product != null && repository.product.isModified()) {

                repository.prepareProductToBeSaved();

                List<Product>products = new ArrayList<>();
                products.add(repository.product);
                productsService.saveProductsAndPrices(products, new ArrayList<>(), new ArrayList<>());

            } else { //nothing to save

                if (listener != null)
                    listener.onModifiersEditorSaved();

                setModified(false);
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    @Override
    public void onModifiersGroupSaved(ModifiersGroupResponse response) {
        //not used
    }

    /**
     * Last step of the save chain: the product's group links are written locally, then the
     * listener hears the save and the dirty flag is cleared.
     */
    @Override
    public void onProductsAndPricesSaved(List<Identifier> newDataIdentifiers) {
        //product with their prices (in all their sizes), and all product images were saved

        try {
            localSaveProductModifiersGroups();

            if (listener != null)
                listener.onModifiersEditorSaved();

            setModified(false);
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Writes only the first size's group links, the same size loadProduct uses, and clears the
     * product's group-change flag. Nothing is written without a product.
     */
    private void localSaveProductModifiersGroups() throws ConnectionException {
        //save the product with its modifiers groups locally

        if (repository.product != null) {

            daoProduct.updateProductModifiersGroup(repository.product.productId, repository.product.getSizes().get(0).getProductModifiersGroups());
            repository.product.isModifierGroupsModified = false;
        }
    }

    /**
     * For each pending group, it inserts new rows or updates modified ones for the group, its
     * modifiers and their price records, and deletes the modifiers listed as removed. Rows that
     * are neither new nor modified are skipped. Any DAO exception propagates to the calling
     * callback, which reports it.
     */
    private void localSaveModifiersGroups() throws ConnectionException, WsServerException {
        //save locally the modifiers groups

        for (ModifierGroupRecord group : repository.getModifiersGroupsToSave()) {

            // The same group id keys the group's deletions, translation, modifiers and prices.
            int groupId = group.modifiersGroupId;

            if (group.isNew())
                daoModifiersGroup.insertModifiersGroup(group);
            else if (group.isModified())
                daoModifiersGroup.updateModifiersGroup(group);

            for (Integer productSizeId : group.getDeletedModifiers())
                daoModifiersGroup.deleteModifier(groupId, productSizeId);

            // The translated name is written for every pending group, whether or not the name
            // changed, under the shop's language id.
            daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(817),groupId, shopLanguageId, group.getName());

            for (ModifierRecord modifier : group.getModifiers()) {

                if (modifier.isNew())
                    daoModifiersGroup.insertModifier(groupId, modifier);
                else if (modifier.isModified())
                    daoModifiersGroup.updateModifier(groupId, modifier);

                for (ModifierPriceRecord price : modifier.getModifierPrices()) {

                    if (price.isNew())
                        daoModifiersGroup.insertModifierPrice(groupId, price);
                    else if (price.isModified())
                        daoModifiersGroup.updateModifierPrice(groupId, price);
                }
            }
        }
    }

    /**
     * Deletes the current group's row, then deletes each product that getOrphenModifierProducts
     * returns. Failures go to onException, but onModifiersGroupDeleted still fires its event
     * afterwards.
     */
    private void localDeleteModifiersGroup() {
        //locally delete a modifiers group

        try {
            daoModifiersGroup.deleteModifiersGroup(currentGroup.modifiersGroupId);

            List<Integer> idsToDelete = daoModifiersGroup.getOrphenModifierProducts();

            for (Integer id : idsToDelete)
                daoProduct.deleteProduct(id);


        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Updates the connection status through the helper, then passes the message on wrapped in an
     * Exception; the stack trace, error type and data are not passed on.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String data) {
        CloudConnectionStatusHelper.doConnectionControl(errorType);

        if (listener != null)
            listener.onException(new Exception(message));
    }

    /**
     * Empty because the listener interfaces require it; these service results are not used by this
     * editor.
     */
    @Override
    public void onModifierDeleted() {
        //not used
    }

    @Override
    public void onProductDeleted() {
        //not used
    }

    @Override
    public void onPricesDeleted() {
        //not used
    }

    @Override
    public void onPriceDeleted() {
        //not used
    }

    @Override
    public void onProductsCostsLoaded(int shopId, List<Cost> costs, List<Product> products) {
        //not used
    }

    @Override
    public void onShopPriceListsSet() {
        //not used
    }

    @Override
    public void onPriceListDeleted() {
        //not used
    }

    @Override
    public void onPriceListModified() {
        //not used
    }

    @Override
    public void onPriceListCreated(int createdId) {
        //not used
    }

    @Override
    public void onFamiliesSaved(List<Identifier> list) {
        //not used
    }

    @Override
    public void onFamilyVisibilityChanged() {
        //not used
    }

    @Override
    public void onFamilyProductsSorted() {
        //not used
    }
}
