package icg.tpv.entities.hioscreen;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScreenSlideImageList extends XMLSerializable {
}
