/*
 * Routes bill-center requests to the ExternalSystemsDataService registered for a system code. A
 * static map, filled once at class load, binds DAOKONG and JIESHUN to their own services. It binds
 * every code whose enum name is HERO, GOURMET or GALA to one shared DownstreamSysDataImpl.
 * getExternalSystemData reads systemCode from the request and calls getData on the service found.
 */
package kd.imc.sim.billcenter.sys;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.sim.billcenter.sys.impl.DaoKongDataImpl;
import kd.imc.sim.billcenter.sys.impl.DownstreamSysDataImpl;
import kd.imc.sim.billcenter.sys.impl.JieShunDataImpl;
import kd.imc.sim.common.constant.BillCenterSystemEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 按系统编码把请求交给对应的外部系统服务
 */
public class ExternalSystemDataHandler {
    /**
     * Written only in the static block. With the current enum, all twelve codes have an entry.
     */
    private static final Map<String, ExternalSystemsDataService> SERVICES = new HashMap<>();

    static {
        SERVICES.put(BillCenterSystemEnum.SYSTEM_DAOKONG.getCode(), new DaoKongDataImpl());
        SERVICES.put(BillCenterSystemEnum.SYSTEM_JIESHUN.getCode(), new JieShunDataImpl());
        ExternalSystemsDataService downstream = new DownstreamSysDataImpl();
        for (BillCenterSystemEnum system : BillCenterSystemEnum.values()) {
            if (StringUtils.equalsAny(system.getName(), "HERO", "GOURMET", "GALA")) {
                SERVICES.put(system.getCode(), downstream);
            }
        }
    }

    public static ExternalSystemsDataService getService(String systemCode) {
        // Upper-cases the code before lookup, so "ph1" resolves to PH1. A null or unknown code
        // throws KDBizException naming that code.
        ExternalSystemsDataService service = systemCode == null ? null : SERVICES.get(systemCode.toUpperCase());
        if (service == null) {
            throw new KDBizException(String.format("系统编码：%s，没有对应的业务系统服务！", systemCode));
        }
        return service;
    }

    public static List<BillVo> getExternalSystemData(JSONObject paramObject) {
        return getService(paramObject.getString("systemCode")).getData(paramObject);
    }
}
