package icg.devices.printersabstractionlayer;

import icg.devices.printersabstractionlayer.Format.FormatCodes;

import java.util.ArrayList;
import java.util.List;

/** Format codes to and from their stored text form: names separated by commas. */
public class CodeFormatter {
    public static FormatCodes[] getFormatCodes(String codes) {
        List<FormatCodes> list = new ArrayList<>();
        if (codes != null)
            for (String name : codes.split(","))
                for (FormatCodes c : FormatCodes.values())
                    if (c.name().equalsIgnoreCase(name.trim())) list.add(c);
        if (list.isEmpty()) list.add(FormatCodes.NORMAL);
        return list.toArray(new FormatCodes[0]);
    }

    public static String getFormatCodes(FormatCodes[] codes) {
        StringBuilder sb = new StringBuilder();
        if (codes != null)
            for (FormatCodes c : codes) sb.append(sb.length() > 0 ? "," : "").append(c.name());
        return sb.toString();
    }
}
