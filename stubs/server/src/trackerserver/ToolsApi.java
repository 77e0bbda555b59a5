// Stands in for the tracking server's alert, task and GPRS/SMS command endpoints.
package trackerserver;

import com.google.gson.*;

import java.util.Locale;

import static trackerserver.TrackerServer.*;

final class ToolsApi {
    private ToolsApi() {}

    static void register(TrackerServer s) {
        s.on("GET", "get_alerts", r -> {
            JsonObject items = new JsonObject();
            items.add("alerts", s.list("alerts"));
            return wrap("items", items);
        });
        s.on("GET", "change_active_alert", r -> {
            JsonObject a = byId(s.list("alerts"), r.num("id"));
            a.addProperty("active", r.num("active") == 1 ? 1 : 0);
            a.addProperty("updatedAt", now());
            return ok();
        });
        s.on("GET", "destroy_alert", r -> { remove(s.list("alerts"), r.num("alert_id")); return ok(); });
        s.on("GET", "add_alert_data", r -> alertData(s));
        s.on("GET", "edit_alert_data", r -> {
            JsonObject a = byId(s.list("alerts"), r.num("alert_id")), o = alertData(s), item = a.deepCopy();
            for (JsonElement t : o.getAsJsonArray("types"))
                if (text(t.getAsJsonObject(), "type").equals(text(a, "type")))
                    for (JsonElement at : t.getAsJsonObject().getAsJsonArray("attributes"))
                        if (text(at.getAsJsonObject(), "type").equals("integer")) at.getAsJsonObject().addProperty("valueNumber", text(a, text(a, "type")));
                        else at.getAsJsonObject().add("valueList", a.get("geofences"));
            JsonObject saved = a.has("notifications") ? a.getAsJsonObject("notifications") : new JsonObject();
            for (JsonElement n : o.getAsJsonArray("notifications")) {
                JsonObject c = saved.getAsJsonObject(text(n.getAsJsonObject(), "name"));
                if (c == null) continue;
                n.getAsJsonObject().addProperty("active", c.get("active").getAsBoolean());
                if (n.getAsJsonObject().has("input") && c.has("input")) n.getAsJsonObject().add("input", c.get("input"));
            }
            item.remove("notifications");
            item.addProperty("zone", text(a, "zone"));
            for (String k : new String[]{"devices", "zones"}) {
                JsonArray refs = new JsonArray();
                for (JsonElement id : a.has(k) ? a.getAsJsonArray(k) : new JsonArray()) { JsonObject entry = new JsonObject(); entry.add("id", id); refs.add(entry); }
                item.add(k, refs);
            }
            o.add("item", item);
            return o;
        });
        s.on("POST", "edit_alert", r -> {
            JsonObject a = byId(s.list("alerts"), r.num("id")), e = form(r);
            checkAlert(s, e);
            for (String k : new String[]{text(a, "type"), "geofences", "zone", "zones"}) a.remove(k);
            for (String k : e.keySet()) a.add(k, e.get(k));
            a.addProperty("updatedAt", now());
            return ok();
        });
        s.on("POST", "add_alert", r -> {
            JsonObject a = r.json == null ? new JsonObject() : r.json.deepCopy();
            checkAlert(s, a);
            int id = nextId(s.list("alerts"));
            a.addProperty("id", id);
            a.addProperty("active", 1);
            a.addProperty("createdAt", now());
            a.addProperty("updatedAt", now());
            s.list("alerts").add(a);
            return created(id);
        });

        s.on("GET", "get_tasks", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement t : s.list("tasks")) if (matches(t.getAsJsonObject(), r)) found.add(t);
            return wrap("items", page(found, r.str("page"), 20));
        });
        s.on("GET", "get_tasks_priorities", r -> wrap("items", s.list("task_priorities")));
        s.on("GET", "get_tasks_statuses", r -> wrap("items", s.list("task_statuses")));
        s.on("POST", "add_task", r -> {
            JsonObject t = s.state.getAsJsonObject("task_defaults").deepCopy();
            t.addProperty("id", nextId(s.list("tasks")));
            task(s, t, r);
            s.list("tasks").add(t);
            return t;
        });
        s.on("POST", "edit_task/{id}", r -> {
            JsonObject t = byId(s.list("tasks"), r.var(0)), edited = t.deepCopy();
            task(s, edited, r);
            for (String k : edited.keySet()) t.add(k, edited.get(k));
            return t;
        });
        s.on("POST", "destroy_task", r -> { remove(s.list("tasks"), r.num("id")); return ok(); });

        s.on("GET", "send_command_data", r -> {
            JsonArray gprs = new JsonArray(), sms = new JsonArray();
            for (JsonElement d : s.list("devices")) {
                JsonObject c = new JsonObject();
                c.addProperty("id", d.getAsJsonObject().get("id").getAsString());
                c.add("value", d.getAsJsonObject().get("name"));
                gprs.add(c);
                c = c.deepCopy();
                c.addProperty("id", d.getAsJsonObject().get("id").getAsInt());
                sms.add(c);
            }
            JsonObject o = ok();
            o.add("devicesGprs", gprs);
            o.add("devicesSms", sms);
            return o;
        });
        s.on("GET", "get_device_commands", r -> {
            for (String id : r.all("device_id")) ref(s.list("devices"), id, "device_id");
            if (r.all("device_id").isEmpty()) r.need("device_id");
            return commands(s, r.need("connection"));
        });
        s.on("POST", "send_gprs_command", r -> {
            ref(s.list("devices"), r.need("device_id"), "device_id");
            JsonObject command = null;
            for (JsonElement c : commands(s, "gprs")) if (text(c.getAsJsonObject(), "type").equals(r.need("type"))) command = c.getAsJsonObject();
            if (command == null) throw invalid("type", "The selected type is invalid.");
            JsonObject parameters = new JsonObject();
            for (JsonElement a : command.getAsJsonArray("attributes")) {
                String name = text(a.getAsJsonObject(), "name");
                parameters.addProperty(name, r.need(name));
            }
            JsonObject sent = sent(s, "gprs");
            sent.addProperty("device_id", r.num("device_id"));
            sent.addProperty("type", r.str("type"));
            sent.add("parameters", parameters);
            return ok();
        });
        s.on("POST", "send_sms_command", r -> {
            String message = r.need("message");
            if (r.all("devices[]").isEmpty()) throw invalid("devices", "The devices field is required.");
            JsonArray devices = new JsonArray();
            for (String id : r.all("devices[]")) devices.add(ref(s.list("devices"), id, "devices").get("id"));
            JsonObject sent = sent(s, "sms");
            sent.add("devices", devices);
            sent.addProperty("message", message);
            return ok();
        });
    }

    /** The lists the alert form offers: devices, geofences (also as the options of multiselect types), types, zones, channels. */
    private static JsonObject alertData(TrackerServer s) {
        JsonObject o = ok();
        JsonArray devices = new JsonArray(), geofences = new JsonArray(), types = s.list("alert_types").deepCopy();
        for (JsonElement d : s.list("devices")) devices.add(choice(d, "name"));
        for (JsonElement g : s.list("geofences")) geofences.add(choice(g, "name"));
        for (JsonElement t : types)
            for (JsonElement a : t.getAsJsonObject().getAsJsonArray("attributes"))
                if (text(a.getAsJsonObject(), "type").equals("multiselect")) a.getAsJsonObject().add("options", geofences);
        o.add("devices", devices);
        o.add("geofences", geofences);
        o.add("types", types);
        o.add("alert_zones", s.state.get("alert_zones"));
        o.add("notifications", s.list("alert_notifications").deepCopy());
        o.add("schedules", s.state.get("alert_schedules"));
        return o;
    }

    private static void checkAlert(TrackerServer s, JsonObject a) {
        if (text(a, "name").isBlank()) throw invalid("name", "The name field is required.");
        if (!a.has("devices") || a.getAsJsonArray("devices").isEmpty()) throw invalid("devices", "The devices field is required.");
        for (JsonElement d : a.getAsJsonArray("devices")) ref(s.list("devices"), d.getAsString(), "devices");
        for (String k : new String[]{"geofences", "zones"})
            if (a.has(k)) for (JsonElement g : a.getAsJsonArray(k)) ref(s.list("geofences"), g.getAsString(), k);
        JsonObject type = null;
        for (JsonElement t : s.list("alert_types")) if (text(t.getAsJsonObject(), "type").equals(text(a, "type"))) type = t.getAsJsonObject();
        if (type == null) throw invalid("type", "The selected type is invalid.");
        for (JsonElement at : type.getAsJsonArray("attributes")) {
            String kind = text(at.getAsJsonObject(), "type");
            if (kind.equals("integer") && !text(a, text(type, "type")).matches("\\d+")) throw invalid(text(type, "type"), "The " + text(at.getAsJsonObject(), "title") + " must be a number.");
            if (kind.equals("multiselect") && (!a.has("geofences") || a.getAsJsonArray("geofences").isEmpty())) throw invalid("geofences", "The geofences field is required.");
        }
    }

    /** Form fields named like key[a][b] as nested JSON; key[0], key[1]... become an array. */
    private static JsonObject form(TrackerServer.Req r) {
        JsonObject o = new JsonObject();
        r.params.forEach((k, vs) -> {
            if (k.equals("user_api_hash") || k.equals("lang") || k.equals("id")) return;
            String[] path = k.replace("]", "").split("\\[");
            JsonObject at = o;
            for (int i = 0; i < path.length - 1; i++) {
                if (!at.has(path[i])) at.add(path[i], new JsonObject());
                at = at.getAsJsonObject(path[i]);
            }
            at.addProperty(path[path.length - 1], vs.get(0));
        });
        for (String k : new String[]{"devices", "geofences", "zones"})
            if (o.has(k)) { JsonArray list = new JsonArray(); o.getAsJsonObject(k).entrySet().forEach(e -> list.add(e.getValue())); o.add(k, list); }
        return o;
    }

    private static JsonObject choice(JsonElement e, String titleKey) {
        JsonObject c = new JsonObject();
        c.add("id", e.getAsJsonObject().get("id"));
        c.add("title", e.getAsJsonObject().get(titleKey));
        c.add("value", e.getAsJsonObject().get(titleKey));
        return c;
    }

    /** Every filter parameter that names a task field must occur in it (text, case-insensitive). */
    private static boolean matches(JsonObject t, Req r) {
        for (String k : r.params.keySet()) {
            String v = r.str(k);
            if (k.equals("page") || v == null || v.isEmpty() || !t.has(camel(k))) continue;
            if (!text(t, camel(k)).toLowerCase(Locale.ROOT).contains(v.toLowerCase(Locale.ROOT))) return false;
        }
        return true;
    }

    private static void task(TrackerServer s, JsonObject t, Req r) {
        apply(t, r);
        if (text(t, "title").isBlank()) throw invalid("title", "The title field is required.");
        if (!text(t, "deviceId").matches("\\d+")) throw invalid("device_id", "The device id field is required.");
        if (!text(t, "priority").matches("\\d+")) throw invalid("priority", "The priority field is required.");
        ref(s.list("devices"), text(t, "deviceId"), "device_id");
        ref(s.list("task_priorities"), text(t, "priority"), "priority");
    }

    /** GPRS: the command catalogue; SMS: one command per SMS template, its message as the default text. */
    private static JsonArray commands(TrackerServer s, String connection) {
        if (connection.equals("gprs")) return s.list("commands");
        if (!connection.equals("sms")) throw invalid("connection", "The selected connection is invalid.");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("sms_templates")) {
            JsonObject t = e.getAsJsonObject(), c = new JsonObject(), a = new JsonObject();
            c.add("title", t.get("title"));
            c.addProperty("type", "template_" + t.get("id").getAsInt());
            a.addProperty("name", "message");
            a.addProperty("title", "Message");
            a.addProperty("type", "text");
            a.add("default", t.get("message"));
            a.addProperty("description", "");
            a.add("options", new JsonArray());
            JsonArray attributes = new JsonArray();
            attributes.add(a);
            c.add("attributes", attributes);
            out.add(c);
        }
        return out;
    }

    private static JsonObject sent(TrackerServer s, String connection) {
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId(s.list("sent_commands")));
        c.addProperty("connection", connection);
        c.addProperty("time", now());
        s.list("sent_commands").add(c);
        return c;
    }
}
