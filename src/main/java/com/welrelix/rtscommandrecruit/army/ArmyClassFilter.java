package com.welrelix.rtscommandrecruit.army;

import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.IRangedRecruit;

import java.util.Locale;

/**
 * In the order of the keys 1 to 4 that pick it; packets carry the ordinal.
 */
public enum ArmyClassFilter {
    ALL,
    INFANTRY,
    RANGED,
    CAVALRY;

    public static ArmyClassFilter fromOrdinal(int ordinal) {
        // The value comes off the network, so one off the end falls back to ALL.
        ArmyClassFilter[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : ALL;
    }

    /**
     * A mounted recruit counts as cavalry whatever its weapon.
     */
    public static ArmyClassFilter classOf(AbstractRecruitEntity recruit) {
        if (recruit.m_20159_()) {
            return CAVALRY;
        }
        return recruit instanceof IRangedRecruit ? RANGED : INFANTRY;
    }

    public boolean matches(AbstractRecruitEntity recruit) {
        return this == ALL || this == classOf(recruit);
    }

    public String langKeySuffix() {
        return name().toLowerCase(Locale.ROOT);
    }
}
