package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductGalleryList extends XMLSerializable {

	public List<Object> list = new ArrayList<>();
}
