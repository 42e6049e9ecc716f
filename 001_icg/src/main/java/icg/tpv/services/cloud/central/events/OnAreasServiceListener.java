/*
 * Callbacks for area requests: one area, a page of areas with its paging counts, a saved area and
 * a deletion, plus inherited error reporting.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.area.Area;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnAreasServiceListener extends OnServiceErrorListener {
    void onAreaLoaded(Area area);
    void onAreasLoaded(List<Area> areas, int pageNumber, int totalNumPages, int totalNumRecords);
    void onAreaSaved(Area area);
    void onAreaDeleted();
}
