/*
 * Saves and deletes label designs on the cloud document design service and then mirrors the result
 * in the local database. save and delete only start the remote request; the service answers
 * through this object's callbacks, registered in the constructor, which do the local work and then
 * notify the OnLabelDesignSaverListener. Before anything is stored locally, server-assigned ids
 * are copied into the design and its fields, and afterwards the design's new, modified and
 * deleted-field tracking is cleared. Thrown and reported errors alike reach the listener's
 * onException when one is set.
 */
package icg.tpv.business.models.labeldesign;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.documentDesign.ShopReceiptDesignResponse;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;
import icg.tpv.services.cloud.central.DocumentDesignsService;
import icg.tpv.services.cloud.central.events.OnDocumentDesignsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.documentDesign.DaoDocumentDesign;

import java.util.List;

public class LabelDesignSaver implements OnDocumentDesignsServiceListener{

	private final DaoDocumentDesign dao;
	private final DocumentDesignsService service;
	private OnLabelDesignSaverListener listener;

	@Inject
	public LabelDesignSaver(IConfiguration configuration, DaoDocumentDesign dao){
		this.dao = dao;
		service = new DocumentDesignsService(configuration.getLocalConfiguration());
		service.setOnDocumentDesignsServiceListener(this);
	}

	public void setOnLabelDesignSaverListener(OnLabelDesignSaverListener listener) {
		this.listener = listener;
	}
	
	public void save(LabelDesign labelDesign){
		try {
			service.saveLabelDesign(labelDesign);
		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
		}
	}
	
	/**
	 * An id of zero or less is not sent to the service, so deletion is reported at once and the
	 * local database is not touched.
	 */
	public void delete(int labelDesignId){
		try {
			if (labelDesignId>0)
				service.deleteLabelDesign(labelDesignId);
			else if (listener != null)
				listener.onLabelDesignDeleted();
		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
		}
	}
	
	//--------------------------------------------------------------------------------------------
	
	@Override
	public void onLabelDesignDeleted(int labelDesignId) {
		try {
			// Runs only once the service confirms the deletion, so the local row is removed after
			// the server's.
			dao.deleteLabelDesign(labelDesignId);

			if (listener != null)
				listener.onLabelDesignDeleted();

		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
		}
	}

	@Override
	public void onLabelDesignSaved(LabelDesign labelDesign, List<Identifier> idList) {
		try {
			// Remapping first lets localSave write the server's ids.
			if (idList != null && !idList.isEmpty())
				setNewDataIdentifiers(labelDesign, idList);
			
			// A design that is not new is written locally only when a local row already exists;
			// otherwise only its flags are reset.
			if (labelDesign.isNew() || dao.existLabelDesign(labelDesign.labelDesignId))
				localSave(labelDesign);

			// Must follow localSave, which reads isNew and isModified to pick between insert and
			// update.
			setLabelDesignAsSaved(labelDesign);
			
			if (listener != null)
				listener.onLabelDesignSaved();

		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
		}
	}

	/**
	 * Table code 1601 renames the design and its fields' design id, 1602 renames only the first
	 * field with a matching id, and other codes are ignored; for example 1601 with oldId 5 and
	 * newId 20 turns design 5 into 20 and sets 20 on every field.
	 */
	private void setNewDataIdentifiers(LabelDesign labelDesign, List<Identifier> identifiers){
		for (Identifier identifier : identifiers){

			switch (identifier.tableCode){
				
				// label design
				case 1601:
					if (labelDesign.labelDesignId == identifier.oldId){
						labelDesign.labelDesignId = identifier.newId;
						
						for (LabelField field : labelDesign.getLabelFields())
							field.labelDesignId = identifier.newId;
					}
					break;

				// label design field
				case 1602:
					for (LabelField field : labelDesign.getLabelFields()){
						if (field.labelDesignFieldId == identifier.oldId){
							field.labelDesignFieldId = identifier.newId;
							break;
						}
					}
					break;

				default:
					break;
			}

		}
	}

	private void setLabelDesignAsSaved(LabelDesign labelDesign){
		labelDesign.setNew(false);
		labelDesign.setModified(false);
		
		for (LabelField field : labelDesign.getLabelFields()){
			field.setNew(false);
			field.setModified(false);
		}
		
		// Clearing the ids keeps a later save from deleting those fields again.
		labelDesign.getDeletedFields().clear();
	}

	private void localSave(LabelDesign labelDesign) throws ConnectionException{
		if (labelDesign.isNew()){
			//potentially refreshed design
			dao.insertLabelDesign(labelDesign);
			
			//save always all the fields
			for (LabelField field : labelDesign.getLabelFields()){
				dao.insertLabelDesignField(field);
			}
		}
		else {
			//potentially updated design
			//first delete the fields that have been removed from the list
			for (int fieldId: labelDesign.getDeletedFields()){
				dao.deleteLabelDesignField(fieldId);
			}

			if (labelDesign.isModified())
				dao.updateLabelDesign(labelDesign);

			for (LabelField field : labelDesign.getLabelFields()){
				if (field.isNew())
					dao.insertLabelDesignField(field);
				else if (field.isModified())
					dao.updateLabelDesignField(field);
			}
		}
	}

	@Override
	public void onError(String errorText, StackTraceElement[] stackTraceElements, ServiceErrorType type, String url) {
		// The shared helper sees the error type and URL; the listener gets only the error text.
		CloudConnectionStatusHelper.doConnectionControl(type, url);

		if (listener != null){
			listener.onException(new Exception(errorText));
		}
	}

	@Override
	public void onLabelDesignLoaded(LabelDesign labelDesign) {

	}

	@Override
	public void onLabelDesignsLoaded(List<LabelDesign> labelDesigns, int page, int numPages, int totalCount) {

	}

	@Override
	public void onShopReceiptDesignSaved(ShopReceiptDesignResponse shopReceiptDesignResponse) {

	}

}
