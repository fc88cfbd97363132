package com.alvibex.lic;

/******************************************************************************
 *
 *     Class <b>LicenseCheck</b>:
 *
 *     public static void main(...)
 *
 * This is a stand-alone test class, which checks to
 * determine if a file is a valid License File. The decrypted
 * parts are displayed as they are read.
 *
 *
 *****************************************************************************/
public class LicenseCheck {


   public static void main(String[] args) {
      int aseed = 0, flen;
      String fspec = null,
             seedstring = null;


      try {
        flen = args[0].length();
      } catch (ArrayIndexOutOfBoundsException e) {
        flen = 0;
      }
      if (flen == 0) {
        System.out.println("Filespec missing.");
        System.exit(0);
      }

      try {
        seedstring = args[1];
      } catch (ArrayIndexOutOfBoundsException e) {
        seedstring = new String("0 (implied)");
      }


      if (!seedstring.equals("0 (implied)")) {
      try {
        aseed = Integer.parseInt(seedstring);
      } catch (NumberFormatException e) {
         aseed = 0;
         seedstring = new String("format error");
         } // end catch
      } // end if

      fspec = args[0];

      System.out.println("\nChecking : " + fspec + "  seed: " + seedstring);
      License.ReportLicense(fspec, aseed);

   }


}
