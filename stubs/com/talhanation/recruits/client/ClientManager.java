// Stand-in for the Recruits mod's client state: factions, relations and the chosen formation.
package com.talhanation.recruits.client;

import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;
import com.talhanation.recruits.world.RecruitsFaction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ClientManager {
    public static List<RecruitsFaction> factions = new ArrayList<>();
    public static RecruitsFaction ownFaction;
    public static int formationSelection;
    // Keyed by the two faction ids in order; a pair with no entry is neutral.
    public static final Map<List<String>, DiplomacyStatus> RELATIONS = new HashMap<>();

    private ClientManager() {
    }

    public static DiplomacyStatus getRelation(String factionId, String otherFactionId) {
        return RELATIONS.getOrDefault(List.of(factionId, otherFactionId), DiplomacyStatus.NEUTRAL);
    }
}
