/*
 * Runs the comprobante diario operation for one shop under a CDFilter. The call returns nothing,
 * so the registered listener is its only declared way back.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.comprobanteDiario.CDFilter;
import icg.tpv.entities.shop.Shop;
import icg.tpv.services.api.central.events.OnComprobanteDiarioServiceListener;

public interface IComprobanteDiarioService {
	void doComprobanteDiario(CDFilter filter, Shop shop);
	void setOnComprobanteDiarioServiceListener(OnComprobanteDiarioServiceListener onComprobanteDiarioServiceListener);
}
