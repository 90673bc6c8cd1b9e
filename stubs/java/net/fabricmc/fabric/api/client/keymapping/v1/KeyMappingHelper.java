// Stand-in for Fabric API's key mapping registry: a registered mapping takes key presses.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        KeyMapping.ALL.add(mapping);
        return mapping;
    }
}
