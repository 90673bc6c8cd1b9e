// Stand-in for Minecraft's screen: a title, its buttons and the mouse and key handling that the
// cape screen builds on.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public final Component title;
    private final List<Button> buttons = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called when the screen is shown or the window resized. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        buttons.clear();
        init();
    }

    protected <T extends Button> T addRenderableWidget(T button) {
        buttons.add(button);
        return button;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (Button button : buttons) {
            graphics.calls.add(String.format("button \"%s\" %d,%d %dx%d%s", button.message.getString(),
                    button.x, button.y, button.width, button.height, button.active ? "" : " inactive"));
        }
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (Button button : buttons) {
            if (button.active && button.isMouseOver(event.x(), event.y())) {
                button.onPress.onPress(button);
                return true;
            }
        }
        return false;
    }

    /**
     * Releases, drags and scrolls are ignored here, whereas Minecraft's screen passes them on to
     * its child widgets.
     */
    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean keyPressed(int key) {
        // Escape always closes this screen, whereas Minecraft's screen first asks shouldCloseOnEsc
        // and also moves focus on Tab and the arrow keys.
        if (key != InputConstants.KEY_ESCAPE) return false;
        onClose();
        return true;
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }
}
