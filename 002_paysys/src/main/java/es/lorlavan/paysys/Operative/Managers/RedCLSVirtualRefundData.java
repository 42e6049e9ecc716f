/*
 * Builds the XML request for refunding a virtual transaction with transaction type 3, based on the
 * amount, order and currency of a RedCLSVirtualTransactionData. generateXML first concatenates the
 * signed fields with no separators. When the merchant login state is CODIGO_ACTIVADO, it signs
 * them with HMAC and a stored cipher; otherwise it appends app and user identifiers and applies
 * SHA. The signature and fields then go into a DATOSENTRADA block whose element names match those
 * parseResponseXml reads back.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.LoginTransState;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;

/**
 * Datos para la devolucion.
 */
public class RedCLSVirtualRefundData extends RedCLSGenericOperativeData {

    // Tipo de transaccion para la devolucion.
    private static int refundTransactionType = 3;

    // Datos de la transaccion
    private RedCLSVirtualTransactionData transactionData = null;

    /**
     * @param terminalData
     */
    public RedCLSVirtualRefundData(final RedCLSTerminalData terminalData, final RedCLSVirtualTransactionData transactionData) {
        // Passes 2 to the superclass, the same value the query data uses.
        super(terminalData, 2);

        // Stored through the setter; generateXML dereferences it, so it must be non-null when the
        // XML is built.
        this.setTransactionData(transactionData);
    }

    /**
     * Obtencion del xml para la devolucion virtual.
     */
    @SuppressWarnings("StringBufferMayBeStringBuilder")
    @Override
    protected String generateXML(Context context) {

        // Creamos XML
        final StringBuilder sb = new StringBuilder();

        // Concatenacion de parametros para dar lugar a la firma
        final String amountFormatedInt = String.valueOf((int) Math.round(this.transactionData.getAmount() * 100.0));

        // The same dc value goes into both the signed string and the dc element, so the two stay
        // consistent.
        final int userDc = this.getTerminalData().getUser().getDc(context);

        // Firma
        String signature = amountFormatedInt + this.transactionData.getOrder() +
                this.getTerminalData().getFuc() + this.transactionData.getCurrency() +
                RedCLSVirtualRefundData.refundTransactionType + userDc;

        // The signed string is amount in cents, order, merchant code, currency, 3 and dc with no
        // separators; Math.round keeps an amount like 0.29, which is 28.999999999999996 after
        // multiplying, at 29.
        try {
            // The login state chooses the signing scheme; only CODIGO_ACTIVADO uses the stored
            // cipher.
            if (RedCLSMerchantConfigurationManager.getCurrentLoginTransState(context) == LoginTransState.CODIGO_ACTIVADO) {
                signature = CifradoUtil.firmaDatosHMAC(signature,
                        LTPreferences.getInstance(context).getCipher());
            } else {
                final StringBuilder appData = new StringBuilder();
                // The appended pieces go in a fixed order: license, device identifier, bundle,
                // activation code, user signature; changing it changes the digest.
                appData.append(RedCLSConfigurationLibrary.getAppLicense());
                appData.append(this.getTerminalData().getUser()
                        .getUniqueDispositiveIdentifier(context));
                appData.append(this.getTerminalData().getUser()
                        .getAppBundle(context));
                appData.append(this.getTerminalData().getUser().getActivationCode(context));
                appData.append(this.getTerminalData().getUserSignature());

                signature += appData.toString();
                // The digest replaces the concatenated text, so only the hash reaches the XML.
                signature = RedCLSCifradoUtil.SHA(signature);
            }
        } catch (Exception e) {
            final RedCLSProcesoErroneoException pe = new RedCLSProcesoErroneoException(e, "Error in encryption signature", 1008); new RedCLSVirtualPaymentResponse(pe);
            // Any failure in either branch surfaces as RedCLSProcesoErroneoException with code
            // 1008 and the original cause, and no XML is produced.
            throw pe;
        }

        sb.append("<DATOSENTRADA>");
        // The amount goes out in cents as computed above, the same string that was signed.
        sb.append("<DS_MERCHANT_AMOUNT>").append(amountFormatedInt).append("</DS_MERCHANT_AMOUNT>");
        sb.append("<DS_MERCHANT_ORDER>").append(this.transactionData.getOrder()).append("</DS_MERCHANT_ORDER>");
        sb.append("<DS_MERCHANT_MERCHANTCODE>").append(this.getTerminalData().getFuc()).append("</DS_MERCHANT_MERCHANTCODE>");
        sb.append("<DS_MERCHANT_CURRENCY>").append(this.transactionData.getCurrency()).append("</DS_MERCHANT_CURRENCY>");
        // Transaction type 3 is sent both in the signed string and here.
        sb.append("<DS_MERCHANT_TRANSACTIONTYPE>").append(RedCLSVirtualRefundData.refundTransactionType).append("</DS_MERCHANT_TRANSACTIONTYPE>");
        sb.append("<DS_MERCHANT_TERMINAL>").append(this.getTerminalData().getTerminal()).append("</DS_MERCHANT_TERMINAL>");
        sb.append("<dc>").append(userDc).append("</dc>");
        // Depending on the branch, this element holds either the HMAC result or the SHA digest.
        sb.append("<DS_MERCHANT_MERCHANTSIGNATURE>").append(signature).append("</DS_MERCHANT_MERCHANTSIGNATURE>");
        sb.append("</DATOSENTRADA>");
        Log.e("DEVOLUCION PAYGOLD", sb.toString());
        return sb.toString();
    }


    public RedCLSVirtualTransactionData getTransactionData() {
        return this.transactionData;
    }


    /**
     * Replaces the transaction the next generateXML call will refund.
     */
    public void setTransactionData(RedCLSVirtualTransactionData Transactiondata) {
        this.transactionData = Transactiondata;
    }

}
