/*
 * A File subclass with static helpers that create the parent directories of a slash-separated path
 * and that delete or rename a file, each ignoring the boolean the File call returns.
 */
package com.android.EasyFile;

import android.text.TextUtils;

import java.io.File;
import java.net.URI;

public class EasyFile extends File
{
    private static final long serialVersionUID = -3464278053528169886L;

    public EasyFile(URI uri)
    {
        super(uri);
    }

    public EasyFile(String path)
    {
        super(path);
    }

    public EasyFile(String dirPath, String name)
    {
        super(dirPath, name);
    }
    
    public EasyFile(File dir, String name)
    {
        super(dir, name);
    }

    /**
     * Creates every directory above this file's path but not the file itself, since
     * createDirectory drops the last segment.
     */
    public void makePath()
    {
        String sPath = getPath();
        EasyFile.createDirectory(sPath);
    }

    /**
     * Recurses on the part before the last "/" first, so parents exist before mkdir runs;
     * "a/b/c.txt" makes "a", then "a/b". A path without "/" creates nothing.
     */
    public static void createDirectory(String asPath)
    {
        if(asPath != null){
            int sub_char_index = asPath.lastIndexOf("/");
            if(sub_char_index != -1){
                String sPath = asPath.substring(0, sub_char_index);
                createDirectory(sPath);
                File f = new File(sPath);
                if(!f.exists()){
                    f.mkdir();
                }
            }
        }
    }
    
    public static void deleteFile(String asPath)
    {
        if(!TextUtils.isEmpty(asPath))
        {
            File f = new File(asPath);
            f.delete();
        }
    }
    
    public static void renameFile(String oldName, String newName)
    {
        File f = new File(oldName);
        f.renameTo(new File(newName));
    }
}
