/*
 * Describes one configuration parameter: a numeric id, a type, a display caption, flags for the
 * company, POS type and shop levels, a parent/child link and a value held as a plain Object. The
 * static factory getParameter builds an entry from an id and sets its type and links. The
 * collection classes build many of these and later copy stored record values into them. Typed
 * getters return the value only when the type matches and fall back to a default otherwise.
 */
package icg.tpv.entities.configuration;

public class SystemParameter  {

    /*BOOLEAN*/

    public static final int USE_TIMECLOCK = 120;
    /**
     * Records carry these ids as their configuration id; the group comments name the type
     * getParameter gives each id.
     */
    public static final int USE_TIP = 40;
    public static final int USE_SERVICECHARGE = 50;
    public static final int SERVICECHARGE_BEFORE_DISCOUNTS = 60;
    public static final int SERVICECHARGE_WITH_TAXES = 65;
    public static final int USE_HUB = 90;
    public static final int USE_ROOM_AS_MAIN = 70;
    public static final int ASK_FOR_COVERS = 80;

    /*STRING*/

    public static final int HUB_IP = 95;

    /*INTEGER*/

    public static final int HUB_PORT = 100;

    public static final int SERVICECHARGE_PERCENTAGE1 = 55;
    public static final int SERVICECHARGE_PERCENTAGE2 = 56;
    public static final int SERVICECHARGE_COVERCOUNT = 57;

    /*CURRENCY*/

    public static final int DEFAULT_CURRENCY = 10;

    /*TAX*/

    public static final int DEFAULT_SALE_TAX = 25;
    /**
     * The _2 and _3 tax ids have no case in getParameter, so parameters built from them keep a
     * null type and default flags.
     */
    public static final int DEFAULT_SALE_TAX_2 = 26;
    public static final int DEFAULT_SALE_TAX_3 = 27;

    public static final int DEFAULT_TAKEAWAY_TAX = 30;
    public static final int DEFAULT_TAKEAWAY_TAX_2 = 31;
    public static final int DEFAULT_TAKEAWAY_TAX_3 = 32;

    public static final int DEFAULT_PURCHASE_TAX = 35;
    public static final int DEFAULT_PURCHASE_TAX_2 = 36;
    public static final int DEFAULT_PURCHASE_TAX_3 = 37;

    /*PRICE LIST*/
    public static final int DEFAULT_PRICELIST = 15;

    /*ENUM TYPES*/

    public enum ParameterType
    {
        /**
         * The collections store TAX, CURRENCY and PRICELIST values as int, like INTEGER, yet
         * getIntParameter accepts only INTEGER.
         */
        BOOLEAN,
        STRING,
        INTEGER,
        DECIMAL,
        TAX,
        CURRENCY,
        PRICELIST
    }

    public enum ParameterTarget
    {
        COMPANY,
        POSTYPE,
        SHOP
    }

    private int id;
    private String caption;
    private ParameterType parameterType;

    /**
     * The level flags start true; getParameter turns off the company and POS type flags only for
     * the hub group.
     */
    private boolean isCompanyEnabled=true;
    private boolean isPosTypeEnabled=true;
    private boolean isShopEnabled=true;
    private boolean isParentParameter=false;  //This parameter has children parameters.
    /**
     * Set together with parentParameterId; a child holds its parent's id, e.g. HUB_PORT holds
     * USE_HUB (90).
     */
    private boolean isChildParameter=false;
    /**
     * Stays 0 for parameters that are not children.
     */
    private int parentParameterId;

    private boolean isEnabled=true;
    /**
     * Null until set, and while null every typed getter returns its fallback.
     */
    private Object value=null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public ParameterType getParameterType() {
        return parameterType;
    }

    public void setParameterType(ParameterType value) {
        this.parameterType = value;
    }

    public boolean isCompanyEnabled() {
        return isCompanyEnabled;
    }

    public void setCompanyEnabled(boolean isCompanyEnabled) {
        this.isCompanyEnabled = isCompanyEnabled;
    }

    public boolean isPosTypeEnabled() {
        return isPosTypeEnabled;
    }

    public void setPosTypeEnabled(boolean isTerminalTypeEnabled) {
        this.isPosTypeEnabled = isTerminalTypeEnabled;
    }

    public boolean isShopEnabled() {
        return isShopEnabled;
    }

    public void setShopEnabled(boolean isShopEnabled) {
        this.isShopEnabled = isShopEnabled;
    }

    public boolean isParentParameter() {
        return isParentParameter;
    }

    public void setParentParameter(boolean isParentParameter) {
        this.isParentParameter = isParentParameter;
    }

    public boolean isChildParameter() {
        return isChildParameter;
    }

    public void setChildParameter(boolean isChildParameter) {
        this.isChildParameter = isChildParameter;
    }

    public int getParentParameterId() {
        return parentParameterId;
    }

    public void setParentParameterId(int parentParameterId) {
        this.parentParameterId = parentParameterId;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * The one place the typed getters read the value from.
     */
    private Object getApplicableValue(){
        return value;
    }

    /**
     * Returns the stored value only when it is non-null and the type is BOOLEAN; the cast expects
     * a Boolean, which holds when the value came through the collections' setValue.
     */
    public boolean getBooleanParameter(boolean defaultValue){
        Object value = getApplicableValue();
        if(value != null && parameterType==ParameterType.BOOLEAN){
            return (boolean) value;
        }else{
            return defaultValue;
        }
    }

    /**
     * Gives "" both when unset and when the type is not STRING, so callers cannot tell a stored
     * empty string from no value.
     */
    public String getStringParameter(){
        Object value = getApplicableValue();
        if(value != null && parameterType==ParameterType.STRING){
            return (String) value;
        }else{
            return "";
        }
    }

    /**
     * Only INTEGER qualifies: a TAX parameter holding 5 still returns defaultValue.
     */
    public int getIntParameter(int defaultValue){
        Object value = getApplicableValue();
        if(value != null && parameterType==ParameterType.INTEGER){
            return (int) value;
        }else{
            return defaultValue;
        }
    }

    /**
     * Makes a new instance on every call, so no two callers share one; every id gets set, but only
     * ids with a case below get a type and flags.
     */
    public static final SystemParameter getParameter(int id) {
        SystemParameter result;

        result = new SystemParameter();
        result.setId(id);

        switch (id) {
            case DEFAULT_PURCHASE_TAX:
                result.setParameterType(ParameterType.TAX);
                break;
            case DEFAULT_SALE_TAX:
                result.setParameterType(ParameterType.TAX);
                break;
            case DEFAULT_TAKEAWAY_TAX:
                result.setParameterType(ParameterType.TAX);
                break;

            case DEFAULT_CURRENCY:
                result.setParameterType(ParameterType.CURRENCY);
                break;
            case DEFAULT_PRICELIST:
                result.setParameterType(ParameterType.PRICELIST);
                break;
            case USE_TIMECLOCK:
                result.setParameterType(ParameterType.BOOLEAN);
                break;
            case USE_TIP:
                result.setParameterType(ParameterType.BOOLEAN);
                break;
            // Only the shop-level flag stays true for the hub group, and this entry is marked as
            // the parent of HUB_IP and HUB_PORT.
            case USE_HUB:
                result.setParameterType(ParameterType.BOOLEAN);
                result.setCompanyEnabled(false);
                result.setPosTypeEnabled(false);
                result.setParentParameter(true);
                break;

            case HUB_IP:
                result.setParameterType(ParameterType.STRING);
                result.setCompanyEnabled(false);
                result.setPosTypeEnabled(false);
                result.setChildParameter(true);
                result.setParentParameterId(USE_HUB);
                break;

            case HUB_PORT:
                result.setParameterType(ParameterType.INTEGER);
                result.setCompanyEnabled(false);
                result.setPosTypeEnabled(false);
                result.setChildParameter(true);
                result.setParentParameterId(USE_HUB);
                break;

            case USE_ROOM_AS_MAIN:
                result.setParameterType(ParameterType.BOOLEAN);
                break;

            case ASK_FOR_COVERS:
                result.setParameterType(ParameterType.BOOLEAN);
                break;

            // Parent of the five service charge entries below, which keep every level flag true,
            // unlike the hub group.
            case USE_SERVICECHARGE:
                result.setParameterType(ParameterType.BOOLEAN);
                result.setParentParameter(true);
                break;

            // The service charge percentages are typed INTEGER, so getIntParameter returns their
            // stored value.
            case SERVICECHARGE_PERCENTAGE1:
                result.setParameterType(ParameterType.INTEGER);
                result.setChildParameter(true);
                result.setParentParameterId(USE_SERVICECHARGE);
                break;
            case SERVICECHARGE_PERCENTAGE2:
                result.setParameterType(ParameterType.INTEGER);
                result.setChildParameter(true);
                result.setParentParameterId(USE_SERVICECHARGE);
                break;
            case SERVICECHARGE_COVERCOUNT:
                result.setParameterType(ParameterType.INTEGER);
                result.setChildParameter(true);
                result.setParentParameterId(USE_SERVICECHARGE);
                break;

            case SERVICECHARGE_BEFORE_DISCOUNTS:
                result.setParameterType(ParameterType.BOOLEAN);
                result.setChildParameter(true);
                result.setParentParameterId(USE_SERVICECHARGE);
                break;

            case SERVICECHARGE_WITH_TAXES:
                result.setParameterType(ParameterType.BOOLEAN);
                result.setChildParameter(true);
                result.setParentParameterId(USE_SERVICECHARGE);
                break;
        }

        return result;
    }
}
