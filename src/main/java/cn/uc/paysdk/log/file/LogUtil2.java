/*
 * Stores log entries in files as length-prefixed UTF-8 records, reads or counts them back, and
 * posts a file's records to CommonVars.LOG_SERVER. buildLogFileName names files as
 * type_yyyyMMdd_log, and writeLog appends records to such a file. uploadLog reads the file whole
 * into a JSONArray, formats it with a formatter chosen by the file-name prefix, and deletes the
 * file after a successful post when asked. buildUploadName derives upload names with a timestamp
 * and a counter, and parseLogFileDate recovers the date from either name form.
 */
package cn.uc.paysdk.log.file;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.DateUtil;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.Formatter;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.appender.AnrLogFormater;
import cn.uc.paysdk.log.appender.CompactFormatter;
import cn.uc.paysdk.log.appender.DetailFormatter;
import cn.uc.paysdk.log.appender.UploadJsonFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class LogUtil2 {
	public static final String UPLOAD_SUFFIX = "_upload";
	
	public static final String SYS_TYPE = "sys";
	public static final String STAT_TYPE = "stat";
	public static final String MARK_TYPE = "mark";
	public static final String FATAL_TYPE = "fatal";
	public static final String ANR_TYPE = "anr"; 
	
	static final String DATE_TIME_FORMAT = "yyyyMMddHHmmss";
	static final String DATE_FORMAT = "yyyyMMdd";
	/**
	 * nextSequence wraps to 0 only after passing this bound, so suffixes run 1 up to 1073741824
	 * and then continue from 0.
	 */
	static final int MAX_COUNTER = 1073741824;
	
	/**
	 * Lengths 14 and 8, which parseLogFileDate uses to tell a timestamp part from a date part.
	 */
	static final int DATE_TIME_LENGTH = DATE_TIME_FORMAT.length();
	static final int DATE_LENGTH = DATE_FORMAT.length();
	
	private static final String TAG = "LogUtil";
	
	/**
	 * Process-wide counter shared by every buildUploadName call; starting at 0 makes the first
	 * suffix 1.
	 */
	private static int sCounter = 0;
	/**
	 * 	格式化日期
	 */
	public static String formatDate(Date date) {
		return DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");
	}
	/**
	 * 	格式化日期,指定格式
	 */
	public static String formatDate(Date date, String formatter) {
		return DateUtil.format(date, formatter);
	}
	
	/**
	 * 读取日志文件内容,并将日志内容以json数组格式返回
	 */
	public static JSONArray readLogItems(InputStream in) {
		DataInputStream dataInput = null;
		JSONArray uploadLogs = new JSONArray();
		try {
			dataInput = new DataInputStream(in);
			// Each record is a 4-byte big-endian length followed by that many bytes; a short read
			// only logs a warning, and any exception ends the loop with the items read so far.
			while (dataInput.available() > 0) {
				int len = dataInput.readInt();
				byte[] buffer = new byte[len];
				int read = dataInput.read(buffer);
				if (read != len) {
					Log.w(TAG, "read log error");
				}
				String logItem = new String(buffer, "UTF-8");
				uploadLogs.put(uploadLogs.length(), logItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(dataInput);
		}
		
		return uploadLogs;
	}
	
	/**
	 * 保存日志到文件
	 */
	public static boolean writeLog(String path, String log) {
		try {
			boolean canWrite = true;
			// Only missing parent directories are created here; the file itself is created by the
			// append-mode FileOutputStream below.
			File pathFile = new File(path);
			if (!pathFile.exists()) {
				File parent = pathFile.getParentFile();
				if (parent == null) {
					canWrite = false;
					Log.e(TAG, "getParentFile result in null, path:" + path);
				} else if (!parent.exists()) {
					if (!parent.mkdirs()) {
						canWrite = false;
						Log.e(TAG, "mkdir|createNewFile for writeLog to path:" + path + " failed!");
					}
				}
			}
			if (canWrite) {
				// Append mode makes repeated calls add records to one file instead of replacing
				// it.
				OutputStream out = new FileOutputStream(path, true);
				return writeLogItem(out, log);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}

	public static boolean writeLogItem(OutputStream out, String log) {
		boolean result = true;
		DataOutputStream dataOutputStream = null;
		try {
			dataOutputStream = new DataOutputStream(out);
			// For example, "abc" is stored as the length 3 in four bytes followed by its three
			// UTF-8 bytes.
			byte[] data = log.getBytes("UTF-8");
			dataOutputStream.writeInt(data.length);
			dataOutputStream.write(data);
		} catch (Throwable e) {
			e.printStackTrace();
			result = false;
		} finally {
			// Closing the wrapper also closes the passed stream, so callers cannot write to it
			// again.
			StreamUtil.close(dataOutputStream);
		}
		return result;
	}
	
	/**
	 * 统计日志文件中日志条数
	 */
	public static int countLogItems(String path) {
		try {
			// An unopenable file yields 0, the same as an empty one.
			InputStream in = new FileInputStream(path);
			return countLogItems(in);
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * 统计日志文件中日志条数
	 */
	public static int countLogItems(InputStream in) {
		int count = 0;
		DataInputStream dataInput = null;
		try {
			dataInput = new DataInputStream(in);
			while (dataInput.available() > 0) {
				int len = dataInput.readInt();
				// Each length header counts as one item; the payload is skipped without being
				// decoded.
				dataInput.skipBytes(len);
				count++;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(dataInput);
		}

		return count;
	}
	/**
	 * 根据日志内容类型生成保存日志的文件名称
	 */
	public static String buildLogFileName(int logType) {
		String fileInfo = "";
		switch (logType) {
		case 1:
			fileInfo = SYS_TYPE;
			break;
		case 2:
			fileInfo = STAT_TYPE;
			break;
		case 3:
			fileInfo = MARK_TYPE;
			break;
		case 4:
			fileInfo = FATAL_TYPE;
			break;
		case 5:
			fileInfo = ANR_TYPE;
			break;
		default:
			break;
		}
		
		// For example, type 2 yields stat_<yyyyMMdd>_log, and an unknown type yields an empty
		// prefix such as _<yyyyMMdd>_log.
		return fileInfo + "_" + formatDate(new Date(), DATE_FORMAT) + "_log";
	}
	
	/**
	 * 根据原始日志文件名称生成上传文件名称
	 */
	public static String buildUploadName(String srcName) {
		//替换文件名中的日期为最新的当前日期时间
		String name = srcName.replaceAll("[0-9]{8}(?=[^/]*$)", formatDate(new Date(), DATE_TIME_FORMAT));
		// The regex replaces each 8-digit run in the last path segment with a 14-digit timestamp,
		// so stat_<yyyyMMdd>_log becomes stat_<yyyyMMddHHmmss>_log_upload1 on the first call.
		return name + UPLOAD_SUFFIX + nextSequence();
	}
	
	private static int nextSequence() {
		/**
		 * 计数器自增,超过上限后归零
		 */
		sCounter++;
		if (sCounter > MAX_COUNTER) {
			sCounter = 0;
		}
		return sCounter;
	}
	
	/**
	 * 从日志名称中解析日志产生的日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date parseLogFileDate(String name) {
		Date date = null;
		if (!TextUtils.isEmpty(name)) {
			// The whole string is split, so items[1] must be the date part: stat_<yyyyMMdd>_log
			// and stat_<yyyyMMddHHmmss>_log_upload3 both work. A part of any other length returns
			// null.
			String[] items = name.split("_");
			if (items != null && items.length >= 2) {
				String datePart = items[1];//mark_yyyyMMddHHmmss_log_upload
				
				String format = null;
				int btyeCount = -1;
				
				if (datePart.length() == DATE_TIME_LENGTH) {
					format = DATE_TIME_FORMAT;
					btyeCount = DATE_TIME_LENGTH;
				} else if (datePart.length() == DATE_LENGTH){
					format = DATE_FORMAT;
					btyeCount = DATE_LENGTH;
				}
				
				if (btyeCount > 0 && !TextUtils.isEmpty(format)) {
					try {
						// A parse failure is printed and leaves the result null.
						date = DateUtil.parse(datePart.substring(0, btyeCount), format);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return date;
	}
	public static boolean uploadLog(String path, boolean delete) {
		boolean uploadResult = true;
		
		File file = new File(path);
		// A missing file counts as a successful upload.
		if (!file.exists()) {
			return uploadResult;
		}
		
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			JSONArray uploadLogs = readLogItems(inputStream);
			String reqString = formatLogs(path, uploadLogs);
			
			// An empty request string returns true without posting and leaves the file in place.
			if (!TextUtils.isEmpty(reqString)) {
				// Resetting the shared flag first makes an empty LOG_SERVER or a failed post
				// report false.
				LogContext.sIsUploadSuccess = false;
				if (!TextUtils.isEmpty(CommonVars.LOG_SERVER)) {
					try {
						LogContext.sIsUploadSuccess = LogUploadUtil.postLogToRemoteServerByBatch(CommonVars.LOG_SERVER, reqString);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
				uploadResult = LogContext.sIsUploadSuccess;
				if (LogContext.sIsUploadSuccess && delete) {
					file.delete();
				}
			}
		} catch(JSONException e) {
			// A formatting failure deletes the file even when delete is false.
			file.delete();
			uploadResult = false;
		}catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, "upload failed:" + e.toString());
			uploadResult = false;
		} finally {
			StreamUtil.close(inputStream);
		}
		return uploadResult;
	}

	private static String formatLogs(String path, JSONArray uploadLogs)
			throws JSONException {
		Formatter formater = getFormatter(path);
		return formater.format(LogContext.getInstance(), uploadLogs);
	}

	private static Formatter getFormatter(String path) {
		Formatter formater = null;
		// The formatter is picked from the last path segment's prefix; mark files and other names
		// get null.
		String[] fileArrar = path.split(File.separator);
		if (fileArrar != null && fileArrar.length > 0) {
			String fileName = fileArrar[fileArrar.length - 1];
			if (fileName.startsWith(SYS_TYPE)) {
				formater = new UploadJsonFormatter();
			} else if (fileName.startsWith(STAT_TYPE)) {
				formater = new CompactFormatter();
			} else if (fileName.startsWith(FATAL_TYPE)) {
				formater = new DetailFormatter();
			} else if (fileName.startsWith(ANR_TYPE)) {
				formater = new AnrLogFormater();
			}
		}
		return formater;
	}
	/**
	 *  解析URL获取host
	 */
	public static String getHost(String url) {    
		// A malformed URL yields an empty host.
		String host = "";
	  	URL parsedUrl;
		try {
			parsedUrl = new URL(url);
			host = parsedUrl.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	  	return host;
	}
	
}
