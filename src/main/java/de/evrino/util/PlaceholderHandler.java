/*
 * Replaces brace-delimited tokens in a chat string with values read from the client instance, the
 * shared config, the clock and a shared Random, and also returns a fixed catalogue of those tokens
 * with descriptions. process works through the tokens in a fixed order, and each step runs only if
 * its token is still in the string. Each step then replaces every occurrence with one computed
 * value. Steps that need an object, such as client.field_1724 or client.method_1562(), are skipped
 * when it is null, so their tokens stay in the text as written. Because later checks scan the
 * already-rewritten string, a value inserted earlier that itself contains a later token, such as a
 * renamed item shown by {item}, is expanded again.
 */
package de.evrino.util;

import de.evrino.config.EvriNoConfig;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_640;

/**
 * Handles placeholders in chat messages.
 * Placeholders are replaced with dynamic values when a message is sent.
 */
@Environment(EnvType.CLIENT)
public class PlaceholderHandler {
    /**
     * Shared by the {randomnumber} step and getRandomUser, so both draw from one sequence.
     */
    private static final Random RANDOM = new Random();

    /**
     * Process a message string and replace all placeholders with actual values.
     *
     * @param message The original message with placeholders
     * @return The processed message with placeholders replaced
     */
    public static String process(String message) {
        // Fetched once per call; every step below reads from this same instance.
        class_310 client = class_310.method_1551();

        // {count} - Increment and get counter (shared across ALL pages)
        if (message.contains("{count}")) {
            EvriNoConfig config = EvriNoConfig.getInstance();
            // The counter rises once per call no matter how many times the token appears, so with
            // counter 4, "{count} and {count}" becomes "5 and 5".
            config.counter++;
            // Saved on every call that uses the token, so the new value persists before the text
            // is even returned.
            config.save();
            message = message.replace("{count}", String.valueOf(config.counter));
        }

        // {randomuser} - Random online player
        if (message.contains("{randomuser}")) {
            // One name is drawn per call, and replace puts that same name in every occurrence.
            String randomUser = getRandomUser(client);
            message = message.replace("{randomuser}", randomUser);
        }

        // {username} - Current player's username (also {player} as alias)
        if (message.contains("{username}") || message.contains("{player}")) {
            String username = client.method_1548().method_1676();
            message = message.replace("{username}", username);
            // Both aliases take the same value, so a message may mix them freely.
            message = message.replace("{player}", username);
        }

        // {time} - Current time (HH:mm)
        if (message.contains("{time}")) {
            // Uses the 24-hour clock in the default time zone, so 9:05 in the evening gives
            // "21:05".
            String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
            message = message.replace("{time}", time);
        }

        // {date} - Current date (dd.MM.yyyy)
        if (message.contains("{date}")) {
            // Day and month are zero-padded and separated by dots, with a four-digit year.
            String date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
            message = message.replace("{date}", date);
        }

        // {randomnumber} - Random number between 1 and 100
        if (message.contains("{randomnumber}")) {
            // nextInt(100) yields 0 to 99, and adding 1 shifts the range to 1 to 100 inclusive.
            String randomNumber = String.valueOf(RANDOM.nextInt(100) + 1);
            message = message.replace("{randomnumber}", randomNumber);
        }

        // {onlineplayers} - Number of online players
        if (message.contains("{onlineplayers}")) {
            int count = 0;
            if (client.method_1562() != null) {
                // Counts every entry returned by method_2880(), unlike getRandomUser, which drops
                // the entry matching the local name.
                count = client.method_1562().method_2880().size();
            }
            message = message.replace("{onlineplayers}", String.valueOf(count));
        }

        // {x}, {y}, {z} - Player coordinates (rounded down, no decimals)
        if ((message.contains("{x}") || message.contains("{y}") || message.contains("{z}"))
                && client.field_1724 != null) {
            // Rounded down to the block, so 12.9 gives 12 and -3.7 gives -4.
            message = message.replace("{x}", String.valueOf((int) Math.floor(client.field_1724.method_23317())));
            message = message.replace("{y}", String.valueOf((int) Math.floor(client.field_1724.method_23318())));
            // When client.field_1724 is null, none of {x}, {y} or {z} is replaced.
            message = message.replace("{z}", String.valueOf((int) Math.floor(client.field_1724.method_23321())));
        }

        // {health} - Player health points
        if (message.contains("{health}") && client.field_1724 != null) {
            // The int cast drops the fraction, so 7.9 becomes 7.
            message = message.replace("{health}", String.valueOf((int) client.field_1724.method_6032()));
        }

        // {food} - Player hunger
        if (message.contains("{food}") && client.field_1724 != null) {
            message = message.replace("{food}", String.valueOf(client.field_1724.method_7344().method_7586()));
        }

        // {saturation} - Player saturation
        if (message.contains("{saturation}") && client.field_1724 != null) {
            // Truncated the same way as health, so 4.8 becomes 4.
            message = message.replace("{saturation}", String.valueOf((int) client.field_1724.method_7344().method_7589()));
        }

        // {xp} - Player XP level
        if (message.contains("{xp}") && client.field_1724 != null) {
            message = message.replace("{xp}", String.valueOf(client.field_1724.field_7520));
        }

        // {ping} - Player ping in ms
        if (message.contains("{ping}") && client.method_1562() != null && client.field_1724 != null) {
            class_640 entry = client.method_1562().method_2871(client.field_1724.method_5667());
            // If no entry is found for this UUID, the text falls back to "0" rather than leaving
            // the token.
            String ping = entry != null ? String.valueOf(entry.method_2959()) : "0";
            message = message.replace("{ping}", ping);
        }

        // {direction} - Player facing direction
        if (message.contains("{direction}") && client.field_1724 != null) {
            // Index 0 is S and the names step through SW, W and so on, so each step of 45 degrees
            // of yaw moves one place along the array.
            String[] dirs = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};
            // Yaw 0 faces south; offset by half a sector so each direction is centred on its heading
            int index = (int) Math.floor((client.field_1724.method_36454() + 22.5f) / 45.0);
            // floorMod keeps the index in 0 to 7 for negative or wrapped yaw, where % would go
            // negative. For example, yaw 100 gives floor(122.5/45) = 2, which is "W". Yaw -100
            // gives floor(-77.5/45) = -2, which becomes 6, "E".
            index = Math.floorMod(index, 8);
            message = message.replace("{direction}", dirs[index]);
        }

        // {world} - Current dimension name (e.g. "overworld")
        if (message.contains("{world}") && client.field_1724 != null && client.field_1687 != null) {
            String dim = client.field_1687.method_27983().method_29177().method_12832();
            message = message.replace("{world}", dim);
        }

        // {biome} - Current biome name (e.g. "plains")
        if (message.contains("{biome}") && client.field_1724 != null && client.field_1687 != null) {
            var biomeEntry = client.field_1687.method_23753(client.field_1724.method_24515());
            // If method_40230() yields an empty Optional, the text becomes "unknown" rather than
            // keeping the token.
            String biome = biomeEntry.method_40230().map(k -> k.method_29177().method_12832()).orElse("unknown");
            message = message.replace("{biome}", biome);
        }

        // {fps} - Current frames per second
        if (message.contains("{fps}")) {
            // This step has no null guard, so {fps} is replaced even when no player exists.
            message = message.replace("{fps}", String.valueOf(client.method_47599()));
        }

        // {item} - Item in hand (main hand)
        if (message.contains("{item}") && client.field_1724 != null) {
            class_1799 mainHand = client.field_1724.method_6047();
            // When method_7960() is true the stack's name is not read and "empty" is used instead.
            String itemName = mainHand.method_7960() ? "empty" : mainHand.method_7964().getString();
            message = message.replace("{item}", itemName);
        }

        // {offhand} - Item in offhand
        if (message.contains("{offhand}") && client.field_1724 != null) {
            class_1799 offHand = client.field_1724.method_6079();
            String offName = offHand.method_7960() ? "empty" : offHand.method_7964().getString();
            message = message.replace("{offhand}", offName);
        }

        // {helmet}, {chestplate}, {leggings}, {boots} - Armor pieces
        if ((message.contains("{helmet}") || message.contains("{chestplate}")
                || message.contains("{leggings}") || message.contains("{boots}"))
                && client.field_1724 != null) {
            // When any one of the four tokens is present, all four slots are read and replaced.
            message = message.replace("{helmet}", getItemName(client.field_1724.method_6118(class_1304.field_6169)));
            message = message.replace("{chestplate}", getItemName(client.field_1724.method_6118(class_1304.field_6174)));
            message = message.replace("{leggings}", getItemName(client.field_1724.method_6118(class_1304.field_6172)));
            message = message.replace("{boots}", getItemName(client.field_1724.method_6118(class_1304.field_6166)));
        }

        // {coords} - X Y Z in one (alternative to {x},{y},{z})
        if (message.contains("{coords}") && client.field_1724 != null) {
            // Uses the same flooring as {x}, {y} and {z}, joined by spaces, so position (12.9,
            // 64.0, -3.7) gives "12 64 -4".
            String coords = (int) Math.floor(client.field_1724.method_23317()) + " "
                    + (int) Math.floor(client.field_1724.method_23318()) + " "
                    + (int) Math.floor(client.field_1724.method_23321());
            message = message.replace("{coords}", coords);
        }

        // {speed} - Player horizontal speed in blocks/sec
        if (message.contains("{speed}") && client.field_1724 != null) {
            // Only field_1352 and field_1350 of method_18798() enter the sum of squares; the third
            // component is ignored.
            double vel = client.field_1724.method_18798().field_1352 * client.field_1724.method_18798().field_1352
                       + client.field_1724.method_18798().field_1350 * client.field_1724.method_18798().field_1350;
            // For example, components 0.3 and 0.4 give sqrt(0.25) = 0.5, and times 20 that is
            // 10.0.
            double speed = Math.sqrt(vel) * 20.0;
            // String.format uses the default locale, so the single decimal may print with a comma
            // separator.
            message = message.replace("{speed}", String.format("%.1f", speed));
        }

        // {durability} - Current item durability
        if (message.contains("{durability}") && client.field_1724 != null) {
            class_1799 stack = client.field_1724.method_6047();
            // When method_7963() is false there is no durability to compute, so "-" is shown.
            if (stack.method_7963()) {
                // The remaining value is method_7936() minus method_7919(), so 250 and 10 give
                // 240.
                message = message.replace("{durability}",
                        String.valueOf(stack.method_7936() - stack.method_7919()));
            } else {
                message = message.replace("{durability}", "-");
            }
        }

        // {armor} - Player armor value
        if (message.contains("{armor}") && client.field_1724 != null) {
            message = message.replace("{armor}",
                    String.valueOf(client.field_1724.method_6096()));
        }

        // {effect} - Active status effects
        if (message.contains("{effect}") && client.field_1724 != null) {
            var effects = client.field_1724.method_6026();
            if (effects.isEmpty()) {
                message = message.replace("{effect}", "none");
            } else {
                StringBuilder sb = new StringBuilder();
                for (var inst : effects) {
                    // Adds a separator only once something has been appended, which avoids a
                    // leading ", " and gives "A, B" for two effects.
                    if (!sb.isEmpty()) sb.append(", ");
                    sb.append(inst.method_5579().comp_349().method_5560().getString());
                }
                message = message.replace("{effect}", sb.toString());
            }
        }

        // {target} - Entity you're looking at
        if (message.contains("{target}")) {
            // Pattern matching binds entityHit only for a class_3966. Any other value, including
            // null, gives "none", which is why this step needs no player guard.
            if (client.field_1765 instanceof class_3966 entityHit) {
                message = message.replace("{target}", entityHit.method_17782().method_5477().getString());
            } else {
                message = message.replace("{target}", "none");
            }
        }

        // Tokens whose guard failed, and any brace text not handled above, are returned unchanged.
        return message;
    }

    /**
     * Get a random online player name, excluding the current player
     */
    private static String getRandomUser(class_310 client) {
        if (client.method_1562() == null) {
            // With no method_1562() there is no list to pick from, so a fixed fallback name is
            // used.
            return "Player";
        }

        String localName = client.method_1548().method_1676();
        List<class_640> players = client.method_1562().method_2880().stream()
                .filter(e -> !e.method_2966().name().equals(localName))
                .collect(Collectors.toList());

        if (players.isEmpty()) {
            // Reached when the local entry was the only one, so the same fallback is used.
            return "Player";
        }

        // The list is non-empty here, which nextInt needs, since it throws on a bound of 0. Each
        // remaining entry is equally likely.
        class_640 randomPlayer = players.get(RANDOM.nextInt(players.size()));
        return randomPlayer.method_2966().name();
    }

    /**
     * Get list of all available placeholders with descriptions
     */
    public static List<PlaceholderInfo> getPlaceholders() {
        // process never reads this immutable list, so a token added to or removed from process
        // must be mirrored here by hand.
        return List.of(
                new PlaceholderInfo("{count}", "Increments on every use (shared across all pages)"),
                new PlaceholderInfo("{randomuser}", "Random online player on the server"),
                new PlaceholderInfo("{username}", "Your Minecraft username"),
                new PlaceholderInfo("{player}", "Same as {username}"),
                new PlaceholderInfo("{time}", "Current time (HH:mm)"),
                new PlaceholderInfo("{date}", "Current date (DD.MM.YYYY)"),
                new PlaceholderInfo("{randomnumber}", "Random number between 1 and 100"),
                new PlaceholderInfo("{onlineplayers}", "Number of players on the server"),
                new PlaceholderInfo("{x}", "Your X coordinate (rounded down)"),
                new PlaceholderInfo("{y}", "Your Y coordinate (rounded down)"),
                new PlaceholderInfo("{z}", "Your Z coordinate (rounded down)"),
                new PlaceholderInfo("{health}", "Your current health (hearts)"),
                new PlaceholderInfo("{food}", "Your current hunger level"),
                new PlaceholderInfo("{saturation}", "Your current saturation level"),
                new PlaceholderInfo("{xp}", "Your XP level"),
                new PlaceholderInfo("{ping}", "Your ping to the server (ms)"),
                new PlaceholderInfo("{direction}", "Your facing direction (N/NE/E/SE/S/SW/W/NW)"),
                new PlaceholderInfo("{world}", "Current dimension name"),
                new PlaceholderInfo("{biome}", "Current biome name"),
                new PlaceholderInfo("{fps}", "Your current FPS"),
                new PlaceholderInfo("{item}", "Item in your main hand"),
                new PlaceholderInfo("{offhand}", "Item in your offhand"),
                new PlaceholderInfo("{helmet}", "Item on your head"),
                new PlaceholderInfo("{chestplate}", "Item on your chest"),
                new PlaceholderInfo("{leggings}", "Item on your legs"),
                new PlaceholderInfo("{boots}", "Item on your feet"),
                new PlaceholderInfo("{coords}", "Your X, Y, Z coordinates"),
                new PlaceholderInfo("{speed}", "Your horizontal speed (blocks/s)"),
                new PlaceholderInfo("{durability}", "Durability of your main hand item"),
                new PlaceholderInfo("{armor}", "Your current armor value"),
                new PlaceholderInfo("{effect}", "Active potion effects"),
                new PlaceholderInfo("{target}", "Name of the entity you're looking at")
        );
    }

    /**
     * Applies the same "empty" rule that the {item} and {offhand} steps write out inline.
     */
    private static String getItemName(class_1799 stack) {
        return stack.method_7960() ? "empty" : stack.method_7964().getString();
    }

    /**
     * Record to hold placeholder information
     */
    @Environment(EnvType.CLIENT)
    public record PlaceholderInfo(String placeholder, String description) {}
}
