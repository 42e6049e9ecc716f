package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CardReaderDevice extends BaseEntity {
}
