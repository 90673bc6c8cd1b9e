/*
 * Keeps the single in-memory CapeConfig and reads it from, and writes it as pretty-printed JSON
 * to, elytra-and-capes.json in the Fabric config directory. load must run before the getters can
 * return saved values; until then they return the defaults. Each setter writes the whole file
 * right after changing its field.
 */
package br.com.alremex.elytraandcapes.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import br.com.alremex.elytraandcapes.ElytraAndCapes;
import net.fabricmc.loader.api.FabricLoader;

public class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("elytra-and-capes.json");

    private static CapeConfig CONFIG = new CapeConfig();

    /**
     * An empty file makes Gson return null, which the code below catches. Keys missing from the
     * JSON keep their field defaults because Gson builds CapeConfig through its no-arg
     * constructor.
     */
    public static void load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH);
                CONFIG = GSON.fromJson(json, CapeConfig.class);
                if (CONFIG == null) CONFIG = new CapeConfig();
                save(); // Save existing config, which might be missing new additions
            } else {
                CONFIG = new CapeConfig();
                save(); // Save the default config
            }
        } catch (Exception e) {
            CONFIG = new CapeConfig();
            // The unreadable file is left for the user to mend; the defaults stand until a setting is saved.
            ElytraAndCapes.LOGGER.error("Could not read {}, using the defaults", CONFIG_PATH, e);
        }
    }

    /**
     * A write failure is only printed, so the in-memory value stays changed even if it never
     * reaches disk.
     */
    public static void save() {
        try {
            Files.writeString(CONFIG_PATH, GSON.toJson(CONFIG));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live object, not a copy; changes made through it reach the file only when save
     * is next called.
     */
    public static CapeConfig getConfig() {
        return CONFIG;
    }

    public static boolean isCustomCapeEnabled() {
        return CONFIG.customCapeEnabled;
    }

    public static void setCustomCapeEnabled(boolean enabled) {
        CONFIG.customCapeEnabled = enabled;
        save();
    }

    public static String getSelectedCape() {
        return CONFIG.selectedCape;
    }

    public static void setSelectedCape(String cape) {
        CONFIG.selectedCape = cape;
        save();
    }

    public static boolean isElytraIconEnabled() {
        return CONFIG.elytraIconEnabled;
    }

    public static void setElytraIconEnabled(boolean enabled) {
        CONFIG.elytraIconEnabled = enabled;
        save();
    }
}
