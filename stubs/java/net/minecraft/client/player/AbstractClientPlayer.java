// Stand-in for Minecraft's client-side player: a name and the skin the game resolved for it.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.PlayerSkin;

public class AbstractClientPlayer {
    public final String name;
    private final PlayerSkin skin;

    public AbstractClientPlayer(String name, PlayerSkin skin) {
        this.name = name;
        this.skin = skin;
    }

    public PlayerSkin getSkin() {
        return skin;
    }
}
