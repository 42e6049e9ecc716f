/*
 * Loads modifier records through the DAO and passes them to an optional listener as one page, or
 * passes on the exception. With no listener set, both the results and the errors are dropped.
 */
package icg.tpv.business.models.modifier;

import com.google.inject.Inject;

import icg.tpv.entities.modifier.ModifierFilter;
import icg.tpv.entities.modifier.ModifierRecord;
import icg.tpv.services.product.DaoModifiersGroup;

import java.util.List;

public class ModifierLoader {
	
	private final DaoModifiersGroup daoModifiersGroup;

	private OnModifierLoaderListener listener;
	
	@Inject
	public ModifierLoader(DaoModifiersGroup daoModifiersGroup){
		this.daoModifiersGroup = daoModifiersGroup;
	}

	public void setOnModifierLoaderListener(OnModifierLoaderListener listener){
		this.listener = listener;
	}
	
	/**
	 * A null list or an exception thrown by the listener's page callback is also caught here and
	 * sent to onException.
	 */
	public void loadModifiers(ModifierFilter filter){
		try{
			List<ModifierRecord> modifierList = daoModifiersGroup.loadModifiers(filter);
			sendModifiersLoaded(modifierList);
		} catch (Exception ex){
			sendError(ex);
		}
	}
	
	/**
	 * Reports the list as a single page: index 0 of 1 page, with the total equal to the list size.
	 */
	public void sendModifiersLoaded(List<ModifierRecord> modifiers){
		if (listener != null)
			listener.onModifierPageLoaded(modifiers, 0, 1, modifiers.size());
	}
	
	public void sendError(Exception ex){
		if (listener != null)
			listener.onException(ex);
	}
}
