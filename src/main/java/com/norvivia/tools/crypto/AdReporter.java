package com.norvivia.tools.crypto;

import android.content.Context;

import com.norvivia.tools.br.AdSize;
import com.norvivia.tools.report.MessageSender;
import com.norvivia.tools.config.model.SessionInfo;
import com.norvivia.tools.report.payload.ReportQuery;
import com.norvivia.tools.report.payload.codec.RequestSender;
import com.norvivia.tools.scheduler.TaskScheduler;
import com.norvivia.tools.core.util.codec.EncodeUtils;
import com.norvivia.tools.core.util.log.Logger;
import com.norvivia.tools.core.util.net.request.RequestExtra;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReporter {
    public static final String channelId = EncryptedStrings.getDecryptedValue51();
    public static final String sdkVersion = EncryptedStrings.getDecryptedValue12();
    private static final String configKey = ResourceProvider.getDefaultKey();
    private static final String statUrl = EncryptedStrings.getDecryptedValue34();
    private static final String reportUrl = EncryptedStrings.getDecryptedValue38();

    /**
     * 按尺寸请求
     * @param context   上下文
     * @param info      尺寸
     * @return 请求结果
     */
    public static final String fetchBySize(final Context context, AdSize info) {
        try {
            StringBuilder sb = new StringBuilder(64);
            sb.append("h=" + info.getHeight());
            sb.append("&w=" + info.getWidth());
            String key = EncodeUtils.encode(sb.toString());
            String url = ReportQuery.buildUrl(context, configKey, key, 511, "00001");
            String json = "";
            try {
                RequestExtra requestExtra = new RequestExtra();
                requestExtra.setCode(511);
                requestExtra.setType("br");
                requestExtra.setName(EncryptedStrings.getDecryptedValue29());
                json = MessageSender.send(context, url, requestExtra);
            } catch (Throwable e) {
            }
            return json;
        } catch (Throwable e) {
            Logger.logError(e);
        }
        return null;
    }

    /**
     * 汇报
     * @param context   上下文
     * @param payload payload
     */
    public static final String sendStat(final Context context, JSONObject payload) {
        try {
            if (payload == null) {
                payload = new JSONObject();
            }
            RequestExtra requestExtra = new RequestExtra();
            requestExtra.setCode(511);
            requestExtra.setType("vd");
            requestExtra.setName(EncryptedStrings.getDecryptedValue11());
            String ret = RequestSender.post(context, statUrl, payload, 24, null, null, 1, "511", requestExtra);
            return ret;
        } catch (Throwable e) {
            Logger.logError(e);
            return null;
        }
    }

    public static void scheduleSession(Context context, SessionInfo sessionInfo, int event) {
        try {
            RequestExtra requestExtra = new RequestExtra();
            requestExtra.setCode(511);
            requestExtra.setType("st");
            requestExtra.setName(EncryptedStrings.getDecryptedValue59());
            TaskScheduler.schedule(context.getApplicationContext(),
                    sessionInfo,
                    event);
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    public static final String sendReport(final Context context, JSONObject payload) {
        try {
            if (payload == null) {
                payload = new JSONObject();
            }
            RequestExtra requestExtra = new RequestExtra();
            requestExtra.setCode(511);
            requestExtra.setType("vd");
            requestExtra.setName(EncryptedStrings.getDecryptedValue18());
            String ret = RequestSender.post(context, reportUrl, payload, 24, null, null, 1, "511", requestExtra);
            return ret;
        } catch (Throwable e) {
            Logger.logError(e);
            return null;
        }
    }

    public static final String reportAdEvent(final Context context, AdItem info, int event) {
        try {
            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.setAppId(info.appId);
            sessionInfo.setChannel(channelId);
            sessionInfo.setAdName(info.adName);
            sessionInfo.setType(24);
            sessionInfo.setExtras(info.loadExtra(context));
            try {
                JSONObject json = new JSONObject();
                json.put("ad", info.adType);
                sessionInfo.setData(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sessionInfo.setType(24);
            TaskScheduler.schedule(context.getApplicationContext(),
                    sessionInfo,
                    event);
        } catch (Throwable e) {
            Logger.logError(e);
        }
        return null;
    }

}
