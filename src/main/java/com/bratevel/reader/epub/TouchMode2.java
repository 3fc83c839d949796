/*
 * A three-state flag for image touch handling that carries no data or behavior.
 */
package com.bratevel.reader.epub;

/** 图片触摸模式：无、拖动、缩放 */
enum TouchMode2 {
	NONE, DRAG, ZOOM
}
