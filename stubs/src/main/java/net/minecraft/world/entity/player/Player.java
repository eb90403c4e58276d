// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (1.21.1): a player body: profile, game mode, walking input, attacks, messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private GameType gameMode = GameType.SURVIVAL;
    private int attackStrengthTicker = 100;
    private boolean sprinting;
    /** Walking input: strafe (left positive) and forward impulses, and the jump key. */
    public float xxa, zza;
    public boolean jumping;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    @Override
    public Component getName() {
        return Component.literal(profile.getName());
    }

    @Override
    public float getEyeHeight() {
        // Fixed here; Minecraft's eye height follows pose, lower when crouching or swimming.
        return 1.62f;
    }

    public void setGameMode(GameType mode) {
        gameMode = mode;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public boolean isModelPartShown(PlayerModelPart part) {
        // Always true; Minecraft reads the parts the client chose to show.
        return true;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** Shows a message in chat, or above the hotbar. */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    /** How charged the next blow is, 0 to 1; a full charge takes five ticks. */
    public float getAttackStrengthScale(float partial) {
        // A fixed five ticks; Minecraft divides by a delay from the attack speed attribute, five
        // ticks only at speed 4.
        return Math.min(1f, (attackStrengthTicker + partial) / 5f);
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    /** A melee blow with the hand, scaled by its charge. */
    public void attack(Entity target) {
        float charge = getAttackStrengthScale(0.5f);
        resetAttackStrengthTicker();
        if (target instanceof LivingEntity living) {
            // Only charge scaling applies; Minecraft's attack adds crits, sweeps, knockback and
            // enchantments.
            living.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2f + charge * charge * 0.8f));
        }
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        attackStrengthTicker++;
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** Turns the walking input into a walk along the player's facing. */
    @Override
    protected void aiStep() {
        if (isSpectator()) {
            walk = null;
            return;
        }
        double yaw = Math.toRadians(getYRot());
        double speed = getAttributeValue(Attributes.MOVEMENT_SPEED) * 2.15 * (sprinting ? 1.3 : 1);
        Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw)), left = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        Vec3 input = forward.scale(zza).add(left.scale(xxa));
        walk = input.lengthSqr() < 1.0E-4 ? null : input.normalize().scale(speed);
        if (jumping && onGround()) setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z);
    }

    @Override
    public void mirror(Entity from) {
        super.mirror(from);
        if (from instanceof Player p) gameMode = p.gameMode;
    }
}
