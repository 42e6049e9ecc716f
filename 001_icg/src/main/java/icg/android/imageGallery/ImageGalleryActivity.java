/*
 * Lists each entry of the app's external pictures directory as a tappable label, one per 50 scaled
 * px row. A tap returns that file's whole content as a byte array to the calling activity with
 * RESULT_OK. The caller's imageType extra is used only as the subtitle.
 */
package icg.android.imageGallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

import java.io.File;
import java.nio.file.Files;

/**
 * The images kept in the program's pictures folder (extra imageType names what they are for);
 * touching one returns its bytes as an image from outside the program (isAnExternalAppImage, image).
 */
public class ImageGalleryActivity extends FileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Image"));
		String imageType = getIntent().getStringExtra("imageType");
		header.setSubTitle(imageType, "");
		// With no external storage the directory is null, and an unreadable folder makes listFiles
		// return null; in both cases no labels are added.
		File[] files = getExternalFilesDir(Environment.DIRECTORY_PICTURES) == null ? null : getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		int y = 0;
		if (files != null)
			for (final File file : files) {
				// Each listener captures its own final File, so a label always returns the file it
				// names.
				form.addLabel(-1, ScreenHelper.getScaled(40), y, file.getName(), ScreenHelper.getScaled(600), Gravity.LEFT).setOnClickListener(v -> choose(file));
				y += ScreenHelper.getScaled(50);
			}
	}

	private void choose(File file) {
		try {
			// If reading fails, for example on a directory or on a file that has since been
			// removed, the error message replaces the subtitle and the screen stays open for
			// another choice.
			setResult(RESULT_OK, new Intent().putExtra("isAnExternalAppImage", true).putExtra("image", Files.readAllBytes(file.toPath())));
			finish();
		} catch (Exception e) {
			header.setSubTitle(e.getMessage(), "");
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
