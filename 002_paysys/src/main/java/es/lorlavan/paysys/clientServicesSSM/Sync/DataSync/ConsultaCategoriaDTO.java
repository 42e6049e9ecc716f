package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

public class ConsultaCategoriaDTO {
    private int catPadre;
    private int codIdioma;
    private String fuc;
    private int idCategoria;

    public int getCatPadre() { return catPadre; }
    public void setCatPadre(int catPadre) { this.catPadre = catPadre; }
    public int getCodIdioma() { return codIdioma; }
    public void setCodIdioma(int codIdioma) { this.codIdioma = codIdioma; }
    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public int getIdCategoria() { return idCategoria; }
    public void setIdCategoria(int idCategoria) { this.idCategoria = idCategoria; }
}
