/*
 * Keeps the form's values in fields, not in the buttons: each setter stores its value, with null
 * becoming "", and calls refreshLanguage, which rewrites every caption as the translated label
 * followed by the value, so captions and values stay in step. The field buttons open the
 * activity's keyboard or country screens, and values come back only through the public setters.
 * send checks the mandatory values and builds a Reservation for the activity to insert.
 * setPreviousReservations passes the same list object to the start frame, so both frames count the
 * same entries.
 */
package icg.android.sittingApp;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.countrySelector.ImageCountrySelector;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.reservation.Reservation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The form to join the waiting list: name, mobile (its customer is looked up), e-mail, covers,
 * comments and country, each typed on the keyboard screen; send saves the reservation. The
 * waiting list already there (the reservations on hold) is shown under the form and on the start
 * frame.
 */
public class SittingDataFrame extends LinearLayout {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private SittingAppActivity activity;
    private SittingStartFrame startFrame;
    /**
     * Never null, since every setter turns null into "", so send and customerMustBeSaved can call
     * isEmpty and equals on them.
     */
    private String name = "", phone = "", eMail = "", comments = "";
    /**
     * 0 stands for no covers; the covers caption then shows an empty value.
     */
    private Integer pax = 0;
    private ImageCountry country;
    private Customer customer;
    /**
     * Never null: a null list is replaced by an empty one.
     */
    private List<Reservation> previousReservations = new ArrayList<>();
    private final Button nameField, phoneField, eMailField, paxField, commentsField, countryField, send, back;
    private final TextView waitingList;

    public SittingDataFrame(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int margin = ScreenHelper.getScaled(20);
        setPadding(margin, margin, margin, margin);
        // The activity is read only inside the lambdas, when a button is touched, so the buttons
        // can be built before setActivity.
        nameField = field(() -> activity.showKeyboardInput(activity.NAME_FIELD));
        phoneField = field(() -> activity.showKeyboardInput(activity.PHONE_FIELD));
        eMailField = field(() -> activity.showKeyboardInput(activity.EMAIL_FIELD));
        paxField = field(() -> activity.showKeyboardInput(activity.PAX_FIELD));
        commentsField = field(() -> activity.showKeyboardInput(activity.COMMENTS_FIELD));
        countryField = field(() -> activity.showCountrySelection());
        LinearLayout buttons = new LinearLayout(context);
        back = new Button(context);
        back.setOnClickListener(v -> activity.surface.showStartFrame());
        send = new Button(context);
        send.setOnClickListener(v -> send());
        buttons.addView(back);
        buttons.addView(send);
        addView(buttons);
        waitingList = new TextView(context);
        waitingList.setTextSize(20);
        waitingList.setTextColor(0xFF555555);
        addView(waitingList);
        // Hidden until the surface shows it.
        setVisibility(INVISIBLE);
        // Captions are filled at once, so the buttons are not blank before the first language
        // change.
        refreshLanguage();
    }

    /**
     * Each button is added as it is made, so the rows follow the order of the field calls, with
     * the back/send row and the waiting list after them.
     */
    private Button field(Runnable action) {
        Button button = new Button(getContext());
        button.setAllCaps(false);
        button.setOnClickListener(v -> {
            // While no activity is set, the touch does nothing; otherwise the activity time is
            // updated before the input opens.
            if (activity != null) {
                activity.updateLastActivityTime();
                action.run();
            }
        });
        addView(button);
        return button;
    }

    void setActivity(SittingAppActivity activity) {
        this.activity = activity;
    }

    void setStartFrame(SittingStartFrame startFrame) {
        this.startFrame = startFrame;
    }

    public void clear() {
        // Country and the waiting list are kept; only the entry's own values and the customer are
        // reset.
        name = phone = eMail = comments = "";
        pax = 0;
        customer = null;
        refreshLanguage();
    }

    /** Sends the entry: a name, a mobile and covers are needed. */
    void send() {
        // E-mail and comments are optional. Example: name "Ann", a mobile typed, covers never set
        // (pax 0) shows the warning with tag 0 and leaves the form as it is.
        if (name.isEmpty() || phone.isEmpty() || pax <= 0) {
            activity.surface.showMessage(0, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustFillMandatoryFields"));
            return;
        }
        Reservation reservation = new Reservation();
        reservation.setName(name);
        reservation.setPhone(phone);
        reservation.setEMail(eMail);
        reservation.setComments(comments);
        reservation.pax = pax;
        // 0 when no customer was found for the mobile.
        reservation.customerId = customer == null ? 0 : customer.customerId;
        reservation.languageId = MsgCloud.getLanguageId();
        // Date and time are the same moment, the moment of sending.
        reservation.reservationDate = new Date();
        reservation.reservationTime = reservation.reservationDate;
        reservation.setNewReservation(true);
        activity.insertReservation(reservation);
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name == null ? "" : name; refreshLanguage(); }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone == null ? "" : phone; refreshLanguage(); }
    public String getEMail() { return eMail; }
    public void setEMail(String eMail) { this.eMail = eMail == null ? "" : eMail; refreshLanguage(); }
    public String getComments() { return comments; }
    public void setComments(String comments) { this.comments = comments == null ? "" : comments; refreshLanguage(); }
    public Integer getPax() { return pax; }

    /** Covers as typed; what is not a number leaves none. */
    public void setPax(String value) {
        try {
            // "  4 " gives 4 and "-3" gives 0 through max; null (the trim throws), "abc" or a
            // number beyond int range falls into the catch and gives 0.
            pax = Math.max(0, Integer.parseInt(value.trim()));
        } catch (Exception e) {
            pax = 0;
        }
        refreshLanguage();
    }

    /** A mobile of 6 to 20 digits (a leading + allowed). */
    public boolean isPhoneLengthValid(String value) {
        // "+34600111222" (11 digits) passes; "12345" (5 digits), a null, or a value with spaces or
        // dashes fails.
        return value != null && value.matches("\\+?[0-9]{6,20}");
    }

    /** An e-mail is optional; when typed it must look like one. */
    public boolean isEMailValid(String value) {
        // Null or empty counts as valid.
        return value == null || value.isEmpty() || EMAIL.matcher(value).matches();
    }

    public void setCountry(ImageCountry country) { this.country = country; refreshLanguage(); }
    public ImageCountry getCountry() { return country; }
    public Customer getCustomer() { return customer; }
    public void setCustomer(Customer customer) { this.customer = customer; }

    /** No customer was found for the mobile. */
    public boolean isNewCustomer() {
        return customer == null;
    }

    /** A new customer, or a known one whose name or e-mail was changed. */
    public boolean customerMustBeSaved() {
        // With no customer, saving is needed only when a mobile was typed. With a customer, a
        // different name or e-mail does it, a null stored e-mail counting as "": an e-mail left ""
        // against a null one is no change.
        return customer == null ? !phone.isEmpty() : !name.equals(customer.getName()) || !eMail.equals(customer.getEmail() == null ? "" : customer.getEmail());
    }

    public void setPreviousReservations(List<Reservation> reservations) {
        // The list is kept as given, not copied, and the start frame receives the same object.
        previousReservations = reservations == null ? new ArrayList<>() : reservations;
        if (startFrame != null)
            startFrame.setPreviousReservations(previousReservations);
        refreshLanguage();
    }

    public List<Reservation> getPreviousReservations() {
        return previousReservations;
    }

    public void refreshLanguage() {
        // Also rewrites every value, which is why each setter calls it.
        nameField.setText(MsgCloud.getMessage("Name") + ": " + name);
        phoneField.setText(MsgCloud.getMessage("Mobile") + ": " + phone);
        eMailField.setText(MsgCloud.getMessage("Email") + ": " + eMail);
        // Covers of 0 show as an empty value.
        paxField.setText(MsgCloud.getMessage("Covers") + ": " + (pax > 0 ? pax : ""));
        commentsField.setText(MsgCloud.getMessage("Observations") + ": " + comments);
        countryField.setText(MsgCloud.getMessage("Country") + ": " + (country == null ? "" : ImageCountrySelector.getName(country)));
        back.setText(MsgCloud.getMessage("Back"));
        send.setText(MsgCloud.getMessage("Send"));
        waitingList.setText(MsgCloud.getMessage("WaitingList") + ": " + previousReservations.size());
        // The colour is set on each call, replacing the grey given in the constructor.
        waitingList.setTextColor(Color.DKGRAY);
    }
}
