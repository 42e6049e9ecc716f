/*
 * Maps an Argentine VAT condition code to its label.
 */
package icg.tpv.entities.contact;

/** Argentine VAT conditions of a customer, by code 1 to 10. */
public class BillRegime {

	private static final String[] ARGENTINA = { "IVA Responsable Inscripto", "IVA Responsable no Inscripto", "IVA no Responsable",
			"IVA Sujeto Exento", "Consumidor Final", "Responsable Monotributo", "Sujeto no Categorizado", "Proveedor del Exterior",
			"Cliente del Exterior", "IVA Liberado" };

	public static String getArgentinaBillRegime(int code) {
		// A code maps to index code - 1, so 5 gives "Consumidor Final"; 0, negative codes and
		// anything above 10 give an empty string.
		return code >= 1 && code <= ARGENTINA.length ? ARGENTINA[code - 1] : "";
	}
}
