/*
 * Opens an Oracle JDBC connection from the url, username and password keys in db.properties,
 * through one lazily created shared instance. Errors are logged rather than thrown, so a failed
 * connection comes back as null.
 */
package com.lanbemex.integracaoreceitadespesa;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Application {
	
	private static Application instance = null;
	private final static Logger log = Logger.getLogger(Application.class);
	
	private Application(){}

	public Connection getConnection() {
		try {
			// A missing username or password key makes trim throw, and the catch below turns that
			// into a logged null.
			Properties props = getInstance().getApplicationProperties();
			
			Class.forName("oracle.jdbc.driver.OracleDriver");
			return DriverManager.getConnection(props.getProperty("url"), 
			props.getProperty("username").trim(), props.getProperty("password").trim());
		} catch (Exception e) {
			log.error("",e);
		}
		return null;
	}
	
	public static Application getInstance(){
		if(instance == null){
			instance = new Application();
		}
		return instance;
	}
	
	public Properties getApplicationProperties(){
		Properties props = new Properties();
		// The relative name resolves against the process working directory, and a missing file
		// leaves the returned Properties empty.
		try(FileInputStream in = new FileInputStream("db.properties")){
			props.load(in);
		}catch(IOException e){
			log.error("", e);
		}
		return props;
	}
	
}
