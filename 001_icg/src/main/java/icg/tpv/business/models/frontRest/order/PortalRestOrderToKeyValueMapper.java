/*
 * Walks a portal order by reflection and writes each value that is set into an insertion-ordered
 * map under bracketed keys, the header first and then each line by index. Strings, numbers and
 * booleans are kept, BigDecimals become plain strings and dates are formatted. Each list item gets
 * its own index, and any other object is opened field by field.
 */
package icg.tpv.business.models.frontRest.order;

import icg.tpv.entities.portalrest.PortalRestOrder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Flattens a portal order into the form fields the ordering portal reads: header[field],
 * lines[i][field], lines[i][dish][field] and so on, one entry per value that is set.
 */
public class PortalRestOrderToKeyValueMapper {

	public Map<String, Object> mapPortalRestOrderToKeyValueMap(PortalRestOrder order) throws IllegalAccessException {
		Map<String, Object> map = new LinkedHashMap<>();
		put(map, "header", order.header);
		List<?> lines = order.getLines();
		for (int i = 0; i < lines.size(); i++)
			put(map, "lines[" + i + "]", lines.get(i));
		return map;
	}

	private void put(Map<String, Object> map, String key, Object value) throws IllegalAccessException {
		if (value == null)
			return;
		// toPlainString sends a value such as 1E+3 as 1000.
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			map.put(key, value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value);
		} else if (value instanceof Date) {
			// A new formatter for each date, using the JVM's default time zone.
			map.put(key, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value));
		} else if (value instanceof List) {
			List<?> list = (List<?>) value;
			for (int i = 0; i < list.size(); i++)
				put(map, key + "[" + i + "]", list.get(i));
		} else {
			// Fields are read from the class and its superclasses while the class name starts with
			// icg., so library base classes add nothing. An object of another package that matches
			// no case above adds no keys.
			for (Class<?> type = value.getClass(); type != null && type.getName().startsWith("icg."); type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()))
						continue;
					field.setAccessible(true);
					put(map, key + "[" + field.getName() + "]", field.get(value));
				}
			}
		}
	}
}
