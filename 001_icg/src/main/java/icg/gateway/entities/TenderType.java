package icg.gateway.entities;

/**
 * Kind of tender a card payment is made with; the id is the one kept in the configuration.
 */
public enum TenderType {
    CREDIT(1), DEBIT(2), EBT_FOODSTAMP(3), EBT_CASH(4), GIFT(5);

    private final int id;

    TenderType(int id) { this.id = id; }

    public int getId() { return id; }

    /** Null when no tender type has the id. */
    public static TenderType getTenderTypeById(int id) {
        for (TenderType t : values())
            if (t.id == id) return t;
        return null;
    }
}
