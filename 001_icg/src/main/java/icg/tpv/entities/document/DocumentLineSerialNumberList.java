package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentLineSerialNumberList extends XMLSerializable implements java.io.Serializable {
	@ElementList(required = false)
	private List<DocumentLineSerialNumber> list = new ArrayList<>();
	public List<DocumentLineSerialNumber> getList() { return list; }

	public DocumentLineSerialNumberList() {
	}

	/** Wraps lines without copying, so removals change the given list. */
	public DocumentLineSerialNumberList(List<DocumentLineSerialNumber> list) {
		this.list = list;
	}

	public double getTotalUnits() {
		double total = 0;
		for (DocumentLineSerialNumber serialNumber : list) total += serialNumber.units;
		return total;
	}

	/** Removes the entries with the same serial number as one of the given ones. */
	public void removeSerialNumbers(List<DocumentLineSerialNumber> toRemove) {
		for (DocumentLineSerialNumber r : toRemove)
			list.removeIf(s -> s.getSerialNumber() != null && s.getSerialNumber().equals(r.getSerialNumber()));
	}
}
