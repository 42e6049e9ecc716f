package icg.webservice.central.entities;

import java.util.ArrayList;
import java.util.List;

/** The rows of one page of a synchronized table, each an object of its *Data class. */
public class SyncDataList {

    private final List<Object> serializableList = new ArrayList<>();

    public List<Object> getSerializableList() {
        return serializableList;
    }
}
