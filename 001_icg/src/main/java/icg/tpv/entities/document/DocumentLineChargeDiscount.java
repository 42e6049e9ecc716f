/*
 * Records one charge or discount applied to a document line for XML exchange through Simple XML,
 * where strict = false lets reading skip elements the class does not map. The money fields start
 * at zero rather than null. The document id is held as a UUID but read and written as text through
 * a private getter and setter pair.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentLineChargeDiscount extends BaseEntity {
	@Element(required = false)
	public BigDecimal amount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal baseAmount = BigDecimal.ZERO;
	@Element(required = false)
	public int chargeDiscountAmountCalculationMethodId;
	@Element(required = false)
	public int chargeDiscountTaxApplyMethodId;
	@Element(required = false)
	public int chargeDiscountTypeId;
	/**
	 * This field is not mapped itself: the two private accessors below convert it to and from its
	 * string form. A malformed string makes UUID.fromString throw while reading.
	 */
	private UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID value) { this.documentId = value; }
	@Element(required = false)
	public int lineNumber;
	@Element(required = false)
	public int productSizeId;
	@ElementList(required = false, type = DocumentLineTax.class)
	private DocumentLineTaxes taxes;
	public DocumentLineTaxes getTaxes() { return taxes; }
	public void setTaxes(DocumentLineTaxes value) { this.taxes = value; }
	@Element(required = false)
	public BigDecimal taxesAmount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal value = BigDecimal.ZERO;
}
