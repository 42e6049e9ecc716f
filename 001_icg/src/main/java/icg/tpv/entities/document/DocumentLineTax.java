package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.dynamicTables.DynamicTable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentLineTax extends BaseEntity {
	@Element(required = false)
	private boolean accumulated;
	public boolean isAccumulated() { return accumulated; }
	@Element(required = false)
	private boolean customerTax;
	public boolean isCustomerTax() { return customerTax; }
	@ElementList(required = false)
	public List<DynamicTable> docLineTaxesFiscal = new ArrayList<>();
	@Element(required = false)
	private String documentId;
	public String getDocumentId() { return documentId; }
	public void setDocumentId(String value) { this.documentId = value; }
	@Element(required = false)
	public BigDecimal fixedAmount = BigDecimal.ZERO;
	@Element(required = false)
	public int incompatibleTaxId;
	public int getIncompatibleTaxId() { return incompatibleTaxId; }
	@Element(required = false)
	public boolean isAccumulated;
	@Element(required = false)
	public boolean isCustomerTax;
	@Element(required = false)
	public int lineNumber;
	public int getLineNumber() { return lineNumber; }
	@Element(required = false)
	public double minAmount;
	public double getMinAmount() { return minAmount; }
	@Element(required = false)
	public double percentage;
	public double getPercentage() { return percentage; }
	@Element(required = false)
	public int taxId;
	public int getTaxId() { return taxId; }
	@Element(required = false)
	public int taxLineNumber;
	public int getTaxLineNumber() { return taxLineNumber; }
	@Element(required = false)
	public BigDecimal taxWeightPercentage = BigDecimal.ZERO;
	public BigDecimal getTaxWeightPercentage() { return taxWeightPercentage; }
	@Element(required = false)
	public boolean isLinkedTax;
}
