package com.beldatra.lmt.om.extern.business.macro;

/**
 * Holds only string constants used as configuration keys and macro type suffixes; final so no
 * subclass can add or shadow them.
 */
public final class MacroParseConstant {
    
    //--------------Macro define type------------------------
    public static final String CONFIG_MACRO_TYPE="CONFIG_MACRO_TYPE";
    
    /**
     * Suffix for the normal macro type; empty so that appending it to a base name leaves the name
     * unchanged, while the redundance type below adds a visible suffix.
     */
    public static final String DEFINE_MACRO_TYPE_NORMAL="";  
    
    /**
     * Suffix appended to a base name for the redundance macro type, so both variants can be told
     * apart by name alone.
     */
    public static final String DEFINE_MACRO_TYPE_REDUNDANCE="_redundance";
    
    //---------------Macro define dir-----------------------
    public static final String CONFIG_MACRO_DIR="CONFIG_MACRO_DIR";
    
    /**
     * Key naming the setting for the index file to read, kept beside the directory keys it belongs
     * with.
     */
    public static final String CONFIG_READ_INDEX_FILE="CONFIG_READ_INDEX_FILE";
    
    public static final String STR_VERSION_DIR="STR_VERSION_DIR";
    
    //----------------Macro define encrypted---------------
    public static final String CONFIG_MARCO_ENCRYPTED="CONFIG_MARCO_ENCRYPTED";
    
    //----------------config product name-------------------
    public static final String CONFIG_PRODUCTNAME="CONFIG_PRODUCTNAME";
    
    //----------------config moc-------------------
    public static final String CONFIG_MOC_CONFIG="CONFIG_MOC_CONFIG";
    
    //---------------config marco files-----------------------
    public static final String CONFIG_MACROFILES="CONFIG_MACROFILES";
    
    //---------------config case sensitive----------------------
    public static final String CONFIG_CASE_SENSITIVE="CONFIG_CASE_SENSITIVE";
    
    //---------------config marco support CommParam-----------------------
    public static final String CONFIG_COMMPARAM_SUPPORT="CONFIG_COMMPARAM_SUPPORT";
    
    //---------------config CommParam in marco-----------------------
    public static final String CONFIG_COMMPARAM_IN_MARCO="CONFIG_COMMPARAM_IN_MARCO";
    
    //---------------config hide parameter list-----------------------
    public static final String CONFIG_HIDEPARALIST="CONFIG_HIDEPARALIST";
    
    //---------------config hide command list-----------------------
    public static final String CONFIG_HIDECMDLIST="CONFIG_HIDECMDLIST";
}
