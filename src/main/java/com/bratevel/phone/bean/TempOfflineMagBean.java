/*
 * Pairs a map from strings to integers with a list of offline magazine records.
 */
package com.bratevel.phone.bean;

import java.util.List;
import java.util.Map;

public class TempOfflineMagBean {
	public Map<String, Integer> maps;
	public List<OfflineMagSubBean> offLists;
}
