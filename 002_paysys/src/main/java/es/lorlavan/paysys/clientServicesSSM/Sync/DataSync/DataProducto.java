package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.*;

public class DataProducto {
    private int bajaLogica;
    private int codIdioma;
    private int codMoneda;
    private String descripcion;
    private String fuc;
    private ArrayList<Integer> idCategoria;
    private int idProducto;
    private int idTipoMedida;
    private String img64;
    private double impOferta;
    private double importe;
    private int iva;
    private String nombre;
    private int pais;
    private double porcentDescuento;
    private String refProducto;
    private String urlImagen;

    public int getBajaLogica() { return bajaLogica; }
    public void setBajaLogica(int bajaLogica) { this.bajaLogica = bajaLogica; }
    public int getCodIdioma() { return codIdioma; }
    public void setCodIdioma(int codIdioma) { this.codIdioma = codIdioma; }
    public int getCodMoneda() { return codMoneda; }
    public void setCodMoneda(int codMoneda) { this.codMoneda = codMoneda; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public ArrayList<Integer> getIdCategoria() { return idCategoria; }
    public void setIdCategoria(ArrayList<Integer> idCategoria) { this.idCategoria = idCategoria; }
    public int getIdProducto() { return idProducto; }
    public void setIdProducto(int idProducto) { this.idProducto = idProducto; }
    public int getIdTipoMedida() { return idTipoMedida; }
    public void setIdTipoMedida(int idTipoMedida) { this.idTipoMedida = idTipoMedida; }
    public String getImg64() { return img64; }
    public void setImg64(String img64) { this.img64 = img64; }
    public double getImpOferta() { return impOferta; }
    public void setImpOferta(double impOferta) { this.impOferta = impOferta; }
    public double getImporte() { return importe; }
    public void setImporte(double importe) { this.importe = importe; }
    public int getIva() { return iva; }
    public void setIva(int iva) { this.iva = iva; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public int getPais() { return pais; }
    public void setPais(int pais) { this.pais = pais; }
    public double getPorcentDescuento() { return porcentDescuento; }
    public void setPorcentDescuento(double porcentDescuento) { this.porcentDescuento = porcentDescuento; }
    public String getRefProducto() { return refProducto; }
    public void setRefProducto(String refProducto) { this.refProducto = refProducto; }
    public String getUrlImagen() { return urlImagen; }
    public void setUrlImagen(String urlImagen) { this.urlImagen = urlImagen; }
}
