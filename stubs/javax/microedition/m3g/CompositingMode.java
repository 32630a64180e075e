/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
}
