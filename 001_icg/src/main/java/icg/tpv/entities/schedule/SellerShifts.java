/*
 * Carries a single flag saying whether the day is a working day.
 */
package icg.tpv.entities.schedule;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerShifts {
	@Element(required = false)
	public boolean isWorkingDay;
}
