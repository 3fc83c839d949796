/*
 * Plain bookmark holder with public fields and no behaviour.
 */
package app.pdf.reader.model;

/**
 * 书签：所在单页页码、备注、杂志id、类型
 */
public class MarkItem {
	public int page;
	public String note;
	public String magId;
	public int type;
}
