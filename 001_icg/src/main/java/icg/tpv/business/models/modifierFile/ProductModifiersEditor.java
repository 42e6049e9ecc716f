/*
 * Edits the modifier groups attached to one product, or a single modifier group, in memory, then
 * saves them first to the cloud and then to the local database. Load calls fill the
 * ProductModifiersRepository and pick a current group, and most edit methods then act on that
 * current group. Each edit sets the dirty flags on groups, modifiers, prices or the product.
 * save() starts a chain of asynchronous service callbacks (onModifiersGroupListSaved, then
 * onProductsAndPricesSaved) that write locally only after the remote call succeeds. Results and
 * failures reach the UI only through the OnProducModifiersEditorListener; exceptions are passed to
 * it instead of being thrown.
 */
package icg.tpv.business.models.modifierFile;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.TableInfo;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifierPriceRecord;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.modifier.ModifierRecord;
import icg.tpv.entities.modifier.ModifiersGroupResponse;
import icg.tpv.entities.product.Product;
import icg.common.utilities.StringUtils;
import icg.tpv.services.cloud.central.ModifiersService;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnModifiersServiceListener;
import icg.tpv.services.cloud.central.events.OnProductsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoModifier;
import icg.tpv.services.product.DaoModifiersGroup;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.translation.DaoTranslation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ProductModifiersEditor implements OnModifiersServiceListener, OnProductsServiceListener{

	/**
	 * The group most edit methods act on; null until a group is loaded, added or selected, and
	 * reset to null when the current group is deleted.
	 */
	public ModifierGroup currentGroup;
	private OnProducModifiersEditorListener listener;
	/**
	 * Counter for temporary ids of unsaved groups; it only goes down, so every new group gets a
	 * negative id that cannot clash with stored ids.
	 */
	private int newId = 0;
	private boolean isModified = false;//indicates wether the product has been modified or not
	/**
	 * When true, setCurrentGroup neither loads modifiers nor reports them to the listener.
	 */
	public boolean editGroupsOnly = false; //if editGroupsOnly is set to TRUE, then only the groups properties will be editable
	private int shopLanguageId;
	private int priceListId;

	//for localDaos
	private final DaoProduct daoProduct;
	private final DaoModifier daoModifier;
	private final DaoModifiersGroup daoModifiersGroup;
	private final DaoTranslation daoTranslation;
	
	/**
	 * Holds the loaded product, its current groups and every group seen in this session
	 * (loadedGroups); edits change these objects in place.
	 */
	public ProductModifiersRepository repository;	

	private ModifiersService modifiersService;
	private ProductsService productsService;
	
	/**
	 * The shop language and the default price list are read once here; a later price list change
	 * must go through setPriceList. Both services get this object as their listener, so every
	 * remote result comes back through the callbacks below.
	 */
	@Inject
	public ProductModifiersEditor(IConfiguration configuration, DaoModifier daoModifier, DaoProduct daoProduct,
			DaoModifiersGroup daoModifiersGroup, DaoTranslation daoTranslation) {
		this.shopLanguageId = configuration.getShop().languageId;
		this.priceListId = configuration.getDefaultPriceList().priceListId;

		this.daoProduct = daoProduct;
		this.daoModifier = daoModifier;
		this.daoModifiersGroup = daoModifiersGroup;
		this.daoTranslation = daoTranslation;
		
		this.repository = new ProductModifiersRepository();
		
		this.modifiersService = new ModifiersService(configuration.getLocalConfiguration());
		this.modifiersService.setOnModifiersServiceListener(this);
		
		this.productsService = new ProductsService(configuration.getLocalConfiguration());
		this.productsService.setOnProductsServiceListener(this);
	}
	
	public void setOnProducModifiersEditorListener(OnProducModifiersEditorListener listener){
		this.listener = listener;
	}
	
	private int getNewId(){
		// Pre-decrement gives -1, -2, -3 and so on; deleteGroupFromProduct treats an id below 0 as
		// a group that was never saved.
		return --newId;
	}

	public boolean isModified() {
		return isModified;
	}

	public void setModified(boolean isModified) {
		// The listener hears only real changes, so calling setModified(false) twice notifies it
		// once.
		if (isModified != isModified()){
			this.isModified = isModified;

			if (listener != null){
				listener.onStateChanged(isModified);
			}
		}
	}

	public void loadProduct(int productId){
		try{

			//load the product
			repository.product = daoProduct.getFullProduct(productId);
			//load the productGroups
			
			int unitsPerProduct = repository.product.getSizes().get(0).productSizeId;

			repository.currentProductgroups = daoModifier.getModifierGroups(unitsPerProduct, false);

			//load the modifiers
			for (ModifierGroup group : repository.currentProductgroups)
				loadModifiersFromGroup(group);

			for (ModifierGroup group : repository.currentProductgroups)
				repository.loadedGroups.add(group);
			
			listener.onModifierGroupsLoaded(repository.product, repository.currentProductgroups);

			//set the first group as the current one
			if (repository.currentProductgroups.isEmpty() == false)
				setCurrentGroup(repository.currentProductgroups.get(0));
			
			//clean repo
			setModified(false);

		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	private void loadModifiersFromGroup(ModifierGroup group){
		try{
			// The isLoaded guard makes repeated calls cheap; refreshModifierGroup clears it to
			// force a reload.
			if (group != null && group.isLoaded == false){
				List<ModifierProduct> modifiers = daoModifier.getModifiers(group.modifiersGroupId, false, 0);
				
				//load the modifier prices
				for (ModifierProduct modifier : modifiers)
					modifier.setPrices(daoModifiersGroup.loadModifierPrices(group.modifiersGroupId, modifier.productSizeId));

				group.setModifiers(modifiers);

				//set the price for the current modifier price list
				double price;
				
				// Each modifier shows the price for the active price list, or 0 if it has none.
				// For example, with records for list 3 at 2.5 and list 5 at 1.0 and priceListId 5,
				// the price is 1.0; with priceListId 7 it is 0.
				for (ModifierProduct modifier : modifiers) {
					price = 0;
					
					//try to get the modifier price for the current price list
					for (ModifierPriceRecord priceRecord : modifier.getPrices()){
						if (priceRecord.priceListId == priceListId){
							price = priceRecord.price;
							break;
						}
					}
					modifier.setPrice(BigDecimal.valueOf(price));
				}

				group.isLoaded = true;
			}
		
		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}

	/**
	 * Reloads the current group from the local database, so unsaved edits to its modifiers are
	 * dropped, then sorts the modifiers and sends them to the listener.
	 */
	public void refreshCurrentModifierGroup() {
		refreshModifierGroup(this.currentGroup);
				
		Collections.sort(this.currentGroup.getModifiers());
		listener.onModifierProductsLoaded(this.currentGroup, this.currentGroup.getModifiers());		
	}
	
	public void refreshModifierGroup(ModifierGroup group) {
		if (group != null) {
			// Clearing the modifiers and isLoaded is what makes loadModifiersFromGroup read from
			// the database again.
			group.setModifiers(null);
			group.isLoaded = false;
			loadModifiersFromGroup(group);
		}
	}

	/**
	 * Loads a single group on its own, without a product. It does not load the group's modifiers;
	 * setCurrentGroup does that when editGroupsOnly is false.
	 */
	public void loadModifiersGroup(int modifiersGroupId) {
		try {
			ModifierGroup group = daoModifier.getModifierGroup(modifiersGroupId);
			
			repository.currentProductgroups = new ArrayList<>();
			repository.currentProductgroups.add(group);
			repository.loadedGroups.add(group);

			if (repository.currentProductgroups.isEmpty() == false)
				setCurrentGroup(repository.currentProductgroups.get(0));
			
			//clean repo
			setModified(false);

		} catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	public void setCurrentGroup(ModifierGroup group){
		try{
			// Choosing the group that is already current does nothing, so the listener is not
			// notified again.
			if (group != null && currentGroup != group){
				
				currentGroup = group;
				
				//load the modifiers
				if (currentGroup.isLoaded == false && editGroupsOnly == false){
					List<ModifierProduct> modifiers = daoModifier.getModifiers(currentGroup.modifiersGroupId, false, 0);

					//load the modifier prices
					for (ModifierProduct modifier : modifiers)
						modifier.setPrices(daoModifiersGroup.loadModifierPrices(group.modifiersGroupId, modifier.productSizeId));

					currentGroup.setModifiers(modifiers);

					//set the price for the current modifier price list
					double price;

					for (ModifierProduct modifier : modifiers) {
						price = 0;
						
						//try to get the modifier price for the current price list
						for (ModifierPriceRecord priceRecord : modifier.getPrices()){
							if (priceRecord.priceListId == priceListId){
								price = priceRecord.price;
								break;
							}
						}
						modifier.setPrice(BigDecimal.valueOf(price));
					}

					group.isLoaded = true;
				}
				
				if (listener != null && editGroupsOnly == false){
					// Modifiers are sorted by their natural order before they reach the listener,
					// so their display order follows that ordering and not the order they were
					// loaded in.
					Collections.sort(group.getModifiers());
					listener.onModifierProductsLoaded(group, group.getModifiers());
				}
			}
		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	public ModifierGroup addNewGroup(String name){
		try{
			ModifierGroup group = new ModifierGroup();
			// Names are cut to 50 characters, the same limit setGroupName uses.
			group.name = StringUtils.cutStringIfNeeded(name, 50); 
			group.modifiersGroupId = getNewId();
			
			// Without a product (group-only editing) the new group gets no position and is not
			// added to the product's groups, only to loadedGroups.
			if( repository.product != null)
				group.position = repository.getNextGroupPosition();
			
			group.isDivisible = false;
			
			//by default
			group.autoSelection = true;
			group.setMinSelection(0);
			group.setMaxSelection(0);
			
			group.setNew(true);
			
			if( repository.product != null)
				repository.currentProductgroups.add(group);
			
			repository.loadedGroups.add(group);
			
			group.setModifiers(new ArrayList<ModifierProduct>());

			setModified(true);
			
			if( repository.product != null)
				repository.product.setModified(true);

			if (listener != null)
				listener.onModifierGroupAdded(group);

			//the newly added group as the current one
			setCurrentGroup(group);
			return group;
		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
		return null;
	}

	/**
	 * Looks the group up by id in every group loaded this session, including groups no longer
	 * attached to the product; returns null if none matches.
	 */
	public ModifierGroup getLoadedGroup(int modifiersGroupId){
		for (ModifierGroup g : repository.loadedGroups){
			if (g.modifiersGroupId == modifiersGroupId)
				return g;
		}
		return null;
	}
	
	//the position after the highest one among the current product groups
	private int getNextModifierGroupPosition(){
		int pos = 0;
		for (ModifierGroup group : repository.currentProductgroups){
			if (group.position > pos){
				pos = group.position;
			}
		}
		// With groups at positions 1, 4 and 2 this returns 5; with no groups it returns 1.
		return ++pos;
	}

	/**
	 * Adds an existing group to the product at group.position, or after the last group when that
	 * position is negative.
	 */
	public void addGroupToProduct(ModifierGroup group){
		try {
			
			boolean foundInLoaded = false;
			
			// If a group with the same id was already loaded, that instance is used, with the
			// requested position copied onto it, so the product never holds two objects for one
			// group.
			for(ModifierGroup g : repository.loadedGroups)
				if (g.modifiersGroupId == group.modifiersGroupId){
					g.position = group.position;
					group = g;
					foundInLoaded = true;
					break;
				}
			
			//we need to update the modifier group position
			if (group.position < 0) {
				group.position = getNextModifierGroupPosition();
			}
			else{
				// Makes room at the target position. With groups at 1, 2 and 3 and an insert at 2,
				// the groups at 2 and 3 move to 3 and 4.
				for (ModifierGroup g : repository.currentProductgroups){
					if (g.position >= group.position){
						g.position++;
						g.setModified(true);
					}
				}
			}
			
			// Selection defaults are set only for groups not loaded before, so settings already
			// edited on a loaded group are kept.
			if (!foundInLoaded){
				//by default
				group.isDivisible = false;
				group.autoSelection = true;
				group.setMinSelection(0);
				group.setMaxSelection(0);
			}
			
			repository.currentProductgroups.add(group);
			
			if (!foundInLoaded)
				repository.loadedGroups.add(group);

			setModified(true);
			
			if( repository.product != null)
				repository.product.setModified(true);
		
			if (listener != null)
				listener.onModifierGroupAdded(group);
			
			//the newly added group as the current one
			setCurrentGroup(group);
		
		} catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}

	public void addGroupToProduct(int modifiersGroupId){
		try {
			ModifierGroup group = daoModifier.getModifierGroup(modifiersGroupId);
			// A position of -1 makes the other overload append the group after the highest
			// position.
			group.position = -1;//this will force the new position for the group
			addGroupToProduct(group);
		} catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}

	public void addModifierToGroup(ModifierProduct modifier){
		try{
			if (currentGroup != null && modifier != null){
				
				// As with groups, a negative position appends the modifier at the end, and any
				// other position moves the modifiers at or after it down by one place.
				if (modifier.position < 0)
					modifier.position = currentGroup.getNextModifierPosition();
				else{
					for (ModifierProduct m : currentGroup.getModifiers()){
						if (m.position >= modifier.position){
							m.position++;
							m.setModified(true);
						}
					}
				}
				
				// The modifier takes the current group's id, which may be a temporary negative id
				// until the group is saved.
				modifier.modifiersGroupId = currentGroup.modifiersGroupId;
				
				modifier.setNew(true);
				
				currentGroup.getModifiers().add(modifier);
				currentGroup.setModified(true);
				setModified(true);
				
				if (listener != null)
					listener.onModifierAdded(modifier);
			}
		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	/**
	 * Moves the current group to a new position and shifts the groups between the old and new
	 * places by one. Moving from 1 to 3 among 1, 2 and 3 changes 2 and 3 to 1 and 2; moving from 3
	 * to 1 changes 1 and 2 to 2 and 3.
	 */
	public void setGroupPosition(int position){
		try{
			if (currentGroup != null && currentGroup.position != position){
				//remove
				int orgPos = currentGroup.position;
				
				if (position > orgPos){
					for (ModifierGroup gr : repository.currentProductgroups){
						if (gr.position > orgPos && gr.position <= position)
							gr.position--;
					}
				}
				else{
					for (ModifierGroup gr : repository.currentProductgroups){
						if (gr.position >= position && gr.position < orgPos)
							gr.position++;
					}
				}
				currentGroup.position = position;
				
				if( repository.product != null)
					repository.product.setModified(true);
				
				setModified(true);
			}		
		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	/**
	 * Moves a modifier inside the current group. The ranges include orgPos, so the moved modifier
	 * is shifted too before its position is set at the end. For example, moving from 2 to 4 among
	 * 1 to 5 changes 3 and 4 to 2 and 3.
	 */
	public void setModifierPosition(ModifierProduct product, int position){
		try{
			if (currentGroup != null && product != null && product.position != position){
				//remove
				int orgPos = product.position;
				
				if (position > orgPos){
					for (ModifierProduct m : currentGroup.getModifiers()){
						if (m.position >= orgPos && m.position <= position){
							m.position--;
							m.setModified(true);
						}
					}
				}
				else{
					for (ModifierProduct m : currentGroup.getModifiers()){
						if (m.position >= position && m.position <= orgPos){
							m.position++;
							m.setModified(true);
						}
					}
				}
				product.position = position;
				product.setModified(true);
				
				currentGroup.setModified(true);
				setModified(true);
			}
		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	public void deleteGroupFromProduct(ModifierGroup group){
		if (group != null){
			try {
				//remove this group from the current groups list
				boolean isCurrentGroup = group.modifiersGroupId == currentGroup.modifiersGroupId;
				
				Iterator<ModifierGroup> it = repository.currentProductgroups.iterator();
				
				ModifierGroup actualPositionGroup = null;
				
				while(it.hasNext()){
					ModifierGroup gr = it.next();
					
					if (gr.modifiersGroupId == group.modifiersGroupId)
						it.remove(); 
					else{
						
						// Groups after the removed one move up by one place. Among the shifted
						// groups, the one with the lowest new position is remembered as the next
						// selection.
						if (gr.position > group.position){
							gr.position--;
							
							//the group to select is the one right after the removed group
							if ( isCurrentGroup && (actualPositionGroup == null || actualPositionGroup.position > gr.position) )
								actualPositionGroup = gr;
						}
					}
				}
				
				// If the removed group was last, nothing was shifted, so the remaining group with
				// the highest position is chosen. Removing group 3 of 1, 2 and 3 selects 2.
				if ( isCurrentGroup && actualPositionGroup == null && !repository.currentProductgroups.isEmpty()){
					
					for (ModifierGroup g : repository.currentProductgroups)
						if ( actualPositionGroup == null || actualPositionGroup.position < g.position)
							actualPositionGroup = g;
				}
				
				// A group that was never saved (negative id) is dropped from loadedGroups. A saved
				// one stays there with position -1 so it is no longer in the product's ordering.
				if ( group.modifiersGroupId < 0)
					repository.loadedGroups.remove(group);
				else
					group.position = -1;
				
				if (repository.product != null)
					repository.product.setModified(true);

				setModified(true);
				
				if (listener != null)
					listener.onModifierGroupDeleted(group);
				
				if (isCurrentGroup){
					// currentGroup is cleared first so that setCurrentGroup does not see the next
					// group as already current and skip it. When no group is left, currentGroup
					// stays null.
					this.currentGroup = null;
					//set as current group the one that followed the removed group,
					//or else the last group
					if (actualPositionGroup != null)
						setCurrentGroup(actualPositionGroup);
				}
				
			} catch (Exception e) {
				if (listener != null){
					listener.onException(e);
				}
			}
		}		
	}
	
	/**
	 * Finds the modifier in the current group by productSizeId and deletes it; an unknown id does
	 * nothing.
	 */
	public void deleteModifierFromGroup(int productSizeId){
		if (currentGroup != null) {
			ModifierProduct mp = null;
	        for (ModifierProduct prod : currentGroup.getModifiers()) {
	            if (prod.productSizeId == productSizeId) {
	                mp =  prod;
	                break;
	            }
	        }
	        if (mp != null){
	        	deleteModifierFromGroup(mp);
	        }
		}
	}
	
	public void deleteModifierFromGroup(ModifierProduct modifier){
		try {
			if (modifier != null && currentGroup != null){
				Iterator<ModifierProduct> it = currentGroup.getModifiers().iterator();
				
				while(it.hasNext()){
					ModifierProduct m = it.next();
					
					// Matches by productSizeId, so a different instance that stands for the same
					// modifier is still removed; modifiers after it move up one place.
					if (m.productSizeId == modifier.productSizeId)
						it.remove(); 
					else{
						if (m.position > modifier.position){
							m.position--;
							m.setModified(true);
						}
					}
				}
				//if it is not a new modifier we should mark it as deleted
				if (!modifier.isNew()){
					modifier.position = -1;
					currentGroup.getRemovedModifiers().add(modifier);
				}
				
				currentGroup.setModified(true);
				setModified(true);
				
				if (listener != null)
					listener.onModifierDeleted(modifier);
			}
		} catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	/**
	 * Negative values are clamped to 0. The minimum is lowered if needed to keep min <= max: max 2
	 * with min 3 sets min to 2. A max of 0 means no upper limit and leaves the minimum as it is.
	 */
	public void setGroupMaxSelection(int maxSelection) {
		try {
			if (currentGroup != null){
				if (maxSelection < 0)
					maxSelection = 0;
				currentGroup.setMaxSelection(maxSelection);
				
				if (currentGroup.getMaxSelection() < currentGroup.getMinSelection() && currentGroup.getMaxSelection() > 0){
					currentGroup.setMinSelection(maxSelection);
				}	
				if (repository.product != null)
					repository.product.setModified(true);
				
				setModified(true);
			}
		} catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}

	/**
	 * Mirror of setGroupMaxSelection: a negative min becomes 0, and if it goes above a nonzero max
	 * the max is raised to match, so max 2 with min 5 gives max 5. A max of 0 is left alone.
	 */
	public void setGroupMinSelection(int minSelection) {
		try {
			if (currentGroup != null){
				if (minSelection < 0)
					minSelection = 0;
				currentGroup.setMinSelection(minSelection);

				//a group can have 0 selection min, 0 for the max
				if ((currentGroup.getMaxSelection() < currentGroup.getMinSelection() && (currentGroup.getMaxSelection() > 0)))
					currentGroup.setMaxSelection(minSelection);
							
				if (repository.product != null)
					repository.product.setModified(true);
				
				setModified(true);
			}
		} catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	public void setGroupAuto(boolean auto){
		try{
			if (currentGroup != null){
				currentGroup.autoSelection = auto;
				
				if (repository.product != null)
					repository.product.setModified(true);
				
				setModified(true);
			}
		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	/**
	 * Unlike the selection and auto setters, this marks the group itself as modified rather than
	 * the product.
	 */
	public void setGroupDivisible(boolean isDiv){
		try{
			if (currentGroup != null){
				currentGroup.isDivisible = isDiv;
				currentGroup.setModified(true);
				setModified(true);
			}
		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	public void setGroupName(String name){
		try{
			if (currentGroup != null){
				currentGroup.name = StringUtils.cutStringIfNeeded(name, 50);
				currentGroup.setModified(true);
				setModified(true);
			}
		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}

	/**
	 * Recomputes the shown price of every modifier in every loaded group for the new list, using
	 * the same rule as loading; prices stored for other lists are kept.
	 */
	public void setPriceList(int priceListId) {
		try{
			if (this.priceListId != priceListId){
				this.priceListId = priceListId;
				double price;
				//iterate to all current modifiers groups and set the price for this price list
				for (ModifierGroup group : repository.loadedGroups){
					for (ModifierProduct modifier : group.getModifiers()){

						price = 0;
						
						//try to get the modifier price for the current price list
						for (ModifierPriceRecord priceRecord : modifier.getPrices()){
							if (priceRecord.priceListId == priceListId){
								price = priceRecord.price;
								break;
							}
						}
						modifier.setPrice(BigDecimal.valueOf(price));
					}
				}
			}
		} catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	/**
	 * Writes the price into the record for the active price list. If there is none, a new record
	 * flagged as new is added. For example, setting 1.5 with priceListId 5 when only list 3 has a
	 * record adds a list-5 record at 1.5.
	 */
	public void setModifierPrice(ModifierProduct modifier, BigDecimal price){
		try{
			if (modifier != null && price != null && currentGroup != null){
				modifier.setPrice(price);
				boolean foundPrice = false;
				for (ModifierPriceRecord priceRecord : modifier.getPrices()){
					if (priceRecord.priceListId == priceListId){
						priceRecord.price = price.doubleValue();
						priceRecord.setModified(true);
						foundPrice = true;
						break;
					}
				}
				if (!foundPrice){
					ModifierPriceRecord priceRecord = new ModifierPriceRecord();
					priceRecord.modifiersGroupId = modifier.modifiersGroupId; 
					priceRecord.productSizeId = modifier.productSizeId;
					priceRecord.priceListId = this.priceListId;
					priceRecord.price = price.doubleValue();
					priceRecord.setNew(true);
					modifier.getPrices().add(priceRecord);
				}
				currentGroup.setModified(true);
				setModified(true);
			}
		} catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	/**
	 * A saved group is deleted on the server first, and the local delete happens in
	 * onModifiersGroupDeleted. A new group has nothing stored, so only the listener is told.
	 */
	public void deleteGroup(){
		//we remove the group 
		if (!currentGroup.isNew()){
			modifiersService.deleteModifiersGroup(currentGroup.modifiersGroupId);
		}
		else{
			if (listener != null)
				listener.onModifierGroupDeleted(currentGroup);
		}
	}
	
	//the group was deleted on the remote server 
	@Override
	public void onModifiersGroupDeleted() {
		// The local delete runs only after the server has confirmed, so the local database does
		// not lose a group the server still has. It uses currentGroup, so that must not change
		// while the call is pending.
		localDeleteModifiersGroup();
		if (listener != null)
			listener.onModifierGroupDeleted(currentGroup);
	}
	
	/**
	 * Starts the save chain. Groups are saved first; their callback then saves the product if
	 * needed, and that callback finishes the chain. When there is nothing to save, the listener is
	 * told at once and the dirty flag is cleared.
	 */
	public void save(){
		try{
			if(repository.hasToSaveModifiersGroups()){
				//get the groups modified
				List<ModifierGroupRecord> groupsToSave = repository.getModifiersGroupsToSave();
				modifiersService.saveModifiersGroupList(groupsToSave);
			}
			else{
				if(repository.product != null && repository.product.isModified()){

					repository.prepareProductToBeSaved();
					
					List<Product> productList = new ArrayList<>();
					productList.add(repository.product);
					// The second and third lists are passed empty; only the product itself is
					// sent.
					productsService.saveProductsAndPrices(productList, new ArrayList<>(), new ArrayList<>());

				}
				else{
					//if we reach this point it means the product is not going to be saved
					if (listener != null)
						listener.onModifiersEditorSaved();
					
					setModified(false);
				}
			}
		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}			
		}
	}
	
	@Override
	public void onModifiersGroupListSaved(List<Identifier> newDataIdentifiers) {
		
		try{
			// The server's identifiers are applied before the local save, which reads the records
			// again from the repository.
			if(newDataIdentifiers != null && !newDataIdentifiers.isEmpty())
				repository.setNewDataIdentifiers(newDataIdentifiers);
			
			//no errors => save locally
			localSaveModifiersGroups();

			//clear newId
			newId = 0;

			repository.setModifiersGroupsAsSaved();

			if(repository.product != null && repository.product.isModified()){
				
				repository.prepareProductToBeSaved();

				List<Product> productList = new ArrayList<>();
				productList.add(repository.product);
				productsService.saveProductsAndPrices(productList, new ArrayList<>(), new ArrayList<>());				
			}
			else{
				//if we reach this point it means the product is not going to be saved

				if (listener != null)
					listener.onModifiersEditorSaved();
				
				setModified(false);
			}
		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}			
		}
	}

	@Override
	public void onProductsAndPricesSaved(List<Identifier> newDataIdentifiers) {
		try{
			
			//no errors => save locally
			localSaveProductModifiersGroups();
	
			if (listener != null)
				listener.onModifiersEditorSaved();
			
			setModified(false);
		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}			
		}
	}
	
	private void localSaveProductModifiersGroups() throws ConnectionException{
		if (repository.product != null){
			// Only the first size's group links are written, the same size that loadProduct used
			// to read them.
			daoProduct.updateProductModifiersGroup(repository.product.productId, repository.product.getSizes().get(0).getProductModifiersGroups());
	    	repository.product.isModifierGroupsModified = false;
		}
	}

	private void localSaveModifiersGroups() throws ConnectionException, WsServerException{
		
		//we iterate the list
		for (ModifierGroupRecord record : repository.getModifiersGroupsToSave()) {
			
			int groupId = record.modifiersGroupId;
			
			//save the group
			if (record.isNew()) {
				daoModifiersGroup.insertModifiersGroup(record);				
			}
			else if (record.isModified()){
				daoModifiersGroup.updateModifiersGroup(record);
			}
			
			//then we delete if necessary the modifiers group records
			for (int deletedModifierId : record.getDeletedModifiers()) {
				// Records are removed by group id and modifier id.
				daoModifiersGroup.deleteModifier(groupId, deletedModifierId);
			}
			
			//then we save the translation
			daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(817), groupId, shopLanguageId, record.getName());
			
			//then we insert after or update the modifiers
			for (ModifierRecord modifier : record.getModifiers()) {
				
				if (modifier.isNew()) {
					daoModifiersGroup.insertModifier(groupId, modifier);					
				}
				else if (modifier.isModified()){
					daoModifiersGroup.updateModifier(groupId, modifier);
				}
				
				//now the modifier prices
				for (ModifierPriceRecord price : modifier.getModifierPrices()) {
					if (price.isNew()){
						daoModifiersGroup.insertModifierPrice(groupId, price);
					}
					else if (price.isModified()){
						daoModifiersGroup.updateModifierPrice(groupId, price);
					}
				}
			}
		}
	}
	
	private void localDeleteModifiersGroup(){
		try{
			//we remove the group locally
			daoModifiersGroup.deleteModifiersGroup(currentGroup.modifiersGroupId);
			
			//then we remove the orphan modifiers
			List<Integer> orphanProductIds = daoModifiersGroup.getOrphenModifierProducts();
			
    		for (Integer productId : orphanProductIds)
    			daoProduct.deleteProduct(productId);

		}catch (Exception e) {
			if (listener != null){
				listener.onException(e);
			}
		}
	}
	
	@Override
	public void onError(String errorMessage, StackTraceElement[] elements, ServiceErrorType errorType, String errorTag) {
		// The error type and tag are passed to the connection helper before the message is sent to
		// the listener as an exception.
		CloudConnectionStatusHelper.doConnectionControl(errorType, errorTag);
		
		if (listener != null)
			listener.onException(new Exception(errorMessage));
	}

	//not used
	@Override
	public void onShopPriceListsSet() { 
	}

	//not used
	@Override
	public void onProductDeleted() {
	}	

	//not used
	@Override
	public void onPricesDeleted() {
	}	

	@Override
	public void onModifierDeleted() {
		//TODO: this is not being used
		
	}

	@Override
	public void onModifiersGroupSaved(ModifiersGroupResponse response) {
		//TODO: this is not being used
	}

	@Override
	public void onPriceDeleted() {
		//TODO: this is not being used
	}

	@Override
	public void onPriceListDeleted() {
		//TODO: this is not being used
	}

	@Override
	public void onPriceListCreated(int priceListId) {
		//TODO: this is not being used
	}

	@Override
	public void onPriceListModified() {
		//TODO: this is not being used
	}

	@Override
	public void onFamilyProductsSorted() {
		//TODO: this is not being used
	}

	@Override
	public void onFamilyVisibilityChanged() {
		//TODO: this is not being used
	}

	@Override
	public void onFamiliesSaved(List<Identifier> firstList) {
		//this is not being used
	}

	@Override
	public void onProductsCostsLoaded(int productsUpdated, List<Cost> costs, List<Product> products) {
		//this is not being used 
	}
}
