/*
 * Stores and reads the kitchen-screen order queue in four tables. KitchenScreenDocument has one
 * row per sale, KitchenScreenLine one per order line, KitchenScreenLineDetail one per line and
 * screen IP, and KitchenScreenLineModifier one per modifier with a link to its parent. The insert,
 * id and lookup methods work on a Connection the caller passes in, so ids from the getNext methods
 * come from the same connection the inserts use. The readers and the deletes open their own
 * connection through getConnection. The readers rebuild the same shapes the writers store:
 * document headers, lines with their IPs filled in, and a modifier tree.
 */
package icg.tpv.services.kitchenScreen;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;
import icg.tpv.services.DaoBase;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The queue of orders for the kitchen screens: documents, their lines with the screen IPs still to reach
 * (KitchenScreenLineDetail) and the lines' modifiers.
 */
public class DaoKitchenScreen extends DaoBase {

	@Inject
	public DaoKitchenScreen(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	public int getNextKitchenScreenDocumentId(Connection con) throws ConnectionException {
		// COALESCE turns the NULL MAX of an empty table into 0, so the first id is 1. With ids 1,
		// 2 and 5 stored, the next id is 6, and gaps are never reused.
		return con.getNumber("SELECT COALESCE(MAX(KitchenScreenDocumentId), 0) + 1 FROM KitchenScreenDocument", 1).go().intValue();
	}

	public int getNextKitchenScreenLineId(Connection con) throws ConnectionException {
		return con.getNumber("SELECT COALESCE(MAX(KitchenScreenLineId), 0) + 1 FROM KitchenScreenLine", 1).go().intValue();
	}

	public int getNextKitchenScreenLineModifierId(Connection con) throws ConnectionException {
		// Uses the same MAX-plus-one rule. The id it returns is the one passed to
		// insertKitchenScreenLineModifier, and nested modifiers give it back as their parentId.
		return con.getNumber("SELECT COALESCE(MAX(KitchenLineModifierId), 0) + 1 FROM KitchenScreenLineModifier", 1).go().intValue();
	}

	/** 0 when the sale has no document queued. */
	public int getKitchenScreenDocumentIdByNumericSaleId(Connection con, long numericSaleId) throws ConnectionException {
		// MAX picks the highest document id when several rows share the sale. COALESCE gives 0 for
		// a sale with none, and 0 is never a real id because getNextKitchenScreenDocumentId starts
		// at 1.
		return con.getNumber("SELECT COALESCE(MAX(KitchenScreenDocumentId), 0) FROM KitchenScreenDocument WHERE NumericSaleId = ?", 0)
				.withParameters(numericSaleId).go().intValue();
	}

	public void insertKitchenScreenDocument(Connection con, int kitchenScreenDocumentId, long numericSaleId, int sellerId, String alias, UUID saleId,
			boolean isTakeAway) throws ConnectionException {
		con.execute("INSERT INTO KitchenScreenDocument (KitchenScreenDocumentId, NumericSaleId, SellerId, Alias, SaleId, IsTakeAway) VALUES (?, ?, ?, ?, ?, ?)")
				.withParameters(kitchenScreenDocumentId, numericSaleId, sellerId, alias, saleId, isTakeAway).go();
	}

	public void updateKitchenScreenDocument(Connection con, int kitchenScreenDocumentId, int sellerId, String alias) throws ConnectionException {
		// Only the seller and the alias change. The sale link, SaleId and take-away flag written
		// at insert stay as they are.
		con.execute("UPDATE KitchenScreenDocument SET SellerId = ?, Alias = ? WHERE KitchenScreenDocumentId = ?")
				.withParameters(sellerId, alias, kitchenScreenDocumentId).go();
	}

	/**
	 * Gives the sale's queued document the alias when it has none; a UUID alias (a sale without a printable
	 * name yet) replaces only an empty one, any other alias also replaces a UUID one.
	 */
	public void updateKitchenScreenDocumentAlias(long numericSaleId, String alias, boolean isUuidAlias) throws ConnectionException {
		// With isUuidAlias true, the condition closes after the empty check, so only NULL or ''
		// aliases are overwritten. With it false, the extra LENGTH(Alias) = 36 test also
		// overwrites any 36-character alias, which is the length of a UUID's text form (32 hex
		// digits and 4 hyphens). Example: a stored '' is replaced by either call, while a stored
		// 'Table 4' is replaced by neither.
		String sql = "UPDATE KitchenScreenDocument SET Alias = ? WHERE NumericSaleId = ? AND (Alias IS NULL OR Alias = ''"
				+ (isUuidAlias ? ")" : " OR LENGTH(Alias) = 36)");
		// Unlike the other writers, this runs on its own connection, and it updates every document
		// row of the sale.
		getConnection().execute(sql).withParameters(alias, numericSaleId).go();
	}

	public String getDocumentAliasById(Connection con, int kitchenScreenDocumentId) throws ConnectionException {
		return con.getString("SELECT Alias FROM KitchenScreenDocument WHERE KitchenScreenDocumentId = ?", "")
				.withParameters(kitchenScreenDocumentId).go();
	}

	public List<KitchenScreenDocument> getKitchenScreenDocumentHeaders() throws ConnectionException {
		// Rows come in ascending id order. SellerId is not read here, and a NULL alias becomes an
		// empty string. Lines are not loaded; getKitchenScreenLines fetches them for each
		// document.
		return getConnection().query("SELECT * FROM KitchenScreenDocument ORDER BY KitchenScreenDocumentId", rs -> {
			KitchenScreenDocument document = new KitchenScreenDocument();
			document.kitchenScreenDocumentId = rs.getInt("KitchenScreenDocumentId");
			document.numericSaleId = (int) rs.getLong("NumericSaleId");
			document.setAlias(rs.getString("Alias") == null ? "" : rs.getString("Alias"));
			document.saleId = (UUID) rs.getObject("SaleId");
			document.isTakeAway = rs.getBoolean("IsTakeAway");
			return document;
		}).go();
	}

	/** The sale's cover count, 0 when the sale is not in this POS. */
	public int getCoverCountFromSale(UUID saleId) throws ConnectionException {
		// A sale that is not found gives no rows, MAX of no rows is NULL, and COALESCE turns that
		// into 0.
		return getConnection().getNumber("SELECT COALESCE(MAX(CoverCount), 0) FROM Sale WHERE SaleId = ?", 0).withParameters(saleId).go().intValue();
	}

	/** The line, and one detail row per screen IP it must still reach (the document keeps the alias, not the line). */
	public void insertKitchenScreenLine(Connection con, KitchenScreenLine line, String alias) throws ConnectionException {
		// Units and total units are bound as BigDecimal.valueOf of the doubles, so 1.5 binds as
		// 1.5. Situations are stored in their string form, which getKitchenScreenLines reads back
		// through setSituationsStr.
		con.execute("INSERT INTO KitchenScreenLine (KitchenScreenLineId, KitchenScreenDocumentId, NumericLineId, ProductSizeId, ProductId, IsMenuProduct, "
				+ "Name, KitchenOrder, Units, Situations, SaleLineId, totalUnits, ServiceType, MenuName) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
				.withParameters(line.kitchenScreenLineId, line.kitchenScreenDocumentId, line.numericLineId, line.productSizeId, line.productId,
						line.isMenuProduct, line.name, line.kitchenOrder, BigDecimal.valueOf(line.units), line.getSituationsStr(), line.saleLineId,
						BigDecimal.valueOf(line.totalUnits), line.serviceTypeId, line.getMenuName())
				.go();
		// The MERGE is keyed on line and IP, so it writes one detail row per distinct IP. An IP
		// listed twice, or a line inserted again with the same IP, leaves a single row, and an
		// empty IP list leaves none.
		for (String ip : line.getScreenIPs())
			con.execute("MERGE INTO KitchenScreenLineDetail (KitchenScreenLineId, ScreenIpAddress) KEY (KitchenScreenLineId, ScreenIpAddress) VALUES (?, ?)")
					.withParameters(line.kitchenScreenLineId, ip).go();
	}

	public List<KitchenScreenLine> getKitchenScreenLines(int kitchenScreenDocumentId) throws ConnectionException {
		// NULL Units, totalUnits and MenuName read back as 0, 0 and an empty string.
		List<KitchenScreenLine> lines = getConnection().query("SELECT * FROM KitchenScreenLine WHERE KitchenScreenDocumentId = ? ORDER BY KitchenScreenLineId", rs -> {
			KitchenScreenLine line = new KitchenScreenLine();
			line.kitchenScreenLineId = rs.getInt("KitchenScreenLineId");
			line.kitchenScreenDocumentId = rs.getInt("KitchenScreenDocumentId");
			line.numericLineId = rs.getLong("NumericLineId");
			line.productSizeId = rs.getInt("ProductSizeId");
			line.productId = rs.getInt("ProductId");
			line.isMenuProduct = rs.getBoolean("IsMenuProduct");
			line.name = rs.getString("Name");
			line.kitchenOrder = rs.getInt("KitchenOrder");
			line.units = rs.getBigDecimal("Units") == null ? 0 : rs.getBigDecimal("Units").doubleValue();
			line.setSituationsStr(rs.getString("Situations"));
			line.saleLineId = (UUID) rs.getObject("SaleLineId");
			line.totalUnits = rs.getBigDecimal("totalUnits") == null ? 0 : rs.getBigDecimal("totalUnits").doubleValue();
			line.serviceTypeId = rs.getInt("ServiceType");
			line.setMenuName(rs.getString("MenuName") == null ? "" : rs.getString("MenuName"));
			return line;
		}).withParameters(kitchenScreenDocumentId).go();
		// Each line's screen IPs need one more query, so a document with n lines costs n + 1
		// queries. The IPs are appended to the line's own list.
		for (KitchenScreenLine line : lines)
			line.getScreenIPs().addAll(getConnection().query("SELECT ScreenIpAddress FROM KitchenScreenLineDetail WHERE KitchenScreenLineId = ?",
					rs -> rs.getString("ScreenIpAddress")).withParameters(line.kitchenScreenLineId).go());
		return lines;
	}

	/**
	 * level and parentId place the row in the tree that getKitchenScreenLineModifiers rebuilds.
	 * Units are bound as BigDecimal.valueOf of the modifier's double.
	 */
	public void insertKitchenScreenLineModifier(Connection con, DocumentLine modifier, String name, int modifierId, int kitchenScreenLineId, int level,
			int parentId) throws ConnectionException {
		con.execute("INSERT INTO KitchenScreenLineModifier (KitchenLineModifierId, KitchenScreenLineId, Name, ProductSizeId, ProductId, Level, "
				+ "KitchenLineModifierParentId, Units, PortionId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")
				.withParameters(modifierId, kitchenScreenLineId, name, modifier.productSizeId, modifier.productId, level, parentId,
						BigDecimal.valueOf(modifier.getUnits()), modifier.portionId)
				.go();
	}

	public void clearKitchenScreenLineModifiers(Connection con, int kitchenScreenLineId) throws ConnectionException {
		// Removes all of the line's modifiers at every level in one statement, so they can then be
		// written again from scratch.
		con.execute("DELETE FROM KitchenScreenLineModifier WHERE KitchenScreenLineId = ?").withParameters(kitchenScreenLineId).go();
	}

	/** The line's modifiers as a tree: level 0 at the top, each nested one under its parent. */
	public DocumentLines getKitchenScreenLineModifiers(int kitchenScreenLineId) throws ConnectionException {
		Map<Integer, DocumentLine> byId = new HashMap<>();
		Map<Integer, Integer> parentOf = new HashMap<>();
		// Rows are sorted by Level, then id. While returning each id in that order, the mapper
		// also fills byId and parentOf.
		List<Integer> ids = getConnection().query("SELECT * FROM KitchenScreenLineModifier WHERE KitchenScreenLineId = ? ORDER BY Level, KitchenLineModifierId", rs -> {
			DocumentLine modifier = new DocumentLine();
			modifier.productId = rs.getInt("ProductId");
			modifier.productSizeId = rs.getInt("ProductSizeId");
			modifier.setUnits(rs.getBigDecimal("Units") == null ? 0 : rs.getBigDecimal("Units").doubleValue());
			modifier.portionId = rs.getInt("PortionId");
			modifier.setDescription(rs.getString("Name") == null ? "" : rs.getString("Name"));
			modifier.setProductName(modifier.getDescription());
			int id = rs.getInt("KitchenLineModifierId");
			byId.put(id, modifier);
			parentOf.put(id, rs.getInt("KitchenLineModifierParentId"));
			return id;
		}).withParameters(kitchenScreenLineId).go();
		DocumentLines modifiers = new DocumentLines();
		// Both maps are complete before this loop runs, so a child finds its parent whatever order
		// they come in. A row whose parentId is 0, or any id not among this line's modifiers,
		// becomes top-level. Example: id 5 (level 0, parent 0) and id 6 (level 1, parent 5) give
		// one top entry, 5, which holds 6.
		for (int id : ids) {
			DocumentLine parent = byId.get(parentOf.get(id));
			if (parent == null)
				modifiers.add(byId.get(id));
			else
				parent.getModifiers().add(byId.get(id));
		}
		return modifiers;
	}

	/** Its lines, their screens and modifiers go with it. */
	public void deleteKitchenScreenDocument(int kitchenScreenDocumentId) throws ConnectionException {
		getConnection().execute("DELETE FROM KitchenScreenDocument WHERE KitchenScreenDocumentId = ?").withParameters(kitchenScreenDocumentId).go();
	}

	public void deleteAllKitchenScreenDocuments() throws ConnectionException {
		// Clears the whole queue: every document of every sale.
		getConnection().execute("DELETE FROM KitchenScreenDocument").go();
	}
}
