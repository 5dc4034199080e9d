/*
 * Interface error codes. Each description is a format pattern, so PARAM_IS_NULL needs
 * String.format with one argument to fill its %s.
 */
package kd.imc.sim.common.constant;

/**
 * 接口错误类型
 */
public enum ErrorType {
    PARAM_IS_NULL("1001", "请求参数为空:%s");

    private final String errcode;
    private final String description;

    ErrorType(String errcode, String description) {
        this.errcode = errcode;
        this.description = description;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getDescription() {
        return description;
    }
}
