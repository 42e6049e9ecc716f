/*
 * Result of one device operation: its id, type and state, the amounts in and out, rounding and
 * change not returned. The amounts have getters but no setters, so they come from XML reading and
 * otherwise default to zero.
 */
package icg.tpv.entities.cashdro;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashdroOperationResponse {
	@Element(required = false)
	private BigDecimal changeNotReturned = BigDecimal.ZERO;
	public BigDecimal getChangeNotReturned() { return changeNotReturned; }
	@Element(required = false)
	public int operationId;
	@Element(required = false)
	private BigDecimal rounding = BigDecimal.ZERO;
	public BigDecimal getRounding() { return rounding; }
	/**
	 * Null when the element is missing; otherwise one of the ECashdroOperationState values, which
	 * Simple XML maps by name.
	 */
	@Element(required = false)
	public ECashdroOperationState state;
	@Element(required = false)
	private BigDecimal totalIn = BigDecimal.ZERO;
	public BigDecimal getTotalIn() { return totalIn; }
	@Element(required = false)
	private BigDecimal totalOut = BigDecimal.ZERO;
	public BigDecimal getTotalOut() { return totalOut; }
	@Element(required = false)
	public int type;
}
