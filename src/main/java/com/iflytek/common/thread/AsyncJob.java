/*
 * Runs doInBackground on the shared AsyncExecutor pool, then posts the result as MSG_FINISH,
 * wrapped together with the job in an AsyncJobMessage, to the handler made when the job was
 * constructed. publishProgress posts MSG_PROGRESS to the same handler. The job must therefore be
 * built on a thread that has a Looper.
 */
package com.iflytek.common.thread;

import unnamed.AsyncJobHandler;
import unnamed.AsyncJobMessage;

/**
 * 后台任务：doInBackground在后台线程执行，进度与结果回到创建任务的线程
 *
 * @param <Progress> 进度类型
 * @param <Result> 结果类型
 */
public abstract class AsyncJob<Progress, Result> {
    public static final int MSG_FINISH = 1;
    public static final int MSG_PROGRESS = 2;

    /**
     * 创建于构造任务的线程（须有Looper），进度与结果由它回调
     */
    private final AsyncJobHandler mHandler = new AsyncJobHandler();

    /**
     * 后台执行的任务
     */
    protected abstract Result doInBackground();

    /**
     * 任务完成，在创建任务的线程回调
     */
    public abstract void finish(Result result);

    /**
     * 进度更新，在创建任务的线程回调；需要进度的子类重写
     */
    public void onProgressUpdate(Progress... values) {
    }

    /**
     * Each call submits a new run of doInBackground, so calling this twice computes and posts
     * twice.
     */
    public void execute() {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Result result = doInBackground();
                // If doInBackground throws, this line is never reached and no MSG_FINISH is
                // posted.
                mHandler.obtainMessage(MSG_FINISH, new AsyncJobMessage(AsyncJob.this, result)).sendToTarget();
            }
        });
    }

    /**
     * 在doInBackground中发布进度
     */
    protected void publishProgress(Progress... values) {
        // Safe to call from the worker thread because the message is queued to the handler's
        // thread.
        mHandler.obtainMessage(MSG_PROGRESS, new AsyncJobMessage(this, (Object[]) values)).sendToTarget();
    }
}
