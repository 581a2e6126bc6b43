// Stand-in for Forge (see README).
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Fired once on the mod bus: every deferred register fills its registry. */
public class RegisterEvent extends Event {}
