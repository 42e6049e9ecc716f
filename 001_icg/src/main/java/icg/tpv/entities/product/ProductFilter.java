/*
 * Holds search criteria for a product query, read and written as XML with every element optional.
 * The query methods sort out which criteria are set. Text counts only when it is non-null and
 * non-empty, and numeric ids only when above zero. Fields such as priceListId, shopId,
 * productType, withStockOnly and the text labels play no part in these checks.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductFilter extends XMLSerializable {

	@Element(required = false)
	public String barCode = "";
	@Element(required = false)
	public String brandFilter;
	@Element(required = false)
	public String brandText = "";
	@Element(required = false)
	public int departmentId;
	@Element(required = false)
	public String departmentText = "";
	@Element(required = false)
	public Integer familyId;
	@Element(required = false)
	public String familyText;
	@Element(required = false)
	public String hiddenMainFilter = "";
	@Element(required = false)
	public String mainFilter;
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public int productBrandId;
	@Element(required = false)
	public int productLineId;
	@Element(required = false)
	public int productType;
	@Element(required = false)
	public int sectionId;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public int subDepartmentId;
	@Element(required = false)
	public int subSectionId;
	@Element(required = false)
	public boolean withStockOnly;
	@ElementList(required = false)
	private List<Integer> priceListIds = new ArrayList<>();

	public String getBrandFilter() {
		return brandFilter;
	}

	public String getDepartmentText() {
		return departmentText;
	}

	public String getFamilyText() {
		return familyText;
	}

	/**
	 * The main filter wins over the bar code. For example, mainFilter "" and barCode "8412" give
	 * "8412", and when both are empty the result is "".
	 */
	public String getMainFilterOrBarcode() {
		return has(mainFilter) ? mainFilter : has(barCode) ? barCode : "";
	}

	public List<Integer> getPriceListIds() {
		return priceListIds;
	}

	/** Nothing to filter by: no text, code, family, level, brand or line. */
	public boolean isEmpty() {
		// Both text checks and the id checks must all be unset for the filter to count as empty.
		return !has(mainFilter) && !has(barCode) && !isFilteredByOthers();
	}

	public boolean isFilteredByMainFilter() {
		return has(mainFilter);
	}

	/**
	 * True for a text-only search: main filter set, bar code empty and no id above zero.
	 */
	public boolean isFilteredOnlyByMain() {
		return has(mainFilter) && !has(barCode) && !isFilteredByOthers();
	}

	/**
	 * familyId is an Integer, so null is tested before unboxing. For example, familyId null with
	 * productBrandId 3 still gives true.
	 */
	private boolean isFilteredByOthers() {
		return (familyId != null && familyId > 0) || departmentId > 0 || subDepartmentId > 0 || sectionId > 0 || subSectionId > 0
				|| productBrandId > 0 || productLineId > 0;
	}

	/**
	 * Null and "" both count as absent; whitespace such as " " counts as present.
	 */
	private static boolean has(String text) {
		return text != null && !text.isEmpty();
	}
}
