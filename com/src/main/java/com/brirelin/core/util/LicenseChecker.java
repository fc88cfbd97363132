package com.brirelin.core.util;

import com.alvibex.lic.License;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks the license of the product. The license file is the one whose path BrireLinProperties
 * keeps ({@link BrireLinProperties#PROPERTY_LICENSE_LOCATION}); it is verified by
 * {@link License}.<br>
 * Singleton object
 */
public class LicenseChecker {
	/**
	 * The format of the expiry date of a temporary license.
	 */
	private static final String EXPIRY_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

	private static final long DAY = 24L * 60 * 60 * 1000;

	private static LicenseChecker _instance = null;

	/**
	 * The license of the last verification, or null if none was verified yet.
	 */
	private static License _license = null;

	/**
	 * Verifies the license file whose path the properties keep.
	 */
	private LicenseChecker() {
		verifyLicense(BrireLinProperties.getInstance().getLicenseLocation());
	}

	/**
	 * Creates the checker on the first call, which verifies the configured license file.
	 */
	public static LicenseChecker getInstance() {
		if (_instance == null) {
			_instance = new LicenseChecker();
		}
		return _instance;
	}

	/**
	 * @return true if the last verified license file holds a valid license
	 */
	public boolean hasValidLicense() {
		return _license != null && _license.LicenseVal > 0;
	}

	/**
	 * Verifies the given license file. Its license becomes the checker's license, valid or not.
	 * 
	 * @param file the path of the license file; null verifies no file
	 * @return the license; its LicenseVal is positive if valid, otherwise the negative error code
	 */
	public static License verifyLicense(String file) {
		License license = new License();
		license.verifyLicenseFile(file);
		_license = license;
		return license;
	}

	/**
	 * @return the license of the last verification
	 */
	public static License getLicense() {
		getInstance();
		return _license;
	}

	/**
	 * @return the days left of a valid temporary license (counting a begun day), or -1 if the
	 *         license is none or does not expire
	 */
	public static int getEvaluationDaysLeft() {
		License license = getLicense();
		if (!getInstance().hasValidLicense() || license.ExDate == null || license.ExDate.equals("none")) {
			return -1;
		}
		try {
			Date expires = new SimpleDateFormat(EXPIRY_DATE_FORMAT).parse(license.ExDate);
			return (int) ((expires.getTime() - System.currentTimeMillis() + DAY - 1) / DAY);
		} catch (ParseException e) {
			return -1;
		}
	}
}
