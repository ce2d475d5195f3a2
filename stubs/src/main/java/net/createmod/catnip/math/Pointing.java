// Stand-in for Catnip's Pointing: the four screen directions an overlay hint can point.
package net.createmod.catnip.math;

public enum Pointing {
	UP, LEFT, DOWN, RIGHT
}
