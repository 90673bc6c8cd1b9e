/*
 * Tests the mod end to end through one client, built once, whose construction runs the mod's
 * entrypoints and writes the default config file. Before each test, including the nested ones, the
 * config file is deleted and reloaded and any open screen is closed, so tests share the client,
 * the player and the config path without depending on their order. Tests act only through the
 * client's key, mouse, scroll, tick and reload methods. They check the saved JSON, the
 * ConfigManager getters, the player's skin, the item texture map, or the text lines the open
 * screen renders, from which `drawn` reads coordinates. Texture reloads are throttled to one per
 * 500 ms, which is why some tests first sleep 510 ms.
 */
package br.com.alremex.elytraandcapes;

import br.com.alremex.elytraandcapes.client.cape.CapeManager;
import br.com.alremex.elytraandcapes.client.config.ConfigManager;
import br.com.alremex.elytraandcapes.client.gui.ElytraAndCapesScreen;
import br.com.alremex.elytraandcapes.client.util.ElytraAndCapeTextureReloader;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.ClientAsset;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.player.PlayerSkin;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Drives the mod through the stand-in client, with its mixins applied by the loader stand-in. */
class ElytraAndCapesTest {
    /**
     * The tests write, delete and read this file directly to set up and check what the mod stores.
     */
    static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("elytra-and-capes.json");
    static final Identifier ELYTRA = Identifier.withDefaultNamespace("textures/item/elytra.png");
    static final Identifier ELYTRA_BROKEN = Identifier.withDefaultNamespace("textures/item/elytra_broken.png");
    /**
     * The cape is a vanilla asset, so a changed cape path shows the mod replaced it; tests also
     * compare this exact object to see that a skin was left alone.
     */
    static final PlayerSkin SKIN = new PlayerSkin(null,
            new ClientAsset.ResourceTexture(Identifier.withDefaultNamespace("capes/vanilla")), null, "wide", true);
    static Minecraft client;
    /**
     * The text of the file that the entrypoint wrote when none existed; later tests expect a
     * recreated file to match it byte for byte.
     */
    static String createdConfig;

    @BeforeAll
    static void startClient() throws Exception {
        // Deleting first makes the entrypoint, run by the constructor, find no file and write the
        // defaults that the next line captures.
        Files.deleteIfExists(CONFIG);
        client = new Minecraft();
        createdConfig = Files.readString(CONFIG);
        client.player = new AbstractClientPlayer("Player", SKIN);
    }

    @BeforeEach
    void defaults() throws Exception {
        // Deleting and reloading recreates the default file, so every test starts with default
        // settings whatever the last one saved.
        configure(null);
        // With no screen open, a key press goes to the key mappings, which openWithKey needs.
        client.gui.setScreen(null);
    }

    /** Writes the config file (null deletes it) and loads it as the mod does. */
    static void configure(String json) throws Exception {
        // An empty string is written as an empty file, which is not the same case as deleting.
        if (json == null) Files.deleteIfExists(CONFIG);
        else Files.writeString(CONFIG, json);
        ConfigManager.load();
    }

    static JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
    }

    static Screen openWithKey() {
        // The press only adds a click to the mappings bound to O; the tick runs the end-of-tick
        // handlers and queued tasks, and after that a screen can be open.
        client.keyPress(InputConstants.KEY_O);
        client.tick();
        return client.gui.screen();
    }

    /** Where the open screen drew the first call that starts so, or null. */
    static int[] drawn(String start) {
        // Each call renders a fresh frame. For "blit <id> 40,38 32x46" the rest " 40,38 32x46" is
        // trimmed and split on space, comma and x into 40, 38, 32, 46, and the first two are
        // returned. The prefix must therefore end just before the coordinates.
        for (String call : client.render()) {
            if (call.startsWith(start)) {
                String[] numbers = call.substring(start.length()).trim().split("[ ,x]");
                return new int[] {Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1])};
            }
        }
        // Callers such as click pass this on unchecked, so a missing widget fails with a
        // NullPointerException.
        return null;
    }

    static int[] thumbnail(String id) {
        return drawn("blit elytra-and-capes:textures/capes/" + id + "/cape.png");
    }

    static void click(int[] place) {
        // Aims 5 pixels inside the widget's top-left corner so the point falls within it. The tick
        // afterwards runs any task the click queued.
        client.mouse("press", place[0] + 5, place[1] + 5);
        client.mouse("release", place[0] + 5, place[1] + 5);
        client.tick();
    }

    static void clickButton(String label) {
        click(drawn("button \"" + label + "\""));
    }

    static Identifier cape(AbstractClientPlayer player) {
        return player.getSkin().cape().texturePath();
    }

    @Test
    void clientEntrypointCreatesConfigAndOKeyOrModMenuOpensScreen() throws Exception {
        JsonObject created = JsonParser.parseString(createdConfig).getAsJsonObject();
        assertTrue(created.get("customCapeEnabled").getAsBoolean());
        assertFalse(created.get("elytraIconEnabled").getAsBoolean());
        // These are the defaults that every test starts from after the reset.
        assertEquals("moonlight_trail", created.get("selectedCape").getAsString());

        assertInstanceOf(ElytraAndCapesScreen.class, openWithKey());
        assertNotNull(drawn("text \"Moonlight Trail\""));

        Screen mods = new Screen(Component.literal("Mods")) {};
        // The first class listed under the modmenu entrypoint, newly created.
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        client.gui.setScreen(api.getModConfigScreenFactory().create(mods));
        // Escape on the mod's screen must reopen the screen that Mod Menu passed in as the parent.
        client.keyPress(InputConstants.KEY_ESCAPE);
        assertSame(mods, client.gui.screen());
    }

    @Test
    void pickingByThumbnailAndArrowsStoresCapeAtOnceAndWraps() throws Exception {
        openWithKey();
        // Picking a thumbnail is written to the file at once. From builder, two steps back reach
        // moonlight_trail and then wrap to test, the last cape. One step forward from test wraps
        // back to moonlight_trail.
        click(thumbnail("builder"));
        assertEquals("builder", saved().get("selectedCape").getAsString());
        clickButton("<");
        clickButton("<");
        assertEquals("test", saved().get("selectedCape").getAsString());
        clickButton(">");
        assertEquals("moonlight_trail", saved().get("selectedCape").getAsString());
    }

    @Test
    void customCapeToggleFlipsAndStores() throws Exception {
        openWithKey();
        clickButton("Custom cape: ON");
        assertFalse(saved().get("customCapeEnabled").getAsBoolean());
        clickButton("Custom cape: OFF");
        assertTrue(saved().get("customCapeEnabled").getAsBoolean());
    }

    @Test
    void elytraIconToggleStoresAndReloadSwapsItemTextures() throws Exception {
        // The pause puts more than 500 ms between any earlier reload and the one the toggle
        // starts, so the throttle does not drop it.
        configure("{\"selectedCape\": \"translator_chinese\"}");
        Thread.sleep(510);
        openWithKey();
        clickButton("Elytra icon: OFF");
        assertTrue(saved().get("elytraIconEnabled").getAsBoolean());
        Map<Identifier, Resource> items = client.itemTextures;
        // translator_chinese takes its elytra textures from the translator folder, its elytra
        // parent (see the getCape test).
        assertEquals("elytra-and-capes:textures/capes/translator/elytra.png", items.get(ELYTRA).location().toString());
        assertEquals("elytra-and-capes:textures/capes/translator/elytra_broken.png",
                items.get(ELYTRA_BROKEN).location().toString());
    }

    @Test
    void wheelAndScrollbarDragMoveGridWithinBounds() {
        openWithKey();
        int top = thumbnail("pan")[1];
        // At the top, scrolling up leaves the grid in place. One notch down moves every thumbnail
        // up by 18 pixels.
        client.scroll(350, 100, 1);
        assertEquals(top, thumbnail("pan")[1]);
        client.scroll(350, 100, -1);
        assertEquals(top - 18, thumbnail("pan")[1]);

        // The scrollbar track is the fill drawn in #55000000. Splitting "fill x1,y1 x2,y2 #..." on
        // space and comma gives x1 at index 1, and adding 3 aims inside the track.
        String track = client.render().stream().filter(call -> call.endsWith("#55000000")).findFirst().get();
        int barX = Integer.parseInt(track.split("[ ,]")[1]) + 3;
        client.mouse("press", barX, 40);
        // Dragging to y 500, far below the 270-pixel window, must stop at the lowest scroll
        // position and not go past it.
        client.mouse("drag", barX, 500);
        client.mouse("release", barX, 500);
        int[] last = thumbnail("test");
        // At the lowest scroll, the bottom of the last thumbnail (its top plus 46) must sit at
        // 228, that is 38 + 190. Another notch down must not move it.
        assertEquals(38 + 190, last[1] + 46);
        client.scroll(350, 100, -1);
        assertArrayEquals(last, thumbnail("test"));
    }

    @Test
    void backAndEscapeReturnToParent() {
        openWithKey();
        client.keyPress(InputConstants.KEY_ESCAPE);
        // A screen opened with the key has no parent, so Escape leaves no screen open.
        assertNull(client.gui.screen());

        Screen parent = new Screen(Component.literal("Parent")) {};
        client.gui.setScreen(new ElytraAndCapesScreen(parent));
        clickButton("Back");
        assertSame(parent, client.gui.screen());
    }

    @Test
    void localPlayerWearsSelectedCapeOthersKeepTheirs() throws Exception {
        configure("{\"selectedCape\": \"builder\"}");
        // Only the cape of the local player changes; the body texture stays as in SKIN.
        assertEquals("elytra-and-capes:textures/capes/builder/cape.png", cape(client.player).toString());
        assertEquals(SKIN.body(), client.player.getSkin().body());
        // A player who is not client.player gets back the very same skin object, not a modified
        // one.
        assertSame(SKIN, new AbstractClientPlayer("Other", SKIN).getSkin());
    }

    @Test
    void settingsSurviveFreshLoad() throws Exception {
        openWithKey();
        click(thumbnail("crafter"));
        clickButton("Custom cape: ON");
        // Loading again re-reads the file, so the getters show only what the clicks actually
        // saved.
        ConfigManager.load();
        assertEquals("crafter", ConfigManager.getSelectedCape());
        assertFalse(ConfigManager.isCustomCapeEnabled());
    }

    @Nested
    class ConfigFile {
        @Test
        void missingIsCreatedWithDefaults() throws Exception {
            configure(null);
            // A missing file is recreated exactly as on first start.
            assertEquals(createdConfig, Files.readString(CONFIG));
        }

        @Test
        void emptyGivesDefaults() throws Exception {
            configure("");
            // An empty file is handled like a missing one and replaced with the defaults.
            assertEquals(createdConfig, Files.readString(CONFIG));
        }

        @Test
        void partialKeepsItsValuesAndGainsTheMissingDefaults() throws Exception {
            configure("{\"selectedCape\": \"pan\"}");
            assertEquals("pan", ConfigManager.getSelectedCape());
            // Keys that are present keep their values, and the file is rewritten with the defaults
            // for the absent ones.
            assertTrue(saved().get("customCapeEnabled").getAsBoolean());
        }

        @Test
        void malformedGivesDefaultsAndIsKept() throws Exception {
            configure("{\"selectedCape\": \"pan\"}");
            configure("{\"selectedCape\": \"pan\", oops");
            // A file that does not parse gives the defaults in memory, yet its text is left as it
            // was.
            assertEquals("moonlight_trail", ConfigManager.getSelectedCape());
            assertEquals("{\"selectedCape\": \"pan\", oops", Files.readString(CONFIG));
        }
    }

    @Test
    void getCapeAnswersNullForNullBlankAndUnknownIds() {
        assertNull(CapeManager.getCape(null));
        assertNull(CapeManager.getCape(" "));
        assertNull(CapeManager.getCape("no_such_cape"));
        // Several ids can share one set of elytra textures through elytraParent.
        assertEquals("translator", CapeManager.getCape("translator_japanese").elytraParent());
    }

    @Test
    void unknownSelectedCapeFallsBackInSkinAndLeavesItemsAlone() throws Exception {
        configure("{\"selectedCape\": \"no_such_cape\", \"elytraIconEnabled\": true}");
        // The reload rebuilds itemTextures, so the assertion below sees a state in which the
        // elytra icon is enabled.
        client.reloadResourcePacks();
        // An unknown id falls back to the moonlight_trail cape on the skin, but the vanilla elytra
        // item textures stay.
        assertEquals("elytra-and-capes:textures/capes/moonlight_trail/cape.png", cape(client.player).toString());
        assertEquals(ELYTRA, client.itemTextures.get(ELYTRA).location());
    }

    @Test
    void customCapeOffLeavesSkinAsItWas() throws Exception {
        configure("{\"customCapeEnabled\": false}");
        // With the custom cape off, the skin object is returned untouched.
        assertSame(SKIN, client.player.getSkin());
    }

    @Test
    void listingsOfOtherDirectoriesAreUntouched() throws Exception {
        configure("{\"selectedCape\": \"builder\", \"elytraIconEnabled\": true}");
        // Listing lang must not gain the elytra item entries; only the textures/item listing is
        // meant to change.
        assertFalse(client.getResourceManager().listResources("lang", id -> true).containsKey(ELYTRA));
    }

    @Test
    void elytraIconStaysOffForCapeWithoutElytraTextures() throws Exception {
        Path broken = Path.of(ClassLoader.getSystemResource(
                "assets/elytra-and-capes/textures/capes/test/elytra_broken.png").toURI());
        Path away = broken.resolveSibling("away.png");
        configure("{\"selectedCape\": \"millionth_customer\", \"elytraIconEnabled\": true}");
        // With this file moved away, the test cape has no complete set of elytra textures.
        Files.move(broken, away);
        try {
            openWithKey();
            clickButton(">");
            // Stepping with > from millionth_customer must turn the stored icon setting off. The
            // toggle then has no effect and is drawn inactive.
            assertFalse(saved().get("elytraIconEnabled").getAsBoolean());
            clickButton("Elytra icon: OFF");
            assertFalse(ConfigManager.isElytraIconEnabled());
            assertTrue(client.render().stream().anyMatch(call -> call.startsWith("button \"Elytra icon: OFF\"")
                    && call.endsWith(" inactive")));
        } finally {
            // The file is put back even when an assertion fails, because later tests read this
            // class path folder.
            Files.move(away, broken);
        }
    }

    @Test
    void reloaderIgnoresSecondCallWithin500Ms() throws Exception {
        Thread.sleep(510);
        ElytraAndCapeTextureReloader.reload();
        client.tick();
        Map<Identifier, Resource> reloaded = client.itemTextures;
        // Within 500 ms of the last reload, the call is dropped, so itemTextures is still the same
        // map object.
        ElytraAndCapeTextureReloader.reload();
        client.tick();
        assertSame(reloaded, client.itemTextures);
        Thread.sleep(510);
        // After the pause, the reload runs again and replaces the map.
        ElytraAndCapeTextureReloader.reload();
        client.tick();
        assertNotSame(reloaded, client.itemTextures);
    }
}
