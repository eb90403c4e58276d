// Stand-in for Minecraft's net.minecraft.world.entity.animal.Wolf (1.21.1): a tameable animal with an owner.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;

/**
 * Extends Mob directly here, not TamableAnimal as in Minecraft.
 */
public class Wolf extends Mob implements OwnableEntity {
    private UUID owner;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID getOwnerUUID() {
        return owner;
    }

    public void setOwnerUUID(UUID owner) {
        this.owner = owner;
    }
}
