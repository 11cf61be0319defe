// Stand-in for xyz.doikki.videocontroller.component.MyQuestionVodControlView, a control component
// of the DKVideoPlayer sample app that no registry serves: built on dkplayer-ui's VodControlView.
package xyz.doikki.videocontroller.component;

import android.content.Context;

/**
 * The bottom bar of the tutorial videos: play and pause, times, seek bar and full screen, as
 * dkplayer-ui's VodControlView has them.
 */
public class MyQuestionVodControlView extends VodControlView {

    public MyQuestionVodControlView(Context context) {
        super(context);
    }
}
