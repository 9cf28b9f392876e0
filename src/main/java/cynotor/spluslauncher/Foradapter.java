/*
 * Declares a single no-argument callback, refreshicons, for implementers.
 */
package cynotor.spluslauncher;

public interface Foradapter {
    void refreshicons();
}
