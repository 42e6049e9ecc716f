/*
 * Holds a tax-free form as immutable values: merchant, terminal, RTS identifier, amount, currency,
 * the holder's country and the product list. Every value is supplied through the constructor and
 * exposed only through getters.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;

import java.util.List;

/** A tax-free (VAT refund) form: merchant, terminal, operation, amount, currency, the holder's country and the products. */
public class RedCLSTaxfreeData {
    private final String comercio;
    private final String terminal;
    private final String identificadorRTS;
    private final String importe;
    private final String moneda;
    private final String paisTitular;
    /**
     * The list is stored as the caller's own reference, not copied, so later changes to it by the
     * caller show through getProducts.
     */
    private final List<RedCLSTaxfreeProduct> products;

    /**
     * The seven arguments are stored as given without checks. importe is kept as text, so its
     * format is whatever the caller passes.
     */
    public RedCLSTaxfreeData(String comercio, String terminal, String identificadorRTS, String importe, String moneda,
                             String paisTitular, List<RedCLSTaxfreeProduct> products) {
        this.comercio = comercio;
        this.terminal = terminal;
        this.identificadorRTS = identificadorRTS;
        this.importe = importe;
        this.moneda = moneda;
        this.paisTitular = paisTitular;
        this.products = products;
    }

    public String getComercio() { return comercio; }
    public String getTerminal() { return terminal; }
    public String getIdentificadorRTS() { return identificadorRTS; }
    public String getImporte() { return importe; }
    public String getMoneda() { return moneda; }
    public String getPaisTitular() { return paisTitular; }
    public List<RedCLSTaxfreeProduct> getProducts() { return products; }
}
