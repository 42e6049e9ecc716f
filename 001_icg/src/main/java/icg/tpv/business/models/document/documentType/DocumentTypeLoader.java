package icg.tpv.business.models.document.documentType;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.services.document.DaoDocumentType;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The POS's document types with their series, and the numbering of each serie. */
public class DocumentTypeLoader {

    private final DaoDocumentType daoDocumentType;
    private final IConfiguration configuration;

    @Inject
    public DocumentTypeLoader(DaoDocumentType daoDocumentType, IConfiguration configuration) {
        this.daoDocumentType = daoDocumentType;
        this.configuration = configuration;
    }

    public DocumentType getDocumentType(int documentTypeId) throws ConnectionException {
        return daoDocumentType.getDocumentType(documentTypeId, configuration.getPos().posId);
    }

    /** The number the next document of the serie gets; never below the type's first number. */
    public int getNextDocumentNumber(int documentTypeId, String serie) throws ConnectionException {
        DocumentType documentType = getDocumentType(documentTypeId);
        int minNumber = documentType == null || documentType.minNumber < 1 ? 1 : documentType.minNumber;
        return daoDocumentType.getNextNumber(configuration.getPos().posId, serie, minNumber);
    }

    /** Records number as the last one used in the serie. */
    public void updateDocumentNumber(int documentTypeId, String serie, int number) throws ConnectionException {
        daoDocumentType.setNextNumber(documentTypeId, serie, number);
    }

    /** 0 when no number is left, the numbers left when no more than minimumResidue, else -1. */
    public int getNumbersLeft(int documentTypeId, String serie, int maxNumber, int minimumResidue) throws ConnectionException {
        return daoDocumentType.getNumbersLeft(documentTypeId, serie, maxNumber, minimumResidue);
    }

    /**
     * -2 when the resolution of the type's serie has expired, the days left when no more than its
     * notifyBeforeDays, else -1 (also without an expiration date).
     */
    public int getDaysLeftForResolutionNumber(int documentTypeId) throws ConnectionException {
        DocumentType documentType = getDocumentType(documentTypeId);
        if (documentType == null || documentType.expirationDate == null)
            return -1;
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long daysLeft = TimeUnit.MILLISECONDS.toDays(documentType.expirationDate.getTime() - today.getTimeInMillis());
        if (daysLeft < 0)
            return -2;
        return daysLeft <= documentType.notifyBeforeDays ? (int) daysLeft : -1;
    }

    /**
     * The next number of result.documentType's serie. A serie under a resolution with no number
     * left sets result 17; one with numbersLeftWarning numbers or fewer left keeps result 1 with a
     * warning; no document type sets 3 and a failed read 2 (0 is returned then).
     */
    public int getNextNumber(TotalizationResult result, int numbersLeftWarning) {
        DocumentType documentType = result.documentType;
        if (documentType == null) {
            result.result = 3;
            return 0;
        }
        try {
            int number = getNextDocumentNumber(documentType.documentTypeId, documentType.serie);
            if (documentType.useResolutionNumber && documentType.maxNumber > 0) {
                int numbersLeft = getNumbersLeft(documentType.documentTypeId, documentType.serie, documentType.maxNumber, numbersLeftWarning);
                if (numbersLeft == 0 || number > documentType.maxNumber) {
                    result.result = 17;
                    result.errorMessage = MsgCloud.getMessage("MissingDocumentNumber");
                    return 0;
                }
                if (numbersLeft > 0)
                    result.errorMessage = MsgCloud.getMessage("WarningWithFewNumbers") + " " + numbersLeft;
            }
            return number;
        } catch (ConnectionException e) {
            result.result = 2;
            result.errorMessage = e.getMessage();
            return 0;
        }
    }
}
