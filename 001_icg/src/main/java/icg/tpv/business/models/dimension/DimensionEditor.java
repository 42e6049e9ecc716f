/*
 * Edits one dimension value at a time. It loads the value from the dimension service or creates a
 * new one, lets its name and color change in memory, and then saves or deletes it. Each service
 * call runs on a new background thread and reports through the listener, so those callbacks arrive
 * on that worker thread, not the caller's. The current value is shared state: the setters, save
 * and delete act on whichever value is current when they run.
 */
package icg.tpv.business.models.dimension;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.DimensionValue;
import icg.tpv.entities.product.Product;

public class DimensionEditor {
	/**
	 * Value being edited. It is null until loadDimensionValue completes or newDimensionValue runs,
	 * and each later load or create replaces it.
	 */
	private DimensionValue currentDimensionValue;
	private DimensionEditorListener listener;
	private final DimensionService service;
	
	@Inject
	public DimensionEditor(IConfiguration configuration) {
		this.service = new DimensionService();
		this.service.setConnectionParams(configuration.getLocalConfiguration());
	}
	
	public void setListener(DimensionEditorListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Requires a current value because it is dereferenced directly; the modified flag records the
	 * in-memory change.
	 */
	public void setColor(String color) {
		this.currentDimensionValue.color = color;
		this.currentDimensionValue.setModified(true);
	}
	
	public void setName(String name) {
		this.currentDimensionValue.name = name;
		this.currentDimensionValue.setModified(true);
	}
	
	public DimensionValue getCurrentDimensionValue() {
		return currentDimensionValue;
	}

	public void loadDimensionValue(final int dimensionValueId) {
		new Thread(()->{
			try {
				currentDimensionValue = service.loadDimensionValue(dimensionValueId);
				
				if (listener != null)
					listener.onDimensionValueLoaded(currentDimensionValue, false);			
			} catch (Exception ex) {
				if (listener != null)
					listener.onException(ex);
			}
		}).start();		
	}
	
	public void newDimensionValue(int dimensionId, String name) {		
		this.currentDimensionValue = new DimensionValue();
		this.currentDimensionValue.setNew(true);
		this.currentDimensionValue.dimensionId = dimensionId;
		this.currentDimensionValue.name = name;
		
		if (listener != null)
			listener.onDimensionValueLoaded(currentDimensionValue, true);			
	}
	
	/**
	 * Does nothing when there is no current value. Otherwise the listener is handed the local
	 * object, not the copy the service returns.
	 */
	public void save() {
		if (currentDimensionValue != null) {
			new Thread(()->{
				try {
					service.saveDimensionValue(currentDimensionValue);
					
					if (listener != null)
						listener.onDimensionValueSaved(currentDimensionValue);			
				} catch (Exception ex) {
					if (listener != null)
						listener.onException(ex);
				}
			}).start();
		}
	}		
	
	/**
	 * A value flagged new was never stored, so deleting it only notifies the listener. A stored
	 * value is deleted only if the service finds no product using it. If one exists, a localized
	 * message plus that product's name goes to onException instead, and a null lookup result
	 * counts as no product.
	 */
	public void delete() {
		if (currentDimensionValue.isNew()) {
			if (listener != null)
				listener.onDimensionValueDeleted();			
		}
		else {
			new Thread(()->{
				try {
					Product product = service.getFirstProductWithDimension(currentDimensionValue);
					
					if (product != null) {
						String msg = MsgCloud.getMessage("ExistsProductsWithThisDimension") +"\n"+product.getName();
						
						if (listener != null)
							listener.onException(new Exception(msg));
					}
					else {
						service.deleteDimensionValue(currentDimensionValue.dimensionValueId);
						
						if (listener != null)
							listener.onDimensionValueDeleted();			
					}
					
				} catch (Exception ex) {
					if (listener != null)
						listener.onException(ex);
				}
			}).start();
		}
	}
	
	/**
	 * Builds and saves a value on the worker thread and leaves the current value untouched. The id
	 * -1 together with the new flag marks it as not yet stored, and the listener receives the copy
	 * the service returns.
	 */
	public void saveNewDimensionValue(int dimensionId, String name, String color) {			
		new Thread(()->{			
			DimensionValue dimensionValue = new DimensionValue();
			dimensionValue.setNew(true);
			dimensionValue.dimensionValueId = -1;
			dimensionValue.dimensionId = dimensionId;
			dimensionValue.name = name;
			dimensionValue.color = color;
			
			try {
				dimensionValue = service.saveDimensionValue(dimensionValue);
					
				if (listener != null)
					listener.onDimensionValueSaved(dimensionValue);			
			} catch (Exception ex) {
				if (listener != null)
					listener.onException(ex);
			}
		}).start();			
	}
}
