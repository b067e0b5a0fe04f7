package com.beldatra.lmt.monitor.ctrl.frescanstruct;

/**
 * Channel-number rules for one band. The frequency in MHz is the channel number divided by 5 plus
 * an offset. The listed special numbers use their own offset.
 */
public class FreqInfo
{
	/**less band should be reported*/
	public int 		minRange;
	/**more band should be reported*/
	public int 		maxRange;
	/**normal AFCH-cnt MHz offset*/
	public float 	normalFreqOffset;
	/**special AFCH-cnt MHz offset*/
	public float    specFreqOffset;
	/**special freqnos, valid even outside minRange to maxRange*/
	public int      specFreqNo[];
	
	public FreqInfo(int minRange, int maxRange, float normalFreqOffset, float specFreqOffset, int[] specFreqNo)
	{
		this.minRange = minRange;
		this.maxRange = maxRange;
		this.normalFreqOffset = normalFreqOffset;
		this.specFreqOffset	  = specFreqOffset; 
		this.specFreqNo = specFreqNo;	
	}
	
	/**
	 * Get real frequency, truncated to 0.1MHz,
	 * it's only supported normal freqno and special freqno.
	 * 
	 * @param freqNo
	 * @return  return inquired frequence
	 */
	public float getFreq(final int freqNo)
	{
		// For example, channel 12 in band 1 is special: 2.4 + 1850.1 = 1852.5.
		float freq = 0;
		if(this.isSpecFreq(freqNo)){
			freq = freqNo / 5.0f + specFreqOffset;
		}else{
			freq = freqNo / 5.0f + normalFreqOffset;
		}
		// Cuts the decimal text of the float to one digit after the point, truncating rather than
		// rounding. This assumes the text is not in exponent form.
		Float fTemp = freq;
		String strFloat = fTemp.toString();
		int index = strFloat.indexOf('.');
		if(-1 != index){
			freq = new Float(strFloat.substring(0,index+2));
		}
		return freq;
	}
	
	/**
	 * check whether it is the freno of special band. 
	 * @param freq check whether it is the freno of special band
	 * @return return check result
	 */
	public boolean isSpecFreq(final int freq)
	{
		// specFreqNo must not be null. An empty array means the band has no special channels.
		int lenSpecFreq = specFreqNo.length;
		for(int i=0;i<lenSpecFreq;i++){
			if(freq == specFreqNo[i]){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * check whether it is the valid freno, it is valid freno, if it is the freno of special band
	 * @param freq  check whether it is the valid freno, it is valid freno, if it is the freno of special band
	 * @return return check result  
	 */
	public boolean isValid(int freq)
	{
		// The range includes both ends. Special channels outside it still count as valid.
		if(freq > maxRange || freq < minRange){
			if(this.isSpecFreq(freq)){
				return true;
			}else{
				return false;
			}
		}else{
			return true;
		}
	}
}
