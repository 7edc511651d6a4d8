/*
 * Copies a multiline text widget's contents into EvriNoMixinData.lastText and lastWidget before
 * each draw. The cursor goes into lastCursor by one of two reflective routes. The first calls a
 * public getCursorIndex method. The second adds up line lengths up to the cursor row and then the
 * column. Every reflective failure is swallowed, so a missing member leaves the earlier stored
 * values in place.
 */
package de.evrino.client.mixin;

import de.evrino.client.EvriNoMixinData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Targets a class by name. On each render it reads that widget's text and cursor by reflection and
 * stores them in EvriNoMixinData.
 */
@Environment(EnvType.CLIENT)
@Mixin(targets = "net/labymod/core/client/gui/screen/widget/widgets/MultilineTextFieldWidget")
public class MixinMultilineTextFieldWidget {

    @Inject(method = "renderWidget", at = @At("HEAD"))
    private void onRenderWidget(CallbackInfo ci) {
        String text = null;
        // Walks up from the runtime class because "text" may be declared in a superclass; the
        // first non-null value wins, a null one lets the search go on, and a non-String becomes
        // its toString.
        for (Class<?> cls = this.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field f = cls.getDeclaredField("text");
                f.setAccessible(true);
                Object val = f.get(this);
                if (val instanceof String s) {
                    text = s;
                    break;
                } else if (val != null) {
                    text = val.toString();
                    break;
                }
            } catch (Exception ignored) {}
        }

        // When no text is found, the earlier lastText and lastWidget are kept, not cleared.
        if (text != null) {
            EvriNoMixinData.lastText = text;
            EvriNoMixinData.lastWidget = this;
        }

        // Cursor von aussen lesen via Reflection
        int cursor = 0;
        boolean found = false;

        // Versuch 1: Methode getCursorIndex()
        try {
            // getMethod finds only public methods, inherited ones included, and any result that is
            // not an Integer leaves the fallback to run.
            Method m = this.getClass().getMethod("getCursorIndex");
            Object result = m.invoke(this);
            if (result instanceof Integer) {
                cursor = (int) result;
                found = true;
            }
        } catch (Exception ignored) {}

        if (!found) {
            // Versuch 2: Felder cursorX/cursorY + lines fuer Offset
            int cx = 0, cy = 0;
            String[] lines = null;

            for (Class<?> cls = this.getClass(); cls != null; cls = cls.getSuperclass()) {
                try {
                    Field f = cls.getDeclaredField("cursorX");
                    f.setAccessible(true);
                    cx = f.getInt(this);
                } catch (Exception ignored) {}
                try {
                    Field f = cls.getDeclaredField("cursorY");
                    f.setAccessible(true);
                    cy = f.getInt(this);
                } catch (Exception ignored) {}
                try {
                    Field f = cls.getDeclaredField("lines");
                    f.setAccessible(true);
                    lines = (String[]) f.get(this);
                } catch (Exception ignored) {}
                // The search stops at the first class where any of the three reads gave a non-zero
                // or non-null value; a cursor at 0,0 with no lines keeps walking upward.
                if (cx != 0 || cy != 0 || lines != null) break;
            }

            // Example: lines "ab" and "cde" with cursorY 1 and cursorX 1 give 2 + 1 = 3; no line
            // separators are counted, and a row past the end is capped at the number of lines.
            if (lines != null) {
                int offset = 0;
                for (int i = 0; i < Math.min(cy, lines.length); i++) {
                    offset += (lines[i] != null) ? lines[i].length() : 0;
                }
                offset += cx;
                cursor = offset;
                found = true;
            }
        }

        // When neither route yields a cursor, lastCursor keeps its earlier value.
        if (found) {
            EvriNoMixinData.lastCursor = cursor;
        }
    }
}
