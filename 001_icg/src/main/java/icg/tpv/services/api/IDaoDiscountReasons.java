/*
 * Contract for listing discount reasons; the call may throw ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.discountReason.DiscountReason;

import java.util.List;

public interface IDaoDiscountReasons {
	
	List<DiscountReason> getDiscountReasons() throws ConnectionException;
}
