// Stand-in for the core mod's com.alvevo.authcore.voxel.common.VoxelBodyPart: the parts of a player body.
package com.alvevo.authcore.voxel.common;

public enum VoxelBodyPart {
    HEAD, BODY, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG
}
