package icg.tpv.entities.hioscreen;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioScreenConfiguration {
	@Element(required = false)
	public boolean anImageHasChanged;
	@Element(required = false)
	public HioScreen hioScreenConfig;
	@Element(required = false)
	public boolean isBackgroundImageChanged;
	@Element(required = false)
	public boolean isLogoImageChanged;
	@Element(required = false)
	public boolean isModified;
	@Element(required = false)
	public boolean isSlideImageSequenceChanged;
	@Element(required = false)
	public OrderStateConfiguration orderStateConfiguration;
	@ElementList(required = false)
	public List<Boolean> sitImagesChanged = new ArrayList<>();

	/** Clears the change marks, as after loading or saving. */
	public void initialize() {
		anImageHasChanged = false;
		isBackgroundImageChanged = false;
		isLogoImageChanged = false;
		isModified = false;
		isSlideImageSequenceChanged = false;
		sitImagesChanged.clear();
	}

	@Override
	public HioScreenConfiguration clone() {
		HioScreenConfiguration copy = new HioScreenConfiguration();
		copy.hioScreenConfig = hioScreenConfig == null ? null : hioScreenConfig.clone();
		copy.orderStateConfiguration = orderStateConfiguration == null ? null : orderStateConfiguration.clone();
		copy.anImageHasChanged = anImageHasChanged;
		copy.isBackgroundImageChanged = isBackgroundImageChanged;
		copy.isLogoImageChanged = isLogoImageChanged;
		copy.isModified = isModified;
		copy.isSlideImageSequenceChanged = isSlideImageSequenceChanged;
		copy.sitImagesChanged = new java.util.ArrayList<>(sitImagesChanged);
		return copy;
	}
}
