/*
 * Abstract contract with three run overloads taking two doubles, then optionally a duration and a
 * delay.
 */
package top.ellenor.core.tools;

public abstract class Animation {

    public abstract void run(double by, double to);

    public abstract void run(double by, double to, long duration);

    public abstract void run(double by, double to, long duration, long delay);
}
