package es.lorlavan.paysys.clientServicesSSM.Sync;

/** The units-of-measure query in a language. */
public class RedCLSConsultaUnidadesMedidasDTO {
    private Integer idioma;

    public Integer getIdioma() { return idioma; }
    public void setIdioma(Integer idioma) { this.idioma = idioma; }
}
