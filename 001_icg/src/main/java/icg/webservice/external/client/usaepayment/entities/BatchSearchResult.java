/*
 * Carries a batch array and four counters (matched, returned, limit and start index), and maps
 * them to ksoap2 indexes 0 to 4 through KvmSerializable. getProperty boxes the ints as Integer,
 * and setProperty unboxes the Integer values it is given. A missing batch array is reported as a
 * fresh empty BatchStatusArray.
 */
package icg.webservice.external.client.usaepayment.entities;

import ralsavio.devices.gateway.webservice.usaepayment.entities.BatchStatusArray;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class BatchSearchResult implements KvmSerializable {
    private BatchStatusArray Batches;
    /**
     * The int fields default to 0, so an unset counter reads as 0 rather than as absent.
     */
    private int BatchesMatched;
    private int BatchesReturned;
    private int Limit;
    private int StartIndex;

    private final int BATCHES = 0;
    private final int BATCHES_MATCHED = 1;
    private final int BATCHES_RETURNED = 2;
    private final int LIMIT = 3;
    private final int START_INDEX = 4;

    public BatchSearchResult(){ }

    public void setBatches(BatchStatusArray batches) {
        this.Batches = batches;
    }
    public BatchStatusArray getBatches() {
        // The empty array is not stored, so on an unset object each call returns a new one.
        return Batches == null ? new BatchStatusArray() : Batches;
    }

    public void setBatchesMatched(int batchesMatched) {
        this.BatchesMatched = batchesMatched;
    }
    public int getBatchesMatched() {
        return BatchesMatched;
    }

    public void setBatchesReturned(int batchesReturned) {
        this.BatchesReturned = batchesReturned;
    }
    public int getBatchesReturned() {
        return BatchesReturned;
    }

    public void setLimit(int limit) {
        this.Limit = limit;
    }
    public int getLimit() {
        return Limit;
    }

    public void setStartIndex(int startIndex) {
        this.StartIndex = startIndex;
    }
    public int getStartIndex() {
        return StartIndex;
    }

    @Override
    public Object getProperty(int index) {
        Object obj = null;
        switch (index){
            case BATCHES:
                obj = getBatches();
                break;
            case BATCHES_MATCHED:
                obj = getBatchesMatched();
                break;
            case BATCHES_RETURNED:
                obj = getBatchesReturned();
                break;
            case LIMIT:
                obj = getLimit();
                break;
            case START_INDEX:
                // Reads the field directly, but getStartIndex returns the same value, so this case
                // behaves like the others.
                obj = StartIndex;
                break;
        }
        return obj;
    }

    @Override
    public int getPropertyCount() {
        return 5;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Batches is declared as ksoap2's vector type and the four counters as integers. An
        // unknown index leaves info untouched.
        switch(index){
            case BATCHES:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Batches";
                break;
            case BATCHES_MATCHED:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "BatchesMatched";
                break;
            case BATCHES_RETURNED:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "BatchesReturned";
                break;
            case LIMIT:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Limit";
                break;
            case START_INDEX:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "StartIndex";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object obj) {
        // Each case casts and then auto-unboxes, so obj must be a non-null Integer for the
        // counters. For example, Integer 25 at index 1 sets BatchesMatched to 25, and an unknown
        // index is ignored.
        switch (index){
            case BATCHES:
                setBatches((BatchStatusArray)obj);
                break;
            case BATCHES_MATCHED:
                setBatchesMatched((Integer)obj);
                break;
            case BATCHES_RETURNED:
                setBatchesReturned((Integer)obj);
                break;
            case LIMIT:
                setLimit((Integer)obj);
                break;
            case START_INDEX:
                setStartIndex((Integer)obj);
                break;
        }
    }
}
