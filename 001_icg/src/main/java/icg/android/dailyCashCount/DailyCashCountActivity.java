/*
 * Builds the whole screen in code: mode buttons, a navigation bar, a grid of period buttons and an
 * info panel. User actions call the controller's load, check and execute methods, and the
 * controller answers through the listener callbacks below, whose view updates are posted with
 * runOnUiThread. The fields mode and selected are shared state: showMode and move reset the
 * selection, select sets it and asks for the period's info, and closePeriod and closeAsHoliday
 * check it before any count runs. periodCaption is written by the "changed" callbacks and read
 * later by showInfo, so the info heading is whichever period the controller named last.
 */
package icg.android.dailyCashCount;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.dailyCashCount.DailyCashCountController;
import icg.tpv.business.models.dailyCashCount.OnDailyCashCountControllerListener;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * The shop's daily, monthly and yearly cash counts as DailyCashCountController keeps them on the
 * central server. Day, Month and Year choose the view; the arrows move the month (days) or the year
 * (months); a period's button loads what the shop sold in it (amount, taxes, the aggregate it goes
 * on from); Close counts it, Holiday closes a day with no sales. A period not yet past, or already
 * counted, is refused.
 */
public class DailyCashCountActivity extends GuiceActivity implements OnDailyCashCountControllerListener {

    /**
     * Mode values: the field mode holds one of them, and showPeriods receives one as modeShown so
     * it can drop a list that belongs to another mode.
     */
    private static final int DAY = 0, MONTH = 1, YEAR = 2;

    @Inject
    DailyCashCountController controller;

    /**
     * Starts in day mode; onCreate and each mode button set it again through showMode.
     */
    private int mode = DAY;
    private TextView captionView, infoView, messageView;
    private LinearLayout periods;
    private Button holidayButton;
    /** The count of the period selected, as listed (recordId 0 while not counted), or null. */
    private Object selected;
    /** The period whose info shows: the day, month or year the controller last named. */
    private String periodCaption = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isKilledByOS reports true, the activity finishes without building views, so no
        // listener is registered and no load starts.
        if (isKilledByOS()) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(MsgCloud.getMessage("DailyCashCount"));
        // Zero width with weight 1 lets the title take whatever space the four buttons leave.
        top.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        top.addView(button(MsgCloud.getMessage("Day"), () -> showMode(DAY)));
        top.addView(button(MsgCloud.getMessage("Month"), () -> showMode(MONTH)));
        top.addView(button(MsgCloud.getMessage("Year"), () -> showMode(YEAR)));
        top.addView(button(MsgCloud.getMessage("Exit"), this::finish));
        layout.addView(top);
        LinearLayout navigation = new LinearLayout(this);
        navigation.addView(button("<", () -> move(false)));
        captionView = new TextView(this);
        captionView.setTextSize(18);
        captionView.setGravity(Gravity.CENTER);
        // A fixed caption width of 300 keeps the arrows in place as captions of different lengths
        // come and go.
        navigation.addView(captionView, new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT));
        navigation.addView(button(">", () -> move(true)));
        // An empty view, 100 wide and 1 high, serves only as a gap between the arrows and the
        // Close and Holiday buttons.
        navigation.addView(new TextView(this), new LinearLayout.LayoutParams(100, 1));
        navigation.addView(button(MsgCloud.getMessage("Close"), this::closePeriod));
        // Kept in a field so showMode can hide it outside day mode.
        holidayButton = button(MsgCloud.getMessage("Holiday"), this::closeAsHoliday);
        navigation.addView(holidayButton);
        messageView = new TextView(this);
        messageView.setTextColor(Color.RED);
        navigation.addView(messageView);
        layout.addView(navigation);
        periods = new LinearLayout(this);
        periods.setOrientation(LinearLayout.VERTICAL);
        layout.addView(periods);
        infoView = new TextView(this);
        infoView.setTextSize(18);
        layout.addView(infoView);
        setContentView(layout);
        // The listener is set before showMode(DAY) so the answer to the first load reaches this
        // activity.
        controller.setOnDailyCashCountControllerListener(this);
        showMode(DAY);
    }

    private Button button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        // Each button runs a Runnable, so actions can be written as lambdas or method references.
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void showMode(int mode) {
        this.mode = mode;
        // Switching mode clears the selection, info, message and old buttons, so Close can't act
        // on a record from the previous mode. The grid is rebuilt only when the records callback
        // arrives.
        selected = null;
        infoView.setText("");
        messageView.setText("");
        periods.removeAllViews();
        // Closing as a holiday is offered for days only.
        holidayButton.setVisibility(mode == DAY ? Button.VISIBLE : Button.GONE);
        if (mode == DAY)
            controller.loadDailyCashCounts();
        else if (mode == MONTH)
            controller.loadMonthlyCashCounts();
        else {
            // Year mode has no navigation, so its caption is emptied; day and month captions are
            // set by onCurrentMonthChanged and onCurrentMonthlyCashCountChanged.
            captionView.setText("");
            controller.loadYearlyCashCounts();
        }
    }

    /**
     * In day mode the arrows move the month, in month mode the year; in year mode they only clear
     * the selection, info and message.
     */
    private void move(boolean forward) {
        selected = null;
        infoView.setText("");
        messageView.setText("");
        if (mode == DAY) {
            if (forward)
                controller.loadNextMonth();
            else
                controller.loadPreviousMonth();
        } else if (mode == MONTH) {
            if (forward)
                controller.loadNextYear();
            else
                controller.loadPreviousYear();
            // Reads controller.currentYear2 straight after the load call; a later
            // onCurrentMonthlyCashCountChanged may replace this caption with its own text.
            captionView.setText(String.valueOf(controller.currentYear2));
        }
    }

    /**
     * Checks in order: a selection with its info loaded, then not yet counted (recordId above 0
     * means counted), then that the controller allows closing the period; only then does the count
     * run. A day picked whose info has not arrived yet gets SelectAPeriod.
     */
    private void closePeriod() {
        messageView.setText("");
        // Each mode uses its own info getter: getCurrentInfo for days, getCurrentMonthInfo for
        // months, getCurrentYearInfo for years.
        if (selected == null || (mode == DAY ? controller.getCurrentInfo() == null : mode == MONTH ? controller.getCurrentMonthInfo() == null : controller.getCurrentYearInfo() == null)) {
            messageView.setText(MsgCloud.getMessage("SelectAPeriod"));
        } else if (recordId(selected) > 0) {
            messageView.setText(MsgCloud.getMessage("PeriodAlreadyClosed"));
        } else if (mode == DAY) {
            if (controller.canCloseDay())
                controller.executeCashCount();
            else
                messageView.setText(MsgCloud.getMessage("CannotCloseCurrentDay"));
        } else if (mode == MONTH) {
            if (controller.canCloseMonth())
                controller.executeMonthlyCashCount();
            else
                messageView.setText(MsgCloud.getMessage("CannotCloseCurrentMonth"));
        } else if (controller.canCloseYear())
            controller.executeYearlyCashCount();
        else
            messageView.setText(MsgCloud.getMessage("CannotCloseCurrentYear"));
    }

    /**
     * Applies the same checks as closePeriod but always with the day getters, which is right
     * because the button only shows in day mode.
     */
    private void closeAsHoliday() {
        messageView.setText("");
        if (selected == null || controller.getCurrentInfo() == null)
            messageView.setText(MsgCloud.getMessage("SelectAPeriod"));
        else if (recordId(selected) > 0)
            messageView.setText(MsgCloud.getMessage("PeriodAlreadyClosed"));
        else if (!controller.canCloseDay())
            messageView.setText(MsgCloud.getMessage("CannotCloseCurrentDay"));
        else
            controller.closeAsHoliday();
    }

    /**
     * A record id above 0 marks a counted period and 0 one not yet counted; both colourPeriods and
     * the close checks rely on this.
     */
    private static int recordId(Object count) {
        return count instanceof DailyCashCount ? ((DailyCashCount) count).recordId
                : count instanceof MonthlyCashCount ? ((MonthlyCashCount) count).recordId : ((YearlyCashCount) count).recordId;
    }

    /** The periods as buttons, seven a row: the period, its total once counted (a holiday says so). */
    private void showPeriods(List<?> records, int modeShown) {
        // The grid is built on the UI thread; if the user has switched mode since the load was
        // asked, modeShown no longer matches and the list is dropped.
        runOnUiThread(() -> {
            if (mode != modeShown)
                return;
            periods.removeAllViews();
            LinearLayout row = null;
            for (int i = 0; i < records.size(); i++) {
                // A new row starts at indexes 0, 7, 14 and so on; 31 days give five rows, the last
                // holding 3 buttons.
                if (i % 7 == 0) {
                    row = new LinearLayout(this);
                    periods.addView(row);
                }
                Object record = records.get(i);
                String text;
                BigDecimal total;
                if (record instanceof DailyCashCount) {
                    DailyCashCount day = (DailyCashCount) record;
                    text = DateUtils.getDayNumberAsString(day.getPeriodDate());
                    // A counted holiday gets a null total so its label reads Holiday instead of an
                    // amount.
                    total = day.isHoliday && day.recordId > 0 ? null : day.total;
                } else if (record instanceof MonthlyCashCount) {
                    text = DateUtils.getMonthStrShort(((MonthlyCashCount) record).periodMonth);
                    total = ((MonthlyCashCount) record).total;
                } else {
                    text = String.valueOf(((YearlyCashCount) record).periodYear);
                    total = ((YearlyCashCount) record).total;
                }
                // Only counted periods get a second line; an uncounted day shows its number alone.
                if (recordId(record) > 0)
                    text += "\n" + (total == null ? MsgCloud.getMessage("Holiday") : DecimalUtils.getAmountAsString(total, 2));
                Button button = button(text, () -> select(record));
                // The record rides on the button's tag so colourPeriods can find it without a
                // separate list.
                button.setTag(record);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(170, 76);
                params.setMargins(2, 2, 2, 2);
                row.addView(button, params);
            }
            // Colours are applied once every row exists, since colourPeriods walks the rows that
            // are there.
            colourPeriods();
        });
    }

    /** The selected period blue, the counted ones green, the others grey. */
    private void colourPeriods() {
        for (int r = 0; r < periods.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) periods.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                Object record = row.getChildAt(i).getTag();
                // Compared by reference, so only the very object picked from this grid turns blue;
                // being selected wins over being counted.
                row.getChildAt(i).setBackgroundColor(record == selected ? Color.rgb(70, 130, 200) : recordId(record) > 0 ? Color.rgb(150, 200, 150) : Color.LTGRAY);
            }
        }
    }

    /**
     * Sets the selection and recolours at once; the info arrives later through one of the three
     * InfoLoaded callbacks, which pass it to showInfo.
     */
    private void select(Object record) {
        selected = record;
        messageView.setText("");
        colourPeriods();
        if (record instanceof DailyCashCount)
            controller.loadDailyCashCountInfo(((DailyCashCount) record).getPeriodDate());
        else if (record instanceof MonthlyCashCount)
            controller.loadMonthlyCashCountInfo(((MonthlyCashCount) record).periodYear, ((MonthlyCashCount) record).periodMonth);
        else
            controller.loadYearlyCashCountInfo(((YearlyCashCount) record).periodYear);
    }

    /**
     * Builds the text on the caller's thread and posts only setText. The accumulated line adds
     * this period to the aggregate before it: aggregate 1000.00 and amount 250.50 show 1250.50.
     */
    private void showInfo(BigDecimal amount, BigDecimal aggregate, List<DailyCashCountTax> taxes) {
        StringBuilder info = new StringBuilder(MsgCloud.getMessage("Total")).append(": ").append(DecimalUtils.getAmountAsString(amount, 2));
        for (DailyCashCountTax tax : taxes)
            info.append('\n').append(MsgCloud.getMessage("Tax")).append(' ').append(tax.percentage).append(" %: ")
                    .append(MsgCloud.getMessage("Base")).append(' ').append(DecimalUtils.getAmountAsString(tax.baseAmount, 2)).append("  ")
                    .append(DecimalUtils.getAmountAsString(tax.quote, 2));
        info.append('\n').append(MsgCloud.getMessage("Accumulated")).append(": ").append(DecimalUtils.getAmountAsString(aggregate.add(amount), 2));
        // A local copy fixes the caption as it was when the info arrived, even if a callback
        // changes periodCaption before the posted update runs.
        String caption = periodCaption;
        runOnUiThread(() -> infoView.setText(caption + "\n" + info));
    }

    @Override
    public void onCurrentDayChanged(String dayCaption) {
        // Only stored; it appears with the next day's info.
        periodCaption = dayCaption;
    }

    @Override
    public void onDailyCashCountRecordsLoaded(List<DailyCashCount> records) {
        showPeriods(records, DAY);
    }

    @Override
    public void onCurrentMonthChanged(String monthCaption) {
        // In day mode the navigation caption names the month being browsed.
        runOnUiThread(() -> captionView.setText(monthCaption));
    }

    @Override
    public void onDailyCashCountInfoLoaded(DailyCashCountData data) {
        showInfo(data.amount, data.getAggregateAmount(), data.taxes);
    }

    @Override
    public void onCurrentMonthlyCashCountChanged(String monthYearCaption, String monthCaption) {
        // In month mode the navigation shows the month and year caption, while the month caption
        // heads the info.
        periodCaption = monthCaption;
        runOnUiThread(() -> captionView.setText(monthYearCaption));
    }

    @Override
    public void onMonthlyCashCountInfoLoaded(MonthlyCashCountData data) {
        showInfo(data.amount, data.getAggregateAmount(), data.taxes);
    }

    @Override
    public void onMonthlyCashCountRecordsLoaded(List<MonthlyCashCount> records) {
        showPeriods(records, MONTH);
    }

    @Override
    public void onCurrentYearlyCashCountChanged(String yearCaption) {
        // Only stored for the info heading; year mode keeps its navigation caption empty.
        periodCaption = yearCaption;
    }

    @Override
    public void onYearlyCashCountInfoLoaded(YearlyCashCountData data) {
        showInfo(data.amount, data.getAggregateAmount(), data.taxes);
    }

    @Override
    public void onYearlyCashCountRecordsLoaded(List<YearlyCashCount> records) {
        showPeriods(records, YEAR);
    }

    @Override
    public void onException(Exception ex) {
        // Any error from the controller shows in the red message line.
        runOnUiThread(() -> messageView.setText(ex.getMessage()));
    }
}
