/*
 * Contract for a service that sends orders and table changes to kitchen screens. It keeps a
 * database id and a shop id as settable state. Every remote call takes the same string and integer
 * token arguments first. sendOrder and changeTable return a shipment result directly, marcharOrden
 * returns a flag, and validateService returns nothing.
 */
package icg.tpv.services.cloud.other;

import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenShipResult;
import icg.tpv.services.cloud.other.events.OnKitchenScreenServiceListener;

public interface IKitchenScreenService {
	void setDatabaseId(int databaseId);
    void setShopId(int shopId);
	int getDatabaseId();
	int getShopId();
	void setOnKitchenScreenServiceListener(OnKitchenScreenServiceListener listener);
	KitchenScreenShipResult sendOrder(String GoODTOKEN, int TPVCFG_ASSIGN_USRTOKEN, KitchenScreenDocument document);
	KitchenScreenShipResult changeTable(String GoODTOKEN, int TPVCFG_ASSIGN_USRTOKEN, KitchenScreenChangeTable changeTable);
	void validateService(String GoODTOKEN, int TPVCFG_ASSIGN_USRTOKEN);
	boolean marcharOrden(String GoODTOKEN, int TPVCFG_ASSIGN_USRTOKEN, String orderGuid, int marchaId);
}
