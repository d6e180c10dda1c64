// Stand-in for the Recruits mod's faction.
package com.talhanation.recruits.world;

import java.util.List;

public record RecruitsFaction(String stringID, List<RecruitsPlayerInfo> members) {
    public List<RecruitsPlayerInfo> getMembers() {
        return members;
    }

    public boolean equalsFaction(RecruitsFaction other) {
        return other != null && stringID.equals(other.stringID);
    }

    public String getStringID() {
        return stringID;
    }
}
