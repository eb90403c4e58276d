package com.alvevo.pride;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;

/**
 * Any mob hale enough does not simply submit. Now and then it throws off the
 * puppet goals for a while; the fit ends on a timer and the ring falls back on.
 */
final class Resistance {
    private Resistance() {}

    static boolean strong(Mob mob) {
        return mob.getMaxHealth() >= PrideTuning.RESIST_HEALTH.get();
    }

    /** Starts and ends fits for one puppet. */
    static void tick(Mob mob, Puppets.Puppet p, ServerPlayer caster, long now) {
        // Losing max health below the threshold ends a running fit at once.
        if (!strong(mob)) {
            if (p.resisting) end(mob, p, caster); // no longer strong enough: the fit ends
            return;
        }
        if (p.resisting) {
            if (now >= p.resistUntil) end(mob, p, caster);
            return;
        }
        // The next fit comes on average RESIST_EVERY from now; until then, nothing.
        int every = PrideTuning.RESIST_EVERY.get();
        // A nextResist of 0 means no fit is scheduled. The first is set 200 to 599 ticks out with
        // the default 400.
        if (p.nextResist == 0) {
            p.nextResist = now + every / 2 + mob.getRandom().nextInt(every);
        }
        if (now < p.nextResist) return;
        // No fit during a Decalogue or a Swell.
        if (p.decalogueStart >= 0 || Swell.active(mob)) return;
        p.resisting = true;
        p.resistUntil = now + PrideTuning.RESIST_TICKS.get();
        // The goals come off so no order keeps running; Obey and Pick also check resisting.
        if (p.goals != null) PuppetGoals.uninstall(mob, p);
        PrideFx.takeover(mob, p.mask);
        mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), PrideSounds.SEIZE.get(),
                SoundSource.HOSTILE, 1.3F, 1.5F);
        Puppets.syncVisuals(mob);
        if (caster != null) caster.displayClientMessage(Component.translatable(
                "reauthpride.resist.start", mob.getDisplayName()).withStyle(ChatFormatting.RED), true);
    }

    private static void end(Mob mob, Puppets.Puppet p, ServerPlayer caster) {
        p.resisting = false;
        int every = PrideTuning.RESIST_EVERY.get();
        p.nextResist = mob.level().getGameTime() + every / 2 + mob.getRandom().nextInt(every);
        // Clearing a target aimed at the caster keeps the re-bound mob from still hunting them.
        if (caster != null && mob.getTarget() == caster) mob.setTarget(null);
        PuppetGoals.install(mob, p);
        // This is the index of the lowest set bit of the mask. Masks of 0 or below give index 0
        // rather than 32.
        PrideFx.bind(mob, Integer.numberOfTrailingZeros(Math.max(1, p.mask)), false,
                caster == null ? mob : caster);
        mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), PrideSounds.RING.get(),
                SoundSource.PLAYERS, 1, 0.8F);
        Puppets.syncVisuals(mob);
        if (caster != null) caster.displayClientMessage(Component.translatable(
                "reauthpride.resist.end", mob.getDisplayName()).withStyle(ChatFormatting.LIGHT_PURPLE), true);
    }
}
