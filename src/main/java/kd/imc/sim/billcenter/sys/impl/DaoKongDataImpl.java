/*
 * Pulls pending invoice bills for a scanned request from the DaoKong system and hands each
 * returned order on to the downstream system named in that order. getData takes a cluster lock and
 * loads the front-system config by system code. It then either posts the requested order numbers
 * to the remote endpoint with a timestamp and MD5 signature, or uses a canned reply. The reply is
 * logged, turned into one request per order (HERO/GOURMET orders by location, business date and
 * check number; GALA orders by a decoded extraction code and date), and each request goes to
 * ExternalSystemDataHandler, whose BillVo lists are merged. Afterwards, whether or not that step
 * succeeded, the raw reply is used to write the DaoKong order and area numbers onto the matching
 * bill-center records.
 */
package kd.imc.sim.billcenter.sys.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.sim.billcenter.BillCenterInvoiceCommonService;
import kd.imc.sim.billcenter.BillCenterInvoiceLogService;
import kd.imc.sim.billcenter.BillCenterOrgMappingService;
import kd.imc.sim.billcenter.domain.DaoKongOrderInfo;
import kd.imc.sim.billcenter.domain.DaoKongResultVO;
import kd.imc.sim.billcenter.sys.ExternalSystemDataHandler;
import kd.imc.sim.billcenter.sys.ExternalSystemsDataService;
import kd.imc.sim.billcenter.util.HttpRequestUtil;
import kd.imc.sim.common.constant.BillCenterSystemEnum;
import kd.imc.sim.common.constant.ErrorType;
import kd.imc.sim.common.model.billcenter.BillErrorVo;
import kd.imc.sim.common.service.SimGetBillDataService;
import kd.imc.sim.common.utils.MD5Util;

import org.apache.commons.lang3.StringUtils;

/**
 * 	道控系统数据处理
 *
 */
public class DaoKongDataImpl implements ExternalSystemsDataService {
	
	private static final Log logger = LogFactory.getLog(DaoKongDataImpl.class);

	@Override
	public List<BillVo> getData(JSONObject paramObject) {
		// Created before the locked section so the catch block can still append an error item when
		// processing fails before this is reassigned.
		List<BillVo> applyBillList = new ArrayList<>();
		// 获取参数内容
		String paramContent = paramObject.getString("paramContent");
		String systemCode = paramObject.getString("systemCode");
		logger.info("DaoKongDataImpl, paramContent:{}, systemCode:{}", paramContent, systemCode);
		// Both values are required; this exception is thrown before the lock is taken, so it
		// reaches the caller instead of becoming a BillErrorVo.
		if (StringUtils.isEmpty(paramContent) || StringUtils.isEmpty(systemCode)) {
			throw new KDBizException(new ErrorCode(ErrorType.PARAM_IS_NULL.getErrcode(),
					ErrorType.PARAM_IS_NULL.getDescription()), systemCode);
		}
		// The lock name is fixed, so only one DaoKong pull can run across the cluster at a time;
		// try-with-resources also closes the lock on every exit path.
		try (DLock lock = DLock.create("getDaoKongOrderThread", "getDaoKongOrderLogic")) {
			// 尝试加锁，已被占用则提示稍后重试
			// tryLock does not wait: a second concurrent caller fails at once with a retry
			// message, and because this throw is outside the inner try it propagates rather than
			// being turned into an error item.
			if (!lock.tryLock()) {
				String errorMsg = ResManager.loadKDString("当前正在扫码拉单处理，请稍候重试!", "GalaSysDataImpl_5",
						"imc-sim-service", new Object[0]);
				throw new KDBizException(errorMsg);
			}
			// Declared outside the inner try so the finally block can read it; it stays null if
			// the failure happens before any reply is obtained, and dealSaveDaoKongFieldDataMethod
			// then does nothing.
			String result = null;
			try {
				BillCenterOrgMappingService orgMappingService = new BillCenterOrgMappingService();
				DynamicObject frontSystemObject = orgMappingService.loadSingleBySystemCode(systemCode);
				if (frontSystemObject == null) {
					String tipMsg = String.format(ResManager.loadKDString("根据系统编码：%1$s，无法匹配到系统配置数据！",
							"HeroGourmetSysDataImpl_4", "imc-sim-service", new Object[0]), systemCode);
					throw new KDBizException(tipMsg);
				}
				// 判断是否测试环境
				String client_enc_key = frontSystemObject.getString("client_enc_key");
				// 获取发起请求参数对应的单号
				String billNoParam = getBillNoParamMethod(paramContent);
				// 判断是否为测试环境
				boolean isTestEnv = false;
				// Boolean.parseBoolean is true only for the text "true" in any letter case; an
				// empty key or any other text selects the live remote call.
				if (StringUtils.isNotEmpty(client_enc_key)) {
					isTestEnv = Boolean.parseBoolean(client_enc_key);
				}
				
				if (isTestEnv) {
					result = getTestDemo();
					applyBillList = dealCommonLogicMethod(systemCode, billNoParam, paramContent, result);
				} else {
					// 调用道控接口获取数据
					result = doGetDataService(frontSystemObject, paramContent);
					applyBillList = dealCommonLogicMethod(systemCode, billNoParam, paramContent, result);
				}
			} catch (Exception e) {
				// Any failure here, including business exceptions thrown further down, is reported
				// to the caller as a single BillErrorVo with failNum 1 instead of being rethrown.
				String errorMsg = e.getMessage();
				logger.error("获取道控系统的待申请开票数据，出现异常:{}", errorMsg);
				BillErrorVo billErrorVo = new BillErrorVo();
				billErrorVo.setErrorMsg(errorMsg);
				billErrorVo.setFailNum(1);
				applyBillList.add(billErrorVo);
			} finally {
				// 这里获取完数据之后就需要保存到对应的关联系统表里面
				// A failure of this save is logged, so the collected bills and error item are still
				// returned and the lock is still released.
				try {
					dealSaveDaoKongFieldDataMethod(result);
				} catch (Exception e) {
					logger.error("保存道控关联的字段数据，出现异常:{}", e.getMessage());
				} finally {
					// 完成处理后解锁
					lock.unlock();
				}
			}
		}
		return applyBillList;
	}
	
	/**
	 * 	 处理保存道控关联的字段数据
	 * @param result
	 */
	private void dealSaveDaoKongFieldDataMethod(String result) {
		// 返回结果内容不为空，就需要处理
		if (StringUtils.isBlank(result)) {
			return;
		}
		BillCenterInvoiceCommonService billCenterInvoiceCommonService = new BillCenterInvoiceCommonService();
		DaoKongResultVO daoKongResultVO = JSONObject.parseObject(result, DaoKongResultVO.class);
		if (daoKongResultVO == null) {
			return;
		}
		// 返回结果集不为空
		if (daoKongResultVO.isTrue()) {
			List<DaoKongOrderInfo> daoKongOrderInfoList = daoKongResultVO.getDatas();
			if (daoKongOrderInfoList == null || daoKongOrderInfoList.isEmpty()) {
				return;
			}
			for (DaoKongOrderInfo orderInfo : daoKongOrderInfoList) {
				String sysSource = orderInfo.getSysSource();
				String daoKongOrderNo = orderInfo.getDaokongOrderNo();
				String daoKongAreaNo = orderInfo.getDaokongAreaNo();
				logger.info("dealSaveDaoKongFieldDataMethod, daoKongOrderNo:{}, daoKongAreaNo:{}, sysSource:{}", daoKongOrderNo, daoKongAreaNo, sysSource);
				// 需要判断是HERO/GOURMET系统
				DynamicObject billCenterObject = null;
				if (StringUtils.equalsAnyIgnoreCase(sysSource, 
							BillCenterSystemEnum.SYSTEM_HERO_GZCLXJH1.getCode(), 
							BillCenterSystemEnum.SYSTEM_HERO_PANDAH1.getCode(),
							BillCenterSystemEnum.SYSTEM_HERO_MSH1.getCode(), 
							BillCenterSystemEnum.SYSTEM_GOURMET_CHIMEL1.getCode(),
							BillCenterSystemEnum.SYSTEM_GOURMET_HQBH1.getCode(), 
							BillCenterSystemEnum.SYSTEM_GOURMET_PH1.getCode(),
							BillCenterSystemEnum.SYSTEM_GOURMET_CH1.getCode())) {
					// 根据"checkNumber_location_businessDate"查找单据中心的中间表数据
					String checkNumber = orderInfo.getCheckNumber();
					String location = orderInfo.getLocation();
					String businessDate = orderInfo.getBusinessDate();
					// Must match the billno key the HERO/GOURMET records were stored under. For
					// example, checkNumber "1001", location "S01" and businessDate "20240510" give
					// "1001_S01_20240510"; a null part becomes the text "null" through string
					// concatenation.
					String billNo = checkNumber + "_" + location + "_" + businessDate;
					billCenterObject = billCenterInvoiceCommonService.dealCheckBillCenterDataMethod("billno", billNo, sysSource);
				// GALA系统
				} else if (StringUtils.equalsAnyIgnoreCase(sysSource, 
						BillCenterSystemEnum.SYSTEM_GALA_GZCY.getCode(), 
						BillCenterSystemEnum.SYSTEM_GALA_ZHCY.getCode(), 
						BillCenterSystemEnum.SYSTEM_GALA_QYCY.getCode())) {
					// 根据解密后的提取码查找单据中心的中间表数据
					String extractedCode = orderInfo.getExtractedCode();
					// Sends the decode request again for each GALA order, so every such order is
					// decoded once during formatting and once here.
					String[] array = dealDecodeParamContentMethod(orderInfo);
					if (array == null || array.length < 2) {
						throw new KDBizException(ResManager.loadKDString("道控返回的提取码参数，解密失败！", "DaoKongDataImpl_3",
								"imc-sim-service", new Object[0]));
					}
					if (array[0] == null || array[1] == null) {
						throw new KDBizException(ResManager.loadKDString("道控返回的提取码参数，解密失败！", "DaoKongDataImpl_3",
								"imc-sim-service", new Object[0]));
					}
					extractedCode = array[0];
					// Looks the record up by the decoded code in array[0]; the raw extractedCode
					// read above is replaced before use.
					billCenterObject = billCenterInvoiceCommonService.dealCheckBillCenterDataMethod("extracted_code", extractedCode, sysSource);
				}
				// 判断空对象
				if (billCenterObject != null) {
					// 更新道控的取单号
					billCenterObject.set("daokong_order_no", daoKongOrderNo);
					billCenterObject.set("daokong_area_no", daoKongAreaNo);
					// Updates only the two DaoKong fields on the record that was found; an order
					// with no matching record is skipped silently.
					SaveServiceHelper.update(billCenterObject);
				}
			}
		}
	}
	
	/**
	 * 	道控返回的参数内容-转换成统一单中心账单参数格式
	 * @param result
	 */
	private JSONArray dealFormatDaoKongResultMethod(String result) {
		// An unparseable, blank or empty-list reply causes a KDBizException. A reply whose IsTrue
		// flag is false fails with the remote ResultMsg as the message.
		DaoKongResultVO daoKongResultVO = JSONObject.parseObject(result, DaoKongResultVO.class);
		if (daoKongResultVO == null) {
			String errorMsg = ResManager.loadKDString("道控系统返回的数据内容为空！", "DaoKongDataImpl_2",
					"imc-sim-service", new Object[0]);
			throw new KDBizException(errorMsg);
		}
		// 返回结果集不为空
		if (daoKongResultVO.isTrue()) {
			List<DaoKongOrderInfo> daoKongOrderInfoList = daoKongResultVO.getDatas();
			if (daoKongOrderInfoList == null || daoKongOrderInfoList.isEmpty()) {
				String errorMsg = ResManager.loadKDString("道控系统返回的数据内容为空！", "DaoKongDataImpl_2",
						"imc-sim-service", new Object[0]);
				throw new KDBizException(errorMsg);
			}
			JSONArray jsonArray = new JSONArray();
			for (DaoKongOrderInfo orderInfo : daoKongOrderInfoList) {
				String sysSource = orderInfo.getSysSource();
				// 需要判断是HERO/GOURMET系统
				JSONObject subObject = new JSONObject();
				// The sysSource comparison ignores letter case. An order that matches neither
				// group still produces an entry, with an empty paramContent object under its own
				// systemCode.
				if (StringUtils.equalsAnyIgnoreCase(sysSource, 
							BillCenterSystemEnum.SYSTEM_HERO_GZCLXJH1.getCode(), 
							BillCenterSystemEnum.SYSTEM_HERO_PANDAH1.getCode(),
							BillCenterSystemEnum.SYSTEM_HERO_MSH1.getCode(), 
							BillCenterSystemEnum.SYSTEM_GOURMET_CHIMEL1.getCode(),
							BillCenterSystemEnum.SYSTEM_GOURMET_HQBH1.getCode(), 
							BillCenterSystemEnum.SYSTEM_GOURMET_PH1.getCode(),
							BillCenterSystemEnum.SYSTEM_GOURMET_CH1.getCode())) {
					// 统一为HERO/GOURMET系统获取单据接口参数
					subObject = getParamContentByHeroGourmet(orderInfo);
				// GALA系统
				} else if (StringUtils.equalsAnyIgnoreCase(sysSource, 
						BillCenterSystemEnum.SYSTEM_GALA_GZCY.getCode(), 
						BillCenterSystemEnum.SYSTEM_GALA_ZHCY.getCode(), 
						BillCenterSystemEnum.SYSTEM_GALA_QYCY.getCode())) {
					// 统一为GALA系统获取单据接口参数
					subObject = getParamContentByGala(orderInfo);
				}
				// Each element has the same systemCode/paramContent shape that getData receives,
				// so ExternalSystemDataHandler can route it like a direct request.
				JSONObject jsonObject = new JSONObject();
					jsonObject.put("systemCode", sysSource);
					jsonObject.put("paramContent", subObject);
				jsonArray.add(jsonObject);
			}
			return jsonArray;
		}
		String resultMsg = daoKongResultVO.getResultMsg();
		logger.error("道控系统返回的结构体内容失败:{}", resultMsg);
		throw new KDBizException(resultMsg);
	}
	
	/**
	 * 	统一为GALA系统获取单据接口参数
	 * @param orderInfo
	 */
	private JSONObject getParamContentByGala(DaoKongOrderInfo orderInfo) {
		JSONObject subObject = new JSONObject();
		// 需要解密提取码参数
		String[] array = dealDecodeParamContentMethod(orderInfo);
		// A null array or a null slot means decoding failed (for example, an empty decode
		// response), and the whole conversion is aborted.
		if (array == null || array.length < 2) {
			throw new KDBizException(ResManager.loadKDString("道控返回的提取码参数，解密失败！", "DaoKongDataImpl_3",
					"imc-sim-service", new Object[0]));
		}
		if (array[0] == null || array[1] == null) {
			throw new KDBizException(ResManager.loadKDString("道控返回的提取码参数，解密失败！", "DaoKongDataImpl_3",
					"imc-sim-service", new Object[0]));
		}
		// codeNo holds the decoded code and date holds the order's extractedDate, which is passed
		// through as received.
		subObject.put("codeNo", array[0]);
		subObject.put("date", array[1]);
		subObject.put("opKey", "PC");
		return subObject;
	}
	
	/**
	 * 	解密提取码参数，返回解密后的提取码和提取日期
	 * @param orderInfo
	 */
	private String[] dealDecodeParamContentMethod(DaoKongOrderInfo orderInfo) {
		// Returns two slots: [0] is the decoded code read from the response's ddh field, and [1]
		// is the order's extractedDate. Both stay null when there is no usable response.
		String[] array = new String[2];
		// 返回的提取码和提取日期
		String ddh = orderInfo.getExtractedCode();
		String date = orderInfo.getExtractedDate();
		logger.info("dealDecodeParamContentMethod, ddh:{}, date:{}", ddh, date);
		// The decode request's address comes from the cloud URL in configuration, with a fixed
		// fallback.
		String baseUrl = ImcConfigUtil.getValue("bdm_ismc_config_move").get("bdm_ismc_config_move_cloud_url");
		if (StringUtils.isBlank(baseUrl)) {
			baseUrl = "https://invoice.example/";
		}
		// Removes everything from the last slash onward. A URL ending in a slash loses only that
		// slash, while one without a trailing slash loses its last path segment; a value with no
		// slash at all makes substring throw StringIndexOutOfBoundsException.
		baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/"));
        // The query identifies the bill-center scan scenario and carries the order's sysSource and
        // the still-encoded code as ddh; neither value is URL-encoded here.
        String decodeContent = baseUrl + "?businessScene=5&billSource=billCenter&sysSource=" + orderInfo.getSysSource() + "&ddh=" + ddh;
        logger.info("dealDecodeParamContentMethod, decodeContent:{}", decodeContent);
		if (StringUtils.isNotEmpty(decodeContent) && (decodeContent.startsWith("https") || decodeContent.startsWith("http"))) {
			logger.info("发起解密请求的内容是:{}", decodeContent);
			// 调用读取解密后的结果值
			SimGetBillDataService simGetBillDataService = new SimGetBillDataService();
			String responseMsg = simGetBillDataService.dealSplitScanInfoMethod(decodeContent);
			logger.info("得到响应解密的内容是:{}", responseMsg);
			if (StringUtils.isNotEmpty(responseMsg)) {
				// Expects a JSON object; a non-JSON response makes parseObject throw, and that
				// error propagates to the caller.
				JSONObject jsonObject = JSONObject.parseObject(responseMsg);
				String extractedCode = jsonObject.getString("ddh");
				array[0] = extractedCode;
				array[1] = date;
			} 
		}
		return array;
	}
	
	/**
	 * 	统一为HERO/GOURMET系统获取单据接口参数
	 * @param orderInfo
	 */
	private JSONObject getParamContentByHeroGourmet(DaoKongOrderInfo orderInfo) {
		// Fields are copied unchanged, including nulls; opKey "PC" is also set for the GALA
		// variant.
		JSONObject subObject = new JSONObject();
		// 门店参数内容
		subObject.put("location", orderInfo.getLocation());
		// 营业日期
		subObject.put("businessDate", orderInfo.getBusinessDate());
		// 订单号和流水号
		subObject.put("checkNumber", orderInfo.getCheckNumber());
		subObject.put("opKey", "PC");
		return subObject;
	}
	
	/**
	 * 	 封装数据对象-正常/异常的处理
	 * @param systemCode
	 * @param billNoParam
	 * @param paramContent
	 * @param result
	 * @return
	 */
	private List<BillVo> dealCommonLogicMethod(String systemCode, String billNoParam, String paramContent, String result) {
		// 保存日志
		dealSaveInterfaceLogDataByType(systemCode, "1", billNoParam, paramContent, result);
		JSONArray jsonArray = dealFormatDaoKongResultMethod(result);
		if (jsonArray == null || jsonArray.isEmpty()) {
			String errorMsg = ResManager.loadKDString("解析道控系统返回的内容为空！", "DaoKongDataImpl_1", "imc-sim-service",
					new Object[0]);
			throw new KDBizException(errorMsg);
		}
		logger.info("dealCommonLogicMethod, jsonArray大小:{}", jsonArray.size());
		List<BillVo> allList = new ArrayList<>(16);
		// Requests are dispatched one after another; an exception from any one of them aborts the
		// rest, and getData then returns only an error item.
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			logger.info("道控系统发起请求，参数内容是:{}", SerializationUtils.toJsonString(jsonObject));
			// 按照不同的系统类型，发起请求，然后封装对应的数据对象
			List<BillVo> applyBillList = ExternalSystemDataHandler.getExternalSystemData(jsonObject);
			logger.info("获取账单数据操作，返回结果是：{}", applyBillList);
			// Null or empty results from a target system are skipped, so the merged list can be
			// empty without an error being raised.
			if (applyBillList != null && applyBillList.size() > 0) {
				allList.addAll(applyBillList);
			}
		}
		return allList;
	}
	
	/**
	 * 	 保存日志
	 * @param systemCode
	 * @param opType
	 * @param billNoParam
	 * @param paramContent
	 * @param result
	 */
	private void dealSaveInterfaceLogDataByType(String systemCode, String opType, String billNoParam, String paramContent, String result) {
		BillCenterInvoiceLogService billCenterInvoiceLogService = new BillCenterInvoiceLogService();
		billCenterInvoiceLogService.dealSaveInterfaceLogDataByType(systemCode, opType, billNoParam, paramContent, result);
	}

	/**
	 * 	 获取参数内容，发起请求，返回响应结果
	 * @param frontSystemObject
	 * @param paramContent
	 * @return
	 * @throws Exception 
	 */
	private String doGetDataService(DynamicObject frontSystemObject, String paramContent) throws Exception {
		// 获取请求的报文头部参数
		Map<String, String> headerMap = getRequestHeaderMethod(frontSystemObject, paramContent);
		// 获取请求的URL地址
		String systemUrl = frontSystemObject.getString("system_url");
		// The fixed endpoint path is appended to the configured base URL, so system_url is
		// expected to have no trailing slash.
		String requestUrl = systemUrl + "/api/dccy/GetOrderPosDealID";
		logger.info("doGetDataService, requestUrl值:{}", requestUrl);
		// 然后发起请求，获取得到对应数据返回
		JSONArray jsonArray = getRequestParamMethod(paramContent);
		logger.info("DaoKongDataImpl, doGetDataService, 发起请求参数是:{}", jsonArray);
		// The body is the billNo array serialized to JSON, the same array whose text is part of
		// the signature.
		String result = HttpRequestUtil.post(SerializationUtils.toJsonString(jsonArray), requestUrl, headerMap);
		logger.info("DaoKongDataImpl, doGetDataService, 返回结果内容是:{}", result);
		// An empty response is treated as a failure here, so the caller never receives a blank
		// string from this method.
		if (StringUtils.isNotEmpty(result)) {
			return result;
		}
		String errorMsg = ResManager.loadKDString("道控系统返回的数据为空！", "DaoKongDataImpl_0", "imc-sim-service",
				new Object[0]);
		throw new KDBizException(errorMsg);
	}
	
	/**
	 * 	封装请求的头部参数：时间戳和签名
	 * @param frontSystemObject
	 * @param paramContent
	 * @return
	 * @throws Exception 
	 */
	private Map<String, String> getRequestHeaderMethod(DynamicObject frontSystemObject, String paramContent) throws Exception {
		Map<String, String> headerMap = new HashMap<>();
		// 当前时间戳-毫秒
		long curTime = System.currentTimeMillis();
		
		// The same curTime reading is used for this header and for the signature, so the remote
		// side can rebuild the signed text from the header.
		headerMap.put("Timestamp", String.valueOf(curTime));
		String client_secret = frontSystemObject.getString("client_secret");
		// 当前时间戳 + token + "GetOrderPosDealID" + 请求参数数组
		StringBuilder stringBuilder = new StringBuilder();
		// The signed text is timestamp + client_secret + method name + the array's JSON text. For
		// example, 123, "abc" and [] give "123abcGetOrderPosDealID[]", and its MD5 hex digest
		// becomes the Sign header.
		stringBuilder.append(curTime).append(client_secret).append("GetOrderPosDealID").append(getRequestParamMethod(paramContent));
		String sign = MD5Util.md5Hex(stringBuilder.toString());
		headerMap.put("Sign", sign);
		logger.info("getRequestHeaderMethod, curTime:{}, sign:{}", curTime, sign);
		return headerMap;
	}
	
	/**
	 * 	获取参数数组内容
	 * @param paramContent
	 * @return
	 */
	private JSONArray getRequestParamMethod(String paramContent) {
		// paramContent must be JSON that holds a billNo value in JSON-array form; the same parse
		// is repeated for the header and for the body.
		JSONObject jsonObject = JSONObject.parseObject(paramContent);
		// 获取订单号
		String billNo = jsonObject.getString("billNo");
		if (StringUtils.isNotEmpty(billNo)) {
			return JSONArray.parseArray(billNo);
		}
		// When billNo is missing or empty, this returns null instead of an empty array.
		return null;
	}
	
	
	/**
	 * 	测试环境使用的模拟返回数据
	 * @return
	 */
	private String getTestDemo() {
        // 模拟道控系统返回报文
		return "{\"IsTrue\":true,\"ResultMsg\":\"Success\",\"ResultDate\":\"1715398670294\",\"Datas\":[{\"location\":null,\"extractedCode\":\"4nKmpfXVWFY2Dl94jhgGGtqg4tH9sOAiw7HVPWiDfH2RnsPtNUSqxcWBK8nCsv-9\",\"checkNumber\":null,\"businessDate\":null,\"extractedDate\":\"2024-05-10\",\"sysSource\":\"QYCY\",\"orderType\":\"1\",\"orderTime\":\"2024/5/10 15:47:02\"},{\"location\":null,\"extractedCode\":\"q16_HWALv29TP_SoHQ7kVFlfvlCHTsNeXlFY5S_K6gE1z3f0M7Ns5ED3t9sOl41C\",\"checkNumber\":null,\"businessDate\":null,\"extractedDate\":\"2024-05-10\",\"sysSource\":\"QYCY\",\"orderType\":\"1\",\"orderTime\":\"2024/5/10 15:46:15\"}]}";
	}
	
	/**
	 * 	把发起请求的所有单号，显示成字符串
	 * @param paramContent
	 * @return
	 */
	private String getBillNoParamMethod(String paramContent) {
		StringBuilder stringBuilder = new StringBuilder();
		JSONObject jsonObject = JSONObject.parseObject(paramContent);
		String billNo = jsonObject.getString("billNo");
		if (StringUtils.isNotEmpty(billNo)) {
			JSONArray jsonArray = JSONArray.parseArray(billNo);
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject subObject = jsonArray.getJSONObject(i);
				// Each order number is followed by a comma, so [{"OrderNO":"A1"},{"OrderNO":"A2"}]
				// gives "A1,A2,"; a missing OrderNO adds "null,", and an empty billNo gives "".
				String orderNo = subObject.getString("OrderNO");
				stringBuilder.append(orderNo).append(",");
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Callback push is a no-op for this system.
	 */
	@Override
	public void dealPushCallBackStatusToFrontSystem(JSONObject paramObject) {
		
	}

	/**
	 * Status updates after invoicing are a no-op for this system.
	 */
	@Override
	public void dealUpdateOpenInvoiceStatus(DynamicObject dynamicObject, InvoiceVo invoiceVo) {
		
	}

	@Override
	public String dealGetQrCodeMethod(JSONObject paramObject) {
		// No QR code is produced for this system; callers always get null.
		return null;
	}

}
