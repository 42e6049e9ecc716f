/*
 * Picks a price list id for a sale by trying sources in a fixed order: table or room, then today's
 * shift ranges, possibly overridden by service type, then POS default, then shop default. Each
 * step returns 0 for "none", which lets the next step run. Shift lookup rebuilds the public ranges
 * list from the shift DAO on every call. Most candidates pass through getValidPriceList, which
 * under a retail license swaps an invalid list for its alternative, or for 0.
 */
package icg.tpv.business.models.configuration;

import com.google.inject.Inject;

import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.shop.ServiceTypePriceList;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.shift.DaoShift;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PriceListGetter {
	
	private final IConfiguration configuration;
	private final DaoRoom daoRoom;
	private final DaoShift daoShift;
	private final DaoPrices daoPrices;
	
	/**
	 * Public and replaced on every getPriceListByShift call, so it only reflects the most recent
	 * lookup.
	 */
	public List<ShiftRange> ranges;
	
	@Inject
	public PriceListGetter(IConfiguration configuration, DaoRoom daoRoom, DaoShift daoShift, DaoPrices daoPrices){
		this.configuration=configuration;
		this.daoRoom=daoRoom;
		this.daoShift = daoShift;
		this.daoPrices = daoPrices;
	}
	
	/**
	 * Each fallback runs only while the id is still 0. Example: table has no list, room has 4 → 4
	 * and nothing else runs. If room and table give 0, shift gives 0 and service type 3 maps to 6,
	 * the result is 6. If everything gives 0, the result is 0.
	 */
	public int getPriceList(int roomId, int tableId, int serviceTypeId){
		int priceListId=0;
		
		if (roomId!=0 && tableId!=0)
			priceListId=getPriceListByRoomAndTable(roomId, tableId);
		
		if (priceListId==0) {//get price list by shift
			priceListId = getPriceListByShift();
			if (priceListId == 0){
				priceListId = getPriceListByServiceType(serviceTypeId);
			}else{
	            // Service types 0, 1 and 5 keep the shift's list; any other type overrides it when
	            // it has its own. Example: shift gives 7, type 3 maps to 9 → 9; type 1 → 7.
	            if (!(serviceTypeId == 0 || serviceTypeId == 1 || serviceTypeId == 5)) {
	            	int serviceTypePriceListId = getPriceListByServiceType(serviceTypeId);
	            	if (serviceTypePriceListId != 0)
	            		priceListId = serviceTypePriceListId;
	            }
			}
		}
		if (priceListId==0)
			priceListId=getPriceListByPos();
		
		if (priceListId==0)
			priceListId=getPriceListByShop();
		
		return priceListId;
	}

	
	/**
	 * The table list wins over the room list; any DAO exception makes the result 0, so the caller
	 * falls through to the shift lookup.
	 */
	private int getPriceListByRoomAndTable(int roomId, int tableId) {
		
		int priceListId=0;
		
		try{
			priceListId=daoRoom.getPriceListOfTable(roomId, tableId);
			if (priceListId==0)
				priceListId=daoRoom.getPriceListOfRoom(roomId);
		}
		catch(Exception ex){
			priceListId=0;
		}        
		return priceListId;
	}	
	
	// include methods to calculate who price list to use
	public int getPriceListByShift() {
		loadShiftRangesForToday();
		
		int priceListId = 0;
        Time actualTime = DateUtils.getCurrentTimeWithoutDate();
        
        for (ShiftRange range : ranges) {
            if (range.isInRange(actualTime)) {
            	if (range.priceListId > 0) {
	            	int validPriceListId = getValidPriceList(range.priceListId);
	            	if (validPriceListId > 0) {
		                priceListId = validPriceListId;
		                break;
	            	}
            	}
            }
        }
        return priceListId;
	}
	
    private void loadShiftRangesForToday() {
    	
        ranges = new ArrayList<ShiftRange>();
        Date date = DateUtils.getCurrentDate();
        int day = DateUtils.getDayOfWeek(date);
        
        try {
            List<ShiftException> exceptions = daoShift.getShiftExceptions(configuration.getShop().shopId, date);            
            if (exceptions != null)
                if (exceptions.size() > 0)
                    for (ShiftException exception : exceptions)
                        ranges.add(new ShiftRange(exception.startTime, exception.endTime, exception.priceListId));

            // Example: getDayOfWeek returning 1 asks the DAO for day 0.
            day--; //Scheduler day starts with 0

            List<ScheduleShift> shifts = daoShift.getShiftsbyDayOfWeek(day);
            if (shifts != null)
                if (shifts.size() > 0)
                    for (ScheduleShift shift : shifts)
                        ranges.add(new ShiftRange(shift.startTime, shift.endTime, shift.priceListId));
        }
        catch (Exception ex) {
        }

    }	
    
    private static class ShiftRange {
        private final int startHour;
        private final int startMinute;
        private final int endHour;
        private final int endMinute;
        public int priceListId;
        private final Calendar calendar;

        public ShiftRange(Time startTime, Time endTime, int priceListId)
        {
            // One Calendar per range is reused by the constructor and isInRange, so an instance
            // must not be shared between threads.
            calendar = Calendar.getInstance();
            this.priceListId = priceListId;
            
            //parse the range
            calendar.setTime(startTime);
            startHour = calendar.get(Calendar.HOUR_OF_DAY);
            startMinute = calendar.get(Calendar.MINUTE);
            
            calendar.setTime(endTime);
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
            endMinute = calendar.get(Calendar.MINUTE);
        }

        public boolean isInRange(Time time)
        {
            boolean isInRange = true;
            calendar.setTime(time);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            boolean afterStart = hour > startHour || (hour == startHour && minute >= startMinute);
            boolean beforeEnd = hour < endHour || (hour == endHour && minute <= endMinute);
            // When the end is before the start the range crosses midnight and either side matches.
            // Example: 22:00–02:00 contains 23:30 (after start) and 01:00 (before end), but not
            // 12:00. Both ends are inclusive to the minute, and seconds are ignored.
            if (endHour < startHour || (endHour == startHour && endMinute < startMinute))
                isInRange &= afterStart || beforeEnd;
            else
                isInRange &= afterStart && beforeEnd;

            return isInRange;
        }
    }    
    
    
    public int getPriceListByServiceType(int serviceTypeId) {
    	
    	// Returns for the first entry whose service type matches, after validating its list; no
    	// match gives 0.
    	List<ServiceTypePriceList> priceListByServiceType = configuration.getPosTypeConfiguration().priceListByServiceType;
    	for (ServiceTypePriceList item : priceListByServiceType) {            
            if (serviceTypeId == item.serviceTypeId) {
        		return getValidPriceList(item.priceListId);
            }
        }
    	return 0;
    }
    
    public int getPriceListByPos() {
    	int priceListId = configuration.getPos().defaultPriceListId;
    	return getValidPriceList(priceListId);
    }
    
    public int getPriceListByShop() 
    {
    	int priceListId = configuration.getShop().getDefaultPriceListId();    	
		return getValidPriceList(priceListId);
    }			

    /**
     * Only a retail license checks validity; otherwise any id is returned as is. An invalid list
     * follows its alternative recursively. Example: 5 invalid with alternative 8 valid → 8. An
     * invalid list without an alternative, or an exception from the DAO, gives 0.
     */
    public int getValidPriceList(int priceListId) {
    	
		if (priceListId!=0 && configuration.isRetailLicense()) {
			try {
				PriceList priceList = daoPrices.getPriceList(priceListId);
				if (!priceList.isValid())
					if (priceList.alternativePriceListId != 0)
                		return getValidPriceList(priceList.alternativePriceListId);
					else
						return 0;
			} catch (Exception e) {
				return 0;
			}	
		}
		return priceListId;
    }    
}
