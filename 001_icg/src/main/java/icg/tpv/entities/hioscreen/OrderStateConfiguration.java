/*
 * Holds the look of an order-state screen for XML: colours, font, title, banner, step time and a
 * list of slide images, with logo and background bytes kept outside the mapping. clone copies
 * every field shallowly and then rebuilds the slides list from fresh slide objects.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderStateConfiguration extends BaseEntity implements Cloneable {
	@Element(required = false)
	public int screenId;
	@Element(required = false)
	public int backGroundColor;
	/**
	 * Background and logo bytes carry no annotation, so they are left out of the XML.
	 */
	public byte[] background;
	@Element(required = false)
	public int fontTypeFace;
	@Element(required = false)
	public boolean isSample;
	public byte[] logo;
	@Element(required = false)
	public int orderStateConfigurationId;
	@Element(required = false)
	public String sampleName;
	@Element(required = false)
	public int separatorColor;
	@ElementList(required = false)
	private List<ScreenSlideImage> slides = new ArrayList<>();
	public List<ScreenSlideImage> getSlides() { return slides; }
	@Element(required = false)
	public int stepTime;
	@Element(required = false)
	public int textColor;
	@Element(required = false)
	public int textSeparatorColor;
	@Element(required = false)
	public String title;
	@Element(required = false)
	public int titleColor;
	@Element(required = false)
	public boolean useBanner;

	/** A copy with slides of its own, so that a slide added, deleted or moved in one leaves the other as it was. */
	@Override
	public OrderStateConfiguration clone() {
		try {
			// super.clone copies fields shallowly, so the logo and background arrays stay shared
			// with the original.
			OrderStateConfiguration copy = (OrderStateConfiguration) super.clone();
			copy.slides = new ArrayList<>();
			for (ScreenSlideImage slide : slides) {
				ScreenSlideImage slideCopy = new ScreenSlideImage();
				// Image arrays are shared, not copied, so writing into a slide's bytes shows in
				// both configurations.
				slideCopy.image = slide.image;
				slideCopy.position = slide.position;
				slideCopy.screenId = slide.screenId;
				copy.slides.add(slideCopy);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
