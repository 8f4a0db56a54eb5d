// The start command's typed lines (see README): each line is one action on the app's current screen,
// and after each the screen is printed. Run by stubs/start through JUnit's runner under Robolectric.
package com.dalsaro.smarthome.phone;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {
    private static final String HELP = "lines: click <id|text> | long <id|text> | type <id> <text> | pick <id> <entry>"
            + " | slide <id> <value> | scroll <list id> [up] | drag <text> onto <text> | touch <id> <x%> <y%> | menu <id|title|up> | scan <code text, \\n between lines> | photo <file> | ring <camera uid>"
            + " | back | show | wait <ms> | shot <file.png> | help | quit";

    @Test
    public void session() throws Exception {
        Phone phone = new Phone();
        phone.realClock = true;
        // by name, so that the driver compiles while the launcher screen does not yet
        phone.launch(Class.forName("com.dalsaro.smarthome.activity.LoginActivity").asSubclass(Activity.class), null);
        print(phone);
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (true) {
            System.out.print("> ");
            System.out.flush();
            if ((line = in.readLine()) == null) {
                break;
            }
            String[] words = line.trim().split("\\s+", 3);
            String command = words[0];
            String target = words.length > 1 ? words[1] : "";
            String rest = words.length > 2 ? words[2] : "";
            try {
                switch (command) {
                    case "":
                        continue;
                    case "quit":
                        return;
                    case "help":
                        System.out.println(HELP);
                        continue;
                    case "click":
                        phone.click((target + " " + rest).trim());
                        break;
                    case "long":
                        phone.longClick((target + " " + rest).trim());
                        break;
                    case "type":
                        phone.type(target, rest);
                        break;
                    case "pick":
                        phone.pick(target, rest);
                        break;
                    case "slide":
                        phone.slide(target, Integer.parseInt(rest));
                        break;
                    case "scroll":
                        phone.scroll(target, rest.equals("up"));
                        break;
                    case "drag":
                        String[] rows = (target + " " + rest).trim().split(" onto ", 2);
                        if (rows.length < 2) {
                            throw new IllegalArgumentException("drag <text> onto <text>");
                        }
                        phone.drag(rows[0].trim(), rows[1].trim());
                        break;
                    case "touch":
                        String[] point = rest.split("\\s+");
                        if (point.length != 2) {
                            throw new IllegalArgumentException("touch <id> <x%> <y%>");
                        }
                        phone.touch(target, Float.parseFloat(point[0]), Float.parseFloat(point[1]));
                        break;
                    case "menu":
                        phone.menu((target + " " + rest).trim());
                        break;
                    case "scan":
                        phone.scan((target + " " + rest).trim().replace("\\n", "\n"));
                        break;
                    case "photo":
                        phone.photo(new File((target + " " + rest).trim()));
                        break;
                    case "ring":
                        phone.ring(target);
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "show":
                        break;
                    case "wait":
                        phone.settle(target.isEmpty() ? 1000 : Long.parseLong(target));
                        break;
                    case "shot":
                        File file = new File(target.isEmpty() ? "screen.png" : target);
                        phone.screenshot(file);
                        System.out.println("saved " + file.getAbsolutePath());
                        continue;
                    default:
                        System.out.println("unknown line; " + HELP);
                        continue;
                }
                phone.settle(600);
            } catch (RuntimeException | IOException e) {
                System.out.println("! " + e.getMessage());
            }
            print(phone);
        }
    }

    private static void print(Phone phone) {
        for (String event : phone.drainLog()) {
            System.out.println("* " + event);
        }
        System.out.print(phone.screen());
    }
}
