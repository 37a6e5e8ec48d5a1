/*
 * Stand-in for Bukkit's Event (stubs/): the base of everything the server dispatches to listeners.
 */
package org.bukkit.event;

public abstract class Event {
}
