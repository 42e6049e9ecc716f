package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.services.external.DaoDynamicFields;

import java.util.List;
import java.util.Map;

/**
 * The values external modules keep for the rows of a sale (its fiscal dynamic tables), read for the
 * sales export: one table per group of the sale and module, with the values kept under the row's key.
 */
public class DynamicDocumentGroupExportDAO extends SyncBaseDAO {

	/** The table prefix of each group of a sale. */
	private static final Map<Integer, String> TABLE_PREFIXES = Map.of(5, "SaleFiscal_", 192, "SaleTaxFiscal_", 194, "SaleLineFiscal_",
			195, "SaleLineTaxFiscal_", 196, "SalePaymentMeanFiscal_", 12010, "SaleLineSummaryFiscal_");

	private final DaoDynamicFields daoDynamicFields;

	@Inject
	public DynamicDocumentGroupExportDAO(ITransactionManager transactionManager, DaoDynamicFields daoDynamicFields) {
		super(transactionManager);
		this.daoDynamicFields = daoDynamicFields;
	}

	/** A copy of the module's table of the group with the values of the row keyed by keyValues; no fields when the module has none there. */
	public DynamicTable fillDynamicTable(int groupId, List<Object> keyValues, int moduleId) throws ConnectionException {
		String name = TABLE_PREFIXES.get(groupId) + moduleId;
		DynamicTable table = new DynamicTable(name, moduleId);
		DynamicTable loaded = DynamicTable.getDynamicTableByName(name);
		if (loaded == null)
			return table;
		for (DynamicField field : loaded.getFields())
			table.addField(copy(field), copy(field));
		daoDynamicFields.loadDynamicValues(table, keyValues);
		return table;
	}

	private static DynamicField copy(DynamicField field) {
		return new DynamicField(field.getFieldName(), field.getLabel(), field.getType(), field.isPk(), field.isDeleted(), field.isRequired());
	}
}
