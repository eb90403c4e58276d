// Stand-in for NeoForge's InputEvent (21.1): raw keys, and the attack/use keys about to act.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    /** A key went down (action 1), up (0) or repeats (2). */
    public static class Key extends InputEvent {
        private final int key, action;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getAction() {
            return action;
        }
    }

    /** Attack (button 0) or use (1) is about to act; cancelling stops it, and the hand swings unless told not to. */
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
        }

        public boolean isAttack() {
            return button == 0;
        }

        public boolean isUseItem() {
            return button == 1;
        }

        public void setSwingHand(boolean swing) {
            swingHand = swing;
        }

        public boolean shouldSwingHand() {
            return swingHand;
        }
    }
}
