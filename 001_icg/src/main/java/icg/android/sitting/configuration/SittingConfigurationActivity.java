/*
 * Shows and edits the sitting cover of the terminal this app runs on. On start it asks
 * PosController for the current shop's POS list. onPosListLoaded makes the entry matching the
 * configured POS current, and onCurrentPosChanged hands back its SittingConfiguration, which is
 * kept and drawn. Edits go to the controller, whose callbacks redraw the form and enable or
 * disable Save and Cancel.
 */
package icg.android.sitting.configuration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.pos.OnPosControllerListener;
import icg.tpv.business.models.pos.PosController;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hioschedule.HioScheduleConfiguration;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.sitting.SittingConfiguration;
import icg.tpv.entities.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The sitting app's configuration of this POS, through PosController: its cover (start frame,
 * image or video, which can be deleted) and the images of its cover sequence, added from a file
 * (its path typed in), deleted or moved up; Save keeps them as the POS's parameters and files.
 * Closing it returns to the sitting app, which synchronizes.
 */
public class SittingConfigurationActivity extends FileActivity implements OnPosControllerListener {

    /**
     * Menu ids; any other id that reaches onMenuSelected closes the screen.
     */
    private static final int MENU_SAVE = 2;
    private static final int MENU_CANCEL = 3;
    private static final int ACT_KEYBOARD_FILE = 10;
    /**
     * Values of coverMode this screen tells apart; any other value shows as an image when
     * coverImage is set, and otherwise as the start frame.
     */
    private static final int COVER_MODE_IMAGE_SEQUENCE = 100001, COVER_MODE_VIDEO = 100002;
    private static final int FIELD_COVER = 1, FIELD_COVER_DELETE = 2, FIELD_ADD = 3;
    /**
     * Tag bases for sequence row i: IMAGE_ROW+i for the thumbnail, IMAGE_ROW+100+i for the name,
     * IMAGE_UP+i for the arrow and IMAGE_DELETE+i for delete; row 2, for example, gets 1002, 1102,
     * 2002 and 3002.
     */
    private static final int IMAGE_ROW = 1000, IMAGE_UP = 2000, IMAGE_DELETE = 3000;

    @Inject
    private PosController controller;
    /**
     * Null until onCurrentPosChanged delivers this terminal's configuration; the redraw and the
     * file result both read it, and neither does anything while it is null.
     */
    private SittingConfiguration sittingConfiguration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.setTitle(MsgCloud.getMessage("SittingConfiguration"));
        mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
        mainMenu.addItem(MENU_CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_cancel));
        // Save and Cancel start disabled; onPosModifiedFlagChanged enables them once the
        // controller reports changes.
        setModifiedMenu(false);
        // The caller gets RESULT_OK however the screen is closed, saved or not.
        setResult(RESULT_OK);
        controller.setOnPosControllerListener(this);
        controller.loadCurrentShopPosList();
    }

    @Override
    protected Form getForm() {
        return new Form(this, null);
    }

    private void setModifiedMenu(boolean isModified) {
        mainMenu.setItemEnabled(MENU_SAVE, isModified);
        mainMenu.setItemEnabled(MENU_CANCEL, isModified);
    }

    private void showConfiguration() {
        form.clear();
        if (sittingConfiguration == null)
            return;
        int rowHeight = ScreenHelper.getScaled(50), x = ScreenHelper.getScaled(40);
        boolean isVideo = sittingConfiguration.coverMode == COVER_MODE_VIDEO;
        // Cover caption: the video's name (or '-'), the sequence's index range (3 images give
        // 'Image 0…2'), the cover image's size in bytes, or the start frame.
        String cover = isVideo ? MsgCloud.getMessage("Video") + " " + (sittingConfiguration.coverVideo == null ? "-" : sittingConfiguration.coverVideo)
                : sittingConfiguration.coverMode == COVER_MODE_IMAGE_SEQUENCE ? MsgCloud.getMessage("Image") + " 0…" + (sittingConfiguration.getCoverImageSequence().size() - 1)
                : sittingConfiguration.coverImage != null ? MsgCloud.getMessage("Image") + " (" + sittingConfiguration.coverImage.length + " bytes)"
                : MsgCloud.getMessage("StartFrame");
        form.addLabel(FIELD_COVER, x, 0, MsgCloud.getMessage("Cover") + ": " + cover, ScreenHelper.getScaled(440), Gravity.LEFT);
        // deleteSittingCoverResource takes away the cover image or video (not a sequence)
        if ((isVideo && sittingConfiguration.coverVideo != null) || (sittingConfiguration.coverMode != COVER_MODE_IMAGE_SEQUENCE && !isVideo && sittingConfiguration.coverImage != null))
            form.addLabel(FIELD_COVER_DELETE, x + ScreenHelper.getScaled(460), 0, MsgCloud.getMessage("Delete"), ScreenHelper.getScaled(160), Gravity.LEFT)
                    .setOnClickListener(v -> controller.deleteSittingCoverResource());
        int y = rowHeight;
        List<String> sequence = sittingConfiguration.getCoverImageSequence();
        // One row per sequence image, in sequence order; y moves down one row height each time, so
        // the Add label lands under the last row.
        for (int i = 0; i < sequence.size(); i++) {
            final String name = sequence.get(i);
            final int index = i;
            Bitmap image = null;
            // A read failure only shows its message in the header, and the row is still listed
            // without a thumbnail.
            try {
                byte[] data = FileUtils.loadFileData(getImageFile(name).getPath());
                // decodeByteArray yields null for data it cannot decode, which also leaves the row
                // without a thumbnail.
                image = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException e) {
                header.setSubTitle(e.getMessage(), "");
            }
            if (image != null)
                form.addImage(IMAGE_ROW + i, x, y, Bitmap.createScaledBitmap(image, ScreenHelper.getScaled(40), ScreenHelper.getScaled(40), true));
            form.addLabel(IMAGE_ROW + 100 + i, x + ScreenHelper.getScaled(60), y, MsgCloud.getMessage("Image") + " " + name, ScreenHelper.getScaled(240), Gravity.LEFT);
            // The first image has no up arrow, so moveUp always gets an index of at least 1.
            if (i > 0)
                form.addLabel(IMAGE_UP + i, x + ScreenHelper.getScaled(320), y, "▲", ScreenHelper.getScaled(60), Gravity.CENTER)
                        .setOnClickListener(v -> moveUp(index));
            form.addLabel(IMAGE_DELETE + i, x + ScreenHelper.getScaled(400), y, MsgCloud.getMessage("Delete"), ScreenHelper.getScaled(160), Gravity.LEFT)
                    .setOnClickListener(v -> controller.deleteSittingCoverSequenceImage(name));
            y += rowHeight;
        }
        form.addLabel(FIELD_ADD, x, y, MsgCloud.getMessage("Add") + " " + MsgCloud.getMessage("Image"), ScreenHelper.getScaled(300), Gravity.LEFT)
                .setOnClickListener(v -> {
                    // The typed path comes back to onActivityResult under ACT_KEYBOARD_FILE.
                    Intent intent = new Intent(this, keyboardInputActivity.class);
                    intent.putExtra("caption", MsgCloud.getMessage("Image"));
                    intent.putExtra("defaultValue", "");
                    startActivityForResult(intent, ACT_KEYBOARD_FILE);
                });
    }

    /** A staged copy (tmp) of a sequence image wins over the kept one, as the editor reads them. */
    private File getImageFile(String name) {
        File folder = new File(configuration.getInternalFilesDirPath() + "/sittingResources");
        File staged = new File(new File(folder, "tmp"), name);
        return staged.exists() ? staged : new File(folder, name);
    }

    private void moveUp(int index) {
        // The files come from getImageFile, so a staged tmp copy stands in for the kept file where
        // one exists.
        List<File> files = new ArrayList<>();
        for (String name : sittingConfiguration.getCoverImageSequence())
            files.add(getImageFile(name));
        // Swaps the image with the one before it: for [a, b, c] and index 2, removing c leaves [a,
        // b], and inserting it at 1 gives [a, c, b].
        files.add(index - 1, files.remove(index));
        controller.reorderSittingCoverImageSequence(files);
        // The form is redrawn at once from sittingConfiguration, without waiting for a controller
        // callback.
        showConfiguration();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted answer from the file keyboard counts, and only once a configuration is
        // loaded.
        if (requestCode != ACT_KEYBOARD_FILE || resultCode != RESULT_OK || data == null || sittingConfiguration == null)
            return;
        // The typed path is trimmed, so surrounding spaces do not make an existing file fail the
        // check below.
        File file = new File(data.getStringExtra("value").trim());
        if (!file.isFile()) {
            // The {0} placeholder of the FileNotFound message takes the path that was tried.
            header.setSubTitle(MsgCloud.getMessage("FileNotFound").replace("{0}", file.getPath()), "");
            return;
        }
        // A sequence image needs the sequence cover mode, so the mode is switched before the image
        // is added.
        if (sittingConfiguration.coverMode != COVER_MODE_IMAGE_SEQUENCE)
            controller.setSittingCoverMode(COVER_MODE_IMAGE_SEQUENCE);
        controller.addNewSittingCoverSequenceImage(file);
    }

    @Override
    public void onMenuSelected(Object sender, int menuItemId) {
        switch (menuItemId) {
            case MENU_SAVE:
                controller.saveChanges();
                break;
            case MENU_CANCEL:
                controller.cancelChanges();
                break;
            default:
                finish();
                break;
        }
    }

    /** This terminal is looked for in the shop's list, and its sitting configuration is loaded. */
    @Override
    public void onPosListLoaded(List<Pos> posList) {
        if (posList != null)
            for (Pos pos : posList)
                if (pos.posId == configuration.getPos().posId) {
                    controller.setCurrentPos(pos);
                    return;
                }
    }

    @Override
    public void onCurrentPosChanged(Pos pos, KioskConfiguration kioskConfiguration, PosType posType, HioScreenConfiguration hioScreenConfiguration,
            HioScheduleConfiguration hioScheduleConfiguration, Object hioDeliveryConfiguration, SittingConfiguration sittingConfiguration,
            HioBotConfiguration hioBotConfiguration) {
        // The field is kept before the redraw is posted, because showConfiguration runs later on
        // the UI thread and reads it.
        this.sittingConfiguration = sittingConfiguration;
        runOnUiThread(this::showConfiguration);
    }

    @Override
    public void onCurrentShopChanged(Shop shop) {
    }

    @Override
    public void onPosTypeListLoaded(List<PosType> posTypeList) {
    }

    @Override
    public void onCashBoxesLoaded(List<CashBox> cashBoxes) {
    }

    @Override
    public void onShopPaymentMeansLoaded(List<PaymentMean> paymentMeans) {
    }

    @Override
    public void onTemplateDetailLoaded() {
    }

    @Override
    public void onShopListLoaded(List<Shop> shopList) {
    }

    @Override
    public void onPosCanceled(List<Pos> posList, Pos currentPos) {
        // After a cancel the list is searched again, so setCurrentPos is called again for this
        // terminal.
        onPosListLoaded(posList);
    }

    @Override
    public void onPosModified(Pos pos) {
        runOnUiThread(this::showConfiguration);
    }

    @Override
    public void onPosModifiedFlagChanged(boolean isModified) {
        runOnUiThread(() -> setModifiedMenu(isModified));
    }

    @Override
    public void onPosSaved() {
        runOnUiThread(() -> {
            // After a save nothing is pending, so Save and Cancel are disabled before the redraw.
            setModifiedMenu(false);
            showConfiguration();
        });
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> header.setSubTitle(exception.getMessage(), ""));
    }
}
