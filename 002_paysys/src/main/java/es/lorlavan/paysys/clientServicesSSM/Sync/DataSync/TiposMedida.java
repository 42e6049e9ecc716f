/*
 * Holds one unit of measure for one language code, pairing a short name with a longer description;
 * the ids are primitives and read 0 when unset.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/** A unit of measure. */
public class TiposMedida {
    private int idMedida;
    /**
     * Language of the texts below, so a unit listed in two languages needs two objects.
     */
    private int codIdioma;
    private String descripcionMedida;
    private String nombreMedida;

    public int getIdMedida() { return idMedida; }
    public void setIdMedida(int idMedida) { this.idMedida = idMedida; }
    public int getCodIdioma() { return codIdioma; }
    public void setCodIdioma(int codIdioma) { this.codIdioma = codIdioma; }
    public String getDescripcionMedida() { return descripcionMedida; }
    public void setDescripcionMedida(String descripcionMedida) { this.descripcionMedida = descripcionMedida; }
    public String getNombreMedida() { return nombreMedida; }
    public void setNombreMedida(String nombreMedida) { this.nombreMedida = nombreMedida; }
}
