// Stand-in for the Recruits mod's diplomacy statuses.
package com.talhanation.recruits.world;

public class RecruitsDiplomacyManager {
    public enum DiplomacyStatus {
        NEUTRAL,
        ALLY,
        ENEMY
    }
}
