// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (1.21.1): health, attributes, effects, damage and death, walking.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private static final ResourceLocation EFFECT = ResourceLocation.withDefaultNamespace("effect");

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private float lastHurt;
    private int airSupply = 300;
    private boolean dead;
    private float yHeadRot, yBodyRot;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    private DamageSource lastDamageSource;
    /** Where walking takes the body this tick, blocks per tick on the ground; null stands still. */
    protected Vec3 walk;
    public int swingTime;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Only these five attributes exist here, so getAttribute gives null for any other, such as
        // armor toughness, that Minecraft's default attributes would supply.
        attributes.put(Attributes.MAX_HEALTH, new AttributeInstance(Attributes.MAX_HEALTH, type.maxHealth()));
        attributes.put(Attributes.ARMOR, new AttributeInstance(Attributes.ARMOR, 0));
        attributes.put(Attributes.KNOCKBACK_RESISTANCE, new AttributeInstance(Attributes.KNOCKBACK_RESISTANCE, 0));
        attributes.put(Attributes.MOVEMENT_SPEED, new AttributeInstance(Attributes.MOVEMENT_SPEED, type.speed()));
        if (type.attackDamage() >= 0) attributes.put(Attributes.ATTACK_DAMAGE, new AttributeInstance(Attributes.ATTACK_DAMAGE, type.attackDamage()));
        health = (float) type.maxHealth();
    }

    // ---- attributes and health

    /** The attribute's instance, or null when this kind of entity has no such attribute. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance a = getAttribute(attribute);
        return a == null ? 0 : a.getValue();
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        AttributeInstance a = getAttribute(attribute);
        return a == null ? 0 : a.getBaseValue();
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    public void heal(float amount) {
        // No NeoForge LivingHealEvent is posted before healing here, unlike Minecraft with
        // NeoForge.
        if (getHealth() > 0) setHealth(getHealth() + amount);
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float amount) {
        absorption = Float.isNaN(amount) ? amount : Math.max(0, amount);
    }

    public int getArmorValue() {
        return (int) getAttributeValue(Attributes.ARMOR);
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int air) {
        airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0;
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0;
    }

    // ---- effects

    public boolean addEffect(MobEffectInstance effect) {
        // Nothing is refused and no NeoForge MobEffectEvent is posted here, unlike Minecraft,
        // which checks canBeAffected and posts the Applicable and Added events.
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old == null) {
            effects.put(effect.getEffect(), new MobEffectInstance(effect.getEffect(), effect.getDuration(), effect.getAmplifier(),
                    effect.isAmbient(), effect.isVisible(), effect.showIcon()));
            effectStarted(effect.getEffect(), effect.getAmplifier());
            return true;
        }
        int before = old.getAmplifier();
        boolean changed = old.update(effect);
        if (changed && old.getAmplifier() != before) {
            effectEnded(old.getEffect());
            effectStarted(old.getEffect(), old.getAmplifier());
        }
        return changed;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (effects.remove(effect) == null) return false;
        effectEnded(effect);
        return true;
    }

    /** Speed, slowness, strength and weakness act through attribute modifiers; absorption fills the extra hearts. */
    private void effectStarted(Holder<MobEffect> effect, int amp) {
        // Only these five effects change the body here, besides regeneration and resistance
        // elsewhere; jump boost and mining fatigue do nothing, unlike in Minecraft.
        int level = amp + 1;
        if (effect == MobEffects.MOVEMENT_SPEED) modifier(Attributes.MOVEMENT_SPEED, 0.2 * level, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, effect);
        else if (effect == MobEffects.MOVEMENT_SLOWDOWN) modifier(Attributes.MOVEMENT_SPEED, -0.15 * level, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, effect);
        else if (effect == MobEffects.DAMAGE_BOOST) modifier(Attributes.ATTACK_DAMAGE, 3 * level, AttributeModifier.Operation.ADD_VALUE, effect);
        else if (effect == MobEffects.WEAKNESS) modifier(Attributes.ATTACK_DAMAGE, -4 * level, AttributeModifier.Operation.ADD_VALUE, effect);
        else if (effect == MobEffects.ABSORPTION) setAbsorptionAmount(Math.max(getAbsorptionAmount(), 4 * level));
    }

    private void effectEnded(Holder<MobEffect> effect) {
        for (AttributeInstance a : attributes.values()) a.removeModifier(effectId(effect));
        if (effect == MobEffects.ABSORPTION) setAbsorptionAmount(0);
    }

    private void modifier(Holder<Attribute> attribute, double amount, AttributeModifier.Operation op, Holder<MobEffect> effect) {
        AttributeInstance a = getAttribute(attribute);
        if (a != null) a.addTransientModifier(new AttributeModifier(effectId(effect), amount, op));
    }

    private static ResourceLocation effectId(Holder<MobEffect> effect) {
        return ResourceLocation.fromNamespaceAndPath(EFFECT.getNamespace(), "effect." + effect.value());
    }

    private void tickEffects() {
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance e = it.next();
            if (e.getEffect() == MobEffects.REGENERATION && tickCount % Math.max(1, 50 >> e.getAmplifier()) == 0) heal(1);
            if (!e.tick()) {
                it.remove();
                effectEnded(e.getEffect());
            }
        }
    }

    // ---- damage and death

    /** Deals damage after NeoForge's incoming-damage event, hurt cooldown, armor, resistance and absorption; true if it landed. */
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isRemoved() || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float more = amount - lastHurt;
            lastHurt = amount;
            amount = more;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
        }
        float armor = getArmorValue();
        // Armor toughness and protection enchantments are left out of this reduction, which
        // otherwise matches Minecraft's formula at zero toughness.
        amount *= 1 - Math.min(20, Math.max(armor / 5, armor - amount / 2)) / 25;
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null) amount *= Math.max(0, 1 - (resistance.getAmplifier() + 1) * 0.2f);
        float absorbed = Math.min(getAbsorptionAmount(), amount);
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        amount -= absorbed;
        lastDamageSource = source;
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            attacker.setLastHurtMob(this);
        }
        // No LivingDamageEvent.Pre or Post is posted and shield blocking is skipped, unlike
        // Minecraft with NeoForge.
        hurtMarked = true;
        setHealth(getHealth() - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Posts NeoForge's death event; a cancelled death leaves the body standing on whatever health it has. */
    public void die(DamageSource source) {
        if (dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        // Death drops no loot or experience and credits no killer here, unlike Minecraft.
        dead = true;
    }

    public void kill() {
        // Goes through the generic source, so armor and resistance still apply and resistance V
        // cuts it to nothing, unlike Minecraft, whose kill source bypasses invulnerability and
        // resistance.
        hurt(damageSources().generic(), Float.MAX_VALUE);
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity by) {
        lastHurtByMob = by;
        lastHurtByMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public void setLastHurtMob(Entity hurt) {
        lastHurtMob = hurt instanceof LivingEntity l ? l : null;
        lastHurtMobTimestamp = tickCount;
    }

    /** Pushed away from (x, z) by the strength, less the knockback resistance. */
    public void knockback(double strength, double x, double z) {
        // No NeoForge LivingKnockBackEvent is posted here, unlike Minecraft with NeoForge.
        strength *= 1 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        Vec3 d = getDeltaMovement();
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(d.x / 2 - push.x, onGround() ? Math.min(0.4, d.y / 2 + strength) : d.y, d.z / 2 - push.z);
    }

    // ---- hands and looks

    public void swing(InteractionHand hand) {
        swing(hand, false);
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        // Counts down from 6 and ignores updateSelf, while Minecraft starts at -1 and counts up
        // through the swing duration.
        swingTime = 6;
        swingingArm = hand;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return items.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        items.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    /** Nothing but the ground blocks the view in the flat world. */
    public boolean hasLineOfSight(Entity other) {
        // No level check or distance limit here, unlike Minecraft, which gives false across levels
        // or beyond 128 blocks.
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---- the tick

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (swingTime > 0) swingTime--;
        tickEffects();
        if (dead) {
            // Non-players vanish on the first server tick after death, unlike Minecraft, which
            // plays a 20-tick death animation first.
            if (!(this instanceof net.minecraft.world.entity.player.Player)) discard();
            return;
        }
        aiStep();
        travel();
    }

    /** What the body decides to do this tick; mobs run their goals and navigation here. */
    protected void aiStep() {
    }

    /** Drifts with its motion plus where {@link #walk} says; gravity, the ground and friction act on the motion. */
    protected void travel() {
        Vec3 v = getDeltaMovement();
        move(walk == null ? v : v.add(walk.x, 0, walk.z));
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(v.x * friction, onGround() ? 0 : (v.y - 0.08) * 0.98, v.z * friction);
    }

    @Override
    public void mirror(Entity from) {
        super.mirror(from);
        if (from instanceof LivingEntity l) {
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(l.getAttribute(Attributes.MAX_HEALTH).getValue());
            health = l.health;
            absorption = l.absorption;
            yHeadRot = l.yHeadRot;
            yBodyRot = l.yBodyRot;
            swingTime = l.swingTime;
            items.clear();
            items.putAll(l.items);
        }
    }
}
