/*
 * Pairs a cashdroId with an operationId in one XML element; both default to 0.
 */
package icg.tpv.entities.cashdro;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashdroOpenOperation {
	@Element(required = false)
	public int cashdroId;
	@Element(required = false)
	public int operationId;
}
