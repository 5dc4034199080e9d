/*
 * Passes the given content to HttpRequestUtil.get and returns its result. Any exception is
 * rethrown as a business exception with the cause's message appended.
 */
package kd.imc.sim.common.service;

import kd.bos.exception.KDBizException;
import kd.imc.sim.billcenter.util.HttpRequestUtil;

/**
 * 扫码信息解析
 */
public class SimGetBillDataService {
    /** 请求解密地址，返回解密后的内容 */
    public String dealSplitScanInfoMethod(String decodeContent) {
        try {
            return HttpRequestUtil.get(decodeContent);
        } catch (Exception e) {
            throw new KDBizException("解密请求失败:" + e.getMessage());
        }
    }
}
