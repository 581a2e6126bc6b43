// Stand-in for Minecraft.
package net.minecraft.client;

public class KeyMapping {
    private final int key;
    private boolean isDown;

    /**
     * Drops name and category, which Minecraft's KeyMapping stores.
     */
    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public boolean m_90857_() { return isDown; }
    public void m_7249_(boolean down) { isDown = down; }
    public boolean m_90832_(int key, int scanCode) { return key == this.key; }

    public boolean m_90830_(int button) { return false; }

    public int key() { return key; }
}
