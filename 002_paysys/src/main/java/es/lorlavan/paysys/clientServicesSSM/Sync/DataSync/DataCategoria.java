/*
 * Describes one category as the device keeps it, with primitive fields, so an absent id, language,
 * VAT or parent reads as 0 rather than null.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/** A product category of the merchant. */
public class DataCategoria {
    private int idCategoria;
    private String nombre;
    private String descripcion;
    private int codIdioma;
    /**
     * Named ivaDefecto in GestionCategoriasDTO, and catPadre below is idCategoriaPadre there, so
     * moving values between the two classes needs a field-by-field mapping.
     */
    private int ivaDef;
    private int catPadre;

    public int getIdCategoria() { return idCategoria; }
    public void setIdCategoria(int idCategoria) { this.idCategoria = idCategoria; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public int getCodIdioma() { return codIdioma; }
    public void setCodIdioma(int codIdioma) { this.codIdioma = codIdioma; }
    public int getIvaDef() { return ivaDef; }
    public void setIvaDef(int ivaDef) { this.ivaDef = ivaDef; }
    public int getCatPadre() { return catPadre; }
    public void setCatPadre(int catPadre) { this.catPadre = catPadre; }
}
