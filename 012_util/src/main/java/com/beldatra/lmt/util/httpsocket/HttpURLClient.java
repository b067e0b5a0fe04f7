/*
 * Sends an HTTP or HTTPS POST to a URL built in the constructor from a scheme flag, an address, a
 * port and a path. The parameter map is form-encoded as the body, and the session id goes out as
 * the _sid cookie. Each public response method first calls getConnection, which opens the
 * connection, sets the headers and writes the body. It then reads the stream in its own way
 * (joined lines, gzip, binary, line-preserving, byte-by-byte or parsed XML) and finally calls
 * closeConnection. The connection and the current reader live in fields shared by these methods,
 * so the public getResponseStr(boolean) reads only what an earlier getConnection on the same
 * instance opened.
 */
package com.beldatra.lmt.util.httpsocket;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 使用URLConnection建立HTTP连接，以POST方式发送参数并读取响应。
 */
public class HttpURLClient {
	private static final String DEFLATE = "deflate";

	/**
	 * Full target URL, set by one of the three build methods in the constructor; the connecting
	 * methods return early while it is empty.
	 */
	private String urlString = "";

	private URL url = null;

	private BufferedReader in = null;

	/**
	 * Connection opened by getConnection and read by the response readers; closeConnection
	 * disconnects whatever this field last held.
	 */
	private HttpURLConnection httpConnection = null;

	/**
	 * Form-encoded body written by every POST; it stays empty when the map is empty or encoding
	 * fails, and an empty body is then sent.
	 */
	private String postContent = "";

	private boolean isHttpsUrl = false;
	
	private String sid = "";

	/************************************************************************
	 * 构造函数
	 * 
	 * @param isHttps 是否使用https连接方式
	 * @param ip IP
	 * @param port Port
	 * @param sid 登录后的sid
	 * @param uri 请求的uri
	 * @param paras post的参数
	 * 
	 */
	public HttpURLClient(boolean isHttps, String ip, int port,
			String sid, String uri, Map<String, String> paras) {
		// Kept raw here; each connect escapes ':' before putting it in the cookie.
		this.sid = sid;
		StringBuffer urlBuffer = new StringBuffer("");
		isHttpsUrl = isHttps;
		// Port 80 or 443 is tested first, so an address containing '/' on those ports still takes
		// the plain-address path.
		if (isCommonPort(port)) {
			buildCommPortUrlStr(isHttps, ip, uri, urlBuffer);
		} else if (isTwoIP(ip)) {
			buildTwoIPUrlStr(isHttps, ip, port, uri, urlBuffer);
		} else {
			buildElsePortUrlStr(isHttps, ip, port, uri, urlBuffer);
		}
		
		setParameters(paras);
	}

	private void buildTwoIPUrlStr(boolean isHttps, String ip, int port, String uri,
			StringBuffer urlBuffer) {
		if (isHttps) {
			urlBuffer.append("https://");
		} else {
			urlBuffer.append("http://");
		}

		String[] ips = ip.split("/");
		String ip1 = ips[1];
		
		if (validata_ipv6(ip1)) {
			ip1 = "[" + ip1 + "]";
		}
		String ipWithPort = ips[0] + ":" + port + "/" + ip1;
		
		// A '/' is added only when the uri lacks one, so "a" and "/a" build the same URL.
		if (uri.startsWith("/")) {
			urlBuffer.append(ipWithPort);
		} else {
			urlBuffer.append(ipWithPort + "/");
		}
		urlBuffer.append(uri);
		urlString = urlBuffer.toString();
	}

	private void buildElsePortUrlStr(boolean isHttps, String ip, int port, String uri,
			StringBuffer urlBuffer) {
		if (isHttps) {
			urlBuffer.append("https://");
		} else {
			urlBuffer.append("http://");
		}
		// IPv6 literals are bracketed so the port colon stays unambiguous, e.g. "::1" with port
		// 8080 becomes "[::1]:8080".
		if (validata_ipv6(ip)) {
			ip = "[" + ip + "]";
		}
		if (uri.startsWith("/")) {
			urlBuffer.append(ip).append(':').append(port);
		} else {
			urlBuffer.append(ip + ":" + port + "/");
		}
		urlBuffer.append(uri);
		urlString = urlBuffer.toString();
	}

	private void buildCommPortUrlStr(boolean isHttps, String ip, String uri,
			StringBuffer urlBuffer) {
		if (isHttps) {
			urlBuffer.append("https://");
		} else {
			urlBuffer.append("http://");
		}
		if (validata_ipv6(ip)) {
			ip = "[" + ip + "]";
		}
		// No port is written, so the scheme's default port applies; https with port 80 therefore
		// builds a URL that connects on 443.
		if (uri.startsWith("/")) {
			urlBuffer.append(ip);
		} else {
			urlBuffer.append(ip + "/");
		}
		urlBuffer.append(uri);
		urlString = urlBuffer.toString();
	}

	private boolean isCommonPort(int port) {
		return port == 80 || port == 443;
	}
	
	private boolean isTwoIP(String strSecIP) {
		return strSecIP.indexOf("/") != -1;
	}

	/**
	 * Builds "key=value&..." in key-set iteration order. Keys are appended as given, and only
	 * non-empty values are URL-encoded as UTF-8.
	 */
	private void setParameters(Map<String, String> paras) {
		if (0 >= paras.size()) {
			return;
		}
		if (urlString.length() == 0) {
			return;
		}
		StringBuffer urlSB = new StringBuffer("");
		Set<String> keys = paras.keySet();
		for (String key : keys) {
			String value = paras.get(key);
			// Null or empty values skip encoding. StringBuffer appends a null value as the text
			// "null", so {k=null} becomes "k=null".
			if (null != value && 0 != value.length()) {
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					DebugTracer.trace(4, HttpURLClient.class.getSimpleName(),
							"setParameters", "get MalformedURLException with parameter : "
							+ "key = " + key + ",value = " + value);
					// Returning here leaves postContent as it was, so the earlier pairs are
					// dropped too.
					return;
				}
			}
			
			urlSB.append(key);
			urlSB.append('=');
			urlSB.append(value);
			urlSB.append('&');
		}
		// Example: {a="x y", b="1"} becomes "a=x+y&b=1&", and the trailing '&' is cut below.
		postContent = urlSB.toString();
		if (postContent.endsWith("&")) {
			postContent = postContent.substring(0, postContent.length() - 1);
		}
	}

	// 从url得到响应消息
	public String getResponse(boolean isGzip) {
		String response = "";
		if (null != getConnection()) {
			response = getResponseStr(isGzip);
		}
		closeConnection();
		return response;
	}

	// 从url得到响应消息
	public String getResponse() {
		String response = "";
		if (null != getConnection()) {
			response = getResponseStr();
		}
		closeConnection();
		return response;
	}
	
	public byte[] getBinResponse(){
		// An empty array, never null, is returned when no connection could be opened.
		byte[] response = new byte[0] ;
		if (null != getConnection()) {
			response = getResponseWithBinMsg();
		}
		closeConnection();
		return response;
	}

	/************************************************************************
	 * 初始化连接
	 * 
	 * @return
	 */
	public HttpURLConnection getConnection() {
		return getConnection(0);
	}

	/**
	 * A timeout of 0 or less leaves the read timeout unset. The body is written here, before any
	 * response is read, because HttpURLConnection allows no output once input has been requested.
	 */
	public HttpURLConnection getConnection(int timeout) {
		if (urlString.length() == 0) {
			return null;
		}
		OutputStream ous = null;
		try {
			url = new URL(urlString);
			
			if (isHttpsUrl) {
				httpConnection = (HttpsURLConnection) url.openConnection();
			} else {
				httpConnection = (HttpURLConnection) url.openConnection();
			}
			// The colon in the sid is percent-encoded as "%3A" inside the cookie value.
			String ssid = sid.replace(":", "%3A");
			httpConnection
			.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30");

			httpConnection.setRequestProperty("Cookie", "_sid="+ ssid);
	
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true); 
			if (timeout > 0) {
				httpConnection.setReadTimeout(timeout);
			}
			httpConnection.setRequestMethod("POST");
			
			ous = httpConnection.getOutputStream(); 
			// getBytes() uses the platform default charset; values have already been URL-encoded
			// to ASCII, but keys have not.
			ous.write(postContent.getBytes()); 
			ous.flush(); 
		} catch (Exception e) {
			// The field is still returned after this disconnect; the later read then fails, logs
			// and yields an empty result.
			closeConnection();
			DebugTracer.trace(e);
		} finally {
			LmtUtil.closeOutputStream(ous);
		}
		return httpConnection;
	}
	
	/************************************************************************
	 * 发送url消息，不关心发送的结果
	 */
	public void sendURLMsgNoCareResult() {
		if (urlString.length() == 0) {
			return;
		}
		OutputStream ous = null;
		try {
			URL oUrl = new URL(urlString);
			
			HttpURLConnection oHttpConnection;

			// Uses a local connection, so the shared httpConnection field is not replaced by this
			// call.
			if (isHttpsUrl) {
				oHttpConnection = (HttpsURLConnection) oUrl.openConnection();
			} else {
				oHttpConnection = (HttpURLConnection) oUrl.openConnection();
			}
			String ssid = sid.replace(":", "%3A");
			oHttpConnection
			.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30");

			oHttpConnection.setRequestProperty("Cookie", "_sid="+ ssid);
	
			oHttpConnection.setDoOutput(true);
			oHttpConnection.setDoInput(true); 
			oHttpConnection.setRequestMethod("POST");
			ous = oHttpConnection.getOutputStream(); 
			ous.write(postContent.getBytes()); 
			ous.flush(); 
			ous.close();
			// HttpURLConnection by default buffers the body and sends the request only when a
			// response is asked for, so this call is what delivers the message; the status itself
			// is ignored.
			oHttpConnection.getResponseCode();
			
		} catch (Exception e) {
			DebugTracer.trace(e);
		} finally {
			LmtUtil.closeOutputStream(ous);
			// closeConnection disconnects the shared field, not the local connection used above.
			closeConnection();
		}
	}


	/************************************************************************
	 * 得到http返回的消息
	 * 
	 * @return String http返回的消息
	 */
	private String getResponseStr() {
		if (null == httpConnection) {
			DebugTracer.trace(4, HttpURLClient.class.getSimpleName(), 
					"getResponseStr", "httpConnection is null.");
				return "";
		}
		StringBuffer response = new StringBuffer("");
		InputStream ins = null;
		InputStreamReader isr = null;
		try {
			ins = httpConnection.getInputStream();
			isr = new InputStreamReader(ins, "UTF-8");
			in = new BufferedReader(isr);
			String line;
			// readLine strips the terminators, so a body "a\r\nb" comes back as "ab".
			while ((line = in.readLine()) != null) {
				response.append(line);
			}
		} catch (IOException e) {
			DebugTracer.trace(4, HttpURLClient.class.getSimpleName(),
					"getResponseStr", "get IOException when get input stream.");
		} finally {
			LmtUtil.closeInputStream(ins);
			LmtUtil.closeReader(isr);
			LmtUtil.closeReader(in);
		}
		return response.toString();
	}
	
	/************************************************************************
	 * 得到http返回的消息，以二进制的方式处理
	 * @return byte[] http返回的消息
	 */

	private byte[] getResponseWithBinMsg(){
		if (null == httpConnection) {
			DebugTracer.trace(4, HttpURLClient.class.getSimpleName(), 
					"getResponseStr", "httpConnection is null.");
				return new byte[0];
		}
		byte[] binBody = new byte[0];
		DataInputStream input = null ;
		try {
			// The body is read in chunks of up to 65535 bytes and gathered in memory, so the whole
			// response is held at once.
			byte[] bufferData = new byte[0xFFFF];
			input = new DataInputStream(httpConnection.getInputStream());
			ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
			int recvLen;
			while ((recvLen = input.read(bufferData)) != -1) {
				bodyStream.write(bufferData, 0, recvLen);
			}
			binBody = bodyStream.toByteArray();
			
		}catch(IOException e){
			DebugTracer.trace(4, HttpURLClient.class.getSimpleName(),
					"getResponseStr", "get IOException when get input stream.");
			return binBody;
			
		}
		finally{
			closeStream(input);
		}
		
		return binBody;
	}

	private void closeStream(DataInputStream input){
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				DebugTracer.trace(4, HttpURLClient.class.getSimpleName(),
						"getResponseStr", "close DataInputStream failed.");
			}
		}
	}
	
	/************************************************************************
	 * 得到http返回的消息
	 * 
	 * @param isGzip : in时是否是压缩流
	 * @return String http返回的消息
	 */
	public String getResponseStr(boolean isGzip) {
		if (null == httpConnection) {
			DebugTracer.trace(4, HttpURLClient.class.getSimpleName(), 
					"getResponseStr", "httpConnection is null.");
				return "";
		}
		StringBuffer response = new StringBuffer("");
		InputStream ins = null;
		InputStreamReader isr = null;
		GZIPInputStream gins = null;
		try {
			ins = httpConnection.getInputStream();
			
			// When isGzip is set the raw stream is decompressed before UTF-8 decoding; a body that
			// is not gzip makes the constructor throw, which is logged, and "" is returned.
			if (!isGzip) {
				isr = new InputStreamReader(ins, "UTF-8");
				in = new BufferedReader(isr);
			} else {
				gins = new GZIPInputStream(ins);
				isr = new InputStreamReader(gins, "UTF-8");
				in = new BufferedReader(isr);
			}
			
			String line;
			while ((line = in.readLine()) != null) {
				response.append(line);
			}
		} catch (IOException e) {
			DebugTracer.trace(4, HttpURLClient.class.getSimpleName(),
					"getResponseStr", "get IOException when get input stream.");
		} finally {
			LmtUtil.closeInputStream(ins);
			LmtUtil.closeInputStream(gins);
			LmtUtil.closeReader(isr);
			LmtUtil.closeReader(in);
		}
		return response.toString();
	}

	/************************************************************************
	 * 发送数据并以xml形式取得回报
	 * 
	 * @return Document 取得的回报
	 */
	public org.w3c.dom.Document getResponseXML() {
		if (null == getConnection()) {
			DebugTracer.trace(4, HttpURLClient.class.getSimpleName(), 
					"getResponseXML", "httpConnection is null.");
				return null;
		}
		
		org.w3c.dom.Document document = null;
		InputStream inputStream = null;
		DocumentBuilder parser;
		try {
			// Reads the stream opened by the getConnection call in the check above.
			inputStream = httpConnection.getInputStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// XInclude and entity-reference expansion are also turned off together with the
			// external-entity features.
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			parser = factory.newDocumentBuilder();
			document = parser.parse(inputStream);
			closeConnection();
		} catch (Exception e) {
			DebugTracer.trace(e);
			// Any connect, parse or configuration exception yields null rather than a partial
			// document.
			return null;
		}
		finally {
			LmtUtil.closeInputStream(inputStream);
			closeConnection();
		}
		return document;
	}

	/************************************************************************
	 * 关闭连接
	 * 
	 */
	public void closeConnection() {
		if (null != httpConnection) {
			httpConnection.disconnect();
		}
	}

	/************************************************************************
	 * 从url得到响应消息，保留换行
	 */
	public String getResponseInLine() {
		String response = "";
		if (null != getConnection()) {
			response = getResponseStrInLine();
		}
		closeConnection();
		return response;
	}

	/************************************************************************
	 * 得到http返回的消息，每行以换行符结尾
	 * 
	 * @return String http返回的消息
	 */
	private String getResponseStrInLine() {
		if (null == httpConnection) {
			DebugTracer.trace(4, HttpURLClient.class.getSimpleName(), 
					"getResponseStr", "httpConnection is null.");
				return "";
		}
		StringBuffer response = new StringBuffer("");
		InputStream ins = null;
		InputStreamReader isr = null;
		try {
			ins = httpConnection.getInputStream();
			// Decodes as US-ASCII, so any byte above 127 becomes the replacement character U+FFFD.
			isr = new InputStreamReader(ins, "US-ASCII");
			in = new BufferedReader(isr);
			String line;
			while ((line = in.readLine()) != null) {
				// Each line gets '\n' back, so "a\r\nb" comes back as "a\nb\n"; the last line
				// always ends with '\n'.
				response.append(line).append('\n');
			}
		} catch (IOException e) {
			DebugTracer.trace(4, HttpURLClient.class.getSimpleName(), "getResponseStr", "get IOException when get input stream. The exception is :" + e.getMessage());
		} finally {
			LmtUtil.closeInputStream(ins);
			LmtUtil.closeReader(isr);
			LmtUtil.closeReader(in);
		}
		return response.toString();
	}
	
	public String getResponseOneByOne() {
		String response = "";
		if (null != getConnection()) {
			response = getResponseStrOneByOne();
		}
		closeConnection();
		return response;
	}

	private String getResponseStrOneByOne() {
		if (null == httpConnection) {
			DebugTracer.trace(4, HttpURLClient.class.getSimpleName(), 
					"getResponseStr", "httpConnection is null.");
				return "";
		}
		StringBuffer response = new StringBuffer("");
		InputStream is = null;
		try {
			is = httpConnection.getInputStream();
			int buffer;
			// Each byte is cast to one char from 0 to 255, so a two-byte UTF-8 "é" comes back as
			// two characters.
			while ((buffer = is.read()) != -1) {
				response.append((char) buffer);
			}
		} catch (IOException e) {
			DebugTracer.trace(4, HttpURLClient.class.getSimpleName(), 
					"getResponseStr", "get IOException when get input stream. The exception is :" + e.getMessage());
		} finally {
			LmtUtil.closeInputStream(is);
		}
		return response.toString();
	}
	
	/**
	 * Resolves the host with InetAddress.getByName, which may do a DNS lookup for names. It
	 * returns true for an IPv6 result, and false for IPv4 or when resolution fails.
	 */
	private boolean validata_ipv6(String host) {
		InetAddress addressIpv6;
		try {
			addressIpv6 = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			return false;
		}
		if (addressIpv6 instanceof Inet6Address)
		{
			return true;
		}
		if (addressIpv6 instanceof Inet4Address)
		{
			return false;
		}
		return true;
    }


}
