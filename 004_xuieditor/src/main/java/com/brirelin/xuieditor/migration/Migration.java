package com.brirelin.xuieditor.migration;

import com.brirelin.core.dom.FingerPrint;
import com.brirelin.xuieditor.XUIEditor;

import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Wraps the fingerprint of a loaded XUI file. getFoundVersionNo reports the version recorded in
 * that fingerprint.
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

  public
  URL
    performTransformation(
      String
      targetVersion)
    throws
      MigrationException
  {
    return
      null;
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
