package icg.tpv.entities.documentAPI;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentAPICustomerResult {
	@Element(required = false)
	public String address;
	@Element(required = false)
	public BigDecimal applyLinkedTax = BigDecimal.ZERO;
	@Element(required = false)
	public int billRegimeId;
	@Element(required = false)
	public BigDecimal billWithoutTaxes = BigDecimal.ZERO;
	@Element(required = false)
	public String block;
	@Element(required = false)
	public String city;
	@Element(required = false)
	public String cityId;
	@Element(required = false)
	public int contactTypeId;
	@Element(required = false)
	public String countryCode;
	@Element(required = false)
	public String countryId;
	@Element(required = false)
	public String countryIso2;
	@Element(required = false)
	public String countryName;
	@Element(required = false)
	public int customerId;
	@Element(required = false)
	public String customerName;
	@Element(required = false)
	public int discountReasonId;
	@Element(required = false)
	public String door;
	@Element(required = false)
	public String electronicInvoice;
	@Element(required = false)
	public String email;
	@Element(required = false)
	public int exemptTaxId;
	@Element(required = false)
	public String externalCustomerId;
	@Element(required = false)
	public int fiscalDocumentType;
	@Element(required = false)
	public int fiscalId;
	@Element(required = false)
	public String floor;
	@Element(required = false)
	public String gender;
	@Element(required = false)
	public String hndNumOCExenta;
	@Element(required = false)
	public String hndNumRegExonerado;
	@Element(required = false)
	public String hndNumRegSAG;
	@Element(required = false)
	public boolean isInvoice;
	@Element(required = false)
	public String observations;
	@Element(required = false)
	public String phone;
	@Element(required = false)
	public String postalCode;
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public String responsabilitiesId;
	@Element(required = false)
	public String roadNumber;
	@Element(required = false)
	public String sendDocumentByEmail;
	@Element(required = false)
	public String sendServiceConfirmation;
	@Element(required = false)
	public String stairCase;
	@Element(required = false)
	public String state;
	@Element(required = false)
	public String stateId;
	@Element(required = false)
	public BigDecimal taxExemption = BigDecimal.ZERO;
}
