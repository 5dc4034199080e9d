// Stand-in of the host platform (kd.bos): a logger on standard error; info lines only with -Dkd.log.info=true.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log() {
            @Override
            public boolean isInfoEnabled() {
                return Boolean.getBoolean("kd.log.info");
            }

            @Override
            public void info(String msg, Object... args) {
                if (isInfoEnabled()) {
                    System.err.println("INFO  " + type.getSimpleName() + " " + format(msg, args));
                }
            }

            @Override
            public void error(String msg, Object... args) {
                System.err.println("ERROR " + type.getSimpleName() + " " + format(msg, args));
            }

            @Override
            public void error(String msg, Throwable t) {
                // Only the throwable's toString is printed, with no stack trace, whereas the
                // platform logger records the exception's stack trace.
                System.err.println("ERROR " + type.getSimpleName() + " " + msg + " " + t);
            }
        };
    }

    private static String format(String msg, Object... args) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = msg.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            text.append(msg, from, at).append(arg);
            from = at + 2;
        }
        return text.append(msg.substring(from)).toString();
    }
}
