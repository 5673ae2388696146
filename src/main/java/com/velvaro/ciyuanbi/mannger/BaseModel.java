package com.velvaro.ciyuanbi.mannger;

/**
 * The server's envelope: code "0" is success, "300" a failure whose msg is shown.
 */
public class BaseModel<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseModel{code='" + code + "', msg='" + msg + "', data=" + data + "}";
    }
}
