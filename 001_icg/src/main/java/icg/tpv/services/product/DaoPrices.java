/*
 * Reads and writes price lists, per-product prices and offer rows through the inherited
 * getConnection, building SQL in StringBuilders and mapping rows with PriceListMapper, PriceMapper
 * or inline RecordMappers. Price lookups with an empty or missing result can fall back along a
 * list's AlternativePriceListId, which getAlternativePriceList reads. The recursive variants carry
 * a visited list so that a cycle of alternatives ends. The isRetailLicense flag, set through
 * setRetailLicense, decides whether getFilteredPriceLists drops lists whose isValid() is false, so
 * it must be set before the price-list queries for it to matter. Several methods catch exceptions
 * and return "", null, false or 0 instead of throwing.
 */
package icg.tpv.services.product;

import com.google.inject.Inject;

import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.PriceListFilter;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.webservice.central.OfferData;
import icg.tpv.mappers.PriceListMapper;
import icg.tpv.mappers.PriceMapper;
import icg.tpv.services.DaoBase;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DaoPrices extends DaoBase implements icg.tpv.services.api.IDaoPrices {

    /**
     * Defaults to false, so getFilteredPriceLists keeps every list until setRetailLicense(true) is
     * called on this instance.
     */
    private boolean isRetailLicense = false;

    @Inject
    public DaoPrices(ITransactionManager transactionManager) {
        // The injected transaction manager goes to DaoBase, and every query here runs on the
        // connection that getConnection returns from it.
        super(transactionManager);
    }


    public void setRetailLicense(boolean isRetailLicense){
        this.isRetailLicense = isRetailLicense;
    }

    /**
     * Self-joins PriceList so each row carries its alternative's name; the LEFT JOIN keeps lists
     * with no alternative, whose AlternativePriceListName is then null. Unlike getPriceLists, the
     * result always passes through getFilteredPriceLists.
     */
    public List<PriceList> getAllPriceList() throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT PL.PriceListId, PL.Name, PL.CurrencyId, PL.IsTaxIncluded, \n");
        sql.append("PL.AlternativePriceListId, PL2.Name AS AlternativePriceListName, \n");
        sql.append("PL.StartDate, PL.EndDate \n");
        sql.append("FROM PriceList PL ");
        sql.append("LEFT JOIN PriceList PL2 ON PL.AlternativePriceListId = PL2.PriceListId\n");
        sql.append("ORDER BY PL.Name");

        return getFilteredPriceLists(getConnection().query(sql.toString(), PriceListMapper.INSTANCE).go());
    }

    /**
     * Selects only id, name and dates, so currency, tax flag and alternative stay at PriceList's
     * defaults in the result. The filter must not be null, because both setFilter and the
     * isFilteredByDates check dereference it.
     */
    public List<PriceList> getPriceLists(PriceListFilter filter) throws ConnectionException {

        List<Object> parameters = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();

        sql.append(" SELECT PriceListId, Name, StartDate, EndDate FROM PriceList \n");

        // Must run before ORDER BY is appended, since it may add the WHERE clause.
        setFilter(filter, sql, parameters);

        sql.append(" ORDER BY Name ");

        List<PriceList> priceLists = getConnection().query(sql.toString(), new RecordMapper<PriceList>() {
            @Override
            public PriceList map(ResultSet rs) throws SQLException {
                PriceList priceList = new PriceList();

                priceList.priceListId = rs.getInt("PriceListId");
                priceList.setName(rs.getString("Name"));
                priceList.setStartDate(rs.getDate("StartDate"));
                priceList.setEndDate(rs.getDate("EndDate"));
                return priceList;
            }

        }).withParameters(parameters.toArray()).go();

        // The only date filtering is the license check in getFilteredPriceLists, so with
        // isRetailLicense false a date-filtered call still returns every row.
        if (filter.isFilteredByDates)
            return getFilteredPriceLists(priceLists);
        else
            return  priceLists;
    }

    /**
     * Keeps a list when isValid() is true or when isRetailLicense is false. Example: license flag
     * true, three lists of which one is valid, gives a one-element list. The result is a new list
     * and the input is not changed.
     */
    private List<PriceList> getFilteredPriceLists(List<PriceList> priceLists){

        List<PriceList> filteredPriceLists = new ArrayList<PriceList>();

        for (PriceList priceList : priceLists){
            if (priceList.isValid() || !isRetailLicense)
                filteredPriceLists.add(priceList);
        }

        return filteredPriceLists;
    }

    /**
     * Adds a WHERE only for a non-blank name. The trim is used only for the blank test, so the
     * pattern keeps any spaces: name "cola" binds "%cola%". There is one condition, so no AND
     * joining is needed.
     */
    private void setFilter(PriceListFilter filter, StringBuilder sql, List<Object> parameters) {
        if (filter.name != null && filter.name.trim().length() > 0) {
            sql.append(" WHERE ");
            sql.append(" Name LIKE ?");
            parameters.add("%" + filter.name + "%");
        }
    }

    /**
     * Fetches one list by id with its alternative's name. Other methods here treat a null from
     * getEntity as no row found.
     */
    public PriceList getPriceList(int priceListId) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT PL.PriceListId, PL.Name, PL.CurrencyId, PL.IsTaxIncluded, \n");
        sql.append("PL.AlternativePriceListId, PL2.Name AS AlternativePriceListName, \n");
        sql.append("PL.StartDate, PL.EndDate \n");
        sql.append("FROM PriceList PL \n");
        sql.append("LEFT JOIN PriceList PL2 ON PL.AlternativePriceListId = PL2.PriceListId\n");
        sql.append("WHERE PL.PriceListId = ?");

        return getConnection().getEntity(sql.toString(), PriceListMapper.INSTANCE).withParameters(priceListId).go();

    }

    public String getPriceListName(int priceListId) {

        // A ConnectionException is turned into an empty string, so the caller sees no exception
        // when the query fails.
        try {
            return getConnection().getString("SELECT Name FROM PriceList WHERE PriceListId = ? ").withParameters(priceListId).go();
        } catch (ConnectionException e) {
            return "";
        }
    }

    public PriceList getFirstPriceList() throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        // TOP(1) with no ORDER BY leaves the choice of row to the database.
        sql.append("SELECT TOP(1) PL.PriceListId, PL.Name, PL.CurrencyId, PL.IsTaxIncluded, \n");
        sql.append("PL.AlternativePriceListId, PL2.Name AS AlternativePriceListName, \n");
        sql.append("PL.StartDate, PL.EndDate \n");
        sql.append("FROM PriceList PL \n");
        sql.append("LEFT JOIN PriceList PL2 ON PL.AlternativePriceListId = PL2.PriceListId\n");

        PriceList priceList = getConnection().getEntity(sql.toString(), PriceListMapper.INSTANCE).go();
        // An empty table gives a new PriceList rather than null, so callers need no null check.
        return (priceList == null) ? new PriceList() : priceList;
    }

    public void deletePriceList(int priceListId) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("DELETE FROM PriceList WHERE PriceListId=?");

        // Removes only the PriceList row; Price rows for that list are not deleted here.
        getConnection().execute(sql.toString()).withParameters(priceListId).go();
    }

    public void insertPriceList(PriceList priceList) throws ConnectionException {
        // The id comes from the caller and is not generated. Parameter order matches the column
        // list one to one.
        getConnection().execute("INSERT INTO PriceList (PriceListId, Name, CurrencyId, IsTaxIncluded, AlternativePriceListId, StartDate, EndDate) VALUES (?,?,?,?,?,?,?)")
                .withParameters(priceList.priceListId, priceList.getName(), priceList.currencyId, priceList.isTaxIncluded,
                        priceList.alternativePriceListId, priceList.getStartDate(), priceList.getEndDate()).go();
    }

    public void updatePriceList(PriceList priceList) throws ConnectionException {
        // priceListId is passed last because it binds the WHERE placeholder after the six SET
        // placeholders.
        getConnection().execute("UPDATE PriceList SET Name=?, CurrencyId=?, IsTaxIncluded=?, AlternativePriceListId=?, StartDate=?, EndDate=? WHERE PriceListId=?")
                .withParameters(priceList.getName(), priceList.currencyId, priceList.isTaxIncluded,
                        priceList.alternativePriceListId, priceList.getStartDate(), priceList.getEndDate(), priceList.priceListId).go();
    }

    public void deletePriceFromPriceList(int priceListId, int productId) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        // Removes a single product's rows, for all of its sizes, from one list.
        sql.append("DELETE FROM Price WHERE PriceListId=? AND ProductId =?");

        getConnection().execute(sql.toString()).withParameters(priceListId, productId).go();
    }

    public void deletePricesFromPriceList(int priceListId, List<Integer>productIds) throws ConnectionException {

        StringBuilder sql = new StringBuilder();
        List<Object> params = new ArrayList<Object>();

        // Builds one placeholder per product id. Example: list 3 with ids [4, 9] gives "IN (?,?)"
        // with parameters [3, 4, 9].
        sql.append("DELETE FROM Price WHERE PriceListId=? AND ProductId IN (");
        // Added first so that it binds the PriceListId placeholder ahead of the IN values.
        params.add(priceListId);

        for (int i=0; i < productIds.size(); i++) {

            // A comma goes before every placeholder except the first.
            if (i > 0)
                sql.append(",");

            sql.append("?");
            params.add(productIds.get(i));
        }

        sql.append(")");

        getConnection().execute(sql.toString()).withParameters(params.toArray()).go();
    }

    public List<Price> getProductPricesBySize(int productId, int priceListId) throws ConnectionException {
        // Starts the alternative-list search with an empty visited list.
        return getProductPricesBySize(productId, priceListId, new ArrayList<Integer>());
    }

    /**
     * Returns every size row of the product in the list. Example: list 3 has none and its
     * alternative is 5, so list 5 is queried. If 5's alternative is 3, visited holds [3, 5], the
     * search stops, and list 5's empty result is returned.
     */
    private List<Price> getProductPricesBySize(int productId, int priceListId, List<Integer> visited) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT PriceListId, ProductId, ProductSizeId, Price, Discount, OfferStartDate, OfferEndDate, OfferPrice, \n");
        sql.append(" OfferDiscount, OfferId, OfferType, Buying, Got, OfferStartDate2, OfferEndDate2, OfferPrice2, \n");
        sql.append(" OfferDiscount2, OfferId2, OfferType2, Buying2, Got2 ");
        sql.append("FROM Price \n");
        sql.append("WHERE PriceListId = ? AND ProductId= ?");

        List<Price> pricesList = getConnection().query(sql.toString(), PriceMapper.INSTANCE).withParameters(priceListId, productId).go();

        // Only an empty result triggers the fallback, and each hop follows the next list's
        // alternative with no hop limit, stopping at a list already searched.
        if (pricesList.isEmpty()){
            // Recorded before the alternative is read, so a list whose alternative is itself stops
            // after one query.
            visited.add(priceListId);
            int alternativePriceListId = getAlternativePriceList(priceListId);

            if (alternativePriceListId > 0 && !visited.contains(alternativePriceListId)) {
                return getProductPricesBySize(productId, alternativePriceListId, visited);
            }
        }

        return pricesList;
    }

    public List<Price> getProductPricesByFamily(int familyId, int priceListId) throws ConnectionException {
        // Passes false, so this overload never falls back to an alternative list.
        return getProductPricesByFamily(familyId, priceListId, false);
    }

    /**
     * Only rows of products with ProductType=1 and sizes marked IsSold are returned. A familyId
     * above 0 restricts the result to that family. Zero or a negative id selects products that
     * belong to no family. With useValidationDate true, an empty result is retried on the
     * alternative list once.
     */
    public List<Price> getProductPricesByFamily(int familyId, int priceListId, boolean useValidationDate) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT P.PriceListId, P.ProductId, P.ProductSizeId, P.Price, P.Discount, P.OfferStartDate, P.OfferEndDate, P.OfferPrice, \n");
        sql.append(" P.OfferDiscount, P.OfferId, P.OfferType, P.Buying, P.Got, P.OfferStartDate2, P.OfferEndDate2, P.OfferPrice2, \n");
        sql.append(" P.OfferDiscount2, P.OfferId2, P.OfferType2, P.Buying2, P.Got2 ");
        sql.append("FROM Price P \n");
        sql.append("INNER JOIN Product PR ON (PR.ProductId=P.ProductId AND PR.ProductType=1) \n");
        sql.append("INNER JOIN ProductSize PS ON (P.ProductSizeId = PS.ProductSizeId) \n");

        // The FamilyProduct join is needed only to filter by a given family; the no-family case
        // uses NOT EXISTS instead.
        if (familyId > 0){
            sql.append("INNER JOIN FamilyProduct FP ON (P.ProductId = FP.ProductId) \n");
        }

        sql.append("WHERE P.PriceListId = ? AND PS.IsSold=true AND ");

        if (familyId > 0) {
            // The family id is written into the SQL text as an int literal, so priceListId stays
            // the only bound parameter.
            sql.append(" FP.FamilyId =" + familyId + " \n");
        } else {
            sql.append(" NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");
        }

        // Only exactly 0 gets the ordering and the 500-row cap; a negative familyId takes the NOT
        // EXISTS branch without a limit.
        if (familyId == 0){
            sql.append(" ORDER BY ProductId LIMIT 500 ");
        }

        List<Price> pricesList = getConnection().query(sql.toString(), PriceMapper.INSTANCE).withParameters(priceListId).go();

        if (pricesList.isEmpty() && useValidationDate){
            int alternativePriceListId = getAlternativePriceList(priceListId);

            if (alternativePriceListId > 0) {
                // The two-argument overload passes false, so the alternative's own alternative is
                // never tried and there is no visited list.
                return getProductPricesByFamily(familyId, alternativePriceListId);
            }

        }
        return pricesList;
    }

    /**
     * Same filters as the family query, restricted to the given products. With useValidationDate
     * true, an empty result is retried on the alternative list for exactly one hop, because the
     * recursive call passes false.
     */
    public List<Price> getProductPricesByFamily(List<Product> products, int priceListId, boolean useValidationDate) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT P.PriceListId, P.ProductId, P.ProductSizeId, P.Price, P.Discount, P.OfferStartDate, P.OfferEndDate, P.OfferPrice, \n");
        sql.append(" P.OfferDiscount, P.OfferId, P.OfferType, P.Buying, P.Got, P.OfferStartDate2, P.OfferEndDate2, P.OfferPrice2, \n");
        sql.append(" P.OfferDiscount2, P.OfferId2, P.OfferType2, P.Buying2, P.Got2 ");
        sql.append("FROM Price P \n");
        sql.append("INNER JOIN Product PR ON (PR.ProductId=P.ProductId AND PR.ProductType=1) \n");
        sql.append("INNER JOIN ProductSize PS ON (P.ProductSizeId = PS.ProductSizeId) \n");
        // The list starts with -1 so the IN clause stays valid when products is empty. Example:
        // products 12 and 40 give "IN (-1,12,40)".
        sql.append("WHERE P.PriceListId = ? AND PS.IsSold=true AND PR.ProductId IN (-1");

        for (Product p: products) {
            // Product ids are appended as int literals, so only the price list id is bound.
            sql.append("," + p.productId);
        }

        sql.append(")");

        List<Price> pricesList = getConnection().query(sql.toString(), PriceMapper.INSTANCE).withParameters(priceListId).go();

        if (pricesList.isEmpty() && useValidationDate){
            int alternativePriceListId = getAlternativePriceList(priceListId);

            if (alternativePriceListId > 0) {
                return getProductPricesByFamily(products, alternativePriceListId, false);
            }

        }
        return pricesList;
    }

    public List<Price> getPrices(int priceListId) throws ConnectionException {
        // Starts with an empty visited list.
        return getPrices(priceListId, new ArrayList<Integer>());
    }

    /**
     * Returns all price rows of a list. When the list has none, the same alternative chain as
     * getProductPricesBySize is followed, ending on a found set, a non-positive alternative or a
     * revisited list.
     */
    private List<Price> getPrices(int priceListId, List<Integer> visited) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT P.PriceListId, P.ProductId, P.ProductSizeId, P.Price, P.Discount, P.OfferStartDate, P.OfferEndDate, P.OfferPrice, \n");
        sql.append(" P.OfferDiscount, P.OfferId, P.OfferType, P.Buying, P.Got, P.OfferStartDate2, P.OfferEndDate2, P.OfferPrice2, \n");
        sql.append(" P.OfferDiscount2, P.OfferId2, P.OfferType2, P.Buying2, P.Got2 ");
        sql.append("FROM Price P \n");
        sql.append("WHERE P.PriceListId = ? ");

        List<Price> pricesList = getConnection().query(sql.toString(), PriceMapper.INSTANCE).withParameters(priceListId).go();

        // Only a completely empty list triggers the fallback; a list that prices some products is
        // returned as is, without the alternative's rows merged in.
        if (pricesList.isEmpty()){
            visited.add(priceListId);
            int alternativePriceListId = getAlternativePriceList(priceListId);

            if (alternativePriceListId > 0 && !visited.contains(alternativePriceListId)) {
                return getPrices(alternativePriceListId, visited);
            }
        }

        return pricesList;
    }

    /**
     * Returns the product's rows from every list, ordered by list id, with no alternative
     * fallback.
     */
    public List<Price> getProductPrices(int productId) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT PriceListId, ProductId, ProductSizeId, Price, Discount, OfferStartDate, OfferEndDate, OfferPrice, \n");
        sql.append(" OfferDiscount, OfferId, OfferType, Buying, Got, OfferStartDate2, OfferEndDate2, OfferPrice2, \n");
        sql.append(" OfferDiscount2, OfferId2, OfferType2, Buying2, Got2 ");
        sql.append("FROM Price \n");
        sql.append("WHERE ProductId= ?");
        sql.append("ORDER BY PriceListId");

        return getConnection().query(sql.toString(), PriceMapper.INSTANCE).withParameters(productId).go();
    }

    /**
     * Searches across all lists for one size, with no alternative fallback.
     */
    public List<Price> getProductSizePrices(int productSizeId) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT PriceListId, ProductId, ProductSizeId, Price, Discount, OfferStartDate, OfferEndDate, OfferPrice, \n");
        sql.append(" OfferDiscount, OfferId, OfferType, Buying, Got, OfferStartDate2, OfferEndDate2, OfferPrice2, \n");
        sql.append(" OfferDiscount2, OfferId2, OfferType2, Buying2, Got2 ");
        sql.append("FROM Price \n");
        sql.append("WHERE ProductSizeId= ?");

        return getConnection().query(sql.toString(), PriceMapper.INSTANCE).withParameters(productSizeId).go();
    }

    public Price getPrice(int priceListId, int productSizeId) throws ConnectionException {
        // Starts the alternative search with an empty visited list.
        return getPrice(priceListId, productSizeId, new ArrayList<Integer>());
    }

    private Price getPrice(int priceListId, int productSizeId, List<Integer> visited) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT PriceListId, ProductId, ProductSizeId, Price, Discount, OfferStartDate, OfferEndDate, OfferPrice, \n");
        sql.append(" OfferDiscount, OfferId, OfferType, Buying, Got, OfferStartDate2, OfferEndDate2, OfferPrice2, \n");
        sql.append(" OfferDiscount2, OfferId2, OfferType2, Buying2, Got2 ");
        sql.append("FROM Price \n");
        sql.append("WHERE PriceListId =? AND ProductSizeId= ?");

        // The list and size pair is expected to match at most one row; null means no price in this
        // list.
        Price price = getConnection().getEntity(sql.toString(), PriceMapper.INSTANCE).withParameters(priceListId, productSizeId).go();

        // A missing row moves the lookup to the alternative list, repeating until a price is found,
        // no alternative remains or the alternative is a list already searched.
        if (price == null){
            //Buscamos precio en lista alternativa
            visited.add(priceListId);
            int alternativePriceListId = getAlternativePriceList(priceListId);

            if (alternativePriceListId > 0 && !visited.contains(alternativePriceListId)) {
                return getPrice(alternativePriceListId, productSizeId, visited);
            }
        }

        return price;
    }

    public Price getPriceWithOffers(final int priceListId, final int productSizeId) {
        // Starts the alternative search with an empty visited list.
        return getPriceWithOffers(priceListId, productSizeId, new ArrayList<Integer>());
    }

    private Price getPriceWithOffers(final int priceListId, final int productSizeId, List<Integer> visited) {

        try {
            // The mapper fills priceListId and productSizeId from the method arguments. On a
            // recursive call these are the alternative's id, so the returned Price names the list
            // it was actually found in.
            Price price = getConnection().getEntity("SELECT * FROM Price WHERE PriceListId = ? AND ProductSizeId = ? "
                    , new RecordMapper<Price>() {

                @Override
                public Price map(ResultSet rs) throws SQLException {
                    Price price = new Price();

                    price.priceListId = priceListId;
                    price.productSizeId = productSizeId;

                    price.productId = rs.getInt("ProductId");
                    price.setPrice(rs.getBigDecimal("Price"));
                    price.setDiscount(rs.getBigDecimal("Discount"));
                    price.offerId = rs.getInt("OfferId");
                    price.offerType = rs.getInt("OfferType");
                    price.setOfferStartDate(rs.getDate("OfferStartDate"));
                    price.setOfferEndDate(rs.getDate("OfferEndDate"));
                    price.setOfferPrice(rs.getBigDecimal("OfferPrice"));
                    price.setOfferDiscount(rs.getBigDecimal("OfferDiscount"));
                    price.buying = rs.getInt("Buying");
                    price.got = rs.getInt("Got");
                    price.offerId2 = rs.getInt("OfferId2");
                    price.offerType2 = rs.getInt("OfferType2");
                    price.setOfferStartDate2(rs.getDate("OfferStartDate2"));
                    price.setOfferEndDate2(rs.getDate("OfferEndDate2"));
                    price.setOfferPrice2(rs.getBigDecimal("OfferPrice2"));
                    price.setOfferDiscount2(rs.getBigDecimal("OfferDiscount2"));
                    price.buying2 = rs.getInt("Buying2");
                    price.got2 = rs.getInt("Got2");

                    return price;
                }
            }).withParameters(priceListId, productSizeId).go();

            // Each hop follows the alternative of the list just searched. The chain ends when a
            // price is found, the alternative id is 0 or lower, or it names a list already searched.
            if (price == null) {
                //Buscamos precio en lista alternativa
                visited.add(priceListId);
                int alternativePriceListId = getAlternativePriceList(priceListId);

                if (alternativePriceListId > 0 && !visited.contains(alternativePriceListId)) {
                    return getPriceWithOffers(alternativePriceListId, productSizeId, visited);
                }
            }

            return price;
        } catch (Exception ex) {
            // Any exception, including a failure in the mapper or in the alternative chain,
            // becomes null, the same value returned when no list has a price.
            return null;
        }
    }

    /**
     * Looks the price up with the alternative fallback of getPrice. A missing price yields zero.
     * The offer price is used only when both offer dates are set, offerId, buying and got are all
     * 0, and DateUtils.isInRange accepts the date. Example: date inside the range with offerId 0
     * gives the offer price; with offerId 7 it gives the regular price. The second offer's fields
     * are never read.
     */
    public BigDecimal getPriceForDate(int productSizeId, int priceListId, Date date) throws ConnectionException {

        Price price = getPrice(priceListId, productSizeId);

        if (price == null)
            return BigDecimal.ZERO;

        if (price.getOfferStartDate() != null && price.getOfferEndDate() != null){
            //si el precio de la oferta está en el rango de fecha
            if (price.offerId == 0 && price.buying == 0 && price.got == 0
                    && DateUtils.isInRange(date, price.getOfferStartDate(), price.getOfferEndDate())){
                return price.getOfferPrice();
            } else
                return price.getPrice();
        } else
            return price.getPrice();
    }

    public void deletePrices(int productId) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        // Removes the product's prices from every list at once.
        sql.append("DELETE FROM Price WHERE ProductId=?");

        getConnection().execute(sql.toString()).withParameters(productId).go();
    }

    public boolean existsPriceList(int priceListId) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT COUNT(PriceListId) \n");
        sql.append("FROM PriceList WHERE PriceListId=?");

        // getNumber takes 0 as its default value, and its result is cast to Number so the count
        // can be read as an int.
        int count = ((Number) getConnection().getNumber(sql.toString(), Integer.valueOf(0)).withParameters(priceListId).go()).intValue();

        return count > 0;
    }

    public boolean existsPrice(int priceListId, int productSizeId) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT COUNT(PriceListId) \n");
        sql.append("FROM Price \n");
        sql.append("WHERE PriceListId=? AND ProductSizeId = ?");

        // Counts rows for the list and size pair, whatever their ProductId.
        int count = ((Number) getConnection().getNumber(sql.toString(), Integer.valueOf(0)).withParameters(priceListId, productSizeId).go()).intValue();

        return count > 0;
    }

    public boolean existsPrice(int priceListId, int productId, int productSizeId) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT COUNT(PriceListId) \n");
        sql.append("FROM Price \n");
        // Also matches ProductId, so a size row stored under another product is not counted.
        sql.append("WHERE PriceListId=? AND ProductId=? AND ProductSizeId = ?");

        int count = ((Number) getConnection().getNumber(sql.toString(), Integer.valueOf(0)).withParameters(priceListId, productId, productSizeId).go()).intValue();

        return count > 0;
    }

    /**
     * Writes only the list, product and size keys and the first offer's price, discount, dates and
     * offer price. Offer ids, types, buying and got, and every second-offer column, are left to
     * the table's defaults.
     */
    public void insertPrice(Price price) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("INSERT INTO Price (PriceListId, ProductId, ProductSizeId,");
        sql.append("    Price, Discount, OfferStartDate, OfferEndDate, OfferPrice) \n");
        sql.append("VALUES (?,?,?,?,?,?,?,?)");

        getConnection().execute(sql.toString())
                .withParameters(price.priceListId, price.productId, price.productSizeId,
                        price.getPrice(), price.getDiscount(),
                        price.getOfferStartDate(), price.getOfferEndDate(),
                        price.getOfferPrice()).go();
    }

    /**
     * Updates the same five value columns that insertPrice writes; the row is matched on all three
     * keys, so the other offer columns stay as they were.
     */
    public void updatePrice(Price price) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        sql.append("UPDATE Price SET ");
        sql.append("  Price = ?, ");
        sql.append("  Discount = ?, ");
        sql.append("  OfferStartDate = ?, ");
        sql.append("  OfferEndDate = ?, ");
        sql.append("  OfferPrice = ? \n");
        sql.append("WHERE PriceListId = ? AND ProductId = ? AND ProductSizeId = ?");

        getConnection().execute(sql.toString())
                .withParameters(price.getPrice(), price.getDiscount(),
                        price.getOfferStartDate(), price.getOfferEndDate(),
                        price.getOfferPrice(), price.priceListId, price.productId, price.productSizeId).go();
    }

    public void updatePriceWithoutOffer(Price price) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        // Changes only the base price, leaving discount and all offer fields of the row unchanged.
        sql.append("UPDATE Price SET Price = ? \n");
        sql.append("WHERE PriceListId = ? AND ProductId = ? AND ProductSizeId = ?");

        getConnection().execute(sql.toString())
                .withParameters(price.getPrice(),
                        price.priceListId, price.productId, price.productSizeId).go();
    }

    /**
     * Maps only the name and coupon, taking the id from the argument. Any exception returns null,
     * the same value used when getEntity finds no row.
     */
    public OfferData getOfferById(final int offerId) {

        try {
            OfferData offer = getConnection().getEntity("SELECT * FROM Offer WHERE OfferId = ?", new RecordMapper<OfferData>() {

                @Override
                public OfferData map(ResultSet rs) throws SQLException {
                    OfferData o = new OfferData();

                    o.id = offerId;
                    o.name = rs.getString("Name");
                    o.coupon = rs.getString("Coupon");

                    return  o;
                }
            }).withParameters(offerId).go();

            return offer;
        } catch (Exception ex) {
            return null;
        }
    }

    public boolean existOfferCoupon(String coupon){

        boolean exists = false;

        try {
            // Any exception leaves exists false, so a failed query reads the same as no matching
            // coupon.
            int count = ((Number) getConnection().getNumber("SELECT COUNT(*) FROM Offer WHERE Coupon=?", 0).withParameters(coupon).go()).intValue();

            if (count > 0){
                exists = true;
            }
        } catch (Exception e) {
        }

        return exists;
    }

    public int getAlternativePriceList(int priceListId){

        try {
            // Returns the list's alternative id, with 0 as getNumber's default. Any exception also
            // returns 0, and since every caller treats 0 or less as no alternative, a failing
            // query ends any fallback chain.
            return ((Number) getConnection().getNumber("SELECT AlternativePriceListId FROM PriceList WHERE PriceListId=?", 0).withParameters(priceListId).go()).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Adds to priceListIds the chain of alternatives of a price list (each list's alternative, then its own…). */
    public void fillAlternativesPriceList(int priceListId, List<Integer> priceListIds) {
        // The starting id itself is never added. Example: 2 → 4 → 7 → 0 with an empty list adds
        // [4, 7].
        int alternative = getAlternativePriceList(priceListId);
        // Stops at a non-positive id, at a loop back to the start, or at an id already present. So
        // if priceListIds already holds 4, nothing is added for list 2.
        while (alternative > 0 && alternative != priceListId && !priceListIds.contains(alternative)) {
            priceListIds.add(alternative);
            alternative = getAlternativePriceList(alternative);
        }
    }

    // IDaoPrices' form

    public List<Price> getProductPricesByPriceList(int priceListId) throws ConnectionException {
        // Delegates to getPrices, so an empty list falls back along its alternatives in the same
        // way.
        return getPrices(priceListId);
    }
}
