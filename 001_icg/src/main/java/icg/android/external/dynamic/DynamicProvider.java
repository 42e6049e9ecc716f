package icg.android.external.dynamic;

import icg.android.external.module.ExternalModule;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.services.external.DaoDynamicFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The fields the external modules add to the program's records: makes each module's tables from the definitions
 * the cloud sent, registers them for the XML and the screens, and keeps the edited values still to be sent.
 */
@Singleton
public class DynamicProvider {
	/** Every table the program reads or writes by name; each module has all of them, empty when it adds no field there. */
	static final List<String> TABLES = List.of("ProductFiscal_", "ProductSizeFiscal_", "SaleFiscal_", "SaleLineFiscal_", "SaleLineTaxFiscal_",
			"SaleLineSummaryFiscal_", "SaleTaxFiscal_", "SalePaymentMeanFiscal_", "PurchaseFiscal_", "PurchaseLineFiscal_", "PurchaseLineTaxFiscal_",
			"PurchaseTaxFiscal_", "PurchasePaymentMeanFiscal_", "SubTotalFiscal_", "SubTotalLineFiscal_", "SubTotalLineTaxFiscal_",
			"SubTotalLineSummaryFiscal_", "SubTotalTaxFiscal_", "DiscountReasonFiscal_", "TaxFiscal_", "PaymentMeanFiscal_", "CurrencyFiscal_",
			"CashInFiscal_", "CashOutFiscal_", "ShopFiscal_", "CompanyFiscal_", "Acc__AccountingCompanyFiscal_", "Con__CustomerFiscal_",
			"Con__ProviderFiscal_", "Ser__SerieFiscal_");

	private final DaoDynamicFields daoDynamicFields;
	/** Values to send: table, field name, pk values, value, type. */
	private final List<Object[]> linesToExport = new ArrayList<>();

	@Inject
	public DynamicProvider(DaoDynamicFields daoDynamicFields) {
		this.daoDynamicFields = daoDynamicFields;
	}

	public void manageDynamicFields(List<ExternalModule> modules) throws Exception {
		for (ExternalModule module : new ArrayList<>(modules)) {
			Map<String, DynamicTable> tables = new HashMap<>();
			for (DynamicTable table : daoDynamicFields.loadDynamicTables(module.moduleId)) {
				daoDynamicFields.createDynamicTable(table);
				tables.put(table.getName(), table);
			}
			if (tables.isEmpty())
				continue;
			for (String prefix : TABLES)
				DynamicTable.setDynamicTableFieldTypes(tables.getOrDefault(prefix + module.moduleId, new DynamicTable(prefix + module.moduleId, module.moduleId)));
			DynamicTable.MODULE_NAMES.put(module.moduleId, module.getName());
		}
	}

	/** A record can be sent only when every key has a value (a new record has none until it is saved). */
	public boolean hasPrimaryKeyValues(List<Object> pkValues) {
		for (Object value : pkValues)
			if (value == null || value.toString().isEmpty() || "0".equals(value.toString()))
				return false;
		return !pkValues.isEmpty();
	}

	public synchronized void addLineToTableToExport(DynamicTable table, String fieldName, List<Object> pkValues, String value, String type) {
		linesToExport.add(new Object[] { table.getName(), fieldName, new ArrayList<>(pkValues), value, type });
	}

	public synchronized boolean hasDynamicChangesToSave(String tablePrefix) {
		for (Object[] line : linesToExport)
			if (((String) line[0]).startsWith(tablePrefix))
				return true;
		return false;
	}
}
