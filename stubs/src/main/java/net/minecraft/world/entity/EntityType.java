// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (1.21.1): a kind of entity, its size, base stats and factory.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /** Players are made by the server and the client, never by the type. */
    public static final EntityType<Player> PLAYER = make("player", "Player", 0.6f, 1.8f, 20, 1, 0.1, null, null);
    public static final EntityType<Monster> ZOMBIE = make("zombie", "Zombie", 0.6f, 1.95f, 20, 3, 0.23, "zombie/zombie.png", Monster::new);
    public static final EntityType<Mob> SHEEP = make("sheep", "Sheep", 0.9f, 1.3f, 8, -1, 0.23, "sheep/sheep.png", Mob::new);
    public static final EntityType<Mob> PIG = make("pig", "Pig", 0.9f, 0.9f, 10, -1, 0.25, "pig/pig.png", Mob::new);
    public static final EntityType<Mob> BAT = make("bat", "Bat", 0.5f, 0.9f, 6, -1, 0.1, "bat.png", Mob::new);
    public static final EntityType<Villager> VILLAGER = make("villager", "Villager", 0.6f, 1.95f, 20, -1, 0.5, "villager/villager.png", Villager::new);
    public static final EntityType<Wolf> WOLF = make("wolf", "Wolf", 0.6f, 0.85f, 8, 4, 0.3, "wolf/wolf.png", Wolf::new);
    public static final EntityType<IronGolem> IRON_GOLEM = make("iron_golem", "Iron Golem", 1.4f, 2.7f, 100, 15, 0.25, "iron_golem/iron_golem.png", IronGolem::new);
    public static final EntityType<Warden> WARDEN = make("warden", "Warden", 0.9f, 2.9f, 500, 30, 0.3, "warden/warden.png", Warden::new);
    public static final EntityType<ElderGuardian> ELDER_GUARDIAN = make("elder_guardian", "Elder Guardian", 2.0f, 2.0f, 80, 8, 0.3, "guardian_elder.png", ElderGuardian::new);
    public static final EntityType<WitherBoss> WITHER = make("wither", "Wither", 0.9f, 3.5f, 300, 2, 0.6, "wither/wither.png", WitherBoss::new);
    public static final EntityType<EnderDragon> ENDER_DRAGON = make("ender_dragon", "Ender Dragon", 16f, 8f, 200, 2, 0.3, "enderdragon/dragon.png", EnderDragon::new);
    public static final EntityType<Arrow> ARROW = make("arrow", "Arrow", 0.5f, 0.5f, 0, -1, 0, null, Arrow::new);

    private final String name;
    private final float width, height;
    /**
     * Base health, damage, speed and texture live on the type here; Minecraft gets them from
     * default attribute suppliers and entity renderers.
     */
    private final double maxHealth, attackDamage, speed;
    private final String texture;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(String name, float width, float height, double maxHealth, double attackDamage, double speed,
                       String texture, BiFunction<EntityType<T>, Level, T> factory) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.speed = speed;
        this.texture = texture;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> make(String id, String name, float w, float h, double health, double damage,
                                                         double speed, String texture, BiFunction<EntityType<T>, Level, T> factory) {
        EntityType<T> type = new EntityType<>(name, w, h, health, damage, speed, texture, factory);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), type);
        return type;
    }

    /** Loads the types into the registry. */
    public static void bootstrap() {
    }

    public T create(Level level) {
        // A type without a factory throws here, while Minecraft's player type makes nothing and
        // create returns null.
        if (factory == null) throw new IllegalStateException(name + " is not made by its type");
        return factory.apply(this, level);
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public double maxHealth() {
        return maxHealth;
    }

    /** The base attack damage, or below zero when the kind has no attack damage at all. */
    public double attackDamage() {
        return attackDamage;
    }

    public double speed() {
        return speed;
    }

    /** The entity texture, minecraft:textures/entity/<path>, or null for none. */
    public ResourceLocation texture() {
        return texture == null ? null : ResourceLocation.withDefaultNamespace("textures/entity/" + texture);
    }

    public Component getDescription() {
        // A literal English name here, where Minecraft gives a translatable component keyed by the
        // description id.
        return Component.literal(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
