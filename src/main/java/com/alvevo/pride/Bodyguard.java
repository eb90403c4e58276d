package com.alvevo.pride;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/** The guard: how a puppet protects its caster. */
final class Bodyguard {
	private Bodyguard() {}

	/** Each guard's locked target, by id. */
	private static final Map<UUID, UUID> LOCK = new HashMap<>();

	/**
	 * WATCH and SHIELD are measured from the caster. CHASE is measured from the guard.
	 */
	static final double WATCH = 24;   // how far around the caster threats are looked for
	static final double CHASE = 48;   // how far a locked target may get before the lock drops
	static final double SHIELD = 10;  // how far from the caster a guard may take a shot

	/** Whether this puppet acts as a bodyguard. */
	static boolean on(Puppets.Puppet p) {
		// Only a bound, non-resisting puppet holding the rein (Jade, Amber and Azure) and ordered
		// to GUARD or FOLLOW acts as a guard.
		return p != null && p.bound && !p.resisting && p.rein()
				&& (p.order == Order.GUARD || p.order == Order.FOLLOW);
	}

	/** Keeps a guard on its locked target, or locks it onto whatever threatens the caster. */
	static void tick(Mob mob, Puppets.Puppet p, ServerPlayer caster, long now) {
		// The guard logic runs every 5 ticks, and only in the caster's level.
		if (!on(p) || caster == null || caster.level() != mob.level() || now % 5 != 0) return;

		LivingEntity locked = lock(mob);
		if (locked == null) {
			locked = threat(caster);
			if (locked != null) LOCK.put(mob.getUUID(), locked.getUUID());
		}
		// The target is set again each pass, so the mob's own targeting cannot keep it off the
		// locked target.
		if (locked != null && mob.getTarget() != locked) mob.setTarget(locked);
	}

	/** The guard's locked target while it lives and stays in range; otherwise the lock is dropped. */
	static LivingEntity lock(Mob mob) {
		UUID id = LOCK.get(mob.getUUID());
		if (id == null || !(mob.level() instanceof ServerLevel level)) return null;
		// The lock drops once the target is gone, dead, or 48 or more blocks from the guard.
		if (!(level.getEntity(id) instanceof LivingEntity t) || !t.isAlive() || t.distanceTo(mob) >= CHASE) {
			LOCK.remove(mob.getUUID());
			return null;
		}
		return t;
	}

	/** What last hurt the caster within 200 ticks, or else the nearest mob targeting them. */
	private static LivingEntity threat(ServerPlayer caster) {
		LivingEntity by = caster.getLastHurtByMob();
		// The last attacker counts only within 200 ticks of the hit.
		if (fair(by, caster) && caster.tickCount - caster.getLastHurtByMobTimestamp() < 200) return by;
		LivingEntity best = null;
		for (Mob m : caster.level().getEntitiesOfClass(Mob.class, caster.getBoundingBox().inflate(WATCH),
				m -> m.getTarget() == caster && fair(m, caster)))
			if (best == null || m.distanceToSqr(caster) < best.distanceToSqr(caster)) best = m;
		return best;
	}

	/** Living, not the caster, and not one of the caster's own puppets. */
	private static boolean fair(LivingEntity e, ServerPlayer caster) {
		return e != null && e.isAlive() && e != caster && !Puppets.isOf(e, caster.getUUID());
	}

	/** Base damage scaled with the guard's max health, times 1.5. */
	static float passiveDamage(Mob mob) {
		// A guard with 20 max health deals (4 + 4) * 1.5 = 12.
		return (4f + mob.getMaxHealth() * 0.2f) * 1.5f;
	}

	/** A projectile aimed at the caster is taken instead by the nearest guard in range. */
	static boolean takeShot(ServerPlayer caster, DamageSource source, float amount) {
		// Only a hit whose direct source is a projectile can be intercepted.
		if (!(source.getDirectEntity() instanceof Projectile shot)) return false;
		Mob guard = null;
		for (LivingEntity e : Puppets.of(caster))
			if (e instanceof Mob m && m.isAlive() && m.level() == caster.level()
					&& m.distanceTo(caster) <= SHIELD && on(Puppets.get(m))
					&& (guard == null || m.distanceToSqr(caster) < guard.distanceToSqr(caster)))
				guard = m;
		if (guard == null) return false;

		// between the caster and the shot, a stride from the caster
		Vec3 from = shot.position().subtract(caster.position()).multiply(1, 0, 1);
		// The offset is taken on the horizontal plane. A shot almost straight above falls back to
		// the caster's facing.
		Vec3 dir = from.lengthSqr() < 1.0e-4 ? caster.getLookAngle().multiply(1, 0, 1) : from;
		Vec3 at = caster.position().add(dir.normalize().scale(1.3));
		// The guard moves only if it fits at that spot, but it takes the hit either way.
		if (guard.level().noCollision(guard, guard.getBoundingBox().move(at.subtract(guard.position()))))
			guard.teleportTo(at.x, at.y, at.z);

		// Clearing the guard's hurt cooldown makes the full shot land on it.
		guard.invulnerableTime = 0;
		guard.hurt(source, amount);
		// The projectile is removed, so it cannot also reach the caster.
		shot.discard();
		guard.level().playSound(null, guard.getX(), guard.getY(), guard.getZ(),
				SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1, 0.8f);
		PrideFx.ringHit(guard, Finger.ring(0, Finger.JADE));

		// the guard locks onto the shooter
		if (shot.getOwner() instanceof LivingEntity shooter && fair(shooter, caster)) {
			LOCK.put(guard.getUUID(), shooter.getUUID());
			guard.setTarget(shooter);
		}
		// Returning true means the guard took the hit in the caster's place.
		return true;
	}

	static void forget(LivingEntity e) {LOCK.remove(e.getUUID());}

	static void clearAll() {LOCK.clear();}
}
