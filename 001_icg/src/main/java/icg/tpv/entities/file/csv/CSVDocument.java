/*
 * Holds a parsed CSV table: an optional header, the rows and a column count.
 */
package icg.tpv.entities.file.csv;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CSVDocument extends XMLSerializable {

	@Element(required = false)
	public CSVHeader csvHeader;
	/**
	 * Each row is a String array. totalColumns is stored separately and is not derived from these
	 * rows here.
	 */
	@ElementList(required = false)
	public List<String[]> csvLines = new ArrayList<>();
	@Element(required = false)
	public int totalColumns;
}
