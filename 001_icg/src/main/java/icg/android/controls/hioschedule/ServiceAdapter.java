/*
 * Shows a list of schedule entries as rows. Each row has a tinted rounded box with product,
 * customer and a start–end time, and an hour marker above the box. Entries with a null serviceId
 * are hour placeholders: they have no box, and only their hour marker can show. The adapter and
 * its callers share currentPosition: setServices resets it to -1, and setSelected stores it and
 * triggers a redraw so getView paints that row in the selection color. getCurrentTimePosition and
 * getFirstServicePosition report list indexes based on the current time and on where the real
 * services start.
 */
package icg.android.controls.hioschedule;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.start.R;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {
	private final Activity context;

	private List<ScheduleService> services;
	/**
	 * -1 means no row is selected; setServices resets it because an old index would point into a
	 * different list.
	 */
	private int currentPosition = -1;
	
	public ServiceAdapter(Activity context) {
		super();
		this.context = context;
	}

	/**
	 * Only the reference is stored, so later changes the caller makes to this list show up on the
	 * next redraw; this must be called before getCount or getItem run.
	 */
	public void setServices(List<ScheduleService> services){
		this.services = services;
		currentPosition = -1;
	}
	
	public List<ScheduleService> getServices(){
		return services; 
	}
	
	public int getCurrentPosition(){
		return currentPosition;
	}
	
	/**
	 * notifyDataSetChanged makes the list rebind its rows, so the old and new selected rows are
	 * both repainted.
	 */
	public void setSelected(int pos){
		currentPosition = pos;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		int serviceColor;
		
		// Rows are recycled: child lookups happen once per inflated view and are kept in the
		// ViewHolder tag, so every property set below must be set on each call or a reused row
		// keeps the previous entry's state.
		if (view == null) {
		
			LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(R.layout.item_service, null);
			viewHolder = new ViewHolder();

			viewHolder.layout = (LinearLayout)view.findViewById(R.id.layout);
			viewHolder.product = (TextView)view.findViewById(R.id.product);
			viewHolder.customer = (TextView)view.findViewById(R.id.customer);
			viewHolder.time = (TextView)view.findViewById(R.id.time);
			viewHolder.timeLayout = (LinearLayout)view.findViewById(R.id.timeLayout);
			viewHolder.hour = (TextView)view.findViewById(R.id.hour);
			viewHolder.timeLine = view.findViewById(R.id.timeLine);
			view.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder) view.getTag();
		
		// The selection color replaces the state color, whatever the entry's state.
		if (position == this.currentPosition)
			serviceColor = context.getResources().getColor(R.color.dirty_light_brown);
		else
			serviceColor = getServiceColor(getItem(position));
		
		// When isNormal is false, a striked layered drawable is loaded and only its layer with id
		// shape is tinted, so the strike layer keeps its own color.
		if (getItem(position).isNormal) {
			viewHolder.layout.setBackgroundResource(R.drawable.rounded_rectangle);
			viewHolder.layout.getBackground().setColorFilter(serviceColor, Mode.SRC_ATOP);
		}
		else {
			LayerDrawable drawable = (LayerDrawable)context.getResources().getDrawable(R.drawable.rounded_striked_rectangle);
			GradientDrawable gradient = (GradientDrawable)drawable.findDrawableByLayerId(R.id.shape);
			gradient.setColorFilter(serviceColor, Mode.SRC_ATOP);
			
			viewHolder.layout.setBackgroundDrawable(drawable);
		}			
		
		viewHolder.product.setText(getItem(position).productName);
		viewHolder.customer.setText(getItem(position).customerName);
		
		String time = DateUtils.getTimeLocalized(getItem(position).startTime) + " - " + DateUtils.getTimeLocalized(getItem(position).endTime);
		viewHolder.time .setText(time);
		
		// The hour label is the two-digit 24-hour start hour, the same "HH" text that showTimeLine
		// compares.
		String hour = DateUtils.getDateAsStringLocalized(getItem(position).startTime, "HH"); //24 Hours
		viewHolder.hour.setText(hour);
		
		// Both branches set both colors, so a recycled row never keeps the current-time highlight.
		if (currentTime(getItem(position))){ //Hour Marker color (currentTime) 
			viewHolder.hour.setTextColor(0xffe46f6f);
			viewHolder.timeLine.setBackgroundColor(0xffe46f6f);
		}
		else {
			viewHolder.hour.setTextColor(0xffC8C8C8);
			viewHolder.timeLine.setBackgroundColor(0xffdcdcdc);
		}
		
		if (showTimeLine(position))
			viewHolder.timeLayout.setVisibility(View.VISIBLE); //Show Hour marker
		else 
			viewHolder.timeLayout.setVisibility(View.GONE); //Hide Hour marker
		 
		if (getItem(position).isVisible)
			viewHolder.layout.setVisibility(View.VISIBLE); //SHOW filtered services
		else
			viewHolder.layout.setVisibility(View.GONE); //Hide filtered services
		
		// The cast assumes the box sits in a LinearLayout; the params are changed in place and set
		// again below so the new margin takes effect.
		LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams(); 
		
		// A real service is always shown, with a top margin of 0 right after a placeholder and 10
		// otherwise.
		if (getItem(position).serviceId != null){ 
			viewHolder.layout.setVisibility(View.VISIBLE); //Show services
			mLayoutParams.topMargin = getTopMargin(position); // manual position
		}
		else{
			// A placeholder followed by a service drops its box entirely (GONE). Otherwise the box
			// stays INVISIBLE, which still takes up space, and the -25 margin pulls it up under
			// the hour marker.
			if (servicesInTimeZone(position)){ //Time Zone followed by a service
				viewHolder.layout.setVisibility(View.GONE); //Hide Service Box
				mLayoutParams.topMargin = 0;
			} else{ //Time Zone with no services
				viewHolder.layout.setVisibility(View.INVISIBLE); //Hide Service Box
				mLayoutParams.topMargin = -25; //Time Zone marker
			}
		}
		viewHolder.layout.setLayoutParams(mLayoutParams);
		
		return view;
	}

	/**
	 * Maps the entry state to a tint. FINISHED splits on isCharged, and any state with no case
	 * falls back to light gray.
	 */
	private int getServiceColor(ScheduleService scheduleService) {
		int serviceColor = 0;
		
		switch (scheduleService.state){
			case ServiceState.PENDING:
				serviceColor = context.getResources().getColor(R.color.dirty_light_blue);
				break;
			case ServiceState.IN_PROGRESS:
				serviceColor = context.getResources().getColor(R.color.dirty_light_yellow);
				break;
			case ServiceState.FINISHED:
				if (scheduleService.isCharged)
					serviceColor = context.getResources().getColor(R.color.dirty_light_green);
				else
					serviceColor = context.getResources().getColor(R.color.dirty_light_lime);
				break;
			case ServiceState.CANCELED:
				serviceColor = context.getResources().getColor(R.color.dirty_light_red);
				break;
			case 5:
				serviceColor = context.getResources().getColor(R.color.light_gray);
				break;
			case 7:
				serviceColor = context.getResources().getColor(R.color.dirty_light_green);
				break;
			case 8:
				serviceColor = context.getResources().getColor(R.color.semitransparent_dirty_light_blue);
				break;
			case 10:
				serviceColor = context.getResources().getColor(R.color.dirty_light_red);
				break;
			
			default: //Service state Unknown, grey
				serviceColor = context.getResources().getColor(R.color.light_gray);
				break;
		}
		
		return serviceColor;
	}
	
	/**
	 * True only for entries dated today when the current time is in [start, start + 60 min). For
	 * example, with start 09:30, 10:15 gives true, while 10:30 gives false because it is not
	 * before 10:30.
	 */
	private boolean currentTime(ScheduleService scheduleService) {
		
		Time startTime = scheduleService.startTime;
		Time hour = DateUtils.getTimeWithoutDate(DateUtils.addMinutesToDate(scheduleService.startTime,60, 0)); //+60min * Hour range
		Time currentTime = DateUtils.getCurrentTimeWithoutDate();
		
		if (DateUtils.isSameDate(DateUtils.getCurrentDate(), scheduleService.getStartDate())) //Only mark current time for Today 
			if ((DateUtils.isBeforeTime(startTime, currentTime) || DateUtils.isSameTime(startTime, currentTime)) 
					&& DateUtils.isBeforeTime(currentTime, hour))
				return true;
		
		return false;
	}
	
	/**
	 * Compares start hours as "HH" strings: a previous row at 09:45 and this row at 09:50 both
	 * give "09", so the marker is hidden, while 10:00 shows it. The first row is compared against
	 * "", so it shows.
	 */
	private boolean showTimeLine(int position){ //Hour marker only when the hour changes from the previous item
		return !DateUtils.getTimeAsString(getItem(position).startTime, "HH").equals(
				(position > 0 ? DateUtils.getTimeAsString(getItem(position - 1 ).startTime, "HH") : ""));
	}
	
	/**
	 * The last row has no successor and returns false.
	 */
	private boolean servicesInTimeZone(int position){
		return (position < getCount() - 1 && getItem(position + 1).serviceId != null); 
	}
	
	/**
	 * Position 0 has no predecessor and gets 10.
	 */
	private int getTopMargin(int position){
		return (position > 0 && getItem(position - 1).serviceId == null ? 0 : 10);
	}
	
	private static class ViewHolder
	{
		LinearLayout layout;
		TextView product;
        TextView customer;
        TextView time;
        LinearLayout timeLayout;
        TextView hour;
        View timeLine;
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public ScheduleService getItem(int position) {
		return services.get(position);
	}
	
	public ScheduleService getCurrentItem() {
		return services.get(currentPosition);
	}
	
	/**
	 * Returns the first entry that currentTime accepts, or 0 when none does, so a result of 0 is
	 * ambiguous.
	 */
	public int getCurrentTimePosition(){
		int index = 0;
		for (ScheduleService item : services) {
			if (currentTime(item)) 
				return index;
			index++;
		}
		return 0;
	}
	
	/**
	 * Returns one index before the first real service so its placeholder is included. For example,
	 * a first service at 3 gives 2, one at 0 gives 0, and none gives 0.
	 */
	public int getFirstServicePosition(){ //Only Services (NOT time zones)
		int index = 0;
		for (ScheduleService item : services) {
			if (item.serviceId != null) 
				return Math.max(index - 1, 0);
			
			index++;
		}
			
		return 0;
	}

	/**
	 * Ids are plain positions, so they change whenever setServices swaps the list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
