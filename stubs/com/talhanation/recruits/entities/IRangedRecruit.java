// Stand-in for the Recruits mod's mark of bow and crossbow units.
package com.talhanation.recruits.entities;

public interface IRangedRecruit {
}
