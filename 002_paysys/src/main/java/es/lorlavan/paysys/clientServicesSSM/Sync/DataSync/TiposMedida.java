package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

public class TiposMedida {
    private int codIdioma;
    private String descripcionMedida;
    private int idMedida;
    private String nombreMedida;

    public int getCodIdioma() { return codIdioma; }
    public void setCodIdioma(int codIdioma) { this.codIdioma = codIdioma; }
    public String getDescripcionMedida() { return descripcionMedida; }
    public void setDescripcionMedida(String descripcionMedida) { this.descripcionMedida = descripcionMedida; }
    public int getIdMedida() { return idMedida; }
    public void setIdMedida(int idMedida) { this.idMedida = idMedida; }
    public String getNombreMedida() { return nombreMedida; }
    public void setNombreMedida(String nombreMedida) { this.nombreMedida = nombreMedida; }
}
