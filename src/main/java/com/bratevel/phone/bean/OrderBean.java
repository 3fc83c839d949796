/*
 * Page of orders with a next-page address, status code and error text.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class OrderBean{
		public List<OrderSubBean> obLists;
		public String nexturl;
		public int status;
		public String error;
}
