/*
 * Builds the signed XML request that asks for bulk monitoring of a terminal's operations between
 * two dates. generateXML delegates to buildQueryXml. That method reads the merchant code, terminal
 * and user dc from the terminal data, and reads both dates, so the dates are set before
 * generation. It signs the inner Version block with dc appended, then wraps everything in a CDATA
 * Messages envelope with dc and Signature.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.util.Log;

import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.logger.Logger;

import java.util.Date;

/**
 * Caso virtual de critero de consulta.
 */
public class RedCLSVirtualQueryData extends RedCLSGenericOperativeData {

    /**
     * Declared but not read in the code shown; logging here uses fixed tags.
     */
    private static final String className = RedCLSVirtualQueryData.class.getName();

    // Datos monitoring
    private Date startDate = null;
    /**
     * Both dates are null until set through the second constructor or the setters.
     */
    private Date endDate = null;

    /**
     * Constructor
     * @param terminalData
     */
    public RedCLSVirtualQueryData(final RedCLSTerminalData terminalData) {
        super(terminalData, 2);
    }

    public RedCLSVirtualQueryData(RedCLSTerminalData TD, Date startDate, Date endDate) {
        // Runs the terminal-only constructor first so the superclass is set up before the dates
        // are stored.
        this(TD);
        this.setStartDate(startDate);
        this.setEndDate(endDate);
    }

    /**
     * Codigo para transfomar en XML.
     */
    private String buildQueryXml(final Context context) {
        // Creamos XML
        final StringBuilder sb = new StringBuilder();

        // Carga de los atributos que van a fomar parte del XML transformando si llega el caso.
        final String userDc = this.getTerminalData().getUser().getDc(context) + "";

        // Year, month and day joined by hyphens with a fixed midnight time, so the range starts at
        // the beginning of the start day.
        final String fechaInicio = RedCLSTimeUtil
                .getAnoTimestamp(this
                        .getStartDate()) + "-" + RedCLSTimeUtil
                .getMesTimestamp(this
                        .getStartDate()) + "-" + RedCLSTimeUtil
                .getDiaTimestamp(this
                        .getStartDate()) + "-" + "00.00.00";
        // Uses the last second of the day, so the end date is included in the range.
        final String fechaFin = RedCLSTimeUtil
                .getAnoTimestamp(this
                        .getEndDate()) + "-" + RedCLSTimeUtil
                .getMesTimestamp(this
                        .getEndDate()) + "-" + RedCLSTimeUtil
                .getDiaTimestamp(this
                        .getEndDate()) + "-" + "23.59.59";

        final String xmlHead = "<![CDATA[<Messages>";
        final String xmlFooter = "</Messages>]]>";

        String xmlSignature = "";

        sb.append("<Version Ds_Version=\"0.0\">");

        sb.append("<Message>");
        sb.append("<MonitorMasiva>");
        sb.append("<Ds_MerchantCode>").append(this.getTerminalData().getFuc()).append("</Ds_MerchantCode>");
        sb.append("<Ds_Terminal>").append(this.getTerminalData().getTerminal()).append("</Ds_Terminal>");
        sb.append("<Ds_Fecha_inicio>").append(fechaInicio).append("</Ds_Fecha_inicio>");
        sb.append("<Ds_Fecha_fin>").append(fechaFin).append("</Ds_Fecha_fin>");
        sb.append("</MonitorMasiva>");

        sb.append("</Message>");
        sb.append("</Version>");

        // Captured before the CDATA head is inserted, so the signature covers only the Version
        // block followed by the dc text.
        String dataToSign = sb.toString();

        // Se integra userDc a la firma
        dataToSign += userDc;

        // Proceso de firmado con los datos de la operacion.
        xmlSignature = this.signMessage(context, dataToSign);

        // Inserted at the front only after signing; doing it earlier would put the head into the
        // signed data.
        sb.insert(0, xmlHead);
        // dc and Signature sit after the Version element but still inside the Messages envelope.
        sb.append("<dc>").append(userDc).append("</dc>");
        sb.append("<Signature>").append(xmlSignature).append("</Signature>");
        sb.append(xmlFooter);
        Log.e("Peticion queryVirtual", sb.toString());
        Logger.writeToFile("Peticion queryVirtual: " + sb.toString());
        // Devolvemos respuesta XML
        return sb.toString();
    }

    @Override
    protected String generateXML(final Context context) {
        // Superclass calls reach the query XML builder through this override.
        return this.buildQueryXml(context);
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setEndDate(final Date endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(final Date startDate) {
        this.startDate = startDate;
    }

    @Override
    public String toString() {
        return "RedCLSQueryData{" +
                "startDate=" + this.startDate +
                ", endDate=" + this.endDate +
                '}';
    }

}
