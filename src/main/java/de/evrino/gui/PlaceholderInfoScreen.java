/*
 * Shows a read-only table of the placeholders from PlaceholderHandler, with the names in one
 * column and the descriptions 120 units to the right. Rows are 14 units apart and shift up by
 * scrollOffset. The mouse wheel changes the offset within bounds worked out from the list size and
 * the screen height. A Close button sits at the bottom of the screen.
 */
package de.evrino.gui;

import de.evrino.util.PlaceholderHandler;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class PlaceholderInfoScreen extends class_437 {
    private int scrollOffset = 0;

    public PlaceholderInfoScreen() {
        super(class_2561.method_43470("Placeholder Overview"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Close"), btn -> method_25419())
                .method_46434(this.field_22789 / 2 - 50, this.field_22790 - 30, 100, 20)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // super draws first, so the table text is drawn over whatever it renders.
        super.method_25394(context, mouseX, mouseY, delta);

        // The list is fetched on every frame, so the rows always follow the handler's current
        // list.
        List<PlaceholderHandler.PlaceholderInfo> placeholders = PlaceholderHandler.getPlaceholders();
        int cx = this.field_22789 / 2;
        // The table starts 200 units left of center, but never closer than 10 units to the left
        // edge.
        int left = Math.max(10, cx - 200);
        int yStart = 50;

        context.method_51439(this.field_22793, class_2561.method_43470("Placeholder Overview"),
                cx - 80, 12, 0xFFFFFFFF, true);
        context.method_51439(this.field_22793, class_2561.method_43470("These placeholders can be used in any message:"),
                cx - 160, 28, 0xFFAAAAAA, true);

        // Headers
        context.method_51439(this.field_22793, class_2561.method_43470("Placeholder"),
                left, yStart, 0xFFFFAA00, true);
        context.method_51439(this.field_22793, class_2561.method_43470("Description"),
                left + 120, yStart, 0xFFFFAA00, true);

        // Rows
        for (int i = 0; i < placeholders.size(); i++) {
            // With no scroll, row 0 sits at 66 and row 3 at 66 + 42 = 108.
            int y = yStart + 16 + i * 14 - scrollOffset;
            // Rows above 32 or below height - 40 are skipped whole, which keeps them out of the
            // heading area and the Close button strip.
            if (y < 32 || y > this.field_22790 - 40) continue;

            PlaceholderHandler.PlaceholderInfo info = placeholders.get(i);
            context.method_51439(this.field_22793, class_2561.method_43470(info.placeholder()),
                    left, y, 0xFFFFFF55, true);
            context.method_51439(this.field_22793, class_2561.method_43470(info.description()),
                    left + 120, y, 0xFFCCCCCC, true);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Rows start at y 66 and are drawn down to height - 40, so the last row comes into view at
        // rows * 14 - (height - 92). Example: 30 rows with height 300 give 420 - 208 = 212. When
        // everything fits, the limit is 0.
        int maxScroll = Math.max(0, PlaceholderHandler.getPlaceholders().size() * 14 - (this.field_22790 - 92));
        // Each wheel notch moves 28 units, which is two rows, and scrolling up lowers the offset.
        // For example, offset 100 with an amount of 1 gives 72; the result always stays within [0,
        // maxScroll].
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (verticalAmount * 14 * 2)));
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
