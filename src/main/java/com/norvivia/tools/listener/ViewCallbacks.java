package com.norvivia.tools.listener;

/**
 * 回调中抛出的异常会被忽略
 */
public interface ViewCallbacks {

	/** 状态文字 */
  void onCurrencyName(CharSequence name);

	/** 状态码 */
  void onPointsColor(int color);

	/** 结果 */
  void onPointsUnit(CharSequence unit);

	/** 错误状态 */
	void onPoints(String points);

	/** 结果 */
  void onPointsVisibility(int visibility);

}
