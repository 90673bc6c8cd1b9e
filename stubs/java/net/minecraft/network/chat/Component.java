// Stand-in for Minecraft's text component: literal or translated text, resolved through the
// lang/en_us.json files of the loaded resources.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Component {
    /** Filled by Minecraft at each resource reload. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /** An unknown key prints as the key. */
    public String getString() {
        if (args == null) return text;
        Object[] strings = Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray();
        return String.format(LANGUAGE.getOrDefault(text, text), strings);
    }
}
