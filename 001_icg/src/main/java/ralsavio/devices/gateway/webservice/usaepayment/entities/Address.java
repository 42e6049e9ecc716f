/*
 * Exposes a twelve-field postal and contact record to ksoap2 as SOAP properties, each a string
 * addressed by an index from 0 (City) to 11 (Zip). Getters turn null into the empty string, so a
 * field that was never set is reported as empty rather than null. Values enter only through the
 * named setters, since setProperty discards whatever it is given.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Address implements KvmSerializable{

	private String City;
	private String Company;
	private String Country;
	private String Email;
	private String Fax;
	private String FirstName;
	private String LastName;
	private String Phone;
	private String State;
	private String Street;
	private String Street2;
	private String Zip;
	
	/**
	 * Indices must run from 0 to 11 without gaps and agree across getProperty, getPropertyInfo and
	 * getPropertyCount. The count of 12 is the highest index plus one.
	 */
	private final int CITY = 0;
	private final int COMPANY = 1;
	private final int COUNTRY = 2;
	private final int EMAIL = 3;
	private final int FAX = 4;
	private final int FIRST_NAME = 5;
	private final int LAST_NAME = 6;
	private final int PHONE = 7;
	private final int STATE = 8;
	private final int STREET = 9;
	private final int STREET2 = 10;
	private final int ZIP = 11;
	
	/**
	 * Setters store the reference as given, null included, and the matching getter then returns
	 * the empty string.
	 */
	public void setCity(String value){
		City = value;
	}
	
	public String getCity(){
		if (City == null)
			return "";
		else
			return City;
	}
	
	public void setCompany(String value){
		Company = value;
	}
	
	public String getCompany(){
		if (Company == null)
			return "";
		else
			return Company;
	}
	
	public void setCountry(String value){
		Country = value;
	}
	
	public String getCountry(){
		if (Country == null)
			return "";
		else
			return Country;
	}
	
	public void setEmail(String value){
		Email = value;
	}
	
	public String getEmail(){
		if (Email == null)
			return "";
		else
			return Email;
	}
	
	public void setFax(String value){
		Fax = value;
	}
	
	public String getFax(){
		if (Fax == null)
			return "";
		else
			return Fax;
	}
	
	public void setFirstName(String value){
		FirstName = value;
	}
	
	public String getFirstName(){
		if (FirstName == null)
			return "";
		else
			return FirstName;
	}
	
	public void setLastName(String value){
		LastName = value;
	}
	
	public String getLastName(){
		if (LastName == null)
			return "";
		else
			return LastName;
	}
	
	public void setPhone(String value){
		Phone = value;
	}
	
	public String getPhone(){
		if (Phone == null)
			return "";
		else
			return Phone;
	}
	
	public void setState(String value){
		State = value;
	}
	
	public String getState(){
		if (State == null)
			return "";
		else
			return State;
	}
	
	public void setStreet(String value){
		Street = value;
	}
	
	public String getStreet(){
		if (Street == null)
			return "";
		else
			return Street;
	}
	
	public void setStreet2(String value){
		Street2 = value;
	}
	
	public String getStreet2(){
		if (Street2 == null)
			return "";
		else
			return Street2;
	}
	
	public void setZip(String value){
		Zip = value;
	}
	
	public String getZip(){
		if (Zip == null)
			return "";
		else
			return Zip;
	}
		
	@Override
	public Object getProperty(int index) {
		// An index outside 0 to 11 falls through every case and returns null.
		Object value = null;
        switch(index){
        	case CITY: value = getCity(); break;
        	case COMPANY: value = getCompany();	break;
        	case COUNTRY: value = getCountry(); break;
	    	case EMAIL: value = getEmail(); break;
	    	case FAX: value = getFax(); break;
	    	case FIRST_NAME: value = getFirstName(); break;
	    	case LAST_NAME: value = getLastName(); break;
	    	case PHONE: value = getPhone(); break;
	    	case STATE: value = getState(); break;
	    	case STREET: value = getStreet(); break;
	    	case STREET2: value = getStreet2(); break;
	    	case ZIP: value = getZip(); break;
	    	
        }
        return value;
	}
	
	@Override
	public int getPropertyCount() {
		// Must equal the number of index constants. A smaller value hides trailing fields such as
		// Zip from the serializer, and a larger one makes it request indices that return null.
		return 12;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		 // Set once before the switch because all twelve properties are strings. An unknown index
		 // therefore still gets STRING_CLASS but keeps whatever name info already held.
		 info.type = PropertyInfo.STRING_CLASS;
		 switch (index){
	        case CITY:
	             info.name = "City";
	             break;
	         case COMPANY:
	             info.name = "Company";
	             break;
	         case COUNTRY:
	             info.name = "Country";
	             break;
	         case EMAIL:
	             info.name = "Email";
	             break;  
	         case FAX:
	             info.name = "Fax";
	             break;
	         case FIRST_NAME:
	             info.name = "FirstName";
	             break;
	         case LAST_NAME:
	             info.name = "LastName";
	             break;
	         case PHONE:
	             info.name = "Phone";
	             break;
	         case STATE:
	             info.name = "State";
	             break;
	         case STREET:
	             info.name = "Street";
	             break;
	         case STREET2:
	             info.name = "Street2";
	             break;
	         case ZIP:
	             info.name = "Zip";
	             break;
    	}		
	}

	@Override
	public void setProperty(int index, Object value) {
		// Do nothing		
	}
}
