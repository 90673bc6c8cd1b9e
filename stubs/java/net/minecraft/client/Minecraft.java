// Stand-in for the Minecraft client: the open screen, the local player, the resource packs, the
// input that the window sends and the client tick. No world, renderer or network.
package net.minecraft.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public AbstractClientPlayer player;
    /** The window's size in GUI pixels. */
    public int width = 480;
    public int height = 270;
    /** What the last reload listed under textures/item, as the game's texture loading does. */
    public Map<Identifier, Resource> itemTextures = Map.of();

    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private MultiPackResourceManager resourceManager;
    private double lastMouseX, lastMouseY;

    /** Runs the mod's entrypoints as Fabric's hook in the game's start does, then loads resources. */
    public Minecraft() {
        instance = this;
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        reloadResourcePacks();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Queued; runs at the end of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        for (int queued = tasks.size(); queued > 0; queued--) tasks.poll().run();
    }

    /** The vanilla pack, then the mod's resources; loads the language and lists the item textures. */
    public void reloadResourcePacks() {
        Map<String, Path> packs = new LinkedHashMap<>();
        packs.put("vanilla", root("vanilla/assets"));
        packs.put("elytra-and-capes", root("fabric.mod.json"));
        resourceManager = new MultiPackResourceManager(packs);
        Component.LANGUAGE.clear();
        resourceManager.listResources("lang", id -> id.path().equals("lang/en_us.json")).values().forEach(lang -> {
            try {
                Component.LANGUAGE.putAll(new Gson().<Map<String, String>>fromJson(Files.readString(lang.file()),
                        new TypeToken<Map<String, String>>() {}.getType()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        itemTextures = resourceManager.listResources("textures/item", id -> id.path().endsWith(".png"));
    }

    /** The folder or jar root that holds this class path resource. */
    private static Path root(String resource) {
        try {
            URI uri = ClassLoader.getSystemResource(resource).toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException alreadyOpen) {
                    // opened by an earlier reload
                }
            }
            return Path.of(uri).getParent();
        } catch (Exception e) {
            throw new IllegalStateException("No " + resource + " on the class path", e);
        }
    }

    public MultiPackResourceManager getResourceManager() {
        return resourceManager;
    }

    /** A key press goes to the open screen, or else clicks the key mappings bound to it. */
    public void keyPress(int key) {
        if (gui.screen() != null) gui.screen().keyPressed(key);
        else KeyMapping.click(key);
    }

    /** A left button press, drag or release at a GUI point, sent to the open screen. */
    public void mouse(String action, double x, double y) {
        MouseButtonEvent event = new MouseButtonEvent(x, y);
        if (gui.screen() != null) {
            switch (action) {
                case "press" -> gui.screen().mouseClicked(event, false);
                case "drag" -> gui.screen().mouseDragged(event, x - lastMouseX, y - lastMouseY);
                default -> gui.screen().mouseReleased(event);
            }
        }
        lastMouseX = x;
        lastMouseY = y;
    }

    public void scroll(double x, double y, double amount) {
        if (gui.screen() != null) gui.screen().mouseScrolled(x, y, 0, amount);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        gui.setScreen(gui.screen());
    }

    /** Renders the open screen once with the pointer at its last place; what it drew, one line a call. */
    public List<String> render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        gui.screen().extractRenderState(graphics, (int) lastMouseX, (int) lastMouseY, 0);
        return graphics.calls;
    }
}
