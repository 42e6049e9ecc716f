/*
 * An XML-serializable type that has no fields of its own.
 */
package icg.tpv.entities.table;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

/**
 * Non-strict, so any incoming XML elements without a matching field are skipped instead of failing
 * the read.
 */
@Root(strict = false)
public class TableStartTimeList extends XMLSerializable {


}
