package icg.tpv.entities.yearlyCashCount;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** The shop's yearly cash counts as the central server sends them. */
@Root(strict = false)
public class YearlyCashCountList {

	@ElementList(required = false)
	private List<YearlyCashCount> list = new ArrayList<>();

	public List<YearlyCashCount> getList() {
		return list;
	}
}
