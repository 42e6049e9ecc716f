package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.LoginTransState;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;

/**
 * Input for a PayGold payment, from which generateXML builds the signed request. Text fields
 * default to empty strings because generateXML calls equals("") on mobile, mail and description.
 * Those three must not be set to null before the XML is generated.
 */
public class RedCLSVirtualPaymentData extends RedCLSGenericOperativeData {

    private String order = "";
    private double amount;
    private String currency = "978";
    private String merchantUrl = "";
    private String customerMobile = "";
    private String customerMail = "";
    private String description = "";

    /**
     * Constructor con par&aacute;metros.
     */
    public RedCLSVirtualPaymentData(RedCLSTerminalData terminalData) {
        // 3 is the operation code handed to the base class.
        super(terminalData, 3);
    }

    /**
     * Constructor con par&aacute;metros.
     *
     * @param terminal
     * el terminal en el cual se realizar&aacute; la operativa
     * @param amount
     * el importe del cobro
     * @param order
     * el c&oacute;digo de pedido
     * @param currency
     * la divisa utilizada
     * @param merchantUrl
     * la URL del comercio
     * @param customerMobile
     * el tel&eacute;fono m&oacute;vil del cliente que realiza la operaci&oacute;n
     * @param customerMail
     * el e-mail del cliente que realiza la operaci&oacute;n
     * @param description
     * la descripci&oacute;n del cobro
     */
    public RedCLSVirtualPaymentData(RedCLSTerminalData terminal, double amount,
                                    String order, String currency, String merchantUrl, String customerMobile, String customerMail,
                                    String description) {
        this(terminal);
        setAmount(amount);
        setOrder(order);
        setCurrency(currency);
        setMerchantUrl(merchantUrl);
        setCustomerMobile(customerMobile);
        setCustomerMail(customerMail);
        setDescription(description);
    }

    /** para crear el XML de entrada del pago Paygold **/
    @Override
    protected String generateXML(Context context) {
        StringBuilder xml;

        // Cents, rounded: 12.34 becomes 1234, whereas casting 1233.999... directly would give
        // 1233.
        String importe = String.valueOf((int) Math.round(getAmount() * 100 ));

        if (getTerminalData() != null) {
            int dc = getTerminalData().getUser().getDc(context);
            // The signed string uses the raw, unescaped values in this exact order, with "F" and
            // dc appended. For amount 1234 and order "A1" it begins "1234A1". An empty mobile or
            // mail contributes nothing here, and its element is omitted below. Reordering or
            // escaping these fields changes the signature.
            String signature = importe + getOrder() + getTerminalData().getFuc() + getCurrency() + this.getMerchantUrl() + this.getCustomerMobile() + this.getCustomerMail() + "F" + dc;

            LTPreferences preferences = LTPreferences.getInstance(RedCLSMerchantConfigurationManager.context);
            try {
                //Con login transparente en estado "CODIGO_ACTIVADO" se firma con HMAC usando el cifrado guardado.
                //Si no, se calcula el SHA de los datos más licencia, identificador del dispositivo, appBundle, código de activación y firma del usuario.
                if(RedCLSMerchantConfigurationManager.getCurrentLoginTransState(context) == LoginTransState.CODIGO_ACTIVADO ) {
                    signature = CifradoUtil.firmaDatosHMAC(signature, preferences.getCipher());
                }
                else {
                    // Device and user values are appended before hashing. They go into the
                    // signature only and never appear in the XML.
                    signature += RedCLSConfigurationLibrary.getAppLicense() + getTerminalData().getUser().getUniqueDispositiveIdentifier(context)
                            + getTerminalData().getUser().getAppBundle(context) + getTerminalData().getUser().getActivationCode(context) + getTerminalData().getUserSignature();
                    signature = RedCLSCifradoUtil.SHA(signature);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Error generating signature";
            }

            xml = new StringBuilder();
            xml.append("<DATOSENTRADA>");

            xml.append("<DS_MERCHANT_AMOUNT>");
            xml.append(importe);
            xml.append("</DS_MERCHANT_AMOUNT>");

            xml.append("<DS_MERCHANT_ORDER>");
            xml.append(escapeXml(getOrder()));
            xml.append("</DS_MERCHANT_ORDER>");

            xml.append("<DS_MERCHANT_MERCHANTCODE>");
            xml.append(getTerminalData().getFuc());
            xml.append("</DS_MERCHANT_MERCHANTCODE>");

            xml.append("<DS_MERCHANT_CURRENCY>");
            xml.append(escapeXml(getCurrency()));
            xml.append("</DS_MERCHANT_CURRENCY>");

            xml.append("<DS_MERCHANT_TRANSACTIONTYPE>");
            xml.append("F");
            xml.append("</DS_MERCHANT_TRANSACTIONTYPE>");

            xml.append("<DS_MERCHANT_MERCHANTURL>");
            xml.append(escapeXml(getMerchantUrl()));
            xml.append("</DS_MERCHANT_MERCHANTURL>");

            xml.append("<DS_MERCHANT_TERMINAL>");
            xml.append(getTerminalData().getTerminal());
            xml.append("</DS_MERCHANT_TERMINAL>");

            // Optional elements are left out when empty. A null value would throw here.
            if (!getCustomerMobile().equals("")) {
                xml.append("<DS_MERCHANT_CUSTOMER_MOBILE>");
                xml.append(escapeXml(getCustomerMobile()));
                xml.append("</DS_MERCHANT_CUSTOMER_MOBILE>");
            }

            if (!getCustomerMail().equals("")) {
                xml.append("<DS_MERCHANT_CUSTOMER_MAIL>");
                xml.append(escapeXml(getCustomerMail()));
                xml.append("</DS_MERCHANT_CUSTOMER_MAIL>");
            }

            if (!getDescription().equals("")) {
                xml.append("<DS_MERCHANT_PRODUCTDESCRIPTION>");
                xml.append(escapeXml(getDescription()));
                xml.append("</DS_MERCHANT_PRODUCTDESCRIPTION>");
            }

            xml.append("<dc>");
            xml.append(dc);
            xml.append("</dc>");

            xml.append("<DS_MERCHANT_MERCHANTSIGNATURE>");
            xml.append(signature);
            xml.append("</DS_MERCHANT_MERCHANTSIGNATURE>");



            xml.append("</DATOSENTRADA>");
            Log.d("RedCLSGenericOperativeData", xml.toString());
        } else {
            // Without terminal data, a fixed message is returned instead of XML.
            xml = new StringBuilder("Null params to generate xml");
        }
        return xml.toString();
    }

    /**
     * Replaces the five XML special characters with entities, so "A&B" becomes "A&amp;B". Null
     * stays null, which append then writes as "null".
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomerMail() {
        return customerMail;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getDescription() {
        return description;
    }

    public String getMerchantUrl() {
        return merchantUrl;
    }

    public String getOrder() {
        return order;
    }

    /**
     * Establece el importe del pago.
     *
     * @param amount
     * el importe
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Establece la divisa utilizada.
     *
     * @param currency
     * la divisa utilizada
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Establece el e-mail del cliente que realiza la operaci&oacute;n
     *
     * @param customerMail
     * e-mail del cliente que realiza la operaci&oacute;n
     */
    public void setCustomerMail(String customerMail) {
        this.customerMail = customerMail;
    }

    /**
     * Establece el tel&eacute;fono m&oacute;vil del cliente que realiza la operaci&oacute;n
     *
     * @param customerMobile
     * el tel&eacute;fono m&oacute;vil del cliente que realiza la operaci&oacute;n
     */
    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    /**
     * Establece la descripci&oacute;n del cobro
     *
     * @param description
     * la descripci&oacute;n del cobro
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Establece la URL del comercio
     *
     * @param merchantUrl
     * la URL del comercio
     */
    public void setMerchantUrl(String merchantUrl) {
        this.merchantUrl = merchantUrl;
    }

    /**
     * Establece el c&oacute;digo de pedido
     *
     * @param order
     * el c&oacute;digo de pedido
     */
    public void setOrder(String order) {
        this.order = order;
    }
}
