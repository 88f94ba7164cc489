/*
 * Extracts a zip file bundled in the app's assets into a directory, creating that directory and
 * any missing parent directories of each entry. Entries are read in stream order, and each file is
 * written in full before the next entry is opened.
 */
package com.telrovan.media;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetUnzipper {
	public static void unzipAsset(Context context, String zipAssetName, String targetDir) throws IOException {
	  File dir = new File(targetDir);
	  if (!dir.exists()) {
	    dir.mkdirs();
	  }

	  InputStream is = context.getAssets().open(zipAssetName);
	  ZipInputStream zis = new ZipInputStream(is);
	  try {
	  ZipEntry ze = zis.getNextEntry();
	  // One 1 MiB buffer is reused for every entry. read returns -1 at the end of the current
	  // entry, so the inner loop stops at each entry's boundary.
	  byte[] buffer = new byte[1048576];
	  int count;
	  while (ze != null) {
	    if (!ze.isDirectory()) {
	      // Entry names are appended to targetDir as they appear in the archive.
	      File file = new File(targetDir  + File.separator + ze.getName());
	      File parent = file.getParentFile();
	      if (parent != null && !parent.exists()) {
	        parent.mkdirs();
	      }
	      file.createNewFile();
	    
	      FileOutputStream fout = new FileOutputStream(file);
	      try {
	      while ((count = zis.read(buffer)) > 0) {
	        fout.write(buffer, 0, count);
	      }
	      } finally {
	      fout.close();
	      }
	    } else {
	    	new File(targetDir  + File.separator + ze.getName()).mkdir();
	    }
	    ze = zis.getNextEntry();
	  }
	  } finally {
	  // Closing the ZipInputStream also closes the asset stream it wraps.
	  zis.close();
	  }
	}

}
