/*
 * Lists the importable tables, each with a numeric table code and a page size, numRegsForPage.
 * getTableName turns the code into a table name through TableInfo. Most codes are the code of the
 * EGroupsImport group that lists the table, times 100, plus an offset: CURRENCY_COIN is 301 under
 * CURRENCIES 3. CHARGE_DISCOUNT 3500, listed under group 18, does not follow this.
 */
package icg.tpv.sync.dao.api;

import icg.common.webservice.TableInfo;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsServerException;

public enum ETablesImport {
		
	SHOP(100), 
	POS_TYPE(102), 
	POS_TYPE_CONFIGURATION(103),
	POS(104),
	DOCUMENT_TYPE(105),
	SERIE(106),
	CASH_COUNTERS(107),

	DEVICE(200),
	DEVICE_CONFIGURATION(201),
		
	CURRENCY(300),
	CURRENCY_COIN(301),
		
	TAX(400),
	DEFAULT_SHOP_TAX(401),
		
	PAYMENT_MEAN(500),
	SHOP_PAYMENT_MEAN(501),
	PAYMENT_CONDITION(502),
	PAYMENT_CONDITION_LINE(503),
	SHOP_PAYMENT_CONDITION(504),

	DEPARTMENT(800),
	SUB_DEPARTMENT(801),
	SECTION(802),
	SUB_SECTION(803),
	SEASON(804),
	PRODUCT_BRAND(805), //marca
	PRODUCT_LINE(806),  //línea
	FAMILY(807),
	PRODUCT(808),  //el artículo
	FAMILY_PRODUCT(809),
	/**
	 * Image tables use a page of 100 instead of the default 500, and SELLER_IMAGE and
	 * SERVICE_TYPE_IMAGE do the same.
	 */
	PRODUCT_IMAGE(810, 100),  //imagenes de articulos
	INFORMATION_LINK(811),
	PRODUCT_SIZE(812),   //talla
	BAR_CODE(813), //codigos de barra
	SERIAL_NUMBER(814),
	MENU_ORDER(815),
	MENU_ORDER_PRODUCT(816),
	MODIFIERS_GROUP(817),
	MODIFIER(818),      
	PRODUCT_MODIFIERS_GROUP(819),  
	PRICE_LIST(820),
	PRICE(821),
	MODIFIER_PRICE(822),
	PRODUCT_TAX(823),  //impuestos_producto
	KIT(824),
	REFERENCE(825),
	PRODUCT_SITUATION(826),
	
	DISCOUNT_REASON(600),
	SHOP_DISCOUNT_REASON(601),
	RETURN_REASON(700),
	SHOP_RETURN_REASON(701),
	SHIFT(900),
	SHIFT_SCHEDULE(901),

	ROOM(1000),
	ROOM_ELEMENT(1001),
	DEFAULT_ROOM_PRODUCT(1002),
	
	SITUATION(1101),
	SHOP_SITUATION_DEVICE(1105),

	SELLER_PROFILE(1300),
	SELLER(1301),
	SELLER_IMAGE(1302, 100),
	SELLER_FINGERPRINT(1303),
	
	KITCHEN_ORDER(1400),
	SERVICE_TYPE(1500),
	SERVICE_TYPE_IMAGE(1502, 100),
	RECEIPT_DESIGN(1600),

	CHARGE_DISCOUNT(3500),
	PRODUCT_SIZE_CHARGE_DISCOUNT(3501);
		
		
	private final int tableCode;
	private final int numRegsForPage;
	
	ETablesImport(int tableCode, int numRegsForPage) {
		this.tableCode = tableCode;
		this.numRegsForPage = numRegsForPage;
	}
	
	/**
	 * The single-argument form gives the default page size of 500 records.
	 */
	ETablesImport(int tableCode) {
		this(tableCode, 500);
	}
	
	/**
	 * A WsServerException from TableInfo is rethrown as a WsClientException with the same message
	 * id, additional id, params and message, so callers handle a single exception type.
	 */
	public String getTableName() throws WsClientException{
    	try {
			return TableInfo.getTableName(tableCode);
		} catch (WsServerException e) {
			throw new WsClientException(e.getMessageId(), e.getAdditionalMessageId(), e.getParams(), e.getMessage());
		}

	}
	
	public int getNumRegsForPage() throws WsClientException{
		return numRegsForPage;
	}
		
	public int getTableCode() throws WsClientException{
		return tableCode;
	}
}
