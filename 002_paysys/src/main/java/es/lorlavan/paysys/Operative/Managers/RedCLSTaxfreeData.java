package es.lorlavan.paysys.Operative.Managers;

public class RedCLSTaxfreeData {
    private String comercio;
    private String identificadorRTS;
    private String importe;
    private String moneda;
    private String paisTitular;
    private String products;
    private String terminal;

    public String getComercio() { return comercio; }
    public void setComercio(String comercio) { this.comercio = comercio; }
    public String getIdentificadorRTS() { return identificadorRTS; }
    public void setIdentificadorRTS(String identificadorRTS) { this.identificadorRTS = identificadorRTS; }
    public String getImporte() { return importe; }
    public void setImporte(String importe) { this.importe = importe; }
    public String getMoneda() { return moneda; }
    public void setMoneda(String moneda) { this.moneda = moneda; }
    public String getPaisTitular() { return paisTitular; }
    public void setPaisTitular(String paisTitular) { this.paisTitular = paisTitular; }
    public String getProducts() { return products; }
    public void setProducts(String products) { this.products = products; }
    public String getTerminal() { return terminal; }
    public void setTerminal(String terminal) { this.terminal = terminal; }
}
