/*
 * Plain bean with a no-argument constructor and one getter and setter per field. Nothing is
 * checked, so unset ints stay 0 and unset strings stay null, which leaves mode at 0 rather than 1.
 */
package com.norvivia.tools.core.util.net.request;

/**
 * 请求附加信息：请求码、类型、名称（作为请求头发送），参数与方式（mode 1 为 POST，参数作请求体）
 */
public class RequestExtra {
    private int code;
    private String type;
    private String name;
    /**
     * Raw parameter text, kept exactly as given, with no encoding here.
     */
    private String params;
    private int mode;

    public RequestExtra() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
