// Stand-in for Minecraft's net.minecraft.world.entity.npc.AbstractVillager (1.21.1): a mob that trades.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Has no trades or inventory, unlike Minecraft's, which implements Merchant.
 */
public abstract class AbstractVillager extends Mob {
    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }
}
