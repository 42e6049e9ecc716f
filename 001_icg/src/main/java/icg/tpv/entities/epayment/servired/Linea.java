/*
 * Holds one line made of a type string, an alignment string and a list of Texto pieces. The string
 * getters return an empty string instead of null.
 */
package icg.tpv.entities.epayment.servired;

import java.util.ArrayList;
import java.util.List;

public class Linea {

    private String tipo;
    private String align;

    private List<Texto> subsStrs = new ArrayList<Texto>();

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getTipo() {
        return tipo == null ? "" : tipo;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getAlign() {
        return align == null ? "" : align;
    }

    /**
     * Stores the given list itself in place of the default empty list, so passing null makes
     * getSubsStrs return null.
     */
    public void setSubsStrs(List<Texto> subsStrs) {
        this.subsStrs = subsStrs;
    }

    public List<Texto> getSubsStrs() {
        return subsStrs;
    }

}
