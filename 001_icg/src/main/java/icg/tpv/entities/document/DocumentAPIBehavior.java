package icg.tpv.entities.document;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentAPIBehavior {
	public static final int ProductNotExistsAction = 0;
}
