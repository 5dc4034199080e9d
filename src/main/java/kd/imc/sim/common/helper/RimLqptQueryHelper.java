/*
 * Passes tax number, invoice type, code, number and issue time unchanged to a new
 * InvoiceStatusQueryService on each call, and returns its response.
 */
package kd.imc.sim.common.helper;

import java.util.Date;

import kd.imc.bdm.lqpt.model.response.collect.InvoiceStatusQueryResponse;
import kd.imc.bdm.lqpt.service.InvoiceStatusQueryService;

/**
 * 乐企发票入账状态查询
 */
public class RimLqptQueryHelper {
    public InvoiceStatusQueryResponse invoiceAccountingQuery(String taxNo, String invoiceType, String invoiceCode, String invoiceNo, Date issueTime) {
        return new InvoiceStatusQueryService().query(taxNo, invoiceType, invoiceCode, invoiceNo, issueTime);
    }
}
