/*
 * Carries a SQL request to run on the POS with its text response, a structured result and an int
 * state. The strings start empty, and resultSql stays null until it is set or read.
 */
package icg.tpv.entities.posSqlExecution;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosSqlExecution extends XMLSerializable {

	@Element(required = false)
	public String requestSql = "";
	@Element(required = false)
	public String responseSql = "";
	@Element(required = false)
	public ResultPosSqlExecution resultSql;
	@Element(required = false)
	public int stateId;
}
