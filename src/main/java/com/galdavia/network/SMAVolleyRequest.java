package com.galdavia.network;

import android.text.TextUtils;

import com.android.volley.APIFailureError;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galdavia.network.model.response.ValueObject;
import com.galdavia.util.AppUtil;
import com.galdavia.util.IPreferenceConstants;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;
import com.galdavia.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Uses Volley library for making network requests and Jackson for
 * handling JSON Request/Response
 */
public abstract class SMAVolleyRequest<Req, Res extends ValueObject> extends
		Request<Res> implements IPreferenceConstants, INetworkRequest {

	/** Default Charset */
	private static final String PROTOCOL_CHARSET = "utf-8";

	private static final String PROTOCOL_JSON_CONTENT_TYPE = String.format(
			"application/json; charset=%s", PROTOCOL_CHARSET);

	public static final String PROTOCOL_HTML_CONTENT_TYPE = String.format(
			"text/html; charset=%s", PROTOCOL_CHARSET);

	protected static final String PROTOCOL_FORM_CONTENT_TYPE = String.format(
			"application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);

	/** Custom Listener to return the parsed response */
	private SMAVolleyListener<Res> mListener;

	/** Model Class of the response object */
	private final Class<Res> mResClass;

	/** Actual object to be sent */
	protected Req mRequest;

	protected String responseJSON;

	/** Session Cookie */
	private static final String SESSION_COOKIE = "sessionid";

	private static final String COOKIE_KEY = "Cookie";

	protected static final String SET_COOKIE = "Set-Cookie";

	private static final String ACCEPT_TYPE = "accept-Type";

	/** JSON string */
	protected String mRequestBody;

	/** URL actually fetched (Volley 1.2.1 keeps its own mUrl private and final) */
	protected String mUrl;

	/**
	 * Creates a new request with the given method.
	 * 
	 * @param method
	 *            the request {@link Method} to use
	 * @param url
	 *            URL to fetch the JSON at
	 * @param request
	 *            Request POJO class
	 * @param resClass
	 *            Response POJO class
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param tag
	 *            Tag to set on the request, or null
	 */
	public SMAVolleyRequest(int method, String url, Req request,
			Class<Res> resClass, SMAVolleyListener<Res> listener, Object tag) {
		super(method, url, listener);
		mListener = listener;
		mResClass = resClass;
		mRequest = request;
		mUrl = url;

		// For GET the request object becomes query parameters on the URL rather than a body; with
		// a null request the URL is used as given.
		if (getMethod() == Method.GET && mRequest != null) {
			// Dealing with GET Request
			// Need to build full url
			mUrl = GETQueryBuilder.prepareURL(url, mRequest);
		}

		// Non-GET requests send the request object as a JSON body; with no request object the body
		// stays null, so getBody returns null.
		if (getMethod() != Method.GET) {
			// Dealing with Non-GET Request
			mRequestBody = mRequest != null ? APIUtil
					.createJsonFromModel(mRequest) : null;
		}

		if (tag != null) {
			setTag(tag);
		}
		SMALog.d("SMAVolleyRequest mRequestBody "+mRequestBody +"  url "+mUrl);
		SMALog.e("Request "+mRequestBody +"  url "+mUrl);
		// Longer timeout than the Volley default
		 setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
	}

	/**
	 * Converts <code>params</code> into an application/x-www-form-urlencoded
	 * encoded string.
	 */
	public static byte[] encodeParameters(Map<String, String> params,
			String paramsEncoding) {
		// Every pair is written as key=value followed by '&', so {a=1} encodes as "a=1&". An empty
		// map gives an empty array.
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(),
						paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString().getBytes(paramsEncoding);
		} catch (UnsupportedEncodingException uee) {
			// An unknown charset name is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

	/**
	 * Wraps the raw response of some endpoints as a JSON string under a
	 * "data" key; other responses are returned unchanged.
	 */
	private String processResponse(String mUrl, String response) {
		String newResponseString = response;
		try {
			// For URLs containing either name, the whole body is serialized as a JSON string under
			// "data". The body abc becomes {"data" :"abc"}. Only the first matching name applies.
			String[] URLArray = new String[] { "getFAQs",
					"getAnnouncementDetails" };
			for (int i = 0; i < URLArray.length; i++) {

				if (mUrl.contains(URLArray[i])) {
					ObjectMapper mapper = ObjectMapperSingleton.getInstance()
							.getJacksonObjectMapper();
					String existingResponseString = mapper
							.writeValueAsString(response);
					newResponseString = "{\"data\" :"
							+ existingResponseString + "}";
					if (SMALog.isLogEnabled()) {
						SMALog.d("Inside :: new JSON is "
								+ newResponseString);
					}
					break;
				}
			}
		} catch (JsonMappingException e) {
			e.printStackTrace();
			newResponseString = response;
		} catch (JsonGenerationException e) {
			e.printStackTrace();
			newResponseString = response;
		} catch (IOException e) {
			e.printStackTrace();
			newResponseString = response;
		}

		return newResponseString;
	}

	/**
	 * Add the cookie associated with the session if valid
	 */
	protected final void addSessionCookie(Map<String, String> headers,
			String sessionId) {
		// An empty id adds no cookie. An existing Cookie value is kept after the session pair,
		// e.g. "sessionid=abc; x=1".
		if (sessionId.length() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(SESSION_COOKIE);
			builder.append("=");
			builder.append(sessionId);
			if (headers.containsKey(COOKIE_KEY)) {
				builder.append("; ");
				builder.append(headers.get(COOKIE_KEY));
			}
			headers.put(COOKIE_KEY, builder.toString());
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		// Clearing the listener makes deliverResponse skip the callback for a response that
		// arrives after cancelling.
		mListener = null;
	}

	@Override
	public void cancelRequest() {
		cancel();
	}

	@Override
	public void deliverError(VolleyError error) {
		try {

			SMALog.e("network error received for url: " + getUrl(), error);
			if (error instanceof AuthFailureError) {
				super.deliverError(error);
			} else {
				super.deliverError(error);
			}
		} catch (Exception e) {
			SMALog.e("error in processing onerror", e);
		}
	}

	@Override
	public void execute(boolean refresh) {

		// Cached entries are evicted before queueing only when caching is on and a refresh is
		// asked for. The whole group goes if a group key exists, otherwise only this request's
		// entry.
		if (shouldCacheResponse() && refresh) {
			if (!TextUtils.isEmpty(getGroupKey())) {
				SMAVolley.getRequestQueue().getCache()
						.removeAllOf(getGroupKey());
			} else {
				SMAVolley.getRequestQueue().getCache().remove(getCacheKey());
			}
		}

		// This is false unless a subclass overrides shouldCacheResponse.
		setShouldCache(shouldCacheResponse());
		SMAVolley.getRequestQueue().add(this);

	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// With no JSON body, getParams is sent form-encoded (null when there are none). Null values
		// are left out: Volley's own encoding rejects them (e.g. LoginAPI's calling_code for e-mail).
		if (this.mRequestBody == null) {
			Map<String, String> params = getParams();
			if (params == null) return null;
			Map<String, String> form = new HashMap<String, String>(params);
			form.values().removeAll(java.util.Collections.singleton((String) null));
			return form.isEmpty() ? null : encodeParameters(form, getParamsEncoding());
		}
		// Null when there is no body; an encoding failure also yields null.
		byte[] body = null;
		try {
			if (this.mRequestBody != null) {
				body = mRequestBody.getBytes(PROTOCOL_CHARSET);
			}
		} catch (final Exception e) {

		}
		return body;
	}

	public String getBodyContentType() {
		return mRequestBody == null ? PROTOCOL_FORM_CONTENT_TYPE : PROTOCOL_JSON_CONTENT_TYPE;
	}

	public String getCacheKey() {
		// Non-GET requests to one URL differ only by body, so the key adds the request's toString.
		// Distinct bodies need distinct toString values to get separate entries.
		if ((getMethod() != Method.GET) && (mRequest != null)) {
			return getUrl() + "_" + mRequest.toString();
		} else {
			return super.getCacheKey();
		}
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	public String getGroupKey() {
		return null;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("deviceId", AppUtil.getUniqueId(SMAVolley.appContext));
		headers.put("app", "1");

		/****** Adding Session Id as Cookie ******/
		String sessinIdFromPref = SMAPreference.getFromPref(
				"PREF_IS_SESSION_ID", "");
			addSessionCookie(headers, sessinIdFromPref);

		return headers;
	}

	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}

	@Override
	public Object getRequestTag() {
		return getTag();
	}

	/**
	 * Returns a Response that contains the parsed type coming out of the raw
	 * data returned by the server.
	 * 
	 * @param response
	 *            Response from the server
	 * @return Custom Response object
	 */
	@Override
	protected Response<Res> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header; Volley falls back to ISO-8859-1 when
			// none is given.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Wrapping must happen before mapping, so that mResClass sees the "data" key.
			json = processResponse(mUrl, json);

			SMALog.e("Response : "+json);
			
			responseJSON=json;

			// Getting response object
			ObjectMapper mapper = ObjectMapperSingleton.getInstance()
					.getJacksonObjectMapper();
			Res responseObject = mapper.readValue(json, mResClass);
			long cacheResponseTime = System.currentTimeMillis();
			int status = responseObject.getStatus();
			int error_code = responseObject.getError_code();
			// Any status other than 1 is an error, except for the two Vimeo config endpoints,
			// which always take the success branch.
			if (status != 1
					&& !mUrl.contains(APIEndpoint.VIMEO_CONFIG_PRIVATE_URL
							.getEndpoint())
					&& !mUrl.contains(APIEndpoint.VIMEO_CONFIG.getEndpoint())) {
				// The message prefers error_description, then msg.
				String mErrorDesc = responseObject.getError_description();
				if (!TextUtils.isEmpty(responseObject.getError_description())) {
					mErrorDesc = responseObject.getError_description();
				} else if (!TextUtils.isEmpty(responseObject.getMsg())) {
					mErrorDesc = responseObject.getMsg();
				}
				// Code 101 asks the login callback, if one is registered, to show login. Other
				// codes are logged with the request JSON.
				if (101 == error_code)
				{
					if(SMAVolley.getmLoginCallback()!=null)
						SMAVolley.getmLoginCallback().displayLoginActivity();
					
				}else {
					SMALog.onAPIErrorLog(json, getUrl(), APIUtil.createJsonFromModel(mRequest));
				}
		  // Error codes listed by Utils.getMDLErrorCode are delivered as success, with no cache
		  // entry, despite the failed status.
		  if(Utils.getMDLErrorCode().contains(responseObject.getError_code())){
			  return Response.success(responseObject, null);
		  }else{
			  return Response.error(new APIFailureError("" + mErrorDesc));
		  }
			} else {
				// Code 101 is still an auth failure even with a status of 1.
				if (101 == error_code) {
					if(SMAVolley.getmLoginCallback()!=null)
					SMAVolley.getmLoginCallback().displayLoginActivity();
					return Response.error(new AuthFailureError("" + error_code));
				}
				/******
				 * Handling of Caching by setting cache response for the
				 * response
				 ******/
				Cache.Entry cacheResponse = null;
				boolean isCacheResponse = false;
				// An entry is built only for status exactly 1, so Vimeo responses with another
				// status are never cached.
				if (shouldCacheResponse() && responseObject.getStatus() == 1) {
					isCacheResponse = true;
					// The server's time replaces the local clock. Without the header the entry is
					// still written but the response is flagged as not cached. A header that is
					// not a number ends as a ParseError.
					if (response.headers.containsKey("cache-response-time")) {
						cacheResponseTime = Long.parseLong(response.headers
								.get("cache-response-time"));
					} else {
						isCacheResponse = false;
					}
					cacheResponse = new Cache.Entry();
					cacheResponse.data = response.data;
					// Both expiries are cache time plus response time, e.g. 60000 + 1000 = 61000.
					cacheResponse.softTtl = getCacheTime()
							+ cacheResponseTime;
					cacheResponse.ttl = getCacheTime() + cacheResponseTime;
					cacheResponse.responseHeaders = response.headers;
					cacheResponse.lastModified = cacheResponseTime;
					cacheResponse.groupKey = getGroupKey();
				}
				responseObject.setResponseTime(cacheResponseTime);
				responseObject.setCachedResponse(isCacheResponse);
				SMALog.d("SMAVolleyRequest isCacheResponse " + isCacheResponse
						+ "  url " + mUrl);
				return Response.success(responseObject, cacheResponse);
			}

		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonParseException e) {
			return Response.error(new ParseError(e));
		} catch (JsonMappingException e) {
			return Response.error(new ParseError(e));
		} catch (IOException e) {
			return Response.error(new ParseError(e));
		} catch (Exception e) {
			// Any failure, including mapping or a missing field, reaches the listener as a
			// ParseError.
			return Response.error(new ParseError(e));
		}

	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return volleyError;
	}

	public void processError(VolleyError result) {
		deliverError(result);
	}

	@Override
	public boolean shouldCacheResponse() {
		return false;
	}

	@Override
	protected void deliverResponse(Res response) {
		try {
			SMAVolleyListener<Res> listener = this.mListener;
			if (listener != null) {
				listener.onResponse(response);
			}
		} catch (Exception e) {
			SMALog.e("error in processing response", e);
		}
	}

	/**
	 * Adds the request to the queue without refreshing the cache
	 */
	public void execute() {
		execute(false);
	}

	protected SMAVolleyRequest(SMAVolleyRequest request) {
		// The request is passed as null, so the constructor rebuilds neither the URL nor the body.
		// getUrl already holds any GET query, and the body and request are copied afterwards.
		this(request.getMethod(), request.getUrl(), null, request.mResClass,
				request.mListener, request.getTag());
		this.mRequestBody = request.mRequestBody;
		this.mRequest = (Req) request.mRequest;
	}

	protected long getCacheTime() {
		// Zero makes cached entries expire at their response time.
		return 0;
	}

}
