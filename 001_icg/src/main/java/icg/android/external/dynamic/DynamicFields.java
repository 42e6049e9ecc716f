package icg.android.external.dynamic;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.controls.editColumn.OnEditTextChangedListener;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.guice.Dependencies;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.services.external.DaoDynamicFields;

/**
 * The fields one external module adds to a kind of record (its table tableName + moduleId, e.g.
 * DiscountReasonFiscal_7), as caption and value rows in columns. Touching a value tells the form's
 * listener the action 1500000 + the field's position; showDynamicEdition types the value on the
 * host screen (request code = action) and changeDynamicField takes it. saveDynamicFields writes
 * the changed values into the module's table under the record's id and keeps them to be sent.
 */
public class DynamicFields extends RelativeLayoutForm {

	public static final int FIRST_ACTION = 1500000;
	private static final int CAPTION = 1000;

	private OnDynamicFieldEditListener editListener;
	private OnEditTextChangedListener textChangedListener;
	private OnRelativeLayoutFormListener formListener;
	private DynamicProvider dynamicProvider;
	private int moduleId, groupId, columnCount = 1;
	private String moduleName = "", tableName = "";
	private int captionWidth = ScreenHelper.getScaled(150), valueWidth = ScreenHelper.getScaled(350);
	private final List<DynamicField> shownFields = new ArrayList<>();
	private final List<String> loadedValues = new ArrayList<>();
	private int recordId;

	public DynamicFields(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDynamicFieldEditListener(OnDynamicFieldEditListener listener) {
		this.editListener = listener;
	}

	public void setOnEditTextChangedListener(OnEditTextChangedListener listener) {
		this.textChangedListener = listener;
	}

	public void setOnRelativeLayoutFormListener(OnRelativeLayoutFormListener listener) {
		this.formListener = listener;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setDynamicProvider(DynamicProvider dynamicProvider) {
		this.dynamicProvider = dynamicProvider;
	}

	/** The group of fields (DaoDynamicFields.TABLE_PREFIXES) whose table is set with setTableName. */
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	private DynamicTable getTable() {
		return DynamicTable.getDynamicTableByName(tableName + moduleId);
	}

	private static boolean isShown(DynamicField field) {
		return !field.isPk() && !field.isDeleted();
	}

	public boolean hasVisibleDynamicFieldsInGroup() {
		DynamicTable table = getTable();
		if (table != null)
			for (DynamicField field : table.getFields())
				if (isShown(field))
					return true;
		return false;
	}

	/** One caption and value row per field, in columnCount columns; false when the module shows none. */
	public boolean initializeFields(int columnCount) {
		clear();
		shownFields.clear();
		this.columnCount = Math.max(1, columnCount);
		DynamicTable table = getTable();
		if (table == null)
			return false;
		for (DynamicField field : table.getFields())
			if (isShown(field)) {
				int index = shownFields.size();
				addLabel(CAPTION + index, 0, 0, field.getLabel() + (field.isRequired() ? " *" : ""), 100);
				addComboBox(FIRST_ACTION + index, 0, 0, 100).setImage(null);
				shownFields.add(field);
			}
		arrange();
		return !shownFields.isEmpty();
	}

	public void setCaptionWidth(int captionWidth) {
		this.captionWidth = captionWidth;
		arrange();
	}

	public void setValueWidth(int valueWidth) {
		this.valueWidth = valueWidth;
		arrange();
	}

	private void arrange() {
		int rowHeight = ScreenHelper.getScaled(50), gap = ScreenHelper.getScaled(30);
		for (int i = 0; i < shownFields.size(); i++) {
			int x = (i % columnCount) * (captionWidth + valueWidth + gap), y = (i / columnCount) * rowHeight;
			position(getViewById(CAPTION + i), x, y, captionWidth);
			position(getViewById(FIRST_ACTION + i), x + captionWidth, y, valueWidth);
		}
	}

	private static void position(View view, int x, int y, int width) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		params.width = width;
		view.setLayoutParams(params);
	}

	/** Shows the values the module's table keeps for the record (empty when it keeps none). */
	public void setDynamicFields(int recordId) {
		this.recordId = recordId;
		loadedValues.clear();
		DynamicTable table = getTable();
		if (table == null)
			return;
		try {
			Dependencies.getInstance(DaoDynamicFields.class).loadDynamicValues(table, Collections.singletonList(String.valueOf(recordId)));
		} catch (Exception e) {
			for (DynamicField field : table.getFields())
				field.setValue("");
		}
		for (int i = 0; i < shownFields.size(); i++) {
			loadedValues.add(shownFields.get(i).getValue());
			setComboBoxValue(FIRST_ACTION + i, shownFields.get(i).getValue());
		}
	}

	@Override
	protected void comboClick(int comboId, int index) {
		if (formListener != null)
			formListener.onComboClick(this, comboId, true);
	}

	private DynamicField getField(int action) {
		int index = action - FIRST_ACTION;
		return index >= 0 && index < shownFields.size() ? shownFields.get(index) : null;
	}

	/** Types the field's value on the host screen, which hands it back with the action as request code. */
	public void showDynamicEdition(int action, Object entity, int recordId) {
		DynamicField field = getField(action);
		if (field == null || formListener == null || formListener.getActivity() == null)
			return;
		Intent intent = new Intent(formListener.getActivity(), keyboardInputActivity.class);
		intent.putExtra("caption", field.getLabel());
		intent.putExtra("defaultValue", field.getValue());
		formListener.getActivity().startActivityForResult(intent, action);
	}

	/** True when the value differs from the field's. */
	public boolean changeDynamicField(int action, Object item, int recordId) {
		DynamicField field = getField(action);
		String value = item == null ? "" : item.toString();
		if (field == null || value.equals(field.getValue()))
			return false;
		field.setValue(value);
		setComboBoxValue(action, value);
		return true;
	}

	/** A required field must have a value. */
	public boolean canSaveEntity() {
		for (DynamicField field : shownFields)
			if (field.isRequired() && (field.getValue() == null || field.getValue().isEmpty()))
				return false;
		return true;
	}

	/** Writes the changed values under the record's id and keeps them to be sent; the table goes to savedEntities. */
	public boolean saveDynamicFields(List<Object> savedEntities, List<Object> deletedEntities) {
		DynamicTable table = getTable();
		List<DynamicField> changed = new ArrayList<>();
		List<String> names = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < shownFields.size(); i++)
			if (!shownFields.get(i).getValue().equals(loadedValues.get(i))) {
				changed.add(shownFields.get(i));
				names.add(shownFields.get(i).getFieldName());
				values.add(shownFields.get(i).getValue());
			}
		if (table == null || names.isEmpty())
			return true;
		List<String> pkNames = new ArrayList<>();
		List<Object> pkValues = new ArrayList<>();
		for (DynamicField field : table.getFields())
			if (field.isPk()) {
				pkNames.add(field.getFieldName());
				pkValues.add(String.valueOf(recordId));
			}
		try {
			DaoDynamicFields dao = Dependencies.getInstance(DaoDynamicFields.class);
			if (dao.hasDynamicValue(table, pkNames, pkValues))
				dao.updateDynamicRegister(table.getName(), pkNames, names, pkValues, values);
			else
				dao.insertDynamicRegister(table.getName(), pkNames, names, pkValues, values);
			if (dynamicProvider != null)
				for (DynamicField field : changed)
					dynamicProvider.addLineToTableToExport(table, field.getFieldName(), pkValues, field.getValue(), field.getType());
			loadedValues.clear();
			for (DynamicField field : shownFields)
				loadedValues.add(field.getValue());
			savedEntities.add(table);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The values typed and not saved give way to the kept ones. */
	public void discardDynamicFields() {
		setDynamicFields(recordId);
	}
}
