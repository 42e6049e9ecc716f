/*
 * Declares check-in and check-out transaction records, each given a seller id and a guest name,
 * with no checked exceptions.
 */
package icg.tpv.services.api;

public interface IDaoRemTransactions extends IDaoBase {

    void insertTransactionCheckIn(int sellerId, String guestName);

    void insertTransactionCheckOut(int sellerId, String guestName);
}
