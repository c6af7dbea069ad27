// Stand-in for the Paper API.
package org.bukkit;

public class Location {
}
