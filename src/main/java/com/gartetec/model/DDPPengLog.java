package com.gartetec.model;

import org.json.JSONObject;

/**
 * 对碰记录: the other user (user_id, head_url, nickname) and the time (oper_time), read as DDPHiLog reads them
 */
public class DDPPengLog extends DDPHiLog {

	public DDPPengLog(JSONObject jo) {
		super(jo);
	}
}
