/*
 * Wraps a visualizer for NLS editing and creates one NLSFlyOverBean from the model on first
 * request, then reuses it.
 */
package com.brirelin.xuieditor.nls;

import com.brirelin.core.ui.Visualizer;

public class NLSTypeView extends AbstractNLSView {
    public NLSTypeView(Visualizer view) {
        super(view);
    }

    public NLSFlyOverBean getNLSHelp() {
        if (_nlsHelpBean == null) {
            _nlsHelpBean = new NLSFlyOverBean(getModel());
        }
        return _nlsHelpBean;
    }

    public void showUpDownButtons(boolean show) {
    }
}
