/*
 * Marker interface that extends Visualizer and declares no members.
 */
package com.brirelin.xuieditor.nls;

import com.brirelin.core.ui.Visualizer;

public interface NLSVisualizer extends Visualizer {
}
