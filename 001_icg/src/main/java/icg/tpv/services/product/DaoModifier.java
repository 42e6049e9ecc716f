/*
 * Data access for modifier groups, their modifier products, modifier prices and menu orders, built
 * on the connection from DaoBase. Each public method builds one SQL statement, runs it through
 * getConnection() with a mapper or lambda, and may then filter or adjust the rows in Java.
 * Translated variants add a LEFT JOIN on a translation table for the given language and fall back
 * to the base name when the translation is missing or blank. Price loaders work on lists already
 * fetched by getModifiers or getMenuProducts, so those calls come first, and the loaders then
 * overwrite prices on matching sizes.
 */
package icg.tpv.services.product;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPriceRecord;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.utilities.DateUtils;
import icg.common.utilities.StringUtils;
import icg.tpv.mappers.MenuOrderModifierMapper;
import icg.tpv.mappers.MenuOrderProductModifierMapper;
import icg.tpv.mappers.ModifiersGroupMapper;
import icg.tpv.mappers.ProductModifiersGroupMapper;
import icg.tpv.services.DaoBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stateless apart from the injected transaction manager, so every query runs on whatever
 * connection DaoBase hands out at call time.
 */
public class DaoModifier extends DaoBase {
	
	@Inject
	public DaoModifier(ITransactionManager transactionManager) {
		super(transactionManager);
	}
	
	public List<ModifierGroup> getAllModifierGroups() throws ConnectionException {
		
		return getConnection().query(
				"SELECT ModifiersGroupId, Name, IsDivisible, PrintMode \n" +
				"FROM ModifiersGroup ORDER BY Name ASC ", ModifiersGroupMapper.INSTANCE).go();
	}
	
	public ModifierGroup getModifierGroup(int modifierGroupId) throws ConnectionException {
		
		// Language 0 means no translation join, so the plain group name is returned.
		return getModifierGroup(modifierGroupId, 0);
	}
	
	public ModifierGroup getModifierGroup(int modifierGroupId, int translationLanguageId) throws ConnectionException {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT M.ModifiersGroupId, M.IsDivisible, M.PrintMode");
		// A positive language id swaps in the translated name; NULLIF turns an empty translation
		// into NULL, so COALESCE falls back to the base name.
		if (translationLanguageId > 0)
			sql.append(", COALESCE(NULLIF(MT.Name,''),M.Name) AS Name \n");
		else
			sql.append(", M.Name \n");

		sql.append("FROM ModifiersGroup M \n");
		
		if (translationLanguageId > 0) {
			// The language id is an int, so it is appended straight into the join condition; only
			// the group id is bound as a parameter.
			sql.append("LEFT JOIN ModifiersGroupTranslation MT ON (MT.ModifiersGroupId=M.ModifiersGroupId AND MT.LanguageId=");
			sql.append(translationLanguageId);
			sql.append(")");
		}
		
		sql.append(" WHERE M.ModifiersGroupId= ? ");

		return getConnection().getEntity(sql.toString(), ModifiersGroupMapper.INSTANCE)
				.withParameters(modifierGroupId)
				.go();
	}
	
	public List<ModifierProduct> getModifiers(int modifierGroupId, boolean thisDay, int priceListId) throws ConnectionException {

		// Passes language 0, so names come untranslated.
		return getModifiers(modifierGroupId, 0, thisDay, priceListId);
	}

	public boolean isProductInModifierGroup(int productId, int modifierGroupId) throws ConnectionException {
		StringBuilder query = new StringBuilder();

		query.append(" SELECT COUNT(M.ProductSizeId) FROM Modifier M ");
		query.append(" INNER JOIN ProductSize PS ON (M.ProductSizeId = PS.ProductSizeId) ");
		query.append(" INNER JOIN Product P ON (P.ProductId = PS.ProductId) ");
		query.append(" WHERE M.ModifiersGroupId = ? ");
		query.append(" AND P.ProductId = ? ");

		// The count covers every size of the product, so any size of it in the group makes this
		// true.
		int count = getConnection().getNumber(query.toString(), 0)
				.withParameters(modifierGroupId, productId).go().intValue();

		return count > 0;
	}
	
	/**
	 * Builds the modifier list of a group in Position order, flags unavailability and, when
	 * isThisDay is set, price-list exclusion, then drops excluded rows and repeated sizes.
	 */
	public List<ModifierProduct> getModifiers(int modifierGroupId, int translationLanguageId, boolean isThisDay, final int priceListId) throws ConnectionException {
		
		StringBuilder sql = new StringBuilder();
		List<ModifierProduct> modifiers;
		
		sql.append("SELECT M.ModifiersGroupId, M.ProductSizeId, M.Position, P.ProductType, \n");
		sql.append("M.Measure, M.MeasuringUnitId, M.DefaultUnits, P.ProductId, P.BackgroundColor, P.IsSized, P.IsSoldByDosage, P.IsSoldByWeight, P.duration, PI.Image ");
		// A product counts as unavailable if its family or the product itself (for all sizes or
		// for this size) is marked unavailable; missing rows default to false.
		sql.append(",COALESCE(UF.IsUnavailable,false) OR COALESCE(UP.IsUnavailable,false) AS IsUnavailable, PS.MeasuringFormatId, PS.Name AS SizeName");

		if (isThisDay) {
			sql.append(",PRI.Price AS Price ");
		}
		
		if (translationLanguageId > 0)
			sql.append(", COALESCE(NULLIF(PT.Name,''),P.Name) AS Name \n");
		else
			sql.append(", P.Name \n");

		sql.append("FROM Modifier M \n");
		sql.append("INNER JOIN ProductSize PS ON (M.ProductSizeId = PS.ProductSizeId) \n");
		sql.append("INNER JOIN Product P ON (PS.ProductId = P.ProductId) \n");
		// UnavailableProducts rows with ProductSizeId 0 apply to every size of the product.
		sql.append("LEFT JOIN UnavailableProducts UP ON (UP.ProductId = PS.ProductId AND (UP.ProductSizeId = 0 OR UP.ProductSizeId=PS.ProductSizeId)) ");
		sql.append("LEFT JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) ");
		sql.append("LEFT JOIN UnavailableFamilies UF ON (UF.FamilyId = FP.FamilyId) ");

		// A LEFT JOIN keeps rows with no price in the list, so the Java mapper can decide by
		// product type which of them to exclude.
		if (isThisDay) {
			sql.append("LEFT JOIN Price PRI ON (PRI.ProductSizeId = PS.ProductSizeId AND PRI.PriceListId = ");
			sql.append(priceListId);
			sql.append(") \n");
		}

		if (translationLanguageId > 0) {		
			sql.append("LEFT JOIN ProductTranslation PT ON (PT.ProductId=P.ProductId AND PT.LanguageId=");
			sql.append(translationLanguageId);
			sql.append(")");
		}

		sql.append("LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n");		
		sql.append("WHERE M.ModifiersGroupId = ? \n");
		sql.append("ORDER BY M.Position");
		modifiers = getConnection().query(sql.toString(), rs -> {
			ModifierProduct modifierProduct = new ModifierProduct();

			modifierProduct.modifiersGroupId = rs.getInt("ModifiersGroupId");
			modifierProduct.productId = rs.getInt("ProductId");
			modifierProduct.productSizeId = rs.getInt("ProductSizeId");
			modifierProduct.position = rs.getInt("Position");
			modifierProduct.modifierMeasure = rs.getBigDecimal("Measure");
			modifierProduct.modifierMeasuringUnitId = rs.getInt("MeasuringUnitId");
			modifierProduct.measuringFormatId = rs.getInt("MeasuringFormatId");
			modifierProduct.setModifierDefaultUnits(rs.getInt("DefaultUnits"));

			String productSizeName = rs.getString("SizeName");

			// Products sold by dosage are treated as sized even when IsSized is false.
			boolean isSized = rs.getBoolean("IsSized");
			isSized = isSized || rs.getBoolean("IsSoldByDosage");
			modifierProduct.isSized = isSized;
			modifierProduct.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
			modifierProduct.isSoldByWeight = rs.getBoolean("IsSoldByWeight");
			// A size with a name is shown with that name combined with the product name through
			// StringUtils.concat; otherwise the product name alone is used.
			if (null == productSizeName || productSizeName.isEmpty()) {
				modifierProduct.name = rs.getString("Name");
			} else
				modifierProduct.name = StringUtils.concat(rs.getString("Name"), productSizeName);

			modifierProduct.color = rs.getInt("BackgroundColor");
			modifierProduct.image = rs.getBytes("Image");
			modifierProduct.duration = rs.getInt("Duration");
			modifierProduct.isUnavailable = rs.getBoolean("IsUnavailable");
			if (isThisDay) {
				boolean isExcludedByPriceList = false;

				int productType = rs.getInt("ProductType");
				BigDecimal price = rs.getBigDecimal("Price");

				// Only type 1 products are dropped for lacking a price; other types pass even with
				// a NULL Price.
				if (productType == 1) {
					isExcludedByPriceList = (null == price); // a product of type 1 without price in this price list is excluded
				}
				modifierProduct.isExcludedByPriceList = isExcludedByPriceList;
			} else
				modifierProduct.isExcludedByPriceList = false;
			return modifierProduct;
		}).withParameters(modifierGroupId).go();
		// The family and image joins can yield several rows for one size. The map keeps the first
		// row per productSizeId in Position order, and later repeats are removed. For example,
		// sizes 10, 10, 12 leave 10 and 12.
		HashMap<Integer, ModifierProduct> hashMap = new HashMap<>();
		List<ModifierProduct> cleanModifiers = new ArrayList<>(modifiers);
		for (ModifierProduct modifierProduct : modifiers) {
			// Excluded rows never enter the map, so a later row for the same size is not treated
			// as a repeat and can stay.
			if (isThisDay && modifierProduct.isExcludedByPriceList) {
				cleanModifiers.remove(modifierProduct);
			} else if (!hashMap.containsKey(modifierProduct.productSizeId)) {
				hashMap.put(modifierProduct.productSizeId, modifierProduct);
			} else {
				cleanModifiers.remove(modifierProduct);
			}
		}
		return cleanModifiers;
	}

	public List<ModifierGroup> getModifierGroups(int productSizeId, boolean onlyWithAutomaticModifiers) throws ConnectionException {
		
		// No translation, no emptiness filter, and the price list is unused in that case.
		return getModifierGroups(productSizeId, 0, onlyWithAutomaticModifiers, false, 0);
	}
		
	/**
	 * Returns the groups attached to a product size in link Position order, optionally only those
	 * with automatic modifiers and optionally only those holding a usable modifier.
	 */
	public List<ModifierGroup> getModifierGroups(int productSizeId, int translationLanguageId, boolean onlyWithAutomaticModifiers, 
			boolean onlyGroupsWithModifiers, int priceListId) throws ConnectionException {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT MG.ModifiersGroupId, MG.IsDivisible, MG.PrintMode, \n");
		sql.append("PM.Position,PM.AutoSelection,PM.MinSelectionCount, PM.MaxSelectionCount ");
		
		if (translationLanguageId > 0)
			sql.append(", COALESCE(NULLIF(MGT.Name,''),MG.Name) AS Name \n");
		else
			sql.append(", MG.Name \n");

		sql.append("FROM ModifiersGroup MG \n");
		sql.append("INNER JOIN ProductModifiersGroup PM ON (PM.ModifiersGroupId = MG.ModifiersGroupId) \n");
		
		if (translationLanguageId > 0) {
			sql.append("LEFT JOIN ModifiersGroupTranslation MGT ON (MGT.ModifiersGroupId=MG.ModifiersGroupId AND MGT.LanguageId=");
			sql.append(translationLanguageId);
			sql.append(")");			
		}
				
		if (onlyWithAutomaticModifiers) {
			// Sums DefaultUnits per group; a group with no Modifier rows gets NULL here, so it
			// passes the filter below only through AutoSelection.
			sql.append("LEFT JOIN (SELECT ModifiersGroupId, SUM(DefaultUnits) AS DefaultUnits FROM Modifier GROUP BY ModifiersGroupId) M \n");
			sql.append("ON (M.ModifiersGroupId = PM.ModifiersGroupId) \n");
		}
		
		sql.append("WHERE PM.ProductSizeId = ? \n");
		
		if (onlyWithAutomaticModifiers)
			sql.append(" AND (PM.AutoSelection = true OR M.DefaultUnits > 0) \n");
		
		sql.append("ORDER BY PM.Position");
		
		List<ModifierGroup> modifierGroups = getConnection().query(sql.toString(), ProductModifiersGroupMapper.INSTANCE).withParameters(productSizeId).go();
		
		// Each group costs up to two extra count queries in existsModifiersInGroup, always with
		// withOffers set, so only type 1 modifiers priced in priceListId count.
		if (onlyGroupsWithModifiers) {
			List<ModifierGroup> existingModifierGroups = new ArrayList<ModifierGroup>();
			
			for (ModifierGroup modifierGroup : modifierGroups) {
				
				if (this.existsModifiersInGroup(modifierGroup.modifiersGroupId, true, priceListId))
					existingModifierGroups.add(modifierGroup);
			}
			
			return existingModifierGroups;
		} else {
			return modifierGroups;
		}
	}
	
	/**
	 * True when the group has any type 3 modifier, or otherwise any type 1 modifier, limited to
	 * those with a price row in priceListId when withOffers is set.
	 */
	private boolean existsModifiersInGroup(int modifiersGroupId, boolean withOffers, int priceListId) throws ConnectionException {
		
		int nModifiers;

		//counts the modifiers of the group whose product type is 3
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT COUNT(M.ProductSizeId) \nFROM Modifier M \nINNER JOIN ProductSize PS ON (M.ProductSizeId = PS.ProductSizeId) \n");
		sql.append("INNER JOIN Product P ON (PS.ProductId = P.ProductId) \n");
		sql.append("WHERE P.ProductType = 3 AND M.ModifiersGroupId = ");
		sql.append(modifiersGroupId);
		
		nModifiers = getConnection().getNumber(sql.toString(), 0).go().intValue();
		
		// The type 3 check short-circuits, so the price list only matters when no type 3 modifier
		// exists.
		if (nModifiers > 0)
			return true;
		
		//counts the modifiers of product type 1, optionally only those priced in the price list
		sql = new StringBuilder();
				
		sql.append("SELECT COUNT(M.ProductSizeId) \n");
		sql.append("FROM Modifier M \n");
		sql.append("INNER JOIN ProductSize PS ON (M.ProductSizeId = PS.ProductSizeId) \n");
		sql.append("INNER JOIN Product P ON (PS.ProductId = P.ProductId) \n");
		
		// The INNER JOIN drops type 1 modifiers with no price in the list, so an unpriced group
		// counts as empty.
		if (withOffers) {
			sql.append("INNER JOIN Price PRI ON (PRI.ProductSizeId = PS.ProductSizeId AND PRI.PriceListId = ");
			sql.append(priceListId);
			sql.append(") \n");
		}
		
		sql.append("WHERE P.ProductType =1");
		sql.append(" AND M.ModifiersGroupId = ");
		sql.append(modifiersGroupId);
		
		nModifiers = getConnection().getNumber(sql.toString(), 0).go().intValue();
		
		if (nModifiers > 0)
			return true;
		else
			return false;
	}
	
	public List<ModifierGroup> getNonAutomaticGroupsFromProduct(int productSizeId) throws ConnectionException {
		
		// Unlike getModifierGroups, results here are sorted by group name and take the
		// untranslated name.
		String sql =
				"SELECT MG.ModifiersGroupId, MG.Name, MG.IsDivisible, MG.PrintMode, \n" +
				"PMG.Position, PMG.AutoSelection, PMG.MinSelectionCount, PMG.MaxSelectionCount \n" +
				"FROM ProductModifiersGroup PMG \n" +
				"INNER JOIN ModifiersGroup MG ON (MG.ModifiersGroupId = PMG.ModifiersGroupId) \n" +
				"WHERE PMG.ProductSizeId = ? AND PMG.AutoSelection = False ORDER BY MG.Name ASC";
		
		return getConnection().query(sql, ProductModifiersGroupMapper.INSTANCE).withParameters(productSizeId).go();
	}
	
	public boolean hasOnlyAutoModifiers(int productSizeId) throws ConnectionException {
		
		// Counts links with AutoSelection true, so the result is true when at least one
		// auto-selected group is attached, even if other groups are not.
		String sql =
			"SELECT COUNT(ProductSizeId) FROM ProductModifiersGroup \n" +
			"WHERE ProductSizeId = ? AND AutoSelection = ? \n";
		
		int nProd = getConnection().getNumber(sql, 0).withParameters(productSizeId, true).go().intValue();
		return nProd > 0;
	}
	
	public boolean hasAutoModifiers(int productSizeId) throws ConnectionException {
		
		// Same test as the onlyWithAutomaticModifiers filter of getModifierGroups, reduced to a
		// yes or no count.
		String sql =
				"SELECT COUNT(PMG.ProductSizeId) FROM ProductModifiersGroup PMG \n" +
				"LEFT JOIN (SELECT ModifiersGroupId, SUM(DefaultUnits) AS DefaultUnits FROM Modifier GROUP BY ModifiersGroupId) M \n" +
				"ON (M.ModifiersGroupId = PMG.ModifiersGroupId) \n" +
				"WHERE PMG.ProductSizeId = ? AND (PMG.AutoSelection = ? OR M.DefaultUnits > 0) \n";
			
		int nProd = getConnection().getNumber(sql, 0).withParameters(productSizeId, true).go().intValue();
		return nProd > 0;
	}
	
	public boolean hasModifiers(int productSizeId) throws ConnectionException {
		
		String sql = "SELECT COUNT(ProductSizeId) FROM ProductModifiersGroup \nWHERE ProductSizeId = ? \n";
		
		int nProd = getConnection().getNumber(sql, 0).withParameters(productSizeId).go().intValue();
		return nProd > 0;
	}
	
	public List<ModifierPriceRecord> getModifierPrices(int modifierGroupId, int priceListId) throws ConnectionException {
		
		// Group-specific overrides: the same size can have a different price in each modifier
		// group and price list.
		String sql =	"SELECT ProductSizeId, Price \n" +
						"FROM ModifierPrice MP \n" +
						"WHERE ModifiersGroupId = ? AND PriceListId =? \n";
		
		return getConnection().query(sql, rs -> {
						
					ModifierPriceRecord priceRecord = new ModifierPriceRecord();
					
					priceRecord.productSizeId = rs.getInt("ProductSizeId");
					priceRecord.price = rs.getDouble("Price");
					
					return priceRecord;
			}).withParameters(modifierGroupId, priceListId).go();
	}
	
	public List<ModifierGroup> getGroupsWithModifierPrices(int priceListId) throws ConnectionException	{
		// COUNT(*) only forces the GROUP BY; the mapper reads just the group id, so each returned
		// ModifierGroup has no other fields filled.
		String sql = "SELECT ModifiersGroupId, COUNT(*) FROM ModifierPrice WHERE PriceListId = ? GROUP BY ModifiersGroupId";
		return getConnection().query(sql, rs -> {
				ModifierGroup item = new ModifierGroup();
				item.modifiersGroupId = rs.getInt("ModifiersGroupId"); 
				return item;
		}).withParameters(priceListId).go();
	}
	
	/**
	 * Overwrites the price of every modifier whose size has a nonzero override; sizes without an
	 * override, or with an override of 0.0, keep the price they already had.
	 */
	public void loadModifierPrices(List<ModifierProduct> modifiers, int modifiersGroupId, int priceListId) throws ConnectionException {

		List<ModifierPriceRecord> modifierPrices = getModifierPrices(modifiersGroupId, priceListId);
		
		for (ModifierPriceRecord modifierPriceRecord : modifierPrices) {
			
			if (modifierPriceRecord.price != 0.0) {
				
				for (ModifierProduct modifier : modifiers) {
					
					// Every list entry with the size is updated, not only the first.
					if (modifier.productSizeId == modifierPriceRecord.productSizeId)
						modifier.setPrice(BigDecimal.valueOf(modifierPriceRecord.price));
				}
			}
		}
	}
	
	public void loadMenuProductsPrices(List<ModifierProduct> menuOrders, int menuOrderId, int priceListId) throws ConnectionException {

		// Applies the menu line discount to the list price, for example 10.00 with
		// PriceListDiscount 20 gives 10 * (1 - 0.2) = 8.00; only lines marked UsePriceList are
		// priced this way.
		String sql =	"SELECT P.ProductSizeId, P.Price * (1 - MOP.PriceListDiscount /100) AS Price \n" +
				"FROM Price P \n" +
				"INNER JOIN MenuOrderProduct MOP ON (MOP.ProductSizeId = P.ProductSizeId ) \n" +
				"WHERE  MOP.MenuOrderId=? AND P.PriceListId =? AND MOP.UsePriceList=true \n";

		List<ModifierPriceRecord> modifierPrices = getConnection().query(sql, rs -> {

				ModifierPriceRecord priceRecord = new ModifierPriceRecord();

				priceRecord.productSizeId = rs.getInt("ProductSizeId");
				priceRecord.price = rs.getDouble("Price");

				return priceRecord;
		}).withParameters(menuOrderId, priceListId).go();
		
		for (ModifierPriceRecord modifierPriceRecord : modifierPrices) {
			
			// A computed price of 0.0 leaves the product's existing price untouched, as in
			// loadModifierPrices.
			if (modifierPriceRecord.price != 0.0) {
				
				for (ModifierProduct modifier : menuOrders) {
					
					if (modifier.productSizeId == modifierPriceRecord.productSizeId)
						modifier.setPrice(BigDecimal.valueOf(modifierPriceRecord.price));
				}
			}
		}
	}
	
	public BigDecimal getModifierPrice(int modifiersGroupId, int productSizeId, int priceListId) throws ConnectionException {
		
		String sql =	"SELECT Price FROM ModifierPrice\n" +
						"WHERE ModifiersGroupId=? AND ProductSizeId = ? AND PriceListId = ? \n";
		
		// The second argument of getNumber is 0, and a zero result is treated as no override, so
		// the method returns BigDecimal.ZERO both for a stored 0 and for no row.
		double price = getConnection().getNumber(sql, 0).withParameters(modifiersGroupId, productSizeId, priceListId).go().doubleValue();
		BigDecimal modifierPrice = BigDecimal.ZERO;
		
		if (price != 0.0)
			modifierPrice = new BigDecimal(price).setScale(6, RoundingMode.HALF_UP);
		
		return modifierPrice;
	}
	
	public boolean isMenu(int productId) throws ConnectionException {
		
		String sql = "SELECT IsMenu FROM Product\n" +
					 "WHERE ProductId = ?\n";
		
		Object isMenu = getConnection().getObject(sql, 0).withParameters(productId).go();
		// The column value is read through toString, so only a value whose text is "true", in any
		// case, counts; null or other text gives false.
		return (isMenu != null && Boolean.parseBoolean(isMenu.toString()));
	}
	
	public List<ModifierGroup> getMenuOrders(int productSizeId) throws ConnectionException {
		
		// Language 0 returns untranslated menu order names.
		return getMenuOrders(productSizeId, 0);
	}
	
	public List<ModifierGroup> getMenuOrders(int productSizeId, int translationLanguageId) throws ConnectionException {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT M.MenuOrderId, M.Position, M.KitchenOrder, M.MinSelectionCount, M.MaxSelectionCount ");
		
		if (translationLanguageId > 0)
			sql.append(", COALESCE(NULLIF(MT.Name,''),M.Name) AS Name \n");
		else
			sql.append(", M.Name \n");

		sql.append("FROM MenuOrder M \n");
		
		if (translationLanguageId > 0) {
			sql.append("LEFT JOIN MenuOrderTranslation MT ON (MT.MenuOrderId=M.MenuOrderId AND MT.LanguageId=");
			sql.append(translationLanguageId);
			sql.append(")");
		}
		
		sql.append("WHERE M.ProductSizeId = ? \n");
		sql.append("ORDER BY M.Position");
		
		return getConnection().query(sql.toString(), MenuOrderModifierMapper.INSTANCE).withParameters(productSizeId).go();
	}
	
	public List<ModifierProduct> getMenuProducts(int menuOrderId, boolean thisDay, int priceListId) throws ConnectionException {
		
		return getMenuProducts(menuOrderId, 0, thisDay, priceListId);
	}
	
	/**
	 * Lists the products of one menu order in Position order that are valid for today's day of
	 * week; with thisDay set, only sizes priced in priceListId are included.
	 */
	public List<ModifierProduct> getMenuProducts(int menuOrderId, int translationLanguageId, boolean thisDay, int priceListId) throws ConnectionException {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT DISTINCT MOP.MenuOrderId, MOP.ProductSizeId, MOP.Position, MOP.DaysOfWeek, MOP.Price, MOP.UsePriceList, MOP.PriceListDiscount, \n");
		sql.append("P.ProductId, P.BackgroundColor, P.IsMenu, P.IsSIzed, P.IsSoldByWeight, PI.Image, P.Duration, \n");
		sql.append("PS.ModifiersGroupId \n");
		sql.append(", COALESCE(UF.IsUnavailable,false) OR COALESCE(UP.IsUnavailable,false) AS IsUnavailable ");

		// Menu product names always append the size name after a space, unlike getModifiers, which
		// adds it only when it is non-empty.
		if (translationLanguageId > 0)
			sql.append(", CONCAT(COALESCE(NULLIF(PT.Name,''),P.Name),' ',PS.Name) AS Name \n");
		else
			sql.append(", CONCAT(P.Name,' ',PS.Name) AS Name \n");

		sql.append(", COALESCE(PS.Name, '') AS SizeName, P.IsSoldByDosage ");
		sql.append("FROM MenuOrderProduct MOP \n");
		sql.append("INNER JOIN ProductSize PS ON (PS.ProductSizeId = MOP.ProductSizeId) \n");
		sql.append("INNER JOIN Product P ON (P.ProductId = PS.ProductId) \n");
		sql.append("LEFT JOIN UnavailableProducts UP ON (UP.ProductId = PS.ProductId AND (UP.ProductSizeId = 0 OR UP.ProductSizeId=PS.ProductSizeId)) ");
		sql.append("LEFT JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) ");
		sql.append("LEFT JOIN UnavailableFamilies UF ON (UF.FamilyId = FP.FamilyId) ");
		
		if (thisDay) {
			// Unlike getModifiers, this is an INNER JOIN, so unpriced sizes are dropped in SQL for
			// every product type.
			sql.append("INNER JOIN Price PRI ON (PRI.ProductSizeId = PS.ProductSizeId AND PRI.PriceListId = ");
			sql.append(priceListId);
			sql.append(") \n");
		}
		
		if (translationLanguageId > 0) {		
			sql.append("LEFT JOIN ProductTranslation PT ON (PT.ProductId=P.ProductId AND PT.LanguageId=");
			sql.append(translationLanguageId);
			sql.append(")");
		}

		sql.append("LEFT JOIN ProductImage PI ON (PI.ProductId = P.ProductId) \n");
		sql.append("WHERE MOP.MenuOrderId = ? \n");
		sql.append("ORDER BY MOP.Position");
		
		List<ModifierProduct> menuProducts = getConnection().query(sql.toString(), MenuOrderProductModifierMapper.INSTANCE).withParameters(menuOrderId).go();

		//we will return menu products for the current day
		int currentDay = DateUtils.getDayOfWeek();
		List<ModifierProduct> validMenuProducts = new ArrayList<>();
		
		for (ModifierProduct menuProduct : menuProducts) {
			if (menuProduct.isValidThisDayOfWeek(currentDay))
				validMenuProducts.add(menuProduct);
		}
		return validMenuProducts;
	}
	
	/**
	 * Finds the menu whose first menu order (Position 1) offers the selected size, with the menu
	 * itself priced in priceListId, and returns it as a ModifierProduct marked isMenu with its
	 * menu orders loaded as groups.
	 */
	public ModifierProduct getMenuOfferToReplaceProductSelected(int productSelectedId, int translationLanguageId, int priceListId) throws ConnectionException {
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT MO.ProductSizeId, P.ProductId, P.BackgroundColor, P.IsSized, P.IsSoldByDosage, P.IsSoldByWeight, PI.Image ");
		
		if (translationLanguageId > 0)
			sql.append(", COALESCE(NULLIF(PT.Name,''),P.Name) AS Name \n");
		else
			sql.append(", P.Name \n");
		
		sql.append("FROM MenuOrder MO \n");
		sql.append("INNER JOIN MenuOrderProduct MOP ON (MO.MenuOrderId = MOP.MenuOrderId) \n");
		sql.append("INNER JOIN ProductSize PS ON (MO.ProductSizeId = PS.ProductSizeId) \n");
		sql.append("INNER JOIN Product P ON (PS.ProductId = P.ProductId) \n");
		sql.append("INNER JOIN Price PRI ON (PRI.ProductSizeId = PS.ProductSizeId) \n");
		sql.append("LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n");
		
		if (translationLanguageId > 0) {			
			sql.append("LEFT JOIN ProductTranslation PT ON (PT.ProductId=P.ProductId AND PT.LanguageId=");
			sql.append(translationLanguageId);
			sql.append(")");
		}

		// The Price join has no list filter in its ON clause, so the PriceListId filter is applied
		// here instead.
		sql.append("WHERE MO.Position=1 AND MOP.ProductSizeId=? AND PRI.PriceListId=? \n");
		
		List<ModifierProduct> menu = getConnection().query(sql.toString(), rs -> {
				ModifierProduct menuProduct = new ModifierProduct();
				
				menuProduct.productId = rs.getInt("ProductId");
				menuProduct.productSizeId = rs.getInt("ProductSizeId");
				menuProduct.name = rs.getString("Name");
				menuProduct.image = rs.getBytes("Image");
				menuProduct.color = rs.getLong("BackgroundColor");
				menuProduct.isSized = rs.getBoolean("IsSized");
				menuProduct.isSized = menuProduct.isSized || rs.getBoolean("IsSoldByDosage");
				menuProduct.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
				menuProduct.isSoldByWeight = rs.getBoolean("IsSoldByWeight");
				menuProduct.isMenu = true;
				
				return menuProduct;
		}).withParameters(productSelectedId, priceListId).go();
		
		//only the first result is used
		if (menu != null && menu.size() > 0) {
			// If several menus qualify, only the first row returned is used, and the query has no
			// ORDER BY to fix which one that is.
			ModifierProduct modifierProduct = menu.get(0);
			// Menu orders are fetched with the same language, so group names match the menu name's
			// translation.
			modifierProduct.setGroups(getMenuOrders(modifierProduct.productSizeId, translationLanguageId));
			return modifierProduct;
		} else
			return null;
	}

	public String getOrderName(int menuOderId) {

		StringBuilder q = new StringBuilder();
		q.append("SELECT Name FROM MenuOrder WHERE MenuOrderId=? \n");
		String name = "";
		// Any exception, including a missing row, leaves the name as the empty string, so callers
		// cannot tell a failure from a blank name.
		try {
			name = getConnection().getString(q.toString()).withParameters(menuOderId).go();
		} catch (Exception e) {
		}

		return name;

	}

	public int getInitialsFromModifiersGroup(int modifiersGroupId) throws ConnectionException {
		
		String query =
				"SELECT SUM(DefaultUnits) \n" +
				"FROM Modifier \n" +
				"WHERE ModifiersGroupId = ? \n";
		
		// SUM over no rows is NULL, which is mapped to 0 below, so a group without modifiers has 0
		// initial units.
		Number initials = getConnection().getNumber(query).withParameters(modifiersGroupId).go();

		if (null == initials) {
			return 0;
		}
		
		return initials.intValue();
	}

	/**
	 * Returns the kitchen print type of one modifier in one group. 1 is passed as the fallback
	 * value for getNumber and is also returned from the catch, so a missing row or any failure
	 * gives 1.
	 */
	public int getKitchenPrintFromModifier(int moifierGroupId, int productSize){
        String query = "SELECT KitchenPrintTypeId FROM Modifier WHERE ModifiersGroupId = ? AND ProductSizeId=?";
        try {
            return getConnection().getNumber(query, 1).withParameters(moifierGroupId, productSize).go().intValue();
        } catch (Exception e) { //When there are no records or for some other exception
            return 1;
        }
    }
}
