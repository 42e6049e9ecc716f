/*
 * Reads and writes the catalogue's tree of families and the products filed under them, using SQL
 * run on the connection that DaoBase provides. Family and product names are resolved through two
 * translation joins: the requested language first, then the shop language fixed at construction,
 * then the row's own name. Product listings share one pipeline: run a query, map rows to
 * FamilyProduct objects, mark them unavailable, keep only products present in a price list, fill
 * size counts and kcals, then derive a displayed minimum and maximum price from the Price rows.
 * The price-list membership map is filled lazily and kept for the DAO's lifetime until
 * clearPricelistProducts is called. Paged loaders place folders, meaning sub-families or the
 * parent family, ahead of products.
 */
package icg.tpv.services.product;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.Page;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.FamilyProductPosition;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSituation;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.Reference;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.mappers.BarCodeMapper;
import icg.tpv.mappers.FamilyMapper;
import icg.tpv.mappers.PriceMapper;
import icg.tpv.mappers.ProductSituationMapper;
import icg.tpv.mappers.ReferenceMapper;
import icg.tpv.services.DaoBase;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.shop.DaoShop;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps three pieces of state across calls: the per-price-list product cache, the retail-license
 * flag that governs how that cache is filled, and the shop language resolved once in the
 * constructor.
 */
public class DaoFamily extends DaoBase implements icg.tpv.services.api.IDaoFamily {
	/**
	 * Sort codes for getProductsByFamily. Only ORDER_NAME is tested there, so ORDER_POSITION and
	 * any other value both sort by family position.
	 */
	public static final int ORDER_POSITION = 1;
	public static final int ORDER_NAME = 2;

	/**
	 * Maps a price list id to the ids of products that have at least one Price row in it, or in
	 * its accepted alternative list. Entries are added only for positive ids by
	 * loadPriceListProducts and are never refreshed on their own, so a price change is not seen by
	 * listing methods until clearPricelistProducts empties the map.
	 */
	private final HashMap<Integer, List<Integer>> productsInPriceList = new HashMap<>();
	/**
	 * When true, loadPriceListProducts merges an alternative price list only if that list reports
	 * isValid(); when false, any alternative list that exists is merged.
	 */
	private boolean isRetailLicense = false;
	/**
	 * Second choice in every translation COALESCE, after the requested or user language and before
	 * the untranslated name.
	 */
	private int shopLanguageId;

	/**
	 * Used to look up a list's alternative price list and to load that list for its validity
	 * check.
	 */
	private final DaoPrices daoPrices;
	
	@Inject
	public DaoFamily(ITransactionManager transactionManager, DaoConfiguration daoConfiguration, DaoShop daoShop, DaoPrices daoPrices) {
		super(transactionManager);

		// If the shop lookup throws for any reason, including a null shop whose languageId access
		// fails, the language falls back to English so the translation joins still get a bound
		// value.
		try {
			shopLanguageId = daoShop.getShopById(daoConfiguration.getShopId()).languageId;
		} catch (Exception e) {
			shopLanguageId = Language.ENGLISH.getId();
		}

		this.daoPrices = daoPrices;
	}

	/**
	 * Only affects cache entries filled after the call; price lists already in productsInPriceList
	 * keep the product set computed under the old flag until clearPricelistProducts runs.
	 */
	public void setRetailLicense(boolean isRetailLicense) {
		this.isRetailLicense = isRetailLicense;
	}

	/**
	 * Forces the next priced listing for each price list to re-query its product ids.
	 */
	public void clearPricelistProducts() {
		productsInPriceList.clear();
	}

	public Family getFamily(int familyId) throws ConnectionException {
		// The two placeholders of getFamilyTranslatedSql come first and must be bound in order,
		// user language then shop language, before the family id.
		String sql = getFamilyTranslatedSql() + "WHERE F.FamilyId = ?";
		return getConnection().getEntity(sql, FamilyMapper.INSTANCE)
				.withParameters(MsgCloud.getLanguageId(), shopLanguageId, familyId)
				.go();
	}

	public List<Family> getAllFamilies() throws ConnectionException {
		// Only top-level families, whose ParentFamilyId is -1. A null query result is replaced by
		// an empty list so callers can iterate without a check.
		String sql = getFamilyTranslatedSql() +
				"WHERE F.ParentFamilyId = -1 \n";
		sql += "ORDER BY F.Position ";

		List<Family> families = getConnection().query(sql, FamilyMapper.INSTANCE)
				.withParameters(MsgCloud.getLanguageId(), shopLanguageId)
				.go();

		if (families == null) families = new ArrayList<>();
		return families;
	}

	/**
	 * Builds a two-level tree of top families and their direct sub-families. searchText must not
	 * be null; the no-argument overload passes an empty string, which returns every family. A
	 * non-empty text keeps the families whose own name or either translation contains it, unioned
	 * with the parents of such families, so a matching sub-family still brings in its root.
	 */
	public List<Family> getAllFamiliesWithSubFamilies(String searchText) throws ConnectionException {
		List<Object> parameters = new ArrayList<>();

		String sql = "SELECT * FROM ( \n" + getFamilyTranslatedSql();
		parameters.add(MsgCloud.getLanguageId());
		parameters.add(shopLanguageId);

		// Parameters are collected in the exact order of the placeholders: language pair and three
		// patterns for the matching families, then the language pair of the second translated
		// select, the language pair of the inner subquery, and its three patterns.
		if (!searchText.isEmpty()) {
			sql += "WHERE F.Name LIKE ? OR FT.Name LIKE ? OR FT2.Name LIKE ? \n" +
					"UNION \n" + getFamilyTranslatedSql();

			parameters.add("%" + searchText + "%");
			parameters.add("%" + searchText + "%");
			parameters.add("%" + searchText + "%");

			parameters.add(MsgCloud.getLanguageId());
			parameters.add(shopLanguageId);
			sql += "WHERE F.FamilyId IN (SELECT F.ParentFamilyId FROM Family F \n" +
					"LEFT JOIN FamilyTranslation FT ON FT.LanguageId = ? AND FT.FamilyId = F.FamilyId \n" +
					"LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = ? AND FT2.FamilyId = F.FamilyId \n" +
					"WHERE F.Name LIKE ? OR FT.Name LIKE ? OR FT2.Name LIKE ?) \n";

			parameters.add(MsgCloud.getLanguageId());
			parameters.add(shopLanguageId);

			parameters.add("%" + searchText + "%");
			parameters.add("%" + searchText + "%");
			parameters.add("%" + searchText + "%");
		}

		// The union is wrapped as derived table X so the ordering applies to the combined rows.
		// Sorting by FamilyLevel first puts every level-0 row ahead of its children, which the
		// tree assembly below depends on.
		sql += ") X \n";
		sql += "ORDER BY X.FamilyLevel, X.Position ";

		List<Family> families = getConnection().query(sql, FamilyMapper.INSTANCE)
				.withParameters(parameters.toArray())
				.go();


		// Level-0 rows become roots; any other row is attached to the root whose id equals its
		// parentFamilyId. Example: rows (id 5, level 0), (id 9, level 1, parent 5), (id 12, level
		// 2, parent 9) give root 5 with sub-family 9, while 12 finds no root with id 9 and is left
		// out.
		List<Family> rootFamilies = new ArrayList<>();
		for(Family child : families) {
			if(child.familyLevel == 0) {
				rootFamilies.add(child);
			} else {
				int parentId = child.parentFamilyId;

				for(Family family : rootFamilies) {
					if(family.familyId == parentId) {
						family.getSubFamilies().add(child);
					}
				}
			}
		}

		return rootFamilies;
	}

	/**
	 * Direct children of the given family ordered by Position; a null query result becomes an
	 * empty list.
	 */
	public List<Family> getSubFamilies(int familyId) throws ConnectionException {
		String sql = getFamilyTranslatedSql() +
				"WHERE F.ParentFamilyId = ?\n";
		sql += "ORDER BY F.Position ";

		List<Family> families = getConnection().query(sql, FamilyMapper.INSTANCE)
				.withParameters(MsgCloud.getLanguageId(), shopLanguageId, familyId)
				.go();

		if (families == null) {
			families = new ArrayList<>();
		}
		return families;
	}

	/**
	 * Deletions run before saves. New families are inserted, existing ones are written only when
	 * flagged modified, and unchanged ones are skipped. Each deleteFamily call opens its own
	 * transaction; inserts and updates run as separate statements.
	 */
	public void saveFamilies(List<Family> families, List<Integer> deletedFamilies) throws ConnectionException {
		for (int deletedFamilyId : deletedFamilies) {
			deleteFamily(deletedFamilyId);
		}
		
		for (Family family : families) {
			if (family.isNew()) {
				insertFamily(family);
			} else {
				if (family.isModified()) {
					updateFamily(family);
				}
			}
		}
	}

	/**
	 * Empties the Family table only; link, translation and hidden-family rows are not touched by
	 * this statement.
	 */
	public void deleteFamilies() throws ConnectionException {
		getConnection().execute("DELETE FROM Family").go();
	}

	/**
	 * Top-level families that have at least one FamilyProduct row or at least one sub-family.
	 * languageId takes the place of the user language in the first translation join. When hidden
	 * families are excluded, HiddenFamily is left-joined for this price list and only rows with no
	 * match are kept.
	 */
	public List<Family> getFamilies(int languageId, int priceListId, boolean showHiddenFamilies) throws ConnectionException {
		String sql = getFamilyTranslatedSql();

		if(!showHiddenFamilies) {
			// The join is appended after the translation joins and before WHERE, and the price
			// list id is concatenated as a number rather than bound.
			sql += " LEFT JOIN HiddenFamily HF ON (F.FamilyId = HF.FamilyId AND HF.priceListId=" + priceListId + ")";
			sql += " WHERE F.ParentFamilyId = -1 AND HF.FamilyId IS NULL \n ";
		} else {
			sql += " WHERE F.ParentFamilyId = -1 \n ";
		}
		sql += " AND ((SELECT COUNT(*) FROM FamilyProduct WHERE FamilyId = F.FamilyId) > 0 ";
		sql += " OR (SELECT COUNT(*) FROM Family WHERE ParentFamilyId = F.FamilyId) > 0)";
		sql += " ORDER BY F.Position";

		return getConnection()
				.query(sql, FamilyMapper.INSTANCE)
				.withParameters(languageId, shopLanguageId)
				.go();
	}

	/**
	 * Top-level families not hidden for the price list, each with an IsUnavailable flag that
	 * defaults to false when no UnavailableFamilies row exists. With onlyMobileFamilies the inner
	 * join with ShopKioskFamily keeps only kiosk families. Unless includeFamiliesWithoutProducts
	 * is set, families with no sellable product anywhere below them are removed afterwards.
	 */
	public List<Family> getTranslatedFamilies(int languageId, boolean onlyMobileFamilies, int priceListId, boolean includeFamiliesWithoutProducts) throws ConnectionException {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT F.FamilyId,F.ParentFamilyId,F.FamilyLevel,F.Position,F.Image, COALESCE( UF.IsUnavailable , FALSE ) AS IsUnavailable, \n");
		sql.append("COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name FROM Family F \n");
		sql.append("LEFT JOIN FamilyTranslation FT ON FT.LanguageId = ? AND FT.FamilyId = F.FamilyId \n");
		sql.append("LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = ? AND FT2.FamilyId = F.FamilyId \n");


		if (onlyMobileFamilies) {
			sql.append(" INNER JOIN ShopKioskFamily SF ON (SF.FamilyId = F.FamilyId) \n");
		}

		// Here the hidden test looks only at priceListId itself, while areProductsInFamily also
		// checks the alternative price list for sub-families.
		sql.append(" LEFT JOIN UnavailableFamilies UF ON (UF.FamilyId = F.FamilyId)")
			.append(" WHERE F.ParentFamilyId = -1 ")
			.append(" AND NOT EXISTS(SELECT PriceListId FROM HiddenFamily WHERE FamilyId=F.FamilyId AND PriceListId=")
			.append(priceListId).append(" )")
			.append(" ORDER BY F.Position ");

		List<Family> families = getConnection().query(sql.toString(), set -> {
			Family f = new Family();
			f.familyId = set.getInt("FamilyId");
			f.name = set.getString("Name");
			f.parentFamilyId = set.getInt("ParentFamilyId");
			f.familyLevel = set.getInt("FamilyLevel");
			f.position =  set.getInt("Position");
			f.image = set.getBytes("Image");
			f.isUnavailable = set.getBoolean("IsUnavailable");
			return f;
		}).withParameters(languageId, shopLanguageId).go();

		if (families == null) {
			return new ArrayList<>();
		}
		
		//Exclude empty families
		if (!includeFamiliesWithoutProducts) {
			List<Family> emptyFamilies = new ArrayList<>();			
			for(Family f : families) {
				if (!areProductsInFamily(f.familyId, priceListId, false, onlyMobileFamilies)) {
					emptyFamilies.add(f);
				}
			}
			
			families.removeAll(emptyFamilies);
		}
		
		return families;
	}
	
	/**
	 * Depth-first test for any sellable product in a family or below it. It first counts distinct
	 * non-discontinued type-1 products in the family that have a Price row in the list or its
	 * alternative. If none, it lists the non-hidden child families and recurses, stopping at the
	 * first hit. Example: family 3 has no products, child 7 holds one priced product, so the count
	 * for 3 is 0, ids is [7], and the call for 7 returns true. The recursion ends only if the
	 * parent links contain no cycle.
	 */
	private boolean areProductsInFamily(int familyId, int priceListId, boolean includeSoldByWeight, boolean onlyMobileFamilies) throws ConnectionException {
		//Does family contain products?
		int alternativePriceListId = (priceListId > 0) ? daoPrices.getAlternativePriceList(priceListId) : 0;
		
		StringBuilder sql = new StringBuilder();
		List<Object> parameters = new ArrayList<>();
		
		sql.append("SELECT COUNT(DISTINCT(P.ProductId)) \n");
		sql.append("FROM Product P \n");
		sql.append("INNER JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) \n");
		sql.append("INNER JOIN Price PR ON (PR.ProductId = P.ProductId AND (PR.PriceListId = ? OR PR.PriceListId = ?)) \n");
		parameters.add(priceListId);
		parameters.add(alternativePriceListId);
		sql.append("WHERE P.IsDiscontinued=false AND P.ProductType=1 \n");
		
		if (!includeSoldByWeight)
			sql.append("AND P.IsSoldByWeight=false \n");
		
		sql.append("AND FP.FamilyId = ? \n");
		parameters.add(familyId);
		
		// getNumber returns the default 0 when the count yields no value, so intValue cannot fail
		// here.
		int productCount = getConnection().getNumber(sql.toString(), Integer.valueOf(0)).withParameters(parameters.toArray()).go().intValue();
		if (productCount > 0)
			return true;
		
		//Does any of the sub-families contain products?
		sql = new StringBuilder();
		parameters.clear();
		
		sql.append("SELECT F.FamilyId \n");
		sql.append("FROM Family F \n");
		
		if (onlyMobileFamilies) {
			sql.append("INNER JOIN ShopKioskFamily SF ON (SF.FamilyId = F.FamilyId) \n");
		}
		
		sql.append("WHERE F.ParentFamilyId = ? \n");
		parameters.add(familyId);
		
		// A child is skipped when it is hidden in either the main list or the alternative list.
		sql.append("AND NOT EXISTS(SELECT PriceListId FROM HiddenFamily WHERE FamilyId = F.FamilyId AND (PriceListId = ? OR PriceListId = ?)) \n");
		parameters.add(priceListId);
		parameters.add(alternativePriceListId);
		
		List<Integer> ids = getConnection().query(sql.toString(), set -> {
			return set.getInt("FamilyId");
		}).withParameters(parameters.toArray()).go();

		// A null id list is treated as no sub-families, and the method falls through to false.
		if (ids != null) {
			for(Integer id : ids) {
				if (areProductsInFamily(id.intValue(), priceListId, includeSoldByWeight, onlyMobileFamilies)) {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Lists a family's products and its sub-families as one FamilyProduct list, folders having
	 * isProduct false and their family id in productId. familyId 0 lists products assigned to no
	 * family and adds no folders. The steps are: resolve the alternative list, fill the price-list
	 * cache, compute unavailability, run the union query while filtering rows in the mapper, then
	 * fill size counts and prices for the kept rows.
	 */
	public List<FamilyProduct> getTranslatedProducts(int familyId,
													 int priceListId, int languageId, boolean includeSoldByWeight, boolean onlyMobileFamilies, boolean includeAllFamilies) throws ConnectionException {
		StringBuilder sql = new StringBuilder();
		List<Object> parameters = new ArrayList<>();
		// Stays 0 when priceListId is not positive, and that 0 is then concatenated into the
		// alternative half of the price query.
		int alternativePriceListId = 0;

		if (priceListId > 0) {
			alternativePriceListId = daoPrices.getAlternativePriceList(priceListId);
		}

		// The cache is filled only for positive ids, so for 0 or negative ids productsInPriceList
		// has no entry at all.
		if (!productsInPriceList.containsKey(priceListId) && priceListId > 0) {
			loadPriceListProducts(priceListId, alternativePriceListId);
		}

		// If the family or its parent is flagged unavailable, every row becomes unavailable and
		// getUnavailableProducts skips its query, returning an empty list. Folder rows are checked
		// against the full list of unavailable family ids.
		final boolean isFamilyUnavailable = isFamilyUnavailable(familyId);
		final List<Integer> unavailableProducts = getUnavailableProducts(familyId, isFamilyUnavailable);
		final List<Integer> unavailableFamilies = getUnavailableFamilies();

		// SELECT * FROM ( ... ) X wraps the product select and the folder select so a single ORDER
		// BY applies to both.
		sql.append("SELECT * FROM ( ");
		sql.append("SELECT P.ProductId, P.IsSized, P.IsSoldByDosage, P.MeasuringUnitId, P.BackgroundColor, PI.Image ");
		sql.append(", COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, TRUE AS IsProduct \n");

		// Position exists only when FamilyProduct is joined; for familyId 0 there is no folder
		// branch, and the result is sorted by name instead.
		if (familyId != 0)
			sql.append(", FP.Position \n");

		sql.append("FROM Product P \n");
			
		if (familyId != 0)
			sql.append(" INNER JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) \n");
		sql.append("LEFT JOIN ProductTranslation PT ON PT.LanguageId = ? AND PT.ProductId = P.ProductId \n");
		parameters.add(languageId);
		sql.append("LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ? AND PT2.ProductId = P.ProductId \n");
		parameters.add(shopLanguageId);
		sql.append(" LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n");
		// The WHERE text ends in AND, and every branch below must append a condition to complete
		// it.
		sql.append("WHERE P.IsDiscontinued=false AND P.ProductType=1 AND \n");

		if (!includeSoldByWeight)
			sql.append("P.IsSoldByWeight=false AND \n");
		
		// The folder branch must produce the same nine columns in the same order as the product
		// branch: ProductId, IsSized, IsSoldByDosage, MeasuringUnitId, BackgroundColor, Image,
		// Name, IsProduct, Position. Its placeholders continue the parameter list in text order:
		// language, shop language, parent id, then price list for the hidden test.
		if (familyId != 0) {

			sql.append("FP.FamilyId = ? \n");
			parameters.add(familyId);

			sql.append("UNION \n");
			sql.append("SELECT F.FamilyId AS ProductId, FALSE AS IsSized, FALSE AS IsSoldByDosage, NULL AS MeasuringUnitId, NULL AS BackgroundColor, F.Image \n");
			sql.append(", COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name \n");
			sql.append(", FALSE AS IsProduct, F.Position \n");
			sql.append("FROM Family F \n");

			if (onlyMobileFamilies)
				sql.append("INNER JOIN ShopKioskFamily SF ON (SF.FamilyId = F.FamilyId) \n");

			sql.append("LEFT JOIN FamilyTranslation FT ON FT.LanguageId = ? AND FT.FamilyId = F.FamilyId \n");
			parameters.add(languageId);
			sql.append("LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = ? AND FT2.FamilyId = F.FamilyId \n");
			parameters.add(shopLanguageId);
			sql.append("WHERE F.ParentFamilyId = ? \n");
			parameters.add(familyId);
			sql.append("AND NOT EXISTS(SELECT PriceListId FROM HiddenFamily WHERE FamilyId = F.FamilyId AND PriceListId = ?) \n");
			parameters.add(priceListId);
		} else {
			sql.append(" NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");
		}

		sql.append(") X ");
		// IsProduct FALSE sorts before TRUE, so folders come first, followed by products in family
		// position or, for familyId 0, by name.
		if (familyId != 0) {
			sql.append("ORDER BY X.IsProduct, X.Position \n ");
		} else {
			sql.append("ORDER BY X.IsProduct, X.Name \n");
		}
		// products keeps the result order, while productsHash lets fillProductSizeIdsAndKcals find
		// rows by id.
		final List<FamilyProduct> products = new ArrayList<>();
		final HashMap<Integer, FamilyProduct> productsHash = new HashMap<>();

		// The row mapper does the filtering by adding to products and productsHash as a side
		// effect; the list returned by the query is ignored.
		getConnection().query(sql.toString(), set -> {
			FamilyProduct product = new FamilyProduct();
			product.productId = set.getInt("ProductId");
			product.setName(set.getString("Name"));
			product.setImage(set.getBytes("Image"));
			product.color = set.getLong("BackgroundColor");
			product.isParentFolder = false;
			// Products sold by dosage are also flagged as sized, so the interface treats both as
			// having several sizes.
			product.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
			product.isSoldByDosage = set.getBoolean("IsSoldByDosage");
			product.measuringUnitId = set.getInt("MeasuringUnitId");
			product.isProduct = set.getBoolean("IsProduct");

			if (!product.isProduct) {
				product.isUnavailable = isFamilyUnavailable || unavailableFamilies.contains(product.productId);
			} else {
				product.isUnavailable = isFamilyUnavailable || unavailableProducts.contains(product.productId);
			}

			// Folders, and every row when priceListId is negative, are kept when
			// includeAllFamilies is set or when the recursive check finds a sellable product below
			// them. Product rows with priceListId 0 or above are kept only if the cached set
			// contains them. Because no entry is ever cached for 0, priceListId 0 keeps folders
			// and drops every product row.
			if (priceListId < 0 || !product.isProduct) {//Folders (-1)
				if (includeAllFamilies || areProductsInFamily(product.productId, priceListId, includeSoldByWeight, onlyMobileFamilies)) {
					productsHash.put(product.productId, product);
					products.add(product);
				}
			} else {
				if (productsInPriceList.containsKey(priceListId)) {
					List<Integer> priceListProductIds = productsInPriceList.get(priceListId);
					
					if (priceListProductIds.contains(product.productId)) 	{			
						productsHash.put(product.productId, product);
						products.add(product);
					}
				}
			}

			return product;
		}).withParameters(parameters.toArray()).go();

		// Prices are loaded for every price list id except -1, including 0.
		if (priceListId != -1) {

			fillProductSizeIdsAndKcals(products, productsHash);

			// Builds a parenthesised, comma-separated id list from the kept rows, for example
			// "(4,17,23)". Folder rows are included because they also sit in products.
			StringBuilder builder = new StringBuilder();
			builder.append("(");
			String comma = "";
			for(FamilyProduct product : products) {
				builder.append(comma);
				builder.append(product.productId);
				comma = ",";
			}
			builder.append(")");

			final String ids = builder.toString();
			final String otherPriceListIds = builder.toString();

			// Union of the sale-format price rows from the main list (bound) and from the
			// alternative list (concatenated). A size with no measuring format counts as a sale
			// format through COALESCE(..., 1). UNION removes identical rows that appear in both
			// halves.
			List<Price> prices = getConnection().query(
					" SELECT PR.ProductId, PR.ProductSizeId, PR.Price, PR.OfferPrice, PR.OfferStartDate, PR.OfferEndDate, PR.OfferId, OF.Coupon " + " \n" +
							" ,COALESCE(MF.IsSaleFormat, 1) AS IsSaleFormat " + " \n" +
							" FROM Price PR " + " \n" +
							" LEFT JOIN Offer OF ON (PR.OfferId = OF.OfferId) " + " \n" +
							" LEFT JOIN ProductSize PS ON (PR.ProductSizeId = PS.ProductSizeId) " + " \n" +
							" LEFT JOIN MeasuringFormat MF ON (MF.MeasuringFormatId = PS.MeasuringFormatId) " + " \n" +
							" WHERE PR.PriceListId = ? AND IsSaleFormat=true AND PR.ProductId IN " + ids +
							" UNION " +
							" \n SELECT PR.ProductId, PR.ProductSizeId, PR.Price, PR.OfferPrice, PR.OfferStartDate, PR.OfferEndDate,PR.OfferId, OF.Coupon " + " \n" +
							" ,COALESCE(MF.IsSaleFormat, 1) AS IsSaleFormat " + " \n" +
							" FROM Price PR " + " \n" +
							" LEFT JOIN Offer OF ON (PR.OfferId = OF.OfferId) " + " \n" +
							" LEFT JOIN ProductSize PS ON (PR.ProductSizeId = PS.ProductSizeId) " + " \n" +
							" LEFT JOIN MeasuringFormat MF ON (MF.MeasuringFormatId = PS.MeasuringFormatId) " + " \n" +
							" WHERE PR.PriceListId=" + alternativePriceListId + " AND IsSaleFormat=true AND PR.ProductId IN " + otherPriceListIds, set -> {
						Price price = new Price();
						price.productId = set.getInt("ProductId");
						price.productSizeId = set.getInt("ProductSizeId");
						price.setPrice(set.getBigDecimal("Price"));
						price.setOfferPrice(set.getBigDecimal("OfferPrice"));
						price.setOfferStartDate(set.getDate("OfferStartDate"));
						price.setOfferEndDate(set.getDate("OfferEndDate"));
						price.offerId = set.getInt("OfferId");
						price.coupon = set.getString("Coupon");
						return price;
					}).withParameters(priceListId).go();

			// The return value is ignored here, so a row with no price rows stays in the list with
			// price zero and isOffer false.
			for(FamilyProduct product : products) {
				assignPriceToProduct(product, prices);
			}
		}

		return products;
	}

	public List<Product> getProductsByFamily(int familyId, int orderType) throws ConnectionException {
		// Deposit id 0 turns off the deposit filter.
		return getProductsByFamily(familyId, 0, orderType);
	}


	/**
	 * True when at least one active, non-discontinued type-1 product has no FamilyProduct row.
	 */
	public boolean existsNoFamilyProduct() throws ConnectionException {
		String sql  = " SELECT COUNT(*) FROM Product P " +
				" WHERE P.IsDiscontinued=false AND P.ProductType=1 " +
				" AND NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId)";
		return getConnection().getNumber(sql).go().intValue() >= 1;
	}
	
	/**
	 * All products linked to the family, of any type and including discontinued ones, in family
	 * position order with translated names. isSized also covers dosage products.
	 */
	public List<Product> getProductsByFamilyForPriceEditor(int familyId) throws ConnectionException {
		StringBuilder sql = new StringBuilder()
				.append(" SELECT P.ProductId, P.ProductType, P.IsSized, P.IsSoldByDosage, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name ")
				.append(" FROM FamilyProduct FP ")
				.append(" INNER JOIN Product P ON (FP.ProductId = P.ProductId)")
				.append(" LEFT JOIN ProductTranslation PT ON PT.LanguageId = ? AND PT.ProductId = P.ProductId \n")
				.append(" LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ? AND PT2.ProductId = P.ProductId \n")
				.append(" WHERE FP.FamilyId = ? ORDER BY FP.Position");

		return getConnection().query(sql.toString(), set -> {
			Product product = new Product();
			product.productId = set.getInt("ProductId");
			product.productType = set.getInt("ProductType");
			product.setName(set.getString("Name"));
			product.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
			product.isSoldByDosage = set.getBoolean("IsSoldByDosage");
			return product;
		}).withParameters(MsgCloud.getLanguageId(), shopLanguageId, familyId).go();
	}

	/**
	 * Non-discontinued sizes of every product in the family, ordered by product and position. The
	 * name of dimension value 1 and the name and colour of dimension value 2 are joined in, and
	 * colorId repeats dimension value 2's id.
	 */
	public List<ProductSize> getProductSizesByFamilyForPriceEditor(int familyId) throws ConnectionException {
		StringBuilder sql = new StringBuilder()
				.append(" SELECT PS.ProductSizeId, PS.ProductId, PS.Position, PS.Name, PS.IsDiscontinued, PS.BarCode, \n")
				.append(" PS.DimensionValueId1, PS.DimensionValueId2, PS.DimensionValueId3, PS.DimensionValueId4, \n")
				.append(" DV.Name AS ColorName, DV.Color, DV1.Name AS DimVal1Name \n")
				.append(" FROM FamilyProduct FP ")
				.append(" INNER JOIN ProductSize PS  ON (PS.ProductId = FP.ProductId) \n")
				.append(" LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = PS.DimensionValueId1 ) \n")
				.append(" LEFT JOIN DimensionValue DV ON (DV.DimensionValueId = PS.DimensionValueId2 ) \n")
				.append(" WHERE FP.FamilyId = ? AND PS.IsDiscontinued = false ")
				.append(" ORDER BY PS.ProductId, PS.Position \n ");

		return getConnection().query(sql.toString(), set -> {
			ProductSize productSize = new ProductSize();
			productSize.productSizeId = set.getInt("ProductSizeId");
			productSize.productId = set.getInt("ProductId");
			productSize.setName(set.getString("Name"));
			productSize.position = set.getInt("Position");
			productSize.discontinued = set.getBoolean("IsDiscontinued");
			productSize.productBarCode = set.getString("BarCode");
			productSize.dimensionValueId1 = set.getInt("DimensionValueId1");
			productSize.dimensionValueId2 = set.getInt("DimensionValueId2");
			productSize.dimensionValueId3 = set.getInt("DimensionValueId3");
			productSize.dimensionValueId4 = set.getInt("DimensionValueId4");
			productSize.colorId = set.getInt("DimensionValueId2");
			productSize.colorName = set.getString("ColorName");
			productSize.color = set.getString("Color");
			productSize.dimensionValue1Name = set.getString("DimVal1Name");
			return productSize;
		}).withParameters(familyId).go();
	}

	/**
	 * Fetches the family's price rows across every price list and then keeps those of priceListId
	 * in memory, in query order.
	 */
	public List<Price> getPricesByFamilyForPriceEditor(int familyId, int priceListId) throws ConnectionException {
		StringBuilder sql = new StringBuilder()
				.append(" SELECT P.PriceListId, P.ProductId, P.ProductSizeId, P.Price, P.Discount, P.OfferStartDate, P.OfferEndDate, P.OfferPrice, \n")
				.append(" P.OfferDiscount, P.OfferId, P.OfferType, P.Buying, P.Got, P.OfferStartDate2, P.OfferEndDate2, P.OfferPrice2, \n")
				.append(" P.OfferDiscount2, P.OfferId2, P.OfferType2, P.Buying2, P.Got2 ")
				.append(" FROM FamilyProduct FP  \n")
				.append(" INNER JOIN Price P ON (P.ProductId = FP.ProductId)\n")
				.append(" WHERE FP.FamilyId =? ");

		List<Price> prices = getConnection().query(sql.toString(), PriceMapper.INSTANCE).withParameters(familyId).go();

		//Filter prices by priceListId
		List<Price> result = new ArrayList<>();

		for(Price p : prices) {
			if (p.priceListId == priceListId)
				result.add(p);
		}

		return result;
	}

	/**
	 * familyId 0 lists products in no family, sorted by ProductId and capped at 100 rows;
	 * otherwise it lists the family's products sorted by translated name for ORDER_NAME or by
	 * family position for anything else. A non-zero depositId keeps only products with a size
	 * whose ProductDepositSizeId equals it. The query starts from FamilyProduct with a LEFT JOIN
	 * to Product, but the WHERE test on P.IsDiscontinued drops link rows with no matching product,
	 * since a NULL comparison is not true.
	 */
	public List<Product> getProductsByFamily(int familyId, int depositId, int orderType) throws ConnectionException {
		StringBuilder sql = new StringBuilder();

		sql.append(" SELECT P.ProductId, P.ProductType, P.BackgroundColor, P.IsSized, P.IsSoldByDosage, P.MeasuringUnitId, P.SizeTableId, P.IsInContainer,  \n");
		sql.append(" COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name,");
		sql.append(" P.UseStock, P.StockBySize,P.IsMenu, P.IsCombo, P.IsSold, P.IsSoldByWeight, P.IsPurchased, P.KitchenOrder, P.IsEBT, P.TaxCategory, P.IsoCategory, P.IsoInventory,  \n");
		sql.append(" PI.Image, UTF8TOSTRING(PX.`Value`) AS Allergens, P.Duration, P.MeasuringUnitId, MU.Name AS MeasuringUnitName, MU.Factor AS MeasuringUnitFactor, ");
		sql.append(" MU.MeasuringFamilyId, P.Reference, P.IsBonus, P.BonusUnits, P.BonusValidityDays, P.CentralProductId, ");
		// The select list ends with a comma that is closed by the Position column in either branch
		// below.
		sql.append(" P.ConsumptionTypeId, P.NumberOfConsumptions, CT.Name AS ConsumptionTypeName, P.AllowDiscounts, P.IsTaxExcluded, ");
			
		if (familyId != 0) {
			sql.append("FP.Position \n");
			sql.append("FROM FamilyProduct FP ");
			sql.append("LEFT JOIN Product P ON (P.ProductId = FP.ProductId) ");
		} else {
			sql.append("0 AS Position \n");
			sql.append("FROM Product P  \n");
		}

		sql.append("LEFT JOIN ProductTranslation PT ON PT.LanguageId = ? AND PT.ProductId = P.ProductId \n");
		sql.append("LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ? AND PT2.ProductId = P.ProductId \n");
		sql.append("LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n");
		sql.append("LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) \n");
		sql.append("LEFT JOIN MeasuringUnit MU ON (P.MeasuringUnitId = MU.MeasuringUnitId) \n");
		sql.append("LEFT JOIN ConsumptionType CT ON (P.ConsumptionTypeId = CT.ConsumptionTypeId) \n");
		// Ends in AND; both branches below supply the condition that completes it.
		sql.append("WHERE P.IsDiscontinued=false AND P.ProductType=1 AND ");

		if (familyId != 0) {
			sql.append(" FP.FamilyId =");
			sql.append(familyId);
			sql.append(" \n");
		} else
			sql.append(" NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");

		if (depositId != 0) {
			sql.append(" AND EXISTS (SELECT ProductSizeId FROM ProductSize PS WHERE PS.ProductId=P.ProductId AND PS.ProductDepositSizeId=");
			sql.append(depositId);
			sql.append(") \n");
		}

		// ORDER BY has to come before LIMIT, so the cap for familyId 0 is appended last.
		if (familyId == 0) {
			sql.append(" ORDER BY ProductId ");
		} else if (orderType == ORDER_NAME) {
			sql.append("ORDER BY COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) \n ");
		} else {
			sql.append("ORDER BY Position\n ");
		}

		if (familyId == 0) {
			sql.append(" LIMIT 100 ");
		}

		return getConnection().query(sql.toString(), set -> {
			Product product = new Product();
			product.productId = set.getInt("ProductId");
			product.productType = set.getInt("ProductType");
			product.setName(set.getString("Name"));
			product.image = set.getBytes("Image");
			product.codedAllergens = set.getString("Allergens");
			product.backgroundcolor = set.getLong("BackgroundColor");
			product.familyPosition = set.getInt("Position");
			product.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
			product.isSoldByDosage = set.getBoolean("IsSoldByDosage");
			product.measuringUnitId = set.getInt("MeasuringUnitId");
			product.isMenu = set.getBoolean("IsMenu");
			product.isCombo = set.getBoolean("IsCombo");
			product.isSold = set.getBoolean("IsSold");
			product.isSoldByWeight = set.getBoolean("IsSoldByWeight");
			product.isPurchased = set.getBoolean("IsPurchased");
			product.stockBySize = set.getBoolean("StockBySize");
			product.kitchenOrder = set.getInt("KitchenOrder");
			product.isEbt = set.getBoolean("IsEbt");
			product.taxCategory = set.getInt("TaxCategory");
			product.duration = set.getInt("Duration");
			// A SizeTableId of zero or below is stored as null, so callers test for null rather
			// than for 0.
			if(set.getInt("SizeTableId") > 0) product.sizeTableId = set.getInt("SizeTableId");
			else product.sizeTableId = null;
			product.useStock = set.getBoolean("UseStock");
			product.setMeasuringUnitName(set.getString("MeasuringUnitName"));
			product.setMeasuringUnitFactor(set.getBigDecimal("MeasuringUnitFactor"));
			product.measuringFamilyId = set.getInt("MeasuringFamilyId");
			product.isoCategory = set.getString("IsoCategory");
			product.isoInventory = set.getString("IsoInventory");
			product.isInContainer = set.getBoolean("IsInContainer");
			product.productReference = set.getString("Reference");
			product.isBonus = set.getBoolean("IsBonus");
			product.bonusUnits = set.getInt("BonusUnits");
			product.bonusValidityDays = set.getInt("BonusValidityDays");
			product.centralProductId = set.getInt("CentralProductId");
			product.consumptionTypeId = set.getInt("ConsumptionTypeId");
			product.numberOfConsumptions = set.getInt("NumberOfConsumptions");
			product.consumptionTypeName = set.getString("ConsumptionTypeName");
			product.allowDiscounts = set.getBoolean("AllowDiscounts");
			product.isTaxExcluded = set.getBoolean("IsTaxExcluded");
			return product;
		}).withParameters(MsgCloud.getLanguageId(), shopLanguageId).go();
	}

	/**
	 * Non-discontinued sizes of active type-1 products, either in the family or, for familyId 0,
	 * in no family, with that case capped at 500 rows. Measuring format, unit, dimension names and
	 * the deposit size's own name come from left joins, so missing ones do not drop the size.
	 */
	public List<ProductSize> getProductSizesByFamily(int familyId) throws ConnectionException {
		StringBuilder sql = new StringBuilder();

		sql.append(" SELECT P.ProductSizeId, P.ProductId, P.Position, P.IsDiscontinued, P.Name, \n");
		sql.append(" P.Visibility, P.KCal, P.IsCostStockReference, P.MeasuringFormatId, ");
		sql.append(" MF.Measure AS FormatMeasure, MF.MeasuringUnitId, MU.Name AS MeasuringUnitName,  \n");
		sql.append(" P.IsSold, P.IsPurchased, MU.Factor AS MeasuringUnitFactor, P.BarCode, P.DimensionValueId1, \n");
		sql.append(" P.DimensionValueId2, P.DimensionValueId3, P.DimensionValueId4, P.DimensionValueId5, \n");
		sql.append(" P.LastPurchaseDate, P.Tare, P.ProductDepositSizeId, DV.Name AS ColorName, DV.Color, DV1.Name AS DimVal1Name, \n");
		sql.append(" PD.Name AS DepositName, P.Weight, P.WeightTolerance, P.SkipWeight, \n");
		sql.append(" P.CentralProductSizeId \n");
		sql.append(" FROM ProductSize P  \n");
		sql.append(" INNER JOIN Product PR ON (PR.ProductId=P.ProductId AND PR.ProductType=1) \n");
		sql.append(" LEFT JOIN ProductSize PD ON (PD.ProductSizeId=P.ProductDepositSizeId) \n");

		// The inner join to FamilyProduct is added only for a real family, because the familyId 0
		// branch uses NOT EXISTS instead.
		if (familyId != 0) {
			sql.append(" INNER JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) \n");
		}

		sql.append(" LEFT JOIN MeasuringFormat MF ON (P.MeasuringFormatId = MF.MeasuringFormatId) \n");
		sql.append(" LEFT JOIN MeasuringUnit MU ON (MF.MeasuringUnitId = MU.MeasuringUnitId) \n");
		sql.append(" LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = P.DimensionValueId1 ) \n");
		sql.append(" LEFT JOIN DimensionValue DV ON (DV.DimensionValueId = P.DimensionValueId2 ) \n");
		sql.append("WHERE P.IsDiscontinued=false AND PR.IsDiscontinued=false AND ");


		if (familyId != 0) {
			sql.append(" FP.FamilyId =");
			sql.append(familyId);
			sql.append(" \n");
		} else
			sql.append(" NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");

		sql.append("ORDER BY P.ProductId, P.Position \n ");

		if (familyId == 0) {
			sql.append(" LIMIT 500 ");
		}

		return getConnection().query(sql.toString(), set -> {
			ProductSize productSize = new ProductSize();
			productSize.productSizeId = set.getInt("ProductSizeId");
			productSize.productId = set.getInt("ProductId");
			productSize.setName(set.getString("Name"));
			productSize.position = set.getInt("Position");
			productSize.discontinued = set.getBoolean("IsDiscontinued");
			productSize.visibility = set.getInt("Visibility");
			productSize.Kcal = set.getInt("KCal");
			productSize.isCostStockReference = set.getBoolean("IsCostStockReference");
			productSize.measuringFormatId = set.getInt("MeasuringFormatId");
			productSize.formatMeasure = set.getBigDecimal("FormatMeasure");
			productSize.measuringUnitName = set.getString("MeasuringUnitName");
			productSize.measuringUnitFactor = set.getBigDecimal("MeasuringUnitFactor");
			productSize.measuringUnitId = set.getInt("MeasuringUnitId");
			productSize.isSold = set.getBoolean("IsSold");
			productSize.isPurchased = set.getBoolean("IsPurchased");
			productSize.productBarCode = set.getString("BarCode");
			productSize.dimensionValueId1 = set.getInt("DimensionValueId1");
			productSize.dimensionValueId2 = set.getInt("DimensionValueId2");
			productSize.dimensionValueId3 = set.getInt("DimensionValueId3");
			productSize.dimensionValueId4 = set.getInt("DimensionValueId4");
			productSize.dimensionValueId5 = set.getInt("DimensionValueId5");
			productSize.colorId = set.getInt("DimensionValueId2");
			productSize.colorName = set.getString("ColorName");
			productSize.color = set.getString("Color");
			productSize.dimensionValue1Name = set.getString("DimVal1Name");

			productSize.tare = set.getBigDecimal("Tare");
			productSize.productDepositSizeId = set.getInt("ProductDepositSizeId");
			productSize.weight = set.getBigDecimal("Weight");
			productSize.weightTolerance = set.getBigDecimal("WeightTolerance");
			productSize.skipWeight = set.getBoolean("SkipWeight");
			productSize.centralProductSizeId = set.getInt("CentralProductSizeId");
			productSize.setDepositName(set.getString("DepositName"));
			return productSize;
		}).go();
	}


	/**
	 * Same size rows for an explicit list of products. The leading -1 in the IN list keeps the SQL
	 * valid when products is empty, and then no size matches. DepositName here is the name of the
	 * product that owns the deposit size, not the size's own name.
	 */
	public List<ProductSize> getProductSizesByFamily(final List<Product> products) throws ConnectionException {
		StringBuilder sql = new StringBuilder();

		sql.append(" SELECT P.ProductSizeId, P.ProductId, P.Position, P.IsDiscontinued, P.Name, \n");
		sql.append(" P.Visibility, P.KCal, P.IsCostStockReference, P.MeasuringFormatId, ");
		sql.append(" MF.Measure AS FormatMeasure, MF.MeasuringUnitId, MU.Name AS MeasuringUnitName,  \n");
		sql.append(" P.IsSold, P.IsPurchased, MU.Factor AS MeasuringUnitFactor, P.BarCode, P.DimensionValueId1, \n");
		sql.append(" P.DimensionValueId2, P.DimensionValueId3, P.DimensionValueId4, P.DimensionValueId5, \n");
		sql.append(" P.LastPurchaseDate, P.Tare, DV.Name AS ColorName, DV.Color, P.ProductDepositSizeId, P2.Name as DepositName, \n");
		sql.append(" P.CentralProductSizeId, DV1.Name AS DimVal1Name \n");
		sql.append(" FROM ProductSize P  \n");
		sql.append(" INNER JOIN Product PR ON (PR.ProductId=P.ProductId AND PR.ProductType=1) \n");

		sql.append(" LEFT JOIN MeasuringFormat MF ON (P.MeasuringFormatId = MF.MeasuringFormatId) \n");
		sql.append(" LEFT JOIN MeasuringUnit MU ON (MF.MeasuringUnitId = MU.MeasuringUnitId) \n");
		sql.append(" LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = P.DimensionValueId1 ) \n");
		sql.append(" LEFT JOIN DimensionValue DV ON (DV.DimensionValueId = P.DimensionValueId2 ) \n");

		sql.append(" LEFT JOIN ProductSize PS2 ON PS2.ProductSizeId = P.ProductDepositSizeId \n");
		sql.append(" LEFT JOIN Product P2 ON P2.ProductId = PS2.ProductId \n");

		sql.append("WHERE P.IsDiscontinued=false AND PR.IsDiscontinued=false AND P.ProductId IN (-1");

		for(Product product : products) {
			sql.append(",");
			sql.append(product.productId);
		}

		sql.append(") ORDER BY P.ProductId, P.Position \n ");

		List<ProductSize> productSizes = getConnection().query(sql.toString(), set -> {
			ProductSize productSize = new ProductSize();
			productSize.productSizeId = set.getInt("ProductSizeId");
			productSize.productId = set.getInt("ProductId");
			productSize.setName(set.getString("Name"));
			productSize.position = set.getInt("Position");
			productSize.discontinued = set.getBoolean("IsDiscontinued");
			productSize.visibility = set.getInt("Visibility");
			productSize.Kcal = set.getInt("KCal");
			productSize.isCostStockReference = set.getBoolean("IsCostStockReference");
			productSize.measuringFormatId = set.getInt("MeasuringFormatId");
			productSize.formatMeasure = set.getBigDecimal("FormatMeasure");
			productSize.measuringUnitName = set.getString("MeasuringUnitName");
			productSize.measuringUnitFactor = set.getBigDecimal("MeasuringUnitFactor");
			productSize.measuringUnitId = set.getInt("MeasuringUnitId");
			productSize.isSold = set.getBoolean("IsSold");
			productSize.isPurchased = set.getBoolean("IsPurchased");
			productSize.productBarCode = set.getString("BarCode");
			productSize.dimensionValueId1 = set.getInt("DimensionValueId1");
			productSize.dimensionValueId2 = set.getInt("DimensionValueId2");
			productSize.dimensionValueId3 = set.getInt("DimensionValueId3");
			productSize.dimensionValueId4 = set.getInt("DimensionValueId4");
			productSize.dimensionValueId5 = set.getInt("DimensionValueId5");
			productSize.colorId = set.getInt("DimensionValueId2");
			productSize.colorName = set.getString("ColorName");
			productSize.color = set.getString("Color");
			productSize.dimensionValue1Name = set.getString("DimVal1Name");
			productSize.tare = set.getBigDecimal("Tare");
			productSize.productDepositSizeId = set.getInt("ProductDepositSizeId");
			productSize.centralProductSizeId = set.getInt("CentralProductSizeId");
			productSize.setDepositName(set.getString("DepositName"));
			return productSize;
		}).go();

		return productSizes;
	}

	/**
	 * Bar codes of every size of the family's products. For familyId 0 they come from type-1
	 * products in no family, found through ProductSize.
	 */
	public List<BarCode> getBarCodesByFamily(int familyId) throws ConnectionException {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT B.BarCodeId, B.ProductSizeId, B.BarCode, B.DefaultUnits \n");

		if (familyId != 0) {
			sql.append("FROM FamilyProduct FP \n");
			sql.append("INNER JOIN ProductSize P ON (P.ProductId= FP.ProductId ) \n");
			sql.append("INNER JOIN BarCode B ON (B.ProductSizeId = P.ProductSizeId) \n");
			sql.append(" WHERE FP.FamilyId = ");
			sql.append(familyId);
			sql.append(" \n");
		} else {
			sql.append("FROM ProductSize P \n");
			sql.append("INNER JOIN Product PR ON (PR.ProductId=P.ProductId AND PR.ProductType=1) \n");
			sql.append("INNER JOIN BarCode B ON (P.ProductSizeId = B.ProductSizeId) \n");
			sql.append("WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");
		}

		return getConnection().query(sql.toString(), BarCodeMapper.INSTANCE).go();
	}

	/**
	 * Supplier references of the family's products, or for familyId 0 of any product with no
	 * FamilyProduct row.
	 */
	public List<Reference> getReferencesByFamily(int familyId) throws ConnectionException {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT R.ReferenceId, R.ProductId, R.ProviderId, R.Reference, R.DefaultUnits \n");

		if (familyId != 0) {
			sql.append(" FROM FamilyProduct FP \n");
			sql.append(" INNER JOIN Reference R ON (R.ProductId = FP.ProductId ) \n");
			sql.append(" WHERE FP.FamilyId = ");
			sql.append(familyId);
			sql.append(" \n");
		} else {
			sql.append("FROM Reference R \n");
			sql.append("WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=R.ProductId) \n");
		}

		return getConnection().query(sql.toString(), ReferenceMapper.INSTANCE)
				.go();
	}

	/**
	 * For familyId 0 it returns the price rows of priceListId for products in no family. Otherwise
	 * it left-joins Price to each link row of the family. Price and OfferPrice are turned into 0
	 * when null, while dates and discount are kept as read.
	 */
	public List<Price> getPricesByFamily(int familyId, int priceListId, boolean getNormalPrice) throws ConnectionException {
		StringBuilder sql = new StringBuilder();

		sql.append(" SELECT PR.ProductId, COALESCE(PR.Price,0) as Price, ");
		sql.append(" COALESCE(PR.OfferPrice,0) as OfferPrice, PR.OfferStartDate, PR.OfferEndDate, PR.Discount \n");

		if (familyId != 0) {
			sql.append(" FROM FamilyProduct FP ");
			sql.append(" LEFT JOIN Price PR ON (PR.ProductId = FP.ProductId) ");
			sql.append(" WHERE FP.FamilyId = ");
			sql.append(familyId);
		} else {
			sql.append(" FROM Price PR ");
			sql.append(" WHERE PR.PriceListId = " + priceListId + " AND NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId = PR.ProductId) ");
		}

		return getConnection().query(sql.toString(), set -> {
			Price price = new Price();
			price.productId = set.getInt("ProductId");
			price.setPrice(set.getBigDecimal("Price"));
			price.setOfferPrice(set.getBigDecimal("OfferPrice"));
			price.setOfferStartDate(set.getDate("OfferStartDate"));
			price.setOfferEndDate(set.getDate("OfferEndDate"));
			price.setDiscount(set.getBigDecimal("Discount"));
			return price;
		}).withParameters().go();
	}

	/**
	 * Product situation rows for the family's products, or for type-1 products in no family,
	 * ordered by product then situation.
	 */
	public List<ProductSituation> getSituationsByFamily(int familyId) throws ConnectionException {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT P.ProductId, P.SituationId, P.ShopId \n");

		if (familyId != 0) {
			sql.append(" FROM FamilyProduct FP \n");
			sql.append(" INNER JOIN ProductSituation P ON (P.ProductId = FP.ProductId ) \n");
			sql.append(" WHERE FP.FamilyId = ");
			sql.append(familyId);
			sql.append(" \n");
			sql.append(" ORDER BY P.ProductId, P.SituationId");
		} else {
			sql.append("FROM ProductSituation P \n");
			sql.append("INNER JOIN Product PR ON (PR.ProductId=P.ProductId AND PR.ProductType=1) \n");

			sql.append(" WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");
			sql.append("ORDER BY P.ProductId, P.SituationId");
		}

		return getConnection()
				.query(sql.toString(), ProductSituationMapper.INSTANCE)
				.go();
	}

	/**
	 * One row per product and modifier group. Grouping by product and the group's settings means
	 * that a group attached to several sizes of one product with identical settings yields a
	 * single row carrying the smallest size id. Example: group 4 on sizes 11 and 12 of product 3
	 * with the same position and limits gives one row with ProductSizeId 11. If the positions
	 * differ, two rows come back.
	 */
	public List<ModifierGroup> getModifierGroupsByFamily(int familyId) throws ConnectionException {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT MG.ModifiersGroupId, MG.Name, \n");
		sql.append("MIN(PMG.ProductSizeId) AS ProductSizeId, PMG.Position, PMG.AutoSelection, PMG.MinSelectionCount, PMG.MaxSelectionCount, \n");
		sql.append("PS.ProductId \n");

		if (familyId != 0) {
			sql.append(" FROM FamilyProduct FP \n");
			sql.append(" INNER JOIN ProductSize PS ON (PS.ProductId = FP.ProductId) \n");
			sql.append(" INNER JOIN ProductModifiersGroup PMG ON (PMG.ProductSizeId = PS.ProductSizeId) \n");
			sql.append(" INNER JOIN ModifiersGroup MG ON (MG.ModifiersGroupId = PMG.ModifiersGroupId) \n");
			sql.append(" WHERE FP.FamilyId = ");
			sql.append(familyId);
			sql.append(" \n");

		} else {
			sql.append("FROM ProductModifiersGroup PMG \n");
			sql.append("INNER JOIN ModifiersGroup MG ON (PMG.ModifiersGroupId = MG.ModifiersGroupId) \n");
			sql.append("INNER JOIN ProductSize PS ON (PMG.ProductSizeId = PS.ProductSizeId) \n");
			sql.append("INNER JOIN Product PR ON (PR.ProductId=PS.ProductId AND PR.ProductType=1) \n");

			sql.append(" WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=PS.ProductId) \n");
		}

		sql.append("GROUP BY MG.ModifiersGroupId, MG.Name, PS.ProductId, PMG.Position,PMG.AutoSelection, PMG.MinSelectionCount, PMG.MaxSelectionCount \n")
				.append("ORDER BY PS.ProductId, PMG.Position ");

		return getConnection().query(sql.toString(), set -> {
			ModifierGroup modifierGroup = new ModifierGroup();
			modifierGroup.modifiersGroupId = set.getInt("ModifiersGroupId");
			modifierGroup.name = set.getString("Name");
			modifierGroup.productId = set.getInt("ProductId");
			modifierGroup.productSizeId = set.getInt("ProductSizeId");
			modifierGroup.position = set.getInt("Position");
			modifierGroup.autoSelection = set.getBoolean("AutoSelection");
			modifierGroup.setMinSelection(set.getInt("MinSelectionCount"));
			modifierGroup.setMaxSelection(set.getInt("MaxSelectionCount"));
			return modifierGroup;
		}).go();
	}

	/**
	 * Seller groups linked to the family's products, or for familyId 0 to products with no family,
	 * ordered by product then group.
	 */
	public List<SellerGroup> getSellerGroupsByFamily(int familyId) throws ConnectionException {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT SGP.ProductId, S.SellerGroupId, S.Name  \n");
		sql.append("FROM SellerGroup S \n");
		sql.append("INNER JOIN SellerGroupByProduct SGP ON (SGP.SellerGroupId = S.SellerGroupId) ");
		sql.append("INNER JOIN Product P ON (SGP.ProductId=P.ProductId ) \n");

		if (familyId != 0) {
			sql.append("INNER JOIN FamilyProduct FP ON (FP.ProductId = SGP.ProductId) \n");
			sql.append("WHERE FP.FamilyId =");
			sql.append(familyId);
			sql.append(" \n");

		} else
			sql.append(" WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=SGP.ProductId) \n");

		sql.append("ORDER BY SGP.ProductId, S.SellerGroupId");

		return getConnection().query(sql.toString(), set -> {
			SellerGroup sellerGroup = new SellerGroup();
			sellerGroup.sellerGroupId = set.getInt("SellerGroupId");
			sellerGroup.setName(set.getString("Name"));
			sellerGroup.productId = set.getInt("ProductId");
			return sellerGroup;
		}).go();
	}

	/**
	 * Removes every family link of the product and then inserts one for product.family, so a
	 * product ends up in exactly one family. product.family must be set, or its familyId access
	 * fails after the delete has already run.
	 */
	public void updateFamilyOfProduct(Product product) throws ConnectionException {
		getConnection().execute("DELETE FROM FamilyProduct WHERE ProductId = ?").withParameters(product.productId).go();
		getConnection().execute("INSERT INTO FamilyProduct (FamilyId, ProductId, Position )\n" +
				" VALUES (?,?,?) ").withParameters(product.family.familyId, product.productId, product.familyPosition).go();
	}

	/**
	 * True only when the count is exactly one.
	 */
	private boolean existsProductInFamily(FamilyProductPosition fp) throws ConnectionException {
		String sql = "SELECT COUNT(ProductId) FROM FamilyProduct WHERE FamilyId =? AND ProductId =?";
		int count = getConnection().getNumber(sql)
				.withParameters(fp.familyId, fp.productId)
				.go().intValue();

		return count == 1;
	}

	/**
	 * Upsert of a product's position: update the link row when it exists, otherwise insert it with
	 * the given position.
	 */
	public void updateProductPosition(FamilyProductPosition fp) throws ConnectionException {
		StringBuilder sql = new StringBuilder();
		if (existsProductInFamily(fp)) {

			sql.append(" UPDATE FamilyProduct SET \n")
					.append("   Position = ? \n")
					.append("WHERE FamilyId=? AND ProductId = ?");
			getConnection().execute(sql.toString())
					.withParameters(fp.position, fp.familyId, fp.productId).go();
		} else {
			sql.append(" INSERT INTO FamilyProduct (FamilyId, ProductId, Position) \n")
					.append(" VALUES (?,?, ?) ");
			getConnection().execute(sql.toString())
					.withParameters(fp.familyId, fp.productId, fp.position).go();
		}
	}

	/**
	 * Only updates an existing ProductImage row; a product without one is left with no image.
	 */
	public void updateProductImage(int productId, byte[] image) throws ConnectionException {
		getConnection().execute(" UPDATE ProductImage SET \n" +
				"   Image = ? \n" +
				"WHERE ProductId = ?")
				.withParameters(image, productId).go();
	}

	/**
	 * Deletes the dependent rows first (family links, image, prices, sizes) and the product row
	 * last. Each statement runs on its own.
	 */
	public void deleteProduct(int productId) throws ConnectionException {
		getConnection().execute(" DELETE FROM FamilyProduct WHERE ProductId=?").withParameters(productId).go();
		getConnection().execute(" DELETE FROM ProductImage WHERE ProductId=?").withParameters(productId).go();
		getConnection().execute(" DELETE FROM Price WHERE ProductId=?").withParameters(productId).go();
		getConnection().execute(" DELETE FROM ProductSize WHERE ProductId=?").withParameters(productId).go();
		getConnection().execute(" DELETE FROM Product WHERE ProductId=?").withParameters(productId).go();
	}

	public void deleteProductFromFamily(int familyId, int productId) throws ConnectionException {
		getConnection().execute(" DELETE FROM FamilyProduct WHERE FamilyId=? AND ProductId=?").withParameters(familyId, productId).go();
	}

	/**
	 * Selects F.* with no translation join, so the mapped name is the family's own name. If the
	 * product sits in several families, which row getEntity returns depends on the query.
	 */
	public Family getProductFamily(int productId) throws ConnectionException {
		String sql = "SELECT F.* FROM Family F " +
				"\nINNER JOIN FamilyProduct FP ON (F.FamilyId = FP.FamilyId) " +
				"\nWHERE FP.ProductId = ?";
		
		return getConnection().getEntity(sql, FamilyMapper.INSTANCE)
				.withParameters(productId).go();
	}

	/**
	 * totalPages is at least 1, and a page beyond it is clamped to the last page. Page 1 or below
	 * gets no OFFSET. Example: 23 visible top families and pageSize 10 give 3 pages; a request for
	 * page 5 becomes page 3 with OFFSET 20 and returns 3 rows. Only families hidden for this price
	 * list are excluded.
	 */
	public Page<Family> loadFamilyPage(int page, int pageSize, int languageId, int priceListId) throws ConnectionException {
		Page<Family> content = new Page<>();

		//Load total pages
		content.totalPages = getFamiliesPageCount(pageSize, priceListId);

		if (page > content.totalPages) {
			page = content.totalPages;
		}

		content.numPage = page;

		//Load families
		StringBuilder sb = new StringBuilder();

		sb.append("SELECT F.FamilyId, COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name,  F.ParentFamilyId, F.FamilyLevel, F.Position, F.Image  FROM Family F  ");
		sb.append("LEFT JOIN FamilyTranslation FT ON (FT.FamilyId=F.FamilyId AND FT.LanguageId=" + languageId + ")  ");
		sb.append("LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = " + shopLanguageId + " AND FT2.FamilyId = F.FamilyId  ");
		sb.append("LEFT JOIN HiddenFamily HF ON (F.FamilyId = HF.FamilyId AND HF.priceListId="+ priceListId + ")");
		sb.append(" WHERE F.ParentFamilyId = -1 AND HF.FamilyId IS NULL  ORDER BY F.Position  LIMIT ? ");

		if (page > 1) {
			sb.append(" OFFSET ");
			sb.append((page - 1) * pageSize);
		}

		content.elements = getConnection()
				.query(sb.toString(), FamilyMapper.INSTANCE)
				.withParameters(pageSize)
				.go();

		return content;
	}

	//Top-level families that contain service products, directly or in a sub-family.
	public List<FamilyProduct> loadServiceFamilies(int languageId, int priceListId) throws ConnectionException {
		String sql = " SELECT F.FamilyId, COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name, " +
				"F.ParentFamilyId, F.FamilyLevel, F.Position, F.Image  " +
				" FROM Family F  ";

		sql += " LEFT JOIN FamilyTranslation FT ON (FT.FamilyId=F.FamilyId AND FT.LanguageId="+ languageId + ") ";
		sql += " LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = " + shopLanguageId + " AND FT2.FamilyId = F.FamilyId ";
		sql += " LEFT JOIN HiddenFamily HF ON (F.FamilyId = HF.FamilyId AND HF.priceListId=" + priceListId + ") ";
		
		// FAM_WITH_SERV holds the ids of families that directly contain a product with Duration >
		// 0, unioned with the ids of families whose direct child contains one. Deeper descendants
		// are not considered. The inner join then keeps only top families found in that set.
		sql += " INNER JOIN  " +
				" (  \t" +
				"SELECT DISTINCT FP.FamilyId FROM FamilyProduct FP  " +
				" \tINNER JOIN Product P ON (FP.ProductId = P.ProductId)  \t" +
				"WHERE  P.Duration > 0  " +
				"  " +
				"    UNION  " +
				" " +
				"      " +
				"SELECT DISTINCT F1.FamilyId FROM Family F1 " +
				" \t" +
				"\t\t" +
				"           INNER JOIN Family SUB1 ON (SUB1.ParentFamilyId = F1.FamilyId) " +
				" \t" +
				"\t\t" +
				"           INNER JOIN  " +
				"\t\t\n" +
				"\t(  " +
				" \t\t" +
				"    SELECT DISTINCT FP2.FamilyId FROM FamilyProduct FP2  " +
				"\t\t            INNER JOIN Product P2 ON (P2.ProductId = FP2.ProductId) " +
				"\t\t            WHERE P2.Duration > 0  " +
				" \t\t" +
				"     ) AS FAM_SUB  ON ( FAM_SUB.FamilyId = SUB1.FamilyId) " +
				" ) AS FAM_WITH_SERV ON ( FAM_WITH_SERV.FamilyId = F.FamilyId) ";


		sql += " WHERE F.ParentFamilyId = -1 AND HF.FamilyId IS NULL  ";
		sql += "  ORDER BY F.Position ";

		// Each family is returned as a folder row: productId holds the family id, isProduct is
		// false, and the colour is a fixed value.
		return getConnection().query(sql, set -> {
			FamilyProduct product = new FamilyProduct();
			product.productId = set.getInt("FamilyId");
			product.setName(set.getString("Name"));
			product.isParentFolder = false;
			product.isProduct = false;
			product.setImage(set.getBytes("Image"));
			product.color = -15574140L;
			return product;
		}).go();
	}

	/**
	 * Direct children of parentFamilyId that themselves contain at least one product with Duration
	 * > 0, returned as folder rows with the same fixed colour as loadServiceFamilies.
	 */
	private List<FamilyProduct> getServiceSubFamilies(int parentFamilyId, int languageId, int priceListId) throws ConnectionException {
		String sql = " SELECT DISTINCT F1.FamilyId, COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F1.Name) AS Name, F1.Image FROM Family F1 ";

		sql += " LEFT JOIN FamilyTranslation FT ON (FT.FamilyId=F1.FamilyId AND FT.LanguageId="+ languageId + ") ";
		sql += " LEFT JOIN FamilyTranslation FT2 ON (FT2.FamilyId=F1.FamilyId AND FT2.LanguageId="+ shopLanguageId + ") ";
		sql += " LEFT JOIN HiddenFamily HF ON (F1.FamilyId = HF.FamilyId AND HF.priceListId=" + priceListId + ") ";

		sql += " INNER JOIN  " +
				" (       \n" +
				"SELECT DISTINCT FP.FamilyId FROM FamilyProduct FP  \n" +
				"INNER JOIN Product P ON (P.ProductId = FP.ProductId)  \n" +
				"WHERE P.Duration > 0  " +
				" ) AS FAM_SUB  ON ( FAM_SUB.FamilyId = F1.FamilyId) ";

		sql += " WHERE (F1.ParentFamilyId = ?) ";

		return getConnection().query(sql, set -> {
			FamilyProduct product = new FamilyProduct();
			product.productId = set.getInt("FamilyId");
			product.setName(set.getString("Name"));
			product.isParentFolder = false;
			product.isProduct = false;
			product.setImage(set.getBytes("Image"));
			product.color = -15574140L;
			return product;
		}).withParameters(parentFamilyId).go();
	}

	/**
	 * Builds a services screen. For a root family the list starts with a parent-folder entry
	 * labelled from the "Families" message, followed by its service sub-families. For a sub-family
	 * it starts with its parent as the back folder. In both cases the family's own products with
	 * Duration > 0 follow. An unknown family id yields parent -1 and is treated as a root.
	 */
	public List<FamilyProduct> loadServiceProducts(int familyId, int languageId, int priceListId) throws ConnectionException {
		List<FamilyProduct> products = new ArrayList<>();

		//Is root family?
		int parentFamilyId = getParentFamilyId(familyId);
		boolean isRootFamily = parentFamilyId == -1;

		if (isRootFamily) {
			FamilyProduct productRootFolder = new FamilyProduct();
			productRootFolder.isParentFolder = true;
			productRootFolder.setName(MsgCloud.getMessage("Families"));
			products.add(productRootFolder);

			List<FamilyProduct> services = getServiceSubFamilies(familyId, languageId, priceListId);
			if (services != null && services.size() > 0)
				products.addAll(services);

		} else {
			FamilyProduct productFolder = getParentFamilyAsProduct(parentFamilyId, languageId);
			products.add(productFolder);
		}

		// Arguments: menus, services and non-stock products included, prices skipped, so the
		// service entries carry no price.
		List<FamilyProduct> familyServices = getFamilyProducts(familyId, priceListId, true, languageId, true, true, true, false);
		for(FamilyProduct child : familyServices){
			if (child.duration > 0) 
				products.add(child);
		}

		return products;
	}

	//onlySoldSizes skips prices of sizes that are not sold
	public List<FamilyProduct> getFamilyProductsAndFolders(int familyId, int priceListId, boolean includeMenus, int languageId, boolean includeServices,
														   boolean includeNonStock, boolean skipPrices, boolean onlySoldSizes) throws ConnectionException {
		// Sub-families are listed first when the family has children; otherwise its parent is
		// listed as a back folder. A family that has children is treated as a root even if it has
		// a parent, because parentFamilyId is then forced to -1 and no back folder is added.
		// familyId 0 counts no folders and asks for the parent of family 0, which returns -1 when
		// no such row exists.
		List<FamilyProduct> products = new ArrayList<>();
		int foldersCount = (familyId != 0) ? getFoldersCount(familyId) : 0;
		int parentFamilyId =  (foldersCount == 0) ? getParentFamilyId(familyId) : -1;

		if (parentFamilyId == -1 && foldersCount > 0) {//Root family
			List<FamilyProduct> familyProducts = getFoldersAsProducts(familyId, languageId, priceListId);
			products.addAll(familyProducts);
		} else if (parentFamilyId != -1) {   //Not root family
			FamilyProduct productFolder = getParentFamilyAsProduct(parentFamilyId, languageId);
			if (productFolder != null)
				products.add(productFolder);
		}

		List<FamilyProduct> familyProducts = getFamilyProducts(familyId, priceListId, includeMenus, languageId, includeServices, includeNonStock, skipPrices, onlySoldSizes);
		products.addAll(familyProducts);

		return products;
	}
	
	/**
	 * Non-hidden children of the family as folder rows. Each one is unavailable when it, or the
	 * parent familyId joined as UFP, is flagged in UnavailableFamilies.
	 */
	private List<FamilyProduct> getFoldersAsProducts(int familyId, int languageId, int priceListId) throws ConnectionException {
		String sql = " SELECT F.FamilyId, COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name, \n" +
				"  COALESCE(UF.IsUnavailable,false) OR COALESCE(UFP.IsUnavailable,false) AS IsUnavailable FROM Family F \n" +
				" LEFT JOIN FamilyTranslation FT ON (FT.FamilyId=F.FamilyId AND FT.LanguageId="+ languageId + ") "+
				" LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = " + shopLanguageId + " AND FT2.FamilyId = F.FamilyId \n" +
				" LEFT JOIN HiddenFamily HF ON F.FamilyId = HF.FamilyId AND HF.priceListId="+ priceListId +
				" LEFT JOIN UnavailableFamilies UF ON (UF.FamilyId = F.FamilyId) " +
				" LEFT JOIN UnavailableFamilies UFP ON (UFP.FamilyId = " + familyId + ") " +
				" WHERE F.ParentFamilyId = " + familyId +
				" AND HF.FamilyId IS NULL" +
				" ORDER BY F.Position \n";

		return getConnection().query(sql, set -> {
			FamilyProduct product = new FamilyProduct();
			product.productId = set.getInt("FamilyId");
			product.setName(set.getString("Name"));
			product.isUnavailable = set.getBoolean("IsUnavailable");
			product.isParentFolder = false;
			product.isProduct = false;
			return product;
		}).go();
	}

	/**
	 * Returns null when the parent id matches no family, which callers must check.
	 */
	private FamilyProduct getParentFamilyAsProduct(int parentFamilyId, int languageId) throws ConnectionException {
		String sql = " SELECT F.FamilyId, COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name" +
				" FROM Family F " +
				" LEFT JOIN FamilyTranslation FT ON (FT.FamilyId=F.FamilyId AND FT.LanguageId="+ languageId + ") " +
				" LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = " + shopLanguageId + " AND FT2.FamilyId = F.FamilyId " +
				" WHERE F.FamilyId = " + parentFamilyId;

		List<FamilyProduct> list = getConnection().query(sql, set -> {
			FamilyProduct product = new FamilyProduct();
			product.productId = set.getInt("FamilyId");
			product.setName(set.getString("Name"));
			product.isParentFolder = true;
			product.isProduct = false;
			return product;
		}).go();

		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Product-only listing with SQL-side filters for menus, services and stock use. It keeps rows
	 * by price-list membership, prices them from the main list, and retries only products with no
	 * main-list price row against the alternative list. With onlyPricedProducts and a positive
	 * list it returns just the priced products; otherwise it returns every kept row, priced or
	 * not.
	 */
	private List<FamilyProduct> getFamilyProducts2(int familyId, int priceListId, boolean includeMenus, int languageId, boolean includeServices,
												   boolean includeNonStock, boolean includeAllProducts, boolean onlyPricedProducts) throws ConnectionException {

		final boolean isFamilyUnavailable = isFamilyUnavailable(familyId);
		final List<Integer> unavailableProducts = getUnavailableProducts(familyId, isFamilyUnavailable);
		List<FamilyProduct> pricedProducts = new ArrayList<>();
		// Stays -1 unless priceListId is positive, and then no alternative retry takes place.
		int alternativePriceListId = -1;

		if (priceListId > 0) {
			alternativePriceListId = daoPrices.getAlternativePriceList(priceListId);

			if (!productsInPriceList.containsKey(priceListId)) {
				loadPriceListProducts(priceListId, alternativePriceListId);
			}
		}

		StringBuilder sql = new StringBuilder();

		sql.append("SELECT P.ProductId, P.IsSized, P.IsSoldByDosage, P.MeasuringUnitId, P.BackgroundColor, P.duration, PI.Image,");
		sql.append(" UTF8TOSTRING(PX.`Value`) AS Allergens, ");

		// When the requested language is the shop language, the second translation join is left
		// out, since it would read the same rows.
		if (languageId != shopLanguageId) {
			sql.append(" COALESCE(PT.Ingredients, PT2.Ingredients) AS Ingredients, ");
			sql.append(" COALESCE(PT.Description, PT2.Description) AS Description, ");
			sql.append(" COALESCE(PT.Name,PT2.Name,P.Name) AS Name \n");
		} else {
			sql.append(" PT.Ingredients AS Ingredients, ");
			sql.append(" PT.Description AS Description, ");
			sql.append(" COALESCE(PT.Name,P.Name) AS Name \n");
		}

		sql.append("FROM Product P  \n");

		if (familyId != 0) {
			sql.append("INNER JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) \n");
		}

		sql.append(" LEFT JOIN ProductTranslation PT ON PT.ProductId=P.ProductId AND PT.LanguageId=");
		sql.append(languageId);
		sql.append(" \n");

		if (languageId != shopLanguageId) {
			sql.append(" LEFT JOIN ProductTranslation PT2 ON PT2.ProductId = P.ProductId AND PT2.LanguageId = ");
			sql.append(shopLanguageId);
			sql.append("   \n");
		}

		sql.append(" LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n");
		sql.append(" LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) \n");
		sql.append("WHERE P.ProductType=1 AND P.IsDiscontinued=false AND \n");

		if (familyId != 0) {
			sql.append("(FP.FamilyId =");
			sql.append(familyId);
			sql.append(" ) \n");
		} else
			sql.append(" NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");

		if (!includeMenus)
			sql.append("AND P.IsMenu <> true \n");

		if (!includeServices)
			sql.append("AND P.Duration = 0 \n");

		if (!includeNonStock)
			sql.append("AND P.UseStock = true \n");

		if (familyId != 0) {
			sql.append("ORDER BY FP.Position \n ");
		} else if (languageId != shopLanguageId) {
			sql.append("ORDER BY COALESCE(PT.Name,PT2.Name,P.Name) \n");
		} else {
			sql.append("ORDER BY COALESCE(PT.Name,P.Name) \n");
		}

		final List<FamilyProduct> products = new ArrayList<>();
		final HashMap<Integer, FamilyProduct> productsHash = new HashMap<>();

		getConnection().query(sql.toString(), set -> {
			FamilyProduct product = new FamilyProduct();
			product.productId = set.getInt("ProductId");
			product.setName(set.getString("Name"));
			product.setImage(set.getBytes("Image"));
			product.ingredients = set.getString("Ingredients");
			product.description = set.getString("Description");
			product.color = set.getLong("BackgroundColor");
			product.duration = set.getInt("Duration");
			product.isParentFolder = false;
			product.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
			product.isSoldByDosage = set.getBoolean("IsSoldByDosage");
			product.measuringUnitId = set.getInt("MeasuringUnitId");
			product.setAllergens(set.getString("Allergens"));
			product.isUnavailable = isFamilyUnavailable || unavailableProducts.contains(product.productId);
			product.isProduct = true;

			// Rows are kept unconditionally only when priceListId is negative and
			// includeAllProducts is set. Otherwise they need a cache entry, which exists only for
			// positive lists, so other combinations keep nothing.
			if (priceListId < 0 && includeAllProducts) {
				productsHash.put(product.productId, product);
				products.add(product);
			} else if (productsInPriceList.containsKey(priceListId)) {
				List<Integer> priceListProductIds = productsInPriceList.get(priceListId);

				if (priceListProductIds.contains(product.productId)) {
					productsHash.put(product.productId, product);
					products.add(product);
				}
			}

			return product;
		}).go();

		// Size counts must be filled before pricing, because assignPriceToProduct branches on
		// sizeCount.
		if (priceListId != -1) {
			fillProductSizeIdsAndKcals(products, productsHash);
			List<Price> prices = getPricesFromProducts(products, priceListId);

			List<FamilyProduct> productsWithoutPrice = new ArrayList<>();

			// assignPriceToProduct returns null only when the product has no price row at all in
			// the list. A product whose rows are all zero comes back with price zero and counts as
			// priced.
			for(FamilyProduct p : products) {
				FamilyProduct pricedProduct = assignPriceToProduct(p, prices);

				if (pricedProduct != null) {
					pricedProducts.add(pricedProduct);
				} else {
					if (alternativePriceListId > 0) {
						productsWithoutPrice.add(p);
					}
				}
			}

			// The alternative list is queried once, and only for products that had no row in the
			// main list.
			if (alternativePriceListId > 0 && !productsWithoutPrice.isEmpty()) {
				prices = getPricesFromProducts(productsWithoutPrice, alternativePriceListId);
				for (FamilyProduct p : productsWithoutPrice) {
					if (assignPriceToProduct(p, prices) != null) {
						pricedProducts.add(p);
					}
				}
				
			}
		}

		if (onlyPricedProducts && priceListId > 0) {
			return pricedProducts;
		} else {
			return products;
		}
	}

	//Number of products not assigned to any family
	public int getProductsWithoutFamilyCount() throws ConnectionException {
		// Counts every product with no FamilyProduct row, whatever its type or discontinued flag.
		// The getNumber default turns a missing value into 0.
		String sql = " SELECT COUNT(P.ProductId) FROM Product P " +
				" WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId ) ";
		return getConnection().getNumber(sql, Integer.valueOf(0)).go().intValue();
	}

	/**
	 * Loads every product linked to the family, filters them in Java, then optionally prices them.
	 * It starts from FamilyProduct, so familyId 0 returns only products linked to a family with id
	 * 0. With prices applied, only products holding a price row in the main list or, failing that,
	 * in the alternative list are returned.
	 */
	private List<FamilyProduct> getFamilyProducts(int familyId, int priceListId, boolean includeMenus, int languageId, boolean includeServices,
												  boolean includeNonStock, boolean skipPrices, boolean onlySoldSizes) throws ConnectionException {

		final boolean isFamilyUnavailable = isFamilyUnavailable(familyId);
		final List<Integer> unavailableProducts = getUnavailableProducts(familyId, isFamilyUnavailable);

		StringBuilder sql = new StringBuilder();

		sql.append("SELECT P.ProductId, P.IsSized, P.IsSoldByDosage, P.MeasuringUnitId, P.BackgroundColor, P.duration, PI.Image, ");
		sql.append("P.ProductType, P.IsDiscontinued, P.IsMenu, P.UseStock, UTF8TOSTRING(PX.`Value`) AS Allergens, ");

		// When the requested language is the shop language, only one translation join is made and
		// the ingredients and description come from it alone.
		if (languageId != shopLanguageId) {
			sql.append(" COALESCE(PT.Ingredients, PT2.Ingredients) AS Ingredients, ");
			sql.append(" COALESCE(PT.Description, PT2.Description) AS Description, ");
			sql.append(" COALESCE(PT.Name,PT2.Name,P.Name) AS Name \n");
		} else {
			sql.append(" PT.Ingredients AS Ingredients, ");
			sql.append(" PT.Description AS Description, ");
			sql.append(" COALESCE(PT.Name,P.Name) AS Name \n");
		}

		sql.append(" FROM FamilyProduct FP ");
		sql.append(" INNER JOIN Product P ON (FP.ProductId = P.ProductId) ");
		sql.append(" LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) ");
		sql.append(" LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) ");
		sql.append(" LEFT JOIN ProductTranslation PT ON (PT.ProductId=P.ProductId AND PT.LanguageId = ");
		sql.append(languageId);
		sql.append(" ) ");

		if (languageId != shopLanguageId) {
			sql.append(" LEFT JOIN ProductTranslation PT2 ON (PT2.ProductId = P.ProductId AND PT2.LanguageId = ");
			sql.append(shopLanguageId);
			sql.append(" ) ");
		}

		sql.append(" WHERE FP.FamilyId = ").append(familyId).append(" ORDER BY FP.Position ");

		List<FamilyProduct> products = getConnection().query(sql.toString(), set -> {
			FamilyProduct product = new FamilyProduct();
			product.productId = set.getInt("ProductId");
			product.setName(set.getString("Name"));
			product.ingredients = set.getString("Ingredients");
			product.description = set.getString("Description");
			product.setImage(set.getBytes("Image"));
			product.color = set.getLong("BackgroundColor");
			product.duration = set.getInt("Duration");
			product.isParentFolder = false;
			product.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
			product.isSoldByDosage = set.getBoolean("IsSoldByDosage");
			product.setAllergens(set.getString("Allergens"));
			product.isProduct = true;
			product.productType = set.getInt("ProductType");
			product.isDiscontinued = set.getBoolean("IsDiscontinued");
			product.isMenu = set.getBoolean("IsMenu");
			product.useStock = set.getBoolean("UseStock");
			product.isUnavailable = isFamilyUnavailable || unavailableProducts.contains(product.productId);
			return product;
		}).go();

		List<FamilyProduct> result = new ArrayList<>();

		for (FamilyProduct product : products) {
			boolean discard = false;

			// A product is dropped when it is not type 1 or is discontinued, is a menu while menus
			// are excluded, has a non-zero duration while services are excluded, or does not use
			// stock while non-stock products are excluded. Example: a menu product of type 1 with
			// includeMenus false is discarded even if every other test passes.
			if (product.productType != 1 || product.isDiscontinued)
				discard = true;

			if (!includeMenus && product.isMenu)
				discard = true;

			if (!includeServices && product.duration != 0)
				discard = true;

			if (!includeNonStock && !product.useStock)
				discard = true;

			if (!discard) {
				result.add(product);
			}
		}

		// Pricing runs only for a positive list with skipPrices false. Every matching row goes
		// through setProductPrice, so a sized product ends with the lowest and highest price
		// across its sizes. Alternative rows are applied only when the product has no row in the
		// main list, and an alternative id of 0 or below is never used.
		if (priceListId > 0 && !skipPrices) {
			List<Price> prices = getPricesOfFamily(priceListId, familyId, onlySoldSizes);
			int alternativePriceListId = daoPrices.getAlternativePriceList(priceListId);
			List<Price> alternativePrices = (alternativePriceListId != 0) ? getPricesOfFamily(alternativePriceListId, familyId, onlySoldSizes) : new ArrayList<>();

			List<FamilyProduct> productsPriced = new ArrayList<>();

			for(FamilyProduct product : result) {
				boolean priceFound = false;

				for(Price price : prices) {
					if (price.productId == product.productId) {
						setProductPrice(product, price);
						priceFound = true;
					}
				}

				if (priceFound) {
					productsPriced.add(product);
				} else if (alternativePriceListId > 0) {
					for(Price price : alternativePrices) {
						if (price.productId == product.productId) {
							setProductPrice(product, price);
							priceFound = true;
						}
					}

					if (priceFound)
						productsPriced.add(product);
				}
			}

			return productsPriced;
		} else {
			return result;
		}
	}
	
	/**
	 * Price rows of the family's products in one list, with the offer coupon joined in. With
	 * onlySoldSizes, rows whose size is not sold, or whose size row is missing, are dropped,
	 * because NULL != false is not true.
	 */
	private List<Price> getPricesOfFamily(int priceListId, int familyId, boolean onlySoldSizes) throws ConnectionException {
		String sql = new StringBuilder()
				.append(" SELECT PR.ProductId, PR.ProductSizeId, PR.Price, PR.OfferPrice, PR.OfferStartDate, PR.OfferEndDate, PR.OfferId, PR.OfferType, PR.Buying, PR.Got, OF.Coupon ")
				.append(" FROM FamilyProduct FP  ")
				.append(" LEFT JOIN Price PR ON (PR.ProductId = FP.ProductId)  ")
				.append(" LEFT JOIN ProductSize PS ON (PR.ProductSizeId = PS.ProductSizeId)  ")
				.append(" LEFT JOIN Offer OF ON (PR.OfferId = OF.OfferId)  ")
				.append(" WHERE FP.FamilyId=? AND PR.PriceListId = ? ")
				.append(onlySoldSizes ? " AND PS.IsSold != false " : "" ).toString();
		
		return getConnection().query(sql, set -> {
			Price price = new Price();
			price.productId = set.getInt("ProductId");
			price.productSizeId = set.getInt("ProductSizeId");
			price.setPrice(set.getBigDecimal("Price"));
			price.setOfferPrice(set.getBigDecimal("OfferPrice"));
			price.setOfferStartDate(set.getDate("OfferStartDate"));
			price.setOfferEndDate(set.getDate("OfferEndDate"));
			price.offerId = set.getInt("OfferId");
			price.offerType = set.getInt("OfferType");
			price.buying = set.getInt("Buying");
			price.got = set.getInt("Got");
			price.coupon = set.getString("Coupon");
			return price;
		}).withParameters(familyId, priceListId).go();
	}
	
	/**
	 * Folds one price row into the product's running minimum (getPrice) and maximum (getMaxPrice),
	 * where a minimum of zero counts as unset. An offer is active when the offer price and both
	 * dates are present, the offer price is positive and the current date is in range. Example,
	 * starting from a product whose price and max price are zero: a row at 4.00 with no offer sets
	 * price 4.00 and max 4.00; a row at 3.50 lowers the price to 3.50; an active standard offer at
	 * 2.00 on a 5.00 row sets price 2.00, max 5.00 is not reached by the offer price, and isOffer
	 * becomes true.
	 */
	private void setProductPrice(FamilyProduct product, Price price) {
		BigDecimal minPrice = product.getPrice();
		BigDecimal maxPrice = product.getMaxPrice();

		product.isPossibleOffer = false;

		if (price.getOfferPrice() != null && price.getOfferStartDate() != null && price.getOfferEndDate() != null
				&& price.getOfferPrice().doubleValue() > 0
				&& DateUtils.isInRange(new java.util.Date(), price.getOfferStartDate(), price.getOfferEndDate())) {
			
			// got/buying pairs of 0/0 or 1/1 mean no multi-buy. Any other pair with an offer id or
			// both values positive is a possible offer, priced at the regular price. A pair such
			// as got 2, buying 0 with no offer id changes nothing here apart from the
			// isPossibleOffer reset.
			if (!(price.got == 0 && price.buying == 0 || price.got == 1 && price.buying == 1)) {				
				if (price.offerId != 0 || (price.got > 0 && price.buying > 0)) {//3x2 or 30% and 3x2
					product.isOffer = false;
					product.isPossibleOffer = true;

					if (minPrice.compareTo(BigDecimal.ZERO) == 0 || price.getPrice().compareTo(minPrice) < 0) {
						product.setPrice(price.getPrice());
					}

					if (price.getPrice().compareTo(maxPrice) > 0) {
						product.setMaxPrice(price.getPrice());
					}
				}
			} else {
				// A coupon-bound offer is not applied automatically; the regular price is shown
				// and the product is marked as a possible offer.
				if (price.coupon != null && !price.coupon.isEmpty()) {
					product.isOffer = false;
					product.isPossibleOffer = true;

					if (minPrice.compareTo(BigDecimal.ZERO) == 0 || price.getPrice().compareTo(minPrice) < 0) {
						product.setPrice(price.getPrice());
					}

					if (price.getPrice().compareTo(maxPrice) > 0) {
						product.setMaxPrice(price.getPrice());
					}
				} else {//standard offer
					BigDecimal priceForThisSize = price.getOfferPrice();

					// In the standard offer case the offer price replaces the regular one, and it
					// is used only when positive.
					if (priceForThisSize.compareTo(BigDecimal.ZERO) > 0 &&
							(minPrice.compareTo(BigDecimal.ZERO) == 0 || priceForThisSize.compareTo(minPrice) < 0)) {
						product.setPrice(priceForThisSize);
					}

					if (priceForThisSize.compareTo(maxPrice) > 0) {
						product.setMaxPrice(priceForThisSize);
					}

					product.isOffer = true;
				}
			}
		} else {
			// With no active offer dates, a row without an offer id and without a positive
			// got/buying pair is a plain price; otherwise it is treated as a possible offer at the
			// regular price.
			if (price.offerId == 0 && (price.got <= 0 || price.buying <= 0)) {
				
				product.isOffer = false;

				if (minPrice.compareTo(BigDecimal.ZERO) == 0 || price.getPrice().compareTo(minPrice) < 0) {
					product.setPrice(price.getPrice());
				}

				if (price.getPrice().compareTo(maxPrice) > 0) {
					product.setMaxPrice(price.getPrice());
				}
			} else {//3x2 or 30% and 3x2
				product.isOffer = false;
				product.isPossibleOffer = true;

				if (minPrice.compareTo(BigDecimal.ZERO) == 0 || price.getPrice().compareTo(minPrice) < 0) {
					product.setPrice(price.getPrice());
				}

				if (price.getPrice().compareTo(maxPrice) > 0) {
					product.setMaxPrice(price.getPrice());
				}
			}
		}
	}

	
	/**
	 * Price rows of one list for the given products, limited to sizes that are not discontinued
	 * and are sold. Because those conditions sit in WHERE on a left-joined size, rows whose size
	 * is missing drop out too.
	 */
	private List<Price> getPricesFromProducts(List<FamilyProduct> latestProducts, int priceListId) throws ConnectionException {
		StringBuilder idsList = new StringBuilder();

		idsList.append("(");
		String comma = "";
		for(FamilyProduct fp : latestProducts) {
			idsList.append(comma);
			idsList.append(fp.productId);
			comma = ",";
		}
		idsList.append(")");

		String sql = " SELECT PR.ProductId, PR.ProductSizeId, PR.Price, PR.OfferPrice, PR.OfferStartDate, PR.OfferEndDate, PR.OfferId, " +
				" PR.OfferType, PR.Buying, PR.Got, OF.Coupon \n" +
				" FROM Price PR \n" +
				" LEFT JOIN Offer OF ON (PR.OfferId = OF.OfferId) \n" +
				" LEFT JOIN ProductSize PS ON (PR.ProductSizeId = PS.ProductSizeId) \n" +
				" WHERE PR.PriceListId = ? \n " +
				" AND PS.IsDiscontinued=false AND PS.IsSold=true " +
				" AND PR.ProductId IN " + idsList.toString();

		List<Price> prices = getConnection().query(sql, set -> {
			Price price = new Price();
			price.productId = set.getInt("ProductId");
			price.productSizeId = set.getInt("ProductSizeId");
			price.setPrice(set.getBigDecimal("Price"));
			price.setOfferPrice(set.getBigDecimal("OfferPrice"));
			price.setOfferStartDate(set.getDate("OfferStartDate"));
			price.setOfferEndDate(set.getDate("OfferEndDate"));
			price.offerId = set.getInt("OfferId");
			price.offerType = set.getInt("OfferType");
			price.buying = set.getInt("Buying");
			price.got = set.getInt("Got");
			price.coupon = set.getString("Coupon");
			return price;
		}).withParameters(priceListId).go();

		return prices;
	}

	/**
	 * True when the family or its direct parent has an UnavailableFamilies row set to true;
	 * grandparents are not checked. A missing family makes getEntity return null, which counts as
	 * available.
	 */
	private boolean isFamilyUnavailable(int familyId) throws ConnectionException {
		String sql = "SELECT COALESCE(UF.IsUnavailable, FALSE ) as FamilyUnavailable, COALESCE(UFP.IsUnavailable, FALSE ) as ParentFamilyUnavailable \n" +
				" FROM Family F \n" +
				" LEFT JOIN UnavailableFamilies UF ON UF.FamilyId = F.FamilyId \n" +
				" LEFT JOIN UnavailableFamilies UFP ON UFP.FamilyId = F.ParentFamilyId \n" +
				" WHERE F.FamilyId = " + familyId;

		Boolean unavailable = getConnection().getEntity(sql, set -> {
			return set.getBoolean("FamilyUnavailable") || set.getBoolean("ParentFamilyUnavailable");
		}).go();

		return unavailable != null && unavailable;
	}

	/**
	 * Ids of every family flagged unavailable. getTranslatedProducts checks each folder row
	 * against this list with contains.
	 */
	private List<Integer> getUnavailableFamilies() throws ConnectionException {
		String sql = "SELECT FamilyId \n FROM UnavailableFamilies \n WHERE IsUnavailable = TRUE ";

		List<Integer> result = getConnection().query(sql, set -> {
			return set.getInt("FamilyId");
		}).go();

		return result;
	}

	/**
	 * Returns an empty list when the whole family is already unavailable, because the caller then
	 * marks every product anyway. Otherwise it returns product ids flagged as a whole
	 * (ProductSizeId 0), or those for which a grouped subquery finds as many flagged
	 * non-discontinued sizes as the product has non-discontinued sizes. Example: a product with 3
	 * active sizes, all 3 flagged, is returned; with only 2 flagged it is not.
	 */
	private List<Integer> getUnavailableProducts(int familyId, boolean isFamilyUnavailable) throws ConnectionException {
		if (isFamilyUnavailable)
			return new ArrayList<>();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT UP.ProductId");
		sql.append(" FROM UnavailableProducts UP \n");
		if (familyId != 0) {
			sql.append(" INNER JOIN FamilyProduct FP ON FP.FamilyId =");
			sql.append(familyId);
			sql.append(" \n");
		}else {
			// For familyId 0 this is an anti-join: left-join the link table and, at the end, keep
			// rows where FP.ProductId IS NULL, which are products in no family.
			sql.append(" LEFT JOIN FamilyProduct FP ON Fp.ProductId=UP.ProductId \n");
		}
		sql.append(" WHERE ((COALESCE(UP.IsUnavailable,false) <> false AND UP.ProductSizeId=0)");
		sql.append(" OR UP.ProductId IN (SELECT UP.ProductId\n");
		sql.append(" FROM UnavailableProducts UP \n");
		sql.append(" INNER JOIN FamilyProduct FP ON FP.FamilyId =1 \n");
		sql.append(" INNER JOIN ProductSize PS ON PS.ProductId  = UP.ProductId AND PS.ProductSizeId = UP.ProductSizeId AND PS.IsDiscontinued = false\n");
		sql.append(" WHERE UP.ProductId = FP.ProductId AND UP.IsUnavailable = true AND UP.ProductSizeId <> 0\n");
		sql.append(" GROUP BY UP.ProductId\n");
		sql.append(" HAVING COUNT(UP.ProductSizeId) = (SELECT COUNT(PS.ProductSizeId)\n");
		sql.append(" FROM ProductSize PS \n");
		sql.append(" WHERE UP.ProductId = PS.ProductId AND PS.IsDiscontinued = FALSE )) )");
		if (familyId == 0) {
			sql.append(" AND FP.ProductId IS NULL ");
		}
			
		List<Integer> result = getConnection().query(sql.toString(), set -> {
			return set.getInt("ProductId");
		}).go();

		return result;
	}

	/**
	 * Caches the distinct product ids priced in the list. The alternative list is added to the
	 * same OR condition only when its id is positive, it exists, and it is valid or the license is
	 * not retail. Example: list 2 with valid alternative 7 caches the ids priced in either list
	 * under key 2. The entry is stored even when it holds no ids.
	 */
	private void loadPriceListProducts(int priceListId, int alternativePriceListId) throws ConnectionException {
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT DISTINCT ProductId FROM Price \n");
		sql.append("\tWHERE PriceListId = ");
		sql.append(priceListId);
		
		if (alternativePriceListId > 0) {
			PriceList altPriceList = daoPrices.getPriceList(alternativePriceListId);
			if (altPriceList != null && (altPriceList.isValid() || !isRetailLicense)) {//check if the price list is valid
				sql.append("\tOR PriceListId = ");
				sql.append(alternativePriceListId);
			}
		}

		List<Integer> priceListProducts = getConnection().query(sql.toString(), set -> {
			return set.getInt("ProductId");
		}).go();

		productsInPriceList.put(priceListId, priceListProducts);
	}

	/**
	 * Pages folders and products together, with folders first. Example, pageSize 10, 12 folders,
	 * 25 products: 37 items make 4 pages. Page 1 holds 10 folders. Page 2 holds folders 10-11 plus
	 * products at offset 0, limited to 8. Page 3 uses offset max(0, 10-2+(3-1-2)*10) = 8. Page 4
	 * uses offset 18, which yields the last 7 products. A non-root family without children counts
	 * its parent as one folder.
	 */
	public Page<FamilyProduct> loadFamilyProductsPage(int familyId, int numPage, int pageSize, int priceListId, boolean includeMenus, int languageId) throws ConnectionException {
		Page<FamilyProduct> content = new Page<>();

		int folders =  (familyId != 0) ? getFoldersCount(familyId) : 0;
		int products = getProductCount(familyId, includeMenus, priceListId);

		int parentFamilyId =  (folders == 0) ? getParentFamilyId(familyId) : -1;
		boolean isRootFamily = parentFamilyId == -1;
		boolean mustLoadParentFamilyFolder = folders == 0 && !isRootFamily;

		if (mustLoadParentFamilyFolder)
			folders = 1;

		int total = products + folders;
		int totalPages = total / pageSize;

		if (total % pageSize != 0)
			totalPages++;

		content.numPage = numPage;
		content.totalPages = totalPages;

		// A page past the end is returned with its counts set and no elements loaded.
		if (numPage > totalPages)
			return content;

		//Load sub-folders or the parent folder
		if (isRootFamily) {
			// Folders are loaded only while this page still falls inside the folder range, that is
			// when the folder count exceeds the slots of all earlier pages. For a non-root family
			// the parent folder is put at the top of every page.
			if (folders > 0 && (numPage == 1 || (numPage > 1 && folders > (numPage - 1) * pageSize))) {
				loadFoldersAsProducts(content, familyId, numPage, pageSize, languageId, priceListId);
			}
		} else {
			loadParentFamilyAsProduct(content, parentFamilyId, languageId);
		}

		// Products fill the slots left on the page. The offset skips the products already shown on
		// earlier pages, after the folders have taken the first pageSize * folderPages +
		// lastPageFolders slots.
		if (content.elements.size() < pageSize) {
			int offset;

			if (folders > 0) {
				int folderPages = folders / pageSize;
				int lastPageFolders = folders % pageSize;

				if (numPage <= folderPages+1) {
					offset = 0;
				} else {
					offset = Math.max(0, pageSize - lastPageFolders + (numPage - folderPages - 2) * pageSize);
				}
			} else {
				offset = (numPage - 1) * pageSize;
			}

			loadFamilyProducts(content, familyId, numPage, pageSize, offset, priceListId, includeMenus, languageId);
		}

		return content;
	}

	/**
	 * Non-hidden children as folder rows in position order. numPage or pageSize of -1 turns off
	 * LIMIT and OFFSET, which loadAllFamilyProducts relies on.
	 */
	private void loadFoldersAsProducts(Page<FamilyProduct> content, int familyId, int numPage, int pageSize, int languageId, int priceListId) throws ConnectionException {
		StringBuilder sql = new StringBuilder();

		sql.append(" SELECT F.FamilyId,COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name FROM Family F \n" );
		sql.append(" LEFT JOIN FamilyTranslation FT ON (FT.FamilyId=F.FamilyId AND FT.LanguageId=");
		sql.append(languageId);
		sql.append(") ");
		sql.append(" LEFT JOIN FamilyTranslation FT2 ON (FT2.FamilyId=F.FamilyId AND FT2.LanguageId=");
		sql.append(shopLanguageId);
		sql.append(") ");
		sql.append(" LEFT JOIN HiddenFamily HF ON (F.FamilyId = HF.FamilyId AND HF.priceListId=");
		sql.append(priceListId);
		sql.append(") ");
		sql.append(" WHERE F.ParentFamilyId = ");
		sql.append(familyId);
		sql.append(" AND HF.FamilyId IS NULL");
		sql.append(" ORDER BY F.Position \n");

		if (numPage != -1 && pageSize != -1) {
			sql.append(" LIMIT ");
			sql.append(pageSize);
			sql.append(" OFFSET ");
			sql.append((numPage - 1) * pageSize);
		}

		List<FamilyProduct> folders = getConnection().query(sql.toString(), set -> {
			FamilyProduct product = new FamilyProduct();
			product.productId = set.getInt("FamilyId");
			product.setName(set.getString("Name"));
			product.isParentFolder = false;
			product.isProduct = false;
			return product;
		}).go();

		content.elements.addAll(folders);
	}

	private void loadParentFamilyAsProduct(Page<FamilyProduct> content, int parentFamilyId, int languageId) throws ConnectionException {
		String sql = "SELECT F.FamilyId, COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name FROM Family F  " +
				"LEFT JOIN FamilyTranslation FT ON (FT.FamilyId=F.FamilyId AND FT.LanguageId="+ languageId + ")  " +
				"LEFT JOIN FamilyTranslation FT2 ON (FT2.FamilyId=F.FamilyId AND FT2.LanguageId="+ shopLanguageId + ")  " +
				"WHERE F.FamilyId = " + parentFamilyId;

		List<FamilyProduct> parentfamily = getConnection().query(sql, set -> {
			FamilyProduct product = new FamilyProduct();
			product.productId = set.getInt("FamilyId");
			product.setName(set.getString("Name"));
			product.isParentFolder = true;
			product.isProduct = false;
			return product;
		}).go();

		content.elements.addAll(parentfamily);
	}

	/**
	 * Requests only as many products as the page has room left. For a positive list, products need
	 * a Price row there; the grouped derived table gives one row per product, so the join adds no
	 * duplicates. OFFSET is applied only after page 1, and pageSize -1 removes the limit. Prices
	 * come from the main list only, with no alternative retry.
	 */
	private void loadFamilyProducts(Page<FamilyProduct> content, int familyId, int numPage, int pageSize, int offset, int priceListId,
									boolean includeMenus, int languageId) throws ConnectionException {

		int productsToRequest = pageSize - content.elements.size();

		StringBuilder sql = new StringBuilder();

		sql.append("SELECT P.ProductId, P.IsSized, P.BackgroundColor, PI.Image, P.IsSoldByDosage ");
		sql.append(", COALESCE(PT.Name,PT2.Name,P.Name) AS Name \n");
		sql.append("FROM Product P  \n");

		if (familyId != 0) {
			sql.append("INNER JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) \n");
		}

		//Only load products with some size included in the price list
		if (priceListId > 0) {
			sql.append(" INNER JOIN ( SELECT ProductId, MIN(ProductSizeId) FROM Price WHERE PriceListId=");
			sql.append(priceListId);
			sql.append(" GROUP BY ProductId ) PRS ON (PRS.ProductId=P.ProductId) \n");
		}

		sql.append("LEFT JOIN ProductTranslation PT ON (PT.ProductId=P.ProductId AND PT.LanguageId=");
		sql.append(languageId);
		sql.append(")");
		sql.append("LEFT JOIN ProductTranslation PT2 ON (PT2.ProductId=P.ProductId AND PT2.LanguageId=");
		sql.append(shopLanguageId);
		sql.append(")");
		sql.append("LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n");
		sql.append("WHERE P.ProductType=1 AND \n");

		if (familyId != 0) {
			sql.append("(FP.FamilyId =");
			sql.append(familyId);
			sql.append(" ) \n");
		} else
			sql.append(" NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");

		if (!includeMenus)
			sql.append("AND (P.IsMenu <> true) \n");

		if (familyId != 0) {
			sql.append("ORDER BY FP.Position  \n ");
		} else {
			sql.append("ORDER BY COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) \n");
		}

		if (pageSize != -1) {
			sql.append("LIMIT "); sql.append(productsToRequest);
			if (numPage > 1) {
				sql.append(" OFFSET "); sql.append(offset);
			}
		}

		List<FamilyProduct> products = getConnection().query(sql.toString(), set -> {
			FamilyProduct product = new FamilyProduct();
			product.productId = set.getInt("ProductId");
			product.setName(set.getString("Name"));
			product.setImage(set.getBytes("Image"));
			product.color = set.getLong("BackgroundColor");
			product.isParentFolder = false;
			product.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
			product.isProduct = true;
			return product;
		}).go();

		// Every list id except -1 triggers the price lookup, and each product then gets its price
		// through assignPriceToProduct.
		if (priceListId != -1) {
			StringBuilder idsList = new StringBuilder();
			idsList.append("(");
			String comma = "";
			for(FamilyProduct fp : products) {
				idsList.append(comma);
				idsList.append(fp.productId);
				comma = ",";
			}
			idsList.append(")");

			String sqlPrice = " SELECT PR.ProductId, PR.ProductSizeId, PR.Price, PR.OfferPrice, PR.OfferStartDate, PR.OfferEndDate, PR.OfferId, " +
					"OF.Coupon ,COALESCE(MF.IsSaleFormat, 1) AS IsSaleFormat \n" +
					" FROM Price PR \n" +
					" LEFT JOIN Offer OF ON (PR.OfferId = OF.OfferId) \n" +
					" LEFT JOIN ProductSize PS ON (PR.ProductSizeId = PS.ProductSizeId) \n" +
					" LEFT JOIN MeasuringFormat MF ON (MF.MeasuringFormatId = PS.MeasuringFormatId) \n" +
					" WHERE PR.PriceListId = ? AND IsSaleFormat = true AND PR.ProductId IN " + idsList.toString();

			List<Price> prices = getConnection().query(sqlPrice, set -> {
				Price price = new Price();
				price.productId = set.getInt("ProductId");
				price.productSizeId = set.getInt("ProductSizeId");
				price.setPrice(set.getBigDecimal("Price"));
				price.setOfferPrice(set.getBigDecimal("OfferPrice"));
				price.setOfferStartDate(set.getDate("OfferStartDate"));
				price.setOfferEndDate(set.getDate("OfferEndDate"));
				price.offerId = set.getInt("OfferId");
				price.coupon = set.getString("Coupon");

				return price;
			}).withParameters(priceListId).go();

			for(FamilyProduct product : products) {
				assignPriceToProduct(product, prices);
			}
		}

		content.elements.addAll(products);
	}

	/**
	 * Unpaged form of loadFamilyProductsPage, with menus included and language 0, so names resolve
	 * through the shop language or fall back to the untranslated name. A family with children, or
	 * one without a parent, lists its children; otherwise it lists its parent as a back folder.
	 */
	public Page<FamilyProduct> loadAllFamilyProducts(int familyId, int priceListId) throws ConnectionException {
		Page<FamilyProduct> content = new Page<>();

		int folder = getFoldersCount(familyId);
		int parentFamilyId =  (folder == 0) ? getParentFamilyId(familyId) : -1;
		boolean isRootFamily = parentFamilyId == -1;
		boolean includeMenus = true;

		if (isRootFamily) {
			loadFoldersAsProducts(content, familyId, -1, -1, 0, priceListId);	
		} else {
			loadParentFamilyAsProduct(content, parentFamilyId, 0);
		}

		loadFamilyProducts(content, familyId, -1, -1, -1, priceListId, includeMenus, 0);

		return content;
	}

	/**
	 * Derives the displayed price from the rows of one product according to its sizeCount. With
	 * one size or fewer, the first matching row is the price. With several sizes, zero prices are
	 * set aside and non-zero ones collected; once the collected rows cover every size, the
	 * smallest and largest are assigned. Example: sizeCount 3 with rows 2.00, 0 and 3.50 gives
	 * price 2.00 and max 3.50. Returns null only when no row matched the product.
	 */
	private FamilyProduct assignPriceToProduct(FamilyProduct product, List<Price> prices) {
		int sizes = product.sizeCount;
		List<Price> pricesForProduct = new ArrayList<>();
		List<Price> freePricesForProduct = new ArrayList<>();
		boolean productPricesFound = false;
		
		for(Price price : prices) {
			if (product.productId != price.productId) continue;
			
			if (sizes > 1) {
				if (price.getPrice().compareTo(BigDecimal.ZERO) == 0) {
					freePricesForProduct.add(price);
				} else {
					pricesForProduct.add(price);
				}
			} else {
				//Only one size: its price is the product price
				assignPriceToProduct(price, product, true);
				return product;
			}
			
			// Early exit once the product has as many rows as sizes, so further rows in the list
			// are not scanned.
			if (sizes > 1 && pricesForProduct.size() + freePricesForProduct.size() == sizes) {
				assignSmallestPriceToProduct(product, pricesForProduct);
				return product;
			}

			productPricesFound = true;
		}
		
		if (!pricesForProduct.isEmpty()) {
			assignSmallestPriceToProduct(product, pricesForProduct);
			return product;
		}
		
		//No non-zero price found: set price to 0.
		product.setPrice(BigDecimal.ZERO);
		product.isOffer = false;
	
		if (productPricesFound)
			return product;
		else
			return null;
	}

	/**
	 * Picks the lowest price as the product price. The maximum comes from the rows that did not
	 * lower the running minimum, keeping the largest of them. Example: rows 3, 2, 5 give min 2 and
	 * max 5. With a single row only the minimum is set.
	 */
	private void assignSmallestPriceToProduct(FamilyProduct product, List<Price> pricesForProduct) {
		//Find smallest and largest price
		Price smallest = null;
		Price smallest2 = null;

		for (Price price : pricesForProduct) {
			if (smallest == null || smallest.getPrice().compareTo(price.getPrice()) > 0) {
				smallest = price;
			} else if (smallest2 == null || smallest2.getPrice().compareTo(price.getPrice()) < 0) {
				smallest2 = price;
			}
		}

		//Assign prices
		if (smallest != null)
			assignPriceToProduct(smallest, product, true);

		if (smallest2 != null)
			assignPriceToProduct(smallest2, product, false);
	}


	/**
	 * Uses the same offer classification as setProductPrice, but writes directly instead of
	 * comparing: the smallest pass sets the price and its offer flags, the other pass sets only
	 * the maximum. Standard offers use the offer price, while coupon and multi-buy offers use the
	 * regular price.
	 */
	private void assignPriceToProduct(Price price, FamilyProduct product, boolean smallestPrice) {
		product.isPossibleOffer = false;

		if (price.getOfferPrice() != null && price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.getOfferPrice().doubleValue() > 0
				&& DateUtils.isInRange(new java.util.Date(), price.getOfferStartDate(), price.getOfferEndDate())) {
			
			if (!(price.got == 0 && price.buying == 0 || price.got == 1 && price.buying == 1)) {				
				if (price.offerId != 0 || (price.got > 0 && price.buying > 0)) {//3x2 or 30% and 3x2
					if (smallestPrice) {
						product.setPrice(price.getPrice());
						product.isOffer = false;
						product.isPossibleOffer = true;
					} else {
						product.setMaxPrice(price.getPrice());
					}
				}
				
			} else {
				if (price.coupon != null && !price.coupon.isEmpty()) {
					if (smallestPrice) {
						product.setPrice(price.getPrice());
						product.isOffer = false;
						product.isPossibleOffer = true;
					} else {
						product.setMaxPrice(price.getPrice());
					}
				} else {//standard offer
					if (smallestPrice) {
						product.setPrice(price.getOfferPrice());
						product.isOffer = true;
					} else {
						product.setMaxPrice(price.getOfferPrice());
					}
				}
			}
		} else {
			if (price.offerId == 0 && (price.got <= 0 || price.buying <= 0)) {
				//no offer
				if (smallestPrice) {
					product.setPrice(price.getPrice());
					product.isOffer = false;
				} else {
					product.setMaxPrice(price.getPrice());
				}
			} else {//3x2 or 30% and 3x2
				if (smallestPrice) {
					product.setPrice(price.getPrice());
					product.isOffer = false;
					product.isPossibleOffer = true;
				} else {
					product.setMaxPrice(price.getPrice());

				}
			}
		}
	}
	
	/**
	 * Deletes the direct sub-families and then the family inside one transaction. Grandchildren
	 * and the family's product links are not touched. Any Throwable rolls back before being
	 * rethrown; the rethrow compiles because only ConnectionException and unchecked types can
	 * reach it.
	 */
	public void deleteFamily(int familyId) throws ConnectionException {
		Connection connection = getConnection();
		connection.transactionOpen();
		
		try {
			connection.execute("DELETE FROM Family WHERE ParentFamilyId = ?").withParameters(familyId).go();
			connection.execute("DELETE FROM Family WHERE FamilyId = ?").withParameters(familyId).go();
		} catch (Throwable t) {
			connection.transactionRollback();
			throw t;
		}
		
		connection.transactionCommit();
	}

	/**
	 * Plain insert with no existence check; updateProductPosition is the form that updates an
	 * existing link.
	 */
	public void assignProductToFamily(int productId, int familyId, int position) throws ConnectionException {
		getConnection().execute("INSERT INTO FamilyProduct ( FamilyId, ProductId, Position) VALUES  (?,?,?) ").withParameters(familyId, productId, position).go();
	}

	/**
	 * True only when the count is exactly one.
	 */
	public boolean isHiddenFamily(int familyId, int priceListId) throws ConnectionException {
		String sql = "SELECT COUNT(FamilyId) FROM HiddenFamily WHERE FamilyId =? AND PriceListId =?";
		int count = getConnection().getNumber(sql)
				.withParameters(familyId,priceListId)
				.go().intValue();

		return count == 1;
	}

	/**
	 * Making a family visible deletes its hidden rows for the list. Hiding inserts a row only when
	 * none is counted, so repeated calls do not add more.
	 */
	public void changeFamilyVisibility(int familyId, int priceListId, boolean isVisible) throws ConnectionException {
		if (isVisible) {
			getConnection()
					.execute("DELETE FROM HiddenFamily WHERE FamilyId=? AND PriceListId=?")
					.withParameters(familyId, priceListId)
					.go();
		} else {
			if (!isHiddenFamily(familyId, priceListId)) {
				getConnection()
						.execute("INSERT INTO HiddenFamily (FamilyId, PriceListId) VALUES (?,?)")
						.withParameters(familyId, priceListId)
						.go();
			}
		}
	}

	/**
	 * Ceiling division of the visible level-0 family count, with a minimum of 1. Example: 23
	 * families and pageSize 10 give 2 full pages plus one partial page, so 3. pageSize must be
	 * positive, or the division throws. A null count leaves the result at 0, which then becomes 1.
	 */
	private int getFamiliesPageCount(int pageSize, int priceListId) throws ConnectionException {
		int result = 0;

		String sql = " SELECT COUNT(F.FamilyId) FROM Family F " +
				" LEFT JOIN HiddenFamily HF ON (F.FamilyId = HF.FamilyId AND HF.priceListId="+ priceListId + ") " +
				" WHERE F.FamilyLevel=0 AND HF.FamilyId IS NULL ";
		Number n = getConnection().getNumber(sql).go();
		if (n != null) {
			int families = n.intValue();
			result =  families / pageSize;
			if (families % pageSize != 0) {
				result++;
			}
		}

		if (result == 0) {
			result = 1;
		}

		return result;
	}

	/**
	 * Number of direct children, hidden ones included.
	 */
	private int getFoldersCount(int parentFamilyId) throws ConnectionException {
		String sql = "SELECT COUNT(F.FamilyId) FROM Family F " +
				"WHERE F.ParentFamilyId = ?";

		return getConnection().getNumber(sql)
				.withParameters(parentFamilyId)
				.go().intValue();
	}

	/**
	 * Returns -1, the same value as a top-level family, when the id matches no row.
	 */
	private int getParentFamilyId(int familyId) throws ConnectionException {
		String sql = "SELECT F.ParentFamilyId FROM Family F " +
				"WHERE F.FamilyId = ?";

		return getConnection().getNumber(sql, Integer.valueOf(-1))
				.withParameters(familyId)
				.go().intValue();
	}

	/**
	 * COUNT(DISTINCT) is needed because the Price join returns one row per priced size.
	 * Discontinued products are not filtered here.
	 */
	private int getProductCount(int familyId, boolean includeMenus, int priceListId) throws ConnectionException {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(DISTINCT(P.ProductId)) FROM Product P \n");

		if (familyId != 0) {
			sql.append("INNER JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) \n");
		}

		//Only count products with some size included in the price list
		if (priceListId > 0) {
			sql.append(" INNER JOIN Price PRS ON (PRS.ProductId=P.ProductId AND PRS.PriceListId=");
			sql.append(priceListId);
			sql.append(") \n");
		}

		sql.append("WHERE P.ProductType=1 AND \n");
		if (familyId != 0) {
			sql.append("(FP.FamilyId =");
			sql.append(familyId);
			sql.append(" ) \n");
		} else {
			sql.append(" NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");
		}

		if (!includeMenus)
			sql.append("AND (P.IsMenu <> true) \n");

		return getConnection().getNumber(sql.toString()).go().intValue();
	}

	/**
	 * Overwrites every column, including the image and the parent.
	 */
	private void updateFamily(Family family) throws ConnectionException {
		getConnection().execute("UPDATE Family SET " +
				"ParentFamilyId = ?, " +
				"FamilyLevel = ?,  " +
				"Name = ?, " +
				"Position = ?, " +
				"Image = ?  " +
				"WHERE FamilyId = ?")
				.withParameters(family.parentFamilyId, family.familyLevel, family.name,
						family.position, family.image, family.familyId)
				.go();
	}

	/**
	 * An id of -1 becomes MAX(FamilyId)+1, and a position of -1 becomes the next top-level or next
	 * in-parent position. Both are written back into the object before the insert. Example:
	 * existing ids up to 41 and positions 0-4 at top level give id 42 and position 5.
	 */
	private void insertFamily(Family family) throws ConnectionException {
		int familyId;

		if (family.familyId == -1) {
			familyId = getNextFamilyId();
		} else {
			familyId = family.familyId;
		}

		if (family.position == -1) {
			if (family.familyLevel == 0) {
				family.position = getNextFamilyPosition();
			} else {
				family.position = getNextFolderPosition(family.parentFamilyId);
			}
		}

		family.familyId = familyId;

		getConnection().execute("INSERT INTO Family (FamilyId, ParentFamilyId, FamilyLevel, Name, Position, Image) " +
				"VALUES (?, ?, ?, ?, ?, ?)")
				.withParameters(familyId, family.parentFamilyId, family.familyLevel, family.name, family.position, family.image)
				.go();
	}

	private int getNextFamilyId() throws ConnectionException {
		// An empty table makes the default 0, so the first id is 1.
		Number number = getConnection().getNumber("SELECT MAX(F.FamilyId) FROM Family F", Integer.valueOf(0)).go();
		return number.intValue() + 1;
	}

	private int getNextFamilyPosition() throws ConnectionException {
		// The maximum runs over every family, not just top-level ones; an empty table gives
		// position 0.
		Number number = getConnection().getNumber("SELECT MAX(F.Position) FROM Family F", Integer.valueOf(-1)).go();
		return number.intValue() + 1;
	}

	private int getNextFolderPosition(int familyId) throws ConnectionException {
		String sql = "SELECT MAX(F.Position) FROM Family F WHERE F.ParentFamilyId = ?";

		Number number = getConnection().getNumber(sql, Integer.valueOf(-1))
				.withParameters(familyId)
				.go();

		return number.intValue() + 1;
	}

	/**
	 * Returns 0 when the family has no products and the maximum comes back null.
	 */
	public int getNextProductPositionInFamily(int familyId) throws ConnectionException {
		String sql = " SELECT MAX(Position) FROM FamilyProduct WHERE FamilyId=?";

		Number number = getConnection().getNumber(sql)
				.withParameters(familyId)
				.go();

		if (number != null) {
			return number.intValue() + 1;
		} else {
			return 0;
		}
	}

	public List<Family> getKioskFamilySelectionList(int priceListId) throws ConnectionException {
		return getKioskFamilySelectionList(priceListId, true);
	}

	public List<Family> getKioskSubFamilySelectionList(int priceListId) throws ConnectionException {
		return getKioskFamilySelectionList(priceListId, false);
	}

	/**
	 * isVisibleInKiosk is true when any ShopKioskFamily row exists for the family. Families hidden
	 * for the price list are excluded, and the flag chooses between top families and all non-top
	 * families.
	 */
	private List<Family> getKioskFamilySelectionList(int priceListId, boolean loadTopLevelFamilies) throws ConnectionException {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT F.FamilyId, COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name,");
		sql.append(" F.Image, COALESCE(SF.FamilyId,0) AS KioskFamilyId, F.ParentFamilyId \n");
		sql.append("   FROM Family F \n");
		sql.append("   LEFT JOIN ShopKioskFamily SF ON (SF.FamilyId = F.FamilyId) \n");
		sql.append("\t  LEFT JOIN FamilyTranslation FT ON FT.LanguageId = ? AND FT.FamilyId = F.FamilyId \n");
		sql.append("\t  LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = ? AND FT2.FamilyId = F.FamilyId \n");

		if (loadTopLevelFamilies) {
			sql.append("WHERE F.ParentFamilyId = -1 \n");
		} else {
			sql.append("WHERE F.ParentFamilyId <> -1 \n");
		}

		sql.append(" AND NOT EXISTS(SELECT PriceListId FROM HiddenFamily WHERE FamilyId=F.FamilyId AND PriceListId=")
				.append(priceListId).append(" )")
				.append("ORDER BY F.Position ");

		return getConnection().query(sql.toString(), set -> {
					Family f = new Family();
					f.familyId = set.getInt("FamilyId");
					f.name = set.getString("Name");
					f.image = set.getBytes("Image");
					f.isVisibleInKiosk = set.getInt("KioskFamilyId") > 0;
					f.parentFamilyId = set.getInt("ParentFamilyId");
					return f;
				}).withParameters(MsgCloud.getLanguageId(), shopLanguageId)
				.go();
	}

	/**
	 * Empties the whole ShopKioskFamily table, not just this shop's rows, then inserts one row per
	 * id, so the list fully replaces the kiosk selection.
	 */
	public void saveShopKioskFamilies(int shopId, List<Integer> families) throws ConnectionException {
		getConnection().execute("DELETE FROM ShopKioskFamily  ").go();

		for (int familyId : families) {
			getConnection().execute("INSERT INTO ShopKioskFamily(ShopId, FamilyId) VALUES (?,?)")
					.withParameters(shopId, familyId)
					.go();
		}
	}

	/**
	 * One update per image; an id that matches no family changes nothing.
	 */
	public void saveFamilyImages(List<ImageEntity> images) throws ConnectionException {
		for (ImageEntity imgEntity : images) {
			getConnection().execute("UPDATE Family SET Image=? WHERE FamilyId=?")
					.withParameters(imgEntity.image, imgEntity.id)
					.go();
		}
	}

	/**
	 * Counts sizes of the family's products where the product itself, or the product behind any of
	 * its modifiers, is in a container. COUNT always returns one row, which get(0) reads.
	 */
	public boolean familyContainsProductsThatRequireContainer(int familyId) throws ConnectionException {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT COUNT(PS.ProductSizeId) as ProductCount " +
				"\nFROM ProductSize PS " +
				"\nINNER JOIN Product P ON P.ProductId = PS.ProductId " +
				"\nINNER JOIN FamilyProduct FP ON FP.ProductId = P.ProductId " +
				"\nLEFT JOIN ProductModifiersGroup PMG ON PMG.ProductSizeId = PS.ProductSizeId " +
				"\nLEFT JOIN Modifier M ON M.ModifiersGroupId = PMG.ModifiersGroupId " +
				"\nLEFT JOIN ProductSize MPS ON MPS.ProductSizeId = M.ProductSizeId " +
				"\nLEFT JOIN Product MP ON MP.ProductId = MPS.ProductId " +
				"\nWHERE (P.IsInContainer = true OR MP.IsInContainer = true) AND FP.FamilyId = ?");

		return 	getConnection().query(sql.toString(), set -> set.getInt("ProductCount") > 0)
				.withParameters(familyId)
				.go().get(0);
	}

	/**
	 * True when any product is marked as in a container.
	 */
	public boolean existsProductThatRequireContainer() throws ConnectionException {
		return 	getConnection().query("SELECT COUNT(P.ProductId) as ProductCount " +
						"\nFROM Product P " +
						"\nWHERE (P.IsInContainer = true) ",
				set -> set.getInt("ProductCount") > 0)
				.go().get(0);
	}

	/**
	 * The first query returns the family id once per in-container product, the second the families
	 * of in-container modifier products. Both are appended, so the result can contain repeats.
	 */
	public List<Integer> getFamiliesWithProductsThatRequireContainer(int familyId) throws ConnectionException {
		List<Integer> familyIds = new ArrayList<>();
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT FP.FamilyId " +
				"\nFROM Product P " +
				"\nINNER JOIN FamilyProduct FP ON FP.ProductId = P.ProductId " +
				"\nWHERE P.IsInContainer = true AND FP.FamilyId = ?");

		familyIds.addAll(getConnection().query(sql.toString(), set -> set.getInt("FamilyId"))
				.withParameters(familyId)
				.go());

		sql = new StringBuilder();

		sql.append("SELECT DISTINCT MFP.FamilyId " +
				"\nFROM ProductSize PS " +
				"\nINNER JOIN Product P ON P.ProductId = PS.ProductId " +
				"\nINNER JOIN FamilyProduct FP ON FP.ProductId = P.ProductId " +
				"\nLEFT JOIN ProductModifiersGroup PMG ON PMG.ProductSizeId = PS.ProductSizeId " +
				"\nLEFT JOIN Modifier M ON M.ModifiersGroupId = PMG.ModifiersGroupId " +
				"\nLEFT JOIN ProductSize MPS ON MPS.ProductSizeId = M.ProductSizeId " +
				"\nLEFT JOIN Product MP ON MP.ProductId = MPS.ProductId " +
				"\nLEFT JOIN FamilyProduct MFP ON MFP.ProductId = MP.ProductId " +
				"\nWHERE MP.IsInContainer = true AND FP.FamilyId = ?");

		familyIds.addAll(getConnection().query(sql.toString(), set -> set.getInt("FamilyId"))
				.withParameters(familyId)
				.go());

		return familyIds;
	}

	/**
	 * In-container products of the family or of any of its direct children, ordered by family
	 * position.
	 */
	public List<Product> getProductsThatRequireContainerByFamily(int familyId) throws ConnectionException {
		String sql  = " SELECT P.ProductId, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, PI.Image, P.BackgroundColor, P.IsSized, P.IsSoldByDosage" +
				"\n FROM Product P" +
				"\n INNER JOIN FamilyProduct FP  ON (FP.ProductId = P.ProductId)" +
				"\n INNER JOIN Family F  ON (FP.FamilyId = F.FamilyId)" +
				"\n LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n" +
				" LEFT JOIN ProductTranslation PT ON PT.LanguageId = ? AND PT.ProductId = P.ProductId \n" +
				"LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ? AND PT2.ProductId = P.ProductId \n" +
				"WHERE P.IsDiscontinued=false AND P.ProductType=1 AND P.IsInContainer = true AND\n" +
				"(FP.FamilyId ="+ familyId + " OR F.ParentFamilyId =" + familyId + ")\n" +
				" ORDER BY FP.Position\n ";

		return getConnection().query(sql,  set -> {
			Product product = new Product();
			product.productId = set.getInt("ProductId");
			product.setName(set.getString("Name"));
			product.image = set.getBytes("Image");
			product.backgroundcolor = set.getLong("BackgroundColor");
			product.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
			product.isSoldByDosage = set.getBoolean("IsSoldByDosage");
			return product;
		}).withParameters(MsgCloud.getLanguageId(), shopLanguageId).go();
	}

	/**
	 * One grouped query gives each product its count of sold, non-discontinued sizes and its kcal
	 * range. Products with no such sizes get no row and keep their previous sizeCount. An empty
	 * list returns early, so no empty IN list is built. The mapper writes into productsHash and
	 * returns null.
	 */
	public void fillProductSizeIdsAndKcals(List<FamilyProduct> latestProducts, final HashMap<Integer, FamilyProduct> productsHash) throws ConnectionException {
		if (latestProducts.size() <= 0)
			return;

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ProductId, COUNT(ProductSizeId) as Sizes, MIN(KCal) as MinKcal, MAX(Kcal) as MaxKcal ");
		sql.append(" FROM ProductSize \n");

		sql.append(" WHERE IsDiscontinued=false AND IsSold = true AND ProductId IN (");

		for(int i = 0; i < latestProducts.size(); i++) {
			if (i > 0) {
				sql.append(",");
			}

			sql.append(latestProducts.get(i).productId);
		}

		sql.append(") GROUP BY ProductId");

		getConnection().query(sql.toString(), set -> {
			int productId = set.getInt("ProductId");
			FamilyProduct fp = productsHash.get(productId);
			if (fp != null) {
				fp.sizeCount = set.getInt("Sizes");
				fp.fillKcals(set.getInt("MinKcal"), set.getInt("MaxKcal"));
			}
			
			return null;
		}).go();
	}
	
	/**
	 * Shared base select with two placeholders, the requested language then the shop language,
	 * bound in that order by every caller. NULLIF turns empty translations into NULL so they fall
	 * through. Example: FT.Name '' and FT2.Name NULL resolve to F.Name.
	 */
	private String getFamilyTranslatedSql() {
		return "SELECT F.FamilyId,F.ParentFamilyId,F.FamilyLevel,F.Position,F.Image, \n" +
				"COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name FROM Family F \n" +
				"LEFT JOIN FamilyTranslation FT ON FT.LanguageId = ? AND FT.FamilyId = F.FamilyId \n" +
				"LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = ? AND FT2.FamilyId = F.FamilyId \n";
	}	

	// IDaoFamily's forms

	public List<Family> getAllFamiliesWithSubFamilies() throws ConnectionException {
		// An empty search text returns every family.
		return getAllFamiliesWithSubFamilies("");
	}

	/** The family's prices in the price list. */
	public List<Price> getPricesByFamily(int familyId, int priceListId) throws ConnectionException {
		return getPricesByFamily(familyId, priceListId, false);
	}

	/** Takes the product out of whatever family holds it. */
	public void deleteProductFromFamily(int productId) throws ConnectionException {
		getConnection().execute(" DELETE FROM FamilyProduct WHERE ProductId=?").withParameters(productId).go();
	}

	public void saveFamily(Family family) throws ConnectionException {
		// A single family with no deletions, so it is inserted or updated according to its isNew
		// and isModified flags.
		saveFamilies(Collections.singletonList(family), new ArrayList<Integer>());
	}

	/** A page of the top families in the user's language, none hidden. */
	public Page<Family> loadFamilyPage(int pageSize, int currentPage) throws ConnectionException {
		// Arguments are reordered for the four-argument form, and price list 0 means only families
		// hidden for list 0 are left out.
		return loadFamilyPage(currentPage, pageSize, MsgCloud.getLanguageId(), 0);
	}

	/** A page of the family's products and sub-families in the user's language, menus included. */
	public Page<FamilyProduct> loadFamilyProductsPage(int familyId, int pageSize, int currentPage, boolean orderByPosition, boolean mustUpdateSelectProduct, int shopId) throws ConnectionException {
		// Passes price list 0 with menus included. That adds no price-list join, and prices are
		// read from list 0.
		return loadFamilyProductsPage(familyId, currentPage, pageSize, 0, true, MsgCloud.getLanguageId());
	}
}
