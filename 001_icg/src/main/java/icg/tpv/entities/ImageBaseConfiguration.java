package icg.tpv.entities;

import icg.tpv.entities.kiosk.KioskLanguagePosition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Images, cover and languages shared by the kiosk-like configurations, with the flags the editor
 * raises for what changed and the files waiting to be uploaded or deleted.
 */
public class ImageBaseConfiguration {

	public boolean isModified;
	public boolean anImageHasChanged;
	public boolean isLanguageListModified;
	public List<KioskLanguagePosition> selectedLanguagesList = new ArrayList<KioskLanguagePosition>();

	public byte[] bannerImage;
	public boolean isBannerImageChanged;
	public byte[] logoImage;
	public boolean isLogoImageChanged;
	public byte[] backgroundImage;
	public boolean isBackgroundImageChanged;
	public byte[] outOfServiceImage;
	public boolean isOutOfServiceImageChanged;
	public byte[] coverImage;
	public boolean isCoverImageChanged;

	public int coverMode;
	public int oldCoverMode;
	public int coverImageSequenceInterval;
	public boolean isCoverImageSequenceChanged;
	private List<String> coverImageSequence = new ArrayList<String>();
	public String coverVideo;
	public boolean isCoverVideoChanged;

	public List<File> resourcesToUpload = new ArrayList<File>();
	public List<String> resourcesToDelete = new ArrayList<String>();

	public List<String> getCoverImageSequence() {
		return coverImageSequence;
	}
}
