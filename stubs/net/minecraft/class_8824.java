// Stand-in for Minecraft's TextCodecs (class_8824): CODEC reads and writes Minecraft's JSON text format (JsonOps only).
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Reads and writes only JsonOps data and only literal "text" content, failing otherwise;
 * Minecraft's codec works with any DynamicOps and also reads translatable, score, selector,
 * keybind and nbt content.
 */
public final class class_8824 {
    private class_8824() {}

    /** CODEC */
    public static final Codec<class_2561> field_46597 = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2561 input) {
            if (ops != JsonOps.INSTANCE) return DataResult.error(() -> "Text codec supports only JsonOps");
            return DataResult.success((T) toJson(input));
        }

        @Override
        public <T> DataResult<class_2561> parse(DynamicOps<T> ops, T input) {
            if (ops != JsonOps.INSTANCE) return DataResult.error(() -> "Text codec supports only JsonOps");
            try {
                return DataResult.success(fromJson((JsonElement) input));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e::getMessage);
            }
        }
    };

    // ---- JSON -> Text ------------------------------------------------------------------------

    private static class_5250 fromJson(JsonElement json) {
        if (json instanceof JsonPrimitive p) return class_2561.method_43470(p.getAsString());
        if (json instanceof JsonArray array) {
            if (array.isEmpty()) throw new IllegalArgumentException("Empty text array");
            class_5250 text = fromJson(array.get(0));
            for (int i = 1; i < array.size(); i++) text.method_10852(fromJson(array.get(i)));
            return text;
        }
        if (!(json instanceof JsonObject o)) throw new IllegalArgumentException("Not a text: " + json);
        if (!o.has("text")) throw new IllegalArgumentException("Unsupported text content (only \"text\"): " + o);
        class_5250 text = class_2561.method_43470(string(o, "text"));
        // Keys not read below, such as font, insertion and shadow_color, are dropped without error
        // in this stub, while Minecraft reads them into the style.
        class_2583 style = class_2583.field_24360;
        if (o.has("color")) {
            class_5251 color = class_5251.parse(string(o, "color"));
            if (color == null) throw new IllegalArgumentException("Invalid color: " + o.get("color"));
            style = style.withColor(color);
        }
        if (o.has("bold")) style = style.withBold(bool(o, "bold"));
        if (o.has("italic")) style = style.withItalic(bool(o, "italic"));
        if (o.has("underlined")) style = style.withUnderline(bool(o, "underlined"));
        if (o.has("strikethrough")) style = style.withStrikethrough(bool(o, "strikethrough"));
        if (o.has("obfuscated")) style = style.withObfuscated(bool(o, "obfuscated"));
        if (o.has("click_event")) style = style.withClickEvent(clickEvent(object(o, "click_event")));
        if (o.has("hover_event")) {
            JsonObject hover = object(o, "hover_event");
            // Only show_text is accepted here; Minecraft also reads show_item and show_entity
            // hover events.
            if (!"show_text".equals(string(hover, "action")))
                throw new IllegalArgumentException("Unsupported hover_event action: " + hover.get("action"));
            if (!hover.has("value")) throw new IllegalArgumentException("Missing hover_event value");
            style = style.withHoverEvent(new class_2568.ShowText(fromJson(hover.get("value"))));
        }
        text.method_10862(style);
        if (o.has("extra")) {
            if (!(o.get("extra") instanceof JsonArray extra)) throw new IllegalArgumentException("\"extra\" is not an array");
            for (JsonElement e : extra) text.method_10852(fromJson(e));
        }
        return text;
    }

    private static class_2558 clickEvent(JsonObject o) {
        String action = string(o, "action");
        // A change_page action falls to the default and fails in this stub, unlike Minecraft,
        // which accepts it.
        return switch (action) {
            case "run_command" -> new class_2558.class_10609(string(o, "command"));
            case "suggest_command" -> new class_2558.class_10610(string(o, "command"));
            case "copy_to_clipboard" -> new class_2558.class_10606(string(o, "value"));
            case "open_file" -> new class_2558.class_10607(string(o, "path"));
            case "open_url" -> {
                try {
                    yield new class_2558.class_10608(new URI(string(o, "url")));
                } catch (URISyntaxException e) {
                    throw new IllegalArgumentException("Invalid url: " + e.getMessage());
                }
            }
            default -> throw new IllegalArgumentException("Unsupported click_event action: " + action);
        };
    }

    private static String string(JsonObject o, String key) {
        if (o.get(key) instanceof JsonPrimitive p && p.isString()) return p.getAsString();
        throw new IllegalArgumentException("Expected a string for \"" + key + "\" in " + o);
    }

    private static boolean bool(JsonObject o, String key) {
        if (o.get(key) instanceof JsonPrimitive p && p.isBoolean()) return p.getAsBoolean();
        throw new IllegalArgumentException("Expected true or false for \"" + key + "\" in " + o);
    }

    private static JsonObject object(JsonObject o, String key) {
        if (o.get(key) instanceof JsonObject obj) return obj;
        throw new IllegalArgumentException("Expected an object for \"" + key + "\" in " + o);
    }

    // ---- Text -> JSON ------------------------------------------------------------------------

    private static JsonElement toJson(class_2561 text) {
        class_2583 s = text.method_10866();
        if (s.equals(class_2583.field_24360) && text.method_10855().isEmpty()) return new JsonPrimitive(text.content());
        JsonObject o = new JsonObject();
        o.addProperty("text", text.content());
        if (s.color() != null) o.addProperty("color", s.color().asString());
        if (s.bold() != null) o.addProperty("bold", s.bold());
        if (s.italic() != null) o.addProperty("italic", s.italic());
        if (s.underlined() != null) o.addProperty("underlined", s.underlined());
        if (s.strikethrough() != null) o.addProperty("strikethrough", s.strikethrough());
        if (s.obfuscated() != null) o.addProperty("obfuscated", s.obfuscated());
        if (s.clickEvent() != null) o.add("click_event", toJson(s.clickEvent()));
        if (s.hoverEvent() instanceof class_2568.ShowText show) {
            JsonObject hover = new JsonObject();
            hover.addProperty("action", "show_text");
            hover.add("value", toJson(show.value()));
            o.add("hover_event", hover);
        }
        if (!text.method_10855().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (class_2561 sibling : text.method_10855()) extra.add(toJson(sibling));
            o.add("extra", extra);
        }
        return o;
    }

    private static JsonObject toJson(class_2558 event) {
        JsonObject o = new JsonObject();
        if (event instanceof class_2558.class_10609 e) { o.addProperty("action", "run_command"); o.addProperty("command", e.comp_3506()); }
        else if (event instanceof class_2558.class_10610 e) { o.addProperty("action", "suggest_command"); o.addProperty("command", e.comp_3507()); }
        else if (event instanceof class_2558.class_10606 e) { o.addProperty("action", "copy_to_clipboard"); o.addProperty("value", e.comp_3503()); }
        else if (event instanceof class_2558.class_10608 e) { o.addProperty("action", "open_url"); o.addProperty("url", e.comp_3505().toString()); }
        else if (event instanceof class_2558.class_10607 e) { o.addProperty("action", "open_file"); o.addProperty("path", e.path()); }
        return o;
    }
}
