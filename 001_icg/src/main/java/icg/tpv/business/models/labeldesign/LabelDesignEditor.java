package icg.tpv.business.models.labeldesign;

import com.google.inject.Inject;

import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

/**
 * Edits one label design: its name and size in millimetres, and its fields (added by type, the
 * current one grown, shrunk, aligned or removed). Saving and deleting go through the central server
 * (LabelDesignSaver, which keeps the local copy); the listener hears each change.
 */
public class LabelDesignEditor implements OnLabelDesignSaverListener {

	private final LabelDesignLoader loader;
	private final LabelDesignSaver saver;
	private OnLabelDesignEditorListener listener;
	private LabelDesign labelDesign;
	private LabelField currentField;

	@Inject
	public LabelDesignEditor(LabelDesignLoader loader, LabelDesignSaver saver) {
		this.loader = loader;
		this.saver = saver;
		saver.setOnLabelDesignSaverListener(this);
	}

	public void setOnLabelDesignEditorListener(OnLabelDesignEditorListener listener) {
		this.listener = listener;
	}

	public LabelDesign getLabelDesign() {
		return labelDesign;
	}

	public LabelField getCurrentField() {
		return currentField;
	}

	public void newLabelDesign(String description, double width, double height) {
		labelDesign = new LabelDesign();
		labelDesign.setNew(true);
		labelDesign.setDescription(description);
		labelDesign.width = width;
		labelDesign.height = height;
		setCurrentField(null);
		if (listener != null)
			listener.onLabelDesignLoaded(labelDesign);
	}

	/** The design of the local database with its fields (nothing when the POS doesn't hold it). */
	public void loadLabelDesign(int labelDesignId) {
		LabelDesign design = loader.getLabelDesignFromLocal(labelDesignId);
		if (design == null)
			return;
		labelDesign = design;
		setCurrentField(null);
		if (listener != null)
			listener.onLabelDesignLoaded(labelDesign);
	}

	public void updateLabelDesign(String description, double width, double height) {
		if (labelDesign == null)
			return;
		labelDesign.setDescription(description);
		labelDesign.width = width;
		labelDesign.height = height;
		labelDesign.setModified(true);
		if (listener != null)
			listener.onLabelDesignUpdated();
	}

	public void setCurrentField(LabelField field) {
		currentField = field;
		if (listener != null)
			listener.onCurrentFieldChanged(field);
	}

	/** A field of that LabelFieldType across the label, below the others; it becomes the current one. */
	public void addNewField(int labelFieldType) {
		if (labelDesign == null)
			return;
		LabelField field = new LabelField();
		field.setNew(true);
		field.labelFieldType = labelFieldType;
		field.labelDesignId = labelDesign.labelDesignId;
		// a temporary id below the design's others; the central server answers the real one
		int id = 0;
		double y = 0;
		for (LabelField other : labelDesign.getLabelFields()) {
			id = Math.min(id, other.labelDesignFieldId);
			y = Math.max(y, other.y + other.height);
		}
		field.labelDesignFieldId = id - 1;
		field.fontSize = 10;
		field.width = labelDesign.width;
		field.height = Math.max(1, Math.min(6, labelDesign.height - y));
		field.y = Math.min(y, Math.max(0, labelDesign.height - field.height));
		labelDesign.getLabelFields().add(field);
		labelDesign.setModified(true);
		setCurrentField(field);
	}

	/** Font size grows or shrinks by delta points (never below 1). */
	public void changeCurrentFieldFontSize(int delta) {
		if (currentField == null)
			return;
		currentField.fontSize = Math.max(1, currentField.fontSize + delta);
		currentFieldUpdated();
	}

	/** 0 left, 1 centre, 2 right. */
	public void setCurrentFieldAlignment(int textAlignment) {
		if (currentField == null)
			return;
		currentField.textAlignment = textAlignment;
		currentFieldUpdated();
	}

	public void deleteCurrentField() {
		if (labelDesign == null || currentField == null)
			return;
		labelDesign.getLabelFields().remove(currentField);
		if (!currentField.isNew())
			labelDesign.getDeletedFields().add(currentField.labelDesignFieldId);
		labelDesign.setModified(true);
		setCurrentField(null);
	}

	private void currentFieldUpdated() {
		if (!currentField.isNew())
			currentField.setModified(true);
		if (listener != null)
			listener.onCurrentFieldUpdated();
	}

	public void save() {
		if (labelDesign != null)
			saver.save(labelDesign);
	}

	public void delete() {
		if (labelDesign != null)
			saver.delete(labelDesign.labelDesignId);
	}

	@Override
	public void onLabelDesignSaved() {
		if (listener != null)
			listener.onLabelDesignSaved();
	}

	@Override
	public void onLabelDesignDeleted() {
		labelDesign = null;
		currentField = null;
		if (listener != null)
			listener.onLabelDesignDeleted();
	}

	@Override
	public void onException(Exception e) {
		if (listener != null)
			listener.onException(e);
	}
}
