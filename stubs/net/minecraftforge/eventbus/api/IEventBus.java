// Stand-in for Forge (see README).
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /** Calls each listener whose event type fits; answers whether the event was canceled. */
    boolean post(Event event);
}
