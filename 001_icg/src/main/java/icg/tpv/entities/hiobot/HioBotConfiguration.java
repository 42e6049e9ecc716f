/*
 * Holds a device's settings for XML: which actions are on, battery thresholds, table-return
 * settings, assigned rooms and situations, kitchen states, sounds, and four media slots. Each slot
 * pairs a serialized media name with a File and a change flag used while editing; those File
 * fields and resourcesToDelete carry no annotation and stay out of the XML. clearMediaResources
 * resets that edit state once a configuration is loaded and prunes the resources folder down to
 * the media it names.
 */
package icg.tpv.entities.hiobot;

import icg.tpv.entities.room.Room;
import icg.tpv.entities.serializable.XMLSerializable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioBotConfiguration extends XMLSerializable {

	@Element(required = false)
	public boolean aMediaHasChanged;
	@Element(required = false)
	public boolean celebrationAction;
	@Element(required = false)
	public String celebrationMedia = "";
	/**
	 * Local file chosen for the celebration slot while editing; clearMediaResources sets it back
	 * to null.
	 */
	public File celebrationResourceMedia;
	@Element(required = false)
	public boolean chargeAction;
	@Element(required = false)
	public boolean goKitchenAction;
	@Element(required = false)
	public boolean goPosAction;
	@Element(required = false)
	public boolean goRecycleAction;
	@Element(required = false)
	public boolean goTableAction;
	@Element(required = false)
	public boolean isCelebrationMediaChanged;
	@Element(required = false)
	public boolean isModified;
	@Element(required = false)
	public boolean isOnHoldScreenMediaChanged;
	@Element(required = false)
	public boolean isSecondScreenMediaChanged;
	@Element(required = false)
	public boolean isWelcomeMediaChanged;
	@Element(required = false)
	public int minimumBatteryCharge;
	@Element(required = false)
	public int mode;
	@Element(required = false)
	public String onHoldScreenMedia = "";
	public File onHoldScreenResourceMedia;
	@Element(required = false)
	public String password = "";
	/**
	 * Not annotated, so not part of the XML form; its elements are typed only as Object.
	 */
	public List<Object> resourcesToDelete = new ArrayList<>();
	@Element(required = false)
	public String secondScreenMedia = "";
	public File secondScreenResourceMedia;
	@Element(required = false)
	public int sufficientBatteryCharge;
	@Element(required = false)
	public int tableReturn;
	@Element(required = false)
	public String tableReturnPoint = "";
	@Element(required = false)
	public int tableReturnTime;
	@Element(required = false)
	public boolean welcomeAction;
	@Element(required = false)
	public String welcomeMedia = "";
	public File welcomeResourceMedia;
	@ElementList(required = false)
	private List<Room> assignedRoomList = new ArrayList<>();
	/**
	 * Situation ids and kitchen states are each kept as one string, which this class stores
	 * without parsing.
	 */
	@Element(required = false)
	private String assignedSituationIdList = "";
	@Element(required = false)
	private String kitchenStates = "";
	@ElementList(required = false)
	private List<HioBotSound> soundList = new ArrayList<>();

	/**
	 * Getters return the live lists and setters store the caller's list, so changes on either side
	 * are shared.
	 */
	public List<Room> getAssignedRoomList() {
		return assignedRoomList;
	}

	public void setAssignedRoomList(List<Room> value) {
		this.assignedRoomList = value;
	}

	public String getAssignedSituationIdList() {
		return assignedSituationIdList;
	}

	public void setAssignedSituationIdList(String value) {
		this.assignedSituationIdList = value;
	}

	public String getKitchenStates() {
		return kitchenStates;
	}

	public void setKitchenStates(String value) {
		this.kitchenStates = value;
	}

	public List<HioBotSound> getSoundList() {
		return soundList;
	}

	public void setSoundList(List<HioBotSound> value) {
		this.soundList = value;
	}

	/**
	 * Clears the edit state (media files and change flags) and deletes the downloaded media in
	 * resourcesPath that the loaded configuration no longer names.
	 */
	public void clearMediaResources(HioBotConfiguration loaded, String resourcesPath) {
		// The edit state is reset first, so it is cleared even when the folder cannot be listed
		// below.
		secondScreenResourceMedia = null;
		welcomeResourceMedia = null;
		celebrationResourceMedia = null;
		onHoldScreenResourceMedia = null;
		isSecondScreenMediaChanged = false;
		isWelcomeMediaChanged = false;
		isCelebrationMediaChanged = false;
		isOnHoldScreenMediaChanged = false;
		aMediaHasChanged = false;
		// listFiles returns null when resourcesPath is not a directory or cannot be read; then
		// nothing is deleted.
		File[] files = new File(resourcesPath).listFiles();
		if (files == null)
			return;
		// Names the loaded configuration still uses; loaded is read only after listing succeeds,
		// so a null loaded throws only when the folder lists. A file stays only on an exact name
		// match, e.g. with welcomeMedia intro.mp4, intro.mp4 stays and old.mp4 goes.
		java.util.List<String> used = java.util.Arrays.asList(loaded.secondScreenMedia, loaded.welcomeMedia, loaded.celebrationMedia, loaded.onHoldScreenMedia);
		// Subfolders are tested the same way; File.delete returns false instead of throwing when
		// it cannot remove an entry, such as a non-empty folder, so such entries remain.
		for (File file : files)
			if (!used.contains(file.getName()))
				file.delete();
	}
}
