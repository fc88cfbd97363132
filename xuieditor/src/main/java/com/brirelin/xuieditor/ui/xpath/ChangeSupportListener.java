/*
 * Callback that TextDropTargetListener invokes with each string dropped into its field.
 */
package com.brirelin.xuieditor.ui.xpath;

public interface ChangeSupportListener
{
  void fireTextChanged(String label);
}
