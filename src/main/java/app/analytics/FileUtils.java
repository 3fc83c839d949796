/*
 * Helpers for reading, writing, appending, copying and deleting files and folders, plus saving a
 * Bitmap as PNG or JPEG. The instance methods that write or copy a single file call
 * ensureParentDir first, so the target folder exists before a stream opens. Folder copy and delete
 * recurse through themselves and hand single files to the file-level helpers. Most instance
 * methods print and swallow exceptions, returning null or -1. The static copyFile, copyFolder,
 * saveBitmapPng and saveBitmapJpeg pass IOException to the caller. readStream is the shared text
 * reader behind readFile and readAsset.
 */
package app.analytics;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {


    public void appendToFile(String fileDirectory, String content) {
        FileWriter fw = null;
        try {
            // The true flag opens in append mode, so existing content is kept.
            fw = new FileWriter(fileDirectory, true);
            // Every append is prefixed with a comma: appending a and then b to a file holding x
            // gives x,a,b.
            fw.write("," + content);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件或目录
     *
     * @param path
     */
    public void deleteFile(String path) {

        File file = new File(path);
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles gives null when the folder cannot be listed. In that case, or when it is
            // empty, the folder itself is deleted directly.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            // Children go first because File.delete fails on a folder that still has entries.
            for (int i = 0; i < childFiles.length; i++) {
                deleteFile(childFiles[i].getAbsolutePath());
            }
            file.delete();
        }
    }

    public String readFile(String filePath) {
        try {
            return readStream(new FileInputStream(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回文件最后修改时间(毫秒)
     *
     * @param path
     * @return
     */
    public long lastModified(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.lastModified();
        }
        // -1 marks a missing file, apart from any real timestamp.
        return -1;
    }

    /**
     * 写文件
     *
     * @param path     路径
     * @param contents 文件内容
     */
    public synchronized void writeFile(String path, String contents) {
        // Synchronized on this instance. The file is overwritten, not appended, and getBytes uses
        // the platform default charset.
        ensureParentDir(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(contents.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件拷贝
     *
     * @param fromPath 源文件路径
     * @param toPath   目标文件路径
     * @return 0 成功 -1 失败
     */
    public int copyFileByPath(String fromPath, String toPath) {
        ensureParentDir(toPath);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(fromPath);
            fos = new FileOutputStream(toPath);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1 KB chunks until read returns 0 or -1. The result is 0 on success and -1
            // on any exception.
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fis.close();
            fos.close();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 复制文件夹
     *
     * @param fromPath
     * @param toPath
     */
    public int copyDirectory(String fromPath, String toPath) {

        File file = new File(fromPath);

        if (!file.exists()) {
            return -1;
        }

        // Subfolders recurse with the same method, and plain files go through copyFileByPath. The
        // return codes of nested copies are not checked, so 0 only tells that the source existed.
        File[] childs = file.listFiles();

        File toFile = new File(toPath);
        if (!toFile.exists()) {
            toFile.mkdirs();
        }

        for (int i = 0; i < childs.length; i++) {
            if (childs[i].isDirectory()) {
                // The trailing separators are harmless because File normalizes them away.
                copyDirectory(childs[i].getPath() + File.separator,
                        toPath + File.separator + childs[i].getName() + File.separator);

            } else {
                copyFileByPath(childs[i].getPath(), toPath + File.separator
                        + childs[i].getName());
            }

        }
        return 0;
    }

    /**
     * 文件夹复制
     *
     * @param fromFilePath 源文件路径
     * @param toFilePath   目标文件路径
     * @throws IOException
     */
    public static void copyFolder(String fromFilePath, String toFilePath)
            throws IOException {

        File newfile = new File(toFilePath);
        // mkdirs also creates missing parents and does nothing when the folder already exists.
        newfile.mkdirs(); // 如果文件夹不存在则建立新文件夹

        File fromDir = new File(fromFilePath);
        // Only names are listed. Each one is resolved against fromDir to test whether it is a file
        // or a folder.
        String[] file = fromDir.list();
        File temp = null;
        for (int i = 0; i < file.length; i++) {
            temp = new File(fromDir, file[i]);

            if (temp.isFile()) {
                File newfile2 = new File(new File(toFilePath)
                        .getAbsolutePath()
                        + File.separator + temp.getName());

                FileUtils.copyFile(temp, newfile2);
            }
            if (temp.isDirectory()) {// 如果是子文件夹
                // Subfolder paths are joined with "/", not File.separator.
                FileUtils.copyFolder(fromFilePath + "/" + file[i], toFilePath
                        + "/" + file[i]);
            }
        }
    }

    /**
     * 准备新文件的文件夹
     *
     * @param path
     */
    public void ensureParentDir(String path) {

        File file = new File(path);
        // An existing path needs no parent check.
        if (file.exists()) {
            return;
        }

        // The parent is everything before the last '/': /data/a/b.txt gives /data/a. A path with
        // no '/' makes lastIndexOf return -1, and substring then throws.
        File parentFile = new File(
                path.substring(0, path.lastIndexOf("/")));
        parentFile.mkdirs();
    }

    public static String readAsset(Context context, String path) {
        try {
            return readStream(context.getAssets().open(path));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readStream(InputStream is) {
        if (is == null) {
            return null;
        }

        try {
            StringBuilder sb = new StringBuilder();
            String line;
            // Decodes as UTF-8 and appends lines without separators, so "a\nb" reads back as "ab".
            // The finally block closes the stream whether or not reading fails.
            BufferedReader in = new BufferedReader(new InputStreamReader(is,
                    "UTF-8"));
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 以 PNG 格式保存图片
     */
    public static void saveBitmapPng(Bitmap bitmap, File fileName) throws IOException {
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(fileName));
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.flush();
        os.close();
    }

    /**
     * 保存 图片
     *
     * @param bm
     * @param filePath
     */
    public void saveBitmap(Bitmap bm, String filePath) {
        try {
            // Unlike saveBitmapPng, this creates the parent folder first and swallows any error.
            ensureParentDir(filePath);
            File f = new File(filePath);
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(f));
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        // 新建文件输入流并对它进行缓冲
        BufferedInputStream inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

        // 新建文件输出流并对它进行缓冲
        BufferedOutputStream outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

        // 缓冲数组
        byte[] buffer = new byte[1024 * 5];
        // Copies through a 5 KB buffer until read returns -1 at end of file.
        int len;
        while ((len = inBuff.read(buffer)) != -1) {
            outBuff.write(buffer, 0, len);
        }
        // 刷新此缓冲的输出流
        outBuff.flush();
        // 关闭流
        inBuff.close();
        outBuff.close();
    }

    public static void saveBitmapJpeg(Bitmap bitmap, File fileName) throws IOException {
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(fileName));
        // JPEG is lossy; quality 70 trades image detail for a smaller file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
        os.flush();
        os.close();
    }
}
