// Stand-in for the document of a LabyMod overlay activity: the widgets it holds.
package net.labymod.api.client.gui.overlay;

import java.util.List;

public final class Document {
    private final List<Object> children;

    Document(Object... children) { this.children = List.of(children); }

    public List<Object> getChildren() { return children; }
}
