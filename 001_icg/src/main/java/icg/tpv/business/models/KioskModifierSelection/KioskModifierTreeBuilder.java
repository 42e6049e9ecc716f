/*
 * Builds and navigates a tree of modifier choices for one kiosk product: a main product, either a
 * menu whose groups are dish orders or a plain product with modifier groups, whose selected
 * ModifierProducts may own groups of their own. A setMainProduct overload must run first; it
 * resets all state, loads the groups through ModifierGroupsLoader and the DAOs, and makes the main
 * product current. After that the select*Group methods and setCurrentProduct/setPreviousProduct
 * move the current product and group, with a stack recording each descent into a sub-modifier.
 * Picks and removals change the groups' selected lists and counters, and each change is reported
 * to the optional listener. getModifierPacket then turns the finished tree into nested
 * ModifierPacket objects tagged with their depth.
 */
package icg.tpv.business.models.KioskModifierSelection;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.modifierSelection.ModifierGroupsLoader;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.product.DaoModifier;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Holds mutable navigation state (current product, its current group, the product stack), so calls
 * are expected one at a time, in the order the kiosk screens drive them.
 */
public class KioskModifierTreeBuilder {

    /**
     * Root of the tree; clear() resets it to null, and it stays null until a setMainProduct
     * overload assigns it.
     */
    public ModifierProduct mainProduct;
    /**
     * Product whose groups are on screen: the main product itself or a selected modifier reached
     * by descending; many methods read its currentGroup and assume it is set.
     */
    public ModifierProduct currentProduct;
    /**
     * When greater than zero, the language-aware loader and DAO overloads are used; otherwise the
     * overloads without a language.
     */
    private int languageId;
    /**
     * True when the tree is built from a product size id and false when it is rebuilt from an
     * existing packet; setDefaultProductsToCurrentGroup only adds default modifiers while it is
     * true.
     */
    private boolean isNewProduct = true;
    /**
     * When true, setCurrentGroup never auto-selects the single product of a group.
     */
    public boolean isElectronicMenu = false;
    /**
     * Set when navigation runs past the last group; setMainProduct(int, int, BigDecimal) returns
     * its negation, so a product completed by auto-selection while opening returns false.
     */
    private boolean allOrdersSelected = false;
    /**
     * Maps productSizeId to units already counted when returning to a parent product;
     * areModifierDefaultUnitsAlreadySelected checks it so defaults are not added again up to those
     * units.
     */
    private final HashMap<Integer, Double> defaultModifiersAlreadySelected = new HashMap<>();
    /**
     * Set in setProductToCurrentGroup when a dish with auto modifiers is added to an order that
     * allows more than one selection; while true, setPreviousProduct does not advance to the next
     * menu order.
     */
    public boolean isMultiSelectionMenuDishSelected = false; //Indica si se ha seleccionado un plato para un menu con multiple selección
    /**
     * Stored by setMainProduct and reused by every later group, product and price load.
     */
    private int priceListId;

    private final DaoModifier daoModifier;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final IConfiguration configuration;
    private final ModifierGroupsLoader groupsLoader;

    /**
     * Records descent into sub-modifiers; the first setCurrentProduct call leaves the main product
     * at the bottom, and setPreviousProduct and clearProductStack never pop below one element.
     */
    private final Stack<ModifierProduct> productStack;

    /**
     * Optional; every send helper checks it for null, so the builder works without a listener.
     */
    private OnKioskModifierSelectionListener listener;


    /**
     * Only stores the injected collaborators; nothing is loaded until setMainProduct is called.
     */
    @Inject
    public KioskModifierTreeBuilder(DaoModifier daoModifier, DaoProduct daoProduct, DaoPrices daoPrices, IConfiguration configuration, ModifierGroupsLoader groupsLoader) {
        this.daoModifier = daoModifier;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.configuration = configuration;
        this.groupsLoader = groupsLoader;

        this.productStack = new Stack<ModifierProduct>();
    }

    public void setOnKioskModifierSelectionListener(OnKioskModifierSelectionListener listener) {
        this.listener = listener;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public ModifierProduct getMainProduct ()
    {
        return mainProduct;
    }

    /**
     * @param priceOverride: permite establecer un precio que ignore el establecido en BD
     */
    public boolean setMainProduct (int productSizeId, int priceListId, BigDecimal priceOverride)
    {
        // Builds a fresh tree for a product size and opens its first group; returns false when the
        // product has no groups, when an exception is raised, or when opening the first group
        // already completed every order.
        try {
            // clear() must run first so the new tree does not inherit the previous product's stack
            // or recorded default units.
            clear();
            isNewProduct = true;

            // The size id is resolved to its product id, and product and size are read with that
            // pair in the current language.
            int productId = daoProduct.getProductIdFromProductSize(productSizeId);
            Product product = daoProduct.getProduct (productId, languageId);
            ProductSize productSize = daoProduct.getProductSize(productId, productSizeId);

            mainProduct = new ModifierProduct();
            mainProduct.productId = productId;
            mainProduct.productSizeId = productSizeId;
            mainProduct.isMenu = product.isMenu;
            mainProduct.isSized = product.isSized;
            // The root belongs to no modifier group, and its single unit is the multiplier
            // getMinUnitsInGroup applies to first-level menu orders.
            mainProduct.modifiersGroupId = 0;
            mainProduct.selectedUnits = 1;
            mainProduct.image = product.getImage();

            //set product name
            String name = product.getName();
            // Example: product "Burger" with size "Large" becomes "Burger - Large"; a null or
            // empty size name leaves the product name alone.
            if (productSize.getName() != null && !productSize.getName().equals(""))
                name += " - " + productSize.getName();

            mainProduct.name = name;

            // Stored before any group loading, because the loaders and loadProductsOfGroup read
            // this field.
            this.priceListId = priceListId;

            // An override wins; without one the price list's price for the current date is used.
            BigDecimal price = priceOverride;
            if (price == null) //si no se pasa ningún precio cogemos el de la bd
                price = daoPrices.getPriceForDate(productSizeId, priceListId, new Date());

            mainProduct.setPrice(price);

            // Menus load their dish orders; other products load modifier groups filtered by price
            // list and marked as new.
            if (mainProduct.isMenu) {
                if (languageId > 0)
                    mainProduct.setGroups(this.groupsLoader.getMenuOrders(productSizeId, languageId));
                else
                    mainProduct.setGroups(this.groupsLoader.getMenuOrders(productSizeId));
            } else
                mainProduct.setGroups(this.groupsLoader.getModifierGroups(productSizeId, languageId, this.priceListId, isNewProduct));

            // With no groups the method returns before setCurrentProduct, so mainProduct is set
            // but currentProduct stays null and the listener hears nothing.
            if (mainProduct.getGroups().size() == 0)
                return false;
            else {
                // First-level marking makes getMinUnitsInGroup multiply the minimum by the main
                // product's units for menus.
                for (ModifierGroup group : mainProduct.getGroups())
                    group.isFirstLevel = true;

                // Reset just before opening the first group, because setCurrentProduct may
                // auto-select a single dish and run navigation past the end, setting it true.
                allOrdersSelected = false;
                // Pushes the main product as the stack's bottom and opens its first group, which
                // may auto-select.
                setCurrentProduct(mainProduct);
                sendMainProductLoaded(mainProduct);
                sendGroupChanged(currentProduct.currentGroup, currentProduct);

                // False here means opening the product already reached onAllOrdersSelected.
                return !allOrdersSelected;
            }

        } catch (Exception ex) {
            // Any failure, including a missing product or size, goes to the listener and is
            // reported as false.
            sendException(ex);
            return false;
        }
    }

    public boolean setMainProduct (ModifierPacket modifierPacket, int priceListId)
    {
        // Rebuilds a tree from an existing order line packet so its selections can be edited;
        // restores the main product's groups and up to two levels of selected modifiers.
        try {
            // False disables default-modifier insertion, so editing shows only what the packet
            // holds; clear() does not touch this flag.
            isNewProduct = false;
            clear();

            this.priceListId = priceListId;

            Product product = daoProduct.getProduct (modifierPacket.productId, languageId);
            ProductSize productSize = daoProduct.getProductSize(modifierPacket.productId, modifierPacket.productSizeId);

            // Line ids, units, name and price come from the packet; the null group means no group
            // entry is updated.
            mainProduct = getModifierProductFromPacket(modifierPacket, null);
            mainProduct.isMenu = product.isMenu;
            mainProduct.isSized = product.isSized;
            mainProduct.measuringFormatId = productSize.measuringFormatId;

            // The packet's price is replaced by the price list's current price for the main
            // product.
            BigDecimal price = daoPrices.getPriceForDate(modifierPacket.productSizeId, priceListId, new Date());
            mainProduct.setPrice(price);
            mainProduct.selectedUnits = 1;

            // Image fallback from the size when the packet carried none.
            if (mainProduct.image == null)
                mainProduct.image = daoProduct.getProductImage(mainProduct.productSizeId);

            if (mainProduct.isMenu) {
                if (languageId > 0)
                    mainProduct.setGroups(groupsLoader.getMenuOrders(modifierPacket.productSizeId, languageId));
                else
                    mainProduct.setGroups(groupsLoader.getMenuOrders(modifierPacket.productSizeId));
            } else
                mainProduct.setGroups(groupsLoader.getModifierGroups(modifierPacket.productSizeId, languageId, this.priceListId, false));

            // No groups: returns false without opening anything, as in the other overload.
            if (mainProduct.getGroups().size() == 0)
                return false;
            else {
                //añadimos todos los modificadores
                for (ModifierGroup group : mainProduct.getGroups()) {
                    // Group products are loaded first so getModifierProductFromPacket can match
                    // the packet's lines against them.
                    loadProductsOfGroup(group, mainProduct.isMenu);
                    group.isFirstLevel = true;

                    // Child packets are matched to a group by id; a packet whose group id matches
                    // no group is ignored.
                    for (ModifierPacket mp : modifierPacket.getModifiers()) {
                        if (mp.modifierGroupId == group.modifiersGroupId) {
                            ModifierProduct modifierProduct = getModifierProductFromPacket(mp, group);
                            if (modifierProduct.image == null)
                                modifierProduct.image = daoProduct.getProductImage(modifierProduct.productSizeId);

                            group.getSelectedModifiers().add(modifierProduct);

                            // A child packet with its own children gets its modifier groups
                            // loaded; only this second level is rebuilt, since the sub-packets'
                            // own children are not read.
                            if (mp.getModifiers().size() > 0) {
                                //si el modificador tiene a su vez más grupos de modificadores los cargamos
                                modifierProduct.setGroups(groupsLoader.getModifierGroups(mp.productSizeId, languageId, this.priceListId, isNewProduct));

                                for (ModifierPacket subPacket : mp.getModifiers()) {
                                    ModifierGroup currentGroup = modifierProduct.getGroupById(subPacket.modifierGroupId);
                                    // Sub-packets referring to a group the modifier does not have
                                    // are skipped.
                                    if (currentGroup != null) {
                                        // Products are loaded only when the group is still empty,
                                        // so a group loaded earlier is not reloaded.
                                        if (currentGroup.getModifiers().size() == 0)
                                            loadProductsOfGroup(currentGroup, false);

                                        // Second-level groups are not first level, so their
                                        // minimum is never multiplied by the main product's units.
                                        currentGroup.isFirstLevel = false;

                                        ModifierProduct subModifierProduct = getModifierProductFromPacket(subPacket, currentGroup);
                                        currentGroup.getSelectedModifiers().add(subModifierProduct);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //marcamos todos los grupos del producto principal como de primer nivel
            for (ModifierGroup group : mainProduct.getGroups())
                group.isFirstLevel = true;

            // Unlike the other overload this always returns true on success, even when opening the
            // first group completed every order.
            setCurrentProduct(mainProduct);
            sendMainProductLoaded(mainProduct);
            sendGroupChanged(currentProduct.currentGroup, currentProduct);

            return true;

        } catch (Exception ex) {
            // Failures are reported and return false; the tree may then be partly built.
            sendException(ex);
            return false;
        }
    }

    public void setCurrentProductForComments (ModifierPacket modifierPacket, int priceListId)
    {
        // When setMainProduct returns before setCurrentProduct, currentProduct is still null, so
        // the main product is made current here.
        setMainProduct(modifierPacket, priceListId);
        if (currentProduct == null)
            setCurrentProduct(mainProduct);
    }

    /**
     * Two effects: if the group holds a product with the packet's size id, the first such entry
     * gets the packet's line ids and units so the list shows them; in every case a new
     * ModifierProduct copied from the packet is returned, not the group's entry.
     */
    private ModifierProduct getModifierProductFromPacket(ModifierPacket modifierPacket, ModifierGroup group) {
        if (group != null && group.getModifiers().size() > 0) {
            //si la línea ya existe en los modificadores del grupo actualizamos algunos datos para que salga correctamente
            for (ModifierProduct modifierProduct : group.getModifiers()) {
                // Only the first matching entry is updated.
                if (modifierProduct.productSizeId == modifierPacket.productSizeId) {
                    modifierProduct.lineId = modifierPacket.lineId;
                    modifierProduct.numericLineId = modifierPacket.numericLineId;
                    modifierProduct.selectedUnits = modifierPacket.units;
                    break;
                }
            }
        }

        ModifierProduct product = new ModifierProduct();
        product.productId = modifierPacket.productId;
        product.productSizeId = modifierPacket.productSizeId;
        product.lineId = modifierPacket.lineId;
        product.numericLineId = modifierPacket.numericLineId;
        product.orderLineNumber = modifierPacket.orderLineNumber;
        product.modifiersGroupId = modifierPacket.modifierGroupId;
        product.portionId = modifierPacket.portionId;
        product.serviceId = modifierPacket.serviceId;
        product.isNewService = modifierPacket.isNewService;
        product.duration = modifierPacket.duration;
        product.kitchenOrder = modifierPacket.kitchenOrder;
        product.selectedUnits = modifierPacket.units;
        product.name = modifierPacket.name;
        product.isComment = modifierPacket.isComment;
        product.modifierMeasure = modifierPacket.modifierMeasure;
        product.modifierMeasuringUnitId = modifierPacket.measuringUnitId;

        // The packet's price is copied as is; no price list lookup happens here.
        product.setPrice(modifierPacket.price);

        return product;
    }

    /**
     * Resets only the tree, the stack and the recorded default units; language, price list,
     * listener and the boolean flags keep their values.
     */
    private void clear() {
        currentProduct = null;
        mainProduct = null;
        productStack.clear();
        defaultModifiersAlreadySelected.clear();
    }

    /**
     * Forward selection, so a single-product group may be auto-selected.
     */
    public void setCurrentGroup(ModifierGroup group) {
        setCurrentGroup(group, false);
    }

    /**
     * Loads the group's products if needed, makes it current, notifies the listener, and may
     * auto-select the group's only product.
     */
    public void setCurrentGroup(ModifierGroup group, boolean previousGroup) {
        // The group is loaded as a menu order or as a modifier group according to the current
        // product, and is left unchanged if it already has products.
        loadProductsOfGroup(group, currentProduct.isMenu);
        currentProduct.currentGroup = group;

        sendGroupChanged(currentProduct.currentGroup, currentProduct);

        // True only when the group has available products and at least one selection; passed as
        // justInformProduct so an existing selection is not added again.
        boolean hasSelectedModifiers = currentProduct.currentGroup.getModifiers() != null && !currentProduct.currentGroup.getModifiers().isEmpty()
                && currentProduct.currentGroup.getSelectedModifiers() != null && currentProduct.currentGroup.getSelectedModifiers().size() > 0;

        // A group with both minimum and maximum at 0 counts as unlimited.
        boolean groupLimited = group.getMinSelection() != 0 || group.getMaxSelection() != 0;

        // Auto-selection needs no electronic menu, exactly one product, a positive minimum or no
        // limits, forward navigation, and room left; e.g. one dish with min 1, max 1 and nothing
        // selected gives max(1,1)=1 > 0 and is picked, while min 0, max 2 is limited with no
        // minimum and is not.
        if (!isElectronicMenu && group.getModifiers().size() == 1 && (group.getMinSelection() > 0 || !groupLimited) && !previousGroup) {
            if (areRemainingSelectionsInOrder(currentProduct.currentGroup))
                setProductToCurrentGroup(group.getModifiers().get(0), hasSelectedModifiers);
        }
    }

    /**
     * Advances to the next group of the current product, skipping one comment group; past the end
     * it either returns to the parent product or reports that all orders are selected.
     */
    public void selectNextGroup() {
        // When the current group is not in the list, indexOf gives -1 and the index becomes 0, the
        // first group.
        int groupIndex = currentProduct.getGroups().indexOf(currentProduct.currentGroup) + 1;

        if (groupIndex < this.currentProduct.getGroups().size()) {
            ModifierGroup nextGroup = this.currentProduct.getGroups().get(groupIndex);
            // Only one comment group is skipped; the group after it is opened without being
            // checked.
            if (nextGroup.isCommentGroup) {
                groupIndex++;
                if (groupIndex < this.currentProduct.getGroups().size())
                    setCurrentGroup(currentProduct.getGroups().get(groupIndex));
                else {
                    // A trailing comment group ends the main product's selection, or returns a
                    // sub-product to its parent.
                    if (currentProduct == mainProduct) {
                        allOrdersSelected = true;
                        sendAllOrdersSelected(); //enviamos el mensaje de que se han seleccionado todos los pedidos
                    } else
                        setPreviousProduct(false);
                }
            } else
                setCurrentGroup(nextGroup);
        } else {
            // Past the last group a sub-product returns to its parent when its current group still
            // has spare units (an unlimited non-menu group counts as Integer.MAX_VALUE); otherwise
            // all orders are reported selected.
            if (currentProduct != mainProduct && getSpareUnitsInGroup(currentProduct.currentGroup) != 0)
                setPreviousProduct(false); //si es un modificador de modificador volvemos al modificador padre
            else {
                allOrdersSelected = true;
                sendAllOrdersSelected(); //enviamos el mensaje de que se han seleccionado todos los pedidos
            }
        }
    }

    /**
     * Advances through the main product's groups; it is called only while the current product is
     * the main menu, and it does not skip comment groups.
     */
    private void selectNextGroupOfMenu() {
        int groupIndex = mainProduct.getGroups().indexOf(currentProduct.currentGroup) + 1;

        if (groupIndex < mainProduct.getGroups().size()) {
            ModifierGroup nextGroup = this.mainProduct.getGroups().get(groupIndex);
            setCurrentGroup(nextGroup);
        } else {
            allOrdersSelected = true;
            sendAllOrdersSelected();
        }
    }

    /**
     * Opens the first of the current product's next groups that still has spare units; unlimited
     * non-menu groups always count as spare. With none left, the main product reports completion
     * and a sub-product returns to its parent.
     */
    public void selectNextNotCompletedGroup() {
        ModifierGroup nextGroup;

        boolean allMinSelectionsCompleted;

        List<ModifierGroup> nextGroupList = currentProduct.getNextGroups();

        if (nextGroupList.size() > 0) {
            for (ModifierGroup group : nextGroupList) {
                allMinSelectionsCompleted = getSpareUnitsInGroup(group) == 0;
                if (!allMinSelectionsCompleted) {
                    nextGroup = group;
                    setCurrentGroup(nextGroup);
                    return;
                }
            }
        }

        if (currentProduct == mainProduct) {
            allOrdersSelected = true;
            sendAllOrdersSelected();
        } else
            setPreviousProduct(false); //si es un modificador de modificador volvemos al modificador padre
    }



    /**
     * Steps back one group; the index in the main product's list wins, and the current product's
     * own list is used only when the current group is not a main group.
     */
    public void selectPreviousGroup() {
        // A group that is not a main group gives indexOf -1, so after the decrement this is -2 and
        // the sub-product's list is used; e.g. a sub-product's second group goes back to its
        // first.
        int mainGroupIndex = mainProduct.getGroups().indexOf(currentProduct.currentGroup);
        int selectedGroupIndex = currentProduct.getGroups().indexOf(currentProduct.currentGroup);
        mainGroupIndex--;
        selectedGroupIndex--;

        if (mainGroupIndex >= 0 || selectedGroupIndex >= 0) {
            ModifierGroup previousGroup = null;
            if (mainGroupIndex >= 0)
                previousGroup = this.mainProduct.getGroups().get(mainGroupIndex);
            else
                previousGroup = this.currentProduct.getGroups().get(selectedGroupIndex);

            if (previousGroup != null)
                setCurrentGroup(previousGroup, true);
        } else if (selectedGroupIndex == -1 && currentProduct != mainProduct)
            setPreviousProduct(true); //si es un modificador de modificador volvemos al modificador padre
    }

    /**
     * Opens the first main group whose selections are below its adjusted minimum; does nothing
     * when every minimum is met.
     */
    public void selectFirstMissingGroup() {
        for (ModifierGroup group : mainProduct.getGroups()) {
            if (existsRemainingUnitsInGroup(group)) {
                setCurrentGroup(group);
                break;
            }
        }
    }

    /**
     * Makes a product current and opens its first group. The push is undone when the current group
     * already holds this exact object as its selected modifier for the same product and size. On
     * the first call currentProduct is null, the lookup throws, the exception is swallowed and the
     * push is kept, which leaves the main product at the bottom.
     */
    public void setCurrentProduct(ModifierProduct product) {
        productStack.push(product);
        try {
            //Si viene de un submenú primero se insería el modificador del submenú en
            //el grupo seleccionado, sin embargo aquí solo debe insertarse en el grupo seleccionado
            //el modificador pero no crear un submenú.
            if (currentProduct.currentGroup.getSelectedModifier(product.productId, product.productSizeId) == product) {
                productStack.pop();
            }
        } catch (Exception ex) {
        }

        // Set after the stack check, because that check reads the previous product's current
        // group.
        currentProduct = product;

        sendCurrentProductChanged(currentProduct);

        //obtenemos el primer grupo del modificador, ya sea un menú o los modificadores de un producto
        ModifierGroup firstGroup = currentProduct.getFirstGroup();
        // With no first group, the product is current but no group is opened and no group event is
        // sent.
        if (firstGroup != null)
            setCurrentGroup(firstGroup);
    }

    /**
     * Leaves the current product for the one below it on the stack, then either advances (menus)
     * or reopens the parent's group, recording the units already chosen there.
     */
    public void setPreviousProduct(boolean previousGroup) {
        // The product being left forgets its open group.
        currentProduct.currentGroup = null;

        // The bottom entry is never popped; e.g. [main, sub] becomes [main], while [main] stays
        // and peek returns main.
        if (this.productStack.size() > 1)
            this.productStack.pop();
        currentProduct = productStack.peek();

        sendCurrentProductChanged(currentProduct);

        // A menu parent advances to its next order unless a multi-selection dish was chosen or
        // navigation is backward.
        if (currentProduct.isMenu && !isMultiSelectionMenuDishSelected && !previousGroup) {
            selectNextGroup();
        }
        else {
            if (currentProduct.currentGroup != null) {
                if (currentProduct.currentGroup.getSelectedModifiers().size() > 0) {
                    ModifierProduct product = currentProduct.currentGroup.getSelectedModifiers().get(currentProduct.currentGroup.getSelectedModifiers().size() - 1);
                    // An already recorded size gets the last selected modifier's units added; e.g.
                    // 1.0 recorded and 2 units selected gives 3.0.
                    if (defaultModifiersAlreadySelected.containsKey(product.productSizeId)) {
                        double units = defaultModifiersAlreadySelected.get(product.productSizeId);
                        defaultModifiersAlreadySelected.put(product.productSizeId, units + product.selectedUnits);
                    }
                    // Each selected modifier not yet recorded is stored with the last selected
                    // modifier's unit count.
                    for (ModifierProduct modifier : currentProduct.currentGroup.getSelectedModifiers()) {
                        if (!defaultModifiersAlreadySelected.containsKey(modifier.productSizeId))
                            defaultModifiersAlreadySelected.put(modifier.productSizeId, product.selectedUnits);
                    }
                    // Clearing the flag lets default insertion run again; the map then limits what
                    // gets re-added.
                    currentProduct.currentGroup.defaultModifiersAdded = false;
                }

                setCurrentGroup(currentProduct.currentGroup);

                // A full group advances only on forward navigation; backward navigation stays on
                // it.
                if (getSpareUnitsInGroup(currentProduct.currentGroup) == 0 && !previousGroup)
                    selectNextGroup();
            }
        }
    }

    /**
     * Drops every product above the main one and makes the main product current; no group is
     * reopened and no group event is sent.
     */
    public void returnToMainProduct () {
        clearProductStack();
        currentProduct = mainProduct;
        sendCurrentProductChanged(currentProduct);
    }

    private void clearProductStack() {
        while (this.productStack.size() > 1)
            this.productStack.pop();
    }

    /**
     * Units still selectable in a group. Menu rule (chosen by currentProduct.isMenu): max(max,1)
     * minus selected, e.g. max 3 with 2 selected gives 1. Otherwise the units selected in the main
     * product's current group times the group maximum, minus selected; e.g. 2 × 3 - 4 = 2, and a
     * product of 0 means unlimited (Integer.MAX_VALUE). The non-menu rule requires
     * mainProduct.currentGroup to be set.
     */
    private int getSpareUnitsInGroup(ModifierGroup group) {
        int selectedUnits = group.getSelectedUnits();

        if (currentProduct.isMenu) {
            return Math.max(group.getMaxSelection(), 1) - selectedUnits;
        } else {
            int groupSpareUnits = mainProduct.currentGroup.getSelectedUnits() * group.getMaxSelection();
            if (groupSpareUnits == 0)
                return Integer.MAX_VALUE; //sin máximo, siempre quedan unidades disponibles
            else
                return groupSpareUnits - selectedUnits;
        }
    }

    /**
     * True only while the main menu itself is current and one of its orders is open.
     */
    public boolean isSelectingMenuDishes()
    {
        return (currentProduct != null && currentProduct.currentGroup != null && currentProduct == mainProduct && mainProduct.isMenu);
    }

    /**
     * Handles a pick in the current group: dish rules for the main menu, plain modifier addition
     * otherwise. With justInformProduct nothing new is added, and an existing single dish is left
     * as it is. Failures go to the listener.
     */
    public void setProductToCurrentGroup(ModifierProduct product, boolean justInformProduct) {
        try {
            if (currentProduct.currentGroup != null) {
                // Dish rules apply only when the current product is the main product and it is a
                // menu.
                if (currentProduct == mainProduct && mainProduct.isMenu) {
                    // Single-choice order (max and min at most 1): a new dish replaces the old
                    // one, and picking the selected dish again clears it.
                    if (currentProduct.currentGroup.getMaxSelection() <= 1 && currentProduct.currentGroup.getMinSelection() <= 1) {
                        if (currentProduct.currentGroup.getSelectedModifiers().size() > 0) {
                            if (justInformProduct)
                                return; //si ya hay un plato seleccionado no se añade otro

                            //si simplemente hemos seleccionado el mismo plato que ya había seleccionado no hacemos nada
                            boolean sameDishSelected = currentProduct.currentGroup.getSelectedModifiers().get(0).productSizeId == product.productSizeId;

                            // The old selection is cleared before the same-dish check returns, so
                            // re-picking a dish deselects it.
                            currentProduct.currentGroup.clearSelectedUnits();
                            currentProduct.currentGroup.getSelectedModifiers().clear();

                            sendModifierDeletedFromGroup(currentProduct);

                            if (sameDishSelected)
                                return;
                        }
                    } else {
                        //si ya no quedan selecciones disponibles en la orden borramos la selección y empezamos a seleccionar desde cero en este grupo
                        if (!areRemainingSelectionsInOrder(currentProduct.currentGroup)) {
                            currentProduct.currentGroup.clearSelectedUnits();
                            currentProduct.currentGroup.getSelectedModifiers().clear();
                            product.selectedUnits = 0;
                        }
                    }

                    // Only a real pick adds the dish.
                    if (!justInformProduct) {
                        ModifierProduct productAdded = setProductToMenuOrder(currentProduct.currentGroup, product);

                        // Dishes with auto modifiers open their own modifier groups and get their
                        // default modifiers added.
                        boolean hasAutoModifiers = daoModifier.hasAutoModifiers(productAdded.productSizeId);

                        isMultiSelectionMenuDishSelected = false;

                        if (hasAutoModifiers) {

                            // Remembered so that returning from the dish does not advance past a
                            // multi-selection order.
                            isMultiSelectionMenuDishSelected = currentProduct.currentGroup.getMinSelection() > 1 || currentProduct.currentGroup.getMaxSelection() > 1;

                            // Groups are loaded once and kept on the dish object.
                            if (productAdded.getGroups().size() == 0)
                                //cargamos los modificadores del producto si los hubiera
                                productAdded.setGroups(groupsLoader.getModifierGroups(productAdded.productSizeId, languageId, this.priceListId, isNewProduct));
                            // The dish becomes current only when it has groups; without groups the
                            // default loop has nothing to visit.
                            if (productAdded.getGroups().size() > 0)
                                setCurrentProduct(productAdded);

                            for (ModifierGroup group : productAdded.getGroups()) {
                                for (ModifierProduct mod : group.getModifiers()) {
                                    //añadimos todos los modificadores por defecto de los que se puedan añadir directamente sin elegir
                                    if (mod.getModifierDefaultUnits() > 0 && mod.selectedUnits == 0.0)
                                        addModifierToSelected(group, mod, mod.getModifierDefaultUnits());
                                }
                            }

                            // Sent again after the defaults so the listener sees the dish's group
                            // with them; only when the dish became current.
                            if (currentProduct == productAdded)
                                sendGroupChanged(currentProduct.currentGroup, currentProduct);

                        } else {
                            // A dish without auto modifiers moves on to the next menu order once
                            // this order has no room left.
                            if (!areRemainingSelectionsInOrder(currentProduct.currentGroup))
                                selectNextGroupOfMenu();
                        }
                    }
                } else if (!justInformProduct) {
                    //si no es un menú simplemente se añade a la selección de modificadores
                    addModifierToSelected(currentProduct.currentGroup, product);

                }
            }
        } catch (Exception ex) {
            // Reported like sendException does.
            if (this.listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Adds the current group's default modifiers once per group and only for new products;
     * defaults already covered by recorded units are skipped.
     */
    public void setDefaultProductsToCurrentGroup() {
        if (!currentProduct.currentGroup.defaultModifiersAdded) {
            if (isNewProduct) {
                //cuando modificamos comentarios no añadimos los productos por defecto, ya deberían estar en caso de que hubieran
                for (ModifierProduct product : currentProduct.currentGroup.getModifiers()) {
                    // Compares the recorded units for this size with its default units.
                    boolean modifierDefaultAlreadySelected = areModifierDefaultUnitsAlreadySelected(product.productSizeId, product.getModifierDefaultUnits());

                    if (product.getModifierDefaultUnits() > 0 && !modifierDefaultAlreadySelected) {
                        addModifierToSelected(currentProduct.currentGroup, product, product.getModifierDefaultUnits());

                        // The loop stops after adding a product of the same size as the current
                        // product.
                        if (currentProduct.productSizeId == product.productSizeId)
                            break;
                    }
                }
            }
        }
    }

    /**
     * Missing key gives false; e.g. 2.0 recorded with a default of 1 gives true, and 0.5 recorded
     * gives false.
     */
    private boolean areModifierDefaultUnitsAlreadySelected(int productSizeId, double defaultUnits) {
        if (defaultModifiersAlreadySelected.containsKey(productSizeId)) {
            double alreadySelectedUnits = defaultModifiersAlreadySelected.get(productSizeId);
            return alreadySelectedUnits >= defaultUnits;
        } else
            return false;
    }

    /**
     * Removes one unit of a selected modifier from the current group; the last unit removes the
     * entry and all of its sub-selections, otherwise one unit of its sub-selections goes with it.
     */
    public void removeModifierFromCurrentGroup(ModifierProduct product) {
        ModifierGroup group = currentProduct.currentGroup;
        if (group != null) {
            if (group.getSelectedModifiers().size() > 0) {
                // The lookup finds the group's selected entry, which may be a different object
                // from the argument.
                ModifierProduct modifier = group.getSelectedModifier(product.productId, product.productSizeId); //si tiene el mismo productSizeId que uno seleccionado le asignamos directamente este, porque será el que estaba seleccionado

                //si el modificador existe en la lista de modificadores seleccionados
                if (group.isInSelectedModifiers(modifier)) {
                    // When the caller holds another object for the same product, its counter is
                    // lowered too, so both stay in step.
                    if (!modifier.equals(product))
                        product.selectedUnits--;

                    // At zero units the entry leaves the list; above zero it stays with one unit
                    // fewer.
                    modifier.selectedUnits--;

                    //si aún quedan modificadores iguales en el grupo todo OK
                    if (modifier.selectedUnits > 0) {
                        //si el modificador tenía sub-modificadores se los cargamos
                        removeModifiersFromCurrentGroup(modifier);
                    } else {//si xa non quedan máis modificadores iguais bórrase da lista
                        group.getSelectedModifiers().remove(modifier);
                        //si el modificador tenía sub-modificadores se los cargamos
                        removeAllModifiersFromCurrentGroup(modifier);
                    }

                    // The group recalculates against the current product after its selections
                    // change.
                    group.recalculate(currentProduct);

                    // Notified with the current product's open group.
                    sendModifierDeletedFromGroup(currentProduct);
                }
            }
        }
    }

    /**
     * Removes one unit of sub-selection from the product's own groups (only its open group when it
     * has one), then recalculates and notifies if the product has an open group.
     */
    public void removeModifiersFromCurrentGroup(ModifierProduct product) {
        removeModifiersRecursively(product, true);

        if (product.currentGroup != null) {
            product.currentGroup.recalculate(product);
            sendModifierDeletedFromGroup(product);
        }
    }

    /**
     * For each filtered sub-group, takes the first selected sub-modifier with units left, removes
     * one unit below it (all groups, since false is passed), then lowers its count and that of the
     * group's product entry with the same productId. Entries that reach zero stay in the list.
     */
    public void removeModifiersRecursively(ModifierProduct modifier, boolean currentGroupOnly) {
        //si el modificador tenía sub-modificadores se los cargamos
        if (modifier.getGroups().size() > 0) {
            for (ModifierGroup subGroup : modifier.getGroups()) {
                if (subGroup != null) {
                    if (subGroup.getSelectedModifiers().size() > 0) {
                        // The filter applies only at the top call; a product with no open group
                        // has all its groups visited.
                        if (!currentGroupOnly || subGroup.equals(modifier.currentGroup) || modifier.currentGroup == null) {
                            //miramos si hay que eliminar algún sub-modificador
                            List<ModifierProduct> tempModifierList = new ArrayList<ModifierProduct>(subGroup.getSelectedModifiers());
                            for (ModifierProduct subModifier : tempModifierList) {
                                if (subModifier.selectedUnits > 0) {
                                    removeModifiersRecursively(subModifier, false);
                                    subModifier.selectedUnits--;

                                    subGroup.getModifier(subModifier.productId).selectedUnits--;
                                    // One unit per sub-group at most.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every sub-selection of the product (filtered as in removeModifiersFromCurrentGroup),
     * then recalculates and notifies if the product has an open group.
     */
    public void removeAllModifiersFromCurrentGroup(ModifierProduct product) {
        removeAllModifiersRecursively(product, true);

        if (product.currentGroup != null) {
            product.currentGroup.recalculate(product);
            sendModifierDeletedFromGroup(product);
        }
    }

    /**
     * Depth-first: each selected sub-modifier's own selections are cleared, then its count and its
     * product entry's count (matched by productId) drop to 0 and it leaves the list.
     */
    public void removeAllModifiersRecursively(ModifierProduct modifier, boolean currentGroupOnly) {
        //si el modificador tenía sub-modificadores se los cargamos
        if (modifier.getGroups().size() > 0) {
            for (ModifierGroup subGroup : modifier.getGroups()) {
                if (subGroup != null) {
                    if (subGroup.getSelectedModifiers().size() > 0) {
                        if (!currentGroupOnly || subGroup.equals(modifier.currentGroup) || modifier.currentGroup == null) {
                            //miramos si hay que eliminar algún sub-modificador
                            for (ModifierProduct subModifier : new ArrayList<ModifierProduct>(subGroup.getSelectedModifiers())) {
                                removeAllModifiersRecursively(subModifier, false);
                                subModifier.selectedUnits = 0;

                                subGroup.getModifier(subModifier.productId).selectedUnits = 0;
                                subGroup.getSelectedModifiers().remove(subModifier);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Max 0 is treated as 1; e.g. max 0 with 0 selected gives true, and max 2 with 2 selected
     * gives false.
     */
    private boolean areRemainingSelectionsInOrder(ModifierGroup group) {
        return Math.max(group.getMaxSelection(), 1) > group.getSelectedUnits();
    }

    /**
     * Adds a dish to a menu order under three rules: single choice, fixed quantity, or counted
     * multi-choice. Returns the argument or its clone; when an existing entry is incremented it
     * returns the argument unchanged.
     */
    public ModifierProduct setProductToMenuOrder(ModifierGroup group, ModifierProduct product) {
        int maxSelection = Math.max(group.getMaxSelection(), 1);
        // E.g. max 3 with 1 selected leaves 2.
        int remainingSelections = maxSelection - group.getSelectedUnits();
        int minSelection = group.getMinSelection();

        //1º si tiene máximo 1 y mínimo 1 como mucho
        if (group.getMaxSelection() <= 1 && group.getMinSelection() <= 1) {
            boolean productExists = group.getSelectedModifiers().size() == 1 && group.getSelectedModifiers().get(0).productSizeId == product.productSizeId;
            //eliminar todos los productos de este grupo
            group.clearSelectedUnits();
            group.getSelectedModifiers().clear();

            if (!productExists) {
                //añadir la selección y notificarlo
                product.selectedUnits = 1;
                // The dish takes the order's kitchen order.
                product.kitchenOrder = group.kitchenOrder;
                group.getSelectedModifiers().add(product);

                sendModifierAddedToGroup(currentProduct, product);
            }
        }

        //2º si tiene únicamente un producto y tiene autoselección (min = max)
        else if (group.getModifiers().size() == 1 && maxSelection == minSelection && maxSelection > 1) {
            group.clearSelectedUnits();
            group.getSelectedModifiers().clear();
            product.selectedUnits = maxSelection;
            product.kitchenOrder = group.kitchenOrder;
            group.getSelectedModifiers().add(product);
        } else {
            //3º si aún se pueden seleccionar productos
            if (remainingSelections > 0) {
                //si ya existe el producto en la lista de seleccionados
                ModifierProduct modifier = currentProduct.currentGroup.getSelectedModifier(product.productId, product.productSizeId); //si tiene el mismo productSizeId que uno seleccionado le asignamos directamente este, porque será el que estaba seleccionado
                // An existing entry without its own groups gets one more unit, and so does the
                // group's product entry when it is a different object.
                if (modifier != null && modifier.getGroups().size() == 0) {
                    modifier.addSelectedUnits(1);

                    ModifierProduct refillProduct = currentProduct.currentGroup.getModifier(modifier.productId);

                    if (!modifier.equals(refillProduct)) {
                        refillProduct = currentProduct.currentGroup.getModifier(modifier.productId);
                        refillProduct.addSelectedUnits(1);
                    }

                    sendModifierAddedToGroup(currentProduct, modifier);
                } else {
                    // An existing entry that has groups of its own is not reused: a clone is
                    // added, so the new unit gets its own sub-tree.
                    if (modifier != null) {
                        ModifierProduct clonedProduct = new ModifierProduct();
                        clonedProduct.assign(product);
                        product = clonedProduct;
                    }

                    // Counts up from the product's current units, e.g. 0 becomes 1.
                    product.selectedUnits++;
                    product.kitchenOrder = group.kitchenOrder;
                    group.getSelectedModifiers().add(product);

                    sendModifierAddedToGroup(currentProduct, product);
                }
            }
        }

        return product;
    }

    private void addModifierToSelected(ModifierGroup group, ModifierProduct product) {
        addModifierToSelected(group, product, 1.0);
    }

    /**
     * Adds units of a modifier to a group when below its maximum (0 means unlimited), prices the
     * selection, syncs the group's counters, then descends into the modifier's groups or may
     * advance. Over the maximum, the listener is told instead.
     */
    private void addModifierToSelected(ModifierGroup group, ModifierProduct product, double initialUnits) {
        try {
            int totalSelectedUnits = 0;

            // The running sum is an int, so each addition truncates; e.g. 1.5 then 1.0 gives 1,
            // then 2.
            for (ModifierProduct modifier : group.getSelectedModifiers())
                totalSelectedUnits += modifier.selectedUnits;

            int maxSelection = group.getMaxSelection();
            if (maxSelection == 0 || totalSelectedUnits < maxSelection) { //si hemos definido un máximo de selecciones
                ModifierProduct modifier = group.getSelectedModifier(product.productId, product.productSizeId); //si tiene el mismo productSizeId que uno seleccionado le asignamos directamente este, porque será el que estaba seleccionado

                //si el modificador existe en la lista de modificadores seleccionados
                if (group.isInSelectedModifiers(modifier)) {
                    // Price for an existing entry: e.g. price 1.00, 1 default unit, units going
                    // from 1 to 2 and an old remaining price of 0 give (2 - 1) × 1.00 = 1.00; the
                    // unit price becomes 1.00 / 2 = 0.50. Negative totals are clamped to 0.
                    double oldPrice = group.getRemainingPrice(product, currentProduct);
                    if (!modifier.equals(product))
                        modifier.selectedUnits++;

                    product.selectedUnits++;

                    totalSelectedUnits++;

                    double totalPrice = (product.selectedUnits - product.getModifierDefaultUnits()) * product.getPrice().doubleValue();
                    totalPrice -= oldPrice;

                    if (totalPrice < 0)
                        totalPrice = 0;

                    modifier.setPrice(new BigDecimal(totalPrice / product.selectedUnits));
                } else {
                    // A new selection is a copy, so the group's product entry is not the selected
                    // object.
                    modifier = new ModifierProduct();
                    modifier.assign(product);
                    if (product.getPrice() != null) {
                        BigDecimal price = product.getPrice();
                        if (!currentProduct.isMenu) {
                            // Non-menu price: units of the current product times the price, minus
                            // the group's remaining price; e.g. 1 × 2.00 - 0.50 = 1.50. For menus
                            // the product's price is kept.
                            double totalPrice = currentProduct.selectedUnits * product.getPrice().doubleValue() - group.getRemainingPrice(null, currentProduct);
                            price = totalPrice < 0 ? BigDecimal.ZERO : new BigDecimal(totalPrice);
                        }

                        modifier.setPrice(price);
                    } else {
                        modifier.setPrice(BigDecimal.ZERO);
                    }
                    // Both the copy and the original start at initialUnits.
                    modifier.selectedUnits = initialUnits;
                    group.getSelectedModifiers().add(modifier);

                    product.selectedUnits = initialUnits;
                    totalSelectedUnits += initialUnits;
                }

                // Every product entry is recounted from the selected list of
                // currentProduct.currentGroup.
                for (ModifierProduct groupModifier : currentProduct.currentGroup.getModifiers())
                    groupModifier.selectedUnits = currentProduct.currentGroup.getSelectedModifierCount(groupModifier.productId, groupModifier.productSizeId);


                sendModifierAddedToGroup(currentProduct, modifier);

                // Descends only when the DAO reports modifiers and the loader (the overload
                // without a language) returns groups.
                boolean hasModifiers = daoModifier.hasModifiers(product.productSizeId);

                List<ModifierGroup> groupList = groupsLoader.getModifierGroups(product.productSizeId, this.priceListId, false);
                if (hasModifiers && groupList.size() > 0) {
                    //el producto tiene modificadores
                    modifier.setGroups(groupList);
                    setCurrentProduct(modifier);
                } else {
                    //el producto no tiene modificadores

                    boolean hasOnlyAutoModifiers = daoModifier.hasOnlyAutoModifiers(currentProduct.productSizeId);
                    int minDefaultSelection = group.getDefaultUnits();
                    int totalSelectedDefaultSelection = group.getSelectedDefaultUnits();

                    //el mínimo se aplica solo si no se ha puesto la prop_onlyDefaultAuto && hay un valor mínimo de modificadores a los que se les asigna dicha propiedad
                    if (hasOnlyAutoModifiers || minDefaultSelection <= 0 || minDefaultSelection != totalSelectedDefaultSelection) {
                        if (maxSelection != 0 && totalSelectedUnits == maxSelection) {
                            //si se acaba de alcanzar el máximo buscamos el siguiente grupo sin completar

                            //se ha agotado la cantidad
                            int groupTotalSelectedUnits = group.getSelectedUnits();

                            //comprobamos que no haya modifs por defecto
                            if (minDefaultSelection == 0 || totalSelectedDefaultSelection < groupTotalSelectedUnits)
                                selectNextNotCompletedGroup();
                        }
                    } else {
                        //has default modifiers and default units have been reached
                        selectNextNotCompletedGroup();
                    }
                }

                // Marks the group so setDefaultProductsToCurrentGroup adds nothing more to it.
                if (product.getModifierDefaultUnits() > 0)
                    group.defaultModifiersAdded = true;
            } else if (this.listener != null)
                listener.onMaxModifiersSelected(group);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Appends a free-text comment of one unit to the current product's comments group; no listener
     * event is sent.
     */
    public void addComment(String text) {
        ModifierProduct commentProduct = new ModifierProduct();
        commentProduct.isComment = true;
        commentProduct.name = text;
        commentProduct.selectedUnits = 1;
        commentProduct.portionId = 0; //sin tamaño

        currentProduct.getCommentsGroup().getSelectedModifiers().add(commentProduct);
    }

    /**
     * Loads a group's products and prices only when the group is empty. On failure the group stays
     * empty, so a later call tries again.
     */
    private void loadProductsOfGroup(ModifierGroup group, boolean isMenu) {
        if (group.getModifiers().size() == 0) {
            try {
                // Whether dishes are filtered by price list comes from the POS type configuration.
                boolean filterProductsByPriceList = configuration.getPosTypeConfiguration().filterDishesByPriceList;
                List<ModifierProduct> productList;
                if (languageId > 0) {
                    if (isMenu)
                        productList = daoModifier.getMenuProducts(group.modifiersGroupId, languageId, filterProductsByPriceList, priceListId);
                    else
                        productList = daoModifier.getModifiers(group.modifiersGroupId, languageId, filterProductsByPriceList, priceListId);
                } else {
                    if (isMenu)
                        productList = daoModifier.getMenuProducts(group.modifiersGroupId, filterProductsByPriceList, priceListId);
                    else
                        productList = daoModifier.getModifiers(group.modifiersGroupId, filterProductsByPriceList, priceListId);
                }

                //cargamos los precios de los productos del grupo
                if (isMenu)
                    daoModifier.loadMenuProductsPrices(productList, group.modifiersGroupId, priceListId);
                else
                    daoModifier.loadModifierPrices(productList, group.modifiersGroupId, priceListId);

                // The loaded list, with prices set, becomes the group's products.
                group.setModifiers(productList);
            }
            catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    /**
     * Menus need index 2 or more in the main list, other products 1 or more; e.g. a menu's second
     * group (index 1) gives false, and a group outside the main list (-1) always gives false.
     */
    private boolean canNavigateToPreviousGroup(ModifierGroup group) {
        boolean result = false;
        int groupIndex = mainProduct.getGroups().indexOf(group);
        if (mainProduct.isMenu)
            result = groupIndex > 1;
        else
            result = groupIndex > 0;
        return result;
    }

    /**
     * True when any main group is below its adjusted minimum; sub-product groups are not checked.
     */
    public boolean checkIfSelectionMissing() {
        for (ModifierGroup group : mainProduct.getGroups()) {
            if (existsRemainingUnitsInGroup(group))
                return true;
        }
        return false;
    }

    /**
     * False when no group is open.
     */
    public boolean checkIfSelectionMissingInCurrentGroup() {
        return currentProduct.currentGroup != null && existsRemainingUnitsInGroup(currentProduct.currentGroup);
    }

    /**
     * Walks the current product's groups in order: true if the target appears before the current
     * group, false if the current group comes first or the target is absent.
     */
    public boolean isTargetGroupPreviousToCurrentGroup(ModifierGroup targetGroup) {
        for (ModifierGroup group : currentProduct.getGroups()) {
            if (group == currentProduct.currentGroup)
                return false;
            else if (group == targetGroup)
                return true;
        }
        return false;
    }

    public boolean isTargetGroupSelected(ModifierGroup targetGroup) {
        return (currentProduct.currentGroup == targetGroup);
    }

    /**
     * Needs a positive adjusted minimum not yet reached; e.g. min 1 on a first-level menu order
     * with 2 main units gives 2, so 1 selected is still missing.
     */
    private boolean existsRemainingUnitsInGroup(ModifierGroup group) {
        boolean result;
        int minSelection = getMinUnitsInGroup(group); //importanteeee!!! cuando comparamos los seleccionados tenemos que hacerlo contra el min ajustado, no contra group.getMinSelection()
        int selectedUnits = group.getSelectedUnits();
        result = (minSelection > 0 && selectedUnits < minSelection);
        return result;
    }

    /**
     * Null gives 0; first-level menu orders scale by the main product's units, truncated, e.g. 2.5
     * units gives a multiplier of 2.
     */
    private int getMinUnitsInGroup(ModifierGroup group) {
        if (group == null)
            return 0;

        int result = group.getMinSelection();
        if (getMainProduct().isMenu && group.isFirstLevel) {
            result *= (int) getMainProduct().selectedUnits;
        }
        return result;
    }

    public ModifierGroup getCurrentGroup() {
        return currentProduct.currentGroup;
    }

    /**
     * Main product at level 0, then its selected descendants.
     */
    public ModifierPacket getModifierPacket() {
        ModifierPacket packet = getModifierPacketFromProduct(mainProduct, 0);
        addChildrenModifiers(packet, mainProduct, 0);
        return packet;
    }

    /**
     * Each group with selections or removed modifiers raises the level by one for its children and
     * lowers it back afterwards; e.g. main 0, dish 1, dish modifier 2. Groups with neither are
     * skipped.
     */
    private void addChildrenModifiers(ModifierPacket packet, ModifierProduct product, int level) {
        ModifierPacket childPacket;
        int levelPadding = level;

        for (ModifierGroup group : product.getGroups()) {
            //si hay un modificador seleccionado en el grupo o algún modificador que se haya borrado (y por tanto necesitamos borrarlo también en el pedido)
            if (group.getSelectedModifiers().size() > 0 || group.getRemovedModifiers().size() > 0) {
                levelPadding++;
                for (ModifierProduct modifier : group.getSelectedModifiers()) {
                    childPacket = getModifierPacketFromProduct(modifier, levelPadding);
                    packet.getModifiers().add(childPacket);

                    //comprobamos si el modificador tiene a su vez modificadores seleccionados
                    addChildrenModifiers(childPacket, modifier, levelPadding);
                }
                levelPadding--;
            }
        }
    }

    /**
     * Copies one product into a packet; a positive portion id scales the measure and the price by
     * the portion multiplier, which requires a non-null price.
     */
    private ModifierPacket getModifierPacketFromProduct(ModifierProduct product, int level) {
        ModifierPacket packet = new ModifierPacket();

        packet.lineId = product.lineId;
        packet.numericLineId = product.numericLineId;
        packet.productId = product.productId;
        packet.productSizeId = product.productSizeId;

        packet.level = level;
        packet.orderLineNumber = product.orderLineNumber;

        packet.modifierGroupId = product.modifiersGroupId;
        packet.isMenu = product.isMenu;
        packet.portionId = product.portionId;
        packet.units = product.selectedUnits;
        packet.serviceId = product.serviceId;
        packet.isNewService = product.isNewService;
        packet.duration = product.duration;
        packet.kitchenOrder = product.kitchenOrder;
        packet.isComment = product.isComment;

        packet.measuringUnitId = product.modifierMeasuringUnitId;

        if (packet.portionId > 0) {
            if (product.modifierMeasure != null)
                packet.modifierMeasure = BigDecimal.valueOf(product.getPortionMultiplier()).multiply(product.modifierMeasure);

            // E.g. multiplier 0.5 and price 4.00 give 2.00.
            double calculatedPrice = product.getPortionMultiplier() * product.getPrice().doubleValue();
            packet.price = new BigDecimal(calculatedPrice);
        } else {
            // Without a portion, price and measure are copied unscaled.
            packet.price = product.getPrice();
            packet.modifierMeasure = product.modifierMeasure;
        }

        packet.name = product.name;
        packet.sizeName = product.sizeName;

        return packet;
    }

    private void sendMainProductLoaded(ModifierProduct mainProduct) {

        if (listener != null)
            listener.onMainProductLoaded(mainProduct);
    }

    private void sendCurrentProductChanged(ModifierProduct currentProduct) {

        if (listener != null)
            listener.onCurrentProductChanged(currentProduct);
    }

    private void sendGroupChanged(ModifierGroup newGroup, ModifierProduct currentProduct) {

        if (listener != null) {
            // The back-navigation flag is computed from the group's index in the main product's
            // list.
            boolean canNavigateToPreviousGroup = canNavigateToPreviousGroup(newGroup);
            boolean isMainProduct = currentProduct == mainProduct;
            listener.onGroupChanged(newGroup, currentProduct, isMainProduct, canNavigateToPreviousGroup);
        }
    }

    private void sendModifierAddedToGroup(ModifierProduct rootProduct, ModifierProduct childProduct) {
        if (listener != null) {
            // The event always carries the root product's open group, not necessarily the group
            // the child was added to.
            ModifierGroup currentGroup = rootProduct.currentGroup;
            boolean isMainProduct = rootProduct == mainProduct;

            listener.onModifierAddedToGroup(currentGroup, rootProduct, isMainProduct, childProduct);
        }
    }

    private void sendModifierDeletedFromGroup(ModifierProduct rootProduct) {
        if (listener != null) {
            // Same open-group rule as the added event.
            ModifierGroup currentGroup = rootProduct.currentGroup;
            boolean isMainProduct = rootProduct == mainProduct;

            listener.onModifierDeletedFromGroup(currentGroup, rootProduct, isMainProduct);
        }
    }

    private void sendAllOrdersSelected() {
        if (listener != null)
            listener.onAllOrdersSelected();
    }

    private void sendException(Exception ex) {

        if (listener != null)
            listener.onException(ex);
    }
}
