/*
 * Holds the fields of one receipt template and exposes them to the ksoap2 serializer through the
 * KvmSerializable slot protocol. The serializer calls getPropertyCount to learn how many slots
 * exist. For each index from 0 to 7 it calls getPropertyInfo for the element name and type and
 * getProperty for the value. Deserializing goes through setProperty with the same indices. Because
 * the index constants tie these four methods together, the count, the constants and every switch
 * must change together, and string getters turn null into an empty string so outgoing string
 * values are never null.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Receipt implements KvmSerializable 
{
    /**
     * Numeric reference that is sent as an integer element; it reads as 0 until set, since Java
     * zeroes int fields.
     */
    private int ReceiptRefNum;
    private String Name;
    private String Subject;
    private String FromEmail;
    private String Target;
    private String ContentType;
    private String TemplateHtml;
    private String TemplateText;
    
    /**
     * Slot numbers shared by getProperty, getPropertyInfo and setProperty; they run from 0 to 7
     * without gaps, which matches the count of 8 returned by getPropertyCount.
     */
    private final int RECEIPT_REF_NUM = 0;
    private final int NAME = 1;
    private final int SUBJECT = 2;
    private final int FROM_EMAIL = 3;
    private final int TARGET = 4;
    private final int CONENT_TYPE = 5;
    private final int TEMPLATE_HTML = 6;
    private final int TEMPLATE_TEXT = 7;
    
    public void setReceiptRefNum(int receiptRefNum)
    {
    	this.ReceiptRefNum = receiptRefNum;
    }
    
    public int getReceiptRefNum()
    {
    	return this.ReceiptRefNum;
    }
    
    public void setName(String name)
    {
    	this.Name = name;
    }
    
    public String getName()
    {
    	// Null maps to an empty string so the serializer receives a value rather than null, while
    	// the stored field itself stays null.
    	return this.Name == null ? "" : this.Name;
    }
    
    public void setSubject(String subject)
    {
    	this.Subject = subject;
    }
    
    public String getSubject()
    {
    	return this.Subject == null ? "" : this.Subject;
    }
    
    public void setFromEmail(String fromEmail)
    {
    	this.FromEmail = fromEmail;
    }
    
    public String getFromEmail()
    {
    	return this.FromEmail == null ? "" : this.FromEmail;
    }
    
    public void setTarget(String target)
    {
    	this.Target = target;
    }
    
    public String getTarget()
    {
    	return this.Target == null ? "" : this.Target;
    }
    
    public void setContentType(String contentType)
    {
    	this.ContentType = contentType;
    }
    
    public String getContentType()
    {
    	return this.ContentType == null ? "" : this.ContentType;
    }
    
    public void setTemplateHtml(String templateHtml)
    {
    	this.TemplateHtml = templateHtml;
    }
    
    public String getTemplateHtml()
    {
    	return this.TemplateHtml == null ? "" : this.TemplateHtml;
    }
    
    public void setTemplateText(String templateText)
    {
    	this.TemplateText = templateText;
    }
    
    public String getTemplateText()
    {
    	return this.TemplateText == null ? "" : TemplateText;
    }
    
    @Override
    public Object getProperty(int index) 
    {
       // The int reference number is autoboxed to Integer, and any index outside 0 to 7 falls
       // through to the null below.
       switch(index) 
       {
          case RECEIPT_REF_NUM:
             return getReceiptRefNum();
          case NAME:
             return getName();
          case SUBJECT:
              return getSubject();
          case FROM_EMAIL:
              return getFromEmail();
          case TARGET:
              return getTarget();
          case CONENT_TYPE:
              return getContentType();
          case TEMPLATE_HTML:
              return getTemplateHtml();
          case TEMPLATE_TEXT:
              return getTemplateText();
       }
       return null;
    }

    @Override
    public int getPropertyCount() 
    {
       // Must equal the number of slots handled in the switches; a larger count would make the
       // serializer get null values and untouched property info for the extra indices.
       return 8;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
    {
       // Fills the caller's PropertyInfo in place and never reads the properties table; an unknown
       // index leaves info unchanged.
       switch(index)
       {
          case RECEIPT_REF_NUM:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = "ReceiptRefNum";
             break;
          case NAME:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "Name";
             break;
          case SUBJECT:
              info.type = PropertyInfo.STRING_CLASS;
              info.name = "Subject";
              break;
          case FROM_EMAIL:
              info.type = PropertyInfo.STRING_CLASS;
              info.name = "FromEmail";
              break;
          case TARGET:
              info.type = PropertyInfo.STRING_CLASS;
              info.name = "Target";
              break;
          case CONENT_TYPE:
              info.type = PropertyInfo.STRING_CLASS;
              info.name = "ContentType";
              break;
          case TEMPLATE_HTML:
              info.type = PropertyInfo.STRING_CLASS;
              // The element name is spelled TemplateHTML rather than the field's TemplateHtml, and
              // this string, not the field name, is what appears on the wire.
              info.name = "TemplateHTML";
              break;
          case TEMPLATE_TEXT:
              info.type = PropertyInfo.STRING_CLASS;
              info.name = "TemplateText";
              break;  
       }
    }

    @Override
    public void setProperty(int index, Object value) 
    {
       // Casts each incoming value to its slot's type; a mismatched type throws
       // ClassCastException, and an index outside 0 to 7 is ignored.
       switch(index) 
       {
       	  case RECEIPT_REF_NUM:
             // An Integer 42 stores 42, but a String "42" is not parsed and throws
             // ClassCastException, and a null fails when unboxed for the int setter.
             setReceiptRefNum((Integer) value);
             break;
          case NAME:
             setName((String) value);
             break;
          case SUBJECT:
              setSubject((String) value);
              break;
          case FROM_EMAIL:
              setFromEmail((String) value);
              break;
          case TARGET:
              setTarget((String) value);
              break;
          case CONENT_TYPE:
              setContentType((String) value);
              break;
          case TEMPLATE_HTML:
              setTemplateHtml((String) value);
              break;
          case TEMPLATE_TEXT:
              setTemplateText((String) value);
              break;
 
       }
    }
    
}
