/*
 * Holds a receipt template record for the ksoap2 SOAP layer as eight fields that the serializer
 * reads and writes by index. getPropertyCount, getPropertyInfo, getProperty and setProperty all
 * share the index constants. For example, index 6 maps in each method to the TemplateHtml field,
 * the element name "TemplateHTML" and a string type. String getters turn an unset field into "",
 * and getProperty passes that on, so a missing value goes out as an empty string rather than null.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Receipt implements KvmSerializable {
	
	private int ReceiptRefNum;
	private String Name;
	private String Subject;
	private String FromEmail;
	private String Target;
	private String ContentType;
	private String TemplateHtml;
	private String TemplateText;
	
	/**
	 * Indexes run from 0 to 7 without gaps, and getPropertyCount returns 8 to match. Adding a
	 * field therefore means a new constant, a higher count and a case in each switch method.
	 */
	private final int RECEIPT_REF_NUM = 0;
	private final int NAME = 1;
	private final int SUBJECT = 2;
	private final int FROM_EMAIL = 3;
	private final int TARGET = 4;
	private final int CONENT_TYPE = 5;
	private final int TEMPLATE_HTML = 6;
	private final int TEMPLATE_TEXT = 7;
	
	public void setReceiptRefNum(int receiptRefNum) {
		this.ReceiptRefNum = receiptRefNum;
	}
	public int getReceiptRefNum() {
		return ReceiptRefNum;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public String getName() {
		return Name == null? "" : Name;
	}
	public void setSubject(String subject) {
		this.Subject = subject;
	}
	public String getSubject() {
		return Subject == null? "" : Subject;
	}
	public void setFromEmail(String fromEmail) {
		this.FromEmail = fromEmail;
	}
	public String getFromEmail() {
		return FromEmail == null? "" : FromEmail;
	}
	public void setTarget(String target) {
		this.Target = target;
	}
	public String getTarget() {
		return Target == null? "" : Target;
	}
	public void setContentType(String contentType) {
		this.ContentType = contentType;
	}
	public String getContentType() {
		return ContentType == null? "" : ContentType;
	}
	public void setTemplateHtml(String templateHtml) {
		this.TemplateHtml = templateHtml;
	}
	public String getTemplateHtml() {
		return TemplateHtml == null? "" : TemplateHtml;
	}
	public void setTemplateText(String templateText) {
		this.TemplateText = templateText;
	}
	public String getTemplateText() {
		return TemplateText == null ? "" : TemplateText;
	}
	
	/**
	 * Reads through the getters, so strings arrive null-safe and the int ReceiptRefNum is boxed to
	 * Integer. An index outside 0 to 7 yields null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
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
		default:
			break;
		}
		return null;
	}
	@Override
	public int getPropertyCount() {
		return 8;
	}
	/**
	 * Element names are set here, not taken from the Java fields, so they may differ in case: the
	 * TemplateHtml field travels as "TemplateHTML".
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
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
			info.name = "TemplateHTML";
			break;
		case TEMPLATE_TEXT:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "TemplateText";
			break;
		default:
			break;
		}
	}
	/**
	 * Casts value to the type that getPropertyInfo declares. A null value for ReceiptRefNum fails
	 * on unboxing, while a null string is stored and later read back as "". Unknown indexes are
	 * ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case RECEIPT_REF_NUM:
			setReceiptRefNum( (Integer)value );
			break;
		case NAME:
			setName( (String)value );
			break;
		case SUBJECT:
			setSubject( (String)value );
			break;
		case FROM_EMAIL:
			setFromEmail( (String)value );
			break;
		case TARGET:
			setTarget( (String)value );
			break;
		case CONENT_TYPE:
			setContentType( (String)value );
			break;
		case TEMPLATE_HTML:
			setTemplateHtml( (String)value );
			break;
		case TEMPLATE_TEXT:
			setTemplateText( (String)value );
			break;
		default:
			break;
		}
	}
}
