/*
 * Immutable values of the shop a new account starts with, set once by the constructor and read
 * through getters. Every field is overwritten by the constructor, so a null argument comes back as
 * null from its getter despite the empty defaults.
 */
package icg.android.setup;

/** The shop a new account starts with, as the setup sends it to create the account. */
public class NewShopInfo {
    private String name = "", fiscalName = "", nif = "", mail = "", phone = "", city = "", postalCode = "", address = "", province = "";
    private boolean isDemo;

    /**
     * Note the order: address and postal code come before city and province, unlike the field
     * declarations; callers must follow this order, as all nine texts are plain strings.
     */
    public NewShopInfo(String name, String fiscalName, String nif, String mail, String phone, String address, String postalCode,
                       String city, String province, boolean isDemo) {
        this.name = name;
        this.fiscalName = fiscalName;
        this.nif = nif;
        this.mail = mail;
        this.phone = phone;
        this.address = address;
        this.postalCode = postalCode;
        this.city = city;
        this.province = province;
        this.isDemo = isDemo;
    }

    public String getName() { return name; }
    public String getFiscalName() { return fiscalName; }
    public String getNif() { return nif; }
    public String getMail() { return mail; }
    public String getPhone() { return phone; }
    public String getCity() { return city; }
    public String getPostalCode() { return postalCode; }
    public String getAddress() { return address; }
    public String getProvince() { return province; }
    public boolean isDemo() { return isDemo; }
}
