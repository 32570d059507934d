// Stand-in for the Paper server API: a projectile hit something.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public class ProjectileHitEvent extends Event {
}
