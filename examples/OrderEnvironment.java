import com.brirelin.xuieditor.ExternalEnvironmentStarter;

import java.util.Hashtable;

/**
 * Example of an ExternalEnvironmentStarter for the editor's -STARTUP_CLASS= option. The editor
 * creates it before anything else, calls go(), and hands its math variables to the formulas of
 * every form: here userName (the user's login name) and vatRate (the system property
 * order.vatRate, 0.081 if unset), which a XUI formula reads by name, e.g. the display value
 * concat("Clerk: ", userName) or nodeValue("price") * (1 + vatRate).
 *
 * Run from the top of the project after "mvn install" (see README.md):
 *
 *   mvn -q -f xuieditor/pom.xml dependency:build-classpath -Dmdep.outputFile=/tmp/editor.cp
 *   CP=xuieditor/target/classes:$(cat /tmp/editor.cp)
 *   javac -cp $CP -d /tmp/editor-examples examples/OrderEnvironment.java
 *   java -cp /tmp/editor-examples:$CP com.brirelin.xuieditor.XUIEditor order.xsd -ROOT=order -STARTUP_CLASS=OrderEnvironment
 */
public class OrderEnvironment implements ExternalEnvironmentStarter {

	private Hashtable _variables = new Hashtable();

	/**
	 * Starts the environment: a host application would connect to its services here; this one
	 * only reads what it hands to the formulas.
	 */
	public void go() {
		_variables.put("userName", System.getProperty("user.name"));
		_variables.put("vatRate", Double.valueOf(System.getProperty("order.vatRate", "0.081")));
	}

	public Hashtable getApplicationMathVariables() {
		return _variables;
	}
}
