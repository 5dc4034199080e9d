/*
 * Holds interface codes for open-interface callbacks; the one constant's code is the same as its
 * name.
 */
package kd.imc.bdm.common.constant;

/**
 * 开放接口回调的接口编码
 */
public enum OpenApiCallbackInterfaceCodeEnum {
    INVOICE_OPEN("INVOICE_OPEN");

    private final String code;

    OpenApiCallbackInterfaceCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
