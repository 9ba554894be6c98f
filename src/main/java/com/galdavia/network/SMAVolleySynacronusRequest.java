/*
 * Sends one JSON request through the shared Volley queue and blocks the calling thread until it
 * completes, then maps the reply with Jackson and hands the listener either the result or a
 * ParseError. execute builds a JsonObjectRequest whose success and error listener is a
 * RequestFuture, waits on that future, and passes the JSON to parseNetworkResponse, which does the
 * delivery. cancelRequest and processError do nothing, so a queued request always runs to its end.
 */
package com.galdavia.network;

import android.text.TextUtils;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.galdavia.network.model.response.ValueObject;
import com.galdavia.util.IPreferenceConstants;
import com.galdavia.util.SMALog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public abstract class SMAVolleySynacronusRequest<Req, Res extends ValueObject>
		implements IPreferenceConstants, INetworkRequest {

	private final int mMethod;

	/** Custom Listener to return the parsed response */
	private final SMAVolleyListener<Res> mListener;

	/** Model Class of the response object */
	private final Class<Res> mResClass;

	private String mURL;

	private String mToken;

	public SMAVolleySynacronusRequest(int method, String url, String token,
			Class<Res> resClass, SMAVolleyListener<Res> listener) {
		mURL = url;
		mMethod = method;
		mResClass = resClass;
		mListener = listener;
		mToken = token;
	}

	/**
	 * Exceptions thrown by the listener are logged and swallowed so they never escape execute;
	 * with a null listener delivery does nothing.
	 */
	protected void deliverError(VolleyError error) {
		try {
			if (this.mListener != null) {
				this.mListener.onErrorResponse(error);
			}
		} catch (Exception e) {
			SMALog.e("error in processing response", e);
		}
	}

	protected void deliverResponse(Res response) {
		try {
			if (this.mListener != null) {
				this.mListener.onResponse(response);
			}
		} catch (Exception e) {
			SMALog.e("error in processing response", e);
		}
	}

	@Override
	public void cancelRequest() {

	}

	@Override
	public void execute(boolean refresh) {

		// The future is both the response and error listener, so a network failure comes out of
		// get() as an ExecutionException.
		RequestFuture<JSONObject> future = RequestFuture.newFuture();
		JsonObjectRequest request = null;
		if (!TextUtils.isEmpty(mToken)) {
			// When a token is set, the override replaces all headers with a single Authorization
			// header, e.g. token "abc" gives "Bearer abc"; with no token, the request keeps
			// Volley's default headers.
			request = new JsonObjectRequest(mMethod, mURL, (JSONObject) null, future, future) {
				@Override
				public HashMap<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					String auth = "Bearer " + mToken;
					headers.put("Authorization", auth);
					return headers;
				}
			};
		} else {
			request = new JsonObjectRequest(mMethod, mURL, (JSONObject) null, future, future);
		}

		SMAVolley.getRequestQueue().add(request);

		// Blocks until the response arrives
		JSONObject mJson;
		try {
			// Both catch branches map an interruption or a failed request to a ParseError without
			// a cause, so the listener cannot tell them apart from a mapping failure.
			mJson = future.get();
			parseNetworkResponse(mJson);
		} catch (InterruptedException e) {
			SMALog.e(e);
			deliverError(new ParseError());
		} catch (ExecutionException e) {
			SMALog.e(e);
			deliverError(new ParseError());
		}

	}

	@Override
	public Object getRequestTag() {
		return null;
	}

	@Override
	public String getGroupKey() {
		return APIEndpoint.OMBOOK.getEndpoint();
	}

	@Override
	public void processError(VolleyError error) {

	}

	@Override
	public boolean shouldCacheResponse() {
		return false;
	}

	protected void parseNetworkResponse(JSONObject jsonObject) {
		try {
			ObjectMapper mapper = ObjectMapperSingleton.getInstance()
					.getJacksonObjectMapper();
			// The org.json object is turned back into a string so Jackson can map it into
			// mResClass. Unlike SMAVolleyRequest, status and error_code are not checked here, so
			// any reply that maps cleanly reaches onResponse.
			Res responseObject = mapper.readValue(jsonObject.toString(),
					mResClass);
			responseObject.getError_code();
			long cacheResponseTime = System.currentTimeMillis();
			// The response time is always the local clock, since no cache header is read on this
			// path.
			responseObject.setResponseTime(cacheResponseTime);
			deliverResponse(responseObject);
			return;
		} catch (UnsupportedEncodingException e) {
			deliverError(new ParseError(e));
		} catch (JsonParseException e) {
			deliverError(new ParseError(e));
		} catch (JsonMappingException e) {
			deliverError(new ParseError(e));
		} catch (IOException e) {
			deliverError(new ParseError(e));
		} catch (Exception e) {
			deliverError(new ParseError(e));
		}
	}

	@Override
	public void execute() {
		execute(false);
	}

	@Override
	public SMAVolleyRequest duplicate() {
		return null;
	}

	protected long getCacheTime() {
		return 0;
	}

}
