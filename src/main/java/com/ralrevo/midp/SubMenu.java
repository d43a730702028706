package com.ralrevo.midp;

import java.util.Vector;

/**
 * A Vector subclass that adds no members.
 */
public final class SubMenu extends Vector { 
}
