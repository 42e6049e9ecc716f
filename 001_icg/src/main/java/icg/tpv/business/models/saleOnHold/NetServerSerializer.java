/*
 * Static helpers that turn strings received from the server into typed values and entities, and
 * turn entities back into XML strings. The scalar parsers map null or empty input to a default of
 * 0, null, false or zero. The entity readers parse XML with the Simple XML Persister, and the
 * writers call each entity's own serialize method. Each reader and writer reports failure by
 * throwing WsServerException with an operation code, an entity name and a message, so callers deal
 * with one exception type.
 */
package icg.tpv.business.models.saleOnHold;

import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.business.models.configuration.WebServiceParams;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.consumption.Consumption;
import icg.tpv.entities.document.DocumentCountList;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.simpleframework.xml.core.Persister;

public class NetServerSerializer 
{
	/**
	 * Null or empty input gives 0 rather than an error. Other non-numeric text, such as "12a",
	 * still makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getIntFromString(String s)
	{
		if (s == null || s.isEmpty())
			return 0;
		else
			return Integer.parseInt(s);
	}

	/**
	 * Null or empty input gives null, while malformed text makes UUID.fromString throw
	 * IllegalArgumentException.
	 */
	public static UUID getUUIDFromString(String s)
	{
		if (s == null || s.isEmpty())
			return null;
		else
			return UUID.fromString(s);
	}

	public static Date getDateFromString(String s)
	{
		// The accepted format and the handling of null input are both decided by DateUtils.
		return DateUtils.getDateFromYYYYDDMM(s);
	}

	/**
	 * Lowercases with Locale.US so the comparison does not depend on the default locale. "TRUE"
	 * and "True" give true, while "1" or "yes" give false.
	 */
	public static boolean getBooleanFromString(String s)
	{
		if (s == null || s.isEmpty())
			return false;
		else
			return s.toLowerCase(Locale.US).equals("true");
	}

	/**
	 * Never throws: null, empty and unparsable text all give BigDecimal.ZERO. So "12,50", written
	 * with a comma, reads as 0, and a caller cannot tell a bad value from a real zero.
	 */
	public static BigDecimal getBigDecimalFromString(String s)
	{
		if (s == null || s.isEmpty())
			return BigDecimal.ZERO;
		
		try
		{
			return new BigDecimal(s);
		}
		catch (Exception ex)
		{
			return BigDecimal.ZERO;
		}
	}
	
	/**
	 * Reads a LockInfo from XML, using a new Persister on each call. Both empty input and a parse
	 * failure end as a WsServerException whose message starts with "LockInfo:".
	 */
	public static LockInfo getLockInfo(String s) throws WsServerException
	{
		try
		{
			if (s == null || s.isEmpty())
				throw new WsServerException("DeserializeEntityData", "LockInfo", null, "LockInfo: Empty value received");

			Persister persister = new Persister();
			LockInfo lockInfo = persister.read(LockInfo.class, s);
			return lockInfo;
		}
		catch (Exception e)
		{
			throw new WsServerException("DeserializeEntityData", "LockInfo", null, "LockInfo: DeSerialization failed " + e.getMessage());
		}
	}
	
	/**
	 * Same pattern for DocumentList. Persister.read maps the XML onto the annotated entity, and
	 * any mismatch, such as a missing required element, comes out as a WsServerException carrying
	 * the parser's message.
	 */
	public static DocumentList getDocumenList(String s) throws WsServerException
	{
		try
		{
			if (s == null || s.isEmpty())
				throw new WsServerException("DeserializeEntityData", "DocumentList", null, "DocumentList: Empty value received");

			Persister persister = new Persister();
			DocumentList result = persister.read(DocumentList.class, s);
			return result;
		}
		catch (Exception e)
		{
			throw new WsServerException("DeserializeEntityData", "DocumentList", null, "DocumentList: DeSerialization failed " + e.getMessage());
		}
	}

	/**
	 * Reads a DocumentHeaderList with the same empty check and error wrapping as the readers
	 * above.
	 */
	public static DocumentHeaderList getDocumentHeaderList(String s) throws WsServerException
	{
		try
		{
			if (s == null || s.isEmpty())
				throw new WsServerException("DeserializeEntityData", "DocumentHeaderList", null, "DocumentHeaderList: Empty value received");
	
			Persister persister = new Persister();
			DocumentHeaderList result = persister.read(DocumentHeaderList.class, s);
			return result;
		}
		catch (Exception e)
		{
			throw new WsServerException("DeserializeEntityData", "DocumentHeaderList", null, "DocumentHeaderList: DeSerialization failed " + e.getMessage());
		}
	}

	/**
	 * Reads WebServiceParams with the same empty check, and wraps any parse failure under the
	 * WebServiceParams name.
	 */
	public static WebServiceParams getWebServiceParams(String s) throws WsServerException
	{
		try
		{
			if (s == null || s.isEmpty())
				throw new WsServerException("DeserializeEntityData", "WebServiceParams", null, "WebServiceParams: Empty value received");
	
			Persister persister = new Persister();
			WebServiceParams result = persister.read(WebServiceParams.class, s);
			return result;
		}
		catch (Exception e)
		{
			throw new WsServerException("DeserializeEntityData", "WebServiceParams", null, "WebServiceParams: DeSerialization failed " + e.getMessage());
		}
	}

	/**
	 * Reads a CashCount and wraps empty input or parse errors under the CashCount name.
	 */
	public static CashCount getCashCount(String s) throws WsServerException
	{
		try
		{
			if (s == null || s.isEmpty())
				throw new WsServerException("DeserializeEntityData", "CashCount", null, "CashCount: Empty value received");

			Persister persister = new Persister();
			CashCount cashCount = persister.read(CashCount.class, s);
			return cashCount;
		}
		catch (Exception e)
		{
			throw new WsServerException("DeserializeEntityData", "CashCount", null, "CashCount: DeSerialization failed " + e.getMessage());
		}
	}

	/**
	 * Reads a Consumption the same way; failures carry the Consumption name.
	 */
	public static Consumption getConsumption(String s) throws WsServerException
	{
		try
		{
			if (s == null || s.isEmpty())
				throw new WsServerException("DeserializeEntityData", "Consumption", null, "Consumption: Empty value received");

			Persister persister = new Persister();
			Consumption consumption = persister.read(Consumption.class, s);
			return consumption;
		}
		catch (Exception e)
		{
			throw new WsServerException("DeserializeEntityData", "Consumption", null, "Consumption: DeSerialization failed " + e.getMessage());
		}
	}

	///// SERIALIZATION //////
	public static String getXMLFromLoadSalesResponse(LoadSalesResponse loadSalesResponse) throws WsServerException
	{
		// The writers from here on reject a null entity and otherwise return the entity's own
		// serialize output. This one reports the code SerializeEntityData, while every other
		// writer uses SerializeError, so a caller matching on the code must expect both.
		try
		{
			if (loadSalesResponse == null)
				throw new WsServerException("SerializeEntityData", "LoadSalesResponse", null, "Empty object");
			
			// Any exception from serialize is caught below and rethrown as WsServerException with
			// the original message.
			String xmlData = loadSalesResponse.serialize();
			return xmlData;
		}
		catch (Exception ex)
		{
			throw new WsServerException("SerializeEntityData","LoadSalesResponse", null, ex.getMessage());
		}
	}
	
	public static String getXMLFromSaleOnHoldInfo(SaleOnHoldInfo saleOnHoldInfo) throws WsServerException
	{
		// Writes a SaleOnHoldInfo; a null argument or a serialize failure gives SerializeError.
		try
		{
			if (saleOnHoldInfo == null)
				throw new WsServerException("SerializeError", "SaleOnHoldInfo", null, "Empty object");
			
			String xmlData = saleOnHoldInfo.serialize();
			return xmlData;
		}
		catch (Exception ex)
		{
			throw new WsServerException("SerializeError","SaleOnHoldInfo", null, ex.getMessage());
		}
	}
	
	public static String getXMLFromDocumentGuid(DocumentGuid documentGuid) throws WsServerException
	{
		// Writes a DocumentGuid with the same null check and error code.
		try
		{
			if (documentGuid == null)
				throw new WsServerException("SerializeError", "DocumentGuid", null, "Empty object");
	
			String xmlData = documentGuid.serialize();
			return xmlData;
		}
		catch (Exception ex)
		{
			throw new WsServerException("SerializeError","DocumentGuid", null, ex.getMessage());
		}
	}

	public static String getXMLFromTableState(TableState tableState) throws WsServerException
	{
		// Writes a TableState; a null argument is reported before serialize is tried.
		try
		{
			if (tableState == null)
				throw new WsServerException("SerializeError", "TableState", null, "Empty object");
	
			String xmlData = tableState.serialize();
			return xmlData;
		}
		catch (Exception ex)
		{
			throw new WsServerException("SerializeError","TableSate", null, ex.getMessage());
		}
	}

	public static String getXMLFromLockInfo(LockInfo lockInfo) throws WsServerException
	{
		// Writes a LockInfo, the counterpart of getLockInfo above.
		try
		{
			if (lockInfo == null)
				throw new WsServerException("SerializeError", "LockInfo", null, "Empty object");
	
			String xmlData = lockInfo.serialize();
			return xmlData;
		}
		catch (Exception ex)
		{
			throw new WsServerException("SerializeError","LockInfo", null, ex.getMessage());
		}
	}

	public static String getXMLFromRoomElementStateList(RoomElementStateList roomElementStateList) throws WsServerException
	{
		// Writes a RoomElementStateList with the shared null check.
		try
		{
			if (roomElementStateList == null)
				throw new WsServerException("SerializeError", "RoomElementStateList", null, "Empty object");
	
			String xmlData = roomElementStateList.serialize();
			return xmlData;
		}
		catch (Exception ex)
		{
			throw new WsServerException("SerializeError","RoomElementStateList", null, ex.getMessage());
		}
	}

	public static String getXMLFromDocumentCount(DocumentCountList documentCountList) throws WsServerException
	{
		// Takes the whole DocumentCountList and returns its serialized form.
		try
		{
			if (documentCountList == null)
				throw new WsServerException("SerializeError", "DocumentCountList", null, "Empty object");
	
			String xmlData = documentCountList.serialize();
			return xmlData;
		}
		catch (Exception ex)
		{
			throw new WsServerException("SerializeError","DocumentCountList", null, ex.getMessage());
		}
	}
	
	public static String getXMLFromDocumentHeaderList(DocumentHeaderList documentHeaderList) throws WsServerException
	{
		// Writes a DocumentHeaderList, the counterpart of getDocumentHeaderList.
		try
		{
			if (documentHeaderList == null)
				throw new WsServerException("SerializeError", "DocumentHeaderList", null, "Empty object");
	
			String xmlData = documentHeaderList.serialize();
			return xmlData;
		}
		catch (Exception ex)
		{
			throw new WsServerException("SerializeError","DocumentHeaderList", null, ex.getMessage());
		}
	}
	
	public static String getXMLFromCashCount(CashCount cashCount) throws WsServerException
	{
		// Writes a CashCount, the counterpart of getCashCount.
		try
		{
			if (cashCount == null)
				throw new WsServerException("SerializeError", "cashCount", null, "Empty object");
	
			String xmlData = cashCount.serialize();
			return xmlData;
		}
		catch (Exception ex)
		{
			throw new WsServerException("SerializeError","CashCount", null, ex.getMessage());
		}
	}

	public static String getXMLFromLoggedSellersList(LoggedSellersList loggedSellersList) throws WsServerException
	{
		// Writes a LoggedSellersList using the same pattern.
		try
		{
			if (loggedSellersList == null)
				throw new WsServerException("SerializeError", "LoggedSellersList", null, "Empty object");
	
			String xmlData = loggedSellersList.serialize();
			return xmlData;
		}
		catch (Exception ex)
		{
			throw new WsServerException("SerializeError","LoggedSellersList", null, ex.getMessage());
		}
	}

	public static String getXMLFromLogoutResponse(LogoutResponse logoutResponse) throws WsServerException
	{
		// Writes a LogoutResponse using the same pattern.
		try
		{
			if (logoutResponse == null)
				throw new WsServerException("SerializeError", "LogoutResponse", null, "Empty object");
	
			String xmlData = logoutResponse.serialize();
			return xmlData;
		}
		catch (Exception ex)
		{
			throw new WsServerException("SerializeError","LogoutResponse", null, ex.getMessage());
		}
	}
	
}
