/*
 * Identifies every table the sync can import by a numeric table code and sets how many rows are
 * requested per page for it. Most constants use the one-argument constructor and get 20000 rows
 * per page, while the image and extra tables pass 100. getTableName turns the code into the local
 * table name through TableInfo. The constants are not declared in code order, so anything
 * iterating values() sees the listed order rather than ascending codes.
 */
package icg.tpv.services.sync.api;

import icg.common.webservice.TableInfo;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsServerException;

public enum ETablesImport {
	SHOP(100),
	SHOP_CONFIGURATION(111),
	POS_TYPE(102),
	POS_TYPE_CONFIGURATION(103),
	POS(104),
	DOCUMENT_TYPE(105),
	SERIE(106),
	CASH_COUNTERS(107),
	SHOP_LANGUAGE(108),
	POS_CONFIGURATION(109),
	SHOP_KIOSK_FAMILY(110),
	
	HSC__SCREEN(112),
	SHOP_CASHBOX(113),
	POS_CASHBOX(114),
	DOC_TYPE(115),
	DOCUMENT_API_TRANSLATION(116),

	DEVICE(200),
	DEVICE_CONFIGURATION(201),
	POS_SHARED_DEVICE(202),

	CURRENCY(300),
	CURRENCY_COIN(301),
	
	TAX(400),
	DEFAULT_SHOP_TAX(401),

	PAYMENT_MEAN(500),
	SHOP_PAYMENT_MEAN(501),
	PAYMENT_CONDITION(502),
	PAYMENT_CONDITION_LINE(503),
	SHOP_PAYMENT_CONDITION(504),
	
	PAYMENT_MEAN_TRANSLATION(505),
	
	DEPARTMENT(800),
	SUB_DEPARTMENT(801),
	SECTION(802),
	SUB_SECTION(803),
	SEASON(804),
	PRODUCT_BRAND(805),
	PRODUCT_LINE(806),
	FAMILY(807),
	PRODUCT(808),
	FAMILY_PRODUCT(809),
	PRODUCT_IMAGE(810, 100),//Forza 100 en cada página
	/**
	 * Like PRODUCT_IMAGE, product extras are paged at 100 rows rather than the 20000 default.
	 */
	PRODUCT_EXTRA(831, 100),
	INFORMATION_LINK(811),
	PRODUCT_SIZE(812),
	BAR_CODE(813),// Códigos
	SERIAL_NUMBER(814),
	MENU_ORDER(815),
	MENU_ORDER_PRODUCT(816),
	MODIFIERS_GROUP(817),
	MODIFIER(818),
	PRODUCT_MODIFIERS_GROUP(819),
	PRICE_LIST(820),
	PRICE(821),
	MODIFIER_PRICE(822),
	/**
	 * Code 835 is declared between 822 and 823, so position in this list says nothing about the
	 * numeric code.
	 */
	HIDDEN_FAMILY(835),
	PRODUCT_TAX(823),
	KIT(824),
	REFERENCE(825),
	PRODUCT_SITUATION(826),
	PRODUCT_TRANSLATION(828),
	FAMILY_TRANSLATION(827),
	MENU_ORDER_TRANSLATION(830),
	MODIFIERS_GROUP_TRANSLATION(829),
	
	SELLER_GROUP_BY_PRODUCT(838),
	
	PROMO_TYPE(839),
	PROMO(840),
	PROMO_PRODUCT(841),
	PROMO_WHAT(842),
	DAY_GROUP(843),
	OFFER(844),
	DIMENSION_VALUE(846),
	BONUS_PRODUCT_SIZE(847),
	PRODUCT_WEIGHT(848),
	
	DISCOUNT_REASON(600),
	SHOP_DISCOUNT_REASON(601),

	DISCOUNT_REASON_TRANSLATION(602),
	
	RETURN_REASON(700),
	SHOP_RETURN_REASON(701),

	SHIFT(900),
	SHIFT_SCHEDULE(901),
	SHIFT_EXCEPTION(902),

	ROOM(1000),
	ROOM_ELEMENT(1001),
	DEFAULT_ROOM_PRODUCT(1002),
	SITUATION_BY_TABLE(1003),
	AREA(1004),

	SITUATION(1101),
	SHOP_SITUATION_DEVICE(1105),

	SELLER_PROFILE(1300),
	SELLER(1301),
	/**
	 * FINGERPRINT carries code 6010 although it is listed with the 1300-range seller tables.
	 */
	FINGERPRINT(6010),
	/**
	 * Seller images use the small page size of 100 instead of the default.
	 */
	SELLER_IMAGE(1302, 100),
	SELLER_SCHEDULE(1304),
	SELLER_SCHEDULE_EXCEPTION(1305),
	SELLER_GROUP_BY_SELLER(1306),

	KITCHEN_ORDER(1400),
	
	SERVICE_TYPE(1500),
	SERVICE_TYPE_TRANSLATION(1501),
	SERVICE_TYPE_IMAGE(1502, 100),
			
	RECEIPT_DESIGN(1600),
	LABEL_DESIGN(1601),
	LABEL_DESIGN_FIELD(1602),
	
	CUSTOMER_SCREEN(1700),
	CUSTOMER_SCREEN_RESOURCE(1701),
	
	SELLER_GROUP(1800),
	
	UNAVAILABLE_PRODUCTS(2100),
	UNAVAILABLE_FAMILIES(2101),

	CUSTOMER(1900),
	
	SERVICE(2200),
	
	MEASURING_FAMILY(2300),
	MEASURING_FAMILY_TRANSLATION(2301),
	MEASURING_UNIT(2302),
	MEASURING_FORMAT(2303),
	MEASURING_FORMAT_TRANSLATION(2304),
	
	CONTAINER_CHANGE(3000),
	
	CANCELLATION_REASON(3100),
	SHOP_CANCELLATION_REASON(3101),
	
	CASHOUT_REASON(3400),
	SHOP_CASHOUT_REASON(3401),
	
	VEHICLE(3200),
	SHOP_VEHICLE(3201),
	VEHICLE_SELLER(3202),
	
	ZONE(3300),
	SHOP_ZONE(3301),
	ZONE_POSTALCODE(3302),
	ZONE_COORDINATE(3303),
	
	ADDRESS(4000),
	CONTACT_ADDRESS(4001),

	SITTING_TRANSLATION(5000),

	ISSUE(6000),
	CONSUMPTION_TYPE(6011),
	CUSTOMER_TYPE(6012),
	
	CHARGE_DISCOUNT(3500),
	PRODUCT_SIZE_CHARGE_DISCOUNT(3501),
	CUSTOMER_CHARGE_DISCOUNT(3502),
	PROVIDER_CHARGE_DISCOUNT(3503),

	// codes of this build (the central-server replacement serves them under the same codes)
	INGREDIENT_FAMILY(850),
	INGREDIENT(851),
	INGREDIENT_PRICE(852),
	PRODUCT_MAPPING(853),
	COMMENT_MAPPING(854),
	/**
	 * The lone semicolon closes the constant list so fields and constructors can follow.
	 */
	;

	/**
	 * Numeric key handed to TableInfo.getLocalTableName to resolve the local table.
	 */
	private final int tableCode;
	/**
	 * Page size, either 20000 by default or the explicit value given, for example 100 for the
	 * image tables.
	 */
	private final int numRegsForPage;


	/**
	 * Delegates to the two-argument constructor with the default of 20000 rows per page.
	 */
	ETablesImport(int tableCodeValue) {
		this(tableCodeValue, 20000);
	}

	ETablesImport(int tableCodeValue, int numReg) {
		tableCode = tableCodeValue;
		numRegsForPage = numReg;
	}

	/**
	 * The server-side lookup exception is rewrapped with its message id, additional id, params and
	 * message. Callers therefore only handle WsClientException, and the empty initial value is
	 * returned only if the lookup itself returns it.
	 */
	public String getTableName() throws WsClientException {
		String res = "";
		try {
			res = TableInfo.getLocalTableName(tableCode);
		} catch (WsServerException e) {
			throw new WsClientException(e.getMessageId(), e.getAdditionalMessageId(), e.getParams(), e.getMessage());
		}
		return res;
	}

	/**
	 * The throws clause only returns a field here, but callers must still handle the checked
	 * exception.
	 */
	public int getNumRegsForPage() throws WsClientException {
		return numRegsForPage;
	}

	public int getTableCode() throws WsClientException {
		return tableCode;
	}
}
