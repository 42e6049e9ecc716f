package icg.tpv.entities.hioscreen;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderStateConfiguration extends BaseEntity {
	@Element(required = false)
	public int screenId;
	@Element(required = false)
	public int backGroundColor;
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
}
