package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public class CaptureDateRange {
/// <summary>
/// End date and time for the range of valid transactions. Valid ranges of time are from 00:00 to 23:59 (12:00 AM to 11:59 PM).
/// </summary>
public String endDateTime;

/// <summary>
/// Start date and time for the range of valid transactions. Valid ranges of time are from 00:00 to 23:59 (12:00 AM to 11:59 PM).
/// </summary>
public String startDateTime;

/**
 * Builds the JSON by hand, and a null field is left out. With both fields null the result is {}.
 */
public String serialize(){
	StringBuilder builder = new StringBuilder();
	builder.append("{");
	if (this.endDateTime != null){
		builder.append("\"endDateTime\":");
		builder.append("\"" + endDateTime + "\"");
		builder.append(",");
	}
	if (this.startDateTime != null){
		builder.append("\"startDateTime\":");
		builder.append("\"" + startDateTime + "\"");
	}
	// Drops the comma left when only endDateTime is set, e.g. {"endDateTime":"x", becomes
	// {"endDateTime":"x"}.
	if (builder.charAt(builder.length() - 1) == ','){
		builder.deleteCharAt(builder.length() - 1);
	}
	builder.append("}");
	return builder.toString();
}
}
