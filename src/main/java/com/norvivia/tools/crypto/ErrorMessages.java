/*
 * Maps an error code to a message: a fixed set of codes maps to "", 2007 has its own message, and
 * any other code gets the default.
 */
package com.norvivia.tools.crypto;

/**
 * 错误消息
 */
public class ErrorMessages {
    private static final String defaultErrorMessage = EncryptedStrings.getDecryptedValue36();

    /**
     * 根据错误码获取错误消息
     * @param code 错误码
     * @return 错误消息
     */
    public static String getErrorMessage(int code) {
        String message = "";
        try {
            // Math.abs makes negative codes match too, so -2007 and 2007 give the same message.
            switch (Math.abs(code)) {
                case 1000:
                case 1002:
                case 1004:
                case 1100:
                case 1200:
                case 1201:
                case 1202:
                case 1203:
                case 3208:
                    message = "";
                    break;
                case 2007:
                    message = EncryptedStrings.getDecryptedValue52();
                    break;
                default:
                    message = defaultErrorMessage;
                    break;
            }
        } catch (Throwable t) {
        }
        return message;
    }
}
