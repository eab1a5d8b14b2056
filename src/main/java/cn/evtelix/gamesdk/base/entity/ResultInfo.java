/*
 * Result of a server request: code 0 means success, -1 is the default until a response sets it,
 * and isNetworkError marks a transport failure.
 */
package cn.evtelix.gamesdk.base.entity;

public class ResultInfo {
    //网络请求是否异常，需要和接口返回异常分开
    public boolean isNetworkError = false;
    public int code = -1;
    public String msg;

    //数据多变，使用String保证数据不丢失
    public String data;

    @Override
    public String toString() {
        return "ResultInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    /**
     * Looks only at code, so a network error that leaves code at -1 also reads as failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }

}
