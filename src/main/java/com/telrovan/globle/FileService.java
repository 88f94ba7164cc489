/*
 * Writes bitmaps as PNG files into a fixed folder under external storage, and deletes single files
 * or whole directory trees. saveBitmap first makes sure the folder exists through
 * ensureDirectories, then writes the image under the name id and returns its path. The delete
 * helpers are static and need no instance.
 */
package com.telrovan.globle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存工具，图片保存在sd卡里
 *
 */
public class FileService
{
    private Context       context;

    private static final String TAG       = "FileService";

    private static final String IMAGE_DIR = "/wit_Image";

    public FileService(Context context)
    {
        this.context = context;
    }

    public String saveBitmap(String id, Bitmap bitmap)
    {
        String path = null;
        FileOutputStream fos = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // The folder sits directly under the external storage root.
            String dir = Environment.getExternalStorageDirectory() + IMAGE_DIR;
            // 图片文件保存在sd卡
            if (!ensureDirectories(dir))
            {
                // A failed folder creation is only logged. The write is still tried, and the try
                // below catches the failure if the folder is missing.
                Log.e(TAG, "创建文件夹失败!");
            }
            try
            {
                // path is set before the stream opens, so it is returned even if writing throws;
                // null is returned only when storage is not mounted.
                path = new File(dir, id).toString();
                fos = new FileOutputStream(path);
                if (fos != null)
                {
                    // PNG is lossless, so the quality value 90 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.close();
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, e.toString());
            }
            finally
            {
                try
                {
                    if (fos != null) fos.close();
                }
                catch (IOException e)
                {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return path;
    }

    public boolean ensureDirectories(String dir)
    {
        File fp = new File(dir);
        if (!fp.exists())
        {
            // Rebuilds the path one segment at a time: "/a/b" splits into "", "a" and "b", and the
            // loop checks "/", "/a" and "/a/b". It creates each missing level and returns false at
            // the first mkdir that fails. Every prefix starts at "/", so a relative dir is treated
            // as absolute.
            String[] vDirName = dir.split("/");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < vDirName.length; i++)
            {
                sb.append("/").append(vDirName[i]);
                File pd = new File(sb.toString());
                if (!pd.exists())
                {
                    if (!pd.mkdir())
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static void deleteFile(String fname)
    {
        File file = new File(fname);
        deleteRecursive(file);
    }

    public static void deleteRecursive(File file)
    {

        // Deletes depth-first, so a directory is emptied before its own delete. Missing files are
        // ignored and delete results are not checked.
        if (!file.exists())
        {
            return;
        }

        if (file.isFile())
        {
            file.delete();
            return;
        }

        if (file.isDirectory())
        {
            File[] vchildren = file.listFiles();
            // listFiles gives null when the directory can't be listed; the directory delete is
            // then tried directly.
            if (vchildren == null || vchildren.length == 0)
            {
                file.delete();
                return;
            }
            for (File child : vchildren)
            {
                deleteRecursive(child);
            }
            file.delete();
        }
    }
}
