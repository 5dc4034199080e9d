// Stand-in of the host platform (kd.bos): a query condition that evaluates itself against stored objects.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[]{"and", filter});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[]{"or", filter});
        }
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Conditions join left to right: a.and(b).or(c) is (a and b) or c. */
    public boolean test(DynamicObject obj) {
        boolean result = testSelf(obj);
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(obj);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    public static boolean testAll(QFilter[] filters, DynamicObject obj) {
        return filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(obj));
    }

    private boolean testSelf(DynamicObject obj) {
        List<Object> found = new ArrayList<>();
        resolve(obj, property, found);
        if (found.isEmpty()) {
            found.add(null);
        }
        boolean negative = "!=".equals(cp) || "<>".equals(cp) || "not in".equals(cp);
        // On an entry field the condition holds when a row holds it; a negative one when all rows do.
        return negative ? found.stream().allMatch(this::holds) : found.stream().anyMatch(this::holds);
    }

    private static void resolve(Object current, String path, List<Object> found) {
        if (current instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) current) {
                resolve(row, path, found);
            }
            return;
        }
        if (!(current instanceof DynamicObject)) {
            return;
        }
        DynamicObject obj = (DynamicObject) current;
        if (obj.containsProperty(path)) {
            Object v = obj.get(path);
            if (v instanceof DynamicObjectCollection) {
                return;
            }
            found.add(v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
            return;
        }
        int dot = path.indexOf('.');
        if (dot > 0) {
            resolve(obj.get(path.substring(0, dot)), path.substring(dot + 1), found);
        } else {
            found.add(null);
        }
    }

    private boolean holds(Object actual) {
        switch (cp) {
            case "=":
                return compare(actual, value) == 0;
            case "!=":
            case "<>":
                return compare(actual, value) != 0;
            case ">":
                return actual != null && compare(actual, value) > 0;
            case ">=":
                return actual != null && compare(actual, value) >= 0;
            case "<":
                return actual != null && compare(actual, value) < 0;
            case "<=":
                return actual != null && compare(actual, value) <= 0;
            case "in":
                return values().stream().anyMatch(v -> compare(actual, v) == 0);
            case "not in":
                return values().stream().noneMatch(v -> compare(actual, v) == 0);
            default:
                // Any operator other than those above, such as like or is null, throws in this
                // stub, whereas the platform's QFilter accepts them.
                throw new IllegalArgumentException("unsupported compare type " + cp);
        }
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return value == null ? new ArrayList<>() : Arrays.asList(value);
    }

    /** Orders two stored values: numbers by value, dates by time, anything else by text; null first. */
    public static int compare(Object a, Object b) {
        if (a instanceof DynamicObject) {
            a = ((DynamicObject) a).getPkValue();
        }
        if (b instanceof DynamicObject) {
            b = ((DynamicObject) b).getPkValue();
        }
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Date || b instanceof Date) {
            Date x = DynamicObject.toDate(a);
            Date y = DynamicObject.toDate(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(truth(a), truth(b));
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim()));
            } catch (NumberFormatException e) {
                // compare as text
            }
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean truth(Object v) {
        return v instanceof Boolean ? (Boolean) v : "1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString());
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        for (Object[] nest : nests) {
            text.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return text.toString();
    }
}
