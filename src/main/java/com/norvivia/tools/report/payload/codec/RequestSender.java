package com.norvivia.tools.report.payload.codec;

import android.content.Context;

import com.norvivia.tools.core.util.net.request.RequestExtra;
import com.norvivia.tools.report.MessageSender;
import com.norvivia.tools.settings.AppSettings;

import org.json.JSONObject;

/**
 * 把数据包成 JSON 请求体发给服务器
 */
public class RequestSender {
    /**
     * @param type    数据类型
     * @param appId   应用 id，null 时取设置中的
     * @param channel 渠道，null 时取设置中的
     * @param mode    请求方式（1 为 POST）
     * @param code    请求码
     * @return 响应体，失败为 null
     */
    public static String post(Context context, String url, JSONObject payload, int type, String appId,
                              String channel, int mode, String code, RequestExtra extra) throws Exception {
        JSONObject body = new JSONObject();
        body.put("type", type);
        body.put("app", appId != null ? appId : AppSettings.getAppId(context));
        body.put("chn", channel != null ? channel : AppSettings.getChannel(context));
        body.put("code", code);
        body.put("data", payload);
        extra.setParams(body.toString());
        extra.setMode(mode);
        return MessageSender.send(context, url, extra);
    }
}
