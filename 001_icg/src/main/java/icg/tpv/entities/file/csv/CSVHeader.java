package icg.tpv.entities.file.csv;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CSVHeader extends XMLSerializable {

	@Element(required = false)
	public String decimalSeparator = "";

	public void addHeaderColumn(CSVHeaderColumn a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
