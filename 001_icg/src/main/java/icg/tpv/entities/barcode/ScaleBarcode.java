package icg.tpv.entities.barcode;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScaleBarcode extends XMLSerializable {

	public enum BarcodeType {
		ean13, ean128, upc
	}

	@Element(required = false)
	public String articleRef = "";
	@Element(required = false)
	public BarcodeType barcodeType;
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

	/** isScaleBarcode of the text's characters, each as its digit value (-1 when not a digit). */
	public static boolean isScaleBarcode(String text) {
		List<Integer> digits = new java.util.ArrayList<>();
		for (char c : text.toCharArray())
			digits.add(Character.isDigit(c) ? c - '0' : -1);
		return isScaleBarcode(digits);
	}

	/** True when there are digits and every item is a decimal digit. */
	public static boolean isScaleBarcode(List<Integer> digits) {
		if (digits == null || digits.isEmpty())
			return false;
		for (Integer digit : digits)
			if (digit == null || digit < 0 || digit > 9)
				return false;
		return true;
	}
}
