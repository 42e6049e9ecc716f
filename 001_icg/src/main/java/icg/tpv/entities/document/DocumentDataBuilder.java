/*
 * Finds a document's copied customer, seller and shop values among its DocumentData entries by
 * field id and writes them onto the given objects; it also appends and lists offer coupon entries.
 * Each loader only sets fields that have an entry, so the target objects keep their earlier values
 * for the rest.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads and writes the customer, seller, shop and offer coupon copies a document keeps among its
 * data entries (SaleData), by field id: customer 5000001 to 5000008, seller 5000009 (name) and
 * 5000010 (id), shop 5600001 to 5600004, offer coupons 7600000.
 */
public class DocumentDataBuilder {
	public static final int CUSTOMER_FISCAL_ID = 5000001, CUSTOMER_NAME = 5000002, CUSTOMER_ADDRESS = 5000003, CUSTOMER_CITY = 5000004,
			CUSTOMER_STATE = 5000005, CUSTOMER_POSTAL_CODE = 5000006, CUSTOMER_PHONE = 5000007, CUSTOMER_EMAIL = 5000008;
	public static final int SELLER_NAME = 5000009, SELLER_ID = 5000010;
	public static final int SHOP_NAME = 5600001, SHOP_FISCAL_ID = 5600002, SHOP_ADDRESS = 5600003, SHOP_CITY = 5600004;
	public static final int OFFER_COUPON = 7600000;

	/**
	 * Returns the value of the first entry with this field id whose document id matches; a null id
	 * on either side matches any, so with documentId null the first entry of that field wins
	 * across all documents. An entry whose value is null stops the search and yields null, the
	 * same as no entry.
	 */
	private static String value(UUID documentId, List<DocumentData> data, int fieldId) {
		for (DocumentData d : data)
			if (d.fieldId == fieldId && (documentId == null || d.getDocumentId() == null || documentId.equals(d.getDocumentId())))
				return d.value;
		return null;
	}

	/**
	 * True as soon as one listed field has a non-null value.
	 */
	private static boolean exists(UUID documentId, List<DocumentData> data, int... fieldIds) {
		for (int id : fieldIds)
			if (value(documentId, data, id) != null) return true;
		return false;
	}

	public static boolean existsSellerData(UUID documentId, List<DocumentData> data) {
		return exists(documentId, data, SELLER_NAME, SELLER_ID);
	}

	public static boolean existsShopData(UUID documentId, List<DocumentData> data) {
		return exists(documentId, data, SHOP_NAME, SHOP_FISCAL_ID, SHOP_ADDRESS, SHOP_CITY);
	}

	public static void loadSellerFromData(UUID documentId, List<DocumentData> data, Seller seller) {
		String id = value(documentId, data, SELLER_ID), name = value(documentId, data, SELLER_NAME);
		// An empty id leaves sellerId unchanged; blanks around digits are trimmed, but text such
		// as " " or "abc" makes Integer.parseInt throw NumberFormatException.
		if (id != null && !id.isEmpty()) seller.sellerId = Integer.parseInt(id.trim());
		if (name != null) seller.setName(name);
	}

	public static void loadShopFromData(UUID documentId, List<DocumentData> data, Shop shop) {
		String v;
		if ((v = value(documentId, data, SHOP_NAME)) != null) shop.setName(v);
		if ((v = value(documentId, data, SHOP_FISCAL_ID)) != null) shop.setFiscalId(v);
		if ((v = value(documentId, data, SHOP_ADDRESS)) != null) shop.setAddress(v);
		if ((v = value(documentId, data, SHOP_CITY)) != null) shop.setCity(v);
	}

	/** Fills customer (and its address, when given) from the customer copy the document keeps. */
	public static void loadCustomerFromData(UUID documentId, List<DocumentData> data, Customer customer, Address address) {
		String v;
		if ((v = value(documentId, data, CUSTOMER_FISCAL_ID)) != null) customer.setFiscalId(v);
		if ((v = value(documentId, data, CUSTOMER_NAME)) != null) customer.setName(v);
		if ((v = value(documentId, data, CUSTOMER_ADDRESS)) != null) customer.setAddress(v);
		if ((v = value(documentId, data, CUSTOMER_CITY)) != null) customer.setCity(v);
		if ((v = value(documentId, data, CUSTOMER_STATE)) != null) customer.setState(v);
		if ((v = value(documentId, data, CUSTOMER_POSTAL_CODE)) != null) customer.setPostalCode(v);
		if ((v = value(documentId, data, CUSTOMER_PHONE)) != null) customer.setPhone(v);
		if ((v = value(documentId, data, CUSTOMER_EMAIL)) != null) customer.setEmail(v);
		// The address only takes address, city and postal code; state, phone and email go to the
		// customer alone.
		if (address != null) {
			if ((v = value(documentId, data, CUSTOMER_ADDRESS)) != null) address.address = v;
			if ((v = value(documentId, data, CUSTOMER_CITY)) != null) address.city = v;
			if ((v = value(documentId, data, CUSTOMER_POSTAL_CODE)) != null) address.postalCode = v;
		}
	}

	public static void addOfferCoupon(UUID documentId, String coupon, List<DocumentData> data) {
		// Appends a new entry on each call, so the same coupon added twice is listed twice by
		// getOfferCoupons.
		data.add(new DocumentData(documentId, OFFER_COUPON, coupon));
	}

	public static List<String> getOfferCoupons(UUID documentId, List<DocumentData> data) {
		List<String> result = new ArrayList<>();
		for (DocumentData d : data)
			if (d.fieldId == OFFER_COUPON && (documentId == null || documentId.equals(d.getDocumentId()))) result.add(d.value);
		return result;
	}
}
