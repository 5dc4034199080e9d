/*
 * Builds query filters for base data.
 */
package kd.imc.bdm.common.helper;

import kd.bos.orm.query.QFilter;

/**
 * 基础资料过滤条件
 */
public class ImcBaseDataHelper {
    /** 开票组织可用的已启用商品信息 */
    public static QFilter getGoodsInfoFilter(long org) {
        // Matches records whose createorg equals the given org id and whose enable flag is "1".
        // MaterialInfoUtil2.getInstance loads candidates with it.
        return new QFilter("createorg", "=", org).and("enable", "=", "1");
    }
}
