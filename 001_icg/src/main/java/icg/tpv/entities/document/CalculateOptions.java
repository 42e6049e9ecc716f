package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CalculateOptions {
	@Element(required = false)
	public int digitCountInReceiptNumber;
	@Element(required = false)
	public boolean isBoletaHonduras;
	@Element(required = false)
	private String optionsAsString;
	public String getOptionsAsString() { return optionsAsString; }
	@Element(required = false)
	public boolean useLeftZerosInReceiptNumber;
}
