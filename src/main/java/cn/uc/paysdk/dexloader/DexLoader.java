/*
 * Copies plugin jars bundled in the assets folder into the app's private files directory, loads
 * each one with a chained DexClassLoader, and turns their entry classes into dispatchers keyed by
 * core name and by command. createDispatchers drives the flow. init sets the paths, then
 * setJarPath and prepare check entry.xml to decide whether the extracted copy is missing or older
 * than DEXLOADER_VERSION. If it is, resetData wipes it and the xml and jars are copied out again.
 * Each entry class must expose a static getInstance returning an IDispatcher. Any failure triggers
 * one wipe-and-retry before the method gives up with null.
 */
package cn.uc.paysdk.dexloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.cache.ModuleCache;
import cn.uc.paysdk.init.ErrorReporter;
import cn.uc.paysdk.init.FileMd5Checker;
import cn.uc.paysdk.init.InitUtils;
import cn.uc.paysdk.init.Logger;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 动态加载
 */
public class DexLoader {

	// 日志Tag
	private static final String LOG_TAG = "DexLoader";
	// entry配置文件名
	private static final String ENTRY_XML_NAME = "entry.xml";
	// entry配置文件预留空间
	private static final int SPACE_CHECK_MB = 1;
	// odex文件目录名
	private static final String ODEX_DIR_NAME = "odex";
	// jars目录名
	private static final String JARS_DIR_NAME = "jars";
	// apk目录名
	private static final String APK_DIR_NAME = "apk";
	// 根目录名
	private static final String ROOT_DIR_NAME = "UCPaySDK";
	// DexLoader版本号
	public static final String DEXLOADER_VERSION = "7.0.3.0";

	// 单例模式
	private static DexLoader instance = null;
	// 上下文对象
	private Context appContext = null;
	// 指令-Jar映射表
	private HashMap<Commands, String> commandJarMap = null;
	// 核心Entry记录表
	private LinkedHashMap<String, ConfigXmlParser.EntryInfo> coreEntries = null;
	// 核心Entry及实例, key:coreName, value:dispatcher
	private HashMap<String, IDispatcher> coreDispatchers = null;
	// 插件装载器列表
	private HashMap<Commands, IDispatcher> commandDispatchers = null;

	// 递归重试次数
	private int retryCount = 0;
	// 释放Jar所需空间(MB)
	private int jarSpaceMb = 2;
	// Jar路径
	private String jarDir;
	// assets目标下jar的路径
	private String assetJarDir;
	// entry.xml路径
	private String entryXmlPath;
	// ODEX文件目录
	private String odexDir;
	// Jar是否加载
	private boolean dexLoaded = false;

	// Assets管理器
	private AssetManager assets = null;
	// 是否重置
	private boolean resetRequired = false;
	
	/**
	 * Default
	 */
	private DexLoader() {
		// retryCount is set to zero only here. Because release() drops the instance, a later
		// getInstance() gets a new object with a fresh retry budget.
		this.retryCount = 0;
		// This may return false when CommonVars.context is still null. createDispatchers calls
		// init again, so the paths get set once a context exists.
		this.init();
	}
	
	/**
	 * 
	 * @return
	 * 			DexLoader实例
	 */
	public synchronized static DexLoader getInstance() {
		// Lazy creation under the class lock; the first caller triggers init, which reads
		// CommonVars.context.
		if (instance == null) {
			instance = new DexLoader();
		}
		return instance;
	}

	/**
	 * 重置并释放单例
	 */
	public synchronized static void release() {
		if (instance != null) {
			// Clears the dispatcher maps and the loaded flag before the reference is dropped, so
			// code still holding the old instance gets null from the getDispatcher methods.
			instance.resetState();
		}
		instance = null;
	}
	
	/**
	 * 初始化, 为动态加载准备条件
	 */
	public boolean init() {
		boolean initSucc;

		// Without a context no path can be built; the method returns false and leaves appContext,
		// assets and odexDir unchanged.
		if (CommonVars.context != null) {
			this.appContext = CommonVars.context.getApplicationContext();
			this.assets = appContext.getAssets();
			// Optimized output goes to <filesDir>/ROOT_DIR_NAME/jars/odex, nested inside the jar
			// directory.
			this.odexDir = appContext.getFilesDir() 
					+ File.separator +ROOT_DIR_NAME + File.separator + JARS_DIR_NAME + File.separator + ODEX_DIR_NAME;

			File optimizeFolder = new File(this.odexDir);
			if(!optimizeFolder.exists()){
				optimizeFolder.mkdirs();
			}
			
			assetJarDir = ROOT_DIR_NAME + File.separator + JARS_DIR_NAME + File.separator;
			initSucc = true;
			Logger.debug(LOG_TAG, "init");
		} else {
			initSucc = false;
			Logger.debug(LOG_TAG, "noinit");
		}

		return initSucc;
	}
	
	/**
	 * 获取Jar路径
	 */
	private void setJarPath() {
		// Both branches set the same <filesDir>/ROOT_DIR_NAME/jars directory; the cached rex path
		// only changes which message is logged.
		String rexPath = ModuleCache.getRexPath();
		if (TextUtils.isEmpty(rexPath)) {
			jarDir = appContext.getFilesDir().getAbsolutePath()
					+ File.separator + ROOT_DIR_NAME + File.separator + JARS_DIR_NAME;
			Logger.debug("setJarPath", "使用目录jar->" + jarDir);
		} else {
			jarDir = appContext.getFilesDir().getAbsolutePath()
					+ File.separator + ROOT_DIR_NAME + File.separator + JARS_DIR_NAME;
			Logger.debug("setJarPath", "使用资源目录jar->" + jarDir);
		}

	}

	/**
	 * 需要重置时候
	 * @param beUsingSDCard, (是否)使用SD卡
	 */
	private void resetData(boolean beUsingSDCard) {
		// 清理数据
		Logger.debug("clearRexData", "资源需要重置");
		// An empty rex path marks that no extraction has happened, which isEntryXmlStale uses to
		// choose its log message.
		ModuleCache.setRexPath("");

		setJarPath();
		
		// entryXmlPath is derived from jarDir, so it is rebuilt right after jarDir is set.
		initEntryXmlPath();
		File dest = new File(jarDir);
		if(dest != null){	
			// 删除文件
			if (dest.exists()) {
				// Only plain files are deleted here; subdirectories, including the odex folder
				// nested under jarDir, are handled by the loop below.
				File[] files = dest.listFiles();
				if (files != null) {
					for (File file : files) {
						if (file.isFile()) {
							file.delete();
						}
					}
				}
			} else {
				dest.mkdirs();
			}
		}

		// Old optimized dex files are removed too, so the length check in createDispatchers finds
		// no odex left over from earlier jars.
		File optimizeFolder = new File(this.odexDir);
		if(optimizeFolder != null){
			// 删除文件
			if (optimizeFolder.exists()) {
				File[] files = optimizeFolder.listFiles();
				if (files != null) {
					for (File file : files) {
						if (file.isFile()) {
							file.delete();
						}
					}
				}
			} else {
				optimizeFolder.mkdirs();
			}
		}

		// Nothing shown sets this back to false, so every later odex check by this instance passes
		// true to FileMd5Checker.verifyFile.
		resetRequired = true;
	}
	
	/**
	 * entry.xml 装载
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private boolean loadEntryXml() throws IOException, XmlPullParserException 
	{
		// Parses the extracted copy at entryXmlPath rather than the asset, so the file must
		// already exist. Parse errors propagate up to createDispatchers.
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(entryXmlPath);
		this.commandJarMap = parser.getCommandJarMap();
		this.coreEntries = parser.getCoreEntries();
		// jarSpaceMb replaces the default of 2 and sets the free-space check in releaseJars, so
		// this must run before releaseJars.
		this.jarSpaceMb = parser.getJarSpaceMb();
		return true;			
	}

	/**
	 * 如果xml设置的dexLoader的版本比sdk本地设置的版本小，就会清空资源文件夹
	 */
	private boolean isEntryXmlStale() {
		boolean needResetUI = false;

		// 判断文件是否存在
		File xml = new File(entryXmlPath);
		// A missing or empty file counts as stale and forces a full re-extraction.
		if (!xml.exists() || xml.length() == 0) {
			needResetUI = true;
		}

		// 文件不存在
		if (needResetUI) {
			if (TextUtils.isEmpty(ModuleCache.getRexPath())) {
				Logger.debug("needResetUI", "没有进行过资源释放");
			} else {
				Logger.error("needResetUI", "已释放的资源文件中缺少entry.xml文件");
			}
		} else {
			// 文件存在的情况下，进行版本判断
			try {
				ConfigXmlParser parser = new ConfigXmlParser();
				parser.parse(entryXmlPath);
				String ve = parser.getVersion();
				Logger.debug("needResetUI",
						"xml_ver:" + ve + " dexloader_ver:" + DEXLOADER_VERSION +" ");
				if (VersionUtil.versionCompare(ve, DEXLOADER_VERSION) < 0) {
					needResetUI = true;
				}
			} catch (XmlPullParserException e) {
				// 解析异常
				ErrorReporter.report("init",
						"init.module_xml_parse_error", e.getMessage(), "", CommonVars.SDK_VERSION,
						DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
				// Read and parse failures are only reported and leave needResetUI false.
				// loadEntryXml then re-parses the same file and throws into the createDispatchers
				// handlers, which lead to a reset and retry.
				Logger.error("needResetUI", "entry.xml文件XML解析错误!");
			} catch (Throwable e) {
				// 读文件异常
				ErrorReporter.report("init",
						"init.module_xml_parse_error", e.getMessage(), "", CommonVars.SDK_VERSION,
						DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
				Logger.error("needResetUI", "entry.xml文件XML读取错误!");
			}
		}
		return needResetUI;
	}

	/**
	 * 释放entry.xml
	 */
	private boolean releaseEntryXml() 
	{
		Logger.debug("releaseXml", "==releaseXML==");
		// Requires SPACE_CHECK_MB of free space before copying the xml.
		if(InitUtils.hasEnoughSpace(
				CommonVars.context, SPACE_CHECK_MB)) {
			// 释放配置文件
			byte[] buffer = new byte[1024];
			int size = -1;
			InputStream input = null;
			FileOutputStream output = null;
			try {
				input = this.assets.open(assetJarDir + ENTRY_XML_NAME);

				File outputFile = new File(entryXmlPath);
				// createNewFile does nothing if the file exists; FileOutputStream then truncates
				// it, so an old copy is overwritten.
				outputFile.createNewFile();
				
				output = new FileOutputStream(outputFile);
				// Copies in 1 KB chunks until read stops returning a positive count.
				while((size=input.read(buffer)) > 0) {  
					output.write(buffer, 0, size);  
				} 
				input.close();
				output.close();
			} catch (IOException e) {
				ErrorReporter.report("init",
						"init.module_xml_parse_error", e.getMessage(), "", CommonVars.SDK_VERSION,
						DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
				Logger.error("releaseXml", "读取entry.xml配置文件失败!");
				// Returning false makes prepare return false, so createDispatchers returns null
				// directly without a retry.
				return false;
			} catch (RuntimeException e) {
				ErrorReporter.report("init",
						"init.module_xml_parse_error", e.getMessage(), "", CommonVars.SDK_VERSION,
						DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
				e.printStackTrace();
				return false;
			} finally {
				StreamUtil.close(input);
				StreamUtil.close(output);
			}
		} else {
			ErrorReporter.report("init",
					"init.module_no_space", "内存不足，释放xml配置文件失败!", "", CommonVars.SDK_VERSION,
					DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
			Logger.warn("releaseXml", "内存不足，释放xml配置文件失败!");
			return false;	
		}
		return true;
	}

	/**
	 * 初始化entry.xml路径
	 */
	private void initEntryXmlPath() {
		// Builds <jarDir>/entry.xml. setJarPath must have set jarDir first, since StringBuilder
		// appends a null String as the text "null".
		StringBuilder pathBuilder = new StringBuilder();
		pathBuilder.append(jarDir);
		pathBuilder.append(File.separator);
		pathBuilder.append(ENTRY_XML_NAME);
		entryXmlPath = pathBuilder.toString();
	}

	/**
	 * Jar装载准备(包括判断jar是否需要重新释放以及释放jar)
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private boolean prepare() throws IOException, XmlPullParserException {
		// True only when entry.xml is parsed and, after a reset, every jar has been copied.
		boolean ready = false;	
		// 初始化entry.xml路径
		initEntryXmlPath();
		// 判断是否需要重新释放
		if (isEntryXmlStale()) {
			// 更新之前清空资源文件夹即重置
			resetData(false);
			// resetData has just emptied jarDir, so the xml must be copied from assets before it
			// can be parsed. releaseJars needs coreEntries and jarSpaceMb from loadEntryXml, which
			// is why the && order matters.
			if (releaseEntryXml()) {
				// 加载Jar
				ready = loadEntryXml() && releaseJars();
			}
		} else {
			// 加载Jar
			ready = loadEntryXml();
		}
		return ready;
	}
	
	/**
	 * 释放jar
	 */
	private boolean releaseJars() {
		Logger.debug("releaseJar", "==releaseJar==");
		if(InitUtils.hasEnoughSpace(
				CommonVars.context, jarSpaceMb)) {				
			// Walks core entries in the insertion order kept by the LinkedHashMap. Each entry's
			// jarName is copied from the asset prefix into jarDir under the same name.
			Set<String> coreNameSet = coreEntries.keySet();
			Iterator<String> coreNameIterator = coreNameSet.iterator();
			while(coreNameIterator.hasNext()) {
				String coreName = coreNameIterator.next();
				ConfigXmlParser.EntryInfo info = coreEntries.get(coreName);
				String installJarName = info.jarName;
				byte[] buffer = new byte[1024];
				int size = -1;
				InputStream input = null;
				FileOutputStream output = null;
				try {
					String jarPath = assetJarDir + installJarName;
					input = this.assets.open(jarPath);
					
					// For a jarName of pay.jar, the asset ROOT_DIR_NAME/jars/pay.jar is written to
					// <jarDir>/pay.jar.
					File outputFile = new File(jarDir + File.separator + installJarName);
					outputFile.createNewFile();
					
					output = new FileOutputStream(outputFile);
					while((size=input.read(buffer)) > 0) {  
						output.write(buffer, 0, size);  
					} 
					input.close();
					output.close();
					// Moves on to the next entry; the final return true is reached only after
					// every entry has been copied.
					continue;
				} catch (IOException e) {
					ErrorReporter.report("init",
							"init.module_file_no_exist", e.getMessage(), "", CommonVars.SDK_VERSION,
							DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
					Logger.error("releaseJar", "找不到对应的Jar包,释放失败");
					// One missing asset aborts the whole extraction, and jars copied earlier stay
					// on disk.
					return false;
				} catch (RuntimeException e) {
					ErrorReporter.report("init",
							"init.module_release_failed", e.getMessage(), "", CommonVars.SDK_VERSION,
							DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
					e.printStackTrace();
					return false;
				} finally {
					StreamUtil.close(input);
					StreamUtil.close(output);
				}
			}
		} else {
			ErrorReporter.report("init",
					"init.module_no_space", 
					String.format("内存不足%dm，释放jar失败", jarSpaceMb), "", CommonVars.SDK_VERSION,
					DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
			Logger.warn("releaseJar", 
				String.format("内存不足%dm，释放jar失败", jarSpaceMb));
			return false;	
		}
		return true;
	}
	
	/**
	 * 创建ClassLoader
	 * @param dexPath
	 * 				Path
	 * @param optimizedDirectory
	 * 				Odex文件夹目录
	 * @param librarySearchPath
	 * @param parent
	 * 				Parent ClassLoader
	 * @return
	 * 			ClassLoader实例
	 */
	public  ClassLoader createClassLoader(String dexPath,
                                          String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
		// Optimized files for dexPath are written under optimizedDirectory, and class lookups go
		// to parent first.
		return new DexClassLoader(dexPath, optimizedDirectory,
				librarySearchPath, parent);
	}
	
	/**
	 * 初始化分派器
	 * @return
	 * 			分配器列表(可以多个Jar同时加载)
	 */
	@SuppressLint("NewApi")
	public  Map<Commands, IDispatcher> createDispatchers() {
		Logger.debug("creator","==creator==");
		// JAR包已经加载成功
		if(this.dexLoaded == true && this.commandDispatchers != null) {
			Logger.debug("creator", "jar包已经加载成功");
			return this.commandDispatchers;
		}
		// DexLoader初始化失败
		if(!init()) {
			Logger.warn(LOG_TAG, "DexLoader初始化失败");
			return null;
		}
		Logger.debug(LOG_TAG, "DexLoader初始化成功");
		// 重置数据
		resetState();
		// 命令-分派器列表
		this.commandDispatchers = new HashMap<Commands, IDispatcher>();
		// 设置Jar包存储路径
		// 判断remote版本和本地sdk版本大小，remote版本小，清空资源目录
		setJarPath();
		try {	
			if(prepare()) {
				// Entry-Dispatcher列表
				this.coreDispatchers = new HashMap<String, IDispatcher>();
				Set<String> coreNameSet = this.coreEntries.keySet();
				Iterator<String> coreNameIterator = coreNameSet.iterator();
				ClassLoader classLoader = null;
				// 获取所有Entry-Dispatch Object
				while(coreNameIterator.hasNext()) {
					final String coreName = coreNameIterator.next();
					ConfigXmlParser.EntryInfo info = this.coreEntries.get(coreName);
					String entryClass = info.className;
					String entryJar = info.jarName;
					// File names are derived from the jar name: pay.jar gives pay.dex and pay.apk,
					// and a name already ending in .apk maps to the same .dex.
					String odexName = entryJar.replace(".jar", ".dex").replace(".apk", ".dex");
					String apkName = entryJar.replace(".jar", ".apk");
					
					Logger.debug("creator", 
						"entryClass:" + entryClass
						+ " entryjar:" + entryJar
						+ " coreName:" + coreName
						+ " ");
					
					// Each loader's parent is the previous entry's loader, and the app loader for
					// the first. An entry can therefore see classes from jars listed before it but
					// not after, so entry order in the xml matters.
					classLoader = this.createClassLoader(jarDir + File.separator + entryJar, odexDir, 
							null, classLoader == null ? appContext.getClassLoader() : classLoader);
					Class<?> libProviderClass = classLoader.loadClass(entryClass);
					

					// check odex file
					String odexPath = this.odexDir + File.separator + odexName;
					// The md5 check runs only when an optimized file of that name exists and has
					// content; a missing odex skips it.
					if (new File(odexPath).length() > 0) {
						boolean result = FileMd5Checker.verifyFile(odexPath, coreName, resetRequired);
						if (!result) {
							ErrorReporter.report( "init",
									"init.module_md5_error", "", "", CommonVars.SDK_VERSION,
									DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
							Logger.error("creator", "validate odex maybe modify or load occur error!");
							// A failed check abandons this attempt and goes to a reset and retry.
							return this.retryCreate();
						}
					}
					
					String apkFilePath = jarDir + File.separator + apkName;
					// Overwritten on every pass, so after the loop the cache holds the apk path of
					// the last entry.
					ModuleCache.setApkFilePath(apkFilePath);
					
					// Entry classes need a public static no-argument getInstance, because invoke
					// is called with a null target. A result that is not an IDispatcher fails the
					// cast and ends in the Throwable handler.
					Method dispatchMethod = libProviderClass.getMethod("getInstance");
					IDispatcher classDispatcher = (IDispatcher) dispatchMethod.invoke(null);
					this.coreDispatchers.put(coreName, classDispatcher);
				}
				
				// 遍历命令-JAR映射表
				Set<Commands> mappingSet = this.commandJarMap.keySet();
				Iterator<Commands> mappingIterator = mappingSet.iterator();
				while(mappingIterator.hasNext()) {
					Commands commandName = mappingIterator.next();
					String jar = this.commandJarMap.get(commandName);
					// Values in the command map are looked up as core names. A command pointing at
					// an unknown core fails the whole load through ClassNotFoundException.
					if(!this.coreDispatchers.containsKey(jar)) {
						throw new ClassNotFoundException();
					}
					IDispatcher dispatcher = this.coreDispatchers.get(jar);
					if(dispatcher != null) {
						this.commandDispatchers.put(commandName, dispatcher);
					}
				}
				
				// 注册所有分派器
				Set<String> coreSet = this.coreDispatchers.keySet();
				Iterator<String> coreIterator = coreSet.iterator();
				while(coreIterator.hasNext()) {
					final String coreName = coreIterator.next();
					IDispatcher dispatcher = this.coreDispatchers.get(coreName);
					// Every core receives the same complete command map, and registration starts
					// only after all instances exist, so each core can reach any command.
					dispatcher.register(appContext, DEXLOADER_VERSION, 
							SdkListener.getSdkListener(), this.commandDispatchers);
				}
				
				// Set last, so the getDispatcher methods return null while loading is in progress
				// or after any failure.
				this.dexLoaded = true;
				return this.commandDispatchers;
			}
			return null;
		} catch(ClassNotFoundException e) {
			ErrorReporter.report("init",
					"init.module_not_find_entry", e.getMessage(), "", CommonVars.SDK_VERSION,
					DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
			Logger.error("creator", 
				5021,"找不到对应jar包入口类");
		} catch(IllegalAccessException e) {
			ErrorReporter.report("init",
					"init.module_instance_failure", e.getMessage(), "", CommonVars.SDK_VERSION,
					DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
			Logger.error("creator", 
				5022,
				"创建jar入口类实例失败");
		} catch(IOException e) {
			ErrorReporter.report("init",
					"init.module_file_no_exist", e.getMessage(), "", CommonVars.SDK_VERSION,
					DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
			Logger.error("creator", 
					5022,e.getMessage());
		} catch(XmlPullParserException e) {
			ErrorReporter.report("init",
					"init.module_xml_parse_error", e.getMessage(), "", CommonVars.SDK_VERSION,
					DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
			Logger.error("creator", 
					5022,e.getMessage());
		} catch (InvocationTargetException e) {
			ErrorReporter.report("init",
					"init.load_module_error", e.getMessage(), "", CommonVars.SDK_VERSION,
					DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
			Logger.error("creator", 
					5023,
					"入口类实例化错误,配置文件错误?");
		} catch (NoSuchMethodException e) {
			ErrorReporter.report("init",
					"init.module_not_find_entry", e.getMessage(), "", CommonVars.SDK_VERSION,
					DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
			Logger.error("creator", 
					5024,
					"找不到入口实例方法 getInstance()");
		} catch(Throwable t) {
			// Any other error, such as a failed cast or a throwing register call, also falls
			// through to the retry.
			t.printStackTrace();
		}
		this.dexLoaded = false;
		// Every caught failure ends here, where state and files are reset and one more attempt may
		// be made.
		return this.retryCreate();
	}
	

	private Map<Commands, IDispatcher> retryCreate() {
		this.resetState();
		resetData(false);
		// Allows one retry per instance: the first failure raises retryCount from 0 to 1 and
		// reruns createDispatchers, and a second failure returns null. resetData already ran, so
		// files are wiped even when no retry remains and the next run re-extracts everything.
		if(this.retryCount < 1) {
			this.retryCount += 1;
			return this.createDispatchers();
		} else {
			Logger.error("reCreate", 5025,
				String.format("达到最大动态加载重试次数：%s,异常停止", 1));
			return null;
		}
	}
	
	/**
	 * 重置数据
	 */
	private void resetState() {
		// coreEntries, commandJarMap and the paths are kept; only the loaded dispatchers and the
		// flag are cleared.
		this.dexLoaded = false;
		if(this.coreDispatchers != null) {
			this.coreDispatchers.clear();
			this.coreDispatchers = null;
		}
		if(this.commandDispatchers != null) {
			this.commandDispatchers.clear();
			this.commandDispatchers = null;
		}

		Logger.debug(LOG_TAG, "重置Dexloader(重置内部变量而不重新release jar包)!");
	}

	/**
	 * 根据Jar文件名获取装载器
	 * 
	 * @param jarName
	 * 			jar文件名
	 * @return 指定插件装载器
	 */
	public  IDispatcher getDispatcherByJar(String jarName) {
		// The argument is matched against core names, the same keys that coreEntries and
		// coreDispatchers use. The result is null until a load has completed.
		if (this.dexLoaded && this.coreEntries != null
			&& this.coreEntries.containsKey(jarName) ) 
		{
			return this.coreDispatchers.get(jarName);
		}
		return null;
	}

	/**
	 * 根据指令获取装载器
	 * 
	 * @param commandName
	 * 			指令名
	 * @return 指定插件装载器
	 */
	public  IDispatcher getDispatcherByCommand(Commands commandName) {
		// Returns null until createDispatchers has succeeded, or when the command had no known
		// core in entry.xml.
		if (this.dexLoaded && this.commandDispatchers != null
			&& this.commandDispatchers.containsKey(commandName)) 
			{
				return this.commandDispatchers.get(commandName);
			}
		return null;
	}
}
