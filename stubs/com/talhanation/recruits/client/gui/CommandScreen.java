// Stand-in for the Recruits mod's command screen: its formation settings.
package com.talhanation.recruits.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class CommandScreen extends Screen {
    public static Formation formation = Formation.NONE;
    public static boolean tightFormation;
    public static boolean holdFormation;

    public enum Formation {
        NONE(0), LINE(1), SQUARE(2), TRIANGLE(3), HCIRCLE(4), HSQUARE(5), VFORM(6), CIRCLE(7), MOVEMENT(8);

        private final byte index;

        Formation(int index) {
            this.index = (byte) index;
        }

        public static Formation fromIndex(byte index) {
            for (Formation formation : values()) {
                if (formation.index == index) {
                    return formation;
                }
            }
            throw new IllegalArgumentException("Invalid formation index: " + index);
        }
    }
}
