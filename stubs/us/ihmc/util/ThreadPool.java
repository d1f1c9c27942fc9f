// Stand-in for the thread pool of an outside library that can't be had:
// it hands the work on to java.util.concurrent.ThreadPoolExecutor.
package us.ihmc.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool
{

    public ThreadPool(final String name, int minThreads, int maxThreads)
    {
        _executor = new ThreadPoolExecutor(minThreads, maxThreads, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue(),
                new ThreadFactory()
                {
                    public Thread newThread(Runnable r)
                    {
                        Thread thread = new Thread(r, name);
                        thread.setDaemon(true);
                        return thread;
                    }
                });
    }

    public void execute(Runnable r)
    {
        _executor.execute(r);
    }

    private ThreadPoolExecutor _executor;
}
