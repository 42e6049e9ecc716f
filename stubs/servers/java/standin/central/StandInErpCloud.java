package standin.central;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Replacement for the ERP cloud (root ErpCloud), part of {@link StandInCentralServer}: it holds
 * dashboard definitions ({@link #putDashboard}) and data sets ({@link #putDataset}: columns with
 * their attribute, type and name, and rows), and answers the dashboards' calls from them.
 * session/login gives a token (no user check: a sign-in service isn't rebuilt); any other call
 * without a live token is refused with 401 ({@link #expireSessions} ends them all).
 * report/list/Dashboard answers a definition; report/query answers a block's rows of its data set
 * ("dataset") in its attributes ("attributes", ids of the data set's columns) that pass the dates of the first filter that
 * has any (on the Date columns) and every filter's conditions (EQUAL or IN, on the attributes the data set has), its metric columns ("metricId") summed by the
 * attribute "groupBy" when the block names one; report/updateCell stores an edited value in the
 * data set's row; entityLoader gives the company and the catalogs (attributes from the data sets'
 * columns).
 */
final class StandInErpCloud {
    private final Map<Integer, JsonObject> dashboards = new TreeMap<>();
    private final Map<String, JsonObject> datasets = new TreeMap<>();
    private final Set<String> tokens = new HashSet<>();

    void putDashboard(int id, String json) {
        dashboards.put(id, JsonParser.parseString(json).getAsJsonObject());
    }

    /** columns: [{"attributeId","type","name"}], rows: [[value, …]] in the columns' order. */
    void putDataset(String name, String columns, String rows) {
        JsonObject dataset = new JsonObject();
        dataset.add("columns", JsonParser.parseString(columns));
        dataset.add("rows", JsonParser.parseString(rows));
        datasets.put(name, dataset);
    }

    void expireSessions() {
        tokens.clear();
    }

    /** The answer to a call (path after ErpCloud), or null when its token is not a live one. */
    String answer(String call, String body, String token) {
        if (call.equals("session/login")) {
            String newToken = "T" + (tokens.size() + 1) + "-" + System.nanoTime();
            tokens.add(newToken);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", newToken);
            return answer.toString();
        }
        if (token == null || !tokens.contains(token))
            return null;
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        switch (call) {
            case "entityLoader/company":
                return "{\"id\":1,\"name\":\"ERP\"}";
            case "entityLoader/attributes":
                return "{\"attributes\":" + attributes() + "}";
            case "entityLoader/dimensions":
                return "{\"dimensions\":[]}";
            case "entityLoader/datasources":
                return "{\"datasources\":[]}";
            case "entityLoader/metrics":
                return "{\"metrics\":[]}";
            case "report/list/Dashboard":
                JsonObject dashboard = dashboards.get(request.getAsJsonObject("input").get("id").getAsInt());
                if (dashboard == null)
                    throw new IllegalArgumentException("Wrong dashboard");
                return dashboard.toString();
            case "report/query":
                return query(request).toString();
            case "report/updateCell":
                return updateCell(request);
            case "report/closeDashboard":
                return "{}";
            default:
                throw new IllegalArgumentException("Unknown ErpCloud call " + call);
        }
    }

    private JsonArray attributes() {
        Map<Integer, JsonObject> attributes = new TreeMap<>();
        for (JsonObject dataset : datasets.values())
            for (JsonElement c : dataset.getAsJsonArray("columns")) {
                JsonObject column = c.getAsJsonObject(), attribute = new JsonObject(), source = new JsonObject();
                attribute.addProperty("id", column.get("attributeId").getAsInt());
                attribute.addProperty("dimensionId", 0);
                JsonArray types = new JsonArray();
                types.add(column.get("type").getAsString());
                attribute.add("types", types);
                source.addProperty("description", false);
                source.addProperty("required", false);
                JsonArray sources = new JsonArray();
                sources.add(source);
                attribute.add("sources", sources);
                attributes.put(column.get("attributeId").getAsInt(), attribute);
            }
        JsonArray list = new JsonArray();
        attributes.values().forEach(list::add);
        return list;
    }

    private JsonObject block(int dashboardId, int blockId) {
        JsonObject dashboard = dashboards.get(dashboardId);
        if (dashboard != null)
            for (JsonElement b : dashboard.getAsJsonArray("blocks"))
                if (b.getAsJsonObject().get("id").getAsInt() == blockId)
                    return b.getAsJsonObject();
        throw new IllegalArgumentException("No block " + blockId + " in dashboard " + dashboardId);
    }

    private JsonObject query(JsonObject request) {
        JsonObject block = block(request.get("dashboard").getAsInt(), request.get("block").getAsInt());
        JsonObject dataset = datasets.get(block.get("dataset").getAsString());
        JsonArray columns = dataset.getAsJsonArray("columns");
        List<Integer> shown = new ArrayList<>();
        for (JsonElement id : block.getAsJsonArray("attributes"))
            shown.add(index(columns, id.getAsInt()));
        Map<String, List<JsonElement>> out = new LinkedHashMap<>();
        int groupBy = block.has("groupBy") ? index(columns, block.get("groupBy").getAsInt()) : -1;
        int n = 0;
        for (JsonElement r : dataset.getAsJsonArray("rows")) {
            JsonArray row = r.getAsJsonArray();
            if (!passes(request.getAsJsonArray("filters"), columns, row))
                continue;
            String key = groupBy < 0 ? String.valueOf(n++) : row.get(groupBy).getAsString();
            List<JsonElement> line = out.get(key);
            if (line == null) {
                line = new ArrayList<>();
                for (int c : shown)
                    line.add(row.get(c));
                out.put(key, line);
            } else
                for (int i = 0; i < shown.size(); i++)
                    if (columns.get(shown.get(i)).getAsJsonObject().has("metricId"))
                        line.set(i, new com.google.gson.JsonPrimitive(line.get(i).getAsBigDecimal().add(row.get(shown.get(i)).getAsBigDecimal())));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", block.get("id").getAsInt());
        JsonArray headers = new JsonArray(), rows = new JsonArray();
        for (int i = 0; i < shown.size(); i++) {
            JsonObject header = columns.get(shown.get(i)).getAsJsonObject().deepCopy();
            header.addProperty("position", i);
            headers.add(header);
        }
        for (List<JsonElement> line : out.values()) {
            JsonArray row = new JsonArray();
            line.forEach(row::add);
            rows.add(row);
        }
        answer.add("headers", headers);
        answer.add("rows", rows);
        return answer;
    }

    private static boolean passes(JsonArray filters, JsonArray columns, JsonArray row) {
        // The dates of the first filter that has any (the block's own or global one, before the opener's link).
        for (JsonElement f : filters) {
            LocalDate from = date(f.getAsJsonObject(), "dateValue"), until = date(f.getAsJsonObject(), "dateValue2");
            if (from == null && until == null)
                continue;
            for (int c = 0; c < columns.size(); c++)
                if (columns.get(c).getAsJsonObject().get("type").getAsString().equals("Date")) {
                    LocalDate day = LocalDate.parse(row.get(c).getAsString());
                    if ((from != null && day.isBefore(from)) || (until != null && day.isAfter(until)))
                        return false;
                }
            break;
        }
        for (JsonElement f : filters) {
            JsonObject filter = f.getAsJsonObject();
            for (JsonElement b : filter.getAsJsonArray("filterBlocks"))
                for (JsonElement g : b.getAsJsonObject().getAsJsonArray("filterGroups"))
                    for (JsonElement r : g.getAsJsonObject().getAsJsonArray("filterRows"))
                        for (JsonElement cond : r.getAsJsonObject().getAsJsonArray("filterConditions")) {
                            JsonObject condition = cond.getAsJsonObject();
                            int c = index(columns, condition.get("attributeId").getAsInt());
                            if (c < 0)
                                continue;
                            List<String> values = Arrays.asList(condition.get("value").getAsString().split(","));
                            boolean holds = values.contains(row.get(c).getAsString());
                            if (holds == condition.get("negated").getAsBoolean())
                                return false;
                        }
        }
        return true;
    }

    /** A filter's date (yyyy-MM-dd or yyyy/M/d), or null when it has none. */
    private static LocalDate date(JsonObject filter, String name) {
        if (!filter.has(name) || filter.get(name).getAsString().isEmpty())
            return null;
        String[] parts = filter.get(name).getAsString().split("[-/]");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    private String updateCell(JsonObject request) {
        JsonObject block = block(request.get("dashboard").getAsInt(), request.get("block").getAsInt());
        JsonObject dataset = datasets.get(block.get("dataset").getAsString());
        JsonArray sent = request.getAsJsonArray("row");
        int position = request.get("position").getAsInt(), column = index(dataset.getAsJsonArray("columns"), block.getAsJsonArray("attributes").get(position).getAsInt());
        for (JsonElement r : dataset.getAsJsonArray("rows")) {
            JsonArray row = r.getAsJsonArray();
            boolean same = true;
            for (int i = 0; i < sent.size() && same; i++)
                same = i == position || row.get(index(dataset.getAsJsonArray("columns"), block.getAsJsonArray("attributes").get(i).getAsInt())).getAsString().equals(sent.get(i).getAsString());
            if (same) {
                row.set(column, request.get("value"));
                return "{\"saved\":true}";
            }
        }
        throw new IllegalArgumentException("No such row");
    }

    private static int index(JsonArray columns, int attributeId) {
        for (int c = 0; c < columns.size(); c++)
            if (columns.get(c).getAsJsonObject().get("attributeId").getAsInt() == attributeId)
                return c;
        return -1;
    }
}
