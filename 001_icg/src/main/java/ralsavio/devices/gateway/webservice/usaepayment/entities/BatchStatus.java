/*
 * Carries the totals of one batch as fourteen properties, indexed 0 to 13, for ksoap2
 * serialization. Each index has a matching case in getProperty, getPropertyInfo and setProperty,
 * and getPropertyCount returns 14 to cover them all. Counts are int, amounts are double and the
 * remaining fields are strings. getProperty autoboxes the numbers to Integer and Double, the
 * string getters turn null into the empty string, and setProperty expects exactly those boxed
 * types back.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class BatchStatus implements KvmSerializable{

	/**
	 * Numeric fields default to 0 and 0.0 until set, so an unset count or amount cannot be told
	 * apart from a real zero.
	 */
	private int BatchRefNum;
	private String Closed;
	private double CreditsAmount;
	private int CreditsCount;
	private double NetAmount;
	private String Opened;
	private double SalesAmount;
	private int SalesCount;
	private String Scheduled;
	private int Sequence;
	private String Status;
	private int TransactionCount;
	private double VoidsAmount;
	private int VoidsCount;
	
	/**
	 * Indices run from 0 to 13 with no gaps. getProperty, getPropertyInfo and setProperty look up
	 * a field by the same constant, so each constant must name one field in all three. Renumbering
	 * one without the others would pair a value with the wrong name or type.
	 */
	private final int BATCH_REF_NUM = 0;
	private final int CLOSED = 1;
	private final int CREDITS_AMOUNT = 2;
	private final int CREDITS_COUNT = 3;
	private final int NET_AMOUNT = 4;
	private final int OPENED = 5;
	private final int SALES_AMOUNT = 6;
	private final int SALES_COUNT = 7;
	private final int SCHEDULED = 8;
	private final int SEQUENCE = 9;
	private final int STATUS = 10;
	private final int TRANSACTION_COUNT = 11;
	private final int VOIDS_AMOUNT = 12;
	private final int VOIDS_COUNT = 13;

	/**
	 * Setters assign without checks, so negative counts or amounts are stored as given.
	 */
	public void setBatchRefNum(int value){
		BatchRefNum = value;
	}
    public int getBatchRefNum(){
    	return BatchRefNum;
    }
    
	public void setClosed(String value){
		Closed = value;
	}	
    /**
     * Each string getter maps null to the empty string, so serialization never sees null for
     * Closed, Opened, Scheduled or Status.
     */
    public String getClosed(){
    	if (Closed == null)
    		return "";
    	else
    		return Closed;
    }
    
	public void setCreditsAmount(double value){
		CreditsAmount = value;
	}
    public double getCreditsAmount(){
    	return CreditsAmount;
    }
    
	public void setCreditsCount(int value){
		CreditsCount = value;
	}
    public int getCreditsCount(){
    	return CreditsCount;
    }
	public void setNetAmount(double value){
		NetAmount = value;
	}
    public double getNetAmount(){
    	return NetAmount;
    }
	
    public void setOpened(String value){
    	Opened = value;
    }	
    public String getOpened(){
    	if (Opened == null)
    		return "";
    	else
    		return Opened;
    }
    
    public void setSalesAmount(double value){
    	SalesAmount = value;
    }
    public double getSalesAmount(){
       	return SalesAmount;
    }

    public void setSalesCount(int value){
    	SalesCount = value;
    }
	public int getSalesCount(){
		return SalesCount;
	}
    public void setScheduled(String value){
    	Scheduled = value;
    }	
	public String getScheduled(){
    	if (Scheduled == null)
    		return "";
    	else
    		return Scheduled;
    }
    
    public void setSequence(int value){
    	Sequence = value;
    }
    public int getSequence(){
    	return Sequence;
    }
    public void setStatus(String value){
    	Status = value;
    }	
	public String getStatus(){
    	if (Status == null)
    		return "";
    	else
    		return Status;
    }
    
    public void setTransactionCount(int value){
    	TransactionCount = value;
    }
    public int getTransactionCount(){
    	return TransactionCount;
    }
    
    public void setVoidsAmount(double value){
    	VoidsAmount = value;
    }
    public double getVoidsAmount(){
    	return VoidsAmount;
    }
    
    public void setVoidsCount(int value){
    	VoidsCount = value;
    }
    public int getVoidsCount(){
    	return VoidsCount;
    }
		
	@Override
	public Object getProperty(int index) {
		// An index outside 0 to 13 returns null. Ints and doubles are boxed here: for example,
		// SalesCount 3 becomes Integer 3 and NetAmount 12.5 becomes Double 12.5.
		Object value = null;
        switch(index){
	    	case BATCH_REF_NUM: value = getBatchRefNum(); break;
	    	case CLOSED: value = getClosed(); break;
	    	case CREDITS_AMOUNT: value = getCreditsAmount(); break;
	    	case CREDITS_COUNT: value = getCreditsCount(); break;
	    	case NET_AMOUNT: value = getNetAmount(); break;
	    	case OPENED: value = getOpened(); break;
	    	case SALES_AMOUNT: value = getSalesAmount(); break;
	    	case SALES_COUNT: value = getSalesCount(); break;
	    	case SCHEDULED: value = getScheduled(); break;
	    	case SEQUENCE: value = getSequence(); break;
	    	case STATUS: value = getStatus(); break;
	    	case TRANSACTION_COUNT: value = getTransactionCount(); break;
	    	case VOIDS_AMOUNT: value = getVoidsAmount(); break;
	    	case VOIDS_COUNT: value = getVoidsCount(); break;
        }
        return value;
	}

	/**
	 * Returns 14, one more than the highest index VOIDS_COUNT, and must change whenever a property
	 * is added or removed.
	 */
	@Override
	public int getPropertyCount() {
		return 14;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		 // Every known index sets both type and name, and an unknown index leaves info unchanged.
		 switch (index){
	         case BATCH_REF_NUM:
	        	 info.type = PropertyInfo.INTEGER_CLASS;
	             info.name = "BatchRefNum";
	             break;
	         case CLOSED:
	        	 info.type = PropertyInfo.STRING_CLASS;
	             info.name = "Closed";
	             break;
	         case CREDITS_AMOUNT:
             	 // The amount properties use Double.class directly as their type, so indices 2, 4,
             	 // 6 and 12 are declared as Double to match the boxing in getProperty.
             	 info.type = Double.class;
		         info.name = "CreditsAmount";
		         break;             
	         case CREDITS_COUNT:
	        	 info.type = PropertyInfo.INTEGER_CLASS;
	             info.name = "CreditsCount";
	             break;
	         case NET_AMOUNT:
             	 info.type = Double.class;
		         info.name = "NetAmount";        
		         break;  
	         case OPENED:
	        	 info.type = PropertyInfo.STRING_CLASS;
	             info.name = "Opened";
	             break;
	         case SALES_AMOUNT:
             	 info.type = Double.class;
		         info.name = "SalesAmount";
		         break;
	         case SALES_COUNT:
	        	 info.type = PropertyInfo.INTEGER_CLASS;
	             info.name = "SalesCount";
	             break;
	         case SCHEDULED:
	        	 info.type = PropertyInfo.STRING_CLASS;
	             info.name = "Scheduled";
	             break;
	         case SEQUENCE:
	        	 info.type = PropertyInfo.INTEGER_CLASS;
	             info.name = "Sequence";
	             break;
	         case STATUS:
	        	 info.type = PropertyInfo.STRING_CLASS;
	             info.name = "Status";
	             break;
	         case TRANSACTION_COUNT:
	        	 info.type = PropertyInfo.INTEGER_CLASS;
	             info.name = "TransactionCount";
	             break;
	         case VOIDS_AMOUNT:
             	 info.type = Double.class;
		         info.name = "VoidsAmount";
		         break;
	         case VOIDS_COUNT:
	        	 info.type = PropertyInfo.INTEGER_CLASS;
	             info.name = "VoidsCount";
	             break;	             
    	}		
	}

	@Override
	public void setProperty(int index, Object value) {
		// Casts do not convert between boxed types. An Integer 5 given for CREDITS_AMOUNT throws
		// ClassCastException because it is not a Double, and a null for any numeric index throws
		// NullPointerException on unboxing. String indices accept null, which their getters later
		// report as the empty string.
		switch(index){
			case BATCH_REF_NUM: setBatchRefNum(((Integer) value)); break;
				
			case CLOSED: setClosed((String) value); break;
			case CREDITS_AMOUNT: setCreditsAmount(((Double) value)); break;
			case CREDITS_COUNT: setCreditsCount(((Integer) value)); break;
			case NET_AMOUNT: setNetAmount(((Double) value)); break;
			case OPENED: setOpened((String) value); break;
			case SALES_AMOUNT: setSalesAmount(((Double) value)); break;
			case SALES_COUNT: setSalesCount(((Integer) value)); break;
			case SCHEDULED: setScheduled((String) value); break;
			case SEQUENCE: setSequence(((Integer) value)); break;
	    	case STATUS: setStatus((String) value); break;
	    	case TRANSACTION_COUNT: setTransactionCount(((Integer) value)); break;
	    	case VOIDS_AMOUNT: setVoidsAmount(((Double) value)); break;
	    	case VOIDS_COUNT: setVoidsCount(((Integer) value)); break;
        }
	}
}
