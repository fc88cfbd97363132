/*
 * Hands out JDBC connections through DriverManager from one lazily created instance. The
 * four-argument getConnection loads the driver, opens a connection and records the URL, user and
 * password for later no-argument calls. The mapping-based getConnection instead picks online or
 * offline settings depending on DirectoryService and may pass driver properties instead of a user
 * and password.
 */
package com.brirelin.persistency.connection;

import com.brirelin.core.util.DirectoryService;
import com.brirelin.persistency.mapping.xmldb.ConnectionType;
import com.brirelin.persistency.mapping.xmldb.Property;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Utility class to provide JDBC connections
 * 
 */
public class ConnectionManager {

	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static ConnectionManager _instance;
	/**
	 * These settings are filled only by the four-argument getConnection; until that has run they
	 * are null.
	 */
	private Class _jdbcDriverClass;
	private String _jdbcURL;
	private String _user;
	private String _passwd;

	private ConnectionManager() throws ClassNotFoundException {
	}

	public static ConnectionManager getInstance() throws ClassNotFoundException {
		if (_instance == null)
			_instance = new ConnectionManager();
		return _instance;
	}

	private void setJdbcDriverClass(Class jdbcDriverClass) {
		this._jdbcDriverClass = jdbcDriverClass;
	}

	private Class getJdbcDriverClass() {
		return _jdbcDriverClass;
	}

	private void setJdbcURL(String jdbcURL) {
		this._jdbcURL = jdbcURL;
	}

	private String getJdbcURL() {
		return _jdbcURL;
	}

	public Connection getConnection() throws SQLException {
		// Reuses the URL, user and password of the last four-argument call without loading the
		// driver again, so calling this first hands nulls to DriverManager.
		return DriverManager.getConnection(getJdbcURL(), getUser(), getPasswd());
	}

	public boolean hasConnection() {
		return true;
	}

	public Connection getConnection(String jdbcURL, String jdbcDriverClass, String username, String password)
		throws SQLException, ClassNotFoundException {
		// Loading the driver class lets it register with DriverManager before the connection is
		// requested; an unknown class name throws ClassNotFoundException. The settings are kept
		// for the no-argument getConnection.
		setJdbcDriverClass(Class.forName(jdbcDriverClass));
		setJdbcURL(jdbcURL);
		setUser(username);
		setPasswd(password);
		return DriverManager.getConnection(jdbcURL, username, password);
	}

	/**
	 * Opens a connection using the online or offline settings of the given mapping connection.
	 * 
	 * @param connection
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public Connection getConnection(com.brirelin.persistency.mapping.xmldb.Connection connection)
		throws SQLException, ClassNotFoundException {
		ConnectionType connectionType = null;
		// Online mode uses only the online settings; offline mode uses the offline settings and
		// falls back to online when they are absent or have no URL.
		if (DirectoryService.isOnline()) {
			connectionType = connection.getOnline();
		} else
		{
			connectionType = connection.getOffline();
			if (connectionType == null || connectionType.getJdbcURL() == null) // fall
				// back
				connectionType = connection.getOnline();
		}
		// Loads the chosen driver so it registers with DriverManager; an unknown class name throws
		// ClassNotFoundException.
		Class.forName(connectionType.getJdbcDriverClass());
		Connection con = null;
		if (connectionType.getProperty() == null || connectionType.getProperty().length == 0) // no
			// properties
			// set...
			con = DriverManager.getConnection(connectionType.getJdbcURL(), connectionType.getUser(), connectionType
				.getPassword());
		else {
			// With properties present, only these key/value pairs reach the driver, so the
			// connection type's user and password are not passed on.
			Properties props = new Properties();
			Property prop = null;
			// The loop bound comes from getPropertyCount while the entries come from the
			// getProperty array, so both must describe the same list.
			for (int i = 0; i < connectionType.getPropertyCount(); i++) {
				prop = connectionType.getProperty()[i];
				props.put(prop.getKey(), prop.getValue());
			}
			con = DriverManager.getConnection(connectionType.getJdbcURL(), props);
		}

		return con;
	}

	private void setPasswd(String passwd) {
		this._passwd = passwd;
	}

	private String getPasswd() {
		return _passwd;
	}

	private void setUser(String user) {
		this._user = user;
	}

	private String getUser() {
		return _user;
	}

}
