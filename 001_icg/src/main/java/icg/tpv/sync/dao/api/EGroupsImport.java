/*
 * Defines the import groups and maps each one to the ordered list of ETablesImport tables it
 * covers. Each group pairs a MsgCloud message key with a numeric group code. getTablesGroup builds
 * that list in a switch on the constant, so a new constant needs a matching case or the call fails
 * with WsClientException "UnknowGroup". A table may belong to more than one group: PRODUCT and
 * PRODUCT_SIZE appear under PRODUCTS, DISCOUNT_REASONS and CHARGE_DISCOUNTS.
 */
package icg.tpv.sync.dao.api;

import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsClientException;

import java.util.ArrayList;
import java.util.List;

/**
 * Group codes do not follow declaration order, since PRODUCTS (8) comes before 6 and 7, and they
 * skip 12 and 17, so ordinal() does not give the code.
 */
public enum EGroupsImport {
	CONFIG("Configuration", 1), 
	DEVICES("Devices", 2),
	CURRENCIES("Currencies", 3),
	TAXES("Taxes", 4),
	PAYMENT_MEANS("PaymentMeans", 5),
	PRODUCTS("Items", 8),
	DISCOUNT_REASONS("DiscountReasons", 6),
	RETURN_REASONS("ReturnReasons", 7),
	SHIFTS("Shifts", 9),
	ROOMS("Rooms", 10),
	KITCHEN_PRINT("KitchenPrint", 11),
	SELLERS("Sellers", 13),
	KITCHEN_ORDERS("KitchenOrders", 14),
	SERVICE_TYPES("ServiceTypes", 15),
	DOCUMENT_DESIGNS("DocumentDesigns", 16),
	// code of this build (the central-server replacement serves it under the same code)
	CHARGE_DISCOUNTS("ChargeDiscounts", 18);
	
	
	/**
	 * Holds a message key rather than display text; getDescription resolves it at read time.
	 */
	private String description;
	private int groupCode;
	
	EGroupsImport(String description, int groupCode){
		this.description = description;
		this.groupCode = groupCode;
	}
	
	public int getGroupCode() throws WsClientException{
		return groupCode;
	}
	
    public String getDescription() {
        return MsgCloud.getMessage(description);
    }
	
    /**
     * Builds a new list on every call, so a caller can change it without affecting later calls.
     * The order of the add calls in a case is the order callers receive the tables.
     */
    public List<ETablesImport> getTablesGroup() throws WsClientException{
    	List<ETablesImport> tablesGroup = new ArrayList<ETablesImport>();

    	switch (this) {
    	
		// CONFIG puts SHOP first and adds POS only after POS_TYPE and POS_TYPE_CONFIGURATION.
		case CONFIG:
			tablesGroup.add(ETablesImport.SHOP);
			tablesGroup.add(ETablesImport.POS_TYPE);
			tablesGroup.add(ETablesImport.POS_TYPE_CONFIGURATION);
			tablesGroup.add(ETablesImport.POS);
			tablesGroup.add(ETablesImport.DOCUMENT_TYPE);
			tablesGroup.add(ETablesImport.SERIE);
			tablesGroup.add(ETablesImport.CASH_COUNTERS);
			break;
			
		case DEVICES:
			tablesGroup.add(ETablesImport.DEVICE);
			tablesGroup.add(ETablesImport.DEVICE_CONFIGURATION);
			break;

		case CURRENCIES:
			tablesGroup.add(ETablesImport.CURRENCY);
			tablesGroup.add(ETablesImport.CURRENCY_COIN);
			break;
	
		case TAXES:
			tablesGroup.add(ETablesImport.TAX);
			tablesGroup.add(ETablesImport.DEFAULT_SHOP_TAX);
			break;
			
		case PAYMENT_MEANS:
			tablesGroup.add(ETablesImport.PAYMENT_MEAN);
			tablesGroup.add(ETablesImport.SHOP_PAYMENT_MEAN);
			tablesGroup.add(ETablesImport.PAYMENT_CONDITION);
			tablesGroup.add(ETablesImport.PAYMENT_CONDITION_LINE);
			tablesGroup.add(ETablesImport.SHOP_PAYMENT_CONDITION);
			break;
			
		// PRODUCTS lists 27 tables, with classification tables such as DEPARTMENT, SECTION and
		// FAMILY before PRODUCT, and PRICE_LIST before PRICE and MODIFIER_PRICE.
		case PRODUCTS:
			tablesGroup.add(ETablesImport.DEPARTMENT);
			tablesGroup.add(ETablesImport.SUB_DEPARTMENT);
			tablesGroup.add(ETablesImport.SECTION);
			tablesGroup.add(ETablesImport.SUB_SECTION);
			tablesGroup.add(ETablesImport.SEASON);
			tablesGroup.add(ETablesImport.PRODUCT_BRAND);
			tablesGroup.add(ETablesImport.PRODUCT_LINE);
			tablesGroup.add(ETablesImport.FAMILY);
			tablesGroup.add(ETablesImport.PRODUCT);
			tablesGroup.add(ETablesImport.FAMILY_PRODUCT);
			tablesGroup.add(ETablesImport.PRODUCT_IMAGE);
			tablesGroup.add(ETablesImport.INFORMATION_LINK);
			tablesGroup.add(ETablesImport.PRODUCT_SIZE);
			tablesGroup.add(ETablesImport.BAR_CODE);
			tablesGroup.add(ETablesImport.SERIAL_NUMBER);
			tablesGroup.add(ETablesImport.MENU_ORDER);
			tablesGroup.add(ETablesImport.MENU_ORDER_PRODUCT);
			tablesGroup.add(ETablesImport.MODIFIERS_GROUP);
			tablesGroup.add(ETablesImport.MODIFIER);
			tablesGroup.add(ETablesImport.PRODUCT_MODIFIERS_GROUP);
			tablesGroup.add(ETablesImport.PRICE_LIST);
			tablesGroup.add(ETablesImport.PRICE);
			tablesGroup.add(ETablesImport.MODIFIER_PRICE);
			tablesGroup.add(ETablesImport.PRODUCT_TAX);
			tablesGroup.add(ETablesImport.KIT);
			tablesGroup.add(ETablesImport.REFERENCE);
			tablesGroup.add(ETablesImport.PRODUCT_SITUATION);
			break;
			
		// DISCOUNT_REASONS also brings PRODUCT and PRODUCT_SIZE, so importing this group alone
		// touches product tables too.
		case DISCOUNT_REASONS:
			tablesGroup.add(ETablesImport.DISCOUNT_REASON);
			tablesGroup.add(ETablesImport.SHOP_DISCOUNT_REASON);
			tablesGroup.add(ETablesImport.PRODUCT);
			tablesGroup.add(ETablesImport.PRODUCT_SIZE);
			break;
			
		case RETURN_REASONS:
			tablesGroup.add(ETablesImport.RETURN_REASON);
			tablesGroup.add(ETablesImport.SHOP_RETURN_REASON);
			break;
			
		case SHIFTS:
			tablesGroup.add(ETablesImport.SHIFT);
			tablesGroup.add(ETablesImport.SHIFT_SCHEDULE);
			break;
	
		case ROOMS:
			tablesGroup.add(ETablesImport.ROOM);
			tablesGroup.add(ETablesImport.ROOM_ELEMENT);
			tablesGroup.add(ETablesImport.DEFAULT_ROOM_PRODUCT);
			break;
			
		case KITCHEN_PRINT:
			tablesGroup.add(ETablesImport.SITUATION);
			tablesGroup.add(ETablesImport.SHOP_SITUATION_DEVICE);
			break;

		case SELLERS:
			tablesGroup.add(ETablesImport.SELLER_PROFILE);
			tablesGroup.add(ETablesImport.SELLER);
			tablesGroup.add(ETablesImport.SELLER_IMAGE);
			tablesGroup.add(ETablesImport.SELLER_FINGERPRINT);
			break;

		case KITCHEN_ORDERS:
			tablesGroup.add(ETablesImport.KITCHEN_ORDER);
			break;

		case SERVICE_TYPES:
			tablesGroup.add(ETablesImport.SERVICE_TYPE);
			break;
			
		case DOCUMENT_DESIGNS:
			tablesGroup.add(ETablesImport.RECEIPT_DESIGN);
			break;

		// CHARGE_DISCOUNTS likewise brings PRODUCT, PRODUCT_SIZE and PRODUCT_TAX ahead of its own
		// two tables.
		case CHARGE_DISCOUNTS:
			tablesGroup.add(ETablesImport.PRODUCT);
			tablesGroup.add(ETablesImport.PRODUCT_SIZE);
			tablesGroup.add(ETablesImport.PRODUCT_TAX);
			tablesGroup.add(ETablesImport.CHARGE_DISCOUNT);
			tablesGroup.add(ETablesImport.PRODUCT_SIZE_CHARGE_DISCOUNT);
			break;
			
		// Every constant has a case above, so this branch runs only if a constant is added without
		// one. The group's resolved description is passed as the message parameter.
		default:
			String params[] = {this.getDescription()};
			throw new WsClientException("UnknowGroup", params, ""); //this should never happen
    	}
    	return tablesGroup;
    }
}
