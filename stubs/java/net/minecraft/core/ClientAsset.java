// Stand-in for Minecraft's client assets: a texture asset whose file is textures/<path>.png in its
// namespace.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    interface Texture {
        Identifier texturePath();
    }

    record ResourceTexture(Identifier id) implements Texture {
        @Override
        public Identifier texturePath() {
            return Identifier.fromNamespaceAndPath(id.namespace(), "textures/" + id.path() + ".png");
        }
    }
}
