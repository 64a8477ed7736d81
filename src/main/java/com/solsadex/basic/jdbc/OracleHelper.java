package com.solsadex.basic.jdbc;

public class OracleHelper {

	/**
	 * thin driver.
	 * 
	 * @param host The host to connect to.
	 * @param port The port to connect to.
	 * @param sidOrService A SID or a SERVICE NAME.
	 * @param isService <code>true</code>, if sidOrService is service name.
	 * @return An url.
	 */
	public static String getUrl(String host, int port, String sidOrService, boolean isService) {
		// Two format passes: this one picks the pattern, the next fills it. Service: "db", 1521,
		// "ORCL" gives jdbc:oracle:thin:@//db:1521/ORCL. SID gives jdbc:oracle:thin:@db:1521:ORCL.
		StringBuilder sb = new StringBuilder(String.format("jdbc:oracle:thin:@%s", isService ? "//%s:%d/%s" : "%s:%d:%s"));
		return String.format(sb.toString(), host, port, sidOrService);
	}

	/**
	 * thin driver.
	 * 
	 * @param oracleNetKeywordValueCStringOptions Oracle net keyword-value pairs
	 * @param host The host to connect to.
	 * @param port The port to connect to.
	 * @param sidOrService A SID or a SERVICE NAME.
	 * @param isService <code>true</code>, if sidOrService is service name.
	 * @return An url.
	 */
	public static String buildOracleNetKeywordValueCString(String oracleNetKeywordValueCStringOptions, String host, int port, String sidOrService, boolean isService) {
		String oracleNetKeywordValueCStringPattern = "(description = %s(address_list=(address=(protocol=tcp)(port=%d)(host=%s)))(connect_data=(%s=%s)))";
		// The options string is inserted verbatim right after "description = ". The last flag
		// chooses service_name or instance_name for connect_data.
		return String.format(oracleNetKeywordValueCStringPattern, oracleNetKeywordValueCStringOptions, port, host, isService ? "service_name" : "instance_name", sidOrService);
	}

	/**
	 * thin driver.
	 * 
	 * @param oracleNetKeywordValueCString
	 * @return An url.
	 */
	public static String getUrl(String oracleNetKeywordValueCString) {
		return String.format("jdbc:oracle:thin:@%s", oracleNetKeywordValueCString);
	}

	public static String getAsSysDbaLogon(String username, boolean onlyIfSysUser) {
		// "sys" is matched case-insensitively. With onlyIfSysUser false, every user gets the
		// suffix, e.g. "scott as sysdba".
		if (onlyIfSysUser && !username.equalsIgnoreCase("sys")) {
			return username;
		}
		else {
			return String.format("%s as sysdba", username);
		}
	}

	public static String getSysDbaLogon() {
		// Always returns "sys as sysdba".
		return getAsSysDbaLogon("sys", true);
	}

	/**
	 * Static methods only !
	 */
	private OracleHelper() {}
}
