/*
 * Shows one seller's schedule of services for one day on a phone, pages between dates, and lets
 * the user edit, delete, change the state or duration of, or replan a service. The injected
 * controller loads data and reports back through listener callbacks such as onServicesLoaded,
 * which redraw the header, week strip and day layout on the UI thread. Two pieces of state steer
 * most actions: selectedService, set while a replan waits for its new time, and the extra popup's
 * visibility, which decides whether the list popup or the day layout supplies the current service.
 * Handler loops reload the day while the user is idle and expire services hourly.
 */
package icg.android.schedule;

import icg.guice.GuiceActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cancellationReasonList.CancellationReasonListActivity;
import icg.android.surfaceConfig.ConfigurationActivity;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MenuPopup;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.hioschedule.OnScheduleContainerListener;
import icg.android.controls.hioschedule.PopupServiceAdapter;
import icg.android.controls.messageBox.MessageBox;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.ConnectionStatusListener;
import icg.tpv.business.models.hioschedule.OnScheduleMobileControllerListener;
import icg.tpv.business.models.hioschedule.ScheduleMobileController;
import icg.android.document.DocumentActivity;
import icg.android.document.MainMenuDocument;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.SellerShifts;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.schedule.Shift;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Hilt entry point that acts as the listener for menus, controller callbacks, connection changes,
 * schedule cells and scroll gestures, so every user or data event arrives here.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class ScheduleMobileActivity extends Hilt_ScheduleMobileActivity implements OnMenuSelectedListener, OnScheduleMobileControllerListener, ConnectionStatusListener, OnScheduleContainerListener, ScheduleScroll.OnMobileScrollListener {

	/**
	 * Injected; onCreate registers this activity as its listener before asking for the first page,
	 * so the first load's callbacks reach the activity.
	 */
	@Inject public ScheduleMobileController controller;
	/**
	 * onCreate gives it a touch listener that consumes every touch, so while it is visible nothing
	 * beneath it gets input.
	 */
	public RelativeLayout layBackgroundDisabled;

	private MessageBox messageBox;
	private ScheduleMobileLayout mobileLayout;
	private DayOfWeekSelector dayOfWeekSelector;
	
	private TextView yearView, monthView; 
	private TextView messageView;
	
	private View serviceView;
	
	private LinearLayout header;
	private ViewFlipper viewFlipper;
	private RelativeLayout layout;
	private SchedulePopup schedulePopup;
	private ScheduleExtraLayoutPopup scheduleExtraLayoutPopup; 
	private ListView servicesPopupListView; 
	private PopupServiceAdapter popupServiceAdapter;
	/**
	 * The cell view that opened the extra services popup; it is handed back to the day layout
	 * after each reload while that popup stays open.
	 */
	private View lastExtraPopupView;

	private MainMenuDocument mainMenu;

	/**
	 * Last loaded list, a copy with every service whose serviceId is null removed.
	 */
	private List<ScheduleService> servicesList;
	/**
	 * Reload loop; refresh() clears it before posting, so at most one reload runnable is pending.
	 */
	private Handler idleRefresh = new Handler();
	/**
	 * Hourly expiry loop; only onDestroy stops it, so it keeps running while the activity is
	 * paused.
	 */
	private Handler idleServiceUpdater = new Handler();
	/**
	 * Delays the flipper page animations by 100 ms after the controller asks for a page change.
	 */
	private Handler idleFlipper = new Handler();
	/**
	 * Non-null only while a service is being replanned and shown in the bottom panel; while set,
	 * taps on cells and popup rows do not change the selection.
	 */
	private ScheduleService selectedService;
	/**
	 * Set on every ACTION_UP; the refresh loop reloads only once 10 s have passed since then.
	 */
	private long lastActivityTime = System.currentTimeMillis();;
	/**
	 * True between ACTION_DOWN and ACTION_UP, so no reload can redraw the page under a finger.
	 */
	private boolean isMoving = false;
	private float lastX, lastY;
	/**
	 * Read from the intent in onNewIntent; when true, finishing or cancelling a replan returns to
	 * DocumentActivity and reports whether the service was planned.
	 */
	private boolean finishAfterPlanBonusService = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_mobile_activity);
		
		mainMenu=(MainMenuDocument)findViewById(R.id.mainMenu);
		mainMenu.setOnMenuSelectedListener(this);
		mainMenu.setUser(user);
		mainMenu.setConfiguration(configuration);
		// Fills the menu with the seller name and POS; onNewIntent repeats these three calls
		// because the user can change after a seller switch.
		mainMenu.initializeScheduleMobile(user.getSellerName(), configuration.getPos());
		messageBox = (MessageBox) findViewById(R.id.messageBox);
		
		ScheduleScroll mobileScroll = (ScheduleScroll) findViewById(R.id.mobile_scroll);
		mobileScroll.setOnScheduleMobileScroll(this);
		
		schedulePopup = (SchedulePopup) findViewById(R.id.SchedulePopup);
		schedulePopup.setOnMenuSelectedListener(this);
		// Popup sizes go through ScreenHelper.getScaled so they keep the same proportion on every
		// screen density.
		schedulePopup.setSize(ScreenHelper.getScaled(470), ScreenHelper.getScaled(700));
		schedulePopup.setConfiguration(configuration);
		
		layBackgroundDisabled = (RelativeLayout) findViewById(R.id.layBackgroundDisabled2);
		layBackgroundDisabled.setOnTouchListener((v, event) -> true);
		
		scheduleExtraLayoutPopup = (ScheduleExtraLayoutPopup) findViewById(R.id.ScheduleExtraLayoutPopup);
		scheduleExtraLayoutPopup.setSize(ScreenHelper.getScaled(600), ScreenHelper.getScaled(1200));
		scheduleExtraLayoutPopup.initialize();
		scheduleExtraLayoutPopup.setParent(this);
		// The list view and adapter are cached here, then fetched again in onExtraServicePressed
		// after setParams.
		servicesPopupListView = scheduleExtraLayoutPopup.getListView();
		popupServiceAdapter = scheduleExtraLayoutPopup.getAdapter();
		
		layout = (RelativeLayout) findViewById(R.id.layout);
		header = (LinearLayout) findViewById(R.id.header);
		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		yearView = (TextView) findViewById(R.id.year);
		monthView = (TextView) findViewById(R.id.month);
		messageView = (TextView) findViewById(R.id.message);
		
		serviceView = findViewById(R.id.service);
		dayOfWeekSelector = (DayOfWeekSelector) findViewById(R.id.dayOfWeekSelector);
		dayOfWeekSelector.setActivity(this);
		dayOfWeekSelector.initializeLayout();
		// The week strip starts on today; onServicesLoaded later moves it to each loaded date.
		dayOfWeekSelector.loadWeeks(DateUtils.getCurrentDate());

		Button replanConfirmButton = (Button) serviceView.findViewById(R.id.replanConfirmButton);
		replanConfirmButton.setBackgroundResource(R.drawable.rounded_rectangle);
		replanConfirmButton.getBackground().setColorFilter(getResources().getColor(R.color.dirty_light_lime), PorterDuff.Mode.SRC_ATOP);
		replanConfirmButton.setText(MsgCloud.getMessage("Accept"));
		
		replanConfirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts from the date of the page on screen, which replanService has already
				// moved to the chosen day.
				final Calendar hioCurrentDate = Calendar.getInstance();
				hioCurrentDate.setTime(controller.getCurrentDate());
				
				// A replan to a past day is refused and the selection cleared, but selectedService
				// and the panel stay, so the user can pick another page and confirm again.
				if(DateUtils.isPreviousDate(hioCurrentDate.getTime())) {
					Toast.makeText(ScheduleMobileActivity.this, MsgCloud.getMessage("ServicePreviousDateDenied"), Toast.LENGTH_SHORT).show();
					setServiceSelected(-1);
					return;
				}
				
				Time startTime;
				
				// The picker opens at the service's current start time or, if it has none, at the
				// current time.
				if (selectedService.startTime != null) {
					startTime = selectedService.startTime;
				}
				else {
					startTime = DateUtils.getCurrentTimeWithoutDate();
				}
				
				hioCurrentDate.set(Calendar.HOUR_OF_DAY, startTime.getHours());
				hioCurrentDate.set(Calendar.MINUTE, startTime.getMinutes());
				
				TimePickerDialog timePicker = new TimePickerDialog(ScheduleMobileActivity.this, new TimePickerDialog.OnTimeSetListener() {
					
					@Override
		            public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
						hioCurrentDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
						hioCurrentDate.set(Calendar.MINUTE, minutes);
		            	Date currentDate = DateUtils.getDateWithoutTime(hioCurrentDate.getTime());
		            	Time newStartTime = new Time(hourOfDay, minutes, 0);
		            	
		            	// Asks the controller whether the new start time collides with other
		            	// services (passing the service's own id); a collision needs an explicit
		            	// confirmation before saving.
		            	boolean isThereServiceForNewTime = controller.hasSeveralServicesPerHour(selectedService, newStartTime, selectedService.serviceId);
		            	if (isThereServiceForNewTime) {
		            		showServiceConflictDialog(currentDate, newStartTime);
		            	}
		            	else {
		            		finishReplaningService(currentDate, newStartTime);
		            	}
		            }
				}, hioCurrentDate.get(Calendar.HOUR_OF_DAY), hioCurrentDate.get(Calendar.MINUTE), true);
				// Cancelling the time picker abandons the whole replan, the same as the panel's
				// cancel button.
				timePicker.setButton(DialogInterface.BUTTON_NEGATIVE, MsgCloud.getMessage("Cancel"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == DialogInterface.BUTTON_NEGATIVE){
							cancelReplaningService();
						}
					}
				});
				
				timePicker.setTitle(MsgCloud.getMessage("SelectAnHour"));
				timePicker.show();
			}
		});

		Button replanCancelButton = (Button) serviceView.findViewById(R.id.replanCancelButton);
		replanCancelButton.setBackgroundResource(R.drawable.rounded_rectangle);
		replanCancelButton.getBackground().setColorFilter(getResources().getColor(R.color.dirty_light_red), PorterDuff.Mode.SRC_ATOP);
		replanCancelButton.setText(MsgCloud.getMessage("Cancel"));

		replanCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelReplaningService();
			}
		});
		
		// Jumps to any date; DatePicker months are 0-based like Calendar, so the values go
		// straight into calendar.set, and the time part is stripped before paging.
		Button datePicker = (Button) findViewById(R.id.dateButton);
		datePicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Calendar docDate = Calendar.getInstance();
				docDate.setTime(controller.getCurrentDate());
				
				DatePickerDialog dateDialog = new DatePickerDialog(ScheduleMobileActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
		            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		                Calendar calendar = Calendar.getInstance();
		                calendar.set(year, month, day);
		                Date date = DateUtils.getDateWithoutTime(calendar.getTime());
		                controller.goToPage(date);
		            }
				}, docDate.get(Calendar.YEAR), docDate.get(Calendar.MONTH), docDate.get(Calendar.DAY_OF_MONTH));
				
				dateDialog.setTitle(MsgCloud.getMessage("SelectDate"));
				dateDialog.show();
			}
		});
		
		Button goToNow = (Button) findViewById(R.id.todayButton);
		Date today = DateUtils.getCurrentDate();
		// The button label is today's day of the month.
		goToNow.setText(DateUtils.getDayNumberAsString(today));
		goToNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				controller.goToCurrentPage();
			}
		});
		
		// Touches on the popup list feed the same gesture tracking as the activity; onTouchEvent
		// returns false, so the list still scrolls and receives clicks.
		servicesPopupListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return ScheduleMobileActivity.this.onTouchEvent(event);
			}
		});

		servicesPopupListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				
				// Row taps are ignored while a replan is in progress; otherwise the row becomes
				// current and, unless its state is 8 or 10 or it has no id, the action popup opens
				// for it.
				if (selectedService == null) {
					popupServiceAdapter.setSelected(pos);
					final ScheduleService service = popupServiceAdapter.getCurrentItem();
					
					if (service.state != 8 && service.serviceId != null && service.state != 10) {
						showSchedulePopup(service.state, "NORMAL", view);
					}
				}
			}
		});
		
		mobileLayout = (ScheduleMobileLayout) findViewById(R.id.scheduleMobileLayout);
		mobileLayout.initialize(controller);
		mobileLayout.setOnScheduleContainerListener(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);

		// hideSelectedService runs once here to collapse the panel and reset the controller's
		// services before the first page loads.
		initializeLayout();
		hideSelectedService();

		controller.setOnScheduleMobileControllerListener(this);
		controller.saveHioScheduleConfiguration(user);
		controller.goToCurrentPage();

		// Expiry runs at once and then hourly; the refresh below asks for a remote load after 15
		// s, but onResume, which always follows onCreate, cancels it and posts a local load after
		// 5 s instead.
		expireServices();
		refresh(15000, false);
	}

	/**
	 * Leaves 60 scaled pixels above the content for the main menu and 20 below, and fixes the
	 * header at 110 scaled pixels.
	 */
	private void initializeLayout() {
		LinearLayout intenalLayout = (LinearLayout) findViewById(R.id.internalLayout); 
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, ScreenHelper.getScaled(60), 0, ScreenHelper.getScaled(20));
		intenalLayout.setLayoutParams(params);

		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		headerParams.height = ScreenHelper.getScaled(110); 
		header.setLayoutParams(headerParams);
	}

	/**
	 * In "ESTATS" mode the popup lists states for the current date and the state argument is
	 * ignored; in any other mode it shows the action menu for that state, with delete offered as
	 * the controller allows.
	 */
	private void showSchedulePopup(int state, String mode, View selectedView) {
		if(mode.equals("ESTATS"))
			schedulePopup.elegirEstats(controller.getCurrentDate());
		else
			schedulePopup.inicialitzar(state, controller.canDeleteService(state), true);

		schedulePopup.setSelectedView(selectedView);
		schedulePopup.setDirection(MenuPopup.Direction.none);
		schedulePopup.centerInScreen();
		schedulePopup.show();
	}

	/**
	 * Reopens DocumentActivity (brought to front if already running) to edit the service by its
	 * id; the schedule seller, date and time extras are sent as zero, and serviceId must be
	 * non-null here.
	 */
	private void editService(ScheduleService service) {
		Intent intent = new Intent(this, DocumentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		intent.putExtra("isScheduleEvent", true);
		intent.putExtra("scheduleSellerId", 0);
		intent.putExtra("scheduleDate", 0L);
		intent.putExtra("scheduleTime", 0L);
		intent.putExtra("customerId", service.customerId);
		intent.putExtra("serviceId", service.serviceId.toString());
		intent.putExtra("isEditingService", true);


		startActivity(intent);
	}

	/**
	 * Finished services cannot be deleted; otherwise the day is reloaded from local data so the
	 * removed service disappears.
	 */
	private void deleteService(ScheduleService service) {
		if (service.state == ServiceState.FINISHED) {
			Toast.makeText(this, MsgCloud.getMessage("CannotDeleteService"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		controller.deleteService(service);
		controller.loadScheduleAndServices(controller.getCurrentDate(), true);
	}
	
	/**
	 * First half of a replan: pick a day here, then a time through the panel's accept button,
	 * which ends in finishReplaningService.
	 */
	private void replanService() {
		final Calendar docDate = Calendar.getInstance();
		docDate.setTime(controller.getCurrentDate());
		
		DatePickerDialog dateDialog = new DatePickerDialog(ScheduleMobileActivity.this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                docDate.set(year, month, day);
                
                if(DateUtils.isPreviousDate(docDate.getTime())) {
					Toast.makeText(ScheduleMobileActivity.this, MsgCloud.getMessage("ServicePreviousDateDenied"), Toast.LENGTH_SHORT).show();
					setServiceSelected(-1);
					return;
				}

                // The service comes from the list popup when it is open, and the popup is then
                // closed so the chosen day page is visible underneath.
                if (scheduleExtraLayoutPopup.isVisible()) {
                	showSelectedService(popupServiceAdapter.getCurrentItem());
                	scheduleExtraLayoutPopup.hide();
                }
                else {
                	showSelectedService(mobileLayout.getCurrentService());
                }
               
                Date date = DateUtils.getDateWithoutTime(docDate.getTime());
                controller.goToPage(date);
            }
		}, docDate.get(Calendar.YEAR), docDate.get(Calendar.MONTH), docDate.get(Calendar.DAY_OF_MONTH));
		
		// Cancelling the date only clears the highlight; no replan has started yet, so
		// selectedService is untouched.
		dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, MsgCloud.getMessage("Cancel"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_NEGATIVE){
					setServiceSelected(-1);
				}
			}
		});

		dateDialog.setTitle(MsgCloud.getMessage("SelectDate"));
		dateDialog.show();
	}
	
	/**
	 * Builds the new times from the picked ones: endTime is start plus duration in milliseconds,
	 * e.g. start 10:30 with duration 45 gives 45 * 60000 ms later, 11:15.
	 */
	private void finishReplaningService(Date date, Time time) {
		selectedService.setStartDate(date);
		selectedService.startTime = time;
		selectedService.endTime = new Time(selectedService.startTime.getTime() + selectedService.duration * 60000L);
		selectedService.isVisible = true;
		
		// A finished service is never moved; a new service is created from the copy instead (see
		// showSelectedService).
		if (selectedService.isACopyToReplan) {
			controller.newService(selectedService);
		}
		else {
			// The controller may turn the service into a new one; only a service that is still not
			// new is sent as a replan.
			selectedService = controller.generateNewServiceIfNeeded(selectedService);
			
			if (!selectedService.isNew) {
				controller.replanService(selectedService);
			}
		}
		
		// Reloads and moves the panel to the next pending service, if the controller has one.
		hideSelectedServiceIfNecessary();
		
		if (finishAfterPlanBonusService) {
			returnToDocumentForBonusPlan(true);
		}
	}
	
	/**
	 * For a pack the pending service is deleted and the next one is offered; otherwise a replan
	 * started from a document reopens that document, and the panel closes.
	 */
	private void cancelReplaningService() {
		if (controller.isPack()) {
			controller.deleteService(selectedService);
			hideSelectedServiceIfNecessary();
		}
		else {
			if (controller.isReplanFromDocument()) {
				editService(selectedService);
			}
			
			hideSelectedService();
		}
		
		if (finishAfterPlanBonusService) {
			returnToDocumentForBonusPlan(false);
		}
	}
	
	private void returnToDocumentForBonusPlan(boolean bonusServicePlanified) {
		Intent intent = new Intent(this, DocumentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("bonusServicePlanified", bonusServicePlanified);

		startActivity(intent);
	}

	/**
	 * The reload comes first so the controller's selection reflects the saved change before the
	 * next pending service is asked for.
	 */
	private void hideSelectedServiceIfNecessary() {
		controller.loadScheduleAndServices(controller.getCurrentDate(), true);
		
		if (!showNextSelectedService()) {
			hideSelectedService();
		}
	}
	
	/**
	 * Confirming saves the replan at the conflicting time; cancelling keeps selectedService and
	 * the panel, so another time can be chosen.
	 */
	private void showServiceConflictDialog(final Date date, final Time time) {
		DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		    	    finishReplaningService(date, time);
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(MsgCloud.getMessage("ServiceConflict")).setPositiveButton(MsgCloud.getMessage("Ok"), confirmListener)
		    .setNegativeButton(MsgCloud.getMessage("Cancel"), confirmListener)
		    .show();
	}
	
	/**
	 * Returns true when the controller still had a service waiting to be placed and it is now
	 * shown in the panel.
	 */
	private boolean showNextSelectedService() {
		ScheduleService service = controller.getCurrentSelectedService();
		
		if (service != null) {
			showSelectedService(service);
			return true;
		}
		else {
			return false;
		}
	}
	
	private void showSelectedService(ScheduleService service) {
		selectedService = service;
		
		// Marks finished services as copies, so finishReplaningService creates a new service
		// rather than moving the finished one.
		selectedService.isACopyToReplan = (service.state == ServiceState.FINISHED);
		
		LinearLayout layout = (LinearLayout)serviceView.findViewById(R.id.layout);
		layout.getBackground().setColorFilter(getResources().getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP);

		TextView productView = (TextView)serviceView.findViewById(R.id.product);
		productView.setText(selectedService.productName);
		productView.setTextColor(getResources().getColor(R.color.white));

		View line = serviceView.findViewById(R.id.line);
		line.setBackgroundColor(getResources().getColor(R.color.white));

		TextView customerView = (TextView)serviceView.findViewById(R.id.customer);
		customerView.setText(selectedService.customerName);
		customerView.setTextColor(getResources().getColor(R.color.white));
		customerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		TextView timeView = (TextView)serviceView.findViewById(R.id.time);
		timeView.setText(MsgCloud.getMessage("IntervalMinutes").replaceFirst("\\{0\\}", String.valueOf(selectedService.duration)));
		timeView.setTextColor(getResources().getColor(R.color.white));
		timeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		
		LinearLayout footerLayout = (LinearLayout) serviceView.findViewById(R.id.footer);
		footerLayout.setVisibility(View.VISIBLE);
		
		// Posted so the view heights are known after layout; the flipper then fills the rest of
		// the screen, e.g. 1920 − menu 100 − header 110 − panel 300 − 20 = 1390 px.
		serviceView.post(new Runnable() {
			
			@Override
			public void run() {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); 
				params.height = ScreenHelper.screenHeight - mainMenu.getHeight() - header.getHeight() - serviceView.getHeight() - ScreenHelper.getScaled(20);
				viewFlipper.setLayoutParams(params);
			}
		});

		serviceView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears both the activity's and the layout's selection, resets the controller's services and
	 * gives the flipper its full height back.
	 */
	private void hideSelectedService() {
		selectedService = null;
		mobileLayout.setSelected(null);
		controller.initializeServices();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); 
		viewFlipper.setLayoutParams(params);
		
		serviceView.setVisibility(View.GONE);
	}
	
	private void expireServices() {
		controller.updateExpiredServices();
		
		idleServiceUpdater.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				expireServices();
			}
		}, 60 * 60 * 1000);
	}
	
	/**
	 * Clears any pending reload before posting, so calling this again restarts the loop instead of
	 * adding a second one.
	 */
	private void refresh(int delay, final boolean fromLocal){
		idleRefresh.removeCallbacksAndMessages(null);
		refreshAuto(delay, fromLocal);
	}
	
	private void refreshAuto(int delay, final boolean fromLocal){
		idleRefresh.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				long idleTime = System.currentTimeMillis() - lastActivityTime;
				
				// Reloads only when no service is highlighted, the user has been idle for 10 s, no
				// finger is down and the list popup is closed; either way the loop is reposted
				// every 10 s with the same fromLocal.
				if (mobileLayout.getCurrentService() == null && idleTime >= 10000 && !isMoving) {
					if (!scheduleExtraLayoutPopup.isVisible()) {
						controller.loadScheduleAndServices(controller.getCurrentDate(), fromLocal);
					}
				}
				
				refresh(10000, fromLocal);
			}
		}, delay);
	}

	/**
	 * A state of -1 changes nothing; the selection is still cleared and the day reloaded.
	 */
	private void changeServiceState(int state) {
		if (state != -1) {
			ScheduleService service = getCurrentServiceItem();
			controller.changeServiceState(service.serviceId, state);
		}
		
		setServiceSelected(-1);
		controller.loadScheduleAndServices(controller.getCurrentDate(), true);
	}
	
	public void reloadSchedule(Date date, boolean fromLocal) {
		controller.loadScheduleAndServices(date, fromLocal);
	}

	public boolean isCompanyClosed(Date date) {
		return controller.isCompanyClosed(date);
	}

	@Override
	public void onResume() {
		super.onResume();
        ConnectionStatus.INSTANCE.setListener(this);

		if (mainMenu != null)
			mainMenu.refreshConnectionDisplay(); 
		
		// Restarts the idle loop, which onPause stops, with a local reload after 5 s.
		refresh(5000, true);
	}
	
	@Override
	public void onPause() {
		idleRefresh.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		idleServiceUpdater.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		mainMenu.setUser(user);
		mainMenu.setConfiguration(configuration);
		mainMenu.initializeScheduleMobile(user.getSellerName(), configuration.getPos());
		
		// Defaults to false, so an intent without the extra clears any earlier bonus flow.
		finishAfterPlanBonusService = intent.getBooleanExtra("finishAfterPlanService", false);
		
		// Loads the service named by "ServiceId" and the list of pack services sent by the caller.
		controller.loadScheduleAndServices(intent.getStringExtra("ServiceId"), intent.getStringArrayListExtra("PackServices"));
	}

	@Override
	public void onMenuSelected(Object sender, int optionId) {
		if (sender == mainMenu) {
			// Options that need the cloud are refused while it is offline; every other option is
			// checked below.
			if (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && mainMenu.isCloudConnectionNeeded(optionId)) {
				Toast.makeText(this.getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
			}
			else if (optionId == MainMenuDocument.SELLER) {
				mainMenu.setItemEnabled(6, false);
				Intent intent = new Intent(ScheduleMobileActivity.this, SellerSelectionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			else if (optionId == MainMenuDocument.CONFIGURATION) {
				Intent intent = new Intent(ScheduleMobileActivity.this, ConfigurationActivity.class);
				// Request 313; onActivityResult reloads the day on return whatever the result.
				this.startActivityForResult(intent, 313);
			}
		}
		else if (sender == schedulePopup) {
			if (schedulePopup.mode.equals("NORMAL")) {
				switch (optionId) {					
					case SchedulePopup.EDIT:
							editService(getCurrentServiceItem());
							setServiceSelected(-1);
						break;
					case SchedulePopup.DELETE:
							deleteService(getCurrentServiceItem());
							setServiceSelected(-1);
						break;
					case SchedulePopup.STATE:
						// The 5 is not used, because the "ESTATS" branch of showSchedulePopup
						// ignores the state.
						showSchedulePopup(5, "ESTATS", null);
						break;
					case SchedulePopup.REPLAN:
						replanService();
						break;
					case SchedulePopup.DURATION:
						// Request 53 opens a numeric keyboard prefilled with the current duration;
						// the result is handled in onActivityResult.
						Intent intent = new Intent(this, keyboardInputActivity.class);
						intent.putExtra("caption", "DURATION");
						intent.putExtra("maxLength", 1000);
						intent.putExtra("defaultValue", getCurrentServiceItem().duration);
		    	    	intent.putExtra("isNumeric", true);
		    	    	startActivityForResult(intent, 53);
						break;				
					default:
						setServiceSelected(-1);
						break;
				}
				
				// Redraws the popup rows so their highlight follows any selection change made
				// above.
				if (scheduleExtraLayoutPopup.isVisible()) {
					popupServiceAdapter.notifyDataSetChanged();					
				}
			}

			else if (schedulePopup.mode.equals("ESTATS")) {
				// A cancellation goes through the reason picker (request 165) only when the shop
				// has reasons; any other state is applied at once.
				boolean showCancellationReasons = 
						(optionId == ServiceState.CANCELED && 
						!controller.getCancellationReasons(configuration.getShop().shopId).isEmpty());
				
				if (showCancellationReasons) {
					Intent intent = new Intent(this, CancellationReasonListActivity.class);
    				intent.putExtra("isConfiguration", false);
    		    	startActivityForResult(intent, 165);
				}
				else {
		    		changeServiceState(optionId);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case 165:
			// The chosen reason is stored as a comment before the state changes; the selection is
			// cleared even if the picker was dismissed.
			if (resultCode == Activity.RESULT_OK) {
				String cancellationReasonName = intent.getStringExtra("cancellationReasonName");
				controller.addComment(getCurrentServiceItem(), cancellationReasonName);
				changeServiceState(ServiceState.CANCELED);
			}

			setServiceSelected(-1);
			break;
		case 313:
			controller.loadScheduleAndServices(controller.getCurrentDate(), true);
			break;
		case 53:
			if (resultCode == Activity.RESULT_OK) {
				final ScheduleService service = getCurrentServiceItem();
				final int duration = service.duration;
				String durationText = intent.getStringExtra("value");
				int newDuration;
				
				// Empty input keeps the old duration; otherwise the text is parsed as whole
				// minutes.
				if (durationText.isEmpty()) {
					newDuration = duration;
				}
				else {
					newDuration = Integer.parseInt(durationText);
				}

    	    	// The new duration is set on the object before the conflict check so the check
    	    	// sees it; cancelling the warning puts the old value back, e.g. 30 → 60 conflicts
    	    	// and cancel restores 30.
    	    	service.duration = newDuration;
    	    	
    	    	boolean hasSeveralServicesPerHour = controller.hasSeveralServicesPerHour(service, service.startTime, service.serviceId);
    	    	
    	    	if (hasSeveralServicesPerHour) {
    	    		final int finalDuration = newDuration;
					
					DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		    		    @Override
		    		    public void onClick(DialogInterface dialog, int which) {
		    		        switch (which){
		    		        case DialogInterface.BUTTON_POSITIVE:
		    		        	controller.changeServiceDuration(service.serviceId, finalDuration);
				    	    	reloadSchedule(controller.getCurrentDate(), true);
		    		            break;

		    		        case DialogInterface.BUTTON_NEGATIVE:
		    		        	service.duration = duration;
		    		            break;
		    		        }
		    		    }
		    		};

		    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    		
		    		String warningMessage = hasSeveralServicesPerHour ? 
		    				MsgCloud.getMessage("ServiceConflict") : MsgCloud.getMessage("OutOfSchedule");
		    		
		    		builder.setMessage(warningMessage).setPositiveButton(MsgCloud.getMessage("Ok"), confirmListener)
		    		    .setNegativeButton(MsgCloud.getMessage("Cancel"), confirmListener)
		    		    .show();
    	    	}
    	    	else {
		    		controller.changeServiceDuration(service.serviceId, newDuration);
    	    		reloadSchedule(controller.getCurrentDate(), true);
    	    	}
			}
		}
	}

	/**
	 * The list popup takes priority: while it is visible its current row is the current service,
	 * otherwise the day layout's.
	 */
	private ScheduleService getCurrentServiceItem() {
		if (scheduleExtraLayoutPopup.isVisible()) {
			return popupServiceAdapter.getCurrentItem();
		} 

		return mobileLayout.getCurrentService();  
	}
	
	/**
	 * The position applies only to the popup; on the day layout the highlight is simply cleared.
	 */
	private void setServiceSelected(int position) {
		if (scheduleExtraLayoutPopup.isVisible()) {
			popupServiceAdapter.setSelected(position);
		}
		else {
			mobileLayout.setSelected(null);
		}
	}

	/**
	 * Returns false so the event is never consumed and the views still handle it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchEventActions(event);
		return false;
	}
	
	@Override
	public void onMotionEvent(MotionEvent event) {
		touchEventActions(event);
	}


	/**
	 * A swipe needs both vertical positions inside the screen, less than 200 px of vertical travel
	 * and more than 100 px horizontally, e.g. down at x=500 and up at x=350 calls onSwipedLeft;
	 * swipes are ignored while the list popup is open.
	 */
	private void touchEventActions(MotionEvent event) {
		float x2, y2;

		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			lastX = event.getX();
			lastY = event.getY();

			isMoving = true;

			break;
		}

		case MotionEvent.ACTION_UP: {
			y2 = event.getY();
			Rect rectScreen = new Rect(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);
			boolean touchInsideScreen = (lastY > rectScreen.top) && (lastY < rectScreen.bottom) && (y2 > rectScreen.top) && (y2 < rectScreen.bottom);
			
			// a mostly horizontal gesture changes the page
			if (touchInsideScreen) {
				if (!scheduleExtraLayoutPopup.isVisible() && Math.abs(lastY - y2) < 200) {
					x2 = event.getX();
					if (lastX < x2 - 100)
						controller.onSwipedRight();
					if (lastX > x2 + 100)
						controller.onSwipedLeft();
				}
			}

			lastActivityTime = System.currentTimeMillis();
			isMoving = false;

			break;
		}
		}
	}
	
	@Override
	public void onServicesLoaded(Date date, List<Shift> shifts, SellerShifts sellerShifts, List<ScheduleService> services) {
		// The controller may call this off the UI thread, so all view work is posted to it; the
		// list is copied before empty services are removed from it.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				List<ScheduleService> modifiableList = new ArrayList<>(services);
				deleteEmptyServices(modifiableList);
				servicesList = modifiableList;
				
				if (schedulePopup.isShown()) {
					schedulePopup.hide();
				}
				
				final Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Calendar months are 0-based, hence +1; the header shows the first three letters
				// of the month in upper case.
				String monthString = DateUtils.getMonthStr(calendar.get(Calendar.MONTH) + 1);
				monthView.setText(monthString.substring(0, 3).toUpperCase());
				yearView.setText(String.valueOf(calendar.get(Calendar.YEAR)));
				
				dayOfWeekSelector.setCurrentDate(date);
				dayOfWeekSelector.loadWeek(date, 3);

				// A closed day is tinted red in the header and keeps the layout visible; an open
				// day is white only when the seller works, and shows the "no services" text only
				// when the list is empty.
				if (controller.isCompanyClosed(date)) {
					layout.setBackgroundColor(getResources().getColor(R.color.image_selection_background));
					header.setBackgroundColor(getResources().getColor(R.color.dirty_transp_red));
					messageView.setVisibility(View.GONE);
					mobileLayout.setVisibility(View.VISIBLE);
				}
				else {
					if (sellerShifts != null) {
						layout.setBackgroundColor(sellerShifts.isWorkingDay ? Color.WHITE : getResources().getColor(R.color.image_selection_background));
					}
					else {
						layout.setBackgroundColor(getResources().getColor(R.color.image_selection_background));
					}

					header.setBackgroundColor(getResources().getColor(R.color.white));
					messageView.setText(MsgCloud.getMessage("WithoutServices"));
					messageView.setVisibility(modifiableList.size() > 0 ? View.GONE : View.VISIBLE);
					mobileLayout.setVisibility(modifiableList.size() > 0 ? View.VISIBLE: View.GONE);
				}

				mobileLayout.setServices(modifiableList);

				// Keeps the popup's anchor cell across reloads so the layout can redraw it while
				// the popup is open.
				if (scheduleExtraLayoutPopup.isVisible()) {
					mobileLayout.setLastExtraPopupView(lastExtraPopupView);
				} else {
					mobileLayout.setLastExtraPopupView(null);
				}
				
				mobileLayout.refresh();
				
				// When the replan came from a document, the panel is not refilled automatically
				// after each load.
				if (!controller.isReplanFromDocument()) {
					showNextSelectedService();
				}
			}
		});
	}

	/**
	 * Steps back after each removal so the element that moved into slot i is checked too, e.g. ids
	 * [null, null, A] loses both nulls.
	 */
	private void deleteEmptyServices(List<ScheduleService> services) {
		for (int i = 0; i < services.size(); i++) {
			if (services.get(i).serviceId == null) {
				services.remove(i);
				i--;
			}
		}
	}
	
	@Override
	public void onServiceLoaded(ScheduleService service) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.addServiceFromDocument(service);
			}
		});
	}

	@Override
	public void onException(Exception ex) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Connection failures reported as "NetworkUnreachable" are dropped silently; any
				// other exception shows its message.
				if ((ex instanceof WsConnectionException) && (((WsConnectionException)ex).getMessageId().equals("NetworkUnreachable"))) {
					return;
				}
				
				Toast.makeText(ScheduleMobileActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onCommentUpdated() {
		controller.loadScheduleAndServices(controller.getCurrentDate(), true);
	}

	/**
	 * Right-in/left-out animates moving forward; onShowPreviousPage uses the mirror pair.
	 */
	@Override
	public void onShowNextPage() {
		idleFlipper.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				viewFlipper.setInAnimation(ScheduleMobileActivity.this, R.anim.right_in);
				viewFlipper.setOutAnimation(ScheduleMobileActivity.this, R.anim.left_out);
				viewFlipper.showNext();	
			}
		}, 100);
	}

	@Override
	public void onShowPreviousPage() {
		idleFlipper.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				viewFlipper.setInAnimation(ScheduleMobileActivity.this, R.anim.left_in);
				viewFlipper.setOutAnimation(ScheduleMobileActivity.this, R.anim.right_out);
				viewFlipper.showPrevious();	
			}
		}, 100);
	}
	
	@Override
	public void onConnectionStatusChanged(boolean isServerOnLine, boolean isCloudServerOnLine) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mainMenu.refreshConnectionDisplay();
			}
		});
	}

	/**
	 * The highlight changes only when no replan is in progress, but the action popup still opens
	 * for services that have an id and whose state is neither 8 nor 10.
	 */
	@Override
	public void onServicePressed(ScheduleService service, View view) {
		if (selectedService == null) {
			mobileLayout.setSelected(service);
		}

		if (service.state != 8 && service.serviceId != null && service.state != 10) {
			showSchedulePopup(service.state, "NORMAL", view);
		}
	}

	@Override
	public void repaintServiceSelected(ScheduleService service, boolean show) {
		mobileLayout.repaintServiceSelected(service, show);
	}

	/**
	 * Opens only when no replan is running and the action popup is closed; the list view and
	 * adapter are fetched again after setParams.
	 */
	@Override
	public void onExtraServicePressed(List<ScheduleService> serviceList, View view) {

		if (selectedService == null && !schedulePopup.isVisible()) {
			popupServiceAdapter.setServices(serviceList);
			scheduleExtraLayoutPopup.setParams();
			servicesPopupListView = scheduleExtraLayoutPopup.getListView();
			popupServiceAdapter = scheduleExtraLayoutPopup.getAdapter();

			lastExtraPopupView = view;

			scheduleExtraLayoutPopup.show();
		}
	}

	@Override
	public void repaintExtraServicesSelected(View view, boolean show) {
		mobileLayout.repaintExtraServicesSelected(view, show);
	}

	@Override
	public void onConnectionConfigChanged() { }
}
