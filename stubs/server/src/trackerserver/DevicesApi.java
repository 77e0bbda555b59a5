// Stands in for the tracking server's account, device, group, event and address endpoints.
package trackerserver;

import com.google.gson.*;

import java.util.UUID;

import static trackerserver.TrackerServer.*;

final class DevicesApi {
    private DevicesApi() {}

    static void register(TrackerServer s) {
        s.on("POST", "login", r -> {
            for (JsonElement e : s.list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!text(u, "email").equalsIgnoreCase(String.valueOf(r.str("email")).trim()) || !text(u, "password").equals(r.str("password"))) continue;
                if (!u.has("user_api_hash")) u.addProperty("user_api_hash", UUID.randomUUID().toString().replace("-", ""));
                JsonObject o = ok();
                o.add("user_api_hash", u.get("user_api_hash"));
                o.add("permissions", u.get("permissions"));
                return o;
            }
            throw fail(401, "Wrong e-mail or password.");
        });
        s.on("POST", "fcm_token", r -> { r.user.addProperty("fcm_token", r.need("token")); return ok(); });
        s.on("GET", "get_devices", r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement g : s.list("groups")) {
                JsonObject group = g.getAsJsonObject().deepCopy();
                JsonArray items = new JsonArray();
                for (JsonElement d : s.list("devices"))
                    if (data(d).get("group_id").getAsInt() == group.get("id").getAsInt()) items.add(view(s, d.getAsJsonObject()));
                group.add("items", items);
                groups.add(group);
            }
            return groups;
        });
        s.on("GET", "get_devices_latest", r -> {
            JsonArray items = new JsonArray();
            for (JsonElement d : s.list("devices")) items.add(view(s, d.getAsJsonObject()));
            return wrap("items", items);
        });
        s.on("GET", "add_device_data", r -> {
            if (r.str("device_id") != null && r.num("device_id") != 0) byId(s.list("devices"), r.num("device_id"));
            JsonObject o = ok();
            for (String k : new String[]{"deviceIconsGrouped", "deviceIconColors", "iconsType", "deviceFuelMeasurements"}) o.add(k, s.state.get(k));
            o.add("deviceGroups", s.list("groups"));
            o.add("timezones", s.state.getAsJsonObject("setup_choices").get("timezones"));
            return o;
        });
        s.on("POST", "add_device", r -> {
            String imei = r.need("imei");
            r.need("name");
            for (JsonElement d : s.list("devices"))
                if (text(data(d), "imei").equals(imei)) throw invalid("imei", "The imei has already been taken.");
            JsonObject d = s.state.getAsJsonObject("device_defaults").deepCopy();
            int id = nextId(s.list("devices"));
            d.addProperty("id", id);
            data(d).addProperty("id", id);
            edit(s, d, r);
            s.list("devices").add(d);
            return created(id);
        });
        s.on("POST", "edit_device", r -> {
            JsonObject d = byId(s.list("devices"), r.num("device_id"));
            if (r.str("name") != null) r.need("name");
            edit(s, d, r);
            return ok();
        });
        s.on("POST", "change_active_device", r -> {
            data(byId(s.list("devices"), r.num("id"))).addProperty("active", r.num("active") == 1 ? 1 : 0);
            return ok();
        });
        s.on("POST", "devices_groups/store", r -> {
            JsonObject g = new JsonObject();
            g.addProperty("id", nextId(s.list("groups")));
            g.addProperty("title", r.need("title"));
            s.list("groups").add(g);
            return group(s, g, r);
        });
        s.on("POST", "devices_groups/update/{group}", r -> {
            JsonObject g = byId(s.list("groups"), r.var(0));
            g.addProperty("title", r.need("title"));
            for (JsonElement d : s.list("devices"))
                if (data(d).get("group_id").getAsInt() == g.get("id").getAsInt()) data(d).addProperty("group_id", 0);
            return group(s, g, r);
        });
        s.on("GET", "get_events", r -> {
            JsonArray all = sortedEvents(s, r.str("device_id"));
            int page = Math.max(0, r.str("page") == null ? 0 : Integer.parseInt(r.str("page"))), per = 20;
            JsonObject data = new JsonObject();
            data.addProperty("current_page", page);
            data.addProperty("last_page", Math.max(0, (all.size() + per - 1) / per - 1));
            data.addProperty("total", all.size());
            data.add("eventsList", slice(all, page * per, per));
            return wrap("notificationsData", data);
        });
        s.on("GET", "geo_address", r -> {
            double lat = coordinate(r, "lat"), lon = coordinate(r, "lon"), best = 2.0;
            String address = String.format(java.util.Locale.ROOT, "%.5f, %.5f", lat, lon);
            for (JsonElement p : s.list("places")) {
                double km = MapApi.km(lat, lon, p.getAsJsonObject().get("lat").getAsDouble(), p.getAsJsonObject().get("lng").getAsDouble());
                if (km < best) { best = km; address = text(p.getAsJsonObject(), "address"); }
            }
            return new JsonPrimitive(address);
        });
    }

    static JsonObject data(JsonElement device) { return device.getAsJsonObject().getAsJsonObject("device_data"); }

    /** A device as the app reads it: stored fields plus tail, services and driver from the other data. */
    static JsonObject view(TrackerServer s, JsonObject d) {
        JsonObject v = d.deepCopy();
        JsonArray tail = new JsonArray(), positions = MapApi.positions(s, d.get("id").getAsInt());
        for (JsonElement p : slice(positions, positions.size() - 10, 10)) {
            JsonObject point = new JsonObject();
            point.add("lat", p.getAsJsonObject().get("lat"));
            point.add("lng", p.getAsJsonObject().get("lng"));
            tail.add(point);
        }
        v.add("tail", tail);
        v.add("services", ServicesApi.summaries(s, d.get("id").getAsInt()));
        JsonElement driver = data(d).get("current_driver_id");
        for (JsonElement dr : s.list("drivers"))
            if (driver != null && !driver.isJsonNull() && dr.getAsJsonObject().get("id").getAsInt() == driver.getAsInt()) v.add("driver_data", dr);
        return v;
    }

    private static void edit(TrackerServer s, JsonObject d, Req r) {
        if (r.str("group_id") != null) ref(s.list("groups"), r.str("group_id"), "group_id");
        JsonObject icon = r.str("icon_id") == null ? null : icon(s, Integer.parseInt(r.str("icon_id")));
        JsonObject deviceData = data(d);
        JsonObject colors = d.getAsJsonObject("icon_colors");
        r.params.forEach((k, vs) -> {
            String v = vs.get(0), color = k.startsWith("icon_colors[") ? "icon_" + k.substring(12, k.length() - 1) : k;
            if (k.equals("name")) d.addProperty("name", v);
            else if (colors.has(color)) colors.addProperty(color, v);
            else if (!k.equals("user_api_hash") && !k.equals("lang") && !k.equals("device_id") && !k.equals("id")) set(deviceData, k, v);
        });
        if (icon != null) { deviceData.add("icon_type", icon.get("type")); deviceData.add("icon", icon.get("icon")); }
    }

    /** The catalogue icon and its type ("icon" or "rotating"); id 0 means the arrow. */
    private static JsonObject icon(TrackerServer s, int id) {
        JsonObject found = new JsonObject();
        found.addProperty("type", "arrow");
        found.add("icon", JsonNull.INSTANCE);
        JsonObject grouped = s.state.getAsJsonObject("deviceIconsGrouped");
        for (String type : grouped.keySet())
            for (JsonElement i : grouped.getAsJsonArray(type))
                if (i.getAsJsonObject().get("id").getAsInt() == id) { found.addProperty("type", type); found.add("icon", i); }
        if (id != 0 && found.get("icon").isJsonNull()) throw invalid("icon_id", "The selected icon id is invalid.");
        return found;
    }

    private static JsonObject group(TrackerServer s, JsonObject g, Req r) {
        for (String id : r.all("devices[]")) data(ref(s.list("devices"), id, "devices")).add("group_id", g.get("id"));
        return created(g.get("id").getAsInt());
    }

    static JsonArray sortedEvents(TrackerServer s, String deviceId) {
        JsonArray out = new JsonArray();
        s.list("events").forEach(e -> { if (deviceId == null || text(e.getAsJsonObject(), "device_id").equals(deviceId)) out.add(e); });
        java.util.List<JsonElement> sorted = out.asList();
        sorted.sort((a, b) -> text(b.getAsJsonObject(), "time").compareTo(text(a.getAsJsonObject(), "time")));
        return out;
    }

    private static double coordinate(Req r, String k) {
        try { return Double.parseDouble(r.need(k)); } catch (NumberFormatException e) { throw invalid(k, "The " + k + " must be a number."); }
    }
}
