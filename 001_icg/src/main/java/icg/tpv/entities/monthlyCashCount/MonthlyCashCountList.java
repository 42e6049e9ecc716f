package icg.tpv.entities.monthlyCashCount;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** The shop's monthly cash counts as the central server sends them. */
@Root(strict = false)
public class MonthlyCashCountList {

	@ElementList(required = false)
	private List<MonthlyCashCount> list = new ArrayList<>();

	public List<MonthlyCashCount> getList() {
		return list;
	}
}
