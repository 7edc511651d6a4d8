/*
 * Registers five key bindings and polls them at the start of every client tick. The first opens an
 * EvriNoScreen; the others pass EvriNoEditScreen or GlobalSettingsScreen to method_1507, flip and
 * save chatHidden, or toggle SymbolPickerState. With Ctrl held, the new EvriNoScreen also receives
 * chat text and a cursor, taken from preKeyText if set, else from cur (via its field_2382 when it
 * is a class_408), else from reflective lookups through net.labymod classes and objects whose
 * class name contains "MultilineTextField". The reflective lookups catch their exceptions and
 * return null, an empty string or -1, so a missing class or member only moves the search on to the
 * next source.
 */
package de.evrino.client;

import de.evrino.config.ChatUtilitiesConfig;
import de.evrino.config.EvriNoConfig;
import de.evrino.gui.EvriNoEditScreen;
import de.evrino.gui.EvriNoScreen;
import de.evrino.gui.GlobalSettingsScreen;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class EvriNoClient implements ClientModInitializer {

    /**
     * Each binding is created once in onInitializeClient and is null before that. openWheelKey
     * starts on V, editWheelKey on K and openSettingsKey on X; the other two start on key code 0.
     * All of them are in category CAT.
     */
    public static class_304 openWheelKey;
    public static class_304 editWheelKey;
    public static class_304 openSettingsKey;
    public static class_304 toggleChatKey;
    public static class_304 openSymbolPickerKey;

    // Vorab gemerkter Chat-Text – wird beim nächsten Öffnen des Rädchens übernommen
    public static String  preKeyText   = null;
    /**
     * preKeyText and preKeyCursor are read only when Ctrl opens the wheel and preKeyText is
     * non-empty, and both are reset then, so a stored text is used once; a negative cursor there
     * means the end of the text.
     */
    public static int     preKeyCursor = -1;  // Zugehörige Cursor-Position im Text

    /**
     * Wheel key state from the previous tick, used to detect a fresh press.
     */
    private boolean wheelPrev;
    /**
     * Set when the wheel is opened and cleared only on a tick where the wheel key reads as up, so
     * one held press can open the wheel at most once.
     */
    private boolean openGuard;

    @Override
    public void onInitializeClient() {
        // Touches the EvriNoConfig singleton once at start-up, before the bindings and the tick
        // handler below exist.
        EvriNoConfig.getInstance();

        class_304.class_11900 CAT = class_304.class_11900.method_74698(class_2960.method_60655("evrino", "evrino"));
        openWheelKey      = KeyBindingHelper.registerKeyBinding(
                new class_304("key.evrino.open",          GLFW.GLFW_KEY_V, CAT));
        editWheelKey      = KeyBindingHelper.registerKeyBinding(
                new class_304("key.evrino.edit",           GLFW.GLFW_KEY_K, CAT));
        openSettingsKey   = KeyBindingHelper.registerKeyBinding(
                new class_304("key.evrino.settings",       GLFW.GLFW_KEY_X, CAT));
        toggleChatKey     = KeyBindingHelper.registerKeyBinding(
                new class_304("key.evrino.togglechat", 0, CAT));
        openSymbolPickerKey = KeyBindingHelper.registerKeyBinding(
                new class_304("key.evrino.symbolpicker", 0, CAT));

        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            class_437 cur       = client.field_1755;
            boolean isPressed = openWheelKey.method_1434();
            boolean ctrl      = isCtrl(client);

            if (!isPressed) openGuard = false;

            // Rädchen: nicht öffnen wenn Feature deaktiviert oder bereits offen
            if (cur instanceof EvriNoScreen) {
                // The previous state is still updated here and while the feature is off. A key held
                // while the wheel was open or the feature was off therefore does not count as a
                // fresh press afterwards.
                wheelPrev = isPressed;
                return;
            }

            // With the feature off only the wheel key does nothing; the keys below still work.
            boolean justPressed = ChatUtilitiesConfig.getInstance().evriNoEnabled && isPressed && !wheelPrev;
            // wheelPrev is updated before the field_1724 check, so a key held while field_1724 is
            // null is not treated as fresh once it becomes non-null.
            wheelPrev = isPressed;

            // While field_1724 is null, none of the keys below is handled.
            if (client.field_1724 == null) return;

            // Rädchen-Taste frisch gedrückt → Rädchen öffnen (mit Ctrl: Chat-Text übernehmen)
            if (!openGuard && justPressed) {
                openGuard = true;
                openWheelWithCursor(client, cur, ctrl);
                // Returning here skips the other bindings for this tick.
                return;
            }

            // Unlike the wheel key, these bindings are checked through method_1436, with no edge
            // tracking in this class.
            if (editWheelKey.method_1436())
                client.method_1507(new EvriNoEditScreen());
            if (openSettingsKey.method_1436())
                client.method_1507(new GlobalSettingsScreen(client.field_1755));

            // Chat ein-/ausblenden (rein client-seitig)
            if (toggleChatKey.method_1436()) {
                ChatUtilitiesConfig cfg = ChatUtilitiesConfig.getInstance();
                // The flag is flipped and saved at once, so the hidden state persists.
                cfg.chatHidden = !cfg.chatHidden;
                cfg.save();
            }

            // Symbol Picker öffnen/schließen
            if (openSymbolPickerKey.method_1436()) {
                class_437 currentScreen = client.field_1755;
                // The picker toggles only when client.field_1755 is a class_408, and it gets
                // field_2382's text and cursor; otherwise the press is ignored.
                if (currentScreen instanceof class_408 cs) {
                    String text   = cs.field_2382.method_1882();
                    int    cursor = cs.field_2382.method_1881();
                    SymbolPickerState.toggle(text, cursor);
                }
            }

        });
    }

    /** Öffnet das Rädchen; mit Ctrl werden aktueller Chat-Text und Cursor übernommen. */
    private void openWheelWithCursor(class_310 client,
                                      class_437 cur, boolean ctrl) {
        // With Ctrl, the text sources in priority order are a non-empty preKeyText, then cur, then
        // lookups that need no cur.
        if (ctrl) {
            String text;
            int cursor;
            if (preKeyText != null && preKeyText.length() > 0) {
                text   = preKeyText;
                // E.g. preKeyText "hello" with preKeyCursor -1 gives cursor 5.
                cursor = preKeyCursor >= 0 ? preKeyCursor : text.length();
                preKeyText   = null;
                preKeyCursor = -1;
            } else if (cur != null) {
                text   = getChatTextSafe(cur);
                cursor = getChatCursor(cur);
            } else {
                text   = getChatTextFromClient(client);
                cursor = text != null ? text.length() : 0;
            }
            // getChatCursor returns -1 when nothing is found, which becomes the end of the text,
            // e.g. 3 for "abc"; a null text gives cursor 0 and becomes "" in the constructor call.
            if (cursor < 0) cursor = (text != null ? text.length() : 0);
            client.method_1507(new EvriNoScreen(true, cur, text != null ? text : "", cursor));
        } else {
            // Without Ctrl the wheel opens only when cur is null; otherwise the press does
            // nothing.
            if (cur == null) {
                client.method_1507(new EvriNoScreen(false, null));
            }
        }
    }

    private static boolean isCtrl(class_310 client) {
        long h = client.method_22683().method_4490();
        // Either Control key counts, and the state comes straight from GLFW on the window handle
        // rather than from a binding.
        return GLFW.glfwGetKey(h, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(h, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
    }

    /**
     * Tries, in order, the class_408 field, a public getChatText method, getLabyModChatText,
     * findChatTextWidget and a tree search from screen itself; the first usable text wins, and ""
     * is returned when all of them fail.
     */
    private static String getChatTextSafe(class_437 screen) {
        // Primäre Methode: Textfeld des Vanilla-ChatScreens direkt auslesen
        if (screen instanceof class_408 cs) {
            try {
                String t = cs.field_2382.method_1882();
                // An empty field is not accepted, so an empty class_408 line still lets the
                // reflective sources supply text.
                if (t != null && !t.isEmpty()) return t;
            } catch (Exception ignored) {}
            // Fallback: getChatText() via Reflection
            try {
                // getMethod sees only public methods, inherited ones included.
                java.lang.reflect.Method m = screen.getClass().getMethod("getChatText");
                Object r = m.invoke(screen);
                if (r instanceof String s) return s;
            } catch (Exception ignored) {}
        }

        // LabyMod: ChatExecutor direkt via Reflection
        String labyText = getLabyModChatText();
        if (labyText != null && !labyText.isEmpty()) return labyText;

        // MultilineTextFieldWidget direkt via Feldreflection auslesen
        Object widget = findChatTextWidget();
        if (widget != null) {
            String t = readFieldString(widget, "text");
            // Unlike the earlier steps, this one also accepts an empty string from
            // readFieldString.
            if (t != null) return t;
        }

        // Fallback: MultilineTextFieldWidget im Widget-Baum des Screens suchen
        widget = findMultilineWidget(screen, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()), 0);
        if (widget != null) {
            String t = readFieldString(widget, "text");
            if (t != null) return t;
        }

        return "";
    }

    /** Liest den Cursor der Chat-Eingabezeile. */
    private static int getChatCursor(class_437 screen) {
        // Primäre Methode: Textfeld des Vanilla-ChatScreens direkt auslesen
        if (screen instanceof class_408 cs) {
            try {
                // When screen is a class_408, its field_2382 cursor is returned without trying the
                // widget fallbacks, unless that read throws.
                return cs.field_2382.method_1881();
            } catch (Exception ignored) {}
        }

        // Fallback: MultilineTextFieldWidget direkt finden und Cursor lesen
        Object widget = findChatTextWidget();
        if (widget == null)
            widget = findMultilineWidget(screen, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()), 0);
        if (widget != null) {
            // Versuche verschiedene Cursor-Methoden-Namen
            for (String mn : new String[]{"getCursorIndex","getCursorPosition",
                    "getCursor","getCaretPosition"}) {
                try {
                    java.lang.reflect.Method m = widget.getClass().getMethod(mn);
                    Object result = m.invoke(widget);
                    if (result instanceof Integer) return (Integer) result;
                    // Objekt mit geschachtelter Position (z.B. Cursor.getPosition())
                    if (result != null) {
                        try {
                            java.lang.reflect.Method pm = result.getClass().getMethod("getPosition");
                            Object pos = pm.invoke(result);
                            if (pos instanceof Integer) return (Integer) pos;
                        } catch (Exception ignored2) {}
                        try {
                            java.lang.reflect.Method pm = result.getClass().getMethod("position");
                            Object pos = pm.invoke(result);
                            if (pos instanceof Integer) return (Integer) pos;
                        } catch (Exception ignored2) {}
                    }
                } catch (Exception ignored) {}
            }
            // Fallback: Feld auslesen
            for (java.lang.reflect.Field f : widget.getClass().getFields()) {
                if (f.getType() == int.class) {
                    String fn = f.getName().toLowerCase();
                    if (fn.contains("cursor") || fn.contains("caret") || fn.contains("pos")) {
                        try { return f.getInt(widget); } catch (Exception ignored2) {}
                    }
                }
            }
        }
        // -1 means no cursor was found; openWheelWithCursor turns it into the end of the text.
        return -1;
    }

    /**
     * Follows the same chain as getChatTextSafe minus the class_408 steps, with the tree search
     * rooted at client.field_1755; findMultilineWidget returns null for a null root, so in that
     * case the last step adds nothing.
     */
    private static String getChatTextFromClient(class_310 client) {
        // LabyMod-spezifische Methode
        String labyText = getLabyModChatText();
        if (labyText != null && !labyText.isEmpty()) return labyText;

        // Direkt MultilineTextFieldWidget via Feldreflection auslesen
        Object widget = findChatTextWidget();
        if (widget != null) {
            String t = readFieldString(widget, "text");
            if (t != null) return t;
        }
        // Fallback: MultilineTextFieldWidget im Widget-Baum des aktuellen Screens suchen
        widget = findMultilineWidget(client.field_1755, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()), 0);
        if (widget != null) {
            String t = readFieldString(widget, "text");
            if (t != null) return t;
        }
        return "";
    }

    /** Liest den Chat-Text direkt aus dem LabyMod ChatExecutor. */
    private static String getLabyModChatText() {
        try {
            // The lookup goes through net.labymod.api.Laby.labyAPI(), then minecraft(),
            // chatExecutor() and getChatInputMessage(); a missing class or method, a null link or
            // any thrown exception yields null.
            Class<?> labyClass = Class.forName("net.labymod.api.Laby");
            Object labyAPI = labyClass.getMethod("labyAPI").invoke(null);
            if (labyAPI == null) return null;
            Object mc = labyAPI.getClass().getMethod("minecraft").invoke(labyAPI);
            if (mc == null) return null;
            Object exec = mc.getClass().getMethod("chatExecutor").invoke(mc);
            if (exec == null) return null;
            Object msg = exec.getClass().getMethod("getChatInputMessage").invoke(exec);
            if (msg instanceof String) {
                String s = (String) msg;
                // An empty input is reported as null, so callers move on to the next source.
                return s.isEmpty() ? null : s;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    // ── Hilfsmethoden ────────────────────────────────────────────────────────────

    /**
     * Findet das aktive Chat-Eingabe-Widget.
     * Unterstützt LabyMod-Screens und das LabyMod-Chat-Overlay.
     */
    private static Object findChatTextWidget() {
        // LabyMod-spezifische Strukturen durchsuchen
        Object w = findLabyModMultilineWidget();
        // The screen-based lookup is tried before the overlay one.
        if (w != null) return w;
        w = findChatOverlayMultilineWidget();
        if (w != null) return w;
        return null;
    }

    /** Liest ein String-Feld per Reflektion (durchsucht Klassen-Hierarchie). */
    private static String readFieldString(Object obj, String fieldName) {
        if (obj == null) return null;
        Class<?> cls = obj.getClass();
        // Walks up the superclasses, so a field declared in a parent class is found too. A field
        // that exists but holds null does not end the walk; a same-named field higher up is tried
        // next.
        while (cls != null) {
            try {
                java.lang.reflect.Field f = cls.getDeclaredField(fieldName);
                f.setAccessible(true);
                Object val = f.get(obj);
                if (val instanceof String) return (String) val;
                // Non-String values are returned through toString.
                if (val != null) return val.toString();
            } catch (Exception ignored) {
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    /**
     * Reflection-basierte Traversierung des Widget-Baums (Obj-Version).
     * Erkennt Textfelder daran, dass ihr Klassenname "MultilineTextField" enthält.
     */
    @SuppressWarnings("unchecked")
    private static Object findMultilineWidget(Object obj, Set<Object> visited, int depth) {
        // The visited set breaks cycles in the object graph. Depth 8 is the deepest object
        // checked, which gives nine levels with the root at 0.
        if (obj == null || !visited.add(obj) || depth > 8) return null;
        String name = obj.getClass().getName();
        // Matching is on the fully qualified class name, so any class whose name contains this
        // text counts.
        if (name.contains("MultilineTextField")) return obj;

        try {
            // The search descends only into a public no-argument children() that returns an
            // Iterable; anything else ends the search at this object.
            java.lang.reflect.Method cm = obj.getClass().getMethod("children");
            Object children = cm.invoke(obj);
            if (children instanceof Iterable) {
                for (Object child : (Iterable<?>) children) {
                    Object result = findMultilineWidget(child, visited, depth + 1);
                    if (result != null) return result;
                }
            }
        } catch (NoSuchMethodException ignored) {
            // Nicht jeder Screen hat children() – das ist normal
        } catch (Exception ignored) {}

        return null;
    }

    /**
     * LabyMod-spezifische Suche: Traversiert die Screen-Hierarchie bis
     * zum MultilineTextFieldWidget.
     */
    private static Object findLabyModMultilineWidget() {
        class_310 client = class_310.method_1551();
        class_437 currentScreen = client.field_1755;
        if (currentScreen == null) return null;

        // Versuche LabyScreenRenderer über Reflection zu finden
        Class<?> cls;
        try {
            // LabyMod 1.21.11 spezifischer Klassenname
            cls = Class.forName("net.labymod.v1_21_11.client.gui.screen.LabyScreenRenderer");
        } catch (ClassNotFoundException e) {
            return null;
        }

        // Prüfen, ob der aktuelle Screen ein LabyScreenRenderer ist
        if (!cls.isInstance(currentScreen)) return null;

        try {
            // VanillaLabyScreen screen field
            java.lang.reflect.Field vlsField = cls.getDeclaredField("screen");
            vlsField.setAccessible(true);
            Object vanillaLabyScreen = vlsField.get(currentScreen);
            if (vanillaLabyScreen == null) return null;

            // VanillaLabyScreen.screen() → LabyScreen
            java.lang.reflect.Method screenMethod = vanillaLabyScreen.getClass().getMethod("screen");
            Object labyScreen = screenMethod.invoke(vanillaLabyScreen);
            if (labyScreen == null) return null;

            // LabyScreen.document (ScreenDesignDocument)
            Object document = findFieldValue(labyScreen, "document");
            if (document == null) return null;

            // ScreenDesignDocument.getChildren() → Collection<Widget>
            java.lang.reflect.Method cm = document.getClass().getMethod("getChildren");
            Object children = cm.invoke(document);
            if (children instanceof Iterable) {
                for (Object child : (Iterable<?>) children) {
                    // Each top-level child gets its own visited set, so an object reachable from
                    // two children may be searched twice; the first match in iteration order wins.
                    Object result = findMultilineWidget(child, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()), 0);
                    if (result != null) return result;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** Sucht nach dem MultilineTextFieldWidget im ChatOverlayActivity. */
    private static Object findChatOverlayMultilineWidget() {
        try {
            Class<?> labyClass = Class.forName("net.labymod.api.Laby");
            Object labyAPI = labyClass.getMethod("labyAPI").invoke(null);
            if (labyAPI == null) return null;
            Object overlay = labyAPI.getClass().getMethod("ingameOverlay").invoke(labyAPI);
            if (overlay == null) return null;
            Object activities = overlay.getClass().getMethod("getActivities").invoke(overlay);
            if (activities instanceof List) {
                for (Object activity : (List<?>) activities) {
                    String cn = activity.getClass().getName();
                    // Only activities whose class name contains ChatOverlay or ChatInput are
                    // searched, and the first match across them is returned.
                    if (!cn.contains("ChatOverlay") && !cn.contains("ChatInput")) continue;
                    // ScreenDesignOverlayActivity.document → document.getChildren()
                    Object document = findFieldValue(activity, "document");
                    if (document == null) continue;
                    java.lang.reflect.Method cm = document.getClass().getMethod("getChildren");
                    Object children = cm.invoke(document);
                    if (children instanceof Iterable) {
                        for (Object child : (Iterable<?>) children) {
                            Object result = findMultilineWidget(child, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()), 0);
                            if (result != null) return result;
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /** Leert das Chat-Textfeld im LabyMod OverlayActivity. */
    public static void clearLabyModOverlayText() {
        try {
            Class<?> labyClass = Class.forName("net.labymod.api.Laby");
            Object labyAPI = labyClass.getMethod("labyAPI").invoke(null);
            if (labyAPI == null) return;
            Object overlay = labyAPI.getClass().getMethod("ingameOverlay").invoke(labyAPI);
            if (overlay == null) return;
            Object activities = overlay.getClass().getMethod("getActivities").invoke(overlay);
            if (activities instanceof List) {
                for (Object activity : (List<?>) activities) {
                    String cn = activity.getClass().getName();
                    // This filter is narrower than the lookup above: only ChatInputOverlay
                    // activities count, and every matching one is cleared, not just the first.
                    if (!cn.contains("ChatInputOverlay")) continue;
                    Object document = findFieldValue(activity, "document");
                    if (document == null) continue;
                    java.lang.reflect.Method cm = document.getClass().getMethod("getChildren");
                    Object children = cm.invoke(document);
                    if (children instanceof Iterable) {
                        clearMultilineText((Iterable<?>) children);
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /** Rekursiv nach MultilineTextFieldWidget suchen, dessen Feld "text" leeren und Zeilen neu berechnen. */
    private static void clearMultilineText(Iterable<?> children) {
        for (Object child : children) {
            String name = child.getClass().getName();
            // Clears the first matching widget at this level and calls its recalculateLines, which
            // getDeclaredMethod finds only when the widget's own class declares it. The return
            // ends only this level, so an enclosing call keeps scanning its remaining children.
            if (name.contains("MultilineTextField")) {
                setFieldString(child, "text", "");
                try {
                    java.lang.reflect.Method recalc = child.getClass().getDeclaredMethod("recalculateLines");
                    recalc.setAccessible(true);
                    recalc.invoke(child);
                } catch (Exception ignored) {}
                return;
            }
            try {
                // Descends through getChildren rather than the children() that findMultilineWidget
                // uses, with no depth limit and no visited set.
                java.lang.reflect.Method cm = child.getClass().getMethod("getChildren");
                Object c = cm.invoke(child);
                if (c instanceof Iterable) clearMultilineText((Iterable<?>) c);
            } catch (NoSuchMethodException ignored) {
            } catch (Exception ignored) {}
        }
    }

    /** Setzt einen String-Feldwert per Reflektion. */
    private static void setFieldString(Object obj, String fieldName, String value) {
        if (obj == null) return;
        Class<?> cls = obj.getClass();
        while (cls != null) {
            try {
                java.lang.reflect.Field f = cls.getDeclaredField(fieldName);
                f.setAccessible(true);
                // Sets the field in the first class up the hierarchy that declares it and then
                // stops; if that set throws, for instance on a type mismatch, the next superclass
                // is tried.
                f.set(obj, value);
                return;
            } catch (Exception ignored) {}
            cls = cls.getSuperclass();
        }
    }

    /** Holt einen Feldwert per Name (durchsucht Klassen-Hierarchie). */
    private static Object findFieldValue(Object obj, String name) {
        Class<?> cls = obj.getClass();
        while (cls != null) {
            try {
                java.lang.reflect.Field f = cls.getDeclaredField(name);
                f.setAccessible(true);
                // Returns the value from the first declaring class even when it is null, so unlike
                // readFieldString a null field does not fall through to a parent. obj must be
                // non-null; each caller has already used it or checked it for null.
                return f.get(obj);
            } catch (NoSuchFieldException ignored) {
            } catch (Exception ignored) {
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}
