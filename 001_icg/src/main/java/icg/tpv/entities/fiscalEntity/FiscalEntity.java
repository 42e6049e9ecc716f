package icg.tpv.entities.fiscalEntity;

import android.os.Bundle;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FiscalEntity extends XMLSerializable {

	@Element(required = false)
	public String actionId = "";
	@Element(required = false)
	public String customerFiscalId = "";
	@Element(required = false)
	public String customerName = "";
	@Element(required = false)
	public String customerPostalCode = "";
	@Element(required = false)
	public String date = "";
	@Element(required = false)
	public String docId = "";
	@Element(required = false)
	public int documentType;
	@Element(required = false)
	public String lastSignature = "";
	@Element(required = false)
	public String periodId = "";
	@Element(required = false)
	public String posId = "";
	@Element(required = false)
	public int printCount;
	@Element(required = false)
	public String recordId = "";
	@Element(required = false)
	public String sellerId = "";
	public Bundle signature;
	@ElementList(required = false)
	public List<DocumentTax> taxes = new ArrayList<>();
	@Element(required = false)
	public String time = "";
	private Bundle fiscalType;

	public Bundle getFiscalType() {
		return fiscalType;
	}

	public void setTaxBase(int a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public BigDecimal setTaxPercentage(int a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setTaxQuote(int a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
