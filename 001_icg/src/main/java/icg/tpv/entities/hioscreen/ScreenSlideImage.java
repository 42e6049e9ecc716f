/*
 * One slide image: its bytes, its place in the sequence and the screen it belongs to.
 */
package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScreenSlideImage {
	@Element(required = false)
	public byte[] image;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int screenId;
}
