// Stand-in for Minecraft's resource: the pack and the file it came from.
package net.minecraft.server.packs.resources;

import java.nio.file.Path;

import net.minecraft.resources.Identifier;

public record Resource(String sourcePackId, Identifier location, Path file) {
    @Override
    public String toString() {
        return location + " of pack " + sourcePackId;
    }
}
