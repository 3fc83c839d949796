/*
 * Packs a file or directory tree into a zip archive and extracts archives into a directory,
 * applying a byte-wise additive key transform to extracted .json files. zip walks the source
 * recursively through zipEntry, naming each entry by its path relative to the source. unzipAll
 * streams entries through unzipEntry, then rewrites each .json file in place via encyptFile, whose
 * transform decryptFile reverses when reading the file back. unZipAllFile wraps extraction in a
 * numeric status.
 */
package com.bratevel.common.handler;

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

public class ZipFileHandler {

    /**
     * Both copy loops use this 2048-byte buffer size.
     */
    private static final int BUFFER_SIZE = 2* 1024;
    /**
     * Deflater levels run from 0 to 9, so 8 trades a little speed for tighter output.
     */
    private static final int COMPRESSION_LEVEL = 8;
	
    public final void zip(final String sourcePath, final String targetFile) throws IOException {
        /** 对sourcePath判断 **/
        File sourceFile = new File(sourcePath);
        // A missing path fails here, before the target archive file is created.
        if (!sourceFile.isFile() && !sourceFile.isDirectory()) {
            throw new FileNotFoundException();
        }
        
        /** 压缩输出流 **/
        ZipOutputStream zos 
            = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile)));
        /** 设定压缩文件的压缩级别 **/
        zos.setLevel(COMPRESSION_LEVEL);
        
        zipEntry(sourceFile, sourcePath, zos);
        
        // finish writes the archive's central directory; without it the zip would not be readable.
        zos.finish();
        zos.close();
    }
   
    private final void zipEntry(final File sourceFile,final String sourcePath, ZipOutputStream zos) throws IOException {
        if (!sourceFile.isDirectory()) {
            String sFilePath = sourceFile.getPath();
            // Entry names are relative to sourcePath, so with source /data/src the file
            // /data/src/a/b.txt becomes "a/b.txt". When the source is itself a file, the lengths
            // are equal and the bare file name is used.
            String zipEntryName = sFilePath.length() > sourcePath.length()
                    ? sFilePath.substring(sourcePath.length() + 1, sFilePath.length())
                    : sourceFile.getName();
            
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sourceFile));
            ZipEntry zentry = new ZipEntry(zipEntryName);
            zentry.setTime(sourceFile.lastModified());
            
            zos.putNextEntry(zentry);
            
            int cnt = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((cnt = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                zos.write(buffer, 0, cnt);
            }
            
            zos.closeEntry();
            bis.close();
            return;
        } else {
        	// A directory named .metadata, in any letter case, is skipped along with everything
        	// beneath it.
        	if (sourceFile.getName().equalsIgnoreCase(".metadata")) {
                return;
            }

            File[] fileArray = sourceFile.listFiles();
            for (int i = 0; i < fileArray.length; i++) {
                zipEntry(fileArray[i], sourcePath, zos);
            }
        }
    }

    public static int unZipAllFile(String strFileZip ,String directory, String fileBigId){
    	try {
			unzipAll(new File(strFileZip), new File(directory), fileBigId);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during extraction yields -1 and success yields 1, so callers get a
			// status instead of an exception.
			return -1;
		}
    	
    	return 1;
    }
    
    /**
     * 将压缩包中的文件解压到目标文件夹, .json 文件解压后加密
     */
    public static void unzipAll(File zipFile, File arg, String fileBigId) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        
        File targetDir = arg;
        targetDir.mkdirs(); 
        
        while (true) {
            ZipEntry zentry = zis.getNextEntry();
            if (zentry == null) {
                break;
            }
            
            String fileNameToUnzip = zentry.getName();
            
            File targetFile = new File(targetDir, fileNameToUnzip);

            // 跳过路径落在目标文件夹之外的条目
            if (!targetFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                continue;
            }
            
            if (zentry.isDirectory()) {
                String dirstr = targetFile.getAbsolutePath();
                File fd = new File(dirstr);
                fd.mkdirs();
                continue;

            } else {
            	// Parent folders are created here because a file entry may appear without a
            	// preceding directory entry.
            	File dirFile = new File(targetFile.getParent());
            	dirFile.mkdirs();
            	
            	// The transform runs only after unzipEntry has closed the file, because encyptFile
            	// reopens it by path.
            	if(targetFile.getAbsolutePath().endsWith(".json")){
            		unzipEntry(zis, targetFile);
            		encyptFile(fileBigId, targetFile.getAbsolutePath());
            	}else{
            		unzipEntry(zis, targetFile);
            	}
            }
            
        }
        zis.close();
    }

	/**
     * 将压缩包文件内容输出到指定文件
     */
    private final static File unzipEntry(ZipInputStream zis, File targetFile) throws IOException {
    	FileOutputStream fos = new FileOutputStream(targetFile);
    	
    	byte[] buffer = new byte[BUFFER_SIZE];
    	
    	int len = 0;
    	// -1 marks the end of the current entry, not of the whole archive, so the caller's loop
    	// can move on to the next entry.
    	while((len = zis.read(buffer)) != -1){
    		fos.write(buffer, 0, len);
    	}

		fos.close();
    	
    	return targetFile;
    }

    /**
     * 按密钥字节逐位减去偏移, 还原文件内容
     */
    public static String decryptFile(String secret, String fileMatch) {
        try {
            byte[] bks = secret.getBytes();
            FileInputStream fis = new FileInputStream(fileMatch);
            byte[] buffer = new byte[fis.available()];
            int k = fis.read(buffer);

            for (int i = 0; i < k; i++) {
                // This undoes encyptFile: byte arithmetic wraps modulo 256. For example, 0xF0 +
                // 0x20 stores 0x10, and 0x10 - 0x20 gives back 0xF0.
                buffer[i] = (byte) (buffer[i] - bks[i % bks.length]);
            }
            
            fis.close();
            return new String(buffer, 0, k);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
	
	/**
     * 按密钥字节逐位加上偏移, 覆盖写回原文件
     */
	public static void encyptFile(String secret, String fileMatch) {  
        try {
        	byte[] bks = secret.getBytes();
        	FileInputStream fis = new FileInputStream(fileMatch);
        	byte[] dataArray = new byte[fis.available()];         
        	int k = fis.read(dataArray);
        	for (int i = 0; i < k; i++) {
        	    // The key repeats cyclically. With a 2-byte key, data bytes 0, 2 and 4 get key
        	    // byte 0, and bytes 1, 3 and 5 get key byte 1. An empty key throws on the modulo
        	    // before anything is written, so the file is left unchanged.
        	    dataArray[i] = (byte) (dataArray[i] + bks[i % bks.length]);
        	}
        	// Opening the output truncates the file, so the whole content must already be read
        	// into dataArray.
        	FileOutputStream fos = new FileOutputStream(fileMatch);
        	fos.write(dataArray, 0, k);
        	fis.close();         
        	fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Both calls go through the AndroidCode.getInstance() singleton, and the string returned by gs
	 * is passed back to op with the path.
	 */
	public static void decodeFile(String fileMatch){
		AndroidCode ac = AndroidCode.getInstance();
		String secretKey = ac.gs();
        ac.op(fileMatch, secretKey);
	}


}
