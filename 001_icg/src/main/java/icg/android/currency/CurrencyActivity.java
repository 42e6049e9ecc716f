/*
 * Edits, creates and deletes a currency and its coin values through an injected CurrencyEditor.
 * Menu, frame, message box and keyboard actions call editor methods, and the editor answers
 * through listener callbacks. Those callbacks refresh the file frame, toggle the menu and hide the
 * progress dialog, mostly by posting to the UI thread. Name, initials and ISO code are typed in a
 * separate keyboard input activity and return through onActivityResult. Coin values and decimal
 * places use the on-screen numeric keyboard popup. Dynamic fields in the frame are saved only
 * after the editor reports the currency saved, keyed by the currency id from before and after
 * saving.
 */
package icg.android.currency;

import icg.guice.GuiceActivity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.tpv.business.models.currency.CurrencyEditor;
import icg.tpv.business.models.currency.OnCurrencyEditorEventListener;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.currency.CurrencyCoin;
import icg.tpv.entities.dynamicTables.DynamicField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(GuiceActivity.class)
public class CurrencyActivity extends Hilt_CurrencyActivity implements OnMenuSelectedListener, OnCurrencyEditorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnMessageBoxEventListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Request codes for the keyboard input activity, matched in onActivityResult; they stay below
     * 60000, where dynamic-field request codes begin.
     */
    private final int ACT_KEYBOARD_EDIT_NAME = 101;
    private final int ACT_KEYBOARD_INITIALS = 103;
    private final int ACT_KEYBOARD_ISO_CODE = 104;
    
    /**
     * Option ids given to the message box and compared against optionSelectedId in
     * onMessageBoxResult; the cancel-on-delete id has no case there, so choosing it triggers
     * nothing.
     */
    private final int MSGBOX_DISCARD_ONEXIT = 30;
    private final int MSGBOX_SAVE_ONEXIT = 31;
    private final int MSGBOX_CONFIRM_ONDELETE = 32;
    private final int MSGBOX_CANCEL_ONDELETE = 33;

    private CurrencyFileFrame fileFrame;
    private MainMenuCurrency menu;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    private MessageBox messageBox;
    private LayoutHelperCurrency layoutHelper;
    private boolean isConfiguration;
    /**
     * Set only when the user chose to save on exit, so that onCurrencySaved closes the screen once
     * saving succeeds.
     */
    private boolean isClosing = false;
    /**
     * Ids a new currency had before saving, paired with its id after saving so the frame's dynamic
     * fields can be stored under the saved id; cleared after every save.
     */
    private final List<Object> oldPks = new ArrayList<>();
    @Inject
    CurrencyEditor currencyEditor;
    @Inject
    DynamicProvider dynamicProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currency);

        menu = findViewById(R.id.mainMenu);
        menu.setOnMenuSelectedListener(this);

        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        fileFrame = findViewById(R.id.fileFrame);
        fileFrame.setActivity(this);
        fileFrame.setDynamicProvider(dynamicProvider);

        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();
        
        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();

        layoutHelper = new LayoutHelperCurrency(this);
        configureLayout();

        // Registered before loading or creating a currency, so the editor's first callbacks reach
        // this screen.
        currencyEditor.setOnCurrencyEditorListener(this);

        Bundle extras = this.getIntent().getExtras();
        // A missing extra or an id of -1 opens a blank new currency instead of loading one.
        int currencyId = -1;
        if (extras != null) {
            currencyId = extras.getInt("currencyId", -1);
            isConfiguration = extras.getBoolean("isConfiguration", isConfiguration);
        }

        if (currencyId != -1)
            loadCurrency(currencyId);
        else
            newCurrency();
    }

    @Override
    protected void onDestroy() {
        // Drops unsaved dynamic-field edits whenever the screen is destroyed, including after a
        // normal finish.
        fileFrame.discardDynamicFields();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        configureLayout();
        super.onConfigurationChanged(newConfig);
    }

    private void configureLayout() {
        layoutHelper.setMainMenu(menu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFrame(fileFrame);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
    }

    @Override
    public void onMenuSelected(Object sender, int optionId) {
        // Closes the frame's soft keyboard and takes focus before any action runs.
        fileFrame.hideKeyboard();
        fileFrame.requestFocus();

        switch (optionId) {
            case 1:
                finish();
                break;
            case 5:
                cancelChanges();
                break;
            case 2:
                save();
                break;
            case 7:
                // Only a currency with a positive id asks for confirmation; anything else is
                // deleted straight away.
                if (currencyEditor.getCurrentCurrency().currencyId > 0)
                    showDeleteConfirmation();
                else
                    deleteCurrency();
                break;
        }
    }

    @Override
    public void onMessageBoxResult(int boxId, boolean result, int optionSelectedId) {
        switch (optionSelectedId) {
            case MSGBOX_DISCARD_ONEXIT:
                finish();
                break;
            case MSGBOX_SAVE_ONEXIT:
                isClosing = true;
                save();
                break;
            case MSGBOX_CONFIRM_ONDELETE:
                deleteCurrency();
                break;
        }
    }

    private void loadCurrency(int currencyId) {
        // The progress dialog opened here is closed in onCurrencyLoaded or in onException.
        showProgressDialog();
        currencyEditor.loadCurrency(currencyId);
    }

    @Override
    public void onCurrencyLoaded(final Currency currency) {
        // Posted to the UI thread because it updates the progress dialog and the frame's views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                fileFrame.setCurrency(currency);
                fileFrame.setDataSource(currency.getCurrencyCoinList());
            }
        });
    }

    public void newCurrency() {
        currencyEditor.newCurrency();
    }

    @Override
    public void onCurrencyChanged(final Currency currency) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null currency empties the frame instead of showing data.
                if (currency != null) {
                    fileFrame.setCurrency(currency);
                    fileFrame.setDataSource(currency.getCurrencyCoinList());
                } else
                    fileFrame.clearData();
            }
        });
    }

    @Override
    public void onCurrencyModifiedChanged(final boolean isModified) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unsaved changes switch the menu to its cancel/save options; otherwise the
                // default options return.
                if (isModified)
                    menu.activateCancelSaveMode();
                else
                    menu.activateDefaultBehavior();
            }
        });
    }

    public void editName() {
        // With no current currency this and the other edit methods do nothing; the typed text
        // comes back in onActivityResult under the matching request code.
        if (currencyEditor.getCurrentCurrency() == null)
            return;

        Intent intent = new Intent(this, keyboardInputActivity.class);
        String title = MsgCloud.getMessage("CurrencyName");
        intent.putExtra("caption", title);
        intent.putExtra("defaultValue", currencyEditor.getCurrentCurrency().getName());
        intent.putExtra("isConfiguration", isConfiguration);
        startActivityForResult(intent, ACT_KEYBOARD_EDIT_NAME);
    }

    @SuppressWarnings("SameReturnValue")
    public void editDecimalCount() {
        if (currencyEditor.getCurrentCurrency() == null)
            return;
        showKeyboardForDecimalCount();
    }

    public void editInitials() {
        if (currencyEditor.getCurrentCurrency() == null)
            return;

        Intent intent = new Intent(this, keyboardInputActivity.class);
        String title = MsgCloud.getMessage("CurrencyInitials");
        intent.putExtra("caption", title);
        intent.putExtra("defaultValue", String.valueOf(currencyEditor.getCurrentCurrency().getInitials()));
        intent.putExtra("isConfiguration", isConfiguration);
        startActivityForResult(intent, ACT_KEYBOARD_INITIALS);
    }

    public void editIsoCode() {
        if (currencyEditor.getCurrentCurrency() == null)
            return;

        Intent intent = new Intent(this, keyboardInputActivity.class);
        String title = MsgCloud.getMessage("IsoCode");
        intent.putExtra("caption", title);
        intent.putExtra("defaultValue", String.valueOf(currencyEditor.getCurrentCurrency().getIsoCode()));
        intent.putExtra("isConfiguration", isConfiguration);
        startActivityForResult(intent, ACT_KEYBOARD_ISO_CODE);
    }

    public void setInitialsBefore(boolean value) {
        currencyEditor.setInitialsBefore(value);
    }

    public void setCurrencyModified() {
        currencyEditor.setModified(true);
    }

    public void save() {
        // If there are pending dynamic-field changes under the "CurrencyFiscal_" prefix that the
        // frame refuses, the save stops before the editor is called.
        if (dynamicProvider.hasDynamicChangesToSave("CurrencyFiscal_") && !fileFrame.canSaveDynamicFields())
            return;
        hideKeyboardPopup();
        showProgressDialog();
        // For a currency that is still new, its current id is kept so its dynamic fields can be
        // moved to the id it gets once saved.
        if (currencyEditor.getCurrentCurrency().isNew())
            oldPks.add(currencyEditor.getCurrentCurrency().currencyId);
        currencyEditor.saveCurrency();
    }

    @Override
    public void onCurrencySaved() {
        // Reads the id after the editor's save, then saves dynamic fields on the calling thread
        // before anything is posted to the UI.
        final List<Object> newPks = new ArrayList<>();
        newPks.add(currencyEditor.getCurrentCurrency().currencyId);
        final boolean saved = fileFrame.saveDynamicFields(oldPks, newPks);
        oldPks.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // Closes only on a save-on-exit request, and only if the dynamic fields also
                // saved.
                if (isClosing && saved)
                    finish();
            }
        });
    }

    public void cancelChanges() {
        hideKeyboardPopup();
        fileFrame.discardDynamicFields();
        // A missing or never-saved currency has nothing to revert to, so cancelling closes the
        // screen.
        if (currencyEditor.getCurrentCurrency() == null || currencyEditor.getCurrentCurrency().isNew()) {
            finish();
            return;
        }
        currencyEditor.cancelChanges();
    }

    public void showDeleteConfirmation() {
        messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureDeleteCurrency"),
                MSGBOX_CANCEL_ONDELETE, MsgCloud.getMessage("Cancel"), 2,
                MSGBOX_CONFIRM_ONDELETE, MsgCloud.getMessage("Delete"), 2);
    }

    public void deleteCurrency() {
        showProgressDialog();
        currencyEditor.deleteCurrency();
    }

    @Override
    public void onCurrencyDeleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                finish();
            }
        });
    }

    public void newCoin() {
        currencyEditor.addCoin();
    }

    @Override
    public void onCoinAdded() {
        fileFrame.setDataSource(currencyEditor.getCurrentCurrency().getCurrencyCoinList());
        // Selects the coin just added and opens the value popup for it.
        fileFrame.selectCoin(currencyEditor.getCurrentCoin());
        showKeyboardPopup();
    }

    public void deleteCoin() {
        currencyEditor.deleteCurrentCoin();
    }

    @Override
    public void onCoinDeleted() {
        fileFrame.setDataSource(currencyEditor.getCurrentCurrency().getCurrencyCoinList());
        hideKeyboardPopup();
    }

    @Override
    public void onCoinChanged() {
        showKeyboardPopup();
    }

    @Override
    public void onCoinValueChanged() {
        // After a value is accepted, the selection is cleared and the coin list redrawn with the
        // new values.
        fileFrame.clearCoinSelection();
        fileFrame.refreshCoins();
    }

    public void setCurrentCoin(CurrencyCoin currencyCoin) {
        currencyEditor.setCurrentCoin(currencyCoin);
    }

    public void showKeyboardPopup() {
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.AMOUNT_WITH_DELETECOIN);
        CurrencyCoin coin = currencyEditor.getCurrentCoin();
        // Fills the popup with the selected coin's current value.
        if (coin != null)
            keyboardPopup.setDefaultValue(coin.value);
    }

    @SuppressWarnings("SameParameterValue")
    public void showKeyboardForDecimalCount() {
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.UNITS);
        keyboardPopup.setTitle(MsgCloud.getMessage("DecimalPlaces"));
        Currency currency = currencyEditor.getCurrentCurrency();
        if (currency != null)
            keyboardPopup.setDefaultValue(currency.decimalCount);
    }

    public void hideKeyboardPopup() {
        keyboard.hide();
        keyboardPopup.hide();
        fileFrame.clearCoinSelection();
    }

    @Override
    public void onSoftKeyClicked(String value) {
        // Keys reach the popup only while it is shown.
        if (keyboardPopup.isVisible())
            keyboardPopup.handleSoftKey(value);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType result, KeyboardPopupResult value, KeyboardPopupResult value2, boolean moveToLeft) {
        double doubleValue;
        Currency currency;
        switch (popupType) {
            case AMOUNT_WITH_DELETECOIN:
                switch (result) {
                    case CANCELED:
                        fileFrame.clearCoinSelection();
                        keyboard.hide();
                        return;
                    case COIN_DELETE:
                        deleteCoin();
                        keyboard.hide();
                        return;
                }
                // Counts the decimals of the typed value, ignoring trailing zeros: 0.05 gives
                // "0.05", then "05", which has 2 digits and needs decimalCount of at least 2,
                // while 2.0 gives "0" and then "", which no limit rejects.
                currency = currencyEditor.getCurrentCurrency();
                if (currency != null) {
                    // Reject values with more significant decimals than the currency allows
                    String coinValue = String.valueOf(value.doubleValue);
                    if (coinValue.contains(".")) {
                        coinValue = coinValue.substring(coinValue.indexOf(".") + 1);
                        while (coinValue.endsWith("0"))
                            coinValue = coinValue.substring(0, coinValue.length() - 1);
                        if (coinValue.length() > currency.decimalCount) {
                            keyboard.hide();
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CurrencyNotSupported"));
                            // A value with too many decimals removes the coin being edited instead
                            // of keeping it.
                            deleteCoin();
                            return;
                        }
                    }
                }

                doubleValue = value.doubleValue;
                currencyEditor.setCoinValue(doubleValue);
                keyboard.hide();
                return;
            case UNITS:
                if (result != KeyboardPopupResultType.CANCELED) {
                    // The typed number is truncated to an integer: 2.9 becomes 2 decimal places.
                    int decimalCount = (int) value.doubleValue;
                    currencyEditor.setDecimalCount(decimalCount);
                    fileFrame.setDecimalCount(decimalCount);
                }
                break;
        }

        keyboard.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String value;
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is read when the keyboard activity was cancelled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACT_KEYBOARD_EDIT_NAME:
                    value = data.getStringExtra("value");
                    // An empty or absent name is ignored, so the name is never cleared this way;
                    // initials below follow the same rule.
                    if (value != null && !value.isEmpty()) {
                        currencyEditor.setName(value);
                        fileFrame.setName(value);
                    }
                    break;
                case ACT_KEYBOARD_INITIALS:
                    value = data.getStringExtra("value");
                    if (value != null && !value.isEmpty()) {
                        currencyEditor.setInitials(value);
                        fileFrame.setInitials(value);
                    }
                    break;
                case ACT_KEYBOARD_ISO_CODE:
                    value = data.getStringExtra("value");
                    // ISO codes are cut to their first 3 characters, so "EURO" becomes "EUR"; a
                    // null value is passed on unchanged.
                    if (value != null && value.length() > 3)
                        value = value.substring(0, 3);
                    currencyEditor.setIsoCode(value);
                    fileFrame.setIsoCode(value);
                    break;
            }
            // Request codes of 60000 or more belong to dynamic fields; the frame turns the code
            // back into an attribute id and stores the returned value.
            if (requestCode >= 60000)
                fileFrame.changeDynamicField(DynamicField.getAttributeIdFromRequestCode(requestCode), data.getSerializableExtra("value"));
        }
    }

    @Override
    public void onException(final Exception ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends any pending load, save or delete wait and shows the editor's error message.
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // The deprecated Date constructor takes the year minus 1900 and a zero-based month, which
        // is the month form DatePicker reports.
        if (fileFrame.getAttributeIdClicked() >= 1500000)
            fileFrame.changeDynamicField(fileFrame.getAttributeIdClicked(), new Date(year - 1900, monthOfYear, dayOfMonth));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only the hour and minute carry the picked value; the date part comes from fixed
        // constructor arguments.
        if (fileFrame.getAttributeIdClicked() >= 1500000)
            fileFrame.changeDynamicField(fileFrame.getAttributeIdClicked(), new Date(1, 1, 1, hourOfDay, minute, 0));
    }

    public MessageBox getMessageBox() {
        return messageBox;
    }
}
