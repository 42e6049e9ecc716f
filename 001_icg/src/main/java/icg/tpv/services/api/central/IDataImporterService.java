/*
 * Hands a list of ExternalProduct records to the service in one call. The registered listener is
 * the only declared way to learn the result.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.externalImport.ExternalProduct;
import icg.tpv.services.api.central.events.OnDataImporterServiceListener;

import java.util.List;

public interface IDataImporterService {
	void exportProductsFromFile(List<ExternalProduct> externalProductList);

	void setOnDataImporterServiceListener(OnDataImporterServiceListener onProductImportServiceListener);
}
