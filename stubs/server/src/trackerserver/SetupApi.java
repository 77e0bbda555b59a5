// Stands in for the tracking server's user setup endpoints (settings, drivers, custom events, templates).
package trackerserver;

import com.google.gson.*;

import java.util.Map;

import static trackerserver.TrackerServer.*;

final class SetupApi {
    private SetupApi() {}

    /** Form field -> list of allowed choices (by id) in setup_choices. */
    private static final Map<String, String> CHOICES = Map.of("unit_of_distance", "unitsOfDistance", "unit_of_capacity", "unitsOfCapacity",
            "unit_of_altitude", "unitsOfAltitude", "week_start_day", "weekStartDays", "timezone_id", "timezones", "dst_type", "dstTypes",
            "dst_country_id", "dstCountries", "request_method", "requestMethodSelect", "encoding", "encodingSelect");

    static void register(TrackerServer s) {
        s.on("GET", "edit_setup_data", r -> {
            JsonObject c = s.state.getAsJsonObject("setup_choices"), o = ok(), dst = new JsonObject(), sms = r.user.getAsJsonObject("sms_gateway").deepCopy();
            o.add("item", r.user.get("settings"));
            for (String k : new String[]{"unitsOfDistance", "unitsOfCapacity", "unitsOfAltitude", "weekStartDays", "weekdays", "timezones"}) o.add(k, c.get(k));
            o.add("groups", s.list("groups"));
            dst.add("userDst", r.user.get("dst"));
            dst.add("dstTypes", c.get("dstTypes"));
            dst.add("dstCountries", c.get("dstCountries"));
            o.add("dstData", dst);
            sms.add("requestMethodSelect", c.get("requestMethodSelect"));
            sms.add("encodingSelect", c.get("encodingSelect"));
            o.add("smsGatewayData", sms);
            return o;
        });
        s.on("POST", "edit_setup", r -> {
            JsonObject c = s.state.getAsJsonObject("setup_choices");
            CHOICES.forEach((field, list) -> {
                String v = r.str(field);
                if (v == null || v.isEmpty() || v.equals("0") && field.equals("dst_country_id")) return;
                boolean known = false;
                for (JsonElement e : c.getAsJsonArray(list)) known |= e.getAsJsonObject().get("id").getAsString().equals(v);
                if (!known) throw invalid(field, "The selected " + field.replace('_', ' ') + " is invalid.");
            });
            JsonArray groups = null;
            if (r.str("groups") != null && !r.str("groups").isBlank()) {
                try { groups = JsonParser.parseString(r.str("groups")).getAsJsonArray(); }
                catch (RuntimeException e) { throw invalid("groups", "The groups must be a JSON list."); }
            }
            JsonObject sms = r.user.getAsJsonObject("sms_gateway"), dst = r.user.getAsJsonObject("dst");
            apply(r.user.getAsJsonObject("settings"), r);
            apply(sms, r);
            apply(sms.getAsJsonObject("smsGatewayParams"), r);
            r.params.forEach((k, vs) -> { if (k.startsWith("dst_") || k.startsWith("date_")) if (dst.has(camel(k.replace("dst_", "")))) set(dst, camel(k.replace("dst_", "")), vs.get(0)); });
            if (groups != null)
                for (JsonElement g : groups) {
                    JsonObject group = g.getAsJsonObject();
                    if (!group.has("id")) group.addProperty("id", nextId(s.list("groups")));
                    JsonObject existing = null;
                    for (JsonElement e : s.list("groups")) if (e.getAsJsonObject().get("id").getAsInt() == group.get("id").getAsInt()) existing = e.getAsJsonObject();
                    if (existing == null) s.list("groups").add(group); else existing.add("title", group.get("title"));
                }
            return ok();
        });
        s.on("GET", "get_user_drivers", r -> paged(s, r, "drivers", "drivers"));
        s.on("GET", "get_custom_events", r -> paged(s, r, "custom_events", "customEvents"));
        s.on("GET", "get_user_gprs_templates", r -> paged(s, r, "gprs_templates", "userGprsTemplates"));
        s.on("GET", "get_user_sms_templates", r -> paged(s, r, "sms_templates", "userSmsTemplates"));
    }

    private static JsonObject paged(TrackerServer s, Req r, String list, String key) {
        JsonObject items = new JsonObject();
        items.add(key, page(s.list(list), r.str("page"), 20));
        return wrap("items", items);
    }
}
