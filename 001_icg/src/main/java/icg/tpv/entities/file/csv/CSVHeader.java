/*
 * Keeps the header columns and the decimal separator used for the CSV data.
 */
package icg.tpv.entities.file.csv;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CSVHeader extends XMLSerializable {

	/**
	 * Has no annotation, so it stays out of the XML; columns can only be appended through
	 * addHeaderColumn.
	 */
	private final java.util.List<CSVHeaderColumn> columns = new java.util.ArrayList<>();
	@Element(required = false)
	public String decimalSeparator = "";

	public void addHeaderColumn(CSVHeaderColumn column) {
		columns.add(column);
	}
}
