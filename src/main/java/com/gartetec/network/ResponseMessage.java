/*
 * Turns a server response code into an error message key. A code equal to the success code gives
 * null, a code in the static table gives its fixed string, and any other code, including null or
 * empty, gives "unknown_error_code". The JSONObject overload reads the "code" field and passes it
 * to the String overload.
 */
package com.gartetec.network;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 返回信息类
 */
class ResponseMessage
{
	private static final String TAG = ResponseMessage.class.getSimpleName();
	
	/**
	 * Only this code counts as success; getErrorMessage returns null for it and writes no log
	 * line.
	 */
	private static final String SUCCESS_CODE = "10020";
	
	private final static Map<String, String> TRADE_RESPONSE_MAP = new HashMap<String, String>();
	
	static
	{
		TRADE_RESPONSE_MAP.put("10091", "\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		TRADE_RESPONSE_MAP.put("06", "issuing_bank_error");
		TRADE_RESPONSE_MAP.put("13", "invalid_amount");
		TRADE_RESPONSE_MAP.put("14", "invalid_card_no");
		TRADE_RESPONSE_MAP.put("15", "no_such_issuer");
		TRADE_RESPONSE_MAP.put("02", "swiping_card_request_for_issuer");
		TRADE_RESPONSE_MAP.put("30", "format_error");
		TRADE_RESPONSE_MAP.put("33", "overdue_card");
		TRADE_RESPONSE_MAP.put("36", "restricted_card");
		TRADE_RESPONSE_MAP.put("75", "exceeded_count_for_pin_retry");
		TRADE_RESPONSE_MAP.put("42", "no_account_founded_in_issuer");
		TRADE_RESPONSE_MAP.put("41", "being_reported_of_loss_card");
		TRADE_RESPONSE_MAP.put("51", "not_enough_deposit");
		TRADE_RESPONSE_MAP.put("55", "wrong_pin");
		TRADE_RESPONSE_MAP.put("12", "not_supporting_trade_for_issuer");
		TRADE_RESPONSE_MAP.put("58", "not_supporting_trade_for_merchant");
		
		TRADE_RESPONSE_MAP.put("96", "system_error");
	}
	
	/**
	 * For example, "13" gives "invalid_amount", "10020" gives null, and "99" is not in the table,
	 * so it gives "unknown_error_code".
	 */
	public static String getErrorMessage(String code)
	{
		String message = null;
		if (SUCCESS_CODE.equals(code))
		{
			return null;
		}
		else
		{
			message = TRADE_RESPONSE_MAP.get(code);
			if (TextUtils.isEmpty(message))
			{
				message = "unknown_error_code";
			}
			Log.i(TAG, "response code: " + code + "; error message: " + message);
		}
		
		return message;
	}
	
	/**
	 * With a null response or no "code" field, message stays "", which is neither success nor in
	 * the table, so the result is "unknown_error_code".
	 */
	public static String getErrorMessage(JSONObject response)
	{
		String message = "";
		if (response != null)
		{
			message = response.optString("code");
			Log.i(TAG, response.toString());
		}
		
		return getErrorMessage(message);
	}
}
