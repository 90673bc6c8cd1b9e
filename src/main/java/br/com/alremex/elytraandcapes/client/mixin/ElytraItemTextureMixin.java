/*
 * Swaps the vanilla elytra item icons for the selected cape's own elytra textures whenever the
 * resource manager lists the "textures/item" directory. After the listing returns, the handler
 * copies the result and asks this same manager for the cape's normal and broken elytra textures
 * under the mod namespace. Each one it finds is stored under the matching vanilla id. A custom
 * texture that is not found leaves the vanilla entry as listed.
 */
package br.com.alremex.elytraandcapes.client.mixin;

import br.com.alremex.elytraandcapes.client.cape.CapeManager;
import br.com.alremex.elytraandcapes.client.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiPackResourceManager.class)
public abstract class ElytraItemTextureMixin {

    @Unique private static final String MOD_ID = "elytra-and-capes";

    @Unique
    private static final Identifier ELYTRA_AND_CAPES$VANILLA_ELYTRA =
            Identifier.withDefaultNamespace("textures/item/elytra.png");

    @Unique
    private static final Identifier ELYTRA_AND_CAPES$VANILLA_ELYTRA_BROKEN =
            Identifier.withDefaultNamespace("textures/item/elytra_broken.png");

    @Inject(method = "listResources", at = @At("RETURN"), cancellable = true)
    private void elytraandcapes$replaceElytraItemTexture(
            String directory,
            Predicate<Identifier> filter,
            CallbackInfoReturnable<Map<Identifier, Resource>> cir
    ) {
        // Every other directory listing, and any listing made while the icon option is off, passes
        // through unchanged.
        if (!ConfigManager.isElytraIconEnabled()) return;

        if (!directory.equals("textures/item")) return;

        // This handler has no default-cape fallback, so an unknown selection keeps the vanilla
        // icons.
        CapeManager.CapeEntry cape = CapeManager.getCape(ConfigManager.getSelectedCape());
        if (cape == null) return;

        // The replacements go into a copy, and only that copy becomes the new return value.
        Map<Identifier, Resource> patched = new HashMap<>(cir.getReturnValue());

        elytraandcapes$tryReplace(
                patched,
                ELYTRA_AND_CAPES$VANILLA_ELYTRA,
                Identifier.fromNamespaceAndPath(MOD_ID, cape.getElytraTexturePath())
        );

        elytraandcapes$tryReplace(
                patched,
                ELYTRA_AND_CAPES$VANILLA_ELYTRA_BROKEN,
                Identifier.fromNamespaceAndPath(MOD_ID, cape.getBrokenElytraTexturePath())
        );

        cir.setReturnValue(patched);
    }

    @Unique
    private void elytraandcapes$tryReplace(
            Map<Identifier, Resource> patched,
            Identifier vanillaId,
            Identifier customId
    ) {
        // The lookup goes through this manager, so the custom texture must come from one of its
        // loaded packs. An empty result skips the put.
        Optional<Resource> customResource = ((MultiPackResourceManager) (Object) this).getResource(customId);
        customResource.ifPresent(resource -> patched.put(vanillaId, resource));
    }
}
