/*
 * Registers a client key mapping, default O, in the mod's own controls category, and opens the
 * settings screen when it is pressed or when openConfigScreen is called. onInitializeClient loads
 * the saved config first, so the values are in place before any screen can open.
 */
package br.com.alremex.elytraandcapes.client;

import br.com.alremex.elytraandcapes.client.config.ConfigManager;
import br.com.alremex.elytraandcapes.client.gui.ElytraAndCapesScreen;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public class ElytraAndCapesClient implements ClientModInitializer {

    public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("elytra-and-capes", "controls"));

    public static KeyMapping OPEN_MENU;

    @Override
    public void onInitializeClient() {
        ConfigManager.load();
        OPEN_MENU = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.elytra-and-capes.open_menu",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_O,
                CATEGORY
        ));

        // Runs at the end of each client tick. The while loop drains every press queued since the
        // last tick, so two presses in one tick open two screens, and the second takes the first
        // as its parent.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while(OPEN_MENU.consumeClick()) {
                client.gui.setScreen(new ElytraAndCapesScreen(client.gui.screen()));
            }
        });
    }

    public static void openConfigScreen() {
        Minecraft client = Minecraft.getInstance();
        client.gui.setScreen(new ElytraAndCapesScreen(client.gui.screen()));
    }
}
