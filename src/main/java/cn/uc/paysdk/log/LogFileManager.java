/*
 * Static helpers over the files in the internal log folder. They list files through an optional
 * FileFilter, delete the matches, upload matches through the static uploader when the network is
 * connected, and trim the folder to the configured maximum count. The uploader and the
 * LogContext's proxy and config must be set before the upload and trim paths run.
 */
package cn.uc.paysdk.log;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils.NetWorkInfoUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LogFileManager {
	static FileUploader uploader;
	
	public static void setUploader(FileUploader logFileUploader) {
		uploader = logFileUploader;
	}
	
	public static void deleteAndUpload(LogContext context, FileFilter deleteFilter,FileFilter uploadFilter){	
		// Deleting first means files matched by both filters are already gone when the upload
		// listing is taken.
		deleteFiles(context,deleteFilter);
		uploadFiles(context,uploadFilter);
	}
	
	
	public static void trimOldFiles(LogContext context) {
		List<File> files = listLogFiles(context,null);
		if (files == null || files.size() ==0) {
			return;
		}	
		int maxFileNumber = context.getConfig().getMaxFileNumber();
		if (files.size() <= maxFileNumber) {
			return;
		}
		// For example, 5 files with a maximum of 3 deletes the first 2 in swapped-name order.
		for (File file: selectOldFiles(files,maxFileNumber)) {
			file.delete();
		}
	}
	
	// 把第一个'_'之后的部分移到前面，并去掉该'_'
	static String swapNameParts(String logFileName) {
		try
		{
			if(!TextUtils.isEmpty(logFileName))
			{
				// For example, "a_b.log" becomes "b.loga"; a name without '_' is returned
				// unchanged.
				int pos = logFileName.indexOf('_');
				if (pos != -1) {
					logFileName = logFileName.substring(pos + 1)
							+ logFileName.substring(0, pos);
				}
			}
		}catch(StringIndexOutOfBoundsException ex)
		{
			ex.printStackTrace();
		}
		
		return logFileName;
	}
	
	// 按对调后的文件名排序，取排在最前面的多余文件
	static List<File> selectOldFiles(List<File> files,
			int maxFileNumber) {
		List<File> result = new ArrayList<File>();
		
		// TreeMap iterates in ascending key order; when several files share a swapped name, only
		// the last one put is kept.
		Map<String,File> sortedFiles = new TreeMap<String,File>();
		
		for (File file: files) {
			String name = file.getName();
			name = swapNameParts(name);
			if (name != null) {
				sortedFiles.put(name,file);
			}
		}
		int toDeleteNum = files.size() - maxFileNumber;
		for (Map.Entry<String,File> entry : sortedFiles.entrySet()) {
			result.add(entry.getValue());
			toDeleteNum --;
			// trimOldFiles calls this only with more files than the maximum, so the countdown
			// starts above zero.
			if (toDeleteNum == 0) 
				break;
		}
		return result;
	}
	
	public static void deleteFiles(LogContext context, FileFilter fileFilter) {	
		List<File> files = listLogFiles(context,fileFilter);
		for (File file : files) {
			file.delete();
		}
	}
	
	private static void uploadFiles(LogContext context, FileFilter filter) {

		// When offline, nothing is uploaded and the files stay for a later call.
		if (!NetWorkInfoUtil.isNetworkAvailableAndConnected(
				context.getSystemProxy().getContext())) {
			return;
		}
		List<File> files = listLogFiles(context,filter);
		if(files != null) {
			for (File file : files) {
				uploader.upload(file.getAbsolutePath());
			}
		}
	}
	
	static List<File> listLogFiles(LogContext context,FileFilter filter) {
		String internalLogFolderPath = context.getInternalLogPath();
		ArrayList<File> files = new ArrayList<File>();
		
		collectFiles(internalLogFolderPath, filter, files);
		
		return files;
	}
	
	static void collectFiles(String parentPath,FileFilter filter,List<File> result) {
		File[] files = listFiles(parentPath,filter);
		if(null != files) {
			for (File file : files) {
				result.add(file);
			}
		}
}
	
	
	/**
	 * @param parentPath the parent path
	 * @param filter 根据filter条件过滤，若filter为null，返回所有文件
	 */
	static File[] listFiles(String parentPath,FileFilter filter) {
		File[] files = null;
		try {
			File parent = new File(parentPath);
			// A null filter lists every entry. A missing folder or a null path leaves files null,
			// which collectFiles treats as empty.
			files = parent.listFiles(filter);
		} catch (Throwable t) {

		}

		return files;
	}
	
	
	
}
