/*
 * Keeps a public list of per-tax base totals that addBase and addBases grow in place.
 */
package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Tax bases summed by tax and percentage.
 */
public class TaxBaseList {
	public final List<TaxBase> list = new ArrayList<>();

	public static class TaxBase {
		public int taxId;
		public double percentage;
		public double base;
	}

	/**
	 * Percentages must match exactly as doubles: 100 then 50 for tax 1 at 21.0 gives one entry of
	 * 150.
	 */
	public void addBase(int taxId, double percentage, double base) {
		for (TaxBase b : list)
			if (b.taxId == taxId && b.percentage == percentage) {
				b.base += base;
				return;
			}
		TaxBase b = new TaxBase();
		b.taxId = taxId;
		b.percentage = percentage;
		b.base = base;
		list.add(b);
	}

	public void addBases(TaxBaseList other) {
		for (TaxBase b : other.list) addBase(b.taxId, b.percentage, b.base);
	}
}
