/*
 * Describes a payment mean and moves it between database rows and XML, where the two byte-array
 * images travel as text. Before writing, prepare turns image and bigImage into codedImage and
 * codedBigImage, and release drops those strings once writing completes. After reading, commit
 * decodes them back into the byte arrays and clears the text. Mapper reads only part of the
 * columns, leaving the later fields such as alias and gatewayName at their defaults and bigImage
 * null. DeleteMapper sets only id.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class PaymentMeanData
{
	public static Mapper mapper = new Mapper();	
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	/**
	 * id is the only required element. An absent optional element keeps the initial value below;
	 * for example, visible stays true.
	 */
	@Element
	public int id = 0;
	
	@Element(required=false)
	public String name = "";
	
	@Element(required=false)
	public boolean cash = false;
	
	@Element(required=false)
	public boolean credit = false;
	
	@Element(required=false)
	public boolean customerRequired = false;
	
	@Element(required=false)
	public boolean openCashDrawer = false;
	
	@Element(required=false)
	public boolean visible = true;
	
	@Element(required=false)
	public int roundingType = -1;
	
	@Element(required=false)
	public boolean supportOverPayment = false;

	@Element(required=false)
	public int overPaymentType = -1;	
	
	@Element(required=false)
	public int zDeclarationType = -1;	
	
	@Element(required=false)
	public boolean discontinued = false;
	
	/**
	 * Not an XML element itself; it reaches XML only through codedImage, which prepare and commit
	 * convert.
	 */
	public byte[] image = null;

	@Element(required=false)
	private String codedImage = null;	
	

	@Element(required=false)
	public BigDecimal minimumAmount = BigDecimal.ZERO;
	
	
	public int getId()
	{
		return id;
	}

	public String getName() 
	{
		return name;
	}
	
	public boolean isCash() 
	{
		return cash;
	}	
	
	public boolean isCredit() 
	{
		return credit;
	}	

	
	public boolean isCustomerRequired() 
	{
		return customerRequired;
	}	
	
	public boolean isOpenCashDrawer() 
	{
		return openCashDrawer;
	}
	
	public boolean isVisible() 
	{
		return visible;
	}

	public int getRoundingType()
	{
		return roundingType;
	}
	
	public boolean isSupportOverPayment()
	{
		return supportOverPayment;
	}

	public int getOverPaymentType()
	{
		return overPaymentType;
	}

	public int getZDeclarationType()
	{
		return zDeclarationType;
	}

	public boolean isDiscontinued() 
	{
		return discontinued;
	}
	
	public byte[] getImage()
	{
		return image;
	}
	
	public BigDecimal getMinimumAmount()
	{
		return minimumAmount;
	}
	
	/**
	 * Runs after deserialization. Both coded strings are decoded into byte arrays and then set to
	 * null, so the text copies are not kept next to the bytes.
	 */
	@Commit
	public void commit() throws ESerializationError
	{
		bigImage = XmlDataUtils.getImage(codedBigImage);
		codedBigImage = null;
		this.image = XmlDataUtils.getImage(codedImage);
		codedImage = null;
	}
	
	/**
	 * Runs after serialization has completed and drops the strings that prepare produced. image
	 * and bigImage themselves stay untouched.
	 */
	@Complete
	public void release() 
	{
		codedBigImage = null;
		codedImage = null;
	}

	/**
	 * Runs just before serialization so the coded fields match the current byte arrays. Without
	 * it, the coded fields, which commit and release clear, would be written as absent.
	 */
	@Persist
	public void prepare()
	{
		codedBigImage = XmlDataUtils.getCodedImage(bigImage);
		codedImage = XmlDataUtils.getCodedImage(image);
	}
	
	/**
	 * Builds a key-only instance from a deletion row whose IntPk1 column holds the payment mean
	 * id.
	 */
	public static class DeleteMapper implements RecordMapper<PaymentMeanData>
	{
		@Override
		public PaymentMeanData map(ResultSet resultSet) throws SQLException
		{		
			PaymentMeanData o = new PaymentMeanData();
			o.id = resultSet.getInt("IntPk1");		
			return o;
		}
	}	

	public static class Mapper implements RecordMapper<PaymentMeanData>
	{
		@Override
		public PaymentMeanData map(ResultSet resultSet) throws SQLException
		{		
			PaymentMeanData o = new PaymentMeanData();
						
			o.id = resultSet.getInt("PaymentMeanId");		
			o.name = resultSet.getString("Name");		
			o.cash = resultSet.getBoolean("IsCash");			
			o.credit = resultSet.getBoolean("IsCredit");				
			o.customerRequired = resultSet.getBoolean("IsCustomerRequired");			
			o.openCashDrawer = resultSet.getBoolean("OpenCashDrawer");			
			o.visible = resultSet.getBoolean("IsVisible");			
			o.roundingType = resultSet.getInt("RoundingType");			
			o.supportOverPayment = resultSet.getBoolean("SupportOverPayment");			
			o.overPaymentType = resultSet.getInt("OverPaymentType");			
			o.zDeclarationType = resultSet.getInt("ZDeclarationType");
			// getBigDecimal returns null for a NULL column, which replaces the ZERO default. The
			// boolean and int getters give false and 0 instead.
			o.minimumAmount = resultSet.getBigDecimal("MinimumAmount");			
			o.discontinued = resultSet.getBoolean("IsDiscontinued");
			o.image = resultSet.getBytes("Image");
			
			return o;
		}
	}	

	@Element(required=false)
	public String alias;

	@Element(required=false)
	public int aliasId;

	/**
	 * Paired with codedBigImage in the same way that image is paired with codedImage.
	 */
	public byte[] bigImage = null;

	@Element(required=false)
	private String codedBigImage = null;

	@Element(required=false)
	public int chargeDiscountType;

	@Element(required=false)
	public java.math.BigDecimal chargeDiscountValue;

	@Element(required=false)
	public int expirationDays;

	@Element(required=false)
	public boolean isTaxExcluded;

	@Element(required=false)
	public boolean showOnCustomerScreenTotalization;

	@Element(required=false)
	public boolean showSuggestedTip;

	@Element(required=false)
	public boolean showSuggestedTipsOnCustomerScreen;

	@Element(required=false)
	public boolean showSuggestedTipsOnSelectPaymentMean;

	@Element(required=false)
	public boolean showTipInputOnPrint;

	@Element(required=false)
	public String gatewayName;

	public String getGatewayName() { return gatewayName; }
}
