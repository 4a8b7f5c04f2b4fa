package com.norvivia.tools.listener;

/**
 * 回调中抛出的异常会被忽略
 */
public interface ViewCallbacks {

	/** 状态文字 */
  void onStatusText(CharSequence text);

	/** 状态码 */
  void onStatusCode(int code);

	/** 结果 */
  void onFinishText(CharSequence text);

	/** 错误状态 */
	void onError(String arg);

	/** 结果 */
  void onFinishCode(int code);

}
