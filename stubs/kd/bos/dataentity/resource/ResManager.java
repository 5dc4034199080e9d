// Stand-in of the host platform (kd.bos): resource lookup that gives back the default text.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
