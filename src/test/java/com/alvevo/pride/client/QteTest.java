package com.alvevo.pride.client;

import static org.junit.jupiter.api.Assertions.*;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.Compatibility;
import com.alvevo.authcore.api.UnstuckEvent;
import com.alvevo.pride.Curses;
import com.alvevo.pride.PrideAuthority;
import com.alvevo.pride.Puppets;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J12: the sacrifice's quick-time event on the victim's client, through the test command. */
class QteTest extends ClientTest {
    /** The prompt keys in the order the prompts name them: up, left, down, right, jump. */
    static final int[] KEYS = {GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_SPACE};

    /** Waits for the next prompt on the client. */
    void prompt() {
        assertTrue(until(() -> ClientPride.qte && ClientPride.qteKey >= 0, 40), "a prompt is shown");
    }

    /** Answers the five prompts as they come: the shown key for the first ones, a wrong key after. */
    void answer(int right) {
        for (int n = 0; n < 5; n++) {
            prompt();
            int k = ClientPride.qteKey;
            host.tap(KEYS[n < right ? k : (k + 1) % 5]);
            host.tick();
            assertEquals(Math.min(n + 1, right), ClientPride.qteHits);
        }
        host.tick(10);
    }

    boolean told(String text) {
        return me.messages.stream().anyMatch(m -> m.text().getString().equals(text));
    }

    @Test
    void theVictimAnswersThePromptsAndResistsAtNoCost() {
        host.op(me);
        assertEquals(1, host.command(me, "/pride qte").value());
        host.tick();
        assertTrue(ClientPride.qte);
        answer(5);
        assertFalse(ClientPride.qte);
        assertTrue(told("Resisted: 5 of 5."));
        assertEquals(me.getMaxHealth(), me.getHealth());
        assertTrue(me.isAlive());
    }

    @Test
    void theJumpPromptNamesItsKey() {
        host.op(me);
        // The prompts' keys are drawn at random: wait, starting again as each run ends, until one asks for the jump.
        assertTrue(until(() -> {
            if (!ClientPride.qte) host.command(me, "/pride qte");
            return ClientPride.qteKey == 4;
        }, 2000));
        host.frame();
        assertEquals(host.client.font.width("Space") + 14 + 2, span(189), "the box fits the key's name");
    }

    @Test
    void fourOfFiveWinsFewerLoseAndOnlyOperatorsTest() {
        assertNotNull(host.command(me, "/pride qte").error());
        assertFalse(ClientPride.qte);
        host.op(me);
        host.command(me, "/pride qte " + me.getGameProfile().getName());
        answer(3);
        assertTrue(told("Spent: 3 of 5."));
        host.command(me, "/pride qte");
        answer(4);
        assertTrue(told("Resisted: 4 of 5."));
        assertEquals(me.getMaxHealth(), me.getHealth());
    }

    @Test
    void theCoresUnstuckEventReleasesTheVictim() {
        host.op(me);
        host.command(me, "/pride qte");
        prompt();
        NeoForge.EVENT_BUS.post(new UnstuckEvent(me));
        host.tick();
        assertFalse(ClientPride.qte);
        host.tick(120);
        assertFalse(me.messages.stream().anyMatch(m -> m.text().getString().matches("(Resisted|Spent).*")));
    }

    @Test
    void aSacrificedPuppetThatWinsBreaksFreeHurtAndBursts() {
        // A bearer on another client: the core hears its key presses, and it looks at the local player.
        ServerPlayer caster = remote("Caster", 0, -6);
        Compatibility.shift(caster, PrideAuthority.PRIDE, 80);
        Mob pig = host.spawn(EntityType.PIG, 2, 0, 0);
        for (int i = 0; i < 4; i++) {
            host.lookAt(caster, me);
            remoteTap(caster, LEFT);
        }
        until(() -> ClientPride.puppet, 40);
        // The Decalogue key held on that client past the sacrifice hold.
        Abilities.press(caster, DECALOGUE);
        for (int i = 0; i < 35; i++) {
            host.lookAt(caster, me);
            Abilities.held(caster, DECALOGUE);
            host.tick();
        }
        assertTrue(told("Your master means to spend you. Fight it!"));
        answer(5);
        assertTrue(told("You tear free of the sacrifice."));
        assertNull(Puppets.get(me));
        assertEquals(me.getMaxHealth() * 0.7f, me.getHealth(), 0.01f);
        // The Amethyst and Scarlet rings burst on the pig beside the victim: two limbs of rot.
        assertEquals(2, Curses.rot(pig));
    }
}
