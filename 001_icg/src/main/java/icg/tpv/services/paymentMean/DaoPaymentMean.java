/*
 * Reads and writes the PaymentMean table and its ShopPaymentMean links through the connection that
 * DaoBase gets from the transaction manager. The constructor resolves two language ids once, and
 * every select passes them in the same order to two translation joins, so a name comes from the
 * requested language, then the shop's language, then the base column. The list methods differ only
 * in their WHERE filter and their shop-link join; the id lookups wrap getPaymentMeanById with
 * fixed ids. The writes are plain parameterised statements. removePaymentMeans works on sale
 * payment rows instead and swallows its errors.
 */
package icg.tpv.services.paymentMean;

import com.google.inject.Inject;

import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.mappers.PaymentMeanMapper;
import icg.tpv.services.DaoBase;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.shop.DaoShop;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class DaoPaymentMean extends DaoBase {

    /**
     * Language used when a caller does not pass one, read from the configuration at construction
     * and never changed after.
     */
    private final int posLanguageId;
    /**
     * Second-choice language for names; it is only assigned in the constructor.
     */
    private int shopLanguageId;

    @Inject
    public DaoPaymentMean(ITransactionManager transactionManager, DaoConfiguration daoConfiguration, DaoShop daoShop) {
        super(transactionManager);

        // Both language ids are captured here, so a later change to the configuration or shop
        // language is not seen by this instance.
        posLanguageId = daoConfiguration.getLanguageId();
        try {
            // Any exception from the shop lookup, including a null shop making the field access
            // fail, falls through to English, so construction itself never fails on this step.
            this.shopLanguageId = daoShop.getShopById(daoConfiguration.getShopId()).languageId;
        } catch (Exception e) {
            this.shopLanguageId = Language.ENGLISH.getId();
        }
    }

    /**
     * Uses the POS language as the first choice for names.
     */
    public List<PaymentMean> getPaymentMeanList(boolean includeAll) throws ConnectionException {
        return getPaymentMeanList(includeAll, posLanguageId);
    }

    /**
     * With includeAll true, every linked payment mean is returned; with false, only visible ones
     * that are not credit.
     */
    public List<PaymentMean> getPaymentMeanList(boolean includeAll, int langId) throws ConnectionException {
        StringBuilder query = new StringBuilder();

        // Empty translation names count as missing. For example, if PT1.Name is '' and PT2.Name is
        // 'Efectivo', NULLIF turns the first into NULL and COALESCE returns 'Efectivo'; if both
        // are empty or absent, P.Name is used.
        query.append("SELECT P.PaymentMeanId, COALESCE(NULLIF(PT1.Name, ''), NULLIF(PT2.Name, ''), P.Name) AS Name, \n");
        query.append("\t   P.IsCash, P.IsCredit, P.IsCustomerRequired, P.OpenCashDrawer, P.IsVisible,  \n");
        query.append("\t   P.RoundingType, P.SupportOverPayment, P.OverpaymentType, P.ZDeclarationType, \n");
        query.append("\t   P.MinimumAmount, P.IsDiscontinued, P.ChargeDiscountType, P.ChargeDiscountValue, \n");
        query.append("\t   P.ShowSuggestedTip, P.ShowTipInputOnPrint, P.Image, P.BigImage, P.IsoCOde, P.GatewayName, \n");
        query.append("\t   P.ShowSuggestedTipsOnSelectPaymentMean, P.ShowSuggestedTipsOnCustomerScreen, \n");
        query.append("\t   P.ShowOnCustomerScreenTotalization, P.ExpirationDays, P.PaymentMeanAliasId, P.Alias, \n");
        query.append("\t   P.IsTaxExcluded \n");
        query.append("FROM PaymentMean P\n");
        // The inner join keeps only payment means that have at least one ShopPaymentMean row.
        query.append("INNER JOIN ShopPaymentMean SP ON (SP.PaymentMeanId=P.PaymentMeanId) \n");
        // The two placeholders here and in the next join take langId and shopLanguageId in that
        // order, matching withParameters below; swapping them would swap the name fallback order.
        query.append("LEFT JOIN PaymentMeanTranslation PT1 ON (PT1.LanguageId = ? AND PT1.PaymentMeanId=P.PaymentMeanId) \n");
        query.append("LEFT JOIN PaymentMeanTranslation PT2 ON (PT2.LanguageId = ? AND PT2.PaymentMeanId=P.PaymentMeanId) \n");

        // The filter is appended before ORDER BY, so its trailing newline keeps the two clauses
        // apart.
        if (!includeAll) {
            query.append("WHERE P.IsVisible=true AND P.IsCredit<>true \n");
        }
        query.append("ORDER BY P.PaymentMeanId");

        // The mapper reads columns by the select list above, so a column added there must also be
        // handled in PaymentMeanMapper.
        return getConnection().query(query.toString(), PaymentMeanMapper.INSTANCE)
                .withParameters(langId, shopLanguageId)
                .go();
    }

    public List<PaymentMean> getVisiblePaymentMeanList() throws ConnectionException {
        return getVisiblePaymentMeanList(posLanguageId);
    }

    /**
     * Unlike getPaymentMeanList(false), credit payment means are kept; only IsVisible filters.
     */
    public List<PaymentMean> getVisiblePaymentMeanList(int langId) throws ConnectionException {
        String query = "SELECT P.PaymentMeanId, COALESCE(NULLIF(PT1.Name, ''), NULLIF(PT2.Name, ''), P.Name) AS Name, \n" +
                "\t\t  P.IsCash, P.IsCredit, P.IsCustomerRequired, P.OpenCashDrawer, P.IsVisible,  \n" +
                "\t\t  P.RoundingType, P.SupportOverPayment, P.OverpaymentType, P.ZDeclarationType, \n" +
                "\t\t  P.MinimumAmount, P.IsDiscontinued, P.ChargeDiscountType, P.ChargeDiscountValue, \n" +
                "\t\t  P.ShowSuggestedTip, P.ShowTipInputOnPrint, P.Image, p.BigImage, P.IsoCOde, P.GatewayName, \n" +
                "\t\t  P.ShowSuggestedTipsOnSelectPaymentMean, P.ShowSuggestedTipsOnCustomerScreen, \n" +
                "\t\t  P.ShowOnCustomerScreenTotalization, P.ExpirationDays, P.PaymentMeanAliasId, P.Alias, \n" +
                "\t\t  P.IsTaxExcluded \n" +
                "FROM PaymentMean P\n" +
                "INNER JOIN ShopPaymentMean SP ON (SP.PaymentMeanId=P.PaymentMeanId) \n" +
                "LEFT JOIN PaymentMeanTranslation PT1 ON (PT1.LanguageId = ? AND PT1.PaymentMeanId=P.PaymentMeanId) \n" +
                "LEFT JOIN PaymentMeanTranslation PT2 ON (PT2.LanguageId = ? AND PT2.PaymentMeanId=P.PaymentMeanId) \n" +
                "WHERE P.IsVisible = true ORDER BY P.PaymentMeanId";

        return getConnection().query(query, PaymentMeanMapper.INSTANCE)
                .withParameters(langId, shopLanguageId)
                .go();

    }

    /**
     * Starts from every linked payment mean, hidden and credit ones included, and drops those that
     * are special or have a gateway name.
     */
    public List<PaymentMean> getPaymentMeanListAssignableToTQuiosk(int langId) throws ConnectionException {
        Iterator<PaymentMean> iterator;
        List<PaymentMean> paymentMeanList = getPaymentMeanList(true, langId);
        LinkedList<PaymentMean> paymentMeanListValid = new LinkedList<>();

        iterator = paymentMeanList.iterator();
        while (iterator.hasNext()) {
            PaymentMean paymentMean = iterator.next();
            // The list collects the entries to drop, not the ones kept, despite its name.
            if (paymentMean.isASpecialPaymentMean()) {
                //not valid
                paymentMeanListValid.add(paymentMean);
            } else if (!paymentMean.getPaymentGatewayName().isEmpty()) {
                //not valid
                paymentMeanListValid.add(paymentMean);
            }
        }

        // Removing after the loop avoids changing the list while the iterator walks it.
        paymentMeanList.removeAll(paymentMeanListValid);
        return paymentMeanList;
    }

    public PaymentMean getFirstCreditPaymentMean() throws ConnectionException {
        return getFirstCreditPaymentMean(posLanguageId);
    }

    /**
     * TOP 1 with ORDER BY P.PaymentMeanId yields the visible credit payment mean with the lowest
     * id.
     */
    public PaymentMean getFirstCreditPaymentMean(int langId) throws ConnectionException {

        String query = "SELECT TOP 1 \n"
                + "\t\t  P.PaymentMeanId, COALESCE(NULLIF(PT1.Name, ''), NULLIF(PT2.Name, ''), P.Name) AS Name, \n"
                + "\t\t  P.IsCash, P.IsCredit, P.IsCustomerRequired, P.OpenCashDrawer, P.IsVisible,  \n"
                + "\t\t  P.RoundingType, P.SupportOverPayment, P.OverpaymentType, P.ZDeclarationType, \n"
                + "\t\t  P.MinimumAmount, P.IsDiscontinued, P.ChargeDiscountType, P.ChargeDiscountValue, \n"
                + "\t\t  P.ShowSuggestedTip, P.ShowTipInputOnPrint, P.Image, P.BigImage, P.IsoCOde, P.GatewayName, \n"
                + "\t\t  P.ShowSuggestedTipsOnSelectPaymentMean, P.ShowSuggestedTipsOnCustomerScreen, \n"
                + "\t\t  P.ShowOnCustomerScreenTotalization, P.ExpirationDays, P.PaymentMeanAliasId, P.Alias, \n"
                + "\t\t  P.IsTaxExcluded \n"
                + "FROM PaymentMean P\n"
                + "INNER JOIN ShopPaymentMean SP ON (SP.PaymentMeanId=P.PaymentMeanId) \n"
                + "LEFT JOIN PaymentMeanTranslation PT1 ON (PT1.LanguageId = ? AND PT1.PaymentMeanId=P.PaymentMeanId) \n"
                + "LEFT JOIN PaymentMeanTranslation PT2 ON (PT2.LanguageId = ? AND PT2.PaymentMeanId=P.PaymentMeanId) \n"
                + "WHERE P.IsVisible= true AND P.IsCredit = true \n"
                + "ORDER BY P.PaymentMeanId";

        // getEntity maps a single row rather than a list.
        return getConnection().getEntity(query, PaymentMeanMapper.INSTANCE)
                .withParameters(langId, shopLanguageId)
                .go();
    }
    
    /**
     * True only when payment mean 1, the one getCashPaymentMean returns, is visible and linked to
     * a shop.
     */
    public boolean isCashVisibleInShop() throws ConnectionException {
        String query = "SELECT COUNT(*) FROM PaymentMean P\n" +
                       "   INNER JOIN ShopPaymentMean SP ON (SP.PaymentMeanId=P.PaymentMeanId) \n" +
                       "WHERE P.IsVisible = true AND P.PaymentMeanId=1";

        // The count comes back as a generic Number, so it is cast before intValue.
        return ((Number) getConnection().getNumber(query, 0).go()).intValue() > 0;
    }

    public PaymentMean getCashPaymentMean() throws ConnectionException {
        return getPaymentMeanById(1);
    }

    public PaymentMean getCreditCardPaymentMean() throws ConnectionException {
        return getPaymentMeanById(2);
    }

    public PaymentMean getCashDroPaymentMean() throws ConnectionException {
        return getPaymentMeanById(1000000);
    }

    public PaymentMean getLoyaltyCardPaymentMean() throws ConnectionException {
        return getPaymentMeanById(1000001);
    }

    /**
     * Looks up by id in the POS language.
     */
    public PaymentMean getPaymentMeanById(int paymentMeanId) throws ConnectionException {
        return getPaymentMeanById(paymentMeanId, posLanguageId);
    }

    public PaymentMean getPaymentMeanById(int paymentMeanId, int langId) throws ConnectionException {

        // This query has no ShopPaymentMean join and no visibility filter, so it also finds hidden
        // or unlinked payment means.
        String query = "SELECT P.PaymentMeanId, COALESCE(NULLIF(PT1.Name, ''), NULLIF(PT2.Name, ''), P.Name) AS Name, \n" +
                "\t\t  P.IsCash, P.IsCredit, P.IsCustomerRequired, P.OpenCashDrawer, P.IsVisible,  \n" +
                "\t\t  P.RoundingType, P.SupportOverPayment, P.OverpaymentType, P.ZDeclarationType, \n" +
                "\t\t  P.MinimumAmount, P.IsDiscontinued, P.ChargeDiscountType, P.ChargeDiscountValue, \n" +
                "\t\t  P.ShowSuggestedTip, P.ShowTipInputOnPrint, P.Image, P.BigImage, P.IsoCOde, P.GatewayName, \n" +
                "\t\t  P.ShowSuggestedTipsOnSelectPaymentMean, P.ShowSuggestedTipsOnCustomerScreen, \n" +
                "\t\t  P.ShowOnCustomerScreenTotalization, P.ExpirationDays, P.PaymentMeanAliasId, P.Alias, \n" +
                "\t\t  P.IsTaxExcluded \n" +
                "FROM PaymentMean P\n" +
                "LEFT JOIN PaymentMeanTranslation PT1 ON (PT1.LanguageId = ? AND PT1.PaymentMeanId=P.PaymentMeanId) \n" +
                "LEFT JOIN PaymentMeanTranslation PT2 ON (PT2.LanguageId = ? AND PT2.PaymentMeanId=P.PaymentMeanId) \n" +
                "WHERE P.PaymentMeanId = ?";

        // Three placeholders: the two languages for the joins, then the id for the WHERE clause.
        return getConnection().getEntity(query, PaymentMeanMapper.INSTANCE)
                .withParameters(langId, shopLanguageId, paymentMeanId)
                .go();
    }

    /**
     * Writes 19 columns; charge and discount, tip, alias and customer-screen columns are not
     * listed, so this insert gives them no values.
     */
    public void insertPaymentMean(PaymentMean paymentMean) throws ConnectionException {
        String query = "INSERT INTO PaymentMean" +
                " (PaymentMeanId, Name, IsCash, IsCredit, IsCustomerRequired, OpenCashDrawer, IsVisible," +
                "              RoundingType, SupportOverPayment, OverPaymentType, ZDeclarationType, MinimumAmount," +
                "              Image, BigImage, IsDiscontinued, IsoCode, GatewayName, ExpirationDays, IsTaxExcluded)" +
                " \t VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Values follow the column list order; getName and getMinAmount go through accessors while
        // most others are read as fields.
        getConnection().execute(query)
                .withParameters(paymentMean.paymentMeanId, paymentMean.getName(), paymentMean.isCash, paymentMean.isCredit, paymentMean.isCustomerRequired,
                        paymentMean.openCashDrawer, paymentMean.isVisible, paymentMean.roundingType, paymentMean.supportOverPayment, paymentMean.overPaymentType,
                        paymentMean.zDeclarationType, paymentMean.getMinAmount(), paymentMean.image, paymentMean.bigImage, paymentMean.isDiscontinued,
                        paymentMean.isoCode, paymentMean.getPaymentGatewayName(), paymentMean.expirationDays, paymentMean.isTaxExcluded)
                .go();
    }

    /** Writes every column the configuration edits, for a payment mean already stored. */
    public void updatePaymentMean(PaymentMean paymentMean) throws ConnectionException {
        // PaymentMeanId is the last placeholder, after the 26 SET values, so it must stay last in
        // withParameters.
        getConnection().execute("UPDATE PaymentMean SET Name = ?, IsCash = ?, IsCredit = ?, IsCustomerRequired = ?, OpenCashDrawer = ?, IsVisible = ?, RoundingType = ?,"
                + " SupportOverPayment = ?, OverPaymentType = ?, ZDeclarationType = ?, MinimumAmount = ?, Image = ?, BigImage = ?, IsDiscontinued = ?, IsoCode = ?,"
                + " GatewayName = ?, ExpirationDays = ?, IsTaxExcluded = ?, ChargeDiscountType = ?, ChargeDiscountValue = ?, ShowSuggestedTip = ?, ShowTipInputOnPrint = ?,"
                + " ShowSuggestedTipsOnSelectPaymentMean = ?, ShowOnCustomerScreenTotalization = ?, PaymentMeanAliasId = ?, Alias = ? WHERE PaymentMeanId = ?")
                .withParameters(paymentMean.getName(), paymentMean.isCash, paymentMean.isCredit, paymentMean.isCustomerRequired, paymentMean.openCashDrawer,
                        paymentMean.isVisible, paymentMean.roundingType, paymentMean.supportOverPayment, paymentMean.overPaymentType, paymentMean.zDeclarationType,
                        paymentMean.getMinAmount(), paymentMean.image, paymentMean.bigImage, paymentMean.isDiscontinued, paymentMean.isoCode,
                        paymentMean.getPaymentGatewayName(), paymentMean.expirationDays, paymentMean.isTaxExcluded, paymentMean.typeOfChargeDiscount,
                        paymentMean.chargeOrDiscountValue, paymentMean.showSuggestedTips, paymentMean.showTipInputOnPrint,
                        paymentMean.showSuggestedTipsOnSelectPaymentMean, paymentMean.isShowOnCustomerScreenTotalization(), paymentMean.paymentMeanAliasId,
                        paymentMean.alias, paymentMean.paymentMeanId)
                .go();
    }

    /** The highest id of the payment means the company defines (the built-in ones, from 1000000 up, aside). */
    public int getMaxPaymentMeanId() throws ConnectionException {
        // COALESCE returns 0 when no such row exists. With ids 1, 2, 5 and 1000000 stored, the
        // result is 5.
        return getConnection().getNumber("SELECT COALESCE(MAX(PaymentMeanId), 0) FROM PaymentMean WHERE PaymentMeanId < 1000000", 0).go().intValue();
    }

    /**
     * Removes the shop links first, then the payment mean itself, so no ShopPaymentMean row is
     * left referring to a deleted id.
     */
    public void deletePaymentMean(int paymentMeanId) throws ConnectionException {
        getConnection().execute("DELETE FROM ShopPaymentMean WHERE PaymentMeanId = ?").withParameters(paymentMeanId).go();
        getConnection().execute("DELETE FROM PaymentMean WHERE PaymentMeanId = ?").withParameters(paymentMeanId).go();
    }

    /**
     * The SQL lists PaymentMeanId before ShopId, the reverse of the method's parameters, and the
     * values below follow the SQL order.
     */
    public void insertShopPaymentMean(int shopId, int paymentMeanId) throws ConnectionException {
        String query = "INSERT INTO ShopPaymentMean (PaymentMeanId, ShopId) VALUES (?,?)";
        getConnection().execute(query)
                .withParameters(paymentMeanId, shopId)
                .go();
    }

    /**
     * Changes only the gateway name column; every other column stays as stored.
     */
    public void updatePaymentMeanGateway(int paymentMeanId, String gatewayName) throws ConnectionException {
        String query = "UPDATE PaymentMean SET GateWayName = ? WHERE PaymentMeanId = ?";
        getConnection().execute(query)
                .withParameters(gatewayName, paymentMeanId)
                .go();
    }

    /**
     * Deletes the unlocked payment rows of a sale; rows with IsLocked true stay.
     */
    public void removePaymentMeans(UUID saleId){

        try {
            // The id is bound as its string form, so a null saleId fails inside the try and is
            // caught below.
            getConnection().execute("DELETE FROM SalePaymentMean WHERE SaleId=? AND IsLocked=false")
                    .withParameters(saleId.toString())
                    .go();
        } catch (Exception ex) {
            // Failures are printed and not rethrown, so callers cannot tell whether any rows were
            // deleted.
            ex.printStackTrace();
        }
    }
}
