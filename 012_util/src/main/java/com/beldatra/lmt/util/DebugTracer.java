/*
 * Static, process-wide trace logger. Every entry passes through the synchronized writeLog, which
 * drops it when logging is off or its level is below debugLevel, prefixes the thread name and
 * time, and writes it to one shared writer. That writer is standard output in screen mode and
 * otherwise a log file under a fixed directory. In file mode, reaching maxFileLength or having no
 * file yet calls cleanup, which closes the file and starts a thread that zips finished files into
 * a backup directory and moves backups aside once maxFileNumber accumulate. Writes that throw are
 * counted, and after 100 of them every trace call returns at once.
 */
package com.beldatra.lmt.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

public abstract class DebugTracer {
    /**
     * Levels are ordered so an entry is written when its level is at least debugLevel; the same
     * numbers index logString.
     */
    public static final int DETAIL_TRACE = 0;
    
    public static final int DEBUG_TRACE = 1;

    public static final int WARNING_TRACE = 2;

    public static final int SOFTWARE_ERROR = 3;

    public static final int EXCEPTION = 4;

    /** 根据debugLevel打印log  */
    private static int debugLevel = DebugTracer.DEBUG_TRACE;
    /** 是否打印日志 */
    private static boolean debug = true;

    /** true 表示屏幕输出*/
    private static boolean screenMode = false;

    /** 当前日志文件已写入的大小  */
    private static long fileSize = 0;

    /** 日志文件名前缀  */
    private static final String FILEPREFIX = "DebugTrace";

    /** 日志文件的存放路径  */
    private static final String PATH = "C:\\Web LMT\\MBTS\\trace\\tracefile\\";

    /** 日志文件的备份路径  */
    private static final String BACKUPFILEPATH = PATH + "backup files";

    /** 将要被删除文件存放的路径  */
    private static final String DELETEFILEPATH = PATH + "backup files\\to be deleted";

    /** 是否只清理当前日志文件  */
    private static boolean currentFileOnly = false;

    /** 换行符  */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /** 当前写入的日志文件  */
    private static File currentFile;

    /** 写日志的流  */
    private static PrintWriter osWriter = new PrintWriter(System.out, true);

    /** 日志文件的最大数量  */
	private static int maxFileNumber = 20;

	/** 单个文件的最大字节数  */
	private static int maxFileLength = 20*1024*1024;

    /** 每次读取文件的最大字节  */
    private static final int CHUNK_SIZE = 1024;

    /** 生成日志中异常的最大次数  */
	private static final int MAX_EXCEPTION_COUNT = 100;

	/** 生成日志中的异常数  */
	private static int exceptionCount = 0;

    /** 添加到生成的日志中的日志级别  */
	private static String[] logString = {" | DETAIL | ", // trace for develop
            " | DEBUG | ", // debug trace
            " | WARNING | ", // system warning
            " | ERROR | ", // system error, such as interface failure
            " | EXCEPTION | "
    };

    /**
	 *
	 * DebugTracer
	 * .
	 * @param iLevel 日志级别
	 * @param className 类名
	 * @param methodName 方法名
	 * @param info 日志内容
	 */
    public static void trace(final int iLevel, final String className, final String methodName, final String info) {
        // exceptionCount only ever grows in this class, so once 100 writes have thrown, all later
        // entries are dropped for the life of the process.
        if (exceptionCount >= MAX_EXCEPTION_COUNT) {
            return;
        }
        try {
            writeLog(iLevel, className, methodName, info);
        } catch (Exception ex) {
            // Failures are swallowed so tracing never throws into the caller; they only count
            // toward the limit above.
            exceptionCount ++;
        }
    }

    /**
     * 写日志
     * @param iLevel int
     * @param className 类名
	 * @param methodName 方法名
	 * @param info 日志内容
     */
    private synchronized static void writeLog(int iLevel, String className, String methodName, String info) {
        // Entries below debugLevel are dropped, and a negative level can never pass because
        // setDebugLevel only accepts 0 to 4, which keeps the logString index from going below
        // zero.
        if (debug && (iLevel >= debugLevel)) {
        	StringBuffer traceStr = new StringBuffer();

            buildPrefix(traceStr);

            //日志级别不超过EXCEPTION
            iLevel = Math.min(iLevel, EXCEPTION);
            // Levels above EXCEPTION, such as 7, were clamped just before this line, so they are
            // written with the EXCEPTION label instead of overrunning logString.
            traceStr.append(logString[iLevel]);
            traceStr.append(className != null ? className : " ");
            traceStr.append(" | ");
            traceStr.append(methodName != null ? methodName : " ");
            traceStr.append(" | ");
            traceStr.append(info != null ? info : " ");
            traceStr.append(LINE_SEPARATOR);

            //如果是读写文件
            if (!screenMode) {
            	// The entry is counted before the size check, so the entry that crosses the limit
            	// triggers the rollover; it then lands in the new file, because checkFileSize
            	// replaces osWriter before the write below.
            	recordSize(traceStr);
            	checkFileSize();
            }

            osWriter.write(traceStr.toString());
            osWriter.flush();
        }
    }

	/**
	 * [线程名称]时间串;
	 *
	 * @param traceAssit StringBuffer
	 * @return StringBuffer
	 */
	private static StringBuffer buildPrefix(StringBuffer traceAssit) {
		// The result is, for example, "[main]" followed directly by the timestamp with no space; a
		// fresh SimpleDateFormat is built on each call, so no formatter is shared between threads.
		traceAssit.append('[');
		traceAssit.append(Thread.currentThread().getName());
		traceAssit.append(']');
		Date now = new Date(System.currentTimeMillis());
	    SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    traceAssit.append(bartDateFormat.format(now));
	    return traceAssit;
   }

	/**
	 * 记录日志大小
	 * recordSize
	 * .
	 * @param sb StringBuffer
	 */
    private static void recordSize(StringBuffer sb) {
    	// Counts characters, not encoded bytes; shouldCreateNewFile also checks the file's length
    	// on disk, which catches text that encodes to more bytes than characters.
    	fileSize += sb.length();
	}

    /**
     * 写日志，没有类名和方法名
     *
     * @param traceInfo      String 日志内容
     */
    public static void traceDetail(String traceInfo) {
        // This and the three wrappers below repeat writeLog's level test, so a filtered entry
        // skips the call entirely; they pass empty class and method names.
        if (debug && debugLevel <= DETAIL_TRACE) {
            trace(DETAIL_TRACE, "", "", traceInfo);
        }
    }


/**
	 * 写日志，没有类名和方法名
	 *
	 * @param traceInfo String 日志内容
	 */
    public static void trace(String traceInfo) {
        if (debug && debugLevel <= DEBUG_TRACE) {
            trace(DEBUG_TRACE, "", "", traceInfo);
        }
    }

    /**
     * 写日志，没有类名和方法名
     *
     * @param traceWarningInfo String 日志内容
     */
    public static void traceWarning(String traceWarningInfo) {
        if (debug && debugLevel <= WARNING_TRACE) {
            trace(WARNING_TRACE, "", "", traceWarningInfo);
        }
    }

    /**
     * 写日志，没有类名和方法名
     *
     * @param traceErrorInfo      String 日志内容
     */
    public static void traceError(String traceErrorInfo) {
        if (debug && debugLevel <= SOFTWARE_ERROR) {
            trace(SOFTWARE_ERROR, "", "", traceErrorInfo);
        }
    }

    /**
	 * 打印异常的方法
	 *
	 * @param throwable Throwable
	 */
    public static void trace(Throwable throwable) {
        // A null throwable writes nothing; otherwise two EXCEPTION entries follow, the toString
        // summary and then the full stack trace captured through the StringWriter, and EXCEPTION
        // passes every accepted debugLevel.
        if (debug && throwable != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            pw.flush();
            trace(EXCEPTION, "", "","Exception trace in DebugTracer " + throwable.toString());
            trace(EXCEPTION, "", "", sw.toString());
        }
    }

    /**
     * 捕捉到异常的处理方法，调用 DebugTracer#trace(Throwable throwable)
     * 
     * @param e
     */
    public static void trace(Exception e) {
        trace((Throwable) e);
    }

    /**
     * 设置日志级别
     *
     * @param debugLevel int[0-4]
     */
    public static void setDebugLevel(int debugLevel) {
        // Only the five level constants are accepted; any other value throws and leaves the
        // current level unchanged.
        if ((debugLevel == DETAIL_TRACE)
                || (debugLevel == DEBUG_TRACE)
                || (debugLevel == WARNING_TRACE)
                || (debugLevel == EXCEPTION)
                || (debugLevel == SOFTWARE_ERROR)) {
            DebugTracer.debugLevel = debugLevel;
        } else {
            throw new IllegalArgumentException(
                "Trace log level should be value of DEBUG_TRACE,"
                        + "WARNING_TRACE or SOFTWARE_ERROR.");
        }
    }

    /**
	 * 取得日志级别
	 *
	 * @return int[0-4]
	 */
    public static int getDebugLevel() {
        return debugLevel;
    }

    /**
     * 返回日志文件名中的时间部分
     *
     * @return String
     */
	private static String buildTimeString() {
		// Uses '#' where a clock shows ':', because the result becomes part of a file name and
		// Windows forbids ':' in file names.
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat bartDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd_HH#mm#ss");
		String timeString = bartDateFormat.format(now);
		return timeString;
	}

	/**
	 * 对日志文件的备份和删除处理
	 * cleanup
	 * .
	 */
    public synchronized static void cleanup() {
        // The writer is closed first so the finished file is complete and no longer held open when
        // it is zipped and deleted.
        closeFileStream();
        List<File> tempFiles = new ArrayList<File>();
        // The first cleanup archives every writable file in the log directory, including logs left
        // by earlier runs; later ones archive only the file just finished.
        if (!currentFileOnly) {
            tempFiles = dealAllFiles();
            currentFileOnly = true;
        } else if (currentFile != null) {
            tempFiles.add(currentFile);
        }

        final List<File> dealFiles = tempFiles;
        final String backupPath = BACKUPFILEPATH;
        final String deletePath = DELETEFILEPATH;
        final int maxFiles = maxFileNumber;

        //启动线程备份和删除，以免发生大量耗时，而阻塞主线程
		Thread thread = new Thread() {
			public void run() {
				backupFile(dealFiles, backupPath, deletePath, maxFiles);
			}

		};
		// The thread starts only when there are files to archive; backupFile takes the same class
		// lock as writeLog and cleanup, so trace calls from other threads wait while it zips.
		if (!dealFiles.isEmpty()) {
			thread.start();
		}
        // With currentFile null, shouldCreateNewFile returns true, so the next file-mode write
        // opens a new file.
        fileSize = 0;
        currentFile = null;
    }

    /**
     * 备份文件
     *
     * @param tempFiles List<File>
     * @param backupPath String
     * @param deletePath String
     * @param maxFiles int
     */
    public synchronized static void backupFile(List<File> tempFiles, String backupPath, String deletePath, int maxFiles) {
        // 压缩到另一个目录，并删除当前目录已被压缩的日志文件
        if (!tempFiles.isEmpty()) {
        	doBackup(tempFiles, backupPath, deletePath, maxFiles);
        }
    }

	/**
	 * 做日志文件的备份
	 * doBackup
	 * .
	 * @param tempFiles List<File>
	 * @param backupPath String
	 * @param deletePath String
	 * @param maxFiles int
	 */
	private static void doBackup(List<File> tempFiles, String backupPath,
			String deletePath, int maxFiles) {
		// Archiving comes first; if any directory creation, zip or delete fails, the rotation
		// below is skipped.
		if (!arrangePath(tempFiles, backupPath, deletePath)) {
			return;
		}

		File backupFilePathDir = FileUtils.getFile(backupPath);
		File[] moveFiles = backupFilePathDir.listFiles();
		List<File> moveFileList = new ArrayList<File>();

		int number = 0;
		if (moveFiles != null) {
			for (int j = 0; j < moveFiles.length; j++) {
				if (moveFiles[j].isFile()) {
					number++;
					moveFileList.add(moveFiles[j]);
				}
			}
		}
		// Rotation starts only once the backup directory holds at least maxFiles regular files;
		// with the default of 20, nineteen zips stay put and the twentieth triggers it.
		if (number < maxFiles) {
			return;
		}

		// The earlier batch in the to-be-deleted directory is removed, then every backup file is
		// moved there, which leaves no regular files in the backup directory; failures are only
		// traced at DETAIL level.
		File deleteFilePathDir = FileUtils.getFile(deletePath);
		File[] deleteFiles = deleteFilePathDir.listFiles();

		if (deleteFiles != null) {
			for (int i = 0; i < deleteFiles.length; i++) {
				boolean delete = deleteFiles[i].delete();
				if (!delete) {
					DebugTracer.trace(DebugTracer.DETAIL_TRACE, "DebugTracer",
							"doBackup", "delete is failure");
				}
			}
		}

		for (int i = 0; i < moveFileList.size(); i++) {
			File file = moveFileList.get(i);
			File newFile = FileUtils.getFile(deletePath + "\\" + file.getName());
			boolean isRename = file.renameTo(newFile);
			if (!isRename) {
				DebugTracer.trace(DebugTracer.DETAIL_TRACE, "DebugTracer",
						"doBackup", "rename is failure");
			}
		}
	}

    /**
	 * 按照备份的文件目录整理安排
	 * arrangePath
	 * .
	 * @param tempFiles List<File>
	 * @param backupPath String
	 * @param deletePath void
	 * @return boolean
	 */
    private static boolean  arrangePath(List<File> tempFiles, String backupPath, String deletePath) {
    	// The to-be-deleted directory lies inside the backup directory, so mkdirs here also
    	// creates the backup directory that zip writes into.
    	File deleteFilePathDir = FileUtils.getFile(deletePath);
    	if (!deleteFilePathDir.exists()) {
			boolean mkdirs = deleteFilePathDir.mkdirs();
			if (!mkdirs) {
				return false;
			}
		}

    	for (int i = 0; i < tempFiles.size(); i++) {
    		File file = tempFiles.get(i);
    		String newPath = backupPath + "\\" + file.getName() + ".zip";
    		// The source file is deleted only after it was zipped; a failed zip keeps it and stops here.
    		if (!zip(file, newPath)) {
    			return false;
    		}
    		boolean b = file.delete();
    		if (!b) {
    			return false;
    		}
    	}
    	return true;
	}

    /**
	 * 压缩单个文件
	 * zip
	 * .
	 * @param target 需要压缩的文件
	 * @param zipfilePath 压缩后的文件路径
	 * @return boolean 成功返回true,反之返回false.
	 */
   public static boolean zip(File target, String zipfilePath) {
		// A regular file is stored under its own name; any other target gets an empty entry name.
		boolean result = true;
		ZipOutputStream out = null;
		try {
			// FileOutputStream overwrites an existing archive at the same path.
			out = new ZipOutputStream(new FileOutputStream(zipfilePath));
			String baseName = "";
			if (target.isFile()) {
				baseName = target.getName();
			}
			result = zip(out, target, baseName);
			return result;
		} catch (Exception ex) {
		    result = false;
		} finally {
			// 关闭流
			try {
				if (null != out) {
					out.close();
				}
			} catch (Exception ex) {
			    result = false;
			}
		}
		return result;
	}

	/**
	 * 将文件压缩到流中
	 * zip
	 * .
	 * @param out ZipOutputStream
	 * @param target File
	 * @param baseName String
	 * @return boolean
	 */
	private static boolean zip(ZipOutputStream out, File target, String baseName) {
	    boolean result = true;
	    FileInputStream in = null;
	    try {
	        // 压缩单个文件
	        out.putNextEntry(new ZipEntry(baseName));
	        in = new FileInputStream(target);

	        int count;
	        byte data[] = new byte[CHUNK_SIZE];
	        // Copies in CHUNK_SIZE pieces of 1024 bytes until read returns -1; the entry is
	        // finished when the caller closes the ZipOutputStream.
	        while ((count = in.read(data)) > 0) {
	            out.write(data, 0, count);
	        }
	    } catch (Exception ex) {
	        result = false;
	    } finally {
	        LmtUtil.closeInputStream(in);
	    }

	    return result;
	}

	/**
	 * 取得所有的文件
	 * dealAllFiles
	 * .
	 * @return List<File>
	 */
    private static List<File> dealAllFiles() {
    	// Returns only regular, writable files directly inside PATH, so the backup subdirectory is
    	// never picked up; a missing PATH yields an empty list.
    	List<File> files = new ArrayList<File>();
    	File file = FileUtils.getFile(PATH);
		if (!file.exists()) // 如果目录不存在，返回空
			return files;

    	File[] allFiles = file.listFiles();
    	if (allFiles != null) {
    		for (int i = 0; i < allFiles.length; i++) {
    			if (allFiles[i].isFile()) {
    				if (allFiles[i].canWrite()) {
    					files.add(allFiles[i]);
    				}
    			}
    		}
    	}

    	return files;
	}

	/**
     * 检查文件的大小并创建日志文件
     * 创建失败时，通过系统默认方式记录日志
     */
    private static void checkFileSize() {
	    // cleanup runs before the new file is created, so the old file is closed and handed to the
	    // archiving thread first.
	    if (shouldCreateNewFile()) {
            try {
                cleanup();
                File dirFile = FileUtils.getFile(PATH);

                // A file is created only if the directory exists or can be made; createTempFile
                // inserts generated characters between the prefix and ".txt", so two files opened
                // within the same second still get distinct names.
                if (null == dirFile || dirFile.exists() ||
                    dirFile.mkdirs()) {
					currentFile = File.createTempFile(FILEPREFIX + "_" +
                                                      buildTimeString(), ".txt",
                            dirFile);
                    FileOutputStream os = new FileOutputStream(currentFile,
                            true);
                    osWriter = new PrintWriter(os, true);
                }
            } catch (Exception ex) {
                // On an exception the writer falls back to standard output.
                osWriter = new PrintWriter(System.out, true);
            }
        }
    }

    /**
     * 如果当前文件为空或超过文件大小时，则返回true；否则，返回false
     *
     * @return boolean
     */
    private static boolean shouldCreateNewFile() {
        // Because && binds tighter than ||, a new file is needed when none exists, or when the
        // current one is a regular file whose counted size or length on disk has reached
        // maxFileLength (20971520 bytes by default).
        return currentFile == null
               || currentFile.isFile()
               && (fileSize >= maxFileLength || currentFile.length() >= maxFileLength) ;
    }

    /**
     * 关闭日志文件
     */
    private static void closeFileStream() {
        if (osWriter != null) {
            osWriter.flush();
            // The writer wraps System.out until a log file is open: closing it would close stdout.
            if (currentFile != null) {
                osWriter.close();
            }
        }
    }

	/**
	 * 判断是否打印日志
	 *
	 * @return boolean
	 */
	public static boolean isDebug() {
		return debug;
	}

	/**
	 * 设置是否打印日志
	 *
	 * @param debug boolean
	 */
	public static void setDebug(boolean debug) {
		DebugTracer.debug = debug;
	}

	/**
	 *
	 * 是否用屏幕打印日志
	 *
	 * @return boolean true,是,false,否
	 */
	public static boolean isScreenMode() {
		return screenMode;
	}

	/**
	 *
	 * 设置是否用屏幕打印日志
	 *
	 * @param screenMode boolean true,是,false,否
	 */
	public static void setScreenMode(boolean screenMode) {
		// Turning screen mode on archives and closes the open file before pointing the writer at
		// standard output; turning it off only clears the flag, and the next write opens a new
		// file because currentFile is null.
		if (screenMode) {
            cleanup();
            osWriter = new PrintWriter(System.out, true);
		}
		DebugTracer.screenMode = screenMode;
	}

}
