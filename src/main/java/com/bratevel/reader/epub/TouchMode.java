/*
 * A two-state touch flag that carries no data or behavior.
 */
package com.bratevel.reader.epub;

/** 触摸模式：单指、多指（滑出菜单） */
enum TouchMode {
	NONE, MORE
}
