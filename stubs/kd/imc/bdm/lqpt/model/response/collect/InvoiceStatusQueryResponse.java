// Stand-in of the national invoice platform (lqpt) client: the accounting query reply; kprq is the issue date found.
package kd.imc.bdm.lqpt.model.response.collect;

import java.util.Date;

public class InvoiceStatusQueryResponse {
    private Date kprq;

    public InvoiceStatusQueryResponse(Date kprq) {
        this.kprq = kprq;
    }

    public Date getKprq() {
        return kprq;
    }
}
