package icg.tpv.entities;

import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.serializable.XMLSerializable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Images, cover and languages shared by the kiosk-like configurations, with the flags the editor
 * raises for what changed and the files waiting to be uploaded or deleted. The images themselves
 * and the files to upload are not part of the XML.
 */
public class ImageBaseConfiguration extends XMLSerializable {

	@Element(required = false)
	public boolean isModified;
	@Element(required = false)
	public boolean anImageHasChanged;
	@Element(required = false)
	public boolean isLanguageListModified;
	public List<KioskLanguagePosition> selectedLanguagesList = new ArrayList<KioskLanguagePosition>();

	public byte[] bannerImage;
	@Element(required = false)
	public boolean isBannerImageChanged;
	public byte[] logoImage;
	@Element(required = false)
	public boolean isLogoImageChanged;
	public byte[] backgroundImage;
	@Element(required = false)
	public boolean isBackgroundImageChanged;
	public byte[] outOfServiceImage;
	@Element(required = false)
	public boolean isOutOfServiceImageChanged;
	public byte[] coverImage;
	@Element(required = false)
	public boolean isCoverImageChanged;

	@Element(required = false)
	public int coverMode;
	@Element(required = false)
	public int oldCoverMode;
	@Element(required = false)
	public int coverImageSequenceInterval;
	@Element(required = false)
	public boolean isCoverImageSequenceChanged;
	@ElementList(required = false)
	private List<String> coverImageSequence = new ArrayList<String>();
	@Element(required = false)
	public String coverVideo;
	@Element(required = false)
	public boolean isCoverVideoChanged;

	public List<File> resourcesToUpload = new ArrayList<File>();
	@ElementList(required = false)
	public List<String> resourcesToDelete = new ArrayList<String>();

	public List<String> getCoverImageSequence() {
		return coverImageSequence;
	}

	public void setCoverImageSequence(List<String> coverImageSequence) {
		this.coverImageSequence = coverImageSequence;
	}
}
