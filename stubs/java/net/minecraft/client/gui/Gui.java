// Stand-in for the part of Minecraft's client GUI that holds the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Initialises the screen at the window's GUI size; null leaves no screen. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(minecraft, minecraft.width, minecraft.height);
    }

    public Screen screen() {
        return screen;
    }
}
