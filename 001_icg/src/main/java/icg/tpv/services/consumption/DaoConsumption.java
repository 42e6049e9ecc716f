/*
 * Reads and writes consumption types and consumptions through the connection that DaoBase
 * provides, building parameterized SQL and mapping rows with RecordMapper callbacks. Consumption
 * types are upserted: saveConsumptionType first counts rows with the given id, then picks UPDATE
 * or INSERT. A consumption moves between two tables with the same id. saveConsumption inserts it
 * into Consumption and then removes the OutstandingConsumption row. returnConsumptionToOutstanding
 * reverses this, copying the Consumption row back to OutstandingConsumption and deleting it.
 * Closing a consumption only flags it with IsClosed, which hides it from
 * loadConsumptionIdsByTarget.
 */
package icg.tpv.services.consumption;

import com.google.inject.Inject;

import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.consumption.Consumption;
import icg.tpv.entities.consumption.ConsumptionType;
import icg.tpv.entities.consumption.ConsumptionTypeFilter;
import icg.tpv.entities.consumption.OutstandingConsumption;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.mappers.ConsumptionTypeMapper;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DaoConsumption extends DaoBase{

	/**
	 * Guice injects the transaction manager, and DaoBase keeps it; every method here reaches the
	 * database only through getConnection().
	 */
	@Inject
	public DaoConsumption(ITransactionManager iTM) {
		super(iTM);
	}
	
	
	/**
	 * Returns every consumption type sorted by Name when filter is null or not filtered by name;
	 * otherwise only the names containing the filter text.
	 */
	public List<ConsumptionType> loadConsumptionTypes(ConsumptionTypeFilter filter) throws ConnectionException { 
		List<Object> parameters = new ArrayList<Object>();

		StringBuilder query = new StringBuilder();
		query.append(" SELECT * FROM ConsumptionType  ");
			
		// Example: a filter name of "caf" becomes the parameter "%caf%" and matches any name
		// containing "caf". With no filter the parameter list stays empty, so withParameters
		// receives an empty array that fits the query's lack of placeholders.
		if (filter != null && filter.isFilteredByName()) {
			query.append(" WHERE Name LIKE ? ");
			parameters.add("%" + filter.name + "%");		
		}
		
		// Appended after the optional WHERE so the clause order stays valid in both cases.
		query.append(" ORDER BY Name ");

		return getConnection()
				.query(query.toString(), ConsumptionTypeMapper.INSTANCE)
				.withParameters(parameters.toArray())
				.go();
	}

	public ConsumptionType loadConsumptionTypeById(int consumptionTypeId) throws ConnectionException {
		return getConnection().getEntity(" SELECT * FROM ConsumptionType WHERE ConsumptionTypeId=? ",
				ConsumptionTypeMapper.INSTANCE)
				.withParameters(consumptionTypeId)
				.go();
	}
	
	/**
	 * Upsert keyed on consumptionTypeId, which the caller supplies; it takes two round trips, a
	 * count and then the write.
	 */
	public void saveConsumptionType(ConsumptionType consumptionType) throws ConnectionException {
		if (existsConsumptionType(consumptionType.consumptionTypeId))
			updateConsumptionType(consumptionType);
		else
			insertConsumptionType(consumptionType);
	}
	
	public boolean existsConsumptionType(int consumptionTypeId) throws ConnectionException {
		// The count comes back as an Object and is read through Number, so any count of one or
		// more means the id exists.
		return ((Number)getConnection().getNumber(" SELECT COUNT(*) FROM ConsumptionType WHERE ConsumptionTypeId=? ", 0)
				.withParameters(consumptionTypeId)
				.go()).intValue() > 0;
	}
	
	/**
	 * Any exception, including a connection failure, is swallowed and reported as false, so
	 * callers cannot tell an empty table from a failed query.
	 */
	public boolean existsAnyConsumptionType() {
		try {
			return ((Number)getConnection().getNumber(" SELECT COUNT(*) FROM ConsumptionType", 0).go()).intValue() > 0;
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * The id is written as given, not generated, and each value must stay in the same position as
	 * its column in the column list.
	 */
	public void insertConsumptionType(ConsumptionType consumptionType) throws ConnectionException {
		 getConnection().execute
		 		   (" INSERT INTO ConsumptionType "
		 		 + " (ConsumptionTypeId, Name, PriceListId, DiscountPercentage, ValidityHours, TextToPrint, IsEntryTicket, EntryTicketName, EntryTicketTextToPrint) "
		 		 + " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ? ) "
		 		 )
					.withParameters(consumptionType.consumptionTypeId, consumptionType.name, consumptionType.priceListId, 
									consumptionType.discountPercentage, consumptionType.validityHours, consumptionType.textToPrint, 
									consumptionType.isEntryTicket, consumptionType.entryName, consumptionType.entryTextToPrint)
					.go(); 
	}	
	
	/**
	 * consumptionTypeId is passed last because it fills the WHERE placeholder, the ninth one,
	 * after the eight SET values.
	 */
	public void updateConsumptionType(ConsumptionType consumptionType) throws ConnectionException {
		 getConnection().execute
			   (" UPDATE ConsumptionType SET "
			  + "    Name=?, PriceListId=?, DiscountPercentage=?, ValidityHours=?, TextToPrint=?, IsEntryTicket=?, EntryTicketName=?, EntryTicketTextToPrint=? "
			  + " WHERE ConsumptionTypeId=?")
			  	.withParameters(consumptionType.name, consumptionType.priceListId, 
			  					consumptionType.discountPercentage, consumptionType.validityHours, consumptionType.textToPrint,
			  					consumptionType.isEntryTicket, consumptionType.entryName, consumptionType.entryTextToPrint,
			  					consumptionType.consumptionTypeId)
			  	.go();
	}	
	
	
	public void deleteConsumptionType(int consumptionTypeId) throws ConnectionException {
		getConnection()
			.execute(" DELETE FROM ConsumptionType WHERE ConsumptionTypeId = ?")
			.withParameters(consumptionTypeId)
			.go();
	}	
	
	
	
		///**********************************************************************************
	    //*            -- Methods related with the consumption process --
		//**********************************************************************************/
	
	public Product getProductConsumptionFields(int productId) throws ConnectionException{
		// Only three columns are selected, so the mapped Product holds just its name and
		// consumption settings; any other field keeps its default.
		return getConnection().getEntity("SELECT Name, ConsumptionTypeId, NumberOfConsumptions FROM Product WHERE ProductId = ?",
				new RecordMapper<Product>(){
					@Override
					public Product map(ResultSet rs) throws SQLException {
						Product product = new Product();
						// ProductId is not among the selected columns, so it is copied from the
						// argument.
						product.productId = productId;
						product.setName(rs.getString("Name"));
						product.consumptionTypeId = rs.getInt("ConsumptionTypeId");
						product.numberOfConsumptions = rs.getInt("NumberOfConsumptions");
						return product;
					}
				})
				.withParameters(productId)
				.go();
	}
	
	/**
	 * The GUID is bound as its string form, which is the form the load methods compare against.
	 */
	public void insertOutstandingConsumption(final Consumption consumption) throws ConnectionException {
		 getConnection().execute
		 		   (" INSERT INTO OutstandingConsumption "
		 		 + " (ConsumptionId, ConsumptionTypeId, SourceDocGuid, SourceProductSizeId, CreationTime, ExpirationTime, IsEntryTicket) "
		 		 + " VALUES ( ?, ?, ?, ?, ?, ?, ?) "
		 		 )
					.withParameters(consumption.consumptionId, consumption.consumptionTypeId, consumption.sourceDocGuid.toString(),
					consumption.sourceProductSizeId, consumption.getCreationTime(), consumption.getExpirationTime(), consumption.isEntryTicket)
					.go(); 
	}	
	
	/**
	 * The id is bound as a string to match how insertOutstandingConsumption stores it, and the
	 * mapper copies it from the argument rather than reading it from the row.
	 */
	public Consumption loadOutstandingConsumption(final UUID consumptionId) throws ConnectionException{
		return getConnection().getEntity("SELECT * FROM OutstandingConsumption WHERE ConsumptionId = ?",
				new RecordMapper<Consumption>(){
					@Override
					public Consumption map(ResultSet rs) throws SQLException {
						Consumption consumption = new Consumption();
						consumption.consumptionId = consumptionId;
						consumption.consumptionTypeId = rs.getInt("ConsumptionTypeId");
						consumption.sourceDocGuid = UuidUtils.getUUID(rs, "SourceDocGuid");
						consumption.sourceProductSizeId = rs.getInt("SourceProductSizeId");
						consumption.setCreationTime(rs.getTimestamp("CreationTime"));
						consumption.setExpirationTime(rs.getTimestamp("ExpirationTime"));
						consumption.isEntryTicket = rs.getBoolean("IsEntryTicket");
						return consumption;
					}
				})
				.withParameters(consumptionId.toString())
				.go();
	}

	/**
	 * Finds the outstanding consumption of one type that came from a given document and product
	 * size. Creation and expiration times are not mapped, so only the identifying fields and
	 * IsEntryTicket are filled.
	 */
	public OutstandingConsumption loadOutStandingConsumptionByProduct(final UUID docId, final int consumptionTypeId, final int productSizeId) throws ConnectionException{
		return getConnection().getEntity("SELECT * FROM OutstandingConsumption WHERE ConsumptionTypeId = ? AND SourceDocGuid = ? AND SourceProductSizeId = ?",
				new RecordMapper<OutstandingConsumption>(){
					@Override
					public OutstandingConsumption map(ResultSet rs) throws SQLException {
						OutstandingConsumption consumption= new OutstandingConsumption();
						// The only value here that is read from the row's text is the id; docId
						// and productSizeId come from the arguments that the WHERE clause already
						// matched.
						consumption.consumptionId = UUID.fromString(rs.getString("ConsumptionId"));
						consumption.consumptionTypeId = rs.getInt("ConsumptionTypeId");
						consumption.sourceDocGuid = docId;
						consumption.sourceProductSizeId = productSizeId;
						consumption.isEntryTicket = rs.getBoolean("IsEntryTicket");
						return consumption;
					}
				})
				.withParameters(consumptionTypeId, docId.toString(), productSizeId)
				.go();
	}

	public void deleteOutstandingConsumption(UUID consumptionId) throws ConnectionException{
		getConnection().execute("DELETE FROM OutstandingConsumption WHERE ConsumptionId = ?")
		.withParameters(consumptionId.toString()).go();
	} 
	
	/**
	 * Unlike loadOutstandingConsumption, this also maps the target document, line, consumption
	 * time, seller, POS and discounted amount that a Consumption row holds.
	 */
	public Consumption loadConsumption(final UUID consumptionId) throws ConnectionException{
		return getConnection().getEntity("SELECT * FROM Consumption WHERE ConsumptionId = ?",
				new RecordMapper<Consumption>(){
					@Override
					public Consumption map(ResultSet rs) throws SQLException {
						Consumption consumption = new Consumption();
						consumption.consumptionId = consumptionId;
						consumption.consumptionTypeId = rs.getInt("ConsumptionTypeId");
						consumption.sourceDocGuid = UuidUtils.getUUID(rs, "SourceDocGuid");
						consumption.sourceProductSizeId = rs.getInt("SourceProductSizeId");
						consumption.setCreationTime(rs.getTimestamp("CreationTime"));
						consumption.setExpirationTime(rs.getTimestamp("ExpirationTime"));
						consumption.targetDocGuid = UuidUtils.getUUID(rs, "TargetDocGuid");
						consumption.targetLineNumber = rs.getInt("TargetLineNumber");
						consumption.setConsumptionTime(rs.getTimestamp("ConsumptionTime"));
						consumption.sellerId = rs.getInt("SellerId");
						consumption.posId = rs.getInt("PosId");
						consumption.discountedAmount = rs.getBigDecimal("DiscountedAmount");
						return consumption;
					}
				})
				.withParameters(consumptionId.toString())
				.go();
		}
	
	public void deleteConsumption(UUID consumptionId) throws ConnectionException{
		getConnection().execute("DELETE FROM Consumption WHERE ConsumptionId = ?")
		.withParameters(consumptionId.toString()).go();
	}
	
	/**
	 * Both GUIDs are bound as strings, like the other writers in this class; the twelve values
	 * follow the column list in order.
	 */
	public void insertConsumption(Consumption consumption) throws ConnectionException {
		 getConnection().execute
	 		   (" INSERT INTO Consumption "
	 		 + " (ConsumptionId, ConsumptionTypeId, SourceDocGuid, SourceProductSizeId, CreationTime, ExpirationTime, "
	 		 + "  TargetDocGuid, TargetLineNumber, ConsumptionTime, SellerId, PosId, DiscountedAmount ) "
	 		 + " VALUES ( ?, ?, ?, ?, ?, ? , ?, ?, ?, ?, ?, ? ) "
	 		 )
				.withParameters(consumption.consumptionId, consumption.consumptionTypeId, consumption.sourceDocGuid.toString(),
						consumption.sourceProductSizeId, consumption.getCreationTime(), consumption.getExpirationTime(), 
						consumption.targetDocGuid.toString(), consumption.targetLineNumber, 
						consumption.getConsumptionTime(), consumption.sellerId, consumption.posId, consumption.discountedAmount)
				.go();
	}	
	
	/** The consumptions applied to the lines of a document. */
	public List<UUID> loadConsumptionIdsByTarget(UUID targetDocGuid) throws ConnectionException {
		// Rows flagged by closeConsumption are left out, so only consumptions still open on the
		// document are listed.
		return getConnection().query("SELECT ConsumptionId FROM Consumption WHERE TargetDocGuid = ? AND IsClosed = FALSE",
				new RecordMapper<UUID>() {
					@Override
					public UUID map(ResultSet rs) throws SQLException {
						return UuidUtils.getUUID(rs, "ConsumptionId");
					}
				}).withParameters(targetDocGuid.toString()).go();
	}

	/**
	 * Sets the flag instead of deleting, so the row stays loadable by loadConsumption but leaves
	 * loadConsumptionIdsByTarget.
	 */
	public void closeConsumption(UUID consumptionId) throws ConnectionException{
		getConnection().execute("UPDATE Consumption SET IsClosed =1 WHERE ConsumptionId = ?")
		.withParameters(consumptionId.toString()).go();
	}
	
	
	///**********************************************************************************
	//*            			-- Save and return methods --
	//**********************************************************************************/
	
	public void saveConsumption(Consumption consuption) throws ConnectionException{
		// Inserting before deleting means a failed insert leaves the outstanding row where it was
		// instead of losing the consumption.
		insertConsumption(consuption);
		deleteOutstandingConsumption(consuption.consumptionId);
	}
	
	public void returnConsumptionToOutstanding(UUID consumptionId) throws ConnectionException{
		// Nothing happens when no Consumption row has this id; otherwise the row is copied back to
		// OutstandingConsumption before it is deleted, using the same insert-then-delete order as
		// saveConsumption.
		Consumption consumption = loadConsumption(consumptionId);
		
		if (consumption != null){
			insertOutstandingConsumption(consumption);
			deleteConsumption(consumption.consumptionId);
		}
	}
	
	
}
