/*
 * Thread pool that gives a Runnable to an idle PoolWorker, starts a new worker while threadCount
 * is below maxThreads or when replaceNewly is set, and otherwise queues it once in pendingTasks.
 * Finished workers come back through releaseWorker, which keeps them idle up to maxIdle and hands
 * one the oldest pending task. tryRecycle drops workers whose wait ran out. All list changes
 * happen in synchronized methods.
 */
package com.syvotro.net;

import java.util.ArrayList;

public class ThreadPool {
    /**
     * tryRecycle drops a worker only while the idle list is larger than this.
     */
    private int coreIdle;
    private int maxIdle;
    private int maxThreads;

    public int highPriority = 5;
    public int lowPriority = 5;

    private final ArrayList idleWorkers;
    private final ArrayList pendingTasks;

    int threadCount;
    private int nextT;

    private int threadPriority = 5;

    public ThreadPool() {
        this(0, 2, 2, 5);
    }

    public ThreadPool(int idle, int max, int maxthreads, int priority) {
        this.coreIdle = idle;
        this.maxIdle = max;
        this.maxThreads = maxthreads;
        this.threadPriority = priority;
        this.idleWorkers = new ArrayList();
        this.pendingTasks = new ArrayList();
    }

    /**
     * Example: with coreIdle 0, one idle worker and an empty queue, it removes the worker and
     * returns true; with a task pending it hands over the oldest instead and returns false.
     */
    final synchronized boolean tryRecycle(PoolWorker worker) {
        if (worker.task != null) {
            return false;
        }
        // 超出精简的范围
        if (this.idleWorkers.size() > this.coreIdle) {
            if (this.pendingTasks.size() == 0) {//删除线程
                this.idleWorkers.remove(worker);
                return true;
            } else {//复用线程
                Runnable task = (Runnable) this.pendingTasks.get(0);
                this.pendingTasks.remove(task);
                worker.task = task;
            }
        }
        return false;
    }

    private synchronized void dispatchPending() {
        // 如果有空闲的线程
        if ((this.idleWorkers.size() > 0) && (this.pendingTasks.size() > 0)) {
            PoolWorker worker = (PoolWorker) this.idleWorkers.get(0);
            this.idleWorkers.remove(worker);
            Runnable r = (Runnable) this.pendingTasks.get(0);
            this.pendingTasks.remove(r);
            worker.assign(r);
        }
    }

    final synchronized boolean releaseWorker(PoolWorker worker) {
        this.idleWorkers.remove(worker);
        // Example with maxIdle 6: a worker returning while 6 others are idle gets true and exits;
        // with 5 idle it joins the list and may take a pending task at once.
        if (this.idleWorkers.size() < this.maxIdle) {
            this.idleWorkers.add(worker);
            //当有空闲线程了，就分配线程了
            this.dispatchPending();
            return false;
        }
        return true;
    }

    public synchronized void clearPending() {
        // Only queued tasks are dropped; running ones continue.
        this.pendingTasks.clear();
    }

    public synchronized void execute(Runnable runner, boolean replaceNewly) {
        if (runner == null) throw new NullPointerException("runner");

        PoolWorker worker = null;
        // 有空闲的线程
        if (!this.idleWorkers.isEmpty()) {
            worker = (PoolWorker) this.idleWorkers.get(0);
            this.idleWorkers.remove(worker);
        } else {
            // 没有达到线程池的线程个数是创建线程
            if ((this.threadCount < this.maxThreads)
                    || replaceNewly) {
                worker = new PoolWorker(this, this.nextT++);
                // assign may change this priority right after, depending on the task's type.
                worker.setPriority(this.threadPriority);
                worker.start();
                this.threadCount += 1;
            } else {// 这个任务加入待处理任务中
                // The same Runnable object is queued at most once; addRequest makes a new
                // RequestTask each time, so this only stops repeats of one instance.
                if (!this.pendingTasks.contains(runner)) {
                    this.pendingTasks.add(runner);
                }
            }
        }

        if (worker != null)
            worker.assign(runner);
    }
}
