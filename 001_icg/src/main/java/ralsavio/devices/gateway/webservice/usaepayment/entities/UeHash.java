/*
 * A SOAP data holder for the ksoap2 library, carrying three text values (hash value, seed and
 * type) that ksoap2 reads and writes by index through the KvmSerializable methods. The getters,
 * setters and the three index methods all rely on the same index constants, declared at the end of
 * the class.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UeHash implements KvmSerializable {
	
	private String HashValue;
    private String Seed;
    private String Type;

    public UeHash() {
    }

    public void setHashValue(String hashValue) {
        HashValue = hashValue;
    }

    public String getHashValue() {
        // Null becomes "", so serialization never sees null; an unset hash value is sent as an
        // empty string.
        return HashValue == null ? "" : HashValue;
    }

    public void setSeed(String seed) {
        Seed = seed;
    }

    public String getSeed() {
        return Seed == null ? "" : Seed;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getType() {
        return Type == null ? "" : Type;
    }
	
	@Override
	public Object getProperty(int index) {
		Object property = null;
        switch (index)
        {
            case HASH_VALUE:
                property = getHashValue();
                break;
            case SEED:
                property = getSeed();
                break;
            case TYPE:
                property = getType();
                break;
            default:
                break;
        }
        return property;
	}

	@Override
	public int getPropertyCount() {
		// This must equal the number of index constants, because ksoap2 visits indices 0 up to
		// count minus one.
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index)
        {
            case HASH_VALUE:
                info.type = PropertyInfo.STRING_CLASS;
                // This name is the element name used when writing or reading the value.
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
            default:
                break;
        }
	}

	@Override
	public void setProperty(int index, Object value) {
	
        switch (index)
        {
	        case HASH_VALUE:
	            // A value that is not a String throws ClassCastException here.
	            setHashValue((String)value);
	            break;
	        case SEED:
	            setSeed((String)value);
	            break;
	        case TYPE:
	            setType((String)value);
	            break;
	        default:
	            break;
        }
		
	}
	
	/**
	 * The order of these indices sets the order of the elements, and they must stay 0, 1 and 2 to
	 * match getPropertyCount.
	 */
	private final int HASH_VALUE = 0;
	private final int SEED = 1;
	private final int TYPE = 2;

}
