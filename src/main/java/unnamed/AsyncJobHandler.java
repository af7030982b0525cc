/*
 * Unpacks an AsyncJobMessage from msg.obj and calls back its job: MSG_FINISH passes only args[0]
 * to finish, MSG_PROGRESS passes the whole args array, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.common.thread.AsyncJob;

@SuppressWarnings("unchecked")
public class AsyncJobHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        AsyncJobMessage message = (AsyncJobMessage) msg.obj;
        switch (msg.what) {
        case AsyncJob.MSG_FINISH: // 任务完成
            message.job.finish(message.args[0]);
            break;
        case AsyncJob.MSG_PROGRESS: // 进度更新
            message.job.onProgressUpdate(message.args);
            break;
        }
    }
}
