package icg.tpv.entities.documentDesign;

public enum DocumentDesignPartType {
	CUSTOMER, DOCUMENT_HEADER, GATEWAY_RECEIPT, LINES, MIX_MATCH, PAYMENT_MEANS, SHOP_HEADER, SUBTOTAL;
}
