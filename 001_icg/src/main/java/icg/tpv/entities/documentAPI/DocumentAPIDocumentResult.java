/*
 * Holds the parsed answer of the document API module as plain public fields: header values,
 * customer with addresses, taxes and fiscal tables, line lists, promotions, coupons and receipt
 * text. Nested static classes each model one part and carry no logic apart from the receipt's
 * emptiness check. Top-level lists start null, while the customer's three lists start empty.
 */
package icg.tpv.entities.documentAPI;

import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.externalApi.DocumentResultLine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Root;

/** What the document API module answered about a document: the parts of it to change, read from its XML. */
@Root(strict = false)
public class DocumentAPIDocumentResult {
	public List<DocumentResultCoupon> coupons;
	public DocumentResultCustomer customer;
	public DocumentResultHeader header;
	public List<DocumentResultHiOfficeCoupon> hiofficeCoupons;
	public List<DocumentResultLine> lines;
	public List<DocumentResultLine> newLines;
	public List<DocumentResultPromotion> promotions;
	public DocumentResultReceipt receipt;
	public List<DocumentResultLine> removeLines;

	/** A HioOffice coupon the document API returned for the document. */
	public static class DocumentResultHiOfficeCoupon {
		public String promotionCode;
	}

	public static class DocumentResultHeader {
		/**
		 * Boxed types let each header value be null, which a primitive field cannot be.
		 */
		public Integer customerId, priceListId, discountReasonId, fixedPaymentMeanId, serviceNumber, channelId;
		public Double discountPercentage, discountByAmount, fixedPaymentMeanAmount;
		public String blockToPrint, documentAPIPromoData, channelName, alias, loyaltyCardNumber;
	}

	public static class DocumentResultAddress {
		public String address, externalAddressId, city, countryId, door, floor, latitude, longitude, number, observations, position, postalCode,
				stairCase, state, contactName, contactPhone, email, contactFamilyName, countryIso2;
	}

	public static class DocumentResultTax {
		public String regionId, type, position, taxId, isAccumulated;
	}

	public static class DocumentResultPromotion {
		public int promotionId;
		public String textToPrint;
		public double amount, amountWithTaxes;
	}

	public static class DocumentResultCoupon {
		public long id;
		public String ean, textToPrint, observations1, observations2, observations3;
		/**
		 * Holds bytes next to the ean string; nothing here converts between them.
		 */
		public byte[] eanCode;
		public Date endDate;
		public boolean used;
	}

	public static class DocumentResultCustomer {
		public String name, phone, fiscalId, address, postalCode, city, state, eMail, externalId, customerFiscalIdDocType, countryIso2, givenName1, givenName2, givenSurname1, givenSurname2;
		public Integer contactTypeId;
		public boolean generateInvoice, generateElectronicInvoice, sendDocumentByEmail;
		/**
		 * Initialised empty so callers can iterate or add without a null check, unlike the
		 * top-level lists.
		 */
		public List<DocumentResultAddress> addresses = new ArrayList<>();
		public List<DocumentResultTax> taxes = new ArrayList<>();
		public List<DynamicTable> customerFiscal = new ArrayList<>();
	}

	/** The module's receipt lines, as the XML between its receipt tags. */
	public static class DocumentResultReceipt {
		public String documentReceipt;

		/**
		 * Returns true for null or "", so both count as no receipt; whitespace alone counts as not
		 * empty.
		 */
		public boolean isEmpty() {
			return documentReceipt == null || documentReceipt.isEmpty();
		}
	}
}
