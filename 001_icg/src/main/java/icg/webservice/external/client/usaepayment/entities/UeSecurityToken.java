/*
 * Carries the client IP, a nested UeHash for the PIN and a source key, and exposes them to ksoap2
 * as three indexed properties so the token can travel inside a SOAP request. Indices 0 to 2 map to
 * ClientIp, PinHash and SourceKey in getProperty, getPropertyInfo and setProperty, with
 * getPropertyCount fixed at 3. String getters turn null into an empty string, while the pin hash
 * is handed back as stored, null included.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UeSecurityToken implements KvmSerializable{

	private String ClientIp;
    private UeHash PinHash;
    private String SourceKey;
    
    @SuppressWarnings("unused")
	private final int CLIENT_IP = 0;
    @SuppressWarnings("unused")
	private final int PIN_HASH = 1;
    @SuppressWarnings("unused")
	private final int SOURCE_KEY = 2;
    
    public void setClientIp(String clientIp){
    	this.ClientIp = clientIp;
    }
    
    public String getClientIp(){
    	return this.ClientIp == null ? "" : this.ClientIp;
    }

    public void setPinHash(UeHash pinHash){
    	this.PinHash = pinHash;
    }
    
    /**
     * Unlike the string getters, no default is substituted, so getProperty returns null for index
     * 1 when no hash was set.
     */
    public UeHash getPinHash(){
    	return this.PinHash;
    }
    
    public void setSourceKey(String sourceKey){
    	this.SourceKey = sourceKey;
    }
    
    public String getSourceKey(){
    	return this.SourceKey == null ? "" : this.SourceKey;
    }
    
    
    @SuppressWarnings("rawtypes")
	@Override
    public Object getProperty(int index)  {
        
    	switch(index){
			case CLIENT_IP:
				return this.getClientIp();
					
			case PIN_HASH:
				return this.getPinHash();
					
			case SOURCE_KEY:
				return this.getSourceKey();

    	}
    	
    	return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }
    
    @SuppressWarnings("rawtypes")
	@Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {	    	
    	switch(index){
    		case CLIENT_IP:
    			info.type = PropertyInfo.STRING_CLASS;
                // The wire name is spelled ClientIP, which differs in case from the field and
                // accessor names.
                info.name = "ClientIP";
                break;
                
    		case PIN_HASH:
                // Declaring the class rather than a string type has ksoap2 write the hash as a
                // nested object through UeHash's own KvmSerializable methods.
                info.type = UeHash.class;
                info.name = "PinHash";
                break;
                
    		case SOURCE_KEY:
    			info.type = PropertyInfo.STRING_CLASS;
                info.name = "SourceKey";
                break;
    	}
    }
    
    @SuppressWarnings("rawtypes")
	@Override
	public void setProperty(int index, Object value) {
	    
		switch(index){
    		case CLIENT_IP:
                this.setClientIp((String)value);
                break;
                
    		case PIN_HASH:
    			// The value must already be a UeHash; anything else throws ClassCastException.
    			this.setPinHash((UeHash)value);
                break;
                
    		case SOURCE_KEY:
    			this.setSourceKey((String)value);
                break;
    	}
	}
}
