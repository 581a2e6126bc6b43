// Stand-in for Forge.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key, scanCode, action;

        public Key(int key, int scanCode, int action) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
        }

        public int getKey() { return key; }
        public int getScanCode() { return scanCode; }
        public int getAction() { return action; }
    }

    public abstract static class MouseButton extends InputEvent {
        /**
         * Never set, so both stay 0, unlike Forge's.
         */
        private int button, action;

        public int getButton() { return button; }
        public int getAction() { return action; }

        public static class Post extends MouseButton {}
    }
}
