/*
 * Looks up goods code library entries by exact goods name and copies each loaded row into a
 * GoodsInfo holding the goods code and name.
 */
package kd.imc.bdm.common.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.model.GoodsInfo;

/**
 * 按商品名称查询税收分类编码库
 */
public class OpenInvoiceService {
    public List<GoodsInfo> queryGoodsInfoByFpy(String goodsName) {
        List<GoodsInfo> goods = new ArrayList<>();
        // Loads only goodscode and goodsname. The equality filter means a name that differs by
        // spacing or case finds nothing, and no match gives an empty list, not null.
        for (DynamicObject obj : BusinessDataServiceHelper.load("bdm_goods_code_library", "goodscode,goodsname", new QFilter("goodsname", "=", goodsName).toArray())) {
            GoodsInfo info = new GoodsInfo();
            info.setGoodsCode(obj.getString("goodscode"));
            info.setGoodsName(obj.getString("goodsname"));
            goods.add(info);
        }
        return goods;
    }
}
