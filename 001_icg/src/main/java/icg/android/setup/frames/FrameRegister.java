/*
 * Collects a new account's e-mail and an optional activation code, leaving the order of steps to
 * the activity. show clears the validated flag, so each visit starts unvalidated. While a code is
 * typed but not validated, isRequestingPromotional answers true and validate sends the code to the
 * controller; onPromoCodeValidated then sets the flag. accept checks only that the e-mail is
 * filled and asks the controller whether it exists. Both requests show a progress dialog; their
 * answers arrive through the controller.
 */
package icg.android.setup.frames;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.setup.SetupMainActivity;
import icg.cloud.messages.MsgCloud;

/**
 * A new account: its e-mail (checked against the licence server's accounts) and, optionally, the
 * activation code the distributor gave (validated first).
 */
public class FrameRegister extends RelativeLayoutForm implements ISetupFrame {
    public static final int EMAIL = 200, PROMO_CODE = 205;

    private SetupMainActivity activity;
    /**
     * Cleared in show, so a code validated on an earlier visit must be validated again.
     */
    private boolean isPromoCodeValidated;
    public boolean isLoadingCityFromPostalCode = false;

    public FrameRegister(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLabel(1, 60, 40, MsgCloud.getMessage("Email"), 400);
        addTextBox(EMAIL, 60, 80, 400).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        addLabel(2, 60, 160, MsgCloud.getMessage("ActivationCode"), 400);
        addTextBox(PROMO_CODE, 60, 200, 400);
    }

    public void setActivity(SetupMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Text is trimmed; an id with no EditText gives an empty string.
     */
    private String value(int id) {
        View view = getViewById(id);
        return view instanceof EditText ? ((EditText) view).getText().toString().trim() : "";
    }

    @Override
    public void show() {
        isPromoCodeValidated = false;
        showRegisterLayout();
        super.show();
    }

    /** An activation code was typed and has not been validated yet. */
    public boolean isRequestingPromotional() {
        // A code of only spaces trims to empty and answers false; "ABC" not yet validated answers
        // true, and false once onPromoCodeValidated has run.
        return !isPromoCodeValidated && !value(PROMO_CODE).isEmpty();
    }

    public void validate() {
        activity.showProgressDialog();
        activity.getController().validatePromoCode(value(PROMO_CODE), "");
    }

    public void onPromoCodeValidated() {
        isPromoCodeValidated = true;
    }

    public void accept() {
        // The e-mail is the only required field; an empty one stops here with a warning, and no
        // request is sent.
        if (value(EMAIL).isEmpty()) {
            activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("RequiredField") + ": " + MsgCloud.getMessage("Email"));
            return;
        }
        activity.showProgressDialog();
        activity.getController().checkEmailExists(value(EMAIL));
    }

    public boolean isChoosingBusinessType() {
        // Always false.
        return false;
    }

    public void showRegisterLayout() {
        setControlVisibility(EMAIL, true);
        setControlVisibility(PROMO_CODE, true);
    }

    @Override
    public void updateLayout() {
        setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
    }
}
