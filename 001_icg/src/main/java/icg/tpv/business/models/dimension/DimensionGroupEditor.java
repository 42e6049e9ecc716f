/*
 * Edits a group of dimension values. It loads a group or starts a new one, renames it, adds,
 * edits, removes and reorders its values, and saves or deletes it through the dimension service.
 * Loads and saves run on background threads and answer through the listener, while edits happen in
 * memory on the caller's thread. The new and modified flags on the group decide whether saving
 * reaches the service at all, so every in-memory edit also marks the group modified.
 */
package icg.tpv.business.models.dimension;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.DimensionValue;
import icg.tpv.entities.product.DimensionValueGroup;

import java.util.Collections;
import java.util.List;

public class DimensionGroupEditor {
	private DimensionValueGroup currentGroup;
	private DimensionGroupEditorListener listener;
	/**
	 * Value within the group chosen through setCurrentDimension for renaming, recoloring or
	 * removal; while it is null, those edits do nothing.
	 */
	private DimensionValue currentDimension;
	private final DimensionService service;
	
	public int dimensionGroupId;
	public int dimensionId;
	
	@Inject
	public DimensionGroupEditor(IConfiguration configuration) {
		this.service = new DimensionService();
		this.service.setConnectionParams(configuration.getLocalConfiguration());
	}
	
	public void setListener(DimensionGroupEditorListener listener) {
		this.listener = listener;
	}

	public DimensionValueGroup getCurrentGroup() {
		return currentGroup;
	}

	public void loadDimensionGroup(final int dimensionId, final int groupId) {
		this.dimensionId = dimensionId;
		this.dimensionGroupId = groupId;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					currentGroup = service.loadDimensionGroup(dimensionId, groupId);
					// The group's dimension id is overwritten with the requested one, so later
					// saves carry it whatever the response held.
					currentGroup.dimensionId = dimensionId;
					
					//be sure no object is marked as new or modified
					for (DimensionValue dimension : currentGroup.getDimensionValues()){
						dimension.setNew(false);
						dimension.setModified(false);
					}
					
					currentGroup.setNew(false);
					currentGroup.setModified(false);
					
					if (listener != null)
						listener.onDimensionGroupLoaded(currentGroup);			
				} catch (Exception ex) {
					if (listener != null)
						listener.onException(ex);
				}
			}
		}).start();		
	}
	
	public void newDimensionGroup(int dimensionId) {
		this.dimensionId = dimensionId;
		
		this.currentGroup = new DimensionValueGroup();
		this.currentGroup.setNew(true);
		this.currentGroup.dimensionValueGroupId = -1;
		this.currentGroup.dimensionId = dimensionId;
		
		if (listener != null)
			listener.onDimensionGroupLoaded(currentGroup);			
	}
	
	public void saveDimensionGroup() {
		
		// With no group, or one that is neither new nor modified, there is nothing to send. The
		// saved callback still fires, synchronously, so callers follow one path either way.
		if (currentGroup == null || (!currentGroup.isNew() && !currentGroup.isModified())) {
			if (listener != null)
				listener.onDimensionGroupSaved();					
			return;
		}
		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					service.saveDimensionGroup(currentGroup);
					
					if (listener != null)
						listener.onDimensionGroupSaved();					
				} catch (Exception ex) {
					if (listener != null)
						listener.onException(ex);
				}
			}
		}).start();						
	}
	
	public void setGroupName(String name) {
		this.currentGroup.name = name;
		this.currentGroup.setModified(true);
	}
	
	public void setCurrentDimension(DimensionValue dimension) {
		currentDimension = dimension;
	}
	
	public DimensionValue getCurrentDimension() {
		return currentDimension;
	}
	
	public void setCurrentDimensionName(String name) {
		if (currentDimension != null) {
			this.currentDimension.name = name;
			this.currentDimension.setModified(true);
			this.currentGroup.setModified(true);
		}		
	}
	
	public void setCurrentDimensionColor(String color) {
		if (currentDimension != null) {
			this.currentDimension.color = color;
			this.currentDimension.setModified(true);
			this.currentGroup.setModified(true);
		}		
	}

	public void deleteCurrentDimension() {
		if (currentDimension != null) {
			// After removal the remaining values are renumbered 0, 1, 2… in list order, and only
			// those whose position changed are flagged modified. For values at positions 0, 1, 2,
			// 3 with the one at 1 removed, the values at 2 and 3 become 1 and 2.
			currentGroup.getDimensionValues().remove(currentDimension);										
			
			int position = 0;
			for (DimensionValue dimensionValue : currentGroup.getDimensionValues()) {
				if (dimensionValue.position != position) {
					dimensionValue.position = position;
					dimensionValue.setModified(true);
				}
				position++;
			}	
			
			if (listener != null)
				listener.onDimensionGroupLoaded(currentGroup);						
			
			currentGroup.setModified(true);
		}		
	}
	
	/**
	 * The service call runs on the calling thread, not a worker. The deleted callback follows
	 * whether the call failed or succeeded, and also when there was no group.
	 */
	public void deleteCurrentDimensionGroup() {
		if (currentGroup != null) {
			try {
				
				service.deleteDimensionGroup(currentGroup.dimensionValueGroupId);
				
			} catch (Exception ex) {
				if (listener != null)
					listener.onException(ex);
			}
		}	
		
		if (listener != null)
			listener.onDimensionGroupDeleted();				
	}	
	
	public void addNewDimensionValue(int dimensionId, int dimensionValueId, String name, String color) {
		//if the dimension value is already in the group report it and add nothing
		for (DimensionValue dimension : currentGroup.getDimensionValues()) {
			// Duplicates are detected by dimensionValueId alone.
			if (dimension.dimensionValueId == dimensionValueId) {
				if (listener != null)
					listener.onException(new Exception(MsgCloud.getMessage("DimensionIsAlreadyInGroup")));
				
				return;
			}
		}
		
		DimensionValue dimension = new DimensionValue();
		dimension.dimensionId = dimensionId;
		dimension.dimensionValueId = dimensionValueId;
		dimension.name = name;
		dimension.color = color;
		// The new value is appended one past the position getMaxValuePosition reports, so if it
		// reports 3 the new value gets 4.
		dimension.position = currentGroup.getMaxValuePosition() + 1;
		currentGroup.getDimensionValues().add(dimension);
		currentGroup.setModified(true);
	}

	/**
	 * Positions come from the order of newDimensionValues, matched to the group's own values by
	 * name. An entry whose name is not in the group still uses up a position. The list is then
	 * re-sorted by the DimensionValue ordering, and only the group, not each value, is marked
	 * modified.
	 */
	public void changeDimensionPositions(List<DimensionValue> newDimensionValues) {
		int position = 0;
		
		for (DimensionValue dimension : newDimensionValues) {
			DimensionValue currentDimension = currentGroup.getDimensionByName(dimension.getName());
			
			if (currentDimension != null && currentDimension.position != position) {
				currentDimension.position = position;
			}
			
			position++;
		}
		
		Collections.sort(currentGroup.getDimensionValues());
		currentGroup.setModified(true);
	}
}
