// Stand-in for the devices behind the cloud's relay and on the LAN: Wi-Fi switches, curtains and
// garage doors (channels, info, MQTT settings, schedules, local links, firmware update, restart),
// Home Assistant hubs (their states and services, Zigbee devices joining), the web server of the
// Wi-Fi device that SmartConfig finds at 127.0.0.1, and the firmware server's list. Each state
// change is pushed on the websocket. Seeded from the data file's "wifi", "hubs" and "firmware".
package com.dalsaro.smarthome.standin;

import com.dalsaro.smarthome.standin.CloudStandIn.Call;
import com.dalsaro.smarthome.standin.CloudStandIn.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dalsaro.smarthome.standin.CloudStandIn.log;
import static com.dalsaro.smarthome.standin.CloudStandIn.on;

final class Devices {
    private static final int SCHEDULE_SLOTS = 8;

    final Map<String, JsonObject> wifi = new LinkedHashMap<>();
    private final Map<String, JsonObject> hubs = new LinkedHashMap<>();
    private final Push push;
    private JsonArray firmware = new JsonArray();
    private int joined;

    Devices(Push push) {
        this.push = push;
    }

    void load(JsonObject data) {
        wifi.clear();
        hubs.clear();
        joined = 0;
        for (JsonElement e : data.getAsJsonArray("wifi")) {
            JsonObject device = e.getAsJsonObject();
            String netid = device.get("netid").getAsString();
            device.addProperty("mac", mac(netid));
            device.addProperty("ip", CloudStandIn.HOST);
            device.addProperty("code", "ACT-" + netid);
            JsonObject mqtt = new JsonObject();
            mqtt.addProperty("broker", "mqtt.vendor.example");
            mqtt.addProperty("port", 1883);
            mqtt.addProperty("username", "");
            mqtt.addProperty("password", "");
            device.add("mqtt", mqtt);
            JsonArray schedules = new JsonArray();
            for (int i = 0; i < SCHEDULE_SLOTS; i++) {
                schedules.add(schedule(i));
            }
            device.add("schedules", schedules);
            JsonArray links = new JsonArray();
            for (int i = 0; i < device.getAsJsonArray("channels").size(); i++) {
                JsonObject link = new JsonObject();
                link.addProperty("local_index", i);
                link.addProperty("remote_index", 0);
                link.addProperty("remote_id", "");
                link.addProperty("enabled", 0);
                links.add(link);
            }
            device.add("links", links);
            wifi.put(netid, device);
        }
        for (JsonElement e : data.getAsJsonArray("hubs")) {
            hubs.put(e.getAsJsonObject().get("netid").getAsString(), e.getAsJsonObject());
        }
        firmware = data.getAsJsonArray("firmware");
    }

    /** The MAC a device reports: its numeric netid in hex, in pairs ("1193046" is 12:34:56). */
    private static String mac(String netid) {
        String hex = Long.toHexString(Long.parseLong(netid));
        return String.join(":", hex.split("(?<=\\G..)"));
    }

    private static JsonObject schedule(int index) {
        JsonObject slot = new JsonObject();
        for (String key : new String[] {"index", "set", "enabled", "time", "recurrent", "mask", "state"}) {
            slot.addProperty(key, 0);
        }
        slot.addProperty("index", index);
        return slot;
    }

    // ---- routes ----

    List<CloudStandIn.Route> relayRoutes(List<CloudStandIn.Route> r) {
        on(r, "GET", "/relay/([^/]+)/channels", c -> wifi(c).get("channels"));
        on(r, "POST", "/relay/([^/]+)/control/([^/]+)", c -> control(c.group(1), wifi(c), c.json()));
        on(r, "GET", "/relay/([^/]+)/info", c -> info(wifi(c)));
        on(r, "POST", "/relay/([^/]+)/mqtt", c -> {
            JsonObject device = wifi(c);
            JsonElement mqtt = c.object().get("mqtt");
            if (mqtt == null || !mqtt.isJsonObject()) {
                throw new Fail(400, "mqtt is missing");
            }
            device.add("mqtt", mqtt);
            return null;
        });
        on(r, "POST", "/relay/([^/]+)/firmware", c -> update(wifi(c), c.object()));
        on(r, "POST", "/relay/([^/]+)/reset", c -> {
            log("Wi-Fi device " + wifi(c).get("netid").getAsString() + " restarts");
            return null;
        });
        on(r, "GET", "/relay/([^/]+)/links", c -> wifi(c).get("links"));
        on(r, "POST", "/relay/([^/]+)/links", c -> links(wifi(c), c.json()));
        on(r, "GET", "/relay/([^/]+)/schedules", c -> wifi(c).get("schedules"));
        on(r, "POST", "/relay/([^/]+)/schedules", c -> schedules(wifi(c), c.json()));
        on(r, "GET", "/ha/([^/]+)/api/states", c -> hub(c).get("states"));
        on(r, "POST", "/ha/([^/]+)/api/services/([^/]+)/([^/]+)", c -> service(c.group(1), hub(c), c.group(2), c.group(3), c.object()));
        on(r, "POST", "/ha/([^/]+)/restart", c -> {
            log("Home Assistant hub " + hub(c).get("netid").getAsString() + " restarts");
            return null;
        });
        return r;
    }

    /** The web server of the Wi-Fi device just joined to the network (the one marked "lan"). */
    List<CloudStandIn.Route> lanRoutes(List<CloudStandIn.Route> r) {
        on(r, "GET", "/info", c -> {
            if (c.header("X-User").isEmpty() || c.header("X-Password").isEmpty()) {
                throw new Fail(401, "the device's user and password are missing");
            }
            JsonObject device = lanDevice();
            JsonObject info = new JsonObject();
            for (String key : new String[] {"model", "version", "netid", "mac", "key", "code"}) {
                info.add(key, device.get(key));
            }
            return info;
        });
        on(r, "GET", "/channels", c -> {
            JsonObject device = lanDevice();
            if (!device.get("key").getAsString().equals(c.header("X-Device-Key"))) {
                throw new Fail(403, "wrong device key");
            }
            return device.get("channels");
        });
        return r;
    }

    List<CloudStandIn.Route> firmwareRoutes(List<CloudStandIn.Route> r) {
        on(r, "GET", "/firmware/list", c -> {
            JsonObject list = new JsonObject();
            list.add("data", firmware);
            return list;
        });
        return r;
    }

    // ---- Wi-Fi devices ----

    private JsonObject wifi(Call c) {
        JsonObject device = wifi.get(c.group(1));
        if (device == null) {
            throw new Fail(404, "no Wi-Fi device " + c.group(1));
        }
        if (!device.get("key").getAsString().equals(c.header("X-Device-Key"))) {
            throw new Fail(403, "wrong device key");
        }
        return device;
    }

    private JsonObject lanDevice() {
        return wifi.values().stream().filter(d -> d.has("lan")).findFirst().orElseThrow(() -> new Fail(404, "no device on the LAN"));
    }

    private static JsonObject info(JsonObject device) {
        JsonObject info = new JsonObject();
        for (String key : new String[] {"mqtt", "hardware", "build", "model", "ip", "mac", "netid", "version"}) {
            info.add(key, device.get(key));
        }
        return info;
    }

    private static JsonArray rows(JsonElement body) {
        if (!body.isJsonArray()) {
            throw new Fail(400, "body is not a JSON array");
        }
        return body.getAsJsonArray();
    }

    private static JsonObject channel(JsonObject device, String id) {
        for (JsonElement e : device.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404, "no channel " + id);
    }

    /** Commands: {"id","state"} for a switch, {"id","action"} or {"id","position"} for a curtain or garage door. */
    private Object control(String netid, JsonObject device, JsonElement body) {
        JsonArray changed = new JsonArray();
        for (JsonElement e : rows(body)) {
            JsonObject command = e.getAsJsonObject();
            JsonObject channel = channel(device, command.get("id").getAsString());
            boolean moves = channel.has("position");
            if (command.has("state") && !moves) {
                String state = command.get("state").getAsString().toLowerCase();
                if (state.equals("toggle")) {
                    state = channel.get("state").getAsString().equals("on") ? "off" : "on";
                } else if (!state.equals("on") && !state.equals("off")) {
                    throw new Fail(400, "a switch is on or off, not " + state);
                }
                channel.addProperty("state", state);
            } else if (command.has("action") && moves) {
                String action = command.get("action").getAsString().toLowerCase();
                if (action.equals("open")) {
                    moveTo(channel, 0);
                } else if (action.equals("close") || action.equals("closed")) {
                    moveTo(channel, 100);
                } else if (action.equals("stop")) {
                    channel.addProperty("state", "idle");
                } else {
                    throw new Fail(400, "unknown action " + action);
                }
            } else if (command.has("position") && moves) {
                moveTo(channel, Math.max(0, Math.min(100, command.get("position").getAsInt())));
            } else {
                throw new Fail(400, "not a command for " + channel.get("id").getAsString() + ": " + command);
            }
            changed.add(channel.deepCopy());
        }
        push.send(netid, changed);
        return null;
    }

    /** Position is how far closed (0 open, 100 closed); the state says where it stopped. */
    private static void moveTo(JsonObject channel, int position) {
        channel.addProperty("position", position);
        channel.addProperty("state", position == 0 ? "open" : position == 100 ? "close" : "idle");
    }

    /** Flashes the firmware that the path names ({"server","port","path":"/firmware<linkDownload>"}). */
    private Object update(JsonObject device, JsonObject body) {
        String path = body.has("path") ? body.get("path").getAsString() : "";
        for (JsonElement e : firmware) {
            JsonObject image = e.getAsJsonObject();
            if (image.get("hardware").equals(device.get("hardware")) && path.equals("/firmware" + image.get("linkDownload").getAsString())) {
                device.add("version", image.get("version"));
                device.add("build", image.get("build"));
                log("Wi-Fi device " + device.get("netid").getAsString() + " now runs firmware " + image.get("version").getAsString());
                return null;
            }
        }
        throw new Fail(404, "no firmware at " + path + " for " + device.get("hardware").getAsString());
    }

    /** Sets link slots by local_index ({"local_index","remote_index","remote_id","enabled"}). */
    private static Object links(JsonObject device, JsonElement body) {
        JsonArray links = device.getAsJsonArray("links");
        for (JsonElement e : rows(body)) {
            int index = e.getAsJsonObject().get("local_index").getAsInt();
            if (index < 0 || index >= links.size()) {
                throw new Fail(400, "no link slot " + index);
            }
            links.set(index, e);
        }
        return null;
    }

    /** Writes schedule slots: index -1 takes the first free slot, set 0 clears one. */
    private static Object schedules(JsonObject device, JsonElement body) {
        JsonArray slots = device.getAsJsonArray("schedules");
        for (JsonElement e : rows(body)) {
            JsonObject row = e.getAsJsonObject();
            int index = row.has("index") ? row.get("index").getAsInt() : -1;
            if (index == -1) {
                for (int i = 0; i < slots.size() && index == -1; i++) {
                    if (slots.get(i).getAsJsonObject().get("set").getAsInt() == 0) {
                        index = i;
                    }
                }
                if (index == -1) {
                    throw new Fail(409, "every schedule slot is taken");
                }
            } else if (index < 0 || index >= slots.size()) {
                throw new Fail(400, "no schedule slot " + index);
            }
            JsonObject slot = schedule(index);
            if (row.has("set") && row.get("set").getAsInt() != 0) {
                row.entrySet().forEach(m -> slot.add(m.getKey(), m.getValue()));
                slot.addProperty("index", index);
            }
            slots.set(index, slot);
        }
        return null;
    }

    // ---- Home Assistant hubs ----

    private JsonObject hub(Call c) {
        JsonObject hub = hubs.get(c.group(1));
        if (hub == null) {
            throw new Fail(404, "no hub " + c.group(1));
        }
        if (!hub.get("key").getAsString().equals(c.header("X-Device-Key"))
                || !("Bearer " + hub.get("token").getAsString()).equals(c.header("Authorization"))) {
            throw new Fail(401, "the hub refuses this key or token");
        }
        return hub;
    }

    JsonObject entity(String netid, String entityId) {
        JsonObject hub = hubs.get(netid);
        if (hub != null) {
            for (JsonElement e : hub.getAsJsonArray("states")) {
                if (e.getAsJsonObject().get("entity_id").getAsString().equals(entityId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Names an entity (a Zigbee device's friendly name) when the hub's key is given. */
    void rename(String netid, String key, String entityId, String name) {
        JsonObject entity = entity(netid, entityId);
        if (entity == null || !hubs.get(netid).get("key").getAsString().equals(key)) {
            log("no entity " + entityId + " on hub " + netid + " with that key: not renamed");
            return;
        }
        entity.getAsJsonObject("attributes").addProperty("friendly_name", name);
    }

    /** A service call: {"entity_id", extras}; the extras become attributes (brightness_pct as brightness), the service sets the state. */
    private Object service(String netid, JsonObject hub, String domain, String service, JsonObject body) {
        String id = body.has("entity_id") ? body.get("entity_id").getAsString() : "";
        JsonObject entity = entity(netid, id);
        if (entity == null || !id.startsWith(domain + ".")) {
            throw new Fail(400, "no " + domain + " entity " + id);
        }
        JsonObject attributes = entity.getAsJsonObject("attributes");
        body.entrySet().stream().filter(m -> !m.getKey().equals("entity_id")).forEach(m -> attributes.add(m.getKey(), m.getValue()));
        if (attributes.has("brightness_pct")) {
            attributes.addProperty("brightness", Math.round(attributes.remove("brightness_pct").getAsInt() * 255 / 100.0));
        }
        String state = entity.get("state").getAsString();
        JsonArray changed = new JsonArray();
        switch (service) {
            case "turn_on":
                state = domain.equals("climate") ? firstMode(attributes) : domain.equals("script") ? "off" : domain.equals("vacuum") ? "cleaning" : "on";
                if (domain.equals("script")) {
                    attributes.addProperty("last_triggered", Instant.now().toString());
                }
                if (id.equals("switch.zigbee2mqtt_main_join")) {
                    changed.add(join(hub));
                }
                break;
            case "turn_off":
                state = domain.equals("vacuum") ? "docked" : "off";
                break;
            case "toggle":
                state = state.equals("off") ? "on" : "off";
                break;
            case "open_cover":
                attributes.addProperty("current_position", 100);
                state = "open";
                break;
            case "close_cover":
                attributes.addProperty("current_position", 0);
                state = "closed";
                break;
            case "set_cover_position":
                attributes.add("current_position", attributes.remove("position"));
                state = attributes.get("current_position").getAsInt() > 0 ? "open" : "closed";
                break;
            case "lock":
            case "unlock":
                state = service + "ed";
                break;
            case "set_hvac_mode":
                state = attributes.get("hvac_mode").getAsString();
                break;
            case "set_operation_mode":
                state = attributes.get("operation_mode").getAsString();
                break;
            case "set_speed":
                state = attributes.get("speed").getAsString().equals("off") ? "off" : "on";
                break;
            case "volume_up":
            case "volume_down":
                double level = attributes.get("volume_level").getAsDouble() + (service.equals("volume_up") ? 0.1 : -0.1);
                attributes.addProperty("volume_level", Math.round(Math.max(0, Math.min(1, level)) * 10) / 10.0);
                break;
            case "media_next_track":
            case "media_previous_track":
                int track = attributes.has("media_track") ? attributes.get("media_track").getAsInt() : 1;
                attributes.addProperty("media_track", Math.max(1, track + (service.equals("media_next_track") ? 1 : -1)));
                break;
            case "start":
            case "clean_spot":
                state = "cleaning";
                break;
            case "pause":
                state = "paused";
                break;
            case "stop":
                state = "idle";
                break;
            case "return_to_base":
                state = "docked";
                break;
            case "stop_cover":
            case "set_temperature":
            case "set_fan_mode":
            case "select_source":
            case "volume_mute":
            case "set_fan_speed":
            case "locate":
                break;
            default:
                throw new Fail(400, "unknown service " + domain + "." + service);
        }
        entity.addProperty("state", state);
        changed.add(entity.deepCopy());
        push.send(netid, changed);
        // Home Assistant answers a service call with a JSON list of the states that changed during
        // the call. This stub always answers with an empty array and sends the changed entity only
        // through push.send.
        return "[]";
    }

    private static String firstMode(JsonObject attributes) {
        for (JsonElement mode : attributes.getAsJsonArray("hvac_modes")) {
            if (!mode.getAsString().equals("off")) {
                return mode.getAsString();
            }
        }
        return "auto";
    }

    /** A Zigbee light joins the hub while joining is allowed. */
    private JsonObject join(JsonObject hub) {
        String ieee = String.format("0x00158d0004%06x", ++joined);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("friendly_name", ieee);
        attributes.addProperty("brightness", 0);
        attributes.addProperty("linkquality", 102);
        JsonObject light = new JsonObject();
        light.addProperty("entity_id", "light." + ieee);
        light.addProperty("state", "off");
        light.add("attributes", attributes);
        hub.getAsJsonArray("states").add(light);
        log("Zigbee device " + ieee + " joined hub " + hub.get("netid").getAsString());
        return light;
    }
}
