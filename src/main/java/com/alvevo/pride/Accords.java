package com.alvevo.pride;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;

/** The accords: effects granted to a puppet by the pairs of fingers it wears, and by Jade, Amber and Azure together. */
public final class Accords {
	private Accords() {}

	/**
	 * Short aliases so the pair table below reads as a grid.
	 */
	private static final Finger S = Finger.SCARLET, AZ = Finger.AZURE, AM = Finger.AMBER, J = Finger.JADE, AMY = Finger.AMETHYST;

	/**
	 * Entry i pairs with NAMES[i]. The order here decides which accord named() reports when
	 * several are gained at once.
	 */
	private static final Finger[][] PAIRS = {
			{S, AZ}, {S, AM}, {S, J}, {S, AMY}, {AZ, AM}, {AZ, J}, {AZ, AMY}, {AM, J}, {AM, AMY}, {J, AMY}};

	private static final String[] NAMES = {
			"rot_beacon", "plague_fist", "rotting_wall", "embrace", "hound",
			"sentinel", "hostage_eye", "duelist", "martyr", "hostage"};

	/**
	 * A finger set is a bit mask with bit f.ordinal() set for each finger worn.
	 */
	private static boolean has(int fingers, Finger f) {return (fingers & (1 << f.ordinal())) != 0;}

	/** The translation key of the first accord gained going from one finger set to the other, or null if none was gained. */
	static String named(int before, int after) {
		boolean reinBefore = has(before, J) && has(before, AM) && has(before, AZ);
		boolean reinAfter = has(after, J) && has(after, AM) && has(after, AZ);
		// The rein is checked before any pair, so gaining it is reported even when a pair was
		// gained in the same step.
		if (reinAfter && !reinBefore) return "reauthpride.accord.dragons_rein";
		for (int i = 0; i < PAIRS.length; i++) {
			boolean b = has(before, PAIRS[i][0]) && has(before, PAIRS[i][1]);
			boolean a = has(after, PAIRS[i][0]) && has(after, PAIRS[i][1]);
			// Only the first gained pair in table order is reported. For example, going from
			// nothing to Scarlet, Azure and Amber gains three pairs, but only rot_beacon is
			// returned.
			if (a && !b) return "reauthpride.accord." + NAMES[i];
		}
		// Losing fingers never counts as a gain, so a set that only shrank gives null.
		return null;
	}

	/** The translation keys of every accord the finger set holds. */
	public static List<String> all(int fingers) {
		List<String> out = new ArrayList<>();
		if (has(fingers, J) && has(fingers, AM) && has(fingers, AZ))
			out.add("reauthpride.accord.dragons_rein");
		for (int i = 0; i < PAIRS.length; i++)
			if (has(fingers, PAIRS[i][0]) && has(fingers, PAIRS[i][1]))
				out.add("reauthpride.accord." + NAMES[i]);
		return out;
	}

	private static boolean mine(LivingEntity e, Puppets.Puppet p, ServerPlayer caster) {
		// The caster and any puppet bound to the same caster count as the puppet's own side.
		return e == caster || Puppets.isOf(e, p.caster);
	}

	/** The standing accords — the ones that work upon the world around the puppet. */
	static void tick(LivingEntity e, Puppets.Puppet p, ServerPlayer caster, long now) {
		// Nothing applies while the caster is in another level.
		if (caster.level() != e.level()) return;

		// Azure — everything living nearby is outlined to the caster
		if (p.has(AZ) && now % 10 == 0)
			for (LivingEntity o : e.level().getEntitiesOfClass(LivingEntity.class, e.getBoundingBox().inflate(12),
					o -> o != e && o != caster && o.isAlive()))
				Outlines.add(caster, o, 15);

		// Scarlet + Azure — the rot beacon: touching it builds rot, and everything rotting nearby is outlined
		if (p.accord(S, AZ) && now % 10 == 0) {
			for (LivingEntity o : e.level().getEntitiesOfClass(LivingEntity.class, e.getBoundingBox().inflate(0.3),
					o -> o != e && o.isAlive() && !mine(o, p, caster))) {
				Curses.Curse c = Curses.of(o);
				// Each 10-tick pulse adds 10, and reaching 40 turns into one rot. Four pulses of
				// contact, about 40 ticks, give 1 rot.
				c.contact += 10;
				c.contactAt = now;
				if (c.contact >= 40) {
					c.contact = 0;
					Curses.addRot(o, 1);
				}
			}
			for (LivingEntity o : e.level().getEntitiesOfClass(LivingEntity.class, e.getBoundingBox().inflate(24),
					o -> Curses.rot(o) > 0))
				Outlines.add(caster, o, 15);
		}

		// Azure + Amber — the hound: gone, then hunting again
		if (p.accord(AZ, AM) && p.order == Order.ATTACK) {
			LivingEntity t = Puppets.target(e, p);
			if (t != null) {
				if (now % 20 == 0)
					e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 30, 1, true, false, true));
				if (now % 10 == 0) Outlines.add(caster, t, 15);
				// Every 100 ticks, a puppet more than 20 blocks from its target jumps to 3 blocks
				// behind where the target is looking.
				if (e instanceof Mob && now % 100 == 0 && e.distanceTo(t) > 20f
						&& t.level() == e.level()) {
					Vec3 near = t.position().add(t.getLookAngle().scale(-3));
					// The jump is made only if the puppet's box fits at that spot.
					if (e.level().noCollision(e, e.getBoundingBox().move(near.subtract(e.position()))))
						e.teleportTo(near.x, near.y, near.z);
				}
			}
		}

		// Azure + Jade — the sentinel: the perimeter is drawn
		if (p.accord(AZ, J) && (p.order == Order.STAY || p.order == Order.GUARD) && now % 10 == 0)
			for (LivingEntity o : e.level().getEntitiesOfClass(LivingEntity.class, e.getBoundingBox().inflate(3),
					o -> o instanceof Enemy && o.isAlive() && !mine(o, p, caster))) {
				Vec3 d = o.position().subtract(e.position());
				// With the negated offset, the push goes away from the puppet.
				o.knockback(0.6, -d.x, -d.z);
				o.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1, true, false, true));
			}

		// Azure + Amethyst — the air leaves whatever is standing close
		if (p.accord(AZ, AMY) && now % 5 == 0)
			for (LivingEntity o : e.level().getEntitiesOfClass(LivingEntity.class, e.getBoundingBox().inflate(2),
					o -> o != e && o.isAlive() && !mine(o, p, caster)))
				Curses.choke(o, 20);

		// all three — the dragon's rein
		if (p.rein() && now % 40 == 0)
			e.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 0, true, false, true));
	}

	/** What this puppet's blows carry. */
	static void struck(LivingEntity puppet, Puppets.Puppet p, LivingEntity victim) {
		// An unbound puppet's blows carry nothing.
		if (!p.bound) return;

		// Scarlet + Amber — the plague fist
		if (p.accord(S, AM)) Curses.addRot(victim, 1);

		// a running decalogue on Scarlet adds its rot as well
		if (p.decalogueStart >= 0 && p.decalogueFinger == S)
			Curses.addRot(victim, 1);
	}

	/** A hit upon this puppet. */
	static void wasStruck(LivingEntity puppet, Puppets.Puppet p, LivingEntity attacker, float amount, boolean melee) {
		// No reaction to the caster's own hits, or to a hit with no attacker.
		if (!p.bound || attacker == null || attacker.getUUID().equals(p.caster)) return;

		// Scarlet + Jade — the rotting wall: a melee attacker takes rot
		if (melee && p.accord(S, J)) Curses.addRot(attacker, 1);

		// Jade + Amethyst — the hostage: the attacker is choked
		if (p.accord(J, AMY)) Curses.choke(attacker, 60);

		// Amber + Jade — the duelist: the blow is thrown back at half strength
		long now = puppet.level().getGameTime();
		if (melee && p.accord(AM, J) && now >= p.counterCd) {
			// The counter can fire at most once every 10 ticks.
			p.counterCd = now + 10;
			puppet.swing(InteractionHand.MAIN_HAND);
			// Clearing the attacker's hurt cooldown lets the counter land even right after the
			// attacker was hit.
			attacker.invulnerableTime = 0;
			// Half of the blow taken, so a 6-damage hit returns 3.
			attacker.hurt(puppet.damageSources().mobAttack(puppet), amount * 0.5f);
			// brief resistance after the counter
			puppet.addEffect(new MobEffectInstance(
					MobEffects.DAMAGE_RESISTANCE, 40, 0, true, false, true));
		}
	}

	/** The martyr's fall: the sacrifice effect, and a choke on everyone nearby who is not the caster's. */
	static void martyr(LivingEntity e, Puppets.Puppet p) {
		// The choke below covers a radius of 5 and spares the caster and every puppet of the same
		// caster.
		PrideFx.sacrifice(e, p.mask, false);

		// the dying binding chokes everyone nearby
		for (LivingEntity o : e.level().getEntitiesOfClass(LivingEntity.class, e.getBoundingBox().inflate(5),
				o -> o != e && o.isAlive() && !o.getUUID().equals(p.caster) && !Puppets.isOf(o, p.caster)))
			Curses.choke(o, 150);
	}
}
