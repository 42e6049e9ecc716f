/*
 * Lets the user choose the program's language and the business's country from two combo boxes.
 * setActivity asks a LanguageLoader for the available languages, which come back through
 * onLanguagesLoaded; until then the language combo does nothing. Touching a combo refills the
 * shared OptionsPopup with the languages or with every Country value and shows it; the choice is
 * passed to the activity or its controller and written into the combo. Continue asks the activity
 * for frame 2, the identification.
 */
package icg.android.setup.frames;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.setup.SetupMainActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.setup.LanguageLoader;
import icg.tpv.business.models.setup.OnLanguageLoaderListener;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.localization.Language;

import java.util.List;

/**
 * First frame of the setup: the language of the program and the country of the business, each
 * chosen from a list; Continue goes on to the identification.
 */
public class FrameLanguage extends RelativeLayoutForm implements ISetupFrame, OnLanguageLoaderListener {
    public static final int LANGUAGE = 10, COUNTRY = 11, CONTINUE = 12;

    private SetupMainActivity activity;
    private OptionsPopup popup;
    private List<Language> languages;

    public FrameLanguage(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLabel(1, 60, 40, MsgCloud.getMessage("Language"), 300);
        addComboBox(LANGUAGE, 60, 80, 400);
        addLabel(2, 60, 160, MsgCloud.getMessage("Country"), 300);
        addComboBox(COUNTRY, 60, 200, 400);
        addFlatButton(CONTINUE, 60, 300, 200, 60, MsgCloud.getMessage("Continue"));
    }

    public void setActivity(SetupMainActivity activity, OptionsPopup popup) {
        this.activity = activity;
        this.popup = popup;
        // The loader is local; its results reach this frame only through the listener set next.
        LanguageLoader loader = new LanguageLoader();
        loader.setOnLanguageLoaderListener(this);
        loader.getAvailableLanguages(false);
    }

    @Override
    public void onLanguagesLoaded(List<Language> languages) {
        // Stored for comboClick; it stays null if loading fails, and then the language combo
        // ignores clicks.
        this.languages = languages;
    }

    @Override
    public void onException(Exception exception) {
        // Only the message text is shown, not the exception.
        activity.showException(exception.getMessage());
    }

    @Override
    public void show() {
        super.show();
        // Reads the country from the controller each time, so returning to this frame shows the
        // one chosen earlier, or an empty combo when there is none.
        Country country = activity.getController().getSelectedCountry();
        setComboBoxValue(COUNTRY, country == null ? "" : country.getCountryName());
    }

    @Override
    protected void comboClick(int id, int hotAreaId) {
        if (id == LANGUAGE && languages == null)
            return;
        // The popup is shared, so its earlier options are cleared before the new ones are added.
        popup.clearOptions();
        if (id == LANGUAGE) {
            popup.setTitle(MsgCloud.getMessage("Language"));
            for (Language language : languages)
                popup.addOption(language.getId(), language.getName(), language);
        } else {
            popup.setTitle(MsgCloud.getMessage("Country"));
            for (Country country : Country.values())
                popup.addOption(country.getCountryId(), country.getCountryName(), country);
        }
        // Set again on each click, so the id it captures is that of the combo just touched.
        popup.setOnOptionsPopupListener(new OnOptionsPopupListener() {
            @Override
            public void onOptionSelected(int optionId, String caption, Object data) {
                if (data instanceof Language) {
                    // A language is applied to the activity and its ISO code is also stored in the
                    // controller.
                    activity.setLanguage((Language) data);
                    activity.getController().setLanguageISOCode(((Language) data).getIsoCode());
                } else if (data instanceof Country)
                    activity.getController().setSelectedCountry((Country) data);
                // Whichever list it came from, the chosen caption becomes the combo's text.
                setComboBoxValue(id, caption);
            }
        });
        popup.centerInScreen();
        popup.show();
    }

    @Override
    protected void buttonClick(int id) {
        if (id == CONTINUE)
            activity.showFrame(2);
    }

    @Override
    public void updateLayout() {
        setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
    }
}
