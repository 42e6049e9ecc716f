package icg.webservice.central.entities;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * The synchronization report: the POS sends its groups (with their anchors when synchronizing);
 * the server answers with the rows each table has to update or delete, the anchor the data
 * reaches (newAnchor) and whether the whole database must be initialized again.
 */
@Root(strict = false)
public class SyncReport extends XMLSerializable {

    @Element(required = false)
    private boolean initialization;
    @Element(required = false)
    private boolean globalInitRequired;
    @Element(required = false)
    private long newAnchor;
    @ElementMap(entry = "group", key = "code", attribute = true, inline = false, required = false)
    private Map<Integer, SyncReportGroup> groupMap = new HashMap<>();

    public void prepareForInitialization(Map<Integer, SyncReportGroup> groups) {
        initialization = true;
        groupMap = groups;
    }

    public void prepareForSynchronization(Map<Integer, SyncReportGroup> groups) {
        initialization = false;
        groupMap = groups;
    }

    public Map<Integer, SyncReportGroup> getGroupMap() {
        return groupMap;
    }

    public long getNewAnchor() {
        return newAnchor;
    }

    public boolean isGlobalInitRequired() {
        return globalInitRequired;
    }

    /** The oldest point the groups start from: the highest of their old anchors. */
    public long getMaxOldAnchor() {
        long max = 0;
        for (SyncReportGroup group : groupMap.values())
            max = Math.max(max, group.getOldAnchor());
        return max;
    }

    /** One step per row to update or delete, over every table of every group. */
    public int getTotalNumStepsImportProcess() {
        int steps = 0;
        for (SyncReportGroup group : groupMap.values())
            for (SyncReportTable table : group.getTableMap().values())
                steps += table.getNumRegsUpdate() + table.getNumRegsDelete();
        return steps;
    }
}
