package com.norvivia.tools.share;

/**
 * 分享内容配置
 * 
 */
public class ShareContent {

	/**
	 * 标题；也是分享会话缓存（ShareCache）的键
	 */
	public String title;
	public String description;
	/**
	 * 图片名称与描述，随网页或图片一起交给微信
	 */
	public String imageName;
	public String imageDesc;
	/**
	 * 分享的链接；mode 1 时为图片地址
	 */
	public String url;
	/**
	 * mode 0 时缩略图在图片缓存中的地址
	 */
	public String imageKey;
	/**
	 * 分享后在底部提示的文字
	 */
	public String tip;
	/**
	 * 0：带缩略图的网页，1：图片，2：链接
	 */
	public int mode;
	/**
	 * 渠道位，位 1：朋友圈
	 */
	public int channels;

}
