package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SizeTable extends BaseEntity {

	@Element(required = false)
	public int sizeTableId;
	@Element(required = false)
	private int nextSizePosition;
	@ElementList(required = false)
	private List<Size> sizes = new ArrayList<>();
	private List<Integer> sizesDeletedList = new ArrayList<>();
	@Element(required = false)
	private String tableName = "";

	/** The position after the last size's (0 for a table without sizes), or the one the server gave when higher. */
	public int getNextSizePosition() {
		int next = 0;
		for (Size size : sizes)
			next = Math.max(next, size.position + 1);
		return Math.max(next, nextSizePosition);
	}

	public List<Size> getSizes() {
		return sizes;
	}

	public List<Integer> getSizesDeletedList() {
		return sizesDeletedList;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String value) {
		this.tableName = value;
	}

	/** The table's size with that name, matched without case; null when there is none. */
	public Size getSizeByName(String name) {
		for (Size size : sizes)
			if (size.getName() != null && size.getName().equalsIgnoreCase(name))
				return size;
		return null;
	}
}
