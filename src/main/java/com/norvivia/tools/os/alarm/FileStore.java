/*
 * Stores one encoded string in a file and reads it back. The file goes under the caller's
 * directory when external storage is usable, and in the app's private file area otherwise.
 * writeFile encodes the content with XorCipher and the key before writing it. readFile decodes the
 * first line with the same key. When readFile has to use the private file, it writes the decoded
 * value back through writeFile, which picks its location again. Both methods are static
 * synchronized, so the nested write runs under the same class lock the read already holds.
 * Failures come back as false or null, never as exceptions.
 */
package com.norvivia.tools.os.alarm;

import android.content.Context;

import com.norvivia.tools.app.crypto.XorCipher;
import com.norvivia.tools.core.util.system.StorageUtils;
import com.norvivia.tools.core.util.text.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 *
 * 写文件
 */
public class FileStore {

    /**
     * 写文件
     */
    static synchronized  boolean  writeFile(Context context, String filePath,
                                            String fileName, String content , String key) {
        // A null context, empty content or empty file name returns false before anything touches
        // the disk. The key is not checked here, although readFile requires it.
        if(null == context||StringUtils.isEmpty(content)||StringUtils.isEmpty(fileName)||StringUtils.isEmpty(fileName)) {
            return false;
        }
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;

        try{
            // Encoding happens before a file is chosen. A result that is null or only whitespace
            // aborts the write without creating a file.
            String encodeStr = XorCipher.encode(content, key);
            if (null == encodeStr || "".equals(encodeStr.trim())) {
                return false;
            }
            File file = null;
            if (StorageUtils.isExternalStorageUsable(context)) {
                File externalFilesDir = new File(filePath);
                // Creates any missing parent directories. The result is ignored, so a directory
                // that already exists does not stop the write.
                externalFilesDir.mkdirs();
                file = new File(filePath + '/' + fileName);
                if (!file.exists() && !file.createNewFile()) {

                }
            } else {
                // This branch ignores filePath and uses only fileName inside the app's private
                // file area.
                file = context.getFileStreamPath(fileName);
                if (!file.exists() && !file.createNewFile()) {
                    return false;
                }
            }
            if (file != null) {
                // FileWriter opened without the append flag truncates the file, so it holds only
                // the newest encoded string.
                fileWriter = new FileWriter(file);
                bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(encodeStr);
                bufferedWriter.flush();
                return true;
            } else {
                return false;
            }
        }catch (Throwable e){
        }finally {
            // Each close has its own try, so a failure closing one writer does not skip the other.
            try {
                if (null != fileWriter) {
                    fileWriter.close();
                }
            } catch (Throwable e) {
            }
            try {
                if (null != bufferedWriter) {
                    bufferedWriter.close();
                }
            } catch (Throwable e) {
            }
        }
        // Reached only when the try block threw.
        return false;
    }

    /**
     * 读文件，从旧位置读到时重新写入
     */
    static synchronized String readFile(Context context, String filePath,
                                             String fileName, String key) {

        // Unlike writeFile, a missing key returns null here, because decoding needs it.
        if (null == context || StringUtils.isEmpty(fileName) || StringUtils.isEmpty(key)) {
            return null;
        }
        File file = null;
        boolean old = false;
        // If external storage is readable, filePath/fileName is tried first. When that file does
        // not exist, the private file is used instead and marked old so that it gets written
        // again.
        if (StorageUtils.isExternalStorageReadable()) {
            file = new File(filePath + '/' + fileName);
            if (null != file && !file.exists()) {
                file = context.getFileStreamPath(fileName);
                old = true;
            }
        }
        // When external storage is not readable, file is still null, and the same private-file
        // fallback applies.
        if (null == file) {
            file = context.getFileStreamPath(fileName);
            old = true;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            if (file != null && file.exists()) {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);

                // Only the first line is decoded. An empty file or an empty first line falls
                // through to null.
                String line = bufferedReader.readLine();
                if (!StringUtils.isEmpty(line)) {
                    String str = XorCipher.decode(line, key);
                    String result = StringUtils.normalize(str);
                    if (old) {
                        // The value found in the private file is saved again through writeFile.
                        // The boolean result is ignored, and the decoded value is returned either
                        // way.
                        writeFile(context, filePath, fileName, result, key);
                    }
                    return result;
                }
            }
        }catch (Throwable e){
        }finally {
            try {
                if (null != fileReader) {
                    fileReader.close();
                }
            } catch (Throwable e) {
            }
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
            } catch (Throwable e) {
            }
        }
        // Reached when no file exists, the first line is empty, or reading or decoding threw.
        return null;
    }
}
