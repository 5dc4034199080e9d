/*
 * Business systems the bill center connects to, each with an upper-case lookup code and a name.
 * Several share a name (three HERO, four GOURMET, three GALA), and ExternalSystemDataHandler uses
 * that shared name to route them all to one service.
 */
package kd.imc.sim.common.constant;

/**
 * 单据中心对接的业务系统
 */
public enum BillCenterSystemEnum {
    SYSTEM_DAOKONG("DAOKONG", "道控"), SYSTEM_JIESHUN("JIESHUN", "捷顺"),
    SYSTEM_HERO_GZCLXJH1("GZCLXJH1", "HERO"), SYSTEM_HERO_PANDAH1("PANDAH1", "HERO"), SYSTEM_HERO_MSH1("MSH1", "HERO"),
    SYSTEM_GOURMET_CHIMEL1("CHIMEL1", "GOURMET"), SYSTEM_GOURMET_HQBH1("HQBH1", "GOURMET"),
    SYSTEM_GOURMET_PH1("PH1", "GOURMET"), SYSTEM_GOURMET_CH1("CH1", "GOURMET"),
    SYSTEM_GALA_GZCY("GZCY", "GALA"), SYSTEM_GALA_ZHCY("ZHCY", "GALA"), SYSTEM_GALA_QYCY("QYCY", "GALA");

    /**
     * Every code is upper case, which matches the upper-casing done in
     * ExternalSystemDataHandler.getService.
     */
    private final String code;
    private final String name;

    BillCenterSystemEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
