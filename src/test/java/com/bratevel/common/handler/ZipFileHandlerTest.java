/*
 * Builds a two-entry zip under folder "42" and puts it through AndroidCode as served. It then
 * calls decodeFile, unZipAllFile and decodeFile again. The test checks that the second decodeFile
 * gives back the exact served bytes, that the HTML entry is unpacked as plain text, and that
 * list.json reads back through decryptFile with the id "42".
 */
package com.bratevel.common.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.dooland.AndroidCode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipFileHandlerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 离线图文包: 解密、解压(.json 以刊号加密保存)、再加密回去, 同 HandlerOfflineTask 的顺序 */
	@Test
	public void servedArticleZipIsDecodedUnpackedAndLockedAgain() throws Exception {
		File zip = tmp.newFile("tw42");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("42/list.json"));
		out.write("{\"title\":\"t\"}".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("42/1.html"));
		out.write("<p>正文</p>".getBytes("UTF-8"));
		out.close();
		// 服务器发出的文件用共用密钥加密
		AndroidCode.getInstance().op(zip.getPath(), AndroidCode.getInstance().gs());
		byte[] served = Files.readAllBytes(zip.toPath());
		// A real zip starts with the bytes 'P','K'; without them, the served file cannot be read
		// as a zip.
		assertFalse(served[0] == 'P' && served[1] == 'K');

		File dir = new File(tmp.getRoot(), "twzip");
		ZipFileHandler.decodeFile(zip.getPath());
		assertEquals(1, ZipFileHandler.unZipAllFile(zip.getPath(), dir.getPath(), "42"));
		ZipFileHandler.decodeFile(zip.getPath());

		assertArrayEquals(served, Files.readAllBytes(zip.toPath()));
		assertEquals("<p>正文</p>", new String(Files.readAllBytes(new File(dir, "42/1.html").toPath()), "UTF-8"));
		assertEquals("{\"title\":\"t\"}", ZipFileHandler.decryptFile("42", new File(dir, "42/list.json").getPath()));
	}
}
