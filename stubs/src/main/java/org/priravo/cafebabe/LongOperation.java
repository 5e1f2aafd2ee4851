/*
 * Stands in for the host program, which is not part of this project: only what the plug-ins call.
 */
package org.priravo.cafebabe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Runs execute() on a worker thread; a Swing timer polls it and calls stopLoading() on the event
 * thread once it has ended. Result type: 0 returned, 1 stopped, 2 threw.
 */
public abstract class LongOperation
{
    private final Timer timer;
    private Thread worker;
    private volatile boolean finished;
    private volatile int resultType;
    private volatile String resultMessage;

    public LongOperation( int delay )
    {
        timer = new Timer( delay, new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                if ( finished && timer.isRunning() )
                    stopLoading();
            }
        } );
    }

    public void startLoading()
    {
        worker = new Thread()
        {
            public void run()
            {
                try
                {
                    execute();
                }
                catch ( Throwable t )
                {
                    resultMessage = t.toString();
                    resultType = 2;
                }
                finished = true;
            }
        };
        timer.start();
        worker.start();
    }

    public void stop()
    {
        resultType = 1;
        worker.interrupt();
        stopLoading();
    }

    protected abstract void execute() throws Exception;

    public synchronized void stopLoading()
    {
        timer.stop();
    }

    public int getResultType()
    {
        return resultType;
    }

    public String getResultMessage()
    {
        return resultMessage;
    }
}
