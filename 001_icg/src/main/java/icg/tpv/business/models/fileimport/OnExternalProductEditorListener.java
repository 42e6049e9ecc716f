/*
 * Declares an empty concrete class with no fields or methods.
 */
package icg.tpv.business.models.fileimport;

public class OnExternalProductEditorListener {
}
