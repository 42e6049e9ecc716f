/*
 * Describes a document numbering series for one point of sale and document type. It holds the
 * series code, allowed number range, current number, resolution number and date, and whether a
 * customer is required. The resolution timestamp travels in XML as codedResolutionDate: prepare
 * fills it before writing, release clears it afterwards, and commit parses it back after reading.
 * Only a full-row Mapper exists, with no key-only delete mapper.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class SerieData
{
	/**
	 * There is no mapperDelete here, unlike the other entities.
	 */
	public static SerieData.Mapper mapper = new SerieData.Mapper();
	
	@Element (required = false)
	private String codedResolutionDate;
	
	@Element
	private int posId = -1;
	
	@Element (required = false)
	private int documentTypeId = -1;
	
	@Element (required = false)
	private String serie = "";

	@Element (required = false)
	private int minNumber = 0;
	
	@Element (required = false)
	private int maxNumber = 0;
	
	/**
	 * The Mapper never reads this field, so an instance built from the database holds 0 until
	 * setNumber is called or XML supplies it.
	 */
	@Element (required = false)
	private int number = 0;

	@Element (required = false)
	private String resolutionNumber = "";
	
	/**
	 * Not serialized directly; it crosses XML only through codedResolutionDate.
	 */
	private Timestamp resolutionDate = null;
	
	@Element (required = false)
	private boolean isCustomerRequired = false;
	
	public int getPosId() 
	{
		return posId;
	}

	public int getDocumentTypeId() 
	{
		return documentTypeId;
	}

	public String getSerie() 
	{
		return serie;
	}

	public int getMinNumber() 
	{
		return minNumber;
	}

	public int getMaxNumber() 
	{
		return maxNumber;
	}

	public int getNumber() 
	{
		return number;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}
	
	public String getResolutionNumber() 
	{
		return resolutionNumber;
	}

	public Timestamp getResolutionDate() 
	{
		return resolutionDate;
	}

	public boolean isCustomerRequired()
	{
		return isCustomerRequired;
	}
	
	@Commit
	public void commit() throws ESerializationError
	{
		// Uses the date-time conversion, keeping the time of day, whereas SellerData converts a
		// date only.
		resolutionDate = XmlDataUtils.getDateTime(codedResolutionDate);
		codedResolutionDate = null;
	}
	
	@Complete
	public void release()
	{
		codedResolutionDate = null;
	}

	@Persist
	public void prepare()
	{
		// Without this call before writing, the XML would carry a stale or null
		// codedResolutionDate.
		codedResolutionDate = XmlDataUtils.getCodedDateTime(resolutionDate);
	}
	
	public static class Mapper implements RecordMapper <SerieData>
	{
		@Override
		public SerieData map(ResultSet resultSet) throws SQLException
		{
			SerieData o = new SerieData();
			o.posId = resultSet.getInt("PosId");
			o.documentTypeId = resultSet.getInt("DocumentTypeId");
			o.serie = resultSet.getString("Serie");
			o.minNumber = resultSet.getInt("MinNumber");
			o.maxNumber = resultSet.getInt("MaxNumber");
			o.resolutionNumber = resultSet.getString("ResolutionNumber");
			o.resolutionDate = resultSet.getTimestamp("ResolutionDate");
			o.isCustomerRequired = resultSet.getBoolean("IsCustomerRequired");
			return o;
		}
	}
}
