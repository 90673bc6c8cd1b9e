package br.com.alremex.elytraandcapes;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElytraAndCapes implements ModInitializer {
    /**
     * Also used as the logger name; the client key category repeats this string rather than
     * reading it.
     */
    public static final String MOD_ID = "elytra-and-capes";

    // This logger is used to write text to the console and the log file.
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Hello Fabric world!");
    }
}
