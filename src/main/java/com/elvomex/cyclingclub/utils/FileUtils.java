/*
 * Static helpers for the app's file handling. They pick a storage directory depending on whether
 * external storage is mounted, create files and directories, copy streams into files, read files
 * back as UTF-8 text, delete files and format sizes. isSDCard is the mount check that validateFile
 * and getCacheDir branch on, while getSdcardPath repeats it inline. copyFile hands its opened
 * source stream to inStreamToFile, which closes both streams. readFileToString and readFileToByte
 * go through inputToString, which closes its input.
 */
package com.elvomex.cyclingclub.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
	/**
	 * Null until getSDPATH first fills it; it is public, so any value assigned here is returned
	 * unchanged.
	 */
	public static String SDPATH;
	/**
	 * Returns a directory path ending in a separator. If the directory is absent it is created,
	 * and chmod 705 (owner rwx, others r-x) runs only when mkdirs succeeds; an existing directory
	 * is returned without chmod.
	 */
	public static String validateFile(){
		String dir;
		if(isSDCard()){
			dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator
					+ "****" + File.separator;
		}else{
			dir = "data/data/****/";
		}
		File f = new File(dir);
		if (!f.exists()) {
			if(f.mkdirs()){
				String[] chmod = { "chmod", "705", dir };
				// The command's output and exit status are discarded by exec, so a failed chmod
				// goes unnoticed here.
				exec(chmod);
			}
		}
		return dir;
	}

	/**
	 * 获取缓存目录：SD卡存在时为外部缓存目录，否则为内部缓存目录（以分隔符结尾）
	 */
	public static String getCacheDir(Context context) {
		String path;
		if (isSDCard()) {
			path = context.getExternalCacheDir().getAbsolutePath()
					+ File.separator;
		} else {
			path = context.getCacheDir().getAbsolutePath() + File.separator;
		}
		return path;
	}

	/**
	 * 判断SDCard是否存在
	 */
	public static boolean isSDCard() {
		String state = Environment.getExternalStorageState();
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY and every other state give
		// false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取SD卡路径
	 */
	public static String getSDPATH() {
		// Computed once with no mount check; later changes in storage state are not reflected in
		// the cached value.
		if (SDPATH == null) {
			SDPATH = Environment.getExternalStorageDirectory() + File.separator;
		}
		return SDPATH;
	}
	/**
	 * 获取SD卡路径
	 */
	public static String getSdcardPath() {
		File sdDir = null;
		final boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		if (sdDir != null) {
			return sdDir.toString();
		}
		// Falls back to the root "/" when storage is not mounted; neither branch ends with a
		// separator, unlike getSDPATH.
		return "/";

	}

	/**
	 * 在SD卡上创建文件
	 * @throws IOException
	 */
	public static File createSDFile(String fileName) throws IOException {
		// fileName is appended right after "SmartBulb" with no separator, so "/a.txt" gives
		// <sd>/SmartBulb/a.txt. The createNewFile result is ignored, and it throws IOException if
		// that directory does not exist.
		File file = new File(getSdcardPath()+"/SmartBulb"+fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 *
	 */
	public static File createSDDir(String dirName) {
		// dirName is joined with no separator and the mkdirs result is ignored, so the returned
		// File may not exist.
		File dir = new File(getSdcardPath()+dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * 判断文件是否存在
	 *
	 */
	public static boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的内容写到SD卡的一个文件中
	 */
	public static boolean inStreamToFile(InputStream inStream, String fileName) throws IOException {
		File file = new File(fileName);
		// fileName must have a directory part, because getParentFile() returns null for a bare
		// name.
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		FileOutputStream fs = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int c;
			while ((c = inStream.read(buffer)) != -1) {
				// Only the c bytes actually read are written, so the last partial chunk is not
				// padded.
				fs.write(buffer,0,c);
			}
		} finally {
			// Nested finally so fs is still closed if closing inStream throws.
			try {
				inStream.close();
			} finally {
				fs.close();
			}
		}
		return true;
	}

	/**
	 * 复制文件
	 *
	 */
	public static boolean copyFile(String oldfileString, String newFileString) throws IOException {
		InputStream inStream;
		// newFileString must contain "/"; otherwise lastIndexOf returns -1 and substring throws.
		File filePath = new File(newFileString.substring(0, newFileString.lastIndexOf("/")));
		File newFile = new File(newFileString);
		if(!filePath.exists()){
			filePath.mkdirs();
			newFile.createNewFile();
		}else{
			// An existing target is deleted and recreated so the copy starts from an empty file.
			newFile.delete();
			newFile.createNewFile();
		}
		inStream = new FileInputStream(oldfileString);
		return inStreamToFile(inStream, newFileString);
	}

	/**
	 * Buffers the whole stream in memory, closes it even on a read error, then decodes the bytes
	 * as UTF-8.
	 */
	public String inputToString(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int n;
		try {
			while ((n = in.read(chunk)) != -1) {
				baos.write(chunk, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] buffer = baos.toByteArray();
        return (EncodingUtils.getString(buffer, "UTF-8"));  
	}

	/**
	 * 将一段字符串写入一个文件当中
	 */
	public boolean ReadToFile(String contentStr, String pathStr) throws IOException {
		OutputStream os;
		// Deletes an existing file when its parent exists, otherwise creates the parent
		// directories. The text is then written as UTF-8, one byte per write call, and the method
		// returns true or throws.
		File file = new File(pathStr);
		if(file.getParentFile().exists()){
			if(file.exists()){
				file.delete();
			}
		}else{
			file.getParentFile().mkdirs();
		}
		os = new FileOutputStream(file);
		try {
			byte[] b = contentStr.getBytes("UTF-8");
			for (int i = 0; i < b.length; i++)
				os.write(b[i]);
		} finally {
			os.close();
		}
		return true;
        
	}

	/**
	 * Decodes as UTF-8 then re-encodes, so the bytes match the file only when it is valid UTF-8.
	 */
	public static byte[] readFileToByte(String pathStr) throws IOException {
		return readFileToString(pathStr).getBytes("UTF-8");
	}

	public static String readFileToString(String pathStr) throws IOException {
		// A throwaway instance is needed because inputToString is not static; it also closes the
		// FileInputStream.
		return new FileUtils().inputToString(new FileInputStream(pathStr));
	}

	public static InputStream AssetsToString(Context context, String equipAssetsPath) throws IOException {
		// Returns an open asset stream rather than a String; the caller must close it.
		return context.getResources().getAssets().open(equipAssetsPath);
	}

	public static void exec(String[] command) {
		// Reads all of stderr, then stdout, into a buffer that is never returned. Errors are only
		// printed, and the process is destroyed in finally.
		ProcessBuilder processBuilder = new ProcessBuilder(command);
		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;
		try {
			int read = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			process = processBuilder.start();
			errIs = process.getErrorStream();
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}
			baos.write('\n');
			inIs = process.getInputStream();
			while ((read = inIs.read()) != -1) {
				baos.write(read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (errIs != null) {
					errIs.close();
				}
				if (inIs != null) {
					inIs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
	}

    /**删除文件  
     * filePathAndName String 文件路径及名称
     */
    public static boolean delFile(String filePathAndName) {   //这里的路径必不能错误，否则无法删除该文件   
        boolean result = true; 
        String   filePath   =   filePathAndName;  
        try{  
        	java.io.File myDelFile = new java.io.File(filePath);  
        	// delete() returns false when the file is missing or cannot be removed; an exception
        	// also yields false.
        	result = myDelFile.delete();  
        } catch (Exception e) {  
            Log.e("error","删除文件操作出错");  
            e.printStackTrace();  
            return false;  
        }
        return result;
    }

    /*** 
     * 转换文件大小 
     */  
    public static String compSize(long fileSize) {  
        // Thresholds are 2^30, 2^20 and 2^10. Appending "000" guarantees two digits after the
        // point, which are then truncated, not rounded: 1536 gives 1.5, then "1.5000", the point
        // is at index 1, substring(0,3) is "1.50", giving "1.50KB".
        String result = "";  
        int sub_string = 0;  
        if (fileSize >= 1073741824) {   
            sub_string = String.valueOf((float) fileSize / 1073741824).indexOf(  
                    ".");  
            result = ((float) fileSize / 1073741824 + "000").substring(0,  
                    sub_string + 3)  
                    + "GB";  
        } else if (fileSize >= 1048576) {   
            sub_string = String.valueOf((float) fileSize / 1048576).indexOf(".");  
            result = ((float) fileSize / 1048576 + "000").substring(0,  
                    sub_string + 3)  
                    + "MB";  
        } else if (fileSize >= 1024) {   
            sub_string = String.valueOf((float) fileSize / 1024).indexOf(".");  
            result = ((float) fileSize / 1024 + "000").substring(0,  
                    sub_string + 3)  
                    + "KB";  
        } else if (fileSize < 1024) {  
            // Any value below 1024, negatives included, is printed as plain bytes, e.g. -5 gives
            // "-5B".
            result =  fileSize + "B";  
        }  
        return result;  
    }

    public static float fileSize(File f) {   
        // Size in KiB as a float, e.g. 2048 bytes gives 2.0, and 0 for a missing file.
        return f.exists() ? f.length() / 1024.0F : 0.0F;
  }
	
}
