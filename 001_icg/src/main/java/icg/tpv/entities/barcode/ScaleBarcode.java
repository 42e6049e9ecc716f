package icg.tpv.entities.barcode;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScaleBarcode extends XMLSerializable {

	public static final int BarcodeType = 1; //TODO value
	@Element(required = false)
	public String articleRef = "";
	@Element(required = false)
	public int barcodeType;
	@Element(required = false)
	public int dataType;
	@Element(required = false)
	public boolean isOk;
	@Element(required = false)
	private BigDecimal data = BigDecimal.ZERO;

	public BigDecimal getData() {
		return data;
	}

	public void setData(BigDecimal value) {
		this.data = value;
	}

	public static boolean isScaleBarcode(List<Integer> a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
