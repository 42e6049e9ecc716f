package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

public class DataCategoria {
    private int catPadre;
    private int codIdioma;
    private String descripcion;
    private int idCategoria;
    private int ivaDef;
    private String nombre;

    public int getCatPadre() { return catPadre; }
    public void setCatPadre(int catPadre) { this.catPadre = catPadre; }
    public int getCodIdioma() { return codIdioma; }
    public void setCodIdioma(int codIdioma) { this.codIdioma = codIdioma; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public int getIdCategoria() { return idCategoria; }
    public void setIdCategoria(int idCategoria) { this.idCategoria = idCategoria; }
    public int getIvaDef() { return ivaDef; }
    public void setIvaDef(int ivaDef) { this.ivaDef = ivaDef; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
}
