package com.beldatra.lmt.om.business.macro.parse;

import java.io.Serializable;
import java.util.HashMap;

/**
 * <p>
 * Description: This class is used to the Macro adaptor
 * </p>
 * 
 *         MacroConfigInfo will be serializable
 */
public class MacroAdaptorConfig implements Serializable {

    /**
     * serial version
     */
    private static final long serialVersionUID = 10000L;

    /**
     * initial capacity of confirmPara
     */
    private static final int INITIAL_CAPACITY = 8;

    /**
     * user-input paramters
     */
    private HashMap<String, String> confirmPara = new HashMap<String, String>(
            INITIAL_CAPACITY);

    /**
     * retun the user-input paramters
     * 
     * @return HashMap
     */
    public HashMap<String, String> getConfirmPara() {
        // The live map is returned, so callers change this config's state directly. After clear()
        // this returns null.
        return this.confirmPara;
    }

    /**
     * set the user-is input paramters
     * 
     * @param para
     *        HashMap
     */
    public void setConfirmPara(HashMap<String, String> para) {
        this.confirmPara = para;
    }

    /**
     * release the user-input paramters
     */
    public void clear() {
        // This sets the map to null rather than emptying it, so getConfirmPara callers must handle
        // null once the config is released.
        this.confirmPara = null;
    }
}
