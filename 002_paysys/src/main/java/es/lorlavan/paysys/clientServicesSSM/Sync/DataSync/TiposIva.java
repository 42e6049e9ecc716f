/*
 * Holds one VAT rate, keyed by country code and rate id, with the percentage as a double; all
 * fields read 0 when unset.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/** A VAT rate of a country. */
public class TiposIva {
    private int codPais;
    private int idIva;
    private double porcIva;

    public int getCodPais() { return codPais; }
    public void setCodPais(int codPais) { this.codPais = codPais; }
    public int getIdIva() { return idIva; }
    public void setIdIva(int idIva) { this.idIva = idIva; }
    public double getPorcIva() { return porcIva; }
    public void setPorcIva(double porcIva) { this.porcIva = porcIva; }
}
