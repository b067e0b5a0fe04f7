/*
 * Decodes a binary traffic-measurement result body into display rows. buildSubTaskDataVec walks
 * the byte array as a run of typed records and offers each record's type byte to every
 * operateTypeData handler in turn. A handler acts only when the type equals its own code: it reads
 * its fixed fields at absolute big-endian offsets, appends one labelled value per field to the
 * shared dataVec, and returns the offset of the next record. A handler that does not match returns
 * the offset unchanged, so the chain simply passes it along. Labels come from getString keys,
 * types 1, 5 and 6 add a unit suffix chosen by getUnitName, and getFailureReason turns a failure
 * code into localized text.
 */
package com.beldatra.lmt.monitor.adapter;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * No instance state is kept; the byte offset travels through each parsing call as an argument and
 * comes back as the return value. The one-, two- and four-byte masks turn signed Java reads into
 * unsigned numbers, while the eight-byte mask has every bit set and leaves a long as it was read.
 */
public class TransFluxMonitorAdapter extends BasicMonitorAdapter{

	/**
	 * 一个字节
	 */
	private static final int ONEFLAG = 0xff;
	/**
	 * 两个字节
	 */
	private static final int TWOFLAG = 0xffff;
	/**
	 * 四个字节
	 */
	private static final long FOURFLAG = 0xffffffffL;
	/**
	 * 八个字节
	 */
	private static final long EIGHTFLAG = 0xffffffffffffffffL;
	
	/**
	 * Treats the body as back-to-back records. The type byte sits at offset p, the byte at p+1 is
	 * passed over, an unsigned 16-bit length sits at p+2 and p+3, and the fields start at p+4. A
	 * matched record therefore moves the offset to p+4+length, however many bytes its handler
	 * actually read. For example, a type 6 record at offset 0 with length 4 has its rate at bytes
	 * 4 to 7, and the next record starts at 8. Returns true on every path that finishes.
	 */
	protected boolean buildSubTaskDataVec(Vector<Object> dataVec, Map<String,Object> needShowMap){

	    byte[] specParaBody = (byte[])needShowMap.get("TransFluxMessageBody");
	    
	    // Only absolute get calls are used below, so the buffer position never moves and every
	    // offset is passed explicitly; reads are big-endian, the ByteBuffer default.
	    ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
	    
	    // The walk stops at this declared length rather than at the array end. If it is zero or
	    // negative, no rows are added; if it exceeds the array, a read past the end throws
	    // IndexOutOfBoundsException.
	    int allResultLength = getIntFromObject(needShowMap.get("ulResultLength"));
	    
	    // The unit code picks a suffix that only the type 1, 5 and 6 handlers append to their
	    // labels.
	    int unit= getIntFromObject(needShowMap.get("ucUnit"));
	    String unitType = getUnitName(unit);
	    
	    int stop = 0;
	    // Every pass advances stop by at least one byte, so the loop ends once stop reaches
	    // allResultLength.
	    while(stop < allResultLength){
	    	// Read as a signed byte, so codes from 128 to 255 arrive negative and match no
	    	// handler.
	    	byte resultType = buffer.get(stop);
	    	// stop now points one past the type byte, and each handler saves this position as temp
	    	// to compute the next record start.
	    	stop++;
	    	// Java passes the reference by value, so handlers that build a path or link prefix
	    	// assign only their own parameter, and this stays empty for every record.
	    	String typeName = "";
	    	// Every handler in this chain compares the same type, so at most one of them moves
	    	// stop and the rest hand it back unchanged. When no handler knows the type, stop has
	    	// moved only past the type byte, and the next byte is read as a new type.
	    	stop = operateTypeData1(dataVec, resultType,
					    stop, buffer, unitType, typeName);
	    	stop = operateTypeData2(dataVec, resultType,
					    stop, buffer, unitType, typeName);
	    	stop = operateTypeData3(dataVec, resultType,
					    stop, buffer, unitType, typeName);
	    	stop = operateTypeData4(dataVec, resultType,
					    stop, buffer, unitType, typeName);
	    	stop = operateTypeData5(dataVec, resultType,
					    stop, buffer, unitType);
	    	stop = operateTypeData6(dataVec, resultType,
					    stop, buffer, unitType);
	    	stop = operateTypeData7(dataVec, resultType,
					    stop, buffer, unitType);
	    	stop = operateTypeData8(dataVec, resultType,
					    stop, buffer, unitType);
	    	stop = operateTypeData9(dataVec, resultType,
					    stop, buffer, unitType);
	    	stop = operateTypeData10(dataVec, resultType,
					    stop, buffer, unitType);
	    	stop = operateTypeData11(dataVec, resultType,
					    stop, buffer, unitType);
	    	stop = operateTypeData32(dataVec, resultType,
					    stop, buffer, unitType);
	    	stop = operateTypeData33(dataVec, resultType,
					    stop, buffer, unitType);
	    	stop = operateTypeData34(dataVec, resultType,
					    stop, buffer, unitType, typeName);
	    	stop = operateTypeData12(dataVec, resultType,
					    stop, buffer, unitType, typeName);
	    	stop = operateTypeData14(dataVec, resultType,
					    stop, buffer, unitType, typeName);
	    }
	    return true;
	}

	/**
	 * Type 14: a GPM index byte, three skipped bytes and a 4-byte link number, then a single
	 * 4-byte delay, giving one row whose label carries the index and link number.
	 */
	private int operateTypeData14(Vector<Object> dataVec, byte resultType,
			int stop, ByteBuffer buffer, String unitType, String typeName) {
		if (14 == resultType ) {
			int temp = stop;
			stop=1+stop;
		    // Length of the fields that follow, widened to 0..65535 by the mask; it alone decides
		    // where the next record starts.
		    int usResultLength = TWOFLAG&buffer.getShort(stop);

		     stop = stop + 2;

		     String ucGpmIdx= String.valueOf(ONEFLAG&buffer.get(stop));
		     // This byte and the two skipped next are read into no field.
		     stop = stop + 1;
		     stop = stop + 1;

		     stop = stop + 2;

		     // The four-byte mask yields the unsigned value as a long, so bytes FF FF FF FF give
		     // 4294967295 rather than -1.
		     String ulGPMLinkNo =(FOURFLAG&buffer.getInt(
				     stop))+"";
		     stop = stop + 4;

		     typeName = "GPM "+ucGpmIdx+" (GPM ID ="+ulGPMLinkNo+") ";

		     // stop is not advanced after this last read, because the return value is built from
		     // the declared length instead.
		     String aulCongestionDelay =(FOURFLAG&buffer.getInt(
				     stop))+"";

		     dataVec.add(buildOneData(typeName+
				     			getString("aulCongTime14"),
				                     aulCongestionDelay));

		    // temp + 3 covers the passed-over byte and the two length bytes; with temp 1 and a
		    // 12-byte body the next record begins at 16.
		    return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 12: four consecutive 64-bit counters with no index or prefix, each added under its own
	 * label key.
	 */
	private int operateTypeData12(Vector<Object> dataVec, byte resultType,
			int stop, ByteBuffer buffer, String unitType, String typeName) {
		if (12 == resultType ) {
			int temp = stop;

			stop=1+stop;
			int usResultLength = TWOFLAG&buffer.getShort(stop);

			stop = stop + 2;
			// EIGHTFLAG has all 64 bits set, so the AND leaves the value as read and it prints as
			// a signed long.
			String aulTxPacketRate =(EIGHTFLAG&buffer.getLong(stop))+"";
			dataVec.add(buildOneData(getString("aulTxPacketRate12"), aulTxPacketRate));

			stop = stop + 8;
			String aulRxPacket = (EIGHTFLAG&buffer.getLong(stop))+"";
			dataVec.add(buildOneData(getString("aulRxPacket12"), aulRxPacket));

			stop = stop + 8;
			String aulTxByte = (EIGHTFLAG&buffer.getLong(stop))+"";
			dataVec.add(buildOneData(getString("aulTxByte12"), aulTxByte));

			stop = stop + 8;
			String aulRxByte = (EIGHTFLAG&buffer.getLong(stop))+"";
			dataVec.add(buildOneData(getString("aulRxByte12"), aulRxByte));

			// The body is four 8-byte values, so a length of 32 with the type byte at 0 puts the
			// next record at 36.
			return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 1: a PVC record with index, three reserved bytes, VPI and VCI, then receive and
	 * transmit rates; both rows carry the PVC prefix and the unit suffix.
	 */
	public int operateTypeData1(Vector<Object> dataVec,byte
	        resultType,int stop, ByteBuffer buffer,String unitType,
	                            String typeName) {

		 /*
		     * 第二部分<PVC容量结果>
		     *子参数类型类型 1  字节
		     * 子参数长度     2  字节
		     * PVC索引号          1  字节
		     * 保留字段         3  字节
		     * VPI              2  字节    PVC的VPI
		     * VCI              2  字节    PVC的VCI
		     * 接收速率         4  字节
		     * 发送速率         4  字节
		    */
		if (1 == resultType ) {

			int temp = stop;

		    stop=1+stop;
		    int usResultLength = TWOFLAG&buffer.getShort(stop);
		     stop = stop + 2;
		     // The index is widened to 0..255 before formatting.
		     String ucPVCIdx = String.valueOf(ONEFLAG&buffer.get(stop));
		     stop = stop + 1;
		     // The three reserved bytes are skipped, matching the layout above.
		     stop = stop + 3;

		     // VPI and VCI are unsigned 16-bit, so bytes 80 00 read as 32768 rather than -32768.
		     String usVPI = ((TWOFLAG&buffer.getShort(stop))+"");
		     stop = stop + 2;

		     String usVCI = ((TWOFLAG&buffer.getShort(stop))+"");
		     stop = stop + 2;
		     // Gives a prefix such as "PVC 3 (VPI=1; VCI=32) "; the trailing space separates it
		     // from the label text.
		     typeName = "PVC "+ucPVCIdx+" (VPI="+usVPI+"; VCI="+usVCI+") ";

			String aulRxRate = ((FOURFLAG&buffer.getInt(stop))+"");
			dataVec.add(buildOneData(typeName+
							getString("aulRxRate")+unitType, aulRxRate));
			stop = stop + 4;

			String aulTxRate = ((FOURFLAG&buffer.getInt(stop))+"");
			dataVec.add(buildOneData(typeName+
							getString("aulTxRate")+unitType, aulTxRate));

		    // The fields take 16 bytes, so a length of 16 places the next record 20 bytes after
		    // the type byte.
		    return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 2: four consecutive 64-bit values, packet and bit rates in each direction, each added
	 * under a fixed label key with no prefix or unit.
	 */
	public int operateTypeData2(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType,String typeName) {
		 /*
		     * 第三部分<ATM端口容量结果>
		     * 子参数类型类型  2  字节
		     * 子参数长度      2  字节
		     * ATM信元端口下行包速率 8 字节   ATM信元端口下行包速率
		     * ATM信元端口上行包速率 8 字节   ATM信元端口上行包速率
		     * ATM信元端口下行比特率 8 字节   ATM信元端口下行比特率
		     * ATM信元端口上行比特率  8 字节   ATM信元端口上行比特率
		    */
		if (2 == resultType ) {
			int temp = stop;

		    stop=1+stop;
		    int usResultLength = TWOFLAG&buffer.getShort(stop);

		     stop = stop + 2;
		     String aulppsRxRate = ((EIGHTFLAG&buffer.getLong(stop))+"");
		     dataVec.add(buildOneData(getString("aulppsRxRate2"), aulppsRxRate));

		     stop = stop + 8;
		     String aulppsTxRate = ((EIGHTFLAG&buffer.getLong(stop))+"");
		     dataVec.add(buildOneData(getString("aulppsTxRate2"), aulppsTxRate));

		     stop = stop + 8;
		     String aulbpsRxRate = ((EIGHTFLAG&buffer.getLong(stop))+"");
		     dataVec.add(buildOneData(getString("aulbpsRxRate2"), aulbpsRxRate));

		     stop = stop + 8;
		     String aulbpsTxRate = ((EIGHTFLAG&buffer.getLong(stop))+"");
		     dataVec.add(buildOneData(getString("aulbpsTxRate2"), aulbpsTxRate));

		     // Four 8-byte values make a 32-byte body; the jump still trusts the length field.
		     return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 3: an IP path record with index, one reserved byte, 16-bit path ID and four reserved
	 * bytes, then four 64-bit rates, each labelled with the path prefix.
	 */
	public int operateTypeData3(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType,String typeName) {
		 /*
		     * 第四部分<IP路径容量结果>
		     *子参数类型类型 3    字节
		     *子参数长度    2    字节
		     *IP路径索引号      1    字节
		     *保留字段         1  字节
		     *IP路径ID         2  字节
		     *保留字段         4  字节
		     *ulppsRxRate     8  字节
		     *ulppsTxRate     8  字节
		     *ulbpsRxRate     8  字节
		     *ulbpsTxRate     8  字节
		    */
		if (3 == resultType ) {
			int temp = stop;

			stop = 1 + stop;
	    	int usResultLength = TWOFLAG&buffer.getShort(stop);
	    	stop = stop + 2;
	    	String ucPathIdx = (ONEFLAG&buffer.get(stop))+"";
	    	stop = stop + 1;
	    	// Skips the single reserved byte that follows the index.
	    	stop = stop + 1;
	    	String usPathID =((TWOFLAG&buffer.getShort(stop))+"");
	    	stop = stop + 2;
	    	// Gives a prefix such as "IPPATH 2 (PATHID=100) "; unlike type 34 it ends with a
	    	// space.
	    	typeName = "IPPATH "+ucPathIdx+" (PATHID="+usPathID+") " ;

	    	// Four reserved bytes are skipped, so the rates start 8 bytes into the body.
	    	stop = stop + 4;
	    	String aulppsRxRate =((EIGHTFLAG&buffer.getLong(stop))+"") ;
	    	dataVec.add(buildOneData(typeName
	    			+getString("aulppsRxRate3"), aulppsRxRate));

	    	stop = stop + 8;
	    	String aulppsTxRate =((EIGHTFLAG&buffer.getLong(stop))+"") ;
	    	dataVec.add(buildOneData(typeName+
	    			getString("aulppsTxRate3"), aulppsTxRate));

	    	stop = stop + 8;
	    	String aulbpsRxRate =((EIGHTFLAG&buffer.getLong(stop))+"") ;
	    	dataVec.add(buildOneData(typeName+
	    			getString("aulbpsRxRate3"), aulbpsRxRate));

	    	stop = stop + 8;
	    	String aulbpsTxRate =((EIGHTFLAG&buffer.getLong(stop))+"") ;
	    	dataVec.add(buildOneData(typeName+
	    			getString("aulbpsTxRate3"), aulbpsTxRate));

		    // The fields span 8 header bytes plus 32 rate bytes, 40 in all.
		    return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 4: an SCTP record with index, reserved bytes and a 32-bit link number, then a mix of
	 * 64-bit and 32-bit counters, all labelled with the SCTP prefix.
	 */
	public int operateTypeData4(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType,String typeName) {
		 /*
		 * 第五部分<SCTP链路容量结果>
		     * 子参数类型   4        1  字节
		     * 长度            2   字节
		     * SCTP索引号      1   字节
		     * 保留字段        3   字节
		     * SCTP链路号      4   字节
            ulppsRxRate     8   字节
            ulppsTxRate     8   字节
            ulbpsRxRate     8   字节
            ulbpsTxRate     8   字节
            ulRxErrPacketCnt4   8   字节
            ulResendTrunkRate4  4   字节
            ulRxDiscPacket4     4   字节
            ulppsRxDiscPacket4  8   字节
		    */
		if (4 == resultType ) {
			int temp = stop;

			stop = 1 + stop;
			int usResultLength = TWOFLAG&buffer.getShort(stop);
			stop = stop + 2;
			String ucSctpIdx = (ONEFLAG&buffer.get(stop))+"";
			stop = stop + 1;
			// These two steps skip 1 and 2 bytes, the 3 reserved bytes of the layout.
			stop = stop + 1;
			stop = stop + 2;
			// The link number is read unsigned before it enters the prefix.
			String ulSctpLinkNo = (FOURFLAG&buffer.getInt(stop))+"";
			stop = stop + 4;


			typeName = "SCTP "+ucSctpIdx+" (SCTP No.="+ulSctpLinkNo
				+") " ;

			// First of five back-to-back 64-bit values, starting 8 bytes into the body.
			String aulppsRxPackage = String.valueOf(EIGHTFLAG&buffer.getLong(stop));
		     dataVec.add(buildOneData(typeName+
		    		 		getString("aulppsRxRate4"), aulppsRxPackage));

		     stop = stop + 8;
		     long aulppsTxPackage =(EIGHTFLAG&buffer.getLong(stop));
		     dataVec.add(buildOneData(typeName+
		    		 		getString("aulppsTxRate4"), String.valueOf(aulppsTxPackage)));

		     stop = stop + 8;
		     long ulbpsRxRate4 =(EIGHTFLAG&buffer.getLong(stop));
		     dataVec.add(buildOneData(typeName+
		    		 		getString("aulbpsRxRate4"), String.valueOf(ulbpsRxRate4)));

		     stop = stop + 8;
		     long ulbpsTxRate4 =(EIGHTFLAG&buffer.getLong(stop) );
		     dataVec.add(buildOneData(typeName+
		    		 		getString("aulbpsTxRate4"), String.valueOf(ulbpsTxRate4)));

		     stop = stop + 8;
		     long ulRxErrPacketCnt4 =(EIGHTFLAG&buffer.getLong(stop));
		     dataVec.add(buildOneData(typeName+
		    		 		getString("ulRxErrPacketCnt4"), String.valueOf(ulRxErrPacketCnt4)));

		     stop = stop + 8;
		     // A 4-byte field between the longs, read unsigned with FOURFLAG.
		     long ulResendTrunkRate4 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(typeName+
		    		 		getString("ulResendTrunkRate4"),
					 String.valueOf(ulResendTrunkRate4)));

		     stop = stop + 4;
		     // These 4 bytes, listed in the layout as ulRxDiscPacket4, produce no row; the last
		     // 64-bit value follows them.
		     stop = stop + 4;
		     long ulppsRxDiscPacket4 = (EIGHTFLAG&buffer.getLong(stop) );
		     dataVec.add(buildOneData(typeName+
		    		 		getString("ulppsRxDiscPacket4"),
					 String.valueOf(ulppsRxDiscPacket4)));

		     // The fields span 1+3+4+40+4+4+8 = 64 bytes.
		     return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 5: three 32-bit ATM port values, each labelled with the unit suffix.
	 */
	public int operateTypeData5(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType) {
		 /*
		    第六部分<ATM端口信息>
		             H8  param type;     '子参数类型
		             H16 param length;   '子参数长度
		             H32 aulRxRate5;     'ATM端口接收流量（单位为bits per second)
		             H32 aulTxRate5;     'ATM端口发送流量（单位为bits per second)
		             H32 aulRxHCSErr5      'ATM端口接收HCS错误计数
		    */
		if (5 == resultType ) {
			int temp = stop;

			stop = 1 + stop;
			int usResultLength = TWOFLAG&buffer.getShort(stop);
			stop = stop + 2;
			// Formatted as a signed int, with no mask, so bytes FF FF FF FF print as -1 here.
			String aulRxRate =String.valueOf(buffer.getInt(stop));
			dataVec.add(buildOneData(getString("aulRxRate5")+unitType, aulRxRate));

			stop = stop + 4;
			String aulTxRate =String.valueOf(buffer.getInt(stop));
			dataVec.add(buildOneData(getString("aulTxRate5")+unitType, aulTxRate));

			stop = stop + 4;
			String aulRxHCSErr =String.valueOf(buffer.getInt(stop));
			dataVec.add(buildOneData(getString("aulRxHCSErr5")+unitType, aulRxHCSErr));

			// Three 4-byte values make a 12-byte body.
			return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 6: one unsigned 32-bit transmit rate labelled with the unit suffix.
	 */
	public int operateTypeData6(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType) {
		 /*
		     * 第七部分<CLP0速率>
		             H8  param type;         '子参数类型
		             H16 param length;       '子参数长度
		             H32 aulTxRate;          'ATM端口CLP0发送流量（单位bits per second
		    */
		if (6 == resultType ) {
			int temp = stop;

			stop = 1 + stop;
			int usResultLength = TWOFLAG&buffer.getShort(stop);
			stop = stop + 2;
			String aulTxRate =((FOURFLAG&buffer.getInt(stop))+"");
			dataVec.add(buildOneData(getString("aulTxRate6")+unitType, aulTxRate));

			// With length 4, the whole record spans 8 bytes from its type byte.
			return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 7: four unsigned 32-bit rates, packet then bit rate in each direction, with plain
	 * labels.
	 */
	public int operateTypeData7(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType) {
		 /*
		    第八部分<CLP0+CLP1速率>
		             H8  param type;         '子参数类型
		             H16 param length;       '子参数长度
		             H32 aulppsRxRate7       ' CLP0+CLP1接收包速率
		             H32 aulppsTxRate7       ' CLP0+CLP1发送包速率
		             H32 aulbpsRxRate7      ' CLP0+CLP1接收比特率
		             H32 aulbpsTxRate7       ' CLP0+CLP1发送比特率
		    */
		if (7 == resultType ) {
			int temp = stop;
			stop = 1 + stop;
			int usResultLength = TWOFLAG&buffer.getShort(stop);
	    	stop = stop + 2;
	    	String aulppsRxRate7 =((FOURFLAG&buffer.getInt(stop))+"");
	    	dataVec.add(buildOneData(getString("aulppsRxRate7"), aulppsRxRate7));

	    	stop = stop + 4;
	    	String aulppsTxRate7 =((FOURFLAG&buffer.getInt(stop))+"");
	    	dataVec.add(buildOneData(getString("aulppsTxRate7"), aulppsTxRate7));

	    	stop = stop + 4;
	    	String aulbpsRxRate7 =((FOURFLAG&buffer.getInt(stop))+"") ;
	    	dataVec.add(buildOneData(getString("aulbpsRxRate7"), aulbpsRxRate7));

	    	stop = stop + 4;
	    	String aulbpsTxRate7 =((FOURFLAG&buffer.getInt(stop))+"") ;
	    	dataVec.add(buildOneData(getString("aulbpsTxRate7"), aulbpsTxRate7));

		    // Four 4-byte values make a 16-byte body.
		    return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 8: two 64-bit transmit values, packet rate then bit rate.
	 */
	public int operateTypeData8(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType) {
		 /*
		    第九部分<CLP0+CLP1反向速率>
		             H8  param type;         '子参数类型
		             H16 param length;       '子参数长度
		             H64 aulppsTxRate8       ' CLP0+CLP1接收包速率
		             H64 aulbpsTxRate8       ' CLP0+CLP1接收比特率
		    */
		if (8 == resultType ) {
			int temp = stop;
			stop = 1 + stop;
			int usResultLength = TWOFLAG&buffer.getShort(stop);
			stop = stop + 2;
			String aulppsTxRate8 =((EIGHTFLAG&buffer.getLong(stop))+"");
			dataVec.add(buildOneData(getString("aulppsTxRate8"), aulppsTxRate8));

			stop = stop + 8;
			String aulbpsTxRate8 =((EIGHTFLAG&buffer.getLong(stop))+"");
			dataVec.add(buildOneData(getString("aulbpsTxRate8"), aulbpsTxRate8));

			return temp + 3+usResultLength;

		}
		return stop;
	}

	/**
	 * Type 9: six 64-bit totals, bit rates, packet rates, then lost-packet counts, each in
	 * receive-then-transmit order.
	 */
	public int operateTypeData9(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType) {
		 /*
		     * 第十部分<总流量结果>
		             H8  param type;         '子参数类型
		             H16 param length;       '子参数长度
		             H64 aulRxRate9          '    总接收比特率
		             H64 aulTxRate9          '    总发送比特率
		             H64 aulRxRatePps9       '    总接收包速率
		             H64 aulTxRatePps9       '    总发送包速率
		             H64 aulRxLostPackage9   '    总接收丢包数  // 丢包数
		             H64 aulTxLostPackage9   '    总发送丢包数
		    */
		if (9 == resultType ) {
			int temp = stop;
			stop = 1 + stop;
			int usResultLength = TWOFLAG&buffer.getShort(stop);
			stop = stop + 2;
			String aulRxRate9 = ((EIGHTFLAG&buffer.getLong(stop))+"" ) ;
			dataVec.add(buildOneData(getString("aulRxRate9"), aulRxRate9));

			stop = stop + 8;
			String aulTxRate9 = ((EIGHTFLAG&buffer.getLong(stop))+"" ) ;
			dataVec.add(buildOneData(getString("aulTxRate9"), aulTxRate9));

			stop = stop + 8;
			String aulRxRatePps9 = ((EIGHTFLAG&buffer.getLong(stop))+"" ) ;
			dataVec.add(buildOneData(getString("aulRxRatePps9"), aulRxRatePps9));

			stop = stop + 8;
			String aulTxRatePps9 = ((EIGHTFLAG&buffer.getLong(stop))+"" ) ;
			dataVec.add(buildOneData(getString("aulTxRatePps9"), aulTxRatePps9));

			stop = stop + 8;
			String aulRxLostPackage9 = ((EIGHTFLAG&buffer.getLong(stop))+"" ) ;
			dataVec.add(buildOneData(getString("aulRxLostPackage9"), aulRxLostPackage9));

			stop = stop + 8;
			String aulTxLostPackage9 = ((EIGHTFLAG&buffer.getLong(stop))+"") ;
			dataVec.add(buildOneData(getString("aulTxLostPackage9"), aulTxLostPackage9));


			// Six 8-byte values make a 48-byte body.
			return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 10: eleven unsigned 32-bit bandwidth and load values read back to back in layout order,
	 * each under its own label key.
	 */
	public int operateTypeData10(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType) {
		 /*
		     * 第十一部分<端口容量结果>
		        H8   param type;                '子参数类型
		             H16  param length;              '子参数长度
		             H32  ulTxAdminBw10;             'ATM（或ATM IMA）端口上行逻辑端口配置带宽数
		             H32  uRxlAdminBw10;             'ATM（或ATM IMA）端口下行逻辑端口配置带宽数
		             H32  ulTxGBRLoad10;             'ATM（或ATM IMA）端口上行GBR流量容量 'GBR
		             H32  ulRxGBRLoad10;             'ATM（或ATM IMA）端口下行GBR流量容量 'GBR
		             H32  ulTxGBRLoadRatio10;        'ATM（或ATM IMA）端口上行GBR流量负荷率百分比 'GBR
		             H32  ulRxGBRLoadRatio10;        'ATM（或ATM IMA）端口下行GBR流量负荷率百分比 'GBR
		             H32  ulTxLgcPortLoad10;         'ATM（或ATM IMA）端口上行逻辑口服务质量总负荷
		             H32  ulRxLgcPortLoad10;         'ATM（或ATM IMA）端口下行逻辑口服务质量总负荷
		             H32  ulTxLgcPortLoadRatio10;    'ATM（或ATM IMA）端口上行逻辑口服务质量总负荷百分比
		             H32  ulRxLgcPortLoadRatio10;    'ATM（或ATM IMA）端口下行逻辑口服务质量总负荷百分比
		             H32  ulTxLgcPortRelFlow10;      'ATM（或ATM IMA）端口上行逻辑口释放的流量
		    */
		if (10 == resultType ) {
			int temp = stop;

			stop = 1 + stop;
		     int usResultLength = TWOFLAG&buffer.getShort(stop);
		     stop = stop + 2;
		     String ulTxAdminBw10 = String.valueOf(FOURFLAG&buffer.getInt(stop) );
		     dataVec.add(buildOneData(getString("ulTxAdminBw10"), ulTxAdminBw10));

		     stop = stop + 4;
		     String uRxlAdminBw10 = String.valueOf(FOURFLAG&buffer.getInt(stop) ) ;
		     dataVec.add(buildOneData(getString("uRxlAdminBw10"), uRxlAdminBw10));

		     stop = stop + 4;
		     long ulTxGBRLoad10 = (FOURFLAG&buffer.getInt(stop) );
		     dataVec.add(buildOneData(getString("ulTxGBRLoad10"), String.valueOf(ulTxGBRLoad10)));

		     stop = stop + 4;
		     long ulRxGBRLoad10 = (FOURFLAG&buffer.getInt(stop) );
		     dataVec.add(buildOneData(getString("ulRxGBRLoad10"), String.valueOf(ulRxGBRLoad10)));

		     stop = stop + 4;
		     long ulTxGBRLoadRatio10 = (FOURFLAG&buffer.getInt(stop) );
		     dataVec.add(buildOneData(getString("ulTxGBRLoadRatio10"),
					 String.valueOf(ulTxGBRLoadRatio10)));

		     stop = stop + 4;
		     long ulRxGBRLoadRatio10 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(getString("ulRxGBRLoadRatio10"), String.valueOf(ulRxGBRLoadRatio10)));

		     stop = stop + 4;
		     long ulTxLgcPortLoad10 = (FOURFLAG&buffer.getInt(stop) );
		     dataVec.add(buildOneData(getString("ulTxLgcPortLoad10"), String.valueOf(ulTxLgcPortLoad10)));

		     stop = stop + 4;
		     long ulRxLgcPortLoad10 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(getString("ulRxLgcPortLoad10"), String.valueOf(ulRxLgcPortLoad10)));

		     stop = stop + 4;
		     long ulTxLgcPortLoadRatio10 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(getString("ulTxLgcPortLoadRatio10"), String.valueOf(ulTxLgcPortLoadRatio10)));

		     stop = stop + 4;
		     long ulRxLgcPortLoadRatio10 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(getString("ulRxLgcPortLoadRatio10"), String.valueOf(ulRxLgcPortLoadRatio10)));

		     stop = stop + 4;
		     long ulTxLgcPortRelFlow10 = FOURFLAG&buffer.getInt(stop);
		     dataVec.add(buildOneData(getString("ulTxLgcPortRelFlow10"), String.valueOf(ulTxLgcPortRelFlow10)));

		     // Eleven 4-byte values make a 44-byte body.
		     return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 11: seventeen unsigned 32-bit values in layout order. Some local names end in 10 while
	 * the label keys end in 11, and only the keys decide what is shown.
	 */
	public int operateTypeData11(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType) {
		 /*
		     * 第十二部分<端口容量结果2>
		         H8   param type;                '子参数类型
		         H16  param length;              '子参数长度
		         H32  ulTxAdminCIRBw11;             'ATM（或ATM IMA）端口上行逻辑端口配置CIR带宽数
		         H32  uRxlAdminCIRBw11;             'ATM（或ATM IMA）端口下行逻辑端口配置CIR带宽数
		         H32  ulTxAdminPIRBw11;             'ATM（或ATM IMA）端口上行逻辑端口配置PIR带宽数
		         H32  uRxlAdminPIRBw11;               'ATM（或ATM IMA）端口下行逻辑端口配置PIR带宽数
		         H32  ulTxGBRLoad11;             'ATM（或ATM IMA）端口上行GBR流量容量 'GBR
		         H32  ulRxGBRLoad11;             'ATM（或ATM IMA）端口下行GBR流量容量 'GBR
		         H32  ulTxRTLoad11                  '上行CBR+rtVBR流量容量
		         H32  ulRxRTLoad11                  '下行CBR+rtVBR流量容量
		         H32  ulTxGBRLoadRatio11;        'ATM（或ATM IMA）端口上行GBR流量负荷率百分比
		         H32  ulRxGBRLoadRatio11;        'ATM（或ATM IMA）端口下行GBR流量负荷率百分比
		         H32  ulTxCIRLoadRatio11                  '上行CIR负荷率百分比
		         H32  ulRxCIRLoadRatio11                  '下行CIR负荷率百分比
		         H32  ulTxLgcPortLoad11;         'ATM（或ATM IMA）端口上行逻辑口服务质量总负荷
		         H32  ulRxLgcPortLoad11;         'ATM（或ATM IMA）端口下行逻辑口服务质量总负荷
		         H32  ulTxPIRLoadRatio11                  '上行PIR负荷率百分比
		         H32  ulRxPIRLoadRatio11                  '下行PIR负荷率百分比
		         H32  ulTxLgcPortRelFlow11;      'ATM（或ATM IMA）端口上行逻辑口释放的流量
		    */
		if (11 == resultType ) {
			int temp = stop;

			stop = 1 + stop;
		    int usResultLength = TWOFLAG&buffer.getShort(stop);
		    stop = stop + 2;
		    String ulTxAdminCIRBw10 = String.valueOf(FOURFLAG&buffer.getInt(stop) );
		    dataVec.add(buildOneData(getString("ulTxAdminCIRBw11"), ulTxAdminCIRBw10));

		     stop = stop + 4;
		     String uRxlAdminCIRBw10 = String.valueOf(FOURFLAG&buffer.getInt(stop) ) ;
		     dataVec.add(buildOneData(getString("uRxlAdminCIRBw11"), uRxlAdminCIRBw10));

		     stop = stop + 4;
		     long ulTxAdminPIRBw10 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(getString("ulTxAdminPIRBw11"), String.valueOf(ulTxAdminPIRBw10)));

		     stop = stop + 4;
		     long uRxlAdminPIRBw10 = (FOURFLAG&buffer.getInt(stop)  );
		     dataVec.add(buildOneData(getString("uRxlAdminPIRBw11"), String.valueOf(uRxlAdminPIRBw10)));

		     stop = stop + 4;
		     long ulTxGBRLoad10 = (FOURFLAG&buffer.getInt(stop) );
		     dataVec.add(buildOneData(getString("ulTxGBRLoad11"), String.valueOf(ulTxGBRLoad10)));

		     stop = stop + 4;
		     long ulRxGBRLoad10 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(getString("ulRxGBRLoad11"), String.valueOf(ulRxGBRLoad10)));

		     stop = stop + 4;
		     long ulTxRTLoad10 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(getString("ulTxRTLoad11"),String.valueOf(ulTxRTLoad10)));

		     stop = stop + 4;
		     long ulRxRTLoad10 = (FOURFLAG&buffer.getInt(stop) );
		     dataVec.add(buildOneData(getString("ulRxRTLoad11"), String.valueOf(ulRxRTLoad10)));

		     stop = stop + 4;
		     long ulTxGBRLoadRatio10 = (FOURFLAG&buffer.getInt(stop) );
		     dataVec.add(buildOneData(getString("ulTxGBRLoadRatio11"), String.valueOf(ulTxGBRLoadRatio10)));

		     stop = stop + 4;
		     long ulRxGBRLoadRatio10 = (FOURFLAG&buffer.getInt(stop)) ;
		     dataVec.add(buildOneData(getString("ulRxGBRLoadRatio11"), String.valueOf(ulRxGBRLoadRatio10)));

		     stop = stop + 4;
		     long ulTxCIRLoadRatio10 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(getString("ulTxCIRLoadRatio11"), String.valueOf(ulTxCIRLoadRatio10)));

		     stop = stop + 4;
		     long ulRxCIRLoadRatio10 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(getString("ulRxCIRLoadRatio11"), String.valueOf(ulRxCIRLoadRatio10)));

		     stop = stop + 4;
		     long ulTxLgcPortLoad10 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(getString("ulTxLgcPortLoad11"), String.valueOf(ulTxLgcPortLoad10)));

		     stop = stop + 4;
		     long ulRxLgcPortLoad10 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(getString("ulRxLgcPortLoad11"), String.valueOf(ulRxLgcPortLoad10)));

		     stop = stop + 4;
		     long ulTxPIRLoadRatio10 = (FOURFLAG&buffer.getInt(stop));
		     dataVec.add(buildOneData(getString("ulTxPIRLoadRatio11"), String.valueOf(ulTxPIRLoadRatio10)));

		     stop = stop + 4;
		     long ulRxPIRLoadRatio10 = FOURFLAG&buffer.getInt(stop);
		     dataVec.add(buildOneData(getString("ulRxPIRLoadRatio11"), String.valueOf(ulRxPIRLoadRatio10)));

		     stop = stop + 4;
		     long ulTxLgcPortRelFlow10 = FOURFLAG&buffer.getInt(stop);
		     dataVec.add(buildOneData(getString("ulTxLgcPortRelFlow11"), String.valueOf(ulTxLgcPortRelFlow10)));

		     // Seventeen 4-byte values make a 68-byte body.
		     return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 32: two unsigned 32-bit loss rates, receive then transmit.
	 */
	public int operateTypeData32(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType) {
		 /*
		     * 第十四部分<丢包率（32）>
		             H8  param type;         '子参数类型
		             H16 param length;       '子参数长度
		             H32 aulRxLostRate;      'ATM端口接收丢包率
		             H32 aulTxLostRate;      'ATM端口发送丢包率
		    */
		if (32 == resultType ) {
			int temp = stop;

			stop = 1 + stop;
			int usResultLength = TWOFLAG&buffer.getShort(stop);
			stop = stop + 2;
			String aulRxLostRate =((FOURFLAG&buffer.getInt(stop))+"") ;
			dataVec.add(buildOneData(getString("aulRxLostRate32"), aulRxLostRate));

			stop = stop + 4;
			String aulTxLostRate =((FOURFLAG&buffer.getInt(stop))+"") ;
			dataVec.add(buildOneData(getString("aulTxLostRate32"), aulTxLostRate));
			return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 33: two unsigned 32-bit loss rates followed by three 64-bit counters, 32 bytes in all.
	 */
	public int operateTypeData33(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType) {
		 /*
		     * <丢包率（33）>
		             H8  param type;         '子参数类型
		             H16 param length;       '子参数长度
		             H32 aulRxLostRate;      'ATM端口接收丢包率
		             H32 aulTxLostRate;      'ATM端口发送丢包率
		             H64 aulRxLostPackage;   '接收丢包数
		             H64 aulTxLostPackage;   '发送丢包数
		             H64 aulCrcErr;          'CRC错误数
		    */
		if (33 == resultType ) {
			int temp = stop;

			stop = 1 + stop;
			int usResultLength = TWOFLAG&buffer.getShort(stop);

			stop = stop + 2;
			String aulRxLostRate =((FOURFLAG&buffer.getInt(stop))+"") ;
			dataVec.add(buildOneData(getString("aulRxLostRate33"), aulRxLostRate));

			stop = stop + 4;
			String aulTxLostRate =((FOURFLAG&buffer.getInt(stop))+"") ;
			dataVec.add(buildOneData(getString("aulTxLostRate33"), aulTxLostRate));

			stop = stop + 4;
			String aulRxLostPackage =((EIGHTFLAG&buffer.getLong(stop))+"") ;
			dataVec.add(buildOneData(getString("aulRxLostPackage33"), aulRxLostPackage));

			stop = stop + 8;
			String aulTxLostPackage =((EIGHTFLAG&buffer.getLong(stop))+"") ;
			dataVec.add(buildOneData(getString("aulTxLostPackage33"), aulTxLostPackage));

			stop = stop + 8;
			String aulCrcErr =((EIGHTFLAG&buffer.getLong(stop))+"") ;
			dataVec.add(buildOneData(getString("aulCrcErr33"), aulCrcErr));
			return temp + 3+usResultLength;
		}
		return stop;
	}

	/**
	 * Type 34: a path index and path ID prefix, then five 32-bit values and two 64-bit counters.
	 */
	public int operateTypeData34(Vector<Object> dataVec,byte
			resultType,int stop, ByteBuffer buffer, String unitType,String typeName) {
		 /*
		     * 第二十五部分< PING 结果 34>
		             H8  param type;         '子参数类型
		             H16 param length;       '子参数长度
		             H8 ucPathIdx           'IP路径索引号
		             H8 ucRsv
		             H16 usPathID        '
		             H32 ulTxAvgDelay34        '发送平均延时（us）
		             H32 ulTxPacketLostRate34  '发送丢包率（ppm）
		             H32 slTxAvgJitter34       '发送平均抖动（ns）
		             H32 ulRxPacketLostRate34  '接收丢包率（ppm）
		             H32 slRxAvgJitter34       '接收平均抖动
		             H64 ulTxPacketLostNum34   '发送丢包数
		             H64 ulTxPacketNum34       '    发送包数
		    */
		if (34 == resultType ) {
			int temp = stop;

			stop = 1 + stop;
			int usResultLength = TWOFLAG&buffer.getShort(stop);

			stop = stop + 2;
			String ucPathIdx = (ONEFLAG&buffer.get(stop))+"";
			stop = stop + 1;
			stop = stop + 1;
			String usPathID = ((TWOFLAG&buffer.getShort(stop))+"");
			stop = stop + 2;
			// The prefix has no trailing space, so the label text follows the closing parenthesis
			// directly.
			typeName = "IPPATH "+ucPathIdx+" (PATHID="+usPathID+")" ;

			String ulTxAvgDelay34 = String.valueOf(FOURFLAG&buffer.getInt(stop));
		    dataVec.add(buildOneData(typeName+getString("ulTxAvgDelay34"), ulTxAvgDelay34));

		    stop = stop + 4;
		    long ulTxPacketLostRate34 = FOURFLAG&buffer.getInt(stop);
		    dataVec.add(buildOneData(typeName+
		    		getString("ulTxPacketLostRate34"), String.valueOf(ulTxPacketLostRate34)));

		    stop = stop + 4;
		    // Jitter is formatted as a signed int, so a negative jitter keeps its sign.
		    String slTxAvgJitter34 = String.valueOf(buffer.getInt(stop) ) ;
		    dataVec.add(buildOneData(typeName+getString("slTxAvgJitter34"), slTxAvgJitter34));

		    stop = stop + 4;
		    long ulRxPacketLostRate34 = (FOURFLAG&buffer.getInt(stop));
		    dataVec.add(buildOneData(typeName+
		    		getString("ulRxPacketLostRate34"), String.valueOf(ulRxPacketLostRate34)));

		    stop = stop + 4;
		    String slRxAvgJitter34 = String.valueOf(buffer.getInt(stop) );
		    dataVec.add(buildOneData(typeName+getString("slRxAvgJitter34"), slRxAvgJitter34));

		    stop = stop + 4;
		    long ulTxPacketLostNum34 = (EIGHTFLAG&buffer.getLong(stop) );
		    dataVec.add(buildOneData(typeName+
		    		getString("ulTxPacketLostNum34"), String.valueOf(ulTxPacketLostNum34)));

		    stop = stop + 8;
		    long ulTxPacketNum34 = (EIGHTFLAG&buffer.getLong(stop));
		    dataVec.add(buildOneData(typeName+getString("ulTxPacketNum34"), String.valueOf(ulTxPacketNum34)));

		    // The fields span 4 + 5×4 + 2×8 = 40 bytes.
		    return temp + 3+usResultLength;
		}
		return stop;
	}

	  /**
	   * Maps the unit code to a label suffix: 0 is bps, 1 is pps and 2 is cps.
	   */
	  public String getUnitName(int iunit)
	  {
	    if (0 == iunit) {
	      return "(bps)";
	    } 
	    if (1 == iunit) {
	      return "(pps)";
	    }
	    if (2 == iunit) {
	      return "(cps)";
	    }
	    // Any other code gives an empty suffix, so those labels carry no unit.
	    return "";
	  }

	  /**
	   * Builds the lookup key by appending the code to a fixed prefix and returns its localized
	   * text.
	   */
	  public String getFailureReason(String failureType)
	  {
	    String reason = getString("TransFluxMonitorAdapter_failureType"+failureType);
	    // A result equal to the key itself is taken to mean no text was found.
	    if (reason.equals("TransFluxMonitorAdapter_failureType"+failureType))
	    {
	      // For example, an unmatched code "7" yields the localized unknown-code text followed by
	      // ": 7".
	      reason = getString("Unknown failure code") + ": " + failureType;
	    }
	    return reason;
	  }
}
