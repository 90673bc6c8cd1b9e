// Stand-in for Minecraft's render pipelines: a name the stand-in renderer records.
package net.minecraft.client.renderer;

public class RenderPipelines {
    public static final String GUI_TEXTURED = "gui_textured";
}
