// Stand-in of the host platform (kd.bos): JSON serialization on fastjson.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import kd.bos.dataentity.entity.DynamicObject;

public class SerializationUtils {
    public static String toJsonString(Object obj) {
        if (obj instanceof DynamicObject) {
            return ((DynamicObject) obj).toString();
        }
        return JSON.toJSONString(obj, SerializerFeature.WriteDateUseDateFormat);
    }
}
