/*
 * Holds one terminal as the login returns it. Most values are fixed at construction, and only the
 * external terminal id and firmaUnica can change later. RedCLSRefundData reads the fuc, terminal,
 * idTerminalE, firmaUnica and merchant key from it when it builds and signs a refund.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.clientServicesSSM.RedCLSUserInfo;

import java.util.List;

/** A merchant terminal as the login returns it: identifiers, keys, currency, type and permitted services. */
public class RedCLSTerminalData {
    private final String fuc;
    private final String deviceModel;
    private final String userSignature;
    private final String terminalKey;
    private final Integer currency;
    private final String tpvType;
    private final String deviceType;
    /**
     * idTerminalE and firmaUnica are the only mutable fields; c and setFirmaUnica replace them. A
     * change affects every message built from this instance afterwards, including refund
     * signatures.
     */
    private String idTerminalE;
    private final List<String> services;
    private final RedCLSUserInfo user;
    private final String terminal;
    private String firmaUnica;
    private final String merchantName;
    private final Integer type;
    private final String entity;
    /**
     * Package-private, so classes in this package can read it directly as well as through
     * getMerchantKey.
     */
    final String merchantKey;
    private final String currencyName;
    /**
     * terminalParams and merchantMerchantKey have no getter. They are package-private, so only
     * code in this package can read them.
     */
    final String terminalParams;
    private final String city;
    private final String address;
    final String merchantMerchantKey;

    /**
     * The constructor takes twenty-one positional arguments, mostly Strings, so swapped arguments
     * compile without error. Keep the order aligned with the field assignments below.
     */
    public RedCLSTerminalData(String fuc, String deviceModel, String userSignature, String terminalKey, Integer currency,
                              String tpvType, String deviceType, String idTerminalE, List<String> services, String user,
                              String terminal, String firmaUnica, String merchantName, Integer type, String entity,
                              String merchantKey, String currencyName, String terminalParams, String city, String address,
                              String merchantMerchantKey) {
        this.fuc = fuc;
        this.deviceModel = deviceModel;
        this.userSignature = userSignature;
        this.terminalKey = terminalKey;
        this.currency = currency;
        this.tpvType = tpvType;
        this.deviceType = deviceType;
        this.idTerminalE = idTerminalE;
        this.services = services;
        // The raw user string is wrapped in a RedCLSUserInfo here, so getUser returns the wrapper,
        // not the string that was passed in.
        this.user = new RedCLSUserInfo(user);
        this.terminal = terminal;
        this.firmaUnica = firmaUnica;
        this.merchantName = merchantName;
        this.type = type;
        this.entity = entity;
        this.merchantKey = merchantKey;
        this.currencyName = currencyName;
        this.terminalParams = terminalParams;
        this.city = city;
        this.address = address;
        this.merchantMerchantKey = merchantMerchantKey;
    }

    /** Sets the external terminal id. */
    public void c(String idTerminal) { this.idTerminalE = idTerminal; }

    public String getFuc() { return fuc; }
    public String getDeviceModel() { return deviceModel; }
    /**
     * A null signature reads as an empty string, so callers can concatenate the result without a
     * null check.
     */
    public String getUserSignature() { return userSignature != null ? userSignature : ""; }
    public String getTerminalKey() { return terminalKey; }
    /**
     * Returns a boxed Integer that can be null. Unlike getType, it is not defaulted.
     */
    public Integer getCurrency() { return currency; }
    public String getTpvType() { return tpvType; }
    public String getDeviceType() { return deviceType; }
    public String getIdTerminalE() { return idTerminalE; }
    /**
     * Returns the stored list itself, so changes made through it alter this terminal's services.
     */
    public List<String> getServices() { return services; }
    public RedCLSUserInfo getUser() { return user; }
    public String getTerminal() { return terminal; }
    public String getFirmaUnica() { return firmaUnica; }
    public void setFirmaUnica(String firmaUnica) { this.firmaUnica = firmaUnica; }
    public String getMerchantName() { return merchantName; }
    /**
     * A null type reads as 0, which avoids the NullPointerException that unboxing null into the
     * int return would throw.
     */
    public int getType() { return type != null ? type : 0; }
    public String getEntity() { return entity; }
    public String getMerchantKey() { return merchantKey; }
    public String getCurrencyName() { return currencyName; }
    public String getCity() { return city; }
    public String getAddress() { return address; }
}
