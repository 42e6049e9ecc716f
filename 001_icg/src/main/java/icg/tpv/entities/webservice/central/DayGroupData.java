/*
 * XML record for a day group: a long id, a dayType string, seven boolean flags named mo to su, and
 * a fromTime and toTime pair. Missing flags read as false and missing times as 0, and Simple XML
 * skips any element the class does not declare.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DayGroupData {
	@Element(required = false)
	public long id;

	@Element(required = false)
	public String dayType;

	@Element(required = false)
	public boolean mo;

	@Element(required = false)
	public boolean tu;

	@Element(required = false)
	public boolean we;

	@Element(required = false)
	public boolean th;

	@Element(required = false)
	public boolean fr;

	@Element(required = false)
	public boolean sa;

	@Element(required = false)
	public boolean su;

	@Element(required = false)
	public int fromTime;

	@Element(required = false)
	public int toTime;
}
