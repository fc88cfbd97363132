/*
 * Checked exception that carries only a message; Migration throws it when a transformation fails
 * or gives a XUI without a version number.
 */
package com.brirelin.xuieditor.migration;

public class MigrationException extends Exception
{
  public
  MigrationException(
    String
      message)
  {
    super(
      message);
  }
}
