/*
 * A Vector subclass that adds no members of its own.
 */
package com.ralrevo.midp;

import java.util.Vector;

public final class ObjectVector extends Vector {
}
