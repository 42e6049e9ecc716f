/*
 * Carries a recurring billing setup and maps its six fields to ksoap2 KvmSerializable slots 0 to
 * 5: amount, enabled flag, expiry, next run, runs left and schedule. The serializer reads
 * getPropertyCount, then asks getPropertyInfo for each slot's element name and type and
 * getProperty for its value. Incoming data arrives through setProperty using the same numbering.
 * The numeric and boolean fields are primitives, so they read as 0 or false until set, while
 * string getters replace null with an empty string.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class RecurringBilling implements KvmSerializable 
{
	private double Amount;
	private boolean Enabled;
	private String Expire;
	private String Next;
	private int NumLeft;
	private String Schedule;
	
	/**
	 * Slot numbers must stay contiguous from 0 and agree with every switch and with the count of
	 * 6.
	 */
	private final int AMOUNT = 0;
	private final int ENABLED = 1;
	private final int EXPIRE = 2;
	private final int NEXT = 3;
	private final int NUM_LEFT = 4;
	private final int SCHEDULE = 5;
	
	public void setAmount(double amount)
	{
		this.Amount = amount;
	}
	
	public double getAmount()
	{
		return this.Amount;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.Enabled = enabled;
	}
	
	public boolean isEnabled()
	{
		return this.Enabled;
	}
	
	public void setExpire(String expire)
	{
		this.Expire  = expire;
	}
	
	public String getExpire()
	{
		return this.Expire == null ? "" : this.Expire;
	}
	
	public void setNext(String next)
	{
		this.Next = next;
	}
	
	public String getNext()
	{
		return this.Next == null ? "" : this.Next;
	}
	
	public void setNumLeft(int numLeft)
	{
		this.NumLeft = numLeft;
	}
	
	public int getNumLeft()
	{
		return this.NumLeft;
	}
	
	public void setSchedule(String schedule)
	{
		this.Schedule = schedule;
	}
	
	public String getSchedule()
	{
		return this.Schedule == null ? "" : this.Schedule;
	}
	
	@Override
	public Object getProperty(int index) 
	{
	  // Primitive values are autoboxed into res, and an index outside 0 to 5 leaves res null.
	  Object res = null;
      switch(index) 
      {
         case AMOUNT:
        	res = getAmount();
            break;
         case ENABLED:
             res = isEnabled();
             break;
          case EXPIRE:
              res = getExpire();
              break;
          case NEXT:
              res = getNext();
              break;
          case NUM_LEFT:
              res = getNumLeft();
              break;
          case SCHEDULE:
              res = getSchedule();
              break;
      }
      
      return res;
	}

	@Override
	public int getPropertyCount() 
	{
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
	{
	   switch(index)
       {
          case AMOUNT:
             // Amount is typed with Double.class directly, whereas the other slots use the
             // PropertyInfo type constants.
             info.type = Double.class;
             info.name = "Amount";
             break;
          case ENABLED:
             info.type = PropertyInfo.BOOLEAN_CLASS;
             info.name = "Enabled";
             break;
          case EXPIRE:
              info.type = PropertyInfo.STRING_CLASS;
              info.name = "Expire";
              break;
          case NEXT:
              info.type = PropertyInfo.STRING_CLASS;
              info.name = "Next";
              break;
          case NUM_LEFT:
              info.type = PropertyInfo.INTEGER_CLASS;
              info.name = "NumLeft";
              break;
          case SCHEDULE:
              info.type = PropertyInfo.STRING_CLASS;
              info.name = "Schedule";
              break;
       }
    }
	
	@Override
	public void setProperty(int index, Object value) 
    {
       // Amount needs a Double, Enabled a Boolean and NumLeft an Integer, and a null in any of
       // those fails on unboxing into the primitive setter.
       switch(index) 
       {
       	  case AMOUNT:
             // For example, an Integer 5 here throws ClassCastException because it is not a
             // Double; indices outside 0 to 5 are silently ignored.
             setAmount((Double) value);
             break;
          case ENABLED:
              setEnabled((Boolean) value);
              break;
          case EXPIRE:
              setExpire((String) value);
              break;
          case NEXT:
              setNext((String) value);
              break;
          case NUM_LEFT:
              setNumLeft((Integer) value);
              break;
          case SCHEDULE:
              setSchedule((String) value);
              break;
       }
    }
}
