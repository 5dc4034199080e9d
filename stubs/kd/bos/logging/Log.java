// Stand-in of the host platform (kd.bos): the logger interface.
package kd.bos.logging;

public interface Log {
    boolean isInfoEnabled();

    void info(String msg, Object... args);

    void error(String msg, Object... args);

    void error(String msg, Throwable t);
}
