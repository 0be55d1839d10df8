/*
 * Contract for turning a raw response string into a result object, failing with JSONException.
 */
package com.syvotro.b.b;

import org.json.JSONException;

/**
 * 解析数据实体接口
 *
 */

public abstract class ResultParser {

	public abstract Object parse(String result) throws JSONException;
}
