// Stand-in for Minecraft's GUI renderer: records each call of a frame as one line of text, a blit
// of a texture that the resource manager lacks marked MISSING.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    public final List<String> calls = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        calls.add(String.format("fill %d,%d %d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        boolean missing = Minecraft.getInstance().getResourceManager().getResource(texture).isEmpty();
        calls.add(String.format("blit %s %d,%d %dx%d%s", texture, x, y, width, height, missing ? " MISSING" : ""));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        calls.add(String.format("text \"%s\" %d,%d #%08X", text, x, y, color));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        calls.add(String.format("scissor %d,%d %d,%d", x1, y1, x2, y2));
    }

    public void disableScissor() {
        calls.add("scissor off");
    }

    public void requestCursor(String cursor) {
        calls.add("cursor " + cursor);
    }
}
