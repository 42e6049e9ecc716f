/*
 * Bottom sheet with a title, a divider line, a centered caption and two buttons, used as the
 * sliding window of KioskMessageDialog. The constructor builds every item at fixed scaled
 * positions. setCaptions and setButtons replace the texts before each showing. A click on either
 * button is forwarded to the owning dialog, which must be set with setDialog first.
 */
package icg.android.kioskApp;

import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.slidePopup.SceneSlidePopup;
import icg.android.surfaceControls.templates.CaptionButtonTemplate;
import icg.cloud.messages.MsgCloud;

public class KioskMessageWindow extends SceneSlidePopup implements OnSceneButtonClickListener {

    private SceneTextFont titleFont, captionFont;
    private SceneLabel titleLabel, captionLabel;
    private SceneButton exitButton, continueButton;
    private KioskMessageDialog dialog;

    public KioskMessageWindow() {
        titleFont = new SceneTextFont(CustomTypeFace.getBebasTypeface(), ScreenHelper.getScaled(32), 0xFF555555,
                Layout.Alignment.ALIGN_NORMAL, false);
        captionFont = new SceneTextFont(CustomTypeFace.getSongTypeface(), ScreenHelper.getScaled(34), 0xFF555555,
                Layout.Alignment.ALIGN_CENTER, false);

        // Clears the popup's image background so the plain white fill set next is what shows.
        setBackground(null);
        setBackgroundColor(0xFFFFFFFF);
        this.animationStep = 60;

        titleLabel = addLabel("", ScreenHelper.getScaled(100), ScreenHelper.getScaled(30), ScreenHelper.getScaled(700), ScreenHelper.getScaled(40), titleFont);
        // The divider spans the full screen width at 80 scaled, between the title box (30 to 70)
        // and the caption box (from 125).
        addHorizontalLine(0, ScreenHelper.screenWidth, ScreenHelper.getScaled(80), 0xFF999999);
        // The caption box starts 100 scaled in and is screen width minus 100 scaled wide, so it
        // ends at the right screen edge.
        captionLabel = addLabel("", ScreenHelper.getScaled(100), ScreenHelper.getScaled(125), ScreenHelper.screenWidth - ScreenHelper.getScaled(100), ScreenHelper.getScaled(100), captionFont);

        // Left button. Its text color and background color swap when selected, and the 'Exit'
        // caption is only a default that setButtons overwrites.
        exitButton = new SceneButton();
        exitButton.setSize(ScreenHelper.getScaled(270), ScreenHelper.getScaled(60));
        exitButton.setFont(new SceneTextFont(CustomTypeFace.getSegoeLightTypeface(), ScreenHelper.getScaled(26), 0xFFFFFFFF,
                Layout.Alignment.ALIGN_CENTER, true));
        exitButton.setPyText(ScreenHelper.getScaled(10));
        exitButton.setTextColor(0xFFE74C3C);
        exitButton.setSelectedTextColor(0xFFFFFFFF);
        exitButton.setBackgroundColor(0xFFE5E5E5);
        exitButton.setSelectedBackgroundColor(0xFFE74C3C);
        exitButton.setCaption(MsgCloud.getMessage("Exit"));
        exitButton.setTemplate(new CaptionButtonTemplate());
        exitButton.setOnSceneButtonClickListener(this);
        exitButton.setVisible(true);
        // Both buttons are 270 scaled wide at y 255 scaled, at x 70 and 460, which leaves a
        // 120-scaled gap between them.
        addItem(ScreenHelper.getScaled(70), ScreenHelper.getScaled(255), exitButton);

        // Right button, styled like the left one with its own selected color. Its clicks route to
        // sendContinueCommand.
        continueButton = new SceneButton();
        continueButton.setSize(ScreenHelper.getScaled(270), ScreenHelper.getScaled(60));
        continueButton.setFont(new SceneTextFont(CustomTypeFace.getSegoeLightTypeface(), ScreenHelper.getScaled(26), 0xFFFFFFFF,
                Layout.Alignment.ALIGN_CENTER, true));
        continueButton.setPyText(ScreenHelper.getScaled(10));
        continueButton.setTextColor(0xFF2ECC71);
        continueButton.setSelectedTextColor(0xFFFFFFFF);
        continueButton.setBackgroundColor(0xFFE5E5E5);
        continueButton.setSelectedBackgroundColor(0xFF2ECC71);
        continueButton.setCaption(MsgCloud.getMessage("Continue"));
        continueButton.setTemplate(new CaptionButtonTemplate());
        continueButton.setOnSceneButtonClickListener(this);
        continueButton.setVisible(true);
        addItem(ScreenHelper.getScaled(460), ScreenHelper.getScaled(255), continueButton);
    }

    public void setCaptions(String title, String caption){
        titleLabel.setText(title);
        captionLabel.setText(caption);
    }

    /**
     * The left caption goes to exitButton and the right to continueButton, so the left button
     * always triggers the dialog's exit command whatever its text says.
     */
    public void setButtons(String leftButtonCaption, String rightButtonCaption){
        exitButton.setCaption(leftButtonCaption);
        continueButton.setCaption(rightButtonCaption);
    }

    public void setDialog(KioskMessageDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onButtonClick(Object button) {
        // Identity checks against the two buttons, so any other source is ignored. The dialog
        // field is dereferenced here, so setDialog must run before the window can be clicked.
        if(button == continueButton){
            dialog.sendContinueCommand();
        }
        else if(button == exitButton){
            dialog.sendExitCommand();
        }
    }
}
