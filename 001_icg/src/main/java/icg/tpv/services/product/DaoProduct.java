/*
 * Reads and writes product catalogue rows through the connection that DaoBase supplies, and maps
 * result rows into Product, ProductSize, Price and related entities: products, their sizes,
 * prices, bar codes, references, images, allergens, weights and modifier groups. Product names are
 * resolved by a three-step fallback: a translation in a requested language, then a translation in
 * the shop's language (computed once in the constructor), then the product's own name. The listing
 * path runs getProductPages, which tries a bar code search first and otherwise a general query,
 * removes duplicate products, attaches one price per product and splits the result into pages,
 * capped at 500 products. The image, allergen and weight writes first count existing rows to
 * choose between UPDATE and INSERT.
 */
package icg.tpv.services.product;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.Page;
import icg.tpv.entities.allergen.AllergensHelper;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductModifiersGroup;
import icg.tpv.entities.product.ProductSituation;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductWeight;
import icg.tpv.entities.product.Reference;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.mappers.BarCodeMapper;
import icg.tpv.mappers.PriceMapper;
import icg.tpv.mappers.ProductMapper;
import icg.tpv.mappers.ProductSizeMapper;
import icg.tpv.services.DaoBase;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Product data access built on DaoBase's connection. The two language ids are fixed when the
 * object is built. Methods that use posLanguageId (getProduct(int) and getProductForInventory)
 * keep the language from construction time. Most other name lookups call MsgCloud.getLanguageId()
 * on each call, so they follow the current user's language. The shop language is the second step
 * of every COALESCE name fallback in this class.
 */
public class DaoProduct extends DaoBase implements icg.tpv.services.api.IDaoProduct {
	/**
	 * Not final because the constructor assigns it in both the try and the catch branch. It is
	 * read by nearly every translated query as the fallback language.
	 */
	private int shopLanguageId;
	/**
	 * Used only by getFullProduct to resolve the product's family and parent family.
	 */
	private final DaoFamily daoFamily;
	/**
	 * Used only by getFullProduct to load the sale taxes (kind 1) and the purchase taxes (kind 2).
	 */
	private final DaoTax daoTax;
	/**
	 * The configured POS language, read once. getProduct(int) and getProductForInventory use it as
	 * their first translation language.
	 */
	private final int posLanguageId;

	@Inject
	public DaoProduct(ITransactionManager transactionManager,
					  DaoFamily daoFamily,
					  DaoTax daoTax,
					  DaoConfiguration daoConfiguration,
					  DaoShop daoShop) {
		super(transactionManager);
		this.daoFamily = daoFamily;
		this.daoTax = daoTax;
		posLanguageId = daoConfiguration.getLanguageId();

		// Any exception while reading the configured shop, including a failure on the returned
		// object, leaves English as the shop language. Construction therefore never fails on this
		// lookup, and name fallbacks still have a second language to try.
		try {
			shopLanguageId = daoShop.getShopById(daoConfiguration.getShopId()).languageId;
		} catch (Exception e) {
			shopLanguageId = Language.ENGLISH.getId();
		}
	}

	public int getProductIdByProductSizeId(int productSizeId) throws ConnectionException {
		// Maps a size id to its owning product by a single scalar lookup. The number from go() is
		// unboxed directly, with no default or custom message, unlike getProductIdFromProductSize.
		String sql = "SELECT ProductId FROM ProductSize WHERE ProductSizeId=?";

		return getConnection().getNumber(sql)
				.withParameters(productSizeId)
				.go().intValue();
	}

	//Returns the products whose bar code matches the main filter, or null if there are none.
	private List<Product> getProductsByBarCode(ProductFilter filter) throws ConnectionException {

		//first we search for barcodes in Barcode and ProductSize tables.
		String sql = " SELECT PS.ProductId, PS.ProductSizeId FROM ProductSize PS "
				+ " LEFT JOIN BarCode BC ON BC.ProductSizeId = PS.ProductSizeId "
				+ " WHERE BC.BarCode LIKE ? OR ps.BarCode LIKE ? ";

		// The LEFT JOIN yields one row per extra bar code of a size, so the same size and product
		// can appear several times. Both placeholders receive filter.mainFilter unchanged, so the
		// text can match either the BarCode table or the size's own BarCode column, and any LIKE
		// wildcards the caller put in it take effect.
		List<ProductSize> productSizes = getConnection().query(sql, set -> {
			ProductSize productSize = new ProductSize();
			productSize.productId = set.getInt("ProductId");
			productSize.productSizeId = set.getInt("ProductSizeId");
			return productSize;
		}).withParameters(filter.mainFilter, filter.mainFilter).go();

		ArrayList<Product> products = null;
		//we have productSizeIds. We're going to load products.
		if (productSizes != null && !productSizes.isEmpty()) {
			// One placeholder is added per matched size row, so a product with two matching sizes
			// contributes its id twice. The IN list tolerates repeats, and the GROUP BY below
			// still yields one row per product.
			List<Object> filterParameters = new ArrayList<>();
			StringBuilder productIds = new StringBuilder();
			for (ProductSize productSize : productSizes) {
				if (productIds.length() > 0)
					productIds.append(",");

				filterParameters.add(productSize.productId);
				productIds.append("?");
			}

			// Grouping by product with MIN(R.Reference) collapses several Reference rows into the
			// lowest one. ProductExtra type 2 carries the encoded allergens. Discontinued products
			// drop out here: if every match is discontinued, items is empty, products stays null,
			// and getProductPages falls back to its general query.
			sql = " SELECT P.ProductId, P.Name AS Name, P.IsSized, P.IsSoldByDosage, MIN(R.Reference) AS Reference, "
					+ " UTF8TOSTRING(PX.`Value`) AS Allergens, P.Reference as ProductReference, P.BackgroundColor "
					+ " FROM Product P "
					+ " LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) "
					+ "  LEFT JOIN Reference R ON (R.ProductId = P.ProductId) "
					+ " WHERE (P.IsDiscontinued=false) AND P.ProductId IN (" + productIds.toString() + ") "
					+ "GROUP BY P.ProductId, P.Name, P.IsSized, P.IsSoldByDosage, "
					+ " UTF8TOSTRING(PX.`Value`), P.Reference, P.BackgroundColor "
					+ "ORDER BY P.Name ";

			List<Product> items = getConnection().query(sql, set -> {
				Product product = new Product();
				product.productId = set.getInt("ProductId");
				product.setName(set.getString("Name"));
				// A product sold by dosage is also treated as sized, so callers offer size
				// selection for it.
				product.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
				product.isSoldByDosage = set.getBoolean("IsSoldByDosage");
				product.reference = new Reference();
				product.reference.setReference(set.getString("Reference"));
				product.productReference = set.getString("ProductReference");
				product.codedAllergens = set.getString("Allergens");
				product.backgroundcolor = set.getInt("BackgroundColor");

				// This path never reads UnavailableProducts, so every bar code match is reported
				// as available, unlike the general query in getProductPages.
				product.isUnavailable = false;
				//we will make sure that product has only one of the productSizes
				ProductSize productSize = new ProductSize();
				productSize.productId = product.productId;

				//get the corresponding productSizeId
				for (ProductSize pSize : productSizes) {
					if (pSize.productId == product.productId) {
						productSize.productSizeId = pSize.productSizeId;
						break;
					}
				}
				product.getSizes().add(productSize);
				return product;

			}).withParameters(filterParameters.toArray()).go();

			//we can't have the same product twice.
			if (items != null && items.size() > 0) {
				// The cast holds because getNotRepeatedProducts builds an ArrayList. Passing false
				// skips size merging, since each product already holds its single matched size.
				// The call is still needed because it fills productAllergensSet from
				// codedAllergens.
				products = (ArrayList<Product>) getNotRepeatedProducts(items, false);

				//now we need those prices
				List<Price> prices = null;
				try {
					// The price list id is appended after the product ids, so the bound values
					// follow the placeholder order: the ids fill the IN list and the final value
					// fills PriceListId = ?. The same productIds placeholder string is reused so
					// that the counts match.
					filterParameters.add(filter.priceListId);
					sql = " SELECT PR.ProductId, PR.ProductSizeId, PR.Price, PR.OfferPrice, PR.OfferStartDate, PR.OfferEndDate "
							+ " FROM Price PR "
							+ " WHERE PR.ProductId IN (" + productIds.toString() + ") AND PR.PriceListId = ?";

					prices = getConnection().query(sql, set1 -> {
						Price price = new Price();
						price.productId = set1.getInt("ProductId");
						price.productSizeId = set1.getInt("ProductSizeId");
						price.setOfferStartDate(set1.getDate("OfferStartDate"));
						price.setOfferEndDate(set1.getDate("OfferEndDate"));
						price.setPrice(set1.getBigDecimal("Price"));
						price.setOfferPrice(set1.getBigDecimal("OfferPrice"));
						return price;
					}).withParameters(filterParameters.toArray()).go();
				} catch (Exception ignored) {
					//prices stay unassigned
				}

				if (prices != null) {
					for (Product product : products) {
						assignPriceToProduct(product, prices);
					}
				}
			}
		}
		// The result is null when nothing matched or every match was discontinued, which is the
		// signal getProductPages uses to run the general search.
		return products;
	}

	//Returns the products matching the filter, split into pages.
	public List<Page<Product>> getProductPages(ProductFilter filter, int maxRowsPerPage, boolean collectImages) throws ConnectionException {

		// products stays null until one of the two searches fills it. The bar code path takes
		// priority only when the filter reports a main filter.
		List<Product> products = null;
		List<Price> prices = null;
		List<Page<Product>> resultPages = null;

		//If there's a filter attached, let's search those products first
		if (filter.isFilteredByMainFilter()) {
			products = getProductsByBarCode(filter);
		}

		// A non-null bar code result skips the whole general search, including images,
		// IsUnavailable and the merging of several sizes into one product.
		if (products == null) {
			// DaoProductSQLHelper builds both the SQL and its parameters from the filter. Each
			// result row carries one ProductSizeId, so a product with several sizes arrives as
			// several rows, one per size.
			String sql = DaoProductSQLHelper.getProductsSelectSQL(filter, collectImages);
			// The row mapper fills only listing fields. Sizes carry just their ids, and the image
			// is read only when collectImages asks for it, so the Image column is read only in
			// that case.
			products = getConnection().query(sql, set -> {
				Product product = new Product();
				product.productId = set.getInt("ProductId");
				product.setName(set.getString("Name"));
				product.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
				product.isSoldByDosage = set.getBoolean("IsSoldByDosage");
				product.reference = new Reference();
				product.reference.setReference(set.getString("Reference"));
				product.productReference = set.getString("ProductReference");
				product.codedAllergens = set.getString("Allergens");
				product.isUnavailable = set.getBoolean("IsUnavailable");

				//we load the productSizeId always
				ProductSize productSize = new ProductSize();
				productSize.productId = product.productId;
				productSize.productSizeId = set.getInt("ProductSizeId");
				product.getSizes().add(productSize);

				product.backgroundcolor = set.getInt("BackgroundColor");
				if (collectImages) {
					product.image = set.getBytes("Image"); //there may be images
				}
				return product;
			}).withParameters(DaoProductSQLHelper.getProductsSelectParameters(filter)).go();

			//Sort by name, ignoring case
			Collections.sort(products, (product0, product1) ->
					product0.getName().compareToIgnoreCase(product1.getName()));
			// Removing duplicates after the sort keeps the name order. Passing true merges the
			// sizes of repeated rows into the first Product: rows (7, size 70) and (7, size 71)
			// become one product 7 with sizes 70 and 71.
			products = getNotRepeatedProducts(products, true);

			// The prices come from a separate query keyed by the same filter. A failure is
			// swallowed so the listing still returns, without price data.
			try {
				sql = DaoProductSQLHelper.getProductPricesSQL(filter);
				prices = getConnection().query(sql, set -> {
					Price price = new Price();
					price.productId = set.getInt("ProductId");
					price.productSizeId = set.getInt("ProductSizeId");
					price.setOfferStartDate(set.getDate("OfferStartDate"));
					price.setOfferEndDate(set.getDate("OfferEndDate"));
					price.setPrice(set.getBigDecimal("Price"));
					price.setOfferPrice(set.getBigDecimal("OfferPrice"));
					return price;
				}).withParameters(DaoProductSQLHelper.getProductPricesParameters(filter)).go();
			} catch (Exception ignored) {
				//prices stay unassigned
			}

			// Each product receives its first matching price row, with any active simple offer
			// applied, or zero when it has none.
			if (prices != null) {
				for (Product product : products) {
					assignPriceToProduct(product, prices);
				}
			}

		}
		// Both search paths end here, so the 500-product cap and the page size apply to either
		// result.
		resultPages = paginateProducts(products, maxRowsPerPage);

		return resultPages;
	}

	/**
	 * Splits rows into consecutive pages of maxRowsPerPage, keeping at most the first 500 rows.
	 * For 23 rows and 10 per page the result is pages 0, 1 and 2 holding 10, 10 and 3 products,
	 * each with totalPages 3. For 1200 rows only 500 are kept, giving 50 pages of 10.
	 */
	private List<Page<Product>> paginateProducts(List<Product> rows, int maxRowsPerPage) {
		List<Page<Product>> resultPages = new ArrayList<>();

		// We can show only 500 products...
		int numProducts = Math.min(rows.size(), 500);
		// This is a ceiling division. 23 / 10 gives 2, and the remainder 3 adds one more page, for
		// 3.
		int totalPages = numProducts / maxRowsPerPage;
		if (numProducts % maxRowsPerPage != 0) {
			totalPages++;
		}

		int numPage = 0;
		// The first page is created before the loop, so an empty input still returns one empty
		// page. Its totalPages and numPage are never set here.
		Page<Product> page = new Page<>();
		resultPages.add(page);
		for (int row = 0; row < numProducts; row++) {
			Product product = rows.get(row);

			// A new page starts only when the current one is already full, so pages fill in order
			// and only the last one can be short.
			if (resultPages.get(numPage).elements.size() >= maxRowsPerPage) {
				page = new Page<>();
				resultPages.add(page);
				numPage++;
			}

			resultPages.get(numPage).elements.add(product);
			// Every product rewrites its page's totalPages and zero-based numPage with the same
			// values, so a page's fields are set by its first element.
			resultPages.get(numPage).totalPages = totalPages;
			resultPages.get(numPage).numPage = numPage;

		}
		return resultPages;
	}

	/**
	 * Light lookup used for inventory: name plus department, subdepartment and brand ids. The name
	 * falls back from the POS language to the shop language to Product.Name, and NULLIF turns an
	 * empty translation into NULL so COALESCE skips it. For example, PT.Name '' and PT2.Name
	 * 'Café' give 'Café'.
	 */
	public Product getProductForInventory(int productId) throws ConnectionException {
		//We need the product name always, regardless of the product has a translation or not
		String sql = "SELECT P.ProductId, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, P.DepartmentId, P.SubDepartmentId, P.ProductBrandId FROM Product P \n"
				+ " LEFT JOIN ProductTranslation PT ON PT.LanguageId = " + posLanguageId + " AND PT.ProductId = P.ProductId \n"
				+ " LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = " + shopLanguageId + " AND PT2.ProductId = P.ProductId \n"
				+ " WHERE P.ProductId = ?";

		Product product = getConnection().getEntity(sql, rs -> {
			Product p = new Product();
			p.productId = rs.getInt("ProductId");
			p.setName(rs.getString("Name"));
			p.departmentId = rs.getInt("DepartmentId");
			p.subDepartmentId = rs.getInt("SubDepartmentId");
			p.productBrandId = rs.getInt("ProductBrandId");
			return p;
		}).withParameters(productId).go();

		return product;
	}

	/**
	 * getProduct returns a new Product instead of null when no row exists, so existence is judged
	 * by its productId being positive. A connection failure is printed and reported as not
	 * existing.
	 */
	public boolean existsProduct(int productId) {
		try {
			return getProduct(productId).productId > 0;
		} catch (ConnectionException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * Method getProduct: Gets the product data without the product sizes. 
	 */
	public Product getProduct(int productId) throws ConnectionException {
		// Uses the POS language fixed at construction, not MsgCloud's current language.
		return getProduct(productId, posLanguageId);
	}

	/*
	 * Method getProduct: Gets the product data without the product sizes. 
	 */
	public Product getProduct(int productId, int languageId) throws ConnectionException {

		//We need the product name always, regardless of the product has a translation or not
		String sql = "SELECT P.ProductId, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, P.IsSized, P.IsSoldByDosage, P.MeasuringUnitId, P.SizeTableId, P.UseStock, \n "
				+ " P.IsMenu, P.IsCombo, P.IsSoldByWeight, P.IsKit,  PI.Image, P.IsInContainer, P.Reference, P.AllowDiscounts, \n "
				+ " P.IsBonus, P.BonusUnits, P.BonusValidityDays, PT.Ingredients, PT.Description, P.KitchenOrder, P.CentralProductId, \n "
				+ " UTF8TOSTRING(PX.`Value`) AS Allergens, P.Duration, P.PrintMode, IX.`Value` as BigImage , \n "
				+ " COALESCE(MU.Factor, 1) AS MeasuringUnitFactor, MU.Name AS MeasuringUnitName, MU.MeasuringFamilyId, \n "
				+ " P.IsTaxExcluded \n"
				+ "FROM Product P \n"
				+ "LEFT JOIN ProductTranslation PT ON PT.LanguageId = " + languageId + " AND PT.ProductId = P.ProductId \n"
				+ "LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = " + shopLanguageId + " AND PT2.ProductId = P.ProductId \n"
				+ "LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n"
				+ "LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) \n"
				+ "LEFT JOIN ProductExtra IX ON (IX.ProductId = P.ProductId AND IX.Type=1) \n"
				+ "LEFT JOIN MeasuringUnit MU ON (P.MeasuringUnitId = MU.MeasuringUnitId) \n"
				+ "WHERE P.ProductId = ?";

		// The name uses the usual three-step fallback, but Ingredients and Description come only
		// from the requested language's translation row. They are null when that language has no
		// row, even if the shop language has one. The type 1 ProductExtra value becomes bigImage,
		// and type 2 becomes the encoded allergens.
		Product product = getConnection().getEntity(sql, set -> {
			Product product1 = new Product();
			product1.productId = set.getInt("ProductId");
			product1.setName(set.getString("Name"));
			product1.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
			product1.isSoldByDosage = set.getBoolean("IsSoldByDosage");
			product1.measuringUnitId = set.getInt("MeasuringUnitId");
			product1.isMenu = set.getBoolean("IsMenu");
			product1.isCombo = set.getBoolean("IsCombo");
			product1.isSoldByWeight = set.getBoolean("IsSoldByWeight");
			// Reading the column through getObject keeps a NULL SizeTableId as null rather than 0,
			// which getInt would return.
			Number sizeTableId = (Number) set.getObject("SizeTableId");
			product1.sizeTableId = (sizeTableId == null ? null : sizeTableId.intValue());
			product1.useStock = set.getBoolean("UseStock");
			product1.isKit = set.getBoolean("IsKit");
			product1.image = set.getBytes("Image");
			product1.bigImage = set.getBytes("BigImage");

			product1.codedAllergens = set.getString("Allergens");
			product1.duration = set.getInt("Duration");
			product1.printMode = set.getInt("PrintMode");
			product1.setMeasuringUnitName(set.getString("MeasuringUnitName"));
			// COALESCE in the SQL makes the factor 1 for products without a measuring unit, so
			// multiplying by it leaves quantities unchanged.
			product1.setMeasuringUnitFactor(set.getBigDecimal("MeasuringUnitFactor"));
			product1.measuringFamilyId = set.getInt("MeasuringFamilyId");
			product1.isInContainer = set.getBoolean("IsInContainer");
			product1.productReference = set.getString("Reference");
			product1.isBonus = set.getBoolean("IsBonus");
			product1.bonusUnits = set.getInt("BonusUnits");
			product1.bonusValidityDays = set.getInt("BonusValidityDays");
			product1.ingredients = set.getString("Ingredients");
			product1.description = set.getString("Description");
			product1.kitchenOrder = set.getInt("KitchenOrder");
			product1.centralProductId = set.getInt("CentralProductId");
			product1.allowDiscounts = set.getBoolean("AllowDiscounts");
			product1.isTaxExcluded = set.getBoolean("IsTaxExcluded");
			return product1;
		}).withParameters(productId).go();

		// A missing product yields an empty Product rather than null. existsProduct and
		// getTableServiceProduct depend on getting an object back.
		if (product == null) {
			product = new Product();
		}

		return product;
	}

	/**
	 * Keeps the first Product seen for each productId, in input order, and decodes its allergen
	 * string into productAllergensSet. Later duplicates are dropped. With saveProductSizes true,
	 * their sizes are first appended to the kept product, so no size is lost.
	 */
	private List<Product> getNotRepeatedProducts(List<Product> products, boolean saveProductSizes) {
		HashMap<Integer, Product> hashProducts = new HashMap<>();
		List<Product> items = new ArrayList<>();

		for (Product product : products) {
			if (!hashProducts.containsKey(product.productId)) {
				hashProducts.put(product.productId, product);
				items.add(product);
				product.productAllergensSet = AllergensHelper.getAllergens(product.codedAllergens);
			} else {
				//only if necessary (saveProductSizes == true) we will save the set of productSizes
				if (saveProductSizes) {
					Product savedProduct = hashProducts.get(product.productId);
					savedProduct.getSizes().addAll(product.getSizes());
				}
			}
		}
		return items;
	}

	/*
	 * Method getProductIdByProductType: returns the lowest product id of the given product type, or 0.
	 */
	public int getProductIdByProductType(int productType) throws ConnectionException {
		// The default 0 passed to getNumber is what the method returns when no product has this
		// type, as the comment above states.
		String sql = "SELECT MIN(ProductId) FROM Product WHERE ProductType = ?";
		return ((Number) getConnection().getNumber(sql, 0)
				.withParameters(productType)
				.go()).intValue();
	}

	/*
	 * Method getProductWithSizesAndPrices: it is used to get the product with its sizes, prices and bar codes for the given price list.
	 */
	public Product getProductWithSizesAndPrices(int productId, int priceListId) throws ConnectionException {

		// The user language is read at call time. The shop language is copied from the field into
		// a local of the same name that the query string uses.
		int languageId = MsgCloud.getLanguageId();
		int shopLanguageId = this.shopLanguageId;

		String query = " SELECT P.ProductId,P.ProductType,COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, P.BackgroundColor, P.IsSized, P.IsSoldByDosage, \n"
				+ " P.MeasuringUnitId, P.SizeTableId,P.UseStock, P.IsKit, P.StockBySize,P.IsMenu, P.IsCombo, P.IsSold, \n"
				+ " P.IsSoldByWeight, P.IsPurchased, P.KitchenOrder, P.IsEBT, P.TaxCategory, P.Duration, P.IsInContainer, \n"
				+ " P.IsBonus, P.BonusUnits, P.BonusValidityDays, P.CentralProductId, PT.Ingredients, PT.Description, \n"
				+ " COALESCE(MU.Factor, 1) AS MeasuringUnitFactor, MU.Name AS MeasuringUnitName, MU.MeasuringFamilyId, \n"
				+ " P.Reference, P.ProviderId, P.IsTaxExcluded \n"
				+ " FROM Product P \n"
				+ " LEFT JOIN ProductTranslation PT ON PT.LanguageId = " + languageId + " AND PT.ProductId = P.ProductId \n"
				+ " LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = " + shopLanguageId + " AND PT2.ProductId = P.ProductId \n"
				+ " LEFT JOIN MeasuringUnit MU ON (P.MeasuringUnitId = MU.MeasuringUnitId) \n"
				+ " WHERE P.ProductId = ?";

		Product product = getConnection().getEntity(query, rs -> {
			Product prod = new Product();
			prod.productId = rs.getInt("ProductId");
			prod.productType = rs.getInt("ProductType");
			prod.setName(rs.getString("Name"));
			prod.backgroundcolor = rs.getLong("BackgroundColor");
			prod.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
			prod.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
			prod.measuringUnitId = rs.getInt("MeasuringUnitId");
			prod.setMeasuringUnitName(rs.getString("MeasuringUnitName"));
			prod.setMeasuringUnitFactor(rs.getBigDecimal("MeasuringUnitFactor"));
			prod.measuringFamilyId = rs.getInt("MeasuringFamilyId");
			prod.isMenu = rs.getBoolean("IsMenu");
			prod.isCombo = rs.getBoolean("IsCombo");
			prod.isSold = rs.getBoolean("IsSold");
			prod.isSoldByWeight = rs.getBoolean("IsSoldByWeight");
			prod.isPurchased = rs.getBoolean("IsPurchased");
			prod.stockBySize = rs.getBoolean("StockBySize");
			prod.kitchenOrder = rs.getInt("KitchenOrder");
			prod.isEbt = rs.getBoolean("IsEbt");
			prod.taxCategory = rs.getInt("TaxCategory");
			prod.duration = rs.getInt("Duration");
			// Here a SizeTableId of zero or below is also treated as "no size table" and becomes
			// null, whereas getProduct maps only a NULL column to null.
			prod.sizeTableId = rs.getInt("SizeTableId") > 0 ? rs.getInt("SizeTableId") : null;
			prod.useStock = rs.getBoolean("UseStock");
			prod.isKit = rs.getBoolean("IsKit");
			prod.isInContainer = rs.getBoolean("IsInContainer");
			prod.productReference = rs.getString("Reference");
			prod.productProviderId = rs.getInt("ProviderId");
			prod.isBonus = rs.getBoolean("IsBonus");
			prod.bonusUnits = rs.getInt("BonusUnits");
			prod.bonusValidityDays = rs.getInt("BonusValidityDays");
			prod.centralProductId = rs.getInt("CentralProductId");
			prod.isTaxExcluded = rs.getBoolean("IsTaxExcluded");

			return prod;
		}).withParameters(productId).go();

		// When no product row exists, null is returned and none of the size, price or bar code
		// queries run.
		if (product != null) {
			query = new StringBuilder()
					.append(" SELECT PS.ProductSizeId, PS.ProductId, PS.Name, PS.Position, PS.IsDiscontinued, \n")
					.append(" PS.Visibility, PS.KCal, PS.MeasuringFormatId, PS.IsCostStockReference, \n")
					.append(" PS.IsSold, PS.IsPurchased, PS.Tare, \n")
					.append(" MF.Measure AS FormatMeasure, MF.MeasuringUnitId, MU.Name AS MeasuringUnitName, MU.Factor AS MeasuringUnitFactor, \n")
					.append(" PS.BarCode, PS.DimensionValueId1, PS.DimensionValueId2, PS.DimensionValueId3, PS.DimensionValueId4, PS.DimensionValueId5, \n")
					.append(" PS.LastPurchaseDate, PS.ProductDepositSizeId, DV.DimensionValueId AS ColorId, DV.Name AS ColorName, DV.Color, \n")
					.append(" PS.CentralProductSizeId, DV1.Name AS DimVal1Name \n")
					.append(" FROM ProductSize PS \n")
					.append(" LEFT JOIN MeasuringFormat MF ON (PS.MeasuringFormatId = MF.MeasuringFormatId) \n")
					.append(" LEFT JOIN MeasuringUnit MU ON (MF.MeasuringUnitId = MU.MeasuringUnitId) \n")
					.append(" LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = PS.DimensionValueId1 ) \n")
					.append(" LEFT JOIN DimensionValue DV ON (PS.DimensionValueId2 = DV.DimensionValueId) \n")
					.append(" WHERE PS.ProductId = ? AND PS.IsDiscontinued=false \n")
					.append(" ORDER BY PS.Position").toString();

			// Only non-discontinued sizes are loaded, in Position order. The productId of each
			// size is taken from the argument rather than from the row.
			List<ProductSize> productSizes = getConnection().query(query, set -> {
				ProductSize productSize = new ProductSize();
				productSize.productId = productId;
				productSize.productSizeId = set.getInt("ProductSizeId");
				productSize.setName(set.getString("Name"));
				productSize.position = set.getInt("Position");
				productSize.discontinued = set.getBoolean("IsDiscontinued");
				productSize.visibility = set.getInt("Visibility");
				productSize.Kcal = set.getInt("KCal");
				productSize.isCostStockReference = set.getBoolean("IsCostStockReference");
				productSize.measuringFormatId = set.getInt("MeasuringFormatId");
				productSize.formatMeasure = set.getBigDecimal("FormatMeasure");
				productSize.measuringUnitName = set.getString("MeasuringUnitName");
				productSize.measuringUnitId = set.getInt("MeasuringUnitId");
				productSize.measuringUnitFactor = set.getBigDecimal("MeasuringUnitFactor");
				productSize.isSold = set.getBoolean("IsSold");
				productSize.isPurchased = set.getBoolean("IsPurchased");
				//Bar code of the product size
				productSize.productBarCode = set.getString("BarCode");
				productSize.colorId = set.getInt("ColorId");
				productSize.colorName = set.getString("ColorName");
				productSize.color = set.getString("Color");
				productSize.dimensionValue1Name = set.getString("DimVal1Name");
				//Dimension variants
				productSize.dimensionValueId1 = set.getInt("DimensionValueId1");
				productSize.dimensionValueId2 = set.getInt("DimensionValueId2");
				productSize.dimensionValueId3 = set.getInt("DimensionValueId3");
				productSize.dimensionValueId4 = set.getInt("DimensionValueId4");
				productSize.dimensionValueId5 = set.getInt("DimensionValueId5");

				//Deposits
				productSize.tare = set.getBigDecimal("Tare");
				productSize.productDepositSizeId = set.getInt("ProductDepositSizeId");
				productSize.centralProductSizeId = set.getInt("CentralProductSizeId");
				return productSize;

			}).withParameters(productId).go();

			// Sizes are attached before prices and bar codes are resolved. Those steps mutate the
			// same ProductSize objects, so the product sees the results.
			product.setSizes(productSizes);

			//Now we bring the prices for each product size.
			query = new StringBuilder()
					.append("SELECT PriceListId, ProductId, ProductSizeId, Price, Discount, OfferStartDate, OfferEndDate, OfferPrice, \n")
					.append(" OfferDiscount, OfferId, OfferType, Buying, Got, OfferStartDate2, OfferEndDate2, OfferPrice2, \n")
					.append(" OfferDiscount2, OfferId2, OfferType2, Buying2, Got2 ")
					.append("FROM Price \n")
					.append("WHERE PriceListId = ? AND ProductId= ?").toString();

			// All prices for this product in the requested price list, each possibly tied to a
			// different size.
			List<Price> prices = getConnection().query(query, PriceMapper.INSTANCE)
					.withParameters(priceListId, productId).go();

			//Now we have to assign the price of each size of the product. If there's no price for a size we will create an empty price object.
			for (ProductSize productSize : productSizes) {
				boolean sizeHasPrice = false;
				for (Price price : prices) {
					if (price.productSizeId == productSize.productSizeId) {
						productSize.price = price;
						sizeHasPrice = true;
					}
				}

				// A size with no price in this list gets a zero Price flagged as new, with its
				// product, size and price list ids set, so a caller saving it knows it must be
				// inserted rather than updated.
				if (!sizeHasPrice) {
					//we will create an empty price object
					Price price = new Price();
					price.setNew(true);
					price.productId = productId;
					price.productSizeId = productSize.productSizeId;
					price.priceListId = priceListId;
					price.setPrice(BigDecimal.ZERO);
					productSize.price = price;
				}
			}

			// We have to save all the compatible barCodes for each product size.
			query = new StringBuilder()
					.append("SELECT B.BarCodeId, B.ProductSizeId, B.BarCode, B.DefaultUnits \n")
					.append("FROM ProductSize P \n")
					.append("INNER JOIN Product PR ON (PR.ProductId=P.ProductId AND PR.ProductType=1) \n")
					.append("INNER JOIN BarCode B ON (P.ProductSizeId = B.ProductSizeId) \n")
					.append("WHERE PR.ProductId=?").toString();

			List<BarCode> barCodes = getConnection().query(query, BarCodeMapper.INSTANCE)
					.withParameters(productId).go();
			for (BarCode barCode : barCodes) {
				for (ProductSize productSize : productSizes) {
					if (barCode.productSizeId == productSize.productSizeId) {
						// Bar codes just read from the database are marked as neither new nor
						// modified, so a later save does not write them back unchanged.
						barCode.setNew(false);
						barCode.setModified(false);
						productSize.getBarCodes().add(barCode);
					}
				}
			}

		}
		return product;
	}

	/* 
	 * Returns the bar code of the product size. If the product size has none, the bar code is taken from the BarCode table.
	 */
	public String getBarCode(int productSizeId) throws ConnectionException {

		String sql = "SELECT BarCode FROM ProductSize WHERE ProductSizeId =? ";
		// getString is given "" as its default. If the size's own BarCode column is empty, the
		// BarCode table is tried next. For example, a size with no column value but a BarCode row
		// '8412345' returns '8412345'.
		String barCode = getConnection().getString(sql, "")
				.withParameters(productSizeId).go();

		if (barCode == null || barCode.isEmpty()) {
			sql = "SELECT BarCode FROM BarCode WHERE ProductSizeId =? ";
			barCode = getConnection().getString(sql, "")
					.withParameters(productSizeId).go();
		}

		return barCode;
	}

	public String getColorName(int productSizeId) throws ConnectionException {
		// DimensionValueId2 is the dimension this class treats as colour; it is aliased ColorId
		// elsewhere. The LEFT JOIN lets a size without that dimension return a null name.
		String sql = " SELECT DV.Name AS ColorName FROM ProductSize P "
				+ " LEFT JOIN DimensionValue DV ON "
				+ " (P.DimensionValueId2 = DV.DimensionValueId) WHERE P.ProductSizeId = ?";

		return getConnection().getString(sql)
				.withParameters(productSizeId)
				.go();
	}

	/**
	 * The image is looked up by size but belongs to the product, so every size of a product
	 * returns the same image. The LEFT JOIN yields a null image when none is stored.
	 */
	public byte[] getProductImage(int productSizeId) throws ConnectionException {

		String sql = "SELECT PI.Image \n"
				+ "FROM ProductSize PS \n"
				+ "INNER JOIN Product P ON (P.ProductId = PS.ProductId) \n"
				+ "LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n"
				+ "WHERE (PS.ProductSizeId = ?)";

		Product product = getConnection().getEntity(sql, set -> {
			Product prod = new Product();
			prod.image = set.getBytes("Image");
			return prod;
		}).withParameters(productSizeId).go();

		return product.image;
	}

	//Return the images of the products that are not discontinued. If a product doesn't have an image, it has a null image.
	public List<Product> getProductImages(List<Integer> productIds) throws ConnectionException {

		StringBuilder sql = new StringBuilder();

		sql.append("SELECT P.ProductId, PI.Image \n");
		sql.append("FROM Product P \n");
		sql.append("LEFT JOIN ProductImage PI ON (P.ProductId=PI.ProductId) \n");
		sql.append("WHERE P.IsDiscontinued=false \n");
		//Let's search for specific productIds if parameter productIds != null
		List<Object> productsParamaters = new ArrayList<>();
		// A null list means every non-discontinued product. Otherwise one placeholder per id is
		// added, and the ids are bound in the same order.
		if (productIds != null) {
			sql.append(" AND P.ProductId IN (");

			for (int i = 0; i < productIds.size(); i++) {
				if (i > 0) {
					sql.append(",");
				}
				sql.append("?");
				productsParamaters.add(productIds.get(i));
			}
			sql.append(")");
		}


		List<Product> products = getConnection().query(sql.toString(), set -> {
			Product product = new Product();
			product.productId = set.getInt("ProductId");
			product.image = set.getBytes("Image"); //there may be nulls
			return product;
		}).withParameters(productsParamaters.toArray()).go();


		return products;
	}

	public String getCodedAllergens(int productId) throws ConnectionException {
		// ProductExtra type 2 holds the allergens, stored encoded with STRINGTOUTF8 and decoded
		// here with UTF8TOSTRING. "" is the default passed to getString.
		String sql = "SELECT UTF8TOSTRING(`Value`) AS Allergens FROM ProductExtra WHERE Type=" + 2 + " AND ProductId =? ";

		String codedAllergens = getConnection().getString(sql, "")
				.withParameters(productId).go();


		return codedAllergens;
	}

	public Product getFullProduct(int productId) throws ConnectionException {
		//We need the product name always, regardless of the product has a translation or not
		String sql = "SELECT \n"
				+ "P.ProductId, P.ProductType, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, \n"
				+ "P.IsSized,  P.IsSoldByDosage, P.MeasuringUnitId, P.SizeTableId, P.SaleUnits, P.PurchaseUnits, P.TransferUnits, \n"
				+ "P.UseStock, P.StockBySize, P.AllowDiscounts, P.IsMenu, P.IsDegustation, P.IsCombo, P.IsKit, P.IsSold, P.IsPurchased, P.IsInContainer,  \n"
				+ "P.IsSoldByWeight, P.IsDiscontinued, P.UseSerialNumbers, P.UseBatches, P.Efficiency, P.FreePrice, P.MaxPrice, P.MinPrice, P.BackgroundColor, \n"
				+ "P.KitchenOrder, P.IsEbt, P.TaxCategory, PI.Image, UTF8TOSTRING(PX.`Value`) AS Allergens, P.Duration, P.PrintMode,P.IsVoucher,P.VoucherCaducityDays, \n"
				+ "COALESCE(MU.Factor, 1) AS MeasuringUnitFactor, MU.Name AS MeasuringUnitName, \n"
				+ "P.IsBonus, P.BonusUnits, P.BonusValidityDays, P.CentralProductId, P.IsTaxExcluded \n"
				+ "FROM Product P \n"
				+ "LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n"
				+ "LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) \n"
				+ "LEFT JOIN MeasuringUnit MU ON (P.MeasuringUnitId = MU.MeasuringUnitId) \n"
				+ "LEFT JOIN ProductTranslation PT ON PT.LanguageId = " + MsgCloud.getLanguageId() + " AND PT.ProductId = P.ProductId \n"
				+ "LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = " + shopLanguageId + " AND PT2.ProductId = P.ProductId \n"
				+ "WHERE (P.ProductId = ?)";

		// ProductMapper fills the base fields from the row. The family, sizes and taxes are then
		// loaded by separate calls and attached.
		Product product = getConnection().getEntity(sql, ProductMapper.INSTANCE)
				.withParameters(productId).go();

		//Family and SubFamily data
		Family family = daoFamily.getProductFamily(productId);

		if (family != null) {
			// A parentFamilyId of -1 marks a top-level family. Otherwise the product's direct
			// family is treated as a subfamily and its parent is loaded as the family. For
			// example, a product in subfamily 12 under family 3 gets family 3 and subFamily 12.
			if (family.parentFamilyId == -1) {
				product.family = family;
				product.subFamily = null;
			} else {
				product.family = daoFamily.getFamily(family.parentFamilyId);
				product.subFamily = family;
			}
		}

		//Sizes data
		List<ProductSize> productSizes = getProductSizes(productId);
		product.setSizes(productSizes);

		//Tax Data (1 = sale, 2 = purchase)
		product.setSaleTax(daoTax.loadProductTaxes(productId, 1));

		product.setPurchaseTax(daoTax.loadProductTaxes(productId, 2));

		// Every change flag is cleared last, so a product freshly loaded and then saved without
		// edits has nothing marked to write.
		product.setNew(false);
		product.setModified(false);
		product.isFamilyModified = false;
		product.imageModified = false;
		product.allergensModified = false;
		product.isPositionModified = false;
		product.purchaseTaxModified = false;
		product.saleTaxModified = false;
		product.takeAwayTaxModified = false;

		return product;

	}

	/**
	 * The lowest reference in the Reference table wins. Product.Reference is used only when that
	 * is null or empty. getProductReferenceFromProduct below tries the two sources in the opposite
	 * order.
	 */
	public String getProductReference(int productId) throws ConnectionException {
		String sql = "SELECT MIN(Reference) AS Reference FROM Reference "
				+ " WHERE ProductId = ?";

		String reference = getConnection().getString(sql)
				.withParameters(productId)
				.go();
		if ((reference == null) || (reference.equals(""))) {
			sql = "SELECT Reference FROM Product WHERE ProductId = ?";

			reference = getConnection().getString(sql)
					.withParameters(productId)
					.go();
		}
		return reference;
	}

	/**
	 * Product.Reference is preferred here, and the lowest Reference-table entry is used only when
	 * it is null or empty.
	 */
	public String getProductReferenceFromProduct(int productId) throws ConnectionException {
		String sql = "SELECT Reference FROM Product WHERE ProductId = ?";

		String reference = getConnection().getString(sql)
				.withParameters(productId)
				.go();

		if ((reference == null) || (reference.equals(""))) {
			sql = "SELECT MIN(Reference) AS Reference FROM Reference "
					+ " WHERE ProductId = ?";

			reference = getConnection().getString(sql)
					.withParameters(productId)
					.go();
		}

		return reference;
	}

	public int getProductTaxCategory(int productId) throws ConnectionException {
		String sql = "SELECT TaxCategory FROM Product WHERE ProductId = ?";

		Number taxCategory = getConnection().getNumber(sql)
				.withParameters(productId)
				.go();


		// A null result, such as no product row, becomes tax category 0.
		if (taxCategory != null) {
			return taxCategory.intValue();
		}

		return 0;
	}

	public int getProductIdFromProductSize(int productSizeId) throws ConnectionException {

		String sql = "SELECT ProductId FROM ProductSize WHERE ProductSizeId = ?";

		Number productId = getConnection().getNumber(sql).withParameters(productSizeId).go();


		// A missing size is reported as a ConnectionException carrying the localized
		// "ProductsDeleted" message rather than as a null value.
		if (productId == null) {
			throw new ConnectionException(MsgCloud.getMessage("ProductsDeleted"));
		}

		return productId.intValue();

	}

	//Return the full name product name + product size name
	public String getFullProductName(int productSizeId) throws ConnectionException {

		// The row mapper is used only for its side effect of appending to this buffer. It returns
		// null rows. With no matching size the result is an empty string.
		StringBuffer name = new StringBuffer();

		//We need the product name always, regardless of the product has a translation or not
		String sql = "SELECT COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS ProductName , PS.Name AS SizeName FROM Product P \n"
				+ "LEFT JOIN ProductTranslation PT ON PT.LanguageId = " + MsgCloud.getLanguageId() + " AND PT.ProductId = P.ProductId \n"
				+ "LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = " + shopLanguageId + " AND PT2.ProductId = P.ProductId \n"
				+ "   INNER JOIN ProductSize PS ON (PS.ProductId = P.ProductId)\n"
				+ "   WHERE PS.ProductSizeId=? "
				+ " AND P.ProductId IN (SELECT ProductId FROM ProductSize WHERE ProductSizeId = ?) ";
		getConnection().query(sql, set -> {
			name.append(set.getString("ProductName"));
			String sizeName = set.getString("SizeName");
			// The size name is appended after a space only when it has non-blank text. For
			// example, 'Coffee' and 'Large' give 'Coffee Large', while 'Coffee' and '  ' give
			// 'Coffee'.
			if ((sizeName != null) && (sizeName.trim().length() > 0)) {
				name.append(" ");
				name.append(sizeName);
			}
			return null;
		}).withParameters(productSizeId, productSizeId).go();
		return name.toString();
	}

	/** Product name plus size name in the given language (the kitchen's), else in the shop's, else the product's own. */
	public String getFullProductName(int productSizeId, int languageId) throws ConnectionException {
		StringBuffer name = new StringBuffer();
		// The languages are bound as parameters in this overload, in the order languageId,
		// shopLanguageId, then the size id, matching the placeholders.
		String sql = "SELECT COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS ProductName, PS.Name AS SizeName FROM ProductSize PS\n"
				+ " INNER JOIN Product P ON P.ProductId = PS.ProductId\n"
				+ " LEFT JOIN ProductTranslation PT ON PT.LanguageId = ? AND PT.ProductId = P.ProductId\n"
				+ " LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ? AND PT2.ProductId = P.ProductId\n"
				+ " WHERE PS.ProductSizeId = ?";
		getConnection().query(sql, set -> {
			name.append(set.getString("ProductName"));
			String sizeName = set.getString("SizeName");
			if ((sizeName != null) && (sizeName.trim().length() > 0)) {
				name.append(" ");
				name.append(sizeName);
			}
			return null;
		}).withParameters(languageId, shopLanguageId, productSizeId).go();
		return name.toString();
	}


	//Return the product name
	public String getProductName(int productId) throws ConnectionException {

		StringBuffer name = new StringBuffer();

		//We need the product name always, regardless of the product has a translation or not
		String sql = "SELECT COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name FROM Product P" +
				" LEFT JOIN ProductTranslation PT ON PT.LanguageId = " + MsgCloud.getLanguageId() + " AND PT.ProductId = P.ProductId \n"
				+ "LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = " + shopLanguageId + " AND PT2.ProductId = P.ProductId \n"
				+ " WHERE P.ProductId=?";
		// The name uses MsgCloud's current language, then the shop language, then Product.Name. A
		// missing product yields an empty string.
		getConnection().query(sql, set -> {
			name.append(set.getString("Name"));
			return null;
		}).withParameters(productId).go();
		return name.toString();

	}

	public String getProductSizeName(int productSizeId) throws ConnectionException {
		StringBuffer name = new StringBuffer();

		String sql = "SELECT Name FROM ProductSize WHERE ProductSizeId=?";
		// A missing size yields an empty string, because nothing is appended.
		getConnection().query(sql, set -> {
			name.append(set.getString("Name"));
			return null;
		}).withParameters(productSizeId).go();

		return name.toString();
	}

	public boolean isEBTProduct(int productId) throws ConnectionException {
		Object ebt = getConnection().getObject("SELECT IsEbt FROM PRODUCT WHERE ProductId=?")
				.withParameters(productId)
				.go();

		// A missing product or a NULL flag counts as not EBT.
		return ebt == null ? false : (boolean) ebt;
	}

	public void insertProduct(Product product) throws ConnectionException {
		String sql = "INSERT INTO Product \n"
				+ "    (ProductId, ProductType, Name, IsSized, SizeTableId, SaleUnits, PurchaseUnits, TransferUnits, \n"
				+ "     UseStock, StockBySize, AllowDiscounts, IsMenu, IsDegustation, IsCombo, IsKit, IsSold, IsPurchased, \n"
				+ "     IsSoldByWeight, IsDiscontinued, UseSerialNumbers, UseBatches, Efficiency, FreePrice, MaxPrice, MinPrice, \n"
				+ "     BackgroundColor, KitchenOrder, IsEbt, TaxCategory, Duration, PrintMode, IsVoucher, VoucherCaducityDays, \n"
				+ "     IsSoldByDosage, MeasuringUnitId, IsoCategory, IsoInventory, IsInContainer, \n"
				+ "     IsBonus, BonusUnits, BonusValidityDays, CentralProductId, ConsumptionTypeId, NumberOfConsumptions, \n"
				+ "     IsTaxExcluded) \n"
				+ " VALUES \n"
				+ "     ( ?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?,?, ? )";

		// The argument list must match the 45 columns and placeholders position by position. A
		// measuringUnitId of 0 is stored as unit 1, so every product row gets a measuring unit.
		getConnection().execute(sql).withParameters(product.productId, product.productType, product.getName(), product.isSized, product.sizeTableId,
				product.getSaleUnits(), product.getPurchaseUnits(), product.getTransferUnits(), product.useStock, product.stockBySize,
				product.allowDiscounts, product.isMenu, product.isDegustation, product.isCombo, product.isKit, product.isSold, product.isPurchased,
				product.isSoldByWeight, product.isDiscontinued, product.useSerialNumbers, product.useBatches, product.efficiency, product.freePrice,
				product.maxPrice, product.minPrice, product.backgroundcolor, product.kitchenOrder, product.isEbt, product.taxCategory,
				product.duration, product.printMode, product.isVoucher, product.voucherCaducityDays, product.isSoldByDosage,
				product.measuringUnitId != 0 ? product.measuringUnitId : 1, product.isoCategory, product.isoInventory, product.isInContainer,
				product.isBonus, product.bonusUnits, product.bonusValidityDays, product.centralProductId, product.consumptionTypeId,
				product.numberOfConsumptions, product.isTaxExcluded).go();


		//Allergens
		if (product.allergensModified) {
			// Allergens are written only when flagged as modified and present. A null string
			// leaves any existing ProductExtra row as it is.
			if (product.codedAllergens != null) {
				updateInsertProductAllergens(product.productId, product.codedAllergens);
			}
		}
	}

	public void updateProduct(Product product) throws ConnectionException {
		String sql = "UPDATE Product SET \n"
				+ " ProductType=?, Name=?, IsSized=?, SizeTableId=?, SaleUnits=?, PurchaseUnits=?, TransferUnits=? , "
				+ " UseStock=?, StockBySize=?, AllowDiscounts=?, IsMenu=?, IsDegustation=?, IsCombo=?, IsKit=?, IsSold=?, IsPurchased=?, IsSoldByWeight=?, IsDiscontinued=?, "
				+ "UseSerialNumbers=?, UseBatches =?, Efficiency=?, FreePrice=?, MaxPrice=?, MinPrice=?, "
				+ " BackgroundColor=?, KitchenOrder=?, IsEbt=?, TaxCategory=?, Duration=?, PrintMode=?, IsVoucher=?, VoucherCaducityDays=?, "
				+ " IsSoldByDosage=?, MeasuringUnitId=?, IsoCategory=?, IsoInventory=?, IsInContainer=?, Reference=?, "
				+ " IsBonus=?, BonusUnits=?, BonusValidityDays=?, CentralProductId=?, ConsumptionTypeId=?, NumberOfConsumptions=?, "
				+ " IsTaxExcluded=? "
				+ " WHERE ProductId=?";

		// The arguments follow the SET order, with productId last for the WHERE clause. Unlike the
		// insert, this also writes Reference from productReference. A measuringUnitId of 0 again
		// becomes 1.
		getConnection().execute(sql).withParameters(product.productType, product.getName(), product.isSized, product.sizeTableId,
				product.getSaleUnits(), product.getPurchaseUnits(), product.getTransferUnits(), product.useStock, product.stockBySize,
				product.allowDiscounts, product.isMenu, product.isDegustation, product.isCombo, product.isKit, product.isSold, product.isPurchased,
				product.isSoldByWeight, product.isDiscontinued, product.useSerialNumbers, product.useBatches, product.efficiency, product.freePrice,
				product.maxPrice, product.minPrice, product.backgroundcolor, product.kitchenOrder, product.isEbt, product.taxCategory,
				product.duration, product.printMode, product.isVoucher, product.voucherCaducityDays, product.isSoldByDosage,
				product.measuringUnitId != 0 ? product.measuringUnitId : 1, product.isoCategory, product.isoInventory, product.isInContainer, product.productReference,
				product.isBonus, product.bonusUnits, product.bonusValidityDays, product.centralProductId, product.consumptionTypeId,
				product.numberOfConsumptions, product.isTaxExcluded, product.productId).go();


		//Allergens
		if (product.allergensModified) {
			if (product.codedAllergens != null) {
				updateInsertProductAllergens(product.productId, product.codedAllergens);
			}
		}

	}

	public void updateProductName(int productId, String productName) throws ConnectionException {

		// Writes only the base Product.Name. Translations in ProductTranslation are untouched, so
		// translated lookups may still show the old text.
		String sql = " UPDATE Product SET Name=? WHERE ProductId=?";
		getConnection().execute(sql).withParameters(productName, productId).go();

	}


	public void deleteProduct(int productId) throws ConnectionException {
		//Supprimer le  productId dans la table familyproduct puis  product , productSize
		//1-FamilyProduct 
		String sql = " DELETE FROM FamilyProduct WHERE ProductId=?";
		// Rows that point at the product go first, and the Product row goes last. Tables not
		// listed here, such as BarCode, Reference or ProductExtra, are not touched by this method.
		getConnection().execute(sql).withParameters(productId).go();

		//2- ProductImage
		sql = " DELETE FROM ProductImage WHERE ProductId=?";
		getConnection().execute(sql).withParameters(productId).go();

		//3- Price
		sql = " DELETE FROM Price WHERE ProductId=?";
		getConnection().execute(sql).withParameters(productId).go();

		//4. Product Size
		sql = " DELETE FROM ProductSize WHERE ProductId=?";
		getConnection().execute(sql).withParameters(productId).go();

		//5- Product
		sql = " DELETE FROM Product WHERE ProductId=?";
		getConnection().execute(sql).withParameters(productId).go();

	}

	public Product getProductByBarCode(String barCode) throws ConnectionException {

		//Only the product and product size ids are loaded here
		StringBuilder query = new StringBuilder().append("SELECT PS.ProductId, X.ProductSizeId \n")
				.append("FROM ( \n")
				.append("   SELECT ProductSizeId FROM ProductSize WHERE BarCode = ? \n")
				.append("   UNION \n")
				.append("   SELECT ProductSizeId FROM BarCode WHERE BarCode = ? \n")
				.append(") X \n")
				.append("INNER JOIN ProductSize PS ON (PS.ProductSizeId = X.ProductSizeId) AND PS.IsDiscontinued = FALSE \n");

		MapperPetition<ProductSize> mapper = getConnection().query(query.toString(), set -> {
			ProductSize productSize = new ProductSize();
			productSize.productId = set.getInt("ProductId");
			productSize.productSizeId = set.getInt("ProductSizeId");
			return productSize;
		});

		List<ProductSize> productSizes = mapper.withParameters(barCode, barCode).go();

		List<Product> list = null;

		//Hay identificadores de producto size. Se procede a cargar los productos. 
		if (productSizes != null && !productSizes.isEmpty()) {
			List<Object> filterParameters = new ArrayList<>();

			StringBuilder queryItems = new StringBuilder();
			queryItems.append("SELECT P.ProductId, COALESCE(NULLIF(PT.Name,''), NULLIF(PT2.Name,''), P.Name) AS Name \n");
			queryItems.append("FROM Product P \n");
			queryItems.append("LEFT JOIN ProductTranslation PT ON PT.LanguageId = ? AND PT.ProductId = P.ProductId \n");
			// Each parameter is added right after the SQL text that contains its placeholder, so
			// the bound order is user language, shop language, then the product ids.
			filterParameters.add(MsgCloud.getLanguageId());
			queryItems.append("LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ? AND PT2.ProductId = P.ProductId \n");
			filterParameters.add(shopLanguageId);
			// Inside the outer non-empty check this condition holds, so the IN list is always
			// appended.
			if (!productSizes.isEmpty()) {
				queryItems.append("WHERE P.ProductId IN (");

				boolean first = true;
				for (ProductSize p : productSizes) {
					if (!first) {
						queryItems.append(",");
					}
					filterParameters.add(p.productId);
					queryItems.append("?");

					first = false;
				}
				queryItems.append(")");
			}

			MapperPetition<Product> mapperItems = getConnection().query(queryItems.toString(), set -> {
				Product prod = new Product();
				prod.productId = set.getInt("ProductId");
				prod.setName(set.getString("Name"));

				//Para evitar adjuntar todos los product size del producto se cargará aquel que corresponda con la referencia obtenida
				//de la consulta inicial.
				ProductSize productSize = new ProductSize();
				productSize.productId = prod.productId;

				// As in the listing search, only the first size that matched the bar code is
				// attached, not every size of the product.
				for (ProductSize p : productSizes) {
					if (p.productId == prod.productId) {
						productSize.productSizeId = p.productSizeId;
						break;
					}
				}

				prod.getSizes().add(productSize);

				return prod;
			});

			List<Product> items = mapperItems.withParameters(filterParameters.toArray()).go();

			if (items != null && items.size() > 0) {
				list = items;

				// The query has no ORDER BY, so with several matching products the database's row
				// order decides which one is returned.
				return list.get(0);
			}
		}

		return null;

	}

	//References are searched both in the Product and the Reference tables
	public List<Product> getProductsByReference(String reference, boolean startsWith, boolean endsWith) throws ConnectionException {
		// Matches the reference against both Product.Reference and the Reference table. Each UNION
		// branch fills one of the two reference columns with NULL, and MIN in the outer GROUP BY
		// merges them into one row per product that carries both values.
		List<Object> params = new ArrayList<>();

		StringBuilder query = new StringBuilder();
		query.append("SELECT P.ProductId, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, P.IsSized, P.UseStock, MIN(X.Reference) AS Reference, MIN(X.ProductReference) AS ProductReference, P.IsSoldByDosage \n");
		query.append("   FROM ( \n");
		query.append("   SELECT ProductId, NULL AS Reference, Reference AS ProductReference FROM Product \n");

		// startsWith takes precedence over endsWith. For reference 'AB', startsWith binds 'AB%',
		// endsWith binds '%AB', and neither binds an exact 'AB'. The same choice is repeated for
		// the second branch so the two parameters stay in step.
		if (startsWith) {
			query.append("   WHERE Reference LIKE ? \n");
			params.add(reference + "%");

		} else if (endsWith) {
			query.append("   WHERE Reference LIKE ? \n");
			params.add("%" + reference);
		} else {
			query.append("   WHERE Reference = ? \n");
			params.add(reference);
		}
		query.append("   UNION \n");
		query.append("   SELECT ProductId, Reference, NULL AS ProductReference FROM Reference \n");

		if (startsWith) {

			query.append("   WHERE Reference LIKE ? \n");
			params.add(reference + "%");

		} else if (endsWith) {
			query.append("   WHERE Reference LIKE ? \n");
			params.add("%" + reference);

		} else {
			query.append("   WHERE Reference = ? \n");
			params.add(reference);

		}

		query.append("   ) X \n");
		query.append("   INNER JOIN Product P ON (P.ProductId = X.ProductId) \n");
		//We need the product name always, regardless of the product has a translation or not
		query.append("   LEFT JOIN ProductTranslation PT ON PT.LanguageId = " + MsgCloud.getLanguageId() + " AND PT.ProductId = P.ProductId \n");
		query.append("   LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = " + shopLanguageId + " AND PT2.ProductId = P.ProductId \n");
		query.append("   GROUP BY X.ProductId, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name), P.IsSized, P.UseStock, P.IsSoldByDosage ");

		// Unlike the listing mappers, this one sets no size, price or allergen data, only ids,
		// name, references, the sized flag and the stock flag.
		MapperPetition<Product> mapper = getConnection().query(query.toString(), set -> {
			Product product = new Product();
			product.productId = set.getInt("ProductId");
			product.setName(set.getString("Name"));
			product.reference = new Reference();
			product.reference.setReference(set.getString("Reference"));
			product.productReference = set.getString("ProductReference");
			product.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
			product.useStock = set.getBoolean("UseStock");
			return product;
		});

		List<Product> list = mapper.withParameters(params.toArray()).go();
		return list;
	}

	/**
	 * Only Reference rows with ProviderId 0 are joined. A product matches when either that
	 * reference or its own Product.Reference fits the pattern. The pattern value is added twice
	 * because the WHERE clause has two placeholders.
	 */
	public List<Product> getProductsByReferenceNoProvider(String reference, boolean startsWith, boolean endsWith) throws ConnectionException {
		List<Object> params = new ArrayList<>();

		StringBuilder query = new StringBuilder();
		query.append("SELECT P.ProductId, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, P.IsSized, P.UseStock, MIN(R.Reference) AS Reference, P.Reference as ProductReference, P.IsSoldByDosage \n");
		query.append("   FROM Product P \n");
		query.append("   LEFT JOIN Reference R ON (R.ProductId=P.ProductId) AND R.ProviderId=0 \n");
		query.append(" LEFT JOIN ProductTranslation PT ON PT.LanguageId = ");
		query.append(MsgCloud.getLanguageId());
		query.append(" AND PT.ProductId = P.ProductId \n");
		query.append(" LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ");
		query.append(shopLanguageId);
		query.append(" AND PT2.ProductId = P.ProductId \n");

		if (startsWith) {
			query.append("   WHERE (R.Reference LIKE ? OR P.Reference LIKE ?) \n");
			params.add(reference + "%");
			params.add(reference + "%");

		} else if (endsWith) {
			query.append("   WHERE (R.Reference LIKE ? OR P.Reference LIKE ?) \n");
			params.add("%" + reference);
			params.add("%" + reference);
		} else {
			query.append("   WHERE (R.Reference = ? OR P.Reference = ?) \n");
			params.add(reference);
			params.add(reference);
		}

		query.append("    GROUP BY  P.ProductId, P.Name, P.IsSized, P.UseStock ");

		MapperPetition<Product> mapper = getConnection().query(query.toString(), set -> {
			Product product = new Product();
			product.productId = set.getInt("ProductId");
			product.setName(set.getString("Name"));
			product.reference = new Reference();
			product.reference.setReference(set.getString("Reference"));
			product.productReference = set.getString("ProductReference");
			product.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
			product.useStock = set.getBoolean("UseStock");
			return product;
		});

		List<Product> list = mapper.withParameters(params.toArray()).go();
		return list;
	}

	//return all the product sizes of a product
	public List<ProductSize> getProductSizes(int productId) throws ConnectionException {
		// All non-discontinued sizes, with no sale or purchase filter.
		return getProductSizes(productId, false, false);
	}

	/**
	 * Only sizes marked sold that also have at least one price row in any price list.
	 */
	public List<ProductSize> getSaleProductSizes(int productId) throws ConnectionException {
		return getProductSizes(productId, true, false);
	}
	
	/**
	 * Only sizes marked purchased.
	 */
	public List<ProductSize> getPurchaseProductSizes(int productId) throws ConnectionException {
		return getProductSizes(productId, false, true);
	}
	
	private List<ProductSize> getProductSizes(int productId, boolean onlySale, boolean onlyPurchase) throws ConnectionException {
		// The size-name translation follows MsgCloud's current language at call time.
		return getProductSizes(productId, onlySale, onlyPurchase, MsgCloud.getLanguageId());
	}
	
	private List<ProductSize> getProductSizes(int productId, boolean onlySale, boolean onlyPurchase, int languageId) throws ConnectionException {

		StringBuilder query = new StringBuilder();
		query.append(" SELECT PS.ProductSizeId, PS.ProductId, ");
		// Only sizes with a measuring format above 1 take a translated format name, falling back
		// to the shop language and then PS.Name. Sizes with format 1 or none keep PS.Name.
		query.append(" CASE WHEN PS.MeasuringFormatId > 1 THEN COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),PS.Name) ELSE PS.Name END AS Name, ");
		query.append(" PS.Position, PS.IsDiscontinued ");
		query.append(" ,PS.Visibility, PS.KCal, PS.MeasuringFormatId, PS.IsCostStockReference ");
		// A size with no UnavailableProducts row counts as available, through COALESCE to FALSE.
		query.append(" ,COALESCE(UP.isUnAvailable, FALSE) AS IsUnAvailable, PS.IsSold, PS.IsPurchased \n");
		query.append(" ,COALESCE(MF.IsCombinable, FALSE) AS IsCombinable, MF.ModifiersGroupId \n");
		query.append(" ,MF.Measure AS FormatMeasure, MF.MeasuringUnitId, MU.Name AS MeasuringUnitName, MU.Factor AS MeasuringUnitFactor \n");
		query.append(" ,PS.DimensionValueId1,PS.DimensionValueId2,PS.DimensionValueId3,PS.DimensionValueId4,PS.DimensionValueId5 \n");
		query.append(" ,PS.LastPurchaseDate, DV.DimensionValueId AS ColorId, DV.Name AS ColorName, DV.Color, PS.BarCode, PS.Tare \n");
		query.append(" ,PS.Weight, PS.WeightTolerance, PS.SkipWeight \n");
		query.append(" ,PS.ProductDepositSizeId, PS.CentralProductSizeId, DV1.Name AS DimVal1Name \n");
		query.append(" FROM ProductSize PS \n");
		query.append(" LEFT JOIN MeasuringFormatTranslation PT ON PT.LanguageId = ? AND PS.MeasuringFormatId = PT.MeasuringFormatId \n"); //LanguageId to get the user translation
		query.append(" LEFT JOIN MeasuringFormatTranslation PT2 ON PT2.LanguageId = ? AND PS.MeasuringFormatId = PT2.MeasuringFormatId \n"); //LanguageId to get translation by default
		query.append(" LEFT JOIN UnavailableProducts UP ON (UP.ProductId = PS.ProductId AND UP.ProductSizeId=PS.ProductSizeId) \n");
		query.append(" LEFT JOIN MeasuringFormat MF ON (PS.MeasuringFormatId = MF.MeasuringFormatId) \n");
		query.append(" LEFT JOIN MeasuringUnit MU ON (MF.MeasuringUnitId = MU.MeasuringUnitId) \n");
		//Left join tablas de dimensiones
		query.append(" LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = PS.DimensionValueId1 ) \n");
		query.append(" LEFT JOIN DimensionValue DV ON (PS.DimensionValueId2 = DV.DimensionValueId) \n");
		
		// The inner join on distinct price size ids drops sale sizes that no price list prices.
		if (onlySale) {
			//Filter 1: product sizes with prices
			query.append(" INNER JOIN (SELECT DISTINCT ProductSizeId FROM Price) PRC ON PRC.ProductSizeId = PS.ProductSizeId  \n");
		}
		query.append(" WHERE PS.IsDiscontinued=false AND PS.ProductId = ? \n");
		
		// onlySale is checked first, so if both flags were true only the sale filter would apply.
		if (onlySale) {
			//Filter for sale-visible products
			query.append(" AND PS.IsSold = true \n");		
		} else if (onlyPurchase) {
			//Filter for purchase-visible products
			query.append(" AND PS.IsPurchased = true \n");
		}
		
		query.append(" ORDER BY PS.Position");

		List<ProductSize> productSizes = getConnection().query(query.toString(), set -> {
			ProductSize productSize = new ProductSize();
			productSize.productSizeId = set.getInt("ProductSizeId");
			productSize.productId = set.getInt("ProductId");
			productSize.setName(set.getString("Name"));
			productSize.position = set.getInt("Position");
			productSize.discontinued = set.getBoolean("IsDiscontinued");
			productSize.visibility = set.getInt("Visibility");
			productSize.Kcal = set.getInt("KCal");
			productSize.isUnavailable = set.getBoolean("IsUnavailable");
			productSize.isCombinable = set.getBoolean("IsCombinable");
			productSize.modifiersGroupId = set.getInt("ModifiersGroupId");
			productSize.isCostStockReference = set.getBoolean("IsCostStockReference");
			productSize.measuringFormatId = set.getInt("MeasuringFormatId");
			productSize.formatMeasure = set.getBigDecimal("FormatMeasure");
			productSize.measuringUnitName = set.getString("MeasuringUnitName");
			productSize.measuringUnitId = set.getInt("MeasuringUnitId");
			productSize.measuringUnitFactor = set.getBigDecimal("MeasuringUnitFactor");
			productSize.isSold = set.getBoolean("IsSold");
			productSize.isPurchased = set.getBoolean("IsPurchased");
			//Dimension variants
			productSize.dimensionValueId1 = set.getInt("DimensionValueId1");
			productSize.dimensionValueId2 = set.getInt("DimensionValueId2");
			productSize.dimensionValueId3 = set.getInt("DimensionValueId3");
			productSize.dimensionValueId4 = set.getInt("DimensionValueId4");
			productSize.dimensionValueId5 = set.getInt("DimensionValueId5");
			//We have to load colorId (dimensionValueId2)
			productSize.colorId = set.getInt("ColorId");
			productSize.colorName = set.getString("ColorName");
			productSize.color = set.getString("Color");
			productSize.dimensionValue1Name = set.getString("DimVal1Name");
			//Bar code
			productSize.productBarCode = set.getString("BarCode");
			//Deposits
			productSize.tare = set.getBigDecimal("Tare");
			productSize.productDepositSizeId = set.getInt("ProductDepositSizeId");
			//Weight data
			productSize.weight = set.getBigDecimal("Weight");
			productSize.weightTolerance = set.getBigDecimal("WeightTolerance");
			productSize.skipWeight = set.getBoolean("SkipWeight");
			productSize.centralProductSizeId = set.getInt("CentralProductSizeId");

			return productSize;
		})
		.withParameters(languageId, shopLanguageId, productId)
		.go();
		
		return productSizes;
	}

	/*
	 * Method getFormatProductSize: it is used to get the product size with its measuring format, measuring unit name and factor.
	 */
	public ProductSize getFormatProductSize(int productSizeId) throws ConnectionException {

		String query = " SELECT PS.ProductSizeId, PS.MeasuringFormatId, MF.MeasuringUnitId, "
				+ " MF.Measure,  MU.Name AS MeasuringUnitName, MU.Factor AS MeasuringUnitFactor "
				+ " FROM ProductSize PS "
				+ " LEFT JOIN MeasuringFormat MF "
				+ " ON ( MF.MeasuringFormatId = PS.MeasuringFormatId ) "
				+ " LEFT JOIN MeasuringUnit MU ON ( MU.MeasuringUnitId = MF.MeasuringUnitId) "
				+ " WHERE PS.ProductSizeId = ?";

		// Loads only format and unit data for one size. getEntity's result is returned as is, and
		// the size id comes from the argument.
		ProductSize productSize = getConnection().getEntity(query, set -> {
			ProductSize ps = new ProductSize();
			ps.productSizeId = productSizeId;
			ps.measuringFormatId = set.getInt("MeasuringFormatId");
			ps.measuringUnitId = set.getInt("MeasuringUnitId");
			ps.measuringUnitName = set.getString("MeasuringUnitName");
			ps.measuringUnitFactor = set.getBigDecimal("MeasuringUnitFactor");
			ps.formatMeasure = set.getBigDecimal("Measure");
			return ps;
		}).withParameters(productSizeId).go();

		return productSize;
	}

	/*
	 * Method getReferenceProductSize: it is used to get the product size with its measuring format, measuring unit name and factor.
	 * The reference product size is the one used for costs and stock.
	 */
	public ProductSize getReferenceProductSize(int productId) throws ConnectionException {

		String query = " SELECT PS.ProductSizeId, PS.MeasuringFormatId, MF.MeasuringUnitId, "
				+ " MF.Measure,  MU.Name AS MeasuringUnitName, MU.Factor AS MeasuringUnitFactor "
				+ " FROM ProductSize PS "
				+ " LEFT JOIN MeasuringFormat MF "
				+ " ON ( MF.MeasuringFormatId = PS.MeasuringFormatId ) "
				+ " LEFT JOIN MeasuringUnit MU ON ( MU.MeasuringUnitId = MF.MeasuringUnitId) "
				+ " WHERE PS.ProductId = ? AND PS.IsCostStockReference=true";

		// Finds the size flagged IsCostStockReference for the product. If several were flagged,
		// getEntity decides which row is used.
		ProductSize productSize = getConnection().getEntity(query, set -> {
			ProductSize ps = new ProductSize();
			ps.productId = productId;
			ps.productSizeId = set.getInt("ProductSizeId");
			ps.measuringFormatId = set.getInt("MeasuringFormatId");
			ps.measuringUnitId = set.getInt("MeasuringUnitId");
			ps.measuringUnitName = set.getString("MeasuringUnitName");
			ps.measuringUnitFactor = set.getBigDecimal("MeasuringUnitFactor");
			ps.formatMeasure = set.getBigDecimal("Measure");
			return ps;
		}).withParameters(productId).go();

		return productSize;
	}

	//Get the formats of a product (its product sizes) ordered by position and with their translated names
	//purchaseModeFormats flag: the formats to buy, otherwise the formats to sell
	public List<ProductSize> getProductFormats(int productId, boolean purchaseModeFormats, int languageId) throws ConnectionException {
		
		StringBuilder query = new StringBuilder();
		query.append(" SELECT PS.ProductSizeId, PS.ProductId, PS.Name, PS.Position, PS.IsDiscontinued ");
		query.append(" ,PS.Visibility, PS.KCal, PS.MeasuringFormatId, PS.IsCostStockReference, PS.Tare ");
		query.append(" ,COALESCE(UP.isUnAvailable, FALSE) AS IsUnAvailable \n");
		query.append(" ,COALESCE(MF.IsCombinable, FALSE) AS IsCombinable, MF.ModifiersGroupId \n");
		query.append(" ,MF.Measure AS FormatMeasure, MF.MeasuringUnitId , MFT.Name as TranslatedName\n");
		query.append(" ,PS.DimensionValueId1, PS.DimensionValueId2, PS.DimensionValueId3, PS.DimensionValueId4, PS.DimensionValueId5 \n");
		query.append(" ,PS.LastPurchaseDate FROM ProductSize PS \n");
		query.append(" LEFT JOIN UnavailableProducts UP ON (UP.ProductId = PS.ProductId AND UP.ProductSizeId=PS.ProductSizeId) \n");
		query.append(" LEFT JOIN MeasuringFormat MF ON ( PS.MeasuringFormatId = MF.MeasuringFormatId ) \n");
		// The translation join takes its language as the first parameter, and productId fills the
		// WHERE placeholder, matching the order passed to withParameters.
		query.append(" LEFT JOIN MeasuringFormatTranslation MFT ON (MF.MeasuringFormatId = MFT.MeasuringFormatId AND MFT.LanguageId=?)");		
		query.append(" WHERE PS.IsDiscontinued=false AND PS.ProductId = ? \n");
		// true restricts to sizes marked purchased, false to sizes marked sold. Unlike
		// getSaleProductSizes, no price row is required.
		if (purchaseModeFormats) {
			query.append(" AND PS.IsPurchased = true \n");
		} else {
			query.append(" AND PS.IsSold = true \n");
		}
		query.append(" ORDER BY PS.Position");

		List<ProductSize> productFormats = getConnection().query(query.toString(), set -> {
			ProductSize productSize = new ProductSize();
			productSize.productSizeId = set.getInt("ProductSizeId");
			productSize.productId = set.getInt("ProductId");
			productSize.setName(set.getString("Name"));
			//Use the translated format name if there is one
			String translatedName = set.getString("TranslatedName");
			// The translated format name replaces PS.Name only when it is non-empty.
			if ((translatedName != null) && (!translatedName.isEmpty())) {
				productSize.setName(translatedName);
			}
			
			productSize.position = set.getInt("Position");
			productSize.discontinued = set.getBoolean("IsDiscontinued");
			productSize.visibility = set.getInt("Visibility");			
			productSize.Kcal = set.getInt("KCal");
			productSize.isUnavailable = set.getBoolean("IsUnavailable");
			productSize.isCostStockReference = set.getBoolean("IsCostStockReference");
			productSize.measuringFormatId = set.getInt("MeasuringFormatId");
			productSize.isCombinable = set.getBoolean("IsCombinable");
			productSize.modifiersGroupId = set.getInt("ModifiersGroupId");
			productSize.formatMeasure = set.getBigDecimal("FormatMeasure");
			productSize.measuringUnitId = set.getInt("MeasuringUnitId");
			productSize.dimensionValueId1 = set.getInt("DimensionValueId1");
			productSize.dimensionValueId2 = set.getInt("DimensionValueId2");
			productSize.dimensionValueId3 = set.getInt("DimensionValueId3");
			productSize.dimensionValueId4 = set.getInt("DimensionValueId4");
			productSize.dimensionValueId5 = set.getInt("DimensionValueId5");
			//Deposits
			productSize.tare = set.getBigDecimal("Tare");

			return productSize;
		})
		.withParameters(languageId, productId)
		.go();

		return productFormats;
	}
	
	/*
	 * Method getProductSize: it is used to get the product size with 
	 * 		its measuring format, measuring unit name and factor and dimension value names.
	 */
	public ProductSize getProductSize(int productId, int productSizeId) throws ConnectionException {

		StringBuilder query = new StringBuilder();
		List<Object> params = new ArrayList<>();
		
		query.append("SELECT PS.ProductSizeId, PS.ProductId ");
		// Only formats above 1 use the translated format name, and an empty or missing translation
		// falls back to PS.Name. No shop-language fallback applies here.
		query.append(" ,CASE WHEN PS.MeasuringFormatId > 1 THEN COALESCE(NULLIF(MFT.Name,''),PS.Name) ELSE PS.Name END AS Name ");
		query.append(" ,PS.Position, PS.IsDiscontinued ");
		query.append(" ,PS.Visibility, PS.KCal, PS.MeasuringFormatId, PS.IsCostStockReference,PS.IsSold, PS.IsPurchased, PS.Tare ");
		query.append(" ,PS.Weight, PS.WeightTolerance, PS.SkipWeight \n");
		query.append(" ,COALESCE(MF.IsCombinable, FALSE) AS IsCombinable, MF.ModifiersGroupId ");
		// COALESCE gives a measure and unit factor of 1 when the size has no format or unit, so
		// derived quantities stay unscaled.
		query.append(" ,COALESCE(MF.Measure,1) AS Measure, MF.MeasuringUnitId, COALESCE(MU.Factor, 1) AS MeasuringUnitFactor \n");
		query.append(" ,PS.DimensionValueId1, PS.DimensionValueId2, PS.DimensionValueId3, PS.DimensionValueId4, PS.DimensionValueId5 \n");		
		query.append(" ,PS.LastPurchaseDate, PS.ProductDepositSizeId, DV.Name AS ColorName, P2.Name as DepositName \n");
		query.append(" ,PS.CentralProductSizeId, DV1.Name AS DimVal1Name \n");
		query.append(" FROM ProductSize PS \n");
		query.append(" LEFT JOIN MeasuringFormat MF ON (PS.MeasuringFormatId = MF.MeasuringFormatId) \n");
		query.append(" LEFT JOIN MeasuringFormatTranslation MFT ON (MF.MeasuringFormatId = MFT.MeasuringFormatId AND MFT.LanguageId=?) \n");
		params.add(MsgCloud.getLanguageId());
		query.append(" LEFT JOIN MeasuringUnit MU ON (MU.MeasuringUnitId = MF.MeasuringUnitId) \n");
		//Left joins of dimension variants tables
		query.append(" LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = PS.DimensionValueId1 ) \n");
		query.append(" LEFT JOIN DimensionValue DV ON (DV.DimensionValueId = PS.DimensionValueId2) \n");
		// The deposit size joins back to ProductSize and Product to fetch the deposit product's
		// name as DepositName.
		query.append(" LEFT JOIN ProductSize PS2 ON PS2.ProductSizeId = PS.ProductDepositSizeId \n");
		query.append(" LEFT JOIN Product P2 ON P2.ProductId = PS2.ProductId \n");
		//Filter
		query.append(" WHERE PS.ProductSizeId = ?");
		params.add(productSizeId);
		// A productId of 0 means "any product". Otherwise the size must also belong to that
		// product, and a mismatch finds no row.
		if (productId != 0) {
			query.append(" AND PS.ProductId = ? ");
			params.add(productId);
		}

		ProductSize productSize = getConnection().getEntity(query.toString(), ProductSizeMapper.INSTANCE)
				.withParameters(params.toArray())
				.go();

		return productSize;
	}

	public void insertProductSize(ProductSize productSize) throws ConnectionException {
		String query = " INSERT INTO ProductSize"
				+ " ( ProductSizeId, ProductId, Name, Position, KCal, "
				+ " IsDiscontinued, Visibility, MeasuringFormatId, IsCostStockReference, IsSold, IsPurchased, "
				+ " Tare, ProductDepositSizeId, Weight, WeightTolerance, SkipWeight, CentralProductSizeId, DimensionValueId1, DimensionValueId2 )"
				+ " VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )";

		// The 19 arguments must stay in column order. A measuringFormatId of 0 is stored as format
		// 1. Only the first two dimension values and no bar code are written by this insert.
		getConnection().execute(query).withParameters(productSize.productSizeId, 
				productSize.productId, 
				productSize.getName(), 
				productSize.position, 
				productSize.Kcal,
				productSize.discontinued, 
				productSize.visibility, 
				(productSize.measuringFormatId != 0 ? productSize.measuringFormatId : 1), 
				productSize.isCostStockReference, 
				productSize.isSold, productSize.isPurchased, productSize.tare, productSize.productDepositSizeId, 
				productSize.weight, productSize.weightTolerance, productSize.skipWeight, 
				productSize.centralProductSizeId, productSize.dimensionValueId1, productSize.dimensionValueId2).go();
	}

	public void updateProductSize(ProductSize productSize) throws ConnectionException {

		String query = "UPDATE ProductSize "
				+ "SET Name=?, Position=?, KCal =?,"
				+ " IsDiscontinued=?, Visibility=?, MeasuringFormatId=?, IsCostStockReference=?, IsSold=?, IsPurchased=?, "
				+ " Tare=?, ProductDepositSizeId=?, Weight=?, WeightTolerance=?, SkipWeight=?, "
				+ " CentralProductSizeId=? "
				+ " WHERE ProductId=? AND ProductSizeId=?";
		// The WHERE clause matches both productId and productSizeId, so a size object carrying the
		// wrong product id updates nothing. Dimensions and bar code are not changed by this
		// statement.
		getConnection().execute(query).withParameters(
				productSize.getName(), 
				productSize.position, 
				productSize.Kcal,
				productSize.discontinued, 
				productSize.visibility, 
				( (productSize.measuringFormatId != 0) ? productSize.measuringFormatId : 1), 
				productSize.isCostStockReference, productSize.isSold, productSize.isPurchased, 
				productSize.tare, productSize.productDepositSizeId, productSize.weight, productSize.weightTolerance, productSize.skipWeight,
				productSize.centralProductSizeId, productSize.productId, productSize.productSizeId).go();		

	}

	public void deleteProductSize(int productSizeId) throws ConnectionException {

		//ProductSize
		String sql = "DELETE FROM ProductSize WHERE ProductSizeId =?  \n";

		getConnection().execute(sql)
				.withParameters(productSizeId)
				.go();

	}

	public ProductSize getProductSizeByBarCode(String barCode) throws ConnectionException {
		
		StringBuilder query = new StringBuilder()
		.append("SELECT P.ProductSizeId, P.ProductId, P.Name, P.DimensionValueId2, P.Weight, P.WeightTolerance, \n")
		.append(" P.SkipWeight, P.IsDiscontinued, DV.Color , DV.Name AS ColorName, DV1.Name AS DimVal1Name \n")
		.append("FROM ProductSize P \n")
		.append(" LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = P.DimensionValueId1 ) \n")
		.append("LEFT JOIN DimensionValue DV ON (P.DimensionValueId2 = DV.DimensionValueId) \n")
		.append("WHERE P.BarCode = ? \n");

		// The size's own BarCode column is searched first. The colour is kept in both
		// dimensionValueId2 and colorId, so code reading either field sees it.
		List<ProductSize> sizes = getConnection().query(query.toString(), set -> {
			ProductSize productSize = new ProductSize();
			productSize.productSizeId = set.getInt("ProductSizeId");
			productSize.productId = set.getInt("ProductId");
			productSize.setName(set.getString("Name"));
			//the color will be recorded in both dimensionValueId2 and colorId properties of productSize
			productSize.dimensionValueId2 = set.getInt("DimensionValueId2");
			productSize.colorId = productSize.dimensionValueId2;
			//Weight data
			productSize.weight = set.getBigDecimal("Weight");
			productSize.weightTolerance = set.getBigDecimal("WeightTolerance");
			productSize.skipWeight = set.getBoolean("SkipWeight");
			productSize.colorName = set.getString("ColorName");
			productSize.dimensionValue1Name = set.getString("DimVal1Name");
			productSize.color = set.getString("Color");
			return productSize;
		})
		.withParameters(barCode).go();

		// The BarCode table is consulted only when no size carries the code in its own column.
		if (sizes.isEmpty()) {
			query = new StringBuilder()
			.append("SELECT P.ProductSizeId, P.ProductId, P.Name, P.DimensionValueId2, P.Weight, P.WeightTolerance, \n")
			.append(" P.SkipWeight, P.IsDiscontinued, DV.Color , DV.Name AS ColorName, DV1.Name AS DimVal1Name \n")
			.append("FROM BarCode B \n")
			.append("INNER JOIN ProductSize P ON (B.ProductSizeId=P.ProductSizeId) \n")
			.append(" LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = P.DimensionValueId1 ) \n")
			.append("LEFT JOIN DimensionValue DV ON (P.DimensionValueId2 = DV.DimensionValueId) \n")
			.append("WHERE B.BarCode = ? \n");

			sizes = getConnection().query(query.toString(), set -> {
				ProductSize productSize = new ProductSize();
				productSize.productSizeId = set.getInt("ProductSizeId");
				productSize.productId = set.getInt("ProductId");
				productSize.setName(set.getString("Name"));
				productSize.dimensionValueId2 = set.getInt("DimensionValueId2");
				productSize.colorId = productSize.dimensionValueId2;
				//Weight data
				productSize.weight = set.getBigDecimal("Weight");
				productSize.weightTolerance = set.getBigDecimal("WeightTolerance");
				productSize.skipWeight = set.getBoolean("SkipWeight");
				productSize.colorName = set.getString("ColorName");
				productSize.dimensionValue1Name = set.getString("DimVal1Name");
				productSize.color = set.getString("Color");
				return productSize;
			})
			.withParameters(barCode).go();
		}

		// With several matches the first row is returned. With none, null is returned.
		// Discontinued sizes are not excluded here.
		return sizes.isEmpty() ? null : sizes.get(0);
	}


	public void updateIsSold(ProductSize productSize) throws ConnectionException {

		// Writes only the IsSold flag of one size.
		String query = "UPDATE ProductSize SET IsSold=? WHERE ProductSizeId=? ";
		getConnection().execute(query).withParameters(productSize.isSold, 
				productSize.productSizeId).go();
	}


	public String getProductBarCode(int productSizeId) throws ConnectionException {
		// Unlike getBarCode, this reads only the size's own column and does not fall back to the
		// BarCode table.
		String barCode = getConnection().getString("SELECT BarCode FROM ProductSize WHERE ProductSizeId=?")
				.withParameters(productSizeId).go();

		return barCode;
	}


	public ProductWeight getProductWeight(String barCode) throws ConnectionException {

		String query = "SELECT Weight, WeightTolerance, NeedAssistance, SkipWeight, PackSoldProduct FROM ProductWeight WHERE BarCode = ?";

		// Weight settings are keyed by bar code alone. The returned object takes its barCode from
		// the argument.
		ProductWeight productWeight = getConnection().getEntity(query, set -> {
			ProductWeight pWeight = new ProductWeight();
			pWeight.barCode = barCode;
			pWeight.weight = set.getBigDecimal("Weight");
			pWeight.weightTolerance = set.getBigDecimal("WeightTolerance");
			pWeight.needAssistance = set.getBoolean("NeedAssistance");
			pWeight.skipWeight = set.getBoolean("SkipWeight");
			pWeight.packSoldProduct = set.getBoolean("PackSoldProduct");

			return pWeight;

		}).withParameters(barCode).go();

		return productWeight;
	}

	public void saveProductWeight(ProductWeight productWeight) throws ConnectionException {

		// The default 0 covers a null count, and a positive count selects UPDATE over INSERT, so
		// saving the same bar code twice never creates a second row.
		int count = ((Number) getConnection().getNumber("SELECT COUNT(BarCode) FROM ProductWeight WHERE BarCode = ?", 0)
				.withParameters(productWeight.barCode).go()).intValue();

		if (count > 0) {
			String query = " UPDATE ProductWeight SET Weight = ? , WeightTolerance=?, NeedAssistance=?, SkipWeight=? , PackSoldProduct =?  WHERE BarCode = ?";

			getConnection().execute(query).withParameters(productWeight.weight, productWeight.weightTolerance,
					productWeight.needAssistance,
					productWeight.skipWeight,
					productWeight.packSoldProduct,
					productWeight.barCode).go();

		} else {
			String query = " INSERT INTO ProductWeight (BarCode, Weight ,WeightTolerance, NeedAssistance, SkipWeight, PackSoldProduct)  VALUES (?, ?, ?, ?, ?, ? )";

			getConnection().execute(query).withParameters(productWeight.barCode, productWeight.weight, productWeight.weightTolerance,
					productWeight.needAssistance,
					productWeight.skipWeight,
					productWeight.packSoldProduct).go();
		}

	}


	/**
	 * Inserts without checking for an existing row. updateInsertProductImage performs that check.
	 */
	public void insertProductImage(int productId, byte[] image) throws ConnectionException {
		getConnection().execute("INSERT INTO ProductImage (ProductId, Image ) VALUES (?, ?)")
				.withParameters(productId, image).go();
	}


	public void updateInsertProductImage(int productId, byte[] image) throws ConnectionException {

		// An existing row is updated even when image is null, which writes NULL. A null image for
		// a product without a row inserts nothing.
		if (existsProductImage(productId)) {
			getConnection().execute("UPDATE ProductImage SET Image=? WHERE ProductId=? ")
					.withParameters(image, productId).go();
		} else if (image != null) {
			insertProductImage(productId, image);
		}
	}


	public void deleteProductImage(int productId) throws ConnectionException {
		getConnection().execute("DELETE FROM ProductImage WHERE ProductId = ? ")
				.withParameters(productId).go();
	}

	private boolean existsProductImage(int productId) throws ConnectionException {

		// Presence is judged by a row count, so any number of rows above zero counts as existing.
		String sql = "SELECT COUNT(ProductId) FROM ProductImage WHERE ProductId=?";

		int count = getConnection().getNumber(sql)
				.withParameters(productId)
				.go().intValue();

		if (count > 0) {
			return true;
		} else {
			return false;
		}

	}

	//Allergens are stored with STRINGTOUTF8 (ProductExtra Type 2)
	public void updateInsertProductAllergens(int productId, String codedAllergens) throws ConnectionException {

		// Allergens live in ProductExtra type 2 and are encoded with STRINGTOUTF8 on write,
		// matching the UTF8TOSTRING used by the readers above.
		if (existsProductAllergens(productId)) {
			getConnection().execute("UPDATE ProductExtra SET `Value`=STRINGTOUTF8(?) WHERE Type=? AND ProductId=? ")
					.withParameters(codedAllergens, 2, productId).go();
		} else {
			getConnection().execute("INSERT INTO ProductExtra (ProductId, Type, `Value`) VALUES (?,?,STRINGTOUTF8(?))")
					.withParameters(productId, 2, codedAllergens).go();
		}
	}

	public boolean existsProductAllergens(int productId) throws ConnectionException {
		String sql = "SELECT COUNT(ProductId) FROM ProductExtra WHERE Type=? AND ProductId=?";
		final int count = getConnection().getNumber(sql)
				.withParameters(2, productId)
				.go().intValue();
		return count > 0;
	}

	public void insertReference(Reference reference) throws ConnectionException {
		// References inserted here always get ProviderId -1 and DefaultUnits 1, whatever the
		// Reference object holds.
		String sql = "INSERT INTO Reference (ReferenceId, ProductId, ProviderId, Reference, DefaultUnits) \n"
				+ "VALUES ( ?, ?, -1, ?, 1)";
		getConnection().execute(sql)
				.withParameters(reference.referenceId, reference.productId, reference.getReference()).go();
	}

	public void updateReference(Reference reference) throws ConnectionException {
		// Only the reference text changes. The row is located by its own ReferenceId.
		String sql = "UPDATE Reference SET Reference = ? \n"
				+ "WHERE ReferenceId = ?";
		getConnection().execute(sql)
				.withParameters(reference.getReference(), reference.referenceId).go();
	}

	public void insertSituation(ProductSituation productSituation) throws ConnectionException {
		// Situations are stored per product and shop. The delete below clears one product's
		// situations for one shop.
		String sql = "INSERT INTO ProductSituation (ProductId, SituationId, ShopId) \n"
				+ "VALUES ( ?, ?, ? )";
		getConnection().execute(sql)
				.withParameters(productSituation.productId, productSituation.situationId, productSituation.shopId).go();
	}

	public void deleteSituations(int productId, int shopId) throws ConnectionException {
		String sql = "DELETE FROM ProductSituation WHERE ProductId =? AND ShopId=? \n";
		getConnection().execute(sql)
				.withParameters(productId, shopId).go();
	}

	public List<Integer> getProductSituations(int productId, int shopId) throws ConnectionException {
		String sql = "SELECT SituationId FROM ProductSituation WHERE ProductId=? AND ShopId=?";
		// The mapper returns the SituationId column directly, giving a plain list of ids.
		MapperPetition<Integer> mapper = getConnection().query(sql, set -> set.getInt("SituationId"));
		List<Integer> situationIds = mapper.withParameters(productId, shopId).go();
		return situationIds;
	}

	public void updateProductModifiersGroup(int productId, List<ProductModifiersGroup> modifiersGroups) throws ConnectionException {
		// The subquery clears groups for every size of the product, and each given group is then
		// inserted with its own productSizeId. An empty list therefore just removes them all.
		String sql = "DELETE FROM ProductModifiersGroup \n"
				+ "WHERE ProductSizeId IN (SELECT ProductSizeId FROM ProductSize WHERE ProductId=?)\n";
		getConnection().execute(sql)
				.withParameters(productId).go();
		for (ProductModifiersGroup pmg : modifiersGroups) {
			insertProductModifiersGroup(pmg);
		}
	}

	/** A sized product made simple: only the given sizes stay. */
	public void deleteSizedNature(int productId, List<ProductSize> keptSizes) throws ConnectionException {
		// Collects the ids to keep and deletes every other non-discontinued size of the product.
		// Sizes already discontinued are not returned by getProductSizes, so they are left in
		// place.
		List<Integer> keptIds = new java.util.ArrayList<>();
		for (ProductSize size : keptSizes)
			keptIds.add(size.productSizeId);
		for (ProductSize size : getProductSizes(productId))
			if (!keptIds.contains(size.productSizeId))
				deleteProductSize(size.productSizeId);
	}

	/** The size's ingredients (and their prices) and its ingredients group go. */
	public void deleteWithIngredientsNature(int productSizeId) throws ConnectionException {
		// Ingredient prices are removed before the ingredients themselves, and the size's
		// ModifiersGroupId is cleared last, so no row still points at the removed ingredient
		// group.
		getConnection().execute("DELETE FROM IngredientPrice WHERE ProductSizeId = ?").withParameters(productSizeId).go();
		getConnection().execute("DELETE FROM Ingredient WHERE ProductSizeId = ?").withParameters(productSizeId).go();
		getConnection().execute("UPDATE ProductSize SET ModifiersGroupId = NULL WHERE ProductSizeId = ?").withParameters(productSizeId).go();
	}

	/** The size's modifier groups go. */
	public void deleteWithModifiersNature(int productSizeId) throws ConnectionException {
		// Removes every modifier group link of the one size.
		getConnection().execute("DELETE FROM ProductModifiersGroup WHERE ProductSizeId = ?").withParameters(productSizeId).go();
	}

	/** The menu's orders with their products go. */
	public void deleteMenuNature(int productId, int productSizeId) throws ConnectionException {
		// The menu-order products are deleted first because their subquery finds them through
		// MenuOrder. Deleting MenuOrder first would leave the subquery empty and the product rows
		// in place.
		getConnection().execute("DELETE FROM MenuOrderProduct WHERE MenuOrderId IN (SELECT MenuOrderId FROM MenuOrder WHERE ProductSizeId = ?)").withParameters(productSizeId).go();
		getConnection().execute("DELETE FROM MenuOrder WHERE ProductSizeId = ?").withParameters(productSizeId).go();
	}

	public void insertProductSizeModifiersGroup(int productSizeId, List<ProductModifiersGroup> modifiersGroups) throws ConnectionException {
		// Replace semantics for one size: the existing links are deleted, then each given group is
		// inserted using its own productSizeId field, not the argument.
		String sql = "DELETE FROM ProductModifiersGroup \n"
				+ "WHERE ProductSizeId=? \n";
		getConnection().execute(sql)
				.withParameters(productSizeId).go();
		for (ProductModifiersGroup pmg : modifiersGroups) {
			insertProductModifiersGroup(pmg);
		}
	}

	private void insertProductModifiersGroup(ProductModifiersGroup modifiersGroup) throws ConnectionException {
		// Writes one link row, with its position, auto-selection flag and the minimum and maximum
		// selection counts.
		String sql = "INSERT INTO ProductModifiersGroup (ProductSizeId, ModifiersGroupId, Position, AutoSelection,MinSelectionCount, MaxSelectionCount ) \n"
				+ "VALUES ( ?, ?, ?, ?, ?, ? )";
		getConnection().execute(sql)
				.withParameters(modifiersGroup.productSizeId, modifiersGroup.modifiersGroupId,
						modifiersGroup.position, modifiersGroup.autoSelection,
						modifiersGroup.minSelectionCount, modifiersGroup.maxSelectionCount).go();
	}

	//Assigns the first matching price to the product, using the offer price while a simple offer is in range
	private void assignPriceToProduct(Product p, List<Price> prices) {		
		if (prices != null) {			
			// The first price row with the product's id wins, whatever its size. A null or
			// unmatched list falls through to a zero price.
			for (Price prod : prices) {				
				if (p.productId == prod.productId) {					
					// The offer price applies only when it is positive, both offer dates are set,
					// the offer is a simple one (no offer id and no buying/got quantities), and
					// today is within the offer dates. For example, price 10 with offer 8 over a
					// range covering today gives 8 and isOffer true.
					if ((prod.getOfferPrice() != null) && (prod.getOfferPrice().doubleValue() > 0) &&
						(prod.getOfferStartDate() != null) && (prod.getOfferEndDate() != null) && 
						(prod.offerId == 0) && (prod.buying == 0) && (prod.got == 0) &&
						(DateUtils.isInRange(new Date(), prod.getOfferStartDate(), prod.getOfferEndDate()))) {
						p.setPriceAmount(prod.getOfferPrice());
						p.isOffer = true;
					} else {
						p.setPriceAmount(prod.getPrice());
						p.isOffer = false;
					}
					// Returning here stops at the first match, so the zero default below applies
					// only to products without any price row.
					return;
				}
			}
		}	
		//If the product doesn't have price...
		p.setPriceAmount(BigDecimal.ZERO);
		p.isOffer = false;
	}

	public void clearEmptyFamilies() throws ConnectionException {
		String sql1 = " DELETE FROM Family F \n"
				+ "    WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct FP WHERE FP.FamilyId=F.FamilyId) \n"
				+ "    AND NOT EXISTS (SELECT ParentFamilyId FROM Family FPP WHERE FPP.ParentFamilyId=F.FamilyId) ";
		// One pass removes families that have neither products nor child families. The identical
		// second pass then removes parents whose only children were deleted by the first, clearing
		// two levels.
		getConnection().execute(sql1).go();
		String sql2 = " DELETE FROM Family F \n"
				+ "    WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct FP WHERE FP.FamilyId=F.FamilyId) \n"
				+ "    AND NOT EXISTS (SELECT ParentFamilyId FROM Family FPP WHERE FPP.ParentFamilyId=F.FamilyId) ";
		getConnection().execute(sql2).go();
	}

	public String getMeasureInitials(int measuringUnitId) {
		String initials;

		try {
			// Returns the unit's Name column. Any failure, including a connection error, yields
			// "".
			initials = getConnection().getString("SELECT Name FROM MeasuringUnit WHERE MeasuringUnitId= ?")
					.withParameters(measuringUnitId).go();
		} catch (Exception e) {
			initials = "";
		}
		return initials;
	}

	public boolean isDegustationMenu(int productId) throws ConnectionException {
		// A missing product or a NULL flag counts as not a degustation menu.
		Object isDegustationMenu = getConnection().getObject("SELECT IsDegustation FROM Product WHERE ProductId=?")
				.withParameters(productId)
				.go();

		return isDegustationMenu == null ? false : (boolean) isDegustationMenu;
	}

	public boolean useSerialNumbers(int productId) throws ConnectionException {
		// A missing product or a NULL flag counts as not using serial numbers.
		Object use = getConnection().getObject("SELECT UseSerialNumbers FROM Product WHERE ProductId=?")
				.withParameters(productId)
				.go();

		return use == null ? false : (boolean) use;
	}

	public boolean useBatches(int productId) throws ConnectionException {
		// A missing product or a NULL flag counts as not using batches.
		Object use = getConnection().getObject("SELECT UseBatches FROM Product WHERE ProductId=?")
				.withParameters(productId)
				.go();

		return use == null ? false : (boolean) use;
	}

	public double getUnits2(int productId) throws ConnectionException {
		double units2 = ((Number) getConnection().getNumber("SELECT Units2 FROM Product WHERE ProductId=?", 0)
				.withParameters(productId)
				.go()).doubleValue();

		// The result is never below 1. Units2 values of 0 or 0.5 become 1, while 3 stays 3.
		return Math.max(units2, 1);
	}

	//Product type 6 is the table service
	public Product getTableServiceProduct() throws ConnectionException {
		// Takes the lowest product id of type 6. The default 0 means none exists, and then null is
		// returned instead of an empty product.
		int tableProductId = ((Number) getConnection().getNumber("SELECT MIN(ProductId) FROM Product WHERE ProductType = ?", 0)
				.withParameters(6)
				.go()).intValue();

		if (tableProductId > 0) {
			return getProduct(tableProductId);
		} else {
			return null;
		}
	}

	public int getFirstProductSizeId(int productId) throws ConnectionException {
		// The lowest non-discontinued size id of the product, or 0 when it has none.
		int productSizeId = ((Number) getConnection().getNumber("SELECT MIN(ProductSizeId) FROM ProductSize WHERE ProductId=? AND IsDiscontinued=false ", 0)
				.withParameters(productId)
				.go()).intValue();

		return productSizeId;
	}

	public boolean allowDiscounts(int productId) {
		// Discounts are allowed unless the product explicitly says false. A missing row, a NULL
		// value or any error keeps them allowed.
		boolean allow = true;

		try {
			Object object = getConnection().getObject("SELECT AllowDiscounts FROM Product WHERE ProductId=?")
					.withParameters(productId)
					.go();

			if (object != null) {
				boolean allowDiscounts = (boolean) object;
				//If not allow, return false
				if (!allowDiscounts) {
					allow = false;
				}
			}
		} catch (Exception ignored) {
			//discounts stay allowed
		}
		return allow;
	}

	//Check the product stock management
	public boolean productUsesStock(int productId) throws ConnectionException {
		String sql = "SELECT UseStock \n"
				+ "FROM Product \n"
				+ "WHERE ProductId = ?";

		Object obj = getConnection().getObject(sql)
				.withParameters(productId)
				.go();

		boolean result;

		// Casting a null result to boolean throws, so a missing product or NULL UseStock is caught
		// and treated as using stock.
		try {
			result = (boolean) obj;
		} catch (Exception e) {
			result = true;
		}

		return result;
	}

	// IDaoProduct's forms

	/** Moves the product from one family to another, keeping its position. */
	public void updateProductFamily(int productId, int fromFamilyId, Family toFamily) throws ConnectionException {
		// Only the link row for fromFamilyId is repointed. Its other columns, including the
		// position, stay as they are.
		getConnection().execute("UPDATE FamilyProduct SET FamilyId = ? WHERE ProductId = ? AND FamilyId = ?")
				.withParameters(toFamily.familyId, productId, fromFamilyId).go();
	}

	public String getSizeName(int sizeId) throws ConnectionException {
		// Plain size name from ProductSize, with no format translation applied.
		return getConnection().getString("SELECT Name FROM ProductSize WHERE ProductSizeId = ?").withParameters(sizeId).go();
	}

	public void deleteProductSizes(int productId) throws ConnectionException {
		// Removes every size row of the product in one statement.
		getConnection().execute("DELETE FROM ProductSize WHERE ProductId = ?").withParameters(productId).go();
	}

	/** Products whose reference is the given one; discontinued ones only when asked. */
	public List<Product> getProductsByReference(String reference, boolean includeDisabledProducts) throws ConnectionException {
		// Exact-match search across both reference sources, followed by one count query per
		// product to drop the discontinued ones when they are not wanted.
		List<Product> products = getProductsByReference(reference, false, false);
		if (!includeDisabledProducts)
			for (Iterator<Product> it = products.iterator(); it.hasNext(); )
				if (getConnection().getNumber("SELECT COUNT(*) FROM Product WHERE ProductId = ? AND IsDiscontinued = TRUE")
						.withParameters(it.next().productId).go().intValue() > 0)
					it.remove();
		return products;
	}

	/** One page (1 the first) of the products the filter finds; past the last one, an empty page. */
	public Page<Product> getProductsPage(ProductFilter filter, int pageIndex, int pageSize) throws ConnectionException {
		// Images are never collected for a single page. All pages are built and the requested one
		// is picked.
		List<Page<Product>> pages = getProductPages(filter, pageSize, false);
		// pageIndex is 1-based. With 23 products and pageSize 10, index 2 returns products 11 to
		// 20, while index 0 or 4 returns a new empty page.
		Page<Product> page = pages != null && pageIndex >= 1 && pageIndex <= pages.size() ? pages.get(pageIndex - 1) : new Page<Product>();
		page.numPage = pageIndex;
		// These overwrite the page's zero-based numPage with the requested index and set
		// totalPages to the number of pages built. Since paginateProducts returns one empty page
		// for no products, an empty search reports totalPages 1.
		page.totalPages = pages == null ? 0 : pages.size();
		return page;
	}

	public void updateProductImage(int productId, byte[] image) throws ConnectionException {
		// Delegates to the update-or-insert logic, so a null image for a product without an image
		// row inserts nothing.
		updateInsertProductImage(productId, image);
	}
}
