/*
 * Checks the manifest registration of the SDK's activity, service and receiver. If any one is
 * missing, it logs a warning and shows a long toast naming what is missing.
 */
package com.norvivia.tools.crypto;

import android.content.Context;
import android.widget.Toast;

import com.norvivia.tools.SdkActivity;
import com.norvivia.tools.SdkReceiver;
import com.norvivia.tools.SdkService;
import com.norvivia.tools.core.common.log.ErrorLogger;
import com.norvivia.tools.core.util.system.ComponentChecker;

public class ToastHelper {
    /**
     * 检查组件是否已注册，缺失时提示
     * @param context 上下文
     */
    public static void showMissingComponentToast(Context context) {
        Context ctx = context.getApplicationContext();
        boolean needToast = false;
        StringBuilder sb = new StringBuilder(64);
        // The message is a prefix, one piece per missing component, then a suffix. The suffix is
        // always appended, but the text is used only when needToast is set.
        sb.append(EncryptedStrings.getDecryptedValue48());
        if (!ComponentChecker.isActivityRegistered(ctx, SdkActivity.class)) {
            sb.append(EncryptedStrings.getDecryptedValue37());
            needToast = true;
        }
        if (!ComponentChecker.isServiceRegistered(ctx, SdkService.class)) {
            sb.append(EncryptedStrings.getDecryptedValue22());
            needToast = true;
        }
        if (!ComponentChecker.isReceiverRegistered(ctx, SdkReceiver.class)) {
            sb.append(EncryptedStrings.getDecryptedValue25());
            needToast = true;
        }
        sb.append(EncryptedStrings.getDecryptedValue50());
        if (needToast) {
            ErrorLogger.warn(sb.toString());
            // The toast uses the caller's context, while the checks use the application context.
            Toast.makeText(context, sb, Toast.LENGTH_LONG).show();
        }
    }
}
