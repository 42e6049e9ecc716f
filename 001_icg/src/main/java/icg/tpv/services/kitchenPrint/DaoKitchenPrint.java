/*
 * Keeps the kitchen print queue and answers which situations apply on this POS. Callers ask for
 * the next id and then insert with it. Ids are MAX + 1 of the table and are not reserved, so two
 * allocations with no insert in between return the same number. Lines and modifiers are read back
 * through a given connection, and getKitchenLineModifiers rebuilds the modifier tree from the
 * parent ids. getSituationByTableList and getSituationsByShift never throw and return an empty
 * list on any failure.
 */
package icg.tpv.services.kitchenPrint;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.situation.SituationByTableList.SituationByTable;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.DaoBase;
import icg.tpv.services.shift.DaoShift;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The kitchen print queue: kitchen documents, their lines (with the situations still to print) and the lines'
 * modifiers (tables KitchenDocument, KitchenLine, KitchenLineModifier), plus the situation limits by table and
 * by shift.
 */
public class DaoKitchenPrint extends DaoBase {

	/**
	 * Used only by getSituationsByShift to read the shifts of the day.
	 */
	private final DaoShift daoShift;

	@Inject
	public DaoKitchenPrint(ITransactionManager transactionManager, DaoShift daoShift) {
		super(transactionManager);
		this.daoShift = daoShift;
	}

	public int getNextKitchenDocumentId() throws ConnectionException {
		// COALESCE gives 1 for an empty table; if the highest id is 41, the next is 42.
		return getConnection().getNumber("SELECT COALESCE(MAX(KitchenDocumentId), 0) + 1 FROM KitchenDocument", 1).go().intValue();
	}

	public int getNextKitchenLineId() throws ConnectionException {
		return getConnection().getNumber("SELECT COALESCE(MAX(KitchenLineId), 0) + 1 FROM KitchenLine", 1).go().intValue();
	}

	public int getNextKitchenLineModifierId() throws ConnectionException {
		return getConnection().getNumber("SELECT COALESCE(MAX(KitchenLineModifierId), 0) + 1 FROM KitchenLineModifier", 1).go().intValue();
	}

	public void insertKitchenDocument(int kitchenDocumentId, UUID documentId, int sellerId, int customerId, String alias, String referenceDoc,
			String comments, int serviceType, int coverCount, boolean isChangingServiceType) throws ConnectionException {
		getConnection().execute("INSERT INTO KitchenDocument (KitchenDocumentId, documentId, SellerId, CustomerId, Alias, ReferenceDoc, Comments, "
				+ "ServiceType, CoverCount, isChangingServiceType) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
				.withParameters(kitchenDocumentId, documentId, sellerId, customerId, alias, referenceDoc, comments, serviceType, coverCount, isChangingServiceType)
				.go();
	}

	public void updateKitchenDocument(int kitchenDocumentId, int sellerId, int customerId, String alias, int coverCount, boolean isChangingServiceType) throws ConnectionException {
		getConnection().execute("UPDATE KitchenDocument SET SellerId = ?, CustomerId = ?, Alias = ?, CoverCount = ?, isChangingServiceType = ? WHERE KitchenDocumentId = ?")
				.withParameters(sellerId, customerId, alias, coverCount, isChangingServiceType, kitchenDocumentId).go();
	}

	/** Only a document still without alias or customer takes the given ones. */
	public void updateKitchenDocumentAliasAndCustomer(UUID documentId, String alias, int customerId) throws ConnectionException {
		// Two separate updates let each field be filled on its own; a document with alias "T5" and
		// customer 0 keeps "T5" but takes the customer.
		getConnection().execute("UPDATE KitchenDocument SET Alias = ? WHERE documentId = ? AND (Alias IS NULL OR Alias = '')")
				.withParameters(alias, documentId).go();
		getConnection().execute("UPDATE KitchenDocument SET CustomerId = ? WHERE documentId = ? AND (CustomerId IS NULL OR CustomerId = 0)")
				.withParameters(customerId, documentId).go();
	}

	/** 0 when the sale has no kitchen document queued. */
	public int getKitchenDocumentIdBySaleId(UUID saleId) throws ConnectionException {
		// When a sale has several kitchen documents, the highest id is returned; COALESCE turns
		// "none" into 0.
		return getConnection().getNumber("SELECT COALESCE(MAX(KitchenDocumentId), 0) FROM KitchenDocument WHERE documentId = ?", 0)
				.withParameters(saleId).go().intValue();
	}

	public List<KitchenDocument> getKitchenDocumentHeaders() throws ConnectionException {
		// Null texts are read as empty strings; CoverCount and isChangingServiceType are not read
		// here.
		return getConnection().query("SELECT KitchenDocumentId, documentId, SellerId, CustomerId, Alias, ReferenceDoc, Comments, ServiceType "
				+ "FROM KitchenDocument ORDER BY KitchenDocumentId", rs -> {
			KitchenDocument document = new KitchenDocument();
			document.kitchenDocumenId = rs.getInt("KitchenDocumentId");
			document.documentId = (UUID) rs.getObject("documentId");
			document.sellerId = rs.getInt("SellerId");
			document.customerId = rs.getInt("CustomerId");
			document.setAlias(rs.getString("Alias") == null ? "" : rs.getString("Alias"));
			document.setReferenceDoc(rs.getString("ReferenceDoc") == null ? "" : rs.getString("ReferenceDoc"));
			document.setComments(rs.getString("Comments") == null ? "" : rs.getString("Comments"));
			document.serviceType = rs.getInt("ServiceType");
			return document;
		}).go();
	}

	public void insertKitchenLine(KitchenLine line) throws ConnectionException {
		// Units are stored as a BigDecimal built from the double, and situations as the line's
		// string form.
		getConnection().execute("INSERT INTO KitchenLine (KitchenLineId, KitchenDocumentId, ProductId, ProductSizeId, IsMenuProduct, Name, KitchenOrder, "
				+ "Units, Situations, RoomId, TableId, Price, MenuAmount, MenuName, IsDegustationMenu, IsProductByWeight, ServiceType, WarehouseId, "
				+ "SpecialLineAfter) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
				.withParameters(line.kitchenLineId, line.kitchenDocumentId, line.productId, line.productSizeId, line.isMenuProduct, line.name,
						line.kitchenOrder, BigDecimal.valueOf(line.units), line.getSituationsStr(), line.roomId, line.tableId, line.getPrice(),
						line.menuAmount, line.getMenuName(), line.isDegustationMenu, line.isProductByWeight, line.serviceType, line.warehouseId,
						line.specialLineAfter)
				.go();
	}

	public List<KitchenLine> getKitchenLines(Connection connection, int kitchenDocumentId) throws ConnectionException {
		// Lines come back in id order, which follows insertion order when ids come from
		// getNextKitchenLineId.
		return connection.query("SELECT * FROM KitchenLine WHERE KitchenDocumentId = ? ORDER BY KitchenLineId", rs -> {
			KitchenLine line = new KitchenLine();
			line.kitchenLineId = rs.getInt("KitchenLineId");
			line.kitchenDocumentId = rs.getInt("KitchenDocumentId");
			line.productId = rs.getInt("ProductId");
			line.productSizeId = rs.getInt("ProductSizeId");
			line.isMenuProduct = rs.getBoolean("IsMenuProduct");
			line.name = rs.getString("Name") == null ? "" : rs.getString("Name");
			line.kitchenOrder = rs.getInt("KitchenOrder");
			// A null Units column is read as 0, and null Price or MenuAmount as BigDecimal.ZERO.
			line.units = rs.getBigDecimal("Units") == null ? 0 : rs.getBigDecimal("Units").doubleValue();
			line.setSituationsStr(rs.getString("Situations"));
			line.roomId = rs.getInt("RoomId");
			line.tableId = rs.getInt("TableId");
			line.setPrice(rs.getBigDecimal("Price") == null ? BigDecimal.ZERO : rs.getBigDecimal("Price"));
			line.menuAmount = rs.getBigDecimal("MenuAmount") == null ? BigDecimal.ZERO : rs.getBigDecimal("MenuAmount");
			line.setMenuName(rs.getString("MenuName") == null ? "" : rs.getString("MenuName"));
			line.isDegustationMenu = rs.getBoolean("IsDegustationMenu");
			line.isProductByWeight = rs.getBoolean("IsProductByWeight");
			line.serviceType = rs.getInt("ServiceType");
			line.warehouseId = rs.getInt("WarehouseId");
			line.specialLineAfter = rs.getInt("SpecialLineAfter");
			return line;
		}).withParameters(kitchenDocumentId).go();
	}

	/**
	 * The whole situations string is replaced, not merged.
	 */
	public void changeKitchenLineSituations(Connection connection, int kitchenLineId, String situations) throws ConnectionException {
		connection.execute("UPDATE KitchenLine SET Situations = ? WHERE KitchenLineId = ?").withParameters(situations, kitchenLineId).go();
	}

	public void deleteKitchenLine(Connection connection, int kitchenLineId) throws ConnectionException {
		connection.execute("DELETE FROM KitchenLine WHERE KitchenLineId = ?").withParameters(kitchenLineId).go();
	}

	public void insertKitchenLineModifier(DocumentLine modifier, String name, int modifierId, int kitchenLineId, int level, int parentModifierId) throws ConnectionException {
		getConnection().execute("INSERT INTO KitchenLineModifier (KitchenLineModifierId, KitchenLineId, ProductId, ProductSizeId, Level, "
				+ "KitchenLineModifierParentId, Units, PortionId, Name, KitchenPrint) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
				.withParameters(modifierId, kitchenLineId, modifier.productId, modifier.productSizeId, level, parentModifierId,
						BigDecimal.valueOf(modifier.getUnits()), modifier.portionId, name, modifier.kitchenPrint)
				.go();
	}

	/** The line's modifiers as a tree: level 0 at the top, each nested one under its parent. */
	public DocumentLines getKitchenLineModifiers(Connection connection, int kitchenLineId) throws ConnectionException {
		// Every row is registered here before any is linked, so a parent is found whatever order
		// the rows arrive in.
		Map<Integer, DocumentLine> byId = new HashMap<>();
		Map<Integer, Integer> parentOf = new HashMap<>();
		// Level then id ordering fixes the order in which siblings are appended below.
		List<Integer> ids = connection.query("SELECT * FROM KitchenLineModifier WHERE KitchenLineId = ? ORDER BY Level, KitchenLineModifierId", rs -> {
			DocumentLine modifier = new DocumentLine();
			modifier.productId = rs.getInt("ProductId");
			modifier.productSizeId = rs.getInt("ProductSizeId");
			modifier.setUnits(rs.getBigDecimal("Units") == null ? 0 : rs.getBigDecimal("Units").doubleValue());
			modifier.portionId = rs.getInt("PortionId");
			modifier.kitchenPrint = rs.getInt("KitchenPrint");
			modifier.setDescription(rs.getString("Name") == null ? "" : rs.getString("Name"));
			modifier.setProductName(modifier.getDescription());
			int id = rs.getInt("KitchenLineModifierId");
			byId.put(id, modifier);
			parentOf.put(id, rs.getInt("KitchenLineModifierParentId"));
			return id;
		}).withParameters(kitchenLineId).go();
		DocumentLines modifiers = new DocumentLines();
		for (int id : ids) {
			// A modifier whose parent id matches none of this line's modifiers goes to the top.
			// For example, rows 10 (parent 0), 11 (parent 10) and 12 (parent 0) give top-level
			// [10, 12], with 11 under 10.
			DocumentLine parent = byId.get(parentOf.get(id));
			if (parent == null)
				modifiers.add(byId.get(id));
			else
				parent.getModifiers().add(byId.get(id));
		}
		return modifiers;
	}

	public void deleteKitchenDocument(int kitchenDocumentId) throws ConnectionException {
		deleteKitchenDocument(getConnection(), kitchenDocumentId);
	}

	/** Its lines and their modifiers go with it. */
	public void deleteKitchenDocument(Connection connection, int kitchenDocumentId) throws ConnectionException {
		connection.execute("DELETE FROM KitchenDocument WHERE KitchenDocumentId = ?").withParameters(kitchenDocumentId).go();
	}

	public void deleteAllKitchenDocuments() throws ConnectionException {
		getConnection().execute("DELETE FROM KitchenDocument").go();
	}

	/** The tables each situation is limited to on this POS (table SituationByTable). */
	public List<SituationByTable> getSituationByTableList() {
		try {
			// Only rows for the POS ids listed in LocalConfiguration are returned.
			return getConnection().query("SELECT Situation, RoomId, TableId FROM SituationByTable "
					+ "WHERE PosId IN (SELECT PosId FROM LocalConfiguration)", rs -> {
				SituationByTable item = new SituationByTable();
				item.situation = rs.getInt("Situation");
				item.roomId = rs.getInt("RoomId");
				item.tableId = rs.getInt("TableId");
				return item;
			}).go();
		} catch (ConnectionException | RuntimeException e) {
			// Any read failure returns an empty list, the same as having no rows.
			return new ArrayList<>();
		}
	}

	/**
	 * The situations of the shifts running now (a '1' at position n - 1 of a shift's Situations enables situation
	 * n). Empty when no running shift names situations: then no situation is limited by shift.
	 */
	public List<Integer> getSituationsByShift() {
		List<Integer> situations = new ArrayList<>();
		try {
			// Formatting and parsing drops the date and the milliseconds, so now is compared to
			// the shift times at second precision.
			Time now = Time.valueOf(new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date()));
			int day = DateUtils.getDayOfWeek(DateUtils.getCurrentDate()) - 1;
			for (ScheduleShift shift : daoShift.getShiftsbyDayOfWeek(day)) {
				// Shifts missing situations or either time are skipped.
				if (shift.situations == null || shift.startTime == null || shift.endTime == null)
					continue;
				// When start is after end, the shift crosses midnight. For 22:00 to 02:00, 23:30
				// counts as running (not before start) and 01:00 counts (not after end), but 12:00
				// does not; both ends are inclusive.
				boolean running = shift.startTime.compareTo(shift.endTime) <= 0
						? !now.before(shift.startTime) && !now.after(shift.endTime)
						: !now.before(shift.startTime) || !now.after(shift.endTime);
				if (running)
					for (int i = 0; i < shift.situations.length(); i++)
						if (shift.situations.charAt(i) == '1' && !situations.contains(i + 1))
							situations.add(i + 1);
			}
		} catch (ConnectionException | RuntimeException e) {
			// Any failure gives an empty list, which callers read as no shift limit.
			return new ArrayList<>();
		}
		return situations;
	}
}
