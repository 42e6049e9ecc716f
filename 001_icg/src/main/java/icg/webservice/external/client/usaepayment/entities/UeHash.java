/*
 * Holds a hash value, its seed and its type as three strings, and exposes them to ksoap2 through
 * KvmSerializable so the object can be written to and read from a SOAP message by index. The
 * indices 0 to 2 map to HashValue, Seed and Type in getProperty, getPropertyInfo and setProperty
 * alike, and getPropertyCount must stay in step with them. Getters turn a null field into an empty
 * string.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UeHash implements KvmSerializable{

    private String HashValue;
    private String Seed;
    private String Type;
    
    @SuppressWarnings("unused")
	private final int HASH_VALUE = 0;
    @SuppressWarnings("unused")
	private final int SEED = 1;
    @SuppressWarnings("unused")
	private final int TYPE = 2;

    public void setHashValue(String hashValue){
    	this.HashValue = hashValue;
    }
    
    public String getHashValue(){
    	return this.HashValue == null ? "" : this.HashValue;
    }
    
    public void setSeed(String seed){
    	this.Seed = seed;
    }
    
    public String getSeed(){
    	return this.Seed == null ? "" : this.Seed;
    }

    public void setType(String type){
    	this.Type = type;
    }
    
    public String getType(){
    	return this.Type == null ? "" : this.Type;
    }

    @SuppressWarnings("rawtypes")
	@Override
    public Object getProperty(int index)  {
        
    	switch(index){
			case HASH_VALUE:
				return this.getHashValue();
			
			case SEED:
				return this.getSeed();
			
			case TYPE:
				return this.getType();
    	}

    	// Reached only for an index outside 0 to 2.
    	return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }
    
    @SuppressWarnings("rawtypes")
	@Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

    	// The name set here becomes the element name in the SOAP payload; an unknown index leaves
    	// info unchanged.
    	switch(index){
    		case HASH_VALUE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "HashValue";
                break;
                
    		case SEED:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Seed";
                break;
                
    		case TYPE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Type";
                break;
    	}
    }
    
    @SuppressWarnings("rawtypes")
	@Override
	public void setProperty(int index, Object value) {
	    
		switch(index){
    		case HASH_VALUE:
    			// A value that is not a String throws ClassCastException; a null value is stored
    			// and later read back as an empty string.
    			this.setHashValue((String)value);
                break;
                
    		case SEED:
    			this.setSeed((String)value);
                break;
                
    		case TYPE:
    			this.setType((String)value);
                break;
		}
	}
}
