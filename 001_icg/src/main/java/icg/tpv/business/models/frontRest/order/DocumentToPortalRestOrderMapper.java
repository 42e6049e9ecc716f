/*
 * Converts a point-of-sale Document into a PortalRestOrder: header fields from the document
 * header, shop, customer and currency, then one order line per top-level document line. Each line
 * carries a dish whose modifier lines become menu dishes when the line is a menu, or else modifier
 * groups built by grouping lines on their modifier group id. Lookups through DaoMenu and
 * DaoModifier that fail are swallowed, so mapping goes on with partial data. Unit prices are the
 * taxed line total divided by units, rounded half-even to the currency's decimal count.
 */
package icg.tpv.business.models.frontRest.order;

import com.google.inject.Inject;

import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.portalrest.PortalRestOrder;
import icg.tpv.entities.portalrest.PortalRestOrderDish;
import icg.tpv.entities.portalrest.PortalRestOrderHeader;
import icg.tpv.entities.portalrest.PortalRestOrderLine;
import icg.tpv.entities.portalrest.PortalRestOrderMenuDish;
import icg.tpv.entities.portalrest.PortalRestOrderModifier;
import icg.tpv.entities.product.MenuOrder;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.product.DaoMenu;
import icg.tpv.services.product.DaoModifier;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DocumentToPortalRestOrderMapper {

	private DaoModifier daoModifier;
	private DaoMenu daoMenu;
	
	@Inject
	public DocumentToPortalRestOrderMapper(DaoModifier daoModifier, DaoMenu daoMenu) {
		this.daoModifier = daoModifier;
		this.daoMenu = daoMenu;
	}
	
	/**
	 * Header mapping runs before line mapping, and both fill the same new order; a line with zero
	 * units makes BigDecimal.divide throw ArithmeticException, which this method lets out.
	 */
	public PortalRestOrder mapDocumentToPortalRestOrder(LocalConfiguration localConfiguration ,Shop shop, Currency currency, Customer customer, Document document) throws Exception {
		
		PortalRestOrder portalRestOrder = new PortalRestOrder();
		String languageCountryISO = obtainLanguageCountryISO(shop);
		
		mapOrderHeader(localConfiguration, shop, currency, customer, languageCountryISO, document, portalRestOrder);
		mapOrderLines(document, currency, portalRestOrder);
		
		return portalRestOrder;
	}
	
	/**
	 * Joins the ISO code of the language whose id equals shop.languageId with the alpha-2 code of
	 * the country whose alpha-3 code equals the shop's; a language coded ca and a country ESP with
	 * alpha-2 ES give ca-ES. The language loop stops at the first match, the country loop keeps
	 * the last. With no match either part stays empty, so the result is at least a lone dash and
	 * is never empty.
	 */
	private String obtainLanguageCountryISO(Shop shop) {
		String languageCountryISO = "";
		String languageISO = "";		
				
		for (Language lang: Language.values()) {
			if (lang.getId() == shop.languageId) {
				languageISO = lang.getIsoCode();
				break;
			}
		}
		
		String countryISO = "";
		for (Country country: Country.values()) {
			if (country.getISOCodeAlpha3().equals(shop.getCountryIsoCode())) {
				countryISO = country.getISOCodeAlpha2();
			}
		}
		
		languageCountryISO = languageISO + "-" + countryISO;

		return languageCountryISO;
	}

	private void mapOrderHeader(LocalConfiguration localConfiguration, Shop shop, Currency currency, Customer customer, String languageCountryISO, Document document, PortalRestOrder portalRestOrder) {
		
		DocumentHeader documentHeader = document.getHeader();
		
		portalRestOrder.header = new PortalRestOrderHeader();
		
		PortalRestOrderHeader header = portalRestOrder.header;
		
		// Shop Information
		header.setOrderGuid(documentHeader.getDocumentId().toString());
		header.setOrderDate(documentHeader.getDate());
		if (shop != null) {
			// The shop id comes from the license configuration; the shop object only supplies the
			// trade name.
			header.shopId = localConfiguration.licenseShopId;
			header.setShopName(shop.getTradeName());
		}
		
		//MUST HAVE THE LANGUAGE AND THE COUNTRY, FOR EXAMPLE ca-ES
		if (languageCountryISO != null && !languageCountryISO.isEmpty())
			header.setCustLang(languageCountryISO);
		
		if (customer != null) {
			// Customer Information
			header.cusId = 0;
			header.setCustomerName(customer.getName());
			header.setCustomerEmail(customer.getEmail());
			header.setCustomerPhone(customer.getPhone());
			
			Address address = customer.getMainAddress();
			if (address != null) {
				header.setAddress(address.address);
				header.setZip(address.postalCode);
				header.setCity(address.city);
				header.setObservations(address.observations);
			}
		}
		
		// Payment Information
		header.setTotalPrice(documentHeader.getNetAmount());
		header.setTotalPriceTxt(DecimalUtils.getAmountAsString(documentHeader.getNetAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore));
				
		// Only top-level lines are summed, so modifier and menu component lines are not counted;
		// lines of 2 and 1.5 units give 3.5.
		BigDecimal totalUds = BigDecimal.ZERO;
		if (document.getLines() != null && !document.getLines().isEmpty()) {
			for (DocumentLine line: document.getLines()) {
				totalUds = totalUds.add(BigDecimal.valueOf(line.getUnits()));
			}
		}
		header.setTotalUds(totalUds);
		
		// map the service type to the portal delivery mode
		switch (documentHeader.serviceTypeId) {
		case 1:
			header.delivery = 2;
			break;
		case 2:
			header.delivery = 3;
			break;
		case 3:
			header.delivery = 1;
			break;
		}
		
		
		
		// Payment mean, price list, currency, pick-up mode and the delivery defaults are set only
		// when the document has a payment mean, and only the first one's tender type is used: 1, 2
		// and 8 give 0, 7 gives -1, others leave paymentMean as it was.
		if (!document.getPaymentMeans().isEmpty()) {
			switch (document.getPaymentMeans().get(0).tenderType) {
				
			case 1:
			case 2:
				header.paymentMean = 0;
				break;
				
			case 7:
				header.paymentMean = -1;
				break;
			case 8:
				header.paymentMean = 0;
				break;
				
			}
		
			header.priceList = document.getLastLine().priceListId;
			header.setCurIso(currency.getIsoCode());
			header.pickUpMode = 1;
			
			if (document.getHeader().isTableAssigned()) {
		
				try {
					// A numeric alias becomes the table number and, if no service type set a
					// delivery mode, delivery 4; a non-numeric alias leaves both unchanged.
					header.tableNumber = Integer.valueOf(document.getHeader().alias);
					
					if (header.delivery == 0) {
						header.delivery = 4;
					}
					
				} catch (NumberFormatException ex) {
					// the alias is not a table number
				}
			}
			else if (header.delivery == 0) {
				// no service type given, default delivery mode
				header.delivery = 2;
			}
		}

	}
	
	private void mapOrderLines(Document document, Currency currency, PortalRestOrder portalRestOrder) throws Exception {
		
		for (DocumentLine docLine: document.getLines()) {
			PortalRestOrderLine line = new PortalRestOrderLine();

			// Line Information
			line.productId = docLine.productId;
			line.numLin = docLine.lineNumber;
			line.setUds(BigDecimal.valueOf(docLine.getUnits()));

			BigDecimal lineTotalPrice = docLine.getAggregateAmountWithTaxes();
			BigDecimal uds = BigDecimal.valueOf(docLine.getUnits());
			// Taxed line total over units, rounded half-even: 5.00 over 8 units is 0.625, which
			// becomes 0.62 with two decimals.
			line.setPrice(lineTotalPrice.divide(uds, currency.decimalCount, RoundingMode.HALF_EVEN));
			line.setBasePrice(docLine.getPrice());
			
			//mapping dish			
			line.setDish(mapOrderDish(docLine, currency));
			
			BigDecimal subtotalPrice = docLine.getAggregateAmountWithTaxes();
			line.setSubtotal(subtotalPrice);
			line.setSubtotalTxt(DecimalUtils.getAmountAsString(subtotalPrice, currency.decimalCount, currency.getInitials(), currency.initialsBefore));
			
			portalRestOrder.getLines().add(line);
		}
	}
	
	/**
	 * hasSizes is true whenever the line has a non-empty size name. Modifier groups map their
	 * items back through this method, so nested modifiers recurse.
	 */
	private PortalRestOrderDish mapOrderDish(DocumentLine docLine, Currency currency) throws Exception {
		
		PortalRestOrderDish dish = new PortalRestOrderDish();
		
		dish.id = docLine.productSizeId;
		dish.productId = docLine.productId;
		dish.frontRestId = docLine.productId;
		
		BigDecimal lineTotalPrice = docLine.getAggregateAmountWithTaxes();
		BigDecimal uds = BigDecimal.valueOf(docLine.getUnits());
		dish.setPrice(lineTotalPrice.divide(uds, currency.decimalCount, RoundingMode.HALF_EVEN));
		dish.setBasePrice(docLine.getPrice());
		dish.setName(docLine.getProductName());
		dish.setFormat(docLine.getSizeName());
		dish.hasSizes = !docLine.getSizeName().isEmpty();
		dish.setMenu(docLine.isMenu);
		
		if (docLine.hasModifiers()) {
			mapOrderDishComposition(docLine.productSizeId, currency, docLine.getModifiers(), dish);					
		} 
		
		return dish;
	}

	private void mapOrderDishComposition(int productSizeId, Currency currency, List<DocumentLine> modifiers, PortalRestOrderDish dish) throws Exception {
		// Each component of a menu is mapped against the menu line's product size id, not its own.
		if (dish.isMenu()) {
			for (DocumentLine modifierLine: modifiers) {
				// each modifier line of a menu is a selected product
				dish.getComposition().add(mapMenuDish(productSizeId, modifierLine, currency));
			}
		}
		else {
			// Line order is kept inside each group, but groups come out in HashMap iteration
			// order, not in line order.
			Map<Integer, List<DocumentLine>> groupLines = new HashMap<Integer, List<DocumentLine>>();
			for (DocumentLine modifierLine: modifiers) {
				List<DocumentLine> lines = groupLines.get(modifierLine.modifierGroupId);
				if (lines == null) {
					lines = new LinkedList<DocumentLine>();
					groupLines.put(modifierLine.modifierGroupId, lines);
				}
				lines.add(modifierLine);
			}
			
			for (Integer groupId: groupLines.keySet()) {
				PortalRestOrderModifier mod = mapModifierGroup(currency, groupId, groupLines.get(groupId));
				dish.getComposition().add(mod);
			}
		}		
	}
	
	private PortalRestOrderMenuDish mapMenuDish(int productSizeId, DocumentLine docLine, Currency currency) throws Exception {
		PortalRestOrderMenuDish menuDish = new PortalRestOrderMenuDish();
		
		MenuOrder selectedMenuOrder = null;
		
		try {
			// The last menu order whose kitchen order equals the component's is used; with no
			// match or a lookup failure, id, order and orderId are all 0, and otherwise id and
			// order both take the kitchen order.
			List<MenuOrder> menuOrders = daoMenu.loadMenuOrders(productSizeId); //listing all menuOrders for this product
			for (MenuOrder menuOrder: menuOrders) {
				if (menuOrder.kitchenOrder == docLine.kitchenOrder) {
					selectedMenuOrder = menuOrder;
				}
			}
		}
		catch(Exception ex) {} //if the menu orders can't be loaded, continue without menu items order
				
		
		menuDish.id = selectedMenuOrder == null? 0: selectedMenuOrder.kitchenOrder;
		
		menuDish.order = selectedMenuOrder == null? 0: selectedMenuOrder.kitchenOrder;
		menuDish.orderId = selectedMenuOrder == null? 0: selectedMenuOrder.menuOrderId;
		menuDish.productSizeId = docLine.productSizeId;
		
		menuDish.productId = docLine.productId;
		menuDish.frontRestId = docLine.productId;
		
		menuDish.setName(docLine.getProductName());
		menuDish.setFormat(docLine.getSizeName());
		BigDecimal lineTotalPrice = docLine.getAggregateAmountWithTaxes();
		BigDecimal uds = BigDecimal.valueOf(docLine.getUnits());
		menuDish.setPrice(lineTotalPrice.divide(uds, currency.decimalCount, RoundingMode.HALF_EVEN));
		menuDish.setBasePrice(docLine.getPrice());
		
		// A component's own modifiers are grouped and mapped the same way as those of a non-menu
		// dish.
		if (docLine.hasModifiers()) {
			Map<Integer, List<DocumentLine>> groupLines = new HashMap<Integer, List<DocumentLine>>();
			for (DocumentLine modifierLine: docLine.getModifiers()) {
				List<DocumentLine> lines = groupLines.get(modifierLine.modifierGroupId);
				if (lines == null) {
					lines = new LinkedList<DocumentLine>();
					groupLines.put(modifierLine.modifierGroupId, lines);
				}
				lines.add(modifierLine);
			}
			
			for (Integer groupId: groupLines.keySet()) {
				PortalRestOrderModifier mod = mapModifierGroup(currency, groupId, groupLines.get(groupId));
				menuDish.getComposition().add(mod);
			}
		}		
		
		return menuDish;
	}
	
	
	private PortalRestOrderModifier mapModifierGroup(Currency currency, int groupId, List<DocumentLine> lines) {
		PortalRestOrderModifier mod = new PortalRestOrderModifier();
		
		// If getModifierGroup throws, the group comes back with no id, name or items; if the third
		// item fails, the first two are kept.
		try {
		
			ModifierGroup modifierGroup = daoModifier.getModifierGroup(groupId);
		
			mod.id = groupId;
			mod.setName(modifierGroup.name);
			mod.min = modifierGroup.getMinSelection();
			mod.max = modifierGroup.getMaxSelection();
			
			//maps the products for this modifier
			for (DocumentLine docLine: lines) {
				PortalRestOrderDish dish = mapOrderDish(docLine, currency);
				mod.getModifItem().add(dish);
			}
		}
		catch(Exception ex) {
			// on failure the modifier is returned as mapped so far
		}
		
		return mod;
	}
	
}
