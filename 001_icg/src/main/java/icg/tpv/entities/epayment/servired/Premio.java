/*
 * Holds an order value, a ticket position and a type, all kept as strings, plus a list of Linea
 * lines, each of which holds Texto pieces. The string getters map null to an empty string, so
 * callers never get null from them.
 */
package icg.tpv.entities.epayment.servired;

import java.util.ArrayList;
import java.util.List;

public class Premio {

    private String orden;
    private String posicionTiquet;
    private String tipo;

    private List<Linea> lineas = new ArrayList<Linea>();

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public String getOrden() {
        return orden == null ? "" : orden;
    }

    public void setPosicionTiquet(String posicionTiquet) {
        this.posicionTiquet = posicionTiquet;
    }

    public String getPosicionTiquet() {
        return posicionTiquet == null ? "" : posicionTiquet;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getTipo() {
        return tipo == null ? "" : tipo;
    }

    /**
     * Replaces the initially empty list with the given one as is, so a null argument makes
     * getLineas return null.
     */
    public void setLineas(List<Linea> lineas) {
        this.lineas = lineas;
    }

    public List<Linea> getLineas() {
        return lineas;
    }

}
