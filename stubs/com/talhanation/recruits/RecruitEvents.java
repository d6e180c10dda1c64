// Stand-in for the Recruits mod's server events, holding its groups manager.
package com.talhanation.recruits;

import com.talhanation.recruits.world.RecruitsGroupsManager;

public final class RecruitEvents {
    public static RecruitsGroupsManager recruitsGroupsManager = new RecruitsGroupsManager();

    private RecruitEvents() {
    }
}
