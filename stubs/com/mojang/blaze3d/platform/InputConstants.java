// Stand-in for Minecraft 1.20.1's InputConstants: the keys held down, set by the host.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final Set<Integer> HELD_KEYS = new HashSet<>();

    private InputConstants() {
    }

    public static boolean m_84830_(long window, int key) {
        return HELD_KEYS.contains(key);
    }
}
