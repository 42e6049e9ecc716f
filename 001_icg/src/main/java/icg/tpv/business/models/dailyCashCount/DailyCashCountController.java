/*
 * Drives the daily, monthly and yearly cash count screens for the configured shop. Each load
 * method asks CashCountsService for data, and results come back asynchronously through the
 * OnDailyCashCountListener callbacks, since the controller registers itself with the service.
 * Those callbacks build calendar-shaped lists, merge the server records into them and pass the
 * lists on to the controller listener. Each view keeps its own cursor: currentMonth/currentYear
 * for days, currentMonth2/currentYear2 for months, and currentYear3 for years. Creating a count
 * reads the matching info object, so the info must be loaded first; after an insert, the callback
 * patches the list entry and reloads that info.
 */
package icg.tpv.business.models.dailyCashCount;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;
import icg.tpv.services.cloud.central.CashCountsService;
import icg.tpv.services.cloud.central.events.OnDailyCashCountListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyCashCountController implements OnDailyCashCountListener{

	private final IConfiguration configuration;
	private final User user;
	/**
	 * Created in the constructor; every request made through it answers on one of the on...Loaded,
	 * on...Inserted or onError methods of this class.
	 */
	private CashCountsService service = null;

	/**
	 * One entry per calendar day of currentMonth/currentYear, rebuilt on each daily load;
	 * onDailyCashCountInserted iterates it, so a daily load must have completed before a daily
	 * insert is answered.
	 */
	private List<DailyCashCount> records;
	private List<MonthlyCashCount> monthlyRecords; //calendar range, not only from existing cash counts
	private List<YearlyCashCount> yearlyRecords; //calendar range, not only from existing cash counts
	/**
	 * Last daily info received from the service; createNewCashCount and closeAsHoliday read its
	 * amounts and lastSignature, so loadDailyCashCountInfo must have been answered first.
	 */
	private DailyCashCountData currentDateInfo;
	private MonthlyCashCountData currentMonthDateInfo;
	private YearlyCashCountData currentYearDateInfo;
	
	private Date currentDate; //day selected to make the daily arqueo
	/**
	 * Month as 1 to 12, the cursor of the daily view; loadPreviousMonth/loadNextMonth wrap it at
	 * the year boundary.
	 */
	public int currentMonth;
	public int currentYear;
	
	/**
	 * Cursor of the monthly view: currentYear2 moves with loadPreviousYear/loadNextYear, while
	 * currentMonth2 is set by loadMonthlyCashCountInfo.
	 */
	public int currentMonth2;
	public int currentYear2;

	/**
	 * Year selected in the yearly view; getYearToClose, canCloseYear and createNewYearlyCashCount
	 * all use it.
	 */
	public int currentYear3;

	private OnDailyCashCountControllerListener listener;
	
	/**
	 * Holds the pending record between create and save, and receives the server recordId in the
	 * insert callback; the monthly and yearly fields below work the same way.
	 */
	private DailyCashCount newCashCount;
	private MonthlyCashCount newMonthlyCashCount;
	private YearlyCashCount newYearlyCashCount;
	
	@Inject
	public DailyCashCountController(IConfiguration configuration, User user) {
		this.configuration = configuration;
		this.user = user;
		
		// Registers before any request is sent, so no callback can arrive without a target.
		service = new CashCountsService(this.configuration.getLocalConfiguration());
		service.setOnDailyCashCountListener(this);
		
		Calendar calendar = Calendar.getInstance();
		
		// Calendar.MONTH is zero-based, so +1 gives the 1 to 12 range used everywhere else; March
		// reads as 2 and is stored as 3.
		this.currentMonth = calendar.get(Calendar.MONTH) + 1;
		this.currentYear = calendar.get(Calendar.YEAR);
		
		// All three views start on today's month and year but move independently afterwards.
		this.currentMonth2 = this.currentMonth;
		this.currentYear2 = this.currentYear;
		this.currentYear3 = this.currentYear;
	}

	public void setOnDailyCashCountControllerListener(OnDailyCashCountControllerListener listener) {
		this.listener = listener;
	}
	
	private String getYearCaption(int year) {
		return String.valueOf(year);
	}
	
	private String getMonthCaption(int month, int year) {
		return DateUtils.getMonthStr(month) + " " + String.valueOf(year);
	}

	private String getCurrentDayCaption() {
		return DateUtils.getDateAsString(currentDate, "EEEE, d MMMM");
	}
	
	public Date getCurrentDate() {
		return currentDate;
	}
	
	public void setCurrentDate(Date date) {
		currentDate = date;
	}
	
	public DailyCashCountData getCurrentInfo() {
		return currentDateInfo;
	}
	
	public MonthlyCashCountData getCurrentMonthInfo() {
		return currentMonthDateInfo;
	}
	
// DAILY ARQUEO METHODS ////////////////////////////////////////
	
	public void loadDailyCashCounts() {
		loadDailyCashCounts(currentMonth, currentYear);
	}
	
	/**
	 * The cursor is set before the request, so onDailyCashCountsLoaded builds the days of this
	 * month; the caption notification goes out at once, before any data arrives.
	 */
	public void loadDailyCashCounts(int month, int year) {
		currentMonth = month;
		currentYear = year;
		
		if (listener != null)
			listener.onCurrentMonthChanged(getMonthCaption(month, year));

		service.loadDailyCashCounts(configuration.getShop().shopId, month, year);
	}
	
	public void loadPreviousMonth() {
		// Month 1 of year Y becomes month 12 of Y-1; any other month just decreases.
		if (currentMonth == 1) {
			currentMonth = 12;
			currentYear--;
		}
		else
			currentMonth--;
		
		// Moves the selected day to the 1st, so currentDate stays inside the month being shown.
		currentDate = DateUtils.getDate(currentYear, currentMonth, 1);
		loadDailyCashCounts(currentMonth, currentYear);
	}
	
	public void loadNextMonth() {
		if (currentMonth == 12) {
			currentMonth = 1;
			currentYear++;
		}
		else
			currentMonth++;
		
		currentDate = DateUtils.getDate(currentYear, currentMonth, 1);
		loadDailyCashCounts(currentMonth, currentYear);
	}	
	
	@Override
	public void onDailyCashCountsLoaded(List<DailyCashCount> records) {
		
		//create a new list with the period of the month to be shown
		Calendar calendar = Calendar.getInstance();
		// The month is zero-based here as well; hours, minutes and seconds are zeroed, but this
		// set call leaves the millisecond field unchanged.
		calendar.set(currentYear, currentMonth - 1, 1, 0, 0, 0);
		
		this.records = new ArrayList<>();
		
		// Adds one day at a time until the calendar rolls into the next month; a 30-day month
		// gives 30 entries, and a leap-year February gives 29.
		while (calendar.get(Calendar.MONTH) == currentMonth - 1 && calendar.get(Calendar.YEAR) == currentYear) {
			this.records.add(getNewRecord(calendar.getTime()));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		//merge the records retrieved from server with the list
		for (DailyCashCount record : records) {
			// Only the date part is compared; a server record whose date lies outside the month
			// matches no placeholder and is dropped.
			for (DailyCashCount dailyRecord : this.records) {
				if (DateUtils.isSameDate(record.getPeriodDate(), dailyRecord.getPeriodDate()))
					dailyRecord.assign(record);
			}
		}
		
		// The listener receives the full month of placeholders, not just the server records, so
		// days without a count still appear.
		if (listener != null)
			listener.onDailyCashCountRecordsLoaded(this.records);
	}

	private DailyCashCount getNewRecord(Date periodDate) {
		DailyCashCount newRecord = new DailyCashCount();
		newRecord.setPeriodDate(periodDate);
		
		return newRecord;
	}
	
	/**
	 * currentDate is set before the request, so a later createNewCashCount or canCloseDay refers
	 * to this day.
	 */
	public void loadDailyCashCountInfo(Date date) {
		this.currentDate = date;
		
		if (listener != null)
			listener.onCurrentDayChanged(getCurrentDayCaption());
		
		service.getDailyCashCountInfo(configuration.getShop().shopId, date);
	}
	
	@Override
	public void onDailyCashCountInfoLoaded(DailyCashCountData dailyCashCountData) {
		this.currentDateInfo = dailyCashCountData;
		
		if (listener != null)
			listener.onDailyCashCountInfoLoaded(dailyCashCountData);
	}
	
	/**
	 * The new aggregate is the previous aggregate plus this day's amount; for example, an
	 * aggregate of 1000.00 and an amount of 250.00 give 1250.00, and the absolute totals are
	 * summed the same way. previousSignature links the new count to the last one.
	 */
	public DailyCashCount createNewCashCount() {
		newCashCount = new DailyCashCount();
		newCashCount.shopId = configuration.getShop().shopId;
		newCashCount.periodId = DateUtils.getDateAsStringYYYYMMDD(currentDate);
		newCashCount.setPeriodDate(currentDate);
		newCashCount.setTime(DateUtils.getCurrentTimeWithSeconds());
		newCashCount.setCashCountDate(DateUtils.getCurrentDate());
		newCashCount.total = currentDateInfo.amount;
		newCashCount.aggregateTotal = currentDateInfo.getAggregateAmount().add(currentDateInfo.amount);
		newCashCount.aggregateTotalAbs = currentDateInfo.getAggregateAmountAbs().add(currentDateInfo.amountAbs);
		newCashCount.isHoliday = false;
		newCashCount.sellerId = user.getSellerId();
		newCashCount.previousSignature = currentDateInfo.lastSignature;
		
		return newCashCount;
	}
	
	/**
	 * Must follow createNewCashCount or closeAsHoliday, which set newCashCount; the signature is
	 * stored on it before the insert request.
	 */
	public void saveCurrentCashCount(String signature) {
		newCashCount.signature = signature;
		service.insertDailyCashCount(newCashCount);
	}

	/**
	 * Creates and saves in one step with an empty signature.
	 */
	public void executeCashCount() {
		createNewCashCount();
		saveCurrentCashCount("");
	}

	@Override
	public void onDailyCashCountInserted(int recordId) {
		if (newCashCount != null) {
			newCashCount.recordId = recordId;
		}
		
		//update the arqueo for the current date
		for (DailyCashCount record : records) {
			if (DateUtils.isSameDate(record.getPeriodDate(), newCashCount.getPeriodDate())) {
				record.recordId = newCashCount.recordId;
				record.total = newCashCount.total;
				record.isHoliday = newCashCount.isHoliday;
			}
		}

		if (listener != null)
			listener.onDailyCashCountRecordsLoaded(this.records);
			
		//reload data for the current date
		loadDailyCashCountInfo(currentDate);
	}

	/**
	 * A holiday close stores a zero total and carries the aggregates over unchanged; unlike
	 * createNewCashCount, it sets no time and no previousSignature, and it inserts straight away.
	 * The reply still arrives on onDailyCashCountInserted.
	 */
	public void closeAsHoliday() {
		newCashCount = new DailyCashCount();
		newCashCount.shopId = configuration.getShop().shopId;
		newCashCount.periodId = DateUtils.getDateAsStringYYYYMMDD(currentDate);
		newCashCount.setPeriodDate(currentDate);
		newCashCount.setCashCountDate(DateUtils.getCurrentDate());
		newCashCount.total = BigDecimal.ZERO;
		newCashCount.aggregateTotal = currentDateInfo.getAggregateAmount();
		newCashCount.aggregateTotalAbs = currentDateInfo.getAggregateAmountAbs();
		newCashCount.isHoliday = true;
		newCashCount.sellerId = user.getSellerId();

		service.insertDailyCashCount(newCashCount);
	}
	
// MONTHLY ARQUEO METHODS ////////////////////////////////////////
	
	public void loadMonthlyCashCounts() {
		
		// Both captions come from currentYear2/currentMonth2; the request fetches the whole year.
		if (listener != null)
			listener.onCurrentMonthlyCashCountChanged(String.valueOf(currentYear2), getMonthCaption(currentMonth2, currentYear2));

		service.loadMonthlyCashCounts(configuration.getShop().shopId, currentYear2);
	}


	@Override
	public void onMonthlyCashCountsLoaded(List<MonthlyCashCount> records) {
		//create a new array with all the months of the current year
		monthlyRecords = new ArrayList<>();
		
		// Twelve placeholders for currentYear2; the merge stops at the first month that matches,
		// and records for other years or months are dropped.
		for (int m = 1; m <= 12; m++)
			monthlyRecords.add(getNewMonthlyRecord(currentYear2, m));
		
		//merge the records retrieved from server with the list
		for (MonthlyCashCount record : records) {
			for (MonthlyCashCount monthlyRecord : monthlyRecords) {
				if (record.periodMonth == monthlyRecord.periodMonth && record.periodYear == monthlyRecord.periodYear) {
					monthlyRecord.assign(record);
					break;
				}
			}
		}
		
		if (listener != null)
			listener.onMonthlyCashCountRecordsLoaded(monthlyRecords);
	}
	
	/**
	 * Only the year changes; currentMonth2 stays, so the caption shows the same month in the new
	 * year.
	 */
	public void loadPreviousYear() {
		currentYear2--;
		
		loadMonthlyCashCounts();
	}
	
	public void loadNextYear() {
		currentYear2++;
		
		loadMonthlyCashCounts();
	}
	
	private MonthlyCashCount getNewMonthlyRecord(int year, int month) {
		MonthlyCashCount newRecord = new MonthlyCashCount();
		newRecord.periodYear = year;
		newRecord.periodMonth = month;
		
		return newRecord;
	}
	
    public MonthlyCashCount createNewMonthlyCashCount() {
        newMonthlyCashCount = new MonthlyCashCount();
        newMonthlyCashCount.shopId = configuration.getShop().shopId;
        // Built from the monthly cursor and currentMonthDateInfo, which must already be loaded;
        // the aggregates are summed as in createNewCashCount.
        newMonthlyCashCount.periodId = DateUtils.getMonthAsStringYYYYMM(currentYear2, currentMonth2);
        newMonthlyCashCount.periodMonth = currentMonth2;
        newMonthlyCashCount.periodYear = currentYear2;
        newMonthlyCashCount.setTime(DateUtils.getCurrentTimeWithSeconds());
        newMonthlyCashCount.setCashCountDate(DateUtils.getCurrentDate());
        newMonthlyCashCount.total = currentMonthDateInfo.amount;
        newMonthlyCashCount.aggregateTotal = currentMonthDateInfo.getAggregateAmount().add(currentMonthDateInfo.amount);
        newMonthlyCashCount.aggregateTotalAbs = currentMonthDateInfo.getAggregateAmountAbs().add(currentMonthDateInfo.amountAbs);
        newMonthlyCashCount.sellerId = user.getSellerId();
        newMonthlyCashCount.previousSignature = currentMonthDateInfo.lastSignature;
        
        return newMonthlyCashCount;
    }
    
    public void executeMonthlyCashCount() {
    	createNewMonthlyCashCount();
    	saveCurrentMonthlyCashCount("");
    }
	
    public void saveCurrentMonthlyCashCount(String signature) {
		newMonthlyCashCount.signature = signature;
		service.insertMonthlyCashCount(newMonthlyCashCount);
    }
	
	@Override
	public void onMonthlyCashCountInserted(int recordId) {
		if (newMonthlyCashCount != null) {
			newMonthlyCashCount.recordId = recordId;
		}
		
		//update the arqueo for the current month
		for (MonthlyCashCount record : monthlyRecords) {
			// Matches on both year and month, then republishes the list and reloads the month's
			// info.
			if (record.periodYear == newMonthlyCashCount.periodYear && record.periodMonth == newMonthlyCashCount.periodMonth) {
				record.recordId = newMonthlyCashCount.recordId;
				record.total = newMonthlyCashCount.total;
			}
		}

		if (listener != null)
			listener.onMonthlyCashCountRecordsLoaded(monthlyRecords);

		//reload data for the current month
		loadMonthlyCashCountInfo(currentYear2, currentMonth2);
	}

	
	/**
	 * Only the month is stored: the year argument is used just for the request, while the caption
	 * uses currentYear2. onMonthlyCashCountInserted passes currentYear2, which keeps the two in
	 * step.
	 */
	public void loadMonthlyCashCountInfo(int year, int month) {
		this.currentMonth2 = month;
		
		if (listener != null)
			listener.onCurrentMonthlyCashCountChanged(String.valueOf(currentYear2), getMonthCaption(currentMonth2, currentYear2));
		
		service.getMonthlyCashCountInfo(configuration.getShop().shopId, year, month);
	}
	
	@Override
	public void onMonthlyCashCountInfoLoaded(MonthlyCashCountData monthlyCashCountData) {
		this.currentMonthDateInfo = monthlyCashCountData;
		
		if (listener != null)
			listener.onMonthlyCashCountInfoLoaded(monthlyCashCountData);
	}
	
// YEARLY ARQUEO METHODS ////////////////////////////////////////
	
	public YearlyCashCountData getCurrentYearInfo() {
		return currentYearDateInfo;
	}
	
	public int getYearToClose() {
		return currentYear3;
	}

	public void loadYearlyCashCounts() {
		service.loadYearlyCashCounts(configuration.getShop().shopId);
	}

	@Override
	public void onYearlyCashCountsLoaded(List<YearlyCashCount> records) {
		//create a new list of years, from the first recorded year (or the previous one) up to 10 years beyond
		yearlyRecords = new ArrayList<>();
		
		// Chooses the first year shown. If records exist and the first one is earlier than today's
		// year Y, the list starts at that year; with no records it starts at Y-1; otherwise it
		// starts at Y. Only records.get(0) is examined.
		int currentYear = DateUtils.getCurrentYear();
		
		if (records.size() > 0 && records.get(0).periodYear < currentYear)
			currentYear = records.get(0).periodYear;
		else {
			if (records.size() == 0)
				currentYear--;
		}
		
		// The end year is inclusive. With Y and no records, the years run from Y-1 to Y-1+0+10 =
		// Y+9, giving 11 entries; with two records starting at Y-3, they run from Y-3 to Y+9,
		// giving 13 entries.
		int endYear = currentYear + records.size() + 10; 
		
		for (int i = currentYear; i <= endYear; i++) {
			YearlyCashCount newRecord = new YearlyCashCount();
			newRecord.periodYear = i;
			yearlyRecords.add(newRecord);
		}
		
		//merge the records retrieved from server with the list
		for (YearlyCashCount record : records) {
			for (YearlyCashCount yearlyRecord : yearlyRecords) {
				if (record.periodYear == yearlyRecord.periodYear) {
					yearlyRecord.assign(record);
					break;
				}
			}
		}
		
		if (listener != null)
			listener.onYearlyCashCountRecordsLoaded(yearlyRecords);
	}	
	
	/**
	 * Stores the year that createNewYearlyCashCount and canCloseYear will use.
	 */
	public void loadYearlyCashCountInfo(int year) {
		this.currentYear3 = year;

		if (listener != null)
			listener.onCurrentYearlyCashCountChanged(getYearCaption(year));
		
		service.getYearlyCashCountInfo(configuration.getShop().shopId, year);
	}
	
	@Override
	public void onYearlyCashCountInfoLoaded(YearlyCashCountData yearlyCashCountData) {
		this.currentYearDateInfo = yearlyCashCountData;
		
		if (listener != null)
			listener.onYearlyCashCountInfoLoaded(yearlyCashCountData);
	}
	
	public YearlyCashCount createNewYearlyCashCount() {
		newYearlyCashCount = new YearlyCashCount();
		newYearlyCashCount.shopId = configuration.getShop().shopId;
		// The period id is just the year's digits; the amounts come from currentYearDateInfo,
		// which must already be loaded.
		newYearlyCashCount.periodId = String.valueOf(currentYear3);
		newYearlyCashCount.periodYear = currentYear3;
		newYearlyCashCount.setTime(DateUtils.getCurrentTimeWithSeconds());
		newYearlyCashCount.setCashCountDate(DateUtils.getCurrentDate());
		newYearlyCashCount.total = currentYearDateInfo.amount;
		newYearlyCashCount.aggregateTotal = currentYearDateInfo.getAggregateAmount().add(currentYearDateInfo.amount);
		newYearlyCashCount.aggregateTotalAbs = currentYearDateInfo.getAggregateAmountAbs().add(currentYearDateInfo.amountAbs);
		newYearlyCashCount.sellerId = user.getSellerId();
		newYearlyCashCount.previousSignature = currentYearDateInfo.lastSignature;
		
		return newYearlyCashCount;
	}
    
    public void executeYearlyCashCount() {
    	createNewYearlyCashCount();
    	saveCurrentYearlyCashCount("");
    }
	
    public void saveCurrentYearlyCashCount(String signature) {
		newYearlyCashCount.signature = signature;
		service.insertYearlyCashCount(newYearlyCashCount);
    }
    
	@Override
	public void onYearlyCashCountInserted(int recordId) {
		if (newYearlyCashCount != null) {
			newYearlyCashCount.recordId = recordId;
		}
		
		//update the arqueo for the current year
		for (YearlyCashCount record : yearlyRecords) {
			// Matches on the year alone, then republishes the list and reloads that year's info.
			if (record.periodYear == newYearlyCashCount.periodYear) {
				record.recordId = newYearlyCashCount.recordId;
				record.total = newYearlyCashCount.total;
			}
		}

		if (listener != null)
			listener.onYearlyCashCountRecordsLoaded(yearlyRecords);
			
		//reload data for the current year
		loadYearlyCashCountInfo(currentYear3);
	}	
	
	
// BUSINESS RULES ////////////////////////////////////////////
	
	public boolean canCloseYear() {
		//cannot close current year or future years
		
		int systemYear = DateUtils.getCurrentYear();
		
		// The comparison is strict, so only years before the system year qualify.
		return (systemYear > currentYear3);
	}
	
	public boolean canCloseMonth() {
		//cannot close current month or future months

		int systemYear = DateUtils.getCurrentYear();
		int systemMonth = DateUtils.getCurrentMonth();

		// In month 5 of year Y, month 4 of Y can be closed, month 5 cannot, and any month of Y-1
		// can.
		return (systemYear > currentYear2 || (systemYear == currentYear2 && systemMonth > currentMonth2));
	}
	
	/**
	 * Compares instants strictly, so this is true only once the current moment is later than
	 * currentDate.
	 */
	public boolean canCloseDay() {
		//cannot close current day or future days
		return DateUtils.getCurrentDate().after(currentDate);
	}
	
	
// MISCELANEOUS METHODS

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String exceptionClass) {
		// Only the message is kept; the stack trace, error type and exception class are dropped.
		if (listener != null)
			listener.onException(new Exception(message));
	}

}
