/*
 * Calls a remote scheduling service on behalf of one point-of-sale id. Every method passes the
 * stored URI and tpvId, plus any argument serialized to a string, to one static
 * ShiftResourceClient call. Load methods turn the returned stream into an entity with Simple XML's
 * Persister, set methods parse the body as an int, and delete, update, insert and email methods
 * read no body. A failure while reading or parsing a reply becomes a WsClientException coded
 * "DeserializeServerResponse" that carries only the original message, and a finally block closes
 * the stream on success and on failure. Instances keep no state beyond the two constructor values,
 * so calls need no set order.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentCountList;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.schedule.AbsenceReasonList;
import icg.tpv.entities.schedule.EmployeePlanningFilter;
import icg.tpv.entities.schedule.HistoryProductList;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceFilter;
import icg.tpv.entities.schedule.ScheduleServiceList;
import icg.tpv.entities.schedule.ScheduleServiceSummary;
import icg.tpv.entities.schedule.ScheduleServiceSyncInfo;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.SellerSchedule;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.schedule.SellerScheduleExceptionList;
import icg.tpv.entities.schedule.SellerScheduleList;
import icg.tpv.entities.schedule.ServicesFilter;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.schedule.ShiftExceptionList;
import icg.tpv.entities.schedule.ShiftFilter;
import icg.tpv.entities.schedule.ShiftList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.PosList;
import icg.common.utilities.StringUtils;
import icg.webservice.central.client.resources.ShiftResourceClient;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Each public method makes exactly one ShiftResourceClient call. The trailing integer argument
 * (15, 20 or 30) differs between methods and is passed on unchanged.
 */
public class ShiftRemote {
	 /**
	  * Set only in the constructor and passed as the first two arguments of every resource call,
	  * so an instance always targets the same server and the same tpvId.
	  */
	 private URI url;
	 private String tpvId;
	
	 public ShiftRemote(URI url, String tpvId) {
		 this.url = url;
		 this.tpvId = tpvId;
	 }
	 

	 /**
	  * The filter is serialized as an argument expression, so an ESerializationError is thrown
	  * before any request is made. The XML reply is then mapped onto ShiftList.
	  */
	 public ShiftList loadShifts(ShiftFilter shiftFilter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {

		 ShiftList shifts;
		 ServiceResponseStream responseStream = ShiftResourceClient.loadShifts(this.url, this.tpvId, shiftFilter.serialize(), 30);
		 
		 // Every exception here is caught, including a Persister failure when the XML does not
		 // match ShiftList. The cause object is dropped and only its message survives in the new
		 // WsClientException.
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 shifts = new Persister().read(ShiftList.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 // The null check keeps the finally block from throwing. If the client returned null,
			 // getServiceStream has already failed inside try, and that failure is the one
			 // rethrown as WsClientException.
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 return shifts;
	 }
	 
	 
	 /**
	  * The server answers with an id as text, which is parsed as an int. For example, a body of
	  * "42" returns 42, while "abc" makes parseInt throw NumberFormatException, which reaches the
	  * caller as WsClientException.
	  */
	 public int setShift(ScheduleShift shift) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
			
		 ServiceResponseStream responseStream = ShiftResourceClient.setShift(this.url, this.tpvId, shift.serialize(), 15);
		 
		 try {
			 // The return value is computed first, then the finally block closes the stream before
			 // the method actually returns.
			 return Integer.parseInt(icg.common.utilities.StringUtils.getString(responseStream.getServiceStream()));		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
	 }
	 
	 
	 /**
	  * Sends only the id and reads no reply, so a failure reaches the caller only through the
	  * exceptions ShiftResourceClient.deleteShift declares.
	  */
	 public void deleteShift(int shiftId) throws WsServerException, WsConnectionException  {
		 ShiftResourceClient.deleteShift(this.url, this.tpvId, shiftId, 15);
	 }

	 
	 /**
	  * Same flow and filter type as loadShifts, but the body is mapped onto ShiftExceptionList.
	  */
	 public ShiftExceptionList loadShiftExceptions(ShiftFilter shiftFilter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {

		 ShiftExceptionList shiftExceptionList;
		 ServiceResponseStream responseStream = ShiftResourceClient.loadShiftExceptions(this.url, this.tpvId, shiftFilter.serialize(), 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 shiftExceptionList = new Persister().read(ShiftExceptionList.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 return shiftExceptionList;
	 }
	 
	 
	 /**
	  * Mirrors setShift: it sends the serialized exception and parses the body as an int, and
	  * non-numeric text is wrapped in WsClientException.
	  */
	 public int setShiftException(ShiftException shiftException) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
			
		 ServiceResponseStream	responseStream = ShiftResourceClient.setShiftException(this.url, this.tpvId, shiftException.serialize(), 15);
		 
		 try {
			 return Integer.parseInt(icg.common.utilities.StringUtils.getString(responseStream.getServiceStream()));		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
	 }
	 
	 
	 /**
	  * Like deleteShift, it sends only the id and reads nothing back.
	  */
	 public void deleteShiftException(int shiftExceptionId) throws WsServerException, WsConnectionException  {
		 ShiftResourceClient.deleteShiftException(this.url, this.tpvId, shiftExceptionId, 15);
	 }

	 
	 /**
	  * Takes no filter, so only the stored URI and tpvId decide what is loaded.
	  */
	 public SellerScheduleList loadSellerSchedule() throws WsServerException, WsConnectionException, ESerializationError, WsClientException {

		 SellerScheduleList sellerScheduleList;
		 
		 ServiceResponseStream responseStream = ShiftResourceClient.loadSellerSchedule(this.url, this.tpvId, 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 sellerScheduleList = new Persister().read(SellerScheduleList.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 
		 return sellerScheduleList;
	 }

	
	 /**
	  * Same save pattern as setShift: it returns the integer parsed from the body.
	  */
	 public int setSellerSchedule(SellerSchedule sellerSchedule) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
			
		 ServiceResponseStream	responseStream = ShiftResourceClient.setSellerSchedule(this.url, this.tpvId, sellerSchedule.serialize(), 15);
		 
		 try {
			 return Integer.parseInt(icg.common.utilities.StringUtils.getString(responseStream.getServiceStream()));		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
	 }
	 
	 
	 /**
	  * Sends only the id and reads no reply.
	  */
	 public void deleteSellerSchedule(int sellerScheduleId) throws WsServerException, WsConnectionException  {
		 ShiftResourceClient.deleteSellerSchedule(this.url, this.tpvId, sellerScheduleId, 15);
	 }

	 
	 /**
	  * The reply is mapped onto SellerScheduleExceptionList. This is the same type that
	  * saveEmployeePlanning takes and loadSellerScheduleExceptions returns, so a loaded list can
	  * be edited and sent back.
	  */
	 public SellerScheduleExceptionList loadEmployeePlanning(EmployeePlanningFilter shiftFilter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {

		 SellerScheduleExceptionList shiftExceptionList;
		 ServiceResponseStream responseStream = ShiftResourceClient.loadEmployeePlanning(this.url, this.tpvId, shiftFilter.serialize(), 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 shiftExceptionList = new Persister().read(SellerScheduleExceptionList.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 return shiftExceptionList;
	 }

	
	 /**
	  * Both lists are serialized and sent together, the edited list first and originalState
	  * second, so swapping the arguments changes what the server receives. The reply is read as an
	  * IdentifierList rather than a single int.
	  */
	 public IdentifierList saveEmployeePlanning(SellerScheduleExceptionList sellerScheduleExceptionsList, SellerScheduleExceptionList originalState) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {

		 IdentifierList identifiers;
		 // Either serialize() call can throw ESerializationError. Both run as arguments, so no
		 // request is made if either one fails.
		 ServiceResponseStream responseStream = ShiftResourceClient.saveEmployeePlanning(this.url, this.tpvId, sellerScheduleExceptionsList.serialize(), originalState.serialize(), 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 identifiers = new Persister().read(IdentifierList.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 return identifiers;
	 }

	
	 /**
	  * Counterpart of loadEmployeePlanning without a filter, returning the same list type.
	  */
	 public SellerScheduleExceptionList loadSellerScheduleExceptions() throws WsServerException, WsConnectionException, ESerializationError, WsClientException {

		 SellerScheduleExceptionList sellerScheduleExceptionList;
		 
		 ServiceResponseStream responseStream = ShiftResourceClient.loadSellerScheduleExceptions(this.url, this.tpvId, 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 sellerScheduleExceptionList = new Persister().read(SellerScheduleExceptionList.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 
		 return sellerScheduleExceptionList;
	 }

	 
	 /**
	  * Same save pattern as setShift, applied to a single SellerScheduleException.
	  */
	 public int setSellerScheduleException(SellerScheduleException sellerScheduleException) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
			
		 ServiceResponseStream	responseStream = ShiftResourceClient.setSellerScheduleException(this.url, this.tpvId, sellerScheduleException.serialize(), 15);
		 
		 try {
			 return Integer.parseInt(icg.common.utilities.StringUtils.getString(responseStream.getServiceStream()));		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
	 }
	 
	 
	 public void deleteSellerScheduleException(int sellerScheduleExceptionId) throws WsServerException, WsConnectionException  {
		 ShiftResourceClient.deleteSellerScheduleException(this.url, this.tpvId, sellerScheduleExceptionId, 15);
	 }


	/**
	 * Unlike the other delete methods, it sends a serialized filter instead of an id, so it can
	 * throw ESerializationError before the call. No reply is read.
	 */
	public void deleteEmployeePlanning(EmployeePlanningFilter shiftFilter) throws WsServerException, WsConnectionException, ESerializationError {
		 ShiftResourceClient.deleteEmployeePlanning(this.url, this.tpvId, shiftFilter.serialize(), 30);
	}

	
	/**
	 * Load without arguments whose reply is mapped onto AbsenceReasonList.
	 */
	public AbsenceReasonList loadAbsenceReasons() throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		 AbsenceReasonList absenceReasonList;
		 
		 ServiceResponseStream responseStream = ShiftResourceClient.loadAbsenceReasons(this.url, this.tpvId, 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 absenceReasonList = new Persister().read(AbsenceReasonList.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 
		 return absenceReasonList;
	}


	/**
	 * loadScheduleServices, loadServiceList and loadServices each send a serialized
	 * ScheduleServiceFilter and map the reply onto ScheduleServiceList. They differ only in which
	 * ShiftResourceClient method they call.
	 */
	public ScheduleServiceList loadScheduleServices(ScheduleServiceFilter scheduleServiceFilter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		 ScheduleServiceList scheduleServiceList;
		 
		 ServiceResponseStream responseStream = ShiftResourceClient.loadScheduleServices(this.url, this.tpvId, scheduleServiceFilter.serialize(), 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 scheduleServiceList = new Persister().read(ScheduleServiceList.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 
		 return scheduleServiceList;
	}

	
	/**
	 * Same flow as loadScheduleServices, but through ShiftResourceClient.loadServiceList.
	 */
	public ScheduleServiceList loadServiceList(ScheduleServiceFilter scheduleServiceFilter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		 ScheduleServiceList scheduleServiceList;
		 
		 ServiceResponseStream responseStream = ShiftResourceClient.loadServiceList(this.url, this.tpvId, scheduleServiceFilter.serialize(), 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 scheduleServiceList = new Persister().read(ScheduleServiceList.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			responseStream.close();
		 }
		 
		 return scheduleServiceList;
	}


	/**
	 * Same flow as loadScheduleServices, but through ShiftResourceClient.loadServices.
	 */
	public ScheduleServiceList loadServices(ScheduleServiceFilter scheduleServiceFilter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		 ScheduleServiceList scheduleServiceList;
		 
		 ServiceResponseStream responseStream = ShiftResourceClient.loadServices(this.url, this.tpvId, scheduleServiceFilter.serialize(), 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 scheduleServiceList = new Persister().read(ScheduleServiceList.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 
		 return scheduleServiceList;
	}


	/**
	 * Takes the same filter as the list loads, but maps the body onto a single
	 * ScheduleServiceSummary.
	 */
	public ScheduleServiceSummary loadServicesSummary(ScheduleServiceFilter scheduleServiceFilter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		ScheduleServiceSummary scheduleServiceSummary;
		 
		ServiceResponseStream responseStream = ShiftResourceClient.loadServicesSummary(this.url, this.tpvId, scheduleServiceFilter.serialize(), 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 scheduleServiceSummary = new Persister().read(ScheduleServiceSummary.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 
		 return scheduleServiceSummary;
	}


	/**
	 * A filter, not an id, selects the service. The body must map onto one ScheduleService,
	 * otherwise Persister throws and the call fails with WsClientException.
	 */
	public ScheduleService getService(ScheduleServiceFilter scheduleServiceFilter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		ScheduleService scheduleService;
		 
		ServiceResponseStream responseStream = ShiftResourceClient.getService(this.url, this.tpvId, scheduleServiceFilter.serialize(), 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 scheduleService = new Persister().read(ScheduleService.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 
		 return scheduleService;
	}


	/**
	 * updateService, updateServiceDocument, insertService and deleteService each send the whole
	 * serialized ScheduleService and read no reply. They differ only in the resource method they
	 * call.
	 */
	public void updateService(ScheduleService scheduleService) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		ShiftResourceClient.updateService(this.url, this.tpvId, scheduleService.serialize(), 15);
	}


	public void updateServiceDocument(ScheduleService scheduleService) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		ShiftResourceClient.updateServiceDocument(this.url, this.tpvId, scheduleService.serialize(), 15);
	}


	public void insertService(ScheduleService scheduleService) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		ShiftResourceClient.insertService(this.url, this.tpvId, scheduleService.serialize(), 15);
	}


	public void deleteService(ScheduleService scheduleService) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		ShiftResourceClient.deleteService(this.url, this.tpvId, scheduleService.serialize(), 15);
	}

	
	/**
	 * The three ids go to the resource client as separate arguments, so nothing is serialized
	 * before the call. The reply is mapped onto HistoryProductList.
	 */
	public HistoryProductList loadHistoryProducts(int unitId, int sectionId, int tableId) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		HistoryProductList historyProductList;
		 
		ServiceResponseStream responseStream = ShiftResourceClient.loadHistoryProducts(this.url, this.tpvId, unitId, sectionId, tableId, 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 historyProductList = new Persister().read(HistoryProductList.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 
		 return historyProductList;
	}


	/**
	 * Nothing is serialized here, which is why ESerializationError is not declared. The reply is
	 * mapped onto a single Seller.
	 */
	public Seller loadLastSellerFromService(int sectionId, int tableId) throws WsServerException, WsConnectionException, WsClientException {
		Seller lastSeller;
		 
		ServiceResponseStream responseStream = ShiftResourceClient.loadLastSellerFromService(this.url, this.tpvId, sectionId, tableId, 30);
		 
		 try {
			 InputStream inputStream = responseStream.getServiceStream(); 
			 lastSeller = new Persister().read(Seller.class, inputStream);		        
		 } catch (Exception e) {
			 throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		 } finally {
			 if (responseStream != null)
	            	responseStream.close();
		 }
		 
		 return lastSeller;
	}
	
	
	/**
	 * Reads a DocumentCountList wrapper and returns its list field, so callers get a plain List
	 * instead of the wrapper.
	 */
	public List<DocumentCount> loadServicesBySeller(ServicesFilter servicesFilter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		List<DocumentCount> documentCountList;
		
		ServiceResponseStream responseStream = ShiftResourceClient.loadServicesBySeller(this.url, this.tpvId, servicesFilter.serialize(), 20);
		 
		try {
			InputStream inputStream = responseStream.getServiceStream();
			
			DocumentCountList wrapper = new Persister().read(DocumentCountList.class, inputStream);
			// The returned list is the wrapper's own field reference. The wrapper itself is not
			// kept after this method returns.
			documentCountList = wrapper.list;
		} catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		} finally {
			responseStream.close();
		}
		
		return documentCountList;
	}
	
	
	/**
	 * Wraps the caller's lines in a DocumentLineList because the resource call takes one
	 * serialized document. No reply is read.
	 */
	public void updateServicesWithDeletedLines(List<DocumentLine> deletedLines) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		DocumentLineList documentLineList = new DocumentLineList(deletedLines);
		
		ShiftResourceClient.updateServicesWithDeletedLines(this.url, this.tpvId, documentLineList.serialize(), 15);
	}

	
	/**
	 * Sends a ServicesFilter, the same type loadServicesBySeller uses, and reads no reply.
	 */
	public void updateExpiredServices(ServicesFilter servicesFilter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		ShiftResourceClient.updateExpiredServices(this.url, this.tpvId, servicesFilter.serialize(), 30);
	}


	/**
	 * The version is passed unchanged to the resource call, and the reply is mapped onto
	 * ScheduleServiceSyncInfo.
	 */
	public ScheduleServiceSyncInfo synchronizeServices(long version) throws WsClientException, WsServerException, WsConnectionException {
		ScheduleServiceSyncInfo response;
		
		ServiceResponseStream responseStream = ShiftResourceClient.synchronizeServices(this.url, this.tpvId, version, 20);
		
		try {
			InputStream inputStream = responseStream.getServiceStream();
			response = new Persister().read(ScheduleServiceSyncInfo.class, inputStream);		        
		} catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		} finally {
			responseStream.close();
		}
		
		return response;
	}


	/**
	 * Passes the email string and service id unchanged. Nothing is serialized or read back.
	 */
	public void sendCloudServiceEmail(String email, int serviceId) throws WsServerException, WsConnectionException {
		ShiftResourceClient.sendCloudServiceEmail(this.url, this.tpvId, email, serviceId, 20);
	}



	/**
	 * Like sendCloudServiceEmail, but it sends a serialized ScheduleService and an orderNumber
	 * instead of a service id. Serialization can therefore fail before the request.
	 */
	public void sendCloudServiceEmailWithInsert(String email, ScheduleService scheduleService, int orderNumber) throws WsServerException, WsConnectionException, ESerializationError {
		ShiftResourceClient.sendCloudServiceEmailWithInsert(this.url, this.tpvId, email, scheduleService.serialize(), orderNumber, 20);
	}



	/**
	 * Needs nothing beyond the stored URI and tpvId, and maps the reply onto PosList.
	 */
	public PosList getValidPosListForShift() throws WsServerException, WsConnectionException, WsClientException {
		PosList posList;
		
		ServiceResponseStream responseStream = ShiftResourceClient.getValidPosListForShift(this.url, this.tpvId, 20);
		
		try {
			InputStream inputStream = responseStream.getServiceStream();
			posList = new Persister().read(PosList.class, inputStream);
		} catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		} finally {
			responseStream.close();
		}
		
		return posList;
	}
	
	
}
