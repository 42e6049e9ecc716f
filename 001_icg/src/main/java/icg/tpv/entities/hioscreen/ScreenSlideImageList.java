/*
 * Wraps slide images for XML; the list starts empty, and the list constructor stores the caller's
 * list itself, not a copy.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScreenSlideImageList extends XMLSerializable {

	@ElementList(required = false)
	private List<ScreenSlideImage> list = new ArrayList<>();

	public ScreenSlideImageList() {
	}

	public ScreenSlideImageList(List<ScreenSlideImage> list) {
		this.list = list;
	}
}
