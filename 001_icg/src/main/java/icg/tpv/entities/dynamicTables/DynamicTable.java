package icg.tpv.entities.dynamicTables;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DynamicTable extends XMLSerializable {

	@Element(required = false)
	private String name = "";
	/** The tables loaded for this terminal, by name. */
	private static final java.util.Map<String, DynamicTable> TABLES_BY_NAME = new java.util.HashMap<>();
	public static final java.util.Map<Integer, String> MODULE_NAMES = new java.util.HashMap<>();
	public static final java.util.Map<Integer, String> TABLES = new java.util.HashMap<>();
	@ElementList(required = false)
	private List<DynamicField> availableFields = new ArrayList<>();
	@ElementList(required = false)
	private List<DynamicField> fields = new ArrayList<>();
	@Element(required = false)
	private int moduleId;

	public DynamicTable() {
	}

	public DynamicTable(String name, int moduleId) {
		this.name = name;
		this.moduleId = moduleId;
	}

	public void addField(DynamicField field, DynamicField available) {
		fields.add(field);
		availableFields.add(available);
	}

	public String getName() {
		return name;
	}

	/** A fresh list each call: readers take the fields they have matched out of it. */
	public List<DynamicField> getAvailableFields() {
		return new ArrayList<>(availableFields);
	}

	public List<DynamicField> getFields() {
		return fields;
	}

	public int getModuleId() {
		return moduleId;
	}

	public static DynamicTable getDynamicTableByName(String name) {
		return TABLES_BY_NAME.get(name);
	}

	/** Registers a loaded table; its fields take the types of its available fields of the same name. */
	public static void setDynamicTableFieldTypes(DynamicTable table) {
		for (DynamicField field : table.fields)
			for (DynamicField available : table.availableFields)
				if (available.getFieldName() != null && available.getFieldName().equals(field.getFieldName()))
					field.setType(available.getType());
		TABLES_BY_NAME.put(table.name, table);
		TABLES.put(table.moduleId, table.name);
	}
}
