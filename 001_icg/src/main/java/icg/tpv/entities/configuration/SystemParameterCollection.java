/*
 * Holds the full set of configuration parameters, each built with its type and parent/child links
 * by SystemParameter.getParameter. Stored records are copied in with setValue, and entries are
 * found by id; getParameterWithCaption also adds a display caption. It matches
 * ShopParameterCollection except that it also holds ASK_FOR_COVERS.
 */
package icg.tpv.entities.configuration;

import java.util.ArrayList;

public class SystemParameterCollection extends ArrayList<SystemParameter> {

    private static final long serialVersionUID = 819364182114548457L;

    /**
     * Eighteen entries; their order affects only iteration, since lookups go by id.
     */
    public SystemParameterCollection() {
        add(SystemParameter.getParameter(SystemParameter.DEFAULT_CURRENCY));
        add(SystemParameter.getParameter(SystemParameter.DEFAULT_PRICELIST));

        add(SystemParameter.getParameter(SystemParameter.DEFAULT_SALE_TAX));
        add(SystemParameter.getParameter(SystemParameter.DEFAULT_TAKEAWAY_TAX));
        add(SystemParameter.getParameter(SystemParameter.DEFAULT_PURCHASE_TAX));

        add(SystemParameter.getParameter(SystemParameter.USE_HUB));
        add(SystemParameter.getParameter(SystemParameter.HUB_IP));
        add(SystemParameter.getParameter(SystemParameter.HUB_PORT));

        add(SystemParameter.getParameter(SystemParameter.USE_TIMECLOCK));
        add(SystemParameter.getParameter(SystemParameter.USE_TIP));

        add(SystemParameter.getParameter(SystemParameter.USE_ROOM_AS_MAIN));
        add(SystemParameter.getParameter(SystemParameter.ASK_FOR_COVERS));
        add(SystemParameter.getParameter(SystemParameter.USE_SERVICECHARGE));

        add(SystemParameter.getParameter(SystemParameter.SERVICECHARGE_PERCENTAGE1));
        add(SystemParameter.getParameter(SystemParameter.SERVICECHARGE_PERCENTAGE2));
        add(SystemParameter.getParameter(SystemParameter.SERVICECHARGE_COVERCOUNT));

        add(SystemParameter.getParameter(SystemParameter.SERVICECHARGE_BEFORE_DISCOUNTS));
        add(SystemParameter.getParameter(SystemParameter.SERVICECHARGE_WITH_TAXES));
    }

    /**
     * Searches in order, so with duplicate ids the first entry would win; the constructor adds
     * each id once.
     */
    public SystemParameter getParameter(int parameterId)
    {
        for (SystemParameter systemParameter : this){
            if (systemParameter.getId() == parameterId)
                return systemParameter;
        }

        return null;
    }

    /**
     * Changes the caption of the stored entry, so it stays for later lookups; unknown ids give
     * null.
     */
    public SystemParameter getParameterWithCaption(int parameterId, String caption)
    {
        SystemParameter result = this.getParameter(parameterId);

        if (result!=null)
            result.setCaption(caption);
        return result;
    }

    /**
     * Copies a stored record into the matching parameter, picking the record getter from the
     * parameter type. Unknown ids are ignored.
     */
    public void setValue(SystemParameterRecord parameterRecord)
    {
        SystemParameter parameter;

        parameter = getParameter (parameterRecord.getConfigurationId());

        if (parameter!=null)
        {
            // The type set in getParameter picks the record getter, e.g. a HUB_PORT record
            // (INTEGER) and a DEFAULT_CURRENCY record (CURRENCY) are both read with getIntValue().
            switch (parameter.getParameterType())
            {
                case BOOLEAN:
                    parameter.setValue(parameterRecord.getBooleanValue());
                    break;

                case STRING:
                    parameter.setValue(parameterRecord.getStringValue());
                    break;

                case INTEGER:
                case TAX:
                case CURRENCY:
                case PRICELIST:
                    parameter.setValue(parameterRecord.getIntValue());
                    break;

                case DECIMAL:
                    parameter.setValue(parameterRecord.getDecimalValue());
                    break;
            }
        }
    }
}
