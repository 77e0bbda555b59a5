// Stands in for the tracking server's device service, checklist and checklist-template endpoints.
package trackerserver;

import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import static trackerserver.TrackerServer.*;

final class ServicesApi {
    private ServicesApi() {}

    /** The app's date picker writes the last service as dd-MM-yyyy. */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register(TrackerServer s) {
        s.on("GET", "services/{device_id}/create_data", r -> {
            JsonObject d = DevicesApi.data(byId(s.list("devices"), r.var(0))), o = ok();
            o.add("expirationBy", s.state.get("service_expiration_by"));
            o.addProperty("odometerValue", text(d, "odometer"));
            o.addProperty("engineHoursValue", text(d, "engine_hours"));
            return o;
        });
        s.on("GET", "services/{device_id}", r -> {
            byId(s.list("devices"), r.var(0));
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("services"))
                if (e.getAsJsonObject().get("deviceId").getAsInt() == r.var(0)) out.add(service(e.getAsJsonObject()));
            return wrap("data", out);
        });
        s.on("POST", "services/{device_id}", r -> {
            byId(s.list("devices"), r.var(0));
            JsonObject e = s.state.getAsJsonObject("service_defaults").deepCopy();
            e.addProperty("id", nextId(s.list("services")));
            e.addProperty("deviceId", r.var(0));
            serviceForm(e, r);
            s.list("services").add(e);
            return created(e.get("id").getAsInt());
        });
        s.on("PATCH", "service/{service_id}", r -> {
            JsonObject e = byId(s.list("services"), r.var(0)), edited = e.deepCopy();
            serviceForm(edited, r);
            for (String k : edited.keySet()) e.add(k, edited.get(k));
            return ok();
        });
        s.on("DELETE", "service/{service_id}", r -> {
            remove(s.list("services"), r.var(0));
            s.list("checklists").asList().removeIf(c -> c.getAsJsonObject().get("service_id").getAsInt() == r.var(0));
            return ok();
        });

        s.on("GET", "checklists/templates", r -> wrap("templateData", s.list("checklist_templates")));
        s.on("POST", "checklists/templates", r -> {
            JsonObject t = new JsonObject();
            t.addProperty("id", nextId(s.list("checklist_templates")));
            t.add("templateData", new JsonArray());
            template(s, t, r);
            s.list("checklist_templates").add(t);
            return created(t.get("id").getAsInt());
        });
        s.on("PATCH", "checklists/templates/{template_id}", r -> {
            JsonObject t = byId(s.list("checklist_templates"), r.var(0)), edited = t.deepCopy();
            JsonArray kept = new JsonArray();
            for (String k : r.params.keySet()) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("rows\\[(\\d+)]").matcher(k);
                if (!m.matches()) continue;
                JsonObject row = byId(edited.getAsJsonArray("templateData"), Integer.parseInt(m.group(1)));
                row.addProperty("activity", r.str(k));
                kept.add(row);
            }
            edited.add("templateData", kept);
            template(s, edited, r);
            for (String k : edited.keySet()) t.add(k, edited.get(k));
            return ok();
        });
        s.on("DELETE", "checklists/templates", r -> { remove(s.list("checklist_templates"), r.num("id")); return ok(); });

        s.on("GET", "checklists/qr_code/image/{device_id}", r -> {
            // The device's IMEI as a QR code.
            String imei = text(byId(s.list("devices"), r.var(0)).getAsJsonObject("device_data"), "imei");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try { MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(imei, BarcodeFormat.QR_CODE, 200, 200), "PNG", png); }
            catch (WriterException e) { throw new IllegalStateException(e); }
            return png.toByteArray();
        });
        s.on("GET", "checklists/{service_id}", r -> {
            byId(s.list("services"), r.var(0));
            JsonArray out = new JsonArray();
            for (JsonElement c : s.list("checklists")) if (c.getAsJsonObject().get("service_id").getAsInt() == r.var(0)) out.add(c);
            return wrap("data", out);
        });
        s.on("POST", "checklists/{service_id}", r -> {
            byId(s.list("services"), r.var(0));
            JsonObject t = ref(s.list("checklist_templates"), r.need("template_id"), "template_id"), c = new JsonObject();
            int id = nextId(s.list("checklists")), rowId = 1;
            for (JsonElement e : s.list("checklists")) rowId = Math.max(rowId, nextId(e.getAsJsonObject().getAsJsonArray("rows")));
            c.addProperty("id", id);
            c.addProperty("service_id", r.var(0));
            c.add("template_id", t.get("id"));
            c.add("name", t.get("name"));
            c.add("type", t.get("type"));
            c.add("completedAt", JsonNull.INSTANCE);
            c.add("signature", JsonNull.INSTANCE);
            JsonArray rows = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("templateData")) {
                JsonObject row = new JsonObject();
                row.addProperty("id", rowId++);
                row.addProperty("checklist_id", id);
                row.add("template_row_id", e.getAsJsonObject().get("id"));
                row.add("activity", e.getAsJsonObject().get("activity"));
                row.addProperty("completed", false);
                row.add("images", new JsonArray());
                row.add("completed_at", JsonNull.INSTANCE);
                rows.add(row);
            }
            c.add("rows", rows);
            s.list("checklists").add(c);
            return created(id);
        });
        s.on("DELETE", "checklists", r -> { remove(s.list("checklists"), r.num("id")); return ok(); });
        s.on("POST", "checklist_row/{row_id}/file", r -> {
            JsonObject row = row(s, r.var(0));
            String file = r.need("file");
            byte[] png;
            try { png = Base64.getMimeDecoder().decode(file.substring(file.indexOf(',') + 1)); }
            catch (IllegalArgumentException e) { throw invalid("file", "The file must be a base64 data URI."); }
            int id = 1;
            for (JsonElement c : s.list("checklists"))
                for (JsonElement rw : c.getAsJsonObject().getAsJsonArray("rows")) id = Math.max(id, nextId(rw.getAsJsonObject().getAsJsonArray("images")));
            s.uploads.put("images/uploads/" + id + ".png", png);
            JsonObject image = new JsonObject();
            image.addProperty("id", id);
            image.addProperty("url", r.url("images/uploads/" + id + ".png"));
            row.getAsJsonArray("images").add(image);
            return wrap("data", row);
        });
        s.on("DELETE", "checklist_row/{image_id}/image", r -> {
            for (JsonElement c : s.list("checklists"))
                for (JsonElement rw : c.getAsJsonObject().getAsJsonArray("rows"))
                    if (rw.getAsJsonObject().getAsJsonArray("images").asList().removeIf(i -> i.getAsJsonObject().get("id").getAsInt() == r.var(0))) {
                        s.uploads.remove("images/uploads/" + r.var(0) + ".png");
                        return ok();
                    }
            throw fail(404, "Not found");
        });
        s.on("PATCH", "checklist_row/{row_id}/status", r -> {
            JsonObject row = row(s, r.var(0));
            boolean done = r.num("completed") == 1;
            row.addProperty("completed", done);
            if (done) row.addProperty("completed_at", now()); else row.add("completed_at", JsonNull.INSTANCE);
            return ok();
        });
        s.on("PATCH", "checklist/{checklist_id}/sign", r -> {
            JsonObject c = byId(s.list("checklists"), r.var(0));
            c.addProperty("signature", r.need("signature"));
            c.addProperty("completedAt", now());
            return ok();
        });
    }

    /** Service fields come as the app's property names (camelCase or snake_case); interval and left are numbers. */
    private static void serviceForm(JsonObject e, Req r) {
        apply(e, r);
        if (text(e, "name").isBlank()) throw invalid("name", "The name field is required.");
        if (!text(e, "expirationBy").matches("days|engine_hours|odometer")) throw invalid("expiration_by", "The selected expiration by is invalid.");
        if (e.get("interval").getAsJsonPrimitive().isString()) throw invalid("interval", "The interval must be a number.");
        if (e.get("triggerEventLeft").getAsJsonPrimitive().isString()) throw invalid("trigger_event_left", "The trigger event left must be a number.");
        if (text(e, "expirationBy").equals("days")) {
            try { LocalDate.parse(text(e, "lastService"), DAY); }
            catch (RuntimeException x) { throw invalid("last_service", "The last service must be a date (dd-MM-yyyy)."); }
        }
    }

    /** A stored service plus its expiry: the date (days) or the odometer/engine-hours value when it is due. */
    private static JsonObject service(JsonObject e) {
        JsonObject v = e.deepCopy();
        int interval = e.get("interval").getAsInt();
        String last = text(e, "lastService");
        String expires;
        try {
            expires = text(e, "expirationBy").equals("days") ? LocalDate.parse(last, DAY).plusDays(interval).format(DAY)
                    : String.valueOf(Math.round(Double.parseDouble(last)) + interval);
        } catch (RuntimeException x) { expires = ""; }
        v.addProperty("expiresDate", expires);
        return v;
    }

    /** The short service list the device JSON carries (id, name, value). */
    static JsonArray summaries(TrackerServer s, int deviceId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("services")) {
            if (e.getAsJsonObject().get("deviceId").getAsInt() != deviceId) continue;
            JsonObject v = service(e.getAsJsonObject()), sum = new JsonObject();
            sum.add("id", v.get("id"));
            sum.add("name", v.get("name"));
            sum.add("value", v.get("expiresDate"));
            out.add(sum);
        }
        return out;
    }

    private static void template(TrackerServer s, JsonObject t, Req r) {
        t.addProperty("name", r.need("name"));
        t.addProperty("type", r.num("type"));
        JsonArray rows = t.getAsJsonArray("templateData");
        for (String activity : r.all("rows[new][]")) {
            JsonObject row = new JsonObject();
            int id = 1;
            for (JsonElement e : s.list("checklist_templates")) id = Math.max(id, nextId(e.getAsJsonObject().getAsJsonArray("templateData")));
            row.addProperty("id", Math.max(id, nextId(rows)));
            row.addProperty("activity", activity);
            rows.add(row);
        }
        if (rows.isEmpty()) throw invalid("rows", "The template needs at least one row.");
    }

    private static JsonObject row(TrackerServer s, int id) {
        for (JsonElement c : s.list("checklists"))
            for (JsonElement rw : c.getAsJsonObject().getAsJsonArray("rows"))
                if (rw.getAsJsonObject().get("id").getAsInt() == id) return rw.getAsJsonObject();
        throw fail(404, "Not found");
    }
}
