/*
 * Holds twelve postal and contact strings and exposes them to ksoap2 through KvmSerializable,
 * indexed 0 to 11 in the order of the constants. getProperty and getPropertyInfo share these
 * indexes, so the properties run from City and Company through to Zip. Each getter maps a null
 * field to an empty string, so no property with a known index is returned as null.
 */
package icg.webservice.external.client.usaepayment.entities;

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
     * Used as switch labels, which works because final instance fields with constant initialisers
     * are compile-time constants; the values must stay dense from 0 to 11 to match
     * getPropertyCount.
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

    public Address(){ }

    public void setCity(String city) {
        this.City = city;
    }
    public String getCity() {
        return City == null ? "" : City;
    }

    public void setCompany(String company) {
        this.Company = company;
    }
    public String getCompany() {
        return Company == null ? "" : Company;
    }

    public void setCountry(String country) {
        this.Country = country;
    }
    public String getCountry() {
        return Country == null ? "" : Country;
    }

    public void setEmail(String email) {
        this.Email = email;
    }
    public String getEmail() {
        return Email == null ? "" : Email;
    }

    public void setFax(String fax) {
        this.Fax = fax;
    }
    public String getFax() {
        return Fax == null ? "" : Fax;
    }

    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }
    public String getFirstName() {
        return FirstName == null ? "" : FirstName;
    }

    public void setLastName(String lastName) {
        this.LastName = lastName;
    }
    public String getLastName() {
        return LastName == null ? "" : LastName;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }
    public String getPhone() {
        return Phone == null ? "" : Phone;
    }

    public void setState(String state) {
        this.State = state;
    }
    public String getState() {
        return State == null ? "" : State;
    }

    public void setStreet(String street) {
        this.Street = street;
    }
    public String getStreet() { return Street == null ? "" : Street; }

    public void setStreet2(String street2) {
        this.Street2 = street2;
    }
    /**
     * Street2 follows the same null-to-empty rule as Street, so an address with a single street
     * line reports Street2 as an empty string.
     */
    public String getStreet2() { return Street2 == null? "" : Street2; }

    public void setZip(String zip) {
        this.Zip = zip;
    }
    public String getZip() {
        return Zip == null ? "" : Zip;
    }

    @Override
    public Object getProperty(int index) {
        // Reads through the getters rather than the fields, so unset values come out as empty
        // strings; an index outside 0 to 11 gives null.
        Object obj = null;
        switch (index){
            case CITY:
                obj = getCity();
                break;
            case COMPANY:
                obj = getCompany();
                break;
            case COUNTRY:
                obj = getCountry();
                break;
            case EMAIL:
                obj = getEmail();
                break;
            case FAX:
                obj = getFax();
                break;
            case FIRST_NAME:
                obj = getFirstName();
                break;
            case LAST_NAME:
                obj = getLastName();
                break;
            case PHONE:
                obj = getPhone();
                break;
            case STATE:
                obj = getState();
                break;
            case STREET:
                obj = getStreet();
                break;
            case STREET2:
                obj = getStreet2();
                break;
            case ZIP:
                obj = getZip();
                break;
        }
        return obj;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of index constants; raising it without adding a case would make
        // getProperty return null for the extra index.
        return 12;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Set before the switch because every property here is a string. For an index outside 0 to
        // 11 the type is still set, but the name is left as passed in.
        info.type = PropertyInfo.STRING_CLASS;
        switch (index){
            case CITY:
                // Names must match the remote element names exactly, including capitalisation such
                // as FirstName and Street2.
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
    public void setProperty(int propertyId, Object obj) {

    }
}
