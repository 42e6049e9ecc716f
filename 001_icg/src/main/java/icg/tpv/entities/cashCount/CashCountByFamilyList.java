/*
 * Keeps family sales lines in a public list and can fold them into one line per top-level family.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The sales of a cash count by family.
 */
public class CashCountByFamilyList {
	public List<CashCountByFamily> list = new ArrayList<>();

	/** Regroups the families under their parent family, summing amounts and units. */
	public void groupByFamilies(UUID cashCountId) {
		Map<Integer, CashCountByFamily> groups = new LinkedHashMap<>();
		for (CashCountByFamily f : list) {
			// A nonzero parent id becomes the key, and the group takes its name from the first
			// such row; rows with parent 0 keep their own id, e.g. (family 5, parent 2, 3.00) and
			// (6, parent 2, 1.50) become one row 2 with 4.50.
			int key = f.parentFamilyId != 0 ? f.parentFamilyId : f.familyId;
			CashCountByFamily g = groups.get(key);
			if (g == null) {
				g = new CashCountByFamily();
				g.cashCountId = cashCountId;
				g.familyId = key;
				g.familyName = f.parentFamilyId != 0 ? f.parentFamilyName : f.familyName;
				g.setAmount(BigDecimal.ZERO);
				g.setUnits(BigDecimal.ZERO);
				groups.put(key, g);
			}
			g.setAmount(g.getAmount().add(f.getAmount() == null ? BigDecimal.ZERO : f.getAmount()));
			g.setUnits(g.getUnits().add(f.getUnits() == null ? BigDecimal.ZERO : f.getUnits()));
		}
		// LinkedHashMap keeps groups in first-seen order; the list field is replaced, not cleared,
		// and an empty list stays empty.
		list = new ArrayList<>(groups.values());
	}
}
