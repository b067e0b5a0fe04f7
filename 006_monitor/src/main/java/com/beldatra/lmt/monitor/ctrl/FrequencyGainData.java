/*
 * Parses a gain record and answers gain queries by frequency. Byte 0 is the channel index,
 * followed by 8-byte pairs made of a frequency int and a gain int in tenths. getGainData returns
 * the exact gain, a linear interpolation between neighbours, or the average when the frequency
 * lies outside the range. The range check and the binary search both assume frequencies are in
 * ascending order.
 */
package com.beldatra.lmt.monitor.ctrl;

import com.beldatra.lmt.util.DebugTracer;

import java.util.HashMap;
import java.util.Map;

public class FrequencyGainData
{
	/** 
     * 增益控制中频点增益数据类
     */
		
	private double avgFrequencyGain;		//平均增益

	private int channleIndex;				//小区通道索引
	
	private int[] frequencyArray;			//支持频点
	

	private Map<Integer,Double> frequencyGainArray = new HashMap<Integer,Double>();		//频点增益数组	
	
	private FreqByteBuffer byteBuf;			//存储各字段数值的缓存
	
	private int size;						//频点个数

	
	public FrequencyGainData(FreqByteBuffer tempByteBuf,int byteLen)
	{
		byteBuf = tempByteBuf;
		this.channleIndex = tempByteBuf.getByte(0);
		
		// For example, byteLen 17 gives 2 pairs; leftover bytes that do not fill a whole pair are
		// ignored.
		size = (byteLen-1)/8;
		frequencyArray = new int[size];
		
		double sumGain = 0;
		double tmpGain;
		DebugTracer.trace(1, "FrequencyGainData:", "" ,"channleIndex=" + channleIndex);
		for(int i= 0; i < size; i++) {
			frequencyArray[i] = tempByteBuf.getInt(1 + 8*i);
			// A stored value of 125 becomes a gain of 12.5.
			tmpGain = tempByteBuf.getInt(1 + 8*i + 4)/10.0;
			frequencyGainArray.put(frequencyArray[i],tmpGain);
			sumGain = sumGain+tmpGain;
		}
		
		// With no pairs this is 0.0/0, which is NaN, and getGainData returns that value for every
		// frequency.
		avgFrequencyGain = sumGain/size;
	}
	
	public double getGainData(int inputFrequency){
		/** 
         * 查询指定频点增益值
         */
		//查频点在频点范围之内还是范围之外
		if((size == 0)||(inputFrequency > frequencyArray[size-1])||(inputFrequency < frequencyArray[0])) {
			//在之外，取平均值
			return avgFrequencyGain;
		}else {
			//在之内，取频点增益值
			Double retGain=frequencyGainArray.get(inputFrequency);
			if(null != retGain) {
				//返回该频点对应的增益
				return retGain;
			}
			else {//线性估计出相应增益值
				int upFreqIndex=getUpNearFrequencyIndex(inputFrequency);
				Double begainGain=frequencyGainArray.get(frequencyArray[upFreqIndex]);
				Double endGain=frequencyGainArray.get(frequencyArray[upFreqIndex+1]);
				// For example, frequencies 100 and 200 with gains 10 and 20 and an input of 150
				// give 10+(−10·50)/(−100)=15.
				double resultGain=begainGain+(begainGain-endGain)*(inputFrequency-frequencyArray[upFreqIndex])/(frequencyArray[upFreqIndex]-frequencyArray[(upFreqIndex+1)]);
				return resultGain;
			}
		}
	}
	
	/**
	 * For a frequency that is not listed, the loop ends with high equal to low−1, which is
	 * returned as the index of the nearest lower frequency. For example, [100,200,300] with input
	 * 150 returns 0.
	 */
	public int getUpNearFrequencyIndex(int inputFrequency){//二分法找所在频点的上面的频点地址
		
		int low = 0;
        int high = size - 1;
        while (low <= high)
        {
            int mid = (low + high) / 2;

            if (inputFrequency < frequencyArray[mid])
            {
                high = mid - 1;
            }
            else if (inputFrequency > frequencyArray[mid])
            {
                low = mid + 1;
            }
            else
            {
                break;
            }
        }
        return low>=high ? high : low;
    
	}
	
	public int getChannleIndex() {
		return channleIndex;
	}

	public void setChannleIndex(int channelIndex) {
		 this.channleIndex = channelIndex;
	}
	
	/**
	 * With no pairs, this and getMaxFrequency throw ArrayIndexOutOfBoundsException.
	 */
	public int getMinFrequency(){
		return frequencyArray[0];
	}
	
	public int getMaxFrequency(){
		return frequencyArray[size-1];
	}
}
