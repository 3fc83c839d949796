/*
 * Packs a file tree into a zip archive, unpacks one into a directory, and applies a reversible
 * byte shift keyed by a string to files. compress walks the source tree through addToZip, storing
 * each file under its path relative to the source root. extractZip writes each entry under the
 * target, skipping any that would land outside it, and passes extracted .json files through
 * encryptFile. decryptFile undoes that shift and returns the text, so it needs the same key used
 * at extraction.
 */
package app.fileutil;

import com.android.dooland.AndroidCode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	private final static int BUFFER_SIZE = 2048;
	/**
	 * Deflate level for ZipOutputStream, on its 0–9 scale.
	 */
	private final static int COMPRESSION_LEVEL = 8;

	/**
	 * Recurses through directories, which get no entries of their own; a directory named .metadata
	 * in any letter case is skipped with all its contents.
	 */
	private final void addToZip(File file, String relativePath,
			ZipOutputStream zos) throws IOException {
		if (file.isDirectory()) {
			if (file.getName().equalsIgnoreCase(".metadata"))
				return;
			File[] subFiles = file.listFiles();
			for (int i = 0; i < subFiles.length; i++) {
				addToZip(subFiles[i], relativePath, zos);
			}
		} else {
			String filePath = file.getPath();

			filePath = filePath.substring(relativePath.length() + 1,
					filePath.length());
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(file));
			ZipEntry entry = new ZipEntry(filePath);
			entry.setTime(file.lastModified());
			zos.putNextEntry(entry);
			byte[] bs = new byte[BUFFER_SIZE];
			int len;
			while ((len = bis.read(bs, 0, BUFFER_SIZE)) != -1) {
				zos.write(bs, 0, len);
			}
			zos.closeEntry();
			bis.close();
		}
	}

	public static void encryptFile(String key, String filePath) {

		try {
			byte[] k = key.getBytes();
			FileInputStream fis = new FileInputStream(filePath);
			int len = fis.available();
			byte[] data = new byte[len];
			len = fis.read(data);

			for (int i = 0; i < len; i++) {
				// Adds the key bytes cyclically, wrapping modulo 256 through the cast: data 0xFE
				// plus key 0x05 gives 0x03.
				data[i] = (byte) (data[i] + k[i % (k.length)]);
			}

			// The whole file is already in memory here, which matters because opening this stream
			// truncates the same file.
			FileOutputStream fos = new FileOutputStream(filePath);
			fos.write(data, 0, len);
			fis.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void compress(String source, String zipPath)
			throws IOException {
		File file = new File(source);
		// The source path is also passed to addToZip as the root stripped from entry names.
		if (!file.isFile() && !file.isDirectory())
			throw new FileNotFoundException();
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipPath)));
		zos.setLevel(COMPRESSION_LEVEL);
		addToZip(file, source, zos);
		zos.finish();
		zos.close();
	}

	/**
	 * Returns 1 on success and -1 after printing any exception.
	 */
	public static int unzipFile(String inPath,
			String out_path, String key) {

		try {
			extractZip(new File(inPath), new File(out_path),
					key);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static void extractZip(File zipFile, File targetPath,
			String key) throws IOException {
		ZipInputStream zipStream = new ZipInputStream(new FileInputStream(
				zipFile));
		targetPath.mkdirs();
		String targetRoot = targetPath.getCanonicalPath();
		ZipEntry entry;
		while ((entry = zipStream.getNextEntry()) != null) {
			String fName = entry.getName();
			File targetFile = new File(targetPath, fName);
			String targetCanonical = targetFile.getCanonicalPath();
			// Appending the separator keeps a sibling such as /out2 from passing the prefix test
			// for root /out.
			if (!targetCanonical.equals(targetRoot)
					&& !targetCanonical.startsWith(targetRoot + File.separator))
				continue;
			if (entry.isDirectory())
				new File(targetFile.getAbsolutePath()).mkdirs();
			else {
				new File(targetFile.getParent()).mkdirs();
				// Only .json entries are shifted after writing, so on disk they hold encoded bytes
				// that decryptFile reverses.
				if (targetFile.getAbsolutePath().endsWith(".json")) {
					writeStreamToFile(zipStream, targetFile);
					encryptFile(key, targetFile.getAbsolutePath());
				} else {
					writeStreamToFile(zipStream, targetFile);
				}

			}
		}
		zipStream.close();
	}

	/**
	 * Copies the rest of the current zip entry into the target file.
	 */
	private static final File writeStreamToFile(ZipInputStream input,
			File target) throws IOException {
		FileOutputStream fos = new FileOutputStream(target);
		byte[] buffer = new byte[2048];
		int len;
		// read returns -1 at the end of the current entry, not of the whole archive.
		while ((len = input.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
		}
		fos.close();
		return target;
	}

	public static String decryptFile(String key, String file) {
		try {
			byte[] k = key.getBytes();

			FileInputStream fis = new FileInputStream(file);
			int len = fis.available();
			byte[] data = new byte[len];
			len = fis.read(data);
			for (int i = 0; i < len; i++) {
				// Subtracts the same cyclic key bytes that encryptFile added.
				data[i] = (byte) (data[i] - k[i % (k.length)]);
			}
			fis.close();
			// Decodes with the platform default charset; failures return null.
			return new String(data, 0, len);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static void dispatchOp(String op) {
		AndroidCode androidCode = AndroidCode.getInstance();
		// Forwards op with the value of gs() from the shared AndroidCode instance.
		androidCode.op(op,androidCode.gs());
	}

}
