/*
 * Static helpers that pick storage locations, create, copy, move and delete files and directories,
 * and turn URLs into cache file names. getCacheDirectory uses the external storage root when it is
 * mounted and falls back to the app data directory when it is not. The copy and move helpers are
 * layered: moveFileTo is copyFileTo followed by delFile, and moveFilesTo recurses through
 * subdirectories using moveFileTo and delDir. getFileNameFromUrl combines the URL's hash string
 * with the extension parsed by getFileType. The class keeps no state, so calls can be made in any
 * order.
 */
package com.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件系统工具类
 */
public class FileSystemUtil {

    /**
     * Returns true only for the fully mounted state; a read-only mount reports a different state
     * constant and yields false.
     */
    public static boolean isExtSMounted() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns null whenever external storage is not mounted, so callers must check before using
     * the result.
     */
    public static File getExtSDir() {
        File f = null;

        if (isExtSMounted()) {
            f = android.os.Environment.getExternalStorageDirectory();
        }

        return f;
    }

    /**
     * Builds a path string only and creates no directory. For example, with storage mounted at
     * /sdcard the result is /sdcard/vgo/cache; otherwise it is the app data directory followed by
     * /cache.
     */
    public static String getCacheDirectory(Context c) {
        if (!isExtSMounted())
            return getAppDataDir(c).getPath() + File.separator + "cache";

        return getExtSDir().getPath() + File.separator + "vgo" + File.separator + "cache";
    }

    /**
     * Looks up the caller's own package; on NameNotFoundException it prints the trace and returns
     * null instead of throwing.
     */
    public static File getAppDataDir(Context c) {
        PackageManager pm = c.getPackageManager();
        ApplicationInfo appInfo = null;

        try {
            appInfo = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo == null ? null : new File(appInfo.dataDir);
    }

    /**
     * Same lookup as getAppDataDir, but returns the package's publicly readable source path (the
     * installed archive), or null if the lookup fails.
     */
    public static File getPackageDir(Context c) {
        PackageManager pm = c.getPackageManager();
        ApplicationInfo appInfo = null;

        try {
            appInfo = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo == null ? null : new File(appInfo.publicSourceDir);
    }

    /**
     * Missing parent directories are created first so the stream can open inside a new folder. The
     * mkdirs result is not checked, so a failure shows up as FileNotFoundException from the
     * constructor. An existing file is truncated.
     */
    public static FileOutputStream openFileOutput(File vfile) throws FileNotFoundException {
        if (!vfile.getParentFile().exists())
            vfile.getParentFile().mkdirs();
        return new FileOutputStream(vfile);
    }

    public static FileOutputStream openFileOutput(String filename) throws FileNotFoundException {
        File vfile = new File(filename);

        return openFileOutput(vfile);
    }

    /**
     * Runs chmod 701 on the parent directory and then on the file, waiting for each process before
     * starting the next. 701 gives the owner full rights and others execute (traverse) only. Every
     * exception, including a failed exec or an interrupt, is swallowed, so the caller gets no sign
     * of failure.
     */
    public static void modifyFilePermission(File filepath) {
        try {
            File vdir = filepath.getParentFile();
            String command = "chmod 701 " + vdir.getAbsolutePath();
            Process ps = Runtime.getRuntime().exec(command);
            ps.waitFor();
            command = "chmod 701 " + filepath.getAbsolutePath();
            ps = Runtime.getRuntime().exec(command);
            ps.waitFor();

        } catch (Exception ex) {
        }
    }

    /**
     * 创建目录
     * 
     * @param sDir
     * @return 创建是否成功
     */
    public static boolean createDir(String sDir) {
        boolean isSuccess = false;

        // TextUtils.isEmpty treats both null and "" as empty, so either one returns false.
        if (!TextUtils.isEmpty(sDir)) {
            File f = new File(sDir);

            if (f != null) {
                if (!f.exists())
                    f.mkdirs();
            }

            // Success is judged by exists() rather than by the mkdirs result, so a path that was
            // already there also counts as success.
            isSuccess = f.exists();
        }

        return isSuccess;
    }

    /**
     * 创建文件
     * 
     * @param sFilePath
     * @param delRepeatedFile 是否删除重复的文件
     * @return 是否创建成功
     */
    public static boolean createFile(String sFilePath, boolean delRepeatedFile) {
        boolean isSuccess = false;

        if (!TextUtils.isEmpty(sFilePath)) {
            File f = new File(sFilePath);

            if (f != null) {
                // An existing file is recreated empty only when delRepeatedFile is true. Otherwise
                // it is left untouched and false is returned.
                if (f.exists()) {
                    if (delRepeatedFile) {
                        f.delete();

                        try {
                            // createNewFile returns false if the file still exists after the
                            // delete, and it throws IOException when the parent directory is
                            // missing; that exception is turned into false.
                            isSuccess = f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            isSuccess = false;
                        }

                    }
                } else {
                    f.delete();

                    try {
                        isSuccess = f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSuccess = false;
                    }
                }
            }
        }

        return isSuccess;
    }

    /**
     * 删除文件
     * 
     * @param file 要删除的文件
     * @return 是否删除成功
     */
    public static boolean delFile(File file) {
        boolean isSuccessful = false;

        // Directories are never deleted here. file.delete() also returns false for a path that
        // does not exist.
        if (file.isDirectory()) {
            isSuccessful = false;
        } else {
            isSuccessful = file.delete();
        }

        return isSuccessful;
    }

    /**
     * 删除目录及目录下的文件
     * 
     * @param f 要删除的目录或者文件
     */
    public static void deleteDirAndFile(File f) {
        if (f != null) {
            // Recursion is post-order: children are removed before their directory, because
            // File.delete removes only empty directories. Individual delete failures are ignored.
            if (f.isDirectory()) {
                File[] fs = f.listFiles();
                for (int i = 0; i < fs.length; i++)
                    deleteDirAndFile(fs[i]);
            }

            f.delete();

            return;
        }
    }

    public static void delDir(File dir, boolean delSelf) {
        // Returns quietly for null, a missing path or a regular file.
        if (dir == null || !dir.exists() || dir.isFile())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Nested directories are always removed, and delSelf only decides the top level.
                // For example, delDir(a, false) with a/b/c.txt deletes c.txt and b but keeps a.
                delDir(file, true); // 递归
            }
        }
        if (delSelf)
            dir.delete();
    }

    /**
     * 复制单个文件到指定文件
     * 
     * @param srcFile 源文件
     * @param destFile 目标文件
     * @return true if and only if the file was copyed successful; false otherwise.
     * @throws IOException
     */
    public static boolean copyFileTo(File srcFile, File destFile) throws IOException {
        boolean result = false;
        // Both arguments must not be directories, or nothing is copied and false is returned. The
        // destination is overwritten and copied in 1024-byte chunks. IOException propagates to the
        // caller, after both streams are closed.
        boolean isSource = (!srcFile.isDirectory()) && (!destFile.isDirectory());// both not a
                                                                                 // directory
        if (isSource) {
            // The input stream is opened before the try block, so a failing FileOutputStream
            // constructor still reaches the finally that closes it.
            FileInputStream in = new FileInputStream(srcFile);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(destFile);

                byte[] buf = new byte[1024];
                int readLen = 0;
                // read returns -1 at end of stream, and only readLen bytes are written because the
                // last chunk may be partial. A 2500-byte file is written as 1024, 1024 and 452
                // bytes.
                while ((readLen = in.read(buf)) != -1) {
                    out.write(buf, 0, readLen);
                }
                buf = null;

                out.flush();
            } finally {
                if (out != null) {
                    out.close();
                }
                in.close();
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 复制指定目录下的文件到某一目录中,子目录只复制到目标中已存在的同名目录
     * 
     * @param srcDir 源目录
     * @param destDir 目标目录
     * @return true if and only if the files in srcDir copyed to destDir successful; false
     *         otherwise.
     * @throws IOException
     */
    public static boolean copyFilesTo(File srcDir, File destDir) throws IOException {
        boolean result = false;
        boolean isSource = (srcDir.isDirectory()) && (destDir.isDirectory()) && (destDir.exists());// both
                                                                                                   // existed
                                                                                                   // directory
        // 是源目录,且目标目录存在
        if (isSource) {
            File[] srcFiles = srcDir.listFiles();
            for (int i = 0; i < srcFiles.length; i++) {
                if (srcFiles[i].isFile()) {// 是一个文件
                    // java.io.File normalises the doubled separator, so this resolves to
                    // destDir/name.
                    File destFile = new File(destDir.getPath() + "//" + srcFiles[i].getName());
                    // The per-file results are not checked, so result becomes true whenever both
                    // top-level arguments are directories. An IOException from any file aborts the
                    // loop and propagates.
                    copyFileTo(srcFiles[i], destFile);
                } else if (srcFiles[i].isDirectory()) {// 是一个目录,递归复制目录下文件
                    File theDestDir = new File(destDir.getPath() + "//" + srcFiles[i].getName());
                    // The recursive call copies nothing and returns false unless theDestDir
                    // already exists as a directory.
                    copyFilesTo(srcFiles[i], theDestDir);
                }
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 移动单个文件到指定文件
     * 
     * @param srcFile 源文件
     * @param destFile 目标文件
     * @return true if and only if the file was moved successful; false otherwise.
     * @throws IOException
     */
    public static boolean moveFileTo(File srcFile, File destFile) throws IOException {
        boolean iscopy = copyFileTo(srcFile, destFile);
        if (!iscopy) {
            return false;
        } else {
            // The delete result is not checked, so true reflects only the copy; the source may
            // still remain.
            delFile(srcFile);
            return true;
        }
    }

    /**
     * 移动指定目录下的文件到某一目录中,移动后删除源子目录
     * 
     * @param srcDir 源目录
     * @param destDir 目标目录
     * @return true if and only if the files in srcDir move to destDir successful; false otherwise.
     * @throws IOException
     */
    public static boolean moveFilesTo(File srcDir, File destDir) throws IOException {
        // False when one of the two top-level arguments is not a directory, or when a file or
        // subdirectory was not moved. What was not moved stays in srcDir.
        boolean isMoveSuccess = true;
        // both existed directory
        if (srcDir.isDirectory() && destDir.isDirectory()) {
            File[] srcDirFiles = srcDir.listFiles();
            for (int i = 0; i < srcDirFiles.length; i++) {
                if (srcDirFiles[i].isFile()) {// 是一个文件
                    File oneDestFile = new File(destDir.getPath() + "//" + srcDirFiles[i].getName());
                    if (moveFileTo(srcDirFiles[i], oneDestFile))// 移动文件
                        delFile(srcDirFiles[i]); // 删除文件
                    else
                        isMoveSuccess = false;
                } else if (srcDirFiles[i].isDirectory()) {// 是目录,移动目录下文件
                    File oneDestFile = new File(destDir.getPath() + "//" + srcDirFiles[i].getName());
                    // The recursion requires the same-named destination subdirectory to exist; on
                    // success the emptied source subdirectory is removed with delDir.
                    if (moveFilesTo(srcDirFiles[i], oneDestFile))// 移动旧文件
                        delDir(srcDirFiles[i], true); // 删除源目录
                    else
                        isMoveSuccess = false;
                }
            }
        } else {
            isMoveSuccess = false;
        }

        return isMoveSuccess;
    }

    /**
     * 获取文件HashCode字符串,负数以"0"前缀加绝对值表示(例如：-3568085表示为03568085)
     * 
     * @param iHashCode
     */
    public static String getCacheFileHashCodeString(int iHashCode) {
        String sResultHashCode = "";

        // For example, 42 gives "42" and -42 gives "042". For Integer.MIN_VALUE, Math.abs returns
        // the same negative value, giving "0-2147483648".
        if (0 > iHashCode) {
            sResultHashCode = "0";
        }

        sResultHashCode += String.valueOf(java.lang.Math.abs(iHashCode));

        return sResultHashCode;
    }

    private static String getFileType(String asUrl) {
        // 判断输入参数是否有效
        if ((asUrl == null) || ("".equals(asUrl)))
            return null;

        int idx1 = asUrl.lastIndexOf("/");
        int idx2 = asUrl.lastIndexOf(".");

        // 尾缀必须比"/"索引靠后
        if (idx2 <= idx1)
            return "";

        // 去掉url中"?"参数部分
        int idx3 = asUrl.lastIndexOf("?");

        // 没有参数部分时直接取后缀
        if (0 >= idx3) {
            return asUrl.substring(idx2);
        }

        // "?"必须位于"."之后
        if (idx3 <= idx2)
            return "";

        return asUrl.substring(idx2, idx3);
    }

    // 以URL的Hash码加文件类型作为文件名
    public static String getFileNameFromUrl(String sUrl) {
        if ((sUrl == null) || ("".equals(sUrl)))
            return null;

        // String.hashCode is the same for equal strings, so one URL always maps to the same name,
        // while different URLs can collide. For example, a hash of -5 with a URL ending "/a.jpg"
        // gives "05.jpg".
        int hcUrl = sUrl.hashCode();

        return getCacheFileHashCodeString(hcUrl) + getFileType(sUrl);
    }

}
