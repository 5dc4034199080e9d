// Stand-in of the national invoice platform (lqpt) client: a platform reply; errcode "00" is success.
package kd.imc.bdm.lqpt.model.response;

public class LqptResponse {
    private String errcode;
    private String description;

    public LqptResponse(String errcode, String description) {
        this.errcode = errcode;
        this.description = description;
    }

    public boolean success() {
        return "00".equals(errcode);
    }

    public String getErrcode() {
        return errcode;
    }

    public String getDescription() {
        return description;
    }
}
