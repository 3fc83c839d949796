/*
 * Payment response holding a status, error text, and the prepay id, nonce, timestamp and signature
 * strings.
 */
package com.bratevel.phone.bean;

public class PayData {

	public int status;// 支付状态
	public String error;
	public String prepayid;
	public String noncestr;
	public String timestamp;
	public String sign;
}
