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
 * The account's identification: e-mail (100) and password (105) of the POS, and the customer's own
 * password (110), shown only when the setup server asks for it. Continue checks that none of the
 * shown fields is empty and sends them to the setup server.
 */
public class FrameIdentification extends RelativeLayoutForm implements ISetupFrame {
    public static final int USER = 100, PASSWORD = 105, CUSTOMER_PASSWORD = 110, LINK_POS = 115, NEW_ACCOUNT = 120;

    private SetupMainActivity activity;

    public FrameIdentification(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLabel(1, 60, 40, MsgCloud.getMessage("Email"), 400);
        addTextBox(USER, 60, 80, 400).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        addLabel(2, 60, 160, MsgCloud.getMessage("Password"), 400);
        addTextBox(PASSWORD, 60, 200, 400).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addLabel(3, 60, 280, MsgCloud.getMessage("CustomerPasswordRequired"), 400);
        addTextBox(CUSTOMER_PASSWORD, 60, 320, 400).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addLabel(LINK_POS, 60, 400, "", 400);
        addFlatButton(NEW_ACCOUNT, 60, 460, 300, 60, MsgCloud.getMessage("NewCustomer"));
        setCustomerPasswordVisible(false);
    }

    public void setActivity(SetupMainActivity activity) {
        this.activity = activity;
    }

    /** Fills the fields with the saved account; the linked POS's name shows under them. */
    public void show(String user, String password, String linkPOSName) {
        setTextBoxValue(USER, user == null ? "" : user);
        setTextBoxValue(PASSWORD, password == null ? "" : password);
        setTextBoxValue(CUSTOMER_PASSWORD, "");
        setLabelValue(LINK_POS, linkPOSName);
        setCustomerPasswordVisible(false);
        show();
    }

    public String getTextBoxValue(int id) {
        View view = getViewById(id);
        return view instanceof EditText ? ((EditText) view).getText().toString().trim() : "";
    }

    public void setCustomerPasswordVisible() {
        setCustomerPasswordVisible(true);
    }

    private void setCustomerPasswordVisible(boolean visible) {
        setControlVisibility(3, visible);
        setControlVisibility(CUSTOMER_PASSWORD, visible);
    }

    private boolean isEmpty(int id) {
        return getViewById(id).getVisibility() == VISIBLE && getTextBoxValue(id).isEmpty();
    }

    /**
     * Refuses an empty e-mail, password or (when asked for) customer password with a message;
     * otherwise sends them to initialise the POS (replacing the POS's former configuration when
     * resetPos) and answers true.
     */
    public boolean validate(boolean resetPos) {
        String missing = isEmpty(USER) ? "Email" : isEmpty(PASSWORD) ? "Password" : isEmpty(CUSTOMER_PASSWORD) ? "CustomerPasswordRequired" : null;
        if (missing != null) {
            activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("RequiredField") + ": " + MsgCloud.getMessage(missing));
            return false;
        }
        hideKeyboard();
        activity.initializePos(getTextBoxValue(USER), getTextBoxValue(PASSWORD), getTextBoxValue(CUSTOMER_PASSWORD), resetPos,
                activity.getVersionName(), activity.getController().getSerialNumber());
        return true;
    }

    @Override
    protected void buttonClick(int id) {
        if (id == NEW_ACCOUNT)
            activity.showFrame(6);
    }

    @Override
    public void updateLayout() {
        setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
    }
}
