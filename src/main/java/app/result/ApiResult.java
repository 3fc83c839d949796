/*
 * Holds a response's status code and message. Only the code can be read back, and 1 means success.
 */
package app.result;

/**
 * 接口返回结果：状态码（1 成功）和提示
 */
public class ApiResult {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
