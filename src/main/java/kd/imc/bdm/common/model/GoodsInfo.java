/*
 * Code and name pair for one entry of the goods code library.
 * OpenInvoiceService.queryGoodsInfoByFpy builds one per matching bdm_goods_code_library row.
 */
package kd.imc.bdm.common.model;

/**
 * 税收分类编码库的商品
 */
public class GoodsInfo {
    private String goodsCode;
    private String goodsName;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
