/*
 * Reads and writes whole files as text or bytes, reporting failure through false or null return
 * values rather than exceptions; I/O errors have their stack traces printed. writeText first makes
 * sure the file and its parent directories exist, then writes through a FileWriter. readText reads
 * every byte with readBytes and decodes them with the given charset. readBytes can report progress
 * to a ProgressListener as a fraction of the size known when reading starts.
 */
package com.rich.czlylibary.utils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 文件读写工具
 */

public final class FileUtils {

    /**
     * 512 KiB, used both for the input stream's buffer and for each read chunk. One readBytes call
     * therefore holds about 1 MiB of buffers besides the output array.
     */
    private static int BUFFER_SIZE = 512 * 1024;

    /**
     * 写到一个文件
     */
    public static boolean writeText(File file, String data) {
        return writeText(file, data, false);
    }

    /**
     * 写到一个文件
     */
    public static boolean writeText(File file, String data, boolean append) {
        // A null file or null data writes nothing and returns false; an empty string still creates
        // or truncates the file.
        if (null != file && data != null) {
            if (!ensureFile(file)) {
                return false;
            } else {
                BufferedWriter writer = null;
                try {
                    // With append false the existing contents are replaced; the text is encoded
                    // with the platform default charset.
                    writer = new BufferedWriter(new FileWriter(file, append));
                    writer.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 检查字符串是否为空
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        } else {
            int strLen = str.length();

            for (int i = 0; i < strLen; ++i) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * 读byte
     */
    public static byte[] readBytes(File file) {
        return readBytes(file, (ProgressListener) null);
    }

    /**
     * 读byte
     */
    public static byte[] readBytes(File file, FileUtils.ProgressListener listener) {
        // A missing file gives null rather than an empty array.
        if (!fileExists(file)) {
            return null;
        } else {
            try {
                BufferedInputStream src = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
                ByteArrayOutputStream dst = null;

                byte[] result;
                try {
                    dst = new ByteArrayOutputStream();
                    byte[] data = new byte[BUFFER_SIZE];

                    int length;
                    if (listener == null) {
                        while ((length = src.read(data, 0, BUFFER_SIZE)) != -1) {
                            dst.write(data, 0, length);
                        }
                    } else {
                        // available() is taken once as the total before the loop. A 1 MiB file
                        // read in two full chunks reports 0.0, then 0.5, then 1.0. An empty file
                        // reports only the initial 0.0, because the loop never runs.
                        double totalSize = (double) src.available();
                        double total = 0.0D;
                        listener.onProgress(0.0D);

                        while ((length = src.read(data, 0, BUFFER_SIZE)) != -1) {
                            dst.write(data, 0, length);
                            total += (double) length;
                            listener.onProgress(total / totalSize);
                        }
                    }

                    result = dst.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // The finally block also runs after the early return in the catch, so the
                    // streams are closed on every path.
                    try {
                        src.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (dst != null) {
                        try {
                            dst.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                return result;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 读取文本
     */
    public static String readText(File file, String charsetName) {
        byte[] data = readBytes(file);
        if (null == data) {
            return null;
        } else {
            String text;
            // A null, empty or whitespace-only charset name falls back to the platform default. An
            // unsupported name yields an empty string rather than null, so null still means only
            // that the file could not be read.
            if (isBlank(charsetName)) {
                text = new String(data);
            } else {
                try {
                    text = new String(data, charsetName);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    text = "";
                }
            }

            return text;
        }
    }

    // create  file
    private static boolean ensureFile(File file) {
        if (file == null) {
            return false;
        } else {
            // An existing directory at the path makes the write fail instead of being replaced.
            if (file.exists()) {
                if (!file.isFile()) {
                    return false;
                }
            } else {
                File parentFile = file.getParentFile();
                // A bare relative name has no parent, and it fails here because ensureDirectory
                // rejects null.
                if (!ensureDirectory(parentFile)) {
                    return false;
                }

                try {
                    // createNewFile returns false if the file appeared after the exists check, and
                    // that is also treated as failure.
                    if (!file.createNewFile()) {
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            return true;
        }
    }

    //create  directory
    private static boolean ensureDirectory(File directory) {
        // An existing path passes only if it is a directory; otherwise every missing ancestor is
        // created.
        return directory == null ? false : (directory.exists() ? directory.isDirectory() : directory.mkdirs());
    }


    private static boolean fileExists(File file) {
        return null == file ? false : file.exists();
    }

    public interface ProgressListener {
        void onProgress(double progress);
    }
}
