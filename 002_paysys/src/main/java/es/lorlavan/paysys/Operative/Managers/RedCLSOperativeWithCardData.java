package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;

import java.nio.charset.StandardCharsets;

/**
 * Holds the amount, invoice and payment options for a card operation.
 */
public class RedCLSOperativeWithCardData {

    /**
     * -1 marks an amount that was never set.
     */
    private double amount = -1;
    private String invoice = null;
    private String proprietaryData = "";
    private String propietaryExtraData;
    private Boolean isRecurrente = false;

    private int tipoPago =RedCLSiTPVPCGeneration.TIPO_OPERACION_PAGO;
    private String aplazamiento;

    /**
     * Payment type of the operation.
     */
    public int getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(int tipoPago) {
        this.tipoPago = tipoPago;
    }

    /**
     * <p>
     *     Creates the Data needed to perform the operative.
     * </p>
     *
     * @param amount Account to charge in the card payment order
     * @param invoice The token with the information of the invoice
     */
    public RedCLSOperativeWithCardData(double amount, String invoice) {
        this.setAmount(amount);
        this.setInvoice(invoice);

    }

    /**
     * <p>
     *     Creates the Data needed to perform the operative.
     * </p>
     *
     * @param amount Account to charge in the card payment order
     * @param invoice The token with the information of the invoice
     */
    public RedCLSOperativeWithCardData(String amount, String invoice) {
        // A null amount leaves the default of -1, and a non-numeric string throws
        // NumberFormatException.
        if (amount != null) {
            this.setAmount(Double.parseDouble(amount));
        }
        this.setInvoice(invoice);
    }


    public double getAmount() {
        return amount;
    }

    /**
     * <p>
     *     Account to charge in the card payment order.
     * </p>
     *
     * @param amount double with the account
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAplazamiento() {
        return aplazamiento;
    }

    /**
     * <p>
     *    Aplazamiento code.
     * </p>
     * @param aplazamiento String with the code
     */
    public void setAplazamiento(String aplazamiento) {
        this.aplazamiento = aplazamiento;
    }

    public String getInvoice() {
        return invoice;
    }

    /**
     * <p>
     *     Invoice token to charge the proper account to the client.
     * </p>
     * @param invoice String with the token of the invoice.
     */
    public void setInvoice(String invoice) {
        // The Latin-1 bytes are re-read as UTF-8, so text decoded with the wrong charset is
        // repaired: the two characters "Ã©" become "é". Characters outside Latin-1 turn into '?'
        // first. A null invoice throws NullPointerException, including from both constructors.
        this.invoice = new String(invoice.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    public Boolean getIsRecurrente() {
        return isRecurrente;
    }

    /**
     * <p>
     *     If true, the SDK will provide the token of the payment, for repeat the same operation
     *     for several times.
     * </p>
     * @param recurrente Boolean to activate the option
     */
    public void setIsRecurrente(Boolean recurrente) {
        this.isRecurrente = recurrente;
    }

    public String getProprietaryData() {
        return proprietaryData;
    }

    /**
     * <p>
     *     In case the user selecteds the Paybylink card ingress method,
     *     this data will be provided to the new user whith the SMS message to provide the
     *     highest level of security possible.
     * </p>
     * @param proprietaryData String with the security data
     */
    public void setPropietaryData(String proprietaryData) {
        this.proprietaryData = proprietaryData;
    }

    public String getPropietaryExtraData() {
        return propietaryExtraData;
    }

    public void setPropietaryExtraData(String propietaryExtraData) {
        this.propietaryExtraData = propietaryExtraData;
    }
}
