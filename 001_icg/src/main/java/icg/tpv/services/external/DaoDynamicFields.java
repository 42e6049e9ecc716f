package icg.tpv.services.external;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.shop.Shop;
import icg.tpv.services.DaoBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields external modules add to the program's tables: their definitions (ExternalDeviceDatabaseField, by module and
 * group) and the tables named prefix + module id that keep their values, one column a field, keyed by the fields marked pk.
 */
public class DaoDynamicFields extends DaoBase {
	/** The table each group of fields extends, by the group ids the program uses. */
	public static final Map<Integer, String> TABLE_PREFIXES = Map.of(1, "ProductFiscal_", 5, "SaleFiscal_", 35, "DiscountReasonFiscal_", 192, "SaleTaxFiscal_",
			194, "SaleLineFiscal_", 195, "SaleLineTaxFiscal_", 196, "SalePaymentMeanFiscal_", 12010, "SaleLineSummaryFiscal_");

	@Inject
	public DaoDynamicFields(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	/** The module's tables, one for each group that has a table prefix, with their fields in position order. */
	public List<DynamicTable> loadDynamicTables(int moduleId) throws ConnectionException {
		Map<Integer, DynamicTable> tables = new LinkedHashMap<>();
		List<Map<String, Object>> rows = getConnection().query("SELECT GroupId, FieldName, Label, Type, IsPk, IsDeleted, Required FROM ExternalDeviceDatabaseField WHERE DeviceId = ? ORDER BY GroupId, Position").withParameters(moduleId).go();
		for (Map<String, Object> row : rows) {
			int groupId = ((Number) row.get("GroupId")).intValue();
			String prefix = TABLE_PREFIXES.get(groupId);
			if (prefix == null)
				continue;
			DynamicTable table = tables.computeIfAbsent(groupId, g -> new DynamicTable(prefix + moduleId, moduleId));
			String name = (String) row.get("FieldName"), label = (String) row.get("Label"), type = (String) row.get("Type");
			boolean pk = Boolean.TRUE.equals(row.get("IsPk")), deleted = Boolean.TRUE.equals(row.get("IsDeleted")), required = Boolean.TRUE.equals(row.get("Required"));
			table.addField(new DynamicField(name, label, type, pk, deleted, required), new DynamicField(name, label, type, pk, deleted, required));
		}
		return new ArrayList<>(tables.values());
	}

	/** Creates the table of the values when missing and adds the columns of new fields. */
	public void createDynamicTable(DynamicTable table) throws ConnectionException {
		List<String> columns = new ArrayList<>(), pks = new ArrayList<>();
		for (DynamicField field : table.getFields()) {
			columns.add(field.getFieldName() + " VARCHAR(255)" + (field.isPk() ? " NOT NULL" : ""));
			if (field.isPk())
				pks.add(field.getFieldName());
		}
		Connection connection = getConnection();
		connection.execute("CREATE TABLE IF NOT EXISTS " + table.getName() + " (" + String.join(", ", columns)
				+ (pks.isEmpty() ? "" : ", PRIMARY KEY (" + String.join(", ", pks) + ")") + ")").go();
		for (DynamicField field : table.getFields())
			connection.execute("ALTER TABLE " + table.getName() + " ADD COLUMN IF NOT EXISTS " + field.getFieldName() + " VARCHAR(255)").go();
	}

	private static List<String> pkNames(DynamicTable table) {
		List<String> names = new ArrayList<>();
		for (DynamicField field : table.getFields())
			if (field.isPk())
				names.add(field.getFieldName());
		return names;
	}

	private static String where(List<String> names) {
		return names.isEmpty() ? "" : " WHERE " + String.join(" = ? AND ", names) + " = ?";
	}

	/** Puts the values kept under the ids (the pk fields' values, in field order) into the table's fields; empty when none. */
	public void loadDynamicValues(DynamicTable table, List<Object> ids) throws ConnectionException {
		List<String> names = pkNames(table);
		List<Object> values = new ArrayList<>(ids.subList(0, Math.min(ids.size(), names.size())));
		List<Map<String, Object>> rows = getConnection().query("SELECT * FROM " + table.getName() + where(names.subList(0, values.size())))
				.withParameters(values.toArray()).go();
		Map<String, Object> row = rows.isEmpty() ? Collections.emptyMap() : rows.get(0);
		for (DynamicField field : table.getFields()) {
			Object value = row.get(field.getFieldName());
			field.setValue(value == null ? "" : value.toString());
			field.setXMLValue(field.getValue());
		}
	}

	/** The values of the document's header, its customer and its shop, put into the tables of every module. */
	/** A table that can't be read keeps the values it had. */
	public void loadAllDynamicFields(Document document, int customerId, Shop shop) {
		for (Map.Entry<Integer, String> module : DynamicTable.TABLES.entrySet()) {
			try {
				load("SaleFiscal_" + module.getKey(), document.getHeader().getDocumentId().toString());
			} catch (ConnectionException e) {
			}
			try {
				load("Con__CustomerFiscal_" + module.getKey(), customerId);
			} catch (ConnectionException e) {
			}
			try {
				load("ShopFiscal_" + module.getKey(), shop.shopId);
			} catch (ConnectionException e) {
			}
		}
	}

	private void load(String tableName, Object id) throws ConnectionException {
		DynamicTable table = DynamicTable.getDynamicTableByName(tableName);
		if (table != null)
			loadDynamicValues(table, Collections.singletonList(id));
	}

	public boolean hasDynamicValue(DynamicTable table, List<String> pkNames, List<Object> pkValues) throws ConnectionException {
		return getConnection().getNumber("SELECT COUNT(*) FROM " + table.getName() + where(pkNames), 0).withParameters(pkValues.toArray()).go().intValue() > 0;
	}

	public void insertDynamicRegister(String tableName, List<String> pkNames, List<String> fieldNames, List<Object> pkValues, List<Object> fieldValues) throws ConnectionException {
		List<String> names = new ArrayList<>(pkNames);
		names.addAll(fieldNames);
		List<Object> values = new ArrayList<>(pkValues);
		values.addAll(fieldValues);
		getConnection().execute("INSERT INTO " + tableName + " (" + String.join(", ", names) + ") VALUES (" + String.join(", ", Collections.nCopies(names.size(), "?")) + ")")
				.withParameters(values.toArray()).go();
	}

	public void updateDynamicRegister(String tableName, List<String> pkNames, List<String> fieldNames, List<Object> pkValues, List<Object> fieldValues) throws ConnectionException {
		List<Object> values = new ArrayList<>(fieldValues);
		values.addAll(pkValues);
		getConnection().execute("UPDATE " + tableName + " SET " + String.join(" = ?, ", fieldNames) + " = ?" + where(pkNames)).withParameters(values.toArray()).go();
	}

	/** Gives the fields their values in the rows that do not have them yet (a record kept before its owner had an id). */
	public void updateDynamicRegister(String tableName, List<String> fieldNames, List<Object> fieldValues) throws ConnectionException {
		List<String> unset = new ArrayList<>();
		for (String name : fieldNames)
			unset.add("(" + name + " IS NULL OR " + name + " IN ('', '0'))");
		getConnection().execute("UPDATE " + tableName + " SET " + String.join(" = ?, ", fieldNames) + " = ? WHERE " + String.join(" AND ", unset))
				.withParameters(fieldValues.toArray()).go();
	}
}
