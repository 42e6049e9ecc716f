/*
 * Records one change-log entry as a five-property ksoap2 object: a sync position, the kind and
 * reference of the changed object, when it changed, and the action taken. The constants 0 to 4
 * link each field across getProperty, getPropertyInfo and setProperty, and getPropertyCount
 * returns 5.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SyncLog implements KvmSerializable {
	
	private int SyncPosition;
	private String ObjectName;
	private String RefNum;
	private Date ChangeDate;
	private String Action;
	
	private final int SYNC_POSITION = 0;
	private final int OBJECT_NAME = 1;
	private final int REF_NUM = 2;
	private final int CHANGE_DATE = 3;
	private final int ACTION = 4;
	
	public void setSyncPosition(int syncPosition) {
		this.SyncPosition = syncPosition;
	}
	public int getSyncPosition() {
		return SyncPosition;
	}
	public void setObjectName(String objectName) {
		this.ObjectName = objectName;
	}
	/**
	 * Unlike the other string getters here, this one has no "" fallback, so an unset ObjectName is
	 * returned, and serialized, as null.
	 */
	public String getObjectName() {
		return ObjectName;
	}
	public void setRefNum(String refNum) {
		this.RefNum = refNum;
	}
	public String getRefNum() {
		return RefNum == null ? "" : RefNum;
	}
	public void setChangeDate(Date changeDate) {
		this.ChangeDate = changeDate;
	}
	/**
	 * Returns the stored Date object itself, which is null until set.
	 */
	public Date getChangeDate() {
		return ChangeDate;
	}
	public void setAction(String action) {
		this.Action = action;
	}
	public String getAction() {
		return Action == null ? "" : Action;
	}
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case SYNC_POSITION:
			return getSyncPosition();
		case OBJECT_NAME:
			return getObjectName();
		case REF_NUM:
			return getRefNum();
		case CHANGE_DATE:
			return getChangeDate();
		case ACTION:
			return getAction();
		default:
			break;
		}
		return null;
	}
	@Override
	public int getPropertyCount() {
		return 5;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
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
		// ChangeDate is declared as java.util.Date rather than a PropertyInfo constant, so
		// setProperty expects a Date object at this index, not a string.
		case CHANGE_DATE:
			info.type = Date.class;
			info.name = "ChangeDate";
			break;
		case ACTION:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Action";
			break;
		default:
			break;
		}
	}
	/**
	 * SyncPosition unboxes an Integer and fails on a null value. The other cases accept null:
	 * RefNum and Action are later read back as "", and ObjectName and ChangeDate as null.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case SYNC_POSITION:
			setSyncPosition( (Integer) value );
			break;
		case OBJECT_NAME:
			setObjectName( (String) value );
			break;
		case REF_NUM:
			setRefNum( (String) value );
			break;
		case CHANGE_DATE:
			setChangeDate( (Date) value );
			break;
		case ACTION:
			setAction( (String) value );
			break;
		default:
			break;
		}
	}
}
