/*
 * Static helpers over string ids: reversing the six bytes of a decimal device id, deciding by
 * prefix whether an entity id is controllable, choosing a display label by substring, and picking
 * the toggle action for a state. Each static method on the outer class forwards to the one
 * Companion instance, which holds all the logic and has no fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChannelTypes {
    
    /**
     * One shared instance with no fields, used by every static forwarder above.
     */
    public static final Companion Companion = new Companion();

    // Kotlin reads the Java field Companion as the nested class, so its callers use these
    public static String reverseByteOrder(String deviceId) {
        return Companion.reverseByteOrder(deviceId);
    }

    public static boolean isControllableEntity(String entityId) {
        return Companion.isControllableEntity(entityId);
    }

    public static String getEntityDisplayName(String entityId) {
        return Companion.getEntityDisplayName(entityId);
    }

    public static String mapStatusToAction(String status, int position) {
        return Companion.mapStatusToAction(status, position);
    }
    
    public static final class Companion {

        // Parses a decimal id, reverses the order of its six bytes and returns the result as decimal
        public final String reverseByteOrder(String deviceId) {
            // Convert to hex
            long decimalValue = Long.parseLong(deviceId);
            // Long.parseLong throws NumberFormatException for text that is not a decimal long.
            String hexString = Long.toString(decimalValue, 16);

            // Format to 6-byte (48-bit) format with leading zeros
            while (hexString.length() < 12) {
                hexString = "0" + hexString;
            }

            // Reverse byte order (Little-Endian conversion)
            List<String> chunks = new ArrayList<>();
            for (int start = 0; start < hexString.length(); start += 2) {
                // Over 12 hex digits nothing is padded and every byte is reversed; Math.min only
                // matters then, when an odd length leaves a one-digit last chunk.
                chunks.add(hexString.substring(start, Math.min(start + 2, hexString.length())));
            }
            // Example: "1" gives hex "1", padded to "000000000001", reversed by byte to
            // "010000000000", which is returned as 1099511627776.
            Collections.reverse(chunks);
            StringBuilder builder = new StringBuilder();
            for (String chunk : chunks) {
                builder.append(chunk);
            }
            // A reversed value above Long.MAX_VALUE makes the parse below throw.
            String reversedHex = builder.toString();

            // Convert back to decimal
            return java.lang.Long.toString(Long.parseLong(reversedHex, 16));
        }
        
        public final boolean isControllableEntity(String entityId) {
            // Prefixes have no separator, so any id starting with "fan", "light" and so on
            // qualifies. Sensor ids count unless they contain "_link", "battery_" or "_battery":
            // "sensor.temp" is true, "sensor.phone_battery" is false.
            if (entityId.startsWith("switch") || entityId.startsWith("curtain") || (entityId.startsWith("sensor") && !entityId.contains("_link") && !entityId.contains("battery_") && !entityId.contains("_battery"))) {
                return true;
            }
            // "binary_sensor" does not start with "sensor", so it is only matched here.
            return entityId.startsWith("binary_sensor") || entityId.startsWith("script") || entityId.startsWith("media_player") || entityId.startsWith("cover") || entityId.startsWith("climate") || entityId.startsWith("vacuum") || entityId.startsWith("fan") || entityId.startsWith("light") || entityId.startsWith("garage") || entityId.startsWith("lock");
        }

        public final String getEntityDisplayName(String entityId) {
            // Order matters and the tests match substrings anywhere. "light.switch_lamp" gives
            // "Switch", and "sensor.light_level" gives "Generic Sensor" because sensor is tested
            // before light.
            if (entityId.contains("switch")) {
                return "Switch";
            }
            if (entityId.startsWith("binary_sensor")) {
                // Only binary sensors containing "occupancy" become motion sensors.
                if (entityId.contains("occupancy")) {
                    return "Motion Sensor";
                }
                return "Generic Sensor";
            } else if (entityId.contains("sensor")) {
                return "Generic Sensor";
            } else {
                if (entityId.contains("light")) {
                    return "Light";
                }
                if (entityId.contains("media_player")) {
                    return "TV";
                }
                if (entityId.contains("cover") || entityId.contains("curtain")) {
                    return "Curtain";
                }
                if (entityId.contains("climate")) {
                    return "Air Conditioner";
                }
                if (entityId.contains("vacuum")) {
                    return "Vacuum";
                }
                if (entityId.contains("script")) {
                    return "Script";
                }
                if (entityId.contains("fan")) {
                    return "Fan";
                }
                if (entityId.contains("garage")) {
                    return "Garage";
                }
                if (entityId.contains("lock")) {
                    return "Lock";
                }
                // Ids matching none of the words also fall back to "Generic Sensor".
                return "Generic Sensor";
            }
        }

        // Maps the current state to the action that toggles it; "off" when nothing matches
        public final String mapStatusToAction(String str, int i) {
            // A null status throws NullPointerException here; toLowerCase uses the default locale.
            String lowerCase = str.toLowerCase();
            // String switch form: the hash picks a case and equals confirms it, so a different
            // string with the same hash still ends as "off".
            switch (lowerCase.hashCode()) {
                case -1326485998:
                    if (lowerCase.equals("docked")) {
                        // Both "docked" and "paused" lead to "cleaning", and "cleaning" leads to
                        // "paused".
                        return "cleaning";
                    }
                    return "off";
                case -1097452790:
                    if (lowerCase.equals("locked")) {
                        return "unlocked";
                    }
                    return "off";
                case -1068259250:
                    if (lowerCase.equals("moving")) {
                        return "stop";
                    }
                    return "off";
                case -995321554:
                    if (lowerCase.equals("paused")) {
                        return "cleaning";
                    }
                    return "off";
                case -210949405:
                    if (lowerCase.equals("unlocked")) {
                        return "locked";
                    }
                    return "off";
                case 3227604:
                    if (lowerCase.equals("idle")) {
                        // Position decides for idle: 98 or above gives "open", 97 or below gives
                        // "close".
                        return i > 97 ? "open" : "close";
                    }
                    return "off";
                case 3417674:
                    if (lowerCase.equals("open")) {
                        return "close";
                    }
                    return "off";
                case 3551:
                    if (lowerCase.equals("on")) {
                        return "off";
                    }
                    return "off";
                case 94756344:
                    if (lowerCase.equals("close")) {
                        return "open";
                    }
                    return "off";
                case 109935:
                    if (lowerCase.equals("off")) {
                        return "on";
                    }
                    return "off";
                case 790188281:
                    if (lowerCase.equals("cleaning")) {
                        return "paused";
                    }
                    return "off";
            }
            return "off";
        }
    }
}
