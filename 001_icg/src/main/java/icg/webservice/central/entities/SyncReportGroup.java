package icg.webservice.central.entities;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * A group of tables synchronized together: the anchor this POS reached last time (none on an
 * initialization), its tables by code, and whether the server asks to initialize the group.
 */
@Root(strict = false)
public class SyncReportGroup {

    @Element
    private int code;
    @Element(required = false)
    private long oldAnchor;
    @Element(required = false)
    private boolean initNeeded;
    @ElementMap(entry = "table", key = "code", attribute = true, inline = false, required = false)
    private Map<Integer, SyncReportTable> tableMap = new HashMap<>();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getOldAnchor() {
        return oldAnchor;
    }

    public void setOldAnchor(long oldAnchor) {
        this.oldAnchor = oldAnchor;
    }

    public boolean isInitNeeded() {
        return initNeeded;
    }

    public Map<Integer, SyncReportTable> getTableMap() {
        return tableMap;
    }

    public void setTableMap(Map<Integer, SyncReportTable> tableMap) {
        this.tableMap = tableMap;
    }
}
