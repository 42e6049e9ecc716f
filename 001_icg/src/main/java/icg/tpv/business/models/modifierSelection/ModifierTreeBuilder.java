/*
 * Builds and walks a tree of modifier selections for one sale line. A main product holds groups,
 * each group holds selected modifiers, and a selected modifier can hold groups of its own. The two
 * setMainProduct overloads load the root, either fresh from a product size and price or rebuilt
 * from a stored ModifierPacket. A cursor made of productStack, currentProduct and each product's
 * currentGroup then descends into modifiers that open their own groups and climbs back when their
 * groups run out. addModifier, addProductAutoModifier and addModifierWithPortion record selections
 * with prices adjusted for default units and tax exemption, and report every outcome through the
 * optional listener. getModifierPacket turns the finished tree back into nested packets, so
 * setMainProduct must run before any other call.
 */
package icg.tpv.business.models.modifierSelection;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TaxesCalculator;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.product.DaoModifier;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

/**
 * Keeps all editing state for a single line; one instance serves one main product at a time, and
 * most public methods dereference mainProduct or currentProduct without checking for null.
 */
public class ModifierTreeBuilder {
	
	private final DaoModifier daoModifier;
	private final DaoProduct daoProduct;
	private final DaoPrices daoPrices;
	private final DaoTax daoTax;
	private final IConfiguration configuration;
	private final ModifierGroupsLoader groupsLoader;
	private final CommentTreeBuilder commentBuilder;
	private final TaxesCalculator taxesCalculator;

	/**
	 * Path from the main product down to the product being edited. The main product sits at the
	 * bottom, setCurrentProduct pushes, setPreviousProduct pops, and clearProductStack trims back
	 * to the bottom entry.
	 */
	private final Stack<ModifierProduct> productStack;
	
	/**
	 * Price list passed to every groupsLoader call and to the price lookup; it is set by both
	 * setMainProduct overloads.
	 */
	private int priceListId;
	/**
	 * True for a line built from scratch and false for a line rebuilt from a packet. Only a new
	 * line gets automatic selection of single-modifier groups and default units in
	 * setCurrentGroup, and only a new line jumps ahead once all default units are selected in
	 * addModifier.
	 */
	private boolean isNew = true;
	/**
	 * Percentage of tax to waive on every price this builder computes; null means no exemption and
	 * skips recalculatePriceWithTaxExemption entirely.
	 */
	private BigDecimal taxExemption = null;
	
	private ModifierProduct mainProduct;
	private ModifierProduct currentProduct;
	
	private OnModifierTreeBuilderListener listener;

	/**
	 * Groups whose default units have already been applied. A group enters this list on its first
	 * setCurrentGroup call, even when that call fails, so its defaults are added at most once per
	 * builder.
	 */
	private final List<ModifierGroup> previouslySelectedGroups = new ArrayList<>();
	
	@Inject
	public ModifierTreeBuilder(DaoModifier daoModifier, DaoProduct daoProduct, DaoPrices daoPrices, DaoTax daoTax,
                               IConfiguration configuration, ModifierGroupsLoader groupsLoader, 
                               CommentTreeBuilder commentBuilder) {
		
		this.daoModifier = daoModifier;
		this.daoProduct = daoProduct;
		this.daoPrices = daoPrices;
		this.daoTax = daoTax;
		this.configuration = configuration;
		this.groupsLoader = groupsLoader;
		this.commentBuilder = commentBuilder;
		
		this.productStack = new Stack<>();
		
		// The taxes calculator is created here rather than injected, so every builder has its own
		// instance.
		this.taxesCalculator = new TaxesCalculator();
	}
	
	public void setOnModifierTreeBuilderListener(OnModifierTreeBuilderListener listener) {
		
		this.listener = listener;
	}
	
	public ModifierProduct getMainProduct() {
		
		return this.mainProduct;
	}
	
	public ModifierProduct getCurrentProduct() {
		
		return this.currentProduct;
	}
	
	/**
	 * Starts a new line. It resolves the product behind the size, builds the root ModifierProduct,
	 * and fixes the price (from the price list when zero, then tax-exempted). It then loads menu
	 * courses or modifier groups, flags them first level, and makes the root current, which also
	 * selects its first group.
	 */
	public void setMainProduct(double units, int productSizeId, int priceListId, BigDecimal price, BigDecimal taxExemption) {

		try {

			this.isNew = true;
			this.taxExemption = taxExemption;

			int productId = daoProduct.getProductIdFromProductSize(productSizeId);

			Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
			ProductSize productSize = daoProduct.getProductSize(productId, productSizeId);

			this.mainProduct = new ModifierProduct();
			this.mainProduct.productId = productId;
			this.mainProduct.productSizeId = productSizeId;
			this.mainProduct.isMenu = product.isMenu;
			this.mainProduct.isSized = product.isSized;
			this.mainProduct.modifiersGroupId = 0;
			this.mainProduct.selectedUnits = units;
			this.mainProduct.image = product.getImage();
			this.mainProduct.modifierMeasuringUnitId = product.measuringUnitId;
			this.mainProduct.measuringFormatId = productSize.measuringFormatId;
			this.mainProduct.kitchenOrder = product.kitchenOrder;

			String productName = product.getName();
			// The size name is appended only when it is non-empty, so a product "Pizza" with size
			// "Large" shows as "Pizza - Large", and an unnamed size leaves "Pizza".
			if (productSize.getName() != null && !productSize.getName().equals(""))
				productName += " - " + productSize.getName();

			this.mainProduct.name = productName;

			this.priceListId = priceListId;

			// BigDecimal.equals compares scale as well as value, so only a zero of scale 0
			// triggers the price-list lookup; 0.00 is kept as given.
			if (price.equals(BigDecimal.ZERO))
				price = daoPrices.getPriceForDate(productSizeId, priceListId, new Date());

			// This runs after mainProduct.productId is assigned, which the recalculation needs to
			// look up the taxes.
			if (taxExemption != null)
				price = recalculatePriceWithTaxExemption(price, taxExemption);

			this.mainProduct.setPrice(price);

			if (mainProduct.isMenu) {
				mainProduct.setGroups(groupsLoader.getMenuOrders(productSizeId));
			} else {
				mainProduct.setGroups(groupsLoader.getModifierGroups(productSizeId, priceListId, true));
			}

			// isFirstLevel makes getMaxUnitsInGroup and getMinUnitsInGroup multiply this group's
			// limits by the number of menus ordered.
			for (ModifierGroup group : mainProduct.getGroups())
				group.isFirstLevel = true;

			setCurrentProduct(mainProduct);

		} catch (Exception ex) {
			sendException(ex);
		}
	}

	/**
	 * Turns a tax-included price into one where each tax is reduced by the exemption percentage.
	 * The tax share is first taken out to get the net price; each tax rate is then cut by the
	 * exemption and the reduced tax is added back. Example: 121.00 with one 21% tax and a 50
	 * exemption gives net 100.00, rate 10.5%, tax 10.50, result 110.50. Taxes are looked up by the
	 * main product's id, with the configured default sale taxes when it has none. On any exception
	 * the price passed in is returned unchanged.
	 */
	private BigDecimal recalculatePriceWithTaxExemption(BigDecimal price, BigDecimal taxExemption) {

		try {
			List<Tax> productTaxes = daoTax.getProductTaxes(this.mainProduct.productId, 1);

			if (productTaxes == null || productTaxes.isEmpty())
				productTaxes = configuration.getDefaultSaleTaxes();

			DocumentLineTaxes taxes = new DocumentLineTaxes();
			taxes.addTaxes(productTaxes);

			BigDecimal priceNet = price.subtract(taxesCalculator.getTotalQuotesTaxIncluded(price, taxes, daoTax));

			double taxDisscount = taxExemption.doubleValue();

			for (DocumentLineTax documentLineTax : taxes)
				documentLineTax.percentage -= (documentLineTax.percentage * taxDisscount / 100.0);

			BigDecimal totalTax = taxesCalculator.getTotalQuotesTaxExcluded(priceNet, taxes);

			price = priceNet.add(totalTax);
		} catch (Exception _ignore) {

		}

		return price;
	}
	
	/**
	 * Rebuilds an existing line from its packet. isNew is false so no defaults or automatic picks
	 * are applied. It loads the product's normal groups, adds any group referenced by the packet
	 * but not returned by the loader, then files each packet modifier into its group, recursing
	 * for modifiers that carry their own modifiers.
	 */
	public void setMainProduct(ModifierPacket modifierPacket, int priceListId, BigDecimal taxExemption) {

		try {

			this.isNew = false;
			this.priceListId = priceListId;
			this.taxExemption = taxExemption;

			Product product = daoProduct.getProduct(modifierPacket.productId, MsgCloud.getLanguageId());
			ProductSize productSize = daoProduct.getProductSize(modifierPacket.productId, modifierPacket.productSizeId);

			this.mainProduct = getModifierProductFromPacket(modifierPacket);
			this.mainProduct.isMenu = product.isMenu;
			this.mainProduct.isSized = product.isSized;
			this.mainProduct.measuringFormatId = productSize.measuringFormatId;
			
			//We add main modifier groups
			if (mainProduct.isMenu) {
				mainProduct.setGroups(groupsLoader.getMenuOrders(modifierPacket.productSizeId));
			} else {
				mainProduct.setGroups(groupsLoader.getModifierGroups(modifierPacket.productSizeId, this.priceListId, false));
			}
			
			//We add not loaded invisible groups
			for (ModifierPacket modifierPacketItem : modifierPacket.getModifiers()) {
				if (!mainProduct.containsGroup(modifierPacketItem.modifierGroupId)) {

					// The getCommentsGroup result is discarded; the call is made so that a group
					// flagged isCommentGroup is present for the matching loop below.
					if (modifierPacketItem.isComment)
						mainProduct.getCommentsGroup();
					else {
						ModifierGroup loadedGroup = daoModifier.getModifierGroup(modifierPacketItem.modifierGroupId);
						if (loadedGroup != null)
							mainProduct.getGroups().add(loadedGroup);
					}
				}
			}
			
			for (ModifierGroup group : mainProduct.getGroups()) {
				
				group.isFirstLevel = true;

				for (ModifierPacket modifierPacketItem : modifierPacket.getModifiers()){
					
					// Comment items go to the comment group whatever their group id, and continue
					// stops them from also being matched by id in the same pass.
					if (modifierPacketItem.isComment && group.isCommentGroup) {

						ModifierProduct modifierProduct = getModifierProductFromPacket(modifierPacketItem);
						group.getSelectedModifiers().add(modifierProduct);
						continue;
					}

					if (modifierPacketItem.modifierGroupId == group.modifiersGroupId) {

						ModifierProduct modifierProduct = getModifierProductFromPacket(modifierPacketItem);
						group.getSelectedModifiers().add(modifierProduct);

						if (modifierPacketItem.getModifiers().size() > 0) //we load its children
							addModifiersFromPacket(modifierPacketItem, modifierProduct);
					}
				}
			}
			
			setCurrentProduct(mainProduct);
		} catch (Exception ex) {
			
			sendException(ex);
		}
	}
	
	/**
	 * Same two-pass rebuild as the packet overload of setMainProduct, for one nested level. Groups
	 * are loaded from the packet modifier's size and attached to modifierProduct, and selections
	 * are filed by group id with recursion for deeper levels. Unlike the first level, groups here
	 * are not flagged isFirstLevel. An exception abandons the rest of this level and is sent to
	 * the listener.
	 */
	private void addModifiersFromPacket(ModifierPacket modifierPacket, ModifierProduct modifierProduct) {
		
		try {
			modifierProduct.setGroups(groupsLoader.getModifierGroups(modifierPacket.productSizeId, priceListId, false));
			
			//We add not loaded invisible groups
			for (ModifierPacket modifierPacketItem : modifierPacket.getModifiers()) {
				
				if (modifierPacketItem.isComment) {
					
					modifierProduct.getCommentsGroup();

				} else if (!modifierProduct.containsGroup(modifierPacketItem.modifierGroupId)) {
					
					ModifierGroup loadedGroup = daoModifier.getModifierGroup(modifierPacketItem.modifierGroupId);
					if (loadedGroup != null) {
						
						modifierProduct.getGroups().add(loadedGroup);
					}
				}
			}
			
			for (ModifierGroup group : modifierProduct.getGroups()) {
				
				for (ModifierPacket modifierPacketItem : modifierPacket.getModifiers()){
					
					if (modifierPacketItem.isComment && group.isCommentGroup) {

						ModifierProduct selectedModifier = getModifierProductFromPacket(modifierPacketItem);
						group.getSelectedModifiers().add(selectedModifier);
						continue;
					}

					if (modifierPacketItem.modifierGroupId == group.modifiersGroupId) {

						ModifierProduct selectedModifier = getModifierProductFromPacket(modifierPacketItem);
						group.getSelectedModifiers().add(selectedModifier);

						if (modifierPacketItem.getModifiers().size() > 0)
							addModifiersFromPacket(modifierPacketItem, selectedModifier);
					}
				}
			}
		} catch (Exception ex) {
			
			sendException(ex);
		}
	}
	
	/**
	 * Copies a stored packet into a ModifierProduct. For a portioned item, the packet's price and
	 * measure are divided by getPortionMultiplier. getModifierPacketFromProduct multiplies them
	 * back, so a multiplier of 4 turns a packet price of 8.00 into a stored 2.00, and 2.00 back
	 * into 8.00.
	 */
	private ModifierProduct getModifierProductFromPacket(ModifierPacket modifierPacket) {
		
		ModifierProduct modifierProduct = new ModifierProduct();
		
		modifierProduct.productId = modifierPacket.productId;
		modifierProduct.productSizeId = modifierPacket.productSizeId;
		modifierProduct.lineId = modifierPacket.lineId;
		modifierProduct.numericLineId = modifierPacket.numericLineId;
		modifierProduct.orderLineNumber = modifierPacket.orderLineNumber;
		modifierProduct.modifiersGroupId = modifierPacket.modifierGroupId;
		modifierProduct.portionId = modifierPacket.portionId;
		modifierProduct.serviceId = modifierPacket.serviceId;
		modifierProduct.isNewService = modifierPacket.isNewService;
		modifierProduct.duration = modifierPacket.duration;
		modifierProduct.kitchenOrder = modifierPacket.kitchenOrder;
		modifierProduct.selectedUnits = modifierPacket.units;
		modifierProduct.name = modifierPacket.name;
		modifierProduct.isComment = modifierPacket.isComment;
		modifierProduct.modifierMeasuringUnitId = modifierPacket.measuringUnitId;
		
		// portionId 0 means the item was sold whole, so price and measure are copied unchanged.
		if (modifierPacket.portionId == 0) {
			
			modifierProduct.setPrice(modifierPacket.price);
			modifierProduct.modifierMeasure = modifierPacket.modifierMeasure;
			
		} else {
			
			if (modifierPacket.modifierMeasure != null) {
				
				// getPortionMultiplier is read after portionId has been copied onto
				// modifierProduct, which is why the portion id is assigned above.
				BigDecimal multiplier = BigDecimal.valueOf(modifierProduct.getPortionMultiplier());
				modifierProduct.modifierMeasure = modifierPacket.modifierMeasure.divide(multiplier, 4, RoundingMode.HALF_UP);
			}
			
			// new BigDecimal(double) keeps the full binary value of the quotient, with no rounding
			// to currency scale.
			double portionPrice = modifierPacket.price.doubleValue() / modifierProduct.getPortionMultiplier();
			
			modifierProduct.setPrice(new BigDecimal(portionPrice));
		}
		
		return modifierProduct;
	}
	
	/**
	 * Pushes product onto the stack even when it is already on top, makes it current and notifies
	 * the listener. It then opens a group: for a menu the first group without a full selection,
	 * otherwise the first group. When there is no such group the product's previous currentGroup
	 * stays as it was.
	 */
	public void setCurrentProduct(ModifierProduct product) {

		this.productStack.push(product);
		
		this.currentProduct = product;
		
		sendProductChanged(product);

		ModifierGroup currentGroup;
		if (this.currentProduct.isMenu)
			currentGroup = this.currentProduct.getFirstEmptyGroup();
		else
			currentGroup = this.currentProduct.getFirstGroup();
		
		if (currentGroup != null)
			setCurrentGroup(currentGroup);
		
	}
	
	/**
	 * Leaves a child product and resumes its parent. The stack must hold at least two entries,
	 * which callers ensure by calling this only when currentProduct is not mainProduct. If the
	 * parent's group is already full, navigation moves on, which can climb further up.
	 */
	private void setPreviousProduct() {
		
		// Clearing the child's group means a later visit to the child starts from its first group
		// instead of where this visit stopped.
		this.currentProduct.currentGroup = null; // no continuar en el grupo actual
		this.productStack.pop();
		
		this.currentProduct = this.productStack.peek();
		
		sendProductChanged(this.currentProduct);

		ModifierGroup parentGroup = this.currentProduct.currentGroup;
		if (parentGroup != null) {
			setCurrentGroup(parentGroup);
			// A non-menu group with no maximum reports Integer.MAX_VALUE spare units here, so it
			// never counts as full.
			if (getSpareUnitsInGroup(getCurrentGroup()) == 0)
				selectNextGroup();
		}
	}
	
	/**
	 * Resets the cursor to the root without picking a group; the main product keeps whatever
	 * currentGroup it had.
	 */
	public void returnToMainProduct() {
		
		clearProductStack();
		this.currentProduct = this.mainProduct;
		sendProductChanged(this.currentProduct);
	}
	
	private void clearProductStack() {
		
		// Keeps the bottom entry, the main product, so setPreviousProduct and peek still have a
		// root to return to.
		while (this.productStack.size() > 1) {
			
			this.productStack.pop();
		}
	}

	//-----------------------------group navigation----------------------------------
	public void selectGroup(ModifierGroup group) {

		setCurrentGroup(group);
	}

	/**
	 * The next group of the current product becomes current. When there is none, the main product
	 * finishes editing and a child product hands control back to its parent.
	 */
	public void selectNextGroup() {

		ModifierGroup nextGroup = this.currentProduct.getNextGroup();

		if (nextGroup != null) {
			setCurrentGroup(nextGroup);
		} else if (this.currentProduct == this.mainProduct) {
			sendEditionFinished();
		} else {
			setPreviousProduct();
		}
	}
	
	/**
	 * Like selectNextGroup but skips groups that are already full. When later groups exist but all
	 * are full, nothing happens and the cursor stays put. Finishing or climbing up happens only
	 * when there are no later groups at all.
	 */
	void selectNextNotCompletedGroup() {

		List<ModifierGroup> nextGroups = this.currentProduct.getNextGroups();
		if (nextGroups.size() > 0) {
			for (ModifierGroup group: nextGroups) {

				boolean completed = getSpareUnitsInGroup(group) == 0;
				if (!completed) {

					setCurrentGroup(group);
					return;
				}
			}
		} else if (this.currentProduct == this.mainProduct) {
			sendEditionFinished();
		} else {
			setPreviousProduct();
		}
	}

	/**
	 * Opens a group. On first open its modifiers are loaded from the loader, with allergen data
	 * attached. A new line with a single eligible modifier gets it auto-added and returns early.
	 * Otherwise per-modifier unit counters are rebuilt from the selected list, and on the group's
	 * first visit of a new line default units are added. The finally block marks the group visited
	 * on every path, including the early return and exceptions.
	 */
	private void setCurrentGroup(ModifierGroup group) {

		currentProduct.currentGroup = group;

		try {

			// An empty modifier list means the group has not been loaded yet;
			// closeAlternativeOrder relies on this by clearing the list to force a reload.
			if (group.getModifiers().size() == 0) {

				List<ModifierProduct> modifiers;
				
				if(this.currentProduct.isMenu)
					modifiers = this.groupsLoader.getMenuDishes(group.modifiersGroupId, priceListId);
				else
					modifiers = this.groupsLoader.getGroupModifiers(group.modifiersGroupId, priceListId);

				for(ModifierProduct modifier : modifiers) {
					
					try {
						
						modifier.hasAllergens = daoProduct.existsProductAllergens(modifier.productId);
						modifier.setAllergens(daoProduct.getCodedAllergens(modifier.productId));
						
					} catch (ConnectionException e) {
						
						// An allergen lookup failure only affects that one modifier, which keeps
						// its default allergen fields while loading continues.
						e.printStackTrace();
					}
				}

				group.setModifiers(modifiers);

				boolean hasLimits = group.getMinSelection() != 0 || group.getMaxSelection() != 0;
				// Auto-pick only when the single modifier is required (min above zero) or the
				// group has no limits at all. A group with only a maximum, such as min 0 and max
				// 2, is left for the user.
				if (isNew && group.getModifiers().size() == 1 && (group.getMinSelection() > 0 || !hasLimits)) {

					ModifierProduct modifier = group.getModifiers().get(0);

					// Menus pick one per menu ordered, while other products pick one. When min
					// equals max the count is multiplied, so two menus with a min=max=1 group pick
					// 2, and a plain product with min=max=3 picks 3.
					double units = this.currentProduct.selectedUnits;
					if (!this.currentProduct.isMenu)
						units = 1;

					if (group.getMinSelection() > 0 && group.getMinSelection() == group.getMaxSelection())
						units *= (double) group.getMinSelection();

					// A weight-sold item cannot be added directly; the group is shown first
					// because addProductAutoModifier only asks the listener for a weight.
					if (modifier.isSoldByWeight)
						sendGroupChanged(group);

					addProductAutoModifier(units, modifier);
					return;
				}
			} else
				group.clearSelectedUnits();

			for (ModifierProduct selectedModifier: group.getSelectedModifiers()) {

				ModifierProduct modifier = group.getModifier(selectedModifier.productId);
				if (modifier != null) {

					// Divisible groups count a selected portion through getUnitsPerQuarter, so the
					// counter reflects the portion rather than the raw unit count.
					modifier.addSelectedUnits(group.isDivisible ? group.getUnitsPerQuarter(selectedModifier.portionId, selectedModifier.selectedUnits) : selectedModifier.selectedUnits);
				}
			}

			if (!previouslySelectedGroups.contains(group) && isNew) {

				ModifierProduct productChanged = this.currentProduct;
				for (ModifierProduct mod : group.getModifiers()) {

					if (mod.getModifierDefaultUnits() > 0) {
						if (group.isDivisible)
							addModifierWithPortion(mod, 5, mod.getModifierDefaultUnits());
						else
							addModifier(mod.getModifierDefaultUnits(), mod,false);

						if (!group.equals(getCurrentGroup())) {
							currentProduct.currentGroup = group;
						}
					}
				}

				// A default modifier with its own groups makes addModifier descend, so
				// currentProduct changes. The group is marked visited before the recursive
				// setCurrentGroup so defaults are not added twice, and the original product is
				// pushed back on the stack.
				if (!this.currentProduct.equals(productChanged)) {

					if (!previouslySelectedGroups.contains(group))
						previouslySelectedGroups.add(group);

					setCurrentProduct(productChanged);
					setCurrentGroup(group);
				}
			}

			sendGroupChanged(group);
			
		} catch (Exception ex) {
			sendException(ex);
		} finally {

			if (!previouslySelectedGroups.contains(group))
				previouslySelectedGroups.add(group);
		}
	}
	
	/**
	 * Returns null before any main product exists; otherwise the current product's open group,
	 * which may itself be null.
	 */
	public ModifierGroup getCurrentGroup() {
		
		if (this.currentProduct != null)
			return this.currentProduct.currentGroup;
		return null; 
	}

	//-----------comment functions----------------
	public void addComment(String comment, int commentsTypeId) {

		ModifierProduct commentProduct = commentBuilder.addComment(comment, commentsTypeId);

		this.currentProduct.getCommentsGroup().getSelectedModifiers().add(commentProduct);

		setCurrentGroup(this.currentProduct.getCommentsGroup());

		sendProductChanged(this.currentProduct);
		sendModifierAdded(true, ModifierSelectionError.NONE, commentProduct);
	}

	/**
	 * Attaches the comment to the given product without moving the cursor or sending a product
	 * change, only the modifier-added event.
	 */
	public void addComment(ModifierProduct modifierProduct, String comment, int commentsTypeId) {

		ModifierProduct commentProduct = commentBuilder.addComment(comment, commentsTypeId);

		modifierProduct.getCommentsGroup().getSelectedModifiers().add(commentProduct);

		sendModifierAdded(true, ModifierSelectionError.NONE, commentProduct);
	}

	/**
	 * Adds a modifier chosen automatically, without the spare-unit checks addModifier applies. A
	 * weight-sold modifier only triggers a weight request to the listener. Otherwise the modifier
	 * is added or merged into the current group and given a measure. If its size has automatic
	 * modifiers the builder descends into them; otherwise it advances to the next group that is
	 * not full.
	 */
	public void addProductAutoModifier(double units, ModifierProduct modifier) {

		try {
			if (modifier.isSoldByWeight) {
				if (this.listener != null)
					this.listener.onWeightSelectionIsRequired(modifier);
				return;
			}

			ProductSize modifierSize = daoProduct.getProductSize(modifier.productId, modifier.productSizeId);

			ModifierProduct modProduct = addModifierToCurrentGroup(modifier, modifierSize, units);

			// A measure set on the modifier itself wins when it is non-zero with a positive unit
			// id. Otherwise the size's format measure is used when the size's unit id is above 1,
			// and with neither the measure stays as addModifierToCurrentGroup set it.
			if (modifier.modifierMeasure != null && modifier.modifierMeasure.doubleValue() != 0 && modifier.modifierMeasuringUnitId > 0) {

				modProduct.modifierMeasure = modifier.modifierMeasure;
				modProduct.modifierMeasuringUnitId = modifier.modifierMeasuringUnitId;

			} else {

				if (modifierSize.measuringUnitId > 1) {

					modProduct.modifierMeasure = modifierSize.getFormatMeasure();
					modProduct.modifierMeasuringUnitId = modifierSize.measuringUnitId;
				}
			}

			sendModifierAdded(true, ModifierSelectionError.NONE, modProduct);

			if (daoModifier.hasAutoModifiers(modifierSize.productSizeId)) {

				List<ModifierGroup> modifierGroups = groupsLoader.getModifierGroups(modifierSize.productSizeId, priceListId, true);

				modProduct.setGroups(modifierGroups);

				setCurrentProduct(modProduct);

			} else
				selectNextNotCompletedGroup();
		} catch (Exception ex) {
			sendException(ex);
		}
	}
	
	/**
	 * Adds a user-picked modifier, or changes its units when isEdit is set, checking the group's
	 * room first. A full single-choice group replaces its selection instead of refusing.
	 * Afterwards the builder either descends into the modifier's own groups or decides whether the
	 * group is complete and moves on.
	 */
	public void addModifier(double modifierUnits, ModifierProduct modifier, boolean isEdit) {
		
		try {
			
			if (modifier.isMenu) {
				
				sendModifierAdded(
						false, ModifierSelectionError.MODIFIER_IS_MENU, modifier);
				
				return;
			}
			
			// When editing, the modifier's current units are added back to the spare count because
			// they are being replaced. With max 3 all taken and a modifier holding 2 being edited,
			// the spare count is 0+2=2, so 2 is accepted and 3 is refused unless replacement
			// applies. The int cast drops any fraction.
			int units = 0;
			if (isEdit)
				units = (int) modifier.selectedUnits;
			
			int currentGroupSpareUnits = getSpareUnitsInGroup(getCurrentGroup()) + units;
			
			boolean canReplace = canReplaceSelection(modifierUnits, currentGroupSpareUnits);

			if (configuration.isHairDresserLicense())
				canReplace = false;
			
			// A weight-sold modifier occupies one unit whatever its weight, so it needs at least
			// one spare unit.
			if ((!modifier.isSoldByWeight && modifierUnits > currentGroupSpareUnits) || (modifier.isSoldByWeight && 1 > currentGroupSpareUnits)) {
				
				if (!canReplace) {

					sendModifierAdded(false, ModifierSelectionError.SELECTION_UNITS_EXCEEDED, modifier);
					return;
				}
			}

			List<ProductSize> modifierSizes = daoProduct.getProductSizes(modifier.productId);

			ProductSize modifierSize = null;
			
			//Is modifier selection sized?
			for (ProductSize sizeItem : modifierSizes) {
				if (sizeItem.productSizeId == modifier.productSizeId) {
					modifierSize = sizeItem;
					break;
				}
			}
			
			//if modifier selection is not sized we get the first size
			if (modifierSize == null) {

				if (modifierSizes.size() > 0)
					modifierSize = modifierSizes.get(0);
				else
					return;
			}

			ModifierProduct modProduct;

			// Replacement happens only when the group is exactly full and canReplaceSelection
			// allowed it.
			if (currentGroupSpareUnits == 0 && canReplace) {

				modProduct = replaceModifierFromCurrentGroup(modifier, modifierSize, modifierUnits);

			} else {

				if (isEdit) {

					modProduct = changeModifierUnitsFromCurrentGroup(modifier, modifierUnits);

				} else {

					modProduct = addModifierToCurrentGroup(modifier, modifierSize, modifierUnits);
				}
			}

			if (modifier.modifierMeasure != null && modifier.modifierMeasure.doubleValue() != 0 && modifier.modifierMeasuringUnitId > 0) {

				modProduct.modifierMeasure = modifier.modifierMeasure;
				modProduct.modifierMeasuringUnitId = modifier.modifierMeasuringUnitId;

			} else {

				if (modifierSize.measuringUnitId > 1) {

					modProduct.modifierMeasure = modifierSize.getFormatMeasure();
					modProduct.modifierMeasuringUnitId = modifierSize.measuringUnitId;
				}
			}

			boolean hasAutoModifiers = daoModifier.hasAutoModifiers(modifierSize.productSizeId);

			List<ModifierGroup> modifierGroups = null;
			if (hasAutoModifiers)
				modifierGroups = this.groupsLoader.getModifierGroups(modifierSize.productSizeId, priceListId, false);
			
			// The modifier is made current before the added event is sent, so listeners see the
			// child product already open.
			if (hasAutoModifiers && modifierGroups != null && !modifierGroups.isEmpty()) {

				modProduct.setGroups(modifierGroups);
				setCurrentProduct(modProduct);
				sendModifierAdded(true, ModifierSelectionError.NONE, modProduct);
				
			} else {

				sendModifierAdded(true, ModifierSelectionError.NONE, modProduct);

				// The check is on the current product's size, not on the modifier's.
				boolean modHasOnlyAutoModifiers = daoModifier.hasOnlyAutoModifiers(this.currentProduct.productSizeId);

				int defaultUnits = getCurrentGroup().getDefaultUnits();
				int selectedDefaultUnits = getCurrentGroup().getSelectedDefaultUnits();
				if (!modHasOnlyAutoModifiers && defaultUnits > 0) {
					
					// For a new line, once the group's default units are all selected, navigation
					// moves to the next incomplete group without looking at the spare count below.
					if (defaultUnits == selectedDefaultUnits) {
						
						if (isNew) {
							selectNextNotCompletedGroup();
							return;
						}
					}
				}

				// The spare count was taken before the add, so equality means this pick filled the
				// group exactly. With max 2, one already chosen and one more added, spare was 1
				// and the group is now full, so the next incomplete group opens. A group with
				// default units stays open while its selected default units are at least its total
				// selected units.
				if ((!modifier.isSoldByWeight && modifierUnits == currentGroupSpareUnits) || (modifier.isSoldByWeight && 1 == currentGroupSpareUnits)) {

					int maxReachedUnits = getCurrentGroup().getSelectedUnits();
					if (defaultUnits != 0) {

						if (selectedDefaultUnits >= maxReachedUnits) {
							return;
						}
					}

					selectNextNotCompletedGroup();
				}
			}
			
		} catch (Exception ex) {
			sendException(ex);
		}
	}
	
	/**
	 * For menus, first-level limits scale with the number of menus ordered: max 1 with 3 menus
	 * gives 3. The units are truncated to int, so 2.5 menus count as 2. A null group yields 0.
	 */
	public int getMaxUnitsInGroup(ModifierGroup group) {
		
		if (group == null)
			return 0;
		
		int max = group.getMaxSelection();
		
		if (getMainProduct().isMenu && group.isFirstLevel)
			max *= (int) getMainProduct().selectedUnits;
		
		return max;
	}
	
	/**
	 * Same scaling as getMaxUnitsInGroup applied to the minimum, with 0 for a null group.
	 */
	public int getMinUnitsInGroup(ModifierGroup group) {
		
		if (group == null)
			return 0;
		
		int min = group.getMinSelection();
		
		if (getMainProduct().isMenu && group.isFirstLevel)
			min *= (int) getMainProduct().selectedUnits;
		
		return min;
	}
	
	/**
	 * Counts how many more units the group accepts for the current product. Menu groups treat a
	 * maximum of 0 as 1 and scale by the current product's units, with no first-level check. With
	 * 2 menus and one dish chosen that gives 1*2-1=1, and an over-filled group gives a negative
	 * result. Non-menu groups with no maximum are unlimited and return Integer.MAX_VALUE.
	 */
	private int getSpareUnitsInGroup(ModifierGroup modifierGroup) {
		
		int max = 0;
		int selectedUnits = modifierGroup.getSelectedUnits();

		if (this.currentProduct.isMenu) {
			
			max = Math.max(modifierGroup.getMaxSelection(), 1);
			
			max *= (int) this.currentProduct.selectedUnits;
			
			return max - selectedUnits;
		}
		
		max = modifierGroup.getMaxSelection();
		if (max == 0)
			return Integer.MAX_VALUE;
		
		int currentGroupAvailableUnits = max - selectedUnits;
		
		return currentGroupAvailableUnits;
	}

	/**
	 * Reports whether a required group still lacks selections; a group with no minimum never does.
	 * For divisible groups the per-quarter shortfalls are summed. With min 1, nothing chosen gives
	 * 4≥1, true; a whole item gives 0, false; one half gives [0,1,1,0], total 2, true. Over-filled
	 * quarters count negative and can offset others.
	 */
	public boolean existsRemainingUnitsInGroup(ModifierGroup group) {

		int min = getMinUnitsInGroup(group);

		if (min == 0)
			return false;

		if (group.isDivisible) {

			int[] unitsLeft = getMinimumUnitsPerQuarter(group);
			int totalMissing = unitsLeft[0] + unitsLeft[1] + unitsLeft[2] + unitsLeft[3];

			return totalMissing >= min;
		} else {
			int selectedUnits = group.getSelectedUnits();
			return min > 0 && selectedUnits < min;
		}
	}
	
	//Do not permit to replace if units > 1 and the maximum is 1
	private boolean canReplaceSelection(double modifierUnits, int currentGroupSpareUnits) {
		
		if (modifierUnits > 1)
			return false;
		
		if (currentGroupSpareUnits != 0)
			 return false;
	
		ModifierGroup group = getCurrentGroup();
		
		if (this.currentProduct.isMenu) {
			
			if (this.currentProduct.selectedUnits > 1 || group.getMaxSelection() > 1)
				return false;

			return true;
		} 
		
		return group.getMaxSelection() == 1;
	}
	
	/**
	 * Adds modifier to the open group, merging into an existing selection of the same product and
	 * size when that selection has no groups of its own. Hairdresser items with a duration and
	 * weight-sold items are never merged. A new entry takes its kitchen order and group id from
	 * the group. The catalog modifier's counter is raised in both cases, and the open group must
	 * not be null.
	 */
	private ModifierProduct addModifierToCurrentGroup(ModifierProduct modifier, ProductSize modifierSize, double selectedUnits) {

		ModifierProduct backUpModifier = this.currentProduct.currentGroup.getSelectedModifier(modifier.productId, modifierSize.productSizeId);

		if(configuration.isHairDresserLicense() && modifier.duration > 0)
			backUpModifier = null;

		if(modifier.isSoldByWeight)
			backUpModifier = null;

		if (backUpModifier != null && backUpModifier.getGroups().size() == 0) {
			
			// The remaining price is read before the counters are raised, so it reflects the state
			// before this add.
			double netPriceToMaintain = getCurrentGroup().getRemainingPrice(modifier, this.currentProduct);
			
			backUpModifier.addSelectedUnits(selectedUnits); //group selected units all modifiers
			modifier.addSelectedUnits(selectedUnits); //group selected units sold product size
			
			if (!this.currentProduct.isMenu) {
				// The merged per-unit price charges only units above the defaults, spread over all
				// units. With price 1.00, one default unit, one main unit and a remaining price of
				// 0, after the add there are 2 units: (2-1)*1*1.00 = 1.00, divided by 2 gives 0.50
				// each. A negative result becomes 0 only when defaults exist. Menus keep the
				// existing price.
				double newPrice = (modifier.selectedUnits - modifier.getModifierDefaultUnits()) * this.currentProduct.selectedUnits * modifier.getPrice().doubleValue();
				newPrice -= netPriceToMaintain;

				if (newPrice < 0 && modifier.getModifierDefaultUnits() > 0)
					newPrice = 0;

				newPrice /= modifier.selectedUnits; // get the amount per unit

				if (this.taxExemption != null)
					newPrice = recalculatePriceWithTaxExemption(BigDecimal.valueOf(newPrice), this.taxExemption).doubleValue();

				backUpModifier.setPrice(new BigDecimal(newPrice));
			}

			return backUpModifier;

		} else {
			
			ModifierProduct modifierMenuProduct = new ModifierProduct();
			
			modifierMenuProduct.productId = modifier.productId;
			modifierMenuProduct.productSizeId = modifierSize.productSizeId;
			modifierMenuProduct.name = modifier.name;
			modifierMenuProduct.isMenu = false;
			modifierMenuProduct.isSized = modifier.isSized;
			modifierMenuProduct.image = modifier.image;
			modifierMenuProduct.kitchenOrder = currentProduct.currentGroup.kitchenOrder;
			modifierMenuProduct.duration = modifier.duration;
			modifierMenuProduct.isSoldByWeight = modifier.isSoldByWeight;
			
			if (modifier.getPrice() != null) {
				
				BigDecimal productPrice = modifier.getPrice();
				
				if(!this.currentProduct.isMenu) {
					
					// Outside menus, a new entry's price is the catalog price times the main
					// product's units, less the group's remaining price. It is clamped to zero
					// only when the modifier has default units; a menu entry keeps the catalog
					// price.
					double orderddUnitPrice = this.currentProduct.selectedUnits * modifier.getPrice().doubleValue();
					double netPriceToMaintain = getCurrentGroup().getRemainingPrice(null, this.currentProduct);
					double newNetPrice = orderddUnitPrice - netPriceToMaintain;
					productPrice = new BigDecimal(newNetPrice);
					
					if (newNetPrice < 0 && modifier.getModifierDefaultUnits() > 0)
						productPrice = BigDecimal.ZERO;
				}
				
				if (this.taxExemption != null)
					productPrice = recalculatePriceWithTaxExemption(productPrice, this.taxExemption);

				modifierMenuProduct.setPrice(productPrice);
			} else {
				modifierMenuProduct.setPrice(BigDecimal.ZERO);
			}
			
			modifierMenuProduct.modifiersGroupId = currentProduct.currentGroup.modifiersGroupId;
			modifierMenuProduct.modifierMeasure = modifier.modifierMeasure;
			modifierMenuProduct.measuringFormatId = modifierSize.measuringFormatId;
			modifierMenuProduct.modifierMeasuringUnitId = modifierSize.measuringUnitId;
			modifierMenuProduct.setModifierDefaultUnits(modifier.getModifierDefaultUnits());
			modifierMenuProduct.selectedUnits = selectedUnits;

			currentProduct.currentGroup.getSelectedModifiers().add(modifierMenuProduct);
			
			modifier.addSelectedUnits(selectedUnits); //group selected units
			
			return modifierMenuProduct;
		}
	}
	
	/**
	 * Clears every selection in the open group, then adds the new one as a fresh entry.
	 */
	private ModifierProduct replaceModifierFromCurrentGroup(ModifierProduct modifier, ProductSize modifierSize, double selectedUnits) {
		
		removeGroupSelection();
		
		return addModifierToCurrentGroup(modifier, modifierSize, selectedUnits);
	}
	
	/**
	 * The group adjusts its own totals first; the returned object is the modifier passed in, so
	 * addModifier then sets measure fields on that same object.
	 */
	private ModifierProduct changeModifierUnitsFromCurrentGroup(ModifierProduct modifier, double selectedUnits) {
		
		if (this.currentProduct != null && this.currentProduct.currentGroup != null) {
			
			this.currentProduct.currentGroup.changeModifierUnits(modifier, selectedUnits);
		}
		
		modifier.selectedUnits = selectedUnits;
		
		return modifier;
	}
	
	/**
	 * Adds a modifier as a portion (a quarter, a half or the whole) of a divisible group. Every
	 * quarter the portion covers must have room, always using the product's first size. An
	 * existing entry with the same portion is merged, else a new one is created. Prices are
	 * clamped at zero whether or not defaults exist.
	 */
	public void addModifierWithPortion(ModifierProduct modifier, int portionId, double selectedUnits) {
		
		try {
			
			if (!hasPortionSpareUnits(portionId)) {
				
				sendModifierAdded(
						false, ModifierSelectionError.SELECTION_UNITS_EXCEEDED, modifier);
				
				return;
			}
			
			List<ProductSize> modifierSizes = daoProduct.getProductSizes(modifier.productId);
			ProductSize modifierSize = modifierSizes.get(0);
			
			ModifierGroup currentGroup = this.currentProduct.currentGroup;
			
			ModifierProduct backUpModifier = currentGroup.getSelectedModifierWithPortion(modifier.productId, modifierSize.productSizeId, portionId);
			
			// portionsToSell is the selection expressed through the group's getUnitsPerQuarter and
			// drives both the catalog counter and the price split.
			double portionsToSell = currentGroup.getUnitsPerQuarter(portionId, selectedUnits);
			
			if (backUpModifier != null) {

				double netPriceToMaintain = currentGroup.getRemainingPrice(backUpModifier, this.currentProduct, portionId);
				
				backUpModifier.addSelectedUnits(selectedUnits); //group selected units all modifiers
				modifier.addSelectedUnits(portionsToSell); //group selected units sold product size
				
				if (modifier.getPrice() != null) {
					
					double orderedPrice = (modifier.selectedUnits - modifier.getModifierDefaultUnits()) * this.currentProduct.selectedUnits * modifier.getPrice().doubleValue();
					
					// When the portion conversion leaves the units unchanged, the price is split
					// over the catalog counter. Otherwise it is split over the entry's units times
					// the portion count.
					double portionedUnits = selectedUnits == portionsToSell ? modifier.selectedUnits : backUpModifier.selectedUnits * portionsToSell;
					
					double orderedNetPrice = orderedPrice - netPriceToMaintain;

					if (orderedNetPrice < 0)
						orderedNetPrice = 0;

					orderedNetPrice /= portionedUnits; // get the amount per unit

					if (this.taxExemption != null)
						orderedNetPrice = recalculatePriceWithTaxExemption(BigDecimal.valueOf(orderedNetPrice), this.taxExemption).doubleValue();

					backUpModifier.setPrice(new BigDecimal(orderedNetPrice));
				}
				
			} else {
				
				backUpModifier = new ModifierProduct();
				
				backUpModifier.productId = modifier.productId;
				backUpModifier.productSizeId = modifierSize.productSizeId;
				backUpModifier.name = modifier.name;
				backUpModifier.isMenu = false;
				backUpModifier.isSized = modifier.isSized;
				backUpModifier.modifiersGroupId = currentGroup.modifiersGroupId;
				backUpModifier.modifierMeasure = modifier.modifierMeasure;
				backUpModifier.modifierMeasuringUnitId = modifier.modifierMeasuringUnitId;
				backUpModifier.setModifierDefaultUnits(modifier.getModifierDefaultUnits());
				backUpModifier.selectedUnits = selectedUnits;
				backUpModifier.portionId = portionId;
				
				if (modifier.getPrice() != null) {
					
					double orderedPrice = this.currentProduct.selectedUnits * modifier.getPrice().doubleValue();
					
					// For a new entry the remaining price is shared out per portion and the result
					// is not divided by units, unlike the merge branch.
					double netPriceToMaintain = currentGroup.getRemainingPrice(null, this.currentProduct, portionId) / portionsToSell;
					
					double orderedNetPrice = orderedPrice - netPriceToMaintain;

					if (orderedNetPrice < 0)
						orderedNetPrice = 0;

					if (this.taxExemption != null)
						orderedNetPrice = recalculatePriceWithTaxExemption(BigDecimal.valueOf(orderedNetPrice), this.taxExemption).doubleValue();

					backUpModifier.setPrice(new BigDecimal(orderedNetPrice));
				}

				currentProduct.currentGroup.getSelectedModifiers().add(backUpModifier);

				modifier.addSelectedUnits(portionsToSell); //group selected units
			}

			sendModifierAdded(true, ModifierSelectionError.NONE, backUpModifier);

		} catch (Exception ex) {

			sendException(ex);
		}
	}
	
	/**
	 * Projects every selected portion onto four quarter slots. Portions 1 to 4 each fill one slot,
	 * 5 fills all four, 6 fills slots 1 and 4, 7 fills 2 and 3, 8 fills 1 and 2, and 9 fills 3 and
	 * 4. One whole plus one portion-6 item gives [2,1,1,2]. Other portion ids, such as 0, add
	 * nothing. The compound += on int drops any fractional units.
	 */
	private int[] getCurrentUnitsSelectedPerQuarter(ModifierGroup group) {
		
		int[] currentUnits = new int[]{0, 0, 0, 0};
		
		for (ModifierProduct selectedModifier : group.getSelectedModifiers()) {
			
			switch (selectedModifier.portionId) {
				case 1:
					
					currentUnits[0] += selectedModifier.selectedUnits;
					break;
					
				case 2:
					
					currentUnits[1] += selectedModifier.selectedUnits;
					break;
					
				case 3:
					
					currentUnits[2] += selectedModifier.selectedUnits;
					break;
					
				case 4:
					
					currentUnits[3] += selectedModifier.selectedUnits;
					break;
					
				case 5: // --- As it is being sold completely, it is as if it were taking all the portions
					
					currentUnits[0] += selectedModifier.selectedUnits;
					currentUnits[1] += selectedModifier.selectedUnits;
					currentUnits[2] += selectedModifier.selectedUnits;
					currentUnits[3] += selectedModifier.selectedUnits;
					break;
					
				case 6: // --- Half pizza (first half)
					
					currentUnits[0] += selectedModifier.selectedUnits;
					currentUnits[3] += selectedModifier.selectedUnits;
					break;
					
				case 7: // --- Half pizza (second half)
					
					currentUnits[1] += selectedModifier.selectedUnits;
					currentUnits[2] += selectedModifier.selectedUnits;
					break;
					
				case 8: // --- Half pizza (first half)
					
					currentUnits[0] += selectedModifier.selectedUnits;
					currentUnits[1] += selectedModifier.selectedUnits;
					break;
					
				case 9: // --- Half pizza (second half)
					
					currentUnits[2] += selectedModifier.selectedUnits;
					currentUnits[3] += selectedModifier.selectedUnits;
					break;
			}
		}
		
		return currentUnits;
	}

	/**
	 * For a divisible group with a maximum, returns room left per quarter, floored at zero: max 2
	 * with [2,1,1,2] gives [0,1,1,0]. Otherwise it returns the minimum shortfall instead, which is
	 * all zeros unless the group is divisible with a minimum.
	 */
	public int[] getRemainingUnitsPerQuarter(ModifierGroup group) {

		if (group.isDivisible && group.getMaxSelection() > 0) {

			int[] currentUnits = getCurrentUnitsSelectedPerQuarter(group);

			currentUnits[0] = Math.max(group.getMaxSelection() - currentUnits[0], 0);
			currentUnits[1] = Math.max(group.getMaxSelection() - currentUnits[1], 0);
			currentUnits[2] = Math.max(group.getMaxSelection() - currentUnits[2], 0);
			currentUnits[3] = Math.max(group.getMaxSelection() - currentUnits[3], 0);

			return currentUnits;
		}

		return getMinimumUnitsPerQuarter(group);
	}

	/**
	 * Returns min minus used per quarter, without flooring. Negative entries mean a quarter is
	 * over the minimum, and existsRemainingUnitsInGroup sums them as they are.
	 */
	public int[] getMinimumUnitsPerQuarter(ModifierGroup group) {

		if (group.isDivisible && group.getMinSelection() > 0) {

			int[] currentUnits = getCurrentUnitsSelectedPerQuarter(group);

			currentUnits[0] = group.getMinSelection() - currentUnits[0];
			currentUnits[1] = group.getMinSelection() - currentUnits[1];
			currentUnits[2] = group.getMinSelection() - currentUnits[2];
			currentUnits[3] = group.getMinSelection() - currentUnits[3];

			return currentUnits;
		}

		return new int[]{0, 0, 0, 0};
	}

	/**
	 * With no maximum there is always room. Otherwise every quarter the portion covers must be
	 * below the maximum: with max 1 and quarter 1 used, portion 6 is refused and portion 7
	 * accepted. An unknown portion id is refused when a maximum exists.
	 */
	private boolean hasPortionSpareUnits(int portionId) {

		ModifierGroup group = this.currentProduct.currentGroup;

		int max = group.getMaxSelection();
		if (max > 0) {

			int[] currentUnits = getCurrentUnitsSelectedPerQuarter(group);
			boolean hasSpareUnits = true;

			switch (portionId) {
				case 1:

					if (currentUnits[0] >= max)
						hasSpareUnits = false;
					break;

				case 2:

					if (currentUnits[1] >= max)
						hasSpareUnits = false;
					break;

				case 3:

					if (currentUnits[2] >= max)
						hasSpareUnits = false;
					break;

				case 4:

					if (currentUnits[3] >= max)
						hasSpareUnits = false;
					break;

				case 5:

					if (currentUnits[0] >= max || currentUnits[1] >= max || currentUnits[2] >= max || currentUnits[3] >= max)
						hasSpareUnits = false;
					break;

				case 6:

					if (currentUnits[0] >= max || currentUnits[3] >= max)
						hasSpareUnits = false;
					break;

				case 7:

					if (currentUnits[1] >= max || currentUnits[2] >= max)
						hasSpareUnits = false;
					break;

				case 8:

					if (currentUnits[0] >= max || currentUnits[1] >= max)
						hasSpareUnits = false;
					break;

				case 9:

					if (currentUnits[2] >= max || currentUnits[3] >= max)
						hasSpareUnits = false;
					break;

				default:

					return false;
			}

			return hasSpareUnits;
		}

		return true;
	}
	
	/**
	 * Loads every group for an already chosen product and opens it, sending a modifier-added event
	 * with added=false. A product without groups gets a localized exception instead.
	 */
	public void assignAllGroupsToProduct(ModifierProduct product) {
		
		try {
			
			product.setGroups(groupsLoader.getModifierGroups(product.productSizeId, priceListId, false));
			
			if (product.getGroups().size() > 0) {
				
				this.setCurrentProduct(product);
				sendModifierAdded(false, ModifierSelectionError.NONE, product);
				
			} else {
				this.listener.onException(new Exception(MsgCloud.getMessage("ProductWithoutModifiers")));
			}
			
		} catch (Exception ex) {
			
			if (this.listener != null)
				this.listener.onException(ex);
		}
	}
	
	/**
	 * Moves the cursor to the group holding a given selected modifier, compared by reference. A
	 * first-level hit returns to the main product and stops. A hit one level down rebuilds the
	 * stack as main product plus that parent and keeps scanning. Deeper levels are not searched,
	 * so a modifier nested further leaves the cursor unchanged.
	 */
	public void moveToModifier(ModifierProduct modifier) {
		
		for (ModifierGroup group : getMainProduct().getGroups()) {
			
			for (ModifierProduct modifierItem : group.getSelectedModifiers()) {
				
				if (modifierItem == modifier) {
					
					if (getCurrentProduct() != getMainProduct()) {
						
						returnToMainProduct();
					}
					
					selectGroup(group);
					
					return;
				}
				
				if (modifierItem.getGroups().size() > 0) {
					
					for (ModifierGroup subGroup : modifierItem.getGroups()) {
						
						for (ModifierProduct subModifier : subGroup.getSelectedModifiers()) {
							
							if (subModifier == modifier) {
								
								clearProductStack();
								setCurrentProduct(modifierItem);
								modifierItem.currentGroup = subGroup;
								
								selectGroup(subGroup);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Group counterpart of moveToModifier with the same two-level reach: main groups directly, and
	 * groups of their selected modifiers after resetting the stack.
	 */
	private void moveToGroup(ModifierGroup group) {
		
		for (ModifierGroup groupItem : getMainProduct().getGroups()) {
			
			if (groupItem == group) {
				
				if (getCurrentProduct() != getMainProduct()) {
					
					returnToMainProduct();
				}
				
				selectGroup(groupItem);
				
				return;
			}
			
			for (ModifierProduct modifier : groupItem.getSelectedModifiers()) {
				
				if (modifier.getGroups().size() > 0) {
					
					for (ModifierGroup subGroup : modifier.getGroups()) {
						
						if (subGroup == group) {
							
							clearProductStack();
							setCurrentProduct(modifier);
							modifier.currentGroup = subGroup;
							
							selectGroup(subGroup);
						}
					}
				}
			}
		}
	}
	
	/**
	 * The open group is checked first and kept if it is short; otherwise the whole tree is
	 * searched and the cursor jumps to the first short group that moveToGroup can reach.
	 */
	public boolean checkIfSelectionMissing() {
		
		if (getCurrentGroup() != null) {
			
			if (existsRemainingUnitsInGroup(getCurrentGroup()))
				return true;
		}
		
		return checkIfSelectionMissingInProduct(getMainProduct());
	}
	
	/**
	 * Searches depth first, checking each group before descending into its selections, so a short
	 * parent group is reported before short groups nested below it.
	 */
	private boolean checkIfSelectionMissingInProduct(ModifierProduct product) {
		
		if (product.getGroups() == null || product.getGroups().size() == 0)
			return false;
		
		for (ModifierGroup group : product.getGroups()) {
			
			if (existsRemainingUnitsInGroup(group)) {
				
				moveToGroup(group);				
				return true;
			}
			
			if (group.getSelectedModifiers().size() > 0) {
				
				for (ModifierProduct modifier : group.getSelectedModifiers()) {
					
					if (checkIfSelectionMissingInProduct(modifier))
						return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Serializes the tree: the main product is level 0, its selections level 1, their selections
	 * level 2, and so on. Each child packet is nested in its parent's modifier list.
	 */
	public ModifierPacket getModifierPacket() {
		
		ModifierPacket modifierPacket = getModifierPacketFromProduct(mainProduct, 0);
		
		addChildrenModifiers(modifierPacket, this.mainProduct, 0);
		
		return modifierPacket;
	}
	
	private void addChildrenModifiers(ModifierPacket modifierPacket, ModifierProduct product, int level) {

		for (ModifierGroup group : product.getGroups()) {
			
			if (group.getSelectedModifiers().size() > 0) {
				
				// level rises once per group that has selections and drops again after it, so
				// selections in sibling groups share the same level.
				level++;
				
				for (ModifierProduct selectedModifier : group.getSelectedModifiers()) {
					
					ModifierPacket childrenModifierPacket = getModifierPacketFromProduct(selectedModifier, level);
					modifierPacket.getModifiers().add(childrenModifierPacket);
					addChildrenModifiers(childrenModifierPacket, selectedModifier, level);
				}
				
				level--;
			}
		}
	}
	
	/**
	 * Copies one product into a packet. A portioned item's stored per-portion price and measure
	 * are multiplied by getPortionMultiplier, reversing the division in
	 * getModifierProductFromPacket. Whole items are copied as they are.
	 */
	public ModifierPacket getModifierPacketFromProduct(ModifierProduct product, int level) {

		ModifierPacket modifierPacket = new ModifierPacket();
		
		modifierPacket.lineId = product.lineId;
		modifierPacket.numericLineId = product.numericLineId;
		modifierPacket.productId = product.productId;
		modifierPacket.productSizeId = product.productSizeId;
		modifierPacket.level = level;
		modifierPacket.modifierGroupId = product.modifiersGroupId;
		modifierPacket.isMenu = product.isMenu;
		modifierPacket.portionId = product.portionId;
		modifierPacket.units = product.selectedUnits;
		modifierPacket.kitchenOrder = product.kitchenOrder;
		modifierPacket.isComment = product.isComment;
		modifierPacket.serviceId = product.serviceId;
		modifierPacket.isNewService = product.isNewService;
		modifierPacket.duration = product.duration;
		modifierPacket.measuringUnitId = product.modifierMeasuringUnitId;
		modifierPacket.measuringFormatId = product.measuringFormatId;
		
		if (modifierPacket.portionId > 0) {
			
			if (product.modifierMeasure != null) {

				BigDecimal multiplier = BigDecimal.valueOf(product.getPortionMultiplier());
				modifierPacket.modifierMeasure = multiplier.multiply(product.modifierMeasure);
			}

			double portionPrice = product.getPortionMultiplier() * product.getPrice().doubleValue();

			modifierPacket.price = new BigDecimal(portionPrice);
			
		} else {
			
			modifierPacket.modifierMeasure = product.modifierMeasure;
			modifierPacket.price = product.getPrice();
		}
		
		modifierPacket.name = product.name;

		return modifierPacket;
	}
	
	void removeGroupSelection() {
		
		if (this.currentProduct != null && this.currentProduct.currentGroup != null) {
			this.currentProduct.currentGroup.removeSelection();
		}
	}
	
	/**
	 * Comments are removed by asking every group of the main product; other modifiers only through
	 * the open group of the current product.
	 */
	void removeSelectedModifier(ModifierProduct modifier) {

		if (modifier.isComment) {

			for (ModifierGroup group : this.mainProduct.getGroups()) {
				group.removeSelectedModifier(modifier, this.currentProduct);
			}
		} else {
			this.currentProduct.currentGroup.removeSelectedModifier(modifier, this.currentProduct);
		}
	}
	
	//We find the modifier to remove in the product tree
	void removeModifier(ModifierProduct modifier) {

		// Each group of the main product is asked to remove the modifier, with the current product
		// passed along.
		for (ModifierGroup group : this.mainProduct.getGroups()) {
			group.removeSelectedModifier(modifier, this.currentProduct);
		}
	}

	/**
	 * Adds another course's dishes into the open menu group. Dishes from an earlier alternative
	 * (non-zero sourceGroupId) are dropped first, walking backwards so removals do not shift
	 * indices not yet visited. The new dishes are tagged with the selection group's id and their
	 * counters set from what is already selected.
	 */
	public void openAlternativeOrder(ModifierGroup selectionGroup) {

		ModifierGroup currentGroup = getCurrentGroup();

		try {

			for(int i = currentGroup.getModifiers().size() -1; i >= 0; i--) {

				if (currentGroup.getModifiers().get(i).sourceGroupId!=0)
					currentGroup.getModifiers().remove(i);
			}

			List<ModifierProduct> modifiers = this.groupsLoader.getMenuDishes(selectionGroup.modifiersGroupId, priceListId);

			for (ModifierProduct mod : modifiers)
				mod.sourceGroupId = selectionGroup.modifiersGroupId;

			currentGroup.addModifiers(modifiers, true);

			for (ModifierProduct selectedModifier: currentGroup.getSelectedModifiers()) {

				ModifierProduct selectionModifier = currentGroup.getModifier(selectedModifier.productId);
				if (selectionModifier != null && selectionModifier.sourceGroupId != 0) {

					selectionModifier.addSelectedUnits((int)selectedModifier.selectedUnits);
				}
			}

			sendGroupChanged(currentGroup);
		} catch (Exception ex) {
			sendException(ex);
		}
	}

	/**
	 * Emptying the list makes setCurrentGroup reload the group from the loader, which drops the
	 * alternative dishes and recounts selections; defaults are not re-added because the group is
	 * already marked visited.
	 */
	public void closeAlternativeOrder() {

		ModifierGroup currentGroup = getCurrentGroup();

		currentGroup.getModifiers().clear();

		setCurrentGroup(currentGroup);
	}

	/**
	 * The product change is sent before the group is opened, so listeners refresh the group list
	 * before the new group's contents arrive.
	 */
	public void addGroupToCurrentProduct(ModifierGroup group) {

		this.currentProduct.getGroups().add(group);
		sendProductChanged(this.currentProduct);
		setCurrentGroup(group);
	}

	/**
	 * The listener is optional, and every notification helper below does nothing when none is set.
	 */
	private void sendException(Exception ex) {
		
		if (this.listener !=null) {
			this.listener.onException(ex);
		}
	}

	private void sendProductChanged(ModifierProduct modifier) {

		if (this.listener !=null) {
			this.listener.onProductChanged(modifier);
		}
	}

	private void sendGroupChanged(ModifierGroup group) {

		if (this.listener !=null) {
			this.listener.onGroupChanged(group);
		}
	}
	
	private void sendModifierAdded(boolean added, ModifierSelectionError error, ModifierProduct modifier) {
		
		if (this.listener !=null) {
			this.listener.onModifierAdded(added, error, modifier);
		}
	}
	
	private void sendEditionFinished() {
		
		if (this.listener !=null) {
			this.listener.onEditionFinished();
		}
	}
}
