/*
 * Turns a code list into CodedRecord entries, naming those found in a fixed table.
 */
package icg.tpv.entities.colombia;

import java.util.ArrayList;
import java.util.List;

/** Fiscal responsibilities of a Colombian customer (DIAN codes), kept as codes separated by ';'. */
public class ColombiaResponsibility {

	private static final String[][] RESPONSIBILITIES = {
		{ "O-13", "Gran contribuyente" },
		{ "O-15", "Autorretenedor" },
		{ "O-23", "Agente de retención IVA" },
		{ "O-47", "Régimen simple de tributación" },
		{ "R-99-PN", "No responsable" } };

	public static List<CodedRecord> getRecordsFromString(String codes) {
		List<CodedRecord> records = new ArrayList<>();
		// A null list gives an empty result rather than null.
		if (codes == null)
			return records;
		// Splits on ';' or ',' and drops blanks: "o-13; X,," gives two records, "o-13" named "Gran
		// contribuyente" by case-insensitive match and "X" left with an empty name.
		for (String code : codes.split("[;,]")) {
			code = code.trim();
			if (code.isEmpty())
				continue;
			CodedRecord record = new CodedRecord();
			record.code = code;
			for (String[] responsibility : RESPONSIBILITIES)
				if (responsibility[0].equalsIgnoreCase(code))
					record.name = responsibility[1];
			records.add(record);
		}
		return records;
	}
}
