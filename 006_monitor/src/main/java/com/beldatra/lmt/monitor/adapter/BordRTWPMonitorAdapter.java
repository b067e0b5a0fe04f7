/*
 * Turns an RTWP report into chart points grouped by cell, reading entries RtwpNum0 to
 * RtwpNum(n-1). For each entry it adds a receive-frequency point, unless an equal point is already
 * in the vector. It also adds an RTWP-value point whose name carries the cell ID between the
 * BoradRTWPCell and BoradRTWPCellSplit resource texts. That point is inserted right after the
 * first run of points for the same cell, or appended when no point has that cell, so each cell's
 * points stay together.
 */
package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.util.graphics.MonitorDataStruct;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class BordRTWPMonitorAdapter extends BasicMonitorAdapter {
	
	private static final String UMTSMODE = "2147483648"; //0x80000000
	private static final String FDDMODE = "134217728"; //0x08000000
	private static final String TDDMODE = "67108864";//0x04000000

	protected boolean buildSubTaskDataVec(Vector<Object> dataVec, Map<String, Object> needShowMap) {

  	
   int rtwpNum = getIntFromObject(needShowMap.get("RtwpNum"));
	
	String strCarrierCellID = "";
	String strVirtualAntenna = "";
	String strRxBranch = "";
	String strRtwpValue = "";	
	String strCarrierRxFreq = "";
	String cellModeStr = "";
	String cellMode = "";
	String outRTWPcarrier = "";
	String outCarrierRXfreq ="";
	HashMap rtwpNumMap = null;
	int cellidFind = 0;
	MonitorDataStruct buildOneDataNoChart = null;
	
	for( int i = 0; i < rtwpNum ; i++){
		
		rtwpNumMap = (HashMap) needShowMap.get("RtwpNum" + i);
	 
		if( null != rtwpNumMap) 
		{
			strCarrierCellID = getStringFromObject(rtwpNumMap.get("CarrierCellID"));
			
			// cellMode is set only when Standard matches one of the three constants; otherwise it
			// keeps the previous entry's mode, or "" for the first entry.
			cellModeStr = getStringFromObject(rtwpNumMap.get("Standard"));	
		
            if(UMTSMODE.equals(cellModeStr))
				   cellMode = "UMTS";
				
		     if(FDDMODE.equals(cellModeStr))
	      		 cellMode = "LTE FDD";
				
		     if(TDDMODE.equals(cellModeStr))
		  		 cellMode = "LTE TDD";
			
			strCarrierRxFreq = getStringFromObject(rtwpNumMap.get("RxFreq"));
			strVirtualAntenna  = getStringFromObject(rtwpNumMap.get("VirtualAntenna"));	
			strRxBranch  = getStringFromObject(rtwpNumMap.get("RxBranch"));	
			strRtwpValue  = getStringFromObject(rtwpNumMap.get("RtwpValue"));	
		
		   outCarrierRXfreq = getString("BoradRTWPCell")+ strCarrierCellID + getString("BoradRTWPCellSplit") + 
		                                  getString("BoradRxFreq") + getString("Standard") +  cellMode; 
		 
		   buildOneData(outCarrierRXfreq, strCarrierRxFreq,needShowMap);
		  
	       buildOneDataNoChart = buildOneData(outCarrierRXfreq, strCarrierRxFreq,needShowMap);
		   
		   // indexOf relies on MonitorDataStruct.equals to decide whether this frequency point is
		   // already present.
		   if(dataVec.indexOf(buildOneDataNoChart) < 0 ){
	          	dataVec.add(buildOneDataNoChart);
	       }
			strRxBranch = getRxBranch(strRxBranch);
		   outRTWPcarrier = getString("BoradRTWPCell") + strCarrierCellID + getString("BoradRTWPCellSplit") +
           "R" + strVirtualAntenna + strRxBranch+ getString("BoradRtwpValue") + getString("Standard")
                        + cellMode;
		  
		  // Finds the first point whose cell ID equals this entry's; that ID is the trimmed text
		  // between the two resource markers in the point's name. Every name in dataVec must
		  // contain both markers, or substring throws and the base class returns null.
		  for(cellidFind = 0; cellidFind < dataVec.size();){
			    MonitorDataStruct dataStruct = (MonitorDataStruct)dataVec.get(cellidFind);
			    
			    String dataName = dataStruct.getDataName();
			    
		        int cellStartPosition = dataName.indexOf(getString("BoradRTWPCell"));
		  
		        int cellEndPosition = dataName.indexOf(getString("BoradRTWPCellSplit"));
		        
		        String dataNameCellId = dataName.substring(cellStartPosition + getString("BoradRTWPCell").length(),cellEndPosition).trim();
		  
		       if(dataNameCellId.equals(strCarrierCellID))   
		    	  break;
		       
		       cellidFind++;
		  }
		   
		   if(cellidFind == dataVec.size()){
			  dataVec.add(buildOneData(outRTWPcarrier, strRtwpValue));
		   }
		   else{
			   
			   int j;
			   // Walks from that first match to the end of its run of same-cell points, so j stops
			   // at the first point of another cell or at size. Example: adding an A point to
			   // [A-freq, A-R0A, B-freq] gives j = 2 and [A-freq, A-R0A, A-new, B-freq].
			   for(j = cellidFind ;  j < dataVec.size() ; j++){
				   
				    MonitorDataStruct dataStruct = (MonitorDataStruct)dataVec.get(j);
				    
				    String dataName = dataStruct.getDataName();
				    
			        int cellStartPosition = dataName.indexOf(getString("BoradRTWPCell"));
			  
			        int cellEndPosition = dataName.indexOf(getString("BoradRTWPCellSplit"));
			        
			        String dataNameCellId = dataName.substring(cellStartPosition + getString("BoradRTWPCell").length(),cellEndPosition).trim();
			  
			       if(!dataNameCellId.equals(strCarrierCellID))   
			    	  break;
		    }//end for j
			   
			   if(j == dataVec.size()){
			  
				dataVec.add(buildOneData(outRTWPcarrier, strRtwpValue));
				
			   }//end if
			   else{
				   
				    MonitorDataStruct buildOneData = buildOneData(outRTWPcarrier, strRtwpValue);
				   
					dataVec.insertElementAt(buildOneData,j);
				   
			   }//end else
		     
		   }//end else
		
		}//end if
	}//end for
  
	return true;
  }
    /**
     * 
     * 转化码流显示为字母A-H
     * 
     */
  	public String getRxBranch(String strRxBranch){
  		
  		// A single digit from 0 to 7 maps to 'A' plus the digit, so "3" gives "D". null gives "",
  		// and any other text is returned as it is.
  		if(strRxBranch == null){
  			return "";
  		}
  		else{
  			
  			if(strRxBranch.matches("[0-7]{1}")){
  				
  				char[] valueOf = Character.toChars(Integer.valueOf(strRxBranch) + 65);
  				
  				return String.valueOf(valueOf);
  				
  			}else{
  				
  				return strRxBranch;
  			}
  		}
  	}
  
  	public String getFailureReason(String failureType) {
  		return null;
  	}

}
