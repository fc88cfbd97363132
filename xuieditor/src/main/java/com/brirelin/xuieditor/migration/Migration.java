package com.brirelin.xuieditor.migration;

import com.brirelin.core.dom.FingerPrint;
import com.brirelin.xuieditor.XUIEditor;

import java.io.File;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Wraps the fingerprint of a loaded XUI file. getFoundVersionNo reports the version recorded in
 * that fingerprint; performTransformation migrates the file with an XSLT stylesheet, after which
 * the fingerprint is the migrated file's.
 */
public class Migration
{
  private
  URL
    _migrateURL =
      null;

  private
  FingerPrint
    _fingerprint;

  /**
   * The path of the XUI file loaded first, which names the migrated files.
   */
  private
  String
    _originalPath =
      null;

  public
  Migration(
    FingerPrint
      fingerprint)
  {
    _fingerprint =
      fingerprint;
  }

  public
  String
    getFoundVersionNo()
  {
    return
      _fingerprint.getVersionNo();
  }

  public
  URL
    getMigrateURL()
  {
    return
      _migrateURL;
  }

  /**
   * Applies the stylesheet to the XUI file (the one migrated by a former call, else the loaded
   * one) and writes the result beside the loaded file as name_VERSION.xui, VERSION being the
   * digits of the version that the result's fingerprint names: order.xui migrated to 1.60 gives
   * order_160.xui.
   *
   * @param xslURL the URL of the XSLT stylesheet
   * @return the URL of the migrated XUI file, also given by getMigrateURL
   * @throws MigrationException if the transformation fails or its result names no version
   */
  public
  URL
    performTransformation(
      String
      xslURL)
    throws
      MigrationException
  {
    URL
      source =
        _migrateURL != null ? _migrateURL : _fingerprint.getXUIURL();
    try
    {
      DOMResult
        result =
          new DOMResult();
      TransformerFactory.newInstance().newTransformer(
        new StreamSource(
          xslURL)).transform(
            new StreamSource(
              source.toExternalForm()),
            result);
      org.w3c.dom.Document
        document =
          (org.w3c.dom.Document)result.getNode();
      FingerPrint
        migrated =
          new FingerPrint(
            document,
            _fingerprint.getXSDURL(),
            null);
      if (migrated.getVersionNo() == null)
      {
        throw
          new MigrationException(
            "The transformation " + xslURL + " gave a XUI without version no.");
      }
      if (_originalPath == null)
      {
        _originalPath =
          new File(
            source.toURI()).getPath();
      }
      File
        file =
          new File(
            _originalPath.replaceFirst("(\\.xui)?$", "") + "_" + migrated.getVersionNo().replace(".", "") + ".xui");
      TransformerFactory.newInstance().newTransformer().transform(
        new DOMSource(
          document),
        new StreamResult(
          file));
      _migrateURL =
        file.toURI().toURL();
      migrated.setXuiURL(
        _migrateURL);
      _fingerprint =
        migrated;
      return
        _migrateURL;
    }
    catch (MigrationException me)
    {
      throw
        me;
    }
    catch (Exception e)
    {
      throw
        new MigrationException(
          "Migration of " + source + " with " + xslURL + " failed: " + e.getMessage());
    }
  }

  private
  void
    showMigrationDialog()
  {
    JOptionPane.showMessageDialog(
      XUIEditor.getInstance(),
      "You have choosen a old xui-version. The application is now trying to migrate in a new Version",
      "Migrate XUI-File",
      JOptionPane.INFORMATION_MESSAGE);
  }
}
