/*
 * Flags choosing which related parts of a document should be loaded. Each withX call sets one flag
 * to true and returns the same instance, so calls chain, as in new
 * DocumentFields().withShop().withLines(). The matching loadX getter reads the flag back. Flags
 * start false and no method clears them.
 */
package icg.tpv.entities.document;

public class DocumentFields {

    boolean loadProvider = false;
    boolean loadCustomer = false;
    boolean loadShop = false;
    boolean loadLines = false;

    public DocumentFields withProvider() {
        loadProvider = true;
        return this;
    }

    public DocumentFields withShop() {
        loadShop = true;
        return this;
    }
    public DocumentFields withCustomer() {
        loadCustomer = true;
        return this;
    }
    public DocumentFields withLines() {
        loadLines = true;
        return this;
    }
    public boolean loadProvider() {
        return loadProvider;
    }
    public boolean loadCustomer() {
        return loadCustomer;
    }
    public boolean loadShop() {
        return loadShop;
    }
    public boolean loadLines() {
        return loadLines;
    }

}
