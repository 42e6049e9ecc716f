/*
 * Groups the promo lines by offer in first-seen order. For each offer it counts the applications
 * from the pooled units and spreads the units to apply over the lines, from the cheapest price up.
 * It then adds one report instance per application.
 */
package icg.tpv.business.models.mixAndMatch;

import icg.tpv.entities.mixAndMatch.OfferReport;
import icg.tpv.entities.mixAndMatch.OffertReportInstance;
import icg.tpv.entities.mixAndMatch.PromoLine;
import icg.tpv.entities.mixAndMatch.PromoResult;
import icg.tpv.entities.mixAndMatch.PromoResultLine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Works out which units an offer applies to. The lines of one offer pool their units (mix and
 * match); each time "buying" units are bought, "got" of them, the cheapest first, take the offer's
 * price or discount. Each application is one instance in the offer report.
 */
public class PromotionsCalculator {

	private final OfferReport offerReport = new OfferReport();

	public List<PromoResult> calculate(List<PromoLine> promoLines) {
		// Cleared on each call, so getOfferReport reflects only the latest calculation.
		offerReport.clear();
		Map<Integer, List<PromoLine>> byPromo = new LinkedHashMap<>();
		for (PromoLine line : promoLines)
			byPromo.computeIfAbsent(line.getPromoId(), id -> new ArrayList<>()).add(line);

		List<PromoResult> results = new ArrayList<>();
		for (List<PromoLine> lines : byPromo.values()) {
			PromoLine first = lines.get(0);
			int totalUnits = 0;
			for (PromoLine line : lines)
				totalUnits += line.getLineUnits();
			// The first line's buyingUnits and gOTUnits stand for the whole offer, and a
			// buyingUnits of 0 or less means no application. Example: buyingUnits 3, gOTUnits 1
			// and 7 pooled units give 2 applications and 2 units to apply.
			int applications = first.buyingUnits > 0 ? totalUnits / first.buyingUnits : 0;
			// Capped at the pooled units: with buyingUnits 1 and gOTUnits 2, 3 units would give 6,
			// which is cut to 3.
			int unitsToApply = Math.min(applications * first.gOTUnits, totalUnits);
			if (applications == 0 || unitsToApply == 0)
				continue;

			List<PromoLine> cheapestFirst = new ArrayList<>(lines);
			// List.sort is stable, so lines with equal prices keep their input order.
			cheapestFirst.sort((a, b) -> a.getDefaultPrice().compareTo(b.getDefaultPrice()));
			PromoResult result = new PromoResult();
			result.promoId = first.getPromoId();
			for (PromoLine line : cheapestFirst) {
				if (unitsToApply == 0)
					break;
				int units = Math.min(unitsToApply, line.getLineUnits());
				unitsToApply -= units;
				PromoResultLine resultLine = new PromoResultLine();
				resultLine.productSizeId = line.getProductSizeId();
				resultLine.units = units;
				resultLine.defaultPrice = line.getDefaultPrice();
				resultLine.priceToApply = line.promoPrice;
				resultLine.discountToApply = line.promoDiscount;
				result.promoLines.add(resultLine);
			}
			results.add(result);
			for (int i = 0; i < applications; i++) {
				OffertReportInstance instance = new OffertReportInstance();
				instance.offerId = first.getPromoId();
				instance.offerName = first.getPromoName();
				offerReport.add(instance);
			}
		}
		return results;
	}

	public OfferReport getOfferReport() {
		return offerReport;
	}
}
