/*
 * Edits one page of the chat wheel stored in EvriNoConfig. Each slot gets a row with message,
 * title and icon id fields, plus a delete button when the page has more than two slots. A top row
 * holds page navigation and management buttons, and Save and Done sit at the bottom. Text fields
 * write straight into the config entry for the current page and slot. Page-level actions change
 * the config, save it, and open a fresh EvriNoEditScreen for the target page, so the page index is
 * the only state carried from one instance to the next. Rendering adds column headers, slot
 * numbers and an item icon per slot around the widgets.
 */
package de.evrino.gui;

import de.evrino.config.EvriNoConfig;
import de.evrino.config.WheelEntry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class EvriNoEditScreen extends class_437 {

    /**
     * These four lists are cleared and refilled in slot order on every build, so a second build
     * does not keep the widgets of the first.
     */
    private final List<class_342> messageFields = new ArrayList<>();
    private final List<class_342> itemFields = new ArrayList<>();
    private final List<class_342> titleFields = new ArrayList<>();
    private final List<class_4185> deleteButtons = new ArrayList<>();
    /**
     * The page being edited, clamped into range on each build and read by every callback, so each
     * edit lands on the page shown.
     */
    private int pageIndex;

    public EvriNoEditScreen() {
        this(0);
    }

    public EvriNoEditScreen(int pageIndex) {
        super(class_2561.method_43470("Edit Chat Wheel"));
        this.pageIndex = pageIndex;
    }

    @Override
    protected void method_25426() {
        // Any failure while building the widgets is caught and printed here. The client is then
        // handed null through method_1507 instead of the error propagating.
        try {
            initImpl();
        } catch (Throwable e) {
            e.printStackTrace();
            // Only when a client is present does the failed screen get replaced.
            if (field_22787 != null) {
                field_22787.method_1507(null);
            }
        }
    }

    private void initImpl() {
        super.method_25426();
        messageFields.clear();
        itemFields.clear();
        titleFields.clear();
        deleteButtons.clear();

        EvriNoConfig config = EvriNoConfig.getInstance();
        // Clamped to 0..pageCount-1, so 5 with 3 pages becomes 2. With no pages, min gives -1 and
        // max raises it to 0.
        pageIndex = Math.max(0, Math.min(pageIndex, config.getPageCount() - 1));
        int segments = config.getPageSegments(pageIndex);
        // Rows start at y 94 and are 30 apart, so slot index 2 sits at y 154; method_25394 repeats
        // both numbers to draw the slot labels on the same rows.
        int startY = 94;
        int spacing = 30;
        int cx = field_22789 / 2;
        int left = cx - 240;

        for (int slot = 0; slot < segments; slot++) {
            WheelEntry entry = config.getEntry(pageIndex, slot);

            int y = startY + slot * spacing;

            // A per-iteration copy of the slot that the lambdas below can capture.
            int currentSlot = slot;
            class_342 msgField = new class_342(field_22793, left + 23, y, 200, 20, class_2561.method_43470("Message " + (slot + 1)));
            msgField.method_1880(300);
            msgField.method_1852(entry.getMessage());
            // The entry is looked up again on each edit rather than captured, so the text reaches
            // whatever entry the config holds for this slot now.
            msgField.method_1863(text -> config.getEntry(pageIndex, currentSlot).setMessage(text));
            method_37063(msgField);
            messageFields.add(msgField);

            class_342 titleField = new class_342(field_22793, left + 227, y, 110, 20, class_2561.method_43470("Title " + (slot + 1)));
            titleField.method_1880(80);
            titleField.method_1852(entry.getTitle());
            titleField.method_1863(text -> config.getEntry(pageIndex, currentSlot).setTitle(text));
            method_37063(titleField);
            titleFields.add(titleField);

            class_342 itemField = new class_342(field_22793, left + 341, y, 70, 20, class_2561.method_43470("Icon " + (slot + 1)));
            itemField.method_1880(80);
            itemField.method_1852(entry.getItemId());
            itemField.method_1863(text -> config.getEntry(pageIndex, currentSlot).setItemId(text));
            method_37063(itemField);
            itemFields.add(itemField);

            // Delete buttons appear only when the page has more than two slots, so this screen
            // never takes a page below two.
            if (segments > 2) {
                class_4185 delBtn = class_4185.method_46430(class_2561.method_43470("-"), btn -> {
                    // After the removal the screen is replaced by a new one for the same page,
                    // which rebuilds the rows with the slots that remain.
                    config.removeEntry(pageIndex, currentSlot);
                    config.save();
                    if (field_22787 != null) {
                        field_22787.method_1507(new EvriNoEditScreen(pageIndex));
                    }
                }).method_46434(left + 415, y, 20, 20).method_46431();
                method_37063(delBtn);
                deleteButtons.add(delBtn);
            }
        }

        // Page navigation row (top)
        int btnY = 50;
        int gap = 2;
        // Widths of the nine top buttons (438) plus eight 2-pixel gaps (16) give 454, so the row
        // starts 227 left of centre.
        int tw = 20 + gap + 34 + gap + 38 + gap + 20 + gap + 44 + gap + 60 + gap + 74 + gap + 74 + gap + 74;
        int x = cx - tw / 2;

        // Goes to the previous page; openPage wraps the index, so on page 0 of 3 it opens page 2.
        method_37063(class_4185.method_46430(class_2561.method_43470("<"), btn -> openPage(pageIndex - 1))
                .method_46434(x, btnY, 20, 20).method_46431());
        x += 20 + gap;

        method_37063(class_4185.method_46430(class_2561.method_43470("Up"), btn -> {
            // After moving the page, the editor follows it to index minus one, which openPage
            // wraps to the last page when starting on the first.
            config.movePageUp(pageIndex);
            config.save();
            openPage(pageIndex - 1);
        }).method_46434(x, btnY, 34, 20).method_46431());
        x += 34 + gap;

        method_37063(class_4185.method_46430(class_2561.method_43470("Down"), btn -> {
            config.movePageDown(pageIndex);
            config.save();
            openPage(pageIndex + 1);
        }).method_46434(x, btnY, 38, 20).method_46431());
        x += 38 + gap;

        method_37063(class_4185.method_46430(class_2561.method_43470(">"), btn -> openPage(pageIndex + 1))
                .method_46434(x, btnY, 20, 20).method_46431());
        x += 20 + gap;

        // Page management
        boolean isStart = pageIndex == config.getStartPage();
        // Brackets mark the page that is already the start page.
        method_37063(class_4185.method_46430(class_2561.method_43470(isStart ? "[Start]" : "Start"), btn -> {
            config.setStartPage(pageIndex);
            config.save();
            openPage(pageIndex);
        }).method_46434(x, btnY, 44, 20).method_46431());
        x += 44 + gap;

        method_37063(class_4185.method_46430(class_2561.method_43470("Add Page"), btn -> {
            config.addPage();
            config.save();
            // After adding, the editor opens the last page index.
            openPage(config.getPageCount() - 1);
        }).method_46434(x, btnY, 60, 20).method_46431());
        x += 60 + gap;

        method_37063(class_4185.method_46430(class_2561.method_43470("Delete Page"), btn -> {
            config.removePage(pageIndex);
            config.save();
            // After deleting, the previous page opens, or page 0 when the first page was deleted.
            openPage(Math.max(0, pageIndex - 1));
        }).method_46434(x, btnY, 74, 20).method_46431());
        x += 74 + gap;

        method_37063(class_4185.method_46430(class_2561.method_43470("Placeholders"), btn -> {
            if (field_22787 != null) {
                field_22787.method_1507(new PlaceholderInfoScreen());
            }
        }).method_46434(x, btnY, 74, 20).method_46431());
        x += 74 + gap;

        method_37063(class_4185.method_46430(class_2561.method_43470("Reset Count"), btn -> {
            // Resets the shared counter to 0 and saves it at once.
            EvriNoConfig.getInstance().counter = 0;
            EvriNoConfig.getInstance().save();
        }).method_46434(x, btnY, 74, 20).method_46431());

        // Add segment button
        if (config.getPageSegments(pageIndex) < 12) {
            // The "+" button sits in the delete column one row below the last slot, and it only
            // appears while the page has fewer than 12 slots, so 12 is the most this button can
            // reach.
            int addY = startY + config.getPageSegments(pageIndex) * spacing;
            method_37063(class_4185.method_46430(class_2561.method_43470("+"), btn -> {
                int cur = config.getPageSegments(pageIndex);
                config.setPageSegments(pageIndex, cur + 1);
                config.save();
                openPage(pageIndex);
            }).method_46434(left + 415, addY, 20, 20).method_46431());
        }

        // Save and Done
        method_37063(class_4185.method_46430(class_2561.method_43470("Save"), btn -> config.save())
                .method_46434(cx - 82, field_22790 - 30, 78, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), btn -> {
            config.save();
            method_25419();
        }).method_46434(cx + 4, field_22790 - 30, 78, 20).method_46431());
    }

    /**
     * Saves, wraps the index into 0..pageCount-1 with floorMod (3 on 3 pages gives 0, -1 gives 2),
     * then replaces this screen with a fresh one for that page.
     */
    private void openPage(int newPage) {
        EvriNoConfig config = EvriNoConfig.getInstance();
        config.save();
        int target = Math.floorMod(newPage, config.getPageCount());
        if (field_22787 != null) {
            field_22787.method_1507(new EvriNoEditScreen(target));
        }
    }

    @Override
    public void method_25419() {
        // Saves before the superclass closes the screen, so closing without Done still keeps
        // edits.
        EvriNoConfig.getInstance().save();
        super.method_25419();
    }

    /**
     * Lets method_25420 draw the dim fill at most once per frame. method_25394 resets the flag and
     * calls method_25420 first, and any later call in that frame returns without drawing.
     */
    private boolean backgroundRendered = false;

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        if (backgroundRendered) return;
        backgroundRendered = true;
        context.method_25294(0, 0, field_22789, field_22790, 0x88000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        backgroundRendered = false;
        method_25420(context, mouseX, mouseY, delta);

        EvriNoConfig config = EvriNoConfig.getInstance();
        int segments = config.getPageSegments(pageIndex);
        int cx = field_22789 / 2;
        int left = cx - 240;

        // Widgets are drawn after the background, and the labels below are drawn on top of them.
        super.method_25394(context, mouseX, mouseY, delta);

        drawText(context, "Edit Chat Wheel", cx, 12, 0xFFFFFFFF, true);
        drawText(context, "Page " + (pageIndex + 1) + "/" + config.getPageCount(), cx, 26, 0xFFFFFFFF, true);

        // Header x values are the centres of the three fields: 23 + 200/2 = 123, 227 + 110/2 = 282
        // and 341 + 70/2 = 376.
        int col1 = left + 123;
        int col2 = left + 282;
        int col3 = left + 376;
        drawText(context, "Slot", left, 81, 0xFFAAAAAA, true);
        drawText(context, "Message / Command", col1, 81, 0xFFAAAAAA, true);
        drawText(context, "Title", col2, 81, 0xFFAAAAAA, true);
        drawText(context, "Icon ID", col3, 81, 0xFFAAAAAA, true);

        int startY = 94;
        int spacing = 30;
        for (int slot = 0; slot < segments; slot++) {
            int y = startY + slot * spacing;
            drawText(context, String.valueOf(slot + 1), left + 7, y + 6, 0xFFFFAAFF, true);

            try {
                // Each slot's item is drawn at left + 460. Any exception while building or drawing
                // it is swallowed, so an entry whose item can't be made just shows no icon and the
                // frame still draws.
                context.method_51427(new class_1799(config.getEntry(pageIndex, slot).getItem()), left + 460, y + 2);
            } catch (Exception ignored) {}
        }

        drawText(context, "Placeholders like {count}, {randomuser}, {time} etc. can be used directly in messages.", cx, field_22790 - 55, 0xFF888888, true);
        drawText(context, "Click \"Placeholders\" for a full list.", cx, field_22790 - 43, 0xFF888888, true);
    }

    /**
     * Centres the text on x by subtracting half its width, so 100-pixel text at x 200 starts at
     * 150.
     */
    private void drawText(class_332 context, String text, int x, int y, int color, boolean shadow) {
        int tw = field_22793.method_1727(text);
        context.method_51439(field_22793, class_2561.method_43470(text), x - tw / 2, y, color, shadow);
    }

    @Override
    public boolean method_25421() { return false; }
}
