package com.alvevo.pride.client;

import com.alvevo.pride.Order;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Drives the local player's movement and aim while it is piloted, walking toward
 * the goal of the current order.
 */
final class Autopilot {

    private Autopilot() {
    }

    /**
     * Steer the movement INPUT before the player acts on it -- the same spot a real
     * keypress would land, so Minecraft's own walking, jumping and collision apply.
     */
    static void input(LocalPlayer player, Input input) {
        // Checked before piloted() so a QTE freezes input even when the player is not piloted.
        if (ClientPride.qte) {
            // A QTE owns the body outright. WASD does nothing while it runs.
            freeze(input);
            return;
        }
        if (!ClientPride.piloted()) {
            return;
        }
        // Freeze first, so a piloted player with no goal, or one already in reach, stands still
        // rather than taking keyboard input.
        freeze(input);

        Vec3 goal = goal();
        if (goal == null) {
            return;
        }
        double reach = switch (ClientPride.order) {
            case FOLLOW -> 3.0;
            case GUARD -> 4.0;
            case ATTACK -> 1.8;
            default -> 1.0; // STAY / GO
        };
        // Horizontal distance only: the goal is measured at the player's own Y, so standing below
        // or above the goal still counts as arrived.
        double distance = Math.sqrt(player.distanceToSqr(goal.x, player.getY(), goal.z));
        if (distance <= reach) {
            return;
        }

        // Hold W. Our yaw already points at the goal (we set it in tick()), so forward
        // IS toward the goal. Sprint when the goal is far away.
        input.up = true;
        input.forwardImpulse = 1.0F;

        // Jump the moment we hit a wall rather than stand against it.
        input.jumping = player.horizontalCollision && player.onGround();
        player.setSprinting(distance > 6);
    }

    private static void freeze(Input input) {
        input.forwardImpulse = 0.0F;
        input.leftImpulse = 0.0F;
        input.right = false;
        input.left = false;
        input.down = false;
        input.up = false;
        input.jumping = false;
        input.shiftKeyDown = false;
    }

    /** The entity we are following or attacking, or null if it is not loaded or not alive. */
    private static Entity followed() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || ClientPride.follow < 0) {
            return null;
        }
        Entity e = mc.level.getEntity(ClientPride.follow);
        return e == null || !e.isAlive() ? null : e;
    }

    /** Where this pilot is trying to go, or null if it is not trying anywhere. */
    private static Vec3 goal() {
        if (ClientPride.order == Order.STAY || ClientPride.order == Order.GO) {
            return ClientPride.orderPos;
        }
        Entity e = followed();
        return e == null ? null : e.position();
    }

    static void tick() {
        if (!ClientPride.piloted()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }
        Vec3 goal = goal();
        if (goal == null) {
            return;
        }

        // Face the goal so forward walks toward it, turning part of the way each tick.
        Entity e = followed();
        // A position goal is raised by the player's eye height so the pitch stays level toward a
        // spot on the ground.
        face(player, e != null ? e.getEyePosition() : goal.add(0.0, player.getEyeHeight(), 0.0), 0.35F);

        // Under an attack order, swing at the target once it is in reach and fully charged.
        if (ClientPride.order == Order.ATTACK && e != null
                && player.distanceTo(e) < 3.0
                && player.getAttackStrengthScale(0.0F) >= 0.9F
                && mc.gameMode != null) {
            mc.gameMode.attack(player, e);
            player.swing(InteractionHand.MAIN_HAND);
        }
    }

    private static void face(LocalPlayer player, Vec3 at, float amount) {
        Vec3 offset = at.subtract(player.getEyePosition());
        // Minecraft yaw 0 faces +Z, hence the -90: a goal straight along +Z gives atan2(1, 0) = 90
        // degrees, minus 90 = 0.
        float yaw = (float) (Mth.atan2(offset.z, offset.x) * Mth.RAD_TO_DEG) - 90.0F;
        // Pitch is negative looking up: a target 1 block up and 1 block away gives -45.
        float pitch = (float) (-Mth.atan2(offset.y, Math.sqrt(offset.x * offset.x + offset.z * offset.z)) * Mth.RAD_TO_DEG);

        // wrapDegrees makes the turn take the short way: from 170 toward -170 the error is 20, not
        // -340, and with amount 0.35 the yaw moves 7 degrees this tick.
        player.setYRot(player.getYRot() + Mth.wrapDegrees(yaw - player.getYRot()) * amount);
        player.setXRot(Mth.clamp(player.getXRot() + (pitch - player.getXRot()) * amount, -90.0F, 90.0F));
    }
}
