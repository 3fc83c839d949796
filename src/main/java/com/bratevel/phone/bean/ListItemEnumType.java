package com.bratevel.phone.bean;

/** 列表项的显示样式 */
public enum ListItemEnumType {
	ItemTypeNoImg, ItemTypeImgRight, ItemTypeImgBottom, ItemTypeImgMulti, ItemTypeDuZi, ItemTypeMeitu, ItemTypeOnlyTitle
}
