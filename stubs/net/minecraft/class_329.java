// Stand-in for Minecraft's InGameHud (class_329): draws the HUD each frame, here the vanilla chat.
package net.minecraft;

public class class_329 {
    private final class_310 field_2035;
    private final class_338 chatHud;
    private int ticks;

    public class_329(class_310 client) {
        this.field_2035 = client;
        this.chatHud = new class_338(client);
    }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        // This counts frames, while Minecraft advances this counter in tick(); only the chat is
        // drawn.
        ticks++;
        if (field_2035.field_1690.field_1842) return;
        int mouseX = (int) field_2035.field_1729.method_68879(field_2035.method_22683());
        int mouseY = (int) field_2035.field_1729.method_68883(field_2035.method_22683());
        chatHud.method_75804(context, field_2035.field_1772, ticks, mouseX, mouseY, field_2035.field_1755 instanceof class_408, false);
    }

    public class_338 method_1743() { return chatHud; }
}
