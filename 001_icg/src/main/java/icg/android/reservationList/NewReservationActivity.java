/*
 * onCreate builds the menu and six field buttons in code, then fills the reservation. For an
 * existing id it is fetched from the booking portal on a background thread; for a new one it is
 * built from the intent's extras. Each button opens a picker or keyboard activity with its field
 * id as the request code. onActivityResult writes the returned value into the reservation, and
 * refresh redraws all six buttons from it. Accept checks the load and the name, saves through
 * ReservationEditor on a background thread, and finishes only after that.
 */
package icg.android.reservationList;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.room.TableSelectorActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.reservationService.ReservationEditor;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.services.portalRest.PortalRestService;
import icg.tpv.services.strings.StringsController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

/**
 * A reservation to book, or the one of the extra reservationId to change: customer's name, phone,
 * pax, day and time, tables (extras selectedRoomId, selectedTableId, dateSelected, timeShift give
 * the first values). Accept saves it in the booking portal, refused without the customer's name,
 * and returns RESULT_OK with its reservationId.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class NewReservationActivity extends Hilt_NewReservationActivity implements OnMenuSelectedListener {

    private static final int MENU_ACCEPT = 1;
    private static final int MENU_CLOSE = 2;
    /**
     * Field ids. Each one is also the request code of the activity that edits the field, which is
     * how onActivityResult knows which field a result belongs to.
     */
    private static final int KB_NAME = 10, KB_PHONE = 11, KB_PAX = 12, KB_TIME = 13, DATE = 14, TABLES = 15;
    /**
     * Message box ids. MSG_NOT_SAVED serves the not-found warning as well as the not-saved
     * warnings.
     */
    public static final int MSG_NAME_REQUIRED = 20;
    public static final int MSG_NOT_SAVED = 21;

    @Inject
    ReservationEditor reservationEditor;

    /**
     * The reservation being edited. It starts empty and is replaced by the loaded one when an
     * existing id loads.
     */
    private Reservation reservation = new Reservation();
    /**
     * Set when an existing reservation could not be fetched. It blocks accept, so the empty form
     * is never saved in its place.
     */
    private boolean notLoaded;
    private Button nameButton, phoneButton, paxButton, dateButton, timeButton, tablesButton;
    private MessageBox messageBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.Initialize(this);
        RelativeLayout root = new RelativeLayout(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(235, 235, 235));
        MainMenuBase mainMenu = new MainMenuBase(this, null);
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.addItem(MENU_ACCEPT, MsgCloud.getMessage("Accept"), null);
        mainMenu.closeItem = mainMenu.addItemRight(MENU_CLOSE, MsgCloud.getMessage("Close"), null);
        mainMenu.setCloseStyle();
        layout.addView(mainMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60)));
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        nameButton = addField(form, KB_NAME);
        phoneButton = addField(form, KB_PHONE);
        paxButton = addField(form, KB_PAX);
        dateButton = addField(form, DATE);
        timeButton = addField(form, KB_TIME);
        tablesButton = addField(form, TABLES);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        messageBox = new MessageBox(this, null);
        root.addView(messageBox);
        setContentView(root);

        Intent intent = getIntent();
        // An id of 0 means a new reservation.
        int reservationId = intent.getIntExtra("reservationId", 0);
        if (reservationId != 0) {
            // The fetch runs off the UI thread, and any exception counts as not found.
            new Thread(() -> {
                Reservation result;
                try {
                    result = new PortalRestService(configuration.getLocalConfiguration())
                            .getReservationByIdSync(reservationId, StringsController.getString("portalRestEncodingKey"));
                } catch (Exception e) {
                    result = null;
                }
                // Copied to an effectively final local so the UI lambda can capture it.
                Reservation loaded = result;
                runOnUiThread(() -> {
                    if (loaded != null)
                        reservation = loaded;
                    else {
                        notLoaded = true;
                        messageBox.show(MSG_NOT_SAVED, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ReservationNotFound"));
                    }
                    // Redraws with the loaded data; until then the buttons show the empty
                    // reservation drawn at the end of onCreate.
                    refresh();
                });
            }).start();
        } else {
            // Booked at the POS for its day and time: a reservation, not the waiting list's (on hold) nor one to confirm.
            reservation.setState(ReservationState.confirmed.ordinal());
            // A new reservation starts at 2 pax.
            reservation.pax = 2;
            // -1 means no time was given, so the time becomes the selected day's own instant.
            // dateSelected defaults to now.
            long timeShift = intent.getLongExtra("timeShift", -1L);
            Date day = new Date(intent.getLongExtra("dateSelected", System.currentTimeMillis()));
            reservation.reservationDate = day;
            reservation.reservationTime = timeShift == -1L ? day : new Date(timeShift);
            int[] rooms = intent.getIntArrayExtra("selectedRoomId");
            // A table is assigned only when both a room list and a table id arrived; a room with
            // no table sets just the room. Only the first room id is used.
            if (rooms != null && rooms.length > 0 && intent.hasExtra("selectedTableId")) {
                ArrayList<Integer> tables = new ArrayList<>();
                tables.add(intent.getIntExtra("selectedTableId", 0));
                reservationEditor.assignRoomAndTablesInReservation(reservation, rooms[0], tables);
            } else if (rooms != null && rooms.length > 0)
                reservation.roomId = rooms[0];
        }
        // Runs at once on both paths; for an existing id, the data arrive later through the
        // runOnUiThread above.
        refresh();
    }

    private Button addField(LinearLayout form, int id) {
        Button button = new Button(this);
        // Keeps the typed case of names and phones on the buttons.
        button.setAllCaps(false);
        button.setOnClickListener(v -> editField(id));
        form.addView(button);
        return button;
    }

    private void refresh() {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        nameButton.setText(MsgCloud.getMessage("Name") + ": " + reservation.getName());
        phoneButton.setText(MsgCloud.getMessage("Phone") + ": " + reservation.getPhone());
        paxButton.setText(MsgCloud.getMessage("Pax") + ": " + reservation.pax);
        // Uses the default locale's date style; a missing date or time shows as empty.
        dateButton.setText(MsgCloud.getMessage("Date") + ": " + (reservation.reservationDate == null ? "" : DateFormat.getDateInstance().format(reservation.reservationDate)));
        timeButton.setText(MsgCloud.getMessage("Time") + ": " + (reservation.reservationTime == null ? "" : time.format(reservation.reservationTime)));
        StringBuilder tables = new StringBuilder();
        for (RoomElement element : reservation.getRoomElements())
            tables.append(tables.length() == 0 ? "" : ", ").append(element.getName() == null ? String.valueOf(element.elementId) : element.getName());
        tablesButton.setText(MsgCloud.getMessage("Tables") + ": " + tables);
    }

    private void editField(int id) {
        if (id == DATE) {
            startActivityForResult(new Intent(this, DateSelectionActivity.class), DATE);
            return;
        }
        if (id == TABLES) {
            Intent intent = new Intent(this, TableSelectorActivity.class);
            // The current room is sent so the selector opens on it.
            if (reservation.roomId != null)
                intent.putExtra("roomId", (int) reservation.roomId);
            // Parallel lists: position i in each holds the room and the table of one reserved
            // element.
            ArrayList<Integer> rooms = new ArrayList<>(), tables = new ArrayList<>();
            for (RoomElement element : reservation.getRoomElements()) {
                rooms.add(element.roomId);
                tables.add(element.elementId);
            }
            intent.putIntegerArrayListExtra("reservedRooms", rooms);
            intent.putIntegerArrayListExtra("reservedTables", tables);
            intent.putExtra("forbidTableReserved", true);
            startActivityForResult(intent, TABLES);
            return;
        }
        Intent intent = new Intent(this, keyboardInputActivity.class);
        // Any id that is not name, phone or pax is the time, so the caption falls back to Time.
        intent.putExtra("caption", MsgCloud.getMessage(id == KB_NAME ? "Name" : id == KB_PHONE ? "Phone" : id == KB_PAX ? "Pax" : "Time"));
        // Only pax asks for a numeric keyboard.
        intent.putExtra("isNumeric", id == KB_PAX);
        startActivityForResult(intent, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled activity, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null)
            return;
        String value = data.getStringExtra("value");
        switch (requestCode) {
            // A null value clears the name; surrounding spaces are trimmed.
            case KB_NAME -> reservation.setName(value == null ? "" : value.trim());
            case KB_PHONE -> reservation.setPhone(value == null ? "" : value.trim());
            case KB_PAX -> {
                try {
                    // Text that is not a number, or no value at all, leaves pax as it was.
                    reservation.pax = Integer.parseInt(value.trim());
                } catch (Exception ignored) {
                }
            }
            // The time is set on the reservation's current day; see timeOfDay.
            case KB_TIME -> reservation.reservationTime = timeOfDay(reservation.reservationDate, value);
            case DATE -> {
                // A result without startDate gives new Date(0). The existing time then keeps its
                // hour and minute but moves to the new day.
                reservation.reservationDate = new Date(data.getLongExtra("startDate", 0));
                reservation.reservationTime = withDay(reservation.reservationDate, reservation.reservationTime);
            }
            case TABLES -> {
                ArrayList<Integer> roomIds = data.getIntegerArrayListExtra("roomIds");
                ArrayList<Integer> tableIds = data.getIntegerArrayListExtra("tableIds");
                // Only the first room id is passed, together with all the table ids; an empty or
                // missing list leaves the tables as they were.
                if (roomIds != null && tableIds != null && !roomIds.isEmpty())
                    reservationEditor.assignRoomAndTablesInReservation(reservation, roomIds.get(0), tableIds);
            }
        }
        refresh();
    }

    /** "HH:mm" on the reservation's day; the time as it was when the text isn't one. */
    private Date timeOfDay(Date day, String text) {
        try {
            // Parsed in the default time zone, and withDay reads hours and minutes in the same
            // zone, so "21:30" lands on the reservation's day at 21:30:00.000. Text such as "9pm"
            // fails to parse, and the old time stays.
            Date parsed = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(text.trim());
            return withDay(day, parsed);
        } catch (Exception e) {
            return reservation.reservationTime;
        }
    }

    private static Date withDay(Date day, Date time) {
        // With no time, the day itself is returned, even when it is null.
        if (time == null)
            return day;
        Calendar d = Calendar.getInstance(), t = Calendar.getInstance();
        // A missing day falls back to the current day.
        d.setTime(day == null ? new Date() : day);
        t.setTime(time);
        d.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        d.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        // Seconds and milliseconds are zeroed, so the result is exactly the picked minute.
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTime();
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == MENU_CLOSE) {
            // Close returns RESULT_CANCELED with no data.
            setResult(RESULT_CANCELED);
            finish();
        } else if (menuId == MENU_ACCEPT)
            accept();
    }

    private void accept() {
        // A reservation that failed to load is never saved.
        if (notLoaded) {
            messageBox.show(MSG_NOT_SAVED, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ReservationNotSaved"));
            return;
        }
        // The name check trims first, so a name made only of spaces is refused.
        if (reservation.getName() == null || reservation.getName().trim().isEmpty()) {
            messageBox.show(MSG_NAME_REQUIRED, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NameRequired"));
            return;
        }
        // The dialog stays up until the save thread reports back on the UI thread.
        showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
        new Thread(() -> {
            // A null result means the save failed; the activity stays open with the data as typed.
            Reservation saved = reservationEditor.saveReservation(reservation);
            runOnUiThread(() -> {
                hideProgressDialog();
                if (saved == null)
                    messageBox.show(MSG_NOT_SAVED, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ReservationNotSaved"));
                else {
                    // The caller gets the id of the saved copy returned by the editor, not of the
                    // one edited here, so a new booking gets its assigned id.
                    setResult(RESULT_OK, new Intent().putExtra("reservationId", saved.reservationId));
                    finish();
                }
            });
        }).start();
    }
}
