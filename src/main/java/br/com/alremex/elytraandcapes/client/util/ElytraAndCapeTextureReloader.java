/*
 * Schedules a full resource pack reload on the client thread. Calls that come within 500 ms of the
 * last accepted call are dropped.
 */
package br.com.alremex.elytraandcapes.client.util;

import net.minecraft.client.Minecraft;

public final class ElytraAndCapeTextureReloader {
    private static long lastReloadTime = 0L;

    private ElytraAndCapeTextureReloader() {
    }

    public static void reload() {
        long now = System.currentTimeMillis();

        // For example, after a reload at 1000 ms, a call at 1300 is ignored and a call at 1600
        // goes through.
        if (now - lastReloadTime < 500L) {
            return;
        }

        lastReloadTime = now;

        Minecraft client = Minecraft.getInstance();
        if (client == null) return;

        client.execute(client::reloadResourcePacks);
    }
}
