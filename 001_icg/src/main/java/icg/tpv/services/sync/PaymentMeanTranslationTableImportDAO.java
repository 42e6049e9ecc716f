/*
 * Applies imported translated names of payment means to the local PaymentMeanTranslation table.
 * Each row is keyed by the payment mean id and a language id, so one payment mean can hold one
 * name per language. insert creates the key pair if absent, update writes the Name for that pair,
 * and delete removes it. tableInfo tags the DAO as PAYMENT_MEAN_TRANSLATION.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.PaymentMeanTranslationData;
import icg.tpv.services.sync.api.ETablesImport;

public class PaymentMeanTranslationTableImportDAO extends TableImportDAO<PaymentMeanTranslationData> {
    @Inject
    public PaymentMeanTranslationTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.PAYMENT_MEAN_TRANSLATION;
    }

    @Override
    protected String getSQLInsert() {
        // The NOT EXISTS check on both key columns means re-importing an existing translation
        // inserts nothing.
        return "INSERT INTO PaymentMeanTranslation (PaymentMeanId, LanguageId) " +
                "	   SELECT ? AS PaymentMeanId, ? AS LanguageId" +
                "         WHERE NOT EXISTS(SELECT PaymentMeanId FROM PaymentMeanTranslation WHERE PaymentMeanId=? AND LanguageId=?)";
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE PaymentMeanTranslation SET "
                + "Name=? "
                + " WHERE PaymentMeanId=? AND LanguageId=? ";
    }

    @Override
    public void insert(Connection connection, PaymentMeanTranslationData item) throws ConnectionException {
        // The key pair is bound twice, first as the inserted values and then for the existence
        // check.
        connection.execute(getSQLInsert())
                .withParameters(
                        item.id,
                        item.languageId,
                        item.id,
                        item.languageId)
                .go();
    }

    @Override
    public void delete(Connection connection, PaymentMeanTranslationData item) throws ConnectionException {
        connection.execute(getSQLDelete())
                .withParameters(
                        item.id,
                        item.languageId)
                .go();
    }

    @Override
    public void update(Connection connection, PaymentMeanTranslationData item) throws ConnectionException {
        // Name comes first to match the SET clause, followed by the two key values of the WHERE
        // clause.
        connection.execute(getSQLUpdate())
                .withParameters(
                        item.name,
                        item.id,
                        item.languageId)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM PaymentMeanTranslation WHERE PaymentMeanId=? AND LanguageId=? ";
    }
}
