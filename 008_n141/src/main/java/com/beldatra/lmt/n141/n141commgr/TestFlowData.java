/*
 * Carries the state of one test flow: its name, a map from parameter names to numeric values,
 * whether it has finished, whether its creation succeeded, and a parent handle.
 */
package com.beldatra.lmt.n141.n141commgr;

import java.util.HashMap;
import java.util.Map;

public class TestFlowData
{
    private String szFlowName;
    
    /**
     * The constructor always overwrites this empty map, so it is never the one in use.
     */
    private Map<String, Long> paramValueMap = new HashMap<String, Long>();
    
    private boolean bFinshed;
    
    private boolean bCreateSucceed;
    
    private short bParentHandle;
    
    public TestFlowData(final String szFlowName, final Map<String, Long> paramValueMap, final boolean bFinshed,
            final boolean bCreateSucceed, final short bParentHandle)
        {
            this.szFlowName = szFlowName;
            // The caller's map is kept by reference, not copied, so later changes on either side
            // show in both; getParamValueMap returns this same instance.
            this.paramValueMap = paramValueMap;
            this.bFinshed = bFinshed;
            this.bCreateSucceed = bCreateSucceed;
            this.bParentHandle = bParentHandle;
        }

    public String getSzFlowName()
    {
        return this.szFlowName;
    }

    public void setSzFlowName(final String szFlowName)
    {
        this.szFlowName = szFlowName;
    }

    public Map<String, Long> getParamValueMap()
    {
        return this.paramValueMap;
    }

    public void setParamValueMap(final Map<String, Long> paramValueMap)
    {
        this.paramValueMap = paramValueMap;
    }

    public boolean isBFinshed()
    {
        return this.bFinshed;
    }

    public void setBFinshed(final boolean bFinshed)
    {
        this.bFinshed = bFinshed;
    }

    public boolean isBCreateSucceed()
    {
        return this.bCreateSucceed;
    }

    public void setBCreateSucceed(final boolean bCreateSucceed)
    {
        this.bCreateSucceed = bCreateSucceed;
    }

    
    /**
     * There is no setter for the parent handle, so it keeps the value given at construction.
     */
    public short getBParentHandle()
    {
        return this.bParentHandle;
    }
}
