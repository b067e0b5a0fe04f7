/*
 * Turns a recorded IQ capture file into rows for a spectrum chart. processData reads the whole
 * file with getBytesFromFile and splits it into a ten-line text header (getDataHeader, parsed by
 * HeaderInfo) and a binary body (getDataBody). It reads 512 big-endian 16-bit I/Q pairs per
 * channel, runs the radix-2 transform dataFFT2, and recentres and trims the spectrum with
 * postProcessData. getGraphicInfo then labels each point with a frequency from getX. Version
 * "0.91" files carry one channel and version "0.9" files carry an interleaved second one; the
 * static overload flag is shared across calls and is only ever raised by processData.
 */
package com.beldatra.lmt.monitor.ctrl.frescanstruct;

import com.beldatra.lmt.monitor.ctrl.ComplexNum;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.graphics.MonitorDataStruct;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.io.FileUtils;

/**
 * <p>各种处理IQ的类</p>
 */
public abstract class FreScanUtility {

    /**
     * Number of newline-terminated text lines that precede the binary body; processData passes it
     * to getDataBody.
     */
    public static final int IQFILE_HEADER_LEN = 10;

    /**
     * Complex samples per channel and also the transform length, so it must equal 1 <<
     * IQFILE_DATA_BASE.
     */
    public static final int IQFILE_DATA_COUNT = 512;
    
    /**
     * log2 of IQFILE_DATA_COUNT (2^9 = 512), passed to dataFFT2 as its number of stages.
     */
    public static final int IQFILE_DATA_BASE = 9;
	    
    /**
     * Compared by exact equals with the header's version field; files of this version carry main
     * and branch channels.
     */
    public static final String V9 = "0.9";

    /**
     * Files of this version carry the main channel only.
     */
    public static final String V91 = "0.91";
    
    /**
     * 频点号与实际频率(MHz)的换算系数
     */
    public static final double FREQ_TO_MHZ_FACTOR = 0.2;
    
    /**
     * 去掉IQ数据的前103个点
     */
    public static final int START_DATA_OFFSET = 103;
    
    /**
     * 处理IQ数据曲线后，需要的数据数量：512个IQ数据
     * 去掉前和后的约205个点
     */
    public static final int DATA_COUNT = 307;
    
    /**
     * IQ图坐标系中，实际频率值 * 5 与数据点的数量的换算比例
     */
    public static final double COUNT_FOR_FREQNO = 13.3478;
    
    /**
     * Java浮点运算会有一点误差，用此误差将其拉至整数
     */
    public static final double EPSON = 0.0075;
    
    /**
     * 图像上每个数据点所检测的数据精度为 0.015 Mhz
     */
    public static final double DATA_DISTANCE = 0.015;

    /**
     * Shared by all callers; processData ORs each 0.9 file's header flag into it, so once true it
     * stays true until setIsAAGCOverLoad(false) is called.
     */
    private static boolean isAAGCOverLoad = false;

    public static void setIsAAGCOverLoad(boolean isAAGCOverLoad) {
        FreScanUtility.isAAGCOverLoad = isAAGCOverLoad;
    }

    /**
     * 用于IQ数据的调整
     * 
     */
    private static int compensator = 0;
    
    /**
     * <p>返回｛@link #compensator｝</p>
     * 
     * @return 返回compensator
     */
    public static int getCompensator() {
        return compensator;
    }
    
    /**
     * <p>设置｛@link #compensator｝</p>
     * 
     * @param compensator 修改compensator为compensator
     */
    public static void setCompensator(int compensator) {
        FreScanUtility.compensator = compensator;
    }

    private static int index;
    
	/**
	 * Selects bits 1 to 5 of the first byte, the exponent in getDoubleNum.
	 */
	private static int powerMask = 0x3E;
	
	/**
	 * Selects bit 0 of the first byte, the sign in getDoubleNum.
	 */
	private static int numberMask = 0x01;
    
    /**
     * 检验IQ数据的合法性
     * @param fileType    Iq文件类型
     * @param fileName    文件完整路径
     * @return            总是返回true
     */
    public static boolean checkFileValid(int fileType, String fileName) {
        return true;
    }
    
    /**
     * <p>读取频谱文件数据并转换成绘图格式的数据</p>
     * 
     * @param freScanStruct 频谱分析结果对象
     * @return Vector
     *          频谱分析结果图形数据
     */
    public static Vector processData(FreScanStruct freScanStruct) {
        
        index = freScanStruct.getiBand();
        
        try {
            //取得待处理的文件的完整路径
            String fileName = freScanStruct.getCurrentIqFile();
            DebugTracer.trace(1, "FreScanUtility", "processData", "fileName = " + fileName);
            File file = FileUtils.getFile(fileName);
            
            //取得当前文件的内容
            byte[] data = getBytesFromFile(file);
            
            //取得头部信息
            byte[] header = getDataHeader(data);
            // getDataHeader returns null both when the file read failed (getBytesFromFile gives
            // null) and when the content is shorter than HeaderInfo.headerSize, so each of those
            // cases ends here.
            if (header == null) {
                DebugTracer.trace(4, "FreScanUtility", "processData()", "header is null");
                return null;
            }
            HeaderInfo headInfo = new HeaderInfo(header);
        
            //取得数据部分
            byte[] body = getDataBody(data, IQFILE_HEADER_LEN);
            
            DebugTracer.trace(1, "FreScanUtility", "processData", "fileVersion = " + headInfo.fileVersion);
            DebugTracer.trace(1, "FreScanUtility", "processData", "body.length = " + body.length);
            if (freScanStruct.getHeadParaMap() != null) {
            	DebugTracer.trace(1, "FreScanUtility", "processData", "freScanStruct.headParaMap = " + freScanStruct.getHeadParaMap( ).toString( ));
			}

            //版本的判断
            if (headInfo.fileVersion == null || headInfo.fileVersion.length() == 0) {
                // A header with fewer than ten lines leaves every HeaderInfo field null, which
                // lands here.
                DebugTracer.trace(4, "FreScanUtility", "boolean processData()", "read Iq data error: unknow file version");
                return null;
            }
            
            //检查数据长度
            if (headInfo.fileVersion.equals(FreScanUtility.V91)) {
                if (body.length < IQFILE_DATA_COUNT * 4) {
                    DebugTracer.trace(4, "FreScanUtility", "boolean processData()", "read Iq data error: data is less than 512");
                    return null;
                }
                
                //转换成相应的格式
                ByteBuffer bufData = ByteBuffer.wrap(body);
                ComplexNum[] mainDataArray = new ComplexNum[IQFILE_DATA_COUNT];
                ComplexNum[] resultMainData = new ComplexNum[IQFILE_DATA_COUNT];
               
                for (int i = 0; i < IQFILE_DATA_COUNT; i++) {
                    mainDataArray[i] = new ComplexNum();
                }
                // ByteBuffer reads big-endian by default, so each short is high byte first; unlike
                // the 0.9 branch, values are not normalised here.
                for (int i = 0; i < IQFILE_DATA_COUNT; i++) {
                     mainDataArray[i].setiID(bufData.getShort());
                     mainDataArray[i].setiQD(bufData.getShort());                     
                }
                
                //数据处理
                dataFFT2(mainDataArray, resultMainData, IQFILE_DATA_BASE);
                // Keeps 307 of the 512 bins, so the main-only getGraphicInfo produces 307 rows
                // indexed 0..306.
                resultMainData = postProcessData(resultMainData);  
                
                Vector dataVec = getGraphicInfo(resultMainData, headInfo, freScanStruct.getHeadParaMap() );
                DebugTracer.trace(1, "FreScanUtility", "processData", "V0.91 dataVec.size = " + dataVec.size());
                return dataVec;
            } else if (headInfo.fileVersion.equals(FreScanUtility.V9)) {
            	// 512 samples × four 16-bit values (main I, main Q, branch I, branch Q) = 4096
            	// bytes.
            	if (body.length < IQFILE_DATA_COUNT * 8) {
                    DebugTracer.trace(4, "FreScanUtility", "boolean processData()", "read Iq data error: data is less than 512");
                    return null;
                }
                //转化成相应的格式
                ByteBuffer bufData = ByteBuffer.wrap(body);
                ComplexNum[] mainDataArray = new ComplexNum[IQFILE_DATA_COUNT];
                ComplexNum[] branchDataArray = new ComplexNum[IQFILE_DATA_COUNT];

                ComplexNum[] resultMain = new ComplexNum[IQFILE_DATA_COUNT];
                ComplexNum[] resultBranch = new ComplexNum[IQFILE_DATA_COUNT];

                for (int i = 0; i < IQFILE_DATA_COUNT; i++) {
                    mainDataArray[i] = new ComplexNum();
                    branchDataArray[i] = new ComplexNum();
                    mainDataArray[i].setiID(bufData.getShort());
                    mainDataArray[i].setiQD(bufData.getShort());
                    branchDataArray[i].setiID(bufData.getShort());
                    branchDataArray[i].setiQD(bufData.getShort());
                }

                double maxValue = Math.sqrt(2) * 32767;
                for (int i = 0; i < IQFILE_DATA_COUNT; i++) {
                    //归一化
                    mainDataArray[i].setiID(mainDataArray[i].getiID() / maxValue);
                    mainDataArray[i].setiQD(mainDataArray[i].getiQD() / maxValue);
                    branchDataArray[i].setiID(branchDataArray[i].getiID() / maxValue);
                    branchDataArray[i].setiQD(branchDataArray[i].getiQD() / maxValue);
                }

                //数据处理
                dataFFT2(mainDataArray, resultMain, IQFILE_DATA_BASE);
                // Both channels go through the same transform and trimming so their bins line up
                // index for index in getGraphicInfo.
                dataFFT2(branchDataArray, resultBranch, IQFILE_DATA_BASE);
                resultMain = postProcessData(resultMain);
                resultBranch = postProcessData(resultBranch);

                // The OR keeps an earlier overload visible; a later file without overload never
                // clears it.
                FreScanUtility.setIsAAGCOverLoad(isAAGCOverLoad || headInfo.isAAGCOverLoad);

                // The two-channel getGraphicInfo plots only a middle slice of the 307 bins.
                Vector dataVec = getGraphicInfo(resultMain, resultBranch, headInfo, freScanStruct.getHeadParaMap() );
                DebugTracer.trace(1, "FreScanUtility", "processData", "V0.9 dataVec.size = " + dataVec.size());
                return dataVec;
            } else {
            	DebugTracer.trace(1, "FreScanUtility", "processData", "read Iq data error: file version is not 0.9 or 0.91.");
            	return null;
            }
  
        } catch (Exception e) {
            // Any runtime failure, such as a non-numeric centre-frequency field reaching
            // Integer.parseInt in getGraphicInfo, is logged and turned into a null result, so
            // callers must check for null.
            DebugTracer.trace(4, "FreScanUtility", 
            		"public static Vector processData(...)", 
            		"The exception is: " + e);
            return null;
        }
    }
    
    /**
     * test
     */
    public static Vector processDataTest(FreScanStruct freScanStruct) {
    	// Produces 422 synthetic rows labelled 44 to 465 with flat levels of -110 (main) and -100
    	// (branch); the argument is not read.
    	int freqLength = 422;
    	int startFreq = 32 + 12;
    	
    	Vector dataVec = new Vector(IQFILE_DATA_COUNT);
        HashMap tempMap = new HashMap();
        SimpleDateFormat df=new SimpleDateFormat("HH:mm:ss");
        String dataTime = df.format(new Date());
        MonitorDataStruct mainSetdata = null;
        MonitorDataStruct branchSetdata = null;
        for(int i=startFreq; i<freqLength+startFreq; i++) {
        	mainSetdata = new MonitorDataStruct(TraceResUtil.getString("StrMainSet")+i, String.valueOf(i), 
        			String.valueOf(-110), dataTime, 2, 0, 0);
        	branchSetdata = new MonitorDataStruct(TraceResUtil.getString("strBranchSet")+i, String.valueOf(i), 
        			String.valueOf(-100), dataTime, 2, 0, 0);
            tempMap.put(TraceResUtil.getString("StrMainSet"), mainSetdata);
            tempMap.put(TraceResUtil.getString("strBranchSet"), branchSetdata);
            // The same map is refilled each pass, so a shallow copy is stored; adding tempMap
            // itself would leave every element pointing at one map holding the last row.
            dataVec.add(tempMap.clone());
		}
    	
		return dataVec;
	}
    
    
    
    /**
     * 交换数组的前后两半，然后取出从第103个点开始的307个点
     * @param data FFT结果
     */
    private static ComplexNum[] postProcessData(ComplexNum[] data) {
		// Requires data.length ≥ START_DATA_OFFSET + DATA_COUNT = 410, otherwise arraycopy throws.
		ComplexNum[] result = new ComplexNum[DATA_COUNT];

		// Swapping the halves moves the zero-frequency bin from index 0 to index 256 (for 512
		// points), putting negative frequencies on the left; the caller's array is reordered in
		// place.
		int middle = data.length/2;
		for (int i = 0; i < middle; i++) {
			ComplexNum temp = data[i];
			data[i] = data[i+middle];
			data[i+middle] = temp;
		}

        // Keeps shifted bins 103..409, dropping 103 at the low edge and 102 at the high edge;
        // result index n is shifted bin n + 103, which getX relies on.
        System.arraycopy(data, START_DATA_OFFSET, result, 0, DATA_COUNT);
        
		return result;
	}
    
    /**
     * <p>简单的编码转换</p>
     * 
     * @param str String
     *          英文
     * 
     * @return String
     *          中文
     */
    public static synchronized String convertEnToCh(String str){
        // convert english to chinese
        String temp = "";
        // Returns "" for null input but null if re-encoding throws.
        if (str == null) {
            return "";
        }
        
        try {
            String language = System.getProperty("user.language");
            if ("zh".equals(language)) {
                // Sets a JVM-wide system property that every later reader of "file.encoding" sees;
                // synchronized on the class only orders calls of these two methods.
                System.setProperty("file.encoding", "GBK");
                String fileEncoding = System.getProperty("file.encoding");
                // Encodes with the charset named by the property and decodes the bytes as GBK (or
                // ISO-8859-1 below), reinterpreting bytes rather than translating text.
                temp = new String(str.getBytes(fileEncoding), "GBK");
              } else {
                  String fileEncoding = System.getProperty("file.encoding");
                  temp = new String(str.getBytes(fileEncoding), "iso8859-1");
            }
            return temp;

        } catch (Exception e) { 
            DebugTracer.trace(e);
            return null;
        }
    }
    
    /**
     * <p>简单的编码转换</p>
     * 
     * @param str String
     *          中文
     * 
     * @return String
     *          英文
     */
    public static synchronized String convertChToEn(String str){
        // convert Chinese to english
        if (str == null){
            return "";
        }
        String temp = str;

        // On failure the input string is returned unchanged, unlike convertEnToCh, which returns
        // null.
        try{
            String language = System.getProperty("user.language");
            if ("zh".equals(language)){
                System.setProperty("file.encoding","GBK");
                String fileEncoding = System.getProperty("file.encoding");
                // Inverse of convertEnToCh: encode as GBK (or ISO-8859-1 below) and decode with
                // the property's charset.
                temp = new String(temp.getBytes("GBK"),fileEncoding);
            }else{
            	
                String fileEncoding = System.getProperty("file.encoding");
                temp = new String(temp.getBytes("iso8859-1"),fileEncoding);
            }
        } catch (Exception e) {
        	DebugTracer.trace(e);
        }
        return temp;
    }
    
    /**
     * <p>获取文件的内容</p>
     * 
     * @param file 文件对象
     * 
     * @return byte[] 文件的内容
     */
	public static byte[] getBytesFromFile(File file) throws IOException {
		// Returns null instead of throwing when the file cannot be opened, is larger than
		// Integer.MAX_VALUE bytes, or ends early, even though the signature declares IOException.
		InputStream is = null;
		try{
			is = new FileInputStream(file);

			// Get the size of the file
			long length = file.length();

			// You cannot create an array using a long type.
			// It needs to be an int type.
			// Before converting to an int type, check
			// to ensure that file is not larger than Integer.MAX_VALUE.
			if (length > Integer.MAX_VALUE) {
				// File is too large
				DebugTracer.trace(4, "FreScanUtility","public static byte[] getBytesFromFile(...)", "File is too large");
	            return null;
			}
			
			// Create the byte array to hold the data
			byte[] bytes = new byte[(int) length];

			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than asked, so the loop continues until the array is
			// full or read returns -1 at end of stream.
			while (offset < bytes.length
					&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < bytes.length) {
				// Thrown inside the try, so it is caught below and also becomes a null return.
				throw new IOException("Could not completely read file "
						+ file.getName());
			}

			return bytes;
		} catch (IOException ex){
		    DebugTracer.trace(4, "FreScanUtility","public static byte[] getBytesFromFile(...)", "Create FileInputStream error, the Exception is: " + ex);
		    return null;
		} finally { 
		    // Runs on every path, including the early null returns.
		    LmtUtil.closeInputStream(is);
		}
	}
	
    /**
     * <p>从MML命令中获取IQ FileName</p>
     * 
     * @param strMML 发给FMT的MML命令
     * 
     * @return String  IQ文件路径及文件名称
     */
    public static String getFileNameFromMML(String strMML){
        // strMML must not be null. For CMD:DSTF="/iq/a.dat",X=1 the text from DSTF= is searched
        // for its first two double quotes, giving /iq/a.dat; quotes before DSTF= are ignored, and
        // null is returned if DSTF= or either quote is missing.
        int firstpos=strMML.indexOf("DSTF=");
        if (firstpos!=-1){
            String strRemain = strMML.substring(firstpos);
            int pos1 = strRemain.indexOf('\"');
            if (pos1 != -1){
                int pos2=strRemain.indexOf('\"',pos1+1);
                if (pos2!=-1){
                    return strRemain.substring(pos1+1,pos2);
                }
            }
        }
        return null;
    }
    
    /**
     * <p>从IQ文件中，除头信息外，获取IQ数据部分
     * 规则:去掉前headerSize行头信息</p>
     * 
     * @param data 文件的内容
     * @param headerSize 头信息行数
     * 
     * @return byte[] IQ数据
     */
	public static byte[] getDataBody(byte[] data, int headerSize){
        // Null or empty input yields an empty array, never null, so processData's length checks
        // reject it.
        if (data == null || data.length == 0) {
            
            DebugTracer.trace(4, "FreScanUtility","public static byte[] getDataBody(...)","data == null or data.length == 0");
            return new byte[0];
        }
        int lineNum = 0;
        int i = 0;
        // 找到第headerSize个'\n'的下一个字节
        for (; lineNum < headerSize && i < data.length; i++) {
            // Example with headerSize 2 and bytes "a\nb\nXY": the loop stops just after the second
            // newline with i = 4, and the body is "XY".
            if (data[i] == '\n') {
                lineNum++;
            }
        }
        // Reached when there are fewer than headerSize newlines or the data ends right after the
        // last one; it is only logged, and the copy below then yields an empty array.
        if (i == data.length) {
            DebugTracer.trace(4, "FreScanUtility","public static byte[] getDataBody(byte[] data, int headerSize)","Data Error, No dataBody");
        }
        byte[] dataBody = new byte[data.length - i];
        System.arraycopy(data, i, dataBody, 0, data.length - i);
        return dataBody;
	}
	
	/**
	 * <p>数据的逆序</p>
	 * 
	 * @param dataArray ComplexNum[] IQ数据
	 * @param dataSize int IQ数据个数
	 * 
	 * @return void
	 */
	public static void reverseOrder(ComplexNum[] dataArray, int dataSize){
	    // Bit-reversal permutation with a 1-based running index j; dataSize must be a power of
	    // two. For 8 entries it swaps 0-based positions 1↔4 and 3↔6 (001↔100, 011↔110) and leaves
	    // indices whose reversal is themselves in place.
	    int middle = dataSize / 2;
		// j为变址后的元素在dataArray里面存储的位置，k用于计算下一个变址位置
		int j = 1;
		int number = dataSize - 1;
		for (int i = 1; i <= number; i++) {
			if (i < j) {
				// 下面这一行dataArray[j-1]和dataArray[i-1]交换,注意这里数组从0元素开始存储
				ComplexNum complexNum = dataArray[j - 1];
				dataArray[j - 1] = dataArray[i - 1];
				dataArray[i - 1] = complexNum;
			}
			// Adds 1 to j in reversed bit order: while the top bits are set, clear them (j -= k,
			// moving k down a bit), then set the first clear one.
			int k = middle;
			while (k < j) {
				j = j - k;
				k /= 2;
			}
			j = j + k;
		}
	}
	
	/**
	 * <p>FFT计算</p>
	 * 
	 * @param dataArray ComplexNum[] IQ数据
	 * @param powerNum int IQ数据的个数2的相应的次方
	 * 
	 * @return void
	 */
	public static void dataFFT(ComplexNum[] dataArray, int powerNum){

		// In-place decimation-in-time transform: bit-reverse the input, then at each stage m
		// combine pairs HalfLength apart, stepping the twiddle complexA from 1 by repeated
		// multiplication with complexB = e^(-iπ/HalfLength). It mutates the ComplexNum objects in
		// dataArray and needs at least 2^powerNum entries; processData uses dataFFT2 instead.
		ComplexNum complexA = new ComplexNum();
		ComplexNum complexB = new ComplexNum();
		ComplexNum complexC = new ComplexNum();
		// 2的powerNum次方
        int dataCount = (int) Math.pow(2, powerNum);
        int i, j, length;
        int ip;
		// 整个FFT的数组倒序
		reverseOrder(dataArray,dataCount);

		for (int m = 1; m <= powerNum; m++) {
			// length为当前级的蝶型的节点直接间隔
			length = (int) Math.pow(2, m);
			// 半数组
			int HalfLength = length / 2;
			complexA.setiID(1.0);
			complexA.setiQD(0.0);
			// 欧拉公式
			complexB.setiID(Math.cos(Math.PI / (1.0 * HalfLength)));
			complexB.setiQD(-1.0 * Math.sin(Math.PI / (1.0 * HalfLength)));
			// 精度调整
			if (java.lang.Math.abs(complexB.getiID()) < 0.000000000001)
				complexB.setiID(0.0);
			// Values below 1e-12 become exactly zero, e.g. cos(π/2) when HalfLength is 2.
			if (java.lang.Math.abs(complexB.getiQD()) < 0.000000000001)
				complexB.setiQD(0.0);
			// 每一小级的蝶型计算，在蝶形里面存在节点的变址
			for (j = 1; j <= HalfLength; j++) {
				// Butterfly indices are 1-based, hence the - 1 on every array access.
				for (i = j; i <= dataCount; i += length) {
					// 一个蝶形里的点i,ip
					ip = i + HalfLength;
					// 蝶形计算
					complexC.setiID(dataArray[ip - 1].getiID()
							* complexA.getiID() - dataArray[ip - 1].getiQD()
							* complexA.getiQD());
					complexC.setiQD(dataArray[ip - 1].getiID()
							* complexA.getiQD() + dataArray[ip - 1].getiQD()
							* complexA.getiID());
					// The lower output is written before the upper one because both use the old
					// dataArray[i - 1].
					dataArray[ip - 1].setiID(dataArray[i - 1].getiID()
							- complexC.getiID());
					dataArray[ip - 1].setiQD(dataArray[i - 1].getiQD()
							- complexC.getiQD());
					dataArray[i - 1].setiID(dataArray[i - 1].getiID()
							+ complexC.getiID());
					dataArray[i - 1].setiQD(dataArray[i - 1].getiQD()
							+ complexC.getiQD());
				}
				// ComplexA=ComplexA*ComplexB
				double temp = complexA.getiID();
				// temp keeps the old real part, since the new imaginary part needs it after the
				// real part has been replaced.
				complexA.setiID(complexA.getiID() * complexB.getiID()
						- complexA.getiQD() * complexB.getiQD());
				complexA.setiQD(temp * complexB.getiQD() + complexA.getiQD()
						* complexB.getiID());
			}
		}
	}
	
	/**
	 * <p>构造返回值</p>
	 * 
	 * 
	 * @param mainSet ComplexNum[] 主集IQ数据
	 * @param branchSet ComplexNum[] 2分集IQ数据
	 * 
	 * @return Vector 频谱分析图像的数据结构
	 */
	public static Vector getGraphicInfo(ComplexNum[] mainSet, ComplexNum[] branchSet, HeaderInfo headerInfo, Map<String, String> headParaMap){
	    // One timestamp, hours:minutes:seconds at call time, is shared by every row.
	    SimpleDateFormat df=new SimpleDateFormat("HH:mm:ss");
        String dataTime = df.format(new Date());
        // With the usual 307 points, freqLength = (int)(307 × 3.8 / 4.6) = 253 and startFreq =
        // (int)(307 × 0.4 / 4.6) = 26, so rows come from indices 26..278 and both channels need at
        // least 279 entries.
        int freqLength = (int)(mainSet.length*3.8/4.6);
        int startFreq = (int)(mainSet.length*0.3999999999999999/4.6);
        
		Vector dataVec = new Vector(mainSet.length);
        HashMap tempMap = new HashMap();
        MonitorDataStruct mainSetdata = null;
        MonitorDataStruct branchSetdata = null;
        // centerNo is a header string; a null or non-numeric value throws NumberFormatException,
        // which processData catches.
        int iCenterNo = Integer.parseInt(headerInfo.centerNo); 
        for(int i=startFreq; i<freqLength+startFreq; i++){
        	mainSetdata = new MonitorDataStruct(TraceResUtil.getString("StrMainSet")+getX(iCenterNo, i),
        			getX(iCenterNo, i), String.valueOf(mainSet[i].getValue()),
        			dataTime, 2, 0, 0);
        	
        	// Only this two-channel variant attaches headParaMap to each point; the main-only
        	// variant does not.
        	mainSetdata.setHeadParaMap(headParaMap);
        	
        	branchSetdata = new MonitorDataStruct(TraceResUtil.getString("strBranchSet")+getX(iCenterNo, i),
        			getX(iCenterNo, i), String.valueOf(branchSet[i].getValue()),
        			dataTime, 2, 0, 0);
        	branchSetdata.setHeadParaMap(headParaMap);
            tempMap.put(TraceResUtil.getString("StrMainSet"), mainSetdata);
            tempMap.put(TraceResUtil.getString("strBranchSet"), branchSetdata);
            // A shallow copy per row keeps the rows independent while tempMap is reused; each row
            // maps the main and branch names to that row's points.
            dataVec.add(tempMap.clone());
		}
		return dataVec;
	}
	
	/**
	 * <p>构造返回值</p>
	 * <p>只对主集进行计算</p>
	 * 
	 * @param mainSet ComplexNum[] 主集IQ数据
	 * 
	 * @return Vector 频谱分析图像的数据结构
	 */
	public static Vector getGraphicInfo(ComplexNum[] mainSet, HeaderInfo headInfo, Map<String, String> headParaMap){
        SimpleDateFormat df=new SimpleDateFormat("HH:mm:ss");
        String dataTime = df.format(new Date());
        
		Vector dataVec = new Vector(mainSet.length);
        HashMap tempMap = new HashMap();
        MonitorDataStruct mainSetdata = null;
        int iCenterNo = Integer.parseInt(headInfo.centerNo); 
        // Plots every input point, so 307 rows for a 0.91 file.
        for(int i=0; i<mainSet.length; i++){
        	mainSetdata = new MonitorDataStruct(TraceResUtil.getString("StrMainSet")+ getX(iCenterNo, i), 
        			getX(iCenterNo, i), 
        			String.valueOf(mainSet[i].getValue()),
        			dataTime, 2, 0, 0);
            tempMap.put(TraceResUtil.getString("StrMainSet"), mainSetdata);
            dataVec.add(tempMap.clone());
		}
		return dataVec;
	}
	
	/**
	 * 频点换算方法
	 * @param centerNo 中心频点号
	 * @param dataNo 数据点序号
	 * @return 格式化后的频率值
	 */
	private static String getX(int centerNo, int dataNo){
		
		// Header centre numbers are frequency × 5, so dividing by 5.0 gives MHz, e.g. 4500 →
		// 900.0.
		double centerFreq = centerNo/5.0;
		
		// Offset from the shifted zero bin (index 256) times 0.015 MHz per bin. With centre 900.0,
		// dataNo 153 gives (153 + 103 - 256) = 0 → 900.0, and dataNo 253 gives 100 × 0.015 = 1.5 →
		// 901.5.
		double realX = (dataNo + START_DATA_OFFSET - 256) * DATA_DISTANCE + centerFreq;
		
		// 此处为Java浮点运算引起的误差，我们需要拉平
		double roundX = Math.round(realX);
		// The tolerance 0.0075 is half of DATA_DISTANCE, so only a value within half a bin of a
		// whole MHz is snapped to it, e.g. 899.9999 → 900.
		if (Math.abs(roundX - realX) <= EPSON) {
			realX = roundX;
		}
		
		// Uses the default locale, so decimal and grouping separators follow it; at most two
		// fraction digits are kept.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		return nf.format(realX);
	}
	
	/**
	 * <p>计算数值，
	 * 第1个字节的第1~5位表示指数，最低位表示符号，第2个字节的8位为底数</p>
	 * 
	 * @param high byte 第1个字节
	 * @param low byte 第2个字节
	 * 
	 * @return double 计算值
	 */
	public static double getDoubleNum(byte high, byte low){
        
        // Example: high 0x05, low 0xF0 gives power = (0x05 & 0x3E) >> 1 = 2 and sign bit 1, and
        // the unsigned low value 240 minus 256 = -16, so the result is -16 × 2² = -64.
        int power = high  & powerMask;
        power >>= 1;
        
        int number = high  & numberMask;
        int temp = low;
        // Java bytes are signed, so masking with 0xff restores the unsigned value 0..255 before
        // the sign is applied.
        if (temp < 0) {
            temp = 0xff & low;
        }
        if (number == 1) {
            temp -= 256;
        }
        
        return temp * Math.pow(2, power);
        
	}
	
    /**
     * 快速FFT
     * @param dataArray
     * @param fd
     * @param r of (1 << r) is 512 set r as 9
     */
    public static void dataFFT2(ComplexNum[] dataArray, ComplexNum[] fd, int r) {
        // Iterative decimation-in-frequency transform of 1 << r points from dataArray into fd;
        // both arrays need at least that many entries.
        int count = 1 << r; 
        
        //计算系数
        ComplexNum[] w = new ComplexNum[count / 2];
        double angle = 0.f;
        ComplexNum[] x2 = new ComplexNum[count]; 
        int i = 0;
        for(i=0; i < count / 2; i++) {
            // Twiddle factors w[i] = e^(-2πi·i/count) for the first half of the circle, with π
            // taken as 3.1415926.
            angle = -i * 3.1415926 * 2 / count;
            w[i] = new ComplexNum(Math.cos(angle), Math.sin(angle)); 
        } 

        //求解
        ComplexNum[] x1 = dataArray;
        // Stage k splits the data into 2^k blocks of bfsize = count >> k, and each pair half a
        // block apart becomes a sum and a twiddled difference using w[i × 2^k]. For r = 9, stage 0
        // has one block of 512 using w[0..255], and stage 8 has 256 blocks of 2 using only w[0].
        for(int k=0; k < r; k++) {
            for(int j=0; j < 1 << k; j++) {
                int bfsize = 1 << (r - k);
                for(i=0; i < bfsize / 2; i++) {
                    int p = j * bfsize; 
                    x2[i + p] = x1[i + p].add(x1[i + p + bfsize / 2]);
                    x2[i + p + bfsize / 2] = (x1[i + p].sub(x1[i + p + bfsize / 2])).multi(w[i * (1 << k)]);
                }
            }
            // Ping-pong between two buffers; after the first swap dataArray itself serves as
            // scratch, so its slots are overwritten with intermediate results and no longer hold
            // the input.
            ComplexNum[] x = x1; x1 = x2; x2 = x;
        }
        
        //重新排列
        for(int j=0; j < count; j++) {
            // Outputs come out in bit-reversed order, so fd[j] is read from the index with j's r
            // bits reversed; with r = 9, j = 1 reads x1[256].
            int p = 0;
            for(i=0; i < r; i++) {
                if ((j & (1 << i)) != 0) {
                    p += 1 << (r - i - 1);
                }
            }
            fd[j] = x1[p];
        }
    }
    
    /**
     * Logs the first 512 samples as "I,Q" pairs, six per line; the array needs at least
     * IQFILE_DATA_COUNT entries.
     */
    public static void traceData(ComplexNum[] mainDataArray) {
        int count = 0;
        StringBuffer databuf = new StringBuffer(3000);
        for (int i = 0; i < IQFILE_DATA_COUNT; i++) {
            databuf.append(mainDataArray[i].getiID() + "," + mainDataArray[i].getiQD() + "  ");        
           
            //输出数据
            count++;
            if (count % 6 == 0) {
                databuf.append('\n');
            }
        }
        DebugTracer.trace(databuf.toString());
    }

    /**
     * 从完整的byte[]中，获取Header信息
     * 
     * @param data byte[] 完整的数据
     * @return byte[] 从完整的数据中获取Header信息
     */
    public static byte[] getDataHeader(byte[] data) {
        if (data == null) {
            DebugTracer.trace(1, "FreScanUtility", "public static void getHeaderInfo(IQHeaderInfo headerInfo, byte[] data)", "data is null");
            return null;
        }
        
        // Data shorter than 400 bytes is rejected as a whole before any line counting.
        if (data.length < HeaderInfo.headerSize) {
            DebugTracer.trace(1, "FreScanUtility", "public static void getHeaderInfo(IQHeaderInfo headerInfo, byte[] data)", "data is incorrect, size too small");
            return null;
        }
        
        int lineNum = 0;
        int i = 0;
        // 找到第10个'\n'的下一个字节
        for (; lineNum < HeaderInfo.itemNum && i < data.length; i++){
            if (data[i] == '\n') {
                lineNum++;
            }
        }
        byte[] dataHeader = new byte[i];
        System.arraycopy(data, 0, dataHeader, 0, i);
        return dataHeader;
    }
}
