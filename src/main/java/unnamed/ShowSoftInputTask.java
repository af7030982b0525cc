/*
 * Shows the soft keyboard for a view when a Timer fires; run executes on the Timer's background
 * thread, not the main thread.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.iflytek.common.util.UIUtil;

import java.util.TimerTask;

/**
 * 软键盘延迟显示任务
 */
public final class ShowSoftInputTask extends TimerTask {
    final Context context;
    final View view;

    public ShowSoftInputTask(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void run() {
        UIUtil.showSoftInput(this.context, this.view);
    }
}
