/*
 * Requests cash counts in two steps: a filtered page of headers starting at firstRow, then a
 * single count by its UUID. Both return nothing, so the listener set below is the only declared
 * way back.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.services.api.central.events.OnCashCountLoaderServiceListener;

import java.util.UUID;

public interface ICashCountsService {
	void loadCashCountHeaders(int firstRow, int pageSize, CashCountFilter filter);
	
	void loadCashCount(UUID cashCountId);

	void setOnCashCountsServiceListener(OnCashCountLoaderServiceListener onCashCountLoaderServiceListener);
}
