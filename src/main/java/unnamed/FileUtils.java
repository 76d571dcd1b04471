/*
 * Static helpers for files: recursive directory deletion, reading a bundled asset or a disk file
 * into a String, checking a path exists, and writing a String to a file. Each method catches its
 * own IOException and prints the stack trace, so callers learn of failure only through the return
 * value: false, an empty string or null.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     * @param dir 将要删除的文件目录
     * @return boolean Returns "true" if all deletions were successful.
     *                 If a deletion fails, the method stops attempting to
     *                 delete and returns "false".
     */
    public static boolean deleteRecursively(File dir) {
        if (!dir.exists()) {
            return false;
        }
        // A plain file passed in returns false without being deleted; only directories are
        // removed.
        if (dir.isDirectory()) {
            boolean success = true;
            File[] children = dir.listFiles();
            // Children go first and the directory last, since a non-empty directory cannot be
            // deleted. For dir holding a.txt and sub/b.txt: a.txt is deleted, the recursion
            // removes b.txt and then sub, and finally dir.
            for (int i = 0; i < children.length; i++) {
                if (children[i].isFile()) {
                    success = children[i].delete();
                } else {
                    success = deleteRecursively(children[i]);
                }
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Reads an asset through the context from ToastUtil.getContext(), in 1 KB chunks, decoded with
     * the platform default charset. Any IOException leaves the result at "", so a missing asset
     * and an empty one look the same.
     */
    public static String readAsset(String filePath) {
        String result = "";
        InputStream is = null;
        try {
            is = ToastUtil.getContext().getAssets().open(filePath);
            byte[] buffer = new byte[1024];// 1K
            int count;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((count = is.read(buffer)) > 0) {
                baos.write(buffer, 0, count);
            }
            result = baos.toString();
        } catch (IOException e) {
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
        return result;
    }

    /**
     * Returns null for a null or missing file, and also when reading fails, because result is only
     * set after the whole file has been read.
     */
    public static String readFile(File file) {
        String result = null;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int count;
                while ((count = fis.read(buffer)) > 0) {
                    baos.write(buffer, 0, count);
                }
                result = baos.toString();
                baos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Null or empty paths give false, as does any exception raised while checking.
     */
    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * FileWriter replaces any existing content. Only a failed open, write or flush makes the
     * result false; a failure while closing is printed and ignored.
     */
    public static boolean writeFile(String data, File file) {
        boolean success = true;
        FileWriter writer = null;

        try {
            writer = new FileWriter(file);
            writer.write(data);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

}
