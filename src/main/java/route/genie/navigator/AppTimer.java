package route.genie.navigator;

import java.util.TimerTask;

/**
 * A tick counter: each run of the task (when scheduled on a java.util.Timer) calls the listener,
 * and the owner advances the count with Tick() and resets it with setTick(0). delay_typing is the
 * count at which the owner acts.
 */
public class AppTimer extends TimerTask {

    /**
     * run() never changes the count; only the owner's Tick() and setTick() do, and run() is called
     * on the Timer's thread.
     */
    private int tick = 0;
    /**
     * Stays 0 until the owner sets it.
     */
    private int delay_typing = 0;
    private ITimer iTimer;

    /**
     * Called on every run of the task, on the Timer's thread.
     */
    public interface ITimer {
        void onTick();
    }

    @Override
    public void run() {
        // Without a listener the ticks pass unnoticed.
        if (iTimer != null)
            iTimer.onTick();
    }

    public void Tick() {
        tick++;
    }

    public int getTick() {
        return tick;
    }

    public void setTick(int tick) {
        this.tick = tick;
    }

    public int getDelay_typing() {
        return delay_typing;
    }

    public void setDelay_typing(int delay_typing) {
        this.delay_typing = delay_typing;
    }

    public void setOnTickListener(ITimer iTimer) {
        this.iTimer = iTimer;
    }
}
