/*
 * Reflection and key helpers for DynamicObject values.
 */
package kd.imc.bdm.common.util;

import java.lang.reflect.Method;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * DynamicObject 工具
 */
public class DynamicObjectUtil {
    /** 引用的主键，或数值本身 */
    public static Long getDynamicObjectLongValue(Object value) {
        // A referenced object is replaced by its primary key, then the value is parsed from
        // toString. Null gives null, and text that is not a whole number throws
        // NumberFormatException.
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null ? null : Long.valueOf(value.toString());
    }

    /** 把 bean 的 getter 值按属性名（小写）写入对象 */
    public static void bean2DynamicObject(Object bean, DynamicObject obj) {
        for (Method method : bean.getClass().getMethods()) {
            // Every public no-argument get method counts, inherited ones included, except
            // getClass. The property name is the rest of the method name in lower case, so
            // getGoodsCode writes "goodscode".
            if (method.getName().startsWith("get") && method.getParameterCount() == 0 && !"getClass".equals(method.getName())) {
                try {
                    // A getter that cannot be invoked, or that throws (wrapped as
                    // InvocationTargetException), is skipped without writing anything.
                    obj.set(method.getName().substring(3).toLowerCase(), method.invoke(bean));
                } catch (ReflectiveOperationException e) {
                    // not readable
                }
            }
        }
    }
}
