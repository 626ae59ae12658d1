/*
 * Stand-in for MMAPI's TempoControl (JSR 135), which MicroEmulator's midp jar lacks and no
 * registry serves. Nothing of it is called.
 */
package javax.microedition.media.control;

public interface TempoControl {
}
