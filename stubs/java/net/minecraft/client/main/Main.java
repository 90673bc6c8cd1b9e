// Stand-in for the game: starts a client with the local player "Player" and another player
// "Other", then reads one input event a line from standard input and runs a client tick after each.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.ClientAsset;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public class Main {
    private static final String USAGE = "usage: key NAME | click X Y | press X Y | drag X Y | release X Y"
            + " | scroll X Y AMOUNT | size W H | frame | skin | items | modmenu | quit";

    /**
     * Minecraft's Main parses launch options and runs the game loop; this one instead reads one
     * text command per line from standard input and ticks the client after each line, stopping at
     * end of input or "quit".
     */
    public static void main(String[] args) throws Exception {
        Minecraft client = new Minecraft();
        client.player = new AbstractClientPlayer("Player", defaultSkin(new ClientAsset.ResourceTexture(
                Identifier.withDefaultNamespace("capes/vanilla"))));
        AbstractClientPlayer other = new AbstractClientPlayer("Other", defaultSkin(null));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("quit"); client.tick()) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "key" -> client.keyPress(words[1].equalsIgnoreCase("escape") ? InputConstants.KEY_ESCAPE
                            : words[1].length() == 1 ? Character.toUpperCase(words[1].charAt(0))
                            : Integer.parseInt(words[1]));
                    case "click" -> {
                        client.mouse("press", Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                        client.mouse("release", Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                    }
                    case "press", "drag", "release" ->
                            client.mouse(words[0], Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                    case "scroll" -> client.scroll(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                            Double.parseDouble(words[3]));
                    case "size" -> client.resize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                    case "frame" -> {
                        Screen screen = client.gui.screen();
                        if (screen == null) {
                            System.out.println("no screen");
                        } else {
                            System.out.println("screen \"" + screen.title.getString() + "\"");
                            client.render().forEach(call -> System.out.println("  " + call));
                        }
                    }
                    case "skin" -> {
                        printCape(client, client.player);
                        printCape(client, other);
                    }
                    case "items" -> {
                        for (String item : new String[] {"textures/item/elytra.png", "textures/item/elytra_broken.png"}) {
                            System.out.println(item + " -> " + client.itemTextures.get(Identifier.withDefaultNamespace(item)));
                        }
                    }
                    case "modmenu" -> {
                        Screen mods = new Screen(Component.literal("Mods")) {};
                        client.gui.setScreen(mods);
                        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                            client.gui.setScreen(api.getModConfigScreenFactory().create(mods));
                        }
                    }
                    default -> System.out.println(USAGE);
                }
            } catch (IndexOutOfBoundsException | NumberFormatException badLine) {
                System.out.println(USAGE);
            }
        }
    }

    private static PlayerSkin defaultSkin(ClientAsset.Texture cape) {
        return new PlayerSkin(new ClientAsset.ResourceTexture(Identifier.withDefaultNamespace("entity/player/wide/steve")),
                cape, null, "wide", true);
    }

    private static void printCape(Minecraft client, AbstractClientPlayer player) {
        ClientAsset.Texture cape = player.getSkin().cape();
        System.out.println(player.name + ": " + (cape == null ? "no cape" : cape.texturePath() + (client
                .getResourceManager().getResource(cape.texturePath()).isPresent() ? " (present)" : " (missing)")));
    }
}
