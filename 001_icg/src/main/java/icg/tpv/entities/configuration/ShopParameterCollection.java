/*
 * Holds the shop-level configuration parameters, each built with its type and parent/child links
 * by SystemParameter.getParameter. Stored records are copied in with setValue, and entries are
 * found by id, optionally with a display caption added. Unlike SystemParameterCollection it lacks
 * ASK_FOR_COVERS, so records with that id are ignored here.
 */
package icg.tpv.entities.configuration;

import java.util.ArrayList;

public class ShopParameterCollection extends ArrayList<SystemParameter> {

    private static final long serialVersionUID = 819364182114548457L;

    /**
     * Seventeen entries, each a new SystemParameter, so values set here are not shared with other
     * collections.
     */
    public ShopParameterCollection() {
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
        add(SystemParameter.getParameter(SystemParameter.USE_SERVICECHARGE));
        add(SystemParameter.getParameter(SystemParameter.SERVICECHARGE_PERCENTAGE1));
        add(SystemParameter.getParameter(SystemParameter.SERVICECHARGE_PERCENTAGE2));
        add(SystemParameter.getParameter(SystemParameter.SERVICECHARGE_COVERCOUNT));
        add(SystemParameter.getParameter(SystemParameter.SERVICECHARGE_BEFORE_DISCOUNTS));
        add(SystemParameter.getParameter(SystemParameter.SERVICECHARGE_WITH_TAXES));
    }

    /**
     * Searches in order and returns the first entry with the id, or null when none matches.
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
     * Sets the caption on the stored entry itself, so later lookups keep it; unknown ids give null
     * and change nothing.
     */
    public SystemParameter getParameterWithCaption(int parameterId, String caption)
    {
        SystemParameter result = this.getParameter(parameterId);

        if (result!=null)
            result.setCaption(caption);
        return result;
    }

    /**
     * Record ids not in this collection are ignored. TAX, CURRENCY and PRICELIST values are stored
     * as ints.
     */
    public void setValue(SystemParameterRecord parameterRecord)
    {
        SystemParameter parameter;

        // The record's configuration id is matched against entry ids, so a record with id USE_TIP
        // (40) updates the USE_TIP entry.
        parameter = getParameter (parameterRecord.getConfigurationId());

        if (parameter!=null)
        {
            // The entry's type picks the record getter, so a BOOLEAN entry receives
            // getBooleanValue() and SystemParameter's typed getters can cast what is stored.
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
