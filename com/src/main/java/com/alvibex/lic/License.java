package com.alvibex.lic;

import com.alvibex.Tools.aseTools;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/******************************************************************************
 *
 *     Class <b>License</b>:
 *
 *        public License()
 *        public License(int eseed)
 *
 * Constructors.
 *
 *        public static void ReportLicense(String filespec, int SeedKey_)
 *
 * Reads a License File, decrypting its lines in turn, and prints
 * the product, customer and license value it contains.
 *
 *****************************************************************************/
public class License {

   public String ExDate;
   public String Line1;
   public String Line2;
   public String Product;
   public String Customer;
   public int LicenseVal;
   public boolean Option4;
   public boolean Option3;
   public boolean Option2;
   public boolean Option1;
   public int Version;
   public int SubVersion;
   public int SeedKey;

/**
  * No-arg Constructor. Derives the SeedKey from the lic.key file found
  * near java.home, trying the built-in seed first and then seed 0.
  */
   public License() {
        String nfilespec;

      ExDate = null;
      Line1 = null;
      Line2 = null;
      Product = null;
      Customer = null;
      LicenseVal = 0;
      SeedKey = 0;
      nfilespec = aseTools.getJavaHomeFile("lic.key");

      if (nfilespec != null) {
        SeedKey = -166563881;
        if (validateLicense(nfilespec, false) > 0) {
         SeedKey = aseTools.hashValue(Line2);
        }
        else {
         SeedKey = 0;
         if (validateLicense(nfilespec, false) > 0) {
            SeedKey = aseTools.hashValue(Line2);
         }// end if
        }// end else

      ExDate = null;
      Line1 = null;
      Line2 = null;
      Product = null;
      Customer = null;
      LicenseVal = 0;
      Version = 0;
      SubVersion = 0;
      LicenseVal = 0;
      Option1 = false;
      Option2 = false;
      Option3 = false;
      Option4 = false;

      }
   }

/**
  * Constructor accepts 1 primary number.
  * @param eseed special seed number for the product
  */
   public License(int eseed) {

      SeedKey = eseed;
      ExDate = null;
      Line1 = null;
      Line2 = null;
      Product = null;
      Customer = null;
      LicenseVal = 0;
      Version = 0;
      SubVersion = 0;
      LicenseVal = 0;
      Option1 = false;
      Option2 = false;
      Option3 = false;
      Option4 = false;
   }

/**
  * Calls validateLicense and prints the decrypted contents of the license
  *   file passed in.
  * @param filespec file to report status
  *
  * @param SeedKey_ seed for encryption computation
  *
  */
   public static void ReportLicense(String filespec, int SeedKey_) {
        int ivalue;
        License ml = new License(SeedKey_);
        String hvalue;

      ivalue = ml.validateLicense(filespec, true);
      if (ivalue > 0) {
        hvalue = Integer.toHexString(ivalue);
        hvalue = hvalue.toUpperCase();
        System.out.println("\tVersion+Options(Hex/Dec): " + hvalue
                + "/" + String.valueOf(ivalue));
      }

   }

/**
  * Reads the specified file which was encrypted with writeScrambledText()
  *   method. The contents are read and verified valid. The
  *   version and option bits are returned if valid, otherwise
  *   a negative numeric.
  * @param filespec file to report status
  * @param rptyes whether to print verification process to System.out
  *
  * @return integer indicating success(>0) or failure(-1 thru -6).
  *
  */
   private int validateLicense(String filespec, boolean rptyes) {
      boolean texp = false;
      Date cdt;
      byte opt;
      int rval, curval, seedval;
      String hdate, line;
      DataInputStream is;

      cdt = null;
      if (filespec == null) {
        if (rptyes) {
            System.out.println("Error #1: Missing File Specification.");
        }
        return (-1);
      }
      try {
        is = new DataInputStream(
                    new FileInputStream(filespec)
                   );
      } catch (IOException e) {
      if (rptyes) {
        System.out.println("Error #2: Missing License File.");
      }
      return (-2);
      }

      Line1 = null;
      Line2 = null;
      ExDate = null;
      LicenseVal = 0;
      line = aseTools.readScrambledText(is, SeedKey);
      if (line.length() < 1) {
        if (rptyes) {
            System.out.println("Error #3: Missing Line1.");
        }
        return (-3);
      }
      // the hash of the first line decrypts the following lines
      seedval = aseTools.hashValue(line);
      Line1 = line;
      if (rptyes) {
        System.out.println("\tProduct : " + Line1);
      }
      if (Line1.endsWith("Temporary-License")) {
        texp = true;
      }
      line = aseTools.readScrambledText(is, seedval);
      if (line.length() < 1) {
        if (rptyes) {
            System.out.println("Error #4: Missing Line2.");
        }
        return (-4);
      }
      curval = aseTools.hashValue(line);
      Line2 = line;
      if (rptyes) {
        System.out.println("\tCustomer: " + Line2);
      }
      if (texp) {
        hdate = aseTools.readScrambledText(is, seedval);
        if (rptyes) {
            System.out.println("\tLicense Expires: " + hdate);
        }
        SimpleDateFormat formatter = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
        Date today = new Date();
        cdt = null;
        try {
            cdt = formatter.parse(hdate);
         }
         catch(ParseException pe) {
            cdt = new Date();
            try {
               Thread.sleep(1000);
            }
            catch ( InterruptedException ex) {}
         }// end catch
        ExDate = hdate;
        if (today.after(cdt)) {
            if (rptyes) {
                System.out.println("Error #5: License has expired.");
            }
         return (-5);
          }
      }// end if texp
      else {
        ExDate = new String("none");
      }
      try  {
        rval = is.readInt();
      } catch (IOException ioe) {
        rval = 0;
      }

      try  {
        is.close();
      } catch (IOException ioe) {
        rval = 0;
      }

      rval ^= curval;
      LicenseVal = rval;
      if (rptyes) {
        System.out.println("\tRaw License: " + String.valueOf(rval));
      }
      curval = seedval;
      curval &= 0x7ffff000;
      if (rval > curval  &&  rval <= (curval | 0xfff)) {
        curval = rval;
        curval &= 0xfff;
        Product = Line1;
        Customer = Line2;
        Version = (curval >> 8);
        SubVersion = (curval & 0xf0) >> 4;
        opt = (byte)(curval & 0xf);
        if ((opt & 0x1) > 0) {
            Option4 = true;
        }
        if ((opt & 0x2) > 0) {
            Option3 = true;
        }
        if ((opt & 0x4) > 0) {
            Option2 = true;
        }
        if ((opt & 0x8) > 0) {
            Option1 = true;
        }
      return (curval);
      }// end validate
      else {
      if (rptyes) {
        System.out.println("Error #6: Invalid License.");
      }
      return (-6);
      }
   }

/**
  * Calls validateLicense and returns a boolean indicating
  *    Valid(true) or Invalid(false) results.
  * @param filespec file to summarize status
  *
  * @return whether the contents of the file are valid.
  *
  */
   public boolean verifyLicenseFile(String filespec) {
      boolean checkok = true;

      LicenseVal = validateLicense(filespec, false);
      if (LicenseVal <= 0) {
        checkok = false;
      }

      return(checkok);
   }
}
