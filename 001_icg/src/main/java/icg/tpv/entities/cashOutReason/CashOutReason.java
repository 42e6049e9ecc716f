/*
 * A named cash-out reason with a numeric id, built on BaseEntity; its name defaults to an empty
 * string, not null.
 */
package icg.tpv.entities.cashOutReason;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashOutReason extends BaseEntity {

	@Element(required = false)
	public int cashOutReasonId;
	@Element(required = false)
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
}
