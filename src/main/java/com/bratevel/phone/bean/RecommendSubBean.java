/*
 * Plain holder of three strings and a list of InfoEntrySubBean entries, exposed as public mutable
 * fields.
 */
package com.bratevel.phone.bean;

import java.util.ArrayList;

public class RecommendSubBean {
	public String name;
	public String moreUrl;
	public ArrayList<InfoEntrySubBean> infoSbs;
	public String issueType;
	@Override
	public String toString() {
		// String concatenation prints any null field as "null", and the list shows through
		// ArrayList.toString, using each entry's own toString.
		return "RecommendSubBean [name=" + name + ", moreUrl=" + moreUrl
				+ ", infoSbs=" + infoSbs + ", issueType=" + issueType + "]";
	}
	
}
