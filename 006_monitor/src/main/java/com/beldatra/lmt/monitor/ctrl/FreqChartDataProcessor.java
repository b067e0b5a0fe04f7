/*
 * Turns binary spectrum reports into per-channel lists of plot points, each a map holding a
 * "DATAX" frequency and a "DATAY" level. parseIntercept stores the payload of each message
 * fragment per handle in MonitorMgrCenter's parse map, and parseConnectAllMsg later joins them.
 * parseChartRpt reads the x range and saves a branch mode per handle in branchModeMap, which
 * parseDataRpt reads again, so a handle needs an entry there before its data report is parsed.
 * parseDataRpt decodes each data TLV into samples, applies a Hanning window with power
 * compensation, runs a radix-2 FFT and reorders the bins. buildAllPointsMap then maps the bins to
 * frequencies and dB levels and merges points from gain-matched channels.
 */
package com.beldatra.lmt.monitor.ctrl;

import com.beldatra.lmt.monitor.ctrl.tlvstruct.ChartCarrierV;
import com.beldatra.lmt.monitor.ctrl.tlvstruct.ChartChannelV;
import com.beldatra.lmt.monitor.ctrl.tlvstruct.ChartVItf;
import com.beldatra.lmt.monitor.ctrl.tlvstruct.DataCarrierV;
import com.beldatra.lmt.monitor.ctrl.tlvstruct.DataChannelV;
import com.beldatra.lmt.monitor.ctrl.tlvstruct.DataVItf;
import com.beldatra.lmt.monitor.ctrl.tlvstruct.TlvHead;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.HexByteExchanger;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Only getInstance, parseIntercept and parseConnectAllMsg need an instance, and headArr is its
 * only instance state; the parsing and FFT helpers are static.
 */
public class FreqChartDataProcessor {
    // real parts of a complex which in first
    public static final int COMPLES_NUMBER_FREQ_DATA = 2;
    // real number in the lower sideband
    public static final int REAL_NUMBER_LOWER_SIDEBAND = 0;
    // real number in the upper sideband
    public static final int REAL_NUMBER_UPPER_SIDEBAND = 1;

    /**
     * TLV type codes found in a chart report (D7) header. The value 2 is also compared against the
     * spectrum process type in postProcessCarrierData and readComplexPoints, where it means the
     * same as COMPLES_NUMBER_FREQ_DATA.
     */
    public static final int CHART_CARRIER_TLV = 2;
    public static final int CHART_CHANNEL_TLV = 3;

    /**
     * TLV type codes in a data report; gain TLVs (3) carry no samples and only fill the caller's
     * gain map.
     */
    public static final int DATA_CARRIER_TLV = 1;
    public static final int DATA_CHANNEL_TLV = 2;
    public static final int DATA_GAIN_TLV = 3;
    /**
     * Handle id mapped to the last byte of its chart report, 0 or 1; when it is 1, parseDataRpt
     * adds one to every channel index it reads for that handle. It is static and shared by all
     * handles and all callers.
     */
    public static final Map<Integer, Integer> branchModeMap = new HashMap<Integer, Integer>();
    /**
     * Byte offsets into a fragment header read by parseIntercept: a short at 57 holds the fragment
     * length including 8 extra bytes, an int at 59 holds the whole message length and an int at 63
     * holds this fragment's offset.
     */
    private static final int SINGLE_LEN = 57;                       //Single TLV message LENGTH
    private static final int EIGHT = 8;
    private static final int INTEGRATE_LEN = 59;
    /**
     * The payload starts at byte 67 (SINGLE_OFFSET), which is also the minimum length a fragment
     * must have.
     */
    private static final int MSG_OFFSET = 63;
    private static final int SINGLE_OFFSET = 67;
    private final static String MODULENAME = "FreqChartDataProcessor";
    // The instance of singleton
    private static FreqChartDataProcessor fcDataProcessor = null;

    /**
     * Holds a copy of the first 67 header bytes of the fragment that completed a message; it is
     * overwritten each time a message completes.
     */
    private byte[] headArr = new byte[SINGLE_OFFSET];

    /**
     * Get instance of singleton.
     *
     * @return instance of FreqChartDataProcessor
     */
    public static synchronized FreqChartDataProcessor getInstance() {
        // The lazy creation runs under the class lock because the method is static synchronized,
        // so concurrent first calls share one instance.
        if (fcDataProcessor == null) {
            fcDataProcessor = new FreqChartDataProcessor();
        }
        return fcDataProcessor;
    }

    /**
     * Returns the smallest r of at least 1 for which 2^r >= max. For example, max 1000 doubles 2,
     * 4, ..., 1024 and gives 10, max 1024 also gives 10, and max 1 or 2 gives 1. An odd max is
     * only traced. dataFFT2 works on 2^r points while its arrays hold samplePointNum entries, so
     * sample counts are expected to be powers of two.
     */
    private static int clacFFTSize(int max) {
        if (max % 2 != 0) {
            DebugTracer.trace("Error FFT number is " + max);
        }
        int size = 1;
        int result = 2;
        while (result < max) {
            result *= 2;
            size++;
        }
        return size;
    }

    /**
     * use Hanning function window processing
     *
     * @param complexPoints input the original signal
     * @return ComplexNum
     */
    private static ComplexNum[] beforFFT(ComplexNum[] complexPoints) {
        // Windowing comes first and compensation second, because compensation compares the power
        // of the windowed signal with the power of the raw signal.
        return powerCompensation(complexPoints, hanningWindow(complexPoints));
    }

    /**
     * compute a Hanning Window to original signal
     *
     * @param complexPoints original signal
     * @return hanning
     */
    private static ComplexNum[] hanningWindow(ComplexNum[] complexPoints) {
        ComplexNum[] resultPoints = new ComplexNum[complexPoints.length];
        for (int i = 0; i < complexPoints.length; i++) {
            // Because the weight uses (i + 1) / N, the last sample always gets 0 and the middle
            // one gets 1. For N = 4 the weights are 0.5, 1, 0.5 and 0.
            double factor = 0.5 * (1 - Math.cos(2 * Math.PI * (i + 1) / complexPoints.length));
            resultPoints[i] = complexPoints[i].multi(factor);
        }
        return resultPoints;
    }

    /**
     * power loss of compensation through Hanning window
     *
     * @param complexPoints original signal
     * @param hanningPoints before processing signal
     */
    private static ComplexNum[] powerCompensation(ComplexNum[] complexPoints, ComplexNum[] hanningPoints) {
        ComplexNum[] resultPoints = new ComplexNum[complexPoints.length];
        double complexSum = 0D;
        for (ComplexNum complex : complexPoints) {
            complexSum += complex.getiID() * complex.getiID() + complex.getiQD() * complex.getiQD();
        }

        // A signal whose power is zero returns null, and parseDataRpt then drops that TLV without
        // giving it an index.
        if (Double.compare(complexSum, 0D) == 0) {
            DebugTracer.trace(1, "powerCompensation:", "", "this TLV all data is 0!");
            return null;
        }
        double hanningSum = 0D;
        for (ComplexNum complex : hanningPoints) {
            hanningSum += complex.getiID() * complex.getiID() + complex.getiQD() * complex.getiQD();
        }
        // The difference in dB between the mean power before and after windowing; each windowed
        // sample is scaled by 10^(diff/20) so the power returns to its original level. If the
        // window leaves a quarter of the power, diff is about 6.02 dB and every sample is
        // multiplied by 2.
        double diff = 10 * Math.log10(complexSum / complexPoints.length)
                - 10 * Math.log10(hanningSum / complexPoints.length);
        for (int i = 0; i < complexPoints.length; i++) {
            resultPoints[i] = hanningPoints[i].multi(Math.pow(10, diff / 20));
        }
        return resultPoints;
    }

    /**
     * get FFT data
     *
     * @param dataArray original signal
     * @param fdNum     compute FFT data zone
     * @param r         the exponent of 2
     */
    private static void dataFFT2(ComplexNum[] dataArray, ComplexNum[] fdNum, int r) {
        // spot numbers N=1*(2**r)=2**r
        int p = 1 << r;
        // w holds the p/2 twiddle factors e^(-j*2*pi*i/p), computed with pi approximated as
        // 3.1415926.
        ComplexNum[] w = new ComplexNum[p / 2];
        ComplexNum[] x2 = new ComplexNum[p];
        // w there is sine and cosine of p points in half a cycle
        for (int i = 0; i < p / 2; i++) {
            double angle = -i * 3.1415926 * 2 / p;
            w[i] = new ComplexNum(Math.cos(angle), Math.sin(angle));
        }
        // x1 and x2 swap roles after every stage. From the second stage on, the caller's dataArray
        // serves as a scratch buffer and is overwritten.
        ComplexNum[] x1 = dataArray;
        // for the first layer to the r layer
        for (int k = 0; k < r; k++) {
            // for each layer group
            for (int j = 0; j < 1 << k; j++) {
                // Decimation in frequency: at stage k there are 2^k groups of bfSize = 2^(r-k)
                // points. Each butterfly stores the sum in the lower half and the difference times
                // w[i*2^k] in the upper half.
                int bfSize = 1 << (r - k);
                // for each butterfly
                for (int i = 0; i < bfSize / 2; i++) {
                    int p1 = j * bfSize;
                    x2[i + p1] = x1[i + p1].add(x1[i + p1 + bfSize / 2]);
                    x2[i + p1 + bfSize / 2] = x1[i + p1].sub(x1[i + p1 + bfSize / 2]).multi(w[i * (1 << k)]);
                }
            }
            ComplexNum[] x = x1;
            x1 = x2;
            x2 = x;
        }
        // perform binary inversion
        for (int j = 0; j < p; j++) {
            // Reverses the bit order of j over r bits to undo the scrambled order of the output.
            // For r = 3, j = 1 (001) reads x1[4] (100) and j = 6 (110) reads x1[3] (011).
            int p1 = 0;
            for (int l = 0; l < r; l++) {
                if ((j & 1 << l) != 0) {
                    p1 += 1 << (r - l - 1);
                }
            }
            // fdNum must hold at least 2^r entries, and x1 holds the output of the last stage
            // here.
            fdNum[j] = x1[p1];
        }
    }

    private static ComplexNum[] postFFT(ComplexNum[] data, DataVItf dataV) {
        // The output length comes from getLastPointNum, not from the FFT size. If dataV is neither
        // a carrier nor a channel, every entry stays null.
        ComplexNum[] result = new ComplexNum[dataV.getLastPointNum()];
        if (dataV instanceof DataCarrierV) {
            postProcessCarrierData(data, result, dataV.getProcessType());
        } else if (dataV instanceof DataChannelV) {
            postProcessChannelData(data, result, dataV.getProcessType());
        }
        return result;
    }

    private static void postProcessCarrierData(ComplexNum[] data, ComplexNum[] result, int type) {
        // Carrier spectra are accepted only with process type 2; any other type is logged and
        // result stays all null.
        if (CHART_CARRIER_TLV == type) {
            // Swaps the two halves so the zero-frequency bin moves to the middle. For 8 bins the
            // result is data[4..7] followed by data[0..3], and the last slot receives data[3]
            // explicitly. result must be at least as long as data.
            int middle = data.length / 2;
            for (int i = 0; i < middle; i++) {
                result[i] = data[i + middle];
            }
            for (int i = middle; i < data.length - 1; i++) {
                result[i] = data[i - middle];
            }
            result[data.length - 1] = data[middle - 1];
        } else {
            DebugTracer.traceError("FreqChartFFT postProcessCarrierData : Spectrum Process Type is " + type);
        }
    }

    private static void postProcessChannelData(ComplexNum[] data, ComplexNum[] result, int type) {
        // Lower sideband takes result.length bins starting at index result.length, so with 8 bins
        // and 4 outputs it copies data[4..7]. Upper sideband copies data[0..3].
        if (REAL_NUMBER_LOWER_SIDEBAND == type) {
            for (int i = 0; i < result.length; i++) {
                result[i] = data[result.length + i];
            }
        } else if (REAL_NUMBER_UPPER_SIDEBAND == type) {
            System.arraycopy(data, 0, result, 0, result.length);
        } else if (COMPLES_NUMBER_FREQ_DATA == type) {
            // A complex channel spectrum swaps its halves in place inside data, so the caller's
            // array is changed, and then copies the first result.length bins.
            int middle = data.length / 2;
            for (int i = 0; i < middle; i++) {
                ComplexNum temp = data[i];
                data[i] = data[i + middle];
                data[i + middle] = temp;
            }
            System.arraycopy(data, 0, result, 0, result.length);
        } else {
            DebugTracer.traceError("FreqChartFFT postProcessChannelData : Spectrum Process Type is " + type);
        }
    }

    private static boolean isLeftStretch(String channelIdxStr, int[] channelIdxs, int j) {
        // True when position j holds the first occurrence of its channel number as a substring of
        // channelIdxStr. Positions in the string match TLV positions only while each index is one
        // digit. For tlv {1, 1, 2}, giving "112", j = 0 is true and j = 1 is false.
        if (j == channelIdxStr.indexOf(String.valueOf(channelIdxs[j]))) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isRightStretch(String channelIdxStr, int[] channelIdxs, int j) {
        // The mirror test using the last occurrence: for "112", j = 1 is true for channel 1 and j
        // = 0 is false.
        if (j == channelIdxStr.lastIndexOf(String.valueOf(channelIdxs[j]))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isCARRIER(DataVItf dataV) {
        if (dataV instanceof DataCarrierV) {
            return true;
        }
        return false;
    }

    private static void getGraphicInfo(ComplexNum[] points, DataVItf dataV,
                                HashMap<String, List<HashMap<String, Double>>> allPointsMap, boolean leftStretch, boolean rightStretch,
                                HashMap<Integer, Double> channelLastDataMap, HashMap<Integer, FrequencyGainData> frequencyGainMap,
                                boolean isOfflineChannel, HashMap<Integer, Vector<HashMap<String, Double>>> offlineChannelMap) {
        Vector<HashMap<String, Double>> tmpVec = new Vector<HashMap<String, Double>>();
        Vector<HashMap<String, Double>> offlineVec = new Vector<HashMap<String, Double>>();
        HashMap<String, Double> pointMap = new HashMap<String, Double>();
        int channelIndex = dataV.getIdxOfRXChannel();
        // The accepted window is widened by two point spacings on each side of the TLV's start and
        // end frequencies, and ornStart keeps that widened start.
        double start = dataV.getStartFrequency() - 2 * dataV.getP2PDistanceFrequency();
        double ornStart = start;
        double end = dataV.getEndFrequency() + 2 * dataV.getP2PDistanceFrequency();
        Double maxData = channelLastDataMap.get(channelIndex);
        // For a channel, a later TLV of the same channel in the same message starts at the last X
        // the previous TLV kept. Points below that start are dropped from the main list and can
        // only enter the offline list.
        if (!isCARRIER(dataV) && maxData != null) {
            start = maxData;
            DebugTracer.traceError("FreqChartFFT getGraphicInfo : lastMaxData = " + start);
        }
        // lastX stays 0 when no point falls in range; a carrier then still gets its NaN point at X
        // 0.
        double lastX = 0D;
        FrequencyGainData gainDATA = frequencyGainMap.get(channelIndex);

        for (int i = 0; i < points.length; i++) {
            // pointMap is reused for every bin and cleared each time, so each point is stored as a
            // clone.
            pointMap.clear();
            HashMap<String, Double> channelPointMap = new HashMap<String, Double>();
            // Passing half the bin count to getX places bin N/2 at the TLV's centre frequency.
            double dataX = Double.parseDouble(getX(dataV, i, points.length / 2));

            lastX = addPointInRange(dataX, start, end, pointMap, gainDATA, lastX, isOfflineChannel, ornStart, channelPointMap,
                    dataV, points[i]);

            if (!pointMap.isEmpty()) {
                tmpVec.add((HashMap<String, Double>) pointMap.clone());
            }

            if (!channelPointMap.isEmpty()) {
                offlineVec.add((HashMap<String, Double>) channelPointMap.clone());
            }
        }

        // This runs before the carrier's NaN point is added, so only real points decide whether a
        // last X is stored.
        saveChannelLastData(tmpVec, channelLastDataMap, offlineVec, offlineChannelMap, channelIndex, lastX);

        if (isCARRIER(dataV)) {
            // Each carrier segment ends with an extra point at the last in-range X with a NaN
            // level.
            pointMap.put("DATAX", lastX);
            pointMap.put("DATAY", Double.NaN);
            tmpVec.add((HashMap<String, Double>) pointMap.clone());
        }

        // Points from several TLVs of the same channel are appended in TLV order under the channel
        // index as a string key.
        List<HashMap<String, Double>> lst = allPointsMap.get(String.valueOf(channelIndex));
        if (null == lst) {
            lst = new ArrayList<HashMap<String, Double>>();
        }
        lst.addAll(tmpVec);
        allPointsMap.put(String.valueOf(channelIndex), lst);
    }

    private static void saveChannelLastData(Vector<HashMap<String, Double>> tmpVec, HashMap<Integer, Double> channelLastDataMap,
                               Vector<HashMap<String, Double>> offlineVec, HashMap<Integer, Vector<HashMap<String, Double>>> offlineChannelMap,
                               int channelIndex, double dataX) {
        // The last X is stored only when at least one point was kept, so a TLV entirely out of
        // range leaves the previous value in place.
        if (!tmpVec.isEmpty()) {
            channelLastDataMap.put(channelIndex, dataX);
        }

        if (!offlineVec.isEmpty()) {
            // put replaces any earlier list, so for a channel seen in several TLVs only the
            // offline points of the last non-empty TLV remain.
            offlineChannelMap.put(channelIndex, offlineVec);
        }
    }

    private static double addPointInRange(double dataX, double start, double end, HashMap<String, Double> pointMap,
                                  FrequencyGainData gainDATA, double dataX2, boolean isOfflineChannel, double ornStart,
                                  HashMap<String, Double> channelPointMap, DataVItf dataV, ComplexNum pointVal)
    {
        // Inclusive on both ends, so a point equal to the previous TLV's last X is kept again. The
        // return value is dataX when the point was added and the incoming dataX2 otherwise.
        if (dataX >= start && dataX <= end) {
            double extGain = 0D;
            pointMap.put("DATAX", dataX);
            // Frequencies are scaled by 1000 and truncated to int for the gain lookup; carriers
            // always use a gain of 0.
            int frequency = (int) (dataX * 1000);
            if (!isCARRIER(dataV)) {
                if (null != gainDATA) {
                    extGain = gainDATA.getGainData(frequency);
                }
            }
            pointMap.put("DATAY", getValue(pointVal, dataV, extGain));
            dataX2 = dataX;
        } else {
            // Points below start but at or above the widened original start go to channelPointMap,
            // which happens only for offline channels, and they always use the channel's gain if
            // one exists.
            if (isOfflineChannel && dataX >= ornStart && dataX <= end) {
                double extGain = 0D;
                channelPointMap.put("DATAX", dataX);
                int frequency = (int) (dataX * 1000);
                if (null != gainDATA) {
                    extGain = gainDATA.getGainData(frequency);
                }
                channelPointMap.put("DATAY", getValue(pointVal, dataV, extGain));
            }
        }
        return dataX2;
    }

    private static String getX(DataVItf dataV, int i, int length) {
        double p2pDistanceFrequency = dataV.getP2PDistanceFrequency();
        double frequency = dataV.getFrequency();//TLV中自带的中心频率
        // x = centre - (length - i) * spacing. With centre 1000, spacing 0.015 and length 2, i = 0
        // gives 999.97 and i = 2 gives 1000.0. The value makes an exact round trip through
        // Double.toString and Double.parseDouble.
        double realX = frequency - (length - i) * p2pDistanceFrequency;
        return Double.toString(realX);
    }

    private static double getValue(ComplexNum data, DataVItf dataV, double extGain) {
        double value = 0D;
        if (dataV instanceof DataCarrierV) {
            value = getCarrierValue(data, dataV.getSamplePointNum(), dataV.getGain());
        } else if (dataV instanceof DataChannelV) {
            value = getChannelValue(data, dataV.getSamplePointNum(), dataV.getGain(), extGain, dataV.getProcessType());
        }
        return value;
    }

    private static double getCarrierValue(ComplexNum data, int samplePointNum, double gain) {
        // Power in dB relative to 2^47, minus 20*log10 of the sample count and minus the TLV gain.
        // With power 2^47 and 1024 samples this is 0 - 60.206 - gain.
        double result = 10 * Math.log10((data.getiID() * data.getiID() + data.getiQD() * data.getiQD()) / Math.pow(2, 48 - 1))
                - 20 * Math.log10(samplePointNum) - gain;
        BigDecimal bigDec = new BigDecimal(result);
        // The value is rounded half-up to two decimals, so -60.206 becomes -60.21.
        BigDecimal resDec = bigDec.setScale(2, BigDecimal.ROUND_HALF_UP);
        return resDec.doubleValue();
    }

    private static double getChannelValue(ComplexNum complexNum, int samplePointNum, double gain, double extGain,
                                   int processType) {
        double result = 0D;
        // Complex channel data (process type 2) uses the same 2^47 reference as carriers; real
        // channel data uses 2^45, which places it 6.02 dB higher. Both also subtract the external
        // gain.
        if (processType == 2) {
            result = 10 * Math.log10((complexNum.getiID() * complexNum.getiID() + complexNum.getiQD() * complexNum.getiQD()) / Math.pow(2, 48 - 1))
                    - 20 * Math.log10(samplePointNum) - extGain - gain;
        } else {
            result = 10 * Math.log10((complexNum.getiID() * complexNum.getiID() + complexNum.getiQD() * complexNum.getiQD()) / Math.pow(2, 46 - 1))
                    - 20 * Math.log10(samplePointNum) - extGain - gain;
        }
        BigDecimal bigDec = new BigDecimal(result);
        BigDecimal resDec = bigDec.setScale(2, BigDecimal.ROUND_HALF_UP);
        return resDec.doubleValue();
    }

    private static void replaceOfflineChannelPoints(HashMap<String, List<HashMap<String, Double>>> allPointsMap, Vector<Integer> chanelIdxVec,
                             HashMap<Integer, Vector<HashMap<String, Double>>> allOfflineGainMap) {
        for (int i = 0; i < chanelIdxVec.size(); i++) {
            int channelIndex = chanelIdxVec.get(i);
            Vector<HashMap<String, Double>> offlineChannelVec = allOfflineGainMap.get(channelIndex);
            if (null != offlineChannelVec) {
                // The replaced span runs from the first to the last offline point, with X scaled
                // by 1000 and truncated.
                int begainDATAX = (int) (offlineChannelVec.get(0).get("DATAX") * 1000);
                int endDATAX = (int) (offlineChannelVec.get(offlineChannelVec.size() - 1).get("DATAX") * 1000);
                List<HashMap<String, Double>> channelDataLst = allPointsMap.get(String.valueOf(channelIndex));
                if (null != channelDataLst) {
                    ArrayList<HashMap<String, Double>> channelDataLstTmp = new ArrayList<HashMap<String, Double>>();
                    for (int j = 0; j < channelDataLst.size(); j++) {
                        int freq = (int) (channelDataLst.get(j).get("DATAX") * 1000);
                        // Existing points inside the span are removed, and the offline points are
                        // appended after the rest, so the list is no longer ordered by X. A
                        // channel listed twice in chanelIdxVec is processed twice with the same
                        // result, since the appended points lie inside the span and are removed
                        // and re-added.
                        if (freq < begainDATAX || freq > endDATAX) {
                            channelDataLstTmp.add((HashMap<String, Double>) channelDataLst.get(j).clone());
                        }
                    }
                    channelDataLstTmp.addAll(offlineChannelVec);
                    allPointsMap.remove(String.valueOf(channelIndex));
                    allPointsMap.put(String.valueOf(channelIndex), (ArrayList<HashMap<String, Double>>) channelDataLstTmp.clone());
                }
            }
        }
    }

    public void parseIntercept(int handleId, byte[] binMsg) {
        // Anything shorter than the 67-byte header, including null, is ignored.
        if (binMsg == null || binMsg.length < SINGLE_OFFSET) {
            DebugTracer.trace(1, MODULENAME, "parseIntercept()", "message is too short");
            return;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(binMsg);
        // ByteBuffer reads big-endian by default. A short of 108 at byte 57 gives 100 payload
        // bytes, and the length must fit in the bytes after the header.
        int singleMsgLen = byteBuffer.getShort(SINGLE_LEN) - 8;
        int integrateMsgLen = byteBuffer.getInt(INTEGRATE_LEN);
        int msgOffset = byteBuffer.getInt(MSG_OFFSET);
        if (singleMsgLen < 0 || singleMsgLen > binMsg.length - SINGLE_OFFSET) {
            DebugTracer.trace(1, MODULENAME, "parseIntercept()", "invalid message length: " + singleMsgLen);
            return;
        }
        byte[] interceptBin = new byte[singleMsgLen];
        byteBuffer.position(SINGLE_OFFSET);
        byteBuffer.get(interceptBin, 0, singleMsgLen);
        // Fragments are kept per handle under a string key, in arrival order.
        Vector<byte[]> parseVec = (Vector<byte[]>) MonitorMgrCenter.getInstance().getParseMap().get(handleId + "");
        if (parseVec == null) {
            parseVec = new Vector<byte[]>();
        }
        parseVec.add(interceptBin);
        MonitorMgrCenter.getInstance().getParseMap().put(handleId + "", parseVec);
        // When this fragment's offset plus its length reaches the total length, the handle is
        // marked complete with 0 in isComplMap, which uses the Integer handle as its key. For
        // example, offset 0, length 100 and total 100 completes the message.
        if (singleMsgLen + msgOffset >= integrateMsgLen) {
            MonitorMgrCenter.getInstance().getIsComplMap().put(handleId, 0);
            byteBuffer.position(0);
            byteBuffer.get(headArr, 0, SINGLE_OFFSET);
        }
    }

    public void parseConnectAllMsg(int handleId, ArrayList<Byte> temBin) {
        if (MonitorMgrCenter.getInstance().getParseMap() == null) {
            DebugTracer.trace(1, MODULENAME, "parseConnectAllMsg()",
                    "FFTMap is Empty:" + MonitorMgrCenter.getInstance().getParseMap());
            return;
        }
        // The fragments are removed whether or not they exist, so each collected message can be
        // joined only once.
        Vector<byte[]> temVec = (Vector<byte[]>) MonitorMgrCenter.getInstance().getParseMap().get(handleId + "");
        MonitorMgrCenter.getInstance().getParseMap().remove(handleId + "");
        if (temVec == null) {
            DebugTracer.trace(1, MODULENAME, "parseConnectAllMsg()", "temVec is Empty!");
            return;
        }
        for (int i = 0; i < temVec.size(); i++) {
            // Bytes are appended to temBin in fragment order, which rebuilds the payload.
            for (int j = 0; j < temVec.get(i).length; j++) {
                temBin.add(temVec.get(i)[j]);
            }
        }
    }

    /**
     * parse D7 message
     *
     * @param data     chart report message
     * @param handleId handle of the report
     * @return x axis range, begin and end
     */
    public static double[] parseChartRpt(byte[] data, int handleId) {
        // Null data yields the range {0, 0}.
        double[] xRange = new double[2];
        if (null == data) {
            return xRange;
        }
        ByteBuffer byteBuf = ByteBuffer.wrap(data);
        FreqByteBuffer tempByteBuf = new FreqByteBuffer(true);
        TlvHead tlvHead;
        ChartVItf chartV;
        byte[] tmpBytes;
        double dStartX = 0D;
        double dEndX = 0D;
        DebugTracer.trace(HexByteExchanger.bytesToHexChars(data) + " The D7 Message");
        // The final byte is the branch mode; any value other than 0 or 1 leaves the handle's
        // previous entry unchanged.
        if (byteBuf.get(data.length - 1) == 0) {
            branchModeMap.put(handleId, 0);
        } else if (byteBuf.get(data.length - 1) == 1) {
            branchModeMap.put(handleId, 1);
        }
        // The loop stops before the final byte so the mode flag is never read as a TLV. Each TLV
        // consumes a fixed head struct plus a fixed chart struct; the head's length field does not
        // decide how far to move.
        while (byteBuf.position() < data.length - 1) {
            tlvHead = new TlvHead();
            tmpBytes = new byte[tlvHead.getStructLength()];
            byteBuf.get(tmpBytes);
            tempByteBuf.setBytes(tmpBytes);
            SetStructData.setClassField(tlvHead, tempByteBuf);
            // carrier spectrum and channel spectrum
            if (CHART_CARRIER_TLV == tlvHead.getType()) {
                chartV = new ChartCarrierV();
            } else if (CHART_CHANNEL_TLV == tlvHead.getType()) {
                chartV = new ChartChannelV();
            } else {
                // Unknown types are still read as a carrier struct so the position keeps
                // advancing.
                chartV = new ChartCarrierV();
                DebugTracer.traceError("error chart msgType : " + tlvHead.getType());
            }
            tmpBytes = new byte[chartV.getStructLength()];
            byteBuf.get(tmpBytes);
            tempByteBuf.setBytes(tmpBytes);
            SetStructData.setClassField(chartV, tempByteBuf);
            // A start of 0 counts as unset, so dStartX becomes the smallest start seen and dEndX
            // the largest end.
            if (Double.compare(0D, dStartX) == 0 || dStartX > chartV.getStartX()) {
                dStartX = chartV.getStartX();
            }
            if (dEndX < chartV.getEndX()) {
                dEndX = chartV.getEndX();
            }
        }
        // Both ends are truncated to int and widened by 2. Start 935.2 and end 960.8 give 933 and
        // 962.
        xRange[0] = (int) dStartX - 2;
        xRange[1] = (int) dEndX + 2;
        DebugTracer.traceError("parseChartRpt range : begain = " + xRange[0] + ", end = " + xRange[1]);
        return xRange;
    }

    /**
     * parse data report message
     *
     * @param data             data report message
     * @param frequencyGainMap gain data per channel, filled from gain TLVs
     * @param handleId         handle of the report
     * @return points per channel index, or null on bad input
     */
    public static HashMap<String, List<HashMap<String, Double>>> parseDataRpt(byte[] data,
                                                                              HashMap<Integer, FrequencyGainData> frequencyGainMap, int handleId) {
        if (null == data) {
            return null;
        }
        // Keys "0", "1", ... are assigned only to TLVs that produce a spectrum, so they stay
        // contiguous and buildAllPointsMap can walk them from 0 to size - 1.
        int index = 0; // auto key
        ByteBuffer byteBuf = ByteBuffer.wrap(data);
        FreqByteBuffer tempByteBuf = new FreqByteBuffer(true);
        DataVItf dataV;
        TlvHead tlvHead;
        byte[] tmpBytes;
        final HashMap<String, ComplexNum[]> pointsMap = new HashMap<String, ComplexNum[]>();
        final HashMap<String, DataVItf> dataVMap = new HashMap<String, DataVItf>();
        int dataTlvType = 0;
        while (byteBuf.position() < data.length) {
            tlvHead = new TlvHead();
            tmpBytes = new byte[tlvHead.getStructLength()];
            if (byteBuf.remaining() < tmpBytes.length) {
                DebugTracer.traceError("data msg truncated TLV head");
                return null;
            }
            byteBuf.get(tmpBytes);
            tempByteBuf.setBytes(tmpBytes);
            SetStructData.setClassField(tlvHead, tempByteBuf);
            dataTlvType = tlvHead.getType();
            if (DATA_CARRIER_TLV == dataTlvType) {
                dataV = new DataCarrierV();
            } else if (DATA_CHANNEL_TLV == dataTlvType) {
                dataV = new DataChannelV();
            } else if (DATA_GAIN_TLV == dataTlvType) {
                // A gain TLV body is exactly length bytes. It may appear anywhere in the message,
                // because gains are applied only after all TLVs are read.
                if (tlvHead.getLength() < 0 || tlvHead.getLength() > byteBuf.remaining()) {
                    DebugTracer.traceError("error gain TLV length : " + tlvHead.getLength());
                    return null;
                }
                byte[] gainBytes = new byte[tlvHead.getLength()];
                byteBuf.get(gainBytes);
                tempByteBuf.setBytes(gainBytes);
                FrequencyGainData gainData = new FrequencyGainData(tempByteBuf, tlvHead.getLength());
                int channelIndex = gainData.getChannleIndex();
                // This unboxes the handle's branch mode, so branchModeMap must hold an entry for
                // handleId.
                if (branchModeMap.get(handleId) == 1) {
                    channelIndex++;
                    gainData.setChannleIndex(channelIndex);
                }
                // The caller's map keeps the latest gain per shifted channel index, so it also
                // carries over across calls.
                frequencyGainMap.put(channelIndex, gainData);
                continue;
            } else {
                // One unknown type rejects the whole message with null, including TLVs already
                // decoded.
                DebugTracer.traceError("error data msgType : " + tlvHead.getType());
                return null;
            }
            // The TLV length must cover the fixed struct and fit in the remaining bytes; the rest
            // of the body is sample data.
            if (tlvHead.getLength() < dataV.getStructLength() || tlvHead.getLength() > byteBuf.remaining()) {
                DebugTracer.traceError("error data TLV length : " + tlvHead.getLength());
                return null;
            }
            tmpBytes = new byte[dataV.getStructLength()];
            byteBuf.get(tmpBytes);
            tempByteBuf.setBytes(tmpBytes);
            SetStructData.setClassField(dataV, tempByteBuf);

            tmpBytes = new byte[tlvHead.getLength() - dataV.getStructLength()];
            byteBuf.get(tmpBytes);
            tempByteBuf.setBytes(tmpBytes);
            if (branchModeMap.get(handleId) == 1) {
                int channelIndex = dataV.getIdxOfRXChannel();
                channelIndex++;
                // The incremented index is stored back as a byte.
                dataV.setIdxOfRXChannel((byte) channelIndex);
            }

            if (dataV.getSamplePointNum() < 0 || dataV.getSamplePointNum() > tmpBytes.length) {
                DebugTracer.traceError("error data sample point number : " + dataV.getSamplePointNum());
                return null;
            }
            int fftStep = clacFFTSize(dataV.getSamplePointNum());
            // size is the byte width of each value that readComplexPoints reads.
            int size = dataV.getPointBytesNum(tmpBytes.length);
            ComplexNum[] complexPoints = new ComplexNum[dataV.getSamplePointNum()];
            ComplexNum[] resultPoints = new ComplexNum[dataV.getSamplePointNum()];

            readComplexPoints(tlvHead, complexPoints, tempByteBuf, size, dataV);

            // A failure anywhere in window, FFT or reordering is logged, and that TLV is skipped
            // without using an index.
            try {
                ComplexNum[] tempResult = beforFFT(complexPoints);
                if (tempResult != null) {
                    dataFFT2(tempResult, resultPoints, fftStep);
                    resultPoints = postFFT(resultPoints, dataV);
                    pointsMap.put(String.valueOf(index), resultPoints);
                    dataVMap.put(String.valueOf(index), dataV);
                    index++;
                }
            } catch (Exception e) {
                DebugTracer.traceError("FreqChart parseDataRpt TLV index : " + index + " dataFFT2 Exception");
                DebugTracer.trace(e);
            }
        }

        final HashMap<String, List<HashMap<String, Double>>> allPointsMap = new HashMap<String, List<HashMap<String, Double>>>();

        buildAllPointsMap(pointsMap, dataVMap, allPointsMap, frequencyGainMap);
        return allPointsMap;
    }

    private static void readComplexPoints(TlvHead tlvHead, ComplexNum[] complexPoints, FreqByteBuffer tempByteBuf, int size,
            DataVItf datav) {
        int type = datav.getProcessType();
        if (DATA_CARRIER_TLV == tlvHead.getType()) {// carrier
            for (int i = 0; i < complexPoints.length; i++) {
                complexPoints[i] = new ComplexNum(tempByteBuf.getMultibytes(size, 2 * size * i),
                        tempByteBuf.getMultibytes(size, 2 * size * i + size));
            }
        } else if (DATA_CHANNEL_TLV == tlvHead.getType() && CHART_CARRIER_TLV == type) {// channel
            // is
            // complex
            for (int i = 0; i < complexPoints.length; i++) {
                complexPoints[i] = new ComplexNum(tempByteBuf.getMultibytes(size, 2 * size * i),
                        tempByteBuf.getMultibytes(size, 2 * size * i + size));
            }
        } else {// channel is real
            for (int i = 0; i < complexPoints.length; i++) {
                // Any other channel is real: one value per point at size * i, so with size 4 point
                // 3 is at 12, and Q is 0.
                complexPoints[i] = new ComplexNum(tempByteBuf.getMultibytes(size, size * i), 0D);
            }
        }
    }

    private static void buildAllPointsMap(HashMap<String, ComplexNum[]> pointsMap, HashMap<String, DataVItf> dataVMap,
                            HashMap<String, List<HashMap<String, Double>>> allPointsMap,
                            HashMap<Integer, FrequencyGainData> frequencyGainMap) {
        if (!pointsMap.isEmpty() && !dataVMap.isEmpty()) {
            List<String> channelLst = new ArrayList<String>();
            // channelLastDataMap lives for one message only, so the trimming of overlap between
            // TLVs of a channel happens only inside one report, in index order.
            HashMap<Integer, Double> channelLastDataMap = new HashMap<Integer, Double>();
            int[] tlv = new int[pointsMap.size()]; // A save TLV channel index
            StringBuffer buf = new StringBuffer();
            String channelIdxStr = collectChannelIndexes(pointsMap, dataVMap, tlv, buf, channelLst);

            boolean leftStretch = false;
            boolean rightStretch = false;

            HashMap<Integer, Vector<HashMap<String, Double>>> allOfflineGainMap =
                    new HashMap<Integer, Vector<HashMap<String, Double>>>();
            Vector<Integer> chanelIdxVec = new Vector<Integer>();

            for (int i = 0; i < pointsMap.size(); i++) {
                String strIndex = String.valueOf(i);
                ComplexNum[] resultPoints = pointsMap.get(strIndex);
                DataVItf dataV = dataVMap.get(strIndex);
                if (null == dataV) {
                    DebugTracer.trace(1, MODULENAME, "buildAllPointsMap()", "dataV is null!");
                    continue;
                }

                // Both flags are passed to getGraphicInfo for each TLV position.
                leftStretch = isLeftStretch(channelIdxStr, tlv, i);
                rightStretch = isRightStretch(channelIdxStr, tlv, i);

                int begainDATAX = (int)(dataV.getStartFrequency() * 1000);
                int endDATAX = (int)(dataV.getEndFrequency() * 1000);
                boolean isOfflineChannel = false;

                FrequencyGainData gainDATA = frequencyGainMap.get(dataV.getIdxOfRXChannel());
                if (null != gainDATA) {
                    int begainFreq = gainDATA.getMinFrequency();
                    int endFreq = gainDATA.getMaxFrequency();
                    // A channel TLV is treated as offline when its start and end frequencies,
                    // scaled by 1000, are each within 2000 of the gain data's minimum and maximum.
                    // For example, 935000 against a minimum of 934000 differs by 1000 and passes.
                    if (!isCARRIER(dataV) && Math.abs(begainDATAX - begainFreq) <= 2000
                            && Math.abs(endDATAX - endFreq) <= 2000) {
                        chanelIdxVec.add(Integer.valueOf(dataV.getIdxOfRXChannel()));
                        isOfflineChannel = true;
                    }
                }
                if (null != resultPoints) {
                    getGraphicInfo(resultPoints, dataV, allPointsMap, leftStretch, rightStretch, channelLastDataMap,
                        frequencyGainMap, isOfflineChannel, allOfflineGainMap);
                }
            }

            // Offline points replace the normal ones only after every TLV has been drawn, so they
            // override what any TLV of that channel produced.
            if (!allOfflineGainMap.isEmpty()) {
                replaceOfflineChannelPoints(allPointsMap, chanelIdxVec, allOfflineGainMap);
            }
        }
    }

    private static String collectChannelIndexes(HashMap<String, ComplexNum[]> pointsMap, HashMap<String, DataVItf> dataVMap,
                                       int[] tlv, StringBuffer buf, List<String> channelLst) {
        for (int i = 0; i < pointsMap.size(); i++) {
            String strIndex = String.valueOf(i);
            DataVItf dataV = dataVMap.get(strIndex);
            if (null != dataV) {
                // Fills tlv with each position's channel and builds their concatenation;
                // channelLst receives the distinct channel indexes in first-seen order. Channels
                // 1, 3, 1 give "131" and ["1", "3"].
                String channelIdx = String.valueOf(dataV.getIdxOfRXChannel());
                tlv[i] = dataV.getIdxOfRXChannel();
                buf.append(tlv[i]);
                if (!channelLst.contains(channelIdx)) {
                    channelLst.add(channelIdx);
                }
            }
        }
        return buf.toString();
    }
}
