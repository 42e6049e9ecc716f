package icg.webservice.central.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** One table of a synchronization report: its code, and how many rows the server has to update and to delete. */
@Root(strict = false)
public class SyncReportTable {

    @Element
    private int code;
    @Element(required = false)
    private int numRegsUpdate;
    @Element(required = false)
    private int numRegsDelete;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getNumRegsUpdate() {
        return numRegsUpdate;
    }

    public int getNumRegsDelete() {
        return numRegsDelete;
    }
}
