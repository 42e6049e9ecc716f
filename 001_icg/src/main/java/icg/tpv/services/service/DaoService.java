/*
 * Reads and writes scheduled services in the Service table, joining product size, product,
 * customer, customer type, seller and sale so that each row is mapped by one shared mapper into a
 * ScheduleService. The injected customer DAO supplies missing customer names while rows are mapped
 * and in loadNotifications, and it receives new names after an insert. loadServices can pad its
 * result with empty hourly entries and re-sort them so that a day view shows hour slots. Inserts
 * and updates set the IsSynchronized flag from a forceSync argument, and deletes also record the
 * id in DeletedService unless the caller passes true.
 */
package icg.tpv.services.service;

import com.google.inject.Inject;

import icg.common.datasource.connection.ExecutionPetition;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceFilter;
import icg.tpv.entities.schedule.ServicesFilter;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.DaoBase;
import icg.tpv.services.customer.DaoCustomer;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class DaoService extends DaoBase {
	/**
	 * Used to look up customer names that the join left empty and to register the names of newly
	 * inserted services.
	 */
	private DaoCustomer daoCustomer;
	
	@Inject
	public DaoService(ITransactionManager transactionManager, DaoCustomer daoCustomer) {
		super(transactionManager);
		this.daoCustomer = daoCustomer;
	}
	
	/**
	 * Builds the WHERE clause and the parameter list in step, so each appended condition adds its
	 * values in the same order as its placeholders. Rows in state 9 are excluded, as are rows with
	 * a null date or time. A range is inclusive at both ends, and a sellerId of 0 or less returns
	 * all sellers.
	 */
	public List<ScheduleService> loadServices(int shopId, ScheduleServiceFilter filter) throws ConnectionException {
		List<ScheduleService> services = new ArrayList<>();
		List<Object> paramVector = new ArrayList<>();
		
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT S.ServiceId, S.StartDate, S.StartTime, S.Duration, S.ServiceState, S.SellerId, S.CustomerId, \n");
		sb.append(" P.ProductId, S.ProductSizeId, S.SaleId, S.LineNumber, S.IsInvoiced, SEL.Name AS SellerName, CU.Name AS CustomerName, \n");
		sb.append(" CU.CustomerTypeId AS CustomerTypeId, CT.Color AS CustomerColor, \n");
		sb.append(" P.Name AS ProductName, PS.Name AS Size, SALE.SaleId AS InvoiceId, SALE.IsClosed AS IsCharged, S.IsSaleClosed, \n");
		sb.append(" S.BonusSoldId \n");
		sb.append(" FROM Service S \n");
		sb.append(" INNER JOIN ProductSize PS ON (S.ProductSizeId = PS.ProductSizeId) \n");
		sb.append(" INNER JOIN Product P ON (P.ProductId = PS.ProductId) \n");
		sb.append(" LEFT JOIN Customer CU ON (CU.CustomerId = S.CustomerId) \n");
		sb.append(" LEFT JOIN CustomerType CT ON (CU.CustomerTypeId = CT.CustomerTypeId) \n");
		sb.append(" LEFT JOIN Seller SEL ON (S.SellerId = SEL.SellerId) \n");
		sb.append(" LEFT JOIN Sale SALE ON ( SALE.SaleId = S.SaleId) \n");
		sb.append(" WHERE S.ShopId = ? AND S.ServiceState <> 9 AND S.StartDate IS NOT NULL AND S.StartTime IS NOT NULL");
		
		// The shop id fills the first placeholder; every later add must follow the order in which
		// the placeholders are appended.
		paramVector.add(shopId);
		
		// A null end date selects a single day, e.g. date D gives StartDate = D. A non-null end
		// date E gives StartDate BETWEEN D AND E.
		if(filter.getEndDate()!=null) {
			sb.append(" AND S.StartDate BETWEEN ? AND ? ");
			paramVector.add(filter.getDate());
			paramVector.add(filter.getEndDate());
		}
		else {
			sb.append(" AND S.StartDate = ? ");
			paramVector.add(filter.getDate());
		}
		
		if(filter.sellerId>0) {
			sb.append(" AND S.SellerId = ? ");
			paramVector.add(filter.sellerId);
		}
		
		sb.append(" ORDER BY S.StartDate, S.StartTime");
		
		// Every row goes through getServiceFromResultSet, which may call the customer DAO for each
		// row whose customer name is missing.
		MapperPetition<ScheduleService> petition=getConnection().query(sb.toString(), new RecordMapper<ScheduleService>() {
			@Override
			public ScheduleService map(ResultSet rs) throws SQLException {
				return getServiceFromResultSet(rs);
			}
		}).withParameters(paramVector.toArray());
		
		services = petition.go();
		
		// The separators are added after the query, so they are never sent to the database and
		// never have a serviceId.
		if(filter.addHours)
			addEmptyServicesAsHourSeparators(services, filter);
		
		return services;
	}
	
	/**
	 * Adds 24 placeholder services, with no id and only a date and a whole-hour start time, for
	 * each day from the filter date through the end date. It then re-sorts the whole list in place
	 * so that each separator sits just before the real services of its hour. For example, a
	 * three-day range adds 72 entries.
	 */
	private void addEmptyServicesAsHourSeparators(List<ScheduleService> services, ScheduleServiceFilter filter) {
		ScheduleService emptyService;
		int startHour = 0; //TODO: cargar el parámetro de shop
		int endHour = 24;   //TODO: cargar el parámetro de shop
		List <Date> dates = new ArrayList<>();
		 
		if(filter.getEndDate()!=null) {
			Date aux = filter.getDate();
			// The comparison includes both ends. If the end date is before the start date, no day
			// is added and the sort below still runs.
			while(aux.getTime()<=filter.getEndDate().getTime()) {
				dates.add(aux);
				aux = new Date(DateUtils.addDays(aux, 1).getTime());
			}
		}
		else dates.add(filter.getDate());
		
		TimeZone tz=Calendar.getInstance().getTimeZone();
		
		for(Date date:dates) {
			for(int hour=startHour; hour<endHour; hour++) {
				emptyService=new ScheduleService();
				emptyService.setStartDate(date);
				// Worked example for a zone with a raw offset of +1h (3600000 ms): hour 9 gives
				// 32400000 - 3600000 = 28800000 ms, which is 08:00 UTC and reads as 09:00 on the
				// local clock.
				emptyService.startTime=new Time(hour*3600*1000L - tz.getRawOffset());  //necesitamos la hora efectiva, sin el hourOffset, así ajustamos con el GMT
				services.add(emptyService);
			}
		}
		
		// The comparator reads the date and time of every element without null checks. It relies
		// on the query excluding rows with a null date or time, and on separators always setting
		// both.
		Collections.sort(services, new Comparator<ScheduleService>() {
			@Override
			public int compare(ScheduleService arg0, ScheduleService arg1) {
				if(arg0.getStartDate().getTime()<arg1.getStartDate().getTime())
					return -1;
				if(arg0.getStartDate().getTime()>arg1.getStartDate().getTime())
					return 1;
				
				// The same offset is subtracted on both sides, so the result is the same as
				// comparing the raw millisecond values of the two times.
				if(arg0.startTime.getTime()-tz.getRawOffset() < arg1.startTime.getTime()-tz.getRawOffset())
					return -1;
				if(arg0.startTime.getTime()-tz.getRawOffset() > arg1.startTime.getTime()-tz.getRawOffset())
					return 1;
				
				// A null serviceId marks a separator, which sorts before any real service with the
				// same date and time. Two real services are ordered by UUID so that the order is
				// stable.
				if(arg0.serviceId==null)
					return arg1.serviceId==null? 0: -1;
				else if(arg1.serviceId==null)
					return 1;
				else
					return arg0.serviceId.compareTo(arg1.serviceId);
			}
		});
	}
	
	/**
	 * Lists one customer's services in one shop. The seller condition applies only when sellerId
	 * is positive and bySellerGroup is set. The two branches each end with one date placeholder,
	 * which is filled last.
	 */
	public List<ScheduleService> loadCustomerServices(int shopId, ScheduleServiceFilter filter) throws ConnectionException {
		List<ScheduleService> services = new ArrayList<>();
		List<Object> paramVector = new ArrayList<>();
		
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT S.ServiceId, S.StartDate, S.StartTime, S.Duration, S.ServiceState, S.SellerId, S.CustomerId, \n");
		sb.append(" P.ProductId, S.ProductSizeId, S.SaleId, S.LineNumber, S.IsInvoiced, SEL.Name AS SellerName, CU.Name AS CustomerName, \n");
		sb.append(" P.Name AS ProductName, PS.Name AS Size, SALE.SaleId AS InvoiceId, SALE.IsClosed AS IsCharged, S.IsSaleClosed, \n");
		sb.append(" S.BonusSoldId, CT.CustomerTypeId AS CustomerTypeId, CT.Color AS CustomerColor \n");
		sb.append(" FROM Service S \n");
		sb.append(" INNER JOIN ProductSize PS ON (S.ProductSizeId = PS.ProductSizeId) \n");
		sb.append(" INNER JOIN Product P ON (P.ProductId = PS.ProductId) \n");
		sb.append(" LEFT JOIN Customer CU ON (CU.CustomerId = S.CustomerId)  \n");
		sb.append(" LEFT JOIN CustomerType CT ON (CU.CustomerTypeId = CT.CustomerTypeId)  \n");
		sb.append(" LEFT JOIN Seller SEL ON (S.SellerId = SEL.SellerId) \n");
		sb.append(" LEFT JOIN Sale SALE ON ( SALE.SaleId = S.SaleId) \n");
		sb.append(" WHERE S.ShopId = ? AND S.CustomerId = ?  \n");
		paramVector.add(shopId);
		paramVector.add(filter.customerId);
				
		if (filter.sellerId>0 && filter.bySellerGroup) {
			sb.append(" AND S.SellerId = ? \n");
			paramVector.add(filter.sellerId);
		}
		
		// Canceled view: rows in state 4 or 5 on any date, or rows in a state below 3 whose date
		// is before the filter date. Newest dates come first.
		if (filter.onlyCanceled) {
			sb.append(" AND ( ");
			sb.append("(S.ServiceState IN (4,5)) OR ( ");
			sb.append(" (S.ServiceState < 3) AND ");
			sb.append("(S.StartDate < ?) ");
			sb.append(") ");
			sb.append(")\n");
			
			sb.append(" ORDER BY S.StartDate DESC, S.StartTime ASC");
		}
		else {
			// Pending view: rows from the filter date onward in state 1 or 2, or in state 3 with
			// both the sale and the service not closed. Because SALE is a LEFT JOIN, a state-3 row
			// with no sale has a NULL IsClosed and is left out.
			sb.append(" AND ( S.StartDate >= ?) ");
			sb.append(" AND ( S.ServiceState IN (1,2) ");
			sb.append(" OR (S.ServiceState =3 AND SALE.IsClosed = false AND S.IsSaleClosed = false ) ) "); 
			sb.append(" \n");
			
			sb.append(" ORDER BY S.StartDate ASC, S.StartTime ASC ");
		}
		
		// Added after the optional seller id because in both branches the date placeholder comes
		// after the seller condition.
		paramVector.add(filter.getDate());
		
		MapperPetition<ScheduleService> petition=getConnection().query(sb.toString(), new RecordMapper<ScheduleService>() {
			@Override
			public ScheduleService map(ResultSet rs) throws SQLException {
				return getServiceFromResultSet(rs);
			}
		}).withParameters(paramVector.toArray());
		
		services = petition.go();
		return services;
	}
	
	/**
	 * Returns the first mapped row, or null when no Service row has that id.
	 */
	public ScheduleService getService(UUID serviceId) throws ConnectionException {
		ScheduleService service;
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT S.ServiceID, S.StartDate, S.StartTime, S.Duration, S.ServiceState, S.SellerId, S.CustomerId, \n");
		sb.append(" P.ProductId, S.ProductSizeId, S.SaleId, S.LineNumber, S.IsInvoiced, SEL.Name AS SellerName, CU.Name AS CustomerName, \n");
		sb.append(" P.Name AS ProductName, PS.Name AS Size, SALE.SaleId AS InvoiceId, SALE.IsClosed AS IsCharged, S.IsSaleClosed, \n");
		sb.append(" S.BonusSoldId, CT.CustomerTypeId AS CustomerTypeId, CT.Color AS CustomerColor \n");
		sb.append(" FROM Service S \n");
		sb.append(" INNER JOIN ProductSize PS ON (S.ProductSizeId = PS.ProductSizeId) \n");
		sb.append(" INNER JOIN Product P ON (P.ProductId = PS.ProductId) \n");
		sb.append(" LEFT JOIN Customer CU ON (CU.CustomerId = S.CustomerId) \n");
		sb.append(" LEFT JOIN CustomerType CT ON (CU.CustomerTypeId = CT.CustomerTypeId)  \n");
		sb.append(" LEFT JOIN Seller SEL ON (S.SellerId = SEL.SellerId) \n");
		sb.append(" LEFT JOIN Sale SALE ON ( SALE.SaleId = S.SaleId) \n");
		sb.append(" WHERE S.ServiceId = ? \n");
		
		MapperPetition<ScheduleService> petition=getConnection().query(sb.toString(), new RecordMapper<ScheduleService>() {
			@Override
			public ScheduleService map(ResultSet rs) throws SQLException {
				return getServiceFromResultSet(rs);
			}
		}).withParameters(serviceId.toString());
		
		List<ScheduleService> services = petition.go();
		
		if(services.size()>0)
			service = services.get(0);
		else
			service=null;
		
		return service;
	}
	
	/**
	 * Counts matching ids and reports true for any count above zero.
	 */
	public boolean existsService(UUID serviceId) throws ConnectionException {
		GetObjectPetition petition = getConnection().getNumber("SELECT COUNT(ServiceID) FROM Service WHERE ServiceId=?", 0);
		Number count = (Number)petition.withParameters(serviceId.toString()).go();
		return count.intValue()>0;
	}
	
	/**
	 * Maps one joined row by its column aliases. getInt returns 0 for SQL NULL, so a service with
	 * no seller, customer or bonus gets 0 in those fields.
	 */
	private ScheduleService getServiceFromResultSet(ResultSet rs) throws SQLException{
		ScheduleService service = new ScheduleService();
		service.serviceId = UuidUtils.getUUID(rs, "ServiceId");
		service.productId = rs.getInt("ProductId");
		service.productSizeId = rs.getInt("ProductSizeId");
		service.productName = rs.getString("ProductName");
		service.sizeName = rs.getString("Size");
				
		service.setStartDate(rs.getDate("StartDate"));
		service.startTime = rs.getTime("StartTime");
		service.duration = rs.getInt("Duration");
		service.state = rs.getInt("ServiceState");
		service.sellerId = rs.getInt("SellerId");
		service.sellerName = rs.getString("SellerName");
		service.customerId = rs.getInt("CustomerId");
		service.customerName = rs.getString("CustomerName");
		service.customerTypeId = rs.getInt("CustomerTypeId"); 
		service.customerColor = rs.getString("CustomerColor");
		
		// A customer id with no joined Customer row leaves the name null, so the name is taken
		// from the customer DAO. Customer id 0 is skipped.
		if(service.customerName==null && service.customerId>0){
			service.customerName = daoCustomer.getCustomerName(service.customerId);
		}
		
		service.saleId = UuidUtils.getUUID(rs, "SaleId");
		service.lineNumber = rs.getInt("LineNumber");
		service.isInvoiced = rs.getBoolean("IsInvoiced");
		// getBoolean returns false for NULL, so a service with no sale counts as charged only
		// through its own IsSaleClosed flag.
		service.isCharged = rs.getBoolean("IsCharged") || rs.getBoolean("IsSaleClosed");
		service.bonusSoldId = rs.getInt("BonusSoldId");
		
		return service;
	}
	
	/**
	 * Inserts without forcing the synchronized flag.
	 */
	public void insertService(int shopId, ScheduleService service) throws ConnectionException{
		insertService(shopId, service, false);
	}
	
	/**
	 * Writes all 15 columns. The argument order must match the column list exactly.
	 */
	public void insertService(int shopId, ScheduleService service, boolean forceSync) throws ConnectionException{
		
		StringBuilder sb = new StringBuilder();
		sb.append(" INSERT INTO Service \n");
		sb.append(" ( ServiceId, ShopId, StartDate, StartTime, Duration, ServiceState, \n");
		sb.append("   SellerId, CustomerId, ProductSizeId, \n");
		sb.append("	  SaleId, LineNumber, IsInvoiced, IsSynchronized, IsSaleClosed, BonusSoldId) \n");
		sb.append("	  VALUES \n");
		sb.append("	( ?, ?, ?, ?, ?, ? ,?, ?, ?, ?, ?, ?, ?, ?, ?) \n ");  
		
		ExecutionPetition petition = getConnection().execute(sb.toString());
		// IsSynchronized is true when forceSync is set, when the service is a copy to replan, or
		// when both date and time are null. It is false otherwise. isCharged is stored in
		// IsSaleClosed, which the mapper ORs back into isCharged.
		petition.withParameters(service.serviceId.toString(), shopId, service.getStartDate(), service.startTime, service.duration, 
								service.state, service.sellerId, service.customerId, 
								service.productSizeId, service.saleId==null? null: service.saleId.toString(), service.lineNumber, 
								service.isInvoiced, forceSync || service.isACopyToReplan || (service.startTime==null && service.getStartDate()==null)? true: false, //a service without date and time is stored as synchronized
								service.isCharged, service.bonusSoldId).go();
		
		// Registers the name with the customer DAO unless the id is already a key in
		// DaoCustomer.newCustomers or the name is null or empty.
		if(!DaoCustomer.newCustomers.containsKey(service.customerId) && service.customerName!=null && !service.customerName.equals(""))
			daoCustomer.addCustomerName(service.customerId, service.customerName);
	}
	
	/**
	 * Local edit: passes forceSync false, so the row is written as not synchronized.
	 */
	public void updateService(ScheduleService service) throws ConnectionException {
		updateService(service, false);
	}
	
	/**
	 * Overwrites every column except ServiceId and ShopId, and sets IsSynchronized to the
	 * forceSync value, so a local edit leaves the row unsynchronized. If no row has the id,
	 * nothing changes.
	 */
	public void updateService(ScheduleService service, boolean forceSync) throws ConnectionException{
		if (forceSync && service.state==8)  //services in state 8 are not updated when synchronizing
			return;
		
		StringBuilder sb = new StringBuilder();
		sb.append(" UPDATE Service SET \n");
		sb.append(" StartDate=?, StartTime=?, Duration=?, ServiceState=?, \n");
		sb.append(" SellerId=?, CustomerId=?, ProductSizeId=?, \n");
		sb.append("	SaleId=?, LineNumber=?, IsInvoiced=?, IsSynchronized=?, IsSaleClosed=?, BonusSoldId=? \n");
		sb.append("	WHERE ServiceId = ? ");
		
		ExecutionPetition petition = getConnection().execute(sb.toString());
		
		petition.withParameters(service.getStartDate(), service.startTime, service.duration, service.state, 
				service.sellerId, service.customerId, service.productSizeId,
				service.saleId==null? null: service.saleId.toString(), service.lineNumber, service.isInvoiced, forceSync, service.isCharged, 
				service.bonusSoldId, service.serviceId.toString()).go();
	}
	
	public void deleteService(ScheduleService service) throws ConnectionException{
		deleteService(service, false);
	}
	
	/**
	 * Removes the row first. When the flag is false, it also records the id in DeletedService.
	 */
	public void deleteService(ScheduleService service, boolean synchronizeOnlyForStartDateAndTime) throws ConnectionException{
		StringBuilder sb = new StringBuilder();
		sb.append(" DELETE FROM Service \n");
		sb.append("	WHERE ServiceID = ? ");
		
		ExecutionPetition petition = getConnection().execute(sb.toString());
		petition.withParameters(service.serviceId.toString()).go();
		
		if (!synchronizeOnlyForStartDateAndTime) {
			//record the deleted service id
			sb = new StringBuilder();
			sb.append("MERGE INTO DeletedService (ServiceId) ");
			sb.append("VALUES (?) ");
			petition = getConnection().execute(sb.toString());
			petition.withParameters(service.serviceId.toString()).go();
		}
	}
	
	/**
	 * Changes only the sale link fields and always marks the row unsynchronized, leaving the
	 * schedule fields untouched.
	 */
	public void updateServiceDocument(ScheduleService service) throws ConnectionException{
		
		StringBuilder sb = new StringBuilder();
		sb.append(" UPDATE Service SET \n");
		sb.append("	SaleId=?, LineNumber=?, IsInvoiced=?, IsSynchronized=false \n");
		sb.append("	WHERE ServiceId = ? ");
		
		ExecutionPetition petition = getConnection().execute(sb.toString());
		petition.withParameters(service.saleId==null? null: service.saleId.toString(), service.lineNumber, 
								service.isInvoiced, service.serviceId.toString()).go();
	}

	/**
	 * Each service linked to a removed document line loses its sale link, returns to state 1 and
	 * is marked unsynchronized. The same SQL text is run once per line.
	 */
	public void updateServicesWithDeletedLines(List<DocumentLine> linesToDelete) throws ConnectionException{
		
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE Service SET SaleId=NULL, LineNumber=NULL, IsInvoiced=false, ServiceState=1, IsSynchronized=false ");
		sb.append("WHERE SaleId=? AND LineNumber = ?");
		
		for (DocumentLine deletedLine: linesToDelete) {
			getConnection().execute(sb.toString()).withParameters(deletedLine.getDocumentId().toString(), deletedLine.lineNumber).go();
			
			// Modifier lines of a menu have their own line numbers, so services linked to them are
			// released one by one as well.
			if (deletedLine.isMenu && deletedLine.getModifiers().size()>0) {
				for (DocumentLine modifier: deletedLine.getModifiers()) {
					getConnection().execute(sb.toString()).withParameters(modifier.getDocumentId().toString(), modifier.lineNumber).go();
				}
			}
		}
	}	
	
	/**
	 * Moves every state-1 service dated before the filter date to state 5. There is no shop
	 * condition, so all shops are affected.
	 */
	public void updateExpiredServices(ServicesFilter filter) throws ConnectionException {		
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE Service SET ServiceState = 5 ");
		sb.append("WHERE ServiceState = 1 AND StartDate < ? ");
		
		ExecutionPetition petition = getConnection().execute(sb.toString());
		petition.withParameters(filter.getDate()).go();
	}
	
	/**
	 * Tries three searches from narrowest to widest and takes the newest row of the first one that
	 * returns anything. The inner joins count only services whose size, seller and customer rows
	 * exist.
	 */
	public Seller loadLastSellerFromService(int customerId, int productId) throws ConnectionException {
		StringBuilder sb = new StringBuilder();
		List<Seller> sellers;
		
		sb.append("SELECT S.SellerId, SEL.Name FROM Service S ");
		sb.append("   INNER JOIN ProductSize PS ON (PS.ProductSizeId=S.ProductSizeId) ");
		sb.append("   INNER JOIN Seller SEL ON (SEL.SellerId = S.SellerId) ");
		sb.append("   INNER JOIN Customer C ON (C.CustomerId =S.CustomerId) ");
		
		RecordMapper<Seller> mapper = new RecordMapper<Seller>() {
			@Override
			public Seller map(ResultSet rs) throws SQLException {
				Seller seller = new Seller();
				seller.sellerId = rs.getInt("SellerId");
				seller.setName(rs.getString("Name"));
				return seller;
			}
		};
		
		MapperPetition<Seller> petition;
		
		//first try to match the same customer and product
		petition = getConnection().query(sb.toString() + " WHERE PS.ProductId=? AND S.CustomerId=?  ORDER BY S.StartDate DESC, S.StartTime DESC ", mapper);
		petition.withParameters(productId, customerId); 
		sellers = petition.go();
		
		// Second pass: same product, any customer.
		if (sellers.isEmpty()) { //if no match, try with the product only
			petition = getConnection().query(sb.toString() + " WHERE PS.ProductId=?  ORDER BY S.StartDate DESC, S.StartTime DESC ", mapper);
			petition.withParameters(productId); 
			sellers = petition.go();
		}
		
		// Third pass: the most recent service of any product or customer.
		if (sellers.isEmpty()) { //if no match, try with anything
			petition = getConnection().query(sb.toString() + "  ORDER BY S.StartDate DESC, S.StartTime DESC ", mapper);
			sellers = petition.go();
		}
		
		if (!sellers.isEmpty())
			return sellers.get(0);
		else {
			// No service matched at all, so a seller with id -1 and an empty name is returned
			// instead of null.
			Seller newSeller = new Seller();
			newSeller.sellerId=-1;
			newSeller.setName("");
			return newSeller;
		}			
	}
		
	/**
	 * Counts one shop's services in states below 3 for a single day, one row per seller id.
	 * Sellers with no services on that day do not appear.
	 */
	public List<DocumentCount> getServicesBySeller(int shopId, ServicesFilter filter) throws ConnectionException { 
		StringBuilder sb = new StringBuilder();
		
		sb.append("SELECT SellerId, COUNT(ServiceId) AS ServicesCount FROM Service ");
		sb.append("WHERE ShopId=? AND ServiceState < 3 AND StartDate = ? "); 
		sb.append("GROUP BY SellerId");
		
		MapperPetition<DocumentCount> petition;
		
		petition = getConnection().query(sb.toString(), new RecordMapper<DocumentCount>() {
			@Override
			public DocumentCount map(ResultSet rs) throws SQLException {
				DocumentCount docCount = new DocumentCount();
				docCount.sellerId = rs.getInt("SellerId");
				docCount.count = rs.getInt("ServicesCount");
				return docCount;
			}
		}).withParameters(shopId, filter.getDate()); 
		
		return petition.go();
	}
	
	/**
	 * Returns a shop's services in state 8 or 10 on any date, with no ordering applied.
	 */
	public List<ScheduleService> loadNotifications(int shopId) throws ConnectionException {
		List<ScheduleService> services = new ArrayList<>();
		List<Object> paramVector = new ArrayList<>();
		
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT S.ServiceId, S.StartDate, S.StartTime, S.Duration, S.ServiceState, S.SellerId, S.CustomerId, \n");
		sb.append(" P.ProductId, S.ProductSizeId, S.SaleId, S.LineNumber, S.IsInvoiced, SEL.Name AS SellerName, CU.Name AS CustomerName, \n");
		sb.append(" P.Name AS ProductName, PS.Name AS Size, SALE.SaleId AS InvoiceId, SALE.IsClosed AS IsCharged, S.IsSaleClosed, \n");
		sb.append(" S.BonusSoldId, CT.CustomerTypeId AS CustomerTypeId, CT.Color AS CustomerColor \n");
		sb.append(" FROM Service S \n");
		sb.append(" INNER JOIN ProductSize PS ON (S.ProductSizeId = PS.ProductSizeId) \n");
		sb.append(" INNER JOIN Product P ON (P.ProductId = PS.ProductId) \n");
		sb.append(" LEFT JOIN Customer CU ON (CU.CustomerId = S.CustomerId) \n");
		sb.append(" LEFT JOIN CustomerType CT ON (CU.CustomerTypeId = CT.CustomerTypeId)  \n");
		sb.append(" LEFT JOIN Seller SEL ON (S.SellerId = SEL.SellerId) \n");
		sb.append(" LEFT JOIN Sale SALE ON ( SALE.SaleId = S.SaleId) \n");
		sb.append(" WHERE S.ShopId = ? AND (S.ServiceState = 8 OR S.ServiceState = 10)");
		paramVector.add(shopId);
		
		MapperPetition<ScheduleService> petition=getConnection().query(sb.toString(), new RecordMapper<ScheduleService>() {
			@Override
			public ScheduleService map(ResultSet rs) throws SQLException {
				return getServiceFromResultSet(rs);
			}
		}).withParameters(paramVector.toArray());
		
		services = petition.go();
		
		for (ScheduleService service: services) {
			// This check is wider than the one in the mapper: it also treats an empty name or "-"
			// as missing, and it asks the customer DAO even when the customer id is 0.
			if (service.customerName==null || service.customerName.equals("") || service.customerName.equals("-")) {
				service.customerName = daoCustomer.getCustomerName(service.customerId);
			}			
		}
		
		return services;
	}
	
	/**
	 * Reports true when no service in any shop starts after the current date minus one day. For
	 * example, a service on the current date counts, and so does any later one.
	 */
	public boolean hasNoMoreServices() throws ConnectionException {
		java.util.Date borderDate = DateUtils.addDays(DateUtils.getCurrentDate(), -1);
		
		GetObjectPetition petition = getConnection().getNumber("SELECT COUNT(ServiceID) FROM Service WHERE StartDate > ?", 0);
		Number count = (Number)petition.withParameters(borderDate).go();
		return count.intValue()==0;
	}
	
}
