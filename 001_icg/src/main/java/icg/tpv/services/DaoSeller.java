/*
 * Reads and writes sellers, seller profiles, seller groups and the links from groups to sellers
 * and products by running SQL on the connection returned by the inherited getConnection(). Each
 * method builds its statement, binds values in order with withParameters and runs it with go. Rows
 * are mapped either by SellerMapper and SellerProfileMapper or by small inline RecordMappers that
 * fill only the columns they select. Password values pass through getSerialized both when written
 * and when used as a lookup key, so stored and queried forms match. getSellerById and
 * getAdministrator follow the seller query with a second query that attaches the SellerProfile,
 * and the two group-link replacers wrap their delete-then-insert in an explicit transaction.
 */
package icg.tpv.services;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.connection.VoidPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerFingerprint;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.mappers.SellerMapper;
import icg.tpv.mappers.SellerProfileMapper;
import icg.tpv.mappers.SerialUtils;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DaoSeller extends DaoBase{
	
	
	/**
	 * Guice supplies the transaction manager, which is handed straight to the DaoBase constructor;
	 * this class keeps no state of its own.
	 */
	@Inject
	public DaoSeller(ITransactionManager tm) {
		super(tm);
	}
	
	public boolean isSellerWithPassword(int sellerId) throws ConnectionException {
		
		String entryPassword;
		String sql = "" +
			"SELECT EntryPassword " +
			"FROM Seller " +
			"WHERE SellerId= ?";

		// The stored value is compared as it is, without getSerialized, so only a null or empty
		// column counts as having no password.
		entryPassword = getConnection().getString(sql).withParameters(sellerId).go();
		
		return ((entryPassword != null) && (!entryPassword.equals("") ));
	}

	public boolean existsSellerWithoutPassword() throws ConnectionException{
		
		int count;
		String sql = "" +
			"SELECT COUNT(*) " +
			"FROM Seller " +
			"WHERE (EntryPassword IS NULL) OR " +
			" (EntryPassword ='')";
		
		// COUNT(*) always yields one row, so a table with no sellers gives 0 and the method
		// returns false.
		count = getConnection().getNumber(sql).go().intValue();
		
		return count > 0;
	}

	public boolean existsSellerWithPassword() throws ConnectionException{
		
		int count;
		
		String sql = "" +
			"SELECT COUNT(*) " +
			"FROM Seller " +
			"WHERE (EntryPassword IS NOT NULL) " +
			"AND (EntryPassword <>'')";
		
		// Mirror of the query above: a seller counts only if the column is neither NULL nor empty,
		// so the two methods can both return true for a mixed table.
		count = getConnection().getNumber(sql).go().intValue();
		
		return count > 0;
	}

	public boolean isSellerWithIdentityData(int sellerId) throws ConnectionException {
		
		Blob blob;

		String sql = "" +
			"SELECT IdentityData " +
			"FROM Seller " +
			"WHERE SellerId = ?";

		// The raw petition is cast to a Blob-typed one; the result is only checked against null,
		// and its contents are never read.
		blob = ((GetObjectPetition<Blob>) getConnection().getObject(sql).withParameters(sellerId)).go();
		
		return (blob != null);
	}

	//get salesman without loading his image
	public Seller getSellerByIdWithoutImage(int sellerId) {
		try{
			StringBuilder sql = new StringBuilder(); 
			sql.append("SELECT S.SellerId, S.SellerProfileId, S.Name, S.ContactTypeId, S.GenderId, S.FiscalDocTypeId, ");
			sql.append(" S.FiscalId, Address, PostalCode, City, Phone, Email, ");
			// Selecting NULL AS Image keeps the same column list as getSellerById, so SellerMapper
			// can map the row without the image bytes being fetched.
			sql.append(" S.GivenName, S.EntryPassword, S.RegisterPassword, S.IdentityData, NULL AS Image \n");
			sql.append("FROM Seller S \n");
			sql.append("WHERE S.SellerId = ? ");
		
			GetEntityPetition<Seller> gep = getConnection().getEntity(sql.toString(), SellerMapper.INSTANCE);

			return gep.withParameters(sellerId).go();
		}catch (ConnectionException ex){
			//on error, return a seller holding only its id
			Seller seller = new Seller();
			// Only sellerId is set; every other field keeps the default of a new Seller, so
			// callers get an object, not an exception, when the database fails.
			seller.sellerId = sellerId;
			
			return seller;
		}
	}

	public Seller getSellerById(int sellerId) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT S.SellerId, S.SellerProfileId, S.Name, S.ContactTypeId, S.GenderId, S.FiscalDocTypeId, ");
		sql.append(" S.FiscalId, Address, PostalCode, ");
		sql.append(" City, Phone, Email, S.GivenName, S.EntryPassword, S.RegisterPassword, S.IdentityData, SI.Image \n");
		sql.append("FROM Seller S \n");
		// LEFT JOIN keeps sellers that have no SellerImage row; their Image column comes back
		// NULL.
		sql.append("LEFT JOIN SellerImage SI ON (S.SellerId = SI.SellerId) \n");
		sql.append("WHERE S.SellerId = ? ");
		
		Connection con = getConnection();
		GetEntityPetition<Seller> gep = con.getEntity(sql.toString(), SellerMapper.INSTANCE);

		Seller seller = gep.withParameters(sellerId).go();
		
		// The profile is loaded in a separate query only when a seller was found; if that second
		// query fails, its ConnectionException propagates and no seller is returned.
		if (seller != null)
			seller.profile = getSellerProfileById(seller.sellerProfileId);
		
		return seller;
	}

	public int getSellerIdByName(String name) throws ConnectionException {
		
		int sellerId;

		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT SellerId ");
		sql.append("FROM Seller S \n");
		sql.append("WHERE Name= ? ");
		// LIMIT 1 picks one row when several sellers share a name; the 0 passed to getNumber is
		// what this method returns when no name matches.
		sql.append(" LIMIT 1");
		
		GetObjectPetition<Number> gop = getConnection().getNumber(sql.toString(), 0);
		sellerId = gop.withParameters(name).go().intValue();

		return sellerId;
	}
	
	public Seller getSellerByRegisterPassword(String registerPassword) throws ConnectionException {
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT S.SellerId, S.SellerProfileId, S.Name, S.FiscalId, Address, PostalCode, \n");
		sql.append("S.ContactTypeId, S.GenderId, S.FiscalDocTypeId, \n");
		sql.append("City, Phone, Email, S.GivenName, S.EntryPassword, S.RegisterPassword, S.IdentityData, NULL AS Image \n");
		sql.append("FROM Seller S \n");
		sql.append("WHERE S.RegisterPassword= ? ");
		
		Connection con = getConnection();
		GetEntityPetition<Seller> gep = con.getEntity(sql.toString(), SellerMapper.INSTANCE);
		
		//passwords are stored serialized
		String desPassword = getSerialized(registerPassword);
		
		return gep.withParameters(desPassword).go();
	}

	public Seller getSellerByIdentityData(byte[] identityData) throws ConnectionException {
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT S.SellerId, S.SellerProfileId, S.Name, S.FiscalId, Address, PostalCode, \n");
		sql.append("S.ContactTypeId, S.GenderId, S.FiscalDocTypeId, \n");
		sql.append("City, Phone, Email, S.GivenName, S.EntryPassword, S.RegisterPassword, S.IdentityData, NULL AS Image \n");
		sql.append("FROM Seller S \n");
		sql.append("WHERE S.IdentityData = ? ");
		
		Connection con = getConnection();
		GetEntityPetition<Seller> gep = con.getEntity(sql.toString(), SellerMapper.INSTANCE);
		
		// The byte array is bound directly and must equal the stored IdentityData exactly; unlike
		// getSellerById, no profile is attached.
		return gep.withParameters(identityData).go();
	}

	public int getSellerIdByIdentityData(byte[] identityData) throws ConnectionException {
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT S.SellerId FROM Seller S \n");
		sql.append("WHERE S.IdentityData = ? ");
		
		Connection con = getConnection();
		// The -1 passed here is the value returned when no seller has this identity data.
		GetObjectPetition<Number> gop = con.getNumber(sql.toString(), -1);
		
		return gop.withParameters(identityData).go().intValue();
	}

	public Seller getSellerByPassword(String entryPassword) throws ConnectionException {
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT S.SellerId, S.SellerProfileId, S.Name, S.FiscalId, Address, PostalCode, \n");
		sql.append("S.ContactTypeId, S.GenderId, S.FiscalDocTypeId, \n");
		sql.append("City, Phone, Email, S.GivenName, S.EntryPassword, S.RegisterPassword, S.IdentityData, NULL AS Image \n");
		sql.append("FROM Seller S \n");
		sql.append("WHERE S.EntryPassword= ? ");
		
		Connection con = getConnection();
		GetEntityPetition<Seller> gep = con.getEntity(sql.toString(), SellerMapper.INSTANCE);
		
		//passwords are stored serialized
		String desPassword = getSerialized(entryPassword);
		
		return gep.withParameters(desPassword).go();
		
	}

	public int getSellerIdByLoginPassword(String registerPassword) throws ConnectionException {
		
		//secure the password
		String desPassword = getSerialized(registerPassword);
		
		int sellerId = -1;

		//-1 : wrong password
		//-2 : seller discontinued
		
		String sql = "SELECT SellerId FROM Seller WHERE RegisterPassword = ?";

		Connection con = getConnection();
		GetObjectPetition<Number> gop = con.getNumber(sql, -1);
		// Despite the method name, the query matches RegisterPassword, and the key is serialized
		// before binding.
		sellerId = gop.withParameters(desPassword).go().intValue();
		
		//if seller loaded, we must check it sellerIsNotDiscontinued
	    if (sellerId > 0) {
	    	if (!sellerIsNotDiscontinued(sellerId))
	    		sellerId = -2;
	    } else
	    	sellerId = -1;
		
		return sellerId;
	}

	public boolean sellerIsNotDiscontinued(int sellerId) throws ConnectionException {
		
		// A missing seller also counts 0, so an unknown id reads as discontinued and returns
		// false.
		String sql = "SELECT COUNT(*) FROM Seller WHERE SellerId = ? AND IsDiscontinued = false";
		
		Connection con = getConnection();
		GetObjectPetition<Number> gop = con.getNumber(sql, -1);
		int count = gop.withParameters(sellerId).go().intValue();
		
		return (count > 0);
	}

	public List<Seller> getSellers() throws ConnectionException{
		
		StringBuilder sql = new StringBuilder(); 
		// DISTINCT together with the image join returns one row per seller only as long as each
		// seller has at most one image; discontinued sellers are left out and the list is ordered
		// by name.
		sql.append("SELECT DISTINCT S.SellerId, S.Name, S.GivenName, S.SellerProfileId, SI.Image FROM Seller S \n");
		sql.append("LEFT JOIN SellerImage SI ON (S.SellerId = SI.SellerId) \n");
		sql.append("WHERE S.IsDiscontinued = false ");
		sql.append("ORDER BY S.Name");
		
		Connection con = getConnection();
		
		MapperPetition<Seller> mp = con.query(sql.toString(), 
			new RecordMapper<Seller>() {
			@Override
			public Seller map(ResultSet rs) throws SQLException {
				// Only id, name, given name, profile id and image are filled; passwords, contact
				// data and profile stay unset.
				Seller seller = new Seller();
				seller.sellerId = rs.getInt("SellerId");
				seller.setName(rs.getString("Name"));
				seller.setGivenName1(rs.getString("GivenName"));
				seller.sellerProfileId = rs.getInt("SellerProfileId");
				seller.image = rs.getBytes("Image");

				return seller;
			}
		});

		return mp.go();
	}

	//This version doesn't modify the seller photo
	public void insertSeller(Seller seller) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("INSERT INTO Seller  ");
		sql.append(" ( SellerId, SellerProfileId, Name, FiscalId, Address,  PostalCode, ");
		sql.append("    City, Phone, Email, EntryPassword, RegisterPassword, IdentityData ) ");
		// The twelve placeholders follow the column list in order; GivenName, ContactTypeId,
		// GenderId and FiscalDocTypeId are not in the list, so this method does not set them.
		sql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
		
		Connection con = getConnection();
		VoidPetition vp = con.execute(sql.toString());
		vp.withParameters(
				seller.sellerId, 
				seller.sellerProfileId, 
				seller.getName(), 
				seller.fiscalId,
				seller.address,
				seller.postalCode,
				seller.city, 
				seller.phone,
				seller.getEmail(), 
				getSerialized(seller.entryPassword),
				getSerialized(seller.registerPassword),
				seller.identityData).go();
	}

	//This version doesn't modify the seller photo
	public void updateSeller(Seller seller) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("UPDATE Seller SET SellerProfileId = ?, Name = ?, FiscalId=?, ");
		sql.append(" Address=?, PostalCode=?, City=?, Phone=?, Email=?, EntryPassword=?, ");
		sql.append(" RegisterPassword =?, IdentityData=? ");
		// SellerId is bound last to match the WHERE placeholder; both password fields are
		// serialized again here, so seller.entryPassword and seller.registerPassword must hold
		// plain values on input.
		sql.append("WHERE SellerId = ? ");

		Connection con = getConnection();
		VoidPetition vp = con.execute(sql.toString());
		vp.withParameters(
				seller.sellerProfileId, 
				seller.getName(), 
				seller.fiscalId,
				seller.address,
				seller.postalCode,
				seller.city, 
				seller.phone,
				seller.getEmail(),
				getSerialized(seller.entryPassword),
				getSerialized(seller.registerPassword),
				seller.identityData,
				seller.sellerId).go();
	}

	public void deleteSeller(int sellerId) throws ConnectionException{
		
		String sql = "DELETE FROM Seller WHERE SellerId = ? ";
		
		Connection con = getConnection();
		VoidPetition vp = con.execute(sql);
		// Only the Seller row is deleted; rows in SellerImage, SellerGroupBySeller and
		// SellerFingerprint are not touched by this statement.
		vp.withParameters(sellerId).go();
	}

	public Seller getAdministrator() throws ConnectionException {
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT TOP(1) S.SellerId, S.SellerProfileId, S.Name, S.FiscalId, Address, PostalCode, \n");
		sql.append("City, Phone, Email, S.GivenName, S.EntryPassword, S.RegisterPassword, S.IdentityData, SI.Image, S.ContactTypeId \n");
		sql.append(", S.GenderId, S.FiscalDocTypeId \n");
		sql.append("FROM Seller S \n");
		sql.append("LEFT JOIN SellerImage SI ON (S.SellerId = SI.SellerId) \n");
		// Picks one seller whose profile id is 1000000; the statement binds no parameters, so go
		// is called directly on the petition.
		sql.append("WHERE S.SellerProfileId= 1000000 ");
		
		Connection con = getConnection();
		GetEntityPetition<Seller> gep = con.getEntity(sql.toString(), SellerMapper.INSTANCE);

		Seller seller = gep.go();
		// As in getSellerById, the profile is attached only when a row was found.
		if (seller != null)
			seller.profile = getSellerProfileById(seller.sellerProfileId);
		
		return seller;
	}

	public String getSellerName(int sellerId) throws ConnectionException {
		
		String name = "";
		
		String sql = "SELECT Name FROM Seller WHERE SellerId=?";
		
		Connection con = getConnection();
		// The "" passed to getString is the value returned for an unknown seller id.
		name = con.getString(sql, "").withParameters(sellerId).go();
		
		return name;
	}

	public String getSellerName(int sellerId, String defaultValue) {
		
		try{
			String name = "";
		
			String sql = "SELECT Name FROM Seller WHERE SellerId=?";
		
			Connection con = getConnection();
			// The unknown-id result is still "", not defaultValue; defaultValue is returned only
			// when any exception is thrown while querying.
			name = con.getString(sql, "").withParameters(sellerId).go();
			
			return name;
			
		}catch (Exception ex){
			return defaultValue;
		}
	}
	
	private String getSerialized(String data){

		// A new SerialUtils is built on each call; every password written or looked up in this
		// class passes through here.
		SerialUtils serial = new SerialUtils(true);
		return serial.getValue(data);
	}

	//seller profiles
	
	public SellerProfile getSellerProfileById(int sellerProfileId) throws ConnectionException {
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT SellerProfileId, Name, Options, SecurityLevel, ObservationsLevel \n");
		sql.append("FROM SellerProfile \n");
		sql.append("WHERE SellerProfileId = ? ");
		
		Connection con = getConnection();
		GetEntityPetition<SellerProfile> gep = con.getEntity(sql.toString(), SellerProfileMapper.INSTANCE);

		// Returns whatever SellerProfileMapper yields for the row; the caller gets the profile's
		// name, options, security level and observations level as stored.
		return gep.withParameters(sellerProfileId).go();
	}

	public void insertProfile(SellerProfile sellerProfile) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("INSERT INTO SellerProfile ");
		sql.append(" ( SellerProfileId, Name, SecurityLevel, Options, ObservationsLevel ) ");
		sql.append(" VALUES ( ?, ?, ?, ?, ? )");
		
		Connection con = getConnection();
		VoidPetition vp = con.execute(sql.toString());
		// Parameters follow the column list order, where SecurityLevel comes before Options.
		vp.withParameters(
				sellerProfile.sellerProfileId, 
				sellerProfile.getName(), 
				sellerProfile.securityLevel,
				sellerProfile.getOptions(),
				sellerProfile.observationsLevel).go();
	}

	public void updateProfile(SellerProfile sellerProfile) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("UPDATE SellerProfile ");
		sql.append(" SET Name=?, SecurityLevel=?, Options=?, ObservationsLevel=? ");
		sql.append(" WHERE SellerProfileId = ?");
		
		Connection con = getConnection();
		VoidPetition vp = con.execute(sql.toString());
		// SellerProfileId is bound last to match the WHERE placeholder after the four SET values.
		vp.withParameters(
				sellerProfile.getName(), 
				sellerProfile.securityLevel,
				sellerProfile.getOptions(),
				sellerProfile.observationsLevel,
				sellerProfile.sellerProfileId).go();
	}
	
	public void deleteProfile(int sellerProfileId) throws ConnectionException {
		
		StringBuilder sql = new StringBuilder(); 
		sql.append(" DELETE FROM SellerProfile ");
		sql.append(" WHERE SellerProfileId = ?");
		
		Connection con = getConnection();
		VoidPetition vp = con.execute(sql.toString());
		// Only the profile row is deleted; sellers whose SellerProfileId still points at it are
		// not changed here.
		vp.withParameters(sellerProfileId).go();
	}

	//Seller Groups
	
	public List<SellerGroup> loadSellerGroups() throws ConnectionException {
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT SellerGroupId, Name \n");
		sql.append("FROM SellerGroup  \n");
		sql.append("ORDER BY Name");
		
		Connection con = getConnection();
		
		// Groups come back ordered by name, with only id and name filled.
		MapperPetition<SellerGroup> mp = con.query(sql.toString(), 
			new RecordMapper<SellerGroup>() {
			@Override
			public SellerGroup map(ResultSet rs) throws SQLException {
				SellerGroup group = new SellerGroup();
				group.sellerGroupId = rs.getInt("SellerGroupId");
				group.setName(rs.getString("Name"));

				return group;
			}
		});

		return mp.go();
	}

	public void insertSellerGroup(SellerGroup sellerGroup) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("INSERT INTO SellerGroup");
		sql.append(" ( SellerGroupId, Name )");
		sql.append(" VALUES (?, ?) ");
		
		Connection con = getConnection();
		VoidPetition vp = con.execute(sql.toString());
		// The caller chooses sellerGroupId; no id is generated here.
		vp.withParameters(
				sellerGroup.sellerGroupId, 
				sellerGroup.getName()).go();
	}

	public void updateSellerGroup(SellerGroup sellerGroup) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("UPDATE SellerGroup SET Name=? ");
		sql.append("WHERE SellerGroupId =?");
		
		Connection con = getConnection();
		VoidPetition vp = con.execute(sql.toString());
		// The group id is bound last to fill the WHERE placeholder.
		vp.withParameters(
				sellerGroup.getName(), 
				sellerGroup.sellerGroupId).go();
	}

	public void deleteSellerGroup(int sellerGroupId) throws ConnectionException{
		String sql = "DELETE FROM SellerGroup WHERE SellerGroupId = ? ";
		
		Connection con = getConnection();
		VoidPetition vp = con.execute(sql);
		// Only the SellerGroup row is removed; link rows in SellerGroupBySeller and
		// SellerGroupByProduct are left as they are.
		vp.withParameters(sellerGroupId).go();
	}

	//group assigned to the salesman
	
	public List<Integer> getGroupsBySeller(int sellerId) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT SellerGroupId \n");
		sql.append("FROM SellerGroupBySeller  \n");
		sql.append("WHERE SellerId = ?");
		
		Connection con = getConnection();
		
		MapperPetition<Integer> mp = con.query(sql.toString(),
			new RecordMapper<Integer>() {
			@Override
			public Integer map(ResultSet rs) throws SQLException {
				return rs.getInt("SellerGroupId");
			}
		});

		// Returns only group ids, one per link row, not SellerGroup objects.
		return mp.withParameters(sellerId).go();
	}
	
	public List<Integer> getGroupsByProduct(int productId) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT SellerGroupId \n");
		sql.append("FROM SellerGroupByProduct \n");
		sql.append("WHERE ProductId = ?");
		
		Connection con = getConnection();
		
		MapperPetition<Integer> mp = con.query(sql.toString(), 
			new RecordMapper<Integer>() {
			@Override
			public Integer map(ResultSet rs) throws SQLException {
				return rs.getInt("SellerGroupId");
			}
		});

		// Same shape as getGroupsBySeller, but read from the product link table.
		return mp.withParameters(productId).go();
	}

	public void updateSellerGroupsBySeller(int sellerId, List<SellerGroup> groups) throws ConnectionException {

		Connection con = getConnection();

		// Delete and inserts share one transaction so that readers never see the seller with its
		// links half replaced.
		con.transactionOpen();

		try {
			
			//delete previous salesman links
			con.execute("DELETE FROM SellerGroupBySeller WHERE SellerId = ?").withParameters(sellerId).go();

			// An empty list leaves the seller with no group links after the commit. Example:
			// seller 5 with groups 2 and 4 ends with exactly those two link rows, whatever it had
			// before.
			for (SellerGroup group : groups) {
				con.execute("INSERT INTO SellerGroupBySeller (SellerId, SellerGroupId) VALUES (?,?) ")
						.withParameters(sellerId, group.sellerGroupId).go();
			}

			con.transactionCommit();

		} catch (ConnectionException e) {
			// Only ConnectionException is caught; the rollback undoes the delete and any inserts
			// already made before the exception is rethrown.
			con.transactionRollback();
			throw e;
		}
	}

	public void updateSellerGroupsByProduct(int productId, List<SellerGroup> groups) throws ConnectionException {

		Connection con = getConnection();

		// Same delete-then-insert replacement as updateSellerGroupsBySeller, applied to the
		// product links.
		con.transactionOpen();

		try {
			
			//delete previous product links
			con.execute("DELETE FROM SellerGroupByProduct WHERE ProductId = ?").withParameters(productId).go();

			for (SellerGroup group : groups) {
				con.execute("INSERT INTO SellerGroupByProduct (ProductId, SellerGroupId) VALUES (?,?) ")
						.withParameters(productId, group.sellerGroupId).go();
			}

			con.transactionCommit();

		} catch (ConnectionException e) {
			// Rolls back the whole replacement, so the product keeps its previous links when any
			// statement fails.
			con.transactionRollback();
			throw e;
		}
	}
	
	//IN query for groups
	public List<Seller> getSellersByGroup(List<SellerGroup> groups) throws ConnectionException {

		// Returning early avoids building "IN ()", which SQL does not accept; a null list throws
		// NullPointerException here.
		if (groups.isEmpty())
			return new ArrayList<Seller>();

		//create the WHERE filter
		StringBuilder groupList = new StringBuilder();
		groupList.append("(");
		boolean first  = true;

		for (SellerGroup sellerGroup: groups){
			if (!first)
				groupList.append(",");
			// Ids are ints turned into text, so the list holds only numbers. Example: groups 3 and
			// 7 give "(3,7)".
			groupList.append(String.valueOf(sellerGroup.sellerGroupId));
			first = false;
		}
		groupList.append(")");

		String orderBy = "WHERE SellerGroupId IN " + groupList.toString();

		// DISTINCT removes a seller who belongs to several of the requested groups; only id and
		// name are mapped, and discontinued sellers are not filtered out.
		String sql = "SELECT DISTINCT SG.SellerId , S.Name \n"+
			"FROM SellerGroupBySeller SG \n" +
			"INNER JOIN Seller S ON (SG.SellerId = S.SellerId) \n" 
			+ orderBy;

		Connection con = getConnection();
		
		MapperPetition<Seller> mp = con.query(sql, 
			new RecordMapper<Seller>() {
			@Override
			public Seller map(ResultSet rs) throws SQLException {
				Seller seller = new Seller();
				seller.sellerId = rs.getInt("SellerId");
				seller.setName(rs.getString("Name"));

				return seller;
			}
		});

		return mp.go();
	}

	//sellers allowed to sell a product
	public List<Seller> getSellersByProduct(int productId) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder(); 
		sql.append("SELECT DISTINCT S.SellerId , S.Name \n");
		sql.append("FROM SellerGroupBySeller SG \n");
		// A seller qualifies when any group they belong to is linked to the product; DISTINCT
		// collapses sellers who share several such groups, and discontinued sellers are not
		// filtered out.
		sql.append("INNER JOIN SellerGroupByProduct SP ON (SG.SellerGroupId = SP.SellerGroupId) \n");
		sql.append("INNER JOIN Seller S ON (SG.SellerId = S.SellerId) \n");
		sql.append("WHERE SP.ProductId = ? \n");
		
		Connection con = getConnection();
		
		MapperPetition<Seller> mp = con.query(sql.toString(), 
			new RecordMapper<Seller>() {
			@Override
			public Seller map(ResultSet rs) throws SQLException {
				Seller seller = new Seller();
				seller.sellerId = rs.getInt("SellerId");
				seller.setName(rs.getString("Name"));
				
				return seller;
			}
		});

		return mp.withParameters(productId).go();
	}
	
	public List<SellerFingerprint> getSellerFingerprints() throws ConnectionException{

		// Every fingerprint row is returned with no filter; each carries the seller id and the
		// fingerprint text as stored.
		String sql = "SELECT SellerId, Fingerprint FROM SellerFingerprint";
		Connection con = getConnection();
		
		MapperPetition<SellerFingerprint> mp = con.query(sql, 
				new RecordMapper<SellerFingerprint>() {
				@Override
				public SellerFingerprint map(ResultSet rs) throws SQLException {
					SellerFingerprint fingerprint = new SellerFingerprint();
					fingerprint.sellerId = rs.getInt("SellerId");
					fingerprint.xmlFingerprint = rs.getString("Fingerprint");
					
					return fingerprint;
				}
			});

			return mp.go();
	
	}
}
