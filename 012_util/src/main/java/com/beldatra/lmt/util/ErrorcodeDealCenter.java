/*
 * Looks up the display text for a server error code and caches it per code and language in a
 * static map. getErrorCode answers from the cache. On a miss, getErrorCodeFromServer queries
 * /api/geterrormsg, cuts the message out of the errormsg attribute of the reply, and decodes XML
 * entities. setParameters sets the language that is appended to every cache key and also selects
 * the language type sent to the server.
 */
package com.beldatra.lmt.util;

import com.beldatra.lmt.util.httpsocket.HttpURLClient;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class ErrorcodeDealCenter {

    /**
     * Keys are the error code followed by the language, so "1001" with "cn" is stored as "1001cn";
     * after a language change the same code misses the cache and is fetched again.
     */
    private static Map<String, String> errorCodeMap = new HashMap<String, String>();

    private static String language = "";

    private final static String ERROR_MSG = "errormsg=\"";

    private final static String ERROR_CODE = "\" errorno=";
    
    private final static String UNKNOWN_ERROR_KEY = "Unknown failure code";

    private final static String LESS_THAN_SIGN_FOR_XML = "&lt;";

    private final static String LESS_THAN_SIGN = "<";

    private final static String GRATER_THAN_SIGN_FOR_XML = "&gt;";

    private final static String GRATER_THAN_SIGN = ">";

    private final static String AND_SIGN_FOR_XML = "&amp;";

    private final static String AND_SIGN = "&";

    private final static String SINGLE_QUOTATION_MARK_FOR_XML = "&apos;";

    private final static String SINGLE_QUOTATION_MARK = "'";

    private final static String DOUBLE_QUOTATION_MARK_FOR_XML = "&quot;";

    private final static String DOUBLE_QUOTATION_MARK = "\"";

    public static synchronized void setParameters(String language) {
        ErrorcodeDealCenter.language = language;
    }

    public static String getErrorCode(String protocol, String webAddr,
            int webPort, String loginPageID, String httpPageID, String errorcode) {
        // Every branch of getErrorCodeFromServer stores an entry, so the lookup below finds one;
        // failed fetches are cached as well and are not retried for that code and language.
        if (errorCodeMap.get(errorcode + language) == null) {
            getErrorCodeFromServer(protocol, webAddr, webPort, loginPageID,
                    httpPageID, errorcode);
        }
        return errorCodeMap.get(errorcode + language);
    }

    private static void getErrorCodeFromServer(String protocol, String webAddr,
            int webPort, String loginPageID, String httpPageID, String errorcode) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("errcode", errorcode);
        // Only exactly "cn" selects type 1; any other language, including the empty default, sends
        // 0.
        parameter.put("lang_type", language.equals("cn") ? "1" : "0");
        parameter.put("_sid", loginPageID);
        parameter.put("csrfcode", httpPageID);
        // The first argument is true only when protocol equals "https:" with its colon, in any
        // case; "https" without the colon gives false.
        HttpURLClient client = new HttpURLClient(protocol
                .equalsIgnoreCase("https:"), webAddr, webPort, loginPageID,
                "/api/geterrormsg", parameter);
        String responseMsg = client.getResponse();
        if (responseMsg == null) {
            responseMsg = "";
        }

        DebugTracer.trace("The response result is : " + responseMsg);
        // The message lies between errormsg=" and the next " errorno=, so a reply containing
        // errormsg="Disk full" errorno=7 yields Disk full; a null reply was turned into "" above
        // and falls to the unknown entry.
        int beginMsgIndex = responseMsg.indexOf(ERROR_MSG);
        int endMsgIndex = responseMsg.indexOf(ERROR_CODE, beginMsgIndex);
        DebugTracer.trace("The startIndex  is : " + beginMsgIndex
                + " The endIndex  is : " + endMsgIndex);
        if (-1 != beginMsgIndex && endMsgIndex > beginMsgIndex) {
            String errorMsg = responseMsg.substring(beginMsgIndex + ERROR_MSG.length(),
                    endMsgIndex);
            // A reply that echoes the code itself as the message is treated as unknown, and the
            // stored text becomes the localized unknown-failure text followed by the code.
            if (errorMsg.equals(String.valueOf(errorcode))) {
                errorCodeMap.put(errorcode + language, TraceResUtil
                        .getString(UNKNOWN_ERROR_KEY) + errorMsg);
            } else {
                // Entities are decoded with "&amp;" after "&lt;"/"&gt;", so "&amp;lt;" turns into
                // "&lt;", not "<".
                errorMsg = errorMsg.replaceAll(LESS_THAN_SIGN_FOR_XML,
                        LESS_THAN_SIGN).replaceAll(GRATER_THAN_SIGN_FOR_XML,
                        GRATER_THAN_SIGN).replaceAll(AND_SIGN_FOR_XML,
                        AND_SIGN).replaceAll(SINGLE_QUOTATION_MARK_FOR_XML,
                        SINGLE_QUOTATION_MARK).replaceAll(
                        DOUBLE_QUOTATION_MARK_FOR_XML, DOUBLE_QUOTATION_MARK);
                DebugTracer.trace("The response errorMsg is : " + errorMsg);
                errorCodeMap.put(errorcode + language, errorMsg);
            }
        } else {
            errorCodeMap.put(errorcode + language, TraceResUtil
                    .getString(UNKNOWN_ERROR_KEY) + errorcode);
        }
    }

}
