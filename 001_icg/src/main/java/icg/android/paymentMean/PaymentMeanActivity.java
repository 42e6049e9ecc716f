/*
 * Screen for editing one payment mean. onCreate wires the views and then either loads an existing
 * record by the "paymentMeanId" extra or asks the injected editor for a new one. User input from
 * the menu, the keyboard popup, the date and time pickers and the child activities (name, image,
 * alias, tax, dynamic fields) is forwarded to the editor. The editor answers through listener
 * callbacks, which refresh the file frame and switch the menu between its default and save/cancel
 * layouts on the UI thread. A save writes the editor's record first and then the frame's dynamic
 * fields, moving them from the pre-save key to the saved key.
 */
package icg.android.paymentMean;

import icg.guice.GuiceActivity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import dagger.hilt.android.AndroidEntryPoint;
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
import icg.tpv.business.models.paymentMean.OnPaymentMeanEditorEventListener;
import icg.tpv.business.models.paymentMean.PaymentMeanEditor;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.imageGallery.ImageGalleryActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.lite.LiteMessageBox;
import icg.android.paymentMeanAliasList.PaymentMeanAliasListActivity;
import icg.android.start.R;
import icg.android.taxList.TaxListActivity;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint(GuiceActivity.class)
public class PaymentMeanActivity extends Hilt_PaymentMeanActivity implements OnMenuSelectedListener, OnMessageBoxEventListener,
        OnPaymentMeanEditorEventListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Request codes matched in onActivityResult. Tax selection uses the literal 110 instead of a
     * constant, and dynamic fields use codes of 60000 and above.
     */
    private final int ACT_KEYBOARD_EDIT_NAME = 101;
    private final int ACT_IMAGE_GALLERY = 102;
    private final int ACT_ALIAS = 103;
    /**
     * Tags switched on in onMessageBoxResult. MSGBOX_CANCEL_ONDELETE has no case there, so
     * choosing Cancel in the delete query does nothing.
     */
    private final int MSGBOX_DISCARD_ONEXIT = 30;
    private final int MSGBOX_SAVE_ONEXIT = 31;
    private final int MSGBOX_CONFIRM_ONDELETE = 32;
    private final int MSGBOX_CANCEL_ONDELETE = 33;
    private MainMenuPaymentMean menu;
    private LayoutHelperPaymentMean layoutHelper;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    /**
     * Set by showNumericKeyboard and read in onKeyboardPopupResult to route an AMOUNT result. Id
     * 113 goes to the minimum amount, id 163 goes to the charge/discount value, and any other id
     * is dropped.
     */
    private int keyboardPopupInputId;
    private MessageBox messageBox;
    private LiteMessageBox liteMessageBox;
    private PaymentMeanFileFrame fileFrame;
    /**
     * Set only by the save-on-exit answer. onPaymentMeanSaved then finishes the screen, but only
     * if the dynamic fields were also saved.
     */
    private boolean isClosing = false;
    /**
     * Read from the intent extras and passed on to the name keyboard activity.
     */
    private boolean isConfiguration;
    /**
     * Holds the id a new record had before saving, so that dynamic fields stored under that key
     * can be re-keyed to the id the save assigns. It is emptied after every save callback.
     */
    private final List<Object> oldPks = new ArrayList<>();

    @Inject
    PaymentMeanEditor paymentMeanEditor;

    @Inject
    DynamicProvider dynamicProvider;

    @Inject
    PaymentGatewayUtils paymentGatewayUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymentmean);

        menu = (MainMenuPaymentMean) findViewById(R.id.mainMenu);
        menu.setOnMenuSelectedListener(this);

        messageBox = (MessageBox) findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        liteMessageBox = (LiteMessageBox) findViewById(R.id.liteMessageBox);
        liteMessageBox.setOnMessageBoxEventListener(this);

         fileFrame = (PaymentMeanFileFrame) findViewById(R.id.fileFrame);
        fileFrame.setActivity(this);
        fileFrame.setDynamicProvider(dynamicProvider);

        keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        // The numeric keyboard and the popup stay hidden until showNumericKeyboard opens them for
        // a field.
        keyboard.hide();

        keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();

        layoutHelper = new LayoutHelperPaymentMean(this);
        configureLayout();

        // The frame learns whether the Cashdro integration is active before any record is shown.
        fileFrame.setIsEnabledCashdro(configuration.getCashdroConfiguration().isActive());

        // The listener is registered before the load or new call below, so the editor's first
        // callbacks already reach this activity.
        paymentMeanEditor.setOnPaymentMeanEditorListener(this);

        // -1 is the "no id given" value. It applies when the extras are missing or do not contain
        // the key, and it leads to creating a new record.
        int paymentMeanId = -1;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            paymentMeanId = extras.getInt("paymentMeanId", -1);
            isConfiguration = extras.getBoolean("isConfiguration", false);
        }

        if (paymentMeanId != -1) {
            loadPaymentMean(paymentMeanId);
        } else {
            newPaymentMean();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Layout sizes are recomputed for the new configuration before the superclass handles the
        // change.
        configureLayout();
        super.onConfigurationChanged(newConfig);
    }

    private void configureLayout() {
        layoutHelper.setMainMenu(menu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFileFrame(fileFrame);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
    }

    public void setShowDelete(boolean showDelete) {
        menu.setShowDelete(showDelete);
    }

    @Override
    public void onMenuSelected(Object sender, int selectedId) {
        // Closes any soft keyboard and moves focus to the frame before acting on the chosen item.
        fileFrame.hideKeyboard();
        fileFrame.requestFocus();

        // Ids come from MainMenuPaymentMean: 1 Close, 2 Save, 5 Cancel, 7 Delete.
        switch (selectedId) {
            case 1:
                finish();
                break;
            case 2:
                save();
                break;
            case 5:
                cancelPaymentMean();
                break;
            case 7:
                // Only a record with a positive id goes through the confirmation and id-range
                // check. Any other record is deleted through the editor at once.
                if (paymentMeanEditor.getCurrentPaymentMean().paymentMeanId > 0)
                    showDeleteConfirmation();
                else
                    deletePaymentMean();
                break;
        }
    }

    @Override
    public void onMessageBoxResult(int messageBoxId, boolean accepted, int tag) {
        // Only the tag selects the action; the accepted flag is never read. The delete query sends
        // a separate tag for each button, so the tag alone tells which one was pressed.
        switch (tag) {
            case MSGBOX_DISCARD_ONEXIT:
                finish();
                break;
            case MSGBOX_SAVE_ONEXIT:
                isClosing = true;
                save();
                break;
            case MSGBOX_CONFIRM_ONDELETE:
                deletePaymentMean();
                break;
        }
    }

    private void loadPaymentMean(int paymentMeanId) {
        // The progress dialog is hidden again in onPaymentMeanLoaded or in onException.
        showProgressDialog();
        paymentMeanEditor.loadPaymentMean(paymentMeanId);
    }

    @Override
    public void onPaymentMeanLoaded(PaymentMean paymentMeanValue) {
        // View work is posted with runOnUiThread, so it runs on the UI thread whatever thread the
        // editor calls back on.
        runOnUiThread(() -> {
            hideProgressDialog();
            fileFrame.setPaymentMean(configuration, paymentMeanValue);
        });
    }

    public void newPaymentMean() {
        paymentMeanEditor.newPaymentMean();
    }

    @Override
    public void onPaymentMeanChanged(PaymentMean paymentMeanValue) {
        runOnUiThread(() -> fileFrame.setPaymentMean(configuration, paymentMeanValue));
    }

    @Override
    public void onPaymentMeanModifiedChanged(boolean isModified) {
        runOnUiThread(() -> {
            // A modified record shows Save/Cancel; an unmodified one shows Close.
            if (isModified)
                menu.activateCancelSaveMode();
            else
                menu.activateDefaultBehavior();
        });
    }

    public void setPaymentMeanModified() {
        paymentMeanEditor.setModified();
    }

    public void save() {
        // Both the editor and the frame's dynamic fields must accept the data. If either refuses,
        // nothing happens and no progress dialog appears.
        if (paymentMeanEditor.canSavePaymentMean() && fileFrame.canSaveDynamicFields()) {
            showProgressDialog();
            // The id is captured before savePaymentMean runs, because the save can replace it.
            // onPaymentMeanSaved pairs this captured id with the new one.
            if (paymentMeanEditor.getCurrentPaymentMean().isNew())
                oldPks.add(paymentMeanEditor.getCurrentPaymentMean().paymentMeanId);
            paymentMeanEditor.savePaymentMean();
        }
    }

    @Override
    public void onPaymentMeanSaved() {
        // The key lists are built from the record as it stands after the save. For example, a new
        // record holding id 0 before the save and 42 after gives oldPks [0] and newPks [42]; an
        // existing record leaves oldPks empty.
        final List<Object> newPks = new ArrayList<>();
        newPks.add(paymentMeanEditor.getCurrentPaymentMean().paymentMeanId);
        // Dynamic fields are saved before the UI-thread post, on whatever thread called back. The
        // result decides whether a pending close goes ahead.
        boolean saved = fileFrame.saveDynamicFields(oldPks, newPks);
        // Emptied here so that the next save starts without stale keys.
        oldPks.clear();
        runOnUiThread(() -> {
            hideProgressDialog();
            try {
                // Payment gateway resources are reloaded after every save. A failure here is only
                // printed and does not block the rest of this step.
                paymentGatewayUtils.initializeResources();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With a failed dynamic-field save, the screen stays open even when closing was
            // requested.
            if (isClosing && saved)
                finish();
        });
    }

    public void cancelPaymentMean() {
        // Pending dynamic-field edits are thrown away first. A missing or new record then closes
        // the screen, while an existing one is reverted by the editor.
        fileFrame.discardDynamicFields();
        if (paymentMeanEditor.getCurrentPaymentMean() == null || paymentMeanEditor.getCurrentPaymentMean().isNew())
            finish();
        else
            paymentMeanEditor.cancelChanges();
    }

    public void showDeleteConfirmation() {
        // Only ids from 3 through 999999 can be deleted. For example, id 2 or id 1000000 gets the
        // "cannot delete" warning instead of the query.
        if (paymentMeanEditor.getCurrentPaymentMean().paymentMeanId >= 3
                && paymentMeanEditor.getCurrentPaymentMean().paymentMeanId < 1000000)
            messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureDeletePaymentMean"), MSGBOX_CANCEL_ONDELETE, MsgCloud.getMessage("Cancel"),
                    2, MSGBOX_CONFIRM_ONDELETE, MsgCloud.getMessage("Delete"), 2);
        else
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotDeletePaymentMean"));
    }

    public void deletePaymentMean() {
        showProgressDialog();
        paymentMeanEditor.deletePaymentMean();
    }

    @Override
    public void onPaymentMeanDeleted() {
        runOnUiThread(() -> {
            hideProgressDialog();
            finish();
        });
    }

    /**
     * Shows the numeric keypad together with the popup of the requested type, and remembers which
     * field opened them.
     */
    public void showNumericKeyboard(int paymentMeanId, KeyboardPopupType keyboardPopupType) {
        keyboard.show();
        keyboardPopupInputId = paymentMeanId;
        keyboardPopup.show(keyboardPopupType);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType result,
            KeyboardPopupResult keyboardPopupResultObject, KeyboardPopupResult keyboardPopupResultExtra, boolean resetField) {

        // PERCENTAGE and DISCOUNT both store the popup's decimal as a double charge/discount
        // value. DAYS stores the integer as expiration days, and any other result type only hides
        // the keypad.
        switch (result) {
            case PERCENTAGE:
            case DISCOUNT:
                paymentMeanEditor.setChargeDiscountValue(keyboardPopupResultObject.decimalValue.doubleValue());
                break;
            case AMOUNT:
                // Field 113 keeps the BigDecimal as the minimum amount. Field 163 converts the
                // value to a double for the charge/discount value.
                if (keyboardPopupInputId == 113)
                    setMinAmount(keyboardPopupResultObject.decimalValue);
                else if (keyboardPopupInputId == 163)
                    paymentMeanEditor.setChargeDiscountValue(keyboardPopupResultObject.decimalValue.doubleValue());
                break;
            case DAYS:
                paymentMeanEditor.setExpirationDaysValue(keyboardPopupResultObject.intValue);
                break;
        }

        // Only the numeric keypad is hidden here, whatever the result type.
        keyboard.hide();
    }

    @Override
    public void onSoftKeyClicked(String value) {
        // Soft keys are ignored unless the popup is showing, so stray key presses never reach a
        // hidden popup.
        if (keyboardPopup.isVisible())
            keyboardPopup.handleSoftKey(value);
    }

    public void showTaxSelection() {
        Intent intent = new Intent(this, TaxListActivity.class);
        intent.putExtra("showRemoveButton", true);
        // 110 is the tax request code handled in onActivityResult. With showRemoveButton the list
        // can return "noneSelected", which removes the tax.
        startActivityForResult(intent, 110);
    }
    
    /**
     * Embedded gateway names come before external ones.
     */
    public List<String> loadPaymentGatewayPlatforms() {
        try {
            List<String> items = new ArrayList<>();
            items.addAll(paymentGatewayUtils.getAllEmbeddedPaymentGatewayNames());
            items.addAll(paymentGatewayUtils.getAllExternalPaymentGatewayNames());
            return items;
        }
        catch (Exception ex){
            // Any failure is shown with the exception's class and message, and an empty list is
            // returned, so callers never receive null.
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getClass() + " " + ex.getMessage());
        }
        return  new ArrayList<>();
    }

    public void setPaymentGatewayName(String value){
        paymentMeanEditor.setPaymentGatewayName(value);
    }

    public PaymentGatewayUtils getPaymentGatewayUtils(){
        return paymentGatewayUtils;
    }

    public void showImageGallery() {
        Intent intent = new Intent(this, ImageGalleryActivity.class);
        intent.putExtra("imageType", "PAYMENT_MEAN");
        startActivityForResult(intent, ACT_IMAGE_GALLERY);
    }

    public void editName() {
        if (paymentMeanEditor.getCurrentPaymentMean() == null)
            return;

        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("PaymentMeanName"));
        intent.putExtra("defaultValue", paymentMeanEditor.getCurrentPaymentMean().getName());
        intent.putExtra("isConfiguration", isConfiguration);
        startActivityForResult(intent, ACT_KEYBOARD_EDIT_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored entirely, including those for dynamic-field
        // codes of 60000 and above.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case ACT_KEYBOARD_EDIT_NAME:
                String name = data.getStringExtra("value");
                // A null or empty name is ignored. A valid one is written both to the editor and
                // to the frame's display.
                if (name != null && !name.equals("")) {
                    paymentMeanEditor.setName(name);
                    fileFrame.setName(name);
                }
                break;
            case ACT_IMAGE_GALLERY:
                // An image from an external app is decoded, scaled to a third of its width and
                // height, and re-encoded as PNG. For example, 900x600 becomes 300x200, and 901
                // wide also gives 300 through integer division.
                if (data.getBooleanExtra("isAnExternalAppImage", false)) {
                    byte[] receivedBackgroundImage = data.getByteArrayExtra("image");
                    if (receivedBackgroundImage != null
                            && receivedBackgroundImage.length > 0) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(
                                receivedBackgroundImage, 0,
                                receivedBackgroundImage.length);
                        // Bytes that cannot be decoded give a null bitmap and leave the current
                        // image unchanged.
                        if (bitmap != null) {
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                                    bitmap, bitmap.getWidth() / 3,
                                    bitmap.getHeight() / 3, true);
                            scaledBitmap.compress(Bitmap.CompressFormat.PNG,
                                    100, baos);
                            byte[] scaledBackgroundImage = baos.toByteArray();

                            paymentMeanEditor.setImage(scaledBackgroundImage);
                            fileFrame.setImage(scaledBitmap);
                        }
                    }
                } else {
                    // A gallery resource may return two ids, each -1 when absent, and each is
                    // handled on its own. The thumbnail becomes the editor's image and the frame's
                    // display; the big image is only stored in the editor.
                    int drawableIdInThumnailFormat = data.getIntExtra(
                            "imageId", -1);
                    int drawableId = data.getIntExtra("bigImageId", -1);

                    if (drawableIdInThumnailFormat != -1) {
                        Bitmap bmThumbnail = BitmapFactory.decodeResource(getResources(),
                                drawableIdInThumnailFormat);

                        if (bmThumbnail != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bmThumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] scaledBackgroundImage = baos.toByteArray();

                            paymentMeanEditor.setImage(scaledBackgroundImage);
                            fileFrame.setImage(bmThumbnail);
                        }
                    }

                    if (drawableId != -1) {
                        Bitmap bmImage = BitmapFactory.decodeResource(getResources(),
                                drawableId);

                        if (bmImage != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bmImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] scaledBackgroundImage = baos.toByteArray();
                            paymentMeanEditor.setBigImage(scaledBackgroundImage);
                        }
                    }
                }
                break;
            case ACT_ALIAS: {
                // "noneSelected" clears the alias with id 0 and an empty string. Otherwise the
                // returned id and text are used. The editor and the frame are updated in both
                // cases.
                boolean noAliasSelected = data.getBooleanExtra("noneSelected", false);
                int aliasId = 0;
                String alias = "";
                if (!noAliasSelected) {
                    aliasId = data.getIntExtra("aliasId", 0);
                    alias = data.getStringExtra("alias");
                }
                paymentMeanEditor.setAlias(aliasId, alias);
                fileFrame.setAlias(alias);
                break;
            }
            case 110:
                // With no tax selected, the charge/discount tax is removed. Otherwise the returned
                // id, defaulting to 0, and name are set together.
                boolean noneSelected = data.getBooleanExtra("noneSelected", false);
                if (noneSelected)
                    paymentMeanEditor.removeChargeDiscountTax();
                else {
                    int taxId = data.getIntExtra("taxId", 0);
                    String taxName = data.getStringExtra("taxName");
                    paymentMeanEditor.setChargeDiscountTax(taxId, taxName);
                }
                break;
            default:
                break;
        }

        // Codes of 60000 and above belong to dynamic fields. DynamicField turns the code back into
        // the attribute id, and the returned serializable value is passed to the frame.
        if (requestCode >= 60000)
            fileFrame.changeDynamicField(DynamicField.getAttributeIdFromRequestCode(requestCode), data.getSerializableExtra("value"));

    }

    /**
     * These setters pass single form values to the editor without touching any views. The only one
     * that transforms its argument is setChargeDiscountType.
     */
    public void setIsCash(boolean isCash) {
        paymentMeanEditor.setIsCash(isCash);
    }

    public void setIsCredit(boolean isCredit) {
        paymentMeanEditor.setIsCredit(isCredit);
    }

    public void setSupportChange(boolean supportChange) {
        paymentMeanEditor.setSupportChange(supportChange);
    }

    public void setShowSuggestedTips(boolean showSuggestedTips) {
        paymentMeanEditor.setShowSuggestedTips(showSuggestedTips);
    }

    public void setShowTipInputOnPrint(boolean showTipInput) {
        paymentMeanEditor.setShowTipInputOnPrint(showTipInput);
    }

    public void setPaymentMeanVisible(boolean visible) {
        paymentMeanEditor.setPaymentMeanVisible(visible);
    }

    public void setOverPaymentType(int overPaymentType) {
        paymentMeanEditor.setOverPaymentType(overPaymentType);
    }

    public void setRoundingType(int roundingType) {
        paymentMeanEditor.setRoundingType(roundingType);
    }

    public void setOpenCashDrawer(boolean openCashDrawer) {
        paymentMeanEditor.setOpenCashDrawer(openCashDrawer);
    }

    public void setCustomerRequired(boolean isCustomerRequired) {
        paymentMeanEditor.setCustomerRequired(isCustomerRequired);
    }

    public void setTaxExcluded(boolean taxExcluded) {
        paymentMeanEditor.setTaxExcluded(taxExcluded);
    }

    public void setMustRecalculatePromotions(boolean mustRecalculatePromotions) {
        paymentMeanEditor.setMustRecalculatePromotions(mustRecalculatePromotions);
    }

    public void setZDeclarationType(int zDeclarationType) {
        paymentMeanEditor.setZDeclarationType(zDeclarationType);
    }

    public void setMinAmount(BigDecimal minAmountOrDictatedNumberDays){
        paymentMeanEditor.setMinAmount(minAmountOrDictatedNumberDays);
    }

    public void setChargeDiscountType(int chargeDiscountTypeRawValue) {
        // Maps the form's choice to the editor's code: 1 gives 100, 2 gives 101, 3 gives 102, and
        // anything else gives 0.
        int chargeDiscountType=0;
        if(chargeDiscountTypeRawValue==1)
            chargeDiscountType=100;
        else if(chargeDiscountTypeRawValue==2)
            chargeDiscountType=101;
        else if(chargeDiscountTypeRawValue==3)
            chargeDiscountType=102;

        paymentMeanEditor.setChargeDiscountType(chargeDiscountType);
    }

    public void setIsoCode(String isoCode) {
        paymentMeanEditor.setIsoCode(isoCode);
    }

    public void setChargeDiscountValue(double chargeDiscountValue){
        paymentMeanEditor.setChargeDiscountValue(chargeDiscountValue);
    }

    public void setShowSuggestedTipsOnSelectPaymentMean(boolean showSuggestedTipsOnSelectPaymentMean){
        paymentMeanEditor.setShowSuggestedTipsOnSelectPaymentMean(showSuggestedTipsOnSelectPaymentMean);
    }

    public void setIsOnCustomerScreenTotalization(boolean isOnCustomerScreenTotalization){
        paymentMeanEditor.setIsOnCustomerScreenTotalization(isOnCustomerScreenTotalization);
    }

    public boolean isCheckShowOnCustomerScreenTotalizationVisible(){
        // The option is shown when the gateway utilities can run a gateway for this record's id,
        // or when the id is exactly 1000000.
        return paymentGatewayUtils.canExecutePaymentGateway(paymentMeanEditor.getCurrentPaymentMean().paymentMeanId) ||
                paymentMeanEditor.getCurrentPaymentMean().paymentMeanId == 1000000;
    }

    /**
     * Asks the editor to report the current record again through onPaymentMeanChanged's listener
     * interface.
     */
    public void sendPaymentMeanChanged(){
        paymentMeanEditor.sendPaymentMeanChanged();
    }

    @Override
    public void onException(Exception ex) {
        // Any editor failure closes the progress dialog, so a stuck load, save or delete does not
        // leave it open, and shows the exception message.
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    // Callback for date picker.
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Only attribute ids of 1500000 and above are treated as dynamic fields. The deprecated
        // Date constructor takes the year minus 1900 and the zero-based month that DatePicker
        // already supplies.
        if(fileFrame.getAttributeIdClicked() >= 1500000)
            fileFrame.changeDynamicField(fileFrame.getAttributeIdClicked(), new Date(year-1900,month,day));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute come from the picker. Year, month and day are the fixed arguments
        // 1, 1, 1, and seconds are 0.
        if(fileFrame.getAttributeIdClicked() >= 1500000)
            fileFrame.changeDynamicField(fileFrame.getAttributeIdClicked(), new Date(1, 1, 1, hourOfDay, minute, 0));
    }

    @Override
    public void onDestroy(){
        // Unsaved dynamic-field edits are dropped before the activity is torn down.
        fileFrame.discardDynamicFields();
        super.onDestroy();
    }

    public MessageBox getMessageBox() {
        return messageBox;
    }
    
    public void showAliasSelector() {
    	Intent intent = new Intent(this, PaymentMeanAliasListActivity.class);
        startActivityForResult(intent, ACT_ALIAS);
    }

    public boolean restrictedByBasic(FeatureURL feature) {
        // On a basic license this shows the upgrade box for the feature and returns true, so the
        // caller should skip the action.
        if (configuration.isBasicLicense()) {
            liteMessageBox.show(this, feature, configuration);
            return true;
        }
        return false;
    }
}
