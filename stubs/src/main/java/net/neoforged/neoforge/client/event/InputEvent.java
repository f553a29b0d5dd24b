// Stand-in for NeoForge 26.1 net.neoforged.neoforge.client.event.InputEvent: client input events (mouse buttons, interaction keys).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    protected InputEvent() {
    }

    /** A mouse button press or release (GLFW button, action and modifier values). */
    public abstract static class MouseButton extends InputEvent {
        private final int button;
        private final int action;
        private final int modifiers;

        protected MouseButton(int button, int action, int modifiers) {
            this.button = button;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getButton() {
            return button;
        }

        public int getAction() {
            return action;
        }

        /** Before the game handles the button; cancelling it skips the game's handling. */
        public static class Pre extends MouseButton implements ICancellableEvent {
            public Pre(int button, int action, int modifiers) {
                super(button, action, modifiers);
            }
        }
    }

    /** The attack, use or pick-block key triggered; cancelling it skips the game's action. */
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final KeyMapping keyMapping;
        private final InteractionHand hand;
        private final boolean attack;

        public InteractionKeyMappingTriggered(KeyMapping keyMapping, InteractionHand hand, boolean attack) {
            this.keyMapping = keyMapping;
            this.hand = hand;
            this.attack = attack;
        }

        public InteractionHand getHand() {
            return hand;
        }

        public boolean isAttack() {
            return attack;
        }
    }
}
