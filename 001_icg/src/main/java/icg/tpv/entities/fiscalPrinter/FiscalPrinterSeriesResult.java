/*
 * Wraps the Serie list returned for a fiscal printer; the list starts empty, never null.
 */
package icg.tpv.entities.fiscalPrinter;

import icg.tpv.entities.shop.Serie;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FiscalPrinterSeriesResult {
	@ElementList(required = false)
	public List<Serie> series = new ArrayList<>();
}
