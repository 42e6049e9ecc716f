/*
 * Holds the price of one product size within a price list, keyed by priceListId, productId and
 * productSizeId. It also carries an offer price with start and end dates and a second set of offer
 * fields. Each date travels in XML as a coded string. prepare encodes all four dates before
 * writing, release clears the strings afterwards, and commit decodes them after reading. Mapper
 * reads only the base price and first-offer columns, so row-built instances keep defaults for the
 * second offer, the discounts and the buying and got counts.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class PriceData
{
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	/**
	 * All three ids are required XML elements, and together they form the key that DeleteMapper
	 * rebuilds.
	 */
	@Element
	public int priceListId = 0;
	
	@Element
	public int productId = 0;
	
	@Element
	public int productSizeId = 0;
	
	@Element(required=false)
	public BigDecimal price = null;

	/**
	 * java.sql.Date, to match getDate in Mapper, while offerStartDate2 and offerEndDate2 are
	 * java.util.Date. Both kinds pass through the same getDate and getCodedDate helpers.
	 */
	public Date offerStartDate = null;
	
	@Element(required=false)
	private String codedOfferStartDate = null;	
	
	public Date offerEndDate = null;
	
	@Element(required=false)
	private String codedOfferEndDate = null;	
	
	@Element(required=false)
	public BigDecimal offerPrice = null;

	
	public int getPriceListId()
	{
		return priceListId;
	}
	
	public int getProductId()
	{
		return productId;
	}

	public int getProductSizeId()
	{
		return productSizeId;
	}

	public BigDecimal getPrice()
	{
		return price;
	}

	public Date getOfferStartDate()
	{
		return offerStartDate;
	}

	public Date getOfferEndDate()
	{
		return offerEndDate;
	}

	public BigDecimal getOfferPrice()
	{
		return offerPrice;
	}

	/**
	 * Decodes each coded date into its field and nulls the string. The four pairs are independent,
	 * so their order has no effect.
	 */
	@Commit
	public void commit() throws ESerializationError
	{
		offerEndDate2 = XmlDataUtils.getDate(codedOfferEndDate2);
		codedOfferEndDate2 = null;
		offerStartDate2 = XmlDataUtils.getDate(codedOfferStartDate2);
		codedOfferStartDate2 = null;
		this.offerStartDate = XmlDataUtils.getDate(codedOfferStartDate);
		codedOfferStartDate = null;
		this.offerEndDate = XmlDataUtils.getDate(codedOfferEndDate);
		codedOfferEndDate = null;
	}
	
	@Complete
	public void release() 
	{
		codedOfferEndDate2 = null;
		codedOfferStartDate2 = null;
		codedOfferStartDate = null;
		codedOfferEndDate = null;
	}

	@Persist
	public void prepare()
	{
		codedOfferEndDate2 = XmlDataUtils.getCodedDate(offerEndDate2);
		codedOfferStartDate2 = XmlDataUtils.getCodedDate(offerStartDate2);
		this.codedOfferStartDate = XmlDataUtils.getCodedDate(offerStartDate);	
		this.codedOfferEndDate = XmlDataUtils.getCodedDate(offerEndDate);
	}
	
	/**
	 * IntPk1, IntPk2 and IntPk3 map, in that order, to price list, product and size. This matches
	 * the key columns that Mapper reads.
	 */
	public static class DeleteMapper implements RecordMapper<PriceData>
	{
		@Override
		public PriceData map(ResultSet resultSet) throws SQLException
		{		
			PriceData o = new PriceData();
			
			o.priceListId = resultSet.getInt("IntPk1");		
			o.productId = resultSet.getInt("IntPk2");		
			o.productSizeId = resultSet.getInt("IntPk3");		
			
			return o;
		}		
	}	
	
	public static class Mapper implements RecordMapper<PriceData>
	{
		@Override
		public PriceData map(ResultSet resultSet) throws SQLException
		{		
			PriceData o = new PriceData();
						
			o.priceListId = resultSet.getInt("PriceListId");		
			o.productId = resultSet.getInt("ProductId");		
			o.productSizeId = resultSet.getInt("ProductSizeId");		
			// A NULL Price or OfferPrice comes back as null, and so do NULL offer dates read
			// through getDate.
			o.price = resultSet.getBigDecimal("Price");			
			o.offerStartDate = resultSet.getDate("OfferStartDate");	
			o.offerEndDate = resultSet.getDate("OfferEndDate");			
			o.offerPrice = resultSet.getBigDecimal("OfferPrice");			
			
			return o;
		}
	}	

	/**
	 * No column in Mapper feeds these fields. A missing XML element leaves the ints at 0 and the
	 * decimals null.
	 */
	@Element(required=false)
	public int buying;

	@Element(required=false)
	public int buying2;

	@Element(required=false)
	public java.math.BigDecimal discount;

	@Element(required=false)
	public int got;

	@Element(required=false)
	public int got2;

	@Element(required=false)
	public java.math.BigDecimal offerDiscount;

	@Element(required=false)
	public java.math.BigDecimal offerDiscount2;

	public java.util.Date offerEndDate2 = null;

	@Element(required=false)
	private String codedOfferEndDate2 = null;

	@Element(required=false)
	public int offerId;

	@Element(required=false)
	public int offerId2;

	@Element(required=false)
	public java.math.BigDecimal offerPrice2;

	public java.util.Date offerStartDate2 = null;

	@Element(required=false)
	private String codedOfferStartDate2 = null;

	@Element(required=false)
	public int offerType;

	@Element(required=false)
	public int offerType2;
}
