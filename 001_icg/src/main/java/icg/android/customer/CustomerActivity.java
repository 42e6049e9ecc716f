/*
 * Builds the customer card in code inside a scroll view. Buttons call CustomerEditor, which holds
 * the current customer and current address; the editor answers through the
 * OnCustomerEditorListener callbacks, and show() redraws from editor.getCurrentCustomer().
 * Callbacks wrap their view work in runOnUiThread, so they may arrive on another thread.
 * detailViews and detailValues are parallel lists that detail() fills in the same order and show()
 * walks by index. The listener is set before loadCustomer, so the first onCustomerLoaded reaches
 * the views.
 */
package icg.android.customer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.customer.CustomerEditor;
import icg.tpv.business.models.customer.OnCustomerEditorListener;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerTypeList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.inject.Inject;

/**
 * A customer's card (extra customerId) as CustomerEditor loads it from the central server: its name
 * and fiscal id, its e-mail (added, changed or deleted) and its addresses (a touched one is the
 * current address, which Delete address removes; New address adds one with the address, city and
 * postal code typed). A new e-mail that another customer of the central server holds is refused and the old one put
 * back. Below the addresses, the customer's country, state, city, postal code, price list, payment mean, discount
 * reason, gender and birth date: Delete clears one (a country takes its state, city and postal code with it, a state
 * its city and postal code, a city its postal code); state, city and postal code take a typed value with Change.
 * Save (once something changed) saves the customer and closes with RESULT_OK; Undo reads the customer again from the
 * central server, dropping the changes; Delete customer deletes it there and closes; Exit leaves it unsaved.
 */
public class CustomerActivity extends GuiceActivity implements OnCustomerEditorListener {

    /**
     * Holds the current customer and current address that every button and show() read.
     */
    @Inject
    CustomerEditor editor;

    private TextView nameView, emailView, messageView;
    private EditText emailEdit, addressEdit, cityEdit, postalCodeEdit;
    private LinearLayout addressesView;
    private Button saveButton;
    /** The e-mail the customer had before the one typed, put back when another customer holds the typed one. */
    private String previousEmail;
    /** Each detail's label and how it reads its value from the customer. */
    private final List<TextView> detailViews = new ArrayList<>();
    private final List<Function<Customer, String>> detailValues = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A process rebuilt by the OS finishes at once, before any view or editor call.
        if (isKilledByOS()) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(this);
        nameView = new TextView(this);
        nameView.setTextSize(22);
        top.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Undo and Delete customer do nothing until a customer has loaded.
        top.addView(button(MsgCloud.getMessage("Undo"), () -> {
            if (editor.getCurrentCustomer() != null)
                editor.cancelChanges();
        }));
        top.addView(button(MsgCloud.getMessage("DeleteCustomer"), () -> {
            if (editor.getCurrentCustomer() != null)
                editor.delete();
        }));
        saveButton = button(MsgCloud.getMessage("Save"), () -> editor.save());
        // Starts disabled; onModifiedChanged turns it on once the editor reports a change.
        saveButton.setEnabled(false);
        top.addView(saveButton);
        top.addView(button(MsgCloud.getMessage("Exit"), this::finish));
        layout.addView(top);

        emailView = new TextView(this);
        emailView.setTextSize(18);
        layout.addView(emailView);
        LinearLayout email = new LinearLayout(this);
        emailEdit = field(MsgCloud.getMessage("Email"), 400);
        email.addView(emailEdit);
        email.addView(button(MsgCloud.getMessage("AddEmail"), () -> {
            Customer customer = editor.getCurrentCustomer();
            // A blank entry or no loaded customer is ignored; the typed text is trimmed.
            String typed = emailEdit.getText().toString().trim();
            if (customer == null || typed.isEmpty())
                return;
            // Kept so onCustomerEmailChecked can restore it if another customer already holds the
            // new address.
            previousEmail = customer.getEmail();
            // A customer with no e-mail gets one added; otherwise the old one is replaced.
            if (customer.getEmail() == null || customer.getEmail().isEmpty())
                editor.addEmail(typed);
            else
                editor.updateEmail(customer.getEmail(), typed);
            show();
            // The answer comes back in onCustomerEmailChecked, which may undo the change just
            // shown.
            editor.checkIfEmailAlreadyExists();
        }));
        email.addView(button(MsgCloud.getMessage("DeleteEmail"), () -> {
            if (editor.getCurrentCustomer() != null) {
                editor.deleteEmail(editor.getCurrentCustomer().getEmail());
                show();
            }
        }));
        layout.addView(email);

        TextView addressesTitle = new TextView(this);
        addressesTitle.setTextSize(18);
        addressesTitle.setText(MsgCloud.getMessage("Addresses"));
        layout.addView(addressesTitle);
        LinearLayout address = new LinearLayout(this);
        addressEdit = field(MsgCloud.getMessage("Address"), 400);
        address.addView(addressEdit);
        cityEdit = field(MsgCloud.getMessage("City"), 220);
        address.addView(cityEdit);
        postalCodeEdit = field(MsgCloud.getMessage("PostalCode"), 160);
        address.addView(postalCodeEdit);
        address.addView(button(MsgCloud.getMessage("NewAddress"), this::addAddress));
        address.addView(button(MsgCloud.getMessage("DeleteAddress"), () -> {
            // Only when deleteCurrentAddress returns non-null is the current address cleared and
            // the list redrawn.
            if (editor.deleteCurrentAddress() != null) {
                editor.setCurrentAddress(null);
                show();
            }
        }));
        layout.addView(address);
        messageView = new TextView(this);
        messageView.setTextColor(Color.RED);
        layout.addView(messageView);
        addressesView = new LinearLayout(this);
        addressesView.setOrientation(LinearLayout.VERTICAL);
        layout.addView(addressesView);

        // Country, price list, payment mean, discount reason, gender and birth date pass no change
        // action, so their rows only offer Delete. State, city and postal code also take a typed
        // value.
        detail(layout, "Country", Customer::getCountryName, null, () -> editor.removeCountry());
        detail(layout, "State", Customer::getState, typed -> editor.setState(null, typed), () -> editor.removeState());
        detail(layout, "City", Customer::getCity, typed -> editor.setCity(null, typed), () -> editor.removeCity());
        // The postal code is set on the customer directly, so the change is flagged by hand with
        // setModified(true).
        detail(layout, "PostalCode", Customer::getPostalCode, typed -> {
            editor.getCurrentCustomer().setPostalCode(typed);
            editor.setModified(true);
        }, () -> editor.removePostalCode());
        // Shows the price list's name. Without one it shows the first id (no list with ids [12]
        // shows "12"), and with neither it shows an empty string.
        detail(layout, "PriceList", c -> c.priceList != null ? c.priceList.getName() : c.getPriceListIds().isEmpty() ? "" : String.valueOf(c.getPriceListIds().get(0)),
                null, () -> editor.removePriceList());
        // Shows the payment mean's name, else its id, and an empty string when the id is 0.
        detail(layout, "PaymentMean", c -> c.defaultPaymentMeanName != null ? c.defaultPaymentMeanName : c.defaultPaymentMeanId == 0 ? "" : String.valueOf(c.defaultPaymentMeanId),
                null, () -> editor.removePaymentMean());
        detail(layout, "DiscountReason", c -> c.discountReasonName, null, () -> editor.removeDiscountReason());
        // A gender of 0 shows as empty.
        detail(layout, "Gender", c -> c.gender == 0 ? "" : String.valueOf(c.gender), null, () -> editor.removeGender());
        // Written in Locale.US as yyyy-MM-dd, so a birth date of 5 March 1990 reads "1990-03-05"
        // on any device language.
        detail(layout, "BirthDate", c -> c.getBirthDate() == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getBirthDate()),
                null, () -> editor.removeBirthDate());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);

        // Set before loadCustomer so the load's callbacks reach this activity. A missing
        // customerId extra loads id 0.
        editor.setOnCustomerEditorListener(this);
        editor.loadCustomer(getIntent().getIntExtra("customerId", 0));
    }

    /**
     * The width is in raw pixels, not scaled through ScreenHelper.
     */
    private EditText field(String hint, int width) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        return field;
    }

    /** A row of the customer's detail of that message key: its value, the typed value's Change where it takes one, and Delete. */
    private void detail(LinearLayout layout, String key, Function<Customer, String> value, Consumer<String> change, Runnable delete) {
        // The label takes all the width the field and buttons leave free (weight 1).
        LinearLayout row = new LinearLayout(this);
        TextView label = new TextView(this);
        label.setTextSize(16);
        row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (change != null) {
            EditText typed = field(MsgCloud.getMessage(key), 300);
            row.addView(typed);
            row.addView(button(MsgCloud.getMessage("Change"), () -> {
                // Ignored when no customer has loaded or the typed text is blank; the trimmed
                // value is applied, and the field is cleared afterwards.
                if (editor.getCurrentCustomer() != null && typed.getText().toString().trim().length() > 0) {
                    change.accept(typed.getText().toString().trim());
                    typed.setText("");
                    editor.refreshLoadedCustomer();
                }
            }));
        }
        // Each Delete runs its editor removal and then asks the editor to refresh the loaded
        // customer.
        row.addView(button(MsgCloud.getMessage("Delete"), () -> {
            if (editor.getCurrentCustomer() != null) {
                delete.run();
                editor.refreshLoadedCustomer();
            }
        }));
        layout.addView(row);
        // The label and its value function are added together, keeping the two lists index-aligned
        // for show().
        detailViews.add(label);
        // Label text is the key's message, a colon and the value. A null value shows as empty, so
        // a missing city reads "City: " in the message's language.
        detailValues.add(c -> MsgCloud.getMessage(key) + ": " + (value.apply(c) == null ? "" : value.apply(c)));
    }

    private Button button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void addAddress() {
        // The address line is required; city and postal code may be empty.
        String typed = addressEdit.getText().toString().trim();
        if (typed.isEmpty())
            return;
        // When the editor gives no new address, nothing is filled in and the typed fields are
        // kept.
        Address address = editor.addNewAddress();
        if (address == null)
            return;
        address.address = typed;
        address.city = cityEdit.getText().toString().trim();
        address.postalCode = postalCodeEdit.getText().toString().trim();
        // The fields are cleared only after the address has been filled.
        addressEdit.setText("");
        cityEdit.setText("");
        postalCodeEdit.setText("");
        show();
    }

    /** The customer's e-mail and addresses, the current address marked. */
    private void show() {
        // Posted to the UI thread because editor callbacks call it. The customer is read when the
        // block runs, and with none loaded nothing changes.
        runOnUiThread(() -> {
            Customer customer = editor.getCurrentCustomer();
            if (customer == null)
                return;
            // The fiscal id is appended only when present, e.g. "Ann Lee - B123".
            nameView.setText(customer.getName() + (customer.getFiscalId() == null || customer.getFiscalId().isEmpty() ? "" : " - " + customer.getFiscalId()));
            emailView.setText(MsgCloud.getMessage("Email") + ": " + (customer.getEmail() == null ? "" : customer.getEmail()));
            // Label i gets value function i; both lists were filled in the same order.
            for (int i = 0; i < detailViews.size(); i++)
                detailViews.get(i).setText(detailValues.get(i).apply(customer));
            // Rebuilt from scratch; a null address list leaves it empty, after the name, e-mail
            // and details are already updated.
            addressesView.removeAllViews();
            if (customer.getAddresses() == null)
                return;
            for (Address address : customer.getAddresses()) {
                // Caption "address, postal code city"; a touch makes that address current and
                // redraws to move the highlight.
                Button row = button(address.getAddress() + ", " + address.getPostalCode() + " " + address.getCity(), () -> {
                    editor.setCurrentAddress(address);
                    show();
                });
                row.setAllCaps(false);
                // Compared by reference, so only the very object the editor holds as current is
                // highlighted.
                row.setBackgroundColor(address == editor.getCurrentAddress() ? Color.rgb(70, 130, 200) : Color.LTGRAY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 2, 2, 2);
                addressesView.addView(row, params);
            }
        });
    }

    @Override
    public void onModifiedChanged(boolean isModified) {
        // Save follows the editor's modified flag.
        runOnUiThread(() -> saveButton.setEnabled(isModified));
    }

    @Override
    public void onCustomerLoaded(Customer customer) {
        show();
    }

    @Override
    public void onCustomerSaved() {
        runOnUiThread(() -> {
            // The caller receives RESULT_OK only after a save; Exit and deletion close without a
            // result.
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    public void onCustomerTypesLoaded(CustomerTypeList customerTypeList) {
    }

    @Override
    public void onCustomerDeleted() {
        runOnUiThread(this::finish);
    }

    @Override
    public void onException(Exception ex) {
        // Errors appear in the red message line under the address fields.
        runOnUiThread(() -> messageView.setText(ex.getMessage()));
    }

    @Override
    public void onCustomerEmailChecked(boolean isEmailValid, Customer nullCustomer) {
        Customer customer = editor.getCurrentCustomer();
        // isEmailValid: a customer of the central server holds the e-mail; another one than this keeps it
        if (!isEmailValid || customer == null || nullCustomer == null || nullCustomer.customerId == customer.customerId)
            return;
        // With no previous e-mail the typed one is deleted; otherwise the previous one is put back
        // in its place, and the refusal is shown.
        runOnUiThread(() -> {
            if (previousEmail == null || previousEmail.isEmpty())
                editor.deleteEmail(customer.getEmail());
            else
                editor.updateEmail(customer.getEmail(), previousEmail);
            show();
            messageView.setText(MsgCloud.getMessage("CannotUseExistingEmail"));
        });
    }
}
