package kd.imc.sim.async;

/**
 * RPA通道异步开票：RPA回传结果的方式与税控通道相同
 **/
public class RpaAsyncIssueHandlerImpl extends TgAsyncIssueHandlerImpl {
}
