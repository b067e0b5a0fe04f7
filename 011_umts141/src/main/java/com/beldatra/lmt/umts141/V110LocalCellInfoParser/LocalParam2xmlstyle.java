/*
 * Turns a local-cell report frame into Paraminfo objects, one per parameter ID, and indexes them
 * by ID in paramCellMap. The constructor creates the objects. parseDefValue then fills default
 * values taken from the first local cell, and parseFlagSet builds text records for each reported
 * cell and its UL cells, UL units, DSPs and RF units. putInfo runs last and registers the objects
 * in the map. Each record is a key, made by joining the cell ID with one-based instance indexes,
 * followed by entries of the form ID,value,editFlag,low~high; records are separated by ';'. Count
 * parameters act as parents: their default value lists instance keys, and their flag set carries
 * the child records.
 */
package com.beldatra.lmt.umts141.V110LocalCellInfoParser;

import com.beldatra.lmt.util.DebugTracer;

import java.util.HashMap;

/**
 * Both parsing passes read element 0 of LocalCellInfo and of each nested array no matter what the
 * counts say. The frame must therefore have those elements allocated even when a count is zero, or
 * the passes throw ArrayIndexOutOfBoundsException or NullPointerException.
 */
public class LocalParam2xmlstyle
{
	/**
	 * Each field is constructed with the number shown in its trailing comment. parseFlagSet writes
	 * ID() into each record entry, and putInfo uses ID() as the map key.
	 */
	public Paraminfo CellIdinfo;                 /* 0 */
	private Paraminfo TxDiverinfo;               /* 1 */
	private Paraminfo ULFreqinfo;                /* 2 */
	private Paraminfo DLFreqinfo;                /* 3 */
    private Paraminfo PrimaryCodeinfo;           /* 4 */
    private Paraminfo TCellinfo;                 /* 5 */
	private Paraminfo Powerinfo;                 /* 6 */
	private Paraminfo HSDPAinfo;                 /* 7 */
	private Paraminfo HSUPAinfo;                 /* 8 */	
	private Paraminfo GlobeCellinfo;             /* 50 */
	private Paraminfo DLCellinfo;                /* 51 */
	/**
	 * ULCellNumInfo, ULUnitNuminfo, the three DSP Num fields and the two Rf UnitNum fields act as
	 * count parameters. Each one receives a list of instance keys as its default and the records
	 * of those instances as its flag set, instead of one reported value.
	 */
	private Paraminfo ULCellNumInfo;             /* 53 */
	private Paraminfo ULCellIDInfo;              /* 52 */
	private Paraminfo DLUnitCabinetNoinfo;       /* 9 */
	private Paraminfo DLUnitFrameNoinfo;         /* 10 */
	private Paraminfo DLUnitSlotNoinfo;          /* 11 */
	private Paraminfo DLUnitTypeinfo;            /* 12 */
	private Paraminfo DLUnitCpuIDinfo;           /* 13 */
	private Paraminfo DLDspIDinfo;               /* 14 */
	private Paraminfo DLCpuIDinfo;               /* 15 */
	private Paraminfo DLDspInterTypeinfo;        /* 16 */
	private Paraminfo ASICIndexinfo;             /* 17 */
	private Paraminfo ULUnitNuminfo;             /* 18 */
	private Paraminfo ULUnitCabinetNoinfo;       /* 19 */
	private Paraminfo ULUnitFrameNoinfo;         /* 20 */
	private Paraminfo ULUnitSlotNoinfo;          /* 21 */
	private Paraminfo ULUnitTypeinfo;            /* 22 */
	private Paraminfo ULUnitCpuIDinfo;           /* 23 */
	private Paraminfo NcdDspNuminfo;             /* 43 */
	private Paraminfo NcdDspIDinfo;              /* 24 */
	private Paraminfo NcdCpuIDinfo;              /* 25 */
	private Paraminfo NcdDspInterTypeinfo;       /* 26 */
	private Paraminfo NddDspNuminfo;             /* 44 */
	private Paraminfo NddDspIDinfo;              /* 27 */
	private Paraminfo NddCpuIDinfo;              /* 28 */
	private Paraminfo NddDspInterTypeinfo;       /* 29 */
	private Paraminfo NdcDspNuminfo;             /* 45 */
	private Paraminfo NdcDspIDinfo;              /* 30 */
	private Paraminfo NdcCpuIDinfo;              /* 31 */
	private Paraminfo NdcDspInterTypeinfo;       /* 32 */
	private Paraminfo DLRfUnitNuminfo;           /* 33 */
	private Paraminfo DLRfCabinetNoinfo;         /* 34 */
	private Paraminfo DLRfFrameNoinfo;           /* 35 */
	private Paraminfo DLRfSlotNoinfo;            /* 36 */
	private Paraminfo DLRfAntennaNoinfo;         /* 101 */
	private Paraminfo DLRfCpuIDinfo;             /* 37 */
	private Paraminfo ULRfUnitNuminfo;           /* 38 */
	private Paraminfo ULRfCabinetNoinfo;         /* 39 */
	private Paraminfo ULRfFrameNoinfo;           /* 40 */
	private Paraminfo ULRfSlotNoinfo;            /* 41 */
	private Paraminfo ULRfAntennaNoinfo;          /* 102 */
	private Paraminfo ULRfCpuIDinfo;             /* 42 */
	/**
	 * Record delimiters. ';' ends a record or a default-list item, and '~' joins a lower and upper
	 * bound. ':' separates a record key from its first entry and each entry from the next, and ','
	 * separates the fields inside one entry.
	 */
	private final static String         itemSymbol     = ";";
	private final static String         rangeSymbol    = "~";
	private final static String         separaSymbol   = ":";
	/**
	 * Third field of every entry: 1 lets the value be edited within its range, 0 fixes it at the
	 * reported value.
	 */
	private final static String         editable       = "1";
	private final static String         uneditable     = "0";   
	private final static String         comma          = ",";   	
	/**
	 * Written in place of a one-based instance index when the matching count is zero, so a cell
	 * with no UL units still gets a key, such as 30 for cell 3.
	 */
	private final static String         INVALID        = "0";  

	/**
	 * Keyed by ID() and filled once by putInfo at the end of the constructor, so its contents are
	 * final once construction returns.
	 */
	public		HashMap		paramCellMap 		 	= null;
	
	/**
	 * Does all the work eagerly: no further call is needed after construction, and the frame is
	 * only read, never stored in a field.
	 */
	public LocalParam2xmlstyle(LOCALCELLINFORPTFRAME LocalCellInfoRptFrame)
	{
		paramCellMap = new HashMap();
        // The parameter objects must exist before the parsing passes run, because both passes call
        // addValue, setDefValue, addstrDefValue, setFlagSet or ID() on them.
        CellIdinfo     			= new Paraminfo("0");
        TxDiverinfo         	= new Paraminfo("1");
        ULFreqinfo          	= new Paraminfo("2");
        DLFreqinfo             	= new Paraminfo("3");
        PrimaryCodeinfo     	= new Paraminfo("4");
        TCellinfo             	= new Paraminfo("5");
        Powerinfo             	= new Paraminfo("6");
        HSDPAinfo            	= new Paraminfo("7");
        HSUPAinfo             	= new Paraminfo("8");        
        GlobeCellinfo     		= new Paraminfo("50");
        DLCellinfo         		= new Paraminfo("51");
        ULCellNumInfo          	= new Paraminfo("53");
        ULCellIDInfo     		= new Paraminfo("52");        
        DLUnitCabinetNoinfo  	= new Paraminfo("9");
        DLUnitFrameNoinfo      	= new Paraminfo("10");           
        DLUnitSlotNoinfo       	= new Paraminfo("11");
        DLUnitTypeinfo      	= new Paraminfo("12");
        DLUnitCpuIDinfo       	= new Paraminfo("13");
        DLDspIDinfo          	= new Paraminfo("14");
        DLCpuIDinfo             = new Paraminfo("15");            
        DLDspInterTypeinfo      = new Paraminfo("16");
        ASICIndexinfo         	= new Paraminfo("17");
        ULUnitNuminfo     		= new Paraminfo("18");
        ULUnitCabinetNoinfo     = new Paraminfo("19");
        ULUnitFrameNoinfo     	= new Paraminfo("20");         
        ULUnitSlotNoinfo        = new Paraminfo("21");            
        ULUnitTypeinfo       	= new Paraminfo("22");
        ULUnitCpuIDinfo     	= new Paraminfo("23");
        NcdDspNuminfo       	= new Paraminfo("43");
        NcdDspIDinfo            = new Paraminfo("24");            
        NcdCpuIDinfo      		= new Paraminfo("25");
        NcdDspInterTypeinfo     = new Paraminfo("26");
        NddDspNuminfo      		= new Paraminfo("44");
        NddDspIDinfo       		= new Paraminfo("27");
        NddCpuIDinfo         	= new Paraminfo("28");
        NddDspInterTypeinfo     = new Paraminfo("29");            
        NdcDspNuminfo      		= new Paraminfo("45");
        NdcDspIDinfo       		= new Paraminfo("30");
        NdcCpuIDinfo        	= new Paraminfo("31");            
        NdcDspInterTypeinfo     = new Paraminfo("32");
        DLRfUnitNuminfo      	= new Paraminfo("33");
        DLRfCabinetNoinfo     	= new Paraminfo("34");
        DLRfFrameNoinfo         = new Paraminfo("35");                       
        DLRfSlotNoinfo       	= new Paraminfo("36");
        DLRfAntennaNoinfo      	= new Paraminfo("101");
        DLRfCpuIDinfo        	= new Paraminfo("37");            
        ULRfUnitNuminfo    		= new Paraminfo("38");
        ULRfCabinetNoinfo    	= new Paraminfo("39");
        ULRfFrameNoinfo      	= new Paraminfo("40");
        ULRfSlotNoinfo          = new Paraminfo("41");        
        ULRfAntennaNoinfo       = new Paraminfo("102");            
        ULRfCpuIDinfo       	= new Paraminfo("42");
		
        // Defaults are filled first, then the records, and only then is the map built from the
        // finished objects.
        parseDefValue(LocalCellInfoRptFrame);
        parseFlagSet(LocalCellInfoRptFrame);
        putInfo();
	}
	/**
	 * Fills default values from the first reported cell, except CellIdinfo, which collects the ID
	 * of each reported cell. Count parameters receive lists of instance keys built by joining the
	 * cell ID with one-based indexes, each key followed by ';'.
	 */
	private void parseDefValue(LOCALCELLINFORPTFRAME LocalCellInfoRptFrame)
	{	
	    LOCALCELLINFO     currentCellInfo      = null;
	    ULUNITINFO        currentULUnitInfo    = null;
	    ULDSPINFO         currentNcdinfo       = null;
	    ULDSPINFO         currentNddinfo       = null;
	    ULDSPINFO         currentNdcinfo       = null;
	    RFUNITINFO        currentDLRfInfo      = null;
	    RFUNITINFO        currentULRfInfo      = null;
	    String            strtemp              = "";

	    // Defaults always come from element 0 of each array, whatever the counts say.
	    LOCALCELLINFO     defaultCellInfo      = LocalCellInfoRptFrame.LocalCellInfo[0];
	    // The default UL cell, UL unit, DSP and RF entries are the first element of each nested
	    // array, so their defaults describe only the first instance belonging to the first cell.
	    ULCELLINFO        defaultULCellInfo    = defaultCellInfo.ULCellInfo[0];
	    ULUNITINFO        defaultULUnitInfo    = defaultCellInfo.ULUnitInfo[0];
	    ULDSPINFO         defaultNcdinfo       = defaultULUnitInfo.NcdDspInfo[0];
	    ULDSPINFO         defaultNddinfo       = defaultULUnitInfo.NddDspInfo[0];
	    ULDSPINFO         defaultNdcinfo       = defaultULUnitInfo.NdcDspInfo[0];
	    RFUNITINFO        defaultDLRfInfo      = defaultCellInfo.DLRfUnitInfo[0];
	    RFUNITINFO        defaultULRfInfo      = defaultCellInfo.ULRfUnitInfo[0];
	    
        // Adds byLocalCellNum IDs in report order; when that count is zero, CellIdinfo gets no
        // value from this loop.
        for(int i=0;i<LocalCellInfoRptFrame.byLocalCellNum;i++)
        {
            currentCellInfo = LocalCellInfoRptFrame.LocalCellInfo[i];
            CellIdinfo.addValue(currentCellInfo.dwLocalCellID);
        }
	    
	    // Single-valued parameters get the first cell's reading through addValue; differences
	    // between cells appear only in the flag-set records.
	    TxDiverinfo.addValue(defaultCellInfo.byTxDiversity);
	    ULFreqinfo.addValue(defaultCellInfo.wULFreqChannelNum);
	    DLFreqinfo.addValue(defaultCellInfo.wDLFreqChannelNum);
        // Power is the one default written as a range, lower bound first: a minimum of 10 and a
        // maximum of 43 give 10~43.
        Powerinfo.setDefValue(String.valueOf(defaultCellInfo.wMinPower)+rangeSymbol
        					  +String.valueOf(defaultCellInfo.wMaxPower));
        HSDPAinfo.addValue(defaultCellInfo.byHSDPACap);
        HSUPAinfo.addValue(defaultCellInfo.byHSUPACap);
        GlobeCellinfo.addValue(defaultCellInfo.byGlobeCellIndex);
        DLCellinfo.addValue(defaultCellInfo.byDLCellIndex);
        
        // Each UL cell of the first cell gets a key made of the cell ID plus a one-based index.
        // Cell 3 with two UL cells adds 31; and then 32;, and removeLeadZero turns cell 0's 01
        // into 1.
        for(int i=0;i<defaultCellInfo.byULCellInfoNum;i++)
            ULCellNumInfo.addstrDefValue(removeLeadZero(defaultCellInfo.dwLocalCellID+String.valueOf(i+1))+itemSymbol);
        // With no UL cells, a single key ending in 0 is added instead: 30; for cell 3, or just 0;
        // for cell 0, because 00 collapses to 0.
        if(0 == defaultCellInfo.byULCellInfoNum)
            ULCellNumInfo.addstrDefValue(removeLeadZero(defaultCellInfo.dwLocalCellID+INVALID)+itemSymbol);
        ULCellIDInfo.addValue(defaultULCellInfo.byULCellIndex);  
        // The DL unit and its Dldspinfo are reached without an index, so each cell has exactly one
        // of them. They therefore get no count parameter and no key list.
        DLUnitCabinetNoinfo.addValue(defaultCellInfo.DLUnitInfo.byDLCabinetNo);
        DLUnitFrameNoinfo.addValue(defaultCellInfo.DLUnitInfo.byDLFrameNo);
        DLUnitSlotNoinfo.addValue(defaultCellInfo.DLUnitInfo.byDLSlotNo);        
        DLUnitTypeinfo.addValue(defaultCellInfo.DLUnitInfo.byDLUnitType);
        DLUnitCpuIDinfo.addValue(defaultCellInfo.DLUnitInfo.dwDLCpuid);
        DLDspIDinfo.addValue(defaultCellInfo.DLUnitInfo.Dldspinfo.byDLDspid);
        DLCpuIDinfo.addValue(defaultCellInfo.DLUnitInfo.Dldspinfo.dwDLDspCpuid);
        DLDspInterTypeinfo.addValue(defaultCellInfo.DLUnitInfo.Dldspinfo.byDLDspInterfaceType);
        ASICIndexinfo.addValue(defaultCellInfo.DLUnitInfo.Dldspinfo.byAsicCellIndex);
        
        // Uses the same key scheme as the UL cells. These keys match the record keys that
        // parseFlagSet builds for the first cell's UL units.
        for(int i=0;i<defaultCellInfo.byULUnitNum;i++)
            ULUnitNuminfo.addstrDefValue(removeLeadZero(defaultCellInfo.dwLocalCellID+String.valueOf(i+1))+itemSymbol);
        if(0 == defaultCellInfo.byULUnitNum)
            ULUnitNuminfo.addstrDefValue(removeLeadZero(defaultCellInfo.dwLocalCellID+INVALID)+itemSymbol);
        ULUnitCabinetNoinfo.addValue(defaultULUnitInfo.byULCabinetNo);
        ULUnitFrameNoinfo.addValue(defaultULUnitInfo.byULFrameNo);
        ULUnitSlotNoinfo.addValue(defaultULUnitInfo.byULSlotNo);
        ULUnitTypeinfo.addValue(defaultULUnitInfo.byULUnitType);
        ULUnitCpuIDinfo.addValue(defaultULUnitInfo.dwULCpuid);
        
        // DSP keys add one more level: the cell ID, then 1 if the cell has UL units or 0 if it has
        // none, then the one-based DSP index. Cell 3 with UL units and two Ncd DSPs adds 311; and
        // 312;. Only the first UL unit's DSP count is used here.
        for(int i=0;i<defaultULUnitInfo.byNcdDspNum;i++)
            NcdDspNuminfo.addstrDefValue(
                removeLeadZero(defaultCellInfo.dwLocalCellID
                							+String.valueOf(
                							(0==defaultCellInfo.byULUnitNum) ? 0:1)
                							+String.valueOf(i+1))+itemSymbol);
        // With no Ncd DSPs, one key ending in 0 is added, such as 310; for cell 3 with UL units,
        // or 300; without them.
        if(0 == defaultULUnitInfo.byNcdDspNum)
            NcdDspNuminfo.addstrDefValue(
                removeLeadZero(defaultCellInfo.dwLocalCellID
                							+String.valueOf(
                							(0==defaultCellInfo.byULUnitNum) ? 0:1)
                							+INVALID)+itemSymbol);
        NcdDspIDinfo.addValue(defaultNcdinfo.byULDspID); 
        NcdCpuIDinfo.addValue(defaultNcdinfo.dwULDspCpuid);  
        NcdDspInterTypeinfo.addValue(defaultNcdinfo.byULDspInterfaceType); 
        
        // The Ndd block here and the Ndc block below repeat the Ncd scheme, using their own counts
        // from the first UL unit and their own first DSP element.
        for(int i=0;i<defaultULUnitInfo.byNddDspNum;i++)
            NddDspNuminfo.addstrDefValue(
                removeLeadZero(defaultCellInfo.dwLocalCellID
                							+String.valueOf(
                							(0==defaultCellInfo.byULUnitNum) ? 0:1)
                							+String.valueOf(i+1))+itemSymbol);
        if(0 == defaultULUnitInfo.byNddDspNum)
            NddDspNuminfo.addstrDefValue(
                removeLeadZero(defaultCellInfo.dwLocalCellID
                							+String.valueOf(
                							(0==defaultCellInfo.byULUnitNum) ? 0:1)
                							+INVALID)+itemSymbol);
        NddDspIDinfo.addValue(defaultNddinfo.byULDspID); 
        NddCpuIDinfo.addValue(defaultNddinfo.dwULDspCpuid);  
        NddDspInterTypeinfo.addValue(defaultNddinfo.byULDspInterfaceType);         
		
        for(int i=0;i<defaultULUnitInfo.byNdcDspNum;i++)
            NdcDspNuminfo.addstrDefValue(
                removeLeadZero(defaultCellInfo.dwLocalCellID
                							+String.valueOf(
                							(0==defaultCellInfo.byULUnitNum) ? 0:1)
                							+String.valueOf(i+1))+itemSymbol);
        if(0 == defaultULUnitInfo.byNdcDspNum)
            NdcDspNuminfo.addstrDefValue(
                removeLeadZero(defaultCellInfo.dwLocalCellID
                							+String.valueOf(
                							(0==defaultCellInfo.byULUnitNum) ? 0:1)
                							+INVALID)+itemSymbol);
        NdcDspIDinfo.addValue(defaultNdcinfo.byULDspID); 
        NdcCpuIDinfo.addValue(defaultNdcinfo.dwULDspCpuid);  
        NdcDspInterTypeinfo.addValue(defaultNdcinfo.byULDspInterfaceType);         
		
        // RF unit keys skip the UL-unit level. Cell 3 with two DL RF units adds 31; and 32;, or
        // 30; when it has none.
        for(int i=0;i<defaultCellInfo.byDLRfUnitNum;i++)
            DLRfUnitNuminfo.addstrDefValue(removeLeadZero(defaultCellInfo.dwLocalCellID+String.valueOf(i+1))+itemSymbol);
        if(0 == defaultCellInfo.byDLRfUnitNum)
            DLRfUnitNuminfo.addstrDefValue(removeLeadZero(defaultCellInfo.dwLocalCellID+INVALID)+itemSymbol);
        DLRfCabinetNoinfo.addValue(defaultDLRfInfo.byRfCabinetNo); 
        DLRfFrameNoinfo.addValue(defaultDLRfInfo.byRfFrameNo);
        DLRfSlotNoinfo.addValue(defaultDLRfInfo.byRfSlotNo);
        DLRfAntennaNoinfo.addValue(defaultDLRfInfo.dwRfAntennaNo);  
        DLRfCpuIDinfo.addValue(defaultDLRfInfo.dwRfCpuid);  
		
        // Mirrors the DL RF block, using byULRfUnitNum and ULRfUnitInfo[0].
        for(int i=0;i<defaultCellInfo.byULRfUnitNum;i++)
            ULRfUnitNuminfo.addstrDefValue(removeLeadZero(defaultCellInfo.dwLocalCellID+String.valueOf(i+1))+itemSymbol);
        if(0 == defaultCellInfo.byULRfUnitNum)
            ULRfUnitNuminfo.addstrDefValue(removeLeadZero(defaultCellInfo.dwLocalCellID+INVALID)+itemSymbol);
        ULRfCabinetNoinfo.addValue(defaultULRfInfo.byRfCabinetNo); 
        ULRfFrameNoinfo.addValue(defaultULRfInfo.byRfFrameNo);
        ULRfSlotNoinfo.addValue(defaultULRfInfo.byRfSlotNo);
        ULRfAntennaNoinfo.addValue(defaultULRfInfo.dwRfAntennaNo);  
        ULRfCpuIDinfo.addValue(defaultULRfInfo.dwRfCpuid); 
	
	}
	/**
	 * Builds eight text blocks of records, one for cells and one for each child kind, by walking
	 * each cell, its UL cells, its UL units with their three DSP kinds, and its DL and UL RF
	 * units. Each block is then stored as the flag set of its parent parameter. Records accumulate
	 * across cells, so a single block holds the children of all cells in report order.
	 */
	private void parseFlagSet(LOCALCELLINFORPTFRAME LocalCellInfoRptFrame)
	{
	    LOCALCELLINFO     currentCellInfo      = null;
	    ULCELLINFO        currentULCellInfo    = null;
	    ULUNITINFO        currentULUnitInfo    = null;
	    ULDSPINFO         currentNcdinfo       = null;
	    ULDSPINFO         currentNddinfo       = null;
	    ULDSPINFO         currentNdcinfo       = null;
	    RFUNITINFO        currentDLRfInfo      = null;
	    RFUNITINFO        currentULRfInfo      = null;
	    // One accumulator per block. DL unit fields have no block of their own, because they are
	    // written as entries inside each cell record.
	    String            strCellFlagSet      = "";
	    String            strULCellFlagSet     = "";
	    String            strULUnitFlagSet     = "";
	    String            strNcdFlagSet        = "";
	    String            strNddFlagSet        = "";
	    String            strNdcFlagSet        = "";
	    String            strDLRfUnitNumFlagSet= "";
	    String            strULRfUnitNumFlagSet= "";

        // Presence flags, either 0 or 1, recomputed for every cell (and, for the DSP flags, for
        // every UL unit). They supply the last digit of a count entry's value, and they make child
        // keys end in 0 when nothing of that kind is present.
        int _ULCellInfoNum = 0;
        int _ULUnitInfoNum = 0;
        int _NcdDspInfoNum = 0;
        int _NddDspInfoNum = 0;
        int _NdcDspInfoNum = 0;
        int _DLRfUnitInfoNum = 0;
        int _ULRfUnitInfoNum = 0;
	    
        // Runs once even when byLocalCellNum is 0, reading LocalCellInfo[0]; this guarantees that
        // each block gets at least one record.
        for(int i=0;i<((0==LocalCellInfoRptFrame.byLocalCellNum)? 1:LocalCellInfoRptFrame.byLocalCellNum);i++)
        {
            currentCellInfo = LocalCellInfoRptFrame.LocalCellInfo[i];
            // Holds 0 or 1 depending on whether the cell has any instance of that kind; the count
            // itself goes only into the upper bound.
            _ULCellInfoNum = (0==currentCellInfo.byULCellInfoNum) ? 0:1;
            _ULUnitInfoNum = (0==currentCellInfo.byULUnitNum) ? 0:1;
            _DLRfUnitInfoNum = (0==currentCellInfo.byDLRfUnitNum) ? 0:1;
            _ULRfUnitInfoNum = (0==currentCellInfo.byULRfUnitNum) ? 0:1;   
            
	        // One cell record is the raw cell ID followed by entries of the form
	        // ID,value,flag,low~high. Fixed entries repeat the value as both bounds, so
	        // TxDiversity 1 gives 1,1,0,1~1 after its ID. Power is editable, with value wMaxPower
	        // and range wMinPower~wMaxPower. The count entries are editable: cell 3 with two UL
	        // units gives 31,1,31~32. The ULCellNumInfo entry does not go through removeLeadZero,
	        // and it drops a zero cell ID from its value only.
	        strCellFlagSet += String.valueOf(currentCellInfo.dwLocalCellID)
	        + separaSymbol + TxDiverinfo.ID()
	        + comma + String.valueOf(currentCellInfo.byTxDiversity)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.byTxDiversity)
	        + rangeSymbol + String.valueOf(currentCellInfo.byTxDiversity)	        
	        + separaSymbol + ULFreqinfo.ID()
	        + comma + String.valueOf(currentCellInfo.wULFreqChannelNum)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.wULFreqChannelNum)
	        + rangeSymbol + String.valueOf(currentCellInfo.wULFreqChannelNum)	        
	        + separaSymbol + DLFreqinfo.ID()
	        + comma + String.valueOf(currentCellInfo.wDLFreqChannelNum)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.wDLFreqChannelNum)
	        + rangeSymbol + String.valueOf(currentCellInfo.wDLFreqChannelNum)	        
	        + separaSymbol + Powerinfo.ID()
	        + comma + String.valueOf(currentCellInfo.wMaxPower)
	        + comma + editable 
	        + comma + String.valueOf(currentCellInfo.wMinPower)
	        + rangeSymbol + String.valueOf(currentCellInfo.wMaxPower)	        
	        + separaSymbol + HSDPAinfo.ID()
	        + comma + String.valueOf(currentCellInfo.byHSDPACap)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.byHSDPACap)
	        + rangeSymbol + String.valueOf(currentCellInfo.byHSDPACap)	        
	        + separaSymbol + HSUPAinfo.ID()
	        + comma + String.valueOf(currentCellInfo.byHSUPACap)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.byHSUPACap)
	        + rangeSymbol + String.valueOf(currentCellInfo.byHSUPACap)	        
	        + separaSymbol + GlobeCellinfo.ID()
	        + comma + String.valueOf(currentCellInfo.byGlobeCellIndex)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.byGlobeCellIndex)
	        + rangeSymbol + String.valueOf(currentCellInfo.byGlobeCellIndex)	        
	        + separaSymbol + DLCellinfo.ID()
	        + comma + String.valueOf(currentCellInfo.byDLCellIndex)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.byDLCellIndex)
	        + rangeSymbol + String.valueOf(currentCellInfo.byDLCellIndex)	        
	        + separaSymbol + ULCellNumInfo.ID()
	        
	        + comma + ((0==currentCellInfo.dwLocalCellID) ? "":String.valueOf(currentCellInfo.dwLocalCellID)) + 
	        		  String.valueOf((0==_ULCellInfoNum) ? 0:_ULCellInfoNum)
	        + comma + editable 
	        + comma + String.valueOf(currentCellInfo.dwLocalCellID) + String.valueOf((0==_ULCellInfoNum) ? 0:_ULCellInfoNum)
	        + rangeSymbol + String.valueOf(currentCellInfo.dwLocalCellID)+ String.valueOf(currentCellInfo.byULCellInfoNum)	        
	        
	        + separaSymbol + DLUnitCabinetNoinfo.ID()
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.byDLCabinetNo)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.byDLCabinetNo)
	        + rangeSymbol + String.valueOf(currentCellInfo.DLUnitInfo.byDLCabinetNo)	        
	        + separaSymbol + DLUnitFrameNoinfo.ID()
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.byDLFrameNo)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.byDLFrameNo)
	        + rangeSymbol + String.valueOf(currentCellInfo.DLUnitInfo.byDLFrameNo)	        
	        + separaSymbol + DLUnitSlotNoinfo.ID()
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.byDLSlotNo)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.byDLSlotNo)
	        + rangeSymbol + String.valueOf(currentCellInfo.DLUnitInfo.byDLSlotNo)	        
	        + separaSymbol + DLUnitTypeinfo.ID()
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.byDLUnitType)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.byDLUnitType)
	        + rangeSymbol + String.valueOf(currentCellInfo.DLUnitInfo.byDLUnitType)	        
	        + separaSymbol + DLUnitCpuIDinfo.ID()
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.dwDLCpuid)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.dwDLCpuid)
	        + rangeSymbol + String.valueOf(currentCellInfo.DLUnitInfo.dwDLCpuid)	        
	        + separaSymbol + DLDspIDinfo.ID()
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.Dldspinfo.byDLDspid)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.Dldspinfo.byDLDspid)
	        + rangeSymbol + String.valueOf(currentCellInfo.DLUnitInfo.Dldspinfo.byDLDspid)	        
	        + separaSymbol + DLCpuIDinfo.ID()
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.Dldspinfo.dwDLDspCpuid)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.Dldspinfo.dwDLDspCpuid)
	        + rangeSymbol + String.valueOf(currentCellInfo.DLUnitInfo.Dldspinfo.dwDLDspCpuid)
	        + separaSymbol + DLDspInterTypeinfo.ID()
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.Dldspinfo.byDLDspInterfaceType)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.Dldspinfo.byDLDspInterfaceType)
	        + rangeSymbol + String.valueOf(currentCellInfo.DLUnitInfo.Dldspinfo.byDLDspInterfaceType)	        
	        + separaSymbol + ASICIndexinfo.ID()
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.Dldspinfo.byAsicCellIndex)
	        + comma + uneditable 
	        + comma + String.valueOf(currentCellInfo.DLUnitInfo.Dldspinfo.byAsicCellIndex)
	        + rangeSymbol + String.valueOf(currentCellInfo.DLUnitInfo.Dldspinfo.byAsicCellIndex)	        
	        + separaSymbol + ULUnitNuminfo.ID()
	        + comma + removeLeadZero(currentCellInfo.dwLocalCellID + String.valueOf(_ULUnitInfoNum))
	        + comma + editable 
	        + comma + removeLeadZero(currentCellInfo.dwLocalCellID + String.valueOf(_ULUnitInfoNum))
	        + rangeSymbol + removeLeadZero(currentCellInfo.dwLocalCellID + String.valueOf(currentCellInfo.byULUnitNum))	        
	        
	        + separaSymbol + DLRfUnitNuminfo.ID()
	        + comma + removeLeadZero(currentCellInfo.dwLocalCellID + String.valueOf(_DLRfUnitInfoNum))
	        + comma + editable 
	        + comma + removeLeadZero(currentCellInfo.dwLocalCellID + String.valueOf(_DLRfUnitInfoNum))
	        + rangeSymbol + removeLeadZero(currentCellInfo.dwLocalCellID + String.valueOf(currentCellInfo.byDLRfUnitNum))	        
	        + separaSymbol + ULRfUnitNuminfo.ID()
	        + comma + removeLeadZero(currentCellInfo.dwLocalCellID + String.valueOf(_ULRfUnitInfoNum))
	        + comma + editable 
	        + comma + removeLeadZero(currentCellInfo.dwLocalCellID + String.valueOf(_ULRfUnitInfoNum))
	        + rangeSymbol + removeLeadZero(currentCellInfo.dwLocalCellID + String.valueOf(currentCellInfo.byULRfUnitNum))	 
	        + itemSymbol
	        ;
	        // Traces the whole accumulated block, so output for later cells repeats the earlier
	        // records.
	        DebugTracer.trace(1,"LocalParam2xmlstyle","parseFlagSet():strCellFlagSet",strCellFlagSet);	        
	        
            // Makes at least one pass even with no UL cells, reading ULCellInfo[0]; the key then
            // ends in 0.
            for(int i1=0;i1<((0==currentCellInfo.byULCellInfoNum) ? 1:currentCellInfo.byULCellInfoNum);i1++)
            {
                currentULCellInfo = currentCellInfo.ULCellInfo[i1];
                // The key is the cell ID plus the one-based UL cell index, such as 31 for the
                // first UL cell of cell 3. For the first cell this matches the keys that
                // parseDefValue lists.
                strULCellFlagSet += removeLeadZero(currentCellInfo.dwLocalCellID + String.valueOf((0==_ULCellInfoNum) ? 0:i1+1))
                						+ separaSymbol 
        								+ ULCellIDInfo.ID()
        								+ comma + String.valueOf(currentULCellInfo.byULCellIndex)
        								+ comma + uneditable
        								+ comma + String.valueOf(currentULCellInfo.byULCellIndex)
        								+ rangeSymbol + String.valueOf(currentULCellInfo.byULCellIndex)	        
        								+ itemSymbol;
                DebugTracer.trace(1,"LocalParam2xmlstyle","parseFlagSet():strULCellFlagSet",strULCellFlagSet);	        
            }
            
            // Walks UL units the same way; each unit's record also carries that unit's three DSP
            // count entries.
            for(int j=0;j<((0==currentCellInfo.byULUnitNum) ? 1:currentCellInfo.byULUnitNum);j++)
            {
            	
                currentULUnitInfo = currentCellInfo.ULUnitInfo[j];
                // Recomputed for each UL unit before that unit's record and its DSP records are
                // built.
                _NcdDspInfoNum = (0==currentULUnitInfo.byNcdDspNum) ? 0:1;
                _NddDspInfoNum = (0==currentULUnitInfo.byNddDspNum) ? 0:1;
                _NdcDspInfoNum = (0==currentULUnitInfo.byNdcDspNum) ? 0:1;
                // The unit key is the cell ID plus the unit index, or 0 when there are no units.
                // Each DSP count entry has the cell ID, unit index and presence flag as its value,
                // and the cell ID, unit index and count as its upper bound. Unit 1 of cell 3 with
                // two Ncd DSPs gives 311,1,311~312.
                strULUnitFlagSet += removeLeadZero(currentCellInfo.dwLocalCellID + String.valueOf((0==_ULUnitInfoNum) ? 0:j+1))
    				    			+ separaSymbol 
    			    				+ ULUnitCabinetNoinfo.ID()
    						        + comma + String.valueOf(currentULUnitInfo.byULCabinetNo)
                                    + comma + uneditable 
    			    				+ comma + String.valueOf(currentULUnitInfo.byULCabinetNo)
    			    				+ rangeSymbol + String.valueOf(currentULUnitInfo.byULCabinetNo)	        
    
    			    			    + separaSymbol 
    			    				+ ULUnitFrameNoinfo.ID()
    			    				+ comma + String.valueOf(currentULUnitInfo.byULFrameNo)
                                    + comma + uneditable 
    			    				+ comma + String.valueOf(currentULUnitInfo.byULFrameNo)
    			    				+ rangeSymbol + String.valueOf(currentULUnitInfo.byULFrameNo)	        
    
    			    			    + separaSymbol 
    			    				+ ULUnitSlotNoinfo.ID()
    			    				+ comma + String.valueOf(currentULUnitInfo.byULSlotNo)
                                    + comma + uneditable 
    			    				+ comma + String.valueOf(currentULUnitInfo.byULSlotNo)
    			    				+ rangeSymbol + String.valueOf(currentULUnitInfo.byULSlotNo)	        
    
    			    			    + separaSymbol 
    			    				+ ULUnitTypeinfo.ID()
    			    				+ comma + String.valueOf(currentULUnitInfo.byULUnitType)
                                    + comma + uneditable 
    			    				+ comma + String.valueOf(currentULUnitInfo.byULUnitType)
    			    				+ rangeSymbol + String.valueOf(currentULUnitInfo.byULUnitType)	        
    
    			    			    + separaSymbol 
    			    				+ ULUnitCpuIDinfo.ID()
    			    				+ comma + String.valueOf(currentULUnitInfo.dwULCpuid)
                                    + comma + uneditable 
    			    				+ comma + String.valueOf(currentULUnitInfo.dwULCpuid)
    			    				+ rangeSymbol + String.valueOf(currentULUnitInfo.dwULCpuid)
                                    
    			    			    + separaSymbol 
    			    				+ NcdDspNuminfo.ID()
    			    				+ comma + removeLeadZero(currentCellInfo.dwLocalCellID
	                                							+String.valueOf(
	                                							((0==currentCellInfo.byULUnitNum) ? 0:j+1))
																+ String.valueOf(_NcdDspInfoNum) )
    			    			    + comma + editable 
    			    				+ comma + removeLeadZero(currentCellInfo.dwLocalCellID
	                                							+String.valueOf(
	                                							((0==currentCellInfo.byULUnitNum)? 0:j+1))
																+ String.valueOf(_NcdDspInfoNum) )
    			    				+ rangeSymbol + removeLeadZero(currentCellInfo.dwLocalCellID
	                                							+String.valueOf(
	                                							((0==currentCellInfo.byULUnitNum)? 0:j+1))
																+ String.valueOf(currentULUnitInfo.byNcdDspNum) )                                    
    
    			    			    + separaSymbol 
    			    				+ NddDspNuminfo.ID()
    			    				+ comma + removeLeadZero(currentCellInfo.dwLocalCellID
	                                							+String.valueOf(
	                                							((0==currentCellInfo.byULUnitNum)? 0:j+1))
																+ String.valueOf(_NddDspInfoNum) )
    			    			    + comma + editable 
    			    				+ comma + removeLeadZero(currentCellInfo.dwLocalCellID
	                                							+String.valueOf(
	                                							((0==currentCellInfo.byULUnitNum)? 0:j+1))
																+ String.valueOf(_NddDspInfoNum) )
    			    				+ rangeSymbol + removeLeadZero(currentCellInfo.dwLocalCellID
	                                							+String.valueOf(
	                                							((0==currentCellInfo.byULUnitNum)? 0:j+1))
																+ String.valueOf(currentULUnitInfo.byNddDspNum) )                                     
    
    			    			    + separaSymbol 
    			    				+ NdcDspNuminfo.ID()
    			    				+ comma + removeLeadZero(currentCellInfo.dwLocalCellID
	                                							+String.valueOf(
	                                							((0==currentCellInfo.byULUnitNum)? 0:j+1))
																+ String.valueOf(_NdcDspInfoNum) )
    			    			    + comma + editable 
    			    				+ comma + removeLeadZero(currentCellInfo.dwLocalCellID
	                                							+String.valueOf(
	                                							((0==currentCellInfo.byULUnitNum)? 0:j+1))
																+ String.valueOf(_NdcDspInfoNum) )
    			    				+ rangeSymbol + removeLeadZero(currentCellInfo.dwLocalCellID
	                                							+String.valueOf(
	                                							((0==currentCellInfo.byULUnitNum)? 0:j+1))
																+ String.valueOf(currentULUnitInfo.byNdcDspNum) )                                     
    			    			    + itemSymbol ;
            
    			    			    // Like the other traces, this prints the whole block built so
    			    			    // far.
    			    			    DebugTracer.trace(1,"LocalParam2xmlstyle","parseFlagSet():strULUnitFlagSet",strULUnitFlagSet);	        
            	// Ncd DSP records are keyed by cell ID, unit index and DSP index, so the second
            	// Ncd DSP of unit 1 of cell 3 gets 312. With no Ncd DSPs, one record is still read
            	// from NcdDspInfo[0], and its key ends in 0.
            	for(int ncdDspIdx=0;ncdDspIdx<((0==currentULUnitInfo.byNcdDspNum) ? 1:currentULUnitInfo.byNcdDspNum);ncdDspIdx++)
            	{
	                currentNcdinfo = currentULUnitInfo.NcdDspInfo[ncdDspIdx];
	                // removeLeadZero covers only the key; a cell 0 unit 1 DSP 2 key 012 becomes
	                // 12.
	                strNcdFlagSet += removeLeadZero(currentCellInfo.dwLocalCellID 
	                								+ String.valueOf((0==_ULUnitInfoNum) ? 0:j+1) 
	                								+ String.valueOf((0==_NcdDspInfoNum) ? 0:ncdDspIdx+1))
    								+ separaSymbol 
    								+ NcdDspIDinfo.ID()
    								+ comma + String.valueOf(currentNcdinfo.byULDspID)
    								+ comma + uneditable
    								+ comma + String.valueOf(currentNcdinfo.byULDspID)
    								+ rangeSymbol + String.valueOf(currentNcdinfo.byULDspID)	        
    		
    		    					+ separaSymbol 
    		    					+ NcdCpuIDinfo.ID()
    		    					+ comma + String.valueOf(currentNcdinfo.dwULDspCpuid)
    		    					+ comma + uneditable
    		    					+ comma + String.valueOf(currentNcdinfo.dwULDspCpuid)
    		    					+ rangeSymbol + String.valueOf(currentNcdinfo.dwULDspCpuid)	        
    		
    		    					+ separaSymbol 
    		    					+ NcdDspInterTypeinfo.ID()
    		    					+ comma + String.valueOf(currentNcdinfo.byULDspInterfaceType)
    		    					+ comma + uneditable
    		    					+ comma + String.valueOf(currentNcdinfo.byULDspInterfaceType)
    		    					+ rangeSymbol + String.valueOf(currentNcdinfo.byULDspInterfaceType)	        
    		    					+ itemSymbol;
                	DebugTracer.trace(1,"LocalParam2xmlstyle","parseFlagSet():strNcdFlagSet",strNcdFlagSet);	        
            	}
            	
            	// Same record layout for Ndd DSPs, read from NddDspInfo and bounded by
            	// byNddDspNum.
            	for(int nddDspIdx=0;nddDspIdx<((0==currentULUnitInfo.byNddDspNum) ? 1:currentULUnitInfo.byNddDspNum);nddDspIdx++)
            	{  
	                currentNddinfo = currentULUnitInfo.NddDspInfo[nddDspIdx];
	                strNddFlagSet += removeLeadZero(currentCellInfo.dwLocalCellID 
	    								+ String.valueOf((0==_ULUnitInfoNum) ? 0:j+1) 
	    								+ String.valueOf((0==_NddDspInfoNum) ? 0:nddDspIdx+1))
    								+ separaSymbol 
    								+ NddDspIDinfo.ID()
    								+ comma + String.valueOf(currentNddinfo.byULDspID)
    								+ comma + uneditable
    								+ comma + String.valueOf(currentNddinfo.byULDspID)
    								+ rangeSymbol + String.valueOf(currentNddinfo.byULDspID)	        
    		
    		    					+ separaSymbol 
    		    					+ NddCpuIDinfo.ID()
    		    					+ comma + String.valueOf(currentNddinfo.dwULDspCpuid)
    		    					+ comma + uneditable
    		    					+ comma + String.valueOf(currentNddinfo.dwULDspCpuid)
    		    					+ rangeSymbol + String.valueOf(currentNddinfo.dwULDspCpuid)	        
    		
    		    					+ separaSymbol 
    		    					+ NddDspInterTypeinfo.ID()
    		    					+ comma + String.valueOf(currentNddinfo.byULDspInterfaceType)
    		    					+ comma + uneditable
    		    					+ comma + String.valueOf(currentNddinfo.byULDspInterfaceType)
    		    					+ rangeSymbol + String.valueOf(currentNddinfo.byULDspInterfaceType)	        
    		    					+ itemSymbol;
	                DebugTracer.trace(1,"LocalParam2xmlstyle","parseFlagSet():strNddFlagSet",strNddFlagSet);
            	}
            	
            	// Same record layout for Ndc DSPs, read from NdcDspInfo and bounded by
            	// byNdcDspNum.
            	for(int ndcDspIdx=0;ndcDspIdx<((0==currentULUnitInfo.byNdcDspNum) ? 1:currentULUnitInfo.byNdcDspNum);ndcDspIdx++)
            	{               
	                currentNdcinfo = currentULUnitInfo.NdcDspInfo[ndcDspIdx];
	                strNdcFlagSet += removeLeadZero(currentCellInfo.dwLocalCellID 
										+ String.valueOf((0==_ULUnitInfoNum) ? 0:j+1) 
										+ String.valueOf((0==_NdcDspInfoNum) ? 0:ndcDspIdx+1))
    								+ separaSymbol 
    								+ NdcDspIDinfo.ID()
    								+ comma + String.valueOf(currentNdcinfo.byULDspID)
    								+ comma + uneditable
    								+ comma + String.valueOf(currentNdcinfo.byULDspID)
    								+ rangeSymbol + String.valueOf(currentNdcinfo.byULDspID)	        
    		
    		    					+ separaSymbol 
    		    					+ NdcCpuIDinfo.ID()
    		    					+ comma + String.valueOf(currentNdcinfo.dwULDspCpuid)
    		    					+ comma + uneditable
    		    					+ comma + String.valueOf(currentNdcinfo.dwULDspCpuid)
    		    					+ rangeSymbol + String.valueOf(currentNdcinfo.dwULDspCpuid)	        
    		
    		    					+ separaSymbol 
    		    					+ NdcDspInterTypeinfo.ID()
    		    					+ comma + String.valueOf(currentNdcinfo.byULDspInterfaceType)
    		    					+ comma + uneditable
    		    					+ comma + String.valueOf(currentNdcinfo.byULDspInterfaceType)
    		    					+ rangeSymbol + String.valueOf(currentNdcinfo.byULDspInterfaceType)	        
    		    					+ itemSymbol ;
	                DebugTracer.trace(1,"LocalParam2xmlstyle","parseFlagSet():strNdcFlagSet",strNdcFlagSet);	        
            	}
            }
            
            // DL RF records are keyed by the cell ID plus a one-based RF index, and all five of
            // their entries are fixed. A cell without DL RF units still emits one record from
            // DLRfUnitInfo[0], keyed by the cell ID plus 0.
            for(int dlRfIdx=0;dlRfIdx<((0==currentCellInfo.byDLRfUnitNum) ? 1:currentCellInfo.byDLRfUnitNum);dlRfIdx++)
            {               
                currentDLRfInfo = currentCellInfo.DLRfUnitInfo[dlRfIdx];
                strDLRfUnitNumFlagSet += removeLeadZero(currentCellInfo.dwLocalCellID 
                									    + String.valueOf((0==_DLRfUnitInfoNum) ? 0:dlRfIdx+1))
                                        + separaSymbol 
                      				    + DLRfCabinetNoinfo.ID()
                      				    + comma + String.valueOf(currentDLRfInfo.byRfCabinetNo)
                      				    + comma + uneditable
                      				    + comma + String.valueOf(currentDLRfInfo.byRfCabinetNo)
                      				    + rangeSymbol + String.valueOf(currentDLRfInfo.byRfCabinetNo)	        
            
            			                + separaSymbol 
            			                + DLRfFrameNoinfo.ID()
            			                + comma + String.valueOf(currentDLRfInfo.byRfFrameNo)
            			                + comma + uneditable
            			                + comma + String.valueOf(currentDLRfInfo.byRfFrameNo)
            			                + rangeSymbol + String.valueOf(currentDLRfInfo.byRfFrameNo)	        
            
            			                + separaSymbol 
            			                + DLRfSlotNoinfo.ID()
            			                + comma + String.valueOf(currentDLRfInfo.byRfSlotNo)
            			                + comma + uneditable
            			                + comma + String.valueOf(currentDLRfInfo.byRfSlotNo)
            			                + rangeSymbol + String.valueOf(currentDLRfInfo.byRfSlotNo)	        
            
            			                + separaSymbol 
            			                + DLRfAntennaNoinfo.ID()
            			                + comma + String.valueOf(currentDLRfInfo.dwRfAntennaNo)
            			                + comma + uneditable
            			                + comma + String.valueOf(currentDLRfInfo.dwRfAntennaNo)
            			                + rangeSymbol + String.valueOf(currentDLRfInfo.dwRfAntennaNo)	        
            
            			                + separaSymbol 
            			                + DLRfCpuIDinfo.ID()
            			                + comma + String.valueOf(currentDLRfInfo.dwRfCpuid)
            			                + comma + uneditable
            			                + comma + String.valueOf(currentDLRfInfo.dwRfCpuid)
            			                + rangeSymbol + String.valueOf(currentDLRfInfo.dwRfCpuid)	        
            			                + itemSymbol;
                DebugTracer.trace(1,"LocalParam2xmlstyle","parseFlagSet():strDLRfUnitNumFlagSet",strDLRfUnitNumFlagSet);	        
            }
            
            // Mirrors the DL RF loop for UL RF units, using byULRfUnitNum and ULRfUnitInfo.
            for(int ulRfIdx=0;ulRfIdx<((0==currentCellInfo.byULRfUnitNum) ? 1:currentCellInfo.byULRfUnitNum);ulRfIdx++)
            {               
                currentULRfInfo = currentCellInfo.ULRfUnitInfo[ulRfIdx];
                strULRfUnitNumFlagSet += removeLeadZero(currentCellInfo.dwLocalCellID 
                										+ String.valueOf((0==_ULRfUnitInfoNum) ? 0:ulRfIdx+1))
                						+ separaSymbol 
                						+ ULRfCabinetNoinfo.ID()
                						+ comma + String.valueOf(currentULRfInfo.byRfCabinetNo)
                						+ comma + uneditable
                						+ comma + String.valueOf(currentULRfInfo.byRfCabinetNo)
                						+ rangeSymbol + String.valueOf(currentULRfInfo.byRfCabinetNo)	        
            
            			                + separaSymbol 
            			                + ULRfFrameNoinfo.ID()
            			                + comma + String.valueOf(currentULRfInfo.byRfFrameNo)
            			                + comma + uneditable
            			                + comma + String.valueOf(currentULRfInfo.byRfFrameNo)
            			                + rangeSymbol + String.valueOf(currentULRfInfo.byRfFrameNo)	        
            
            			                + separaSymbol 
            			                + ULRfSlotNoinfo.ID()
            			                + comma + String.valueOf(currentULRfInfo.byRfSlotNo)
            			                + comma + uneditable
            			                + comma + String.valueOf(currentULRfInfo.byRfSlotNo)
            			                + rangeSymbol + String.valueOf(currentULRfInfo.byRfSlotNo)	        
            
            			                + separaSymbol 
            			                + ULRfAntennaNoinfo.ID()
            			                + comma + String.valueOf(currentULRfInfo.dwRfAntennaNo)
            			                + comma + uneditable
            			                + comma + String.valueOf(currentULRfInfo.dwRfAntennaNo)
            			                + rangeSymbol + String.valueOf(currentULRfInfo.dwRfAntennaNo)	        
            
            			                + separaSymbol 
            			                + ULRfCpuIDinfo.ID()
            			                + comma + String.valueOf(currentULRfInfo.dwRfCpuid)
            			                + comma + uneditable
            			                + comma + String.valueOf(currentULRfInfo.dwRfCpuid)
            			                + rangeSymbol + String.valueOf(currentULRfInfo.dwRfCpuid)	        
            			                + itemSymbol ;
                DebugTracer.trace(1,"LocalParam2xmlstyle","parseFlagSet():strULRfUnitNumFlagSet",strULRfUnitNumFlagSet);	        
            }
            
        }
            
        // Every block ends with ';', so cutting at the last ';' drops only the trailing separator.
        // Because each loop above runs at least once, lastIndexOf never returns -1 here.
        // CellIdinfo receives the cell records, and each count parameter receives its children's
        // records.
        CellIdinfo.setFlagSet(strCellFlagSet.substring(0, strCellFlagSet.lastIndexOf(itemSymbol)));
        ULCellNumInfo.setFlagSet(strULCellFlagSet.substring(0, strULCellFlagSet.lastIndexOf(itemSymbol)));
        ULUnitNuminfo.setFlagSet(strULUnitFlagSet.substring(0, strULUnitFlagSet.lastIndexOf(itemSymbol)));
        NcdDspNuminfo.setFlagSet(strNcdFlagSet.substring(0, strNcdFlagSet.lastIndexOf(itemSymbol)));
        NddDspNuminfo.setFlagSet(strNddFlagSet.substring(0, strNddFlagSet.lastIndexOf(itemSymbol)));
        NdcDspNuminfo.setFlagSet(strNdcFlagSet.substring(0, strNdcFlagSet.lastIndexOf(itemSymbol)));     
        DLRfUnitNuminfo.setFlagSet(strDLRfUnitNumFlagSet.substring(0, strDLRfUnitNumFlagSet.lastIndexOf(itemSymbol)));
        ULRfUnitNuminfo.setFlagSet(strULRfUnitNumFlagSet.substring(0, strULRfUnitNumFlagSet.lastIndexOf(itemSymbol)));
	}
	/**
	 * Registers the parameter objects under their IDs. A repeated ID would replace the earlier
	 * entry, but the IDs given in the constructor are distinct.
	 */
	private void putInfo()
	{
	    // The map holds the same objects as the fields, so a change made through either reference
	    // is seen through both.
	    paramCellMap.put(CellIdinfo.ID(), this.CellIdinfo);
	    paramCellMap.put(TxDiverinfo.ID(), this.TxDiverinfo);
	    paramCellMap.put(ULFreqinfo.ID(), this.ULFreqinfo);
	    paramCellMap.put(DLFreqinfo.ID(), this.DLFreqinfo);
	    paramCellMap.put(Powerinfo.ID(), this.Powerinfo);
	    paramCellMap.put(HSDPAinfo.ID(), this.HSDPAinfo);
	    paramCellMap.put(HSUPAinfo.ID(), this.HSUPAinfo);	    
	    paramCellMap.put(GlobeCellinfo.ID(), this.GlobeCellinfo);
	    paramCellMap.put(DLCellinfo.ID(), this.DLCellinfo);
	    paramCellMap.put(ULCellNumInfo.ID(), this.ULCellNumInfo);
	    paramCellMap.put(ULCellIDInfo.ID(), this.ULCellIDInfo);        
	    paramCellMap.put(DLUnitCabinetNoinfo.ID(), this.DLUnitCabinetNoinfo);
	    paramCellMap.put(DLUnitFrameNoinfo.ID(), this.DLUnitFrameNoinfo);           
	    paramCellMap.put(DLUnitSlotNoinfo.ID(), this.DLUnitSlotNoinfo);
	    paramCellMap.put(DLUnitTypeinfo.ID(), this.DLUnitTypeinfo);
	    paramCellMap.put(DLUnitCpuIDinfo.ID(), this.DLUnitCpuIDinfo);
	    paramCellMap.put(DLDspIDinfo.ID(), this.DLDspIDinfo);                        
	    paramCellMap.put(DLCpuIDinfo.ID(), this.DLCpuIDinfo);            
	    paramCellMap.put(DLDspInterTypeinfo.ID(), this.DLDspInterTypeinfo);
	    paramCellMap.put(ASICIndexinfo.ID(), this.ASICIndexinfo);
	    paramCellMap.put(ULUnitNuminfo.ID(), this.ULUnitNuminfo);
	    paramCellMap.put(ULUnitCabinetNoinfo.ID(), this.ULUnitCabinetNoinfo);
	    paramCellMap.put(ULUnitFrameNoinfo.ID(), this.ULUnitFrameNoinfo);         
	    paramCellMap.put(ULUnitSlotNoinfo.ID(), this.ULUnitSlotNoinfo);            
	    paramCellMap.put(ULUnitTypeinfo.ID(), this.ULUnitTypeinfo);
	    paramCellMap.put(ULUnitCpuIDinfo.ID(), this.ULUnitCpuIDinfo);
	    paramCellMap.put(NcdDspNuminfo.ID(), this.NcdDspNuminfo);
	    paramCellMap.put(NcdDspIDinfo.ID(), this.NcdDspIDinfo);            
	    paramCellMap.put(NcdCpuIDinfo.ID(), this.NcdCpuIDinfo);
	    paramCellMap.put(NcdDspInterTypeinfo.ID(), this.NcdDspInterTypeinfo);
	    paramCellMap.put(NddDspNuminfo.ID(), this.NddDspNuminfo);
	    paramCellMap.put(NddDspIDinfo.ID(), this.NddDspIDinfo);
	    paramCellMap.put(NddCpuIDinfo.ID(), this.NddCpuIDinfo);
	    paramCellMap.put(NddDspInterTypeinfo.ID(), this.NddDspInterTypeinfo);            
	    paramCellMap.put(NdcDspNuminfo.ID(), this.NdcDspNuminfo);
	    paramCellMap.put(NdcDspIDinfo.ID(), this.NdcDspIDinfo);
	    paramCellMap.put(NdcCpuIDinfo.ID(), this.NdcCpuIDinfo);            
	    paramCellMap.put(NdcDspInterTypeinfo.ID(), this.NdcDspInterTypeinfo);
	    paramCellMap.put(DLRfUnitNuminfo.ID(), this.DLRfUnitNuminfo);
	    paramCellMap.put(DLRfCabinetNoinfo.ID(), this.DLRfCabinetNoinfo);
	    paramCellMap.put(DLRfFrameNoinfo.ID(), this.DLRfFrameNoinfo);                       
	    paramCellMap.put(DLRfSlotNoinfo.ID(), this.DLRfSlotNoinfo);
	    paramCellMap.put(DLRfAntennaNoinfo.ID(), this.DLRfAntennaNoinfo);
	    paramCellMap.put(DLRfCpuIDinfo.ID(), this.DLRfCpuIDinfo);            
	    paramCellMap.put(ULRfUnitNuminfo.ID(), this.ULRfUnitNuminfo);
	    paramCellMap.put(ULRfCabinetNoinfo.ID(), this.ULRfCabinetNoinfo);
	    paramCellMap.put(ULRfFrameNoinfo.ID(), this.ULRfFrameNoinfo);
	    paramCellMap.put(ULRfSlotNoinfo.ID(), this.ULRfSlotNoinfo);        
	    paramCellMap.put(ULRfAntennaNoinfo.ID(), this.ULRfAntennaNoinfo);            
	    paramCellMap.put(ULRfCpuIDinfo.ID(), this.ULRfCpuIDinfo);
	}	
    /**
     * Strips leading '0' characters from a key built by concatenation, so a zero cell ID does not
     * prefix it. 0012 becomes 12, 305 stays 305, and a string made only of zeros, such as 00,
     * becomes 0.
     */
    private String removeLeadZero(String str)
    {
        for(int i=0;i<str.length();i++)
        {
            // Returns from the first non-zero character onward, keeping any zeros after it.
            if('0' != str.charAt(i))
                return str.substring(i);
        }
    
        // Reached only when every character is '0', so the result is never a run of several zeros.
        return "0";
    }    
}
