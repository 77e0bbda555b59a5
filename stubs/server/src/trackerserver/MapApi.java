// Stands in for the tracking server's geofence, point-of-interest and position-history endpoints.
package trackerserver;

import com.google.gson.*;

import static trackerserver.TrackerServer.*;

final class MapApi {
    private MapApi() {}

    static void register(TrackerServer s) {
        redate(s.state.getAsJsonObject("positions"));
        s.on("GET", "get_geofences", r -> {
            JsonObject items = new JsonObject();
            items.add("geofences", s.list("geofences"));
            return wrap("items", items);
        });
        s.on("GET", "change_active_geofence", r -> {
            JsonObject g = byId(s.list("geofences"), r.num("id"));
            g.addProperty("active", g.get("active").getAsInt() == 1 ? 0 : 1);
            g.addProperty("updatedAt", now());
            return ok();
        });
        s.on("POST", "add_geofence", r -> {
            JsonObject g = new JsonObject();
            g.addProperty("id", nextId(s.list("geofences")));
            g.addProperty("userId", r.user.get("id").getAsInt());
            g.addProperty("groupId", 0);
            g.addProperty("active", 1);
            g.add("radius", JsonNull.INSTANCE);
            g.addProperty("createdAt", now());
            geofence(g, r);
            s.list("geofences").add(g);
            return created(g.get("id").getAsInt());
        });
        s.on("POST", "edit_geofence", r -> { geofence(byId(s.list("geofences"), r.num("id")), r); return ok(); });
        s.on("GET", "destroy_geofence", r -> { remove(s.list("geofences"), r.num("geofence_id")); return ok(); });

        s.on("GET", "get_map_icons", r -> {
            JsonArray items = new JsonArray();
            for (JsonElement i : s.list("map_icons")) items.add(mapIcon(r, i.getAsJsonObject()));
            return wrap("items", items);
        });
        s.on("GET", "get_user_map_icons", r -> {
            JsonArray pois = new JsonArray();
            for (JsonElement p : s.list("pois")) {
                JsonObject v = p.getAsJsonObject().deepCopy();
                v.add("mapIcon", mapIcon(r, byId(s.list("map_icons"), v.get("mapIconId").getAsInt())));
                pois.add(v);
            }
            return wrap("items", pois);
        });
        s.on("POST", "add_map_icon", r -> {
            JsonObject p = new JsonObject();
            p.addProperty("id", nextId(s.list("pois")));
            p.addProperty("active", "1");
            poi(s, p, r);
            s.list("pois").add(p);
            return created(p.get("id").getAsInt());
        });
        s.on("POST", "edit_map_icon", r -> { poi(s, byId(s.list("pois"), r.num("id")), r); return ok(); });
        s.on("GET", "destroy_map_icon", r -> { remove(s.list("pois"), r.num("map_icon_id")); return ok(); });
        s.on("GET", "change_active_map_icon", r -> {
            JsonObject p = byId(s.list("pois"), r.num("id"));
            p.addProperty("active", Boolean.parseBoolean(r.need("active")) || "1".equals(r.str("active")) ? "1" : "0");
            p.addProperty("updatedAt", now());
            return ok();
        });

        s.on("GET", "get_history", r -> history(s, r));
        s.on("GET", "get_history_messages", r -> {
            JsonArray all = new JsonArray();
            JsonObject device = byId(s.list("devices"), r.num("device_id")), prev = null;
            for (JsonElement e : between(s, r)) {
                JsonObject p = e.getAsJsonObject(), m = new JsonObject(), attrs = p.getAsJsonObject("sensors");
                m.add("time", p.get("time"));
                m.add("speed", p.get("speed"));
                m.add("latitude", p.get("lat"));
                m.add("longitude", p.get("lng"));
                m.addProperty("altitude", p.get("altitude").getAsDouble());
                m.addProperty("distance", prev == null ? 0 : round(km(prev, p)));
                m.add("protocol", device.get("protocol"));
                JsonArray other = new JsonArray();
                for (JsonElement sensor : device.getAsJsonArray("sensors")) {
                    String k = text(sensor.getAsJsonObject(), "id");
                    if (!attrs.has(k)) continue;
                    other.add((text(sensor.getAsJsonObject(), "name") + ": " + attrs.get(k).getAsString() + " " + text(sensor.getAsJsonObject(), "sufix")).trim());
                }
                m.add("otherArr", other);
                all.add(m);
                prev = p;
            }
            return wrap("messages", page(all, r.str("page"), r.str("limit") == null ? 200 : Integer.parseInt(r.str("limit"))));
        });
    }

    private static void geofence(JsonObject g, Req r) {
        g.addProperty("name", r.need("name"));
        g.addProperty("polygonColor", r.need("polygon_color"));
        g.addProperty("type", r.need("type"));
        JsonArray points;
        try { points = JsonParser.parseString(r.need("polygon")).getAsJsonArray(); }
        catch (RuntimeException e) { throw invalid("polygon", "The polygon must be a list of points."); }
        if (points.size() < 3) throw invalid("polygon", "The polygon needs at least 3 points.");
        g.addProperty("coordinates", points.toString());
        g.addProperty("updatedAt", now());
    }

    private static void poi(TrackerServer s, JsonObject p, Req r) {
        p.addProperty("name", r.need("name"));
        p.addProperty("description", r.str("description") == null ? "" : r.str("description"));
        p.addProperty("coordinates", r.need("coordinates"));
        p.addProperty("mapIconId", ref(s.list("map_icons"), r.need("map_icon_id"), "map_icon_id").get("id").getAsString());
        p.addProperty("updatedAt", now());
    }

    private static JsonObject mapIcon(Req r, JsonObject icon) {
        JsonObject o = new JsonObject();
        o.addProperty("id", icon.get("id").getAsString());
        o.addProperty("url", r.url(text(icon, "path")));
        return o;
    }

    /** Moves the stored positions by whole minutes so that the latest one is now: the app asks for recent periods only. */
    private static void redate(JsonObject positions) {
        java.time.LocalDateTime last = java.time.LocalDateTime.MIN;
        for (String id : positions.keySet())
            for (JsonElement p : positions.getAsJsonArray(id))
                last = java.util.Collections.max(java.util.List.of(last, java.time.LocalDateTime.parse(text(p.getAsJsonObject(), "time"), TIME)));
        long minutes = java.time.temporal.ChronoUnit.MINUTES.between(last, java.time.LocalDateTime.now());
        for (String id : positions.keySet())
            for (JsonElement p : positions.getAsJsonArray(id))
                p.getAsJsonObject().addProperty("time", java.time.LocalDateTime.parse(text(p.getAsJsonObject(), "time"), TIME).plusMinutes(minutes).format(TIME));
    }

    static JsonArray positions(TrackerServer s, int deviceId) {
        JsonElement p = s.state.getAsJsonObject("positions").get(String.valueOf(deviceId));
        return p == null ? new JsonArray() : p.getAsJsonArray();
    }

    /** The stored positions of the requested device between from_date from_time and to_date to_time. */
    private static JsonArray between(TrackerServer s, Req r) {
        int id = r.num("device_id");
        byId(s.list("devices"), id);
        String from = r.need("from_date") + " " + r.need("from_time"), to = r.need("to_date") + " " + r.need("to_time");
        if (from.compareTo(to) > 0) throw invalid("to_date", "The to date must be after the from date.");
        JsonArray out = new JsonArray();
        for (JsonElement p : positions(s, id)) {
            String t = text(p.getAsJsonObject(), "time").substring(0, from.length());
            if (t.compareTo(from) >= 0 && t.compareTo(to) <= 0) out.add(p);
        }
        return out;
    }

    /** Route parts: consecutive positions split into drive (status 1) and stop (status 2), with totals. */
    private static JsonObject history(TrackerServer s, Req r) {
        JsonObject device = byId(s.list("devices"), r.num("device_id")), out = ok(), current = null, prev = null;
        JsonArray items = new JsonArray(), sensors = new JsonArray();
        double distance = 0, topSpeed = 0;
        long move = 0, stop = 0;
        for (JsonElement e : between(s, r)) {
            JsonObject p = e.getAsJsonObject();
            double speed = p.get("speed").getAsDouble();
            int status = speed > 0 ? 1 : 2;
            if (prev != null) {
                distance += km(prev, p);
                long secs = java.time.Duration.between(java.time.LocalDateTime.parse(text(prev, "time"), TIME), java.time.LocalDateTime.parse(text(p, "time"), TIME)).getSeconds();
                if (current.get("status").getAsInt() == 1) move += secs; else stop += secs;
            }
            if (current == null || current.get("status").getAsInt() != status) {
                current = new JsonObject();
                current.addProperty("status", status);
                current.add("show", p.get("time"));
                current.add("rawTime", p.get("time"));
                current.addProperty("topSpeed", 0);
                current.add("items", new JsonArray());
                items.add(current);
            }
            current.addProperty("topSpeed", Math.max(current.get("topSpeed").getAsLong(), Math.round(speed)));
            topSpeed = Math.max(topSpeed, speed);
            JsonObject item = new JsonObject();
            for (String k : new String[]{"lat", "lng", "time", "speed"}) item.add(k, p.get(k));
            item.addProperty("course", p.get("course").getAsString());
            JsonArray sensorsData = new JsonArray();
            JsonObject values = p.getAsJsonObject("sensors");
            for (String k : values.keySet()) {
                JsonObject v = new JsonObject();
                v.addProperty("id", k);
                v.add("value", values.get(k));
                sensorsData.add(v);
            }
            item.add("sensorsData", sensorsData);
            current.getAsJsonArray("items").add(item);
            prev = p;
        }
        for (JsonElement sensor : device.getAsJsonArray("sensors")) {
            JsonObject summary = new JsonObject();
            for (String k : new String[]{"id", "name", "sufix"}) summary.add(k, sensor.getAsJsonObject().get(k));
            sensors.add(summary);
        }
        JsonObject name = new JsonObject();
        name.add("name", device.get("name"));
        JsonArray images = new JsonArray(), classes = s.state.getAsJsonArray("history_classes").deepCopy();
        for (JsonElement c : classes) {
            JsonObject image = new JsonObject();
            image.add("id", c.getAsJsonObject().get("id"));
            image.addProperty("value", r.url(text(c.getAsJsonObject(), "image")));
            images.add(image);
            c.getAsJsonObject().remove("image");
        }
        out.add("items", items);
        out.add("sensors", sensors);
        out.add("device", name);
        out.add("images", images);
        out.add("itemClass", classes);
        String unit = text(device, "unit_of_distance");
        out.addProperty("distanceSum", round(distance) + " " + unit);
        out.addProperty("topSpeed", Math.round(topSpeed) + " " + text(device, "distance_unit_hour"));
        out.addProperty("moveDuration", duration(move));
        out.addProperty("stopDuration", duration(stop));
        out.addProperty("fuelConsumption", "0 " + text(device, "unit_of_capacity"));
        return out;
    }

    private static String duration(long secs) { return secs / 3600 + "h " + secs % 3600 / 60 + "min"; }

    private static double round(double km) { return Math.round(km * 100) / 100.0; }

    private static double km(JsonObject a, JsonObject b) {
        return km(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(), b.get("lat").getAsDouble(), b.get("lng").getAsDouble());
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

}
