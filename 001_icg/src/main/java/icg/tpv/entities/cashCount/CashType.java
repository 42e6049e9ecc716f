package icg.tpv.entities.cashCount;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashType {
}
