/*
 * A mutable response envelope: ok sets code 200, a success message and the data, while forbidden
 * sets code 403 and a no-permission message and leaves data null.
 */
package ink.huaxun.core.vo;

/**
 * The common answer of every endpoint: a code, a message and the data.
 */
public class Result {

    private Integer code;
    private String message;
    private Object data;

    public static Result ok(Object data) {
        Result result = new Result();
        result.setCode(200);
        // The message is only a default, and callers such as the demo endpoints overwrite it after
        // building the result.
        result.setMessage("操作成功");
        result.setData(data);
        return result;
    }

    public static Result forbidden() {
        Result result = new Result();
        result.setCode(403);
        result.setMessage("没有权限");
        return result;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
