/*
 * Declares no fields or methods, so its instances carry no data.
 */
package icg.tpv.entities.comprobanteDiario;

public class CDFilter {
}
