/*
 * Turns a virtual payment reply from the platform into typed fields. The String constructor stores
 * the raw XML in the superclass, and parseResponseXml walks the root's direct children. It fills a
 * fresh RedCLSVirtualTransactionData from DATOSENTRADA or OPERACION blocks and maps CODIGO values
 * to a status and KO message. The JSONObject constructor fills the same transaction data from Ds_
 * keys instead. The object also passes between Android components as a Parcelable: writeToParcel
 * writes the superclass state and then five fields, and the Parcel constructor reads them back in
 * that exact order through readFromParcel.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clase que gestiona la respuesta del pago virtual.
 */
public class RedCLSVirtualPaymentResponse extends RedCLSGenericOperativeResponse implements Parcelable {
    //=== PROPERTIES ===

    // Nombre de la clase para el log
    private final String className = this.getClass().getName();
    /**
     * Leaves every field of this class at its initial value: an empty error description, a null
     * response code, null transaction data, a null signature and the customer data flag false.
     */
    protected RedCLSVirtualPaymentResponse() {
        super();
    }

    // === CONSTRUCTORS ===

    /**
     * Constructor extra que recoge parcel.
     * @param in
     */
    protected RedCLSVirtualPaymentResponse(final Parcel in) {
        // The superclass reads its own part of the parcel first, so the stream is positioned at
        // this class's fields when readFromParcel starts.
        super(in);
        this.readFromParcel(in);
    }

    /**
     * Builds an error response from the exception alone, so transactionData stays null and callers
     * of getTransactionData must expect that.
     */
    protected RedCLSVirtualPaymentResponse(final RedCLSProcesoErroneoException exception) {
        super(exception);
    }

    /**
     * Holds the text of a top-level DESCRIPCION element, which the SIS0327 branch uses as its KO
     * message when it is non-empty.
     */
    private String errorDescription = "";

    // Campo propio, del pago, que responde la plataforma
    private String responseCode = null;
    // Datos de la transaccion
    private RedCLSVirtualTransactionData transactionData = null;
    // Firma
    private String signature = null;
    // Datos de cliente añadidos
    private boolean customerDataAdded = false;

    /**
     * Constructor para lanzar el objeto con la respuesta de plataforma.
     * @param response
     */
    RedCLSVirtualPaymentResponse(final String response) {
        // parseResponseXml reads the XML back through getResponse(), so it runs only after the
        // superclass constructor has received the text.
        super(response);

        // Mostramos el valor en consola.
        Log.e("Virtual Payment Response", response);
        // Parseo
        this.parseResponseXml();
    }


    /**
     * Constructor para cuando venga response en JSON
     */
    RedCLSVirtualPaymentResponse(JSONObject responseJson){
        super();

        // Created before the try block, so getTransactionData returns an object even when reading
        // Ds_Amount fails and the remaining keys are never read.
        this.transactionData = new RedCLSVirtualTransactionData();

        // getString throws when Ds_Amount is missing, and the exception is only printed. The
        // other keys are read with optString and stay null when absent.
        try {
            String importe = responseJson.getString("Ds_Amount");
             // The amount arrives in hundredths and is divided by 100, e.g. "1050" becomes 10.5,
             // then turned into a String and parsed again for the setter.
             importe= String.valueOf(Double.parseDouble(importe) / 100.0);
            this.transactionData.setAmount(Double.parseDouble(importe));
            this.transactionData.setAuthorizationCode(responseJson.optString("Ds_AuthorisationCode", null));
            this.transactionData.setCurrency(responseJson.optString("Ds_Currency", null));
            this.transactionData.setLanguage(responseJson.optString("Ds_Language", null));
            this.transactionData.setMerchant(responseJson.optString("Ds_MerchantCode", null));
            this.transactionData.setMerchantData(responseJson.optString("Ds_MerchantData", null));
            this.transactionData.setOrder(responseJson.optString("Ds_Order", null));
            this.transactionData.setProcessedPayMethod(responseJson.optString("Ds_ProcessedPayMethod", null));
            this.transactionData.setResponse(responseJson.optString("Ds_Response", null));
            this.transactionData.setDsResponse(responseJson.optString("Ds_Response", null));

            this.transactionData.setRtpDescription(responseJson.optString("Ds_RtpDescription", null));
            this.transactionData.setRtpResponse(responseJson.optString("Ds_RtpResponse", null));
            this.transactionData.setSecurePayment(responseJson.optString("Ds_SecurePayment", null));
            this.transactionData.setTerminal(responseJson.optString("Ds_Terminal", null));
            this.transactionData.setType(responseJson.optString("Ds_TransactionType", null));


            this.setResponseCode(responseJson.optString("Ds_Response", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Parseo que recorre el xml mientras lo puede ir almacenando en las estructuras correspondientes.
     */
    private void parseResponseXml() {

        // Every parse starts from a new transaction data object, so values from an earlier parse
        // never carry over.
        this.transactionData = new RedCLSVirtualTransactionData();

        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Sin DOCTYPE no se resuelven entidades externas
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Caracteristica no soportada por el parser
        }

        // Reused for each child node in both inner loops.
        Node nodo;

        try {

            // Obtenemos los items dentro de envelope
            final NodeList items = dbf.newDocumentBuilder()
                    .parse((new ByteArrayInputStream(this.getResponse().getBytes())))
                    .getDocumentElement()
                    .getChildNodes();

            // Only the direct children of the root element are examined, and the root's own name
            // is never checked; a child name matching none of the branches is skipped.
            for (int i = 0; i != items.getLength(); i++) {
                if (items.item(i).getNodeName().equalsIgnoreCase("RECIBIDO")) {

                    // Buscamos el <RECIBIDO><
                    NodeList list = items.item(i).getChildNodes();
                    // RECIBIDO must have exactly one child node and it must be DATOSENTRADA; any
                    // other count, including whitespace text nodes between tags, takes the logging
                    // branch and the block is ignored.
                    if (list.getLength() == 1
                            && list.item(0).getNodeName().equalsIgnoreCase("DATOSENTRADA")) {
                        // Nos quedamos con el nodo <DATOSENTRADA>
                        list = list.item(0).getChildNodes();
                        for (int k = 0; k != list.getLength(); k++) {
                            nodo = list.item(k);

                            if (nodo.getNodeName().equalsIgnoreCase("DS_MERCHANT_AMOUNT")) {
                                String importe = RedCLSXmlParser.secureGetNodeValue(nodo);
                                // A value that is not a number throws here, and the catch at the
                                // end stops the whole parse, so any later children stay unread.
                                this.transactionData.setAmount((Double.valueOf(importe) / 100.0));

                            } else if (nodo.getNodeName().equalsIgnoreCase("DS_MERCHANT_CURRENCY")) {
                                this.transactionData.setCurrency(RedCLSXmlParser.secureGetNodeValue(nodo));

                            } else if (nodo.getNodeName().equalsIgnoreCase("DS_MERCHANT_ORDER")) {
                                this.transactionData.setOrder(RedCLSXmlParser.secureGetNodeValue(nodo));

                            } else if (nodo.getNodeName().equalsIgnoreCase("DS_MERCHANT_MERCHANTCODE")) {
                                this.transactionData.setMerchant(RedCLSXmlParser.secureGetNodeValue(nodo));

                            } else if (nodo.getNodeName().equalsIgnoreCase("DS_MERCHANT_MERCHANTSIGNATURE")) {
                                this.setSignature(RedCLSXmlParser.secureGetNodeValue(nodo));

                            } else if (nodo.getNodeName().equalsIgnoreCase("codeNew")) {
                                // A codeNew nested in DATOSENTRADA sets the status directly; a
                                // non-integer value aborts the parse the same way a bad amount
                                // does.
                                this.setStatus(Integer
                                        .parseInt(RedCLSXmlParser.secureGetNodeValue(nodo)));

                            } else if (nodo.getNodeName().equalsIgnoreCase("DS_MERCHANT_TERMINAL")) {
                                this.transactionData.setTerminal(RedCLSXmlParser.secureGetNodeValue(nodo));

                            } else if (nodo.getNodeName().equalsIgnoreCase("Ds_AuthorisationCode")) {
                                String authCode = RedCLSXmlParser.secureGetNodeValue(nodo);
                                this.transactionData.setAuthorizationCode(authCode);

                            } else if (nodo.getNodeName().equalsIgnoreCase("DS_MERCHANT_TRANSACTIONTYPE")) {
                                this.transactionData.setType(RedCLSXmlParser.secureGetNodeValue(nodo));

                            }

                        } // End for

                    } else {
                        Log.e(className, "Unexpected structure in XML - No encountered:OPERACION");
                    }
                    // Fin - Encontramos el <RECIBIDO>

                } else if (items.item(i).getNodeName().equalsIgnoreCase("CODIGO")) {

                    // Primera aproximacion, copiar código de error en String de la propiedad correspondiente
                    this.setResponseCode(RedCLSXmlParser.secureGetNodeValue(items.item(i)));
                    // Validar...
                    if("PAY022".equals(this.getResponseCode())){
                        // Valor de est en el listado de excepciones...
                        this.setStatus(521);
                        // For example, CODIGO "PAY022" gives status 521 and the message "No
                        // sesion: PAY022".
                        this.setMsgKO("No sesion: " + this.getResponseCode());

                    } else if("SOAP-TPVPC0002".equals(this.getResponseCode())){
                        // Valor de est en el listado de excepciones...
                        this.setStatus(33);

                    } else if (this.getResponseCode().equals("SIS0327")) {
                        // errorDescription is non-empty here only if a DESCRIPCION element came
                        // earlier among the root's children; otherwise the fixed message is used.
                        this.setStatus(353);
                        if(!errorDescription.equals("")){
                            this.setMsgKO(errorDescription);
                        } else {
                            this.setMsgKO("El comercio no dispone de permiso para esa operación");
                        }

                    } else if (!this.getResponseCode().equals("0")) {
                        // SIS0057 is checked inside the non-"0" branch; it still ends with its own
                        // status and message, 328 and the fixed text.
                        if (this.getResponseCode().equals("SIS0057")) {
                            this.setStatus(328);
                            this.setMsgKO("El importe a devolver supera el permitido");

                        } else {
                            // Any other code except "0" gives status 1021 with the code itself as
                            // message, e.g. "SIS0099" gives msgKO "SIS0099"; a code of "0" leaves
                            // the status untouched.
                            this.setStatus(1021);
                            this.setMsgKO("" + this.getResponseCode());

                        }
                    }

                } else if (items.item(i).getNodeName().equalsIgnoreCase("DESCRIPCION")) {
                    // Concatenating with an empty string turns a null node value into the text
                    // "null", which then counts as non-empty in the SIS0327 check.
                    this.errorDescription = ""  + RedCLSXmlParser.secureGetNodeValue(items.item(i));

                } else if (items.item(i).getNodeName().equalsIgnoreCase("codeNew")) {
                    // A top-level codeNew replaces whatever status an earlier CODIGO set, so the
                    // later element among siblings decides the final status.
                    this.setStatus(Integer.parseInt("" + RedCLSXmlParser.secureGetNodeValue(items.item(i))));

                } else if (items.item(i).getNodeName().equalsIgnoreCase("OPERACION")) {

                    // Buscamos el <OPERCION><
                    NodeList list = items.item(i).getChildNodes();

                    for (int k = 0; k != list.getLength(); k++) {
                        nodo = list.item(k);

                        // OPERACION carries the same amount in hundredths as DATOSENTRADA, so 1050
                        // again becomes 10.5.
                        if (nodo.getNodeName().equalsIgnoreCase("Ds_Amount")) {
                            String importe = RedCLSXmlParser.secureGetNodeValue(nodo);
                            this.transactionData.setAmount((Double.valueOf(importe) / 100.0));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_Currency")) {
                            this.transactionData.setCurrency(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_Order")) {
                            this.transactionData.setOrder(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_MerchantCode")) {
                            this.transactionData.setMerchant(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_Signature")) {
                            this.setSignature(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_Terminal")) {
                            this.transactionData.setTerminal(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_Response")) {
                            // Unlike the JSON constructor, Ds_Response here fills only dsResponse;
                            // responseCode is set only from a CODIGO element.
                            this.transactionData.setDsResponse(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_AuthorisationCode")) {
                            this.transactionData.setAuthorizationCode(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_TransactionType")) {
                            this.transactionData.setType(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_SecurePayment")) {
                            this.transactionData.setSecurePayment(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_Language")) {
                            this.transactionData.setLanguage(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_MerchantData")) {
                            this.transactionData.setMerchantData(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_Card_Country")) {
                            this.transactionData.setCardCountry(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_Card_Type")) {
                            this.transactionData.setCardType(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_UrlPago2Fases")) {
                            this.transactionData.setUrl2Phases(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_ProcessedPayMethod")) {
                            this.transactionData.setProcessedPayMethod(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_RtpResponse")) {
                            this.transactionData.setRtpResponse(RedCLSXmlParser.secureGetNodeValue(nodo));

                        } else if (nodo.getNodeName().equalsIgnoreCase("Ds_RtpDescription")) {
                            this.transactionData.setRtpDescription(RedCLSXmlParser.secureGetNodeValue(nodo));

                        }

                    } // End for <OPERCION>

                } // End bloque <OPERCION>

            } // End for general

        } catch (Exception e) {
            // Any parse or conversion error only logs; fields set before the failure are kept and
            // transactionData stays non-null.
            Log.e(className, "Exception in parse response: " + e.getLocalizedMessage());
        }

    }

    /**
     * Reads in the same order writeToParcel writes after the superclass: transaction data first,
     * then signature, response code, error description and the customer data flag. A change on
     * one side must be mirrored on the other.
     */
    private void readFromParcel(final Parcel parcel) {
        // Parseo datos de la transaccion
        this.setTransactionData((RedCLSVirtualTransactionData) parcel
                .readParcelable(RedCLSVirtualTransactionData.class.getClassLoader()));

        this.setSignature(parcel.readString());
        this.setResponseCode(parcel.readString());
        this.errorDescription = parcel.readString();
        // The flag travels as an int, so any nonzero value reads back as true; this matches the 1
        // or 0 written by writeToParcel.
        this.setCustomerDataAdded(parcel.readInt() != 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no special content flags are
        // reported.
        return 0;
    }

    public String getResponseCode() {
        return responseCode;
    }

    protected String getSignature() {
        return signature;
    }

    public RedCLSVirtualTransactionData getTransactionData() {
        return transactionData;
    }

    public boolean isCustomerDataAdded() {
        return customerDataAdded;
    }

    /**
     * In this class it is called only from readFromParcel, so the flag changes only when restored
     * from a parcel.
     */
    @SuppressWarnings("SameParameterValue")
    protected void setCustomerDataAdded(final boolean customerDataAdded) {
        this.customerDataAdded = customerDataAdded;
    }

    protected void setResponseCode(final String responseCode) {
        this.responseCode = responseCode;
    }

    protected void setSignature(final String signature) {
        this.signature = signature;
    }

    protected void setTransactionData(final RedCLSVirtualTransactionData transactionData) {
        this.transactionData = transactionData;
    }

    @Override
    public String toString() {
        return "RedCLSVirtualPaymentResponse{" +
                "errorDescription='" + errorDescription + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", transactionData=" + transactionData +
                ", signature='" + signature + '\'' +
                ", isCustomerDataAdded=" + customerDataAdded +
                '}';
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the object's class along with its data, which lets
        // readParcelable rebuild it with the given class loader; a null value is also accepted and
        // read back as null.
        dest.writeParcelable(this.transactionData, flags);
        dest.writeString(this.signature);
        dest.writeString(this.responseCode);
        dest.writeString(this.errorDescription);
        // Written as 1 or 0 because readFromParcel reads an int and compares it with zero.
        dest.writeInt(this.customerDataAdded ? 1 : 0);
    }

    /**
     * Rebuilds instances through the Parcel constructor, which reads superclass fields, then
     * this class's fields.
     */
    public static final Creator<RedCLSVirtualPaymentResponse> CREATOR =
            new Creator<RedCLSVirtualPaymentResponse>() {
                @Override
                public RedCLSVirtualPaymentResponse[] newArray(final int size) {
                    return new RedCLSVirtualPaymentResponse[size];
                }

                @Override
                public RedCLSVirtualPaymentResponse createFromParcel(final Parcel source) {
                    // Delegates to the Parcel constructor so superclass and subclass fields are
                    // read in the order writeToParcel wrote them.
                    return new RedCLSVirtualPaymentResponse(source);
                }
            };

}
