/*
 * Reads and writes bonus-product data through connections obtained from the DaoBase parent. It
 * lists products flagged IsBonus, sorted by name and optionally narrowed by a name fragment, and
 * checks that flag for a single product. It moves a bonus product into one family by deleting its
 * old family links and appending it at the end of the new family. It also loads, deletes and
 * inserts or updates the BonusProductSize rows that link a bonus to product sizes. The delete and
 * the insert-or-update each run as a single transaction on one connection, rolling back and
 * rethrowing on a ConnectionException.
 */
package icg.tpv.services.bonus;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.bonus.BonusFilter;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.services.DaoBase;

import java.util.ArrayList;
import java.util.List;

public class DaoBonus extends DaoBase{
	
	@Inject
	public DaoBonus(ITransactionManager transactionManager) {
		super(transactionManager);
	}
	
	public List<Product> loadBonusList(BonusFilter filter) throws ConnectionException {
		
		List<Object> parameters = new ArrayList<Object>();
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT ProductId, Name FROM Product WHERE IsBonus = true ");
		
		// The name clause must be appended before ORDER BY so the statement stays valid.
		if (filter.useFilter(10000))
			setFilter(filter, sql, parameters);
		
		sql.append(" ORDER BY Name");
		
		return getConnection().<Product>query(sql.toString(), resultSet -> {
			
			Product entity = new Product();
			
			entity.productId = resultSet.getInt("ProductId");
			entity.setName(resultSet.getString("Name"));
			
			return entity;
			
		}).withParameters(parameters.toArray()).go();
	}
	
	/**
	 * Adds the name condition and its matching parameter together, so the order of the
	 * placeholders and the values stays aligned; the text is wrapped in wildcards to match
	 * anywhere in the name, e.g. "caf" becomes "%caf%".
	 */
	private void setFilter(BonusFilter filter, StringBuilder sql, List<Object> parameters) {
		
		if (filter.useFilter(10000)) {
			sql.append(" AND Name LIKE ? ");
			parameters.add("%" + filter.getFilter(10000) + "%");
		}
	}
	
	public void updateBonusFamily(int productId, int familyId) throws ConnectionException {
		
		// When the product is already in this family, nothing changes and it keeps its current
		// position.
		if (!productBelongsToFamily(productId, familyId)) {
			
			//una promoción solo puede estar en una única familia
			getConnection().execute("DELETE FROM FamilyProduct WHERE ProductId = ?")
				.withParameters(productId)
				.go();
			
			String sql = "INSERT INTO FamilyProduct ( FamilyId, ProductId, Position )\n VALUES (?,?,?) ";
			// The position is read after the delete, so the product goes to the end of the target
			// family.
			getConnection().execute(sql).withParameters(familyId, productId, getNextFamilyPosition(familyId)).go();
		}
	}
	
	private int getNextFamilyPosition(int familyId) throws ConnectionException {
		
		// COALESCE makes an empty family start at 1; a family whose highest position is 4 gives 5.
		String sql = "SELECT COALESCE(MAX(Position),0)+1 FROM FamilyProduct WHERE FamilyId=?";
		return getConnection().<Number>getNumber(sql).withParameters(familyId).go().intValue();
	}
	
	private boolean productBelongsToFamily(int productId, int familyId) throws ConnectionException {
		
		String sql = "SELECT FamilyId FROM FamilyProduct WHERE FamilyId=? AND ProductId=?";
		
		return !getConnection().query(sql).
			withParameters(familyId, productId).go().isEmpty();
	}
	
	public boolean isBonus(int productId) throws ConnectionException {
		
		// COALESCE turns a NULL flag into false, and the null check below protects the cast when
		// no value comes back.
		String sql = "SELECT COALESCE(IsBonus, FALSE) FROM Product WHERE ProductId = ?";
		Object isBonus = getConnection().getObject(sql).withParameters(productId).go();
		
		return ((isBonus != null) && ((boolean) isBonus));
	}

	public void loadBonusProducts(Product product) throws ConnectionException {
		
		String sql = "SELECT BP.*, CONCAT(P.Name, ' ', PS.Name) AS Name, PI.Image "
				+ "FROM BonusProductSize BP "
				+ "INNER JOIN ProductSize PS ON (BP.ProductSizeId = PS.ProductSizeId) "
				+ "INNER JOIN Product P ON (PS.ProductId = P.ProductId ) "
				+ "LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) "
				+ "WHERE BP.BonusProductSizeId = ? "
				+ "ORDER BY BP.Position ASC ";

		// The bonus is looked up by the productSizeId of the product's first size, so the product
		// must have at least one size.
		List<BonusProduct> bonusProducts = getConnection().<BonusProduct>query(sql, resultSet -> {
			
			BonusProduct bonusProduct = new BonusProduct();
			
			bonusProduct.bonusProductSizeId = resultSet.getInt("BonusProductSizeId");
			bonusProduct.productSizeId = resultSet.getInt("ProductSizeId");
			bonusProduct.position = resultSet.getInt("Position");
			bonusProduct.setName(resultSet.getString("Name"));
			// Because of the LEFT JOIN, the image is null when the product has no image row.
			bonusProduct.image = resultSet.getBytes("Image");
			
			return bonusProduct;
			
		}).withParameters(product.getSizes().get(0).productSizeId).go();
		
		product.setBonusProducts(bonusProducts);
	}
	
	public void deleteBonusProducts(int bonusProductSizeId, List<Integer> productSizeIds) throws ConnectionException {
		
		String sql = "DELETE FROM BonusProductSize WHERE BonusProductSizeId = ? AND ProductSizeId = ?";
		
		@SuppressWarnings("resource")
		Connection myConnection = getConnection();
		
		try {
			
			// Every delete in the list commits together or not at all; an empty list commits
			// without changes.
			myConnection.transactionOpen();
			
			for (int productSizeId: productSizeIds)
				myConnection.execute(sql).withParameters(bonusProductSizeId, productSizeId).go();
			
			myConnection.transactionCommit();
			
		}catch (ConnectionException e) {
			
			// The rollback undoes any deletes already run, and rethrowing lets the caller see the
			// failure.
			myConnection.transactionRollback();
			
			throw e;
		}
	}
	
	public void insertUpdateBonusProducts(List<BonusProduct> bonusProducts) throws ConnectionException {
		
		String sqlInsert = "INSERT INTO BonusProductSize (BonusProductSizeId, ProductSizeId, Position) VALUES (?, ?, ?)";
		String sqlUpdate = "UPDATE BonusProductSize SET Position = ? WHERE BonusProductSizeId = ? AND ProductSizeId = ?";
		
		@SuppressWarnings("resource")
		Connection myConnection = getConnection();
		
		try {
			
			myConnection.transactionOpen();
			
			// Each row becomes an insert or an update, so the same list can be saved again without
			// creating duplicate pairs.
			for (BonusProduct bonusProduct: bonusProducts) {
				
				// The check uses the same connection as the writes, so a pair inserted earlier in
				// this transaction is found, and a repeat of that pair is saved as an update.
				if (!checkIfBonusProductExists(myConnection, bonusProduct))
					myConnection.execute(sqlInsert).withParameters(bonusProduct.bonusProductSizeId, bonusProduct.productSizeId, bonusProduct.position).go();
				else
					myConnection.execute(sqlUpdate).withParameters(bonusProduct.position, bonusProduct.bonusProductSizeId, bonusProduct.productSizeId).go();
			}
			
			myConnection.transactionCommit();
			
		}catch (ConnectionException e) {
			
			myConnection.transactionRollback();
			
			throw e;
		}
	}
	
	private boolean checkIfBonusProductExists(Connection connection, BonusProduct bonusProduct) throws ConnectionException {
		
		String sql = "SELECT COUNT(*) FROM BonusProductSize WHERE BonusProductSizeId = ? AND ProductSizeId = ?";
		
		return connection.<Number>getNumber(sql).withParameters(bonusProduct.bonusProductSizeId, bonusProduct.productSizeId).go().intValue() > 0;
	}
}
