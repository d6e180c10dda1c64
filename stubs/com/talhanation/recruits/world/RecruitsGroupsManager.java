// Stand-in for the Recruits mod's server-side groups manager.
package com.talhanation.recruits.world;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RecruitsGroupsManager {
    public final Map<UUID, RecruitsGroup> groups = new LinkedHashMap<>();

    public RecruitsGroup getGroup(UUID uuid) {
        return groups.get(uuid);
    }

    public List<RecruitsGroup> getAllGroups() {
        return new ArrayList<>(groups.values());
    }
}
