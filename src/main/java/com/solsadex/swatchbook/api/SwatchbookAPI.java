/*
 * Wraps the Swatchbook HTTPS JSON API. The constructor either logs in with e-mail and password,
 * after first looking up the user's tenant domain, or takes a domain and bearer token directly.
 * Both are stored for later calls. Each fetch method builds a URL from the domain plus the API or
 * client path and opens a connection with JSON headers and the token. It then passes the
 * connection to a shared reader that parses a 200 body and disconnects, returning null otherwise,
 * and wraps the result in a model object. Static helpers convert between swatch UUIDs and a tagged
 * external-id string.
 */
package com.solsadex.swatchbook.api;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.StringUtil;
import com.solsadex.basicee.json.JsonUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonException;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonWriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class SwatchbookAPI {

	private static final LoggerIF     LOGGER                 = Logger.getLogger(SwatchbookAPI.class);

	/** Les hôtes Swatchbook sont remplacés par la propriété système "swatchbook.host" (hôte[:port]) si elle est donnée. */
	private static String host(String defaultHost) { return System.getProperty("swatchbook.host", defaultHost); }
	/**
	 * Read once at class load, so setting swatch.host later does not change this default; the
	 * image methods below call host on each request instead.
	 */
	public static final String        DEFAULT_API_DOMAIN     = "https://" + host("app.swatchbook.us");
	private static final String       API_URL_PART           = "/api/v1/";
	private static final String       CLIENT_URL_PART        = "/client/v1/";
	private static final Charset      CHARSET                = StandardCharsets.UTF_8;

	/**
	 * The constant names are sent as the HTTP verb through name(), so they must stay spelled as
	 * HTTP methods.
	 */
	private static enum RequestMethod {GET, POST};
	private static final RequestMethod GET = RequestMethod.GET;
	private static final RequestMethod POST = RequestMethod.POST;
	
	private final String 			  apiToken;
	/**
	 * Set only by the constructor when a password login gets a non-200 reply; null in every other
	 * case.
	 */
	private String 					  errorMessage;

	private final String             apiDomain;

	private static String encode(String value) {
		return URLEncoder.encode(value, CHARSET);
	}
	/**
	 * The final URL is the plain concatenation myURL + spec, so the base must end with a slash and
	 * spec must not start with one. The Authorization header is left out when apiToken is null, as
	 * for the domain lookup and the login.
	 */
	private static HttpsURLConnection getURLConnection(String myURL, String spec, RequestMethod requestMethod, String apiToken) throws IOException {
		URL myurl = new URL(myURL + spec);
		LOGGER.info("API URL=" + myurl);

		HttpsURLConnection con = (HttpsURLConnection) myurl.openConnection();

		// optional default is GET
		con.setRequestMethod(requestMethod.name());
		//add request header
		con.setRequestProperty("Content-Type", "application/json");
		con.setRequestProperty("Accept", "application/json");
		if(apiToken != null) {
			con.setRequestProperty("Authorization", "Bearer " + apiToken);
		}
		return con;
	}

	/**
	 * Returns the parsed body only for status 200; any other status, or a FileNotFoundException,
	 * yields null. On error, the JSON errorMessage field is only logged, not stored in the
	 * instance; if the error body can't be read as JSON, the HTTP reason phrase is logged instead.
	 * The connection is disconnected on every path.
	 */
	private static JsonObject getJsonObjectAndDisconnect(HttpsURLConnection con) throws IOException {
		JsonObject jsonObject = null;
		try {
			LOGGER.debug("HTTP response code = " + con.getResponseCode());
			if (con.getResponseCode() == 200) {
				try (InputStream inputStream = con.getInputStream(); JsonReader jsonReader = Json.createReader(inputStream);) {
					jsonObject = jsonReader.readObject();
				}
			} else {
				JsonObject errorObject = null;
				String errorMessage = null;
				try (InputStream inputStream = con.getErrorStream(); JsonReader jsonReader = Json.createReader(inputStream);) {
					errorObject = jsonReader.readObject();
				} catch (IOException | JsonException ioe) {
					LOGGER.warn("Reading error message", ioe);
				}
				if (errorObject == null) {
					errorMessage = con.getResponseMessage();
				} else {
					errorMessage = JsonUtil.getString(errorObject, "errorMessage");
				}
				LOGGER.warn("ErrorMessage=" + errorMessage);
			}
		} catch (FileNotFoundException e) {
			return jsonObject;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return jsonObject;
	}
	public static boolean isEmpty(String s) {
		return s == null || s.isBlank();
	}
	/**
	 * Example: uuid abc gives $SWATCHBOOK[abc]$, while null or blank gives null.
	 */
	public static String getExternalid(String uuid) {
		if(isEmpty(uuid))return null;
		return SWATCHBOOK_TAG + uuid + SWATCHBOOK_END;
	}
	public static boolean isSwatchbookExternalId(String externalId) {
		return externalId != null && externalId.contains(SWATCHBOOK_TAG);
	}
	private static final String SWATCHBOOK_TAG = "$SWATCHBOOK[";
	private static final String SWATCHBOOK_END = "]$";
	/**
	 * Reverses getExternalid and also finds the tag inside a longer string. For
	 * x$SWATCHBOOK[abc]$y, s is 1 and e is the first ]$ after it, so the text from s+12 up to e is
	 * abc. Returns null if either marker is missing.
	 */
	public static String getUuid(String externalId) {
		if(externalId != null) {
			int s = externalId.indexOf(SWATCHBOOK_TAG);
			int e = externalId.indexOf(SWATCHBOOK_END, s);
			if(s >= 0 && e >=0) {
				return externalId.substring(s + SWATCHBOOK_TAG.length(), e);
			}
		}
		return null;
	}

	/**
	 * Asks the default host, without a token, which tenant the e-mail belongs to, and takes the
	 * tenant domain of the first item. Any thrown failure, a null response or an empty items array
	 * leaves DEFAULT_API_DOMAIN.
	 */
	private static String getApiDomain(String user) {
		String apiDomain = DEFAULT_API_DOMAIN;
		try {
			HttpsURLConnection con = getURLConnection(DEFAULT_API_DOMAIN +API_URL_PART, "userIdentificator?email=" + encode(user), RequestMethod.GET, null);
			JsonObject userIdentificationObject = getJsonObjectAndDisconnect(con);
			if(userIdentificationObject != null) {
				JsonArray itemsJsonArray = userIdentificationObject.getJsonArray("items");
				if(!itemsJsonArray.isEmpty()) {
					JsonObject itemObject = itemsJsonArray.getJsonObject(0);//multiple tenants possible --> the first one is used
					apiDomain = JsonUtil.getString(itemObject, "tenant", "domain");
				}
			}
		} catch (Throwable ex) {
			LOGGER.error("getApiDomain " + user, ex);
		}
		return apiDomain;
	}

	private HttpsURLConnection getAPIConnection(String spec, RequestMethod requestMethod, String apiToken) throws IOException {
		return getURLConnection(apiDomain + API_URL_PART, spec, requestMethod, apiToken);
	}
	private HttpsURLConnection getClientConnection(String spec, RequestMethod requestMethod, String apiToken) throws IOException {
		return getURLConnection(apiDomain + CLIENT_URL_PART, spec, requestMethod, apiToken);
	}

	/**
	 * Has two modes. A non-empty user triggers the domain lookup and a password login, and the
	 * apiDomain and apiToken arguments are ignored. Otherwise the given domain, or the default
	 * when it is empty, and the given token are used with no network call. A non-200 login reply
	 * does not throw: apiToken becomes null and getErrorMessage holds the reason, so callers
	 * should check getApiToken afterwards.
	 */
	public SwatchbookAPI(String user, String password, String apiDomain, String apiToken) throws IOException {
		if( ! StringUtil.isNullOrEmpty(user)) {
			this.apiDomain = getApiDomain(user);
			HttpsURLConnection con = getAPIConnection("login", RequestMethod.POST, null);
			try {
				// Must be set before getOutputStream so the credentials can be written as the POST
				// body.
				con.setDoOutput(true);
				try (OutputStream outputStream = con.getOutputStream(); JsonWriter jsonWriter = Json.createWriter(outputStream);) {
					jsonWriter.writeObject(Json.createObjectBuilder().add("email", user).add("password", password).build());
				}
				// The body writer is closed before this point, and getResponseCode then sends the
				// request and waits for the reply.
				if (con.getResponseCode() == 200) {
					JsonObject loginObject;
					try (InputStream inputStream = con.getInputStream(); JsonReader jsonReader = Json.createReader(inputStream);) {
						loginObject = jsonReader.readObject();
					}
					Login login = new Login(loginObject);
					this.apiToken = login.getApiToken();
					LOGGER.info("Login with user " + user + " on " + this.apiDomain);
				} else {
					JsonObject errorObject = null;
					try (InputStream inputStream = con.getErrorStream(); JsonReader jsonReader = Json.createReader(inputStream);) {
						errorObject = jsonReader.readObject();
					} catch (IOException | JsonException ioe) {
						LOGGER.warn("Reading error message", ioe);
					}
					if (errorObject == null) {
						errorMessage = con.getResponseMessage();
					} else {
						errorMessage = JsonUtil.getString(errorObject, "errorMessage");
					}
					this.apiToken = null;
					LOGGER.warn("Login with user " + user + " on " + this.apiDomain + "  errorMessage=" + errorMessage);
				}
			}finally {
				if (con != null) {
					con.disconnect();
				}
			}
		}else {
			this.apiDomain = StringUtil.isNullOrEmpty(apiDomain)?DEFAULT_API_DOMAIN:apiDomain;
			this.apiToken=apiToken;
			LOGGER.info("Login on " + this.apiDomain + " with apiToken");
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	public String getApiToken() {
		return apiToken;
	}
	public String getApiDomain() {
		return apiDomain;
	}

	/**
	 * The file host is resolved on each call. getTinyImageInputStream differs only by the tiny/
	 * sub-path.
	 */
	public InputStream getImageInputStream(String id) throws MalformedURLException, IOException {
		String IMG_URL = "https://" + host("files.swatchbook.us") + "/attachments/product_attachments/";
		URL url = new URL(IMG_URL + id);
		return getInputStream(url);
	}
	public InputStream getTinyImageInputStream(String id) throws MalformedURLException, IOException {
		String IMG_URL = "https://" + host("files.swatchbook.us") + "/attachments/product_attachments/tiny/";
		URL url = new URL(IMG_URL + id);
		return getInputStream(url);
	}
	/**
	 * Sends the token when present. The connection is not disconnected here, so the caller owns
	 * the returned stream and must close it. An error status makes getInputStream throw instead of
	 * returning a stream.
	 */
	private InputStream getInputStream(URL url) throws IOException{
		LOGGER.info("getInputStream URL=" + url);
		HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
		con.setRequestMethod(GET.name());
		//add request header
		con.setRequestProperty("Content-Type", "application/octet-stream");
		if(apiToken != null) {
			con.setRequestProperty("Authorization", "Bearer " + apiToken);
		}
		return con.getInputStream();
	}

	/**
	 * Calling getResponseCode is what sends the POST; the code is only logged and no body is read.
	 */
	public void logout() throws IOException {
		HttpsURLConnection con = getAPIConnection("logout", RequestMethod.POST, apiToken);
		LOGGER.info("Logout HTTP response code = " + con.getResponseCode());
		con.disconnect();
	}
	/**
	 * Like the other getters below, returns null when the reply is not 200 or JsonUtil.isNull
	 * reports the body as null.
	 */
	public User getMe() throws IOException {
		JsonObject swatchObject = getJsonObjectAndDisconnect(getAPIConnection("me", GET, apiToken));
		return JsonUtil.isNull(swatchObject)?null:new User(swatchObject);
	}
	public Material getMaterial(String uuid) throws IOException {
		JsonObject swatchObject = getJsonObjectAndDisconnect(getAPIConnection("swatch/" +uuid, GET, apiToken));
		return JsonUtil.isNull(swatchObject)?null:new Material(swatchObject);
	}
	public Attachements getAttachements(String uuid) throws IOException {
		JsonObject swatchObject = getJsonObjectAndDisconnect(getAPIConnection("swatch/" +uuid + "/swatchAttachment", GET, apiToken));
		return JsonUtil.isNull(swatchObject)?null:new Attachements(swatchObject);
	}
	/**
	 * Same swatch path as getMaterial but under the client path, parsed into ClientMaterial.
	 */
	public ClientMaterial getClientMaterial(String uuid) throws IOException {
		JsonObject swatchObject = getJsonObjectAndDisconnect(getClientConnection("swatch/" +uuid, GET, apiToken));
		return JsonUtil.isNull(swatchObject)?null:new ClientMaterial(swatchObject);
	}
	public ColorRange getColorRange(String uuid) throws IOException {
		// Queries the swatch list with viewType=2, filtered by the given id in the
		// colorRangeSwatchId parameter, rather than addressing a single swatch by path.
		JsonObject jsonObject = getJsonObjectAndDisconnect(getAPIConnection("swatch?viewType=2&colorRangeSwatchId=" +uuid, GET, apiToken));
		return JsonUtil.isNull(jsonObject)?null:new ColorRange(jsonObject);
	}
	public Collection getCollection(String uuid) throws IOException {
		JsonObject jsonObject = getJsonObjectAndDisconnect(getAPIConnection("collection/" +uuid, GET, apiToken));
		return JsonUtil.isNull(jsonObject)?null:new Collection(jsonObject, false);
	}
	/**
	 * Same Collection type as getCollection, but built with the flag true from the endpoint that
	 * returns the swatches with their collections.
	 */
	public Collection getCollectionSwatches(String uuid) throws IOException {
		JsonObject jsonObject = getJsonObjectAndDisconnect(getAPIConnection("collection/" +uuid + "/swatchesWithCollections", GET, apiToken));
		return JsonUtil.isNull(jsonObject)?null:new Collection(jsonObject, true);
	}
}
