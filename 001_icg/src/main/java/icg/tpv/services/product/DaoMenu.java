/*
 * Reads and writes menus, the ordered menu orders of a menu size, and the product sizes offered in
 * each order, plus the family a menu product belongs to, through SQL sent over the DaoBase
 * connection. loadMenus lists menu products, optionally filtered by name. loadMenuOrders fetches a
 * size's orders and then, with one query per order, the products of each, marking every loaded
 * object as neither new nor modified. The insert, update and delete methods each run a single
 * statement. The exception is updateMenuFamily, which checks membership, clears the product's
 * other family links and appends the product at the end of the target family.
 */
package icg.tpv.services.product;

import com.google.inject.Inject;

import icg.common.datasource.connection.MappedPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.menu.MenuFilter;
import icg.tpv.entities.product.MenuOrder;
import icg.tpv.entities.product.MenuOrderProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.mappers.MenuOrderMapper;
import icg.tpv.mappers.MenuOrderProductMapper;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DaoMenu extends DaoBase
{
    @Inject
	public DaoMenu(ITransactionManager transactionManager) 
	{
		super(transactionManager);
	}

    /**
     * A null filter lists every menu. Otherwise setFilter appends its condition and parameter
     * before ORDER BY is added, which keeps the WHERE terms ahead of ORDER BY.
     */
    public List<Product> loadMenus(MenuFilter filter) throws ConnectionException
    {
        List<Object> parameters = new ArrayList<Object>();

        StringBuilder query = new StringBuilder();
        query.append(" SELECT ProductId, Name FROM Product WHERE IsMenu=true \n");
        
        if (filter != null)
        {
        	setFilter(filter, query, parameters);
        }
        query.append(" ORDER BY Name ");
        
        MapperPetition<Product> request = getConnection().query(query.toString(), new RecordMapper<Product>()
        {
        	@Override
        	public Product map(ResultSet rs) throws SQLException
        	{
        		Product product = new Product();
        		product.productId = rs.getInt("ProductId");
        		product.setName(rs.getString("Name"));
            	
            	return product; 
            }
          }).withParameters(parameters.toArray());
        
        return request.go();
    }

    /**
     * Emptiness is tested on the trimmed name, but the pattern uses the name as given. Names of
     * two characters or fewer match as a prefix and longer names match anywhere: "ca" binds "ca%",
     * while "caf" binds "%caf%". The parameter is added together with its placeholder, keeping the
     * two in step.
     */
    private void setFilter(MenuFilter filter, StringBuilder sql, List<Object> parameters)
    {
        if (filter.name != null && filter.name.trim().length() > 0)
        {
            sql.append(" AND Name LIKE ?");                        
            
            if (filter.name.length() <= 2)
            	parameters.add(filter.name + "%");  
            else
            	parameters.add("%" + filter.name + "%");                              
        }
    }
    
    /**
     * Language 0 skips the translation join, so product names come back untranslated.
     */
    public List<MenuOrder> loadMenuOrders(int productSizeId) throws ConnectionException
    {
    	return loadMenuOrders(productSizeId, 0);
    }
    
    /**
     * Orders are read in Position order, and each then gets its products from a separate query, so
     * n orders cost n+1 queries.
     */
    public List<MenuOrder> loadMenuOrders(int productSizeId, int languageId) throws ConnectionException
    {
        MapperPetition<MenuOrder> request = getConnection().query("SELECT * FROM MenuOrder WHERE ProductSizeId=? ORDER BY Position ASC", MenuOrderMapper.INSTANCE).
        withParameters(productSizeId);

        List<MenuOrder> menuOrders = request.go();
        
        for (MenuOrder m : menuOrders)
        {
        	List<MenuOrderProduct> menuOrderProducts = loadMenuOrderProducts(m.menuOrderId, languageId);
        	m.setMenuOrderProducts(menuOrderProducts);
        	
        	m.setNew(false);
	  		m.setModified(false);
        }
        
        return menuOrders;
    }

    /**
     * Builds ProductName from the translated name when languageId > 0, otherwise the product name,
     * otherwise an empty string, followed by a space and the size name. Example: product "Coffee",
     * size "Large" and no translation give "Coffee Large"; a null size name gives "Coffee " with a
     * trailing space.
     */
    private List<MenuOrderProduct> loadMenuOrderProducts(int menuOrderId, int languageId) throws ConnectionException
    {
    	List<Object> params = new ArrayList<Object>();

        StringBuilder query = new StringBuilder();
        query.append("SELECT M.*, \n");
        
        //Generate the product full name with translations
        if (languageId > 0)
        	query.append(" CONCAT(COALESCE(PT.Name,COALESCE(P.Name,'')),' ',COALESCE(PS.Name,'')) AS ProductName, \n");
        else
        	query.append(" CONCAT(COALESCE(P.Name,''),' ',COALESCE(PS.Name,'')) AS ProductName, \n");
        
        query.append(" PI.Image \n");
	    query.append(" FROM MenuOrderProduct M \n");
	    query.append(" INNER JOIN ProductSize PS ON (PS.ProductSizeId=M.ProductSizeId) \n");
	    query.append(" INNER JOIN Product P ON (P.ProductId=PS.ProductId) \n");
	    // The left join keeps products that have no image, with Image left null.
	    query.append(" LEFT JOIN ProductImage PI ON (PI.ProductId=P.ProductId) \n");

	    if (languageId > 0)
	    {
	    	// The language parameter is added before menuOrderId because this placeholder comes
	    	// before the one in WHERE; without a language there is only one parameter.
	    	query.append(" LEFT JOIN ProductTranslation PT ON (PT.ProductId=P.ProductId AND PT.LanguageId=?)");
	    	params.add(languageId);
	    }
	    
	    query.append(" WHERE M.MenuOrderId=? ORDER BY M.Position ASC");
	    params.add(menuOrderId);
	    
        MapperPetition<MenuOrderProduct> request = getConnection().query(query.toString(), MenuOrderProductMapper.INSTANCE).
        withParameters(params.toArray());

        List<MenuOrderProduct> menuOrderProducts = request.go();
        for (MenuOrderProduct m : menuOrderProducts)
        {
        	m.setNew(false);
	  		m.setModified(false);
        }
        
        return menuOrderProducts;
    }
    
    /**
     * Inserts under the caller's menuOrderId; no key is generated here.
     */
    public void insertMenuOrder(MenuOrder menuOrder) throws ConnectionException
    {
         getConnection().execute("INSERT INTO MenuOrder (MenuOrderId, Name, ProductSizeId, Position, KitchenOrder, MinSelectionCount, MaxSelectionCount) \t         VALUES (?,?,?,?,?,?,?) ").
         		 withParameters(
         				menuOrder.menuOrderId,
         				menuOrder.getName(),
         				menuOrder.productSizeId,
         				menuOrder.position,
         				menuOrder.kitchenOrder,
         				menuOrder.minSelectionCount,
         				menuOrder.maxSelectionCount).
         				go();
    }

    public void updateMenuOrder(MenuOrder menuOrder) throws ConnectionException
    {
         getConnection().execute("UPDATE MenuOrder SET Name=?, ProductSizeId=?, Position=?, KitchenOrder=?, MinSelectionCount=?,   MaxSelectionCount=?  WHERE MenuOrderId=? ").
         		 withParameters(
         				menuOrder.getName(),
         				menuOrder.productSizeId,
         				menuOrder.position,
         				menuOrder.kitchenOrder,
         				menuOrder.minSelectionCount,
         				menuOrder.maxSelectionCount,
         				menuOrder.menuOrderId).
         				go();
    }
    
    public void deleteMenuOrder(int menuOrderId) throws ConnectionException
    {
    	getConnection().execute("DELETE FROM MenuOrder WHERE MenuOrderId=? ").withParameters(menuOrderId).go();
    }
    
    public void insertMenuOrderProduct(MenuOrderProduct menuOrderProduct) throws ConnectionException
    {
         getConnection().execute("INSERT INTO MenuOrderProduct (MenuOrderId,ProductSizeId, Position, DaysOfWeek, Price, UsePriceList,                               PriceListDiscount) VALUES (?,?,?,?,?,?,?)").
        		 withParameters(
        				 menuOrderProduct.menuOrderId,
        				 menuOrderProduct.productSizeId,
        				 menuOrderProduct.position,
        				 menuOrderProduct.getDaysOfWeekStr(),
        				 menuOrderProduct.getPrice(),
        				 menuOrderProduct.usePriceList,
        				 menuOrderProduct.getPriceListDiscount()).
        				 go();
    }

    /**
     * Rows are keyed by MenuOrderId and ProductSizeId, which this statement never changes, so
     * moving a size to another order takes a delete followed by an insert.
     */
    public void updateMenuOrderProduct(MenuOrderProduct menuOrderProduct) throws ConnectionException
    {
         getConnection().execute("UPDATE MenuOrderProduct SET Position=?, DaysOfWeek=?, Price=?, UsePriceList=?, PriceListDiscount=?          WHERE MenuOrderId=? AND ProductSizeId=? ").
        		 withParameters(
        				 menuOrderProduct.position,
        				 menuOrderProduct.getDaysOfWeekStr(),
        				 menuOrderProduct.getPrice(),
        				 menuOrderProduct.usePriceList,
        				 menuOrderProduct.getPriceListDiscount(),
        				 menuOrderProduct.menuOrderId,
        				 menuOrderProduct.productSizeId).
        				 go();
    }
    
    public void deleteMenuOrderProduct(int menuOrderId, int productSizeId) throws ConnectionException
    {
         getConnection().execute("DELETE FROM MenuOrderProduct WHERE MenuOrderId=? AND ProductSizeId=? ").
         		withParameters(menuOrderId, productSizeId).go();
    }
    
    /**
     * Does nothing when the product is already linked to familyId. Otherwise it removes every
     * FamilyProduct link of the product, leaving it in only this family, and adds it after the
     * family's last position.
     */
    public void updateMenuFamily(int productId, int familyId) throws ConnectionException
    {
    	if (!productBelongsToFamily(productId, familyId))
    	{
    		getConnection().execute("DELETE FROM FamilyProduct WHERE ProductId = ?").withParameters(productId).go();
    		
    		StringBuilder sb = new StringBuilder();
    		sb.append("INSERT INTO FamilyProduct ( FamilyId, ProductId, Position )\n");
    		sb.append(" VALUES (?,?,?) ");
    		
    		 getConnection().execute(sb.toString()).
    		 withParameters(familyId, productId, getNextFamilyPosition(familyId)).go();
    	}
    }
    
    /**
     * The next position is the family's highest plus one, or 1 for an empty family: positions 1, 2
     * and 5 give 6.
     */
    private int getNextFamilyPosition(int familyId) throws ConnectionException
    {
    	return getConnection().getNumber("SELECT COALESCE(MAX(Position),0)+1 FROM FamilyProduct WHERE FamilyId=?").withParameters(familyId).go().intValue();
    }
    /**
     * True when at least one FamilyProduct row links this family and product.
     */
    private boolean productBelongsToFamily(int productId, int familyId) throws ConnectionException
    {
    	MappedPetition<Integer> request = getConnection().query("SELECT FamilyId FROM FamilyProduct WHERE FamilyId=? AND ProductId=?").
    					withParameters(familyId, productId);

        List<Integer> ids = request.go();
        
        return !ids.isEmpty();
    }
    
    //Check if a productSizeId (product) is in the menu order with menuOrderId
    public boolean productBelongsToMenuOrder(int productSizeId, int menuOrderId) throws ConnectionException
    {
    	// Any matching row gives true, so duplicate rows change nothing.
    	MappedPetition<Integer> request = getConnection().query("SELECT MenuOrderId FROM MenuOrderProduct WHERE ProductSizeId=? AND MenuOrderid=?").
    					withParameters(productSizeId, menuOrderId);

        List<Integer> ids = request.go();
        
        return !ids.isEmpty();
    }
}
