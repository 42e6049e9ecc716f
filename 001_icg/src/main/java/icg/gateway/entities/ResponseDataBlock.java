/*
 * Enum with one constant that holds a mutable XML tag and value; because enum constants are
 * singletons, every user shares them.
 */
package icg.gateway.entities;

public enum ResponseDataBlock {
    transactionBlock;
    
    private String xmlTag;
    private String value;
    
    public void setXMLTag(String xmlTag) {this.xmlTag = xmlTag;}
    public String getXMLTag(){return this.xmlTag;}
    public void setValue(String value) {this.value = value; }
    public String getValue() {return this.value; }
    /**
     * Chainable setter that stores the tag and returns the same constant.
     */
    public ResponseDataBlock assignXMLTag(String xmlTag) {
        setXMLTag(xmlTag);
        return this;
    }
}
