/*
 * Turns uplink test report messages, given as raw byte arrays, into fixed-width text tables and
 * appends them to an output pane. processULRpt reads the message code and hands the bytes to one
 * formatter per code pair. It then wraps the returned text with a timestamp, the report heading
 * taken from UmtsTestMgrCenter and a dashed separator. Each formatter reads counters at fixed byte
 * offsets through AppFrame helpers, and the two codes of a pair use different offsets. It then
 * computes a percentage or rate and lays out columns by padding with getDoubleBlankStr.
 */
package com.beldatra.lmt.umts141.n141commgr;

import com.beldatra.lmt.umts141.n141gui.N141OutputText;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Shared through getInstance, though the constructor is public as well. Each instance copies the
 * report heading once, when it is built, and keeps that copy afterwards.
 */
public class UlReportData {

  /**
   * Created lazily by getInstance under the class lock, so concurrent first calls still produce a
   * single instance.
   */
  private static UlReportData ulReportData = null;

  /**
   * Heading text placed between the timestamp and the report body; copied from UmtsTestMgrCenter
   * in the constructor, so later changes there are not seen by an existing instance.
   */
  private String strReportRes = "";

  private String ReportSplit = "------------------------------------------------------------------------";

  private String ReportRN = "\r\n";

  private String TitleSPA = "     ";

  /**
   * Base column width: most columns pad to iTotalLen - 10 (15 characters), wider ones to the full
   * 25.
   */
  private int iTotalLen = 25;

  /**
   * Scale applied to the length of resource labels before padding, so a 6-character label counts
   * as 4.2 characters; numbers and literal labels are padded by their real length instead.
   */
  private double iChOrEn = 0.7d;

  /**
   * Always prints six decimals with at least one integer digit, e.g. 0.3 becomes "0.300000" and
   * 12.5 becomes "12.500000".
   */
  private DecimalFormat df = new DecimalFormat("0.000000");

  public static synchronized UlReportData getInstance() {
    if (null == ulReportData) {
      ulReportData = new UlReportData();
    }
    return ulReportData;
  }

  public UlReportData() {
    // The heading is read here once; if UmtsTestMgrCenter has not set it yet, this instance keeps
    // the earlier value.
    strReportRes = UmtsTestMgrCenter.getInstance().strReportRes;
  }

  // 上行测试
  void processULRpt(byte[] binMsg, N141OutputText output) {
    // Each branch below accepts two codes that name the same report in two byte layouts; the
    // formatter receives the code when its offsets depend on it.
    int msgcode = AppFrame.getUMTSReportMsgCode(binMsg);
    try {
      String strReport = "";
      if (49355 == msgcode | 50219 == msgcode) {
        strReport = processULDCHRpt(binMsg, msgcode);
      } else if (49692 == msgcode | 50267 == msgcode) {
        strReport = processULEDPDCHRpt(binMsg, msgcode);
      } else if (49684 == msgcode | 50255 == msgcode) {
        strReport = processULEDPCCHRpt(binMsg, msgcode);
      } else if (49272 == msgcode | 50231 == msgcode) {
        strReport = processBLERRpt(binMsg);
      } else if (53306 == msgcode | 50187 == msgcode) {
        strReport = processCaptureRpt(binMsg);
      } else if (58079 == msgcode | 50207 == msgcode) {
        strReport = processACKRpt(binMsg, msgcode);
      }
      else if(50243 == msgcode) {
        strReport = processDSPBLERRpt(binMsg);
      }
      // An unmatched code leaves strReport empty, so only the timestamp, heading and separator are
      // appended.
      String strOutput = AppFrame.getCurrTime() + strReportRes + AppFrame.STRRN + strReport + ReportSplit + AppFrame.STRDRN;
      // All uplink reports are written in the same dark red (128, 0, 0).
      output.append(strOutput, new Color(128, 0, 0));
      DebugTracer.trace(3, " UlReportData",
          "N141Error ", "processULRpt" + strOutput + " success");
    } catch (Exception e) {
      DebugTracer.trace(3, " UlReportData",
          "N141Error ", "processULRpt" + e + " Failed");
    }
  }

  // -- 上行DCH业务上报消息
  //    标识 ：49355 50219
  private String processULDCHRpt(byte[] binMsg, int msgCode) {

    // These locals shadow the fields, so rows in this report start with a single space and end
    // with AppFrame.STRRN rather than the five-space indent and "\r\n".
    String ReportRN = AppFrame.STRRN;
    String TitleSPA = " ";
    // Header columns: the test item and the total are padded to 15, the error count to 25, and the
    // ratio ends the line.
    String dchTitle = N141ResUtil.getString("ULTTestItem")
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("ULTTestItem").length(), iTotalLen - 10);
    dchTitle += N141ResUtil.getString("FPTotalNum")
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("FPTotalNum").length(), iTotalLen - 10);
    dchTitle += N141ResUtil.getString("FPErrorNum")
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("FPErrorNum").length(), iTotalLen);
    dchTitle += N141ResUtil.getString("ULTRatio") + ReportRN;
    String strReport = ReportSplit + ReportRN;
    short UlFpId;
    int PresenceMask;
    int FPSyncStatus;
    int BlerTotalNum, BlerErrNum, BerTotalNum, BerErrNum, RberTotalNum, RberErrNum;
    // 两种消息格式的字段偏移不同
    if (49355 == msgCode) {
      // Layout for 49355: a short at 27, then two single bytes at 29 and 30, then six ints
      // starting at 31, each 4 bytes apart. The 50219 layout below holds the same fields, each 4
      // bytes later.
      UlFpId = AppFrame.getDCHReportShortDate(binMsg, 27);
      PresenceMask = AppFrame.getDCHReportByteDate(binMsg, 29);
      FPSyncStatus = AppFrame.getDCHReportByteDate(binMsg, 30);
      BlerTotalNum = AppFrame.getDCHReportIntDate(binMsg, 31);
      BlerErrNum = AppFrame.getDCHReportIntDate(binMsg, 35);
      BerTotalNum = AppFrame.getDCHReportIntDate(binMsg, 39);
      BerErrNum = AppFrame.getDCHReportIntDate(binMsg, 43);
      RberTotalNum = AppFrame.getDCHReportIntDate(binMsg, 47);
      RberErrNum = AppFrame.getDCHReportIntDate(binMsg, 51);
    } else {
      UlFpId = AppFrame.getDCHReportShortDate(binMsg, 31);
      PresenceMask = AppFrame.getDCHReportByteDate(binMsg, 33);
      FPSyncStatus = AppFrame.getDCHReportByteDate(binMsg, 34);
      BlerTotalNum = AppFrame.getDCHReportIntDate(binMsg, 35);
      BlerErrNum = AppFrame.getDCHReportIntDate(binMsg, 39);
      BerTotalNum = AppFrame.getDCHReportIntDate(binMsg, 43);
      BerErrNum = AppFrame.getDCHReportIntDate(binMsg, 47);
      RberTotalNum = AppFrame.getDCHReportIntDate(binMsg, 51);
      RberErrNum = AppFrame.getDCHReportIntDate(binMsg, 55);
    }
    // Each report opens with the FP id and sync status, followed by a separator and the column
    // header.
    strReport = TitleSPA + "FPID =" + UlFpId + ReportRN;
    strReport += TitleSPA + N141ResUtil.getString("FPSynStatus") + " = " + FPSyncStatus + ReportRN;
    strReport += ReportSplit + ReportRN;

    strReport += TitleSPA + dchTitle;
    // 跟多种测试复选有关，看bool值判断，先有标号，再有值，BLER
    int bBLER = PresenceMask&0x80;
    if (0 != bBLER && 0 != BlerTotalNum) {
      // The rate is a percentage of errors over the total, e.g. 3 errors in 1000 blocks gives
      // "0.300000%".
      String rate = df.format(((float) (BlerErrNum) * 100) / (BlerTotalNum)) + "%";
      strReport += TitleSPA + "BLER" + getDoubleBlankStr(len("BLER"), iTotalLen -10);
      strReport += BlerTotalNum + getDoubleBlankStr(getNumLength(BlerTotalNum), iTotalLen - 10);
      strReport += BlerErrNum + getDoubleBlankStr(getNumLength(BlerErrNum), iTotalLen);
      strReport += rate + ReportRN;
    } else if (0 != bBLER && 0 == BlerTotalNum) {
      strReport += TitleSPA + "BLER" + getDoubleBlankStr(len("BLER"), iTotalLen - 10);
      strReport += BlerTotalNum + getDoubleBlankStr(getNumLength(BlerTotalNum), iTotalLen - 10);
      strReport += BlerErrNum + getDoubleBlankStr(getNumLength(BlerErrNum), iTotalLen) + "";
      strReport += "N/A" + ReportRN;
    } else { //bBLER为零测试该复选项没选
      strReport += TitleSPA + "BLER" + getDoubleBlankStr(len("BLER"), iTotalLen - 10);
      strReport += "N/A" + getDoubleBlankStr(len("N/A"), iTotalLen - 10);
      strReport += "N/A" + getDoubleBlankStr(len("N/A"), iTotalLen);
      strReport += "N/A" + ReportRN;
    }
    //BER
    int bBER = PresenceMask&0x40;
    if (0 != bBER && 0 != BerTotalNum) {
      String rate = df.format(((float) (BerErrNum) * 100) / (BerTotalNum)) + "%";
      strReport += TitleSPA + " BER" + getDoubleBlankStr(len(" BER"), iTotalLen - 10);
      strReport += BerTotalNum + getDoubleBlankStr(getNumLength(BerTotalNum), iTotalLen - 10);
      strReport += BerErrNum + getDoubleBlankStr(getNumLength(BerErrNum), iTotalLen);
      strReport += rate + ReportRN;
    } else if (0 != bBER && 0 == BerTotalNum) {
      strReport += TitleSPA + " BER" + getDoubleBlankStr(len(" BER"), iTotalLen - 10);
      strReport += BerTotalNum + getDoubleBlankStr(getNumLength(BerTotalNum), iTotalLen - 10);
      strReport += BerErrNum + getDoubleBlankStr(getNumLength(BerErrNum), iTotalLen);
      strReport += "N/A" + ReportRN;
    } else { //bBER为零测试该复选项没选
      strReport += TitleSPA + " BER" + getDoubleBlankStr(len(" BER"), iTotalLen - 10);
      strReport += "N/A" + getDoubleBlankStr(len("N/A"), iTotalLen - 10);
      strReport += "N/A" + getDoubleBlankStr(len("N/A"), iTotalLen);
      strReport += "N/A" + ReportRN;
    }
    //RBER
    int bRBER = PresenceMask&0x20;
    if (0 != bRBER && 0 != RberTotalNum) {
      String rate = df.format(((float) (RberErrNum) * 100) / (RberTotalNum)) + "%";
      strReport += TitleSPA + "RBER" + getDoubleBlankStr(len("RBER"), iTotalLen - 10);
      strReport += RberTotalNum + getDoubleBlankStr(getNumLength(RberTotalNum), iTotalLen - 10);
      strReport += RberErrNum + getDoubleBlankStr(getNumLength(RberErrNum), iTotalLen);
      strReport += rate + ReportRN;
    } else if (0 != bRBER && 0 == RberTotalNum) {
      strReport += TitleSPA + "RBER" + getDoubleBlankStr(len("RBER"), iTotalLen - 10);
      strReport += RberTotalNum + getDoubleBlankStr(getNumLength(RberTotalNum), iTotalLen - 10);
      strReport += RberErrNum + getDoubleBlankStr(getNumLength(RberErrNum), iTotalLen);
      strReport += "N/A" + ReportRN;
    } else { //bRBER为零测试该复选项没选
      strReport += TitleSPA + "RBER" + getDoubleBlankStr(len("RBER"), iTotalLen - 10);
      strReport += "N/A" + getDoubleBlankStr(len("N/A"), iTotalLen - 10);
      strReport += "N/A" + getDoubleBlankStr(len("N/A"), iTotalLen);
      strReport += "N/A" + ReportRN;
    }
    return strReport;
  }

  // -- 上行EDPDCH业务上报消息
  //    标识：49692 50267
  private String processULEDPDCHRpt(byte[] binMsg, int msgcode) {
    // CalculateSpeed stays 0 when the period data is zero, and the throughput below is then
    // computed from that 0.
    float CalculateSpeed = 0F, BLER = 0F;
    short Period = 0;
    int PrdCnt = 0, ToaBLKNum = 0, ErrBLKNum = 0, DectFailNum = 0;
    int ToaBitNum0 = 0, ToaBitNum1=0;
    String ULTTestItem, EDCHTotalNum, EDCHErrBlkNum, EDCHDectFailNum, ULTRatio,
    calculateSpeedName, throughputName, edpdchTitle;
    try {
      ULTTestItem = N141ResUtil.getString("ULTTestItem");
      EDCHTotalNum = N141ResUtil.getString("EDCHTotalNum");
      EDCHErrBlkNum = N141ResUtil.getString("EDCHErrBlkNum");
      EDCHDectFailNum = N141ResUtil.getString("EDCHDectFailNum");
      ULTRatio = N141ResUtil.getString("ULTRatio");
      calculateSpeedName = N141ResUtil.getString("CalculateSpeed");
      throughputName = N141ResUtil.getString("Throughput");
      // Header has five columns: the item and total are padded to 15, the error and decode-failure
      // counts to 25, and the ratio ends the line.
      edpdchTitle = ULTTestItem
          + getDoubleBlankStr(iChOrEn * ULTTestItem.length(), iTotalLen - 10);
      edpdchTitle += EDCHTotalNum
          + getDoubleBlankStr(iChOrEn * EDCHTotalNum.length(), iTotalLen - 10);
      edpdchTitle += EDCHErrBlkNum
          + getDoubleBlankStr(iChOrEn * EDCHErrBlkNum.length(), iTotalLen);
      edpdchTitle += EDCHDectFailNum
          + getDoubleBlankStr(iChOrEn * EDCHDectFailNum.length(), iTotalLen);
      edpdchTitle += ULTRatio + ReportRN;

      if (49692 == msgcode) {
        // Layout for 49692: period as a short at 31, then six ints at 35 through 55. The 50267
        // layout starts the short at 29 and the ints at 31, right after it.
        Period = AppFrame.getDCHReportShortDate(binMsg, 31);
        PrdCnt = AppFrame.getDCHReportIntDate(binMsg, 35);
        ToaBLKNum = AppFrame.getDCHReportIntDate(binMsg, 39);
        ErrBLKNum = AppFrame.getDCHReportIntDate(binMsg, 43);
        DectFailNum = AppFrame.getDCHReportIntDate(binMsg, 47);
        ToaBitNum0 = AppFrame.getDCHReportIntDate(binMsg, 51);
        ToaBitNum1 = AppFrame.getDCHReportIntDate(binMsg, 55);
      } else {
        Period = AppFrame.getDCHReportShortDate(binMsg, 29);
        PrdCnt = AppFrame.getDCHReportIntDate(binMsg, 31);
        ToaBLKNum = AppFrame.getDCHReportIntDate(binMsg, 35);
        ErrBLKNum = AppFrame.getDCHReportIntDate(binMsg, 39);
        DectFailNum = AppFrame.getDCHReportIntDate(binMsg, 43);
        ToaBitNum0 = AppFrame.getDCHReportIntDate(binMsg, 47);
        ToaBitNum1 = AppFrame.getDCHReportIntDate(binMsg, 51);
      }

      //UL_Average= ((ToaBitNum1*(2^32)+ToaBitNum0)/n)/T
      String strCalculateSpeed;
      // Both divisors must be nonzero or BigDecimal.divide would throw. The sum is (high word
      // times 2^32 plus the low word) divided by the count and then by the period, each division
      // to 10 places. For example, a high word of 0, a low word of 1,000,000, a count of 10 and a
      // period of 10 give 10000.0 bit/s.
      if (0 != PrdCnt && 0 != Period) {
        // The high word is multiplied as an exact 2^32 in BigDecimal so the 64-bit total cannot
        // overflow int. The low word is taken as an unsigned 32-bit value.
        BigDecimal bd = new BigDecimal(Math.pow(2, 32));
        BigDecimal tbn0 = new BigDecimal(ToaBitNum0 & 0xFFFFFFFFL);
        BigDecimal tbn1 = new BigDecimal(ToaBitNum1);
        BigDecimal prdCnd = new BigDecimal(PrdCnt);
        BigDecimal period = new BigDecimal(Period);
        BigDecimal first = tbn1.multiply(bd).divide(prdCnd, 10, BigDecimal.ROUND_HALF_UP)
            .divide(period, 10, BigDecimal.ROUND_HALF_UP);
        BigDecimal second = tbn0.divide(prdCnd, 10, BigDecimal.ROUND_HALF_UP)
            .divide(period, 10, BigDecimal.ROUND_HALF_UP);
        // The sum is rounded half-up to two decimals before it is narrowed to float for display
        // and for the throughput.
        double calculate =  first.add(second).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        CalculateSpeed = (float)calculate;
        strCalculateSpeed = CalculateSpeed + "";
      } else {
        strCalculateSpeed = "N/A";
      }
      
      //吞吐率=上行平均速率/上行业务最大速率
      //业务最大速率从业务配置中获取
      int Denominator = 1353000;
      BusinessModeMaxBitrate maxBitrate = BusinessModeMaxBitrate.getInstance();
      // The divisor comes from the configured business mode; the literal above is replaced before
      // it is used.
      Denominator = maxBitrate.getMaxBitrate();
      float Throughput =  CalculateSpeed / Denominator;
      // Shown as a percentage with a space before the sign, e.g. 676500 / 1353000 gives "50.000000
      // %".
      String strThroughput = df.format(Throughput * 100) +  " %";  
      
      String strBLER;
      //BLER=(校验错误块数+解码失败块数）/总块数*100
      if (0 == ToaBLKNum) {
        strBLER = "N/A";
      } else {
        // Checksum errors and decode failures are both counted as block errors, e.g. 5 of each in
        // 1000 blocks gives "1.000000%".
        BLER = ((float) ErrBLKNum / (float) ToaBLKNum)
            + ((float) DectFailNum / (float) ToaBLKNum);
        strBLER = df.format(BLER * 100) + "%";
      }
      // Average speed and throughput are shown above the table, followed by a single BLER row
      // holding all four counters.
      String strReport = TitleSPA + calculateSpeedName + " = " + strCalculateSpeed + " bit/s" + ReportRN;
      strReport += TitleSPA + throughputName + " = " + strThroughput + ReportRN;
      
      strReport += ReportSplit + ReportRN;
      strReport += TitleSPA + edpdchTitle;
      strReport += TitleSPA + "BLER" + getDoubleBlankStr(len("BLER"), iTotalLen - 10);
      strReport += ToaBLKNum + getDoubleBlankStr(getNumLength(ToaBLKNum), iTotalLen - 10);
      strReport += ErrBLKNum + getDoubleBlankStr(getNumLength(ErrBLKNum), iTotalLen);
      strReport += DectFailNum
          + getDoubleBlankStr(getNumLength(DectFailNum), iTotalLen);
      strReport += strBLER + ReportRN;
      return strReport;
    } catch (Exception e) {
      DebugTracer.trace(3, "UlReportData",
          "UlReportData", "processULEDPDCHRpt() " + e + " Failed");
      // The caller concatenates this null into its output text.
      return null;
    }
  }


  //-- 上行EDPCCH业务上报消息
  //   标识：49684 50255
  private String processULEDPCCHRpt(byte[] binMsg, int msgcode) {
    int tmp = 0, excursion = 0;
    // These locals shadow the fields; only the indent and line end differ from them, since the
    // width is again 25.
    int iTotalLen = 25;
    String ReportRN = AppFrame.STRRN;
    String TitleSPA = " ";
    String ULTTestItem, FPTotalNum, DetectionFailNum, DetectSucNum, EDCHProbability,
    EDCHMissDetection, EDCHFalseAlarm, edpcchTitle;
    int ToaBLKNum = 0, SuccNum = 0, FailNum = 0;
    try {
      ULTTestItem = N141ResUtil.getString("ULTTestItem");
      FPTotalNum = N141ResUtil.getString("FPTotalNum");
      DetectionFailNum = N141ResUtil.getString("DetectionFailNum");
      DetectSucNum = N141ResUtil.getString("DetectSucNum");
      EDCHProbability = N141ResUtil.getString("EDCHProbability");
      EDCHMissDetection = N141ResUtil.getString("EDCHMissDetection");
      EDCHFalseAlarm = N141ResUtil.getString("EDCHFalseAlarm");
      
      // In this header the first column is padded to the full 25, unlike the 15 used by the other
      // reports.
      edpcchTitle = ULTTestItem + getDoubleBlankStr(iChOrEn * ULTTestItem.length(), iTotalLen);
      edpcchTitle += FPTotalNum + getDoubleBlankStr(iChOrEn * FPTotalNum.length(), iTotalLen - 10);
      edpcchTitle += DetectionFailNum
          + getDoubleBlankStr(iChOrEn * DetectionFailNum.length(), iTotalLen);
      edpcchTitle += DetectSucNum
          + getDoubleBlankStr(iChOrEn * DetectSucNum.length(), iTotalLen);
      edpcchTitle += EDCHProbability + ReportRN;
      String  strReport = ReportSplit + ReportRN;

      if (49684 == msgcode) {
        // Offsets for 49684 are 35, 39 and 43. The 50255 layout holds the same three ints 4 bytes
        // earlier.
        ToaBLKNum = AppFrame.getDCHReportIntDate(binMsg, 35);
        SuccNum = AppFrame.getDCHReportIntDate(binMsg, 39);
        FailNum = AppFrame.getDCHReportIntDate(binMsg, 43);
      } else {
        ToaBLKNum = AppFrame.getDCHReportIntDate(binMsg, 31);
        SuccNum = AppFrame.getDCHReportIntDate(binMsg, 35);
        FailNum = AppFrame.getDCHReportIntDate(binMsg, 39);
      }
      String strBLER, strAlarm;
      strReport = ReportSplit + ReportRN;
      strReport += TitleSPA + edpcchTitle;
      if (0 == ToaBLKNum) {
        strBLER = "N/A";
        strAlarm = "N/A";
      } else {
        // The miss-detection rate uses the failure count and the false-alarm rate uses the success
        // count, both as a percentage of the total. A zero total makes both N/A.
        float BLER = ((float) FailNum * 100) / ((float) ToaBLKNum);
        strBLER = df.format(BLER) + "%";
        float Alarm = ((float) SuccNum * 100) / ((float) ToaBLKNum);
        strAlarm = df.format(Alarm) + "%";
      }

      // 按资源中的ChOrEn值调整列对齐
      if ("0.7".equals(N141ResUtil.getString("ChOrEn"))) {
        excursion = 4;
        tmp = 0;
      }
      if ("1".equals(N141ResUtil.getString("ChOrEn"))) {
        tmp = 1;
      }
      strReport += TitleSPA + EDCHMissDetection
          + getDoubleBlankStr(len(EDCHMissDetection), iTotalLen + excursion);
      strReport += ToaBLKNum + getDoubleBlankStr(getNumLength(ToaBLKNum), iTotalLen - 10 - tmp);
      strReport += FailNum + getDoubleBlankStr(getNumLength(FailNum), iTotalLen);
      // Both rows print the same three counters and differ only in their label and in the rate at
      // the end.
      strReport += SuccNum + getDoubleBlankStr(getNumLength(SuccNum), iTotalLen) + strBLER + ReportRN;

      strReport = strReport + TitleSPA + EDCHFalseAlarm
          + getDoubleBlankStr(len(EDCHFalseAlarm), iTotalLen + excursion);
      strReport += ToaBLKNum + getDoubleBlankStr(getNumLength(ToaBLKNum), iTotalLen - 10 - tmp);
      strReport += FailNum + getDoubleBlankStr(getNumLength(FailNum), iTotalLen);
      strReport += SuccNum + getDoubleBlankStr(getNumLength(SuccNum), iTotalLen) + strAlarm + ReportRN;
      return strReport;
    } catch (Exception e) {
      DebugTracer.trace(3, "UlReportData",
          "UlReportData", "processULEDPCCHRpt() " + e + " Failed");
    }
    return null;
  }


  // -- 上行ACK状态上报消息
  //    标识：58079 50207
  private String processACKRpt(byte[] binMsg, int msgcode) {
    String TitleSPA = " ";
    int AckNum, TotalStsNum;
    String strReport, rate ="";

    // Three columns follow the item: ACK count, total and ratio, each padded to 15 except the
    // last.
    String Title = N141ResUtil.getString("ULTTestItem")
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("ULTTestItem").length(), iTotalLen - 10);
    Title += N141ResUtil.getString("ACKNum")
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("ACKNum").length(), iTotalLen - 10);
    Title += N141ResUtil.getString("ACKTotalNum")
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("ACKTotalNum").length(), iTotalLen - 10);
    Title += N141ResUtil.getString("ULTRatio") + ReportRN;
    strReport = ReportSplit + ReportRN;
    strReport += TitleSPA + Title;
    // 58079 stores the ACK count and total at 31 and 35; 50207 stores them at 35 and 39.
    if (58079 == msgcode) {
      AckNum = AppFrame.getDCHReportIntDate(binMsg, 31);
      TotalStsNum = AppFrame.getDCHReportIntDate(binMsg, 35);
    } else {
      AckNum = AppFrame.getDCHReportIntDate(binMsg, 35);
      TotalStsNum = AppFrame.getDCHReportIntDate(binMsg, 39);
    }

    if (0 == TotalStsNum) {
      rate = "N/A";
    } else {
      // For example, 950 ACKs out of 1000 statuses gives "95.000000%".
      rate = df.format(((float) (AckNum * 100) / (float) TotalStsNum)) + "%";
    }

    // 先有标号，再有值，ACK
    strReport += TitleSPA + "ACK"
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("ACK").length(), iTotalLen - 10);
    strReport += AckNum + getDoubleBlankStr(iChOrEn * String.valueOf(AckNum).length(), iTotalLen - 10);

    strReport += TotalStsNum
        + getDoubleBlankStr(iChOrEn * String.valueOf(TotalStsNum).length(), iTotalLen - 10);
    strReport += rate + ReportRN;
    return strReport;
  }

  // -- 处理误块率上报
  private String processBLERRpt(byte[] binMsg) {
    // These locals have the same text as the fields except the line end, which comes from
    // AppFrame.STRRN.
    String ReportSplit = "------------------------------------------------------------------------";
    String ReportRN = AppFrame.STRRN;
    String TitleSPA = " ";

    // Counters start at byte 33, right after the channel count byte at 31.
    int TBErrNum = 0, TBTotalNum = 0, TrCHNum = 0, index = 33;
    // 分类名 统计项 数据
    String strReport, rate = "";
    strReport = getReport(ReportSplit, ReportRN, TitleSPA);
    // The channel count is one byte. Each channel then holds an error int followed by a total int,
    // 8 bytes per channel: with two channels the reads are at 33, 37, 41 and 45. A count of 0
    // yields the header only.
    TrCHNum = AppFrame.getDCHReportByteDate(binMsg, 31);
    for (int i = 0; i < TrCHNum; i++) {
      TBErrNum = AppFrame.getDCHReportIntDate(binMsg, index);
      index += 4;
      TBTotalNum = AppFrame.getDCHReportIntDate(binMsg, index);
      index += 4;
      if (0 == TBTotalNum) {
        rate = "N/A";
      } else {
        // The rate here is errors over total, and the error count is printed before the total in
        // the row.
        rate = df.format(((float) (TBErrNum * 100) / (float) TBTotalNum)) + "%";
      }
      // 跟多种测试复选有关，看bool值判断，先有标号，再有值，BLER
      strReport += TitleSPA + "BLER"
          + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("BLER").length(), iTotalLen - 10);
      strReport += TBErrNum + getDoubleBlankStr(iChOrEn * String.valueOf(TBErrNum).length(), iTotalLen - 10);

      strReport += TBTotalNum
          + getDoubleBlankStr(iChOrEn * String.valueOf(TBTotalNum).length(), iTotalLen - 10);
      strReport += rate + ReportRN;
    }
    return strReport;
  }

  /**
   * Builds the separator line and the column header (item, erroneous TB count, TB total, ratio)
   * shared by the two BLER reports. The parameters are used in place of the fields, so each caller
   * chooses its own indent and line end.
   */
  private String getReport(String ReportSplit, String ReportRN, String TitleSPA) {
    String Title = N141ResUtil.getString("ULTTestItem")
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("ULTTestItem").length(), iTotalLen - 10);
    Title += N141ResUtil.getString("TErrTBNum")
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("TErrTBNum").length(), iTotalLen - 10);
    Title += N141ResUtil.getString("TTBTotalNum")
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("TTBTotalNum").length(), iTotalLen - 10);
    Title += N141ResUtil.getString("ULTRatio") + ReportRN;
    String strReport = ReportSplit + ReportRN;
    strReport += TitleSPA + Title;
    return strReport;
  }

  /**
   * 处理捕获次数上报事件
   * @param binMsg 上行消息
   * @return 字符串消息
   */
  private String processCaptureRpt(byte[] binMsg) {
    int CaptureNum = 0, TotalStsNum = 0;
    String rate = "";
    String captureTitle = N141ResUtil.getString("ULTTestItem")
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("ULTTestItem").length(), iTotalLen - 10);
    captureTitle += N141ResUtil.getString("TCaptureNumber")
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("TCaptureNumber").length(), iTotalLen - 10);
    captureTitle += N141ResUtil.getString("TCAPTURE_TotalNumber")
        + getDoubleBlankStr(iChOrEn * N141ResUtil.getString("TCAPTURE_TotalNumber").length(), iTotalLen - 10);
    captureTitle += N141ResUtil.getString("ULTRatio") + ReportRN;
    // Unlike most other formatters, this one uses the fields, so rows are indented by five spaces
    // and end with "\r\n".
    String strReport = ReportSplit + ReportRN;
    // Both codes for this report use the same offsets: the capture count at 31 and the total at
    // 35.
    CaptureNum = AppFrame.getDCHReportIntDate(binMsg, 31);
    TotalStsNum = AppFrame.getDCHReportIntDate(binMsg, 35);


    strReport += TitleSPA + captureTitle;
    if (0 == TotalStsNum) {
      rate = "N/A";
    } else {
      // For example, 48 captures out of 50 attempts gives "96.000000%".
      rate = df.format(((float) (CaptureNum * 100) / (float) TotalStsNum)) + "%";
    }

    // 先有标号，再有值，Capture
    strReport += TitleSPA + "Capture"
        + getDoubleBlankStr(len("Capture"), iTotalLen - 10);
    strReport += CaptureNum
        + getDoubleBlankStr(getNumLength(CaptureNum), iTotalLen - 10);
    strReport += TotalStsNum
        + getDoubleBlankStr(getNumLength(TotalStsNum), iTotalLen);
    strReport += rate + ReportRN;
    return strReport;
  }  
  
  private String processDSPBLERRpt(byte[] binMsg) {
    int ErrCntFiled, TotalCntFiled;
     
    // The fields are passed on, so the header here has the five-space indent and "\r\n" line end.
    String strReport = getReport(ReportSplit, ReportRN, TitleSPA);  
    // The error count is at 31 and the total at 35, with no per-channel loop as in processBLERRpt.
    ErrCntFiled  = AppFrame.getDCHReportIntDate(binMsg, 31);
    TotalCntFiled  = AppFrame.getDCHReportIntDate(binMsg, 35);
    // 误块率
    String rate;
    if(TotalCntFiled == 0)
    {
      rate = "N/A";
    }else{
      rate =  df.format (((float)ErrCntFiled * 100)/(float)TotalCntFiled) + "%";
    }
    // 跟多种测试复选有关，看bool值判断，先有标号，再有值，BLER
    strReport += TitleSPA + "BLER"
        + getDoubleBlankStr(len("BLER"), iTotalLen - 10 + Integer.parseInt(N141ResUtil.getString("bIncludeTB"))); 
    strReport += ErrCntFiled
        + getDoubleBlankStr(getNumLength(ErrCntFiled), iTotalLen - 10 + Integer.parseInt(N141ResUtil.getString("bIncludeTB"))); 
    strReport += TotalCntFiled
        + getDoubleBlankStr(getNumLength(TotalCntFiled), iTotalLen);
    strReport += rate + ReportRN;
    return strReport;
 
  }
  /**
   * Returns as many spaces as the loop needs to pass totalLen - iStrLen, which rounds a fractional
   * gap up. For example, a 6-character label scaled to 4.2 with totalLen 15 leaves 10.8, giving 11
   * spaces. If the text is already as wide as the column or wider, the result is empty and nothing
   * separates it from the next column.
   */
  protected String getDoubleBlankStr(double iStrLen, int totalLen) {
    double iBankLen = totalLen - iStrLen;
    StringBuffer buf = new StringBuffer("");
    for (int iCount = 0; iCount < iBankLen; iCount++) {
      buf.append(' ');
    }
    return buf.toString();
  }

  /**
   ** long型数字的十进制字符个数（含负号）
   */
  protected int getNumLength(long num) {
    // The count is used unscaled as padding input, so 1000 counts as 4 and leaves 11 spaces in a
    // 15-wide column.
    return (num+"").length();
  }

  /**
   ** 字符串长度，以double返回
   */
  protected double len(String str) {
    // Literal labels go through this instead of the iChOrEn scaling, so "BLER" counts as a full 4
    // characters.
    return str.length();
  }
}
