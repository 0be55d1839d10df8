/*
 * ThreadPool worker that waits on its own monitor until assign hands it a Runnable, runs it, and
 * then asks the pool whether to stay or exit. When a 30-second wait ends with no task, tryRecycle
 * may end the thread, and after each task releaseWorker ends it when the idle list is full; each
 * exit decrements threadCount under the pool lock.
 */
package com.syvotro.net;

class PoolWorker extends Thread {

    Runnable task;
    final ThreadPool pool;

    /**
     * id is not stored.
     */
    public PoolWorker(ThreadPool pool, int id) {
        this.pool = pool;
    }

    final synchronized void assign(Runnable newTask) {
        this.task = newTask;
        // ImageLoaderTask gets highPriority and RequestTask gets lowPriority; any other Runnable
        // keeps the thread's current priority.
        if (newTask instanceof ImageLoaderTask) {
            setPriority(pool.highPriority);
        } else if (newTask instanceof RequestTask) {
            setPriority(pool.lowPriority);
        }
        // Wakes the wait in run.
        this.notify();
    }

    @Override
    public void run() {
        while (true) {
            Runnable workTask;
            // 存在任务就执行任务(被唤醒执行)
            synchronized (this) {
                if (this.task == null) {
                    try {
                        this.wait(30000);// 保持30秒时间
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 判断线程执行时间，是否到达超时时间
            if (this.task == null) {
                if (this.pool.tryRecycle(this)) {
                    synchronized (this.pool) { --this.pool.threadCount; }
                    System.out.println("Thread died timeout:" + this.pool.threadCount);
                    return;
                } else if (this.task == null) {//如果任务为空，继续循环
                    continue;
                }
            }

            workTask = this.task;
            try {
                //执行任务
                workTask.run();
                // task is cleared whether run returns or throws.
                this.task = null;
            } catch (Throwable e) { // Prevent from dying
                e.printStackTrace();
                this.task = null;
            } finally {
                // Runs after every task, so each finished task either returns the worker to the
                // idle list or ends the thread.
                if (this.pool.releaseWorker(this)) {
                    synchronized (this.pool) { --this.pool.threadCount; }
                    System.out.println("Thread died free: " + this.pool.threadCount);
                    return;
                }
            }
        }
    }
}
