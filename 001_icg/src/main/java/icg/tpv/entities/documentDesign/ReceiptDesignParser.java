package icg.tpv.entities.documentDesign;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReceiptDesignParser {
}
