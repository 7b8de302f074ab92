/*
 * Runs a browser animation-frame loop and hands each registered observer the time elapsed since
 * the loop started. A single instance is created the first time getInstance reaches the holder
 * class. Its constructor asks for one frame that records the start timestamp and then schedules
 * the instance itself, which re-requests a frame after every tick. Each tick subtracts the start
 * time, calls update on every observer in the array snapshot, and stores the result as lastTime.
 * Registering and removing observers rebuild that snapshot from the list.
 */
package actionjava.utils;

import com.google.gwt.animation.client.AnimationScheduler;
import com.google.gwt.animation.client.AnimationScheduler.AnimationCallback;

import java.util.ArrayList;
import java.util.List;

public class Ticker implements AnimationCallback
{
    public interface ITickObserver
    {
        void update(double time);
    }
    
    private static class SingletonTickBroadcastHolder
    {
        private static Ticker INSTANCE = null;

        /**
         * If construction throws, the exception is discarded and INSTANCE stays null.
         */
        static
        {
            try {
                INSTANCE = new Ticker();
            } catch (Exception e) {
            }
        }
    }
    
    private AnimationScheduler animationScheduler;
    private double startTime = 0;
    private double lastTime = 0;
    private static List<ITickObserver> observersList = new ArrayList<ITickObserver>();
    
    // Snapshot of observersList that is iterated on each tick
    private static ITickObserver[] observers = new ITickObserver[0];
    
    private Ticker()
    {
        initialize();
    }
    
    private void initialize()
    {
        animationScheduler = AnimationScheduler.get();
        animationScheduler.requestAnimationFrame(new AnimationCallback()
        {
            public void execute(double timestamp) {
                // The first frame only records its timestamp, so with a start of 1000, a later
                // frame at 1016.7 reports a time of 16.7.
                startTime = timestamp;
                animationScheduler.requestAnimationFrame(Ticker.this);
            }
            
        });
    }
    
    public void execute(double timestamp)
    {
        tick(timestamp);
        animationScheduler.requestAnimationFrame(this);
    }
    
    private void tick(double timestamp)
    {
        double time = timestamp - startTime;
        notifyObservers(time, lastTime, time - lastTime);
        lastTime = time;
    }
    
    private void notifyObservers(double time, double lastTime, double elapsedTime)
    {
        for (int i = 0; i < observers.length; i++) {
            observers[i].update(time);
        }
    }
    
    public static void registerObserver(ITickObserver observer)
    {
        // Touching the holder here starts the frame loop before the first observer is added.
        getInstance();
        observersList.add(observer);
        observers = observersList.toArray(new ITickObserver[observersList.size()]);
    }

    public static boolean removeObserver(ITickObserver observer)
    {
        if (observersList.contains(observer)) {
            // Only the first equal entry is removed, so an observer registered twice stays
            // registered once.
            observersList.remove(observer);
            observers = observersList.toArray(new ITickObserver[observersList.size()]);
            return true;
        }
        return false;
    }
    
    public static double getStartTime()
    {
        return getInstance().startTime;
    }
    
    public static double getTime()
    {
        // Returns the time of the most recent tick relative to the start, or 0 before any tick.
        return getInstance().lastTime;
    }
    
    private static Ticker getInstance()
    {
        return SingletonTickBroadcastHolder.INSTANCE;
    }
}
