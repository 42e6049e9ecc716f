/*
 * Holds one page of batch search results for ksoap2: the batch list plus four integer counters,
 * exposed as properties 0 to 4. getBatches substitutes a fresh empty array for null, so
 * getProperty returns a non-null list for index 0. The integer fields stay at 0 until set.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class BatchSearchResult implements KvmSerializable{

	private BatchStatusArray Batches;
	private int BatchesMatched;
	private int BatchesReturned;
	private int Limit;
	private int StartIndex;
	
	/**
	 * Indices 0 to 4 must match the count of 5 returned by getPropertyCount and the case labels in
	 * all three switches.
	 */
	private final int BATCHES = 0;
    private final int BATCHES_MATCHED = 1;
	private final int BATCHES_RETURNED = 2;
	private final int LIMIT = 3;
	private final int START_INDEX = 4;

	public void setBatches(BatchStatusArray value){
		Batches = value;
	}
	
	/**
	 * The empty array is created per call and not stored, so adding to it does not change this
	 * result.
	 */
	public BatchStatusArray getBatches(){
		if(Batches == null)
			return new BatchStatusArray();
		else
			return Batches;
	}

	public void setBatchesMatched(int value){
		BatchesMatched = value;
	}
	
	public int getBatchesMatched(){
		return BatchesMatched;
	}
	
	public void setBatchesReturned(int value){
		BatchesReturned = value;
	}
	
	public int getBatchesReturned(){
		return BatchesReturned;
	}
	
	public void setLimit(int value){
		Limit = value;
	}
	
	public int getLimit(){
		return Limit;
	}
	
	public void setStartIndex(int value){
		StartIndex = value;
	}
	
	public int getStartIndex(){
		return StartIndex;
	}
	
	@Override
	public Object getProperty(int index) {
		Object value = null;
        switch(index){
    		case BATCHES: value = getBatches(); break;
    		case BATCHES_MATCHED: value = getBatchesMatched(); break;
    		case BATCHES_RETURNED: value = getBatchesReturned(); break;
        	case LIMIT: value = getLimit(); break;
        	// Reads the field directly rather than through getStartIndex. Both give the same int,
        	// autoboxed to Integer like the other counters.
        	case START_INDEX: value = StartIndex; break;
        }
        return value;
	}

	@Override
	public int getPropertyCount() {
		return 5;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		 switch (index){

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
	public void setProperty(int index, Object value) {
		// Each counter value must be an Integer. The cast throws ClassCastException for another
		// type, and unboxing throws NullPointerException for null, in both cases before the field
		// changes. Unknown indices are ignored.
		switch(index){
		   	case BATCHES: setBatches(((BatchStatusArray)value)); break;
		   	case BATCHES_MATCHED: setBatchesMatched(((Integer) value)); break;
		   	case BATCHES_RETURNED: setBatchesReturned(((Integer) value)); break;
			case LIMIT: setLimit(((Integer) value)); break;
			case START_INDEX: setStartIndex(((Integer) value)); break;
        }		
	}
}
