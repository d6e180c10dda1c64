// Stand-in for Minecraft 1.20.1's Component: text, translated through the loaded lang entries.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public class Component {
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component m_237115_(String key) {
        return new Component(LANGUAGE.getOrDefault(key, key));
    }

    public static Component m_237110_(String key, Object... args) {
        // Formats with String.format, whereas Minecraft's translatable text only fills %s and
        // %1$s-style slots.
        return new Component(String.format(LANGUAGE.getOrDefault(key, key), args));
    }

    public static Component m_237113_(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}
