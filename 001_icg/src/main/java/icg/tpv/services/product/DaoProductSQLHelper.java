/*
 * Builds the SQL text and the matching parameter arrays for a filtered product page and for the
 * prices of the same products, both from one ProductFilter. getWhere writes the shared conditions
 * and adds their values to the list it is given. Each SQL method calls it with a throwaway list,
 * and each parameter method calls it again with the real list after one leading id. The
 * placeholders and the values line up only while both calls use the same filter and getWhere adds
 * values in the order it appends conditions.
 */
package icg.tpv.services.product;

import icg.tpv.entities.product.ProductFilter;

import java.util.ArrayList;
import java.util.List;

/** SQL of DaoProduct's filtered product pages: one row per product size; the filter's values go as parameters. */
final class DaoProductSQLHelper {

	/**
	 * Only static members are used, so the class has no instances.
	 */
	private DaoProductSQLHelper() {
	}

	/**
	 * The first placeholder is the shop id in the UnavailableProducts join, so
	 * getProductsSelectParameters must put shopId before the filter values. collectImages adds
	 * only a column and a join and never a placeholder, so the same parameters fit both forms.
	 * Reference is the lowest Reference of the product, and IsUnavailable is false when the shop
	 * has no UnavailableProducts row for that size.
	 */
	static String getProductsSelectSQL(ProductFilter filter, boolean collectImages) {
		return "SELECT P.ProductId, P.Name, P.IsSized, P.IsSoldByDosage, P.Reference AS ProductReference, P.BackgroundColor, PS.ProductSizeId, \n"
				+ " (SELECT MIN(R.Reference) FROM Reference R WHERE R.ProductId = P.ProductId) AS Reference, \n"
				+ " UTF8TOSTRING(PX.`Value`) AS Allergens, COALESCE(UP.IsUnavailable, FALSE) AS IsUnavailable"
				+ (collectImages ? ", PI.Image \n" : " \n")
				+ " FROM Product P \n"
				+ " INNER JOIN ProductSize PS ON (PS.ProductId = P.ProductId AND COALESCE(PS.IsDiscontinued, FALSE) = FALSE) \n"
				+ " LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type = 2) \n"
				+ " LEFT JOIN UnavailableProducts UP ON (UP.ShopId = ? AND UP.ProductId = P.ProductId AND UP.ProductSizeId = PS.ProductSizeId) \n"
				+ (collectImages ? " LEFT JOIN ProductImage PI ON (PI.ProductId = P.ProductId) \n" : "")
				+ getWhere(filter, new ArrayList<>());
	}

	/**
	 * The order is shop id first, then the WHERE values, which matches the placeholders of
	 * getProductsSelectSQL.
	 */
	static Object[] getProductsSelectParameters(ProductFilter filter) {
		List<Object> parameters = new ArrayList<>();
		parameters.add(filter.shopId);
		getWhere(filter, parameters);
		return parameters.toArray();
	}

	/**
	 * The price list id is the first placeholder, and the filter's placeholders follow inside the
	 * IN subquery, which is the order getProductPricesParameters gives.
	 */
	static String getProductPricesSQL(ProductFilter filter) {
		return "SELECT PR.ProductId, PR.ProductSizeId, PR.Price, PR.OfferPrice, PR.OfferStartDate, PR.OfferEndDate \n"
				+ " FROM Price PR WHERE PR.PriceListId = ? AND PR.ProductId IN (SELECT P.ProductId FROM Product P \n"
				+ getWhere(filter, new ArrayList<>()) + ")";
	}

	static Object[] getProductPricesParameters(ProductFilter filter) {
		List<Object> parameters = new ArrayList<>();
		parameters.add(filter.priceListId);
		getWhere(filter, parameters);
		return parameters.toArray();
	}

	/**
	 * Discontinued products are always left out. Each other condition is added only when its
	 * filter value is set, and any value it needs is appended to parameters in the same step.
	 */
	private static String getWhere(ProductFilter filter, List<Object> parameters) {
		StringBuilder where = new StringBuilder(" WHERE COALESCE(P.IsDiscontinued, FALSE) = FALSE");
		if (filter.mainFilter != null && !filter.mainFilter.isEmpty()) {
			// The search is case-insensitive and matches anywhere in the text. For example, "cola"
			// becomes "%COLA%" and is bound twice, once for Name and once for Reference.
			String text = "%" + filter.mainFilter.toUpperCase() + "%";
			where.append(" AND (UPPER(P.Name) LIKE ? OR UPPER(P.Reference) LIKE ?)");
			parameters.add(text);
			parameters.add(text);
		}
		// A null id or an id of 0 or less adds no condition, so 0 means no filter on that field.
		addId(where, parameters, "P.ProductId IN (SELECT FP.ProductId FROM FamilyProduct FP WHERE FP.FamilyId = ?)", filter.familyId);
		addId(where, parameters, "P.DepartmentId = ?", filter.departmentId);
		addId(where, parameters, "P.SubDepartmentId = ?", filter.subDepartmentId);
		addId(where, parameters, "P.SectionId = ?", filter.sectionId);
		addId(where, parameters, "P.SubSectionId = ?", filter.subSectionId);
		addId(where, parameters, "P.ProductBrandId = ?", filter.productBrandId);
		addId(where, parameters, "P.ProductLineId = ?", filter.productLineId);
		// The trailing newline lets getProductPricesSQL close the subquery right after it.
		return where.append(" \n").toString();
	}

	private static void addId(StringBuilder where, List<Object> parameters, String condition, Integer id) {
		if (id != null && id > 0) {
			where.append(" AND ").append(condition);
			parameters.add(id);
		}
	}
}
