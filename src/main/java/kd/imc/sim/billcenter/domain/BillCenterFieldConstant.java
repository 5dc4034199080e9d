/*
 * Holds the string keys used to read and write fields on the bill form sim_isomerism_item_data,
 * its line entry (Entry), its payment entry (PayEntry) and invoice detail rows, plus the values
 * stored in invoice_status and invoicable_switch. The values are property keys, so each one must
 * match the entity's field key exactly, and changing a value changes which field is read or
 * written. Status codes are strings, not numbers: "-2" is not invoicable, "-1" is not pushed, "0"
 * is partly pushed, "1" is pushed but not invoiced and "2" is invoiced.
 */
package kd.imc.sim.billcenter.domain;

/**
 * 账单字段常量
 */
public class BillCenterFieldConstant {

    // region sim_isomerism_item_data 收票列表表单默认字段
    // 表单标识
    public static final String ENTRY_FORMID = "sim_isomerism_item_data";
    //开始和结束时间
    public static final String FIELD_BEGIN_DATE = "begin_date";
    /**
     * Pairs with FIELD_BEGIN_DATE to bound a date range; both are plain keys with no entry prefix.
     */
    public static final String FIELD_END_DATE = "end_date";
    // 单据编号
    public static final String FIELD_BILLNO = "billno";
    /**
     * The same "billstatus" key is also set on sim_bill_log records by
     * BillCenterInvoiceLogService.
     */
    public static final String FIELD_BILLSTATUS = "billstatus";
    //创建者
    public static final String FIELD_CREATOR = "creator";
    //修改者
    public static final String FIELD_MODIFIER = "modifier";
    /**
     * Key of the auditor field, used with FIELD_AUDITDATE.
     */
    public static final String FIELD_AUDITOR = "auditor";
    public static final String FIELD_AUDITDATE = "auditdate";
    //修改时间
    public static final String FIELD_MODIFYTIME = "modifytime";
    //创建时间
    public static final String FIELD_CREATETIME = "createtime";
    //企业 BASE_ORG_ID
    public static final String FIELD_ORG = "org";
    //推送状态
    public static final String FIELD_PUSHSTATUS = "pushstatus";
    //业务系统编码
    public static final String FIELD_SYSTEM_CODE = "system_code";
    //业务系统名称
    public static final String FIELD_SYSTEM_NAME = "system_name";
    //纳税主体编码
    public static final String FIELD_ORG_CODE = "org_code";
    //纳税主体名称
    public static final String FIELD_ORG_NAME="org_name";
    //客户名称
    public static final String FIELD_CUSTOM_NAME = "custom_name";
    //账单创建时间
    public static final String FIELD_BILL_CREATE_TIME = "bill_create_time";
    //账单日期
    public static final String FIELD_BILL_DATE = "bill_date";
    //用户电话
    public static final String FIELD_USER_PHONE = "user_phone";
    //用户微信openId
    public static final String FIELD_WX_OPEN_ID = "wx_open_id";
    //用户邮箱
    public static final String FIELD_USER_EMAIL="user_email";
    /**
     * Key of the split flag on the bill header.
     */
    public static final String FIELD_IS_SPLIT = "is_split";
    //总金额
    public static final String FIELD_TOTAL_AMOUNT = "total_amount";
    //可开票金额
    public static final String FIELD_INVOICABLE_AMOUNT = "invoicable_amount";
    /**
     * Written "pushamount" with no underscore, unlike the neighbouring "total_amount" and
     * "invoicable_amount", so copy the key exactly.
     */
    public static final String FIELD_PUSH_AMOUNT = "pushamount";
    //发票金额
    public static final String FIELD_INVOICE_AMOUNT = "invoice_amount";
    //未推送，未开具余额
    public static final String FIELD_REMAIN_AMOUNT = "remain_amount";
    //发票状态
    public static final String FIELD_INVOICE_STATUS = "invoice_status";
    //桌台号
    public static final String FIELD_TABLE_NO = "table_no";
    //房间号
    public static final String FIELD_ROOM_NO = "room_no";
    /**
     * These two keys differ only by the "_tag" suffix, so use the one that matches the field you
     * need.
     */
    public static final String FIELD_BILL_JSON_DATA = "bill_json_data";
    public static final String FIELD_BILL_JSON_DATA_TAG = "bill_json_data_tag";
    //购方名称
    public static final String FIELD_BUYERNAME = "buyername";
    //购方税号
    public static final String FIELD_BUYERTAXNO = "buyertaxno";
    //购方地址
    public static final String FIELD_BUYERADDR = "buyeraddr";
    //购方电话
    public static final String FIELD_BUYERTELNO = "buyertelno";
    //购方银行名称
    public static final String FIELD_BUYERBANK = "buyerbank";
    //购方银行账号
    public static final String FIELD_BUYERBANKACC = "buyerbankacc";
    //含税标志
    public static final String FIELD_HSBZ = "hsbz";
    //购方属性
    public static final String FIELD_BUYERPROPERTY = "buyerproperty";
    //备注
    public static final String FIELD_REMARK = "remark";
    //开票类型
    public static final String FIELD_INVOICETYPE = "invoicetype";
    //赠纸小票折扣后单号
    public static final String FIELD_VOUCHER_NO = "voucher_no";
    //提货码(外卖)
    public static final String FIELD_EXTRACTED_CODE = "extracted_code";
    //开票人员编码
    public static final String FIELD_OPEN_EMP_NO = "open_emp_no";
    //开票人姓名
    public static final String FIELD_OPEN_EMP_NAME = "open_emp_name";
    //礼金赠送小票单号
    public static final String FIELD_GIFT_RECEIPT_BILLNO = "giftbillno";
    //礼金赠送小票状态
    public static final String FIELD_GIFT_RECEIPT_STATUS = "giftstatus";
    // endregion

    //收票列表ID字段前缀
    public static final String ENTRY = "sim_isomerism_item_data.";
    // 表体收票列表行选择
    public static final String FIELD_SIM_ISOMERISM_ITEM_DATA_LK_STABLEID = "sim_isomerism_item_data_lk_stableid";
    /**
     * Like the stableid key above, these link keys use underscores and are used as whole names;
     * they are not prefixes like ENTRY.
     */
    public static final String FIELD_SIM_ISOMERISM_ITEM_DATA_LK_SBILLID ="sim_isomerism_item_data_lk_sbillid";
    public static final String FIELD_SIM_ISOMERISM_ITEM_DATA_LK_SID ="sim_isomerism_item_data_lk_sid";
    //支付信息分录字段前缀
    public static final String PAYENTRY = "sim_isomerism_pay_data.";



    // 单据行实体
    public static class Entry {
        /**
         * Keys for fields on each line of the line entry; they carry no prefix, and ENTRY ends
         * with a dot, so ENTRY + FIELD_SEQ gives "sim_isomerism_item_data.seq".
         */
        public static final String FIELD_SEQ = "seq";//明细序号
        public static final String FIELD_MODIFIERFIELD = "modifierfield";//行修改者
        public static final String FIELD_MODIFYDATEFIELD = "modifydatefield";//行修改时间
        public static final String FIELD_SPLITKEY = "splitkey";//拆行时相关明细间做相应标识
        public static final String FIELD_PRODUCT_ID = "product_id";//商品序号
        public static final String FIELD_PRODUCT_NAME = "product_name";//商品(或服务)名称
        public static final String FIELD_PRODUCT_CODE = "product_code";//商品编码
        public static final String FIELD_ITEMTYPE = "itemtype";//行类型
        public static final String FIELD_PRODUCT_UNIT = "product_unit";//商品单位
        public static final String FIELD_SPECIFICATION = "specification";//规格型号
        public static final String FIELD_LINE_PROPERTY = "line_property";//行业性质
        /**
         * The constant is named NUM, but the key is "product_quantity"; go by the value.
         */
        public static final String FIELD_PRODUCT_NUM = "product_quantity";//商品数量
        public static final String FIELD_PRODUCT_PRICE = "product_price";//商品单价
        public static final String FIELD_PRODUCT_AMOUNT = "product_amount";//商品金额
        public static final String FIELD_AVG_AMOUNT = "avg_amount";//平均金额
        public static final String FIELD_DISCOUNT_AMOUNT = "discount_amount";//折扣金额
        public static final String FIELD_DISCOUNT_RATE = "discount_rate";//折扣率
        public static final String FIELD_TAX_CODE = "tax_code";//税收编码
        /**
         * Tax rate and tax amount keys of a line; they have no inline comment.
         */
        public static final String FIELD_TAX_RATE = "tax_rate";
        public static final String FIELD_TAX_AMOUNT = "tax_amount";
        public static final String FIELD_INVOICABLE_SWITCH = "invoicable_switch";//是否可开票
        public static final String FIELD_CONSUME_TIME = "consume_time";//消费时间
        public static final String FIELD_SUB_ORDER_NO = "sub_order_no";//子订单号
        public static final String FIELD_TC_GROUP = "tc_group";//套餐组号
        public static final String FIELD_FOLIO_NO = "folio_no";//会话号
        public static final String FIELD_TAX_NO = "tax_no";//物流运单号
        public static final String FIELD_APPLY_NO = "apply_no";//结算申请单号
        /**
         * These three keys track the amount, tax and quantity of a line that have not yet been
         * pushed.
         */
        public static final String FIELD_UNPUSHAMOUNT = "unpushamount";//未推送金额
        public static final String FIELD_UNPUSHTAX = "unpushtax";//未推送税额
        public static final String FIELD_UNPUSHNUM = "unpushnum";//未推送数量
        /**
         * Per-line push status, kept apart from the header's FIELD_PUSHSTATUS.
         */
        public static final String FIELD_ROWPUSHSTATUS = "rowpushstatus";//行推送状态
        public static final String FIELD_ORGID = "orgid";//纳税主体
        public static final String FIELD_INVOICEDAMOUNT = "invoicedamount";//已开票金额
        public static final String FIELD_INVOICEDTAX = "invoicedtax";//已开票税额
    }

    /**
     * Keys for the payment entry; PAYENTRY ends with a dot, so PAYENTRY + FIELD_PAY_AMOUNT gives
     * "sim_isomerism_pay_data.pay_amount".
     */
    public static class PayEntry {
        public static final String FIELD_PAY_NAME = "pay_name";//支付方式名称
        public static final String FIELD_PAY_CODE = "pay_code";//支付方式编码
        public static final String FIELD_PAY_AMOUNT = "pay_amount";//支付金额
        public static final String FIELD_PAY_DESC = "pay_desc";//支付描述
        public static final String FIELD_IS_INVOICED = "is_invoiced";//是否开票
        public static final String FIELD_ENTRY_NO = "entry_no";//顺序
        public static final String FIELD_FOLIO_PAY_NO = "folio_pay_no";//交易流水号

    }

    // 发票明细
    public static final String INVOICE_INTEM_INVOICECODE = "invoicecode";//发票代码
    /**
     * Invoice detail keys are top-level constants without the FIELD_ prefix and sit outside any
     * nested class.
     */
    public static final String INVOICE_INTEM_INVOICENO = "invoiceno";//发票号码
    public static final String INVOICE_INTEM_ISSUETIME = "issuetime";//开票日期
    public static final String INVOICE_INTEM_INVOICEAMOUNT = "invoiceamount";//开票金额
    public static final String INVOICE_INTEM_TOTALTAX = "totaltax";//发票税额
    /**
     * "totalamount" here is a different key from FIELD_TOTAL_AMOUNT ("total_amount") on the bill
     * header.
     */
    public static final String INVOICE_INTEM_TOTALAMOUNT= "totalamount";//价税合计



    // 开票状态  invoice_status
    //不可开票状态
    public static final String BILL_CAN_NOT_PUSH_STATUS = "-2";
    //未推送，未开票状态
    public static final String BILL_UN_PUSH_STATUS = "-1";
    //部分推送状态  0
    public static final String BILL_PART_PUSH_STATUS = "0";
    //已推送，未开票状态  1
    public static final String BILL_PUSHED_STATUS = "1";

    // 已开票状态  2
    public static final String BILL_FINISH_STATUS = "2";

    // 是否可开票  invoicable_switch  1可开  0不可开
    public static final String FIELD_INVOICABLE_SWITCH_YES = "1";
}
