package com.alvibex.Tools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
  * This class implements some simple tools.
  * <p><b>Methods:</b>
  * <br>public static String getJavaHomeFile(String filename)
  * <br>public static int getJavaRTE()
  * <br>public static int hashValue(String line)
  * <br>public static String readLine(DataInputStream is)
  * <br>public static String readLineC(DataInputStream is)
  * <br>public static String readScrambledText(DataInputStream is,int seed)
  * <br>public static void sleep(int seconds)
  * <br>public static boolean writeScrambledText(DataOutputStream os,
  *       String line,int seed)
  */
public class aseTools {

   static int JavaRTE = 0;

/**
  * Retrieves a file using the java.home system property, looking to find the
  * file in 1 of 3 places.
  * @param filename  name of file to find (or confirm)
  * @return path string, pointing to valid file or
  *          <b>null</b> if file was not found.
  */
   public static String getJavaHomeFile(String filename) {
      String javahome, filespec = null,
                        tmp, homedir, sep;
      File itest;
      Properties pl;
      int i = 0;

      pl = System.getProperties();
      homedir = pl.getProperty("java.home");
      javahome = homedir;
      sep = pl.getProperty("file.separator");
      while (i < 3) {
        tmp = new String(javahome + filename);
        itest = new File(tmp);
        if (itest.exists()) {
            filespec = tmp;
            break;
        } else {
            i++;
        }
        if (i == 1) {
            javahome = new String(homedir + sep);
        }
        if (i == 2) {
            javahome = homedir.substring(0,
                          (homedir.lastIndexOf(sep) + 1));
        }
      }// end while


      return(filespec);
   }

/**
  * Determine current JavaRTE value.
  * @return integer value of JRE as a single number (ex. 145 equals revision
  *  1.4.5, 130 equals 1.3 (or 1.3.0) and 180 equals 1.8.0.
  */
   public static int getJavaRTE() {
        Properties nProperties;
        String jver;

      if (JavaRTE == 0) {
        nProperties = System.getProperties();
        jver = nProperties.getProperty("java.version");
        StringTokenizer st = new StringTokenizer(jver, ".");
        int i = st.countTokens();

        while (st.hasMoreTokens()) {
            int j = 10;
            String tmp = st.nextToken();
            int n = 0;
            while (n < tmp.length() && Character.isDigit(tmp.charAt(n))) {
                n++;
            }
            int k = (n > 0) ? Integer.parseInt(tmp.substring(0, n), j) : 0;
            JavaRTE *= 10;
            JavaRTE += k;
        }// end while tokens

        // normalize to exactly three digits
        while (i < 3) {
            JavaRTE *= 10;
            i++;
        }
        while (i > 3) {
            JavaRTE /= 10;
            i--;
        }
      }

      return(JavaRTE);
   }

/**
  * Calculates a hash value for the input String.
  * @param instring   string to calculate hash value for
  * @return integer hash value
  */
   public static int hashValue(String instring) {
      int i, hash, k;
      char ch [], c;

      hash = 0;
      if (instring != null) {
        k = 0;
        i = instring.length();
        ch = new char[i];
        instring.getChars(0, i, ch, 0);
        for (k = 0; k < i; k++) {
            c = ch[k];
            int weight = 1;
            for (int j = (k + 1); j < i; j++) {
                weight *= 31;
            }
            hash += (c*weight);
        }
      }// end notnull

      return(hash);
   }

/**
  * Reads one line of text, terminated by a carriage return.
  * @param is  DataInputStream to read from
  * @return String containing the complete text line, minus the
  *         carriage return
  */
   public static String readLine(DataInputStream is) {
      EOFException eof;
      String aotextline = null;
      int alen;
      StringBuffer nbuf = new StringBuffer(128);
      alen = 128;

      while (alen > 0) {
        byte aobyte;

        try {
            aobyte = is.readByte();
         }
            catch (IOException io) {
            eof = new EOFException();
            if (!io.getClass().equals(eof.getClass()))  {
                System.out.println("Tools:readLine() exception");
                System.out.println("\t" + io.getMessage());
            }// end if not EOF
            break;
         }

         if (aobyte == 13 || aobyte == 10) {
            break;
         }
         nbuf.append((char)aobyte);
         alen--;
      }// end while not complete

      aotextline = new String(nbuf);
      return (aotextline);
   }

/**
  * Reads one line of text, terminated by a carriage return. Input stream uses
  * readChar().
  * @param is  DataInputStream to read from
  * @return String containing the complete text line, minus the
  *         carriage return
  */
   public static String readLineC(DataInputStream is) {
      EOFException eof;
      String aotextline = null;
      int alen;
      StringBuffer nbuf = new StringBuffer(128);
      alen = 128;

      while (alen > 0) {
        char aobyte;

        try {
            aobyte = is.readChar();
         }
           catch (IOException io) {

            eof = new EOFException();
            if (!io.getClass().equals(eof.getClass()))  {
                System.out.println("Tools:readLineC() exception");
                System.out.println("\t" + io.getMessage());
            }// end if not EOF
            break;
         }

         if (aobyte == 13 || aobyte == 10) {
            break;
         }
         nbuf.append(aobyte);
         alen--;
      }// end while not complete

      aotextline = new String(nbuf);
      return (aotextline);
   }

/**
  * Reads one line of text, terminated by a carriage return, previously
  *   encrypted via the writeScrambledText() method.
  * @param is  DataInputStream to read from
  * @param seed uniquely encryption seed
  * @return String containing the complete text line, minus the
  *         carriage return
  */
   public static String readScrambledText(DataInputStream is, int seed) {
      String line, sline;
      int i0, i1, ix, len, estri, esi0, emod, enew;
      char ch [];

      line = readLineC(is);
      estri = seed;
      if (estri < 0) {
        estri *= -1;
      }
      if (estri == 0) {
        sline = line;
      }
      else {
        // find the highest set bit of the seed
        i0 = 31;
        i1 = 1;
        i1 <<= i0;
        while ((estri & i1) == 0) {
            i0--;
            i1 = 1;
            i1 <<= i0;
        }// end while
        esi0 = estri;
        ix = i0;
        len = line.length();
        ch = new char[len];
        line.getChars(0, len, ch, 0);
        for (i1= 0; i1 < len;i1++) {
            emod = esi0 % 223;
            enew = ch[i1] - 32;
            if (enew - emod < 0) {
             enew += (223 - emod);
            }
            else {
             enew -= emod;
            }
            ch[i1] = (char)(enew + 32);
            ix--;
            if (ix == 0) {
                esi0 = estri;
                ix = i0;
            }
            else {
                esi0 >>= 1;
            }
        }// end for
        sline = new String(ch);
      }

      return(sline);
   }

/**
  * Sleeps (approximately) indicated number of seconds.
  * @param seconds time to sleep
  */
   public static void sleep(int seconds) {
      long sleepTime = seconds * 1000;

      try {
        Thread.sleep(sleepTime);
      }
      catch (InterruptedException e) {
        System.out.println("sleep error");
        System.exit(0);
      }

   }

/**
  * Writes a simple "encrypted" line of text by scrambling the characters in the
  *   range from 32 to 254.
  * @param os  DataOutputStream to write to
  * @param line String to write to output file
  * @param seed uniquely encryption seed
  * @return boolean indicating success or failure
  */
   public static boolean writeScrambledText(DataOutputStream os,
                                            String line, int seed) {
      boolean bnvalue;
      String dline;
      int i0, i1, ix, len, estri, esi0, emod, enew;
      char ch [];


      estri = seed;
      if (estri < 0) {
        estri *= -1;
      }
      if (estri == 0) {
        dline = line;
      }
      else {
        // find the highest set bit of the seed
        i0 = 31;
        i1 = 1;
        i1 <<= i0;
        while ((estri & i1) == 0) {
            i0--;
            i1 = 1;
            i1 <<= i0;
        }// end while
        esi0 = estri;
        ix = i0;
        len = line.length();
        ch = new char[len];
        line.getChars(0, len, ch, 0);
        for (i1= 0; i1 < len;i1++) {
            emod = ch[i1] - 32;
            enew = (esi0 + emod) % 223;
            ch[i1] = (char)(enew + 32);
            ix--;
            if (ix == 0) {
                esi0 = estri;
                ix = i0;
            }
            else {
                esi0 >>= 1;
            }
        }// end for
        dline = new String(ch);
      }
      try
      {
        os.writeChars(dline);
        os.writeChar((char)13);
        bnvalue = true;
      } catch (IOException e)
      {
        System.out.println("writeScrambledText() error.");
        System.out.println(e.getMessage());
        bnvalue = false;
      }


      return(bnvalue);
   }

}
