/*
 * Query criteria for goods lookups by code and name. Both start null, and nothing here checks
 * them.
 */
package kd.imc.sim.common.dto;

/**
 * 物料查询条件
 */
public class GoodsInfoQueryDTO {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
