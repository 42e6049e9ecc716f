package icg.android.userTerms;

import android.os.Bundle;
import android.view.Gravity;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

/** The terms of use a customer accepts on the sitting app (the start frame's link): read, then closed. */
public class UserTermsActivity extends FileActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.setTitle(MsgCloud.getMessage("UserTerms"));
        form.addLabel(1, ScreenHelper.getScaled(40), 0, MsgCloud.getMessage("UserTermsText"), ScreenHelper.screenWidth - ScreenHelper.getScaled(80), Gravity.LEFT);
    }

    @Override
    protected Form getForm() {
        return new Form(this, null);
    }
}
