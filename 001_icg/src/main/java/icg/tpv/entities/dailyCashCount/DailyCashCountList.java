package icg.tpv.entities.dailyCashCount;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** The shop's daily cash counts as the central server sends them. */
@Root(strict = false)
public class DailyCashCountList {

	@ElementList(required = false)
	private List<DailyCashCount> list = new ArrayList<>();

	public List<DailyCashCount> getList() {
		return list;
	}
}
