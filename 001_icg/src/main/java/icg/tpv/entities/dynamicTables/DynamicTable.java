package icg.tpv.entities.dynamicTables;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DynamicTable extends XMLSerializable {

	public static final java.util.Map<Integer, String> MODULE_NAMES = new java.util.HashMap<>();
	public static final java.util.Map<Integer, String> TABLES = new java.util.HashMap<>();
	@ElementList(required = false)
	private List<DynamicField> availableFields = new ArrayList<>();
	@ElementList(required = false)
	private List<DynamicField> fields = new ArrayList<>();
	@Element(required = false)
	private int moduleId;

	public List<DynamicField> getAvailableFields() {
		return availableFields;
	}

	public List<DynamicField> getFields() {
		return fields;
	}

	public int getModuleId() {
		return moduleId;
	}

	public static DynamicTable getDynamicTableByName(String a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static void setDynamicTableFieldTypes(DynamicTable a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
