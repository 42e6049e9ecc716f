/*
 * Records one change-log entry and maps it to ksoap2 KvmSerializable slots 0 to 4: position,
 * object name, reference number, change date and action. The serializer writes it through
 * getPropertyCount, getPropertyInfo and getProperty, and setProperty fills it using the same
 * slots. Unlike most getters here, getObjectName and getChangeDate pass null through. Those two
 * slots can therefore reach the serializer as null, while RefNum and Action fall back to an empty
 * string.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SyncLog implements KvmSerializable
{
   private int SyncPosition;
   private String ObjectName;
   private String RefNum;
   private Date ChangeDate;
   private String Action; 

   /**
    * Slot numbers; keep them contiguous and in step with the three switches and the count of 5.
    */
   private final int SYNC_POSITION = 0;
   private final int OBJECT_NAME = 1;
   private final int REF_NUM = 2;
   private final int CHANGE_DATE = 3;
   private final int ACTION = 4;
   
   public void setSyncPosition(int syncPosition)
   {
	   this.SyncPosition = syncPosition;
   }
   
   public int getSyncPosition()
   {
	   return this.SyncPosition;
   }
   
   public void setObjectName(String objectName)
   {
	   this.ObjectName = objectName;
   }
   
   public String getObjectName()
   {
	   // Returns null when unset, since there is no empty-string fallback here.
	   return this.ObjectName;
   }
   
   public void setRefNum(String referenceNumber)
   {
	   this.RefNum = referenceNumber;
   }
   
   public String getRefNum()
   {
	   return this.RefNum == null ? "" : this.RefNum;
   }
   
   public void setChangeDate(Date changeDate)
   {
	   this.ChangeDate = changeDate;
   }
   
   public Date getChangeDate()
   {
	   // Returns null when no date has been set.
	   return this.ChangeDate;
   }
   
   public void setAction(String action)
   {
	   this.Action = action;
   }
   
   public String getAction()
   {
	   return this.Action == null ? "" : this.Action;
   }
   
   @Override
   public Object getProperty(int index) 
   {
	  // Stays null for indices outside 0 to 4, and also for slots 1 and 3 when those fields are
	  // unset.
	  Object res = null;
	  
      switch(index)
      {
         case SYNC_POSITION:
         	res = getSyncPosition();
            break;
         case OBJECT_NAME:
            res = getObjectName();
            break;
         case REF_NUM:
            res = getRefNum();
            break;
         case CHANGE_DATE:
             res = getChangeDate();
             break;
         case ACTION:
            res = getAction();
            break;
      }
      
      return res;
   }

   @Override
   public int getPropertyCount()
   {
      return 5;
   }

   @Override
   public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
   {
      switch (index) 
      {
         case SYNC_POSITION:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = "SyncPosition";
             break;
         case OBJECT_NAME:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "ObjectName";
            break;
         case REF_NUM:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "RefNum";
            break;
         case CHANGE_DATE:
            // Typed as java.util.Date rather than with one of the PropertyInfo type constants used
            // by the other slots.
            info.type = Date.class;
            info.name = "ChangeDate";
            break;
         case ACTION:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Action";
            break;
      }
   }

   @Override
   public void setProperty(int index, Object value)
   {
      // SyncPosition needs a non-null Integer because unboxing null fails. ChangeDate takes a Date
      // and the rest take Strings, so other types throw ClassCastException, and unknown indices
      // are ignored.
      switch(index)
      {
         case SYNC_POSITION:
             this.setSyncPosition((Integer) value);
             break;
         case OBJECT_NAME:
             this.setObjectName((String) value);
             break;
         case REF_NUM:
             this.setRefNum((String) value);
             break;
         case CHANGE_DATE:
             this.setChangeDate((Date) value);
             break;
         case ACTION:
             this.setAction((String) value);
             break;
      }
   }
}
