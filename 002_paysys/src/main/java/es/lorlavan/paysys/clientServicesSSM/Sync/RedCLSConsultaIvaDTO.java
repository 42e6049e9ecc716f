package es.lorlavan.paysys.clientServicesSSM.Sync;

/** The VAT-rate query of a country. */
public class RedCLSConsultaIvaDTO {
    private Integer codPais;

    public Integer getCodPais() { return codPais; }
    public void setCodPais(Integer codPais) { this.codPais = codPais; }
}
