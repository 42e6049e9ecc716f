/*
 * An XML-serializable type that declares no fields of its own.
 */
package icg.tpv.entities.ingredients;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IngredientUsage extends XMLSerializable {


}
