// Stand-in for Minecraft's cursor types: a name the stand-in renderer records.
package com.mojang.blaze3d.platform.cursor;

public class CursorTypes {
    public static final String POINTING_HAND = "pointing_hand";
}
