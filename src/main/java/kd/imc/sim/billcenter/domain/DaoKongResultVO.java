/*
 * Holds the parsed result of a DaoKong call: a success flag, a message and a list of
 * DaoKongOrderInfo. The JSONField annotations bind these fields to the capitalized JSON keys
 * IsTrue, ResultMsg and Datas.
 */
package kd.imc.sim.billcenter.domain;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 道控接口返回结果
 */
public class DaoKongResultVO {
    @JSONField(name = "IsTrue")
    private boolean isTrue;
    @JSONField(name = "ResultMsg")
    private String resultMsg;
    @JSONField(name = "Datas")
    private List<DaoKongOrderInfo> datas;

    public boolean isTrue() {
        return isTrue;
    }

    public void setTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public List<DaoKongOrderInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<DaoKongOrderInfo> datas) {
        this.datas = datas;
    }
}
