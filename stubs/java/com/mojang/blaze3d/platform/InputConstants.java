// Stand-in for Minecraft's InputConstants: the key codes and key type that the mod and the stand-in game name.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_O = 79;
    public static final int KEY_ESCAPE = 256;

    public enum Type { KEYSYM }
}
