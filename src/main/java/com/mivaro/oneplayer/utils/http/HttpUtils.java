/*
 * Static helpers that send HTTP GET, form POST, JSON POST and multipart upload requests through
 * OkHttpWrapperClient, folding the outcome into a BaseLocalModel instead of throwing. Each request
 * is built with OkHttpWrapperClient.Builder and run synchronously with execute. Its status code,
 * body text, headers, and any exception type and message are copied onto the model. The GET
 * overloads fill in defaults and end in the nine-argument httpGet, which builds the client and
 * hands it to doHttp; httpGetForPlay also uses doHttp, while the POST and upload methods repeat
 * the same steps inline.
 */
package com.mivaro.oneplayer.utils.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.oneplayer.utils.basemode.BaseLocalModel;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	/**
	 * 30 * 1000 = 30000, the value given to the connect, read and write timeouts when a caller
	 * passes none.
	 */
	public static final int DEFAULT_TIMEOUT = 30 * 1000;
	
	public HttpUtils() {
		
	}
	
	/**
     * HTTP GET 服务请求 <br/>
     */
    public static BaseLocalModel httpGet(String url, String data) {
        return httpGet(url, data, DEFAULT_TIMEOUT);
    }
    
    public static BaseLocalModel httpGet(String url, String parms, int timeout) {
    	return httpGet(url, parms, timeout, true, null);
    }

    public static BaseLocalModel httpGet(String url, String parms, Map<String, String> heads) {
    	return httpGet(url, parms, DEFAULT_TIMEOUT, true, heads);
    }
    
    /**
     * Bundle pairs become an encoded query string first, so non-String and empty values are
     * dropped before the GET.
     */
    public static BaseLocalModel httpGets(String url, Bundle bundle) {
    	return httpGet(url, generateQuery(bundle));
    }
    
    public static BaseLocalModel httpGet(String url, String parms, int timeout, boolean needCookie) {
    	return httpGet(url, parms, timeout, needCookie, null);
    }

    public static BaseLocalModel httpGet(String url, String parms, int timeout, boolean needCookie, Map<String, String> heads) {
    	// Context, tag and listener are passed as null and isAppend as false.
    	return httpGet(null, url, parms, timeout, needCookie, heads, false, null, null);
    }
    
    /**
     * HTTP GET 服务请求 <br/>
     */
    public static BaseLocalModel httpGet(Context context, String url,
    		String data, int timeout, boolean needCookie, Map<String, String> pHeads,
    		boolean isAppend,
			String tag,
    		final HttpListener taskListener) {
    	
        // A blank URL short-circuits to an empty model, and no request is made.
        if (TextUtils.isEmpty(url)) {
            return new BaseLocalModel();
        }
        
        String urlData = null; 
        
        if (!TextUtils.isEmpty(data)) {
        	if (!url.endsWith("?")) {
        		urlData = url + "?";
        	} else {
        		urlData = url;
        	}
        	urlData += data;
        } else {
        	urlData = url;
        }
        
        // Builder errors are caught as well, so a bad URL also ends as an empty model rather than
        // an exception.
        try {
        	OkHttpWrapperClient.Builder baseBuilder = new OkHttpWrapperClient.Builder().url(urlData)
        			.header(pHeads)
        			.cookie(needCookie);
        	OkHttpWrapperClient client = baseBuilder.connectTimeout(timeout).readTimeout(timeout).writeTimeout(timeout).get().build();
        	
        	return doHttp(client);
		} catch (Exception e) {
			return new BaseLocalModel();
		}
    }

    
    /**
     * Runs the client once and reports the result in the model. data holds the body only for
     * status 200 to 300 inclusive. errorCode holds the status, or 0 when execute threw. expType is
     * set only when an exception occurs.
     */
    public static BaseLocalModel doHttp(final OkHttpWrapperClient client) {
    	Response response = null;
    	String responseData = null;
    	int errorCode = 0; 
    	BaseLocalModel localModel = new BaseLocalModel();
    	try {
    		response = client.execute();
    		errorCode = response.code();
			if (errorCode >= 200 && errorCode <= 300) {
				responseData = response.body().string();
				LogUtils.info("base----responseData" + responseData);
			} else {
				localModel.setErrorCode(errorCode);
				localModel.setMessage("");
				LogUtils.error("doHttp failed: " + errorCode);
			}
		} catch (Exception e) {
			// 2 is the fallback type, and the checks below narrow it. SocketTimeoutException,
			// UnknownHostException and SSLHandshakeException are all IOException subclasses, so
			// they must be tested before the IOException branch. A handshake failure without a
			// CertificateException cause keeps 2 rather than 1.
			localModel.setExpType(2);
			localModel.setMessage(e.getMessage());
			
			if(e instanceof SocketTimeoutException){
				localModel.setExpType(4);
			} else if(e instanceof UnknownHostException){
				localModel.setExpType(5);
			} else if (e instanceof SSLHandshakeException) {
				if (e.getCause() instanceof CertificateException) {
					localModel.setExpType(6);
				}
			} else if (e instanceof IOException) {
				localModel.setExpType(1);
			} 
			
			LogUtils.error("doHttp failed: " + e.getMessage());
		} finally {
			// The response goes to OkHttpUtils.close on every path, including null when execute
			// threw; the body was already read into a String above.
			OkHttpUtils.close(response);
		}
		
		// responseData stays null for non-success statuses and for exceptions.
		localModel.setData(responseData);
		localModel.setErrorCode(errorCode);
		
		return localModel;
    }
    
    public static BaseLocalModel httpPost(String url, Bundle bundle) {
    	// Keys and values are URL-encoded before going into the form map, a value that is not a
    	// String as its text (5 as "5"). A pair whose encoding fails is left out.
    	Map<String, String> mParms = new HashMap<String, String>();
    	if (bundle != null) {
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				try {
					String mKey= URLEncoder.encode(key,"UTF-8");
					String mValue = URLEncoder.encode(String.valueOf(bundle.get(key)), "UTF-8");
					mParms.put(mKey, mValue);
				} catch (UnsupportedEncodingException e) {
					LogUtils.error("HttpUtils URLEncoder error");
				}
			}
		}
    	    	
    	Response response = null;
        String responseData = null;
        int errorCode = 0;
        BaseLocalModel localModel = new BaseLocalModel();
        Headers responseHeaders = null;
        
        try {
        	OkHttpWrapperClient.Builder builder = new OkHttpWrapperClient.Builder();
    		final OkHttpWrapperClient client = builder.url(url)
    				.postForm(mParms).build();
    		response = client.execute();
    		// A non-200 status is only logged; the body is still read and returned along with that
    		// code.
    		if (response != null) {
    			if (response.code() != 200) {
    				LogUtils.error("HttpPost Method failed: "
                            + response.code());
    				LogUtils.error("HttpPost Method failed: "
    										+ response.message());
				}
    			
    		}
    		
    		errorCode = response.code();
    		responseHeaders = response.headers();
    		responseData = response.body().string();
			LogUtils.debug("responseData = " + responseData);
            
		} catch (Exception e) {
			localModel.setExpType(2);
			if (e instanceof IOException) {
				localModel.setExpType(1);
			}
			localModel.setMessage(e.getMessage());
			LogUtils.error(url, e);
		}
        
        // Headers are copied as a map from each name to its list of values, or null when no
        // response headers were read.
        localModel.setHeaders(responseHeaders != null ? responseHeaders.toMultimap ():null);
        localModel.setData(responseData);
        localModel.setErrorCode(errorCode);
        
        return localModel;
    }

	/**
	 * 发送post请求获取到的数据
	 */
	public static BaseLocalModel httpPost(String url, Bundle bundle, int timeout, int retryNum) {
		// Each bundle key is put with bundle.getString, so a value stored as another type is read
		// as null. A null bundle sends an empty string as the JSON body.
		String jsonStr = "";
		if (bundle != null) {
			JSONObject paramsJson = new JSONObject();
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				try {
					paramsJson.put(key, bundle.getString(key));
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.error("HttpUtils JSONException");
				}
			}
			jsonStr = paramsJson.toString();
		}

		Response response = null;
		String responseData = null;
		int errorCode = 0;
		BaseLocalModel localModel = new BaseLocalModel();
		Headers responseHeaders = null;

		try {
			OkHttpWrapperClient.Builder builder = new OkHttpWrapperClient.Builder();
			// The same timeout applies to all three phases, with a caller-chosen retry count and
			// the cache disabled.
			final OkHttpWrapperClient client = builder.connectTimeout(timeout).readTimeout(timeout)
					.writeTimeout(timeout).retryNum(retryNum).enableCache(false).url(url)
					.postString(jsonStr, "application/json;charset=utf-8").build();
			response = client.execute();
			if (response != null) {
				if (response.code() != 200) {
					LogUtils.error("HttpPost Method failed: " + response.code());
					LogUtils.error("HttpPost Method failed: " + response.message());
				}

			} else {
				// A null response returns the empty model at once, with errorCode 0 and no
				// exception type.
				return localModel;
			}

			errorCode = response.code();
			responseHeaders = response.headers();
			responseData = response.body().string();
			LogUtils.debug("responseData = " + responseData);

		} catch (Exception e) {
			localModel.setExpType(2);
			if (e instanceof IOException) {
				localModel.setExpType(1);
			}
			localModel.setMessage(e.getMessage());
			LogUtils.error(url, e);
		}

		localModel.setHeaders(responseHeaders != null ? responseHeaders.toMultimap() : null);
		localModel.setData(responseData);
		localModel.setErrorCode(errorCode);
		return localModel;
	}

	/**
	 * Same form-encoded POST as httpPost(url, bundle), but with redirectSupport(false) set on the
	 * builder; the flow and the result fields are otherwise identical.
	 */
	public static BaseLocalModel httpPostNotSupportRedirect(String url, Bundle bundle) {
		Map<String, String> mParms = new HashMap<String, String>();
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				try {
					String mKey= URLEncoder.encode(key,"UTF-8");
					String mValue = URLEncoder.encode(String.valueOf(bundle.get(key)), "UTF-8");
					mParms.put(mKey, mValue);
				} catch (UnsupportedEncodingException e) {
					LogUtils.error("HttpUtils URLEncoder error");
				}
			}
		}

		Response response = null;
		String responseData = null;
		int errorCode = 0;
		BaseLocalModel localModel = new BaseLocalModel();
		Headers responseHeaders = null;

		try {
			OkHttpWrapperClient.Builder builder = new OkHttpWrapperClient.Builder();
			final OkHttpWrapperClient client = builder.url(url).redirectSupport(false)
					.postForm(mParms).build();
			response = client.execute();
			if (response != null) {
				if (response.code() != 200) {
					LogUtils.error("HttpPost Method failed: "
							+ response.code());
					LogUtils.error("HttpPost Method failed: "
							+ response.message());
				}

			}

			errorCode = response.code();
			responseHeaders = response.headers();
			responseData = response.body().string();
			LogUtils.debug("responseData = " + responseData);

		} catch (Exception e) {
			localModel.setExpType(2);
			if (e instanceof IOException) {
				localModel.setExpType(1);
			}
			localModel.setMessage(e.getMessage());
			LogUtils.error(url, e);
		}

		localModel.setHeaders(responseHeaders != null ? responseHeaders.toMultimap ():null);
		localModel.setData(responseData);
		localModel.setErrorCode(errorCode);

		return localModel;
	}

	/**
	 * Upload with no extra form fields.
	 */
	public static BaseLocalModel httpUpload(String url, String fileFormName, File file) {
		return httpUpload(url, fileFormName, file, null);
	}

    public static BaseLocalModel httpUpload(String url, String fileKey, File file, Map<String, String> parms) {

        BaseLocalModel localModel = new BaseLocalModel();

        Response response = null;
        String responseData = null;
        int errorCode = 0;

        Headers responseHeaders = null;
        // file is dereferenced outside the try, so it must be non-null; its name becomes the
        // part's file name.
        String fileName = file.getName();

        try {
            OkHttpWrapperClient.Builder builder = new OkHttpWrapperClient.Builder();
            // fileKey names the form field carrying the file, parms are sent as extra fields, and
            // the last argument is left null.
            final OkHttpWrapperClient client = builder.url(url)
                    .postFile(fileKey, fileName, file, parms, null)
                    .build();
            response = client.execute();
            if (response != null) {
                if (response.code() != 200) {
                    LogUtils.error("HttpPost Method failed: "
                            + response.code());
                    LogUtils.error("HttpPost Method failed: "
                            + response.message());
                }
            }

            errorCode = response.code();
            responseHeaders = response.headers();
            responseData = response.body().string();
            LogUtils.debug("responseData = " + responseData);

        } catch (Exception e) {
            localModel.setExpType(2);
            if (e instanceof IOException) {
                localModel.setExpType(1);
            }
            localModel.setMessage(e.getMessage());
            LogUtils.error(url, e);
        }

        localModel.setHeaders(responseHeaders != null ? responseHeaders.toMultimap ():null);
        localModel.setData(responseData);
        localModel.setErrorCode(errorCode);

        return localModel;
    }

    /**
     * 生成请求参数
     */
    public static String generateQuery(Bundle bundle) {
    	return generateQuery(bundle, true);
    }
    
    /**
     * 生成请求参数
     * @param isEncode 是否进行URLEncoder编码
     */
    public static String generateQuery(Bundle bundle, boolean isEncode) {
    	// A null or empty bundle gives an empty string, which httpGet treats as no query.
    	if(bundle == null || bundle.isEmpty()) return "";

		StringBuilder sb = new StringBuilder();
		int i = 0;
		// i counts pairs written, not keys seen, so a skipped first key leaves no leading &. With
		// encoding, a=1, b empty and c=x y give a=1&c=x+y, in the bundle's key iteration order.
		for (String key : bundle.keySet()) {
			// Bundle.getString yields null for values that aren't Strings, so those keys are
			// skipped just like empty ones.
			String value = bundle.getString(key);

			if (value == null || "".equals(value))
				continue;
			if (i == 0) {
				sb.append("");
			} else {
				sb.append("&");
			}
			try {
				if (isEncode) {
					sb.append(URLEncoder.encode(key, "UTF-8"));
					sb.append("=");
					sb.append(URLEncoder.encode(value, "UTF-8"));
				} else {
					sb.append(key).append("=").append(value);
				}
			} catch (UnsupportedEncodingException e) {
				LogUtils.error(e.toString(), e);
			}
			i++;
		}
		LogUtils.debug(sb.toString());
		return sb.toString();
    }
    
    /**
     * 是否需要post
     */
    public static boolean isNeedPost(URL url) {
        // The host is lowercased first, so the comparison ignores case, and any other host gives
        // false. url must be non-null.
        String host = url.getHost().toLowerCase();
        if (host.equals("api.passport.example")) {
            return true;
        }
        return false;
    }

	/**
	 * HTTP GET 服务请求 <br/>
	 */
	public static BaseLocalModel httpGetForAD(Context context, String url, boolean needCookie) {
		// Sends the shared User-Agent with cache and redirects disabled, records only the status
		// code, and never reads the body.
		Response response = null;
		BaseLocalModel localModel = new BaseLocalModel();

		try {
			Map<String, String> headMap = new HashMap<>();
			headMap.put("User-Agent", NetworkUtils.USER_AGENT);

			OkHttpWrapperClient.Builder baseBuilder = new OkHttpWrapperClient.Builder()
					.url(url)
					.header(headMap)
					.cookie(needCookie)
					.enableCache(false)
					.redirectSupport(false);

			final OkHttpWrapperClient client = baseBuilder.get().build();

			response = client.execute();
			localModel.setErrorCode(response.code());
		} catch (Exception e) {
			LogUtils.error("send ad err:" + e);
		} finally {
			OkHttpUtils.close(response);
		}
		return localModel;
	}

	public static BaseLocalModel httpGetForPlay(String url, long timeout, int retryNum) {
		BaseLocalModel model;

		try {
			OkHttpWrapperClient.Builder baseBuilder = new OkHttpWrapperClient.Builder()
					.url(url)
					.header(null)
					.cookie(false)
					.enableCache(false);

			// The overall timeout is split into one third for connecting and two thirds for
			// reading, using integer division: 9000 gives 3000 and 6000, and 10000 gives 3333 and
			// 6666. The write timeout stays at DEFAULT_TIMEOUT.
			OkHttpWrapperClient client = baseBuilder
					.connectTimeout(timeout / 3)
					.readTimeout(timeout * 2 / 3)
					.writeTimeout(DEFAULT_TIMEOUT)
					.retryNum(retryNum)
					.get()
					.build();

			model = doHttp(client);
		} catch (Exception e) {
			model = new BaseLocalModel();
		}

		return model;
	}

	/**
	 * Listener base with a no-op status error hook, so subclasses override only what they need.
	 */
	public static abstract class HttpListener {
        public void httpStateError(int statusCode, Exception e) {}
    }
}
