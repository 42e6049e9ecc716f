/*
 * A SOAP data holder for ksoap2 that groups a client IP, a source key and a nested UeHash, exposed
 * by index through the KvmSerializable methods. When the token is serialized, the nested UeHash's
 * own property methods supply the fields of the PinHash element. The index constants at the end of
 * the class tie the getters, setters and index methods together.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UeSecurityToken implements KvmSerializable {
	
	private String ClientIp;
    private UeHash PinHash;
    private String SourceKey;

    public UeSecurityToken() {
    }

    public void setClientIp(String clientIp) {
       ClientIp = clientIp;
    }

    public String getClientIp() {
       return ClientIp == null ? "" : ClientIp;
    }

    public void setPinHash(UeHash pinHash) {
       PinHash = pinHash;
    }

    public UeHash getPinHash() {
       // Unlike the text getters, this returns null when no hash has been set, so callers must
       // check before using it.
       return PinHash;
    }

    public void setSourceKey(String sourceKey) {
       SourceKey = sourceKey;
    }

    public String getSourceKey() {
       return SourceKey == null ? "" : SourceKey;
    }
	
	@Override
	public Object getProperty(int index) {
		Object property = null;
        switch (index)
        {
            case CLIENT_IP:
                property = getClientIp();
                break;
            case PIN_HASH:
                property = getPinHash();
                break;
            case SOURCE_KEY:
                property = getSourceKey();
                break;
            default:
                break;
        }
        return property;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index)
        {
            case CLIENT_IP:
                info.type = PropertyInfo.STRING_CLASS;
                // The element is named "ClientIP", with a capital IP, unlike the field and
                // accessor names; changing this string changes the element name.
                info.name = "ClientIP";
                break;
            case PIN_HASH:
                // Because the type is UeHash.class, the serializer treats this property as a
                // nested object instead of text.
                info.type = UeHash.class;
                info.name = "PinHash";
                break;
            case SOURCE_KEY:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SourceKey";
                break;
            default:
                break;
        }
	}

	@Override
	public void setProperty(int index, Object value) {
	
        switch (index)
        {
            case CLIENT_IP:
               setClientIp((String)value);
                break;
            case PIN_HASH:
               // A value that is not a UeHash throws ClassCastException.
               setPinHash((UeHash)value);
                break;
            case SOURCE_KEY:
               setSourceKey((String)value);
                break;
            default:
                break;
        }
		
	}
	
	/**
	 * These indices must stay 0, 1 and 2 to match getPropertyCount's value of 3.
	 */
	private final int CLIENT_IP = 0;
	private final int PIN_HASH = 1;
	private final int SOURCE_KEY = 2;

}
