package icg.tpv.entities.mixAndMatch;

import java.util.ArrayList;

/** The offers a promotion calculation applied: one instance each time an offer applies. */
public class OfferReport extends ArrayList<OffertReportInstance> {
}
