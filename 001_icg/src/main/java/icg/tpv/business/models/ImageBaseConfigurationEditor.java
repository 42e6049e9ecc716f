/*
 * Edits an image-based screen configuration and records what changed so that it can be persisted
 * later. The editable parts are the language list, the banner, logo, background, out-of-service
 * and cover images, the cover image sequence and the cover video. Every edit writes into one
 * shared ImageBaseConfiguration, which must be supplied through setBaseConfiguration first, and
 * raises isModified plus a per-item flag. Sequence images are staged as files named by their
 * position ("0", "1", ...) in a tmp folder under the editor's root. resourcesToUpload collects the
 * files to push and resourcesToDelete the names to remove. Errors and language-list changes are
 * forwarded to whichever of the two listeners is set.
 */
package icg.tpv.business.models;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.kiosk.OnKioskConfigurationEditorListener;
import icg.tpv.business.models.sitting.OnSittingConfigurationEditorListener;
import icg.tpv.entities.ImageBaseConfiguration;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.utilities.FileUtils;
import icg.tpv.services.filesystem.FileSystemService;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.shop.DaoShop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageBaseConfigurationEditor {

	/**
	 * Either listener may be null, and each notifier checks them separately.
	 */
	private OnKioskConfigurationEditorListener listener;
	private OnSittingConfigurationEditorListener sittingListener;
	
	/**
	 * cancel clears currentPos, and isCurrentPosInEdition dereferences it, so it must be set
	 * before that call.
	 */
	protected Pos currentPos;
	protected PosConfiguration currentPosConfiguration;
	/**
	 * The configuration being edited. It is null until setBaseConfiguration is called, and every
	 * edit method dereferences it.
	 */
	private ImageBaseConfiguration imageConfiguration;
	
	private FileSystemService fileSystemService;
	protected final DaoPos daoPos;
	protected final DaoShop daoShop;
	protected final IConfiguration configuration;
	
	
	public ImageBaseConfigurationEditor(IConfiguration configuration, DaoPos daoPos, DaoShop daoShop, String foldername) {
		this.daoPos = daoPos;
		this.daoShop = daoShop;
		this.configuration = configuration;
		// The root is <internal files dir>/<foldername>, and its "tmp" child holds the staged
		// files.
		this.fileSystemService = new FileSystemService(configuration.getInternalFilesDirPath() + "/" + foldername);
		// The DAO gets the same service, so the DAO and the editor work under one folder.
		this.daoPos.setFileSystemService(this.fileSystemService);
	}
	
	public void setOnKioskEditorListener(OnKioskConfigurationEditorListener listener){
		this.listener = listener;
	}
	
	public void setOnSittingEditorListener(OnSittingConfigurationEditorListener sittingListener){
		this.sittingListener = sittingListener;
	}
	
	protected void setBaseConfiguration(ImageBaseConfiguration configuration)
	{
		this.imageConfiguration = configuration;
	}
	
	/**
	 * Checking appends an entry without a duplicate test, so checking the same id twice yields two
	 * entries. Unchecking removes only the first entry with that id. The break right after remove
	 * stops the for-each before it goes on over the changed list.
	 */
	public void changeLanguageList(int languageId, boolean isChecked) {
		if (isChecked)
			imageConfiguration.selectedLanguagesList.add(new KioskLanguagePosition(languageId));
		else {
			for (KioskLanguagePosition selectedLanguage : imageConfiguration.selectedLanguagesList) {
				if (selectedLanguage.languageId == languageId) {
					imageConfiguration.selectedLanguagesList.remove(selectedLanguage);
					break;
				}
			}
		}
		
		this.setLanguageListAsModified();
		this.sendLanguageListChanged(isChecked);
	}
	
	private void setLanguageListAsModified() {
		imageConfiguration.isLanguageListModified = true;
		imageConfiguration.isModified = true;
	}

	/**
	 * Replaces the list by reference and, unlike changeLanguageList, notifies no listener.
	 */
	public void changeLanguagePositions(List<KioskLanguagePosition> languagePositionList) {
		imageConfiguration.selectedLanguagesList = languagePositionList;
		this.setLanguageListAsModified();
	}
	
	/**
	 * Each single-image setter also raises anImageHasChanged; the interval setter and the sequence
	 * methods do not.
	 */
	public void setBannerImage(byte[] bannerImage) {
		imageConfiguration.bannerImage = bannerImage;
		imageConfiguration.isBannerImageChanged = true;
		imageConfiguration.isModified = true;
		imageConfiguration.anImageHasChanged = true;
	}

	public void setLogoImage(byte[] logoImage) {
		imageConfiguration.logoImage = logoImage;
		imageConfiguration.isLogoImageChanged = true;
		imageConfiguration.isModified = true;
		imageConfiguration.anImageHasChanged = true;

	}
	
	public void setBackgroundImage(byte[] backgroundImage){
		imageConfiguration.backgroundImage = backgroundImage;
		imageConfiguration.isBackgroundImageChanged = true;
		imageConfiguration.isModified = true;
		imageConfiguration.anImageHasChanged = true;
	}

	public void setOutOfServiceImage(byte[] outOfServiceImage){
		imageConfiguration.outOfServiceImage = outOfServiceImage;
		imageConfiguration.isOutOfServiceImageChanged = true;
		imageConfiguration.isModified = true;
		imageConfiguration.anImageHasChanged = true;
	}
	
	/**
	 * Only a real change of mode acts: pending uploads and deletions are dropped, the cover image
	 * is cleared through setCoverImage(null), and the old mode is kept in oldCoverMode. Setting
	 * the same mode again does nothing.
	 */
	public void setCoverMode(int coverMode){
		
		if (imageConfiguration.coverMode != coverMode){
			//we clear all the previous info
			imageConfiguration.resourcesToUpload.clear();
			imageConfiguration.resourcesToDelete.clear();
			this.setCoverImage(null);
			imageConfiguration.oldCoverMode = imageConfiguration.coverMode;
			imageConfiguration.coverMode = coverMode;
			imageConfiguration.isModified = true;
		}
	}
	
	public void setCoverImage(byte[] coverImage){
		imageConfiguration.coverImage = coverImage;
		imageConfiguration.isCoverImageChanged = true;
		imageConfiguration.isModified = true;
		imageConfiguration.anImageHasChanged = true;
	}
	
	public void setCoverImageSequenceInterval(int coverImageSequenceInterval){
		imageConfiguration.coverImageSequenceInterval = coverImageSequenceInterval;
		imageConfiguration.isCoverImageSequenceChanged = true;
		imageConfiguration.isModified = true;
	}
	
	/**
	 * The copy is named after the current sequence size. For example, with "0" and "1" present the
	 * image is stored as tmp/2 and "2" is appended. An IOException from the copy reaches the
	 * listeners before the sequence is touched.
	 */
	public void addCoverSequenceImage(File imageFile) {
		try {
			String fileName = String.valueOf(imageConfiguration.getCoverImageSequence().size());
			File destFile = new File(fileSystemService.getCurrentPath().getAbsolutePath() + "/tmp", fileName);
			FileUtils.bulkFileData(imageFile, destFile);

			imageConfiguration.resourcesToUpload.add(destFile);
			imageConfiguration.getCoverImageSequence().add(fileName);
			imageConfiguration.isCoverImageSequenceChanged = true;
			imageConfiguration.isModified = true;
		} catch (IOException e) {
			this.sendException(e);
		}
	}
	
	/**
	 * Removes the image at the position given by its numeric name and shifts each later image down
	 * one slot so that the names stay 0..n-1. For example, deleting "1" from 0,1,2 queues "1" for
	 * deletion, copies the file for "2" to tmp/1 and handles the old "2", leaving 0,1.
	 */
	public void deleteCoverSequenceImage(String imageName) {
		try {
			// Yields -1 for a non-numeric name, and then nothing is changed.
			int deletedImageIndex = this.getSequenceImageIndex(imageName);
			if (deletedImageIndex > -1) {
				// The size is taken before the removal, so the loop walks the original later
				// positions.
				int i, sequenceSize = imageConfiguration.getCoverImageSequence().size();
				this.removeResourceFromUploadList(imageName);
				imageConfiguration.getCoverImageSequence().remove(imageName);
				imageConfiguration.resourcesToDelete.add(imageName);

				File destFolder = fileSystemService.getFile("tmp");

				int startIndex = deletedImageIndex + 1;
				for (i = startIndex; i < sequenceSize; i++) {
					String currentImageIndex = String.valueOf(i);
					String previousImageIndex = String.valueOf(i - 1);

					File previousFile = getCorrespondingFile(currentImageIndex);
					if (previousFile != null){
						File destFile = new File(destFolder, previousImageIndex);
						FileUtils.bulkFileData(previousFile, destFile);

						// A staged copy in tmp is simply deleted; a stored file outside tmp is
						// instead queued in resourcesToDelete under its old name.
						if (previousFile.getParentFile().getName().equals("tmp")) {
							previousFile.delete();
						} else {
							imageConfiguration.resourcesToDelete.add(currentImageIndex);
						}
						this.removeResourceFromUploadList(previousFile.getName());
						imageConfiguration.resourcesToUpload.add(destFile);

						// remove(String) removes by value, and add(index, ...) then reinserts the
						// new name at the shifted position.
						imageConfiguration.getCoverImageSequence().remove(currentImageIndex);
						imageConfiguration.getCoverImageSequence().add(i - 1, previousImageIndex);
					}
				}
				
				// Deleting the last image leaves nothing to shift, so only its own staged file and
				// pending upload are cleaned up.
				if (startIndex == sequenceSize) {
					String previousImageIndex = String.valueOf(deletedImageIndex);
					File previousFile = getCorrespondingFile(previousImageIndex);
					
					if (previousFile != null) {
						if (previousFile.getParentFile().getName().equals("tmp")) {
							previousFile.delete();
						}
						this.removeResourceFromUploadList(previousFile.getName());
						
						imageConfiguration.getCoverImageSequence().remove(previousImageIndex);
					}
				}
				
				imageConfiguration.isCoverImageSequenceChanged = true;
				imageConfiguration.isModified = true;
			}
		} catch (Exception e) {
			this.sendException(e);
		}
	}
	
	/**
	 * Rebuilds the sequence in list order; for example, [file "2", file "0"] becomes "0" and "1",
	 * with old 2 first. If a source is itself a file such as tmp/1, copying straight to the
	 * numbered names could overwrite it before it is read. Copying every source to a backup first
	 * avoids that. A null or empty list does nothing, but a failure midway leaves the queues
	 * already cleared.
	 */
	public void reorderCoverImageSequence(List<File> fileList) {
		if (fileList != null && !fileList.isEmpty()) {
			try {
				imageConfiguration.resourcesToUpload.clear();				
				imageConfiguration.getCoverImageSequence().clear();
	
				//we make backup copies 
				List<File> backUpFileList = new ArrayList<>(fileList.size());
				File destFolder = fileSystemService.getFile("tmp");
				for (File file : fileList) {
					imageConfiguration.resourcesToDelete.add(file.getName());
					
					String backupFileName = "backup_" + file.getName();
					File backupFile = new File(destFolder, backupFileName);
					
					FileUtils.bulkFileData(file, backupFile);
					backUpFileList.add(backupFile);
				}
				
				int i = 0;
				for (File backupFile : backUpFileList) {
					String fileName = String.valueOf(i);
					File destFile = new File(destFolder, fileName);
					FileUtils.bulkFileData(backupFile, destFile);
					
					imageConfiguration.getCoverImageSequence().add(fileName);
					imageConfiguration.resourcesToUpload.add(destFile);
					i++;
				}
				
				//we delete the backup files
				for (File backupFile : backUpFileList) {
					backupFile.delete();
				}
				
				imageConfiguration.isModified = true;
			} catch (Exception e) {
				this.sendException(e);
			}
		}
	}

	/**
	 * Looks in tmp first, so a staged copy wins over a stored file of the same name; returns null
	 * when neither exists.
	 */
	private File getCorrespondingFile(String fileName) {
		File destFolder = fileSystemService.getFile("tmp");
		File destFile = new File(destFolder, fileName);
		if (destFile.exists())
			return destFile;

		destFile = fileSystemService.getFile(fileName);
		if (destFile.exists()) {
			return destFile;
		}

		return null;
	}

	/**
	 * For example, "3" gives 3, while "backup_3" or null gives -1.
	 */
	private int getSequenceImageIndex(String imageName) {
		try {
			return Integer.valueOf(imageName);
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * Matches by file name only and removes at most the first match.
	 */
	private void removeResourceFromUploadList(String deletedResourceName) {
		File fileItemToRemove = null;
		for (File listItem : imageConfiguration.resourcesToUpload) {
			if (listItem.getName().equals(deletedResourceName)){
				fileItemToRemove = listItem;
				break;
			}
		}
		
		if (fileItemToRemove != null) {
			imageConfiguration.resourcesToUpload.remove(fileItemToRemove);
		}
	}

	/**
	 * The previous video name, if there is one, is queued for deletion, and the new file becomes
	 * the only pending upload.
	 */
	public void setCoverVideo(File tempFile) {
		if (imageConfiguration.coverVideo != null && !imageConfiguration.coverVideo.isEmpty())
			imageConfiguration.resourcesToDelete.add(imageConfiguration.coverVideo);

		imageConfiguration.resourcesToUpload.clear();
		imageConfiguration.resourcesToUpload.add(tempFile);
		imageConfiguration.coverVideo = tempFile.getName();
		imageConfiguration.isCoverVideoChanged = true;
		imageConfiguration.isModified = true;
		imageConfiguration.anImageHasChanged = true;
	}

	/**
	 * Queues the current name for deletion and leaves no pending uploads.
	 */
	public void deleteCoverVideo() {
		imageConfiguration.resourcesToDelete.add(imageConfiguration.coverVideo);
		imageConfiguration.resourcesToUpload.clear();
		imageConfiguration.coverVideo = null;
		imageConfiguration.isCoverVideoChanged = true;
		imageConfiguration.isModified = true;
		imageConfiguration.anImageHasChanged = true;
	}
	
	/**
	 * Only isModified is reset; the per-item flags and the upload and delete queues are kept.
	 */
	public void cancel(){
		currentPos = null;
		currentPosConfiguration = new PosConfiguration();
		imageConfiguration.isModified = false;
	}
	
	/**
	 * Empties tmp one level deep before deleting it, because File.delete cannot remove a non-empty
	 * directory.
	 */
	protected void clearTemporaryResources() {
		File tmp = fileSystemService.getFile("tmp");
		if (tmp.exists()) {
			File[] files = tmp.listFiles();

			for (File file : files)
				file.delete();

			tmp.delete();
		}
	}
	
	protected boolean isCurrentPosInEdition() {
		// Compares the edited POS with the POS this device is configured as.
		return this.currentPos.posId == this.configuration.getPos().posId;
	}

	protected void sendConfigurationSaved() {
		if (this.listener != null)
			this.listener.onConfigurationSaved();
		if (sittingListener != null){
			sittingListener.onConfigurationSaved();
		}
	}

	private void sendLanguageListChanged(boolean isLanguageSelected) {
		if (this.listener != null)
			this.listener.onLanguageListChanged(imageConfiguration.selectedLanguagesList, isLanguageSelected);
		if (sittingListener != null){
			sittingListener.onLanguageListChanged(imageConfiguration.selectedLanguagesList, isLanguageSelected);
		}
	}

	public void sendException(Exception exception) {
		if (this.listener != null)
			this.listener.onException(exception);
		if (sittingListener != null){
			sittingListener.onException(exception);
		}
	}

	/**
	 * Only the kiosk listener has this callback, so the sitting listener is not told.
	 */
	protected void sendFamiliesLoaded() {
		if (this.listener != null)
			this.listener.onFamiliesLoaded();
	}
}
