/*
 * Rewrites the skin that getSkin returns so that only the local player shows a cape texture from
 * the mod's assets. The selected cape is used, and the handler falls back to "moonlight_trail"
 * when the selection is unknown. Every other skin field is copied over unchanged.
 */
package br.com.alremex.elytraandcapes.client.mixin;

import br.com.alremex.elytraandcapes.client.cape.CapeManager;
import br.com.alremex.elytraandcapes.client.config.ConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class SkinManagerMixin {

    @Unique private static final String MOD_ID = "elytra-and-capes";
    @Unique private static final String DEFAULT_CAPE = "moonlight_trail";

    @Unique
    private ClientAsset.Texture elytraandcapes$getCapeTexture(CapeManager.CapeEntry cape) {
        // The cape texture is the mod namespace plus the cape's skin asset path, e.g.
        // "elytra-and-capes:" followed by that path.
        return new ClientAsset.ResourceTexture(
                Identifier.fromNamespaceAndPath(MOD_ID, cape.getSkinCapeAssetPath()));
    }

    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void elytraandcapes$replaceOnlyLocalPlayerCape(CallbackInfoReturnable<PlayerSkin> cir) {
        if (!ConfigManager.isCustomCapeEnabled()) return;

        AbstractClientPlayer player = (AbstractClientPlayer) (Object) this;

        Minecraft client = Minecraft.getInstance();
        // This is an identity check, so every other player's skin is returned as the game built
        // it.
        if (client.player == null || player != client.player) return;

        CapeManager.CapeEntry cape = CapeManager.getCape(ConfigManager.getSelectedCape());
        if (cape == null) cape = CapeManager.getCape(DEFAULT_CAPE);
        if (cape == null) return;

        PlayerSkin skin = cir.getReturnValue();
        // Only the cape slot changes. The elytra slot keeps the skin's own value.
        cir.setReturnValue(new PlayerSkin(
                skin.body(),
                elytraandcapes$getCapeTexture(cape),
                skin.elytra(),
                skin.model(),
                skin.secure()
        ));
    }
}
