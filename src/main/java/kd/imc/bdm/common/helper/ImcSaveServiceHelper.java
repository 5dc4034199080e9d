/*
 * Thin wrappers that pass already loaded objects to SaveServiceHelper.update.
 * TgAsyncIssueHandlerImpl uses the array form for one batch update.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 保存已加载的单据
 */
public class ImcSaveServiceHelper {
    public static void update(DynamicObject object) {
        SaveServiceHelper.update(object);
    }

    public static void update(DynamicObject[] objects) {
        SaveServiceHelper.update(objects);
    }
}
