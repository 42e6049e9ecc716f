/*
 * Lets the user pick a customer or create one, and returns it to the caller, or with
 * isConfiguration opens its card. onCreate builds the views, sets both listeners and starts a
 * search at once. search() asks the loader for page 0 of PAGE_SIZE. Each page arriving in
 * onCustomersLoaded is filtered against the search box and added to matches, then copied into
 * shown and the adapter on the UI thread, and the next page is asked for until the total is
 * reached. create() goes through the editor, and onCustomerSaved then either re-searches or
 * returns the new customer.
 */
package icg.android.customerSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.customer.CustomerEditor;
import icg.tpv.business.models.customer.CustomerLoader;
import icg.tpv.business.models.customer.OnCustomerEditorListener;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerTypeList;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Finds a customer (the central server's when it can be reached, else the POS's own) by name or
 * fiscal id, or creates one (CustomerEditor checks its required fields). The chosen or created
 * customer comes back with RESULT_OK and the extras customerId and customerName. Opened with
 * isConfiguration, it lists and creates customers, and a touched one opens its card (CustomerActivity).
 */
public class CustomerSelectionActivity extends GuiceActivity implements OnCustomerLoaderListener, OnCustomerEditorListener {

    /**
     * Page size for the loader; paging goes on while (pageIndex + 1) × 100 is below the total.
     */
    private static final int PAGE_SIZE = 100;

    @Inject
    CustomerLoader loader;
    @Inject
    CustomerEditor editor;

    private EditText searchEdit;
    private EditText nameEdit;
    private EditText fiscalIdEdit;
    private TextView messageView;
    private ArrayAdapter<String> adapter;
    /**
     * shown holds the customers in the adapter's order, so a tapped row's position maps to its
     * customer. matches collects filtered customers across pages.
     */
    private final List<Customer> shown = new ArrayList<>();
    private final List<Customer> matches = new ArrayList<>();
    private boolean isConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isKilledByOS()) {
            finish();
            return;
        }
        // Without the extra, the screen picks a customer and returns it.
        isConfiguration = getIntent().getBooleanExtra("isConfiguration", false);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(MsgCloud.getMessage("Customer"));
        layout.addView(title);

        searchEdit = new EditText(this);
        searchEdit.setHint(MsgCloud.getMessage("Search"));
        layout.addView(searchEdit);
        Button search = new Button(this);
        search.setText(MsgCloud.getMessage("Search"));
        search.setOnClickListener(v -> search());
        layout.addView(search);

        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // The position indexes shown, which mirrors the adapter row by row.
        list.setOnItemClickListener((parent, view, position, id) -> select(shown.get(position)));
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        nameEdit = new EditText(this);
        nameEdit.setHint(MsgCloud.getMessage("Name"));
        layout.addView(nameEdit);
        fiscalIdEdit = new EditText(this);
        fiscalIdEdit.setHint(MsgCloud.getMessage("FiscalId"));
        layout.addView(fiscalIdEdit);
        Button create = new Button(this);
        create.setText(MsgCloud.getMessage("New"));
        create.setOnClickListener(v -> create());
        layout.addView(create);

        messageView = new TextView(this);
        layout.addView(messageView);
        setContentView(layout);

        loader.setOnCustomerLoaderListener(this);
        editor.setOnCustomerEditorListener(this);
        // The first search runs with an empty box, so every customer is listed.
        search();
    }

    public void search() {
        messageView.setText("");
        // Always restarts at page 0; the search text is read when each page arrives, not here.
        loader.loadCustomers(0, PAGE_SIZE);
    }

    /** A new customer with the name and fiscal id typed, saved through the editor. */
    public void create() {
        messageView.setText("");
        // The name is passed empty and then set on the editor's current customer before saving.
        // The result comes back through onCustomerSaved or onException.
        editor.newCustomer("", fiscalIdEdit.getText().toString().trim());
        editor.getCurrentCustomer().setName(nameEdit.getText().toString().trim());
        editor.save();
    }

    private void select(Customer customer) {
        if (isConfiguration) {
            // In configuration mode a touch opens the customer's card and this screen stays open.
            startActivity(new Intent(this, icg.android.customer.CustomerActivity.class).putExtra("customerId", customer.customerId));
            return;
        }
        Intent result = new Intent();
        result.putExtra("customerId", customer.customerId);
        result.putExtra("customerName", customer.getName());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onCustomersLoaded(List<Customer> customerList, int pageIndex, int pageSize, int totalCustomers) {
        // Case-insensitive substring match on name or fiscal id: "ana" matches "Mariana". Empty
        // text keeps every customer.
        String text = searchEdit.getText().toString().trim().toLowerCase();
        // Page 0 starts a new result; later pages add to it.
        if (pageIndex == 0)
            matches.clear();
        for (Customer customer : customerList)
            if (text.isEmpty() || customer.getName().toLowerCase().contains(text) || customer.getFiscalId().toLowerCase().contains(text))
                matches.add(customer);
        // A copy is posted, so the UI thread's list does not change while later pages add to
        // matches.
        List<Customer> found = new ArrayList<>(matches);
        runOnUiThread(() -> {
            shown.clear();
            shown.addAll(found);
            adapter.clear();
            for (Customer customer : found)
                adapter.add(customer.getName() + (customer.getFiscalId().isEmpty() ? "" : " - " + customer.getFiscalId()));
        });
        // Asked after the page is shown: the POS's own customers come back at once, on this thread.
        if (!customerList.isEmpty() && (pageIndex + 1) * PAGE_SIZE < totalCustomers)
            loader.loadCustomers(pageIndex + 1, PAGE_SIZE);
    }

    @Override
    public void onCustomerSaved() {
        // The saved customer is read before posting to the UI thread.
        Customer customer = editor.getCurrentCustomer();
        runOnUiThread(() -> {
            // In configuration mode the list is reloaded so the new customer appears; otherwise it
            // is returned as the choice.
            if (isConfiguration)
                search();
            else
                select(customer);
        });
    }

    @Override
    public void onCustomerLoaded(Customer customer) {
    }

    @Override
    public void onModifiedChanged(boolean isModified) {
    }

    @Override
    public void onCustomerTypesLoaded(CustomerTypeList customerTypeList) {
    }

    @Override
    public void onCustomerDeleted() {
    }

    @Override
    public void onCustomerEmailChecked(boolean isEmailValid, Customer nullCustomer) {
    }

    @Override
    public void onException(Exception ex) {
        // Load and save errors are shown under the New button.
        runOnUiThread(() -> messageView.setText(ex.getMessage()));
    }
}
