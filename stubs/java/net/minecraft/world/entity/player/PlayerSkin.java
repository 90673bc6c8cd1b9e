// Stand-in for Minecraft's player skin: its textures (cape and elytra may be null), model and secure flag.
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

public record PlayerSkin(ClientAsset.Texture body, ClientAsset.Texture cape, ClientAsset.Texture elytra,
                         String model, boolean secure) {
}
