/*
 * Applies imported payment means to the local PaymentMean table, keyed by PaymentMeanId. insert
 * guarantees a row for the id. update overwrites every descriptive column of that row, from the
 * name and cash/credit flags to tips, images, gateway, alias and tax settings. delete removes the
 * row by id. tableInfo marks this DAO as PAYMENT_MEAN for the TableImportDAO base class.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.PaymentMeanData;
import icg.tpv.services.sync.api.ETablesImport;

public class PaymentMeanTableImportDAO extends TableImportDAO<PaymentMeanData> {
    @Inject
    public PaymentMeanTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.PAYMENT_MEAN;
    }

    @Override
    protected String getSQLInsert() {
        // Only the key is inserted, and only when no row with that id exists. All other columns
        // are filled later by update.
        return "INSERT INTO PaymentMean (PaymentMeanId) " +
                "	   SELECT ? AS PaymentMeanId         WHERE NOT EXISTS(SELECT PaymentMeanId FROM PaymentMean WHERE PaymentMeanId=?)";
    }

    @Override
    protected String getSQLUpdate() {
        // The statement has 26 SET placeholders plus the key in the WHERE clause, 27 in total.
        // update binds exactly 27 values in the same order.
        return "UPDATE PaymentMean SET "
                + "Name=?, IsCash=?, IsCredit=?, IsCustomerRequired=?, OpenCashDrawer=?, IsVisible=?, " +
                " RoundingType=?, SupportOverPayment=?, OverPaymentType=?, ZDeclarationType=?, MinimumAmount=?, " +
                " ChargeDiscountType=?, ChargeDiscountValue=?, ShowSuggestedTip=?, ShowTipInputOnPrint=?, " +
                " Image=?, BigImage=?, IsDiscontinued=?, GatewayName=?, ShowSuggestedTipsOnSelectPaymentMean=?, " +
                " ShowSuggestedTipsOnCustomerScreen=?, ShowOnCustomerScreenTotalization=?, ExpirationDays = ?, " +
                " PaymentMeanAliasId=?, Alias=?, IsTaxExcluded=? " +
                "  WHERE PaymentMeanId=? ";
    }

    @Override
    public void insert(Connection connection, PaymentMeanData item) throws ConnectionException {
        connection.execute(getSQLInsert())
                .withParameters(
                        item.id,
                        item.id)
                .go();
    }

    @Override
    public void delete(Connection connection, PaymentMeanData item) throws ConnectionException {
        connection.execute(getSQLDelete())
                .withParameters(item.id)
                .go();
    }

    @Override
    public void update(Connection connection, PaymentMeanData item) throws ConnectionException {
        // Binding is purely positional, so a new column must be added at the same position here
        // and in getSQLUpdate, or every later value shifts into the wrong column. The name is
        // passed through cutStringIfNeeded with a limit of 50. The gateway name is read through
        // getGatewayName rather than a field. The id goes last to match the WHERE clause.
        connection.execute(getSQLUpdate())
                .withParameters(
                        StringUtils.cutStringIfNeeded(item.name, 50),
                        item.cash,
                        item.credit,
                        item.customerRequired,
                        item.openCashDrawer,
                        item.visible,
                        item.roundingType,
                        item.supportOverPayment,
                        item.overPaymentType,
                        item.zDeclarationType,
                        item.minimumAmount,
                        item.chargeDiscountType,
                        item.chargeDiscountValue,
                        item.showSuggestedTip,
                        item.showTipInputOnPrint,
                        item.image,
                        item.bigImage,
                        item.discontinued,
                        item.getGatewayName(),
                        item.showSuggestedTipsOnSelectPaymentMean,
                        item.showSuggestedTipsOnCustomerScreen,
                        item.showOnCustomerScreenTotalization,
                        item.expirationDays,
                        item.aliasId,
                        item.alias,
                        item.isTaxExcluded,

                        item.id)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM PaymentMean WHERE PaymentMeanId = ? ";
    }
}
