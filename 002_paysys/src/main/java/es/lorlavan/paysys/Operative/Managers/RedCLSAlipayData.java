/*
 * Builds the signed XML request for a QR payment from a terminal's data, an amount, a QR code and
 * an optional invoice. The constructor only stores the values and hands the terminal data to the
 * parent with the value 2. generateXML does all the work: it formats the amount, signs the
 * operation fields with the merchant key, and fills the placeholders of a fixed template from the
 * same fields.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.support.annotation.NonNull;

import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;

public class RedCLSAlipayData extends RedCLSGenericOperativeData
{
    private double amount = 0;
    private String invoice = null;
    private String qrCode = null;

    public RedCLSAlipayData(RedCLSTerminalData terminalData, double amount, String qrCode, String invoice) {
        super(terminalData, 2);
        this.amount = amount;
        this.qrCode = qrCode;
        this.invoice = invoice;
    }

    @Override
    protected String generateXML(final Context context) {
        String xml;
        // The pattern forces two decimals and no grouping, but DecimalFormat uses the default
        // locale's separator. In a Spanish locale 12.5 gives "12,50", and the replace turns it
        // into "12.50". The same string is both signed and sent.
        String importe = new DecimalFormat("0.00").format(this.amount).replace(",", ".");

        // The signed text takes the QR code as given while the template gets it XML-escaped, and
        // the merchant key goes last and is never placed in the XML.
        String firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{
                "PAGO", this.qrCode, importe, String.valueOf(getTerminalData().getCurrency()),
                getTerminalData().getFuc(), getTerminalData().getTerminal(), getTimestamp(), String.valueOf(getTerminalData().getFirmaUnica())
                , getTerminalData().getMerchantKey()});

        xml = "<Operaciones version='6.0'><operacion><datosPago><datosPagoQR><QR>#QR</QR><trans_name>#TRANS_NAME</trans_name><identity_code_type>#IDENTITY_CODE_TYPE</identity_code_type><tipoQR>#TIPO_QR</tipoQR></datosPagoQR></datosPago><datosCompra><moneda>#MONEDA</moneda><importe>#IMPORTE</importe><comercio>#COMERCIO</comercio><terminal>#TERMINAL</terminal><factura>#FACTURA</factura><tipoPago>#TIPO_PAGO</tipoPago></datosCompra><timestamp>#TIMESTAMP</timestamp><firmaUnica>#FIRMAUNICA</firmaUnica><firma>#FIRMA</firma></operacion></Operaciones>";

        // replaceAll reads $ and \ in a replacement as group syntax, so the free-text QR code and
        // invoice go through quoteReplacement. #FIRMAUNICA must be filled before #FIRMA, or the
        // shorter pattern would match its prefix and leave "UNICA" behind. A null or empty invoice
        // is replaced by the timestamp.
        xml = xml.replaceAll("#QR", Matcher.quoteReplacement(escapeXml(this.qrCode)))
                .replaceAll("#TRANS_NAME", RedCLSClientServicesSSMUtils.getOperativeSystem())
                .replaceAll("#IDENTITY_CODE_TYPE", "barcode")
                .replaceAll("#TIPO_QR", "A")
                .replaceAll("#MONEDA", String.valueOf(getTerminalData().getCurrency()))
                .replaceAll("#IMPORTE", importe)
                .replaceAll("#COMERCIO", getTerminalData().getFuc())
                .replaceAll("#TERMINAL", getTerminalData().getTerminal())
                .replaceAll("#FACTURA", Matcher.quoteReplacement(this.invoice != null && this.invoice.length() > 0 ? escapeXml(this.invoice) : getTimestamp() + ""))
                .replaceAll("#TIPO_PAGO", "PAGO")
                .replaceAll("#TIMESTAMP", getTimestamp())
                .replaceAll("#FIRMAUNICA", String.valueOf(getTerminalData().getFirmaUnica()))
                .replaceAll("#FIRMA", firma);
        return xml;
    }

    /**
     * & is escaped first so the entities added by the later steps are not escaped a second time; a
     * null value throws NullPointerException.
     */
    private static String escapeXml(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @NonNull
    @Override
    public String toString() {
        return "RedCLSAlipayData{" +
                "amount=" + amount +
                ", invoice='" + invoice + '\'' +
                ", qrCode='" + qrCode + '\'' +
                ", terminalData='" + getTerminalData().toString() + '\'' +
                '}';
    }
}
