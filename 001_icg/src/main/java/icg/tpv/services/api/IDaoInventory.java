/*
 * Contract for saving an inventory, passed as a Document.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;

public interface IDaoInventory {
	
	void saveInventory(Document inventory) throws ConnectionException;
}
