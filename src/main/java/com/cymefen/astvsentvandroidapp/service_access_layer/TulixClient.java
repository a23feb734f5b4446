/*
 * Builds a GET request URL for each service operation from one base URL and returns the raw
 * response body stream, leaving parsing to callers. All requests go through one lazily created
 * HttpClient, backed by a thread-safe connection manager with fixed timeouts. Any failure, whether
 * a thrown exception or a status other than 200, ends up as a null stream, so callers must treat
 * null as an error. The synchronized methods share the class lock, so logout, favorites changes
 * and keep-alive run one at a time, while login, channel listing and DVR requests can overlap
 * them.
 */
package com.cymefen.astvsentvandroidapp.service_access_layer;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/*
 * All service operations are requested with HTTP GET
 */

public class TulixClient {

    //The system property tulix.serviceBaseURL points the client at another service address
    private static final String serviceBaseURL = System.getProperty("tulix.serviceBaseURL", "http://media-api.example/api/droid4/service.php?");
    /**
     * loginUser URL-encodes the three values before formatting; an email "a b@x", for example,
     * becomes "a+b%40x", giving loginToken=a+b%40x: followed by the encoded password.
     */
    private static final String loginRequestURL = serviceBaseURL + "operation=userLogin&loginToken=%s:%s&udid=%s";
    /**
     * The session and channel IDs in this and the following templates are inserted without
     * encoding, so they must already be URL-safe.
     */
    private static final String logoutRequestURL = serviceBaseURL + "operation=logoutUser&sid=%s";
    /**
     * The channel ID comes before sid, matching the argument order passed to String.format below.
     */
    private static final String addToFavoritesRequestURL = serviceBaseURL + "operation=addChannelToUserFavorites&channelId=%s&sid=%s";
    private static final String removeFromFavoritesRequestURL = serviceBaseURL + "operation=removeChannelFromUserFavorites&channelId=%s&sid=%s";
    private static final String getSubscribedChannelsRequestURL = serviceBaseURL + "operation=getSubscribedPlanChannels&sid=%s";
    private static final String keepAliveRequestURL = serviceBaseURL + "operation=keepAlive&sid=%s";

    /**
     * All three timeouts are in milliseconds.
     */
    private static final int HTTP_CONNECT_TIMEOUT = 12000;
    private static final int HTTP_SEND_TIMEOUT = 12000;
    private static final int HTTP_RECEIVE_TIMEOUT = 21000;
    
    
    //Shared by every thread: requests may be in flight on several threads at once
    private static HttpClient singularHttpClientInst;
    /**
     * Synchronized so that concurrent first calls cannot create two clients; later calls just
     * return the shared instance.
     */
    private static synchronized HttpClient getHttpClient() {
		if(singularHttpClientInst == null) {
			singularHttpClientInst = new DefaultHttpClient(new ThreadSafeClientConnManager());
		    final HttpParams httpParams = singularHttpClientInst.getParams();
		    HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_CONNECT_TIMEOUT);
		    HttpConnectionParams.setSoTimeout(httpParams, HTTP_RECEIVE_TIMEOUT);
		    // The constant named send timeout is applied as the wait for a connection from the
		    // manager's pool, not to sending.
		    ConnManagerParams.setTimeout(httpParams, HTTP_SEND_TIMEOUT);
		}
		return singularHttpClientInst;
	}

    private static HttpResponse getHttpResponseForURL(String requestURL) {
		HttpGet uri;
		HttpClient client;
		HttpResponse resp = null;
		uri = new HttpGet(requestURL);
        client = TulixClient.getHttpClient();
		try {
			// If execute throws, resp stays null, and null is returned after the stack trace is
			// printed.
			resp = client.execute(uri);
			final StatusLine status = resp.getStatusLine();
			// Only exactly 200 is accepted; any other code, such as 204 or 404, returns null.
			if (status.getStatusCode() != 200) {
				Log.e("getHttpResponseForURL()", "HTTP error, invalid server status code: " + resp.getStatusLine());
				// The unread reply would keep its connection allocated
				EntityUtils.consumeQuietly(resp.getEntity());
				return null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resp;
	}

    //URL-encodes a query parameter value; null stays null
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // value is not reached in practice.
            return value;
        }
    }

    /*
     * 
     * @param email The email addy of the user to be logged in
     * @param password The password of the user to be logged in
     * @param udid The Device UDID Unique Identifier of the Device to be
     * assigned to this login
     */
	public static InputStream loginUser(String email, String password, String udid) {
		InputStream httpConInStream = null;
		String requestURL = String.format(TulixClient.loginRequestURL, encodeQueryValue(email), encodeQueryValue(password), encodeQueryValue(udid));
		try {
			final HttpResponse httpConResponse = getHttpResponseForURL(requestURL);
            // If the response is null, getEntity throws NullPointerException, which the broad
            // catch turns into a null return.
            httpConInStream = httpConResponse.getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return httpConInStream;
	}
	
	/**
	 * Synchronized on the class, so concurrent logouts wait for each other and for the favorites
	 * and keep-alive calls.
	 */
	public synchronized static InputStream logoutUser(String sessionId) {
        InputStream httpConInStream = null;
        String requestURL = String.format(TulixClient.logoutRequestURL, sessionId);
        try {
        	final HttpResponse httpConResponse = getHttpResponseForURL(requestURL);
            httpConInStream = httpConResponse.getEntity().getContent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return httpConInStream;
    }
	
	public synchronized static InputStream addChannelToFavorites(String sessionId, String channelID) {
        InputStream httpConInStream = null;
        // channelID is passed first to match the placeholder order in the template.
        String requestURL = String.format(TulixClient.addToFavoritesRequestURL, channelID, sessionId);
        try {
        	final HttpResponse httpConResponse = getHttpResponseForURL(requestURL);
            httpConInStream = httpConResponse.getEntity().getContent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return httpConInStream;
    }
	
	public synchronized static InputStream removeChannelFromFavorites(String sessionId, String channelID) {
        InputStream httpConInStream = null;
        String requestURL = String.format(TulixClient.removeFromFavoritesRequestURL, channelID, sessionId);
        try {
        	final HttpResponse httpConResponse = getHttpResponseForURL(requestURL);
            httpConInStream = httpConResponse.getEntity().getContent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return httpConInStream;
    }
	
	public static InputStream getUserChannels(String sessionId) {
		InputStream httpConInStream = null;
		String requestURL = String.format(TulixClient.getSubscribedChannelsRequestURL, sessionId);
		try {
			final HttpResponse httpConResponse = getHttpResponseForURL(requestURL);
			System.out.println("requestURL:"+requestURL);
            httpConInStream = httpConResponse.getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return httpConInStream;
	}
	
	public static InputStream getDVRListForChannel(String sessionId, String channelURL) {
		InputStream httpConInStream = null;
		//Request DVR List
		try {
			// channelURL is requested exactly as given; it is not built from serviceBaseURL and is
			// not encoded here.
			final HttpResponse httpConResponse = getHttpResponseForURL(channelURL);
            httpConInStream = httpConResponse.getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return httpConInStream;
	}
	
	/*
	 * Keeps the user's session alive on the server
	 */
	public synchronized static InputStream keepAliveUser(String sessionId) {
        // Follows the same rule as the other calls: any failure returns a null stream instead of
        // throwing.
        InputStream httpConInStream = null;
        String requestURL = String.format(TulixClient.keepAliveRequestURL, sessionId);
        try {
        	final HttpResponse httpConResponse = getHttpResponseForURL(requestURL);
            httpConInStream = httpConResponse.getEntity().getContent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return httpConInStream;
    }
}
