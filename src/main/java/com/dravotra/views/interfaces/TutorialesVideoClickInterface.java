/*
 * Callback contract invoked with the chosen video item object.
 */
package com.dravotra.views.interfaces;

import com.dravotra.vo.TutorialesVideoItemVO;

public interface TutorialesVideoClickInterface {
    public void onVideoClicked(TutorialesVideoItemVO video);
}
