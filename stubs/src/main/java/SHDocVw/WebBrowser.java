package SHDocVw;

/**
 * Stand-in for the Jawin-generated SHDocVw.WebBrowser wrapper (Internet Explorer's WebBrowser
 * ActiveX control is not to be had here): only the class id of the control.
 */
public class WebBrowser {

	public static final String clsID = "{8856F961-340A-11D0-A96B-00C04FD705A2}";
}
