/*
 * Holds one receipt design line that Simple XML reads and writes; the non-strict root skips
 * unknown elements and no field is required. Static helpers return lists of line-type codes
 * grouped by receipt section, all built through the shared range helper.
 */
package icg.android.document.receipt;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.documentDesign.BaseReceiptDesign;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReceiptDesign extends BaseEntity {
	@Element(required = false)
	private String description;
	public String getDescription() { return description; }
	public void setDescription(String value) { this.description = value; }
	@Element(required = false)
	public int lineFormat;
	@Element(required = false)
	public int lineType;
	@Element(required = false)
	public int position;
	@ElementList(required = false)
	private List<BaseReceiptDesign> qrFields = new ArrayList<>();
	public List<BaseReceiptDesign> getQrFields() { return qrFields; }
	@Element(required = false)
	private boolean qrLine;
	public boolean isQrLine() { return qrLine; }
	@Element(required = false)
	public int receiptDesignId;
	@Element(required = false)
	public int shopId;

	public static final int HEADER_LINE = 1;
	public static final int FOOTER_LINE = 2;
	public static final int VOUCHER_LINE = 36;
	public static final int GIFT_LINE = 37;

	/**
	 * Builds an inclusive list from..to, then appends the extra values; for example range(20, 35,
	 * 11) gives the sixteen values 20 to 35 followed by 11. If from is greater than to, only the
	 * extras are returned.
	 */
	private static List<Integer> range(int from, int to, int... more) {
		List<Integer> result = new ArrayList<>();
		for (int i = from; i <= to; i++) result.add(i);
		for (int i : more) result.add(i);
		return result;
	}

	/** Printing properties: service number and types 20 to 35. */
	public static List<Integer> getPropertiesLinesType() { return range(20, 35, 11); }
	/** Shop fields (3 to 10) and company fields (12 to 19) shown in the receipt header. */
	public static List<Integer> getShopHeaderLinesType() {
		// Gives 3 to 19 and then drops 11, leaving the sixteen values 3..10 and 12..19.
		List<Integer> result = range(3, 19);
		// Boxing with Integer.valueOf removes by value; a plain int 11 would remove by index,
		// which is the value 14.
		result.remove(Integer.valueOf(11));
		return result;
	}
	/**
	 * Single-element list, here [1]; the footer, voucher and gift helpers follow the same pattern.
	 */
	public static List<Integer> getHeaderLinesType() { return range(HEADER_LINE, HEADER_LINE); }
	public static List<Integer> getFooterLinesType() { return range(FOOTER_LINE, FOOTER_LINE); }
	public static List<Integer> getVoucherLinesType() { return range(VOUCHER_LINE, VOUCHER_LINE); }
	public static List<Integer> getGiftLinesType() { return range(GIFT_LINE, GIFT_LINE); }
}
