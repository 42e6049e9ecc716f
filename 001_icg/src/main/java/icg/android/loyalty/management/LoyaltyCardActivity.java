/*
 * Builds its whole screen in code and works through two injected models that answer by callback:
 * the loader fills the row of type buttons and the list of cards, and the controller collects the
 * customer, number, type and holder and reports the save. The customer chosen in setCustomer is
 * shared by create, which refuses to run without one, and by onLoyaltyCardSaved, which reloads
 * that customer's cards. Each callback that touches views posts that work through runOnUiThread,
 * so views are only changed on the UI thread whichever thread the models call back on. Both
 * listeners are registered before the first customer is defined and the types are requested, so
 * the first results reach this screen.
 */
package icg.android.loyalty.management;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.customerSelection.CustomerSelectionActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.loyalty.management.LoyaltyCardController;
import icg.tpv.business.models.loyalty.management.LoyaltyCardLoader;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardControllerListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;

import java.util.List;

import javax.inject.Inject;

/**
 * A new loyalty card for a customer (extras customerId and customerName, or the customer chosen
 * with Customer): the card types the central server offers (LoyaltyCardLoader), the card's number
 * (alias) and holder; Create makes it through LoyaltyCardController, saved on the central server,
 * and then lists the customer's cards with their points.
 */
public class LoyaltyCardActivity extends GuiceActivity implements OnLoyaltyCardControllerListener, OnLoyaltyCardLoaderListener {

    /**
     * Request code for the customer selection screen; onActivityResult only takes a customer back
     * when the code matches.
     */
    private static final int REQUEST_CUSTOMER = 203;

    @Inject
    LoyaltyCardController controller;
    @Inject
    LoyaltyCardLoader loader;

    /**
     * Zero means no customer: the extra defaults to 0 and create rejects any id of 0 or below.
     */
    private int customerId;
    /**
     * Never null, since setCustomer turns a missing name into an empty string.
     */
    private String customerName = "";
    /**
     * Null until a type button is touched; create needs it, and the buttons compare against it by
     * reference to colour the chosen one.
     */
    private LoyaltyCardType selectedType;
    private TextView customerView, messageView;
    private EditText aliasEdit, holderEdit;
    private LinearLayout typesView, cardsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isKilledByOS reports true the screen closes before any view or listener is set up.
        if (isKilledByOS()) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(MsgCloud.getMessage("LoyaltyCard"));
        // Weight 1 lets the title take the width left over, so the buttons keep their natural
        // width at the right.
        top.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        top.addView(button(MsgCloud.getMessage("Customer"), () ->
                startActivityForResult(new Intent(this, CustomerSelectionActivity.class), REQUEST_CUSTOMER)));
        top.addView(button(MsgCloud.getMessage("Create"), this::create));
        top.addView(button(MsgCloud.getMessage("Exit"), this::finish));
        layout.addView(top);
        customerView = new TextView(this);
        customerView.setTextSize(18);
        layout.addView(customerView);
        typesView = new LinearLayout(this);
        layout.addView(typesView);
        LinearLayout fields = new LinearLayout(this);
        aliasEdit = new EditText(this);
        aliasEdit.setHint(MsgCloud.getMessage("CardNumber"));
        aliasEdit.setSingleLine(true);
        // Both fields get a fixed width of 400 pixels, not a scaled one.
        fields.addView(aliasEdit, new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT));
        holderEdit = new EditText(this);
        holderEdit.setHint(MsgCloud.getMessage("CardHolder"));
        holderEdit.setSingleLine(true);
        fields.addView(holderEdit, new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(fields);
        messageView = new TextView(this);
        messageView.setTextColor(Color.RED);
        layout.addView(messageView);
        cardsView = new LinearLayout(this);
        cardsView.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cardsView);
        setContentView(layout);

        // Registered before setCustomer and loadLoyaltyCardTypes, which are the first calls whose
        // results come back through these listeners.
        controller.setOnLoyaltyCardControllerListener(this);
        loader.setOnLoyaltyCardLoaderListener(this);
        // Without extras the id is 0 and the name is empty, so Create reports missing data until a
        // customer is chosen with Customer.
        setCustomer(getIntent().getIntExtra("customerId", 0), getIntent().getStringExtra("customerName"));
        loader.loadLoyaltyCardTypes();
    }

    /**
     * Wraps a Runnable as the click action; used for the toolbar and for every type button.
     */
    private Button button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    /**
     * Passes the customer to the controller and shows it; the holder field is filled with the name
     * only while it is empty, so a holder typed by hand survives a change of customer (holder
     * "Ann" stays when customer "Bob" is chosen; an empty holder becomes "Bob").
     */
    private void setCustomer(int id, String name) {
        customerId = id;
        customerName = name == null ? "" : name;
        controller.defineCustomer(customerId, customerName);
        customerView.setText(MsgCloud.getMessage("Customer") + ": " + customerName);
        if (holderEdit.getText().length() == 0)
            holderEdit.setText(customerName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection or a result without data leaves the current customer as it was.
        if (requestCode == REQUEST_CUSTOMER && resultCode == Activity.RESULT_OK && data != null)
            setCustomer(data.getIntExtra("customerId", 0), data.getStringExtra("customerName"));
    }

    /** The card of the type chosen, with the number and holder typed, for the customer. */
    private void create() {
        // Clears the message of an earlier attempt, so only this attempt's outcome shows.
        messageView.setText("");
        String alias = aliasEdit.getText().toString().trim();
        // All three are needed: a chosen type, a number that is not blank once trimmed, and a
        // customer id above 0; otherwise nothing reaches the controller.
        if (selectedType == null || alias.isEmpty() || customerId <= 0) {
            messageView.setText(MsgCloud.getMessage("LoyaltyCardDataMissing"));
            return;
        }
        // Number and type are defined before createNewLoyaltyCard; the holder is passed
        // afterwards, and only when the field is not empty.
        controller.defineCardAlias(alias);
        controller.defineCardType(selectedType);
        controller.createNewLoyaltyCard();
        if (holderEdit.getText().length() > 0)
            controller.defineCardHolderName(holderEdit.getText().toString().trim());
        // The outcome arrives later in onLoyaltyCardSaved or onException.
        controller.saveCurrentLoyaltyCard();
    }

    @Override
    public void onLoyaltyCardTypesLoaded(List<LoyaltyCardType> types) {
        // Stores the list in the controller and then draws the buttons from the controller's list,
        // not from the argument.
        controller.defineLoyaltyCardTypesList(types);
        runOnUiThread(() -> {
            typesView.removeAllViews();
            // Touching a button records its type and calls this method again with the controller's
            // list, which redraws every button so that only the chosen one is blue.
            for (LoyaltyCardType type : controller.getLoyaltyCardTypeList()) {
                Button button = button(type.getDescription(), () -> {
                    selectedType = type;
                    onLoyaltyCardTypesLoaded(controller.getLoyaltyCardTypeList());
                });
                button.setAllCaps(false);
                // The chosen type is found by reference, so it stays marked only while the objects
                // in the controller's list are the same ones.
                button.setBackgroundColor(type == selectedType ? Color.rgb(70, 130, 200) : Color.LTGRAY);
                // Fixed 260 by 70 pixel buttons with a 2 pixel margin on each side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(260, 70);
                params.setMargins(2, 2, 2, 2);
                typesView.addView(button, params);
            }
        });
    }

    @Override
    public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
        runOnUiThread(() -> {
            messageView.setText(MsgCloud.getMessage("Saved"));
            // Only the number is cleared; customer, holder and type stay, ready for another card.
            aliasEdit.setText("");
        });
        // The customer's cards are reloaded from the callback's thread; the rows are drawn in
        // onLoyaltyCardsLoaded.
        loader.loadLoyaltyCards(customerId);
    }

    /** The customer's cards: number, holder, type and points. */
    @Override
    public void onLoyaltyCardsLoaded(List<LoyaltyCard> cards) {
        runOnUiThread(() -> {
            cardsView.removeAllViews();
            for (LoyaltyCard card : cards) {
                TextView row = new TextView(this);
                row.setTextSize(18);
                // One row per card: number, holder, type description when there is one, and points
                // with trailing zeros removed, so 150.00 shows as 150 and 12.50 as 12.5.
                row.setText(card.getAlias() + "  " + card.getCardHolder()
                        + (card.getLoyaltyCardType() == null ? "" : "  " + card.getLoyaltyCardType().getDescription())
                        + "  " + MsgCloud.getMessage("Points") + ": " + card.getPoints().stripTrailingZeros().toPlainString());
                cardsView.addView(row);
            }
        });
    }

    @Override
    public void onLoyaltyCardListLoaded(List<LoyaltyCard> cards) {
        // Both list callbacks draw the same rows.
        onLoyaltyCardsLoaded(cards);
    }

    /**
     * The callbacks below do nothing on this screen.
     */
    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
    }

    @Override
    public void onLoyaltyCardNotExist(String cardAlias) {
    }

    @Override
    public void onLoyaltyCardAliasExists(String alias, boolean exists) {
    }

    @Override
    public void onLoyaltyCardBalanceIncremented(LoyaltyCard card, double addedBalance) {
    }

    @Override
    public void onConnectionHasChecked(int connectionStatus) {
    }

    @Override
    public void onLoyaltyCardSaleReady(Document document) {
    }

    @Override
    public void onException(Exception exception) {
        // Errors from either model are shown in the red message line.
        runOnUiThread(() -> messageView.setText(exception.getMessage()));
    }
}
