package com.bratevel.phone.bean;

/** 列表项的显示样式, 序号即 OfflineArticleAdapter 的 itemViewType(0 无图, 1 左图, 2 右图, 3 下图, 4 三图, 9 只有标题) */
public enum ListItemEnumType {
	ItemTypeNoImg, ItemTypeImgLeft, ItemTypeImgRight, ItemTypeImgBottom, ItemTypeImgMulti, ItemTypeDuZi, ItemTypeMeitu, ItemType7, ItemType8, ItemTypeOnlyTitle
}
