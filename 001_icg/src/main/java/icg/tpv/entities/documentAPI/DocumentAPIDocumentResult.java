package icg.tpv.entities.documentAPI;

import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.externalApi.DocumentResultLine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What a document API module answers for a document (XMLBuilder reads it from the module's XML):
 * header values to apply, lines to change, add and remove, promotions, coupons, the customer and
 * a receipt to print. A numeric header value the module did not send stays null.
 */
public class DocumentAPIDocumentResult {
	public DocumentResultHeader header;
	public List<DocumentResultLine> lines = new ArrayList<>();
	public List<DocumentResultLine> newLines = new ArrayList<>();
	public List<DocumentResultLine> removeLines = new ArrayList<>();
	public List<DocumentResultPromotion> promotions = new ArrayList<>();
	public List<DocumentResultCoupon> coupons = new ArrayList<>();
	public List<DocumentResultHiOfficeCoupon> hiofficeCoupons = new ArrayList<>();
	public DocumentResultCustomer customer;
	public DocumentResultReceipt receipt;

	public static class DocumentResultHeader {
		public Integer customerId;
		public Integer priceListId;
		public Integer discountReasonId;
		public Double discountPercentage;
		public Double discountByAmount;
		public Integer fixedPaymentMeanId;
		public Double fixedPaymentMeanAmount;
		public String blockToPrint;
		public String documentAPIPromoData;
		public Integer serviceNumber;
		public Integer channelId;
		public String channelName;
		public String alias;
		public String loyaltyCardNumber;
	}

	public static class DocumentResultPromotion {
		public int promotionId;
		public double amount;
		public double amountWithTaxes;
		public String textToPrint;
	}

	public static class DocumentResultCoupon {
		public long id;
		public String ean;
		public byte[] eanCode;
		public Date endDate;
		public boolean used;
		public String textToPrint;
		public String observations1;
		public String observations2;
		public String observations3;
	}

	/** A HioOffice coupon the document API returned for the document. */
	public static class DocumentResultHiOfficeCoupon {
		public String promotionCode;
	}

	public static class DocumentResultCustomer {
		public Integer contactTypeId;
		public String name;
		public String fiscalId;
		public String customerFiscalIdDocType;
		public String address;
		public String postalCode;
		public String city;
		public String state;
		public String phone;
		public String eMail;
		public String externalId;
		public String countryIso2;
		public String givenName1;
		public String givenName2;
		public String givenSurname1;
		public String givenSurname2;
		public boolean generateInvoice;
		public boolean generateElectronicInvoice;
		public boolean sendDocumentByEmail;
		public List<DocumentResultAddress> addresses = new ArrayList<>();
		public List<DocumentResultTax> taxes = new ArrayList<>();
		public List<DynamicTable> customerFiscal = new ArrayList<>();
	}

	public static class DocumentResultAddress {
		public String externalAddressId;
		public String address;
		public String number;
		public String floor;
		public String door;
		public String stairCase;
		public String postalCode;
		public String city;
		public String state;
		public String countryId;
		public String countryIso2;
		public String latitude;
		public String longitude;
		public String contactName;
		public String contactFamilyName;
		public String contactPhone;
		public String email;
		public String observations;
		public String position;
	}

	public static class DocumentResultTax {
		public String taxId;
		public String type;
		public String position;
		public String isAccumulated;
		public String regionId;
	}

	/** The text of the receipt the module returned, to print with the document. */
	public static class DocumentResultReceipt {
		public String documentReceipt;

		public boolean isEmpty() {
			return documentReceipt == null || documentReceipt.isEmpty();
		}
	}
}
