// Stand-in for the maker's cloud service itself: accounts (a login returns a signed JWT whose
// "password" claim is the account's bcrypt hash; reset codes go out by "mail", i.e. the log),
// named backups, the auto backup, the devices and scenes JSON, shares between accounts, cloud link
// automations, Zigbee names, warranty dates and the device licence check, which never passes.
package com.dalsaro.smarthome.standin;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.dalsaro.smarthome.standin.CloudStandIn.Call;
import com.dalsaro.smarthome.standin.CloudStandIn.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.mindrot.jbcrypt.BCrypt;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.dalsaro.smarthome.standin.CloudStandIn.log;
import static com.dalsaro.smarthome.standin.CloudStandIn.on;

final class Cloud {
    private static final class Account {
        String name;
        String email;
        String hash;
        byte[] autoBackup = new byte[0];
        String devices = "[]";
        String scenes = "[]";
        final Map<String, String> backupNames = new LinkedHashMap<>();
        final Map<String, byte[]> backupFiles = new HashMap<>();
        final Map<String, JsonObject> links = new LinkedHashMap<>();
    }

    private static final class Share {
        String ownerName;
        String ownerEmail;
        String to;
        String json;
    }

    private final Algorithm signer = Algorithm.HMAC256(UUID.randomUUID().toString());
    private final SecureRandom random = new SecureRandom();
    private final Devices devices;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, Share> shares = new LinkedHashMap<>();
    private final Map<String, LocalDate> warranties = new HashMap<>();
    private int next;

    Cloud(Devices devices) {
        this.devices = devices;
    }

    void load(JsonObject data) {
        accounts.clear();
        resetCodes.clear();
        shares.clear();
        warranties.clear();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject seed = e.getAsJsonObject();
            Account account = addAccount(seed.get("name").getAsString(), seed.get("email").getAsString(), seed.get("password").getAsString());
            account.devices = seed.get("devices").toString();
            account.scenes = seed.get("scenes").toString();
        }
    }

    Account addAccount(String name, String email, String password) {
        Account account = new Account();
        account.name = name;
        account.email = email.trim().toLowerCase();
        account.hash = BCrypt.hashpw(password, BCrypt.gensalt(6));
        accounts.put(account.email, account);
        return account;
    }

    String resetCode(String email) {
        return resetCodes.get(email.trim().toLowerCase());
    }

    List<CloudStandIn.Route> routes(List<CloudStandIn.Route> r) {
        on(r, "POST", "/api/login", this::login);
        on(r, "POST", "/api/register", c -> {
            String email = c.need("email").toLowerCase();
            if (accounts.containsKey(email)) {
                throw new Fail(409, "the email is registered already");
            }
            addAccount(c.need("name"), email, c.need("password"));
            return null;
        });
        on(r, "POST", "/api/password/code", c -> {
            String email = c.need("email").toLowerCase();
            if (!accounts.containsKey(email)) {
                throw new Fail(404, "no account for " + email);
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            resetCodes.put(email, code);
            mail(email, "Your password reset code", "Your reset code is " + code);
            return null;
        });
        on(r, "POST", "/api/password/reset", c -> {
            String email = c.need("email").toLowerCase();
            if (!c.need("code").equals(resetCodes.get(email))) {
                throw new Fail(400, "wrong reset code");
            }
            resetCodes.remove(email);
            accounts.get(email).hash = BCrypt.hashpw(c.need("password"), BCrypt.gensalt(6));
            return null;
        });
        on(r, "GET", "/api/user", c -> {
            JsonObject user = new JsonObject();
            user.addProperty("name", account(c).name);
            return data(user);
        });
        on(r, "PUT", "/api/user", c -> {
            Account account = account(c);
            if (!BCrypt.checkpw(c.need("old_password"), account.hash)) {
                throw new Fail(403, "wrong password");
            }
            account.name = c.need("name");
            JsonElement password = c.object().get("new_password");
            if (password != null && !password.getAsString().isEmpty()) {
                account.hash = BCrypt.hashpw(password.getAsString(), BCrypt.gensalt(6));
            }
            return null;
        });
        on(r, "DELETE", "/api/user", c -> {
            Account account = account(c);
            accounts.remove(account.email);
            shares.values().removeIf(s -> s.to.equals(account.email) || s.ownerEmail.equals(account.email));
            log("account " + account.email + " deleted");
            return null;
        });
        on(r, "POST", "/api/fcm/remove", c -> {
            account(c);
            return null;
        });
        on(r, "POST", "/api/share/email", c -> {
            account(c);
            mail(c.need("email"), c.need("title"), c.need("message"));
            return null;
        });
        backupRoutes(r);
        on(r, "POST", "/api/device/(activate|check)", c -> {
            account(c);
            log("licence check of device " + c.object().get("device_id") + ": not genuine");
            return "{\"data\":false}";
        });
        on(r, "POST", "/api/device/warranty", c -> {
            account(c);
            LocalDate until = warranties.computeIfAbsent(c.need("device_id"), id -> LocalDate.now().plusYears(1));
            JsonObject date = new JsonObject();
            date.addProperty("day", until.getDayOfMonth());
            date.addProperty("month", until.getMonthValue());
            date.addProperty("year", until.getYear());
            return data(date);
        });
        on(r, "POST", "/api/zigbee/names", c -> {
            for (JsonElement e : c.json().getAsJsonArray()) {
                JsonObject name = e.getAsJsonObject();
                devices.rename(name.get("netid").getAsString(), name.has("api_password") ? name.get("api_password").getAsString() : "",
                        name.get("entity_id").getAsString(), name.get("name").getAsString());
            }
            return null;
        });
        on(r, "GET", "/api/links", c -> {
            JsonArray list = new JsonArray();
            account(c).links.values().forEach(list::add);
            return list;
        });
        on(r, "POST", "/api/links", c -> {
            Account account = account(c);
            JsonObject automation = c.object();
            JsonElement id = automation.get("id");
            if (id == null || id.isJsonNull() || !account.links.containsKey(id.getAsString())) {
                automation.addProperty("id", String.valueOf(++next));
            }
            account.links.put(automation.get("id").getAsString(), automation);
            return data(automation);
        });
        on(r, "DELETE", "/api/links/([^/]+)", c -> {
            if (account(c).links.remove(c.group(1)) == null) {
                throw new Fail(404, "no automation " + c.group(1));
            }
            return null;
        });
        return r;
    }

    private void backupRoutes(List<CloudStandIn.Route> r) {
        on(r, "GET", "/api/backups", c -> {
            JsonArray list = new JsonArray();
            account(c).backupNames.forEach((link, name) -> {
                JsonObject row = new JsonObject();
                row.addProperty("name", name);
                row.addProperty("linkDownload", link);
                list.add(row);
            });
            return listed(list);
        });
        on(r, "POST", "/api/backups", c -> {
            Account account = account(c);
            String[] name = c.query.getOrDefault("name", "").split("/", 2);
            if (name.length < 2 || name[1].isEmpty()) {
                throw new Fail(400, "name is <platform>/<name>");
            }
            String link = "backups/" + (++next) + "/" + name[0];
            account.backupNames.put(link, name[1]);
            account.backupFiles.put(link, c.body);
            return null;
        });
        on(r, "DELETE", "/api/backups", c -> {
            Account account = account(c);
            String link = c.query.getOrDefault("link", "");
            found(account.backupFiles.remove(link), "backup");
            account.backupNames.remove(link);
            return null;
        });
        on(r, "GET", "/api/backups/file", c -> found(account(c).backupFiles.get(c.query.getOrDefault("link", "")), "backup"));
        on(r, "POST", "/api/autobackup", c -> {
            account(c).autoBackup = c.body;
            return null;
        });
        on(r, "GET", "/api/autobackup", c -> account(c).autoBackup);
        on(r, "POST", "/api/devices", c -> {
            account(c).devices = c.json().toString();
            return null;
        });
        on(r, "GET", "/api/devices", c -> account(c).devices.getBytes(StandardCharsets.UTF_8));
        on(r, "POST", "/api/scenes", c -> {
            account(c).scenes = c.json().toString();
            return null;
        });
        on(r, "GET", "/api/scenes", c -> account(c).scenes.getBytes(StandardCharsets.UTF_8));
        on(r, "POST", "/api/shares", c -> {
            Account owner = account(c);
            String to = c.query.getOrDefault("email", "").trim().toLowerCase();
            if (!accounts.containsKey(to)) {
                throw new Fail(404, "no account for " + to);
            }
            Share share = new Share();
            share.ownerName = owner.name;
            share.ownerEmail = owner.email;
            share.to = to;
            share.json = c.json().toString();
            shares.put("shares/" + (++next), share);
            return null;
        });
        on(r, "GET", "/api/shares", c -> {
            Account account = account(c);
            JsonArray list = new JsonArray();
            shares.forEach((link, share) -> {
                if (share.to.equals(account.email)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ownerName", share.ownerName);
                    row.addProperty("ownerEmail", share.ownerEmail);
                    row.addProperty("linkDownload", link);
                    list.add(row);
                }
            });
            return listed(list);
        });
        on(r, "GET", "/api/shares/file", c -> {
            Share share = shares.get(c.query.getOrDefault("link", ""));
            if (share == null || !share.to.equals(account(c).email)) {
                throw new Fail(404, "no such share");
            }
            return share.json.getBytes(StandardCharsets.UTF_8);
        });
    }

    private Object login(Call c) {
        Account account = accounts.get(c.need("email").toLowerCase());
        if (account == null || !BCrypt.checkpw(c.need("password"), account.hash)) {
            throw new Fail(401, "wrong email or password");
        }
        JsonObject session = new JsonObject();
        session.addProperty("token", JWT.create().withSubject(account.email).withClaim("name", account.name)
                .withClaim("password", account.hash).withIssuedAt(new java.util.Date()).sign(signer));
        session.addProperty("name", account.name);
        return data(session);
    }

    /** The token's account; a token is void once its account is gone or its password changed. */
    private Account account(Call c) {
        try {
            DecodedJWT token = JWT.require(signer).build().verify(c.header("Authorization"));
            Account account = accounts.get(token.getSubject());
            if (account != null && account.hash.equals(token.getClaim("password").asString())) {
                return account;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new Fail(401, "token refused");
    }

    private static <T> T found(T value, String what) {
        if (value == null) {
            throw new Fail(404, "no such " + what);
        }
        return value;
    }

    private static JsonObject data(JsonElement value) {
        JsonObject data = new JsonObject();
        data.add("data", value);
        return data;
    }

    private static JsonObject listed(JsonArray list) {
        JsonObject holder = new JsonObject();
        holder.add("list", list);
        return data(holder);
    }

    private static void mail(String to, String subject, String text) {
        log("mail to " + to + ": " + subject + ": " + text);
    }
}
