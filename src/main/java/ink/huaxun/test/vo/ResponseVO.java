/*
 * One spreadsheet row per sweep call, holding the request's address, method and parameters and the
 * message of its response.
 */
package ink.huaxun.test.vo;

import com.alibaba.excel.annotation.ExcelProperty;

/**
 * One row of the sweep's spreadsheet: a call and its outcome.
 */
public class ResponseVO {

    /**
     * Without explicit indexes EasyExcel orders columns by field declaration, so url, method,
     * params and message are columns 0 to 3, as the sweep test reads them.
     */
    @ExcelProperty("接口地址")
    private String url;

    @ExcelProperty("请求方式")
    private String method;

    @ExcelProperty("请求参数")
    private String params;

    @ExcelProperty("返回信息")
    private String message;

    public ResponseVO(String url, String method, String params, String message) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
