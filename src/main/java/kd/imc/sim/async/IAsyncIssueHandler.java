/*
 * Contract for handlers that process a batch of asynchronous issue records and settle the invoices
 * they belong to.
 */
package kd.imc.sim.async;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 异步开票结果处理器
 */
public interface IAsyncIssueHandler {
    void handlerInvoice(List<DynamicObject> asyncInvoices);
}
